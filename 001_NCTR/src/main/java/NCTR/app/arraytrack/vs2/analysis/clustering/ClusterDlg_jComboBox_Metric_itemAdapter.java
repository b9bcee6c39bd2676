/*
 * Forwards item-state changes from the metric combo box to ClusterDlg's
 * jComboBox_Metric_itemStateChanged handler method.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClusterDlg_jComboBox_Metric_itemAdapter implements ItemListener {
  ClusterDlg adaptee;

  ClusterDlg_jComboBox_Metric_itemAdapter(ClusterDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jComboBox_Metric_itemStateChanged(e);
  }
}
