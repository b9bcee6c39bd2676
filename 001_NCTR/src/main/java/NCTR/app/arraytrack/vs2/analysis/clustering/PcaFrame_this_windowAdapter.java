/*
 * Forwards window activation events to PcaFrame.this_windowActivated on the stored frame, and
 * ignores all other window events.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class  PcaFrame_this_windowAdapter
    extends WindowAdapter {
  private PcaFrame adaptee;
  PcaFrame_this_windowAdapter(PcaFrame  adaptee) {
    this.adaptee = adaptee;  }
    public void  windowActivated(WindowEvent  e) {
      adaptee.this_windowActivated(e);
    }
  }
