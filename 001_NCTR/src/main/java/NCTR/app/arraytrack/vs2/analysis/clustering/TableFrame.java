/*
 * Shows one data table (a MyTableModel) in an internal window of the application desktop, and lets
 * the user save that table to a file. The constructor numbers the title, and jbInit builds the
 * JTable with its renderers and mouse listeners, then places, shows and selects the frame.
 * TableListener can replace m_dm after deleting rows or columns, so a later save writes the
 * trimmed table. Activating the frame enables the main window's table actions, and closing it
 * disables them unless another table is still selected.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TableFrame extends JInternalFrame
{
  /**
   * Shared by all frames and raised once per construction, so the first frame is titled "Table1",
   * the next "Table2", and so on.
   */
  static int openFrameCount = 1;
  /**
   * Model on screen; TableListener assigns a new one here after a deletion, and both save methods
   * write whatever this holds.
   */
  MyTableModel m_dm;
  AppFrame m_appFrame = null;
  /**
   * Stays empty until the first save; SaveData treats an empty name as "never saved" and goes
   * through Save As.
   */
  String m_FileName = "";

  TableListener tableListener = null;

  //Construct the frame
  public TableFrame(AppFrame appFrame, MyTableModel dm)
  {
    super("Table", true, true, true, true);
    m_appFrame = appFrame;
    setTitle("Table" + (openFrameCount++));
    m_dm = dm;

    if(m_appFrame.getTitle().equals("Principal Component Analysis")){
    }
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void setSizeLocation()
  {
    // The returned array is read as width, height, x, y.
    int[] loc = m_appFrame.getSubWindowLocaton();
    setSize(loc[0], loc[1]);
    setLocation(loc[2], loc[3]);

    m_appFrame.desktop.add(this);
    setVisible(true);

    Dimension ss = getMinimumSize();
    // When the frame's minimum height differs from the shared offset, both shared offsets are set
    // to that height.
    if (ss.height != AppFrame.m_yOffset)
    {
      AppFrame.m_xOffset = AppFrame.m_yOffset = getMinimumSize().height;
    }

    try
    {
      // Selection can be vetoed; then the message is printed and the frame stays unselected.
      setSelected(true);
    }
    catch(PropertyVetoException x)
    {
      System.out.println(x.getMessage());
    }
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    setFrameIcon(m_appFrame.imgTable);

    jScrollPane1.setBorder(null);

    setBorder(BorderFactory.createRaisedBevelBorder());
    this.addInternalFrameListener(new TableFrame_this_internalFrameAdapter(this));
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);

    // The cast below expects the table's default String renderer to be a DefaultTableCellRenderer.
    jTable = new JTable(m_dm);
    ((DefaultTableCellRenderer)jTable.getDefaultRenderer(String.class)).setHorizontalAlignment(
        SwingConstants.RIGHT);
    RowLabelCellRenderer rowRenderer = new RowLabelCellRenderer();
    // Cells whose column class is TableHeader are drawn by the row label renderer instead of the
    // default one.
    jTable.setDefaultRenderer(TableHeader.class, rowRenderer);
    jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // With reordering off, view column indices match model indices, which the column deletion in
    // TableListener relies on.
    jTable.getTableHeader().setReorderingAllowed(false);
    ColumnHeaderRenderer colRenderer = new ColumnHeaderRenderer();
    TableColumnModel model = jTable.getColumnModel();
    int n = jTable.getColumnCount();
    // Starts at 1, so column 0 keeps the default header renderer.
    for (int i = 1; i < n; i++)
    {
      model.getColumn(i).setHeaderRenderer(colRenderer);
    }
    JTableHeader header = jTable.getTableHeader();
    header.addMouseListener(new HeaderListener(header, colRenderer, this));

    tableListener = new TableListener(jTable, rowRenderer, colRenderer, this);

    jTable.addMouseListener( tableListener);

    jTable.addMouseMotionListener(new TablemouseMotionAdapter(jTable, colRenderer));

    jScrollPane1.getViewport().add(jTable, null);
    // Runs last, so the frame is added to the desktop and shown only once the table is in place.
    setSizeLocation();
  }

  public TableListener getTableListener()
  {
    return tableListener;
  }

  public JPopupMenu getPopupMenu()
  {
    return tableListener.getPopupMenu();
  }

  public void SaveAsData()
  {
    JFileChooser chooser = new JFileChooser(AppFrame.last_user_path);
    chooser.addChoosableFileFilter(FileFilters.getDataFileFilter());

    int returnVal = chooser.showSaveDialog(this);
    // On cancel, the file name, title and last folder are left unchanged.
    if (returnVal != JFileChooser.APPROVE_OPTION)
    {
      return;
    }

    String fileName = chooser.getSelectedFile().getPath();
    AppFrame.last_user_path = chooser.getSelectedFile().getParentFile();

    String ext = ClUtils.getExtension(fileName);
    // A name with no extension gets ".txt" added, e.g. "results" is saved as "results.txt".
    if (ext == null)
    {
      fileName += ".txt";
    }
    m_FileName = fileName;
    setTitle(m_FileName);

    m_dm.writeTableToFile(fileName);

    JOptionPane.showMessageDialog(this, "Done!",
                                  "Save data", JOptionPane.PLAIN_MESSAGE);
  }

  public void SaveData()
  {
    String fileName = "";
    String ext = ClUtils.getExtension(m_FileName);
    // A table never saved, or one opened from a workbook, goes through Save As instead of being
    // written back to that name.
    if (m_FileName.equals("") || ClUtils.Excel.equals(ext) || ClUtils.Excel2007.equals(ext))
    {
      SaveAsData();
      return;
    }
    else
    {
      fileName = m_FileName;
    }
    // Writes the current model back over the file it was last saved to.
    m_dm.writeTableToFile(fileName);
    JOptionPane.showMessageDialog(this, "Done!",
                                  "Save data", JOptionPane.PLAIN_MESSAGE);
  }
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jTable;

  void this_internalFrameActivated(InternalFrameEvent e)
  {
    m_appFrame.jClustering.setEnabled(true);
    m_appFrame.jSaveFile.setEnabled(true);
    m_appFrame.jButton_PCA.setEnabled(true);
    m_appFrame.jButton_TransposeTable.setEnabled(true);
    m_appFrame.jButton_Kmeans.setEnabled(true);
  }

  void this_internalFrameClosed()
  {
    // If another table is still selected, its actions stay enabled.
    if (m_appFrame.IsTableSelected()){return;}

    m_appFrame.jClustering.setEnabled(false);
    m_appFrame.jSaveFile.setEnabled(false);
    m_appFrame.jButton_PCA.setEnabled(false);
    m_appFrame.jButton_Kmeans.setEnabled(false);
    m_appFrame.jButton_TransposeTable.setEnabled(false);
  }
}
