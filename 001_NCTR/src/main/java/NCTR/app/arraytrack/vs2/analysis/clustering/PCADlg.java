/*
 * Modal dialog that lets the user pick table columns, a row-label column, a header flag and
 * centered or auto-scaled PCA, then runs the analysis off the event thread. OK reads the choices
 * and converts each chosen cell to a double, with bad or infinite values becoming NaN. It hands
 * the matrix to PCAEngine on a new thread, then posts a result frame back to the event thread.
 * Static flags shared with a 500 ms Swing timer drive a waiting indicator in the app frame's
 * status bar while a run is active. Two listener adapters keep the row-label column out of the
 * column selection and expand the <All> entry.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.app.arraytrack.vs2.ParsedExpressionValue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;

/**
 * <p>Title: PCA Dialog</p>
 *
 * <p>Description: PCA dialog</p>
 *
 */

class PCADlg extends JDialog implements ActionListener {

    /**
     * Source table; its m_dm model supplies column names, row count and cell values, and column 0
     * is never offered as a data column.
     */
    TableFrame m_tableFrame = null;

    AppFrame m_appFrame = null; //reference to app frame

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel(); //options panel
    JPanel jPanel4 = new JPanel(new BorderLayout());
    JLabel jLabel1 = new JLabel(); //column labels
    DefaultListModel listModel = new DefaultListModel(); //for column listing
    JList jList_Column = new JList(listModel); //column listing
    BorderLayout borderLayout2 = new BorderLayout();
    JCheckBox jCheckBox_Header = new JCheckBox("Header In First Row");
    JPanel jPanel2 = new JPanel(); //row label panel
    JLabel jLabel2 = new JLabel(); //row label
    JComboBox jComboBox_RowLabel = new JComboBox(); //comobox for choosing row labels
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel3 = new JPanel(); //OK/cancel panel
    JButton jButton_Cancel = new JButton(); //cancel button
    JButton jButton_OK = new JButton(); //ok button
    JScrollPane jScrollPane1 = new JScrollPane();
    JRadioButton jCovariance = new JRadioButton("Centered");
    JRadioButton jCorrelation = new JRadioButton("Auto scaled");
    ButtonGroup pcaMethod = new ButtonGroup();
    /**
     * Combo index of the row-label column; the combo starts with a placeholder at 0, so this index
     * equals the table column index.
     */
    int m_nRowLabel = 1; //default is second column
    boolean m_bHeader = true;
    /**
     * Static, so the status timer and the worker thread share it across dialog instances; the
     * timer keeps ticking after dispose until this turns false.
     */
    static boolean m_bWorking = false; //is the PCA currently running?
    static int m_count = 0;
    /**
     * Current worker, or null when none runs; static, so it outlives the disposed dialog.
     */
    static Thread m_thread = null;

