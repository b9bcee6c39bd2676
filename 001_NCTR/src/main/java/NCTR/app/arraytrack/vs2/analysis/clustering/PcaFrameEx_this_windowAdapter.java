/*
 * Forwards window activation to the frame's this_windowActivated handler. Other window events fall
 * to the adapter's empty defaults.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PcaFrameEx_this_windowAdapter extends WindowAdapter {
  private PcaFrameEx adaptee;
  PcaFrameEx_this_windowAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
  public void windowActivated(WindowEvent e) {
    adaptee.this_windowActivated(e);
  }
}
