/*
 * Shows a row of icons as one icon: the width is the sum of their widths, the height is that of
 * the tallest, and each is drawn centred vertically.
 */
package NCTR.util.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * An icon made of several icons drawn side by side, left to right.
 */
public class MultiIcon implements Icon {

	List<Icon> icons = new ArrayList<Icon>();

	public MultiIcon() {
	}

	public void addIcon(Icon icon) {
		icons.add(icon);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		for (Icon icon : icons) {
			// Centring uses integer division, e.g. a 10-pixel icon beside a 16-pixel one is drawn
			// 3 pixels down.
			icon.paintIcon(c, g, x, y + (getIconHeight() - icon.getIconHeight()) / 2);
			x += icon.getIconWidth();
		}
	}

	public int getIconWidth() {
		int w = 0;
		for (Icon icon : icons) {
			w += icon.getIconWidth();
		}
		return w;
	}

	public int getIconHeight() {
		int h = 0;
		for (Icon icon : icons) {
			h = Math.max(h, icon.getIconHeight());
		}
		return h;
	}
}