    /**
     * Constructor for PCADlg
     * @param frame Frame
     * @param tableFrame TableFrame */
    public PCADlg(Frame frame, TableFrame tableFrame) {
        // Modal: a caller's setVisible(true) blocks until OK or Cancel disposes the dialog.
        super(frame, "Principal Component Analysis", true);
        m_tableFrame = tableFrame;
        // The owner must be an AppFrame; any other Frame throws ClassCastException here, outside
        // the try block.
        m_appFrame = (AppFrame) frame;
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * action
     * @param e ActionEvent */
    public void actionPerformed(ActionEvent e) {
        // Both buttons land here; only OK starts work, and the dialog is disposed either way, so
        // the worker thread runs on after the dialog is gone.
        String cmd = e.getActionCommand();
        if (cmd.equals("OK"))
            jButton_OK_actionPerformed();
        dispose();
    }

    /**
     * GUI initialization
     * @throws Exception */
    private void jbInit() throws Exception {
        //layout
        panel1.setLayout(borderLayout1);
        jLabel1.setText("Columns:");
        jPanel1.setLayout(borderLayout2);
        jLabel2.setText("Row Label:");
        jPanel2.setLayout(borderLayout3);
        jButton_Cancel.setText("Cancel");
        jButton_Cancel.addActionListener(this);
        jButton_OK.setText("OK");
        jButton_OK.addActionListener(this);
        jScrollPane1.setPreferredSize(new Dimension(100, 120));
        //listeners
        jList_Column.addListSelectionListener(new
                                              PCADlg_jList_Column_listSelectionAdapter(this));
        jComboBox_RowLabel.addItemListener(new
                                           PCADlg_jComboBox_RowLabel_itemAdapter(this));
        //add components
        getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jLabel1, BorderLayout.NORTH);
        panel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jList_Column, null);
        getContentPane().add(jPanel1, BorderLayout.EAST);
        jPanel1.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jCheckBox_Header, BorderLayout.NORTH);
        jPanel4.add(jCovariance, BorderLayout.CENTER);
        jPanel4.add(jCorrelation, BorderLayout.SOUTH);
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jComboBox_RowLabel, BorderLayout.SOUTH);
        jPanel2.add(jLabel2, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jButton_OK, null);
        jPanel3.add(jButton_Cancel, null);
        pcaMethod.add(jCovariance);
        pcaMethod.add(jCorrelation);
        jCorrelation.setSelected(AppFrame.m_bAutoscale);
        jCovariance.setSelected(!AppFrame.m_bAutoscale);

        //fill in column data
        int cols = m_tableFrame.m_dm.getColumnCount();
        // List index 0 is <All> and combo index 0 a placeholder, so in both widgets index i below
        // names table column i.
        listModel.addElement("<All>"); //choose all columns
        jComboBox_RowLabel.addItem("Row Label");
        for (int i = 1; i < cols; i++) {
            String name = m_tableFrame.m_dm.getColumnName(i);
            listModel.addElement(name);
            jComboBox_RowLabel.addItem(name);
        }
        // Needs at least two table columns; with fewer, index 1 does not exist, setSelectedIndex
        // throws, and the constructor's catch prints it.
        m_nRowLabel = 1;
        jComboBox_RowLabel.setSelectedIndex(m_nRowLabel);

        jCheckBox_Header.setSelected(m_bHeader);

        //statusbar display updater
        Action upDataStatus = new AbstractAction() {
            // Runs on the event thread every 500 ms. The dot trail grows by one per tick and wraps
            // after 200. Once the dialog is closed and no run is left, it shows Ready and stops.
            public void actionPerformed(ActionEvent e) {
                if (m_bWorking) {
                    String str = " Waiting";
                    for (int i = 0; i < m_count; i++) {
                        str += ".";
                    }
                    m_appFrame.statusBar.setText(str);
                    m_count++;
                    if (m_count > 200) {
                        m_count = 0;
                    }
                }
                else {
                    m_appFrame.statusBar.setText(" Ready");
                    if (!isDisplayable()) {
                        ((Timer) e.getSource()).stop();
                    }
                }
                m_appFrame.statusBar.revalidate();
            }
        };
        //start new timer
        new Timer(500, upDataStatus).start();
    }

    /**
     * run PCA analysis using current parameters */
    void jButton_OK_actionPerformed() {
        //get column(s)
        final int[] indices = jList_Column.getSelectedIndices();
        // Selected list indices are used directly as table column indices, since <All> at 0 is
        // cleared whenever chosen.
        final int cols = indices.length;
        int rows_t = m_tableFrame.m_dm.getRowCount();
        m_bHeader = jCheckBox_Header.isSelected();
        if (m_bHeader)
            rows_t--; //take out header row
        final int rows = rows_t;
        // Checks only the product: 1 column by 1 data row gives 1 and is rejected, while 1 column
        // by 2 rows passes; no selection gives 0.
        if (cols * rows < 2) {
            ClUtils.ErrorMessage(
                "You must select at least 2 datasets and 1 data columns.");
            return;
        }

        //store parameter to remember last used value
        m_nRowLabel = jComboBox_RowLabel.getSelectedIndex();

        m_appFrame.jStopThread.setEnabled(true);
        m_count = 0;
        // Set before the thread starts so the next timer tick already shows the waiting indicator.
        m_bWorking = true;
        m_thread = new Thread() {
            public void run() {
                try {
                    // Labels are cast to String; a cell of another type throws ClassCastException,
                    // reported by the generic catch below.
                    String[] rLabel = new String[rows];
                    double[][] data = new double[rows][cols];
                    if (m_bHeader) {
                        for (int i = 0; i < rows; i++) {
                            rLabel[i] = (String) m_tableFrame.m_dm.
                                getValueAt(i + 1, m_nRowLabel);
                            for (int j = 0; j < cols; j++) {
                                try {
                                    // Infinities and parse failures both become NaN, which
                                    // PCAEngine replaces with that row's average, failing the run
                                    // if a whole row is NaN.
                                    data[i][j] = ParsedExpressionValue.fromString( (String)
                                        m_tableFrame.m_dm.getValueAt(i + 1, indices[j])).
                                        getExpressionValue();
                                    if (Double.isInfinite(data[i][j])) {
                                        data[i][j] = Double.NaN;
                                    }
                                }
                                catch (Exception ex) {
                                    data[i][j] = Double.NaN;
                                }
                            }
                        }
                    }
                    else {
                        for (int i = 0; i < rows; i++) {
                            rLabel[i] = (String) m_tableFrame.m_dm.
                                getValueAt(i, m_nRowLabel);
                            for (int j = 0; j < cols; j++) {
                                try {
                                    data[i][j] = ParsedExpressionValue.fromString( (String)
                                        m_tableFrame.m_dm.getValueAt(i, indices[j])).
                                        getExpressionValue();
                                    if (Double.isInfinite(data[i][j])) {
                                        data[i][j] = Double.NaN;
                                    }
                                }
                                catch (Exception ex) {
                                    data[i][j] = Double.NaN;
                                }
                            }
                        }
                    }

                    //run PCA analysis using PCA engine: no original coordinate names used here
                    final PCAResults pca_results = new PCAEngine()
                        .doPCA(data, rLabel, null, jCorrelation.isSelected());

                    //update GUI in Event thread
                    SwingUtilities.invokeLater(new Runnable() {
                        // Runs on the event thread; PcaFrameEx is built instead of PcaFrame when
                        // AppFrame.isGraph3DTester() holds.
                        public void run() {
                            PcaFrame fr;
                            if (AppFrame.isGraph3DTester()) {
                                fr = new PcaFrameEx(m_appFrame, pca_results);
                            }
                            else {
                                fr = new PcaFrame(m_appFrame, pca_results);
                            }

                            // Only a successful run reaches here; failures skip frame creation and
                            // leave both buttons as they were.
                            m_appFrame.m_pcaFrameList.add(fr);

                            m_appFrame.jButton_PCA.setEnabled(false);
                            m_appFrame.jButton_TransposeTable.setEnabled(false);
                        }
                    });

                }
                catch (OutOfMemoryError oome) {
                    // The error is shown from the worker thread; the return still passes through
                    // finally, so the flags are reset.
                    ClUtils.ErrorMessage("Out of Memory");
                        return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Carries PCAEngine's "No data available for identifier" message and the
                    // RuntimeException raised on a nonzero LAPACK status.
                    ClUtils.ErrorMessage(e.getMessage());
                        return;
                }
                finally {
                    //update GUI
                    m_appFrame.jStopThread.setEnabled(false);
                    // Clearing this lets the timer show Ready and, once the dialog is gone, stop
                    // itself.
                    m_bWorking = false;
                    m_thread = null;
                }
            }
        };
        // Returns at once; actionPerformed then disposes the dialog while the worker continues.
        m_thread.start();
    }

    /**
     * if "<All>" chosen, select all columns available */
    void jList_Column_valueChanged(ListSelectionEvent e) {
        //indicate "All" - select all columns
        if (jList_Column.getSelectedIndex() == 0) {
            // getSelectedIndex returns the lowest selected index, so this branch runs whenever
            // <All> is selected; the clearSelection event re-enters with index -1 and does
            // nothing.
            jList_Column.clearSelection(); //clear "All" selection
            //select all correct indices
            m_nRowLabel = jComboBox_RowLabel.getSelectedIndex();
            Vector<Integer> columns = new Vector<Integer>();
            // Candidates are table columns 1 to count-1; e.g. 4 columns with label 2 give [1, 2,
            // 3], then [1, 3] after removal.
            int c = m_tableFrame.m_dm.getColumnCount() - 1;
            for (int i = 0; i < c; i++) {
                columns.add(new Integer(i + 1));
            }
            for (int i = 0; i < columns.size(); i++) {
                // At most one entry matches, so skipping the element after a removal loses
                // nothing; label index 0 matches none.
                if (columns.get(i).equals(new Integer(m_nRowLabel))) {
                    columns.remove(i);
                }
            }
            int[] in = new int[columns.size()];
            for (int i = 0; i < in.length; i++) {
                in[i] = columns.get(i).intValue();
            }
            // This change fires the handler again, but index 0 is no longer selected.
            jList_Column.setSelectedIndices(in);

        }
    }

    /**
     * if wrong column selected, remove it */
    void jComboBox_RowLabel_itemStateChanged(ItemEvent e) {
        // Fires for both the deselection and the selection event; each reads the current index, so
        // the second finds nothing left to remove.
        m_nRowLabel = jComboBox_RowLabel.getSelectedIndex();
        if (jList_Column.isSelectedIndex(m_nRowLabel)) {
            int[] index = jList_Column.getSelectedIndices();
            // Sized one smaller because the label column is known to be selected exactly once;
            // e.g. selection {1,2,3} with label 2 becomes {1,3}.
            int[] in = new int[index.length - 1];
            int k = 0;
            for (int i = 0; i < index.length; i++) {
                if (index[i] != m_nRowLabel) {
                    in[k++] = index[i];
                }
            }
            jList_Column.setSelectedIndices(in);
        }
    }

}
