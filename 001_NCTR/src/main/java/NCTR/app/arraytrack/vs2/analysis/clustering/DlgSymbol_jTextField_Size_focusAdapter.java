/*
 * Forwards focus loss on the size box to DlgSymbol.jTextField_Size_focusLost, which reapplies the
 * symbol settings to the selected points.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DlgSymbol_jTextField_Size_focusAdapter extends FocusAdapter {
	DlgSymbol adaptee;

	DlgSymbol_jTextField_Size_focusAdapter(DlgSymbol adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adaptee.jTextField_Size_focusLost(e);
	}
}
