package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Frame;
import java.util.List;

/**
 * The PCA frame under the name that AppFrame uses for its 3D graph tester; PcaFrame holds it all.
 */
public class PcaFrameEx extends PcaFrame {

    public PcaFrameEx(Frame frame, PCAResults pca_results, List<String>[] grp_col_names) {
        super(frame, pca_results, grp_col_names);
    }

    public PcaFrameEx(Frame frame, PCAResults pca_results) {
        super(frame, pca_results);
    }
}
