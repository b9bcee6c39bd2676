/*
 * Static helpers for the clustering code. They cover file-name extension parsing against a set of
 * lowercase extension constants, class-path icon lookup and message dialogs that run on the Swing
 * event dispatch thread. They also replace NaN and infinite matrix values with row averages, build
 * a customised colour chooser and read delimited text. loadTabularData turns chosen columns of a
 * tab-delimited file into numeric rows with optional row labels and column headers.
 * readTxtIntoVector returns every cell as a raw string.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.app.arraytrack.vs2.ParsedExpressionValue;
import NCTR.util.IntVector;
import NCTR.util.RowColLabeledTabularData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class ClUtils {

    /**
     * Extensions are lowercase and have no dot, the same form getExtension returns, so they can be
     * compared to its result with equals.
     */
    public final static String cluster = "cls";
	public final static String jpeg = "jpeg";
	public final static String jpg = "jpg";
    public final static String gif = "gif";
    public final static String tiff = "tiff";
    public final static String tif = "tif";
 	public final static String png = "png";
    public final static String text = "txt";
    public final static String dat = "dat";
 	public final static String Excel = "xls";
	public final static String Excel2007 = "xlsx";
    public final static String Cell = "cel";
    public final static String kmeans = "kms";
    public final static String Model = "model";

    /*
     * Get the extension of a file.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        // lastIndexOf finds the final dot, so "run.tar.GZ" gives "gz". A dot at index 0
        // (".profile"), a dot at the end ("data.") and no dot at all each give null.
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }
    
    /**
     * Uses the same rule as the File overload but searches the whole string, so a path such as
     * "dir.v2/readme" yields "v2/readme".
     */
    public static String getExtension(String fileName) {
        String ext = null;
        String s = fileName;
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /*
     * Search for an icon.
     */
    protected static ImageIcon createImageIcon(String path) {
        // The class loader resolves the path from the class-path root, not from this package, so
        // the path is written without a leading slash; null is returned when nothing is found.
        java.net.URL imgURL = ClUtils.class.getClassLoader().getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
    
    /*
     * Get file name without extension.
     */
  	public static String getName(String fileName) {
    	// Uses the same dot rule as getExtension: "a.b.txt" gives "a.b", while ".hidden" and
    	// "name." come back unchanged.
    	int i = fileName.lastIndexOf('.');  
    	String ret = "";
    		if (i > 0 &&  i < fileName.length() - 1)
    			ret = fileName.substring(0,i);
    		else 
    			ret = fileName;
    		return ret;
    }

	/*
	 * An error message dialog.
	 */
  	public static void ErrorMessage(final String error) {
		// On the dispatch thread the modal dialog blocks the caller until it is dismissed; from
		// any other thread it is queued and this method returns at once.
		if(SwingUtilities.isEventDispatchThread())
  			JOptionPane.showMessageDialog(null, error, "Error", JOptionPane.ERROR_MESSAGE);

  		else 		
  			SwingUtilities.invokeLater(new Runnable() {
  				public void run() {
  					JOptionPane.showMessageDialog(null, error, "Error", JOptionPane.ERROR_MESSAGE);
  				}
  			});
  	}

	/*
	 * Go through the array and replace NaNs and infinities with the row average.
	 */
	public static void fillNaNsWithAvgDataVal(double[][] data) {
		// Works on each row separately. For example, {1, NaN, 3} averages the two finite values to
		// 2 and becomes {1, 2, 3}.
		for (int j=0; j<data.length; j++) {
            double sum = 0.0;
            int count = 0;
			// Every row is scanned to the length of row 0, so each row must be at least that long.
			for (int i=0; i<data[0].length; i++) {
				if ( !Double.isNaN(data[j][i]) && !Double.isInfinite(data[j][i]) ) {
                    sum += data[j][i];
                    count++;
                }
            }
            // Rows whose values are all finite are left untouched; a row with no finite value at
            // all is filled with 0.
            if (count < data[0].length) {
                if (count == 0) {
                    sum = 0.0;
                } else {
                    sum /= count;
                }
                for (int i=0; i<data[0].length; i++) {
                    if ( Double.isNaN(data[j][i]) || Double.isInfinite(data[j][i]) ) {
                        data[j][i] = sum;
                    }
                }
            }
		}
	}

    /*
     * A Message dialog.
     */
	public static void Message(final String message) {
        // The message is echoed to standard output only when called on the dispatch thread; the
        // queued path shows the dialog alone.
        if(SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(null, message, "For Your Information", JOptionPane.INFORMATION_MESSAGE);
            System.out.println(message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(null, message, "For Your Information", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        }
	}
    
    public static JColorChooser createColorChooser() {
        JColorChooser chooser = new JColorChooser();
        AbstractColorChooserPanel[] oldPanels = chooser.getChooserPanels();
        for (int i = 0; i < oldPanels.length; i++) {
            String clsName = oldPanels[i].getClass().getName();
            // The default swatch panel is matched by its class name string.
            if (clsName.equals("javax.swing.colorchooser.DefaultSwatchChooserPanel")) {
                chooser.removeChooserPanel(oldPanels[i]);
            }
        }
        // The array was fetched before the removal and is reused: its first slot is replaced by
        // MySwatchChooserPanel, and the whole array becomes the chooser's panel list.
        oldPanels[0] = new MySwatchChooserPanel();
        chooser.setChooserPanels(oldPanels);
        return chooser;
    }




    public static RowColLabeledTabularData loadTabularData(String file, int row_label_cnum, int[] data_cnums, boolean col_hdrs_line_present) throws IOException {
        // 
        // Read in a tab-delimited file, skipping blank lines.
        // Replace bad numbers via NumberFormat exceptions with NaN
        // If row header and column header lines are present, then use
        // these as row and column names in the results object we build.
        List<String> row_labels = row_label_cnum > 0 ? new ArrayList<String>(5000) : null;
        // row_labels stays null when row_label_cnum is 0 or less, and then no labels are
        // collected.
        List<double[]> data = new ArrayList<double[]>(5000);
        char delim = '\t';
        String delims = String.valueOf(delim);
        IntVector data_cixs = new IntVector(data_cnums.length);
        // Caller column numbers are 1-based and are turned into 0-based token indexes; data_cixs
        // keeps the caller's order, which also sets the order of each output row.
        for (int i=0; i<data_cnums.length; i++) data_cixs.add(data_cnums[i]-1);
        // A row_label_cnum of 0 gives -1, which never equals a column index because cix starts at
        // 0.
        int row_label_cix = row_label_cnum - 1;
        // ISO-8859-1 maps every byte to one char, so no byte sequence fails to decode.
        BufferedReader rdr = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
        String[] col_hdrs;
        try {
            String tok;
            if (col_hdrs_line_present) {
                // Headers are stored by position in data_cnums, not by file column. Columns that
                // are not listed are dropped, and listed columns missing from the line stay null.
                col_hdrs = new String[data_cnums.length];
                String hdrs_line = NCTR.util.FileUtilities.nextNonBlankLineFrom(rdr);
                // Delimiters are returned as tokens so empty fields still advance the column. In
                // "a\t\t3" the "3" is at index 2.
                StringTokenizer col_hdrs_tkr = new StringTokenizer(hdrs_line, delims, true);
                int cix = 0;
                while (col_hdrs_tkr.hasMoreTokens()) {
                    tok = col_hdrs_tkr.nextToken();
                    if (tok.length() == 1 && tok.charAt(0) == delim) {
                        cix++;
                        continue;
                    }
                    int data_cix_ix = data_cixs.indexOf(cix);
                    if (data_cix_ix >= 0) col_hdrs[data_cix_ix] = tok;
                }
            } else {
                col_hdrs = null;
            }
            String line;
            while ((line = NCTR.util.FileUtilities.nextNonBlankLineFrom(rdr)) != null) {
                int cix = 0;
                tok = null;
                String row_label = null;
                double[] data_row = new double[data_cnums.length];
                // Columns that are absent or empty on a line keep NaN, because an empty field
                // produces no token.
                Arrays.fill(data_row, Double.NaN);
                StringTokenizer tkr = new StringTokenizer(line, delims, true);
                while (tkr.hasMoreTokens()) {
                    tok = tkr.nextToken();
                    if (tok.length() == 1 && tok.charAt(0) == delim) {
                        cix++;
                        continue;
                    }
                    // The row-label check runs first, so a column named both as label and as data
                    // leaves that data cell NaN.
                    if (cix == row_label_cix) {
                        row_label = tok.trim();
                        continue;
                    }
                    int data_cix_ix = data_cixs.indexOf(cix);
                    if (data_cix_ix >= 0) {
                        try {
                            data_row[data_cix_ix] = ParsedExpressionValue.fromString(tok).getExpressionValue();
                            // Infinite parsed values are stored as NaN, just like unparsable text.
                            if (Double.isInfinite(data_row[data_cix_ix])) data_row[data_cix_ix] = Double.NaN;
                        } catch (NumberFormatException nfe) {
                            data_row[data_cix_ix] = Double.NaN;
                        }
                    }
                }
                // A null label is added even when the line has no label column, so labels stay
                // index-aligned with data rows.
                if (row_labels != null) row_labels.add(row_label);
                data.add(data_row);
            }
        } finally {
            // The reader is closed whether parsing finishes or throws.
            rdr.close();
        }
        double[][] data_array = new double[data.size()][];
        data_array = data.toArray(data_array);
        String[] row_labels_array;
        if (row_labels != null) {
            row_labels_array = new String[row_labels.size()];
            row_labels_array = row_labels.toArray(row_labels_array);
        } else {
            row_labels_array = null;
        }
        return new RowColLabeledTabularData(data_array, row_labels_array, col_hdrs);
    }
	
	/**
	 * Splits each line on tab, or on comma when the lowercased extension is "csv", and returns
	 * every line, blank ones included, as a row of string cells.
	 */
	public static Vector<Vector<String>> readTxtIntoVector(File file){
		Vector<Vector<String>> list =null;

		try{
			char separator = 0x0009;
			String ext = getExtension(file);
			if(ext!=null && ext.equals("csv"))
				separator=0x002C;

			BufferedReader in = new BufferedReader(new FileReader(file));
			String line = null;
			list = new Vector<Vector<String>>();

			while((line=in.readLine())!=null){

				Vector<String> row = new Vector<String>();
				int from = 0;
				int to = 0;

				// Every separator ends a cell and quotes get no special meaning. "a,,b" gives
				// ["a", "", "b"], a trailing separator adds a final empty cell, and an empty line
				// gives one empty cell.
				while((to=line.indexOf(separator, from))!=-1){
					row.add(line.substring(from, to));
					from = to+1;
				}

				row.add(line.substring(from));
				list.add(row);
			}
			in.close();

		}catch(Exception ex){
			// On any exception or Error the method shows the text in a dialog and returns null
			// instead of a partial list.
			list=null;
			Message(ex.toString());
		}catch(Error er){
			list=null;
			Message(er.toString());
		}
		return list;
	}
	
	public final static int EOF = -1;
}
