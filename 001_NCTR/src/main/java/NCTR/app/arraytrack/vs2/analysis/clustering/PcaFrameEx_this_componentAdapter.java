/*
 * Forwards component resize events to the given frame's this_componentResized method. Other
 * component events fall to the adapter's empty defaults.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PcaFrameEx_this_componentAdapter extends ComponentAdapter {
  private PcaFrameEx adaptee;

  PcaFrameEx_this_componentAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
