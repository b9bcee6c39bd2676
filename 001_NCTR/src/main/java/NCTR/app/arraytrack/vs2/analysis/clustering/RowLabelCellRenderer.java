/*
 * Draws row-label cells centred in the table header's font: white on black when selected, and
 * otherwise with the header's background and cell border.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class RowLabelCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setHorizontalAlignment(SwingConstants.CENTER);
		if(isSelected) {
			// These calls run on every paint of a selected cell and switch the whole table to
			// row-only selection.
			table.setColumnSelectionAllowed(false);
			table.setRowSelectionAllowed(true);
			setBorder(null);
			setBackground(Color.black);
			setForeground(Color.white);
			setFont(table.getTableHeader().getFont());
			setText(String.valueOf(value));
			
		}
		else {
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setBackground(table.getTableHeader().getBackground());
			setForeground(Color.black);
			setFont(table.getTableHeader().getFont());
			setText(String.valueOf(value));
		}
		
		return this;
	}

}
