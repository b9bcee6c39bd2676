/*
 * Drives the application, in its default start, through the PCA jobs a user can run. These cover
 * opening and transposing a tab table, running PCA from the dialog, the 2D score plot and its
 * popups, saving and copying tables, the 3D view, group files and URL opens. Most jobs open TABLE
 * through open() and run it through dialog() and pca(boolean), then read the new PcaFrame's
 * tables, plot fields or rendered images. All jobs share one AppFrame, so m_pcaFrameList keeps
 * growing and pca() finds its frame by the list's size before the run. NAME_ASCENDING order puts
 * jobExitThenOpenUrlFileToPcaAgain last, since it closes the frame.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import NCTR.graph.SciGraph.SgGraphItem;
import NCTR.graph.SciGraph.SgSphere;
import NCTR.graph.SciGraph.Vector;
import NCTR.util.math.la.Matrix;

/** The jobs of PCA mode, each from AppFrame.main() as a user runs them, on TABLE, six samples over A, B, C. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PcaJobsTest {

    /**
     * Six samples over A, B and C, with "NA" for s6's C and ID heading the label column.
     */
    static final String TABLE = "ID\tA\tB\tC\ns1\t2.5\t2.4\t1.0\ns2\t0.5\t0.7\t2.0\ns3\t2.2\t2.9\t1.5\n"
        + "s4\t1.9\t2.2\t0.3\ns5\t3.1\t3.0\t1.1\ns6\t2.3\t2.7\tNA\n";
    /**
     * Eigenvalues of the covariance run and of the correlation run. PcaEngineRulesTest expects the
     * same numbers from the engine alone.
     */
    static final double[] CENTRED = {1.4888, 0.5560, 0.0425};
    static final double[] AUTOSCALED = {2.0413, 0.9012, 0.0575};

    static AppFrame app;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        app = AppFrameStartTest.started();
    }

    File write(String text) throws Exception {
        // newFile with no name gives a unique file, so one test can write several tables.
        File f = dir.newFile();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /** File > Open f: the new table window. */
    static TableFrame open(File f) throws Exception {
        List<TableFrame> before = Gui.edt(() -> Gui.all(app, TableFrame.class, t -> true));
        Gui.later(() -> app.jOpenFile.doClick());
        Gui.choose(f);
        // Only newness is checked, since the generated names are not known in advance.
        return Gui.find(TableFrame.class, t -> !before.contains(t));
    }

    /** The PCA dialog, opened from the toolbar over the table just opened. */
    static PCADlg dialog() throws Exception {
        Gui.later(() -> app.jButton_PCA.doClick());
        return Gui.find(PCADlg.class, d -> true);
    }

    /** Runs PCA over <All> columns of the selected table: the frame that opens. */
    static PcaFrame pca(boolean autoscale) throws Exception {
        // The list index that the frame added by this run will have.
        int n = Gui.edt(() -> app.m_pcaFrameList.size());
        PCADlg d = dialog();
        Gui.edt(() -> {
            // Index 0 selects <All>, which job2Stop shows selects list indices 2, 3 and 4.
            d.jList_Column.setSelectedIndex(0);
            (autoscale ? d.jCorrelation : d.jCovariance).doClick();
            d.jButton_OK.doClick();
        });
        // Waits for the new frame to be added and shown, since the run may end after OK returns.
        Gui.await("PCA frame", () -> app.m_pcaFrameList.size() > n && app.m_pcaFrameList.get(n).isShowing());
        return Gui.edt(() -> app.m_pcaFrameList.get(n));
    }

    PcaFrame pca() throws Exception {
        open(write(TABLE));
        return pca(false);
    }

    static Object[] column(JTable t, int c) throws Exception {
        return Gui.edt(() -> {
            Object[] out = new Object[t.getRowCount()];
            for (int r = 0; r < out.length; r++) {
                out[r] = t.getValueAt(r, c);
            }
            return out;
        });
    }

    static double[] row(JTable t, int r) throws Exception {
        return Gui.edt(() -> {
            // Column 0 holds the row's name, so the doubles start at column 1 and there is one
            // fewer of them.
            double[] out = new double[t.getColumnCount() - 1];
            for (int c = 0; c < out.length; c++) {
                out[c] = (Double) t.getValueAt(r, c + 1);
            }
            return out;
        });
    }

    static void mouse(Component c, int id, int x, int y, int button) throws Exception {
        // Buttons other than 1 and 3 get no mask, so button 0 gives a release with no button down,
        // as the lasso's end uses. Button 3 also sets popupTrigger.
        int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : button == 3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
        Gui.edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, 1, button == 3, button)));
    }

    /** Where point i of the 2D plot is drawn. */
    static Point at(PcaFrame.PcaPanel2D g, int i) throws Exception {
        // Mirrors the plot's mapping. A point's x and y fill the middle 80% with a 10% margin on
        // each side, and y is flipped because screen y grows downward. For example, in a panel 500
        // wide, x = 0.5 maps to 0.5·400 + 50 = 250.
        return Gui.edt(() -> new Point((int) (g.m_point[i].getX() * g.getWidth() * 0.8f + g.getWidth() * 0.1f),
            (int) (g.getHeight() - (g.m_point[i].getY() * g.getHeight() * 0.8f + g.getHeight() * 0.1f))));
    }

    /** Selects rows in the score table by clicking it. */
    static void selectRows(PcaFrame p, int from, int to) throws Exception {
        // Sets the selection, then sends a release at (2, 2). The checks on the plot's
        // getSelectedIndex expect this release to pass the selection on.
        Gui.edt(() -> p.jTable_U.setRowSelectionInterval(from, to));
        mouse(p.jTable_U, MouseEvent.MOUSE_RELEASED, 2, 2, MouseEvent.BUTTON1);
    }

    /** Answers the colour chooser that the program opened with c. */
    static void chooseColor(Color c) throws Exception {
        JColorChooser cc = Gui.find(JColorChooser.class, x -> true);
        Gui.edt(() -> {
            cc.setColor(c);
            // Presses the chooser dialog's OK button, found by its text, so the colour just set is
            // applied.
            Gui.all(SwingUtilities.getWindowAncestor(cc), JButton.class, b -> "OK".equals(b.getText())).get(0).doClick();
        });
    }

    /** A PCA of TABLE, switched to its 3D view. */
    PcaFrame pca3D() throws Exception {
        PcaFrame p = pca();
        Gui.edt(() -> p.jButton_2D3DView.doClick());
        // Waits until the 3D panel shows with a real width; the sleep then gives its first paint
        // time to finish.
        Gui.await("3D view", () -> p.jPanel_3D.isShowing() && p.graph3D.getWidth() > 0);
        Thread.sleep(300);
        return p;
    }

    static BufferedImage image3D(PcaFrame p) throws Exception {
        return Gui.edt(() -> {
            // Renders the 3D graph offscreen at its current size, so the checks read pixels
            // without the screen.
            BufferedImage img = new BufferedImage(p.graph3D.getWidth(), p.graph3D.getHeight(), BufferedImage.TYPE_INT_RGB);
            p.graph3D.paintToGrphics(img.getGraphics(), img.getWidth(), img.getHeight());
            return img;
        });
    }

    /** Pixels of the spheres' colour, green over red and blue. */
    static int greenPixels(BufferedImage img) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                Color c = new Color(img.getRGB(x, y));
                // A pixel counts when green exceeds both red and blue by more than 40. For
                // example, (0, 153, 0) counts and grey (128, 128, 128) does not.
                n += c.getGreen() > c.getRed() + 40 && c.getGreen() > c.getBlue() + 40 ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Both images must be the same size. Each one comes from image3D of the same panel.
     */
    static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void job1OpenAndTransposeATable() throws Exception {
        File f = write(TABLE);
        TableFrame t = open(f);
        // The model's column 1 maps to the first stored column, and row 6 holds s6 below the
        // header row.
        assertEquals("s6", Gui.edt(() -> t.m_dm.getValueAt(6, 1)));
        Gui.later(() -> app.jButton_TransposeTable.doClick());
        TableFrame tr = Gui.find(TableFrame.class, x -> x.getTitle().equals("Transpose of " + f.getPath()));
        // Transposed row 3 is source column C, kept as strings, with "NA" left as it was.
        assertArrayEquals(new Object[] {"C", "1.0", "2.0", "1.5", "0.3", "1.1", "NA"}, Gui.edt(() -> tr.m_dm.m_data[3]));
    }

    @Test
    public void job2PcaFromTheDialogCentredAndAutoScaled() throws Exception {
        for (boolean auto : new boolean[] {false, true}) {
            open(write(TABLE));
            PcaFrame p = pca(auto);
            // Row 0 of the variance table holds the eigenvalues and row 1 their percentages, which
            // must sum to 100.
            assertArrayEquals(auto ? AUTOSCALED : CENTRED, row(p.jTable_S, 0), 1e-4);
            assertEquals(100, Arrays.stream(row(p.jTable_S, 1)).sum(), 1e-4);
            assertArrayEquals(new Object[] {"s1", "s2", "s3", "s4", "s5", "s6"}, column(p.jTable_U, 0));
            // One loading row per component, labelled 1 to 3.
            assertArrayEquals(new Object[] {"1", "2", "3"}, column(p.jTable_V, 0));
            assertEquals(4, (int) Gui.edt(() -> p.jTabPanel.getTabCount()));
            // the relative-variance axis label stands whole, centred along the axis
            BufferedImage img = Gui.edt(() -> {
                BufferedImage i = new BufferedImage(p.jRelativeVariance.getWidth(), p.jRelativeVariance.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
                p.jRelativeVariance.paint(i.getGraphics());
                return i;
            });
            int top = img.getHeight();
            int bottom = 0;
            // Scans the leftmost 12 pixel columns, where the vertical label is drawn, for dark
            // pixels with blue below 100.
            for (int x = 0; x < 12; x++) {
                for (int y = 0; y < img.getHeight(); y++) {
                    if ((img.getRGB(x, y) & 0xff) < 100) {
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            // The label must not touch the top edge and must be more than 40 pixels tall.
            // Requiring top + bottom to lie within 12 of the height puts its middle within 6
            // pixels of the panel's middle.
            assertTrue(top > 0 && bottom - top > 40);
            assertEquals(img.getHeight(), top + bottom, 12);
        }
    }

    @Test
    public void job2StopEndsARunAndBadInputIsToldOff() throws Exception {
        // <All> leaves out the row-label column, as does a row label chosen among the columns
        open(write(TABLE));
        PCADlg d = dialog();
        Gui.edt(() -> d.jList_Column.setSelectedIndex(0));
        // List index 0 is <All>, 1 is ID, and 2 to 4 are A, B and C. Choosing index 3, B, as the
        // row label below drops it from the columns, which leaves A and C.
        assertArrayEquals(new int[] {2, 3, 4}, Gui.edt(() -> d.jList_Column.getSelectedIndices()));
        Gui.edt(() -> d.jComboBox_RowLabel.setSelectedIndex(3));
        assertArrayEquals(new int[] {2, 4}, Gui.edt(() -> d.jList_Column.getSelectedIndices()));
        // no column chosen
        Gui.edt(() -> d.jList_Column.clearSelection());
        Gui.later(() -> d.jButton_OK.doClick());
        assertEquals("You must select at least 2 datasets and 1 data columns.", Gui.answer());
        // no variance
        open(write("ID\tA\tB\ns1\t1\t1\ns2\t1\t1\ns3\t1\t1\n"));
        PCADlg d1 = dialog();
        Gui.edt(() -> {
            d1.jList_Column.setSelectedIndex(0);
            d1.jButton_OK.doClick();
        });
        assertEquals("No components exception", Gui.answer());
        // a row without data
        open(write(TABLE + "s7\tNA\tx\t\n"));
        int n = app.m_pcaFrameList.size();
        PCADlg d2 = dialog();
        Gui.edt(() -> {
            d2.jList_Column.setSelectedIndex(0);
            d2.jButton_OK.doClick();
        });
        assertTrue(Gui.answer().startsWith("No data available for identifier \"s7\""));
        // Stop, while the run reads a table that holds it
        TableFrame t = open(write(TABLE));
        Object[][] cells = t.m_dm.m_data;
        CountDownLatch held = new CountDownLatch(1);
        // Swaps in a model that holds any reader off the event thread. Once such a reader asks for
        // a data row, it counts the latch down and loops, sleeping, until its thread is stopped.
        // Reads on the event thread and reads of row 0 pass straight through.
        t.m_dm = new MyTableModel(cells, t.m_dm.m_rLabel, t.m_dm.m_cLabel) {
            public Object getValueAt(int r, int c) {
                while (r > 0 && !SwingUtilities.isEventDispatchThread()) {
                    held.countDown();
                    try {
                        Thread.sleep(5); // Thread.stop lands on the way out of sleep
                    } catch (InterruptedException e) {
                    }
                }
                return super.getValueAt(r, c);
            }
        };
        // the refused run above clears the shared m_thread in its finally, which may come late
        Gui.await("the last run ended", () -> PCADlg.m_thread == null);
        PCADlg d3 = dialog();
        Gui.edt(() -> {
            d3.jList_Column.setSelectedIndex(0);
            d3.jButton_OK.doClick();
        });
        // Stop is pressed once the run is inside its try; a thread stopped before that never
        // reaches the finally that clears m_bWorking
        Gui.await("running", () -> held.getCount() == 0 && PCADlg.m_bWorking && app.jStopThread.isEnabled());
        // Stop must end the held run without adding a PCA window, so the list stays at size n.
        Gui.edt(() -> app.jStopThread.doClick());
        Gui.await("stopped", () -> !PCADlg.m_bWorking && !app.jStopThread.isEnabled());
        // The pause lets any frame the run could still add appear before the count is checked.
        Thread.sleep(300);
        assertEquals(n, (int) Gui.edt(() -> app.m_pcaFrameList.size()));
    }

    @Test
    public void job3ScorePlotComponentsTooltipsLassoTablesAndSearch() throws Exception {
        PcaFrame p = pca();
        PcaFrame.PcaPanel2D g = p.jPanel_2D;
        // X combo index 2 is the third component, and m_xComponent counts from 1. The 3D X combo
        // must follow the same choice.
        Gui.edt(() -> p.jComboBox_X.setSelectedIndex(2));
        assertEquals(3, g.m_xComponent);
        assertEquals(2, (int) Gui.edt(() -> p.jComboBox_X3.getSelectedIndex()));
        Matrix s = p.pcaResults.getScoresMatrix();
        Point s2 = at(g, 1);
        // A mouse-move at the point's drawn place. The tip must give the name, then the score in
        // column 2 for X and column 1 for Y.
        String tip = Gui.edt(() -> g.getToolTipText(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, s2.x, s2.y, 0, false)));
        assertEquals("<html>s2<br>X-Score = " + s.get(1, 2) + "<br>Y-Score = " + s.get(1, 1) + "</html>", tip);
        // lasso around s2
        mouse(g, MouseEvent.MOUSE_PRESSED, s2.x - 5, s2.y - 5, MouseEvent.BUTTON1);
        for (int[] d : new int[][] {{5, -5}, {5, 5}, {-5, 5}}) {
            mouse(g, MouseEvent.MOUSE_DRAGGED, s2.x + d[0], s2.y + d[1], MouseEvent.BUTTON1);
        }
        mouse(g, MouseEvent.MOUSE_RELEASED, s2.x - 5, s2.y + 5, 0);
        // The lasso picks only s2, index 1, and the score table must follow it.
        assertArrayEquals(new int[] {1}, Gui.edt(() -> g.getSelectedIndex()));
        assertArrayEquals(new int[] {1}, Gui.edt(() -> p.jTable_U.getSelectedRows()));
        // from the score table
        selectRows(p, 3, 4);
        assertArrayEquals(new int[] {3, 4}, Gui.edt(() -> g.getSelectedIndex()));
        // Search
        Gui.later(() -> p.jDoSearch.doClick());
        JOptionPane op = Gui.find(JOptionPane.class, x -> true);
        Gui.edt(() -> Gui.all(op, JTextField.class, x -> true).get(0).setText("s6"));
        Gui.answer();
        // Waits, because the selection may arrive after the answer.
        Gui.await("search", () -> Arrays.equals(new int[] {5}, g.getSelectedIndex()));
        assertArrayEquals(new int[] {5}, Gui.edt(() -> p.jTable_U.getSelectedRows()));
    }

    @Test
    public void job4PlotDetailsShapeSizeColourLabelAndBackground() throws Exception {
        PcaFrame p = pca();
        PcaFrame.PcaPanel2D g = p.jPanel_2D;
        selectRows(p, 0, 1);
        // A right-button release on the plot opens its popup, and Plot Details is expected there
        // because points are selected.
        mouse(g, MouseEvent.MOUSE_RELEASED, 20, 20, MouseEvent.BUTTON3);
        assertTrue(Gui.edt(() -> g.jPopupMenu.isShowing() && g.jMenuItemSymbol.isVisible()));
        Gui.later(() -> g.jMenuItemSymbol.doClick());
        DlgSymbol d = Gui.find(DlgSymbol.class, x -> true);
        Gui.edt(() -> {
            d.jButton_Symbol.doClick();
            // Picks symbol 5 from the dialog's shape menu, size 14, labels on, then orange through
            // its colour chooser.
            d.jPopupMenu.m_symbol[5].doClick();
            d.jTextField_Size.setText("14");
            d.jCheckBox_Label.doClick();
        });
        Gui.later(() -> d.jButton_Color.doClick());
        chooseColor(Color.ORANGE);
        Gui.edt(() -> d.jButton_OK.doClick());
        // Only s1 and s2, the selected rows, may change. s3 keeps symbol 0, the default size, no
        // label and a null colour.
        for (int i = 0; i < 3; i++) {
            final int ix = i;
            assertEquals(i < 2 ? 5 : 0, (int) Gui.edt(() -> g.m_point[ix].getSymbol()));
            assertEquals(i < 2 ? 14 : DlgSymbol.DEFAULTSIZE, (int) Gui.edt(() -> g.m_point[ix].getSize()));
            assertEquals(i < 2, Gui.edt(() -> g.m_point[ix].isLabeled()));
            assertEquals(i < 2 ? Color.ORANGE : null, Gui.edt(() -> g.m_point[ix].getColor()));
        }
        // Color... of the score table's popup, for row s3
        selectRows(p, 2, 2);
        Gui.later(() -> p.jChangeColor.doClick());
        chooseColor(Color.CYAN);
        assertEquals(Color.CYAN, Gui.edt(() -> g.m_point[2].getColor()));
        // background
        Gui.later(() -> g.jMenuItemBgColor.doClick());
        chooseColor(Color.PINK);
        assertEquals(Color.PINK, Gui.edt(() -> g.m_bgColor));
    }

    @Test
    public void job5SaveTablesCopyRowsAndSaveThePlot() throws Exception {
        PcaFrame p = pca();
        // copy rows s2, s3, then save the scores, from the score table's popup
        Gui.edt(() -> p.jTabPanel.setSelectedIndex(1));
        selectRows(p, 1, 2);
        mouse(p.jTable_U, MouseEvent.MOUSE_RELEASED, 2, 2, MouseEvent.BUTTON3);
        Gui.edt(() -> p.jDoCopy.doClick());
        Matrix s = p.pcaResults.getScoresMatrix();
        StringBuilder rows = new StringBuilder();
        for (int r = 1; r < 3; r++) {
            // Copy must give one line per selected row: the name, then the three scores, joined by
            // tabs and ended by '\n'.
            rows.append("s" + (r + 1) + "\t" + s.get(r, 0) + "\t" + s.get(r, 1) + "\t" + s.get(r, 2) + "\n");
        }
        assertEquals(rows.toString(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        File scores = new File(dir.getRoot(), "scores.txt");
        Gui.later(() -> p.jUTSave.doClick());
        Gui.choose(scores);
        // Waits on the file's length, since the save may finish after the chooser returns.
        Gui.await("scores", () -> scores.length() > 0);
        List<String> lines = Files.readAllLines(scores.toPath());
        // One line per sample. The 0.0005 tolerance allows the saved scores to be rounded to three
        // decimals.
        assertEquals(6, lines.size());
        String[] s2 = lines.get(1).split("\t");
        assertEquals("s2", s2[0]);
        for (int c = 0; c < 3; c++) {
            assertEquals(s.get(1, c), Double.parseDouble(s2[c + 1]), 0.0005);
        }
        // loadings, from the loading table's popup
        Gui.edt(() -> p.jTabPanel.setSelectedIndex(3));
        mouse(p.jTable_V, MouseEvent.MOUSE_RELEASED, 2, 2, MouseEvent.BUTTON3);
        File loadings = new File(dir.getRoot(), "loadings.txt");
        Gui.later(() -> p.jMenuSave.doClick());
        Gui.choose(loadings);
        Gui.await("loadings", () -> loadings.length() > 0);
        lines = Files.readAllLines(loadings.toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).startsWith("3\t"));
        // the 2D plot, as PNG and JPG
        for (String name : new String[] {"plot.png", "plot.jpg"}) {
            File f = new File(dir.getRoot(), name);
            Gui.later(() -> p.jPanel_2D.jSave.doClick());
            Gui.choose(f);
            Gui.await(name, () -> f.length() > 0);
            // The saved image must have the panel's width, for both PNG and JPG.
            assertEquals((int) Gui.edt(() -> p.jPanel_2D.getWidth()), ImageIO.read(f).getWidth());
        }
    }

    @Test
    public void job6ThreeDimensionalView() throws Exception {
        PcaFrame p = pca3D();
        // the first view shows the spheres without a drag
        BufferedImage first = image3D(p);
        // The first view must already show more than 500 green sphere pixels.
        assertTrue(greenPixels(first) > 500);
        // rotate with the mouse, then reset
        Object eye = p.graph3D.getEyeDirection();
        mouse(p.graph3D, MouseEvent.MOUSE_PRESSED, 10, 10, MouseEvent.BUTTON1);
        mouse(p.graph3D, MouseEvent.MOUSE_DRAGGED, 60, 30, MouseEvent.BUTTON1);
        // The drag from (10, 10) to (60, 30) must turn the eye. Reset must then give back the
        // first image pixel for pixel.
        assertNotEquals(eye.toString(), p.graph3D.getEyeDirection().toString());
        assertFalse(same(first, image3D(p)));
        Gui.edt(() -> p.jButton_ResetView.doClick());
        assertTrue(same(first, image3D(p)));
        // components: Z takes PC1, X takes PC3 in both views
        Gui.edt(() -> p.jComboBox_Z3.setSelectedIndex(0));
        Gui.edt(() -> p.jComboBox_X3.setSelectedIndex(2));
        // Choosing PC3 for the 3D X axis also moves the 2D X combo to index 2.
        assertEquals(2, (int) Gui.edt(() -> p.jComboBox_X.getSelectedIndex()));
        Matrix s = p.pcaResults.getScoresMatrix();
        for (int i = 0; i < 6; i++) {
            SgGraphItem<Integer, String> sphere = p.graph3D.findByID(i);
            // Sphere i must sit exactly at row i's scores on PC3, PC2 and PC1.
            assertArrayEquals(new double[] {s.get(i, 2), s.get(i, 1), s.get(i, 0)},
                new double[] {sphere.getX(), sphere.getY(), sphere.getZ()}, 0);
        }
        // grid colour, ticks, symbol size and transparency each change the view
        BufferedImage before = image3D(p);
        Gui.edt(() -> p.jCheckBox_ColorGrid.doClick());
        BufferedImage grid = image3D(p);
        assertFalse(same(before, grid));
        Gui.edt(() -> p.jCheckBox_UseTicks.doClick());
        BufferedImage ticks = image3D(p);
        assertFalse(same(grid, ticks));
        Gui.edt(() -> p.shapesize_slider.setValue(5));
        BufferedImage small = image3D(p);
        // A smaller symbol size must leave fewer green pixels.
        assertTrue(greenPixels(small) < greenPixels(ticks));
        Gui.edt(() -> p.dataTransparency_slider.setValue(10));
        assertFalse(same(small, image3D(p)));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void job7LoadDataFileWithGroupsAndOpenUrlFileToPca() throws Exception {
        File f = write(TABLE);
        int n = app.m_pcaFrameList.size();
        // A and B share a group and C has its own, and the groups set the colours.
        List<String>[] groups = new List[] {Arrays.asList("A", "B"), Arrays.asList("C")};
        // Column 1 holds the labels and columns 2 to 4 the data. Here the samples become the
        // observations and the genes the coordinates.
        Gui.edt(() -> app.LoadDataFile(f.getPath(), 1, new int[] {2, 3, 4}, groups));
        Gui.await("PCA frame", () -> app.m_pcaFrameList.size() > n);
        PcaFrame p = Gui.edt(() -> app.m_pcaFrameList.get(n));
        // the samples are the observations, the genes the coordinates
        assertArrayEquals(new Object[] {"A", "B", "C"}, column(p.jTable_U, 0));
        // Genes become loading rows, labelled with the name and its 1-based row, for example "s6
        // [6]".
        assertEquals("s6 [6]", Gui.edt(() -> p.jTable_V.getValueAt(5, 0)));
        // Only two eigenvalues appear, because three centred observations have rank at most two.
        assertArrayEquals(new double[] {4.6165, 0.1743}, row(p.jTable_S, 0), 1e-4);
        Color[] c = Gui.edt(() -> p.jPanel_2D.m_color);
        assertEquals(c[0], c[1]);
        assertNotEquals(c[0], c[2]);
        Gui.edt(() -> p.jButton_2D3DView.doClick());
        // A and B share one colour and C has another. In 3D these show with alpha 204.
        assertEquals(new Color(0, 153, 0, 204), p.graph3D.findByID(1).getSurfaceColor());
        assertEquals(new Color(0, 0, 255, 204), p.graph3D.findByID(2).getSurfaceColor());
        // the same table from a URL, then PCA from the toolbar
        java.net.URL url = f.toURI().toURL();
        Gui.edt(() -> AppFrame.openUrlFileToPCA(url));
        // The URL open titles its window with the URI's string.
        Gui.find(TableFrame.class, x -> x.getTitle().equals(f.toURI().toString()));
        assertArrayEquals(CENTRED, row(pca(false).jTable_S, 0), 1e-4);
    }

    /**
     * By each sphere, named has pixels darkened by the labels' black text, which may lie under a
     * translucent sphere.
     */
    static void assertLabelled(PcaFrame p, BufferedImage named, BufferedImage plain) throws Exception {
        for (int i = 0; i < 6; i++) {
            SgGraphItem<Integer, String> s = p.graph3D.findByID(i);
            // Projects the sphere's position. The image's origin is its centre with y pointing up,
            // so the pixel lies at width/2 + x and height/2 − y.
            Vector v = Gui.edt(() -> p.graph3D.project(new Vector(s.getX(), s.getY(), s.getZ())));
            int cx = named.getWidth() / 2 + (int) v.x;
            int cy = named.getHeight() / 2 - (int) v.y;
            int text = 0;
            // Checks a 60 by 60 box right of the centre: every changed pixel must be darker, and
            // more than 5 must change.
            for (int x = cx; x < cx + 60; x++) {
                for (int y = cy - 30; y < cy + 30; y++) {
                    Color a = new Color(named.getRGB(x, y));
                    Color b = new Color(plain.getRGB(x, y));
                    if (!a.equals(b)) {
                        assertTrue(a.getRed() + a.getGreen() + a.getBlue() < b.getRed() + b.getGreen() + b.getBlue());
                        text++;
                    }
                }
            }
            assertTrue(text > 5);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void job8ShowDatasetNames() throws Exception {
        PcaFrame p = pca3D();
        BufferedImage plain = image3D(p);
        Gui.edt(() -> p.jCheckBox_ShowNames.doClick());
        for (int i = 0; i < 6; i++) {
            // Each sphere's annotation must be its sample name, s1 to s6.
            assertEquals("s" + (i + 1), ((SgSphere<Integer, String>) p.graph3D.findByID(i)).getAnnotation());
        }
        assertLabelled(p, image3D(p), plain);
        Gui.edt(() -> p.jCheckBox_ShowNames.doClick());
        // Turning names off must restore the plain image exactly.
        assertTrue(same(plain, image3D(p)));
        // the names stay on when other components are chosen
        Gui.edt(() -> p.jCheckBox_ShowNames.doClick());
        Gui.edt(() -> p.jComboBox_Z3.setSelectedIndex(0));
        BufferedImage named = image3D(p);
        Gui.edt(() -> p.jCheckBox_ShowNames.doClick());
        assertLabelled(p, named, image3D(p));
    }

    /** The spheres have the Symbol Transparency slider's value: giving it them again changes no pixel. */
    static void assertSlidersTransparency(PcaFrame p) throws Exception {
        BufferedImage before = image3D(p);
        Gui.edt(() -> {
            // Reapplies the slider's value as a fraction of 100, which must change no pixel.
            p.graph3D.setDataTransparency(p.dataTransparency_slider.getValue() / 100.0f);
            p.graph3D.refresh();
        });
        assertTrue(same(before, image3D(p)));
    }

    @Test
    public void job9SpheresKeepTheSymbolTransparency() throws Exception {
        PcaFrame p = pca3D();
        // Sets transparency to 30; a size change, a colour change and a component change must each
        // keep it.
        Gui.edt(() -> p.dataTransparency_slider.setValue(30));
        Gui.edt(() -> p.shapesize_slider.setValue(5));
        assertSlidersTransparency(p);
        selectRows(p, 2, 2);
        Gui.later(() -> p.jChangeColor.doClick());
        chooseColor(Color.ORANGE);
        assertSlidersTransparency(p);
        Gui.edt(() -> p.jComboBox_Z3.setSelectedIndex(0));
        assertSlidersTransparency(p);
    }

    /** Plot Details for the points selected, from the plot's popup menu. */
    static DlgSymbol plotDetails(PcaFrame.PcaPanel2D g) throws Exception {
        mouse(g, MouseEvent.MOUSE_RELEASED, 20, 20, MouseEvent.BUTTON3);
        Gui.later(() -> g.jMenuItemSymbol.doClick());
        return Gui.find(DlgSymbol.class, x -> true);
    }

    @Test
    public void job4bPlotDetailsKeepTheShownShapeAndACancelledColour() throws Exception {
        PcaFrame p = pca();
        PcaFrame.PcaPanel2D g = p.jPanel_2D;
        selectRows(p, 1, 1);
        Gui.later(() -> p.jChangeColor.doClick());
        chooseColor(Color.ORANGE);
        selectRows(p, 0, 0);
        DlgSymbol d = plotDetails(g);
        Gui.edt(() -> {
            // s1 gets symbol 5 while s2 keeps its orange.
            d.jPopupMenu.m_symbol[5].doClick();
            d.jButton_OK.doClick();
        });
        // s3: only its size changes, and the colour chooser is cancelled
        selectRows(p, 2, 2);
        DlgSymbol d2 = plotDetails(g);
        Gui.edt(() -> d2.jTextField_Size.setText("12"));
        Gui.later(() -> d2.jButton_Color.doClick());
        JColorChooser cc = Gui.find(JColorChooser.class, x -> true);
        // Cancels the colour chooser, so s3's colour must stay null.
        Gui.edt(() -> Gui.all(SwingUtilities.getWindowAncestor(cc), JButton.class, b -> "Cancel".equals(b.getText())).get(0).doClick());
        Gui.edt(() -> d2.jButton_OK.doClick());
        // s1 keeps shape 5, while s3 keeps shape 0 and takes size 12.
        assertEquals(5, (int) Gui.edt(() -> g.m_point[0].getSymbol()));
        assertEquals(0, (int) Gui.edt(() -> g.m_point[2].getSymbol()));
        assertEquals(12, (int) Gui.edt(() -> g.m_point[2].getSize()));
        assertEquals(null, Gui.edt(() -> g.m_point[2].getColor()));
    }

    @Test
    public void job2bTheDialogsStatusTimerEndsWithIt() throws Exception {
        open(write(TABLE));
        PCADlg d = dialog();
        Gui.edt(() -> d.jButton_Cancel.doClick());
        // the first tick after the dialog closes shows Ready and is its last
        Gui.edt(() -> app.statusBar.setText(" Closed"));
        Gui.await("Ready", () -> " Ready".equals(app.statusBar.getText()));
        Gui.edt(() -> app.statusBar.setText(" Closed"));
        Thread.sleep(1200); // two ticks' time, in which no timer may write
        assertEquals(" Closed", Gui.edt(() -> app.statusBar.getText()));
    }

    @Test
    public void jobExitThenOpenUrlFileToPcaAgain() throws Exception {
        // after File > Exit, a URL file opened into PCA comes up in a new PCA window
        java.net.URL url = write(TABLE).toURI().toURL();
        // Exit runs first; the URL open must then bring up a new window holding the table.
        Gui.edt(() -> app.jMenuFileExit.doClick());
        Gui.edt(() -> AppFrame.openUrlFileToPCA(url));
        Gui.find(TableFrame.class, x -> x.getTitle().equals(url.toString()));
    }
}
