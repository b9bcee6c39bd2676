package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A colour swatch of a fixed size, such as the one beside "Axis color:" in the axis settings. It
 * shows its background colour.
 */
public class JColor extends JComponent
{
  private static final long serialVersionUID = 1L;

  public JColor(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
    setBorder(BorderFactory.createLineBorder(Color.BLACK));
  }

  protected void paintComponent(Graphics g)
  {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
  }
}
