package NCTR.util;

/**
 * A table of doubles with optional row labels and column labels (either may be null).
 */
public class RowColLabeledTabularData {

	double[][] data;
	String[] rowLabels;
	String[] colLabels;

	public RowColLabeledTabularData(double[][] data, String[] row_labels, String[] col_labels) {
		this.data = data;
		this.rowLabels = row_labels;
		this.colLabels = col_labels;
	}

	public double[][] getData() { return data; }
	public String[] getRowLabels() { return rowLabels; }

	/**
	 * @return A new table whose rows are this table's columns; the row and column labels swap too.
	 */
	public RowColLabeledTabularData transposed() {
		int rows = data.length;
		int cols = rows == 0 ? 0 : data[0].length;
		double[][] t = new double[cols][rows];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				t[c][r] = data[r][c];
			}
		}
		return new RowColLabeledTabularData(t, colLabels, rowLabels);
	}
}
