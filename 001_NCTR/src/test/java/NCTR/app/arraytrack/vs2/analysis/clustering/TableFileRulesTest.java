/*
 * Checks how MyTableModel writes table files, how ClUtils reads them back into rows of cells, and
 * how FileUtilities converts xlsx workbooks to text or to named columns, zips a folder and
 * finishes a partly fetched download. Each test writes its input into the per-test
 * TemporaryFolder, calls the code under test, and compares what comes back as plain lists of
 * strings. The rows helper lets the Vector of Vectors from readTxtIntoVector be compared with
 * Arrays.asList lists. The download test serves its bytes from a local HttpServer, which it always
 * stops before returning.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import NCTR.util.FileFormatException;
import NCTR.util.FileUtilities;

/** The rules under the table jobs: how tables are written, split when read, and taken from workbooks. */
public class TableFileRulesTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so no test sees
     * another's files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static List<List<String>> rows(Vector<Vector<String>> v) {
        // The result holds the same inner Vectors; List equality compares element by element
        // across implementations, so it matches nested Arrays.asList lists.
        return Arrays.asList(v.toArray(new List[0]));
    }

    @Test
    public void savedTableReadsBackAsTheSameCellsWhateverTheExtension() throws Exception {
        // The null cell is expected back as "" while "" and "NA" come back unchanged; the row and
        // column names passed beside the data do not appear in the expected rows.
        Object[][] data = {{"Gene", "S1", "S2"}, {"g1", "1.5", null}, {"g2", "", "NA"}};
        MyTableModel dm = new MyTableModel(data, new String[] {"R1", "R2", "R3"}, new String[] {"C1", "C2", "C3"});
        // The expectation is the same for ".txt", ".csv" and no extension, so the writer and the
        // reader must choose the same separator for any given name.
        for (String name : new String[] {"t.txt", "t.csv", "t"}) {
            File f = new File(dir.getRoot(), name);
            dm.writeTableToFile(f.getPath());
            assertEquals(name, Arrays.asList(Arrays.asList("Gene", "S1", "S2"), Arrays.asList("g1", "1.5", ""),
                    Arrays.asList("g2", "", "NA")), rows(ClUtils.readTxtIntoVector(f)));
        }
    }

    @Test
    public void csvOfAnyCaseSplitsOnCommasOtherFilesOnTabsKeepingEmptyCells() throws Exception {
        File csv = dir.newFile("T.CSV");
        File txt = dir.newFile("t.dat");
        // Both files get identical bytes. The upper-case ".CSV" name still splits on commas, so
        // the tab stays inside "b\tc" and the trailing comma yields a last empty cell; ".dat"
        // splits on the tab only.
        Files.write(csv.toPath(), "a,,b\tc,\n".getBytes());
        Files.write(txt.toPath(), "a,,b\tc,\n".getBytes());
        assertEquals(Arrays.asList(Arrays.asList("a", "", "b\tc", "")), rows(ClUtils.readTxtIntoVector(csv)));
        assertEquals(Arrays.asList(Arrays.asList("a,,b", "c,")), rows(ClUtils.readTxtIntoVector(txt)));
    }

    @Test
    public void workbookRowsAndCellsKeepTheirPlacesFormulasAreEvaluatedAndErrorsRefused() throws Exception {
        Workbook wb = new XSSFWorkbook();
        Row head = wb.createSheet().createRow(0);
        head.createCell(0).setCellValue("Gene");
        head.createCell(1).setCellValue("S1");
        head.createCell(2).setCellValue("S2");
        // row 1 is left out, as a blank line in the sheet
        Row g1 = wb.getSheetAt(0).createRow(2);
        g1.createCell(0).setCellValue("g1");
        // The formula's value is expected, not its text: 1+1.5 must appear as 2.5.
        g1.createCell(2).setCellFormula("1+1.5");
        File f = dir.newFile("b.xlsx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        // The expected lines show the skipped row 1 as an empty line and the missing cell 1 of row
        // 2 as an empty field between two tabs.
        File txt = FileUtilities.tempTextFileFromExcelFile(f, '\t');
        assertEquals(Arrays.asList("Gene\tS1\tS2", "", "g1\t\t2.5"), Files.readAllLines(txt.toPath()));
        txt.delete();

        // The same workbook is rewritten over the same file, now with a division error in the
        // cell, and the conversion must refuse it with FileFormatException.
        g1.getCell(2).setCellFormula("1/0");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        assertThrows(FileFormatException.class, () -> FileUtilities.tempTextFileFromExcelFile(f, '\t'));
    }

    @Test
    public void workbookHeaderWithAMissingCellAndDataAfterABlankRowKeepEveryColumnAndRow() throws Exception {
        Workbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet();
        // Row 2 is null and is never created; the header lacks cell 1.
        String[][] cells = {{"Gene", null, "S2"}, {"g1", "1", "2"}, null, {"g2", "3", "4"}};
        for (int rix = 0; rix < cells.length; rix++) {
            if (cells[rix] == null) {
                continue;
            }
            Row row = sheet.createRow(rix);
            for (int cix = 0; cix < 3; cix++) {
                if (cells[rix][cix] != null) {
                    row.createCell(cix).setCellValue(cells[rix][cix]);
                }
            }
        }
        File f = dir.newFile("h.xlsx");
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        // With true the first row comes back as column names, the missing header cell as "".
        FileUtilities.TabularStringData table = FileUtilities.readTabularStringData(f, true);
        assertEquals(Arrays.asList("Gene", "", "S2"), table.getColumnNames());
        // Unlike the text conversion, which keeps a blank row as an empty line, the row data
        // leaves it out and still reads g2 after it.
        assertEquals(Arrays.asList(Arrays.asList("g1", "1", "2"), Arrays.asList("g2", "3", "4")), table.getRowData());
        assertEquals(Arrays.asList("Gene", "", "S2"), FileUtilities.getColumnNamesFromFirstLine(f));
    }

    @Test
    public void zippingAFolderLeavesNoFileOpen() throws Exception {
        File src = dir.newFolder("run");
        for (int i = 0; i < 20; i++) {
            Files.write(new File(src, "f" + i).toPath(), ("v" + i).getBytes());
        }
        // Counts the process's open file descriptors (a Linux /proc listing); an unchanged count
        // after zipping 20 files shows every stream zipFolder opened was closed.
        int open = new File("/proc/self/fd").list().length;
        FileUtilities.zipFolder(src.getPath(), new File(dir.getRoot(), "run.zip").getPath());
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    /**
     * The 20-second limit makes a stalled download fail rather than hang the run.
     */
    @Test(timeout = 20000)
    public void resumedDownloadHoldsTheFileOnceWhetherTheServerSendsTheRestOrTheWhole() throws Exception {
        byte[] whole = "0123456789".getBytes();
        // Port 0 lets the system choose a free port, read back from getAddress when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            boolean partial = ex.getRequestURI().getPath().startsWith("/ranged/") && range != null;
            // Only paths under /ranged/ honour Range; all digits of the header form the start,
            // e.g. "bytes=4-" gives 4, so the reply is "456789" with status 206. Other requests
            // always get all ten bytes with 200.
            int from = partial ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            ex.sendResponseHeaders(partial ? 206 : 200, whole.length - from);
            ex.getResponseBody().write(whole, from, whole.length - from);
            ex.close();
        });
        server.start();
        try {
            for (String path : new String[] {"/ranged/a.txt", "/whole/b.txt"}) {
                // The target file already holds "0123", the first four bytes, named after the last
                // path segment.
                Files.write(new File(dir.getRoot(), path.substring(path.lastIndexOf('/') + 1)).toPath(), "0123".getBytes());
                URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
                File got = FileUtilities.fetchFromURL(url, dir.getRoot(), true, null);
                // Either way the file must end up holding the ten bytes once, never the first four
                // twice.
                assertEquals(path, "0123456789", new String(Files.readAllBytes(got.toPath())));
            }
        } finally {
            // stop(0) in finally shuts the server without delay even when an assertion fails.
            server.stop(0);
        }
    }
}
