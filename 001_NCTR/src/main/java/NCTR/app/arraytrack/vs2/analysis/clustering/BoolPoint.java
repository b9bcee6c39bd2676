/*
 * Holds a java.awt.Point together with a horizontal flag, both set by the constructor.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Point;

class BoolPoint {
    public BoolPoint(boolean bHoriz, Point point) {
        m_bHoriz = bHoriz;
        m_point = point;
    }

    boolean m_bHoriz = false;
    Point m_point = null;
}
