/*
 * Handles mouse clicks on a table and its popup menu, switching between row and column selection
 * and deleting the selected rows or columns. Left clicks on column 0 switch to row selection, and
 * the header renderer's set of marked columns is kept in step with the column selection. The
 * popup's Delete item calls actionPerformed, which removes rows or columns depending on the
 * current selection mode. A deletion builds a new MyTableModel, stores it in the frame's m_dm,
 * sets it on the table and attaches the header renderers again.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

class TableListener extends MouseAdapter implements ActionListener
{
  JTable table = null;
  RowLabelCellRenderer rowHeaderRenderer;
  ColumnHeaderRenderer colHeaderRenderer;
  Point m_point = null;
  TableFrame tableFrame= null;

  final static String DELETEROW = "Delete";

  JPopupMenu jPopupMenu = new JPopupMenu();
  JMenuItem jMenuItemDelete = new JMenuItem(DELETEROW);

  TableListener(JTable table, RowLabelCellRenderer rowHeaderRenderer,
                            ColumnHeaderRenderer colHeaderRenderer, TableFrame tFrame)
  {
    this.colHeaderRenderer = colHeaderRenderer;
    this.rowHeaderRenderer = rowHeaderRenderer;
    this.table = table;
    tableFrame = tFrame;

    //Add the delete item to the popup menu and listen for its action.
    jPopupMenu.add(jMenuItemDelete);
    jMenuItemDelete.addActionListener(this);
  }
  public JPopupMenu getPopupMenu(){return jPopupMenu;}

    // when clicked a cell in the first column, all cells of this row will be
    // selected (column selection mode off, row selection mode on)

  public void mousePressed(MouseEvent e) {
      // Get location of the click
    if (e.getButton() == MouseEvent.BUTTON1)
    {
      int col = table.columnAtPoint(e.getPoint());
      int row = table.rowAtPoint(e.getPoint());
      // A click in the label column switches to row selection; coming from column selection, it
      // first selects only the clicked row.
      if(col == 0)
      {
        if (table.getColumnSelectionAllowed()){ table.setRowSelectionInterval(row, row);}
        colHeaderRenderer.clearPressedColumn();

        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
      }
      // Still in column selection mode: the header marks are reset to exactly the selected
      // columns.
      if (table.getColumnSelectionAllowed())
      {
        int[] selected = table.getSelectedColumns();
        colHeaderRenderer.clearPressedColumn();
        for(int i=0; i<selected.length; i++){
          colHeaderRenderer.addPressedColumn(selected[i]);
        }
      }
      table.getTableHeader().repaint();
      table.repaint();
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    //Evaluate if this is the popup activated event.
    if ((e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0))
    {
      if((table.getSelectedRowCount()>0) || (table.getSelectedRowCount() >0))
      jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
  }

    private boolean isSelected(int row, int[] selected)
    {
        for(int i=0; i< selected.length; i++)
        {
            if(row == selected[i]) return true;
        }
        return false;
    }

    private void deleteColumn()
    {
      int[] selected = table.getSelectedColumns();
      if(table !=null)
      {
        if( (table.getColumnCount()) - (selected.length) == 1 )
        {
          tableFrame.this_internalFrameClosed();
          tableFrame.dispose();
        }

        if(selected.length <= 0) return;

        MyTableModel dm = (MyTableModel)table.getModel();

        int rows = dm.m_data.length;
        int cols = dm.m_data[0].length;

        Object[][] data = new Object[rows][cols- selected.length];

        String[] cl = new String[dm.m_cLabel.length - selected.length];

        int k=0;
        // Data column i is shown as table column i+1, because column 0 holds the row labels; e.g.
        // with 4 data columns and table column 2 selected, data column 1 is dropped.
        for(int i=0; i<cols; i++){
          if(!isSelected(i+1, selected))
          {
            // Kept columns are renamed in order, so the remaining three above become C1, C2, C3;
            // row labels are kept.
            cl[k] = "C" + (k+1);
            for(int j = 0; j<rows; j++){
                data[j][k] = dm.m_data[j][i];
            }
            k++;
          }
        }

        tableFrame.m_dm = new MyTableModel(data, dm.m_rLabel, cl);

        // Setting a new model rebuilds the column model, so the header renderers below must be
        // attached again.
        table.setModel(tableFrame.m_dm);

        colHeaderRenderer.clearPressedColumn();
        TableColumnModel model = table.getColumnModel();
        int n = table.getColumnCount();
        for (int i = 1; i < n; i++)
        {
          model.getColumn(i).setHeaderRenderer(colHeaderRenderer);
        }
        table.revalidate();
      }
    }

  public void deleteRow()
  {
    int[] selected = table.getSelectedRows();
    if( (table.getRowCount()) - (selected.length) == 0)
    {
      tableFrame.this_internalFrameClosed();
      tableFrame.dispose();
    }

    if(selected.length <= 0) return;

    MyTableModel dm = (MyTableModel)table.getModel();

    int rows = dm.m_data.length;
    int cols = dm.m_data[0].length;

    Object[][] data = new Object[rows- selected.length][cols];

    String[] rl = new String[dm.m_rLabel.length - selected.length];

    int k=0;
    // Kept rows are copied and renamed in order; e.g. with 5 rows and rows 1 and 3 selected, rows
    // 0, 2 and 4 become R1, R2, R3.
    for(int i=0; i<rows; i++){
      if(!isSelected(i, selected))
      {
        rl[k] = "R" + (k+1);
        for(int j = 0; j<cols; j++){
            data[k][j] = dm.m_data[i][j];
        }
        k++;
      }
    }

    // Column labels are carried over unchanged; the frame's model is replaced so later saves write
    // the reduced table.
    tableFrame.m_dm = new MyTableModel(data, rl, dm.m_cLabel);

    table.setModel(tableFrame.m_dm);

    TableColumnModel model = table.getColumnModel();
    int n = table.getColumnCount();
    for (int i = 1; i < n; i++)
    {
      model.getColumn(i).setHeaderRenderer(colHeaderRenderer);
    }
    table.getTableHeader();
    table.revalidate();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Row selection mode is checked first, so rows are deleted whenever it is on; columns only
    // when it is off and columns are selected.
    if(table.getRowSelectionAllowed())
    {
      if(table.getSelectedRowCount() > 0)
      {
        deleteRow();
      }
    }
    else if(table.getColumnSelectionAllowed())
    {
      if(table.getSelectedColumnCount() > 0)
      {
        deleteColumn();
      }
    }
  }
}
