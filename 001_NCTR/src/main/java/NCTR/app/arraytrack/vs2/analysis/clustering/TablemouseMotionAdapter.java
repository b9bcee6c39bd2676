/*
 * While the left button drags across the table in column selection mode, it copies the selected
 * columns into the header renderer's marked set and repaints the header, so the header highlight
 * follows the drag.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

class TablemouseMotionAdapter extends MouseMotionAdapter
{
  JTable table;
  ColumnHeaderRenderer colHeaderRenderer;
  TablemouseMotionAdapter(JTable table, ColumnHeaderRenderer colHeaderRenderer)
  {
    this.table = table;
    this.colHeaderRenderer = colHeaderRenderer;
  }

  public void mouseDragged(MouseEvent e) {
    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0){
      if (table.getColumnSelectionAllowed())
      {
        int[] selected = table.getSelectedColumns();
        // The marks are cleared and rebuilt, so columns that leave the selection during the drag
        // lose their highlight.
        colHeaderRenderer.clearPressedColumn();
        for(int i=0; i<selected.length; i++){
          colHeaderRenderer.addPressedColumn(selected[i]);
        }
        table.getTableHeader().repaint();
      }
    }
  }
}
