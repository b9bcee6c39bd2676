/*
 * Starts the RLink web application in an embedded Jetty server on a free loopback port and tests
 * the servlet end to end. Each request is six ints of parameters followed by a zip of two CEL
 * files, and the reply gives its content type plus either ret.txt from the returned zip or an
 * error page. Setup runs once before the server starts: it writes a synthetic CDF, builds and
 * installs that CDF's R package, writes a GIN annotation file and builds the zipped CEL bytes that
 * every test shares. After each test, the code waits for the servlet's Workdir folders in the temp
 * directory to disappear.
 */
package cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs RLinker from web.xml in Jetty and does the caller's part over HTTP on 127.0.0.1. R reads
 * a synthetic 40x40 chip "Synth40" (four probe sets of 200 probe pairs), whose CDF package is
 * made and installed into R_LIBS here.
 */
public class RLinkerTest {

	/**
	 * Six parameters with the algorithm first; the last one is 0 here, while
	 * mas5ScaleIsTheMeanOfEachCelFile sets it to 500.
	 */
	static final int[] MAS5_UNSCALED = {RLinker.MAS5, 0, 0, 0, 0, 0};
	static File tmp;
	static Server server;
	static URL url;
	static byte[] cels;

	@BeforeClass
	public static void start() throws Exception {
		tmp = new File(System.getProperty("java.io.tmpdir"));
		// The chip and webapps/RLink/GIN folders sit beside the temp folder, under its parent.
		File chip = new File(tmp.getParentFile(), "chip");
		File gin = new File(tmp.getParentFile(), "webapps/RLink/GIN");
		// R_LIBS must be set in the environment; if it is not, new File(null) throws
		// NullPointerException.
		File lib = new File(System.getenv("R_LIBS"));
		tmp.mkdirs();
		chip.mkdirs();
		gin.mkdirs();
		lib.mkdirs();
		Files.writeString(new File(chip, "Synth40.CDF").toPath(), cdf());
		// Builds the synth40cdf package from the CDF, then removes every line that mentions
		// AnnotationDbi from its DESCRIPTION, NAMESPACE and R/zzz.R.
		run(chip, "R", "--vanilla", "--slave", "-e", "library(makecdfenv);"
				+ "make.cdf.package('Synth40.CDF', packagename='synth40cdf', species='Homo_sapiens', unlink=TRUE, verbose=FALSE);"
				+ "for (f in c('DESCRIPTION', 'NAMESPACE', 'R/zzz.R')) {f <- file.path('synth40cdf', f);"
				+ " writeLines(grep('AnnotationDbi', readLines(f), invert=TRUE, value=TRUE), f)}");
		run(chip, "R", "CMD", "INSTALL", "-l", lib.getPath(), "synth40cdf");
		// The file has a title line, a header and three probe sets; set4_at has no row, which is
		// why its description comes back as "null".
		Files.writeString(new File(gin, "Synth40.txt").toPath(), "Synth40 annotations\n"
				+ "Probe Set Name\tSequence Type\tDescription\n"
				+ "set1_at\tConsensus\tfirst gene\nset2_at\tConsensus\tsecond gene\nset3_at\tExemplar\tthird gene\n");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The fixed seed makes the CEL data the same on every run, and both files draw from
			// this one stream, so they still differ.
			Random random = new Random(1);
			for (String name : new String[] {"a.CEL", "b.CEL"}) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(cel(random).getBytes(StandardCharsets.US_ASCII));
			}
		}
		cels = bytes.toByteArray();

		// Port 0 asks for any free port, and the URL below reads back the port actually bound.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/RLink"));
		server.start();
		url = new URL("http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/RLink/RLinker");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@After
	public void workDirIsRemoved() throws InterruptedException {
		// the servlet removes it just after the reply is sent
		for (int wait = 0; wait < 50 && tmp.list((dir, name) -> name.startsWith("Workdir")).length > 0; wait++) {
			Thread.sleep(100);
		}
		assertEquals(0, tmp.list((dir, name) -> name.startsWith("Workdir")).length);
	}

	@Test
	public void getShowsReadyPage() throws IOException {
		assertTrue(read(url.openStream()).contains("Bioconductor linker is ready"));
	}

	@Test
	public void mas5TableHasValueCallAndPValuePerCelFileAndDescriptions() throws IOException {
		List<String[]> table = table(MAS5_UNSCALED);
		assertEquals("AffyID\tDescription\ta.CEL\ta.CEL call\ta.CEL p-value\tb.CEL\tb.CEL call\tb.CEL p-value",
				String.join("\t", table.get(0)));
		// One header row plus one row for each of the four probe sets.
		assertEquals(5, table.size());
		String[] descriptions = {"first gene", "second gene", "third gene", "null"};
		for (int i = 1; i < 5; i++) {
			String[] row = table.get(i);
			assertEquals("set" + i + "_at", row[0]);
			assertEquals(descriptions[i - 1], row[1]);
			for (int cel = 0; cel < 2; cel++) {
				// For CEL file c the value is in column 2+3c, the call in 3+3c and the p-value in
				// 4+3c, so b.CEL (c=1) uses columns 5, 6 and 7.
				assertTrue(Double.parseDouble(row[2 + 3 * cel]) > 0);
				assertTrue(row[3 + 3 * cel].matches("[PMA]"));
				double p = Double.parseDouble(row[4 + 3 * cel]);
				assertTrue(p >= 0 && p <= 1);
			}
		}
		// set3_at has the strongest signal and set4_at none
		assertEquals("P", table.get(3)[3]);
		assertEquals("A", table.get(4)[3]);
	}

	@Test
	public void mas5ScaleIsTheMeanOfEachCelFile() throws IOException {
		List<String[]> table = table(new int[] {RLinker.MAS5, 0, 0, 0, 0, 500});
		// Column 2 holds a.CEL's values and column 5 holds b.CEL's; the mean over the four
		// probe-set rows must be 500 within 1.
		for (int column = 2; column <= 5; column += 3) {
			double sum = 0;
			for (int i = 1; i < table.size(); i++) {
				sum += Double.parseDouble(table.get(i)[column]);
			}
			assertEquals(500, sum / (table.size() - 1), 1);
		}
	}

	@Test
	public void rmaAndPlierValuesAreUnloggedAndPlier16AddsSixteen() throws IOException {
		// Row 3, column 2 is set3_at in a.CEL, whose PM cells carry a signal near 5000; a log2
		// value would be far below 1000.
		assertTrue(Double.parseDouble(table(new int[] {RLinker.RMA, 0, 0, 0, 0, 0}).get(3)[2]) > 1000);
		List<String[]> plier = table(new int[] {RLinker.PLIER, 0, 0, 0, 0, 0});
		List<String[]> plier16 = table(new int[] {RLinker.PLIER16, 0, 0, 0, 0, 0});
		assertTrue(Double.parseDouble(plier.get(3)[2]) > 1000);
		for (int i = 1; i < plier.size(); i++) {
			assertEquals(Double.parseDouble(plier.get(i)[5]) + 16, Double.parseDouble(plier16.get(i)[5]), 1e-3);
		}
	}

	@Test
	public void expressoRunsWithEveryChoice() throws IOException {
		// row i takes the i-th choice of each group, wrapping around: background, normalisation,
		// PM correction, summary
		for (int i = 0; i < 7; i++) {
			// The background choice runs 0,1,2,1,0,2,0 for i = 0 to 6. For example, i=5 sends
			// {DCHIP, 2, 5, 2, 0, 0}.
			List<String[]> table = table(new int[] {RLinker.DCHIP, i % 3 == 2 ? 2 : i % 2, i, i % 3, i % 5, 0});
			assertEquals(5, table.size());
		}
	}

	@Test
	public void otherContentTypesAndVersionsAreRefused() throws IOException {
		// Only ZIP/CEL32 succeeds in this class: a different type is refused outright, and
		// ZIP/CEL31 is refused for its version.
		String[] reply = post("text/plain", MAS5_UNSCALED, cels);
		assertError(reply[0]);
		assertTrue(reply[1].contains("Incorrect request!"));
		reply = post("ZIP/CEL31", MAS5_UNSCALED, cels);
		assertError(reply[0]);
		assertTrue(reply[1].contains("does not match with the version of RLinker"));
	}

	@Test
	public void rFailureRepliesWithRsLog() throws IOException {
		// DCHIP together with the rma2 background makes the R run fail, and the reply carries R's
		// error text.
		String[] reply = post("ZIP/CEL32", new int[] {RLinker.DCHIP, RLinker.BACKGROUNDCORRECT_RMA2, 0, 0, 0, 0}, cels);
		assertError(reply[0]);
		assertTrue(reply[1], reply[1].contains("Error in") && reply[1].contains("rma2"));
	}

	@Test
	public void bodyThatIsNotAZipIsAnError() throws IOException {
		String[] reply = post("ZIP/CEL32", MAS5_UNSCALED, "not a zip".getBytes(StandardCharsets.US_ASCII));
		assertError(reply[0]);
		assertTrue(reply[1], reply[1].contains("no cel files"));
	}

	static void assertError(String type) {
		assertTrue(type, type.startsWith("RLink/Error"));
	}

	/** Posts a successful request and returns ret.txt split into rows of fields. */
	static List<String[]> table(int[] paras) throws IOException {
		String[] reply = post("ZIP/CEL32", paras, cels);
		assertEquals(reply[1], "ZIP/TXT32", reply[0]);
		List<String[]> rows = new ArrayList<>();
		// split drops trailing empty strings, so a final newline adds no row.
		for (String line : reply[1].split("\n")) {
			// The -1 limit keeps trailing empty fields, so every row keeps its full column count.
			rows.add(line.split("\t", -1));
		}
		return rows;
	}

	/** Returns the reply's content type and its text: ret.txt out of the zip, or the error page. */
	static String[] post(String contentType, int[] paras, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		// writeInt writes four big-endian bytes, so the six parameters form a 24-byte prefix
		// before the zip. Closing the stream ends the body, and getContentType then sends the
		// request and reads the reply headers.
		try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
			for (int para : paras) {
				out.writeInt(para);
			}
			out.write(body);
		}
		String type = connection.getContentType();
		if (!"ZIP/TXT32".equals(type)) {
			return new String[] {type, read(connection.getInputStream())};
		}
		try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
			// Only the first entry is read, and its name must equal RLinker.m_retName.
			assertEquals(RLinker.m_retName, zip.getNextEntry().getName());
			return new String[] {type, read(zip)};
		}
	}

	static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	static void run(File dir, String... command) throws Exception {
		File log = new File(dir, "log.txt");
		// The command's output and errors go together to log.txt in dir, and any exit status other
		// than 0 fails the assertion.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		assertEquals(Files.readString(log.toPath()), 0, process.waitFor());
	}

	/** The text CDF: probe set u takes columns 10u to 10u+9, PM cells on even rows, MM below. */
	static String cdf() {
		StringBuilder s = new StringBuilder("[CDF]\nVersion=GC3.0\n\n[Chip]\nName=Synth40\nRows=40\nCols=40\n"
				+ "NumberOfUnits=4\nMaxUnit=4\nNumQCUnits=0\nChipReference=\n");
		for (int u = 1; u <= 4; u++) {
			String name = "set" + u + "_at";
			s.append("\n[Unit" + u + "]\nName=NONE\nDirection=1\nNumAtoms=200\nNumCells=400\nUnitNumber=" + u
					+ "\nUnitType=3\nNumberBlocks=1\n\n[Unit" + u + "_Block1]\nName=" + name + "\nBlockNumber=1\n"
					+ "NumAtoms=200\nNumCells=400\nStartPosition=0\nStopPosition=199\nCellHeader=X\tY\tPROBE\tFEAT\tQUAL"
					+ "\tEXPOS\tPOS\tCBASE\tPBASE\tTBASE\tATOM\tINDEX\tCODONIND\tCODON\tREGIONTYPE\tREGION\n");
			int cell = 1;
			// For unit u, x runs from 10u-10 to 10u-1, so set2_at covers columns 10 to 19.
			for (int x = u * 10 - 10; x < u * 10; x++) {
				for (int y = 0; y < 40; y++) {
					// Rows y and y+1 share one atom, which gives 10 columns times 20 = 200 atoms
					// and 400 cells per unit. For example, x=12, y=7 gives 2*20+3 = 43.
					int atom = (x % 10) * 20 + y / 2;
					char target = "ACGT".charAt(atom % 4);
					// a PM probe's base is the target's complement, an MM probe's the same base
					char probe = y % 2 == 0 ? "TGCA".charAt(atom % 4) : target;
					s.append("Cell" + cell++ + "=" + x + "\t" + y + "\tN\tcontrol\t" + name + "\t" + atom + "\t13\tA\t"
							+ probe + "\t" + target + "\t" + atom + "\t" + (y * 40 + x) + "\t-1\t-1\t99\t\n");
				}
			}
		}
		return s.toString();
	}

	/** A text CEL file: a noisy background, and on PM cells a signal rising from set4_at to set3_at. */
	static String cel(Random random) {
		// Indexed by x/10, the probe set that owns column x: set1 gets 300, set2 1000, set3 5000
		// and set4 0.
		int[] signal = {300, 1000, 5000, 0};
		StringBuilder s = new StringBuilder("[CEL]\nVersion=3\n\n[HEADER]\nCols=40\nRows=40\nGridCornerUL=0 0\n"
				+ "GridCornerUR=40 0\nGridCornerLR=40 40\nGridCornerLL=0 40\nDatHeader=[0..46000]  Synth40:CLS=40 RWS=40"
				+ " XIN=3 YIN=3 VE=17 2.0 01/01/01 00:00:00  Synth40.1sq  6\nAlgorithm=Percentile\n"
				+ "AlgorithmParameters=Percentile:75\n\n[INTENSITY]\nNumberCells=1600\n"
				+ "CellHeader=X\tY\tMEAN\tSTDV\tNPIXELS\n");
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				// Every cell gets a background between 100 and 150.
				double value = 100 + 50 * random.nextDouble();
				if (y % 2 == 0) {
					// Even rows, the PM cells in cdf(), add 0.5 to 1.5 times their set's signal.
					// For example, x=25 adds between 2500 and 7500.
					value += signal[x / 10] * (0.5 + random.nextDouble());
				}
				s.append(x + "\t" + y + "\t" + Math.round(value) + "\t10\t16\n");
			}
		}
		return s.toString();
	}
}
