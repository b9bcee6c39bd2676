/*
 * Forwards component resize events to the given frame's this_componentResized method. Other
 * component events are ignored.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PcaFrame_this_componentAdapter extends ComponentAdapter {
  private PcaFrame adaptee;

  PcaFrame_this_componentAdapter(PcaFrame adaptee) {
    this.adaptee=adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
