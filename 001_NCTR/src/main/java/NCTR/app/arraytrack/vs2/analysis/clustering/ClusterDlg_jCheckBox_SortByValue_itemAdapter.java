/*
 * Forwards item-state changes from the sort-by-value check box to ClusterDlg's
 * jCheckBox_SortByValue_itemStateChanged handler.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterDlg_jCheckBox_SortByValue_itemAdapter
		implements ItemListener {

	ClusterDlg adaptee;

	ClusterDlg_jCheckBox_SortByValue_itemAdapter(ClusterDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void itemStateChanged(ItemEvent e) {
		adaptee.jCheckBox_SortByValue_itemStateChanged(e);
	}
}
