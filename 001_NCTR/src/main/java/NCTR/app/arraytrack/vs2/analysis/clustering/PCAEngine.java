package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.util.math.la.Matrix;

import org.netlib.lapack.Dgesvd;
import org.netlib.lapack.Dsyev;
import org.netlib.util.intW;

/**
 * <p>Title: PCA Engine (using LAPACK routines)</p>
 *
 * <p>Description: PCA analysis for data.</p>
 *
 *
 */

public class PCAEngine {

    //machine precision
    static final double eps = 2.2204e-16;

    /**
    * Method to calculate PCA for input data.
    *
    * @param data double[][] array of input data <p>Data for PCA:
    *      <p>
    *
    * <table border="1">
    *   <tr>
    *     <td></td>
    *     <td>cols</td>
    *   </tr>
    *   <tr>
    *     <td>rows</td>
    *     <td>data</td>
    *   </tr>
    * </table>
    *
    * @param orig_coord_names != null ? names of original coordinates : null
    * @param standardize_data boolean <p>
    *
     * @return PCA results for data </p>
    * @exception Exception */
    public PCAResults doPCA(double[][] data, String[] row_labels,
                            String[] orig_coord_names,
                            boolean standardize_data) throws Exception {

        //cleanse and preprocess data
        fillNaNsWithAvgDataVal(data, row_labels);
        // NaNs must be gone before this point; one NaN left would turn its column mean, and so the
        // whole column, into NaN.
        if (standardize_data) {
            standardizeData(data);
        }
        else {
            centerizeData(data);
        }

        // Decomposes the smaller side. 100 rows by 5 columns uses SVD on the data, while 5 rows by
        // 100 columns uses EVD on a 5 by 5 row covariance matrix. data needs at least one row.
        Decomp decomp = (data.length > data[0].length) ? doSVD(data) : doEVD(data);

        return new PCAResults(new Matrix(decomp.scores), row_labels,
                              new Matrix(decomp.loadings), orig_coord_names,
                              decomp.eigenvalues);
    }

    /**
    * mean center input data
    *
    * @param data double[][] input data */
    void centerizeData(double[][] data) {
        int rows = data.length;
        int cols = data[0].length;
        for (int i = 0; i < cols; i++) {
            double avg = 0;
            for (int j = 0; j < rows; j++) {
                avg += data[j][i];
            }
            avg /= rows;
            for (int j = 0; j < rows; j++) {
                data[j][i] -= avg;
            }
        }
    }

    /**
    * replaces any NaN in any row with average value for that row.
    * If all data is missing for a row, an exception is thrown.
    *
    * @param data double[][]
    * @param row_labels identifiers
    * @throws Exception */
    void fillNaNsWithAvgDataVal(double[][] data, String[] row_labels) throws
        Exception {
        //for every row, determine average value (not including NaN)
        //find and replace all NaNs with row average
        for (int j = 0; j < data.length; j++) {
            double sum = 0;
            int count = 0;
            for (int i = 0; i < data[0].length; i++) {
                if (!Double.isNaN(data[j][i])) {
                    sum += data[j][i];
                    count++;
                }
            }
            // Uses the row mean, not the column mean: row {2, NaN, 4} becomes {2, 3, 4}. Rows
            // without NaN are left unchanged.
            if (count < data[0].length) {
                if (count == 0) {

                    // row_labels needs an entry for every data row, or this line throws instead.
                    throw new Exception(
                        "No data available for identifier \"" + row_labels[j]
                        + "\".  Please de-select this identifier and try again."
                        );

                }
                sum /= count;
                for (int i = 0; i < data[0].length; i++) {
                    if (Double.isNaN(data[j][i])) {
                        data[j][i] = sum;
                    }
                }
            }
        }
    }

