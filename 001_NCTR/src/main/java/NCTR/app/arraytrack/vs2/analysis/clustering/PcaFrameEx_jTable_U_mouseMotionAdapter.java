package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Forwards mouse drags on table U; clicks go through a separate adapter.
 */
class PcaFrameEx_jTable_U_mouseMotionAdapter extends MouseMotionAdapter {
  PcaFrameEx adaptee;

  PcaFrameEx_jTable_U_mouseMotionAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseDragged(MouseEvent e) {
    adaptee.jTable_U_mouseDragged(e);
  }
}
