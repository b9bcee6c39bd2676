/*
 * A modal dialog that asks how many row and column clusters to cut from the dendrograms held by
 * the ClusterFrame's tree. When OK passes the size checks, the row tree is classified into that
 * many groups. The column tree is classified too unless the method is SINGLECLUSTER, which has no
 * column tree. The resulting group arrays go to BranchTree, and the tree's selection state is set
 * only for the duration of these calls.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ClassifyDlg extends JDialog implements ActionListener{
  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel_Col = new JLabel();
  JLabel jLabel_Row = new JLabel();
  JButton jButton_Cancel = new JButton();
  JButton jButton_OK = new JButton();
  JTextField jTextField_Col = new JTextField();
  JTextField jTextField_Row = new JTextField();

  int m_rowNum = 0;
  int m_colNum = 0;
  ClusterFrame m_clusterFrame;
  public ClassifyDlg(Frame frame, String title, boolean modal,ClusterFrame clusterFrame) {
    super(frame, title, modal);
    // The frame must be stored before jbInit, because jbInit reads the tree's clustering method.
    m_clusterFrame = clusterFrame;
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {


    jLabel_Col.setText("Column Dendrogram");

    jLabel_Row.setText("Row Dendrogram");

    jButton_Cancel.setText("Cancel");
    jButton_Cancel.addActionListener(this);
    jButton_OK.setText("OK");
    jButton_OK.addActionListener(this);
    // The padding widens the fields. Integer.parseInt does not trim, so the padded "3     " fails
    // to parse and the count falls back to 3 unless the user edits it.
    jTextField_Col.setText("3     ");
    jTextField_Row.setText("3     ");
    this.getContentPane().add(panel1, BorderLayout.NORTH);
    panel1.add(jLabel_Col, null);
    panel1.add(jTextField_Col, null);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jLabel_Row, null);
    jPanel1.add(jTextField_Row, null);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jButton_OK, null);
    jPanel2.add(jButton_Cancel, null);
    // The column controls are disabled when SINGLECLUSTER is used, matching actionPerformed, which
    // then ignores the column count.
    jLabel_Col.setEnabled(m_clusterFrame.m_tree.m_Method!=Cluster.SINGLECLUSTER);
    jTextField_Col.setEnabled(m_clusterFrame.m_tree.m_Method!=Cluster.SINGLECLUSTER);
  }
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // A JButton's action command defaults to its text, so "OK" identifies the OK button and every
    // other command, such as Cancel, goes straight to dispose.
    if (cmd.equals("OK")){
      try{
        m_rowNum = Integer.parseInt(jTextField_Row.getText());
      }
      catch(Exception ex){
        m_rowNum = 3;
      }

      try{
        m_colNum = Integer.parseInt(jTextField_Col.getText());
      }
      catch(Exception ex){
        m_colNum = 3;
      }

      // Too many or negative clusters return before dispose, leaving the dialog open for another
      // try. A single cluster has no column tree, so its column number is not checked.
      if (m_rowNum > m_clusterFrame.m_tree.m_rows ||
          (m_clusterFrame.m_tree.m_Method != Cluster.SINGLECLUSTER && m_colNum > m_clusterFrame.m_tree.m_cols)){
        JOptionPane.showConfirmDialog(this,"Number of clusters is too big!","Error", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
        return;
      }
      // Zero passes both checks and yields empty group arrays.
      if (m_rowNum < 0 || m_colNum < 0){
        JOptionPane.showConfirmDialog(this,"Number of clusters is negative!","Error", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null);
        return;
      }

      int[] rowArray = new int[m_rowNum];
      // The row tree is marked as the selected tree only while classification and branching run;
      // both settings are cleared afterward.
      m_clusterFrame.m_tree.m_SelectedTree = m_clusterFrame.m_tree.m_RowTree;
      m_clusterFrame.m_tree.m_bRowSelected = true;

      m_clusterFrame.m_tree.ClassifyingTree(m_clusterFrame.m_tree.m_RowTree,rowArray,m_rowNum);

      if(m_clusterFrame.m_tree.m_Method==Cluster.SINGLECLUSTER)
        m_clusterFrame.m_tree.BranchTree(true,false,null,rowArray);
      else
      {
        int[] colArray = new int[m_colNum];
        m_clusterFrame.m_tree.ClassifyingTree(m_clusterFrame.m_tree.m_ColTree,colArray,m_colNum);
        m_clusterFrame.m_tree.BranchTree(true,false,colArray,rowArray);
      }
      m_clusterFrame.m_tree.m_SelectedTree = null;
      m_clusterFrame.m_tree.m_bRowSelected = false;
    }
    dispose();
  }
}
