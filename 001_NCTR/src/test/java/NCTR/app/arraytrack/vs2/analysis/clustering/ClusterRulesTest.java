/*
 * Drives Cluster and ClusterTreeNode on small hand-worked tables. merges clusters the rows once
 * and flattens the row tree into "leaves@height" strings sorted by height, so each test states the
 * merge order with its distances. Other tests save a dual clustering to a .cls file, load it back
 * and compare field by field and node by node, read the older header, refuse cut-short files,
 * check the value sort of a tree and that unmeasurable distances throw. Tests that load files need
 * a running AppFrame, and Gui.answer() gives the message text they check.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that clustering rests on: metrics, linkages and the .cls file. */
public class ClusterRulesTest {

    /**
     * Gives each test a fresh directory for its .cls files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds labels r0, r1, ... for n rows or columns.
     */
    static String[] labels(int n) {
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = "r" + i;
        }
        return s;
    }

    /** Clusters the rows of data and lists each merge as "its leaves@height", lowest first. */
    static List<String> merges(float[][] data, int metric, int linkage) {
        // The column labels come from data[0].length, so data must have at least one row.
        Cluster c = new Cluster();
        assertTrue(c.ClusteringAnalysis(data, labels(data.length), labels(data[0].length), Cluster.SINGLECLUSTER,
                metric, linkage, false, false, new double[4], new Color[4], null, Cluster.m_appFrame, null));
        // The row tree read below is taken after getSampleOrder has run on the same data.
        c.getSampleOrder(data);
        List<String> out = new ArrayList<String>();
        collect(c.m_RowTree, out);
        // Sorting on the number after '@' turns the post-order list into merge order; equal
        // heights keep their collected order because List.sort is stable.
        out.sort((a, b) -> Double.compare(Double.parseDouble(a.split("@")[1]), Double.parseDouble(b.split("@")[1])));
        return out;
    }

    /**
     * Post-order walk: returns the leaf numbers under n and, for each inner node, appends its
     * sorted leaves with its height, read from the left child's m_DisOfCombine. A node with no
     * left child counts as a leaf, identified by m_nNoOfNode.
     */
    static TreeSet<Integer> collect(ClusterTreeNode n, List<String> out) {
        TreeSet<Integer> leaves = new TreeSet<Integer>();
        if (n.m_left == null) {
            leaves.add(n.m_nNoOfNode);
        } else {
            leaves.addAll(collect(n.m_left, out));
            leaves.addAll(collect(n.m_right, out));
            // Locale.US keeps the decimal point a dot, so Double.parseDouble in merges can read
            // the height back; the expected strings use four decimals.
            out.add(leaves.toString().replace(" ", "") + "@" + String.format(Locale.US, "%.4f", n.m_left.m_DisOfCombine));
        }
        return leaves;
    }

    /**
     * Single linkage joins the last row at its nearest member's distance: with Manhattan, q is 2.0
     * from p and 8/3 from r, so the root height is 2.0.
     */
    @Test
    public void metricsGiveMeanAbsoluteRootMeanSquareAndOneMinusR() {
        // p = (1,2,3), q = (2,4,6), r = (3,2,1); single linkage
        float[][] d = {{1, 2, 3}, {2, 4, 6}, {3, 2, 1}};
        // Manhattan: pr = 4/3, pq = 6/3, qr = 8/3
        assertEquals(Arrays.asList("[0,2]@1.3333", "[0,1,2]@2.0000"), merges(d, Cluster.MAHATTON, Cluster.SINGLE));
        // Euclidean: pr = sqrt(8/3), pq = sqrt(14/3)
        assertEquals(Arrays.asList("[0,2]@1.6330", "[0,1,2]@2.1602"), merges(d, Cluster.EUCILIDEAN, Cluster.SINGLE));
        // 1 - r: p and q correlate fully (0), r runs against both (2)
        assertEquals(Arrays.asList("[0,1]@0.0000", "[0,1,2]@2.0000"), merges(d, Cluster.CORELATION, Cluster.SINGLE));
    }

    @Test
    public void sixLinkagesGiveTheirMergeHeights() {
        // points 0, 7, 12, 18, 26 on one axis: rows 1 and 2 (distance 5) join first in every linkage
        float[][] d = {{0}, {7}, {12}, {18}, {26}};
        // Neighbour gaps are 7, 5, 6 and 8, so single linkage chains row 3, then row 0, then row 4
        // onto [1,2].
        assertEquals(Arrays.asList("[1,2]@5.0000", "[1,2,3]@6.0000", "[0,1,2,3]@7.0000", "[0,1,2,3,4]@8.0000"),
                merges(d, Cluster.MAHATTON, Cluster.SINGLE));
        // Complete linkage takes the farthest pair: row 0 is 12 from [1,2] while [1,2] and [3,4]
        // are 19 apart, and the root height is 26 - 0.
        assertEquals(Arrays.asList("[1,2]@5.0000", "[3,4]@8.0000", "[0,1,2]@12.0000", "[0,1,2,3,4]@26.0000"),
                merges(d, Cluster.MAHATTON, Cluster.COMPLETE));
        // [1,2] is 8.5 from row 3, farther than row 4 (8); then (2*12.5 + 22)/3 between [0,1,2] and [3,4]
        assertEquals(Arrays.asList("[1,2]@5.0000", "[3,4]@8.0000", "[0,1,2]@9.5000", "[0,1,2,3,4]@15.6667"),
                merges(d, Cluster.MAHATTON, Cluster.AVERAGE));
        // both draw merge steps; [1,2] is 8.5 - 5/4 from row 3, nearer than row 4; then centroid puts
        // [1,2,3] 9.89 from row 0 and 11.22 from row 4, median 11.31 and 9.81
        assertEquals(Arrays.asList("[1,2]@1.0000", "[1,2,3]@2.0000", "[0,1,2,3]@3.0000", "[0,1,2,3,4]@4.0000"),
                merges(d, Cluster.MAHATTON, Cluster.CENTROID));
        // Here row 4 joins third and row 0 last, the reverse of centroid, because the median
        // distances put row 4 nearer; the heights again count the steps 1 to 4.
        assertEquals(Arrays.asList("[1,2]@1.0000", "[1,2,3]@2.0000", "[1,2,3,4]@3.0000", "[0,1,2,3,4]@4.0000"),
                merges(d, Cluster.MAHATTON, Cluster.MEDIAN));
        // Ward's on half squared distances: 25/2, 64/2, (2*24.5 + 2*72 - 12.5)/3, (4*156.25 + 3*322.67 - 2*60.17)/5
        assertEquals(Arrays.asList("[1,2]@12.5000", "[3,4]@32.0000", "[0,1,2]@60.1667", "[0,1,2,3,4]@294.5333"),
                merges(d, Cluster.EUCILIDEAN, Cluster.MINIMUMVARIANCE));
    }

    /**
     * Compares two trees node by node: number, merge height to 1e-6, both leaf counts in one
     * string so a mismatch shows both, colour and shape. A node counts as a leaf when its left
     * child is null, so the right child is then not checked.
     */
    static void assertSameTree(ClusterTreeNode a, ClusterTreeNode b) {
        assertEquals(a.m_nNoOfNode, b.m_nNoOfNode);
        assertEquals(a.m_DisOfCombine, b.m_DisOfCombine, 1e-6);
        assertEquals(a.m_nNumOfLeftLeaf + "/" + a.m_nNumOfRightLeaf, b.m_nNumOfLeftLeaf + "/" + b.m_nNumOfRightLeaf);
        assertEquals(a.m_color, b.m_color);
        assertEquals(a.m_left == null, b.m_left == null);
        if (a.m_left != null) {
            assertSameTree(a.m_left, b.m_left);
            assertSameTree(a.m_right, b.m_right);
        }
    }

    /**
     * Loads a .cls file into a new Cluster and fails the test if LoadCluster returns false.
     */
    static Cluster load(File f, AppFrame app) {
        Cluster c = new Cluster();
        assertTrue(c.LoadCluster(f.getPath(), app));
        return c;
    }

    /**
     * The loaded copy must come back as DUALCLUSTER with equal labels, exactly equal data rows,
     * the same four bounds and four colours, and the same row and column trees.
     */
    static void assertSameCluster(Cluster a, Cluster b) {
        assertEquals(Cluster.DUALCLUSTER, b.m_Method);
        assertArrayEquals(a.m_RowLabel, b.m_RowLabel);
        assertArrayEquals(a.m_ColLabel, b.m_ColLabel);
        // Only the first m_rows rows of the saved cluster are compared.
        for (int i = 0; i < a.m_rows; i++) {
            assertArrayEquals(a.m_Data[i], b.m_Data[i], 0);
        }
        assertArrayEquals(new double[] {a.m_min, a.m_max, a.m_medianLow, a.m_medianUp},
                new double[] {b.m_min, b.m_max, b.m_medianLow, b.m_medianUp}, 0);
        assertArrayEquals(new Color[] {a.m_ColorMin, a.m_ColorMedianLow, a.m_ColorMedianUp, a.m_ColorMax},
                new Color[] {b.m_ColorMin, b.m_ColorMedianLow, b.m_ColorMedianUp, b.m_ColorMax});
        assertSameTree(a.m_RowTree, b.m_RowTree);
        assertSameTree(a.m_ColTree, b.m_ColTree);
    }

    @Test
    public void clsFileKeepsTheClusterAndReadsTheOlderHeader() throws Exception {
        AppFrame app = AppFrameStartTest.started("HCA");
        float[][] d = {{1, 2, 3, 0}, {2, 4, 6, 1}, {3, 2, 1, 5}, {0, 1, 1, 4}};
        Cluster c = new Cluster();
        assertTrue(c.ClusteringAnalysis(d, labels(4), new String[] {"A", "B", "C", "D"}, Cluster.DUALCLUSTER,
                Cluster.EUCILIDEAN, Cluster.AVERAGE, true, false, new double[] {0, 6, 1, 3},
                new Color[] {Color.blue, Color.green, Color.yellow, Color.red}, null, app, null));
        c.setFlaged(true);
        // builds the trees and the window, as the worker thread does
        Gui.edt(() -> c.run());
        // Recolours the right subtree of the row tree after clustering, so the colour compared by
        // assertSameTree must survive the save and the load.
        ClusterTreeNode.PostOrderTree(c.m_RowTree.m_right, ClusterTreeNode.SETTREECOLOR, Color.magenta);
        File f = new File(dir.getRoot(), "c.cls");
        c.SaveCluster(f.getPath());
        Cluster back = load(f, app);
        assertSameCluster(c, back);
        File again = new File(dir.getRoot(), "again.cls");
        back.SaveCluster(again.getPath());
        // Saving the loaded copy again gives a second line starting with the flag and the 4 by 4
        // sizes, so the flag survives the round trip.
        assertTrue(Files.readAllLines(again.toPath()).get(1).startsWith("1 4 4 1 1 2"));
        // a CLS-cls-2 file has no flag in front of the sizes
        List<String> lines = Files.readAllLines(f.toPath());
        // Rewrites the file in the older form: header CLS-cls-2 and the second line without its
        // first two characters, the flag and its space.
        lines.set(0, "CLS-cls-2");
        lines.set(1, lines.get(1).substring(2));
        Files.write(f.toPath(), lines);
        assertSameCluster(c, load(f, app));
        // any other first line is refused
        Files.write(f.toPath(), "CLS\n".getBytes());
        // A refused file makes LoadCluster return false rather than throw.
        assertFalse(new Cluster().LoadCluster(f.getPath(), app));
        assertEquals("Can't open file", Gui.answer());
    }

    @Test
    public void valueSortKeepsLeafCountsWithTheirChildren() {
        // ((0, 1), 2) with values 5, 5, 1: the root's children swap, its mean stays (2*5 + 1)/3
        ClusterTreeNode root = new ClusterTreeNode(4, 0, new ClusterTreeNode(3, 0, new ClusterTreeNode(0, 0),
                new ClusterTreeNode(1, 0)), new ClusterTreeNode(2, 0));
        float[] v = {5, 5, 1};
        ClusterTreeNode.PostOrderTree(root, ClusterTreeNode.SETVALUE, v);
        // ADJUSTTREE reorders children by the values SETVALUE gave them: leaf 2, valued 1, moves
        // to the root's left, and the leaf counts move with it, 1 on the left and 2 on the right.
        ClusterTreeNode.PostOrderTree(root, ClusterTreeNode.ADJUSTTREE, null);
        assertEquals(2, root.m_left.m_nNoOfNode);
        assertEquals("1/2", root.m_nNumOfLeftLeaf + "/" + root.m_nNumOfRightLeaf);
        // Values are recomputed after the swap; the root's value is the leaf-weighted mean 11/3
        // only if the leaf counts followed their children.
        ClusterTreeNode.PostOrderTree(root, ClusterTreeNode.SETVALUE, v);
        assertEquals(11 / 3f, root.m_value, 1e-6);
    }

    @Test
    public void clsFileCutShortOrUnwritableFails() throws Exception {
        AppFrame app = AppFrameStartTest.started("HCA");
        Cluster c = new Cluster();
        assertTrue(c.ClusteringAnalysis(new float[][] {{1, 2, 3}, {2, 4, 6}, {3, 2, 1}}, labels(3), labels(3),
                Cluster.DUALCLUSTER, Cluster.EUCILIDEAN, Cluster.AVERAGE, false, false, new double[4],
                new Color[] {Color.blue, Color.green, Color.yellow, Color.red}, null, app, null));
        Gui.edt(() -> c.run());
        File f = new File(dir.getRoot(), "c.cls");
        c.SaveCluster(f.getPath());
        // The saved lines are cut two ways, each of which must make LoadCluster return false.
        List<String> lines = Files.readAllLines(f.toPath());
        // cut inside the column tree, and after the labels
        for (int n : new int[] {lines.size() - 2, lines.indexOf("ColLabel End") + 1}) {
            Files.write(f.toPath(), lines.subList(0, n));
            assertFalse(new Cluster().LoadCluster(f.getPath(), app));
        }
        // a tree line that cannot be written ends the save
        BufferedWriter out = new BufferedWriter(new StringWriter());
        // Closing the BufferedWriter first makes every write throw IOException; PostOrderTree with
        // OUTPUTTREE must pass it on as a RuntimeException, which ends the save.
        out.close();
        try {
            ClusterTreeNode.PostOrderTree(c.m_RowTree, ClusterTreeNode.OUTPUTTREE, out);
            fail();
        } catch (RuntimeException e) {
        }
    }

    @Test
    public void distanceThatCannotBeMeasuredEndsOnlyThisCall() throws Exception {
        // rows 0 and 1 share no present value
        float[][] d = {{1, Float.NaN}, {Float.NaN, 2}, {1, 2}};
        try {
            // Rows 0 and 1 cannot be compared, so getSampleOrder must throw
            // IllegalArgumentException, and the message text checked below is what the call
            // reported.
            new Cluster().getSampleOrder(d);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Too many null values in data!", Gui.answer());
        }
    }
}
