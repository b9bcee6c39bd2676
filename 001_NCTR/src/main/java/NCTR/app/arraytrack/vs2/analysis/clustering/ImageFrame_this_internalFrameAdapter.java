/*
 * Passes only the activation event of an internal frame on to its ImageFrame; every other event
 * uses the adapter's empty default handlers.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

//---------------------------------------------------------------- 
class ImageFrame_this_internalFrameAdapter extends InternalFrameAdapter
{
	ImageFrame adaptee;

	ImageFrame_this_internalFrameAdapter(ImageFrame adaptee)
	{
		this.adaptee = adaptee;
	}

	public void internalFrameActivated(InternalFrameEvent e)
	{
		adaptee.this_internalFrameActivated(e);
	}
}
