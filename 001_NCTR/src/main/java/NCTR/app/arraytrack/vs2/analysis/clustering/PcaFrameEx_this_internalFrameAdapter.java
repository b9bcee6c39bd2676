/*
 * Forwards internal-frame activation to the frame's this_internalFrameActivated handler. Other
 * internal-frame events keep the adapter's empty defaults.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class PcaFrameEx_this_internalFrameAdapter extends
		InternalFrameAdapter {
  PcaFrameEx adaptee;
  PcaFrameEx_this_internalFrameAdapter(PcaFrameEx adaptee) {
    this.adaptee=adaptee;
  }
	 public void internalFrameActivated(InternalFrameEvent e) {
		 adaptee.this_internalFrameActivated(e);
	 }

}
