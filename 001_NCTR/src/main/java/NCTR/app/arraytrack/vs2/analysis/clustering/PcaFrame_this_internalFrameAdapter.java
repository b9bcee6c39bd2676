/*
 * Forwards internal frame activation events to PcaFrame.this_internalFrameActivated on the frame
 * it was built with, and ignores all other internal frame events.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class  PcaFrame_this_internalFrameAdapter
    extends InternalFrameAdapter {
  PcaFrame adaptee;
  PcaFrame_this_internalFrameAdapter(PcaFrame  adaptee) {
    this.adaptee = adaptee;  }
    public void  internalFrameActivated(InternalFrameEvent  e) {
      adaptee.this_internalFrameActivated(e);
    }
  }
