/*
 * Runs PCAEngine.doPCA directly, without the GUI, on the six-sample table of PcaJobsTest. Both
 * scalings must give the same eigenvalues whichever decomposition path runs, and a row of only NaN
 * must be refused with a message that names its sample. data() builds the matrices, pca() runs the
 * engine, and assertDecomposition checks the eigenvalues, score variances and loading norms
 * together.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import NCTR.util.math.la.Matrix;

/** PCAEngine's rules: both scalings, the SVD and eigen-decomposition paths, and data it refuses. */
public class PcaEngineRulesTest {

    static final double NA = Double.NaN;

    /** PcaJobsTest's TABLE over A, B, C; the NA of s6 becomes its row mean, 2.5. */
    static double[][] data(int constantCols) {
        // When constant columns of 7 are added, s6's row mean is no longer 2.5, so that case
        // writes 2.5 in place of the NaN.
        double[][] d = {{2.5, 2.4, 1.0}, {0.5, 0.7, 2.0}, {2.2, 2.9, 1.5}, {1.9, 2.2, 0.3},
            {3.1, 3.0, 1.1}, {2.3, 2.7, constantCols == 0 ? NA : 2.5}};
        double[][] out = new double[d.length][3 + constantCols];
        for (int i = 0; i < d.length; i++) {
            System.arraycopy(d[i], 0, out[i], 0, 3);
            // Each extra column holds 7 in every row and so has zero variance.
            for (int j = 3; j < out[i].length; j++) {
                out[i][j] = 7;
            }
        }
        return out;
    }

    static PCAResults pca(double[][] data, boolean autoscale) throws Exception {
        return new PCAEngine().doPCA(data, new String[] {"s1", "s2", "s3", "s4", "s5", "s6"}, null, autoscale);
    }

    /** Scores are the data times unit loadings, so each score column's variance is its eigenvalue. */
    static void assertDecomposition(PCAResults r, double[] expected) {
        assertArrayEquals(expected, r.getEigenValues(), 1e-4);
        Matrix s = r.getScoresMatrix();
        Matrix l = r.getLoadingMatrix();
        for (int c = 0; c < expected.length; c++) {
            double var = 0;
            double norm = 0;
            for (int i = 0; i < s.getRowDimension(); i++) {
                // Sample variance with n − 1 = 5 for the 6 rows, with the scores taken as already
                // centred.
                var += s.get(i, c) * s.get(i, c) / (s.getRowDimension() - 1);
            }
            for (int i = 0; i < l.getRowDimension(); i++) {
                norm += l.get(i, c) * l.get(i, c);
            }
            assertEquals(expected[c], var, 1e-4);
            assertEquals(1, norm, 1e-9);
        }
    }

    @Test
    public void svdPathGivesTheEigenvaluesOfBothScalings() throws Exception {
        assertDecomposition(pca(data(0), false), new double[] {1.4888, 0.5560, 0.0425});
        assertDecomposition(pca(data(0), true), new double[] {2.0413, 0.9012, 0.0575});
    }

    /** Three constant columns make the table square, which takes the eigen-decomposition path. */
    @Test
    public void eigenDecompositionPathGivesTheSameAndDropsNullComponents() throws Exception {
        // With 3 extra columns the table is 6 by 6. The zero-variance columns may add only null
        // components, so the same three eigenvalues must come back.
        assertDecomposition(pca(data(3), false), new double[] {1.4888, 0.5560, 0.0425});
        assertDecomposition(pca(data(3), true), new double[] {2.0413, 0.9012, 0.0575});
    }

    @Test
    public void rowWithoutDataIsRefusedByName() throws Exception {
        double[][] d = data(0);
        // s4 is row 3. Making it all NaN leaves no value to fill it from.
        d[3] = new double[] {NA, NA, NA};
        try {
            pca(d, false);
            fail();
        } catch (Exception e) {
            assertEquals("No data available for identifier \"s4\".  Please de-select this identifier and try again.",
                e.getMessage());
        }
    }
}
