/*
 * Forwards item-state changes from the column-label check box to ClusterDlg's
 * jCheckBox_ColLabel_itemStateChanged handler.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterDlg_jCheckBox_ColLabel_itemAdapter implements ItemListener {
  ClusterDlg adaptee;

  ClusterDlg_jCheckBox_ColLabel_itemAdapter(ClusterDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jCheckBox_ColLabel_itemStateChanged(e);
  }
}
