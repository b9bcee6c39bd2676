/*
 * Forwards focus-lost events from the size field to the dialog, which then applies the current
 * symbol settings.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PcaFrameEx_DlgSymbol_jTextField_Size_focusAdapter extends
		FocusAdapter {
	PcaFrameEx_DlgSymbol adaptee;
	
	PcaFrameEx_DlgSymbol_jTextField_Size_focusAdapter(PcaFrameEx_DlgSymbol adaptee) {
		this.adaptee=adaptee;
	}
	public void focusLost(FocusEvent e) {
		adaptee.jTextField_Size_focusLost(e);
	}

}
