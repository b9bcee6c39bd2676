/*
 * Forwards mouse releases to the frame's jTable_V_mouseReleased handler, keeping only a reference
 * to that frame.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PcaFrameEx_jTable_V_mouseAdapter extends MouseAdapter {
  PcaFrameEx adaptee;

  PcaFrameEx_jTable_V_mouseAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.jTable_V_mouseReleased(e);
  }
}