    /**
    * Method to calculate PCA via SVD.
    *
    * @param data double[][]
    * @return decomposition </p> */
    private Decomp doSVD(double[][] data) {

        Decomp decomp = new Decomp();

        //row count
        final int M = data.length;
        //column count
        final int N = data[0].length;

        //double vector of data, column-wise
        double[] x = new double[M * N];
        int k = 0;
        // Dividing by sqrt(M - 1) makes the squared singular values equal the covariance
        // eigenvalues. M is at least 2 here, since M > N.
        double div = Math.sqrt(M - 1);
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < M; j++) {
                //at this point we know data is centered and/or autoscaled
                //need to divide by sqrt(M - 1) to convert to unbiased estimate
                x[k++] = data[j][i] / div;
            }
        }
        //storage requirements for SVD
        final int min_M_N = Math.min(M, N);
        // This is the LAPACK minimum workspace for dgesvd.
        final int lwork = Math.max(3 * min_M_N + Math.max(M, N), 5 * min_M_N);

        //other parameters for SVD
        final int lda = Math.max(1, M);
        // jobu "N" computes no U and jobvt "O" writes V transposed into x, so ldu and ldvt of 1
        // are enough.
        final int ldu = 1;
        final int ldvt = 1;
        final int offset = 0;
        final double[] work = new double[lwork];
        final double[] U = null;
        final double[] S = new double[min_M_N]; //singular values
        final double[] VT = null;
        intW info = new intW( -1);

        //run SVD analysis
        Dgesvd.dgesvd("N", "O", M, N, x, offset, lda, S, offset, U, offset, ldu,
                      VT, offset, ldvt, work, offset, lwork, info);

        //status
        final int lapack_status = info.val;
        if (lapack_status != 0) {
            throw new RuntimeException("SVD routine returned error code " + info);
        }

        //only keep eigenvalues above a certain tolerance value
        int c = 0;
        // Singular values come back in descending order, so the c values above tot are the first
        // c.
        final double tot = Math.max(M, N) * S[0] * eps;
        for (int i = 0; i < S.length; i++) {
            if (S[i] > tot) {
                c++;
            }
        }

        //eigenvalues
        decomp.eigenvalues = new double[c];
        for (int i = 0; i < c; i++) {
            decomp.eigenvalues[i] = S[i] * S[i];
        }

        //loadings: transposed result of gesvd()
        decomp.loadings = new double[N][c];
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < c; j++) {
                // With lda = M, x holds V transposed column-major. x[i * M + j] is row j, column i
                // of V transposed, i.e. entry i of the j-th right singular vector.
                decomp.loadings[i][j] = x[i * M + j];
            }
        }

        //calculate scores: data x loadings
        decomp.scores = new double[M][c];

        for (int i = 0; i < M; i++) {
            for (int j = 0; j < c; j++) {
                decomp.scores[i][j] = 0;
                for (int m = 0; m < N; m++) {
                    // Scores use the unscaled data, not x.
                    decomp.scores[i][j] += data[i][m] * decomp.loadings[m][j];
                }
            }
        }

        return decomp;
    }

    /**
     * return covariance matrix
     * @param data double[][]
     * @return double[] cols-first, symmetric */
    private double[] covarianceMatrix(double[][] data) {

        int rows = data.length; //number of rows
        int cols = data[0].length;

        // This is a rows by rows covariance between observations, not columns. Only the upper
        // triangle is filled, at index c * rows + r, the layout dsyev reads with "U".
        double[] cov = new double[rows * rows];

        int N = rows - 1;
        for (int r = 0; r < rows; r++) {
            for (int c = r; c < rows; c++) {
                int index = c * rows + r;
                cov[index] = 0;
                for (int i = 0; i < cols; i++) {
                    cov[index] += data[r][i] * data[c][i];
                }
                cov[index] /= N;
            }
        }

        return cov;
    }

    /**
      * Method to calculate PCA using EVD on covariance matrix.
      *
      * @param data double[][]
      */
    private Decomp doEVD(double[][] data) {

        Decomp decomp = new Decomp();

        //number of observations
        int N = data.length;

        //storage requirements for EVD
        int offset = 0;
        int lda = Math.max(1, N);
        int lwork = Math.max(1, 3*N - 1);
        double[] work = new double[lwork];
        double[] w = new double[N];
        double[] x = covarianceMatrix(data);

        //run EVD analysis
        intW info = new intW( -1);
        // With "V", x is overwritten by eigenvectors column-major and w receives the eigenvalues
        // in ascending order.
        Dsyev.dsyev("V", "U", N, x, offset, lda, w, offset, work, offset, lwork, info);

        //status
        int lapack_status = info.val;
        if (lapack_status != 0)
        {
            throw new RuntimeException("SVD routine returned error code " + info);
        }

        //only keep eigenvalues above a certain tolerance value
        int cc = N;
        // w ascends, so the first index above tol splits off the kept tail: N = 5 with w[0] and
        // w[1] below gives cc = 3. If none is above, cc stays N and none is kept.
        final double tol = N*w[N-1]*eps;
        for (int i=0; i<N; i++)
        {
            if (w[i] > tol) {
                cc = i;
                break;
        }
        }
        cc = N - cc;

        //eigenvalues cc x 1
        decomp.eigenvalues = new double[cc];
        for (int i=0; i<cc; i++)
        {
            // Reversed so the largest eigenvalue comes first.
            decomp.eigenvalues[i] = w[N-i-1];
        }

        //eigenvectors, largest eigenvalue first
        double[][] p = new double[cc][N];
        for (int i=0; i<cc; i++)
        {
            for (int j=0; j<N; j++)
            {
                // Column N - i - 1 of x is the eigenvector of eigenvalue i.
                p[i][j] = x[(N-i-1)*N+j];
            }
        }
        x = null;

        //loadings
        int row = data[0].length;
        double[] div = new double[cc];
        final double tmp = Math.sqrt(N-1);
        for (int i=0; i<cc; i++)
        {
            // Data transposed times p has norm sqrt((N - 1) * eigenvalue), so this divisor gives
            // unit-length loadings, as in the SVD path.
            div[i] = tmp*Math.sqrt(decomp.eigenvalues[i]);
        }
        decomp.loadings = new double[row][cc];
        for (int c=0; c<cc; c++)
        {
            for (int r=0; r<row; r++)
            {
                decomp.loadings[r][c] = 0;
                for (int i=0; i<N; i++)
                {
                    decomp.loadings[r][c] += data[i][r]*p[c][i];
                }
                decomp.loadings[r][c] /= div[c];
            }
        }

        //scores N x cc
        decomp.scores = new double[N][cc];
        final int nNum = data[0].length;
        for (int r=0; r<N; r++)
        {
            for (int c=0; c<cc; c++)
            {
                decomp.scores[r][c] = 0;
                for (int i=0; i<nNum; i++)
                {
                    decomp.scores[r][c] += data[r][i]*decomp.loadings[i][c];
                }
            }
        }

        return decomp;
    }

    /*----------------------------------------------------------------------*/
    /**
     * mean center and scale input data to unit variance
     * @param data double[][] input data to be standardized */
    private void standardizeData(double[][] data) {

        //for each column, set relative value for data point as:
        //r = (x - avg)/sd
        int rows = data.length;
        int cols = data[0].length;
        for (int i = 0; i < cols; i++) {
            double avg = 0;
            for (int j = 0; j < rows; j++) {
                avg += data[j][i];
            }
            avg /= rows;
            double sd = 0;
            double tmp = 0;
            for (int j = 0; j < rows; j++) {
                tmp = data[j][i] - avg;
                sd += ( (tmp) * (tmp));
            }
            // Sample standard deviation, divided by rows - 1.
            sd = Math.sqrt(sd / (rows - 1));
            for (int j = 0; j < rows; j++) {
                // A constant column has sd 0 and is set to zero instead of dividing by zero.
                if (sd == 0) {
                    data[j][i] = 0;
                }
                else {
                    data[j][i] = (data[j][i] - avg) / sd;
                }
            }
        }

    }

    /* ---------------------------------------------------------------------- */
    /**
     * <p>Title: decomposition</p>
     */
    public static class Decomp {

        /** eigenvalues */
        double[] eigenvalues = null;

        /** scores */
        double[][] scores = null;

        /** loadings vectors */
        double[][] loadings = null;
    };

}
