package NCTR.util.math.la;

/**
 * A dense matrix of doubles, held by rows.
 */
public class Matrix {

	double[][] a;

	public Matrix(double[][] a) {
		this.a = a;
	}

	public double get(int i, int j) { return a[i][j]; }
	public int getRowDimension() { return a.length; }
	public int getColumnDimension() { return a.length == 0 ? 0 : a[0].length; }
}
