/*
 * Starts the clustering application through AppFrame.main and checks the window it builds. started
 * runs main, then looks on the event thread for a showing AppFrame with a menu bar; assertBuilt
 * checks its desktop, File menu and single toolbar. The test starts it once with "HCA" and once
 * with no argument and checks the algorithm each mode selects.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JToolBar;

import org.junit.Test;

public class AppFrameStartTest {

    static AppFrame started(String... args) throws Exception {
        AppFrame.main(args);
        // Frames are searched on the event thread through Gui.edt; the result is null when no
        // showing AppFrame has a menu bar.
        return Gui.edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof AppFrame && f.isShowing() && ((AppFrame) f).getJMenuBar() != null) {
                    return (AppFrame) f;
                }
            }
            return null;
        });
    }

    static void assertBuilt(AppFrame f) throws Exception {
        assertNotNull(f);
        assertTrue(Gui.edt(() -> f.desktop.isShowing()));
        assertEquals("File", f.getJMenuBar().getMenu(0).getText());
        assertTrue(Gui.edt(() -> f.getJMenuBar().getMenu(0).getItemCount() > 2));
        // Exactly one toolbar with more than three components must be found in the frame.
        assertTrue(Gui.edt(() -> Gui.all(f, JToolBar.class, t -> t.getComponentCount() > 3).size() == 1));
    }

    @Test
    public void comesUpInHcaAndPcaMode() throws Exception {
        AppFrame hca = started("HCA");
        assertBuilt(hca);
        assertEquals(AppFrame.NameOfMethod.HCA_BY_DATASETS, hca.m_Algorithm);
        // The HCA frame is disposed first so that it is no longer showing and started() with no
        // argument returns the new PCA frame instead.
        Gui.edt(() -> hca.dispose());
        AppFrame pca = started();
        assertBuilt(pca);
        assertEquals(AppFrame.NameOfMethod.PCA, pca.m_Algorithm);
    }
}
