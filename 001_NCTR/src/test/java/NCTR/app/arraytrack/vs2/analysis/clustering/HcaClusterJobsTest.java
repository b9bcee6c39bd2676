/*
 * Drives the HCA clustering jobs through the real Swing interface, as a user would. Each test
 * writes a small tab-separated table into a temporary folder, opens it with File > Open, fills in
 * the cluster dialog and presses OK, then waits for a new ClusterFrame whose Cluster tree is built
 * and checks that tree's fields. Every test shares one static AppFrame, started once for the
 * class. Tests run in name order because static settings such as flag use, the filter flag, the
 * chosen algorithm and the preferences persist from one test to the next. Clicks that may open a
 * modal dialog are posted with Gui.later, which leaves the test thread free to find and answer the
 * dialog. Other clicks run through Gui.edt, which waits until the click has been handled.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The clustering jobs of HCA mode, each from AppFrame.main("HCA") as a user runs them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HcaClusterJobsTest {

    /**
     * g1 and g2 are high in S1–S3 and low in S4–S5, while g3 and g4 are the other way round, so
     * both trees split into these pairs. g4 has NA under S2, which the tests expect to become that
     * column's mean of the other rows: (2.625 + 2.95 − 1.9) / 3 = 1.225.
     */
    static final String GENES = "Gene\tS1\tS2\tS3\tS4\tS5\n"
            + "g1\t2.047\t2.625\t1.534\t-1.504\t-2.130\n"
            + "g2\t1.869\t2.950\t2.079\t-2.021\t-1.635\n"
            + "g3\t-2.1\t-1.9\t-2.2\t2.4\t2.0\n"
            + "g4\t-1.8\tNA\t-2.0\t2.05\t1.9\n";

    /**
     * Set once in start() and used by every test. Its component tree is where ClusterFrames and
     * TableFrames are searched for.
     */
    static AppFrame app;

    /**
     * Each test gets a fresh folder, so names such as single.txt can be reused in different tests
     * without clashing.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        app = AppFrameStartTest.started("HCA");
    }

    /**
     * Writes text with the platform's default charset and returns the file, which sits directly in
     * the test's temporary folder.
     */
    File write(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** File > Open f, then the cluster dialog from the Analysis menu, with row labels "Gene". */
    static ClusterDlg dialog(File f) throws Exception {
        // Open shows a modal file chooser, so the click is posted without waiting; Gui.choose then
        // finds the chooser and approves f.
        Gui.later(() -> app.jMenuOpen.doClick());
        Gui.choose(f);
        // The table window is matched by its full path as title and must also be the selected
        // frame, so the menu action below works on this table.
        TableFrame t = Gui.find(TableFrame.class, x -> x.getTitle().equals(f.getPath()) && x.isSelected());
        Gui.later(() -> app.jMenuItem_ClusterAnalysis.doClick());
        // The matching dialog must be bound to the table just opened, which rules out a dialog
        // left over from an earlier step.
        ClusterDlg d = Gui.find(ClusterDlg.class, x -> x.m_table == t);
        // Index 1 of the row-label list is used, so the first data column gives the row names.
        Gui.edt(() -> d.jComboBox_RowLable.setSelectedIndex(1));
        return d;
    }

    /** Sets the options of d, presses OK and waits for the new cluster window. */
    static Cluster ok(ClusterDlg d, Consumer<ClusterDlg> options) throws Exception {
        // Snapshot of the cluster windows that already exist, so the window created by OK can be
        // told apart from them.
        List<ClusterFrame> before = Gui.edt(() -> Gui.all(app, ClusterFrame.class, c -> true));
        Gui.edt(() -> options.accept(d));
        // OK is pressed and waited for on the event thread, so this helper suits only options that
        // raise no message box. Tests that expect an error press OK through Gui.later instead.
        Gui.edt(() -> d.jButton_OK.doClick());
        // A new window is accepted only once its tree exists and reports m_bOK. A frame that has
        // been created but not yet filled is skipped.
        ClusterFrame f = Gui.find(ClusterFrame.class, c -> !before.contains(c) && built(c));
        // Cluster.m_bWorking is static and covers all clusterings. Waiting for it to clear keeps
        // the next step from overlapping a job that is still running.
        Gui.await("clustering ends", () -> !Cluster.m_bWorking);
        return f.m_tree;
    }

    /**
     * True once the frame holds a finished tree. Used both to wait for the cluster window after OK
     * and, in opens, to accept only finished cluster windows.
     */
    static boolean built(ClusterFrame c) {
        return c.m_tree != null && c.m_tree.m_bOK;
    }

    static Cluster cluster(File f, Consumer<ClusterDlg> options) throws Exception {
        return ok(dialog(f), options);
    }

    /** Presses button in a dialog and picks c in the colour chooser that it opens. */
    static void pick(JButton button, Color c) throws Exception {
        // Pass null when the colour chooser is already being opened by a menu item pressed
        // beforehand, as the tree-colour step does.
        if (button != null) {
            press(button);
        }
        JColorChooser ch = Gui.find(JColorChooser.class, x -> true);
        Gui.edt(() -> {
            ch.setColor(c);
            // The dialog's OK button is found by its text, so this relies on the chooser's button
            // being labelled "OK".
            JDialog w = (JDialog) ch.getTopLevelAncestor();
            Gui.all(w, JButton.class, b -> b.getText().equals("OK")).get(0).doClick();
        });
    }

    /** Leaf labels of a dendrogram, in their order on screen. */
    static String[] order(ClusterTreeNode tree, String[] labels) {
        // Fills leaf with the leaves' label indices in post-order, which is their left-to-right
        // order on screen. The tree is expected to have one leaf per label.
        int[] leaf = new int[labels.length];
        ClusterTreeNode.PostOrderTree(tree, ClusterTreeNode.GETLEAFNO, leaf);
        String[] s = new String[leaf.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = labels[leaf[i]];
        }
        return s;
    }

    static String[] rowOrder(Cluster t) {
        return order(t.m_RowTree, t.m_RowLabel);
    }

    /** Presses a button or menu item that may open a modal dialog. */
    static void press(javax.swing.AbstractButton b) {
        // Posted without waiting, so a modal dialog opened by the click does not block the test
        // thread that has to answer it.
        Gui.later(() -> b.doClick());
    }

    /** Types text into the input box that shows and presses OK. */
    static void input(String text) throws Exception {
        JOptionPane op = Gui.find(JOptionPane.class, x -> true);
        // Only the first text field of the pane is filled. Gui.answer then presses the pane's
        // first button, which is taken to be OK.
        Gui.edt(() -> Gui.all(op, JTextField.class, x -> true).get(0).setText(text));
        Gui.answer();
    }

    /** A left-button mouse event at p on the cluster picture; call it on the event thread. */
    static void dispatch(ClusterFrame f, int id, Point p) {
        // The left-button mask is set only for drags, because a drag reports the held button
        // through its modifiers. Press, release and click events carry BUTTON1 with no mask.
        int mask = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // Timestamp 0, one click and no popup trigger. The event is dispatched straight to the
        // picture panel, so no real mouse is involved.
        f.jPanel_Tree.dispatchEvent(new MouseEvent(f.jPanel_Tree, id, 0, mask, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    static void mouse(ClusterFrame f, int id, Point p) throws Exception {
        Gui.edt(() -> dispatch(f, id, p));
    }

    static void select(javax.swing.JInternalFrame w) throws Exception {
        // The Callable form is used because setSelected can throw PropertyVetoException, and
        // Gui.edt passes any such exception on to the caller.
        Gui.edt(() -> {
            w.setSelected(true);
            return null;
        });
    }

    /** Clicks the row dendrogram just right of the line where the children of n join: selects n. */
    static void clickRowTree(ClusterFrame f, ClusterTreeNode n) throws Exception {
        Cluster t = f.m_tree;
        // The coordinates are unscaled, so callers first return the picture to actual size. The x
        // lies 2 pixels right of the left child's x, shifted by the heat map's width (m_gap ×
        // m_cols; 16 × 5 = 80 for GENES) and by the row-label extent. The y adds the row-tree
        // area's top and the column-label extent to the node's y.
        mouse(f, MouseEvent.MOUSE_CLICKED, new Point(n.m_left.m_NodeCoordinate.x + 2 + t.m_gap * t.m_cols
                + t.m_ExtentOfRowLabel, n.m_NodeCoordinate.y + t.m_rowTreeArea.y + t.m_ExtentOfColLabel));
    }

    static Dimension size(ClusterFrame f) throws Exception {
        // The panel's preferred size is the size of the drawn picture, which grows and shrinks
        // with zoom and block size.
        return Gui.edt(() -> f.jPanel_Tree.getPreferredSize());
    }

    static Dimension view(ClusterFrame f) throws Exception {
        // The visible viewport area, without its border. The fit commands are checked by comparing
        // it with size(f).
        return Gui.edt(() -> f.jScrollPane.getViewportBorderBounds().getSize());
    }

    @Test
    public void job05ClusterFromTheDialogWithItsOptions() throws Exception {
        ClusterDlg d = dialog(write("genes.txt", GENES));
        // The median-low colour button opens a colour chooser before OK; the test picks green
        // there and later finds it in the tree.
        pick(d.jButton_MedianLowColor, Color.green);
        Cluster dual = ok(d, x -> {
            // Index 0 gives all five sample columns, as the label check after OK shows.
            x.jList_Columns.setSelectedIndex(0);
            x.jComboBox_Metric.setSelectedItem("Euclidean");
            x.jComboBox_Linkage.setSelectedItem("Complete");
            x.jCheckBox_SortByValue.setSelected(true);
            x.jComboBox_MaxLimit.setSelectedItem("3");
            x.jComboBox_MedianUp.setSelectedItem("1");
            x.jComboBox_MedianLow.setSelectedItem("-1");
        });
        assertArrayEquals(new String[] {"S1", "S2", "S3", "S4", "S5"}, dual.m_ColLabel);
        // sorted by value, the g3/g4 branch (lower means) comes first; NA became its column's mean
        assertArrayEquals(new String[] {"g3", "g4", "g1", "g2"}, rowOrder(dual));
        // Row 3 is g4 in input order, and column 1 is S2. The NA there was replaced by the other
        // rows' S2 mean, 1.225.
        assertEquals((2.625 + 2.95 - 1.9) / 3, dual.m_Data[3][1], 1e-5);
        // complete linkage of Euclidean distances: the root joins at the farthest g1/g2-g3/g4 pair
        double far = 0;
        // Rows 0–1 are g1 and g2, and rows 2–3 are g3 and g4. Each distance is the square root of
        // the mean squared difference over the five columns, and the cross pair with the largest
        // distance is kept, as complete linkage would have it.
        for (int i = 0; i < 2; i++) {
            for (int j = 2; j < 4; j++) {
                double s = 0;
                for (int k = 0; k < 5; k++) {
                    s += Math.pow(dual.m_Data[i][k] - dual.m_Data[j][k], 2);
                }
                far = Math.max(far, Math.sqrt(s / 5));
            }
        }
        assertEquals(far, dual.m_RowTree.m_left.m_DisOfCombine, 1e-4);
        // The column tree spans all five selected columns.
        assertEquals(5, dual.m_ColTree.m_nNumOfLeftLeaf + dual.m_ColTree.m_nNumOfRightLeaf);
        // typed limits and the picked median low colour give the heat map three colour bands
        assertArrayEquals(new double[] {-2.2, 3, -1, 1},
                new double[] {dual.m_min, dual.m_max, dual.m_medianLow, dual.m_medianUp}, 1e-6);
        assertEquals(Color.green, dual.m_ColorMedianLow);
        // The median-up colour was never picked, so it keeps its white value.
        assertEquals(Color.white, dual.m_ColorMedianUp);

        // heat map from the toolbar, autoscaled, of S1..S3 with the header row taken as data
        select(d.m_table);
        Gui.await("Cluster enabled", () -> app.jClustering.isEnabled());
        Gui.later(() -> app.jClustering.doClick());
        // A second cluster dialog, told apart from the first one, which is still held in d.
        ClusterDlg h = Gui.find(ClusterDlg.class, x -> x != d);
        Cluster map = ok(h, x -> {
            x.jRadioButton_ColorImage.doClick();
            x.jCheckBox_NormalizeData.setSelected(true);
            // With column labels turned off, the header row is read as data, so "Gene" shows up
            // among the row labels below.
            x.jCheckBox_ColLabel.setSelected(false);
            x.jComboBox_RowLable.setSelectedIndex(1);
            // Indices 2 to 4 are S1 to S3, so the heat map has three columns.
            x.jList_Columns.setSelectedIndices(new int[] {2, 3, 4});
        });
        assertEquals(Cluster.IMAGECOLOR, map.m_Method);
        assertNull(map.m_RowTree);
        assertArrayEquals(new String[] {"Gene", "g1", "g2", "g3", "g4"}, map.m_RowLabel);
        assertEquals(3, map.m_cols);
        double sum = 0;
        for (float[] row : map.m_Data) {
            sum += row[0];
        }
        // Normalising centres each column, so S1's five values, header row included, add up to
        // zero. g1 (row 1) then lies above the mean and g3 (row 3) below it.
        assertEquals(0, sum, 1e-5);
        assertTrue(map.m_Data[1][0] > 0 && map.m_Data[3][0] < 0);
    }

    @Test
    public void job05BadInputShowsItsMessage() throws Exception {
        // Every row's S2 value is NA, non-numeric ("x") or empty, and this is reported as too many
        // null values.
        ClusterDlg d = dialog(write("nulls.txt", "Gene\tS1\tS2\tS3\ng1\t1\tNA\t2\ng2\t3\tx\t1\ng3\t4\t\t0\n"));
        // The OK click is posted without waiting because it opens a message box. Gui.answer
        // returns that message and closes the box.
        Gui.later(() -> {
            d.jList_Columns.setSelectedIndex(0);
            d.jButton_OK.doClick();
        });
        assertEquals("Too many null values in data!", Gui.answer());
        Gui.edt(() -> d.jButton_Cancel.doClick());
        // one data row and two columns are too few cells
        ClusterDlg few = dialog(write("few.txt", "Gene\tS1\tS2\ng1\t1\t2\n"));
        Gui.later(() -> {
            few.jList_Columns.setSelectedIndex(0);
            few.jButton_OK.doClick();
        });
        assertEquals("Please select data correctly!", Gui.answer());
        Gui.edt(() -> few.jButton_Cancel.doClick());
        // Neither rejected run leaves the static working flag set, so later clusterings are not
        // blocked.
        assertFalse(Cluster.m_bWorking);
    }

    @Test
    public void job05StopEndsARunningClustering() throws Exception {
        // 2000 rows keep the clustering busy long enough to be stopped. The fixed seed makes the
        // data the same on every run.
        StringBuilder sb = new StringBuilder("Gene\tA\tB\tC\n");
        java.util.Random r = new java.util.Random(1);
        for (int i = 0; i < 2000; i++) {
            sb.append("g").append(i).append('\t').append(r.nextGaussian()).append('\t')
                    .append(r.nextGaussian()).append('\t').append(r.nextGaussian()).append('\n');
        }
        ClusterDlg d = dialog(write("big.txt", sb.toString()));
        List<ClusterFrame> before = Gui.edt(() -> Gui.all(app, ClusterFrame.class, c -> true));
        // OK returns while the clustering is still going, since the test afterwards waits for the
        // main window's Stop button to become enabled.
        Gui.edt(() -> {
            d.jList_Columns.setSelectedIndex(0);
            d.jButton_OK.doClick();
        });
        Gui.await("Stop enabled", () -> app.jStopThread.isEnabled());
        Gui.edt(() -> app.jStopThread.doClick());
        // Stopping has finished once the working flag clears and Stop is disabled again.
        Gui.await("stopped", () -> !Cluster.m_bWorking && !app.jStopThread.isEnabled());
        // The short pause gives a late-built window time to appear before the check that no new
        // cluster window was added.
        Thread.sleep(300);
        assertEquals(before, Gui.edt(() -> Gui.all(app, ClusterFrame.class, c -> true)));
    }

    @Test
    public void job05SingleClusterAndUnusualInput() throws Exception {
        ClusterDlg d = dialog(write("single.txt", GENES));
        assertTrue(Gui.edt(() -> d.jRadioButton_SingleCluster.isShowing()));
        Cluster single = ok(d, x -> {
            x.jRadioButton_SingleCluster.doClick();
            // Indices 2 and 3 are S1 and S2. A single cluster builds a row tree over all four
            // genes and no column tree.
            x.jList_Columns.setSelectedIndices(new int[] {2, 3});
        });
        assertEquals(Cluster.SINGLECLUSTER, single.m_Method);
        assertNull(single.m_ColTree);
        assertEquals(4, single.m_RowTree.m_nNumOfLeftLeaf + single.m_RowTree.m_nNumOfRightLeaf);
        // two row classes of a single cluster over two columns
        ClusterFrame f = single.m_ClusterFrame;
        // Class assignment opens a modal dialog, so it is pressed through Gui.later. Asking for
        // two row classes then opens a new table whose first column is labelled "Class".
        press(f.jMenuItem_ClassAssignment);
        ClassifyDlg cd = Gui.find(ClassifyDlg.class, x -> true);
        TableFrame cls = opens(TableFrame.class, () -> {
            cd.jTextField_Row.setText("2");
            cd.jButton_OK.doClick();
        });
        assertEquals("Class", cls.m_dm.m_cLabel[0]);
        // a value that is not a number is reported, changes nothing and keeps the dialog open
        double max = single.m_max;
        press(f.jMenuItem_ColorScheme);
        ColorSchemeDlg cs = Gui.find(ColorSchemeDlg.class, x -> true);
        // Clicks are posted so that the error message box can be answered. The non-numeric minimum
        // makes the dialog reject both fields, leaving m_max unchanged and the dialog still
        // showing.
        Gui.later(() -> {
            cs.jTextField_Max.setText("2.5");
            cs.jTextField_Min.setText("low");
            cs.jButton_OK.doClick();
        });
        assertEquals("Please enter a number in each field!", Gui.answer());
        assertEquals(max, single.m_max, 0);
        assertTrue(Gui.edt(() -> cs.isShowing()));
        Gui.edt(() -> cs.jButton_Cancle.doClick());
        // an id under a SPOTID header that is not an integer
        ClusterDlg s = dialog(write("spots.txt", "Gene\tSPOTID\tS1\tS2\ng1\t2\t1\t2\ng2\tA7\t3\t1\ng3\t1\t4\t0\n"));
        Gui.later(() -> {
            s.jList_Columns.setSelectedIndices(new int[] {3, 4});
            s.jButton_OK.doClick();
        });
        assertEquals("SPOTID is not an integer: A7", Gui.answer());
        Gui.edt(() -> s.jButton_Cancel.doClick());
        // a header row one field shorter than the rows below it, as R writes a table
        Cluster r = cluster(write("short.txt", "S1\tS2\tS3\ng1\t1\t2\t3\ng2\t2\t1\t4\ng3\t5\t1\t2\n"),
                x -> x.jList_Columns.setSelectedIndices(new int[] {2, 3, 4}));
        assertArrayEquals(new String[] {"S2", "S3", null}, r.m_ColLabel);
    }

    @Test
    public void job06ViewAndStyleCommands() throws Exception {
        Cluster t = cluster(write("view.txt", GENES), x -> x.jList_Columns.setSelectedIndex(0));
        ClusterFrame f = t.m_ClusterFrame;
        // The picture's width at scale 1 and block size 16, the base for the width changes checked
        // below.
        int w = t.m_ImageSize[0];
        // zoom and scale from the window's toolbar, which stands in the main window
        assertTrue(Gui.edt(() -> f.jToolBar.getParent() == app.getContentPane()));
        Gui.edt(() -> f.jEnlarge.doClick());
        assertEquals(1.1, t.m_ycoef, 1e-6);
        // Enlarging scales both axes by 1.1 but grows the width only by int(0.1 × 16 × 5) = 8.
        // That is the heat-map part (block size 16 over 5 columns), give or take one pixel.
        assertEquals(w + (int) (0.1 * 16 * 5), size(f).width, 1);
        Gui.edt(() -> f.jReduce.doClick());
        // Reducing multiplies the enlarged 1.1 by 0.9, giving 0.99.
        assertEquals(0.99, t.m_xcoef, 1e-6);
        // Actual size resets both scales to 1. Each axis is then scaled on its own, giving x 1.1
        // and y 0.9.
        Gui.edt(() -> f.jActualSize.doClick());
        Gui.edt(() -> f.jScaleXUp.doClick());
        Gui.edt(() -> f.jScaleYDown.doClick());
        assertArrayEquals(new double[] {1.1, 0.9}, new double[] {t.m_xcoef, t.m_ycoef}, 1e-6);
        Gui.edt(() -> f.jFitWindow.doClick());
        assertEquals(view(f).width, size(f).width, 1);
        Gui.edt(() -> f.jScaleYUp.doClick());
        Gui.edt(() -> f.jScaleXDown.doClick());
        Gui.edt(() -> f.jFitY.doClick());
        assertEquals(view(f).height, size(f).height, 1);
        Gui.edt(() -> f.jFitX.doClick());
        assertEquals(view(f).width, size(f).width, 1);
        // the popup's custom scale, block size and distance scale
        press(f.jMenuItem_Custom);
        input("2");
        Gui.await("scale 2", () -> t.m_xcoef == 2 && t.m_ycoef == 2);
        press(f.jMenuItem_BlockSize);
        input("20");
        // Going from block size 16 to 20 widens the picture by 6 × 4 = 24 pixels.
        Gui.await("block 20", () -> t.m_gap == 20 && t.m_ImageSize[0] == w + 6 * 4);
        Gui.edt(() -> f.jMenuItem_DrawDistance.doClick());
        assertTrue(t.m_bDrawDistance);
        // line width, tree height, log distance and colour of the selected row tree, at actual size
        Gui.edt(() -> f.jActualSize.doClick());
        clickRowTree(f, t.m_RowTree);
        assertTrue(t.m_bRowSelected && t.m_RowTree.m_bSelected);
        press(f.jMenuItem_LineWidth);
        input("3");
        // The width is set on the selected root yet checked on a grandchild, so it reaches down
        // the whole subtree.
        Gui.await("line width", () -> t.m_RowTree.m_left.m_left.m_penWidth == 3f);
        press(f.jMenuItem_treeHeight);
        input("150");
        // The new height of 150 adds another 50 pixels of width, so the row tree was 100 pixels
        // tall before.
        Gui.await("tree height", () -> t.m_rowTreeHeight == 150 && t.m_ImageSize[0] == w + 6 * 4 + 50);
        // Toggling the log distance shows a message box that must be answered. The flag then ends
        // up false, so the logarithmic distance was on before.
        press(f.jMenuItem_LogarithmicDistance);
        Gui.answer();
        Gui.await("linear distance", () -> !t.m_bRLogExp);
        press(f.jMenuItem_treeColor);
        // null is passed because the tree-colour menu item itself opens the colour chooser.
        // Picking a colour also clears the tree's selection.
        pick(null, Color.orange);
        Gui.await("tree colour", () -> t.m_RowTree.m_right.m_right.m_color == Color.orange
                && !t.m_RowTree.m_bSelected);
        // label alignment, font and colour scheme dialogs
        press(f.jMenuItem_LabelAlignment);
        LabelAlignDlg la = Gui.find(LabelAlignDlg.class, x -> true);
        Gui.edt(() -> {
            la.jRadioButton_Bottom.doClick();
            la.jRadioButton_Left.doClick();
            la.jButton_OK.doClick();
        });
        assertTrue(t.m_bColLeftAlignment && t.m_bRowLeftAlignment);
        // The font dialog is opened without waiting because it blocks while showing.
        Gui.later(() -> f.jFont.doClick());
        FontSelectDlg fd = Gui.find(FontSelectDlg.class, x -> true);
        Gui.edt(() -> {
            fd.jComboBoxFontStyle.setSelectedItem("Bold");
            fd.jComboBoxFontSize.setSelectedItem("14");
            fd.jButtonOK.doClick();
        });
        Gui.await("bold 14", () -> t.m_Font.getStyle() == Font.BOLD && t.m_Font.getSize() == 14);
        press(f.jMenuItem_ColorScheme);
        ColorSchemeDlg cs = Gui.find(ColorSchemeDlg.class, x -> true);
        // Valid numbers raise no message box, so OK can be pressed and waited for on the event
        // thread.
        Gui.edt(() -> {
            cs.jTextField_Max.setText("2.5");
            cs.jCheckBox_AltColorScheme.doClick();
            cs.jButton_OK.doClick();
        });
        assertEquals(2.5, t.m_max, 0);
        // The alternative scheme colours min, median-low, median-up and max as green, black, black
        // and red.
        assertArrayEquals(new Color[] {Color.green, Color.black, Color.black, Color.red},
                new Color[] {t.m_ColorMin, t.m_ColorMedianLow, t.m_ColorMedianUp, t.m_ColorMax});
    }

    static String[] colOrder(Cluster t) {
        return order(t.m_ColTree, t.m_ColLabel);
    }

    /** Centre of the heat map cell at display row r, column c, on the zoomed picture. */
    static Point cell(Cluster t, int r, int c) {
        // m_gap / 2 is integer division, and the product with the zoom is truncated to int. With
        // block size 16 at scale 2, column 0's centre x is (a.x + 8) × 2.
        Rectangle a = t.m_ColorImageArea;
        return new Point((int) ((a.x + c * t.m_gap + t.m_gap / 2) * t.m_xcoef),
                (int) ((a.y + r * t.m_gap + t.m_gap / 2) * t.m_ycoef));
    }

    /** Runs action and returns the new window of type cls that it opens. */
    static <T extends java.awt.Component> T opens(Class<T> cls, Runnable action) throws Exception {
        // Snapshot of the existing windows of this type, so that only a window opened by action is
        // returned.
        List<T> before = Gui.edt(() -> Gui.all(app, cls, c -> true));
        Gui.later(action);
        // A cluster window counts only once its tree is built. Other window types count as soon as
        // they show.
        return Gui.find(cls, c -> !before.contains(c) && (!(c instanceof ClusterFrame) || built((ClusterFrame) c)));
    }

    /** Presses the Cancel button of the input box that shows. */
    static void cancel() throws Exception {
        JOptionPane op = Gui.find(JOptionPane.class, x -> true);
        // The button is found by its text, so the pane must offer a button labelled "Cancel".
        Gui.edt(() -> Gui.all(op, JButton.class, b -> "Cancel".equals(b.getText())).get(0).doClick());
    }

    @Test
    public void job06InputBoxesTakeCancelAndBadTextAndSingleTreeHeight() throws Exception {
        // Exceptions thrown on the event thread reach the default handler, so they are collected
        // here to fail the test. The old handler is put back in finally, which keeps other tests
        // unaffected.
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> thrown.add(e));
        try {
            Cluster t = cluster(write("input.txt", GENES), x -> x.jList_Columns.setSelectedIndex(0));
            ClusterFrame f = t.m_ClusterFrame;
            clickRowTree(f, t.m_RowTree);
            // Each box is first cancelled and then given non-numeric text, which must bring up an
            // error message. Neither attempt may change any value.
            for (JMenuItem item : new JMenuItem[] {f.jMenuItem_BlockSize, f.jMenuItem_Custom, f.jMenuItem_LineWidth}) {
                press(item);
                cancel();
                press(item);
                input("wide");
                assertTrue(Gui.answer().contains("number was expected"));
            }
            // Block size, x scale and y scale keep their starting values of 16, 1 and 1.
            assertArrayEquals(new double[] {16, 1, 1}, new double[] {t.m_gap, t.m_xcoef, t.m_ycoef}, 0);
            assertEquals(1f, t.m_RowTree.m_left.m_penWidth, 0);
            // a single cluster has no column tree; its selected row tree takes a new height
            Cluster single = cluster(write("single.txt", GENES), x -> {
                x.jRadioButton_SingleCluster.doClick();
                x.jList_Columns.setSelectedIndex(0);
            });
            ClusterFrame s = single.m_ClusterFrame;
            ClusterTreeNode n = single.m_RowTree;
            // This click leaves out the heat-map width and the column-label extent that
            // clickRowTree adds to its position.
            mouse(s, MouseEvent.MOUSE_CLICKED, new Point(n.m_left.m_NodeCoordinate.x + 2 + single.m_ExtentOfRowLabel,
                    n.m_NodeCoordinate.y + single.m_rowTreeArea.y));
            assertTrue(n.m_bSelected);
            press(s.jMenuItem_treeHeight);
            input("150");
            Gui.await("tree height", () -> single.m_rowTreeHeight == 150);
            // An empty task on the event thread runs after every event queued before it, so any
            // exception from those events has been recorded before the check.
            Gui.edt(() -> {});
            assertTrue(thrown.toString(), thrown.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void job07SelectBranchClassifyAndRubberBand() throws Exception {
        Cluster t = cluster(write("branch.txt", GENES), x -> x.jList_Columns.setSelectedIndex(0));
        ClusterFrame f = t.m_ClusterFrame;
        String[] cols = {"S5", "S4", "S3", "S1", "S2"};
        assertArrayEquals(new String[] {"g3", "g4", "g1", "g2"}, rowOrder(t));
        assertArrayEquals(cols, colOrder(t));
        // select the g1/g2 subtree, then branch it as a dendrogram, and with its table
        clickRowTree(f, t.m_RowTree.m_right);
        assertArrayEquals(new String[] {"g1", "g2"}, f.getSelectedGenes());
        Cluster branch = opens(ClusterFrame.class, () -> f.jMenuItem_BranchDendrogram.doClick()).m_tree;
        assertArrayEquals(new String[] {"g1", "g2"}, branch.m_RowLabel);
        assertArrayEquals(cols, branch.m_ColLabel);
        // The branch keeps the parent's column order (S5, S4, S3, S1, S2), so row 1, column 2 is
        // g2's S3 value.
        assertEquals(2.079, branch.m_Data[1][2], 1e-6);
        TableFrame sub = opens(TableFrame.class, () -> f.jMenuItem_BranchSubTable.doClick());
        assertArrayEquals(new String[] {"g1", "g2"}, sub.m_dm.m_rLabel);
        // The sub-table stores the values as strings in the screen column order. g2's row reads
        // S5, S4, S3, S1, S2, and 2.950 comes out as "2.95".
        assertArrayEquals(new Object[] {"-1.635", "-2.021", "2.079", "1.869", "2.95"}, sub.m_dm.m_data[1]);
        // two row and two column classes
        press(f.jMenuItem_ClassAssignment);
        ClassifyDlg cd = Gui.find(ClassifyDlg.class, x -> true);
        TableFrame cls = opens(TableFrame.class, () -> {
            cd.jTextField_Row.setText("2");
            cd.jTextField_Col.setText("2");
            cd.jButton_OK.doClick();
        });
        assertArrayEquals(new String[] {"Class", "g3", "g4", "g1", "g2"}, cls.m_dm.m_rLabel);
        // Row 0 is the "Class" row: an empty corner, then the classes of columns S5, S4 (1) and of
        // S3, S1, S2 (2). Row 3 is g1, with its class 2 first and then its values in column order.
        assertArrayEquals(new Object[] {null, "1", "1", "2", "2", "2"}, cls.m_dm.m_data[0]);
        assertArrayEquals(new Object[] {"2", "-2.13", "-1.504", "1.534", "2.047", "2.625"}, cls.m_dm.m_data[3]);
        // a rubber band over three columns of the heat map zoomed to 2: a new dendrogram, its table in its order
        press(f.jMenuItem_Custom);
        input("2");
        Gui.await("scale 2", () -> t.m_ycoef == 2);
        // The panel is painted at once so that it reflects the new zoom before cell() reads the
        // area and scale to find positions.
        Gui.edt(() -> f.jPanel_Tree.paintImmediately(f.jPanel_Tree.getVisibleRect()));
        List<TableFrame> tables = Gui.edt(() -> Gui.all(app, TableFrame.class, c -> true));
        // The band runs from display cell (0, 0) to (3, 2): all four rows, and the columns S5, S4,
        // S3.
        mouse(f, MouseEvent.MOUSE_PRESSED, cell(t, 0, 0));
        mouse(f, MouseEvent.MOUSE_DRAGGED, cell(t, 3, 2));
        // The release is what opens the new windows, so it is dispatched inside opens, which
        // snapshots the windows first and posts the action.
        Cluster band = opens(ClusterFrame.class, () -> dispatch(f, MouseEvent.MOUSE_RELEASED, cell(t, 3, 2))).m_tree;
        TableFrame tab = Gui.find(TableFrame.class, c -> !tables.contains(c));
        String[] rows = {"g1", "g2", "g4", "g3"};
        assertArrayEquals(rows, rowOrder(band));
        assertArrayEquals(new String[] {"S3", "S5", "S4"}, colOrder(band));
        assertArrayEquals(rows, tab.m_dm.m_rLabel);
        assertArrayEquals(new String[] {"S3", "S5", "S4"}, tab.m_dm.m_cLabel);
        // The band's table lists g1's row in the new column order S3, S5, S4.
        assertArrayEquals(new Object[] {"1.534", "-2.13", "-1.504"}, tab.m_dm.m_data[0]);
    }

    /** Saves the picture of f from its popup's Save As to file, and reads it back. */
    static BufferedImage picture(ClusterFrame f, File file) throws Exception {
        press(f.jMenuSaveAs);
        Gui.choose(file);
        // The file appears only after the chooser has been approved and the image written, so the
        // test waits for it before reading.
        Gui.await("picture", () -> file.exists());
        return ImageIO.read(file);
    }

    static void assertSamePicture(BufferedImage a, BufferedImage b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int w = a.getWidth();
        // Compares every pixel's packed ARGB value, row by row across the whole image.
        assertArrayEquals(a.getRGB(0, 0, w, a.getHeight(), null, 0, w), b.getRGB(0, 0, w, a.getHeight(), null, 0, w));
    }

    @Test
    public void job08SaveClustersAndOpenThemAgain() throws Exception {
        File data = write("save.txt", GENES);
        // a dual cluster, from File > Save As
        Cluster dual = cluster(data, x -> x.jList_Columns.setSelectedIndex(0));
        ClusterFrame f = dual.m_ClusterFrame;
        select(f);
        // File > Save As saves the selected cluster window, which is why it was selected first.
        // The window's title becomes the saved file's path.
        press(app.jMenuItem_SaveAs);
        File cls = new File(dir.getRoot(), "dual.cls");
        Gui.choose(cls);
        Gui.await("saved", () -> cls.getPath().equals(f.getTitle()));
        List<ClusterFrame> before = Gui.edt(() -> Gui.all(app, ClusterFrame.class, c -> true));
        press(app.jMenuOpen);
        Gui.choose(cls);
        ClusterFrame g = Gui.find(ClusterFrame.class, c -> !before.contains(c) && built(c));
        assertEquals(cls.getPath(), g.getTitle());
        // The reopened cluster must draw exactly the same picture, pixel for pixel, as the window
        // it was saved from.
        assertSamePicture(picture(f, new File(dir.getRoot(), "a.png")), picture(g, new File(dir.getRoot(), "b.png")));
        // a heat map, from the window's toolbar, which adds the extension
        Cluster map = cluster(data, x -> {
            x.jRadioButton_ColorImage.doClick();
            x.jList_Columns.setSelectedIndex(0);
        });
        ClusterFrame m = map.m_ClusterFrame;
        press(m.jSave);
        // Chosen without an extension; the save adds ".cls".
        Gui.choose(new File(dir.getRoot(), "map"));
        File mapCls = new File(dir.getRoot(), "map.cls");
        Gui.await("saved", () -> mapCls.exists());
        List<ClusterFrame> before2 = Gui.edt(() -> Gui.all(app, ClusterFrame.class, c -> true));
        press(app.jMenuOpen);
        Gui.choose(mapCls);
        ClusterFrame n = Gui.find(ClusterFrame.class, c -> !before2.contains(c) && built(c));
        // The row-label extent is checked directly as well as through the picture, since it sets
        // where the drawing is placed.
        assertEquals(map.m_ExtentOfRowLabel, n.m_tree.m_ExtentOfRowLabel);
        assertSamePicture(picture(m, new File(dir.getRoot(), "c.png")), picture(n, new File(dir.getRoot(), "d.png")));
        // the popup's Save writes the opened file again without asking
        assertTrue(mapCls.delete());
        // Save writes straight to the file the window was opened from without showing a chooser,
        // so it can be run and waited for on the event thread.
        Gui.edt(() -> n.jMenuSave.doClick());
        assertTrue(mapCls.exists());
    }

    @Test
    public void job09SavePicturesAndA300DpiTiff() throws Exception {
        ClusterFrame f = cluster(write("pic.txt", GENES), x -> x.jList_Columns.setSelectedIndex(0)).m_ClusterFrame;
        BufferedImage png = picture(f, new File(dir.getRoot(), "p.png"));
        BufferedImage jpg = picture(f, new File(dir.getRoot(), "p.jpg"));
        // PNG and JPEG output differ in encoding but not in size.
        assertEquals(png.getWidth(), jpg.getWidth());
        assertEquals(png.getHeight(), jpg.getHeight());
        // The high-resolution item is found in the popup menu by its text, and its chooser is
        // given "hi" without an extension.
        press(Gui.all(f.jPopupMenu, JMenuItem.class, i -> HighResImage.SAVEHIGNRESIMAGE.equals(i.getText())).get(0));
        File tif = new File(dir.getRoot(), "hi.tif");
        Gui.choose(new File(dir.getRoot(), "hi"));
        Gui.await("tiff", () -> tif.exists());
        try (ImageInputStream in = ImageIO.createImageInputStream(tif)) {
            ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
            r.setInput(in);
            // The width is scaled from 72 to 300 dpi with integer division. A 360-pixel-wide PNG,
            // for example, gives 360 × 300 / 72 = 1500.
            assertEquals(png.getWidth() * 300 / 72, r.getWidth(0));
            TIFFDirectory ifd = TIFFDirectory.createFromMetadata(r.getImageMetadata(0));
            // TIFF tags 282 and 283 are the X and Y resolution, stored as 300/1. Tag 296 is the
            // resolution unit, where 2 means inches.
            assertArrayEquals(new long[] {300, 1}, ifd.getTIFFField(282).getAsRational(0));
            assertArrayEquals(new long[] {300, 1}, ifd.getTIFFField(283).getAsRational(0));
            assertEquals(2, ifd.getTIFFField(296).getAsInt(0));
        }
    }

    @Test
    public void job12LoadDataFileAndPreferences() throws Exception {
        // the larger program's call clusters a file's columns with no further input
        File genes = write("load.txt", GENES);
        // No dialog is shown. Column indices 2 to 6 pick S1 to S5, and the NA is again replaced by
        // its column's mean.
        Cluster plain = opens(ClusterFrame.class, () -> app.LoadDataFile(genes.getPath(), 1, new int[] {2, 3, 4, 5, 6})).m_tree;
        assertArrayEquals(new String[] {"S1", "S2", "S3", "S4", "S5"}, plain.m_ColLabel);
        assertArrayEquals(new String[] {"g1", "g2", "g3", "g4"}, plain.m_RowLabel);
        assertEquals((2.625 + 2.95 - 1.9) / 3, plain.m_Data[3][1], 1e-5);
        // with flags, rows whose flags are all 0 go, and the flag columns are clustered
        File flags = write("flags.txt", "Gene\tS1\tS1Flag\tS2\tS2Flag\tS3\tS3Flag\n"
                + "g1\t2.0\t0\t2.6\t0\t1.5\t0\ng2\t1.9\t1\t2.9\t1\t2.1\t1\ng3\t-2.1\t0\t-1.9\t1\t-2.2\t1\n"
                + "g4\t-1.8\t1\t1.2\t0\t-2.0\t1\ng5\t0.5\t1\t0.4\t1\t0.3\t0\n");
        // With flag use on and filter flag 1, g1, whose flags are all 0, is dropped. The clustered
        // values come from the flag columns, so g4's row reads 1, 0, 1.
        AppFrame.m_bUseFlagData = true;
        AppFrame.m_FilterFlag = 1;
        Cluster flagged = opens(ClusterFrame.class, () -> app.LoadDataFile(flags.getPath(), 1, new int[] {2, 4, 6})).m_tree;
        // The filter flag is reset by hand so later tests see no filter. The call itself turns
        // flag use off again, as the next assertion checks.
        AppFrame.m_FilterFlag = 0;
        assertFalse(AppFrame.m_bUseFlagData);
        assertArrayEquals(new String[] {"S1", "S2", "S3"}, flagged.m_ColLabel);
        assertArrayEquals(new String[] {"g2", "g3", "g4", "g5"}, flagged.m_RowLabel);
        assertArrayEquals(new float[] {1, 0, 1}, flagged.m_Data[2], 0);
        // Preferences: the next cluster dialog starts from what was chosen
        Gui.edt(() -> AppFrame.setPreference());
        PreferenceDlg p = Gui.find(PreferenceDlg.class, x -> true);
        assertTrue(Gui.edt(() -> p.jColorImage.isShowing()));
        Gui.edt(() -> {
            p.jAverage.doClick();
            p.jOneMinusR.doClick();
            p.jColorImage.doClick();
            // Auto-scaling in the preferences becomes the dialog's normalise box, and clicking
            // Sorted leaves sort-by-value unchecked in the next cluster dialog.
            p.jHCAAutoScale.doClick();
            p.jSorted.doClick();
            p.ok.doClick();
        });
        // Pressing OK disposes of the preference dialog.
        assertFalse(Gui.edt(() -> p.isDisplayable()));
        ClusterDlg d = dialog(genes);
        assertTrue(Gui.edt(() -> "1 - r".equals(d.jComboBox_Metric.getSelectedItem())
                && "Average".equals(d.jComboBox_Linkage.getSelectedItem()) && d.jRadioButton_ColorImage.isSelected()
                && d.jCheckBox_NormalizeData.isSelected() && !d.jCheckBox_SortByValue.isSelected()));
        Gui.edt(() -> d.jButton_Cancel.doClick());
    }

    @Test
    public void job13FlagColumnsAfterAllDataColumns() throws Exception {
        // HCA_BY_TTEST: S4 has no flag column, so the flags of S1 to S3 alone are clustered
        File flags = write("ttest.txt", "Gene\tS1\tS2\tS3\tS4\tS1Flag\tS2Flag\tS3Flag\n"
                + "g1\t2.0\t2.6\t1.5\t1\t0\t1\t1\ng2\t1.9\t2.9\t2.1\t1\t1\t1\t0\n"
                + "g3\t-2.1\t-1.9\t-2.2\t1\t1\t0\t1\ng4\t-1.8\t1.2\t-2.0\t1\t0\t0\t0\n");
        // The t-test algorithm is set only for this call and then switched back, so later tests
        // run with the dataset algorithm.
        app.m_Algorithm = AppFrame.NameOfMethod.HCA_BY_TTEST;
        AppFrame.m_bUseFlagData = true;
        // The flag columns come after all the data columns. S4 has none, so only S1 to S3 are
        // clustered.
        Cluster t = opens(ClusterFrame.class, () -> app.LoadDataFile(flags.getPath(), 1, new int[] {2, 3, 4, 5})).m_tree;
        app.m_Algorithm = AppFrame.NameOfMethod.HCA_BY_DATASETS;
        assertArrayEquals(new String[] {"S1", "S2", "S3"}, t.m_ColLabel);
    }

    @Test
    public void job14PreferencesShowAndKeepTheKMeansMethodAndSingleCluster() throws Exception {
        Gui.edt(() -> AppFrame.setPreference());
        PreferenceDlg p = Gui.find(PreferenceDlg.class, x -> true);
        Gui.edt(() -> {
            // Choosing Lloyd stores 0 in the static method setting and "Lloyd" as the k-means
            // name. A second preference dialog has to show both choices again.
            p.jRadioButton_Lloyd.doClick();
            p.jSingleCluster.doClick();
            p.ok.doClick();
        });
        assertEquals(0, AppFrame.m_method);
        Gui.edt(() -> AppFrame.setPreference());
        PreferenceDlg q = Gui.find(PreferenceDlg.class, x -> x != p);
        assertTrue(Gui.edt(() -> q.jRadioButton_Lloyd.isSelected() && q.jSingleCluster.isShowing() && q.jSingleCluster.isSelected()));
        Gui.edt(() -> q.ok.doClick());
        assertEquals("Lloyd", AppFrame.m_Kmeans_Method);
    }
}
