/*
 * Forwards activation, deactivation and closing of the internal frame to the matching ClusterFrame
 * handlers; the remaining internal-frame events keep InternalFrameAdapter's empty defaults.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class ClusterFrame_this_internalFrameAdapter extends InternalFrameAdapter {
  ClusterFrame adaptee;

  ClusterFrame_this_internalFrameAdapter(ClusterFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void internalFrameActivated(InternalFrameEvent e) {
    adaptee.this_internalFrameActivated(e);
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
    adaptee.this_internalFrameDeactivated(e);
  }

  public void internalFrameClosing(InternalFrameEvent e) {
    adaptee.this_internalFrameClosing(e);
  }
}
