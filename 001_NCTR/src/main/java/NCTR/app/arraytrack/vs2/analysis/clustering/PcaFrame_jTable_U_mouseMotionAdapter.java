/*
 * Forwards mouse drags to the frame's jTable_U_mouseDragged handler. Plain mouse moves keep the
 * adapter's empty default.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PcaFrame_jTable_U_mouseMotionAdapter extends MouseMotionAdapter {
  PcaFrame adaptee;

  PcaFrame_jTable_U_mouseMotionAdapter(PcaFrame adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.jTable_U_mouseDragged(e);
  }
}
