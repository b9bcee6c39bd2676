/*
 * Mouse and menu handler for a table header in a TableFrame whose column 0 holds row labels. A
 * left press on a data column switches the table to column selection and forwards the press to the
 * table's own mouse listeners. A popup-trigger or right-button release over a data column with a
 * selection shows a one-item menu. Choosing Delete builds a MyTableModel without the selected
 * columns, installs it on the table and in tableFrame.m_dm, and puts the shared header renderer
 * back on each data column.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Handler of mouse event happened on spreadsheet panel.
 */
class HeaderListener
   extends MouseAdapter
   implements ActionListener
{
   JTableHeader header;
   ColumnHeaderRenderer renderer;
   TableFrame tableFrame = null;
   /**
    * Menu item text, which also serves as the action command matched in actionPerformed.
    */
   final static String DELETECOLUMN = "Delete";
   JPopupMenu jPopupMenu = new JPopupMenu();
   JMenuItem jMenuItemDeleteColumn = new JMenuItem(DELETECOLUMN);

   HeaderListener(JTableHeader header, ColumnHeaderRenderer renderer,
                  TableFrame tFrame)
   {
      this.header = header;
      this.renderer = renderer;
      tableFrame = tFrame;
      // The listener also handles its own menu item, so header clicks and the Delete action share
      // one object.
      jPopupMenu.add(jMenuItemDeleteColumn);
      jMenuItemDeleteColumn.addActionListener(this);
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getActionCommand().equals(DELETECOLUMN)
         )
      {
         JTable table = this.header.getTable();
         int[] selected = table.getSelectedColumns();
         MyTableModel dm;

         if (table != null)
         {
            // Check if no data left.
            if (table.getColumnCount() - selected.length == 1)
            {
               // Reached when the selection covers every data column, for example 5 table columns
               // with 4 selected. The frame is closed and disposed before the model is rebuilt
               // below.
               tableFrame.this_internalFrameClosed();
               tableFrame.dispose();
            }

            if (selected.length > 0)
            {
               dm = (MyTableModel)table.getModel();
               int rows = dm.m_data.length;
               int cols = dm.m_data[0].length;
               Object[][] data = new Object[rows][cols - selected.length];
               String[] cl = new String[dm.m_cLabel.length - selected.length];
               // Model data excludes the label column, so data column i is table column i + 1. For
               // example, with data columns 0 to 3 and table columns 2 and 4 selected, data
               // columns 0 and 2 survive. They are relabeled C1 and C2, so the original column
               // labels are not kept.
               for (int i = 0, k = 0; i < cols; i++)
               {
                  // table column 0 holds the row labels
                  if (isSelected(i + 1, selected) == false)
                  {
                     cl[k] = "C" + (k + 1);
                     for (int j = 0; j < rows; j++)
                        data[j][k] = dm.m_data[j][i];
                     k++;
                  }
               }
               // Row labels carry over unchanged. The new model is also stored in tableFrame.m_dm
               // so the frame works on the same data as the table.
               tableFrame.m_dm = new MyTableModel(data, dm.m_rLabel, cl);
               table.setModel(tableFrame.m_dm);
               renderer.clearPressedColumn();

               // Installing a model can rebuild the table's columns and drop custom header
               // renderers, so the renderer is set again on every column from 1; column 0 is left
               // alone.
               TableColumnModel model = table.getColumnModel();
               int n = table.getColumnCount();
               for (int i = 1; i < n; i++ )
                  model.getColumn(i).setHeaderRenderer(renderer);
               table.revalidate();
            }
         }
      }
   }

   /**
    * Find if a column is selected.
    *
    * @param column
    * @param selected
    * @return boolean
    */
   private boolean isSelected(int column, int[] selected)
   {
      // Linear search over the table's selected column indices, which is why callers pass table
      // numbering (i + 1) and not data indices.
      for (int i = 0; i < selected.length; i++)
         if (column == selected[i])
            return true;
      return false;
   }


   public void mousePressed(MouseEvent e)
   {
      // Only button 1 is handled, and the row-label column 0 is ignored.
      if (e.getButton() == MouseEvent.BUTTON1)
      {
         int col = header.columnAtPoint(e.getPoint());
         if (col > 0)
         {
            // The mode switch happens only while row selection is on. A later click therefore
            // keeps the existing column selection instead of clearing it.
            if (header.getTable().getRowSelectionAllowed()
               )
            {
               header.getTable().setColumnSelectionAllowed(true);
               header.getTable().setRowSelectionAllowed(false);
               header.getTable().clearSelection();
            }
            // Forwarding the press to every mouse listener registered on the table lets them react
            // to a header click as if it happened on the table.
            MouseListener[] listener = header.getTable().getMouseListeners();
            if (listener != null)
            {
               for (int i = 0; i < listener.length; i++)
                  listener[i].mousePressed(e);
            }
         }
      }
   }


   public void mouseReleased(MouseEvent e)
   {
      // Either the platform popup trigger or a release carrying the button-3 mask can open the
      // menu.
      if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0
         )
      {
         // The menu appears only over a data column, in column-selection mode, with at least one
         // column selected, so Delete is offered only with a non-empty selection.
         if (header.getTable().columnAtPoint(e.getPoint()) > 0)
         {
            if (header.getTable().getColumnSelectionAllowed())
            {
               if (header.getTable().getSelectedColumnCount() > 0)
                  jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
         }
      }
   }
}
