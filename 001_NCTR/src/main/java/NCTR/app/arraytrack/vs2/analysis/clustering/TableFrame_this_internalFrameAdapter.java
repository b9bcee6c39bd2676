/*
 * Passes the table frame's activation and close events on to the TableFrame methods that enable or
 * disable the main window's table actions; other frame events are ignored.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class TableFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
  TableFrame adaptee;

  TableFrame_this_internalFrameAdapter(TableFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void internalFrameActivated(InternalFrameEvent e)
  {
    adaptee.this_internalFrameActivated(e);
  }

  public void internalFrameClosed(InternalFrameEvent e)
  {
    adaptee.this_internalFrameClosed();
  }
}
