/*
 * Builds hierarchical clustering trees over the rows, and for the dual method also the columns, of
 * a float matrix, and draws them beside a colour heat map with a legend and distance axes.
 * ClusteringAnalysis stores the data and options. start or run then builds the trees, either
 * agglomeratively through DisOfMatrix, ClusterProcess and RefreshDistance or by two-means
 * splitting in genTreeFromTop for large inputs, and DetermineDimesion lays out the picture that a
 * ClusterFrame shows. Drawing maps between the scaled view and the unscaled layout through m_xcoef
 * and m_ycoef, and hands settings to ClusterTreeNode through its static fields before each
 * traversal. SaveCluster and LoadCluster write and read the whole state, trees included.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

/**
 *<p>Description:HCL (Hirarchical Clustering) class - calculate the clustering tree</p>
 */
public class Cluster implements Runnable, GenesSelectable {

    //cluster metric define
    public static final int MAHATTON = 0;
    /**
     * Together with MAHATTON these codes choose the distance in DisOfMatrix, index the metric
     * names in ClusteringAnalysis and are saved as plain numbers, so their values must not change.
     */
    public static final int EUCILIDEAN = 1;
    public static final int CORELATION = 2;
    //cluster definition define
    public static final int SINGLE = 0;
    /**
     * Dissimilarity codes choose the update formula in RefreshDistance and index the name table in
     * ClusteringAnalysis; MINIMUMVARIANCE also changes the Euclidean distance computed in
     * DisOfMatrix.
     */
    public static final int COMPLETE = 1;
    public static final int AVERAGE = 2;
    public static final int CENTROID = 3;
    public static final int MEDIAN = 4;
    public static final int MINIMUMVARIANCE = 5;
    //cluster method
    public static final int SINGLECLUSTER = 0;
    /**
     * SINGLECLUSTER builds a row tree only, DUALCLUSTER a row tree and a column tree around a heat
     * map, and IMAGECOLOR only a heat map in data order.
     */
    public static final int DUALCLUSTER = 1;
    public static final int IMAGECOLOR = 2;
    //color masks
    public static final int RED = 0;
    /**
     * Channel selectors for the three-argument LegendColor.
     */
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    //values
    public float[][] m_Data = null;  //genix model (2D Array)
    /**
     * One of the method codes; run, DrawInGraph, DetermineDimesion, restorePoint and the save
     * format all branch on it.
     */
    public int m_Method = SINGLECLUSTER; //single cluster(single tree), dual cluster(column tree + row tree)
    //double cluster tree
    public ClusterTreeNode m_RowTree = null;//row tree
    /**
     * Built only for DUALCLUSTER from the transposed data, so its leaf numbers are column indexes.
     */
    public ClusterTreeNode m_ColTree = null;//column tree
    /**
     * View scale factors over the unscaled layout; restorePoint divides by them to map mouse
     * points back, and setScaleY derives m_ycoef from the window height.
     */
    public double m_xcoef = 1.0;//coefficent for x scale
    public double m_ycoef = 1.0;//coefficent for y scale
    /**
     * Subtree picked in the view; the two flags below say which tree it came from, and
     * getSelectedGenes, DrawSelInGraph and BranchTree read them.
     */
    public ClusterTreeNode m_SelectedTree = null;//selected cluster tree
    public boolean m_bRowSelected = false;//row tree selected
    public boolean m_bColSelected = false;//col tree selected
    /**
     * Turns on the axes drawn by DrawDistance for both trees.
     */
    public boolean m_bDrawDistance = false;//whether draw distance
    //area for components
    public Rectangle m_rowTreeArea = new Rectangle();//row tree area in graph frame
    public Rectangle m_colTreeArea = new Rectangle();//col tree area in graph frame
    /**
     * Rewritten on every DrawColorImage call; GenSubDendrogram turns points into cell indexes
     * relative to its origin.
     */
    public Rectangle m_ColorImageArea = new Rectangle();//color image in graph frame
    /**
     * Tree band heights in unscaled pixels; SingleCluster and DualCluster reset them to
     * m_defaultTreeHeight after clustering.
     */
    public int m_rowTreeHeight = 100;//row tree height
    public int m_colTreeHeight = 100;//col tree height
    /**
     * Copied to ClusterTreeNode.m_bLogExp while node coordinates are computed, and passed to
     * DrawDistance, which then labels its axis in natural logarithms.
     */
    public boolean m_bRLogExp = true;//row tree use log scale
    public boolean m_bCLogExp = true;//col tree use log scale
    //label alignment for components (center aligned, start aligned from right tree node)
    public boolean m_bColLeftAlignment = false;
    public boolean m_bRowLeftAlignment = false;
    /**
     * Side of one heat map cell in unscaled pixels; it is also handed to ClusterTreeNode.m_gap,
     * and layout sizes are multiples of it, such as m_gap * (m_rows + 1).
     */
    public int m_gap = 16;//row and col gap in color image
    /**
     * Set after the heat map has been painted and cleared again by DetermineDimesion.
     */
    public boolean m_bColorImageOk = false; //whether curr color image is ok
    //image size
    public int[] m_ImageSize = new int[2];//image size for whole graph, x, y scale is 1
    /**
     * Colouring limits: GetValueColor clamps values to [m_min, m_max] and changes colour band at
     * m_medianLow and m_medianUp; when the two medians are equal only two bands are used.
     */
    public double m_max;
    public double m_min;
    public double m_medianLow;
    public double m_medianUp;
    //legand height (unit : pixel)
    public int m_Legandheight = 40;
    //colors
    public Color m_ColorMin;
    /**
     * The four colours sit at m_min, m_medianLow, m_medianUp and m_max, and MapColor blends
     * linearly between neighbouring ones.
     */
    public Color m_ColorMedianLow;
    public Color m_ColorMedianUp;
    public Color m_ColorMax;
    //main app
    public static AppFrame m_appFrame = null;
    //cluster graph
    public ClusterFrame m_ClusterFrame = null;
    /**
     * Used for measuring labels and header text, and shared with ClusterTreeNode.m_Font before
     * drawing.
     */
    public Font m_Font;//font for header, label, footerLabel
    //labels
    public String[] m_RowLabel = null;
    /**
     * Labels are indexed by data row or column, not by display position; m_rowLeafNo and
     * m_colLeafNo give the display order.
     */
    public String[] m_ColLabel = null;
    //whether state is ok
    public boolean m_bOK = false;
    //rows and cols
    public int m_rows = 0;
    /**
     * Must match the dimensions of m_Data; SaveCluster and LoadCluster use them to size the label,
     * leaf-order and data sections.
     */
    public int m_cols = 0;
    //color definition when missing : points are dont care
    public Color m_vacantColor = Color.gray;
    //max samples to do quick clustering (optimized kmeans)
    private static int m_Limit = 1000;
    //header height
    private int m_headerHeight = -1;
    //clustering definition use. see: ClusterTreeNode
    private int m_Dissimilarity = MINIMUMVARIANCE;
    /**
     * ClusteringAnalysis and LoadCluster overwrite both codes; otherwise getSampleOrder clusters
     * with these defaults, Ward's update over Manhattan distances.
     */
    private int m_Metric = MAHATTON;
    //nomalize
    private boolean m_bNormalize = false;
    //sort value
    private boolean m_bSortValue = false;
    //default height for single tree
    private int m_defaultTreeHeight;
    //Header
    private boolean m_bHeader = false;
    //max exp for row and col
    private double[] m_rExp = {0, 0};
    /**
     * Smallest and largest merge heights as [min, max], this one for the column tree and m_rExp
     * for the row tree; ClusterProcess and genTreeFromTop fill them, DetermineDimesion passes them
     * to ClusterTreeNode and DrawDistance labels its axes with them.
     */
    private double[] m_cExp = {0, 0};
    //mapping from tree order to leaf order
    private int[] m_colLeafNo = null;
    /**
     * Display position to data index: m_rowLeafNo[p] is the data row drawn at position p.
     * DetermineDimesion fills them from the trees, SetLeafNo with the identity.
     */
    private int[] m_rowLeafNo = null;

    /**
     * Header text drawn above the picture; its measured height sets m_headerHeight.
     */
    private String m_strHead = null;//header
    private TableFrame m_TableFrame = null;//table frame
    //rgb color limit define (min: black pixel)
    private int m_minBit = 0;//min color magnitude for R,G,B
    private int m_RGBMax = 255;//max color magnitude for R,G,B

    /**
     * One worker thread shared by all instances; start will not create a second one while
     * m_bWorking is set.
     */
    private static Thread m_thread = null;
    /**
     * Number of dots in the status text, wrapping back to 0 after 200.
     */
    static int m_count = 0;
    // One status timer serves every instance, since all that it reads is static.
    private static Timer m_statusTimer = null;
    /**
     * Set by run for the length of the clustering; read by the status timer and by start.
     */
    static boolean m_bWorking = false;
    /**
     * Cell size in screen pixels, m_gap times a scale factor, that decides whether labels are
     * drawn and whether their band takes space in the layout.
     */
    private static float m_minLimit = 5.0f;

    /**
     * Widest row label and widest column label in pixels, from GetLabelExtent; column labels are
     * drawn rotated, so the second value works as a height.
     */
    public int m_ExtentOfRowLabel; //row label width
    public int m_ExtentOfColLabel; //col label height
    //group col names
    private java.util.List<String>[] m_GroupColNames = null;
    //result image
    Image m_img = null;
    //whether image changed
     boolean m_noChange = false;
    //whether data are present/absent flags
    private boolean m_bFlagData = false;
    /**
     * Output of GetValueColor, read by the caller right after each call; because the result lives
     * in fields, colour lookups on one instance must not overlap.
     */
    private int m_r,m_g,m_b;
    /**
     * Pixels left between the heat map and each tree.
     */
    private static int m_treeHeatmapGap = 1;
    //constructor
    public Cluster() {	
    	// ClusterTreeNode.m_treeHeight is static, so creating any Cluster resets the tree height
    	// that every other instance draws with.
    	ClusterTreeNode.m_treeHeight = 100;
		   m_defaultTreeHeight = 100;
		   m_bHeader = false;
		   m_rExp = new double[]{ 0, 0};
		   m_cExp= new double[]{ 0, 0};
		   m_colLeafNo = null;
		   m_rowLeafNo = null;

		   m_strHead = null;
		   m_TableFrame = null;
		   //rgb color limit define (min: black pixel)
		   m_minBit = 0;//min color magnitude for R,G,B
		   m_RGBMax = 255;//max color magnitude for R,G,B

		   m_ExtentOfRowLabel = 0; //row label width
		   m_ExtentOfColLabel = 0; //col label height
		   //group col names
		   m_GroupColNames = null;
		   //result image
		   m_img = null;
		   //whether image changed
		    m_noChange = false;
		   //whether data are present/absent flags
		   m_bFlagData = false;
		   
        // The font is created here before any measuring, since GetLabelExtent and getExtentOfText
        // read it.
        m_Font = new Font("Arial", Font.PLAIN, 12);
        //to indicate working
        Action upDataStatus = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {                
                // Every 500 ms: while working, the status bar shows Waiting followed by m_count
                // dots, one more dot each tick and empty again after 200 ticks; otherwise it shows
                // Ready.
                if (m_bWorking) {
                    String str = " Waiting";
                    for (int i = 0; i < m_count; i++)
                         str += ".";
                    m_appFrame.statusBar.setText(str);
                    m_count++;
                    if (m_count > 200) m_count = 0;
                } else {
                    m_appFrame.statusBar.setText( " Ready");
                }
                m_appFrame.statusBar.revalidate();
            }
        };

