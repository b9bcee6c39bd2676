/*
 * Forwards item events from the row-label combo box to PCADlg, which drops the newly chosen label
 * column from the selected data columns.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PCADlg_jComboBox_RowLabel_itemAdapter implements ItemListener {
    PCADlg adaptee;

    PCADlg_jComboBox_RowLabel_itemAdapter(PCADlg adaptee) {
        this.adaptee = adaptee;
    }
    public void itemStateChanged(ItemEvent e) {
        adaptee.jComboBox_RowLabel_itemStateChanged(e);
    }
}
