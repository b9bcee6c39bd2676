/*
 * Forwards mouse releases to the frame's jTable_U_mouseReleased handler, keeping only a reference
 * to that frame.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PcaFrame_jTable_U_mouseAdapter extends MouseAdapter {
  PcaFrame adaptee;

  PcaFrame_jTable_U_mouseAdapter(PcaFrame adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.jTable_U_mouseReleased(e);
  }
}
