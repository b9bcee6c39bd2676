/*
 * Forwards mouse clicks to the frame's jTable_U_mouseClicked handler, keeping only a reference to
 * that frame.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PcaFrameEx_jTable_U_mouseAdapter extends MouseAdapter {
  PcaFrameEx adaptee;

  PcaFrameEx_jTable_U_mouseAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.jTable_U_mouseClicked(e);
  }
}
