/*
 * Builds the chooser's swatch grid, one small panel per colour, and wires each panel so pressing
 * it sets that colour in the chooser's shared selection model. The rows run from full-strength
 * hues down through darker shades, and the last row holds greys from black to white.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * The swatch panel of ClUtils.createColorChooser: a grid of colours, from pure hues in the top row
 * through darker shades to greys in the last; clicking a swatch selects its colour.
 */
public class MySwatchChooserPanel extends AbstractColorChooserPanel {

    static final int HUES = 16;
    static final int SHADES = 8;

    public void updateChooser() {
    }

    protected void buildChooser() {
        // SHADES + 1 rows: eight shaded hue rows plus one grey row, each HUES wide.
        JPanel grid = new JPanel(new GridLayout(SHADES + 1, HUES, 1, 1));
        for (int s = 0; s <= SHADES; s++) {
            for (int h = 0; h < HUES; h++) {
                // In hue rows, row s has saturation 1 - s/16 and brightness 1 - s/8, so row 4
                // gives 0.75 and 0.5. The grey row takes brightness h/15, running from black at h
                // = 0 to white at h = 15.
                final Color c = s == SHADES
                        ? Color.getHSBColor(0f, 0f, h / (float) (HUES - 1))
                        : Color.getHSBColor(h / (float) HUES, 1f - s / (2f * SHADES), 1f - s / (float) SHADES);
                JPanel swatch = new JPanel();
                swatch.setBackground(c);
                swatch.setPreferredSize(new Dimension(12, 12));
                swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
                swatch.setToolTipText(c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
                swatch.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Each listener captures its own final c, so every swatch selects its own
                        // colour.
                        getColorSelectionModel().setSelectedColor(c);
                    }
                });
                grid.add(swatch);
            }
        }
        add(grid);
    }

    public String getDisplayName() {
        return "Swatches";
    }

    public Icon getSmallDisplayIcon() {
        return null;
    }

    public Icon getLargeDisplayIcon() {
        return null;
    }
}
