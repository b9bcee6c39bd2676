package NCTR.app.arraytrack.vs2.analysis.clustering;

import javax.swing.table.AbstractTableModel;

import NCTR.util.math.la.Matrix;

/**
 * Shows a Matrix with its row labels in column 0 (numbered from 1 when no labels are given) and
 * its columns as colPrefix1, colPrefix2, ...
 */
public class MatrixTableModel extends AbstractTableModel {

    Matrix m_matrix;
    String[] m_rowLabels;
    String m_colPrefix;

    public MatrixTableModel(Matrix matrix, String[] rowLabels, String colPrefix) {
        m_matrix = matrix;
        m_rowLabels = rowLabels;
        m_colPrefix = colPrefix;
    }

    public int getRowCount() {
        return m_matrix.getRowDimension();
    }

    public int getColumnCount() {
        return m_matrix.getColumnDimension() + 1;
    }

    public String getColumnName(int c) {
        return c == 0 ? "" : m_colPrefix + c;
    }

    public Class<?> getColumnClass(int c) {
        return c == 0 ? String.class : Double.class;
    }

    public Object getValueAt(int r, int c) {
        if (c == 0) {
            return m_rowLabels != null ? m_rowLabels[r] : String.valueOf(r + 1);
        }
        return Double.valueOf(m_matrix.get(r, c - 1));
    }
}
