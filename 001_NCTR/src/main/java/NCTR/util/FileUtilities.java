package NCTR.util;

import NCTR.util.swing.ProgressDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Blob;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.table.TableColumnModel;

import oracle.sql.BLOB;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class FileUtilities {

	/** File created from a blob will have this prefixed to its name if it is zipped to the blob. */
	public static String AUTOZIPPED_ENTRY_PREFIX = "FileUtilities_zipped_";
	
	/**
	 * Byte buffer size shared by the copy loops in this class.
	 */
	static final int MAX_BUFFER_SIZE = 4096;
	
	/**
	 * Loads a tabular data file with row labels and column headers into a
	 * double 2D array with row/col headers String arrays. Data file is read
	 * with a BufferedReader after open as an InputStreamReader with ISO-8859-1.
	 * 
	 * @param tab_dat_file Tab-delimited data file.
	 * @param row_label_cix One-based column number in tab_dat_file containing row labels.
	 * Specify 0 if no row labels present.
	 * @param data_cixs One-based column numbers of data columns.
	 * @param col_hdrs_line_present Whether we should produce column headers from data columns. 
	 * If column headers line is not present, then the column headers of the returned data will be null.
	 * @return Loaded row/col labeled tabular data.
	 */
	public static RowColLabeledTabularData loadTabularData(
			String tab_dat_file, int row_label_cix, int[] data_cixs, boolean col_hdrs_line_present) throws IOException {
		
		// initial array list size
		int init_size = 5000;

		List<String> row_labels = null;
		if (row_label_cix > 0) {
			row_labels = new ArrayList<String>(init_size);
		}

		List<double[]> data = new ArrayList<double[]>(init_size);
		
		char delim = '\t';

		// tokenizer to split input lines into columns
		String delims = String.valueOf(delim);

		IntVector data_cixs_v = new IntVector(data_cixs.length);
		for(int i=0; i < data_cixs.length; i++ ) {
			// Converts to zero-based indices. An entry of 0 becomes -1 and never matches a column.
			data_cixs_v.add(data_cixs[i] - 1);
		}

		// convert to zero-based column index (-1 if no row labels column)
		row_label_cix--;

		BufferedReader rdr = new BufferedReader(new InputStreamReader( new FileInputStream(tab_dat_file), "ISO-8859-1" ));
		
		String[] col_hdrs = null;
		
		if (col_hdrs_line_present) {
		
			col_hdrs = new String[data_cixs.length];
			
			// first non-blank line is col hdrs
			String hdrs_line = nextNonBlankLineFrom(rdr);
			StringTokenizer col_hdrs_tkr = new StringTokenizer(hdrs_line, delims, true);
	
			int cix = 0;
			String tok;
			
			while (col_hdrs_tkr.hasMoreTokens()) {
	
				tok = col_hdrs_tkr.nextToken();
	
				// if it's delimiter, that means that col is missing in file, so just
				// continue to next one
				if (tok.length() == 1) {
	
					if (tok.charAt(0) == delim) {
						cix++;
						continue;
					}
				}
	
				// Header tokens for columns outside data_cixs are ignored, and data columns
				// without a header token stay null.
				int data_cix_ix = data_cixs_v.indexOf(cix);
	
				if (data_cix_ix >= 0) {
					col_hdrs[data_cix_ix] = tok;
				}
			}
		
		}

		// data rows start at line after col hdrs
		String line;

		// process data rows, ignoring cols we're not interested in
		while ((line = nextNonBlankLineFrom(rdr)) != null) {

			int cix = 0;
			String tok = null;

			String row_label = null;

			double[] data_row = new double[data_cixs.length];
			// Columns that are absent from the line, or whose text does not parse, stay NaN.
			Arrays.fill(data_row, Double.NaN);

			// Delimiters are returned as tokens so that empty columns still advance cix. Example:
			// "a\t\tb" yields a at column 0 and b at column 2.
			StringTokenizer tkr = new StringTokenizer(line, delims, true);

			// for each column token in srec
			while (tkr.hasMoreTokens()) {

				tok = tkr.nextToken();

				// if it's a tandem delimiter, that means that col is missing in
				// srec, so just continue to next one
				if (tok.length() == 1) {

					if (tok.charAt(0) == delim) {
						cix++;
						continue;
					}
				}

				// token in the row labels column
				if (cix == row_label_cix) {
					// row_label_cix is now zero-based, so 0 on input became -1 and no column is
					// taken as a label. The label stays null when the row has no token in that
					// column.
					row_label = tok.trim();
					continue;
				}

				int data_cix_ix = data_cixs_v.indexOf(cix);

				if (data_cix_ix >= 0) {
					try {
						// Tokens are parsed untrimmed; Double.parseDouble itself ignores leading
						// and trailing whitespace.
						data_row[data_cix_ix] = Double.parseDouble(tok);
					}
					catch (NumberFormatException nfe) { data_row[data_cix_ix] = Double.NaN; }
				}
			} // end while srec has tokens

			// if user requested row labels (i.e. arg was > 0) 
			if (row_labels != null) {
				row_labels.add(row_label);
			}

			data.add(data_row);
		}
		rdr.close();

		double[][] data_array = new double[data.size()][];
		data_array = data.toArray(data_array);

		String[] row_labels_array = null;
		if (row_labels != null) {
			row_labels_array = new String[row_labels.size()];
			row_labels_array = row_labels.toArray(row_labels_array);
		}

		return new RowColLabeledTabularData(data_array, row_labels_array, col_hdrs);
	}

	/**
	 * Loads and returns tabular data from the input file as String objects
	 * in row/column format. If file ends in xls or xlsx, it is read using Excel reader.
	 * Otherwise it is read as a tab-separated file.
	 *  
	 * @param omit_empty_rows If true, all rows with no values are skipped.
	 * @return The loaded string data, in tabular format.
	 */
	public static TabularStringData readTabularStringData(File f, boolean omit_empty_rows) throws IOException, FileFormatException {
		
		// if input file is Excel spreadsheet
		if (getExtensionLowerCase(f).equals("xls") || getExtensionLowerCase(f).equals("xlsx")) {
			
			// read with Excel reader
			return readExcelStringDataPOI(f, omit_empty_rows);
		}
		// else, read as a tab-delimited file
		else {
			
			return readTSVStringData(f, omit_empty_rows);
		}
	}

	/**
	 * Reads and returns tabular data from the input Excel file as String objects
	 * in row/column format. First row of sheet is parsed as header row.
	 *  
	 * @param omit_empty_rows Not used; rows with no values are always skipped.
	 * @return The loaded string data, in tabular format.
	 */
	public static TabularStringData readExcelStringDataPOI(File excel_file, boolean omit_empty_rows) throws IOException, FileFormatException {

		if (excel_file == null) {
			throw new IllegalArgumentException("Excel file is required.");
		}
		
		
		FileInputStream fis = null;
		
		Workbook wb;
		
		try {
			fis = new FileInputStream(excel_file);
			wb = WorkbookFactory.create(fis);
			
			int num_rows = 0;
			List<String> col_names = new ArrayList<String>();
			List<List<String>> row_data = new ArrayList<List<String>>(num_rows);
			Sheet sheet = wb.getSheetAt(0);
			
			// An empty first sheet yields empty column and row lists rather than an error.
			if (sheet.getPhysicalNumberOfRows() > 0) {
				
				// Header cells must be text, since getStringCellValue throws for numeric cells.
				// A missing cell gives an empty name, so later names keep their column positions.
				Row hdr_row = sheet.getRow(0);
				for (int cix = 0; cix < hdr_row.getLastCellNum(); cix++) {
					col_names.add(hdr_row.getCell(cix, Row.CREATE_NULL_AS_BLANK).getStringCellValue().trim());
				}
	
				// the last row's index, not the count of rows present, so rows after a blank one are read
				num_rows = sheet.getLastRowNum() + 1;
	
				// given num of rows, construct an over-estimated list to hold the data
				row_data = new ArrayList<List<String>>(num_rows - 1); // don't count header row
	
				DataFormatter formatter = new DataFormatter();
				
				FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
				
				// IMPORTANT - start at row index = 1 
				for (int rix = 1; rix < num_rows; rix++) {
					
					Row cur_row = sheet.getRow(rix);
	
					if (cur_row == null) {
						continue;
					}
	
					// Rows are sized to the header count. Cells past the last header column are
					// never read, and unset positions stay null.
					List<String> row = new ArrayList<String>(Collections.nCopies(col_names.size(), null));
					boolean found_val_on_row = false;
	
					// iterate by data column index (cix)
					for(int cix = Math.min(col_names.size(), cur_row.getLastCellNum()) - 1; cix >= 0; cix--) {
								
						// Missing cells come back as blank cells, so formatting yields "" rather
						// than failing on null.
						Cell c = cur_row.getCell(cix, Row.CREATE_NULL_AS_BLANK);
	
						String val = "";
						// Formula cells are evaluated so the stored string is the computed,
						// formatted result and not the formula text.
						if(c.getCellType()==Cell.CELL_TYPE_FORMULA){
							val = formatter.formatCellValue(c, evaluator);
						}
						else {
							val = formatter.formatCellValue(c);
						}
	
						// Empty formatted values leave the slot null. Rows with no non-empty value
						// are dropped whatever omit_empty_rows says.
						if (val.length() > 0) {
							row.set(cix, val);
							found_val_on_row = true;
						}
					}
	
					if (found_val_on_row) {
						row_data.add(row);
					}
				}
			}
			
			return new TabularStringData(col_names, row_data);
		}
		catch (InvalidFormatException e) {

			// Only format errors are mapped to FileFormatException. Other IOExceptions propagate
			// after the stream is closed below.
			throw new FileFormatException(excel_file, "The Excel Spreadsheet has some errors for reading.");
		}
		// otherwise, just throw IOException
		finally {
			if(fis!=null) {
				fis.close();		
			}
		}
	}
	
	/**
	 * Reads and returns tabular data from the input tab-separated value file as String objects
	 * in row/column format. First row of file is parsed as header row.
	 *  
	 * @param omit_empty_rows If true, all rows with no values are skipped.
	 * @return The loaded string data, in tabular format.
	 */
	public static TabularStringData readTSVStringData(File tsv_file, final boolean omit_empty_rows) throws IOException {

		
		final List<String> col_names = new ArrayList<String>();

		final List<List<String>> row_data = new ArrayList<List<String>>();

		// row processor that parses column names from header row of input, and builds
		// rows data during file scan
		IRowProcessor row_proc = new IRowProcessor() {

			// Row 1 is consumed here as the header, which is why processRows is called without
			// skip_first_line.
			int rowNum = 0;
			
			List<String> currDataRow;
			boolean valFoundOnRow;
			
			@Override
			public void rowBeginning() {
				// Every physical line counts, blank ones included, because processRows skips none.
				// The header is line 1 even if that line is blank.
				rowNum++;
				
				// since we get column names from first row, all other rows hold data
				if (rowNum > 1) {
					// Each data row is sized to the header's column count as it stands after row
					// 1. Values in later columns are dropped at the size check below.
					currDataRow = new ArrayList<String>(Collections.nCopies(col_names.size(), null));
				}
				
				valFoundOnRow = false;
			}

			@Override
			public void processValue(int cix, String val) {

				// empty values not interesting
				val = (val == null || val.trim().length() == 0) ? null : val.trim();
				
				// first row is column names
				if (rowNum == 1) {
					
					// expand col names list if it's not long enough to capture cix
					// (fill in new empty slots until main loop fills them in)
					while (cix >= col_names.size()) {
						// Gaps before cix are padded with null. A blank header cell stays null as
						// well, so the list length equals the highest header column index plus
						// one.
						col_names.add(null);
					}
					
					// plug in column name for current column
					col_names.set(cix, val);
					
				}
				// else, we're processing data rows
				else {
				
					if (val != null) {
						valFoundOnRow = true;
						
						// set value in array list in appropriate row/col location
						if (cix < currDataRow.size()) {
							
							currDataRow.set(cix, val);
						}
					}
				}
			}

			@Override
			public void rowEnding() {
				
				// always skip header row
				if (rowNum > 1 && (!omit_empty_rows || valFoundOnRow)) {
					row_data.add(currDataRow);
				}
			}
		};
		
		// perform row processing
		processRows(tsv_file, null, '\t', false, row_proc);
		
		return new TabularStringData(col_names, row_data);
	}
	
	/**
	 * Attempts to find column headers line in input stream. Lines with fewer than
	 * the minimum number of delimiters are skipped; the first line that has enough
	 * delimiters is taken as the column headers line unless it contains a numeric token
	 * and numeric tokens are expected only in data rows.
	 * @param rdr
	 * @param delims
	 * @return Column headers line, if one is found, or null if not found. If the candidate
	 * line is rejected as a headers line, the reader is reset to the start of that line,
	 * the header line holder is set to 0 and the first data line holder to the candidate's line number.
	 * @param max_line_length Read-ahead limit used when marking the reader, so that it can be
	 * reset to the start of the candidate line.
	 * @param min_delims_in_data_row Minimum number of delimiters that must be present in
	 * a potential header line. Any line not meeting this is skipped and readLine() called again.
	 * @param expect_pure_numeric_tokens_only_in_data_rows If true, lines containing any numeric tokens are presumed
	 * not to be column headers lines (default true).
	 * @param hdr_line_num_holder If not null, should be length-1 array receiving the 1-based line number of the header line in file, 
	 * if it is found.
	 * @param first_data_line_num_holder If not null, should be length-1 array receiving the 1-based line number of the first data row
	 * following header line in file, if it is found.
	 */
	public static String readColumnHeadersLine(BufferedReader rdr, String delims, int max_line_length,
				int min_delims_in_data_row, boolean expect_pure_numeric_tokens_only_in_data_rows, 
				int[] hdr_line_num_holder, int[] first_data_line_num_holder) throws IOException {
		
		// Only the first character of delims is counted toward min_delims_in_data_row, while the
		// numeric check tokenizes on all of delims.
		char delim = delims.charAt(0);
		
		// mark position in case first line is not row header
		rdr.mark(max_line_length);

		// get first line (hopefully header)
		String line = null;
		
		// Counts every line read, including the accepted one. The "++line_num != 0" term in the
		// loop condition is always true and serves only to increment. Example: two short lines and
		// then a header give line_num 3, so the header holder gets 3 and the first data holder
		// gets 4.
		int line_num = 0;

		// read lines until we get one with at least the minimum number of delimiters
		while ((line = rdr.readLine()) != null && ++line_num != 0 && StringUtilities.countOccurrences(delim, line) < min_delims_in_data_row) {
			// The reader is re-marked before each further read so that a reset returns to the
			// start of the candidate line, not to the start of the stream. max_line_length must
			// exceed that line's length, or the mark is lost and reset() throws.
			rdr.mark(max_line_length);
		}

		// if we're not allowing numeric tokens in a header line, and we found one
		if (line != null && expect_pure_numeric_tokens_only_in_data_rows && lineContainsNumberField(line, delims)) {
			// rewind
			rdr.reset();
			
			// When a candidate is rejected, reset() has made it the next line to read again. The
			// header holder gets 0 to mean no header, and the candidate's own number marks the
			// first data line. Example: a numeric third line gives 0 and 3.
			if (hdr_line_num_holder != null) { hdr_line_num_holder[0] = 0; }
			if (first_data_line_num_holder != null) { first_data_line_num_holder[0] = line_num; }
			
			line = null;			
		}
		else {
			// This branch also runs at EOF with line null. The holders then get the count of lines
			// read and that count plus one.
			if (hdr_line_num_holder != null) { hdr_line_num_holder[0] = line_num; }
			if (first_data_line_num_holder != null) { first_data_line_num_holder[0] = line_num + 1; }
		}
		
		return line;
	}

	/**
	 * Calls {@link #readColumnHeadersLine(BufferedReader, String, int, int, boolean, int[], int[])}
	 * with <code>expect_pure_numeric_tokens_only_in_data_rows : true</code>.
	 * @param rdr
	 * @param delims
	 * @return Column headers line, if one is found, or null if not found.
	 * @param max_line_length Read-ahead limit used when marking the reader.
	 * @param min_delims_in_data_row Minimum number of delimiters that must be present in
	 * a potential header line. Any line not meeting this is skipped and readLine() called again.
	 * @param hdr_line_num_holder If not null, should be length-1 array receiving the 1-based line number of the header line in file, 
	 * if it is found.
	 * @param first_data_line_num_holder If not null, should be length-1 array receiving the 1-based line number of the first data row
	 * following header line in file, if it is found.
	 */
	public static String readColumnHeadersLine(BufferedReader rdr, String delims, int max_line_length,
				int min_delims_in_data_row, int[] hdr_line_num_holder, int[] first_data_line_num_holder) throws IOException {
		
		return readColumnHeadersLine(rdr, delims, max_line_length, min_delims_in_data_row, true,
										hdr_line_num_holder, first_data_line_num_holder);
	}

	/**
	 * Calls {@link #readColumnHeadersLine(BufferedReader, String, int, int, boolean, int[], int[])}
	 * with <code>expect_pure_numeric_tokens_only_in_data_rows : true</code> and no line number holders.
	 * @param rdr
	 * @param delims
	 * @return Column headers line, if one is found, or null if not found.
	 * @param max_line_length Read-ahead limit used when marking the reader.
	 * @param min_delims_in_data_row Minimum number of delimiters that must be present in
	 * a potential header line. Any line not meeting this is skipped and readLine() called again.
	 */
	public static String readColumnHeadersLine(BufferedReader rdr, String delims, int max_line_length,
			int min_delims_in_data_row) throws IOException {
	
		return readColumnHeadersLine(rdr, delims, max_line_length, min_delims_in_data_row, true, null, null);
	}
	
	/**
	 * Helper method returns true if there is any parseable Float object in any token of input String,
	 * parsing words separated by delims.
	 */
	public static boolean lineContainsNumberField(String line, String delims) {
		
		// Without returned delimiters, adjacent delimiters yield no empty token, so only non-empty
		// cells are tested.
		StringTokenizer tkr = new StringTokenizer(line, delims);
		
		while (tkr.hasMoreTokens()) {

			String tok = tkr.nextToken().trim();
			
			try {
				// Float.parseFloat also accepts "NaN", "Infinity", exponents like "1e5" and
				// suffixes like "2f", so header names of that form make the line count as numeric.
				Float.parseFloat(tok);
				return true;
			}
			catch(NumberFormatException e) { ; }
		}
		
		return false;
	}
	
	/**
	 * Reads the entire input stream into a CRC32 checksum, closes the stream,
	 * and returns the checksum value.
	 */
	public static long getCRCCheckSum(InputStream is) throws IOException {
		
		CRC32 crc = new CRC32();
		
		byte[] buf = new byte[MAX_BUFFER_SIZE];
		
		int n;
		
		while ((n = is.read(buf)) >= 0) {
			crc.update(buf, 0, n);
		}
		
		// The stream is closed only when reading completes without an exception.
		is.close();
		
		return crc.getValue();
	}

	
	/**
	 * Writes the zipped contents of the specified file directly to the blob without
	 * displaying any progress dialog. The file will be retrievable from the blob unzipped,
	 * and will have {@link #AUTOZIPPED_ENTRY_PREFIX} prepended to its name.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 */
	public static void writeFileToBlob(Blob blob, File input_file) throws IOException, SQLException  {
		try {
			
			writeFileToBlob(blob, input_file, false);
		}
		catch (UserCanceledException uce) {
			System.err.println("Huh? FileUtilities.writeFileToBlob() threw UserCanceledException without progress dialog option !?");
		}
	}

	/**
	 * Writes the zipped contents of the specified file directly to the blob, optionally
	 * showing a progress dialog to indicate loading progress. The file will be retrievable
	 * from the blob unzipped, and will have {@link #AUTOZIPPED_ENTRY_PREFIX} prepended to its name.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 * @throws UserCanceledException If user clicked Cancel in progress dialog that appears when loading object.
	 */
	public static void writeFileToBlob(Blob blob, File input_file, boolean with_progress_dlg) throws IOException, SQLException, UserCanceledException {
		
		// Zipping is the default, matching what writeBlobToFile and writeZipBlobToStream expect to
		// read.
		writeFileToBlob(blob, input_file, with_progress_dlg, true); // zip_contents by default
	}
	
	/**
	 * Writes the contents of the specified file directly to the blob, optionally zipping them and prepending blob entry
	 * name with {@link #AUTOZIPPED_ENTRY_PREFIX}, and optionally showing a progress dialog 
	 * to indicate loading progress.
	 * 
	 * @param blob The blob to write into.
	 * @param input_file The file to dump into the blob.
	 * @param zip_contents Whether to write the contents as a single zip entry.
	 * @param with_progress_dlg Whether to show a progress dialog while reading the file.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 * @throws UserCanceledException If user clicked Cancel in progress dialog that appears when loading object.
	 */
	@SuppressWarnings("resource")  // for resource warnings of ZipOutputStream
	public static void writeFileToBlob(Blob blob, File input_file, boolean with_progress_dlg, boolean zip_contents) 
																			throws IOException, SQLException, UserCanceledException {
        
		InputStream is = new FileInputStream(input_file);
		
		ProgressMonitor prog_mon = null;
		
		if (with_progress_dlg) {
			// monitor progress of loading BLOB
			is = new ProgressMonitorInputStream(null, "Inserting " + input_file.getName(), is);
			// Kept so that cancellation can also be checked between chunks.
			prog_mon = ((ProgressMonitorInputStream)is).getProgressMonitor();
		}
		
		OutputStream os;
		
		// The cast requires the Oracle driver's BLOB. A Blob from another driver causes a
		// ClassCastException.
		OutputStream blob_os = ((BLOB)blob).getBinaryOutputStream();
		
		if (zip_contents) { // if zipping contents
			// wrap output stream for blob in zip output stream
	    	ZipOutputStream zip_os = new ZipOutputStream(blob_os);
	    	
			// blob output stream is not zipped (or unzipped) so we need to add zip entry for file
			ZipEntry ze = new ZipEntry(AUTOZIPPED_ENTRY_PREFIX + input_file.getName());
			// The entry must be opened before any data is written to the ZipOutputStream. Its name
			// is the prefix plus the file name, e.g. "FileUtilities_zipped_run.txt".
			zip_os.putNextEntry(ze);

			os = zip_os;
		}
		else { // else, just read input stream directly to the blob
			os = blob_os;
		}

		// The copy buffer matches the BLOB's chunk size, so each write covers one chunk.
		int chunk = ((BLOB)blob).getChunkSize();
		byte[] buffer = new byte[chunk];
		int length = -1;
		try {
			while ((length = is.read(buffer)) != -1) {
				
				if (prog_mon != null && prog_mon.isCanceled()) {
					throw new UserCanceledException();
				}
				os.write(buffer, 0, length);
			}
		}
		catch (InterruptedIOException iioe) { // thrown if ProgressMonitorInputStream.read() detects that user canceled in dialog
			// ProgressMonitorInputStream.read throws InterruptedIOException once the dialog is
			// canceled, so both cancel paths end in UserCanceledException.
			throw new UserCanceledException();
		}
		finally {
			is.close();
			// Closing the ZipOutputStream completes the entry, writes the zip directory and closes
			// the blob stream. This runs on cancel as well.
			os.close();
		}
	}

		
	/**
	 * Writes the zipped contents of the specified blob that was created from the specified
	 * file directly to the disk file, without the zipping.
	 * 
	 * @param blob The blob to read from. Only the first zip entry in the blob is read.
	 * @param out_file The file to write unzipped blob data to.
	 * @param append Should we append to end of output file, or overwrite?
	 * 
	 * @throws IOException
	 * @throws SQLException
	 */
	public static void writeBlobToFile(Blob blob, File out_file, boolean append) throws IOException, SQLException {
		
		FileOutputStream os = new FileOutputStream(out_file.getPath(), append);

		writeZipBlobToStream(blob, os);
		
		os.close();
	}
	
	/**
	 * Writes the unzipped contents of the specified blob, destined for the specified output stream. 
	 * 
	 * @param blob The blob to read from. Only the first zip entry in the blob is read.
	 * @param os The stream to write unzipped blob data to.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 */
	public static void writeZipBlobToStream(Blob blob, OutputStream os) throws IOException, SQLException {
		
		byte[] buf = new byte[MAX_BUFFER_SIZE];
		
		if (blob == null) {
			throw new IllegalArgumentException("Blob is required.");
		}
		
		ZipInputStream is = new ZipInputStream(blob.getBinaryStream());
		
		// The entry name is not checked, so any prefix is accepted, and only this first entry is
		// copied.
		is.getNextEntry(); // zip entry must be read before reading data in ZipInputStream
		
		int n;
		
		// read returns -1 at the end of the current entry, not at the end of the blob.
		while ((n = is.read(buf)) >= 0) {
			os.write(buf, 0, n);
		}

		// The caller owns os, so it is flushed but not closed. Only the blob stream is closed.
		os.flush();
		
		is.close();
	}
	
	/**
	 * Writes the contents of the specified blob, which is assumed to have not been
	 * saved in compressed format ({@link #writeFileToBlob(Blob, File, boolean, boolean) writeFileToBlob(Blob, File, boolean, boolean)},
	 * that was invoked with its last parameter being <code>false</code>).
	 * 
	 * @param blob The blob to read from. 
	 * @param out_file The file to write blob data to.
	 * @param append Should we append to end of output file, or overwrite?
	 * 
	 * @throws IOException
	 * @throws SQLException
	 */
	public static void writeBlobToFileNoZip(Blob blob, File out_file, boolean append) throws IOException, SQLException {
		
		FileOutputStream os = new FileOutputStream(out_file.getPath(), append);

		writeBlobToStreamNoZip(blob, os);
		
		os.close();
	}
	
	/**
	 * Writes the contents of the specified blob, which is assumed to have not been
	 * saved in compressed format ({@link #writeFileToBlob(Blob, File, boolean, boolean) writeFileToBlob(Blob, File, boolean, boolean)},
	 * that was invoked with its last parameter being <code>false</code>), to the specified stream.
	 * 
	 * @param blob The blob to read from. 
	 * @param os The stream to write blob data to.
	 * 
	 * @throws IOException
	 * @throws SQLException
	 */
	public static void writeBlobToStreamNoZip(Blob blob, OutputStream os) throws IOException, SQLException {
		
		byte[] buf = new byte[MAX_BUFFER_SIZE];
		
		InputStream is = blob.getBinaryStream();
		
		int n;
		
		while ((n = is.read(buf)) >= 0) {
			os.write(buf, 0, n);
		}

		os.flush();
		
		is.close();
	}
	
	/**
	 * Reads the contents of the specified Excel data file, converting all values to 
	 * Strings and rewriting the rows to a delimited file with the specified column delimiter.
	 * Output file is held in a temporary file provided by File.createTempFile().
	 * 
	 * @param data_file The Excel spreadsheet.
	 * @param delim The character delimiter to use in the output file.
	 * @param skip_empty_rows If specified, any row with no values will be omitted from the output file.
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static File tempTextFileFromExcelFile(File data_file, char delim, boolean skip_empty_rows) throws IOException, FileFormatException {
		
		// createTempFile requires a prefix of at least 3 characters, which both choices meet. The
		// file is left on disk for the caller to use and remove.
		String pref_str = data_file.getName().endsWith(".xlsx") ? "xlsx_" : "xls_";
		File tmp_file = File.createTempFile(pref_str, "_to_txt");

		Workbook wb;
		FileInputStream fis = new FileInputStream(data_file);
		BufferedWriter os = null;
		try {
			wb = WorkbookFactory.create(fis);
			os = new BufferedWriter(new FileWriter(tmp_file));
	
			Sheet sheet = wb.getSheetAt(0);
			
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();
			
			Row row = null;
			for (int rix = 0; rix <= sheet.getLastRowNum(); rix++) {
				
				row = sheet.getRow(rix); 
				boolean found_val_on_row = false;
				
				StringBuilder str_row = new StringBuilder();
				
				// write values of entry for current row to line buffer
				for (int cix = 0; row != null && cix < row.getLastCellNum(); cix++) {
		
					if(cix>0) {
						str_row.append(delim);
					}
					
					// A missing cell still gets its delimiter above, so later values keep their
					// column positions. Example: cells at 0 and 2 give "a,,c".
					Cell c = row.getCell(cix);
					
					String val = ""; 
	
					if(c!=null) {
						if (c.getCellType() == Cell.CELL_TYPE_FORMULA) {
	
							// Any formula evaluating to an error aborts the whole conversion,
							// surfacing as FileFormatException below.
							if(evaluator.evaluateFormulaCell(c)==Cell.CELL_TYPE_ERROR) {
								throw new InvalidFormatException("Errors of formular calculation in the Excel file");
							}
							val = formatter.formatCellValue(c, evaluator);
						}
						else {
							val = formatter.formatCellValue(c);
						}
		
						str_row.append(val);
						
						if (val.length() > 0) {
							found_val_on_row = true;
						}
					}
				}
		
				// Lines end with the platform separator. Empty rows are written as delimiters only
				// unless skip_empty_rows is set.
				if (!skip_empty_rows || found_val_on_row) {
					str_row.append(System.getProperty("line.separator", "\r\n"));
					os.write(str_row.toString());
				}
			}
	
			os.close();
			
			return tmp_file;
		}
		catch(InvalidFormatException e) {
			throw new FileFormatException(data_file, "The Excel Spreadsheet has some errors for reading.");
		}
		finally {
			fis.close();
			if (os != null) {
				os.close();
			}
		}
	}
	
	/**
	 * Calls {@link #tempTextFileFromExcelFile(File, char, boolean) tempTextFileFromExcelFile()} with <code>skip_empty_rows : false</code>.
	 */
	public static File tempTextFileFromExcelFile(File data_file, char delim) throws IOException, FileFormatException {
		return tempTextFileFromExcelFile(data_file, delim, false);
	}

	/**
	 * Reads lines, skipping lines that are empty or contain only whitespace.
	 * @param is Input stream to read lines from.
	 * @return Next non-empty line read, or null if EOF has been reached.
	 */
	public static String nextNonBlankLineFrom(BufferedReader is) throws IOException {
		
		String line;
		
		// move to next non-blank line
		while ((line = is.readLine()) != null && line.trim().length() == 0) { ; }
		
		return line;
	}
	
	/**
	 * Finds and parses the column headers line of <code>is</code> using
	 * {@link #readColumnHeadersLine(BufferedReader, String, int, int)}. If the candidate
	 * line is determined not to be a headers line, reader is reset to the start of that line. 
	 * @param is Already opened input stream reading column data.
	 * @param max_line_len Read-ahead limit used when marking the reader.
	 * @return Column headers from file, or null if no headers line was found.
	 */
	public static List<String> getColumnHeaders(BufferedReader is, String delims, int max_line_len, int min_delims_in_data_row, 
									boolean strip_surrounding_quotes) throws IOException {
	
		String hdrs_line = readColumnHeadersLine(is, delims, max_line_len, min_delims_in_data_row);
		
		if (hdrs_line != null) {
			return parseColumnHeadersLine(hdrs_line, delims, strip_surrounding_quotes);
		}
		
		return null;
	}

	/*
	 * Retrieve column names from the first line of input file.
	 */
	public static List<String> getColumnNamesFromFirstLine(File file, String delims) throws IOException {
		
		BufferedReader br = new BufferedReader( new InputStreamReader(new FileInputStream(file), "ISO-8859-1") );
		String hdrs_line = br.readLine();
		br.close();
		
		return FileUtilities.parseColumnHeadersLine(hdrs_line, delims, false);			
	}
	/**
	 * Retrieve column names from the first row of input Excel file, or from the first line
	 * of a tab-delimited file otherwise.
	 */
	public static List<String> getColumnNamesFromFirstLine(File file) throws IOException, InvalidFormatException {
	
		// if input file is Excel spreadsheet
		if (getExtensionLowerCase(file).equals("xls") || getExtensionLowerCase(file).equals("xlsx")) {
			FileInputStream fis = new FileInputStream(file);
			Workbook wb;
			try {
				wb = WorkbookFactory.create(fis);
			}
			finally {
				fis.close();
			}
			
			Sheet sheet = wb.getSheetAt(0);
			Row row = sheet.getRow(0);
			
			List<String> vals = new ArrayList<String>(row.getLastCellNum());
			
			for(int i=0; i<row.getLastCellNum(); i++) {
				vals.add(row.getCell(i, Row.CREATE_NULL_AS_BLANK).getStringCellValue().trim());
			}
			
			return vals;
		}
		// else, read as a tab-delimited file
		else {
			BufferedReader br = new BufferedReader( new InputStreamReader(new FileInputStream(file), "ISO-8859-1") );
			String hdrs_line = br.readLine();
			br.close();
			
			return FileUtilities.parseColumnHeadersLine(hdrs_line, "\t", false);		
		}
		
	}
	
	public static List<String> parseColumnHeadersLine(String hdrs_line, String delims, boolean strip_surrounding_quotes) {
		
		List<String> col_hdrs = new ArrayList<String>(20);
		
		// tokenize into col names
		StringTokenizer tkr = new StringTokenizer(hdrs_line, delims, true);

		int cix = 0;
		String tok;
		
		while (tkr.hasMoreTokens()) {

			tok = tkr.nextToken();

			// if it's delimiter, advance to the next column index
			if (tok.length() == 1) {

				// Any single character in delims counts as a delimiter here, unlike processRows,
				// which compares one delimiter.
				if (delims.indexOf((tok.charAt(0))) != -1) {
					cix++;
					continue;
				}
			}

			tok = tok.trim();
			
			// if requested, remove surrounding quotes from column name token
			if (strip_surrounding_quotes && tok.startsWith("\"") && tok.endsWith("\"") && tok.length() >= 2) {
				// The single-character token "\"" is kept as is, because the length check requires
				// both quotes.
				tok = tok.substring(1, tok.length() - 1);
			}
			
			// for column indices below that of last col name just read, put empty string between
			while (col_hdrs.size() < cix) {
				// Empty names fill skipped positions. Example: "a\t\tb" gives ["a", "", "b"] and
				// "\ta" gives ["", "a"]. Trailing delimiters add nothing, so "a\tb\t" gives ["a",
				// "b"].
				col_hdrs.add("");
			}

			col_hdrs.add(tok);
		}
		
		return col_hdrs;
	}
	
	/**
	 * Searches file lines until it finds one in set of possible lines or encounters EOF. 
	 * Lines are compared by exact text.
	 * 
	 * @param file Input file to search.
	 * @param lines Set of candidate lines to find.
	 * @param max_lines_to_search If greater than 0, the first max_lines_to_search lines of the input file are checked,
	 * and then no more (0 means that entire file is read).
	 * @return The first line in file to match any string in set, and its line number in the file
	 * (1-based), or null if no match found.
	 */
	public static Pair<String, Integer> findFirstFileLineInSet(File file, Set<String> lines, int max_lines_to_search) throws IOException {
		
		// An empty set returns before the file is opened.
		if (lines.size() == 0) {
			return null;
		}
		
		BufferedReader is = new BufferedReader( new InputStreamReader(new FileInputStream(file), "ISO-8859-1") );
		
		int line_num = 0;
		String line;

		// for each line in file
		while ((line = is.readLine()) != null) {
			
			line_num++;
			
			// Checked after counting, so a limit of 3 examines lines 1 to 3.
			if (max_lines_to_search > 0 && line_num > max_lines_to_search) {
				break;
			}
			
			// if this line is in set then we're done
			if (lines.contains(line)) {
				is.close();
				// Lines match only on their exact text, with no trimming or case folding.
				return Pair.make(line, line_num);
			}
		}
		
		is.close();
		return null;
	}
	
	/**
	 * Returns a lower-case version of the suffix of the filename of input file that
	 * occurs after the final dot that is not in the last character of the filename.
	 * If there isn't such a position, an empty string is returned.
	 */
	public static String getExtensionLowerCase(File f) {
		String s = f.getName();
	    int i = s.lastIndexOf('.');

	    // Example: "data.XLSX" gives "xlsx". ".bashrc" and "a.b." give "" because a dot at the
	    // start or end does not count.
	    if (i > 0 &&  i < s.length() - 1) {
	        return s.substring(i+1).toLowerCase();
	    }
	    return "";
	}
	
	/**
	 * Writes data in specified table out to the given writer.
	 * 
	 * @param table The table to write data for.
	 * @param os Open output stream to write to.
	 * @param sel_rows_only If true, only selected rows are written to output file.
	 * @param write_col_hdr_line Whether first line of output is to be column headers. 
	 * @param delim Character to delimit fields of output.
	 * @param dfmt Date format to use to print out {@link java.util.Date Date} object values. If <code>null</code>,
	 *             then <i>yyyy/MM/dd</i> is used as default format.
	 */
	public static void exportTable(JTable table, Writer os, boolean sel_rows_only, boolean write_col_hdr_line, char delim, DateFormat dfmt) throws IOException {
		
		if (dfmt == null) {
			dfmt = new SimpleDateFormat("yyyy/MM/dd");
		}
	
		if (write_col_hdr_line) {
			
			TableColumnModel col_model = table.getColumnModel();
			
			boolean first_col = true;
			int vcix;
			
			for (vcix = 0; vcix < table.getColumnCount(); vcix++) {
				
				if (first_col) {
					first_col = false;
				}
				else {
					os.write(delim);
				}
				
				// Header values are cast to String; a non-String header value throws
				// ClassCastException.
				os.write((String)col_model.getColumn(vcix).getHeaderValue());
			}
			
			// Lines end with '\n' whatever the platform.
			os.write('\n');			
		}
		
		// Row indices are view indices, so sorting and filtering of the table decide the order and
		// the rows written.
		for (int rix = 0, last_row_ix = table.getRowCount() - 1; rix <= last_row_ix; rix++) {
	
			if (!sel_rows_only || table.isRowSelected(rix)) {
			
				outputRowAsText(table, rix, delim, dfmt, os);
			
				os.write('\n');
			}
		}
	}

	/**
	 * Writes data in specified table coordinates to the specified text output stream.
	 *
	 * @param table
	 * @param rix View row index of table whose data we want to write to output stream.
	 * @param sep_ch Separator character to put between fields.
	 * @param os Stream to output text to.
	 */
	public static void outputRowAsText(JTable table, int rix, char sep_ch, DateFormat dfmt, Writer os) throws IOException {
		
		boolean first = true;
	
		int cols = table.getColumnCount();
		
		Object val;
	
		for (int vcix = 0; vcix < cols; vcix++) {

			if (first) {
				first = false;
			}
			else {
				os.write(sep_ch);
			}

			val = table.getValueAt(rix, vcix);
	
			if (val != null) {
			
				// dfmt must be non-null here; exportTable supplies its default before calling.
				String str_val = (val instanceof Date) ? dfmt.format((Date)val) : val.toString();

				if (str_val.length() > 0) {

					// if we have separator character contained in value string, 
					// replace instances with single space 
					if (str_val.indexOf(sep_ch) != -1) {
						// Keeps each value within one field. Example: with ',' as separator, "1,5"
						// is written as "1 5".
						str_val = str_val.replace(sep_ch, ' ');
					}
					
					os.write(str_val);
				}
			}
		}
	}	

	/**
	 * Loads and provides columns of delimited records to some recipient function. This method
	 * is used by other programs to process data rows directly as the file is scanned rather than
	 * reading the entire file into memory. Each row processed by the input file scan is 
	 * presumed to be a record delimited by <code>delim</code>.
	 *  
	 * @param should_process_col Array has one value for each column in the file. If value for
	 * 	a column is false, then that column need not be processed. If array is null, then all columns
	 * will be processed.
	 * @param skip_first_line Skip first line of file if true.
	 * @param row_proc Function that acts on row content one cix and value at a time.
	 */
	public static void processRows(File data_file, boolean[] should_process_col, char delim, boolean skip_first_line, IRowProcessor row_proc) throws IOException {

		BufferedReader is = new BufferedReader( new InputStreamReader(new FileInputStream(data_file), "ISO-8859-1") );
		if (skip_first_line) {
			is.readLine();
		}
		
		// tokenizer to split input lines into columns
		String delims = String.valueOf(delim);

		// Blank lines still get rowBeginning and rowEnding calls, with no values in between.
		String line;
		// process data rows, ignoring cols we're not interested in
		while ((line = is.readLine()) != null) {
			
			// signal start of row
			row_proc.rowBeginning();

			int cix = 0;
			String tok;
			StringTokenizer tkr = new StringTokenizer(line, delims, true);

			// for each column token in line  
			while (tkr.hasMoreTokens()) {

				tok = tkr.nextToken();

				// if it's a tandem delimiter, that means that col is missing in line,
				// so just continue to next one
				if (tok.length() == 1) {

					if (delim == tok.charAt(0)) {
						cix++;
						continue;
					}
				}

				// if caller set array to null, or wants value in this col
				if (should_process_col == null || should_process_col[cix]) {
					// should_process_col is indexed by cix, so it must cover every column index
					// that occurs. Empty cells between adjacent delimiters produce no processValue
					// call at all.
					String val_str = tok.trim();
					// call handler with col index and val from cur column in row
					row_proc.processValue(cix, val_str);
				}
			}
			
			// signal end of row
			row_proc.rowEnding();
		}

		// The reader is closed only after every row has been processed without an exception.
		is.close();
	}
	
	/**
	 * Reads data file and determines which columns have values that all parse
	 * as Float values. 
	 * 
	 * @param data_file File to scan.
	 * @param sep Column delimiter.
	 * @param first_row_is_col_names Whether first row is column names and should be skipped.
	 * @param allow_blanks Whether blank values are allowed in numeric columns.
	 * @return Set of zero-based column indices in input file for the columns that are numeric. 
	 */
	public static Set<Integer> getNumericValuedColumns(File data_file, char sep, boolean first_row_is_col_names, final boolean allow_blanks) throws IOException {
		
		// collection of column indices that have only numeric values so far
		final Set<Integer> candidate_numeric_cixs = new HashSet<Integer>();
		
		// set of column indices in which a non-numeric value was found
		final Set<Integer> non_number_found_cixs = new HashSet<Integer>();
		
		IRowProcessor row_proc = new IRowProcessor() {
			
			@Override
			public void rowBeginning() { ; }
			
			@Override
			public void processValue(int cix, String val) {
				
				// Values arrive trimmed and never null. Only whitespace-only cells arrive empty;
				// fully empty cells make no call, so they never disqualify a column.
				if (val == null || val.length() == 0) {
					
					if (!allow_blanks) {
						non_number_found_cixs.add(cix);
						candidate_numeric_cixs.remove(cix);
					}
				}
				else if (!non_number_found_cixs.contains(cix)) {
					
					try {

						Float.parseFloat(val);

						// A column enters the set only on its first parseable value. A column that
						// never has a non-blank value is never reported.
						candidate_numeric_cixs.add(cix);
					}
					catch (NumberFormatException nfe) {

						// Once a column is recorded as non-numeric it stays out, whatever later
						// rows hold.
						non_number_found_cixs.add(cix);
						candidate_numeric_cixs.remove(cix);
					}
				}
			}

			@Override
			public void rowEnding() { ; }
		};
		
		// hunt down columns
		processRows(data_file, null, sep, first_row_is_col_names, row_proc);
		
		return candidate_numeric_cixs;
	}
	
	/**
	 * Equivalent to running UNIX <code>cp</code> for each of the files in the input array into the
	 * output dir.
	 */
	public static void copyFilesToDir(File[] input_files, File output_dir) throws IOException {
		
		for (File input_file : input_files) {
			File output_file = new File(output_dir, input_file.getName());
			copy(input_file, output_file);
		}
	}

	/** Equivalent to UNIX <code>cp from_file to_file</code>. */
	public static void copy(File input_file, File output_file) throws IOException {
		
		byte[] buf = new byte[MAX_BUFFER_SIZE];
		
		FileInputStream is = new FileInputStream(input_file);
		// Any existing output file is truncated, not appended to.
		FileOutputStream os = new FileOutputStream(output_file);
		
		int n;
		while ((n = is.read(buf)) >= 0) {
			os.write(buf, 0, n);
		}
		
		os.close();
		is.close();
	}

	/**
	 * Deletes input directory after deleting all files in directory and nested directories.
	 */
	public static void deleteDir(File dir) throws IOException {
		
		// start by deleting children in directory
		File[] des = dir.listFiles();
		
		if (des != null) {
			for (File de : des) {
				if (de.isDirectory()) {
					// Children are removed depth-first so each directory is empty before its own
					// delete.
					deleteDir(de);
				}
				else {
					de.delete();
				}
			}
		}
		
		dir.delete();
	}
	
	/** Writes lines supplied by caller to file specified by name. */
	
	public static void exportLinesToFile(String file_path, List<String> lines) throws IOException{
		BufferedWriter bufferedWriter = null;

		try {
			// Construct the BufferedWriter object
			bufferedWriter = new BufferedWriter(new FileWriter(file_path));

			// write Lines to the file
			for(String line:lines) {
				bufferedWriter.write(line);
				// newLine writes the platform line separator after every line, the last one
				// included.
				bufferedWriter.newLine();
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				// Close the writer regardless of what happens...
				if (bufferedWriter != null) {
					bufferedWriter.flush();
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * Compress the files in input folder to the destination zip file
	 * 
	 * @param srcFolder The folder includes files to compress
	 * @param destZipFile The compressed zip file
	 * @throws IOException
	 */
	public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destZipFile));

		addFolderToZip("", srcFolder, zip);
		zip.flush();
		zip.close();
	}
	
	private static void addToZip(String path, String srcFile, ZipOutputStream zip)
	        throws IOException {

	    File folder = new File(srcFile);
	    if (folder.isDirectory()) {
	        addFolderToZip(path, srcFile, zip);
	    } else {
	    	byte[] buf = new byte[MAX_BUFFER_SIZE];
	        int len;
	        FileInputStream in = new FileInputStream(srcFile);
	        try {
	            // Entries are named from path and the file's own name, never from srcFile, so the
	            // source location is not stored.
	            zip.putNextEntry(new ZipEntry(path + "/" +folder.getName()));
	            while ((len = in.read(buf)) >= 0) {
	                zip.write(buf, 0, len);
	            }
	        }
	        finally {
	            in.close();
	        }
	    }
	}
	
	private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip)
	        throws IOException {
	    File folder = new File(srcFolder);

	    for (String fileName : folder.list()) {
	        // Entry names start with "/" and the source folder's own name. Example: srcFolder
	        // "out/run" holding a.txt and sub/b.txt gives "/run/a.txt" and "/run/sub/b.txt". Empty
	        // directories produce no entry.
	        addToZip(path + "/"+folder.getName(), srcFolder + "/" + fileName, zip);
	    }
	}
	
	/**
	 * Unzip the given input zip file to the given directory
	 * 
	 * @param zip_file zip file
	 * @param dest_dir directory to unzip the file
	 * @throws IOException
	 */
	public static void unZip(File zip_file, File dest_dir) throws IOException {
		
		ZipFile zip = new ZipFile(zip_file);
		Enumeration<? extends ZipEntry> entries_it = zip.entries();
		ZipEntry entry;
		
		// Create directory for each zip entry if needed and dump zip file entry to it.
		try {
			while (entries_it.hasMoreElements()) {
				entry = entries_it.nextElement();
	
				// Every name passes through entryFileInDir before anything is written.
				extractZipEntry(entry, zip, dest_dir);
			}
		}
		finally {
			zip.close();
		}
	}


	/**
	 * Places the indicated entry from the zip file into the destination directory.
	 */
	public static void extractZipEntry(ZipEntry entry, ZipFile zip_file, File dest_dir) throws IOException {

		String entry_name = entry.getName();
		File entry_file = entryFileInDir(dest_dir, entry_name);
		
		if (!entry.isDirectory()) {

			// just in case something from the parent dir hasn't been created as part of
			// some earlier extract we do it here, just in case
			File parent_dir = entry_file.getParentFile();

			// A file entry may come before its directory entry or have none, so parent directories
			// are made here on demand.
			if (!parent_dir.isDirectory() && !parent_dir.mkdirs()) {
				throw new IOException("Couldn't make directory " + parent_dir.getPath());
			}

			FileOutputStream os = new FileOutputStream(entry_file);
			InputStream is = zip_file.getInputStream(entry);

			int n = 0;
			byte[] buf = new byte[MAX_BUFFER_SIZE];
			while ((n = is.read(buf)) >= 0) {
				os.write(buf, 0, n);
			}

			is.close();
			os.close();
		}
		else {
			
			if (!entry_file.isDirectory() && !entry_file.mkdirs()) {
				throw new IOException("Couldn't make directory " + entry_file.getPath());
			}
		}
	}
	
	/**
	 * Unzip the given input zip inputstream to the given directory
	 * 
	 * @param from_is zip inputstream
	 * @param dest_dir directory to unzip the file
	 * @throws IOException
	 */
	public static void unZipStream(InputStream from_is, File dest_dir) throws IOException {
		
		ZipInputStream zis = new ZipInputStream(from_is);
		
		ZipEntry entry;
		
		while ((entry = zis.getNextEntry()) != null) {
		    extractZipEntryFromStream(entry, zis, dest_dir);
		}
	}


	/**
	 * Places the indicated entry of a zip stream into the destination directory. Since
	 * this method always performs the entry extraction from input stream's current 
	 * position, you can call it in way that either extracts all entries in the stream
	 * in order, or one at a time, in any order. In all cases, the order in which you extract
	 * entries doesn't matter to the stream at all, since it is reading sequentially through it.
	 */
	public static void extractZipEntryFromStream(ZipEntry entry, ZipInputStream zis, File dest_dir) throws IOException {
		
		String entry_name = entry.getName();
		File entry_file = entryFileInDir(dest_dir, entry_name);
		
		if (entry.isDirectory()) {
			
			if (!entry_file.isDirectory() && !entry_file.mkdirs()) {
				throw new IOException("Couldn't make directory " + entry_file.getPath());
			}
		}
		else {
			// just in case something from the parent dir hasn't been created as part of
			// some earlier extract we do it here, just in case
			File parent_dir = entry_file.getParentFile();

			if (!parent_dir.isDirectory() && !parent_dir.mkdirs()) {
				throw new IOException("Couldn't make directory " + parent_dir.getPath());
			}
			
			FileOutputStream os = new FileOutputStream(entry_file);
			
			try {
	
				int n = 0;
				byte[] buf = new byte[MAX_BUFFER_SIZE];
				// read returns -1 at the end of the current entry only, so exactly one entry's
				// bytes are copied.
				while ((n = zis.read(buf)) >= 0) {
					os.write(buf, 0, n);
				}
			}
			finally {
				os.close();
			}
			
			// Moves the stream past this entry so the next getNextEntry starts cleanly.
			zis.closeEntry();
		}
	}

	/**
	 * Resolves a zip entry name against the destination directory, requiring that the
	 * resulting file lies within that directory.
	 */
	private static File entryFileInDir(File dest_dir, String entry_name) throws IOException {
		
		// Canonical paths resolve ".." and symbolic links, so an entry name like "../x" under
		// /data/out becomes /data/x and is rejected here with an IOException instead of being
		// written outside dest_dir.
		File entry_file = new File(dest_dir, entry_name);
		
		// With a null dest_dir, entries resolve against the working directory, and that directory
		// becomes the bound.
		String dir_path = (dest_dir != null ? dest_dir : new File("")).getCanonicalPath();
		String entry_path = entry_file.getCanonicalPath();
		// The separator is appended so a sibling such as /data/out2/x does not pass as lying
		// inside /data/out. A root directory's canonical path already ends with the separator, so
		// it is not doubled.
		String dir_prefix = dir_path.endsWith(File.separator) ? dir_path : dir_path + File.separator;
		
		// Equality is allowed so that a directory entry naming dest_dir itself passes.
		if (!entry_path.equals(dir_path) && !entry_path.startsWith(dir_prefix)) {
			throw new IOException("Zip entry " + entry_name + " lies outside of directory " + dir_path);
		}
		
		return entry_file;
	}

	/**
	 * Returns just file name component of the input url, without path.
	 * This method assumes that the URL does not end in the forward slash for all
	 * valid URLs.
	 */
	public static String getFileName(URL url) {
		String file_name = url.getFile();
		return file_name.substring(file_name.lastIndexOf('/') + 1);
	}
	
	/**
	 * Method downloads file at specified URL to specified location, optionally showing
	 * a progress dialog while it is downloading, and allows the download to be attempted
	 * even if an incomplete version of the file is present before the download, by resuming
	 * the partial download.
	 * 
	 * @param url The file to copy to local drive.
	 * @param dest_dir The directory to place the new file in.
	 * @param resume_prev If true, we attempt to resume an incomplete previous download that has
	 *                    the same file name and resides at dest_dir.
	 * @param prog_dlg  If not null, we postSetRange() on this progress monitor and post progress.
	 * @return The file that was copied
	 */
	public static File fetchFromURL(URL url, File dest_dir, boolean resume_prev, ProgressDialog prog_dlg) throws IOException, UserCanceledException {
		
		FileOutputStream os = null;
		InputStream is = null;
		
		try {

			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			
			// The output file is opened before connecting, so it is created or, without
			// resume_prev, truncated even if the request then fails.
			File dest_file = new File(dest_dir, FileUtilities.getFileName(url));

			// if user requested to resume previous partial download, append to existing file
			os = new FileOutputStream(dest_file, resume_prev);

			// The Range start is the existing file's length, which append mode leaves unchanged; a
			// missing file gives "bytes=0-".
			if (resume_prev) {
				// request only the bytes after the partially downloaded file's length
				conn.setRequestProperty("Range", "bytes=" + dest_file.length() + "-");
			}
			conn.connect();

			// Any 2xx code counts as success, e.g. 200 or 206.
			if (conn.getResponseCode() / 100 != 2) {
				
				// non-success response code
				throw new IOException("Could not fetch file " + url + ", server returned response code " + conn.getResponseCode());
			}
			else {
				
				// A server that ignores the range answers 200 with the whole file, which replaces
				// the partial one rather than following it.
				if (resume_prev && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					os.close();
					os = new FileOutputStream(dest_file);
				}
				
				int content_len = conn.getContentLength();
				
				if (prog_dlg != null) {
					// The range runs 10% past the content length, e.g. 1000 bytes gives 0 to 1100.
					// Progress counts only bytes of this request, not resumed ones, and an unknown
					// length of -1 gives 0 to -1.
					prog_dlg.postSetRange(0, content_len + (int)(0.1 * content_len));	
					prog_dlg.post("Downloading " + dest_file.getName());
				}
				
				is = conn.getInputStream();

				byte[] buf = new byte[MAX_BUFFER_SIZE];

				int n = 0;
				int total_read = 0;

				while ((n = is.read(buf)) >= 0) {
					
					os.write(buf, 0, n);
					
					total_read += n;

					if (prog_dlg != null) {
						
						// Cancellation is checked after each buffer is written, so bytes already
						// written stay in the file for a later resume.
						if (prog_dlg.isCanceled()) {
							throw new UserCanceledException();
						}
						
						prog_dlg.post(total_read);
					}
				}
				
				return dest_file;
			}
			
		} finally {
			
			if (os != null) {
				os.close();
			}
			
			if (is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Returns a form of <code>candidate_filename</code>, with all illegal characters replaced
	 * by underscore character, that can be used as a file name.
	 */
	public static String toLegalFileName(String candidate_filename) {
		// Replaces " / \ ? < > : * with underscores, e.g. "a:b/c?.txt" becomes "a_b_c_.txt".
		return candidate_filename.replaceAll("[\"/\\\\?<>:*]", "_"); 
	}
	
	public static class TabularStringData {
		
		List<String> colNames;
		List<List<String>> rowData;
		
		public TabularStringData(List<String> col_names, List<List<String>> row_data) {
			// Both lists are held by reference, so the getters return the same lists the caller
			// passed in.
			colNames = col_names;
			rowData = row_data;
		}
		
		public List<String> getColumnNames() { return colNames; }
		public List<List<String>> getRowData() { return rowData; }
	}
}
