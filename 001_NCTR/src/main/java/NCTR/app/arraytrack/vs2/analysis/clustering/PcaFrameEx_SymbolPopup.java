/*
 * Offers a 5 by 5 grid of shape buttons as a popup menu for the symbol dialog. The constructor
 * loads the 25 icons, then builds one button per icon, and a button's array position is its symbol
 * number. This keeps the icon index, the button index and the symbol stored on a point in step.
 * Picking a button stores its number in the static m_shape, updates the dialog's symbol label,
 * applies the settings through the dialog and hides the popup.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * This class is JPopupmenu that appears when the clicked the button of symbol shape
*/
class PcaFrameEx_SymbolPopup extends JPopupMenu implements ActionListener {
  // basic element of popup, to hold several SymbolButton in array type
  SymbolButton[] m_symbol = null;
  /**
   * The array is indexed by symbol number, 0 to 24. The dialog also indexes it with a point's
   * current symbol, so that symbol has to fall in this range.
   */
  ImageIcon[] m_icon = null;
  /**
   * This is set before any button exists, because each SymbolButton registers this field as its
   * action listener while it is being constructed.
   */
  PcaFrameEx_SymbolPopup m_popup=null;
  //layout settings for popup panel
  final static int m_Num=25;
  GridLayout m_gridLayout = new GridLayout(5,5);
  Dimension m_ButtonSize = new Dimension(24,24);
  Border m_border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
    Color.white,Color.white,new Color(115, 114, 105),new Color(165, 163, 151)),
    BorderFactory.createEmptyBorder(4,4,4,4));
  PcaFrameEx_DlgSymbol m_dlg;
  /**
   * Static, so the last chosen shape is shared by every popup; each dialog sets it to its first
   * selected point's symbol when it opens.
   */
  static int m_shape=0;
  /**
   * Because it is static, each new popup overwrites it with its own dialog's color-button
   * background. Buttons return to this color after hovering.
   */
  private static Color m_defaultBgColor;

  public PcaFrameEx_SymbolPopup(PcaFrameEx_DlgSymbol dlg) {
    m_popup=this;
    m_defaultBgColor=dlg.jButton_Color.getBackground();
    m_dlg=dlg;
    m_symbol = new SymbolButton[m_Num];
    m_icon = new ImageIcon[m_Num];
    // This must run before the button loop, which hands m_icon[i] to each new button.
    loadIcon();
    //layout the popup panel
    this.setLayout(m_gridLayout);

    for(int i=0;i<m_symbol.length;i++) {
      m_symbol[i] = new SymbolButton(m_icon[i],i);
      m_symbol[i].setPreferredSize(m_ButtonSize);
      m_symbol[i].setBorder(m_border);
      this.add(m_symbol[i]);
    }
  }
  //--------------------------------------
  //  Action when symbol is selected
  //--------------------------------------
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() instanceof SymbolButton) {
      final SymbolButton bt = (SymbolButton)e.getSource();
      // This writes the shared static, so the choice is also the starting shape for any later
      // apply until a dialog resets it.
      m_shape=bt.symbol;
      m_dlg.jLabelSymbol.setIcon(m_icon[m_shape]);
      // Clears the hover pink that mouseEntered left on the clicked button.
      bt.setBackground(m_defaultBgColor);
      bt.repaint();
      // This applies all the settings, not just the shape. If the size text is not an integer, the
      // size error appears and nothing is applied, but the popup still closes.
      m_dlg.setSymbolSize();
      setVisible(false);
    }
  }
  //---------------------------------------
  //  Load the Icon of symbols
  //--------------------------------------
  private void loadIcon() {
    // Icons are loaded as classpath resources through SymbolPopup's class loader, so the images
    // must be packaged under that images folder.
    ClassLoader cl=SymbolPopup.class.getClassLoader();
    m_icon[0] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Oval.gif"));
    m_icon[1] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledOval.gif"));
    m_icon[2] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Rectangle.gif"));
    m_icon[3] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledRectangle.gif"));
    m_icon[4] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Triangle.gif"));
    m_icon[5] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledTriangle.gif"));
    m_icon[6] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/InverseHollowTriangle.gif"));
    m_icon[7] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/InverseFilledTriangle.gif"));
    m_icon[8] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/LeftHollowTriangle.gif"));
    m_icon[9] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/LeftFilledTriangle.gif"));
    m_icon[10] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/RightHollowTriangle.gif"));
    m_icon[11] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/RightFilledTriangle.gif"));
    m_icon[12] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Check.gif"));
    m_icon[13] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Rice.gif"));
    m_icon[14] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Star.gif"));
    m_icon[15] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledStar.gif"));
    m_icon[16] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Tian.gif"));
    m_icon[17] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Pentagon.gif"));
    m_icon[18] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledPentagon.gif"));
    m_icon[19] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Hexagon.gif"));
    m_icon[20] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledHexagon.gif"));
    m_icon[21] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/TianX.gif"));
    m_icon[22] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Diamond.gif"));
    m_icon[23] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledDiamond.gif"));
    m_icon[24] = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Cross.gif"));
  }

  /***************************************
   * SymbolButton class
  ****************************************/
  class SymbolButton extends JButton implements MouseListener {
    /**
     * This stays -1 only until the constructor assigns the button's grid index.
     */
    private int symbol = -1;
    public SymbolButton(Icon icon, int symbol){
      super(icon);
      this.symbol = symbol;
      this.addMouseListener(this);
      this.addActionListener(m_popup);
    }
    public void mouseClicked(MouseEvent e){}
    public void mousePressed(MouseEvent e){}
    public void mouseReleased(MouseEvent e){}
    /**
     * Gives hover feedback: the button turns pink while the pointer is over it and goes back to
     * the shared default color when the pointer leaves.
     */
    public void mouseEntered(MouseEvent e){
      this.setBackground(Color.pink);
      this.repaint();
    }
    public void mouseExited(MouseEvent e){
      this.setBackground(m_defaultBgColor);
      this.repaint();
    }
  }
}
