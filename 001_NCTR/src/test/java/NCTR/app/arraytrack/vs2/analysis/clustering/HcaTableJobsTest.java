/*
 * Drives the application, started in HCA mode, through its table, file and image jobs as a user
 * would. Each test clicks menu items or buttons, answers the file chooser, and then reads back the
 * table model, a window title or a written file. The write and workbook helpers turn the one CELLS
 * grid into tab, comma, xls and xlsx files, so every open job can be checked against the same
 * array. All tests share one AppFrame through the static app. NAME_ASCENDING order runs job13Exit
 * last, after every job that needs the frame, and runs job10A before job10Open because 'A' sorts
 * before 'O'.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The table, file and image jobs of HCA mode, each from AppFrame.main("HCA") as a user runs them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HcaTableJobsTest {

    /**
     * A header row, then four genes over five samples, with the labels in the first column. The
     * open jobs expect every cell back as these exact strings, including the "NA" of g4 under S2.
     * For the workbooks this means the numeric cell -2.0 must come back as "-2" and 2.047 as
     * "2.047".
     */
    static final String[][] CELLS = {
        {"Gene", "S1", "S2", "S3", "S4", "S5"},
        {"g1", "2.047", "2.625", "1.534", "-1.504", "-2.13"},
        {"g2", "1.869", "2.95", "2.079", "-2.021", "-1.635"},
        {"g3", "-2.1", "-1.9", "-2.2", "2.4", "2"},
        {"g4", "-1.8", "NA", "-2", "2.05", "1.9"}};

    /**
     * Shared by every test. It is started once in start() and closed by job13Exit, which sorts
     * last.
     */
    static AppFrame app;

    /**
     * A fresh folder for each test, so names such as genes.txt can repeat across tests without
     * clashing.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        app = AppFrameStartTest.started("HCA");
    }

    /**
     * Joins each CELLS row with sep and ends it with '\n'. With "\t" the first line is
     * "Gene\tS1\tS2\tS3\tS4\tS5". The file goes into the test's folder under the given name.
     */
    File write(String name, String sep) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] row : CELLS) {
            sb.append(String.join(sep, row)).append('\n');
        }
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), sb.toString().getBytes());
        return f;
    }

    /** File > Open f: the new table window. */
    static TableFrame open(File f) throws Exception {
        // Takes a snapshot of the table windows already open, so the one this call opens can be
        // told apart. This matters in job11, which opens the same path twice.
        List<TableFrame> before = Gui.edt(() -> Gui.all(app, TableFrame.class, t -> true));
        // The click is handed to later so this thread can go on to answer the file chooser that
        // the click opens.
        Gui.later(() -> app.jMenuOpen.doClick());
        Gui.choose(f);
        // The new window must also be titled with the file's full path.
        return Gui.find(TableFrame.class, t -> !before.contains(t) && t.getTitle().equals(f.getPath()));
    }

    /**
     * Builds one sheet from CELLS. Cells past the header row and the label column are written as
     * numbers, except "NA"; the header, the labels and "NA" are written as strings. For example,
     * CELLS[1][1] "2.047" becomes the numeric cell 2.047, while CELLS[4][2] stays the text "NA".
     */
    File workbook(Workbook wb) throws Exception {
        Sheet sheet = wb.createSheet();
        for (int r = 0; r < CELLS.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < CELLS[r].length; c++) {
                if (r > 0 && c > 0 && !CELLS[r][c].equals("NA")) {
                    row.createCell(c).setCellValue(Double.parseDouble(CELLS[r][c]));
                } else {
                    row.createCell(c).setCellValue(CELLS[r][c]);
                }
            }
        }
        // The extension follows the workbook type: HSSF gives .xls and XSSF gives .xlsx.
        // TemporaryFolder.newFile throws if the name already exists, so each test can build each
        // type only once.
        File f = dir.newFile(wb instanceof HSSFWorkbook ? "genes.xls" : "genes.xlsx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f;
    }

    /**
     * Reads the model's backing array directly, header row included, so the assertions see exactly
     * what the reader stored.
     */
    static Object[][] cells(TableFrame t) throws Exception {
        return Gui.edt(() -> t.m_dm.m_data);
    }

    /**
     * Sends one click-count event 2 pixels inside the top-left corner of at, so it lands on the
     * cell or header and not on its border. BUTTON1 gets the left-button mask; every other button
     * gets BUTTON3's.
     */
    static void mouse(Component c, int id, Rectangle at, int button) throws Exception {
        int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
        Gui.edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mask, at.x + 2, at.y + 2, 1, false, button)));
    }

    /** Right-clicks at r in c and presses Delete in the popup that shows. */
    static void deleteFromPopup(Component c, Rectangle r) throws Exception {
        // Only a release is sent, with popupTrigger false, so the popup must come from the
        // component's own handling of the release.
        mouse(c, MouseEvent.MOUSE_RELEASED, r, MouseEvent.BUTTON3);
        // The first popup found is used, and Delete is expected to be its first item.
        JPopupMenu popup = Gui.find(JPopupMenu.class, p -> true);
        Gui.edt(() -> ((JMenuItem) popup.getComponent(0)).doClick());
    }

    @Test
    public void job01OpenTxtAndCsvTablesEnablesClusterSaveTranspose() throws Exception {
        // With no table open yet, both clustering and save must start disabled.
        assertFalse(app.jClustering.isEnabled() || app.jSaveFile.isEnabled());
        TableFrame txt = open(write("genes.txt", "\t"));
        assertArrayEquals(CELLS, cells(txt));
        assertTrue(Gui.edt(() -> app.jClustering.isEnabled() && app.jSaveFile.isEnabled()
                && app.jButton_TransposeTable.isEnabled()));
        // The comma file must give the same grid as the tab file.
        assertArrayEquals(CELLS, cells(open(write("genes.csv", ","))));
    }

    @Test
    public void job02OpenXlsAndXlsxWorkbooks() throws Exception {
        assertArrayEquals(CELLS, cells(open(workbook(new HSSFWorkbook()))));
        assertArrayEquals(CELLS, cells(open(workbook(new XSSFWorkbook()))));
    }

    @Test
    public void job03DeleteRowsAndColumnsFromThePopups() throws Exception {
        TableFrame t = open(write("del.txt", "\t"));
        // row g2: press its label, then Delete from the table's popup
        Rectangle label = Gui.edt(() -> t.jTable.getCellRect(2, 0, true));
        mouse(t.jTable, MouseEvent.MOUSE_PRESSED, label, MouseEvent.BUTTON1);
        deleteFromPopup(t.jTable, label);
        assertArrayEquals(new String[] {"g1", "g3"}, new String[] {(String) cells(t)[1][0], (String) cells(t)[2][0]});
        // column S2: press its header, then Delete from the header's popup
        Rectangle head = Gui.edt(() -> t.jTable.getTableHeader().getHeaderRect(3));
        mouse(t.jTable.getTableHeader(), MouseEvent.MOUSE_PRESSED, head, MouseEvent.BUTTON1);
        deleteFromPopup(t.jTable.getTableHeader(), head);
        assertArrayEquals(new Object[] {"Gene", "S1", "S3", "S4", "S5"}, cells(t)[0]);
        // column S1, selected in column mode from a cell, deleted from the table's popup
        Rectangle cell = Gui.edt(() -> t.jTable.getCellRect(1, 2, true));
        mouse(t.jTable, MouseEvent.MOUSE_PRESSED, cell, MouseEvent.BUTTON1);
        deleteFromPopup(t.jTable, cell);
        assertArrayEquals(new Object[] {"Gene", "S3", "S4", "S5"}, cells(t)[0]);
        // Four rows remain: the header plus g1, g3 and g4.
        assertEquals(4, (int) Gui.edt(() -> t.jTable.getRowCount()));
    }

    @Test
    public void job04TransposeTheSelectedTable() throws Exception {
        File f = write("tr.txt", "\t");
        open(f);
        Gui.later(() -> app.jButton_TransposeTable.doClick());
        // The transpose opens in a new window titled "Transpose of " followed by the source path.
        TableFrame t = Gui.find(TableFrame.class, x -> x.getTitle().equals("Transpose of " + f.getPath()));
        Object[][] c = cells(t);
        // The 5-row, 6-column grid becomes 6 rows of 5, with c[i][j] equal to CELLS[j][i]. The
        // header row therefore turns into the first column; for example, c[2][0] is "S2".
        assertEquals(6, c.length);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                assertEquals(CELLS[j][i], c[i][j]);
            }
        }
    }

    @Test
    public void job10OpenAnImageAndSaveIt() throws Exception {
        // Width 40 and height 30 differ, so the later checks can tell one from the other.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff0000);
        File png = new File(dir.getRoot(), "pic.png");
        ImageIO.write(img, "png", png);
        Gui.later(() -> app.jMenuOpen.doClick());
        Gui.choose(png);
        ImageFrame f = Gui.find(ImageFrame.class, x -> x.getTitle().equals(png.getPath()));
        assertEquals(40, f.m_Image.getWidth());
        File jpg = new File(dir.getRoot(), "copy.jpg");
        // Save As to copy.jpg writes JPEG from a PNG source, and the window title is expected to
        // take the new path.
        Gui.later(() -> app.jMenuItem_SaveAs.doClick());
        Gui.choose(jpg);
        Gui.await("title", () -> f.getTitle().equals(jpg.getPath()));
        assertEquals(30, ImageIO.read(jpg).getHeight());
        // Deleting the copy lets the plain Save below show that it writes to the path taken from
        // Save As: the file comes back with the width of 40.
        assertTrue(jpg.delete());
        // Run through edt, since Save with a name already recorded is expected to open no chooser.
        Gui.edt(() -> app.jMenuISave.doClick());
        assertEquals(40, ImageIO.read(jpg).getWidth());
    }

    @Test
    public void job11SaveTablesAndOpenThemAgain() throws Exception {
        // a table from a file with no extension is written back to it
        File plain = write("plain", "\t");
        TableFrame t = open(plain);
        // The model's setValueAt uses the shifted column index, so column 2 is model column 1, S1
        // of g1. The reopened file shows that cell at [1][1].
        Gui.edt(() -> t.m_dm.setValueAt("9.5", 1, 2));
        Gui.later(() -> app.jMenuISave.doClick());
        // The save reports "Done!" in a message that must be answered before the test goes on.
        assertEquals("Done!", Gui.answer());
        assertEquals("9.5", cells(open(plain))[1][1]);
        // Save As adds .txt to a name with none, and File > Open reads back the same table
        File saved = new File(dir.getRoot(), "saved");
        // Reopening plain made another window current. Selecting t again makes it the window that
        // Save As writes.
        Gui.edt(() -> {
            t.setSelected(true);
            return null;
        });
        Gui.later(() -> app.jMenuItem_SaveAs.doClick());
        Gui.choose(saved);
        assertEquals("Done!", Gui.answer());
        // The chosen name had no extension, so the table is read back from saved.txt.
        assertArrayEquals(cells(t), cells(open(new File(saved.getPath() + ".txt"))));
        // Save of a table from a workbook asks for a new name and leaves the workbook as it was
        File xlsx = workbook(new XSSFWorkbook());
        byte[] book = Files.readAllBytes(xlsx.toPath());
        open(xlsx);
        Gui.later(() -> app.jSaveFile.doClick());
        Gui.choose(new File(dir.getRoot(), "fromBook.txt"));
        assertEquals("Done!", Gui.answer());
        assertArrayEquals(book, Files.readAllBytes(xlsx.toPath()));
        assertEquals(CELLS.length, Files.readAllLines(new File(dir.getRoot(), "fromBook.txt").toPath()).size());
    }

    @Test
    public void job12OpenUrlFileToHca() throws Exception {
        File f = write("url.csv", ",");
        // Prepends a quoted field that contains a comma, in a line of only three fields. The
        // reader must honour the quoting and pad short rows with null, so row 0 becomes "g,1",
        // "2", "3" and then three nulls. The old last row, g4, moves to index 5.
        Files.write(f.toPath(), ("\"g,1\",2,3\n" + new String(Files.readAllBytes(f.toPath()))).getBytes());
        URL url = f.toURI().toURL();
        // Opened straight from a file: URL with no chooser, and the window is titled with the
        // URL's string.
        Gui.edt(() -> AppFrame.openUrlFileToHCA(url));
        TableFrame t = Gui.find(TableFrame.class, x -> x.getTitle().equals(url.toString()));
        assertArrayEquals(new Object[] {"g,1", "2", "3", null, null, null}, cells(t)[0]);
        assertArrayEquals(CELLS[4], cells(t)[5]);
    }

    @Test
    public void job13Exit() throws Exception {
        // Exit must dispose the frame and clear the static m_Frame. This job sorts last, so every
        // other job still has a frame to use.
        Gui.edt(() -> app.jMenuFileExit.doClick());
        assertFalse(Gui.edt(() -> app.isDisplayable()));
        assertNull(AppFrame.m_Frame);
    }

    @Test
    public void job10ADamagedImageIsSavedUnderANameOnlyWhenWritten() throws Exception {
        File bad = new File(dir.getRoot(), "bad.png");
        // A ten-byte file under a .png name: the damaged image this job opens.
        Files.write(bad.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0});
        List<ImageFrame> before = Gui.edt(() -> Gui.all(app, ImageFrame.class, x -> true));
        Gui.later(() -> app.jMenuOpen.doClick());
        Gui.choose(bad);
        // Found by being new and selected rather than by its title. The title is read here so the
        // test can check later that a failed save leaves it unchanged.
        ImageFrame f = Gui.find(ImageFrame.class, x -> !before.contains(x) && x.isSelected());
        String title = Gui.edt(() -> f.getTitle());
        // Save asks for a name, and the failed write is reported and not recorded
        File out = new File(dir.getRoot(), "out.png");
        // With no file name recorded, Save asks for one. The write then fails, creates no file,
        // and leaves m_FileName null.
        Gui.later(() -> app.jMenuISave.doClick());
        Gui.choose(out);
        assertTrue(Gui.answer().startsWith("Can't save the image"));
        assertFalse(out.exists());
        assertEquals(title, Gui.edt(() -> f.getTitle()));
        assertNull(f.m_FileName);
    }
}