        // Starts once, when an AppFrame has been stored by LoadCluster or ClusteringAnalysis, since
        // m_appFrame is static.
        if (m_appFrame != null && m_statusTimer == null) {
            m_statusTimer = new Timer(500, upDataStatus);
            m_statusTimer.start();
        }
    }
    /**
     * is flaged
     * @param isFlagData
     */
	public void setFlaged( boolean isFlagData ){
		m_bFlagData = isFlagData;
	}

    /**
     * Ends clustering from the interface or from DisOfMatrix: clears the working flag, disables
     * the stop button and stops the worker thread. m_thread is cleared before the stop, so a later
     * start creates a fresh thread.
     */
    public static void stop() {
        if (m_bWorking) m_bWorking = false;
        m_appFrame.jStopThread.setEnabled(false);
        Thread tmp = m_thread;
        m_thread = null;
        tmp.stop();
    }

    /**
     * Runs on the worker thread, or on the caller's for GenSubDendrogram. Fewer than 3 rows, or 3
     * columns for DUALCLUSTER, returns without building a frame, and the finally block still clears
     * m_bWorking. IMAGECOLOR skips clustering and only sets identity orders.
     */
    public void run() {
        // Set before any work, so start will not launch a second thread and the status timer shows
        // progress.
        m_bWorking = true;
        m_count = 0;
        m_appFrame.jStopThread.setEnabled(true);
        try {
            switch (m_Method) {
                case SINGLECLUSTER:
                    if (m_Data.length < 3) {
                        System.out.println("Data set too small");
                        return;
                    }
                    SingleCluster();
                    break;
                case DUALCLUSTER:
                    if (m_Data.length < 3 || m_Data[0].length < 3) {
                        System.out.println("Data set too small");
                        return;
                    }
                    DualCluster();
                    break;
                case IMAGECOLOR:
                    // IMAGECOLOR keeps data order and uses a blank header.
                    m_strHead = " ";
                    SetLeafNo();
                    break;
                default:
                    break;
            }
            // m_bOK and the frame are reached only when clustering ends without an early return or
            // an error.
            m_bOK = true;
            CreateClusterFrame();
        } catch (OutOfMemoryError er) {
            // Running out of memory is reported as a message and not rethrown; m_bOK keeps its
            // earlier value.
            ClUtils.ErrorMessage("Out of Memory");
        } finally {
            m_bWorking = false;
        }
        m_appFrame.jStopThread.setEnabled(false);
    }

    /**
     * Runs run on a new thread unless clustering is already under way; the flag and the thread are
     * static, so this holds across every instance.
     */
    public void start() {
        if (!m_bWorking) {
            m_thread = new Thread(this);
            m_thread.start();
        }
    }

    /**
     * Draws a distance axis from p1 to p2 with five ticks labelled from min to max in quarter
     * steps. The axis is vertical when the x values match and horizontal when the y values match;
     * any other pair of points draws nothing.
     */
    private void DrawDistance(Graphics2D g2, Point p1, Point p2, double min,
                              double max, boolean bLogExp) {
        if (m_bDrawDistance) {
            g2.setColor(Color.black);
        } else {
            g2.setColor(Color.white);
        }
        String[] bs = new String[5];
        // Log scale uses ln(x + 1) for both ends when min is below 1, otherwise ln(x).
        if (bLogExp) {
            if (min < 1.0) {
                min = Math.log(min + 1.0);
                max = Math.log(max + 1.0);
            } else {
                min = Math.log(min);
                max = Math.log(max);
            }
        }
        // With min 0 and max 8 on a log scale the labels are 0, 0.549, 1.099, 1.648 and 2.197.
        DecimalFormat format = new DecimalFormat("0.###");
        for (int i = 0; i < bs.length; i++) {
            bs[i] = format.format(min + (max - min) / 4.0 * i);
        }
        // Half the text height, used to centre each label on its tick.
        float dh = 0;
        if (bs[4] != null && bs[4].length() > 0) {
            FontRenderContext frc = g2.getFontRenderContext();
            TextLayout layout = new TextLayout(bs[4], m_Font, frc);
            Rectangle2D rect = layout.getBounds();
            dh = (float) rect.getHeight() / 2.0f;
            g2.setColor(Color.black);
        }
        // Vertical axis: the ticks point right, bs[0] sits at p2 and bs[4] at p1, so the minimum
        // is at the lower end when p2 is below p1.
        if (p1.x == p2.x && p1.y != p2.y) {
            g2.drawLine(p1.x, p1.y, p1.x + 5, p1.y);
            g2.drawLine(p2.x, p2.y, p2.x + 5, p2.y);
            int dy = p2.y - p1.y;
            g2.drawLine(p1.x, p1.y + dy / 4, p1.x + 5, p1.y + dy / 4);
            g2.drawLine(p1.x, p2.y - dy / 4, p2.x + 5, p2.y - dy / 4);
            g2.drawLine(p1.x, p2.y - dy / 2, p2.x + 5, p2.y - dy / 2);
            g2.drawString(bs[0], p1.x + 7, p2.y + dh);
            g2.drawString(bs[1], p1.x + 7, p2.y - dy / 4 + dh);
            g2.drawString(bs[2], p1.x + 7, p2.y - dy / 2 + dh);
            g2.drawString(bs[3], p1.x + 7, p1.y + dy / 4 + dh);
            g2.drawString(bs[4], p1.x + 7, p1.y + dh);
        } else if (p1.x != p2.x && p1.y == p2.y) {
            g2.drawLine(p1.x, p1.y, p1.x, p1.y + 5);
            g2.drawLine(p2.x, p2.y, p2.x, p2.y + 5);
            int dx = p2.x - p1.x;
            g2.drawLine(p1.x + dx / 4, p1.y, p1.x + dx / 4, p1.y + 5);
            g2.drawLine(p2.x - dx / 4, p2.y, p2.x - dx / 4, p2.y + 5);
            g2.drawLine(p2.x - dx / 2, p2.y, p2.x - dx / 2, p2.y + 5);
            g2.translate(p1.x, p1.y);
            double angle = Math.PI / 2;
            g2.rotate(angle);
            g2.drawString(bs[0], 7, dh);
            g2.drawString(bs[1], 7, -dx / 4 + dh);
            g2.drawString(bs[2], 7, -dx / 2 + dh);
            g2.drawString(bs[3], 7, -dx * .75f + dh);
            g2.drawString(bs[4], 7, -dx + dh);
            g2.rotate( -angle);
            g2.translate( -p1.x, -p1.y);
        } else {
            return;
        }
        g2.drawLine(p1.x, p1.y, p2.x, p2.y);

    }

    /**
     * Builds the condensed upper-triangle distance matrix over the rows of x: dis[i][m] is the
     * distance between rows i and i + 1 + m. It also stores the smallest distance in minMaxExp[0]
     * and its row pair in c, with c[0] < c[1], which gives ClusterProcess its first merge.
     */
    private float[][] DisOfMatrix(float[][] x, int[] c, double[] minMaxExp) { //distance matrix

        int i, j, m, k;
        // n rows give n - 1 triangle rows, the last of length 1; one row gives an empty matrix.
        int size = x.length - 1;
        int cols = x[0].length;
        int rows = x.length;
        if (rows < 1 || cols < 1)
            return null;
        minMaxExp[0] = Double.MAX_VALUE;  //set min exp to max value
        float[][] dis = new float[size][];//upper triangle: row i holds distances to rows i+1..
        for (i = 0; i < size; i++) {
            dis[i] = new float[size - i];
        }

        switch (m_Metric) {
            case MAHATTON:
                for (i = 0; i < size; i++) {
                    m = 0;
                    for (j = i + 1; j < rows; j++) {
                        double dt = 0;
                        int count = 0;
                        // Missing values are skipped pairwise and the sum is divided by the number
                        // of shared columns: rows (1, 2) and (3, 5) give (2 + 3) / 2 = 2.5.
                        for (k = 0; k < cols; k++) {
                            if (!Float.isNaN(x[i][k]) && !Float.isNaN(x[j][k])) {
                                dt += Math.abs(x[i][k] - x[j][k]);
                                count++;
                            }
                        }
                        dt /= count;
                        dis[i][m++] = (float) dt;
                        if (minMaxExp[0] > dt) {
                            minMaxExp[0] = dt;
                            c[0] = i;
                            c[1] = j;
                        }
                    }
                }
                break;
            case EUCILIDEAN:
                for (i = 0; i < size; i++) {
                    m = 0;
                    for (j = i + 1; j < rows; j++) {
                        double dt = 0, tmp = 0;
                        int count = 0;
                        for (k = 0; k < cols; k++) {
                            if (!Float.isNaN(x[i][k]) && !Float.isNaN(x[j][k])) {
                                tmp = (x[i][k] - x[j][k]);
                                dt += tmp * tmp;
                                count++;
                            }
                        }
                        // Under Ward's update the squared distance is halved instead of rooted:
                        // rows (0, 0) and (3, 4) give 25 / 2 / 2 = 6.25, while other linkages get
                        // sqrt(25 / 2), about 3.54.
                        if (m_Dissimilarity == MINIMUMVARIANCE) {
                            dt = dt / 2.0 / count;
                        } else {
                            dt = Math.sqrt(dt / count);
                        }
                        dis[i][m++] = (float) dt;
                        if (minMaxExp[0] > dt) {
                            minMaxExp[0] = dt;
                            c[0] = i;
                            c[1] = j;
                        }
                    }
                }
                break;
            case CORELATION:
                // Each row mean uses every non-missing value of that row, while the sums below use
                // only columns present in both rows.
                double[] avg = new double[rows];
                for (i = 0; i < rows; i++) {
                    avg[i] = 0;
                    int count = 0;
                    for (j = 0; j < cols; j++) {
                        if (!Double.isNaN(x[i][j])) {
                            avg[i] += x[i][j];
                            count++;
                        }
                    }
                    avg[i] /= count;
                }

                for (i = 0; i < size; i++) {
                    m = 0;
                    for (j = i + 1; j < rows; j++) {
                        double si = 0, sj = 0, sij = 0, ti = 0, tj = 0, dt = 0;
                        for (k = 0; k < cols; k++) {
                            if (!Float.isNaN(x[i][k]) && !Float.isNaN(x[j][k])) {
                                ti = x[i][k] - avg[i];
                                tj = x[j][k] - avg[j];
                                si += ti * ti;
                                sj += tj * tj;
                                sij += ti * tj;
                            }
                        }
                        // The distance is 1 - r, from 0 for rows rising together to 2 for opposite
                        // rows; (1, 2, 3) and (2, 4, 6) give 0. A constant row has no variance and
                        // is given distance 0.
                        if (si != 0.0 && sj != 0.0) {
                            dt = 1.0 - sij / Math.sqrt(si * sj);
                        } else {
                            dt = 0.0;
                        }
                        dis[i][m++] = (float) dt;
                        if (minMaxExp[0] > dt) {
                            minMaxExp[0] = dt;
                            c[0] = i;
                            c[1] = j;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Any NaN or infinite distance ends the clustering, since the merge steps compare
        // distances with < and >: the worker thread is stopped, any other caller gets the error.
        for (i = 0; i < dis.length; i++) {
            for (j = 0; j < dis[i].length; j++) {
                if (Float.isNaN(dis[i][j]) || Float.isInfinite(dis[i][j])) {
                    ClUtils.ErrorMessage("Too many null values in data!");
                    if (Thread.currentThread() == m_thread) stop();
                    throw new IllegalArgumentException("Too many null values in data!");
                }
            }
        }
        return dis;
    }

    /**
     * One agglomeration step on the condensed matrix. The pair c[0] < c[1] becomes one cluster at
     * index 0, and the other clusters keep their relative order from index 1, matching how
     * ClusterProcess reorders Tree and UnClustered. c_1 and c_2 are the merged clusters' ids in
     * ChildNum. Returns the smaller matrix, with the new smallest distance in Exp[0] and its pair
     * in c.
     */
    private float[][] RefreshDistance(double[] Exp, int[] c, float[][] dis,
                                      int c_1, int c_2, int[] ChildNum, LinkedList UnClustered) {
        int size = dis.length;
        double Dki = 0, Dkj = 0, Dij = 0;
        int i, j, m = 0, c_3 = -1, njk = -1;
        int nFirst = 0, nSecond = -1;

        Exp[0] = Double.MAX_VALUE;
        float[][] newdis = new float[size - 1][];
        for (i = 0; i < size - 1; i++) {
            newdis[i] = new float[size - i - 1];
        }
        // First row: distance from the merged cluster to each remaining cluster, by the
        // Lance-Williams update of the chosen linkage; i runs up to size inclusive because there
        // are size + 1 clusters.
        for (i = 0; i <= size; i++) {
            if (i == c[0] || i == c[1])
                continue;
            // For a < b the distance between a and b is dis[a][b - a - 1], so the smaller index
            // always selects the row.
            Dki = (i > c[0]) ? dis[c[0]][i - c[0] - 1] : dis[i][c[0] - i - 1];
            Dkj = (i > c[1]) ? dis[c[1]][i - c[1] - 1] : dis[i][c[1] - i - 1];
            switch (m_Dissimilarity) {
                case SINGLE:
                    newdis[0][m] = (float) Math.min(Dki, Dkj);
                    break;
                case COMPLETE:
                    newdis[0][m] = (float) Math.max(Dki, Dkj);
                    break;
                case AVERAGE:
                    // Size-weighted mean: sizes 2 and 1 with distances 3 and 6 give (6 + 6) / 3 =
                    // 4.
                    newdis[0][m] = (float) ( (Dki * ChildNum[c_1] + Dkj * ChildNum[c_2]) / (ChildNum[c_1] + ChildNum[c_2]));
                    break;
                case CENTROID:
                    Dij = dis[c[0]][c[1] - c[0] - 1];
                    njk = ChildNum[c_1] + ChildNum[c_2];
                    newdis[0][m] = (float) ( (Dki * ChildNum[c_1] + Dkj * ChildNum[c_2]) / njk
                                            - Dij * ChildNum[c_1] * ChildNum[c_2] / njk / njk);
                    break;
                case MEDIAN:
                    Dij = dis[c[0]][c[1] - c[0] - 1];
                    newdis[0][m] = (float) (0.5 * Dki + 0.5 * Dkj - 0.25 * Dij);
                    break;
                case MINIMUMVARIANCE:
                    Dij = dis[c[0]][c[1] - c[0] - 1];
                    // c_3 is the ChildNum id of the third cluster, looked up in UnClustered before
                    // ClusterProcess updates it. Sizes 1, 1, 1 with Dki 2, Dkj 4 and Dij 1 give (2
                    // * 2 + 2 * 4 - 1) / 3, about 3.67.
                    c_3 = ( (Integer) UnClustered.get(i)).intValue();
                    newdis[0][m] = (float) ( ( (ChildNum[c_1] + ChildNum[c_3]) * Dki +
                                               (ChildNum[c_2] + ChildNum[c_3]) * Dkj -
                                               ChildNum[c_3] * Dij) /
                                            (ChildNum[c_1] + ChildNum[c_2] + ChildNum[c_3]));
                    break;
                default:
                    break;
            }
            // The merged cluster is index 0, so a best pair found here is (0, m), with m already
            // advanced to the partner's new index.
            if (newdis[0][m++] < Exp[0]) {
                Exp[0] = newdis[0][m - 1];
                nSecond = m;
            }
        }

        // The remaining distances are copied unchanged; row k of newdis is the k-th surviving
        // cluster, so a pair found here is (k, k + l).
        int k = 1;
        for (i = 0; i < size; i++) {
            if (i == c[0] || i == c[1])
                continue;
            int l = 0;
            for (j = i + 1; j <= size; j++) {
                if (j == c[0] || j == c[1])
                    continue;
                newdis[k][l++] = dis[i][j - i - 1];
                if (Exp[0] > newdis[k][l - 1]) { // track the nearest pair among the remaining clusters
                    Exp[0] = newdis[k][l - 1];
                    nFirst = k;
                    nSecond = l + nFirst;
                }
            }
            k++;
        }
        c[0] = nFirst;
        c[1] = nSecond;
        return newdis;
    }

    //Algorithms for HCL
    private ClusterTreeNode ClusterProcess(float[][] data, float[] value, double[] minMaxExp) {
        int[] c = new int[2]; //look for the first two minimum distances
        float[][] tmp = DisOfMatrix(data, c, minMaxExp);
        float[][] dis = null;
        // Centroid and median merge distances need not grow from step to step, so for these
        // linkages the height becomes the merge count instead: 1 for the first merge, 2 for the
        // second, and so on.
        if (m_Dissimilarity == CENTROID || m_Dissimilarity == MEDIAN) {
            minMaxExp[0] = 0;
        }
        double[] Exp = new double[1];
        Exp[0] = minMaxExp[0];

        // n leaves give n - 1 merges; nCounter is the id for the next internal node, starting at
        // n.
        int nNumOfS = tmp.length + 1; //number of clusters
        int i = 0;
        int nCounter = nNumOfS;
        // Sized for n leaf ids plus n - 1 internal ids; each entry holds the leaf count of that
        // cluster.
        int[] ChildNum = new int[2 * nNumOfS];
        // UnClustered maps a list position to a cluster id and Tree maps the same position to its
        // node; both must stay in the order the distance matrix uses.
        LinkedList UnClustered = new LinkedList();
        LinkedList Tree = new LinkedList();
        //initilize tree
        for (i = 0; i < nNumOfS; i++) {
            Tree.addLast(new ClusterTreeNode(i, value[i])); //add every one of the nodes to a different cluster
            ChildNum[i] = 1;
            UnClustered.addLast(new Integer(i));
        }

        int size = nNumOfS - 1;
        int c_1 = -1;
        int c_2 = -1;
        ClusterTreeNode right = null;
        ClusterTreeNode left = null;
        ClusterTreeNode newNode = null;
        double exp = 0;
        float val = 0;

        while (size > 0) {
            c_1 = ( (Integer) UnClustered.get(c[0])).intValue(); // c[0]=first nearest cluster, c[1]=second nearest cluster
            c_2 = ( (Integer) UnClustered.get(c[1])).intValue();
            ChildNum[nCounter] = ChildNum[c_1] + ChildNum[c_2];

            left = (ClusterTreeNode) Tree.get(c[0]); //left node= cluster c which is leftmost
            right = (ClusterTreeNode) Tree.get(c[1]); //right node= second leftmost cluster c
            val = 0.0f;
            // Without value sorting, the node with the larger m_nNoOfNode goes right. With
            // sorting, the lower m_value goes left and the new node takes the leaf-weighted mean:
            // value 2 over 3 leaves and value 5 over 1 leaf give (6 + 5) / 4 = 2.75.
            if (m_bSortValue == false) { //no sorthing
                if (left.m_nNoOfNode > right.m_nNoOfNode) { //swap position
                    ClusterTreeNode T = left;
                    left = right;
                    right = T;
                }
            } else {
                if (left.m_value > right.m_value) {
                    ClusterTreeNode T = left;
                    left = right;
                    right = T;
                }
                val = left.m_value * (left.m_nNumOfLeftLeaf +
                                      left.m_nNumOfRightLeaf) +
                      right.m_value * (right.m_nNumOfLeftLeaf +
                                       right.m_nNumOfRightLeaf);
                val /= (left.m_nNumOfLeftLeaf + left.m_nNumOfRightLeaf +
                                right.m_nNumOfLeftLeaf + right.m_nNumOfRightLeaf);
            }
            newNode = new ClusterTreeNode(nCounter, val, left, right);
            left.m_parent = newNode;
            right.m_parent = newNode;
            if (m_Dissimilarity == CENTROID || m_Dissimilarity == MEDIAN) {
                exp += 1.0;
                Exp[0] = exp;
            }
            // Both children record the height at which they were joined: the distance
            // RefreshDistance found for this pair in the previous step, DisOfMatrix's minimum on
            // the first step, or the merge count for centroid and median.
            right.m_DisOfCombine = left.m_DisOfCombine = (float) Exp[0];
            // The higher position is removed first so that the lower position still points at the
            // right entry; c[1] > c[0] always holds here.
            Tree.remove(c[1]);
            Tree.remove(c[0]);
            Tree.addFirst(newNode);

            // RefreshDistance overwrites c with the next pair, so the current positions are kept
            // for updating UnClustered afterwards.
            int oldc1 = c[0];
            int oldc2 = c[1];
            // No matrix is needed after the final merge.
            if (size > 1) {
                dis = tmp;
                tmp = RefreshDistance(Exp, c, dis, c_1, c_2, ChildNum,
                                      UnClustered);
            }
            size--;
            UnClustered.remove(oldc2);
            UnClustered.remove(oldc1);
            UnClustered.addFirst(new Integer(nCounter++));
        }
        // Exp[0] now holds the height of the final merge.
        minMaxExp[1] = Exp[0];
        // The minimum is forced positive and below the maximum: a non-positive minimum becomes
        // 1e-05, and a minimum of 0.5 with a maximum of 0.5 becomes 0.05.
        if (minMaxExp[0] <= 0) {
            minMaxExp[0] = 1e-05;
        }
        if (minMaxExp[0] >= minMaxExp[1]) {
            minMaxExp[0] = minMaxExp[1] / 10.0;
        }
        return (ClusterTreeNode) Tree.getFirst();
    }

    /**
     * Mean of each row over its non-missing values, used as leaf value for ordering; a row with no
     * values gives 0 / 0, which is NaN.
     */
    private float[] ComputeValue(float[][] data) {
        int rows = data.length;
        int cols = data[0].length;
        float[] Ret = new float[rows];
        for (int i = 0; i < rows; i++) {
            Ret[i] = 0;
            int count = 0;
            for (int j = 0; j < cols; j++) {

                if (!Float.isNaN(data[i][j])) {
                    Ret[i] += data[i][j];
                    count++;
                }
            }
            Ret[i] /= count;
        }
        return Ret;
    }

    //interface GenesSelectable
    public String[] getSelectedGenes() {
        // Returns the labels of the leaves under the selected subtree, from the column labels when
        // the column tree is selected and from the row labels otherwise; with nothing selected the
        // result is empty.
        Vector set = new Vector();
        int i = 0, num = 0;
        if (m_SelectedTree != null && (m_bColSelected || m_bRowSelected)) {
            // Leaf count of the subtree, which sizes the array GETLEAFNO fills.
            num = m_SelectedTree.m_nNumOfLeftLeaf +
                  m_SelectedTree.m_nNumOfRightLeaf;
            int[] leafNo = new int[num];
            //collect the leaf numbers of the selected subtree
            ClusterTreeNode.PostOrderTree(m_SelectedTree,
                                          ClusterTreeNode.GETLEAFNO,
                                          leafNo);
            if (m_bColSelected) {
                for (i = 0; i < leafNo.length; i++)
                    set.add(m_ColLabel[leafNo[i]]);
            } else {
                for (i = 0; i < leafNo.length; i++)
                    set.add(m_RowLabel[leafNo[i]]);
            }
        }
        String[] ret = new String[set.size()];
        for (i = 0; i < set.size(); i++)
            ret[i] = (String) set.get(i);
        return ret;
    }

    //set row no and col no
    public void SetLeafNo() {
        // Used for IMAGECOLOR, where there are no trees, so rows and columns keep data order. The
        // width is the row-label width plus m_cols + 1 cells plus 90 pixels: labels 60 wide, 10
        // columns and gap 16 give 60 + 176 + 90 = 326; the height is the column-label extent plus
        // m_rows + 1 cells.
        ClusterTreeNode.m_gap = m_gap;
        double[] size1 = GetLabelExtent(m_RowLabel);
        double[] size2 = GetLabelExtent(m_ColLabel);

        m_ExtentOfColLabel = (int) size2[0];
        m_ExtentOfRowLabel = (int) size1[0];

        m_rowLeafNo = new int[m_rows];
        m_colLeafNo = new int[m_cols];
        int i;
        for (i = 0; i < m_rows; i++)
            m_rowLeafNo[i] = i;
        for (i = 0; i < m_cols; i++)
            m_colLeafNo[i] = i;

        m_ImageSize[0] = (int) (size1[0] + m_gap * (m_cols + 1) + 90.);
        m_ImageSize[1] = (int) (size2[0] + m_gap * (m_rows + 1));
    }

    /**
     * Reads a file written by SaveCluster, also accepting the older CLS-cls and CLS-cls-2 headers,
     * and restores settings, labels, data and trees. Returns false on a wrong header, a missing
     * section end marker or any parse error; reading stops at the first problem, so fields set
     * before it keep their new values.
     */
    public boolean LoadCluster(String fileName, AppFrame frame) {
        // Set first, and shared by all instances, because DetermineDimesion reaches GetLabelExtent
        // and getExtentOfText, which draw on this frame.
        m_appFrame = frame;
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {

            String szT = in.readLine();
            szT = szT.trim();
            if (szT.compareTo("CLS-cls") != 0
                && szT.compareTo("CLS-cls-2") != 0
                && szT.compareTo("CLS-cls-3") != 0) {
                ClUtils.Message("Can't open file");
                return false;
            }
            // Only CLS-cls-3 starts this line with the present/absent flag.
            StringTokenizer t = new StringTokenizer(in.readLine(), " ");
            if( szT.startsWith("CLS-cls-3")){
            	m_bFlagData	= StringToBoolean(t.nextToken());
            }
            //Parameters
            m_rows = Integer.parseInt(t.nextToken());
            m_cols = Integer.parseInt(t.nextToken());
            m_Method = Integer.parseInt(t.nextToken());
            m_Metric = Integer.parseInt(t.nextToken());
            m_Dissimilarity = Integer.parseInt(t.nextToken());
            //heights
            t = new StringTokenizer(in.readLine(), " ");
            m_defaultTreeHeight = Integer.parseInt(t.nextToken());
            m_rowTreeHeight = Integer.parseInt(t.nextToken());
            m_colTreeHeight = Integer.parseInt(t.nextToken());
            m_Legandheight = Integer.parseInt(t.nextToken());
            m_gap = Integer.parseInt(t.nextToken());
            if (szT.compareTo("CLS-cls-2") != 0 && szT.compareTo("CLS-cls-3") != 0) { // old format keeps the flags on their own line
                t = new StringTokenizer(in.readLine(), " ");
                //bNormalize
                m_bNormalize = StringToBoolean(t.nextToken());
                //bHeader
                m_bHeader = StringToBoolean(t.nextToken());
                //m_bRLogExp
                m_bRLogExp = StringToBoolean(t.nextToken());
                //m_bCLogExp
                m_bCLogExp = StringToBoolean(t.nextToken());
                //ColorImageOK
                m_bColorImageOk = StringToBoolean(t.nextToken());
                //bSortValue
                m_bSortValue = StringToBoolean(t.nextToken());
                m_bColLeftAlignment = StringToBoolean(t.nextToken());
                m_bRowLeftAlignment = StringToBoolean(t.nextToken());
                m_bRowSelected = StringToBoolean(t.nextToken());
                m_bColSelected = StringToBoolean(t.nextToken());
            }
            else{
	            //bNormalize
	            m_bNormalize = StringToBoolean(t.nextToken());
	            //bHeader
	            m_bHeader = StringToBoolean(t.nextToken());
	            //m_bRLogExp
	            m_bRLogExp = StringToBoolean(t.nextToken());
	            //m_bCLogExp
	            m_bCLogExp = StringToBoolean(t.nextToken());
	            //ColorImageOK
	            m_bColorImageOk = StringToBoolean(t.nextToken());
	            //bSortValue
	            m_bSortValue = StringToBoolean(t.nextToken());
	            m_bColLeftAlignment = StringToBoolean(t.nextToken());
	            m_bRowLeftAlignment = StringToBoolean(t.nextToken());
	            m_bRowSelected = StringToBoolean(t.nextToken());
	            m_bColSelected = StringToBoolean(t.nextToken());
	            // Read only in CLS-cls-2 and CLS-cls-3; with CLS-cls the flag keeps its current
	            // value.
	            m_bDrawDistance = StringToBoolean(t.nextToken());
            }
            //font
           t = new StringTokenizer(in.readLine(), "\t");
           // Tab separation keeps a family name that contains spaces as one token; the style is
           // always plain.
           m_Font = new Font(t.nextToken(), Font.PLAIN,
                              Integer.parseInt(t.nextToken()));
            //head
            t = new StringTokenizer(in.readLine(), "=");
            // The first token is the Head key and the text is the next one, so the header ends at
            // any further '=', and an empty header makes nextToken throw, which fails the load.
            t.nextToken();
            m_strHead = t.nextToken();
            //Color limits
            t = new StringTokenizer(in.readLine(), " ");
            m_minBit = Integer.parseInt(t.nextToken());
            m_RGBMax = Integer.parseInt(t.nextToken());
            // Colours are packed integers produced by ColorToInt.
            m_ColorMin = IntToColor(Integer.parseInt(t.nextToken()));
            m_ColorMedianLow = IntToColor(Integer.parseInt(t.nextToken()));
            m_ColorMedianUp = IntToColor(Integer.parseInt(t.nextToken()));
            m_ColorMax = IntToColor(Integer.parseInt(t.nextToken()));

            //Limits
            t = new StringTokenizer(in.readLine(), " ");
            //m_xcoef
            m_xcoef = Double.parseDouble(t.nextToken());
            m_ycoef = Double.parseDouble(t.nextToken());
            m_max = Double.parseDouble(t.nextToken());
            m_min = Double.parseDouble(t.nextToken());
            m_medianLow = Double.parseDouble(t.nextToken());
            m_medianUp = Double.parseDouble(t.nextToken());
            //rExp
            t = new StringTokenizer(in.readLine(), " ");
            m_rExp[0] = Double.parseDouble(t.nextToken());
            m_rExp[1] = Double.parseDouble(t.nextToken());
            //cExp
            m_cExp[0] = Double.parseDouble(t.nextToken());
            m_cExp[1] = Double.parseDouble(t.nextToken());
            //image size
            t = new StringTokenizer(in.readLine(), " ");
            m_ImageSize[0] = Integer.parseInt(t.nextToken());
            m_ImageSize[1] = Integer.parseInt(t.nextToken());
            //colorImageArea

            int x1 = Integer.parseInt(t.nextToken());
            int x2 = Integer.parseInt(t.nextToken());
            int y1 = Integer.parseInt(t.nextToken());
            int y2 = Integer.parseInt(t.nextToken());
            // Each area is stored as left, right, top, bottom and is turned back into origin and
            // size.
            m_ColorImageArea.setBounds(x1, y1, x2 - x1, y2 - y1);
            //rowTreeArea
            t = new StringTokenizer(in.readLine(), " ");
            x1 = Integer.parseInt(t.nextToken());
            x2 = Integer.parseInt(t.nextToken());
            y1 = Integer.parseInt(t.nextToken());
            y2 = Integer.parseInt(t.nextToken());
            m_rowTreeArea.setBounds(x1, y1, x2 - x1, y2 - y1);
            //colTreeArea
            x1 = Integer.parseInt(t.nextToken());
            x2 = Integer.parseInt(t.nextToken());
            y1 = Integer.parseInt(t.nextToken());
            y2 = Integer.parseInt(t.nextToken());
            m_colTreeArea.setBounds(x1, y1, x2 - x1, y2 - y1);

            // One trimmed label per line, followed by an end marker that must match exactly.
            m_RowLabel = new String[m_rows];
            m_ColLabel = new String[m_cols];
            for (int i = 0; i < m_rows; i++)
                m_RowLabel[i] = in.readLine().trim();
            szT = in.readLine().trim();
            if (szT.compareTo("RowLabel End") != 0) {
                in.close();
                return false;
            }

            for (int i = 0; i < m_cols; i++)
                m_ColLabel[i] = in.readLine().trim();
            szT = in.readLine().trim();
            if (szT.compareTo("ColLabel End") != 0) {
                in.close();
                return false;
            }

            m_rowLeafNo = new int[m_rows];
            m_colLeafNo = new int[m_cols];
            int i;
            // An empty line leaves the order as all zeros; SaveCluster writes an empty line when
            // the order array is null.
            String line = in.readLine();
            if (!line.equals("")) {
                t = new StringTokenizer(line, " ");
                for (i = 0; i < m_rows; i++)
                    m_rowLeafNo[i] = Integer.parseInt(t.nextToken());
            }
            szT = in.readLine().trim();
            if (szT.compareTo("RowLeafNo End") != 0) {
                in.close();
                return false;
            }

            line = in.readLine();
            if (!line.equals("")) {
                t = new StringTokenizer(line, " ");
                for (i = 0; i < m_cols; i++)
                    m_colLeafNo[i] = Integer.parseInt(t.nextToken());
            }
            szT = in.readLine().trim();
            if (szT.compareTo("ColLeafNo End") != 0) {
                in.close();
                return false;
            }

            m_Data = new float[m_rows][m_cols];
            // All m_rows * m_cols values are on one line in row order.
            t = new StringTokenizer(in.readLine(), " ");
            for (i = 0; i < m_rows; i++) {
                for (int j = 0; j < m_cols; j++)
                    m_Data[i][j] = Float.parseFloat(t.nextToken());
            }
            szT = in.readLine().trim();
            if (szT.compareTo("Data End") != 0) {
                in.close();
                return false;
            }

            // For DUALCLUSTER the row tree comes first, then a separating line, then the column
            // tree; IMAGECOLOR has no tree section.
            if (m_Method == DUALCLUSTER) {
                m_RowTree = RestoreClusterTree(in, m_rows);
                if (m_RowTree == null) {
                    in.close();
                    return false;
                }
                in.readLine();
                m_ColTree = RestoreClusterTree(in, m_cols);
                if (m_ColTree == null) {
                    in.close();
                    return false;
                }
            } else if (m_Method == SINGLECLUSTER) {
                m_RowTree = RestoreClusterTree(in, m_rows);
                if (m_RowTree == null) {
                    in.close();
                    return false;
                }
            }
            // Recomputes the layout from the restored trees, so the image size read above is
            // replaced, and so are the tree areas for the two tree methods; for IMAGECOLOR,
            // SetLeafNo also resets the orders to identity.
            DetermineDimesion(m_colTreeHeight, m_rowTreeHeight);
            m_bOK = true;
            in.close();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return false;
        }
        m_bOK = true;
        return true;
    }

    /**
     * Reads the 2 * Num - 1 node lines of one tree and links them; each line carries drawing
     * fields plus the node's own key NN and its parent's key NP. The loop takes the first unlinked
     * node, finds the node whose key equals its parent key, attaches it there and drops it; the
     * last node left is the root. Each node's parent must therefore come later in the file.
     */
    private ClusterTreeNode RestoreClusterTree(BufferedReader in, int Num) {
        Vector treeP = new Vector();
        Vector treeNo = new Vector();
        Vector treeNP = new Vector();
        int i = 0;
        int N_node = Num * 2 - 1;
        ClusterTreeNode pNew = null;
        try {
            for (i = 0; i < N_node; i++) {
                String str = in.readLine();
                StringTokenizer t = new StringTokenizer(str, " ");
                int node = Integer.parseInt(t.nextToken());
                int NumL = Integer.parseInt(t.nextToken());
                int NumR = Integer.parseInt(t.nextToken());
                float value = Float.parseFloat(t.nextToken());
                Color color = IntToColor(Integer.parseInt(t.nextToken()));
                float penW = Float.parseFloat(t.nextToken());
                float Dis = Float.parseFloat(t.nextToken());
                boolean bSel = StringToBoolean(t.nextToken());
                int NodeX = Integer.parseInt(t.nextToken());
                int NodeY = Integer.parseInt(t.nextToken());
                long NN = Long.parseLong(t.nextToken());
                long NP = Long.parseLong(t.nextToken());
                pNew = new ClusterTreeNode(node, value, Dis);
                pNew.m_color = color;
                pNew.m_nNumOfLeftLeaf = NumL;
                pNew.m_nNumOfRightLeaf = NumR;
                pNew.m_penWidth = penW;
                pNew.m_bSelected = bSel;
                pNew.m_NodeCoordinate.x = NodeX;
                pNew.m_NodeCoordinate.y = NodeY;
                treeP.addElement(pNew);
                treeNP.addElement(new Long(NP));
                treeNo.addElement(new Long(NN));
            }
            while (treeP.size() > 1) {
                int Index = -1;
                for (i = 0; i < treeNo.size(); i++) {
                    if (treeNo.get(i).equals(treeNP.get(0))) {
                        Index = i;
                        break;
                    }
                }
                // A parent key with no match gives an error message and null, which makes
                // LoadCluster return false.
                if (Index == -1) {
                    ClUtils.ErrorMessage("Error occur in CHA!");
                    return null;
                }
                // The first child attached becomes the left one, so children must appear left
                // before right to keep their order.
                if ( ( (ClusterTreeNode) treeP.get(Index)).m_left != null)
                    ( (ClusterTreeNode) treeP.get(Index)).m_right = (
                            ClusterTreeNode) treeP.get(0);
                else
                    ( (ClusterTreeNode) treeP.get(Index)).m_left = (
                            ClusterTreeNode) treeP.get(0);
                ( (ClusterTreeNode) treeP.get(0)).m_parent = (ClusterTreeNode)
                        treeP.get(Index);
                treeP.remove(0);
                treeNo.remove(0);
                treeNP.remove(0);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
        return (ClusterTreeNode) treeP.get(0);
    }

    /**
     * Writes the whole state in the CLS-cls-3 layout that LoadCluster reads: parameter lines,
     * font, header, colours, limits, layout, labels, leaf orders, all data on one line, and the
     * trees through PostOrderTree with OUTPUTTREE. Returns true only when writing finished; any
     * exception is shown as a message.
     */
    public boolean SaveCluster(String fileName) {
        boolean ret = false;
        try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {

            out.write("CLS-cls-3\n");
            //Parameters
            out.write(BooleanToString(m_bFlagData) + " "); //m_bFlagData 
            out.write(Integer.toString(m_rows) + " ");
            out.write(Integer.toString(m_cols) + " ");
            out.write(Integer.toString(m_Method) + " ");
            out.write(Integer.toString(m_Metric) + " ");
            out.write(Integer.toString(m_Dissimilarity) + "\n");
            //heights
            out.write(Integer.toString(m_defaultTreeHeight) + " ");
            out.write(Integer.toString(m_rowTreeHeight) + " ");
            out.write(Integer.toString(m_colTreeHeight) + " ");
            out.write(Integer.toString(m_Legandheight) + " ");
            out.write(Integer.toString(m_gap) + " ");
            //bNormalize
            out.write(BooleanToString(m_bNormalize) + " ");
            //bHeader
            out.write(BooleanToString(m_bHeader) + " ");
            //m_bRLogExp
            out.write(BooleanToString(m_bRLogExp) + " ");
            //m_bCLogExp
            out.write(BooleanToString(m_bCLogExp) + " ");
            //ColorImageOK
            out.write(BooleanToString(m_bColorImageOk) + " ");
            //bSortValue
            out.write(BooleanToString(m_bSortValue) + " ");
            out.write(BooleanToString(m_bColLeftAlignment) + " ");
            out.write(BooleanToString(m_bRowLeftAlignment) + " ");
            out.write(BooleanToString(m_bRowSelected) + " ");
            out.write(BooleanToString(m_bColSelected) + " ");
            out.write(BooleanToString(m_bDrawDistance) + "\n");
            //font
            out.write(m_Font.getFamily() + "\t" +
                      Integer.toString(m_Font.getSize()) + "\n");
            // LoadCluster splits this line at '=', so a header containing '=' is read back cut
            // short.
            out.write("Head=" + m_strHead + "\n");
            //Color limits
            out.write(Integer.toString(m_minBit) + " ");
            out.write(Integer.toString(m_RGBMax) + " ");
            out.write(Integer.toString(ColorToInt(m_ColorMin)) + " ");
            out.write(Integer.toString(ColorToInt(m_ColorMedianLow)) + " ");
            out.write(Integer.toString(ColorToInt(m_ColorMedianUp)) + " ");
            out.write(Integer.toString(ColorToInt(m_ColorMax)) + "\n");
            //Limits
            out.write(Double.toString(m_xcoef) + " ");
            out.write(Double.toString(m_ycoef) + " ");
            out.write(Double.toString(m_max) + " ");
            out.write(Double.toString(m_min) + " ");
            out.write(Double.toString(m_medianLow) + " ");
            out.write(Double.toString(m_medianUp) + "\n");
            out.write(Double.toString(m_rExp[0]) + " ");
            out.write(Double.toString(m_rExp[1]) + " ");
            out.write(Double.toString(m_cExp[0]) + " ");
            out.write(Double.toString(m_cExp[1]) + "\n");

            out.write(Integer.toString(m_ImageSize[0]) + " ");
            out.write(Integer.toString(m_ImageSize[1]) + " ");
            // Each area is written as left, right, top, bottom, the order LoadCluster expects.
            out.write(Integer.toString( (int) m_ColorImageArea.getX()) + " ");
            out.write(Integer.toString( (int) (m_ColorImageArea.getX() +
                                               m_ColorImageArea.getWidth())) +
                      " ");
            out.write(Integer.toString( (int) m_ColorImageArea.getY()) + " ");
            out.write(Integer.toString( (int) (m_ColorImageArea.getY() +
                                               m_ColorImageArea.getHeight())) +
                      "\n");

            out.write(Integer.toString( (int) m_rowTreeArea.getX()) + " ");
            out.write(Integer.toString( (int) (m_rowTreeArea.getX() +
                                               m_rowTreeArea.getWidth())) +
                      " ");
            out.write(Integer.toString( (int) m_rowTreeArea.getY()) + " ");
            out.write(Integer.toString( (int) (m_rowTreeArea.getY() +
                                               m_rowTreeArea.getHeight())) +
                      " ");

            out.write(Integer.toString( (int) m_colTreeArea.getX()) + " ");
            out.write(Integer.toString( (int) (m_colTreeArea.getX() +
                                               m_colTreeArea.getWidth())) +
                      " ");
            out.write(Integer.toString( (int) m_colTreeArea.getY()) + " ");
            out.write(Integer.toString( (int) (m_colTreeArea.getY() +
                                               m_colTreeArea.getHeight())) +
                      "\n");

            int i;
            if (m_RowLabel != null) {
                for (i = 0; i < m_RowLabel.length; i++)
                    out.write(m_RowLabel[i] + "\n");
            }
            out.write("RowLabel End\n");
            if (m_ColLabel != null) {
                for (i = 0; i < m_ColLabel.length; i++)
                    out.write(m_ColLabel[i] + "\n");
            }
            out.write("ColLabel End\n");
            if (m_rowLeafNo != null) {
                for (i = 0; i < m_rowLeafNo.length; i++)
                    out.write(Integer.toString(m_rowLeafNo[i]) + " ");
            }
            out.write("\nRowLeafNo End\n");
            if (m_colLeafNo != null) {
                for (i = 0; i < m_colLeafNo.length; i++)
                    out.write(Integer.toString(m_colLeafNo[i]) + " ");
            }
            out.write("\nColLeafNo End\n");

            // Every value goes on a single line, followed by the end marker on its own line.
            for (i = 0; i < m_rows; i++) {
                for (int j = 0; j < m_cols; j++)
                    out.write(Float.toString(m_Data[i][j]) + " ");
            }
            out.write("\nData End\n");

            //tree
            if (m_Method == DUALCLUSTER) {
                // The newline written between the two trees is the line LoadCluster skips before
                // reading the column tree.
                ClusterTreeNode.PostOrderTree(m_RowTree,
                                              ClusterTreeNode.OUTPUTTREE, out);
                out.write("\n");
                ClusterTreeNode.PostOrderTree(m_ColTree,
                                              ClusterTreeNode.OUTPUTTREE, out);
            } else if (m_Method == SINGLECLUSTER) {
                ClusterTreeNode.PostOrderTree(m_RowTree,
                                              ClusterTreeNode.OUTPUTTREE, out);
            }
            out.close();
            ret = true;
        } catch (Exception ex) {
            ClUtils.ErrorMessage(ex.getMessage());
        }
        return ret;
    }

    //help functions
    static String BooleanToString(boolean value) {
        // Booleans are stored as 1 and 0; StringToBoolean treats anything other than 1 as false.
        if (value == true)
            return new String("1");
        return new String("0");
    }

    static boolean StringToBoolean(String value) {
        if (value.trim().equals("1"))
            return true;
        return false;
    }

    static int ColorToInt(Color color) {
        int ret = 0;
        int r, g, b;
        r = color.getRed();
        g = color.getGreen();
        b = color.getBlue();
        // Red goes in the low byte, green in the next and blue above it: (255, 128, 0) gives
        // 0x0080FF, which is 33023. IntToColor reverses this, and alpha is not kept.
        ret = ( (b << 8 | g) << 8) | r;
        return ret;
    }

    static Color IntToColor(int value) {
        Color ret = null;
        int r, g, b;
        int blueMask = 0x00FF0000, greenMask = 0x0000FF00, redMask = 0x000000FF;
        g = (value & greenMask) >> 8;
        b = (value & blueMask) >> 16;
        r = (value & redMask);
        ret = new Color(r, g, b);
        return ret;
    }

    /**
     * Prepares a clustering without running it: fills missing values, stores data, labels and
     * options, and builds the header text, after which start or run does the clustering. limit is
     * read as min, max, lower median, upper median, and color gives the four colours in the same
     * order. Returns false only when a column has no usable value.
     */
    public boolean ClusteringAnalysis(float[][] data, String[] rowLabel,
                                      String[] colLabel, int method,
                                      int metric, int dissimilarity,
                                      boolean bSortValue, boolean bNormalize,
                                      double[] limit, Color[] color,
                                      TableFrame tframe, AppFrame f,java.util.List<String>[] grp_col_names ) {
        m_Data = data;
        try {
            // The fill works in place, so the caller's array loses its missing values.
            fillNullData(m_Data);
        } catch (Exception ex) {
            ClUtils.ErrorMessage(ex.getMessage());
            return false;
        }
        // data[0] is read here, so at least one row is needed.
        m_rows = data.length;
        m_cols = data[0].length;
        m_bSortValue = bSortValue;
        m_bNormalize = bNormalize;
        m_Metric = metric;
        m_Dissimilarity = dissimilarity;
        m_RowLabel = rowLabel;
        m_ColLabel = colLabel;
        m_TableFrame = tframe;
        m_appFrame = f;
        m_Method = method;
        m_min = limit[0];
        m_max = limit[1];
        m_medianLow = limit[2];
        m_medianUp = limit[3];
        m_ColorMin = color[0];
        m_ColorMedianLow = color[1];
        m_ColorMedianUp = color[2];
        m_ColorMax = color[3];
        m_bOK = false;
        m_bColSelected = false;
        m_bRowSelected = false;
        m_GroupColNames  = grp_col_names;
        // Both tables are indexed by the codes: metric 1 with dissimilarity 1 and no normalising
        // gives Euclidean + Complete (Nonnormalized data). Ward's replaces the metric name and
        // takes the empty dissimilarity name after the plus.
        String[] strMetric = {
                "Manhattan", "Euclidean", "1-r"};
        String[] strDissimilarity = {
                "Single", "Complete", "Average", "Centroid", "Median", ""};

        m_strHead = strMetric[m_Metric];
        if (m_Dissimilarity == MINIMUMVARIANCE) {
            m_strHead = "Ward's (Minimum variance)";
        }
        m_strHead += " + " + strDissimilarity[m_Dissimilarity];
        // m_bNormalize only changes the header here; this method does not normalise the data.
        if (m_bNormalize) {
            m_strHead += " (Normalized data)";
        } else {
            m_strHead += " (Nonnormalized data)";
        }
        return true;
    }

    /**
     * Maps a point from the scaled view back to unscaled layout coordinates, in place. For
     * DUALCLUSTER only the heat map stretches horizontally: with gap 16, 10 columns and m_xcoef 2
     * it spans 320 pixels, so x 400 becomes 400 - 160 = 240 and x 100 becomes 50. Vertically the
     * part above the heat map is unscaled and only the rest is divided by m_ycoef.
     */
    public void restorePoint(Point pt) { //recapture a point from current graphic
        if (m_Method == SINGLECLUSTER) {
            pt.x = (int) (pt.x / m_xcoef);
            pt.y = (int) (pt.y / m_ycoef);
            return;
        }
        if (pt.x > m_gap * m_cols * m_xcoef) {
            pt.x -= m_gap * m_cols * (m_xcoef - 1.0);
        } else {
            pt.x = (int) (pt.x / m_xcoef);
        }
        int height = 0;
        // The column-label band counts only when the scaled cell width is large enough for labels
        // to be drawn.
        if (m_gap * m_xcoef > m_minLimit) {
            height = m_headerHeight + m_colTreeHeight + m_ExtentOfColLabel;
        } else {
            height = m_headerHeight + m_colTreeHeight;
        }
        if (pt.y > height) {
            pt.y = (int) ((pt.y - height) / m_ycoef + height);
        }
    }

    /**
     * Measures text with the frame's graphics and the current font, so m_appFrame must be
     * displayable for getGraphics to return a context.
     */
    private Rectangle2D getExtentOfText(String text) {
        Graphics g = m_appFrame.getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(m_Font);
        FontRenderContext frc = g2.getFontRenderContext();
        TextLayout layout = new TextLayout(text, m_Font, frc);
        Rectangle2D rect = layout.getBounds();
        g.dispose();
        return rect;
    }

    //translate a graph point into tree coordinates
    public void translatePoint(Point pt, boolean isRowTree) {
        // Moves a layout point into the tree's own frame. Row trees subtract the tree's origin,
        // leaving out label bands that are hidden. The column tree is drawn as a row tree turned a
        // quarter turn, so the axes swap: with header 30 and column tree height 100, the point
        // (50, 80) becomes (50, 50).
        if (isRowTree) {
            if (m_Method == DUALCLUSTER) {
                int w = m_gap * m_cols + m_ExtentOfRowLabel;
                int h = m_headerHeight + m_colTreeHeight + m_ExtentOfColLabel;
                if (m_gap * m_xcoef < m_minLimit) {
                    h -= m_ExtentOfColLabel;
                }
                if (m_gap * m_ycoef < m_minLimit) {
                    w -= m_ExtentOfRowLabel;
                }
                pt.x -= w;
                pt.y -= h;
            } else {
                pt.x -= m_ExtentOfRowLabel;
                pt.y -= m_headerHeight;
            }
        } else {
            int tmp = pt.y;
            pt.y = pt.x;
            pt.x = m_headerHeight + m_colTreeHeight - tmp;
        }
    }

    //determine Intersection of two rectanges
    private Rectangle getAreaOfTree(Rectangle view, Rectangle treeArea,
                                    boolean bRowTree)
    {
        // Turns the visible view into the part of treeArea it shows, in the tree's frame, as the
        // clip handed to DrawNode. Both corners pass through restorePoint, the rectangle is
        // intersected with treeArea and then shifted like translatePoint; for the column tree the
        // axes swap, so a strip at x 0..100, y 40..70 with header 30 and tree height 100 becomes x
        // 60..90, y 0..100.
        Point pt1 = new Point(view.x, view.y);
        Point pt2 = new Point(view.x + view.width, view.y + view.height);
        restorePoint(pt1);
        restorePoint(pt2);
        Rectangle tv = new Rectangle(pt1.x, pt1.y, pt2.x - pt1.x,
                                     pt2.y - pt1.y);
        Rectangle ret = tv.intersection(treeArea);
        if (bRowTree) {
            if (m_Method == SINGLECLUSTER) {
                ret.x -= m_ExtentOfRowLabel;
                ret.y -= m_headerHeight;
            } else {
                ret.x -= m_cols * m_gap;
                if (m_gap * m_ycoef >= m_minLimit) {
                    ret.x -= m_ExtentOfRowLabel;
                }

                ret.y -= (m_headerHeight + m_colTreeHeight);
                if (m_gap * m_xcoef >= m_minLimit) {
                    ret.y -= m_ExtentOfColLabel;
                }
            }
        } else {
            ret = new Rectangle(m_headerHeight + m_colTreeHeight - ret.y -
                                ret.height, ret.x, ret.height, ret.width);
        }
        return ret;
    }

    /**
     * Redraws only the selected subtree over its own tree, along the same drawing path as the full
     * trees; a column selection wins when both flags are set.
     */
    public void DrawSelInGraph(Graphics2D g2, Rectangle view) {
        if (m_bColSelected) {
            drawColTree(g2, view, m_SelectedTree);
        } else if (m_bRowSelected) {
            drawRowTree(g2, view, m_SelectedTree);
        }
    }

    /**
     * Sets the panel's preferred size to the scaled image: both dimensions scale for SINGLECLUSTER
     * and IMAGECOLOR, while DUALCLUSTER stretches only the heat map part, so 10 columns at gap 16
     * with m_xcoef 2 add 160 pixels of width. It revalidates only on a change and clears
     * m_noChange so the heat map cells are painted again.
     */
    public void setTreePanelSize() //set trees size
    {
        int cx = (int) (m_ImageSize[0] * m_xcoef);
        int cy = (int) (m_ImageSize[1] * m_ycoef);
        if (m_Method == DUALCLUSTER) {
            cx = (int) (m_ImageSize[0] + (m_xcoef - 1.) * m_gap * m_cols);
            cy = (int) (m_ImageSize[1] + (m_ycoef - 1.) * m_gap * m_rows);
        }
        Dimension size = m_ClusterFrame.jPanel_Tree.getPreferredSize();
        if (size.width != cx || size.height != cy) {
            m_ClusterFrame.jPanel_Tree.setPreferredSize(new Dimension(cx, cy));
            m_ClusterFrame.jPanel_Tree.revalidate();
        }
        m_noChange = false;
    }

    /**
     * Draws a column tree stretched only horizontally, so its leaves follow the scaled heat map
     * columns. The ClusterTreeNode statics set here are shared by every tree, so they must be set
     * right before the traversal. The base point is the bottom of the column tree band, below the
     * header.
     */
    public void drawColTree(Graphics2D g2, Rectangle view,
                            ClusterTreeNode colTree) {
        g2.scale(m_xcoef, 1.0);
        Rectangle vw = getAreaOfTree(view, m_colTreeArea, false);
        ClusterTreeNode.m_Font = m_Font;
        g2.setFont(m_Font);
        if (vw != null) {
            ClusterTreeNode.m_treeHeight = m_colTreeHeight;
            ClusterTreeNode.m_bLeftAlignment = m_bColLeftAlignment;
            Point point = new Point(0, m_colTreeHeight + m_headerHeight);
            ClusterTreeNode.m_bLabel = true;
            // Labels are turned off when the scaled columns are too narrow for them.
            if (m_xcoef * m_gap < m_minLimit) {
                ClusterTreeNode.m_bLabel = false;
            }
            ClusterTreeNode.m_ExtentOfLabel = m_ExtentOfColLabel;
            DrawNode operation = new DrawNode(g2, true, point, vw, m_ColLabel);
            ClusterTreeNode.PostOrderTree(colTree,
                                          ClusterTreeNode.DRAWTREE,
                                          operation);
        }
        // Undoes the horizontal scale so later drawing starts from the same transform.
        g2.scale(1.0 / m_xcoef, 1.0);
    }

    /**
     * Draws a row tree stretched only vertically, to the right of the heat map, its row labels and
     * a one-pixel gap. y is divided by m_ycoef because it is applied under the vertical scale,
     * while x is already in screen pixels since x is not scaled here.
     */
    public void drawRowTree(Graphics2D g2, Rectangle view,
                            ClusterTreeNode rowTree) {
        g2.scale(1.0, m_ycoef);
        Rectangle vw = getAreaOfTree(view, m_rowTreeArea, true);
        ClusterTreeNode.m_Font = m_Font;
        g2.setFont(m_Font);
        if (vw != null) {
            ClusterTreeNode.m_treeHeight = m_rowTreeHeight;
            ClusterTreeNode.m_bLeftAlignment = m_bRowLeftAlignment;
            ClusterTreeNode.m_bLabel = true;
            int x, y;
            x = (int) (m_cols * m_gap * m_xcoef + m_ExtentOfRowLabel)+m_treeHeatmapGap;
            y = (int) ( (m_colTreeHeight + m_headerHeight + m_ExtentOfColLabel + m_treeHeatmapGap)
                       / m_ycoef);
            // When rows are too short for labels, labels are turned off and the tree moves left
            // over the unused label band.
            if (m_ycoef * m_gap < m_minLimit) {
            	
                ClusterTreeNode.m_bLabel = false;
                x = (int) (m_cols * m_gap * m_xcoef)+m_treeHeatmapGap;
            }
            if (m_xcoef * m_gap < m_minLimit) {
                y = (int) ( (m_colTreeHeight + m_headerHeight +m_treeHeatmapGap)/ m_ycoef);
            } 
	        Point point = new Point(x,y);
            DrawNode operation = new DrawNode(g2, false, point, vw, m_RowLabel);
            ClusterTreeNode.m_ExtentOfLabel = m_ExtentOfRowLabel;
            ClusterTreeNode.PostOrderTree(rowTree,
                                          ClusterTreeNode.DRAWTREE,
                                          operation);
        }
        g2.scale(1.0, 1.0 / m_ycoef);

    }

    //graph view
    public void DrawInGraph(Graphics2D g2, Rectangle view) {
        // Paints the whole picture for the current method, then the header centred over the image
        // width.
        ClusterTreeNode.m_gap = m_gap;
        ClusterTreeNode.m_Font = m_Font;
        g2.setFont(m_Font);
        Rectangle2D rect = new Rectangle();
        if (m_strHead != null && m_strHead.length() > 0) {
            rect = getExtentOfText(m_strHead);
            // m_headerHeight starts at -1 and is set here only if DetermineDimesion has not set
            // it: twice the whole-pixel text height, so text 14.6 high gives 28.
            if (m_headerHeight < 0)
                m_headerHeight = (int) rect.getHeight() * 2;
        }
        Point point;
        switch (m_Method) {
            case SINGLECLUSTER:
                // A single tree scales with both factors, so both are undone after drawing.
                g2.scale(m_xcoef, m_ycoef);
                Rectangle vw = getAreaOfTree(view, m_rowTreeArea, true);
                if (vw != null) {
                    ClusterTreeNode.m_bLeftAlignment = m_bRowLeftAlignment;
                    point = new Point(m_ExtentOfRowLabel, m_headerHeight);
                    DrawNode operation = new DrawNode(g2, false, point, vw,
                            m_RowLabel);
                    ClusterTreeNode.m_ExtentOfLabel = m_ExtentOfRowLabel;
                    ClusterTreeNode.PostOrderTree(m_RowTree,
                            ClusterTreeNode.DRAWTREE, operation);
                }
                // The axis runs along the bottom of the tree, starting m_leafHeight past the row
                // labels and as long as the tree is high.
                if (m_bDrawDistance == true) {
                    Point pt1 = new Point(m_ExtentOfRowLabel +
                                          ClusterTreeNode.m_leafHeight,
                                          m_headerHeight + m_gap * m_rows);
                    Point pt2 = new Point(pt1.x + m_rowTreeHeight,
                                          pt1.y);
                    DrawDistance(g2, pt1, pt2, m_rExp[0], m_rExp[1], m_bRLogExp);
                }
                g2.scale(1.0 / m_xcoef, 1.0 / m_ycoef);
                break;
            case DUALCLUSTER:
                // Each part applies and undoes its own scale, so the order decides only what is
                // painted over what.
                drawColTree(g2, view, m_ColTree);
                drawRowTree(g2, view, m_RowTree);
                DrawColorImage(g2, view);
                DrawLegend(g2);
                if (m_bDrawDistance == true)
                    DrawDistanceInGraph(g2);
               
                break;
            case IMAGECOLOR:
                point = new Point(m_ExtentOfRowLabel, m_ExtentOfColLabel);
                DrawColorImage(g2, view);
                DrawColorImageLabel(g2, point, view); 
                point.setLocation(
                        (m_cols * m_gap + m_ExtentOfRowLabel) * m_xcoef + 10.0,
                        20.0);
                DrawLegend(g2);
                break;
            default:
                break;
        }
        g2.setColor(Color.black);
        // With image width 400, m_xcoef 1 and a header 100 wide, the header starts at x 150; a
        // header at least as wide as the image starts at 0.
        if (m_ImageSize[0] / 2 > (int) (rect.getWidth() / 2.0)) { //draw header
            g2.drawString(m_strHead,
                           (int) ((m_ImageSize[0] / 2 -
                           rect.getWidth() / 2.0) * m_xcoef),
                           (int) rect.getHeight());
        }
        else
            g2.drawString(m_strHead, 0, (int) rect.getHeight());
    }

    /**
     * Picks m_ycoef so the picture fills a window of height wh. For DUALCLUSTER the fixed part
     * above the heat map keeps its size and the rows share the rest: header 30, column labels 50,
     * column tree 100, wh 600, gap 16 and 20 rows give (600 - 180 - 16) / 320 = 1.2625. A window
     * no taller than the fixed part gets the smallest positive float rather than zero or a
     * negative scale.
     */
    public void setScaleY(int wh) {
        if (m_Method == DUALCLUSTER) {
            int height = m_headerHeight + m_ExtentOfColLabel + m_colTreeHeight;
            if (m_xcoef * m_gap < m_minLimit) {
                height -= m_ExtentOfColLabel;
            }
            if (wh > height) {
                m_ycoef = 1.0f * (wh - height - m_gap) / (m_gap * m_rows);
            } else {
                m_ycoef = Float.MIN_VALUE;
            }
        } else {
            m_ycoef = 1.0f * wh / m_ImageSize[1];
        }
        setTreePanelSize();
    }

    /**
     * Places the row tree axis horizontally below the heat map, starting at the row tree's leaves,
     * and the column tree axis vertically at the heat map's right edge from the header down to the
     * column tree's base, so both minimums lie next to the heat map.
     */
    public void DrawDistanceInGraph(Graphics2D g2) { //draw distance between two graphic nodes
        Point pt1 = new Point( (int) (m_gap * m_cols * m_xcoef +
                                m_ExtentOfRowLabel +
                                ClusterTreeNode.m_leafHeight),

                               (int) (m_gap * m_rows * m_ycoef + m_headerHeight +
                                      m_colTreeHeight + m_ExtentOfColLabel));
        if (m_gap * m_xcoef < m_minLimit) {
            pt1.translate(0, -m_ExtentOfColLabel);
        }
        if (m_gap * m_ycoef < m_minLimit) {
            pt1.translate( -m_ExtentOfRowLabel, 0);
        }
        Point pt2 = new Point(pt1.x + m_rowTreeHeight, pt1.y);
        DrawDistance(g2, pt1, pt2, m_rExp[0], m_rExp[1], m_bRLogExp);
        pt1.setLocation( (int) (m_gap * m_cols * m_xcoef), m_headerHeight);
        pt2.setLocation(pt1.x, m_headerHeight + m_colTreeHeight);
        DrawDistance(g2, pt1, pt2, m_cExp[0], m_cExp[1], m_bCLogExp);
    }

    /**
     * Draws IMAGECOLOR labels for the visible cells only: column labels rotated to read upward
     * above the heat map, row labels to its left.
     */
    private void DrawColorImageLabel(Graphics2D g2, Point point,
                                     Rectangle view) { //draw colour image label
        FontRenderContext frc = g2.getFontRenderContext();
        g2.setFont(m_Font);
        g2.setColor(Color.black);
        // The visible cell range plus one cell on each side, clamped to the data: view.y 200,
        // label band 50, m_ycoef 1 and gap 16 start at row (150 / 16) - 1 = 8.
        int Rs = (int) ( (view.y - point.y) / m_ycoef / m_gap) - 1;
        int Re = (int) ( (view.y + view.height - point.y) / m_ycoef / m_gap) +
                 1;
        int Cs = (int) ( (view.x - point.x) / m_xcoef / m_gap) - 1;
        int Ce = (int) ( (view.x + view.width - point.x) / m_xcoef / m_gap) +
                 1;

        if (Rs < 0)
            Rs = 0;
        if (Re > m_rows)
            Re = m_rows;
        if (Cs < 0)
            Cs = 0;
        if (Ce > m_cols)
            Ce = m_cols;

        int i;
        // Column labels are placed under a horizontal scale and row labels under a vertical one;
        // the three scale calls together return to the identity.
        g2.scale(m_xcoef, 1.0);
        if (m_gap * m_xcoef > m_minLimit) {
            for (i = Cs; i < Ce; i++) {
                double x = m_ExtentOfRowLabel / m_xcoef + i * m_gap + m_gap / 2;
                double y = m_ExtentOfColLabel;
                if (m_ColLabel[i] == null || m_ColLabel[i].length() <= 0) {
                    continue;
                }
                TextLayout layout = new TextLayout(m_ColLabel[i], m_Font, frc);
                Rectangle2D rect = layout.getBounds();
                // x moves half the text height so the rotated text is centred on its column.
                // Without left alignment the start point is the text width down, so the label ends
                // at the top of the band; with it, the label starts at the band's bottom.
                x += rect.getHeight() / 2.0;
                if (m_bColLeftAlignment == false) {
                    y = rect.getWidth();
                }
                g2.translate(x, y);
                g2.rotate( -Math.PI / 2);
                g2.drawString(m_ColLabel[i], 0, 0);
                g2.rotate(Math.PI / 2);
                g2.translate( -x, -y);
            }
        }
        g2.scale(1.0 / m_xcoef, m_ycoef);
        if (m_gap * m_ycoef > m_minLimit) {
            for (i = Rs; i < Re; i++) {
                if (m_RowLabel[i] == null || m_RowLabel[i].length() <= 0) {
                    continue;
                }
                TextLayout layout = new TextLayout(m_RowLabel[i], m_Font, frc);
                Rectangle2D rect = layout.getBounds();

                int x = 0;
                int y = (int) (m_ExtentOfColLabel / m_ycoef) + i * m_gap +
                        m_gap / 2;
                // Right-aligned one pixel short of the label band unless left alignment is set.
                if (m_bRowLeftAlignment != true) {
                    x = (int) (m_ExtentOfRowLabel - rect.getWidth() - 1.0);
                }
                g2.drawString(m_RowLabel[i], x,
                               (int) (y + rect.getHeight() / 2.0));
            }
        }
        g2.scale(1.0, 1.0 / m_ycoef);
    }

    /**
     * Draws the colour key beside the heat map, unscaled. For present/absent data it shows three
     * fixed blocks; otherwise it shows gradient bands m_Legandheight tall, three when the medians
     * differ and two when they are equal, with the mean of the medians labelled between them.
     */
    private void DrawLegend(Graphics2D g2) { //Dra legend in color image
        // One cell right of the heat map, plus the row-label width and one header height, and two
        // header heights down; IMAGECOLOR puts it 10 pixels right of the heat map and 20 down.
        Point point = new Point(
                (int) ( (m_cols + 1) * m_gap * m_xcoef) + m_ExtentOfRowLabel +
                m_headerHeight,
                m_headerHeight * 2);
        if (m_Method == IMAGECOLOR) {
            point.setLocation(m_ExtentOfRowLabel + m_cols * m_gap * m_xcoef +
                              10.0, 20.0);
        }
        int width = 15;
        Color[] color = new Color[2];
        int i = 2;
        int bias = 2;
        DecimalFormat format = new DecimalFormat("0.###");
        // Present/absent data use three 30-pixel blocks, green, black and red, labelled Absent,
        // Margin and Present, and no value scale.
        if( m_bFlagData  ){
        	int len = 30;    	

        	g2.setColor(Color.green );
        	g2.fillRect(point.x, point.y, width, len);
        	g2.setColor(Color.black );
        	g2.fillRect(point.x, point.y+len, width, len);
        	g2.setColor(Color.red );
        	g2.fillRect(point.x, point.y+len+len , width, len);
        	g2.setColor(Color.black);
        	g2.drawString("Absent", point.x+width+bias, point.y+6 );
        	g2.drawString("Margin", point.x+width+bias, (int)(point.y+1.5*len+6) );
        	g2.drawString("Present", point.x+width, point.y+3*len+6 );
        	return;
        }      
        // Each band's lower value is printed at its top edge: min, lower median, upper median.
        if (m_medianLow != m_medianUp) {
            LegendColor(color, 0);
            GradientPaint gp1 = new GradientPaint(point.x,
                    point.y, color[0],
                    point.x, point.y + m_Legandheight, color[1]);
            LegendColor(color, 1);
            GradientPaint gp2 = new GradientPaint(point.x,
                    point.y + m_Legandheight, color[0],
                    point.x, point.y + m_Legandheight * 2, color[1]);
            LegendColor(color, 2);
            GradientPaint gp3 = new GradientPaint(point.x,
                    point.y + m_Legandheight * 2, color[0],
                    point.x, point.y + m_Legandheight * 3, color[1]);
            g2.setPaint(gp1);
            g2.fillRect(point.x, point.y, width, m_Legandheight);
            g2.setPaint(gp2);
            g2.fillRect(point.x, point.y + m_Legandheight, width, m_Legandheight);
            g2.setPaint(gp3);
            g2.fillRect(point.x, point.y + m_Legandheight * 2, width, m_Legandheight);
            String str = format.format(m_min);
            g2.setColor(Color.black);
            g2.drawString(str, point.x + width + bias, point.y);
            str = format.format(m_medianLow);
            g2.drawString(str, point.x + width + bias,
                           point.y + m_Legandheight);
            str = format.format(m_medianUp);
            g2.drawString(str, point.x + width + bias,
                           point.y + m_Legandheight * 2);
            i = 3;
        } else {
            LegendColor(color, 0);
            GradientPaint gp1 = new GradientPaint(point.x,
                    point.y, color[0],
                    point.x, point.y + m_Legandheight, color[1]);
            LegendColor(color, 3);
            GradientPaint gp2 = new GradientPaint(point.x,
                    point.y + m_Legandheight, color[0],
                    point.x, point.y + m_Legandheight * 2, color[1]);
            g2.setPaint(gp1);
            g2.fillRect(point.x, point.y, width, m_Legandheight);
            g2.setPaint(gp2);
            g2.fillRect(point.x, point.y + m_Legandheight, width,
                         m_Legandheight);
            String str = format.format(m_min);
            g2.setColor(Color.black);
            g2.drawString(str, point.x + width + bias, point.y);
            str = format.format( (m_medianUp + m_medianLow) / 2.0);
            g2.drawString(str, point.x + width + bias,
                           point.y + m_Legandheight);
            i = 2;
        }
        // i is the number of bands, so the maximum is printed at the bottom edge of the last band.
        String str = format.format(m_max);
        g2.drawString(str, point.x + width,
                       point.y + i * m_Legandheight);
    }

    /**
     * Fills color with the two ends of a single-channel ramp from m_minBit to m_RGBMax in red,
     * green or blue, reversed when bAscend is false; an unknown channel leaves color unchanged.
     */
    private void LegendColor(Color[] color, int rgb, boolean bAscend) {
        Color red[] = new Color[] {
                new Color(m_minBit, 0, 0),
                new Color(m_RGBMax, 0, 0)
        };
        Color green[] = new Color[] {
                new Color(0, m_minBit, 0),
                new Color(0, m_RGBMax, 0)
        };
        Color blue[] = new Color[] {
                new Color(0, 0, m_minBit),
                new Color(0, 0, m_RGBMax)
        };
        if (bAscend == false) {
            red[0] = new Color(m_RGBMax, 0, 0);
            red[1] = new Color(m_minBit, 0, 0);
            green[0] = new Color(0, m_RGBMax, 0);
            green[1] = new Color(0, m_minBit, 0);
            blue[0] = new Color(0, 0, m_RGBMax);
            blue[1] = new Color(0, 0, m_minBit);
        }

        switch (rgb) {
            case RED:
                color[0] = red[0];
                color[1] = red[1];
                break;
            case GREEN:
                color[0] = green[0];
                color[1] = green[1];
                break;
            case BLUE:
                color[0] = blue[0];
                color[1] = blue[1];
                break;
            default:
                break;
        }
    }

    /**
     * Gives the two colours of one legend band: 0 is min to lower median, 1 lower to upper median,
     * 2 upper median to max, and any other value lower median to max, the upper band when the
     * medians coincide.
     */
    private void LegendColor(Color[] color, int zone) {
        switch (zone) {
            case 0:
                color[0] = m_ColorMin;
                color[1] = m_ColorMedianLow;
                break;
            case 1:
                color[0] = m_ColorMedianLow;
                color[1] = m_ColorMedianUp;
                break;
            case 2:
                color[0] = m_ColorMedianUp;
                color[1] = m_ColorMax;
                break;
            default:
                color[0] = m_ColorMedianLow;
                color[1] = m_ColorMax;
                break;
        }
    }

    /**
     * Renders the visible cells Rs..Re by Cs..Ce into an ARGB pixel array at screen resolution and
     * keeps it as m_img; xr and yr are screen pixels per cell. A ratio of at least 1 spreads each
     * cell over a block of pixels; a ratio below 1 is inverted into cells per pixel, and the cells
     * under each pixel are averaged before colouring.
     */
    private void createImageFromAvgData(double xr, double yr, int Cs, int Ce, int Rs, int Re) {
        int i, j, m, n;
        int dw = (int) ((Ce - Cs) * xr);
        int dh = (int) ((Re - Rs) * yr);
        int sw = Ce - Cs;
        int sh = Re - Rs;
        int iArray[] = new int[dw * dh];

        int x1, x2, y1, y2;
        int color = 0;
        y2 = x2 = 0;
        int maxR = m_rows - Rs;
        int maxC = m_cols - Cs;

        if (xr >= 1.0 && yr >= 1.0) {
            int st0 =0, st1=0;
            for (i = 0; i < sh; i++) {
                y1 = y2;
                // Cell edges are rounded from the running total, so blocks differ by at most one
                // pixel: with yr 2.5 the rows cover pixels 0-3, 3-5 and 5-8.
                y2 = Math.round((float) (yr * (i + 1)));
                if (y2 > dh) y2 = dh;
                x2 = 0;
                st0 = dw * (y1-1);
                for (j = 0; j < sw; j++) {
                    color = 256;
                    x1 = x2;
                    x2 = Math.round((float) (xr * (j + 1)));
                    if (x2 > dw) x2 = dw;
                    st1=st0;
                    GetValueColor(m_Data[m_rowLeafNo[Rs + i]][m_colLeafNo[Cs + j]]);
                    // Opaque ARGB: alpha 0xff, then the red, green and blue bytes.
                    color = 0xff000000 | m_r << 16 | m_g << 8 | m_b;
                    for (m = y1; m < y2; m++) {
                    	st1 += dw;
                        for (n = x1; n < x2; n++)
                            iArray[st1+n] = color;
                    }
                }
            }
        } else if (xr >= 1.0 && yr < 1.0) {
            // yr now counts rows per pixel row; rows from round(yr * i) to round(yr * (i + 1)) are
            // averaged, clipped to the rows left below Rs.
            yr = 1.0/yr;
            int col =0;
            for (i = 0; i < dh; i++) {
                y1 = y2;	
                y2 = Math.round((float) (yr * (i +1) ));
                x2 = 0;
                if (y2 > maxR)
                    y2 = maxR;
                for (j = 0; j < sw; j++) {
                    float value = 0;
                    for (m = y1; m < y2; m++)
                        value += m_Data[m_rowLeafNo[Rs + m]][m_colLeafNo[Cs + j]];
	
                    value = value / (y2 - y1);
                    x1 = x2;
                    x2 = Math.round((float) (xr * (j + 1)));
                    if (x2 > dw) x2 = dw;
                    GetValueColor(value);
                    color = 0xff000000 | m_r << 16 | m_g << 8 | m_b;
                    for (n = x1; n < x2; n++)
                        iArray[col++] = color;
                }
            }
        } else if (xr < 1.0 && yr >= 1.0) {
        	// Columns are averaged per pixel, and each finished pixel row is copied into the
        	// remaining rows of its block with System.arraycopy.
        	xr =1.0/xr;
        	int st = 0;
        	for (i = 0; i < sh; i++) {
        		y1 = y2;
        		y2 = Math.round((float) (yr * (i+1)));
        		if (y2 > dh)
        			y2 = dh;
        		x2 = 0;
        		for (j = 0; j < dw; j++) {
        			float value = 0;
        			x1 = x2;
        			x2 = Math.round((float) (xr * (j + 1)));
        			if (x2 > maxC) 
        				x2 = maxC;
        			for (m = x1; m < x2; m++)
        				value += m_Data[m_rowLeafNo[Rs + i]][m_colLeafNo[Cs + m]];
        			value = value/(x2-x1);
        			GetValueColor(value);
        			iArray[st+j] = 0xff000000 | m_r << 16 | m_g << 8 | m_b;
        		}
        		for (j = y1+1; j < y2; j++) {
        			System.arraycopy(iArray,st, iArray, st+dw*(j-y1), dw);
        		}
        		st += dw * (y2-y1);
        	}    		  		
        }
        else {
        	// Both directions shrink, so each pixel averages a rectangle of cells.
        	xr = 1.0/xr;
        	yr = 1.0/yr;
        	int col = 0;
        	for (i = 0; i < dh; i++) {
        		y1 = y2;
        		y2 = Math.round((float) (yr *(i+1)));
        		x2 = 0;
        		if (y2 > maxR)
        			y2 = maxR;
        		for (j = 0; j < dw; j++) {
        			float value = 0;
        			x1 = x2;
        			x2 = Math.round((float)(xr * (j + 1)));
        			if (x2 > m_cols - Cs)
        				x2 = m_cols - Cs;
        			for (m = x1; m < x2; m++)
        				for (n = y1; n < y2; n++)
        					value += m_Data[m_rowLeafNo[Rs + n]][m_colLeafNo[Cs+ m]];
        			value = value/ ((x2-x1)*(y2-y1));
        			GetValueColor(value);
        			iArray[col++] = 0xff000000 | m_r << 16 | m_g << 8 | m_b;
        		}
        	}
        }
        
        // The pixel array becomes an image through MemoryImageSource with scan width dw.
        m_img = m_appFrame.createImage(new MemoryImageSource(dw, dh,iArray, 0, dw));
    }

    /**
     * Draws the visible part of the heat map in the display order of m_rowLeafNo and m_colLeafNo
     * and records the heat map rectangle in m_ColorImageArea. The origin lies below the header,
     * column tree, column labels and one-pixel gap, divided by m_ycoef because cells are painted
     * under the view scale. Only visible cells plus one cell on each side are painted.
     */
    private void DrawColorImage(Graphics2D g2, Rectangle view) { //Draw colour image
    	
    	
        int i, j, x0, y0, x, y;
        x0 = y0 = 0;
        if (m_Method == IMAGECOLOR) {
            x0 = (int) (m_ExtentOfRowLabel / m_xcoef);
            y0 = (int) (m_ExtentOfColLabel / m_ycoef);
        } else {
            y0 = (int) ( (m_colTreeHeight + m_headerHeight + m_ExtentOfColLabel+m_treeHeatmapGap)
                        /
                        m_ycoef);

            if (m_xcoef * m_gap < m_minLimit) {
                y0 = (int) ( (m_colTreeHeight + m_headerHeight+m_treeHeatmapGap
                              ) / m_ycoef);
            }
        }
        Point point = new Point(x0, y0);
        // Stored in the coordinates used before scaling; GenSubDendrogram divides its points by
        // the scale before comparing with it.
        m_ColorImageArea.setRect(point.x, point.y, m_cols * m_gap,m_rows * m_gap);
        int Rs, Re, Cs, Ce;
        if (m_Method == IMAGECOLOR) {
            Rs = (int) ( (view.y - m_ExtentOfColLabel) / m_ycoef / m_gap) - 1;
            Re = (int) ( (view.y + view.height - m_ExtentOfColLabel) / m_ycoef /
                        m_gap) + 1;
            Cs = (int) ( (view.x - m_ExtentOfRowLabel) / m_xcoef / m_gap) - 1;
            Ce = (int) ( (view.x + view.width - m_ExtentOfRowLabel) / m_xcoef /
                        m_gap) + 1;
        } else {
            Point pt1 = new Point(view.x, view.y);
            Point pt2 = new Point(view.x + view.width, view.y + view.height);
            restorePoint(pt1);
            restorePoint(pt2);
            Rectangle v1 = new Rectangle(pt1.x, pt1.y, pt2.x - pt1.x,
                                         pt2.y - pt1.y);
            x = (int) (point.x * m_xcoef);
            y = (int) (point.y * m_ycoef);
            Rectangle tv = new Rectangle(x, y, m_gap * m_cols, m_gap * m_rows);
            Rectangle im = tv.intersection(v1);

            if (im == null) {
                return;
            }
            Rs = (int) Math.floor( (im.y - y) / m_gap) - 1;
            Re = (int) Math.ceil( (im.y + im.height - y) / m_gap) + 1;
            Cs = (int) Math.floor( (im.x - x) / m_gap) - 1;
            Ce = (int) Math.ceil( (im.x + im.width - x) / m_gap) + 1;
        }

        if (Rs < 0)
            Rs = 0;
        if (Re > m_rows)
            Re = m_rows;
        if (Cs < 0)
            Cs = 0;
        if (Ce > m_cols)
            Ce = m_cols;



        double xr = m_gap * m_xcoef;
        double yr = m_gap * m_ycoef;
        int w = (int) ((Ce-Cs)*xr);
        int h = (int) ((Re-Rs)*yr);
        // An empty visible range draws nothing.
        if (w*h <=0) return;       

        // While m_noChange is set, the image cached in m_img is drawn again instead of painting
        // cells; setTreePanelSize clears the flag.
        if (!m_noChange) {
            if (m_Method == IMAGECOLOR || (yr >= 0 && xr >= 0) ) {
                y = 0;
                g2.scale(m_xcoef, m_ycoef);
                for (i = Rs; i < Re; i++) {
                    y = point.y + i * m_gap;
                    for (j = Cs; j < Ce; j++) {	
                    	// Display position i, j maps through the leaf orders to the data cell.
                    	GetValueColor(m_Data[m_rowLeafNo[i]][m_colLeafNo[j]]);
    					g2.setColor(new Color(m_r,m_g,m_b));
                        g2.fillRect(point.x + j * m_gap,
                                    y, m_gap, m_gap);
                    }
                }
                
                g2.scale(1.0 / m_xcoef, 1.0 / m_ycoef);
                m_bColorImageOk = true;
                return;                
            } else {
            	createImageFromAvgData(xr,yr,Cs,Ce,Rs,Re);      	
            }
        }
        // The cached block is drawn at the screen position of its first visible cell.
        x = (int) ((Cs) * xr );
        y = (int) ((point.y+Rs*m_gap) * m_ycoef );
        g2.drawImage(m_img, x, y+1, x+w, y+h+2, 0, 0, w, h, null);
        m_noChange = true;        
        m_bColorImageOk = true;
    }
  
    /**
     * Sets m_r, m_g and m_b for a value: missing or infinite values are black, and the others are
     * clamped to [m_min, m_max] and blended within their band. With m_medianUp 0.5, m_max 2,
     * m_ColorMedianUp black and m_ColorMax (255, 0, 0), 1.25 lies halfway and gives (127, 0, 0).
     */
    private void GetValueColor(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            m_b = m_g = m_r = 0;
            return;
        }
        if (value > m_max)
            value = m_max;
        if (value < m_min)
            value = m_min;
        if (m_medianLow != m_medianUp) {
            if (value <= m_medianLow) {
                MapColor(value, m_medianLow, m_min, m_ColorMin, m_ColorMedianLow);
            } else if (value <= m_medianUp) {
                MapColor(value, m_medianUp, m_medianLow, m_ColorMedianLow, m_ColorMedianUp);
            } else {
                MapColor(value, m_max, m_medianUp, m_ColorMedianUp, m_ColorMax);
            }
        } else {
            if (value <= m_medianLow) {
                MapColor(value, m_medianLow, m_min, m_ColorMin, m_ColorMedianLow);
            } else {
                MapColor(value, m_max, m_medianLow, m_ColorMedianLow, m_ColorMax);
            }
        }
      
    }

    /**
     * Turns value into a fraction of the way from Bottom to Up and interpolates each channel,
     * truncating to an int; GetValueColor's clamping keeps the fraction within [0, 1] when the
     * limits are in order.
     */
    private void MapColor(double value, double Up, double Bottom, Color lowColor,
                                                            Color upColor) {
        int R1, R2, G1, G2, B1, B2;
        value = (value - Bottom) / (Up - Bottom);
        R1 = lowColor.getRed();
        R2 = upColor.getRed();
        G1 = lowColor.getGreen();
        G2 = upColor.getGreen();
        B1 = lowColor.getBlue();
        B2 = upColor.getBlue();
        m_r = (int) (value * (R2 - R1) + R1);
        m_g = (int) (value * (G2 - G1) + G1);
        m_b = (int) (value * (B2 - B1) + B1);
    }

    /**
     * Clusters rows only, with row means as leaf values. More than m_Limit (1000) rows go to the
     * top-down genTreeFromTop, which needs no triangle of pairwise distances; fewer go to
     * ClusterProcess. Then the default tree height is applied and the layout computed.
     */
    private void SingleCluster() {
        float[] val = ComputeValue(m_Data);
     
        if (m_Data.length > m_Limit) {
            m_RowTree = genTreeFromTop(m_Data, val, m_rExp);
        } else {
            m_RowTree = ClusterProcess(m_Data, val, m_rExp);
        }
        m_rowTreeHeight = m_defaultTreeHeight;
        DetermineDimesion(m_defaultTreeHeight, m_defaultTreeHeight);        
    }
    /**
     * Sets the same defaults as the no-argument constructor but creates no font and no status
     * timer, so m_Font stays null until assigned.
     */
    public Cluster(int value){     
    	ClusterTreeNode.m_treeHeight = 100;
 	   m_defaultTreeHeight = 100;
 	   m_bHeader = false;
 	   m_rExp = new double[]{ 0, 0};
 	   m_cExp= new double[]{ 0, 0};
 	   m_colLeafNo = null;
 	   m_rowLeafNo = null;

 	   m_strHead = null;
 	   m_TableFrame = null;
 	   //rgb color limit define (min: black pixel)
 	   m_minBit = 0;//min color magnitude for R,G,B
 	   m_RGBMax = 255;//max color magnitude for R,G,B

 	   m_ExtentOfRowLabel = 0; //row label width
 	   m_ExtentOfColLabel = 0; //col label height
 	   //group col names
 	   m_GroupColNames = null;
 	   //result image
 	   m_img = null;
 	   //whether image changed
 	    m_noChange = false;
 	   //whether data are present/absent flags
 	   m_bFlagData = false;
    }
    /**
     * Clusters the rows of data agglomeratively with value sorting switched on and returns the
     * leaf order, the data row at each tree position. It replaces m_RowTree, m_rExp and
     * m_bSortValue on this instance and uses the current metric and linkage.
     */
    public int [] getSampleOrder( float [][] data ){
    	
       	float[] val = ComputeValue(data);
       	m_bSortValue = true;
       	m_RowTree = ClusterProcess(data, val, m_rExp);
       	int[] leafNo = new int[data.length];
       	ClusterTreeNode.PostOrderTree(m_RowTree, ClusterTreeNode.GETLEAFNO, leafNo);
    	return leafNo;
    }
    /**
     * Clusters rows, then columns through a transposed copy, each with its own leaf values and the
     * same size threshold, and colours the column tree's leaves by group when group names were
     * given.
     */
    private void DualCluster() {
        float[][] data = m_Data;
        float[] val = ComputeValue(data);
        //cluster for rows
        if (data.length > m_Limit) {
            m_RowTree = genTreeFromTop(data, val, m_rExp);
        } else {
            m_RowTree = ClusterProcess(data, val, m_rExp);
        }

        //cluster for columns
        float[][] dataT = new float[m_Data[0].length][m_Data.length];
        // Transposed copy: column i of m_Data becomes row i, so the column tree's leaf numbers are
        // column indexes.
        for (int i = 0; i < m_Data[0].length; i++) {
            for (int j = 0; j < m_Data.length; j++) {
                dataT[i][j] = m_Data[j][i];
            }
        }
        val = ComputeValue(dataT);
        data = dataT;
        if (data.length > m_Limit) {
            m_ColTree = genTreeFromTop(data, val, m_cExp);
        } else {
            m_ColTree = ClusterProcess(data, val, m_cExp);
        }

        // Each group gets one colour. A column is found by exact label match, the first match
        // wins, and a column named in two groups keeps the later group's colour; names with no
        // match are only printed.
        if( m_GroupColNames!= null &&  m_ColTree != null ){
        	//initialize color components;      	
        	//each group name corresponds to a color set
        	float[][]colorCmp = initColorComponents( m_GroupColNames.length, 3 );
        	HashMap<Integer,Color> colorMap = new HashMap<Integer,Color>();
        	
        	for( int  i=0; i<m_GroupColNames.length ; i++ ){ //for each group
        		Color color = new Color(colorCmp[0][i], colorCmp[1][i], colorCmp[2][i]);
        		for( int j=0; j<m_GroupColNames[i].size(); j++ ){//for each sample name
        			String label = m_GroupColNames[i].get(j);
        			int No = -1;
                    for (int k = 0; k < m_ColLabel.length; k++) {
                        if (m_ColLabel[k].equals(label)) {
                            No = k;
                            break;
                        }
                    }
                    if ( No !=-1){
                    	colorMap.put( new Integer(No), color);
                    }
                    else{
                    	System.out.println("Name of sample :"+label+" was not found in the colLabel!");
                    }	                   
        		}
        	}
        	ClusterTreeNode.PostOrderTree( m_ColTree, ClusterTreeNode.INITSAMPLECOLOR ,colorMap);      	        	
        }
        
        m_rowTreeHeight = m_defaultTreeHeight;
        m_colTreeHeight = m_defaultTreeHeight;
        DetermineDimesion(m_defaultTreeHeight, m_defaultTreeHeight);
    }
    /**
     * Returns colour components as ret[channel][colour], each from 0 to 1. The first colours come
     * from a fixed table of 15, and the generator has a fixed seed, so its colours are the same on
     * every run.
     */
    private float[][] initColorComponents( int numColors, int numColorComp ){
    	float[][] ret = new float[numColorComp][numColors];
    	Color[] cT = {Color.blue, Color.red, Color.green, 
    			Color.pink,Color.cyan, Color.lightGray, Color.orange, Color.black,
    			new Color(0.0f,0.5f,0.5f), new Color(0.5f,0.0f,0.5f),
    			new Color(1.0f,0f,0.5f), new Color(0f,0.75f,1f), new Color(0f,0.75f,.25f),
    			Color.gray , Color.yellow
    	};
    	float [] colorComp = null;
    	int end = numColors>15 ? 15:numColors;
    	for( int i = 0; i<end ; i++ ){
    		colorComp = cT[i].getRGBColorComponents(null);
    		ret[0][i] = colorComp[0];
    		ret[1][i] = colorComp[1];
    		ret[2][i] = colorComp[2];  		
    	}
    	Random rand = new Random(10);
    	
    	//remained colors
    	for( int i= 10; i<numColors ; i++ ){
    		ret[0][i] = rand.nextFloat();
    		ret[1][i] = rand.nextFloat();
    		ret[2][i] = rand.nextFloat();
    	}
    	
    	return ret;
    }
    //get size of string (the  hieghest and the widest)
    private double[] GetLabelExtent(String[] label) {
        // Measures every non-empty label with the current font and returns the widest width plus 2
        // pixels and the tallest height; a later label replaces the width only when it is wider
        // than the stored value, margin included. An empty array gives {0, 0}. Needs a displayable
        // m_appFrame.
        double[] ret = {
                0, 0};
        Graphics g = m_appFrame.getGraphics();
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(m_Font);
        FontRenderContext frc = g2.getFontRenderContext();
        for (int i = 0; i < label.length; i++) {
            if (label[i] == null || label[i].length() <= 0) {
                continue;
            }
            TextLayout layout = new TextLayout(label[i], m_Font, frc);
            Rectangle2D rect = layout.getBounds();
            if (ret[0] < rect.getWidth()) {
                ret[0] = rect.getWidth() + 2.0;
            }
            if (ret[1] < rect.getHeight()) {
                ret[1] = rect.getHeight();
            }
        }
        return ret;
    }

    //branch tree
    public void BranchTree(boolean bTable, boolean bSubTree, int[] ColClassNum,
                           int[] RowClassNum) {
        // Builds from the selected subtree a table, a new cluster window, or both. rLeafNo and
        // cLeafNo list the data rows and columns under the chosen trees in tree order, and Data is
        // the matching submatrix. For DUALCLUSTER the other tree is kept whole; for SINGLECLUSTER
        // every column is kept in data order. Nothing happens without a selection.
        ClusterTreeNode Row = null;
        ClusterTreeNode Col = null;
        String[] RLabel = null;
        String[] CLabel = null;
        float[][] Data = null;
        double rMax, cMax, rMin, cMin;
        rMax = cMax = rMin = cMin = 0.0;

        if (m_SelectedTree != null) {

  
            int i =0;
            int j = 0;
            int rows = 0;
            int cols = 0;
            if (m_Method != SINGLECLUSTER) {
                if (m_bRowSelected == true) {
                    Row = ClusterTreeNode.Copy(m_SelectedTree);
                    Col = ClusterTreeNode.Copy(m_ColTree);
                } else
                {
                    Col = ClusterTreeNode.Copy(m_SelectedTree);
                    Row = ClusterTreeNode.Copy(m_RowTree);
                }
                // A node's height is the one its children were merged at, stored on its left
                // child; a leaf uses its own.
                if (Row.m_left != null) {
                	
                    rMax = Row.m_left.m_DisOfCombine;
                }
                else {
                    rMax = Row.m_DisOfCombine;
                }
                if (Col.m_left != null) {
                    cMax = Col.m_left.m_DisOfCombine;
                }
                else {
                    cMax = Col.m_DisOfCombine;
                }
                // m_minExp is seeded with the subtree maximum before the GETMINEXP traversal and
                // read back afterwards.
                ClusterTreeNode.m_minExp = rMax;
                ClusterTreeNode.PostOrderTree(Row,
                                              ClusterTreeNode.GETMINEXP, null);
                rMin = ClusterTreeNode.m_minExp;
                ClusterTreeNode.m_minExp = cMax;
                ClusterTreeNode.PostOrderTree(Col,
                                              ClusterTreeNode.GETMINEXP, null);
                cMin = ClusterTreeNode.m_minExp;
                // Leaf counts of the copies size the leaf orders and the submatrix.
                rows = Row.m_nNumOfLeftLeaf + Row.m_nNumOfRightLeaf;
                cols = Col.m_nNumOfLeftLeaf + Col.m_nNumOfRightLeaf;
                int[] rLeafNo = new int[rows];
                int[] cLeafNo = new int[cols];
                ClusterTreeNode.PostOrderTree(Row,
                        ClusterTreeNode.GETLEAFNO, rLeafNo);
                ClusterTreeNode.PostOrderTree(Col,
                        ClusterTreeNode.GETLEAFNO, cLeafNo);
       		
                // The leaf orders are read before SETLEAFNO and SETSTATE change the copies.
                ClusterTreeNode.PostOrderTree(Row,
                        ClusterTreeNode.SETLEAFNO, null);
                ClusterTreeNode.PostOrderTree(Col,
                        ClusterTreeNode.SETLEAFNO, null);         
                BoolPoint operation = new BoolPoint(false, null);

                ClusterTreeNode.PostOrderTree(Row,
                                              ClusterTreeNode.SETSTATE,
                        operation);
                ClusterTreeNode.PostOrderTree(Col,
                                              ClusterTreeNode.SETSTATE,
                                              operation);

                // Data[i][j] is the original cell for the i-th row leaf and the j-th column leaf,
                // with labels taken the same way.
                Data = new float[rows][cols];
                RLabel = new String[rows];
                CLabel = new String[cols];
                for (i = 0; i < rows; i++) {
                    RLabel[i] = m_RowLabel[rLeafNo[i]];
                    for (j = 0; j < cols; j++) {
                        Data[i][j] = m_Data[rLeafNo[i]][cLeafNo[j]];
                    }
                }
                for (j = 0; j < cols; j++  ) {
                    CLabel[j] = m_ColLabel[cLeafNo[j]];
                }
            } else {
                // A single tree keeps all columns in data order, so cLeafNo is the identity.
                cols = m_cols;
	            CLabel = new String[cols];
	            int[] cLeafNo = new int[cols];
	            for (j = 0; j < cols; j++) {
	                cLeafNo[j] = j;
	                CLabel[j] = m_ColLabel[j];
	            }           
                Row = ClusterTreeNode.Copy(m_SelectedTree);
                rows = Row.m_nNumOfLeftLeaf + Row.m_nNumOfRightLeaf;

                if (Row.m_left != null) {
                    rMax = Row.m_left.m_DisOfCombine;
                }
                else {
                    rMax = Row.m_DisOfCombine;
                }
                // The search starts from ClusterTreeNode.m_maxExp, the static maximum last set,
                // for example by DetermineDimesion.
                ClusterTreeNode.m_minExp = ClusterTreeNode.m_maxExp;
                ClusterTreeNode.PostOrderTree(Row,
                                              ClusterTreeNode.GETMINEXP, null);
                rMin = ClusterTreeNode.m_minExp;
                int[] rLeafNo = new int[rows];
                ClusterTreeNode.PostOrderTree(Row,
                                              ClusterTreeNode.GETLEAFNO, rLeafNo);
                ClusterTreeNode.PostOrderTree(Row,
                                              ClusterTreeNode.SETLEAFNO, null);
                ClusterTreeNode.PostOrderTree(Row, ClusterTreeNode.SETSTATE,
                                              new BoolPoint(false, null));

                RLabel = new String[rows];
                Data = new float[rows][cols];
                for (i = 0; i < rows; i++) {
                    RLabel[i] = m_RowLabel[rLeafNo[i]];
                    for (j = 0; j < cols; j++) {
                        Data[i][j] = m_Data[rLeafNo[i]][cLeafNo[j]];
                    }
                }
            }
            if (bTable) {
                GetSubTable(RLabel, CLabel, Data, ColClassNum, RowClassNum);
            }
            // Without bSubTree only the table is made.
            if (!bSubTree)
                return;
            // The new cluster gets this one's settings and the copied trees, and its layout and
            // frame are built at once, without clustering again.
            Cluster newCluster = new Cluster();
            newCluster.m_bHeader = true;
            newCluster.m_ColLabel = CLabel;
            newCluster.m_RowLabel = RLabel;
            newCluster.m_RowTree = Row;
            newCluster.m_ColTree = Col;
            newCluster.m_Data = Data;

            newCluster.m_cols = cols;
            newCluster.m_rows = rows;
            newCluster.m_Dissimilarity = m_Dissimilarity;
            newCluster.m_Metric = m_Metric;

            newCluster.m_max = m_max;
            newCluster.m_min = m_min;
            newCluster.m_medianLow = m_medianLow;
            newCluster.m_medianUp = m_medianUp;

            newCluster.m_Method = m_Method;
            newCluster.m_bNormalize = m_bNormalize;

            newCluster.m_cExp[1] = cMax;
            newCluster.m_cExp[0] = cMin;
            newCluster.m_ColorMin = m_ColorMin;
            newCluster.m_ColorMax = m_ColorMax;
            newCluster.m_ColorMedianLow = m_ColorMedianLow;
            newCluster.m_ColorMedianUp = m_ColorMedianUp;
            newCluster.m_rExp[1] = rMax;
            newCluster.m_rExp[0] = rMin;
            newCluster.m_strHead = m_strHead;
            newCluster.m_bRLogExp = m_bRLogExp;
            newCluster.m_bCLogExp = m_bCLogExp;
            newCluster.m_gap = m_gap;
            newCluster.m_bRowLeftAlignment = m_bRowLeftAlignment;
            newCluster.m_bColLeftAlignment = m_bColLeftAlignment;
            newCluster.m_Font = m_Font;
            newCluster.m_bDrawDistance = m_bDrawDistance;
            newCluster.DetermineDimesion(m_defaultTreeHeight,
                                         m_defaultTreeHeight);
            newCluster.CreateClusterFrame();
            newCluster.m_bFlagData = m_bFlagData;
            newCluster.m_bOK = true;
        }

    }

    /**
     * Opens a table of the submatrix, with values in US style and at most three decimals, so
     * 0.12345 shows as 0.123. With both class arrays an extra Class row and column carry 1-based
     * class numbers: ColClassNum {2, 3} labels the columns 1, 1, 2, 2, 2. With one array only a
     * Class column is added, filled from RowClassNum. With none, AppFrame.floatToString formats
     * the values.
     */
    private TableFrame GetSubTable(String[] RLabel, String[] CLabel,
                                   float[][] data, int[] ColClassNum,
                                   int[] RowClassNum) {
        TableFrame f = null;
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(3);
        if (ColClassNum != null || RowClassNum != null) {
            if (ColClassNum != null && RowClassNum != null) {
                //RLabel CLabel is the one newly generated
                //RowClassNum ColClassNum is  for the new label
                int m = 0, i = 0, j = 0;
                String[] rLabel = new String[RLabel.length + 1];
                rLabel[0] = "Class";
                for (i = 0; i < RLabel.length; i++) {
                    rLabel[i + 1] = RLabel[i];
                }
                String[] cLabel = new String[CLabel.length + 1];
                cLabel[0] = "Class";
                for (i = 0; i < CLabel.length; i++) {
                    cLabel[i + 1] = CLabel[i];
                }

                String[][] nData = new String[RLabel.length +
                                              1][CLabel.length + 1];
                for (i = 1; i < nData.length; i++) {
                    for (j = 1; j < nData[0].length; j++) {
                        nData[i][j] = nf.format(data[i - 1][j - 1]);
                    }
                }
                m = 1;
                // Class numbers are written run by run: each class i fills ColClassNum[i]
                // consecutive columns.
                for (i = 0; i < ColClassNum.length; i++) {
                    for (j = 0; j < ColClassNum[i]; j++)
                        nData[0][m++] = Integer.toString(i + 1);
                }
                m = 1;
                // Rows take their class numbers the same way, starting below the Class row.
                for (i = 0; i < RowClassNum.length; i++) {
                    for (j = 0; j < RowClassNum[i]; j++)
                        nData[m++][0] = Integer.toString(i + 1);
                }
                MyTableModel dm = new MyTableModel(nData, rLabel, cLabel);
                f = new TableFrame( m_appFrame, dm);
                return f;
            }
            //row class numbers go into the first column
            int i = 0, j = 0;
            String[] cLabel = new String[CLabel.length + 1];
            cLabel[0] = "Class";
            for (i = 0; i < CLabel.length; i++) {
                cLabel[i + 1] = CLabel[i];
            }
            String[][] nData = new String[RLabel.length][CLabel.length + 1];
            for (i = 0; i < nData.length; i++) {
                for (j = 1; j < nData[0].length; j++) {
                    nData[i][j] = nf.format(data[i][j - 1]);
                }
            }
            int m = 0;
            for (i = 0; i < RowClassNum.length; i++) {
                for (j = 0; j < RowClassNum[i]; j++)
                    nData[m++][0] = nf.format(i + 1);
            }
            MyTableModel dm = new MyTableModel(nData, RLabel, cLabel);
            f = new TableFrame( m_appFrame, dm);
            return f;
        }
        //ColClassNum==null && RowClassNum == null
        String[][] dt =  m_appFrame.floatToString(data);
        MyTableModel dm = new MyTableModel(dt, RLabel, CLabel);
        f = new TableFrame(m_appFrame, dm );
        return f;
    }

    /**
     * Cuts the tree into Num groups and writes each group's leaf count into classNum. Starting
     * from the root, it repeatedly splits the group whose merge height, held on its left child, is
     * largest, the later one on ties; a split puts the right child before the left. Counts go in
     * reverse list order, so classNum[Num - 1] belongs to the first group.
     */
    public void ClassifyingTree(ClusterTreeNode root, int[] classNum, int Num) {
        Vector array = new Vector();
        int i = 0;

        array.add(root);
        double maxExp = -2;
        while (array.size() < Num) {
            maxExp = -2;
            int nMax = -1;
            for (i = 0; i < array.size(); i++) {
                if ( ( (ClusterTreeNode) array.get(i)).m_left != null &&
                    ( (ClusterTreeNode) array.get(i)).m_left.m_DisOfCombine >=
                    maxExp) {
                    maxExp = ( (ClusterTreeNode) array.get(i)).m_left.
                             m_DisOfCombine;
                    nMax = i;
                }
            }
            if (nMax != -1) {
                ClusterTreeNode Tmp = (ClusterTreeNode) array.get(nMax);
                array.setElementAt(Tmp.m_left, nMax);
                array.insertElementAt(Tmp.m_right, nMax);
            } else {
                System.out.println("Error!");
            }
        }
        // A group that is a single leaf counts 1.
        int sum = 0;
        for (i = 0; i < Num; i++) {
            sum = 0;
            if ( ( (ClusterTreeNode) array.get(i)).m_left != null) {
                sum = ( (ClusterTreeNode) array.get(i)).m_nNumOfLeftLeaf +
                      ( (ClusterTreeNode) array.get(i)).m_nNumOfRightLeaf;
            } else
                sum = 1;
            classNum[Num - i - 1] = sum;
        }
    }

    /**
     * Clusters a rectangle of the heat map on its own. The two corner points are unscaled in
     * place, turned into cell indexes relative to m_ColorImageArea, clamped and read in display
     * order: with gap 16 and the heat map at x 0, x 40 and x 100 give columns 2 and 6, five
     * columns. At least 3 rows and 3 columns are needed.
     */
    public void GenSubDendrogram(Point p1, Point p2) {
        p1.setLocation((int) (p1.x / m_xcoef), (int) (p1.y / m_ycoef));
        p2.setLocation((int) (p2.x / m_xcoef), (int) (p2.y / m_ycoef));
        int col1 = (int) ( (p1.x - m_ColorImageArea.getX()) / m_gap);
        int row1 = (int) ( (p1.y - m_ColorImageArea.getY()) / m_gap);
        int col2 = (int) ( (p2.x - m_ColorImageArea.getX()) / m_gap);
        int row2 = (int) ( (p2.y - m_ColorImageArea.getY()) / m_gap);
        if (row1 < 0)
            row1 = 0;
        if (col1 < 0)
            col1 = 0;
        if (row2 >= m_rows)
            row2 = m_rows - 1;
        if (col2 >= m_cols)
            col2 = m_cols - 1;
        int rows = row2 - row1 + 1;
        int cols = col2 - col1 + 1;
        if (rows < 3 || cols < 3)
            return;

        float[][] pData = new float[rows][cols];
        String[] ColLabel = new String[cols];
        String[] RowLabel = new String[rows];
        // Display positions map through the leaf orders, so the sub-matrix follows the picture on
        // screen.
        for (int i = row1; i <= row2; i++) {
            RowLabel[i - row1] = m_RowLabel[m_rowLeafNo[i]];
            for (int j = col1; j <= col2; j++)
                pData[i - row1][j - col1] = m_Data[m_rowLeafNo[i]][m_colLeafNo[
                        j]];
        }
        for (int i = col1; i <= col2; i++)
            ColLabel[i - col1] = m_ColLabel[m_colLeafNo[i]];

        Cluster newCluster = new Cluster();
        double[] limit = {
               m_min, m_max, m_medianLow, m_medianUp};
        Color[] color = {
                m_ColorMin, m_ColorMedianLow, m_ColorMedianUp, m_ColorMax};
        // The new cluster takes over this one's method, metric, linkage, colours and limits, with
        // no table frame and no groups.
        if (!newCluster.ClusteringAnalysis(pData, RowLabel, ColLabel, m_Method,
                                           m_Metric, m_Dissimilarity,
                                           m_bSortValue, m_bNormalize,
                                           limit, color, null, m_appFrame,null)){
            return;
        }
        // Clusters on this thread, so the trees read below are built.
        newCluster.run();
        int[] rNo = new int[rows];
        int[] cNo = new int[cols];
        for (int i = 0; i < rows; i++)
            rNo[i] = i;
        for (int i = 0; i < cols; i++)
            cNo[i] = i;
        ClusterTreeNode.PostOrderTree(newCluster.m_RowTree,
                                      ClusterTreeNode.GETLEAFNO,
                                      rNo);
        ClusterTreeNode.PostOrderTree(newCluster.m_ColTree,
                                      ClusterTreeNode.GETLEAFNO,
                                      cNo);
        float[][] pD = new float[rows][cols];
        String[] pC = new String[cols];
        String[] pR = new String[rows];
        // rNo and cNo hold the new trees' leaf orders, so pR, pC and pD follow the new
        // dendrograms.
        for (int i = 0; i < rows; i++) {
            pR[i] = RowLabel[rNo[i]];
            for (int j = 0; j < cols; j++)
                pD[i][j] = pData[rNo[i]][cNo[j]];
        }
        for (int i = 0; i < cols; i++)
            pC[i] = ColLabel[cNo[i]];
        newCluster.m_TableFrame = GetSubTable(pR, pC, pD, null, null);
    }

    //determine dimension
    public void DetermineDimesion(int ColHeight, int RowHeight) {
        // Computes the layout for the current method: header height, label extents, tree node
        // coordinates, leaf orders, tree areas and m_ImageSize, all unscaled. The ClusterTreeNode
        // statics are set for each tree before its traversal, and m_bLogExp is cleared after it,
        // because they are shared. For DUALCLUSTER with 10 columns, gap 16, row labels 60 wide and
        // row tree 100, the width is 176 + 60 + 100 = 336.
        m_bColorImageOk = false;
        ClusterTreeNode.m_gap = m_gap;
        ClusterTreeNode.m_Font = m_Font;
        if (m_strHead != null && m_strHead.length() > 0) {
            Rectangle2D rect = getExtentOfText(m_strHead);
            m_headerHeight = (int) rect.getHeight() * 2;
        }
        if (m_Method == SINGLECLUSTER) {
            double[] size = GetLabelExtent(m_RowLabel);
            m_ExtentOfRowLabel = (int) size[0];
            ClusterTreeNode.m_maxExp = m_rExp[1];
            ClusterTreeNode.m_minExp = m_rExp[0];
            ClusterTreeNode.m_treeHeight = RowHeight;
            ClusterTreeNode.m_bLogExp = m_bRLogExp;
            ClusterTreeNode.PostOrderTree(m_RowTree,
                    ClusterTreeNode.INITCOORDINATE, null);
            ClusterTreeNode.m_bLogExp = false;
            m_ImageSize[0] = m_ExtentOfRowLabel +
                m_rowTreeHeight + m_headerHeight;
            m_ImageSize[1] = m_gap * (m_rows + 1) + m_headerHeight;
            m_rowTreeArea.setBounds(m_ExtentOfRowLabel,
                                    m_headerHeight,
                                    m_rowTreeHeight + m_headerHeight,
                                    m_gap * (m_rows + 1));

        } else if (m_Method == DUALCLUSTER) {
            double[] size = GetLabelExtent(m_ColLabel);
            m_ExtentOfColLabel = (int) size[0];
            ClusterTreeNode.m_maxExp = m_cExp[1];
            ClusterTreeNode.m_minExp = m_cExp[0];
            ClusterTreeNode.m_treeHeight = ColHeight;
            ClusterTreeNode.m_bLogExp = m_bCLogExp;
            ClusterTreeNode.PostOrderTree(m_ColTree,
                                          ClusterTreeNode.INITCOORDINATE, null);
            ClusterTreeNode.m_bLogExp = false;
            // The leaf orders are rebuilt from the trees here, so the heat map follows the
            // dendrograms.
            m_colLeafNo = new int[m_cols];
            ClusterTreeNode.PostOrderTree(m_ColTree,
                                          ClusterTreeNode.GETLEAFNO,
                                          m_colLeafNo);
            m_colTreeArea.setBounds(0, 0,m_gap*(m_cols+1),              
                                    m_headerHeight + m_colTreeHeight);

            size = GetLabelExtent(m_RowLabel);
            m_ExtentOfRowLabel = (int) size[0];
            ClusterTreeNode.m_maxExp = m_rExp[1];
            ClusterTreeNode.m_minExp = m_rExp[0];
            ClusterTreeNode.m_treeHeight = RowHeight;
            ClusterTreeNode.m_bLogExp = m_bRLogExp;
            ClusterTreeNode.PostOrderTree(m_RowTree,
                                          ClusterTreeNode.INITCOORDINATE, null);
            ClusterTreeNode.m_bLogExp = false;
            m_rowLeafNo = new int[m_rows];
            ClusterTreeNode.PostOrderTree(m_RowTree,
                                          ClusterTreeNode.GETLEAFNO,
                                          m_rowLeafNo);
            m_rowTreeArea.setBounds(m_gap * m_cols,
                                    m_headerHeight + m_colTreeHeight,
                                    m_headerHeight + m_rowTreeHeight +
                                    m_ExtentOfRowLabel, m_gap * (m_rows + 1) +
                                    m_ExtentOfColLabel);
            m_ImageSize[0] = (m_cols + 1) * m_gap + m_ExtentOfRowLabel +
                m_rowTreeHeight;
            m_ImageSize[1] = (m_rows + 1) * m_gap + m_ExtentOfColLabel +
                m_colTreeHeight + m_headerHeight;
        } else if (m_Method == IMAGECOLOR) {
            SetLeafNo();
        }

    }

    /**
     * Opens the window for this cluster, handing it this object and the table frame.
     */
    private void CreateClusterFrame() {
        m_ClusterFrame =  new ClusterFrame(m_appFrame,this,m_TableFrame);
        m_ClusterFrame.jPanel_Tree.revalidate();        
    }

    /**
     * Builds a tree top-down for large data: the root holds every row, and each set of more than
     * two rows is split in two by KMeans, with a stack giving depth-first order. Leaves take their
     * row index as node number, and internal nodes are numbered from 2n - 2 downward. exp receives
     * the smallest and largest split distances as [min, max], clamped like ClusterProcess's. Fewer
     * than 3 rows give null.
     */
    private ClusterTreeNode genTreeFromTop(float[][] data, float[] value,
                                           double[] exp) {
        if (data.length < 3)
            return null;
        //allocate nodes
        int nodeNo = data.length * 2 - 2;
        ClusterTreeNode root = new ClusterTreeNode(nodeNo--, null); //node No., parent
        root.m_set = new int[data.length];
        for (int i = 0; i < data.length; i++)
            root.m_set[i] = i;
        exp[1] = Double.MIN_VALUE;
        exp[0] = Double.MAX_VALUE;

        ClusterTreeNode genNode = null;
        ClusterTreeNode node = null;
        Stack st = new Stack();
        st.push(root);
        KMeans km = new KMeans(data);
        //split the node using kmeans
        while (!st.empty()) {
            node = (ClusterTreeNode) st.pop();
            if (node.m_set.length > 2) {
                double dis = km.doKMeans(node.m_set);
                // A split may not be higher than the node's own height: a parent at 10 with a
                // split distance of 12 gives 8.
                if (dis >= node.m_DisOfCombine) {
                    dis = node.m_DisOfCombine * 0.8;
                }
                exp[1] = Math.max(dis, exp[1]);
                exp[0] = Math.min(dis, exp[0]);
                int n1 = km.nC1;
                int n2 = km.nC2;
                // When KMeans leaves one side empty, members are peeled off one per level at the
                // same height: with four members, cls[0] and cls[1] go right at two levels and
                // cls[2] and cls[3] form the last pair.
                if (n1 == 0 || n2 == 0) {
                    n1 = node.m_set.length;
                    genNode = node;
                    for (int i = 0; i < n1; i++) {
                        if (i < n1 - 2) {
                            genNode.m_right = new ClusterTreeNode(km.cls[i],
                                    genNode);
                            genNode.m_left = new ClusterTreeNode(nodeNo--,
                                    genNode);
                            genNode.m_right.m_DisOfCombine = genNode.m_left.
                                    m_DisOfCombine = (float) dis;
                            genNode.m_nNumOfLeftLeaf = n1 - i - 1;
                            genNode.m_nNumOfRightLeaf = 1;
                            genNode = genNode.m_left;
                        } else { //last two leaves
                            genNode.m_right = new ClusterTreeNode(km.cls[i++],
                                    genNode);
                            genNode.m_left = new ClusterTreeNode(km.cls[i++],
                                    genNode);
                            genNode.m_right.m_DisOfCombine = genNode.m_left.
                                    m_DisOfCombine = (float) dis;
                            genNode.m_nNumOfRightLeaf = 1;
                            genNode.m_nNumOfLeftLeaf = 1;
                        }
                    }
                } else {
                    // Cluster 1 is cls[0 .. nC1 - 1] and cluster 2 follows it; a side of one
                    // becomes a leaf, and a larger side becomes an internal node pushed for
                    // splitting.
                    int[] setL = new int[n1];
                    int[] setR = new int[n2];
                    System.arraycopy(km.cls, 0, setL, 0, km.nC1);
                    System.arraycopy(km.cls, km.nC1, setR, 0, km.nC2);
                    if (setR.length == 1) {
                        node.m_right = new ClusterTreeNode(setR[0], node);
                    } else if (setR.length > 1) {
                        node.m_right = new ClusterTreeNode(nodeNo--, node);
                        node.m_right.m_set = setR;
                        st.push(node.m_right);
                    }
                    if (setL.length == 1) {
                        node.m_left = new ClusterTreeNode(setL[0], node);
                    } else if (setL.length > 1) {
                        node.m_left = new ClusterTreeNode(nodeNo--, node);
                        node.m_left.m_set = setL;
                        st.push(node.m_left);
                    }

                    node.m_right.m_DisOfCombine = node.m_left.m_DisOfCombine =
                            (float) dis;
                    node.m_nNumOfLeftLeaf = setL.length;
                    node.m_nNumOfRightLeaf = setR.length;

                }
            }
            //the set has only two points
            else if (node.m_set.length == 2) {
                // Two members become two leaves joined at their vector distance, capped in the
                // same way as a split.
                node.m_left = new ClusterTreeNode(node.m_set[1], node);
                node.m_right = new ClusterTreeNode(node.m_set[0], node);
                double tmp = Algorithm.disBetweenVector(data[node.m_set[1]],
                        data[node.m_set[0]]);

                if (tmp >= node.m_DisOfCombine) {
                    tmp = node.m_DisOfCombine * 0.8;
                }
                exp[1] = Math.max(tmp, exp[1]);
                exp[0] = Math.min(exp[0], tmp);
                node.m_left.m_DisOfCombine = node.m_right.m_DisOfCombine = (
                        float) tmp;
                node.m_nNumOfRightLeaf = 1;
            }
            // The member list is dropped once the children exist.
            node.m_set = null;
        }
        // With value sorting, leaf values are spread over the finished tree with SETVALUE before
        // ADJUSTTREE runs.
        if (m_bSortValue) {
            ClusterTreeNode.PostOrderTree(root,
                                          ClusterTreeNode.SETVALUE, value);
            ClusterTreeNode.PostOrderTree(root,
                                          ClusterTreeNode.ADJUSTTREE, null);
        }
        // The same clamps as ClusterProcess: a positive minimum that stays below the maximum.
        if (exp[0] <= 0) {
              exp[0] = 1e-05;
        }
        if (exp[0] >= exp[1]) {
            exp[0] = exp[1] / 10.0;
        }
        return root;

    }

    /**
     * Missing or infinite values are replaced in place: a column (1, NaN, 3) becomes (1, 2, 3). A
     * column with no finite value throws, and complete columns are left untouched.
     */
    private void fillNullData(float[][] data) throws Exception { //replace missing values with the column mean
        int i, j;
        int row = data.length;
        int col = data[0].length;
        for (i = 0; i < col; i++) {
            float avg = 0;
            int cc = 0;
            for (j = 0; j < row; j++) {
                if (!Float.isNaN(data[j][i]) && !Float.isInfinite(data[j][i])) {
                    avg += data[j][i];
                    cc++;
                }
            }
            if (cc < row) {
                if (cc == 0) {
                    throw new Exception("Too many null values in data!");
                }
                avg = avg / cc;
                for (j = 0; j < row; j++) {
                    if (Float.isNaN(data[j][i]) || Float.isInfinite(data[j][i])) {
                        data[j][i] = avg;
                    }
                }
            }
        }
    }

    /**
     * Two-means splitting of a subset of rows, reused across splits. After doKMeans, cls holds the
     * subset's row indexes with cluster 1 in the first nC1 places and cluster 2 in the last nC2,
     * which genTreeFromTop reads.
     */
    class KMeans {
        private float[][] data = null;
        private int nP = 0; //dimension of each sample
        int nS = 0; //number of samples in the set being split
        int[] cls = null;
        private int[] precls = null;
        int nC1, nC2;
        private int prenC1, prenC2;
        private double[][] centroid = null;
        private double[] dis = null;

        public KMeans( float [][] d) {
            data = d;
            nP = d[0].length;
            centroid = new double[2][nP];
        }

        /**
         * Starts with the first half of the given order against the second half, then alternates
         * centroid computation and reassignment while the total squared distance keeps falling. At
         * the first step that does not lower it, the previous assignment is restored and the
         * squared distance between the two centroids is returned.
         */
        public double doKMeans(int[] set) {
            double pretotD, totD;

            totD = Double.MAX_VALUE;
            nS = set.length;
            cls = new int[nS];
            precls = new int[nS];
            dis = new double[nS];
            System.arraycopy(set, 0, cls, 0, nS);
            nC1 = nS / 2;
            nC2 = nS - nC1;
            while (true) {
                computeCentroid();
                prenC1 = nC1;
                prenC2 = nC2;
                System.arraycopy(cls, 0, precls, 0, nS);
                pretotD = totD;
                totD = reassignSample();
                // If every sample ends up on one side: a near-zero total means identical samples,
                // and 0 is returned with one side empty; otherwise the sample farthest from its
                // centroid is moved alone into cluster 2 and iteration continues.
                if (nC1 == 0 || nC2 == 0) {
                    if (totD < 0.000001) {
                        return 0;
                    }
                    double max = dis[0];
                    int index = 0;
                    for (int i = 1; i < nS; i++) {
                        if (dis[i] > max) {
                            max = dis[i];
                            index = i;
                        }
                    }
                    nC1 = nS - 1;
                    nC2 = 1;
                    int tt = cls[index];
                    cls[index] = cls[nS - 1];
                    cls[nS - 1] = tt;
                    continue;
                }
                if (pretotD <= totD) {
                    System.arraycopy(precls, 0, cls, 0, nS);
                    nC1 = prenC1;
                    nC2 = prenC2;
                    totD = pretotD;
                    computeCentroid();
                    return disOfCentroid();
                }
            }
        }

        /**
         * Squared Euclidean distance between the two centroids, without a root.
         */
        private double disOfCentroid() {
            double sum = 0;
            double tmp;
            for (int i = 0; i < nP; i++) {
                tmp = centroid[0][i] - centroid[1][i];
                sum += tmp * tmp;
            }
            return sum;
        }

        /**
         * Reads the previous assignment from precls and writes cluster-1 members from the front of
         * cls and cluster-2 members from the back, so no extra array is needed; ties go to cluster
         * 2, and dis keeps each member's squared distance at its new position.
         */
        private double reassignSample() {
            int i, j, idx;
            double totD;
            double tmp1, tmp2;
            double d1, d2;
           
            nC2 = nC1 = 0;
            totD = 0;
            for (i = 0; i < nS; i++) {
                d1 = d2 = 0;
                for (j = 0; j < nP; j++) {	
        			
                    tmp1 = centroid[0][j] - data[precls[i]][j];
                    d1 += tmp1 * tmp1;
                    tmp2 = centroid[1][j] - data[precls[i]][j];
                    d2 += tmp2 * tmp2;
                }
                if (d2 > d1) {
                    idx = nC1++;
                    dis[idx] = d1;
                } else {
                    idx = nS - 1 - nC2++;
                    dis[idx] = d2;
                }
                cls[idx] = precls[i];
                totD += dis[idx];
            }
            return totD;
        }

        /**
         * Centroid 0 is the mean of the first nC1 entries of cls, and centroid 1 the mean of the
         * last nC2.
         */
        private void computeCentroid() {
            int col, m;
            for (col = 0; col < nP; col++) {
                centroid[0][col] = 0;
                for (m = 0; m < nC1; m++){
                    centroid[0][col] += data[cls[m]][col];
                }
                centroid[0][col] /= nC1;
                
                centroid[1][col] = 0;
                for (m = 1; m <= nC2; m++){
                	centroid[1][col] += data[cls[nS - m]][col];
                }
                centroid[1][col] /= nC2;
            }
        }
    }
}
