/*
 * Renders table header cells centered in the header's font. Any column listed in pushedColumn is
 * drawn as white text on black with no border; the rest use the look-and-feel header border.
 * pushedColumn holds column indices as Integers: addPressedColumn adds one without duplicates,
 * setPressedColumn replaces the list with a single column, and clearPressedColumn empties it.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class ColumnHeaderRenderer extends DefaultTableCellRenderer {
	Vector pushedColumn = null;

	public ColumnHeaderRenderer() {
		super();
		pushedColumn = new Vector();
	}

	public void clearPressedColumn() {
		pushedColumn.clear();
	}

	public void addPressedColumn(int col) {
		Integer tmp = new Integer(col);
		for (int i = 0; i < pushedColumn.size(); i++) {
			if (pushedColumn.get(i).equals(tmp))
				return;
		}
		pushedColumn.add(tmp);
	}

	public void setPressedColumn(int col) {
		pushedColumn.clear();
		pushedColumn.add(new Integer(col));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setFont(table.getTableHeader().getFont());
		boolean isPressed = false;
		for (int i = 0; i < pushedColumn.size(); i++) {
			if (pushedColumn.get(i).equals(new Integer(column))) {
				isPressed = true;
				break;
			}
		}
		// One renderer component serves every header cell, so both branches set border, background
		// and foreground. Otherwise a pressed column's colors would carry into the next cell
		// drawn.
		if (isPressed) {
			this.setBorder(null);
			this.setBackground(Color.black);
			this.setForeground(Color.white);
		} else {
			this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			this.setBackground(table.getTableHeader().getBackground());
			this.setForeground(Color.black);
		}
		this.setText(String.valueOf(value));
		return this;
	}
}
