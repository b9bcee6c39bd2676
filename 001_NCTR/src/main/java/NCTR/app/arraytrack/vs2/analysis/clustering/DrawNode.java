/*
 * Bundles a Graphics2D, an orientation flag, a point, a view rectangle and a label array that are
 * passed in together. It only stores them and has no behaviour of its own.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

class DrawNode {

	public DrawNode(Graphics2D g2, boolean bHoriz, Point point,
			Rectangle view, String[] label) {
		m_g2 = g2;
		m_bHoriz = bHoriz;
		m_point = point;

		m_label = label;
		m_view = view;
	}

	Graphics2D m_g2 = null;
	Rectangle m_view = null;
	boolean m_bHoriz = false;
	Point m_point = null;

	String[] m_label = null;
}
