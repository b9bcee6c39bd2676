/*
 * Forwards mouse releases to the frame's jTable_SampleInfo_mouseReleased handler. All other mouse
 * events are ignored.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PcaFrame_jTable_SampleInfo_mouseAdapter extends MouseAdapter {
  PcaFrame adaptee;

  PcaFrame_jTable_SampleInfo_mouseAdapter(PcaFrame adaptee) {
    this.adaptee=adaptee;
  }
  public void mouseReleased(MouseEvent e) {
    adaptee.jTable_SampleInfo_mouseReleased(e);
  }
}
