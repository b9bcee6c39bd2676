/*
 * Forwards selection changes in PCADlg's column list to the dialog, which expands the <All> entry
 * into every table column except the row-label column.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PCADlg_jList_Column_listSelectionAdapter implements ListSelectionListener {
    PCADlg adaptee;

    PCADlg_jList_Column_listSelectionAdapter(PCADlg adaptee) {
        this.adaptee = adaptee;
    }
    public void valueChanged(ListSelectionEvent e) {
        adaptee.jList_Column_valueChanged(e);
    }
}
