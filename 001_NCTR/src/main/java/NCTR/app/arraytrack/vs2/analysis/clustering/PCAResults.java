package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.util.math.la.Matrix;

/**
 * <p>Title: PCA Results Storage</p>
 *
 * <p>Description: Used to pass PCA results from PCAEngine class.</p>
 *
 */
public class PCAResults {

    // sample scores on principal components matrix
    Matrix scoresMatrix;

    // labels for each sample
    String[] observationNames;

    // factor loadings matrix
    Matrix loadingMatrix;

    // names of original coordinates
    String[] origCoordNames;

    // eigenvalues
    double[] eVals;

    /*
     * Constructor
     * @param scores Matrix
     * @param obs_names String[]
     * @param loadings Matrix
     * @param orig_coord_names String[]
     * @param evals double[]
     */
    public PCAResults(Matrix scores, String[] obs_names, Matrix loadings,
                      String[] orig_coord_names, double[] evals) {
        // References are stored as given and the getters return them, so a caller's changes show
        // in every holder of this object.
        scoresMatrix = scores;
        observationNames = obs_names;
        loadingMatrix = loadings;
        eVals = evals;
        // May be null; PCADlg passes null.
        origCoordNames = orig_coord_names;
    }

    /**
     * Get scores matrix
     * @return Matrix
     */
    public Matrix getScoresMatrix() {
        return scoresMatrix;
    }

    /**
     * Get labels for scores matrix rows
     * @return String[]
     */
    public String[] getObservationLabels() {
        return observationNames;
    }

    /**
     * Return loading matrix
     * @return Matrix
     */
    public Matrix getLoadingMatrix() {
        return loadingMatrix;
    }

    /**
     * Get eigenvalues
     * @return double[]
     */
    public double[] getEigenValues() {
        // Largest first. Its length equals the column count of the scores and loadings matrices.
        return eVals;
    }

    /**
     * Get names for original coordinates
     * @return String[]
     */
    public String[] getOriginalCoordinateNames() {
        return origCoordNames;
    }

}
