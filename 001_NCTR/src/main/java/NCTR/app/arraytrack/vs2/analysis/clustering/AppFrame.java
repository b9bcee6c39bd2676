/*
 * Runs the main Swing window of the clustering and PCA tools: a desktop pane of internal table,
 * cluster and image windows under a toolbar, a menu bar and a status line. Each instance works in
 * one NameOfMethod mode, fixed by the constructor, which picks its title, its visible controls and
 * the static slot that holds it; the static openUrlFileTo helpers reuse or create the frame in
 * that slot. Files and URLs are parsed into tables, and LoadDataFile either feeds a table to
 * ClusterDlg for hierarchical clustering or runs PCAEngine and opens a PcaFrame, doing the window
 * work on the event thread. Commands arrive through actionPerformed by action command string,
 * while propertyChange and processWindowEvent set which controls are enabled from the selected
 * internal window. Static fields carry analysis options and the last used directory across all
 * instances.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.app.arraytrack.vs2.ImageIcons;
import NCTR.app.arraytrack.vs2.ParsedExpressionValue;
import NCTR.util.FileUtilities;
import NCTR.util.RowColLabeledTabularData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Registers itself as the ActionListener and PropertyChangeListener of its own buttons and menu
 * items, so actionPerformed and propertyChange receive every control event and tell sources apart
 * by action command or source object.
 */
public 	class 	AppFrame 				extends JFrame 
			implements  ActionListener,PropertyChangeListener {
	/**
	 * Holds the internal TableFrame, ClusterFrame and ImageFrame windows; getSelectedFrame and
	 * getSelectedTable scan its components to find the target of Save, Transpose and analysis
	 * commands.
	 */
	JDesktopPane 			desktop;
		
	/**
	 * The two HCA modes share every branch in this class except the flag-column offset in
	 * LoadDataFile; PCA and KMEANS share the non-HCA branches except where KMEANS is tested for
	 * separately.
	 */
	public enum NameOfMethod {HCA_BY_TTEST,HCA_BY_DATASETS,PCA,KMEANS};
	/**
	 * Set by the constructor before jbInit runs, since jbInit reads it to choose tooltips, the
	 * static slot, the title and the visible controls.
	 */
	NameOfMethod m_Algorithm 			= 	NameOfMethod.HCA_BY_TTEST;
	
	/**
	 * One static slot per mode group, filled by jbInit and cleared by
	 * jMenuFileExit_actionPerformed; the openUrlFileTo helpers reuse the frame in the slot instead
	 * of opening another, and the HCA dialog in LoadDataFile is owned by m_Frame.
	 */
	public 	static AppFrame		 	m_Frame 		= 	null;
	public 	static AppFrame		 	m_PCAFrame 		= 	null;
	public 	static AppFrame		 	m_KmeansFrame 	=   null;
	/**
	 * Directory of the last file chosen in openFile, shared by all instances; while it is null the
	 * chooser opens in its default directory.
	 */
	protected static File 			last_user_path 	= 	null;
	/**
	 * Created only in PCA mode; the non-HCA branch of LoadDataFile appends each PcaFrame it opens.
	 */
	Vector<PcaFrame> 				m_pcaFrameList 	= 	null;
	
	/**
	 * Cascade step counter for getSubWindowLocaton, advanced once per call and reset to 0 when a
	 * window would overflow the desktop or when this frame exits.
	 */
	int 					m_wOffset 			= 	0;
	/**
	 * Pixel distance between cascaded internal windows, horizontally and vertically.
	 */
	static int 				m_xOffset 			= 	30;
	static int 		 		m_yOffset 			= 	30;
	
	/**
	 * Analysis options shared by all instances and dialogs; of these, this class reads
	 * m_bUseFlagData and m_FilterFlag when loading HCA data and m_bAutoscale when running PCA.
	 */
	public static int 		m_method 			= 	1;
	public static int 		m_metric 			= 	1;
	public static int 		m_Dissimilarity 	= 	5;
	public static boolean 	m_bSortValue 		= 	true;
	public static boolean 	m_bUseFlagData 		= 	false;
	/**
	 * 0 turns flag filtering off; 1, 2 and 3 choose the row rule applied in removeAbscentFlag.
	 */
	public static int 		m_FilterFlag 		= 	0;
	public static boolean 	m_bNormalize 		= 	false;
	public static boolean 	m_bAutoscale 		= 	false;
	
	/**
	 * K-means settings shared by all instances.
	 */
	public static String 	m_Kmeans_Method 		= 	"Hartigan-Wong";
	public static int 		m_Kmeans_IterMax 	= 	30;
	public static int 		m_Kmeans_numCenters = 	5;
	public static int 		m_Kmeans_nStart 	=   1;
	
	/**
	 * Action command strings compared in actionPerformed. Menu items with no explicit command use
	 * their text as command, so items built with these texts (Open, Save, Save As..., Exit and the
	 * three analysis items) dispatch through the same branches as the buttons; changing such a
	 * text changes its command.
	 */
	static final String 	STOPCLUSTERING 		= 	"Stop Clustering";
	static final String 	OPENFILE 			= 	"Open";
	static final String 	CLUSTERING 			= 	"Hierarchical Cluster Analysis";
	static final String 	EXIT 				= 	"Exit";
	static final String 	SAVE 				= 	"Save";
	static final String 	SAVEAS 				= 	"Save As...";
	static final String 	TRANSPOSE 			= 	"Transpose Table";
	static final String 	PCA 				= 	"Principal Component Analysis";
	static final String 	KMEANS 				= 	"K-Means";
	static final String 	CEL 				= 	"CEL";
	
	static final String 	OK 					= 	"OK";
	static final String 	CANCEL 				= 	"Cancel";
	
	JToolBar 				jToolBar 			= new JToolBar();
	JButton 				jOpenFile,jStopThread,jClustering,jSaveFile;
	JMenuBar 			jMenuBar1 		= new JMenuBar();
	JMenu 				jMenuFile 		= new JMenu();
	JMenuItem 			jMenuFileExit 	= new JMenuItem(EXIT);
	ImageIcon 			imgOpen,imgSave,imgEnlarge,imgReduce,imgCluster,imgTable,imgFont;
	ImageIcon			stopIcon;
	ImageIcon 			imgFitWindow,imgActualSize,imgTreeColor,imgTranspose;
	ImageIcon 			imgPCA,imgKMeans;
	ImageIcon 			imgFitX,imgFitY,imgScaleXUp,imgScaleXDown,imgScaleYUp,imgScaleYDown;
	JMenuItem       	jMenuOpen 			= new JMenuItem();
	JMenu 				jMenu_ClusterAnalysis 	= new JMenu();
	JMenuItem 			jMenuItem_ClusterAnalysis 	= new JMenuItem();
	JMenuItem 			jMenuItem_Kmeans 		= new JMenuItem();
	
	JMenuItem 			jMenuISave 			= new JMenuItem(SAVE);
	JLabel 				statusBar 			= new JLabel(" Ready");
	BorderLayout 		borderLayout1 		= new BorderLayout();
	JMenuItem 			jMenuItem_SaveAs 	= new JMenuItem(SAVEAS );
	JMenuItem 			jMenuItem_PCA;
	JMenuItem 			jMenuItem_ConvertCellFiles 	= new JMenuItem();
	JButton 			jButton_CEL 		= new JButton();
	JButton 			jButton_PCA;
	JButton 			jButton_Kmeans;
	JButton 			jButton_TransposeTable 	= new JButton();
	
	/**
	 * Builds and shows the window through jbInit; an exception there is printed and the frame
	 * stays as far as it got. EXIT_ON_CLOSE is set afterwards, so closing any frame of this class
	 * ends the process.
	 */
	public AppFrame(Image icon,NameOfMethod algorithm) {
		m_Algorithm = algorithm;
		if ( m_Algorithm.equals(NameOfMethod.PCA) ) {
			this.m_pcaFrameList = new Vector<PcaFrame>();
		}
		if ( icon != null ) {
			this.setIconImage(icon);
		}
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}
	/**
	 * Opens in HCA_BY_TTEST mode.
	 */
	public AppFrame(Image icon) {
		this(icon,NameOfMethod.HCA_BY_TTEST);
	}
	/**
	 * Returns true for every frame; the argument is not read.
	 */
	public static boolean checkRStatus(Frame frm) {
		return true;
	}
	/**
	 * Creates a PreferenceDlg and keeps no reference to it.
	 */
	public static void setPreference() {
		new PreferenceDlg();
	}
	/**
	 * Loads toolbar and menu icons from the classpath through the class loader, wires every
	 * control to this frame, lays out desktop, toolbar and status bar, then sizes and centres the
	 * window, stores it in its mode's static slot, shows it and hides the controls of the other
	 * modes. IsTableSelected is called only after desktop exists, since it scans the desktop's
	 * components.
	 */
	private void jbInit() throws Exception{
		ClassLoader cl = AppFrame.class.getClassLoader();
		imgOpen     = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/openFile.png"));
		imgSave    =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Save.gif"));
		imgEnlarge =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Enlarge.gif"));
		imgTable =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/base_table.gif"));
		imgReduce  =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Reduce.gif"));
		imgCluster =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Cluster.gif"));
		stopIcon =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/stop.gif"));
		imgFont    =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Font.gif"));
		imgFitWindow =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Fit.gif"));
		imgActualSize =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ActualSize.gif"));
		imgTreeColor =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Color.gif"));
		imgTranspose =new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Transpose.gif"));
		imgPCA  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/PCA.gif"));
		imgKMeans = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Kmeans.gif"));
		imgFitX  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleToX.gif"));
		imgFitY  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleToY.gif"));
		imgScaleXUp  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleXUp.gif"));
		imgScaleXDown  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleXDown.gif"));
		imgScaleYUp  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleYUp.gif"));
		imgScaleYDown  = new ImageIcon(cl.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/ScaleYDown.gif"));
		
		desktop = new JDesktopPane();	
		jMenuOpen.setText(OPENFILE);
		jMenuOpen.addActionListener(this);
		jMenu_ClusterAnalysis.setToolTipText("");
		jMenu_ClusterAnalysis.setText("Analysis");
		jMenuItem_ClusterAnalysis.setText(CLUSTERING);
		jMenuItem_ClusterAnalysis.setIcon(imgCluster);
		jMenuItem_ClusterAnalysis.addPropertyChangeListener(this);
		jMenuItem_ClusterAnalysis.addActionListener(this);
		jMenuItem_Kmeans.setText(KMEANS);
		jMenuItem_Kmeans.setIcon(imgKMeans);
		jMenuItem_Kmeans.addPropertyChangeListener(this);
		jMenuItem_Kmeans.addActionListener(this);
		jMenuISave.setEnabled(true);
		jMenuISave.setFocusPainted(false);
		jMenuISave.addPropertyChangeListener(this);
		jMenuISave.addActionListener(this);
		
		jStopThread = new JButton(stopIcon);
		jStopThread.setActionCommand(STOPCLUSTERING);
		if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
			  (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
			jStopThread.setToolTipText("Stop Clustering Analysis");
		} else if ( m_Algorithm.equals(NameOfMethod.KMEANS) ) {
			jStopThread.setToolTipText("Stop K-Means");
		} else {
			jStopThread.setToolTipText("Stop Principal Component Analysis");
		}
		
		jStopThread.addActionListener(this);
		// The enabled state is read from Cluster.m_bWorking once, here; nothing in this class
		// updates it later.
		jStopThread.setEnabled(Cluster.m_bWorking);
		jOpenFile = new JButton(imgOpen); 
		jOpenFile.setActionCommand(OPENFILE);
		jOpenFile.setToolTipText("Open File");
		jOpenFile.addActionListener(this);	
		jSaveFile = new JButton(imgSave);
		// Save and clustering buttons start disabled; processWindowEvent turns the clustering
		// button on when the window is activated with a table selected.
		jSaveFile.setEnabled(false);
		jSaveFile.setActionCommand(SAVE);
		jSaveFile.setToolTipText("Save File");
		jSaveFile.addActionListener(this);
		jClustering = new JButton(imgCluster);
		jClustering.setActionCommand(CLUSTERING);
		jClustering.setEnabled(false);
		jClustering.setToolTipText("Hierarchical Cluster Analysis");
		jClustering.addActionListener(this);
		
		jMenuItem_ConvertCellFiles.setText("CEL Files To Expression Values...");
		jMenuItem_ConvertCellFiles.setActionCommand(CEL);
		jMenuItem_ConvertCellFiles.addActionListener(this);
		// The CEL menu item and button are built and wired but kept hidden.
		jMenuItem_ConvertCellFiles.setVisible(false);
		
		jButton_CEL.setToolTipText("Convert CEL Data to Probe Data");
		jButton_CEL.setText(CEL);
		jButton_CEL.setActionCommand(CEL);
		jButton_CEL.addActionListener(this);
		jButton_CEL.setVisible(false);
		
		jButton_PCA  = new JButton(imgPCA);
		jButton_PCA.setActionCommand(PCA);
		jButton_PCA.setToolTipText("Principal Component Analysis");	
		jButton_PCA.addActionListener(this);
		
		jButton_Kmeans = new JButton(imgKMeans);
		jButton_Kmeans.setActionCommand(KMEANS);
		jButton_Kmeans.setToolTipText("K-Means");	
		jButton_Kmeans.addActionListener(this);
		
		jButton_TransposeTable.setIcon(imgTranspose);
		jButton_TransposeTable.setActionCommand(TRANSPOSE);
		jButton_TransposeTable.setToolTipText(TRANSPOSE);
		jButton_TransposeTable.addActionListener(this);
		
		jToolBar.add(jOpenFile);
		jToolBar.add(jSaveFile);
		jToolBar.add(jClustering);
		jToolBar.add(jStopThread);
		jToolBar.add(jButton_CEL, null);
		jToolBar.add(jButton_PCA, null);
		jToolBar.add(jButton_Kmeans, null);
		jToolBar.add(jButton_TransposeTable, null);
		
		jMenuItem_SaveAs.addPropertyChangeListener(this);
		jMenuItem_SaveAs.addActionListener(this);
		jMenuItem_PCA = new JMenuItem(imgPCA);
		jMenuItem_PCA.setText(PCA);
		jMenuItem_PCA.addActionListener(this);
		jMenuItem_PCA.addPropertyChangeListener(this);
		
		this.getContentPane().add(desktop, BorderLayout.CENTER);
		this.getContentPane().add(jToolBar, BorderLayout.NORTH);
		this.getContentPane().add(statusBar, BorderLayout.SOUTH); 
		this.setJMenuBar(jMenuBar1);
		
		// Outline drag mode moves internal frames as an outline and repaints them only when
		// released.
		desktop.putClientProperty("JDesktopPane.dragMode", "outline");
		this.setSize(new Dimension(400, 300));
		jMenuFile.setText("File");
		jMenuFileExit.addActionListener(this);
		jMenuFile.add(jMenuOpen);
		jMenuFile.add(jMenuItem_ConvertCellFiles);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuISave);
		jMenuFile.add(jMenuItem_SaveAs);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenu_ClusterAnalysis);
		jMenu_ClusterAnalysis.add(jMenuItem_ClusterAnalysis);
		jMenu_ClusterAnalysis.add(jMenuItem_PCA);
		jMenu_ClusterAnalysis.add(jMenuItem_Kmeans);
		// The desktop is still empty here, so IsTableSelected is false and both buttons start
		// disabled.
		jButton_PCA.setEnabled(IsTableSelected());
		jButton_Kmeans.setEnabled(IsTableSelected());

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // Width is 75% of the screen width and height 75% of that width, then the window is
        // centred; on a 1600x1000 screen that gives 1200x900 placed at (200, 50).
        int cx =  (int)(screenSize.getWidth()*0.75);
        int cy = (int)(0.75*cx);
        this.setSize(cx,cy);
        this.setLocation((int)((screenSize.getWidth() - this.getWidth()) / 2.0), (int)((screenSize.getHeight() - this.getHeight()) / 2.0));
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Registers this frame in the slot of its mode; the two HCA modes share m_Frame, and
        // KMEANS falls to the last branch.
        if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
        	  (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
        	m_Frame 		= 	this;
        } else if ( m_Algorithm.equals(NameOfMethod.PCA) ) {
        	m_PCAFrame 	= 	this;
        } else {
        	m_KmeansFrame = 	this;
        }
        this.setVisible(true);
        // Each mode hides the other modes' analysis controls: HCA hides PCA and k-means, KMEANS
        // hides clustering and PCA, PCA hides clustering and k-means.
        if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
  	          (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
        	this.setTitle(CLUSTERING);
        	jButton_PCA.setVisible(false);
        	jMenuItem_PCA.setVisible(false);
        	jMenuItem_Kmeans.setVisible(false);
  	        jButton_Kmeans.setVisible(false);
        } else if ( m_Algorithm.equals(NameOfMethod.KMEANS) ) {
        	this.setTitle(KMEANS);
        	jMenuItem_ClusterAnalysis.setVisible(false);
  	        jClustering.setVisible(false);
        	jButton_PCA.setVisible(false);
        	jMenuItem_PCA.setVisible(false);
        } else {
        	this.setTitle(PCA);
        	jMenuItem_ClusterAnalysis.setVisible(false);
        	jClustering.setVisible(false);
        	jMenuItem_Kmeans.setVisible(false);
        	jButton_Kmeans.setVisible(false);
        }
        jButton_TransposeTable.setEnabled(IsTableSelected());
	}
	
	/**
	 * Rewrites each label in place to the {...} prefix and [...] suffix of its first regex match,
	 * dropping the text between them: "{A}name[x]" becomes "{A}[x]" and "name[x]" becomes "[x]". A
	 * label with neither part, such as "plain", matches with both groups null, so tmp stays empty
	 * and the label is left unchanged.
	 */
	public static void simplifyLabels( String[] label ) {
		String tmp = "";
		Pattern  p 		= 	Pattern.compile("(\\{[^\\{\\}]+\\})?[^\\[\\]]+(\\[[^\\[\\]]+\\])?");
		for(int i =0 ; i < label.length; i++) {
			Matcher m     = p.matcher(label[i]);
			if ( m.find() ) {
				int count = m.groupCount();
				tmp = "";
				for(int j = 1; j <= count; j++) {
					if ( m.group(j) != null ) {
						tmp += m.group(j);
					}
				}
				if ( !tmp.equals("") ) {
					label[i] = tmp;
				}
			} 
		}
	}
	
	/**
	 * Recomputes the enabled state of the item whose bound property changed: save items need any
	 * selected internal frame, analysis items need a selected TableFrame. setEnabled fires a
	 * property change only when the value changes, so the nested event raised by this call finds
	 * the state already set and sets it again without firing, which ends the recursion.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();
		if ( source.equals(jMenu_ClusterAnalysis)) {
			((JMenuItem)source).setEnabled( IsTableSelected() );
		} else if (  source.equals(jMenuISave) ||
				    source.equals(jMenuItem_SaveAs)  ) {
			((JMenuItem)source).setEnabled( getSelectedFrame() != null );
		} else if (  source.equals(jMenuItem_PCA) ||
				 source.equals(jMenuItem_ClusterAnalysis) ||
				 source.equals(jMenuItem_Kmeans)  ) {
			((JMenuItem)source).setEnabled( IsTableSelected() );
		} else {
			System.out.println("Null Properties");
		}
	}
	
	/**
	 * Routes every button and menu command by its action command string. Stop halts the running
	 * clustering in the HCA modes and the PCA dialog's thread in PCA mode; KMEANS mode has no stop
	 * target here.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd 			= e.getActionCommand();
		if ( cmd.equals(STOPCLUSTERING) ) {
			if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
					  (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
				if ( Cluster.m_bWorking == true ) {
					Cluster.stop();
				}
			} else {
				if ( !m_Algorithm.equals(NameOfMethod.KMEANS) ) {
					if ( ( PCADlg.m_bWorking == true ) &&
							 ( PCADlg.m_thread != null ) ) {
						PCADlg.m_thread.stop();
					}
				}
			}
		} else if ( cmd.equals(OPENFILE) ) {
			openFile();
		} else if ( cmd.equals(CLUSTERING) ) {
			jMenuItem_ClusterAnalysis_actionPerformed();
		}  else if ( cmd.equals(SAVE) ) {
			jMenuISave_actionPerformed();
		} else if (cmd.equals(EXIT)) {
			jMenuFileExit_actionPerformed();
		} else if ( cmd.equals(SAVEAS) ) {
			jMenuItem_SaveAs_actionPerformed();
		} else if ( cmd.equals(TRANSPOSE) ) {
			jButton_TransposeTable_actionPerformed();
		} else if ( cmd.equals(PCA) ) {
			doPCA();
		} else if ( cmd.equals(KMEANS) ) {
		}
	}
	
	/**
	 * Reuses the PCA frame or creates one (the constructor also stores it in the slot), loads the
	 * URL into it, restores it if minimised and raises it.
	 */
	public static 	void openUrlFileToPCA(URL source) {
		if ( m_PCAFrame == null ) {
			m_PCAFrame = new AppFrame( ImageIcons.getATIcon().getImage(), NameOfMethod.PCA);
		}
		m_PCAFrame.OpenUrlFile(source);
		m_PCAFrame.setState(Frame.NORMAL);
		m_PCAFrame.toFront();
	}
	
	/**
	 * Same as openUrlFileToPCA, for the k-means slot.
	 */
	public static 	void openUrlFileToKMEANS(URL source) {
		if ( m_KmeansFrame == null ) {
			m_KmeansFrame = new AppFrame( ImageIcons.getATIcon().getImage(), NameOfMethod.KMEANS);
		}
		m_KmeansFrame.OpenUrlFile(source);
		m_KmeansFrame.setState(Frame.NORMAL);
		m_KmeansFrame.toFront();
	}
	
	/**
	 * Same as openUrlFileToPCA, for the HCA slot; a new frame here opens in HCA_BY_TTEST mode.
	 */
	public static 	void openUrlFileToHCA(URL source) {
		if ( m_Frame == null ) {
			m_Frame = new AppFrame( ImageIcons.getATIcon().getImage() );
		}
		m_Frame.OpenUrlFile(source);
		m_Frame.setState(Frame.NORMAL);
		m_Frame.toFront();
	}
	
	/**
	 * Reads a delimited text resource from a URL into rows of fields and hands them to
	 * dataListtoTable, with the whole URL as window title. The path with its slashes removed
	 * serves only to reject an empty path and to pick the separator: comma when
	 * ClUtils.getExtension reports csv, tab otherwise. Any exception closes the reader, shows its
	 * message and opens no table.
	 */
	private void OpenUrlFile( URL source ) {
		Vector<Vector<String>> list = null;
		String title = "";
		BufferedReader in = null;
		try {
			  String aLine = "";
			  String file = source.getFile();
			   file = file.replace("/", "");
			   file.trim();
			   if ( file.equals( "" ) ) {
				   ClUtils.Message("No file found!");
				   return;
			   }
			  title = source.toString();
			  String ext = ClUtils.getExtension( file );
			  char   separator = '\t';
			  if ( ( ext != null ) && ext.equals("csv")) {
				  separator = ',';
			  }
		      in = new BufferedReader(new InputStreamReader(source.openStream()));
		      list = new Vector<Vector<String>>();
		      // Splits each line on the separator. A field that starts with a quote runs to the
		      // next quote, both quotes dropped and separators inside kept, and the search for the
		      // next separator resumes after the closing quote. Tracing a,"b,c",d with commas: "a"
		      // is cut at index 1, the quoted field starts at 2, its closing quote is at 6, "b,c"
		      // is added and index1 moves to 8, then the loop ends and the tail adds "d".
		      while ( (aLine = in.readLine()) != null) {
		    	  Vector<String> row = new Vector<String>();
		    	  int index1 = 0 ,index2 = 0, ind = 0;
		    	  while( (index2 = aLine.indexOf(separator, index1))!= -1) {
		    		if ( aLine.substring(index1, index2).startsWith("\"") ) {
		    		   index1 ++;
		    		   ind = aLine.indexOf("\"", index1);
		    		   // An unclosed quote stops splitting; index1 is already past the quote, so
		    		   // the tail step adds the rest of the line, separators included, as one
		    		   // field without its quote.
		    		   if ( ind == -1 )
		    			   break;
		    		   index2 = aLine.indexOf(separator, ind);
		    		   if ( index2 == -1 ) {
		    			   // the quoted field is the last one: read it again below
		    			   index1 --;
		    			   break;
		    		   }
		    		   row.add( aLine.substring(index1, ind) ); 
		    		   index2 = aLine.indexOf(separator, ind);
		    		   if ( index2 == -1 )
		    			   break;
		    		} else  {
		    		  row.add( aLine.substring(index1, index2) ); 
		    		}
		    		index1 = index2 + 1;  
		    	}
		    	// The last field gets the same quote handling; if its closing quote is missing,
		    	// nothing is added for it.
		    	if ( aLine.substring(index1).startsWith("\"") ) {
			    	index1 ++;
		    	    ind = aLine.indexOf("\"", index1);
		    	    if ( ind  != -1 ) {
		    	       row.add( aLine.substring(index1, ind) );
		    	    }
		    	} else {
		    	  row.add( aLine.substring(index1) ); 
		    	}
		    	// Rows keep whatever field count their line produced; dataListtoTable evens them
		    	// out.
		    	list.add(row);
		      }
		      in.close();
		} catch ( Exception e ) {
			 try { if ( in != null ) in.close(); } catch ( Exception ex ) { }
			 ClUtils.Message("Error "+e.getMessage() );
			  return;
		}
		dataListtoTable(list, title);
	}
	
	/**
	 * Builds a table window from ragged rows: the column count is the longest row's length,
	 * shorter rows leave their missing cells null, and labels are generated as R1..Rn and C1..Cm.
	 * Rows of 3 and 5 fields give a 2x5 table whose first row has nulls in columns 4 and 5. A null
	 * list opens nothing; a non-null title also becomes the frame's file name.
	 */
	private void dataListtoTable(Vector<Vector<String>> list,String title) {
		 if ( list != null ) {
			   int rows = list.size();
			   int cols = 0;
			   for(int i = 0 ; i < rows ; i++ ) {
				   int tmp = list.get(i).size();
				   if ( cols < tmp ) {
					   cols = tmp;
				   }
			   }
			   String[][] data = new String[rows][cols];
			   String[] rLabel = new String[rows];
			   String[] cLabel = new String[cols];
			   for(int i =0 ; i< cols ; i++ ) {
				  cLabel[i] = "C" + (i+1); 
			   }
			   for(int i = 0 ; i< rows; i++) {
				   rLabel[i] = "R" + (i+1);
				   for(int j = 0 ; j < list.get(i).size(); j++ ) {
					   data[i][j] = list.get(i).get(j);
				   }
			   }
			   MyTableModel dm 		= new MyTableModel(data,rLabel,cLabel);
			   TableFrame table 	= new TableFrame(this,dm);
			   if ( title != null  ) {
				   table.m_FileName = title;
				   table.setTitle(title);
			   }
		 }
	}
	
	/**
	 * Stops this mode's running work, resets the cascade, disposes the window and then clears only
	 * this mode's static slot, so the next openUrlFileTo call for the mode builds a new frame.
	 */
	private void jMenuFileExit_actionPerformed() {
		if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
				  (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
			if ( Cluster.m_bWorking == true ) {
				Cluster.stop();
			}
		} else {
			if ( !m_Algorithm.equals(NameOfMethod.KMEANS) ) {
				if ( PCADlg.m_bWorking == true ) {
					PCADlg.m_thread.stop();
				}
			}
		}
		m_wOffset = 0;
		this.dispose();
		if ((m_Algorithm == NameOfMethod.HCA_BY_TTEST )
				|| (m_Algorithm == NameOfMethod.HCA_BY_DATASETS)) {
			m_Frame = null;
		} else if ( m_Algorithm.equals(NameOfMethod.PCA) ) {
			m_PCAFrame = null;
		} else {
			m_KmeansFrame = null;
		}
	}
	
	/**
	 * Runs after the superclass has handled the event, including the default close operation.
	 * Closing runs the Exit cleanup; activation with a selected table turns on Transpose and the
	 * analysis button of this mode.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			jMenuFileExit_actionPerformed();
		else if ( (e.getID() == WindowEvent.WINDOW_ACTIVATED) &&
				  (getSelectedTable() != null) ){
			jButton_TransposeTable.setEnabled(true);
			if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
					  (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
				jClustering.setEnabled(true);
			} else {
				if ( m_Algorithm.equals(NameOfMethod.KMEANS) ) {
						jButton_Kmeans.setEnabled(true);
				} else {
					jButton_PCA.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Lets the user pick a file and routes it by extension. The HCA modes offer cluster, image,
	 * Excel and data filters, PCA offers Excel and data, and KMEANS adds none. No extension counts
	 * as txt; cls loads a cluster tree, jpg, png and jpeg (case-sensitive) open an image, xls and
	 * xlsx (any case) are converted to a temporary tab-separated file that is loaded under the
	 * original name and then deleted, and anything else is read as delimited text.
	 */
	public void openFile() {
    	try {
    		JFileChooser chooser = new JFileChooser( last_user_path );
    		FileFilter filter1 = FileFilters.getImageFileFilter();
    		FileFilter filter2 = FileFilters.getClusterFileFilter();
    		FileFilter filter3 = FileFilters.getDataFileFilter();
    		FileFilter filter4 = FileFilters.getExcelFileFilter();
    		
    		if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
    				 (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
    		 chooser.addChoosableFileFilter(filter2);
    		 chooser.addChoosableFileFilter(filter1);
    		 chooser.addChoosableFileFilter(filter4);
    		 chooser.addChoosableFileFilter(filter3);
    	    } else { 
    	    	if ( !m_Algorithm.equals(NameOfMethod.KMEANS) ) {
    			  chooser.addChoosableFileFilter(filter4);
    		      chooser.addChoosableFileFilter(filter3);
    	    	} 
    	    	
    		}
    		int returnVal = chooser.showOpenDialog(this);
    		// A cancelled or failed dialog ends here with nothing loaded; the chosen file's parent
    		// directory is remembered only for an approved choice.
    		if (returnVal != JFileChooser.APPROVE_OPTION) return;
    		String fileName = chooser.getSelectedFile().getPath();
    		last_user_path = chooser.getSelectedFile().getParentFile();
    		String ext = ClUtils.getExtension(fileName);
    		if ( ext == null )
    			ext = "txt";
            if (ext.equals("cls") ) {
    			LoadClusterFile(fileName);
    		} else if ( (ext.equals("jpg")) || (ext.equals("png")) || (ext.equals("jpeg")) ) {
    			ImageFrame imgf = new ImageFrame(this);
    			imgf.LoadImage(fileName);
    		} else if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx")) {
    	 		  try {
    	 			File txtFile = FileUtilities.tempTextFileFromExcelFile(new File(fileName), '\t');
    	 			LoadDataFile(txtFile.getPath(), fileName);
    	 			txtFile.delete();
    	 		  }catch(Exception ex) {
    	 			  ClUtils.ErrorMessage("Can't Load Excel File");
    	 		  }
    		} else {
    	 		LoadDataFile(fileName,fileName);	
    		}
        } catch( Exception ex) {
			ex.printStackTrace();
     	    ClUtils.ErrorMessage(ex.getMessage());
        } catch (Error er ) {
        	ClUtils.ErrorMessage("Out of Memory!");
		}
	}
	
	/**
	 * Removes every JToolBar in the content pane before adding the new one at the north edge, so
	 * repeated calls never stack bars.
	 */
	public void replaceToolBar( JToolBar newBar ) {
	    Component[] comp = this.getContentPane().getComponents();
		if ( comp != null ) {
			for(int i = 0; i< comp.length; i++) {
				if ( comp[i] instanceof JToolBar ) {
					this.getContentPane().remove( comp[i] );
				}
			}
		}
		this.getContentPane().add(newBar,BorderLayout.NORTH);
		// Lays out the new bar, and a cluster frame filled after it was shown, on the event thread.
		newBar.revalidate();
		this.repaint();
	}
	
	/**
	 * Builds the HCA table from a text file. The first row, kept as the header, sets the column
	 * count: longer rows are cut to it and shorter rows get empty strings. Below the header, cells
	 * in the 1-based columns of data_col_nums become the string of their parsed expression value,
	 * and a cell that is infinite, NaN or fails to parse becomes "NaN"; other cells and the header
	 * row stay as text. Returns null when the file yields no list.
	 */
	private TableFrame LoadHCAData(String fileName, int rowLabelColNum, int[] data_col_nums) {
		System.out.println("LoadHCAData, fileName=" + fileName + ", rowLabelColNum=" + rowLabelColNum + ", data_col_nums=" + data_col_nums);
		String[][] data;
		String[] rLabel;
		String[] cLabel;
		TableFrame tf =  null;
		Vector<Vector<String>> list = ClUtils.readTxtIntoVector(new File(fileName));
		Set<Integer> colNums = new HashSet<Integer>();
		// Converts the 1-based column numbers to 0-based indices: {3, 4} becomes {2, 3}.
		for (int x: data_col_nums) {
			colNums.add(x-1);
		}
		if ( list != null ) {
			int rows = list.size();
			int cols = list.get(0).size();
			data = new String[rows][cols]; 
			rLabel = new String[rows];
			cLabel = new String[cols]; 
			for(int i =0 ; i< cols ; i++ ) {
				cLabel[i] = "C" + (i+1); 
			}
			for(int i = 0 ; i< rows; i++) {
				   rLabel[i] = "R" + (i+1);
			}
			for (int i = 0; i < rows; i++) {
				data[i][0] = list.get(i).get(rowLabelColNum-1);
			}
			for(int i = 0; i< cols; i++) {
				for(int j = 0 ; j < rows; j++) {
					if ( list.get(j).size() > i ) {
						if ( colNums.contains(i) && j>0 ) {
							double v1;
							String val = "NaN";
							try {
								v1 = ParsedExpressionValue.fromString(list.get(j).get(i)).getExpressionValue();
								if (!Double.isInfinite(v1) && !Double.isNaN(v1)) {
									val = String.valueOf(v1);
								}
							} catch (NumberFormatException e) {

							}
						   data[j][i] = val;
					    } else {
							data[j][i] = list.get(j).get(i);
					    }
					} else {
					  	data[j][i] = "";
					}
				}
			}
			MyTableModel dm 		= new MyTableModel(data,rLabel,cLabel);
			tf = new TableFrame(this,dm);
		}
		return tf;
	}

	public static boolean isGraph3DTester() {
		return false;
	}
	
	public void LoadDataFile(final String fileName, final int row_label_col_num, final int[] data_col_nums) {
		LoadDataFile(fileName, row_label_col_num, data_col_nums, null);
	}

	/**
	 * Strips a trailing "Flag" from the header cell of each flag column, so "S1Flag" becomes "S1".
	 * Then, when m_FilterFlag is not 0, selects data rows (table rows 1 and up, row 0 being the
	 * header) whose flag values are all equal and fit the rule, and queues
	 * tf.tableListener.deleteRow on the event thread to act on that selection.
	 */
	private void removeAbscentFlag(final TableFrame tf, final int[] indices) {
		int		cols = indices.length;
		int		rows = tf.m_dm.getRowCount() - 1;
        String 	name;
        for(int i = 0; i < cols; i++) {
			name = tf.m_dm.getValueAt(0, indices[i]).toString();
            System.out.println("flag cols=" + name );
			if ( name.endsWith("Flag") ) {
				name = name.substring(0, name.length()-4);
			}
			tf.m_dm.setValueAt(name, 0, indices[i]);
		}
		System.out.println("m_FilterFlag=" + m_FilterFlag);
        if ( m_FilterFlag == 0 ) return;
       	float[] data1 = new float[cols];
       
       	for(int i = 0; i < rows ; i++ ) {
			for( int j=0; j < cols; j++ ) {
				try {
					data1[j] = Float.parseFloat((String)tf.m_dm.getValueAt(i+1, indices[j]) );
				}catch( Exception ex ) {
					// An unparsable flag becomes NaN. Differences with NaN are never greater than
					// 1e-10, so NaN never clears remove: a row of all-NaN flags counts as equal
					// and rule 3 selects it, while rules 1 and 2 do not, since their tests are
					// false for NaN.
					data1[j] = Float.NaN;
				}
			}
			// a row is a candidate only if all of its flag values are equal
			boolean remove = true;
			for(int j = 0; j<data1.length; j++) {
				for(int k = j+1; k<data1.length; k++) {
					if ( Math.abs(data1[j]-data1[k]) > 1e-10 ) {
						remove = false;
						break;
					}				
				}
			}
			if ( remove ) {
				// Rule 1 selects rows whose common flag is 0, rule 2 those whose common flag is at
				// most -30 (for example -30 or -50), rule 3 every row whose flags agree. The table
				// row is i+1 because i counts data rows below the header.
				switch(m_FilterFlag) {
					case 1:
						if ( Math.abs(data1[0]-0f) < 1e-10 ) {
							tf.jTable.addRowSelectionInterval(i+1, i+1);
						}
						break;
					case 2:
						if ( data1[0]+30f <= 0 ) {
							System.out.println("absent row=" + (i+1) );
							tf.jTable.addRowSelectionInterval(i+1, i+1);
						}
						break;
					case 3:
						tf.jTable.addRowSelectionInterval(i+1, i+1);
						break;
					default:break;
				} 
			}    	
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tf.tableListener.deleteRow();
			}
    	});
	}
	/**
	 * Loads a file with chosen label and data columns and starts this mode's analysis, showing a
	 * busy cursor for the call. The HCA modes build a table with LoadHCAData, optionally filter by
	 * flag columns, then on the event thread open ClusterDlg owned by m_Frame, preselect the
	 * columns and press OK, so clustering starts without user input. Other modes load, transpose
	 * and run PCA within this call, then open a PcaFrame on the event thread.
	 */
	public void LoadDataFile(final String fileName, final int row_label_col_num, int[] data_col_nums, List<String>[] grp_col_names) {
		System.out.println("LoadDataFile, fileName=" + fileName);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if ( (m_Algorithm == NameOfMethod.HCA_BY_TTEST) || 
				 (m_Algorithm == NameOfMethod.HCA_BY_DATASETS) ) {
			TableFrame tf = LoadHCAData(fileName, row_label_col_num, data_col_nums);
		 	if ( tf != null ) {
		 		System.out.println("AppFrame.m_bUseFlagData=" + m_bUseFlagData);
		 		if ( m_bUseFlagData ) {
		 		    int len = data_col_nums.length;
		 		    int numCol = tf.m_dm.getColumnCount();
		 		    // In HCA_BY_TTEST the flag columns follow all data columns, so the offset is
		 		    // the number of data columns; in HCA_BY_DATASETS each flag sits one column
		 		    // after its data column.
		 		    int flag_offset = (NameOfMethod.HCA_BY_TTEST == m_Algorithm) ? data_col_nums.length : 1;
		 		    
		 		    // Shrinks len once for each data column whose shifted index x+len reaches the
		 		    // column count, so flag_cols holds only the flag columns that exist.
		 		    if (NameOfMethod.HCA_BY_TTEST == m_Algorithm) {
		 		    	for (int x: data_col_nums) {
		 		    		if (x + len >= numCol) {
		 		    			len--;
		 		    		}
		 		    	}
		 	        }
		 		    // With data_col_nums {3, 4, 5} in HCA_BY_TTEST and 10 columns, len stays 3 and
		 		    // flag_cols is {6, 7, 8}; with 8 columns the check for 5 (5 + 3 >= 8) drops
		 		    // len to 2 and flag_cols is {6, 7}.
		 		    int[] flag_cols = new int[len];
		 		    
		 		    for(int i = 0; i<len; i++) {
		 		    	flag_cols[i] = data_col_nums[i] + flag_offset;
		 		    }

		 		    // From here on the flag columns, not the data columns, are what the dialog
		 		    // preselects.
		 		    data_col_nums = flag_cols;
		 		    removeAbscentFlag(tf, flag_cols);
		 		}
		 		final int[] data_col_nums_fnl = data_col_nums;
		 		// Queued on the event thread; the wait cursor is reset when this method returns,
		 		// which can be before the dialog runs.
		 		SwingUtilities.invokeLater(new Runnable() {
		 			@Override
		 			public void run() {
				 		ClusterDlg dlg = new ClusterDlg(m_Frame, tf);
				 		dlg.jList_Columns.setSelectedIndices(data_col_nums_fnl);
				 		dlg.jComboBox_RowLable.setSelectedIndex(row_label_col_num);
				 		// Calling the OK handler directly starts the run as if the user had
				 		// pressed OK.
				 		dlg.jButton_OK_actionPerformed();
		 			}
		 		});
		 	}
		} else {
			try {
				RowColLabeledTabularData tabular_data_orig = ClUtils.loadTabularData(fileName,
					row_label_col_num, data_col_nums, true);
				String[] orig_coord_names = tabular_data_orig.getRowLabels();
				// Transposing makes the original columns the observations passed to PCA, with the
				// original row labels as coordinate names.
				RowColLabeledTabularData data = tabular_data_orig.transposed();
				PCAResults pca_results = new PCAEngine().doPCA(data.getData(),
					data.getRowLabels(), orig_coord_names, m_bAutoscale);
					
				// The PCA window is built on the event thread; PCA and Transpose buttons are then
				// disabled.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						PcaFrame fr;
						// isGraph3DTester always returns false, so PcaFrame is the one created.
						if (isGraph3DTester()) {
							fr = new PcaFrameEx(AppFrame.this, pca_results, grp_col_names);
						} else {
							fr = new PcaFrame(AppFrame.this, pca_results, grp_col_names);
						}
						m_pcaFrameList.add(fr);
						jButton_PCA.setEnabled(false);
						jButton_TransposeTable.setEnabled(false);
					}
				});
			} catch ( OutOfMemoryError oome) {
				ClUtils.ErrorMessage("Out of Memory");
			} catch( Exception e) {
				e.printStackTrace();
				ClUtils.ErrorMessage(e.getMessage());
			}
		}
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Reads the whole file as delimited rows and shows them as a table under the given title; an
	 * Error is reported as out of memory, while exceptions go to the caller.
	 */
	public void LoadDataFile(String fileName,String title) {
		try {
			Vector<Vector<String>> list = ClUtils.readTxtIntoVector(new File(fileName));
			dataListtoTable(list, title);
		} catch ( Error ex ) {
		  	ClUtils.ErrorMessage("Out of Memory!");
		}
	}
	
	/**
	 * Opens a ClusterFrame only when the tree loads; a false return from LoadCluster leaves
	 * nothing open.
	 */
	private void LoadClusterFile(String fileName) {
        Cluster tree = new Cluster();
		if ( tree.LoadCluster(fileName, this) ) {
			ClusterFrame t = new ClusterFrame(this,tree,null);
			t.m_FileName = fileName;
			t.setTitle(fileName);
		}
	}
	
	/**
	 * Returns the first selected TableFrame, ClusterFrame or ImageFrame among the desktop's
	 * components, or null; other component types are skipped even when selected.
	 */
	private Object getSelectedFrame() {
		int c = desktop.getComponentCount();
		for(int i = 0; i < c; i++ ) {
			if ( desktop.getComponent(i) instanceof TableFrame ) {
				if ( ((TableFrame)desktop.getComponent(i)).isSelected() ) {
					return desktop.getComponent(i);
				}
				
			} else if ( desktop.getComponent(i) instanceof ClusterFrame ) {
				if ( ((ClusterFrame)desktop.getComponent(i)).isSelected() ) {
					return desktop.getComponent(i);
				}
			} else if (  desktop.getComponent(i) instanceof ImageFrame ) {
				if ( ((ImageFrame)desktop.getComponent(i)).isSelected() ) {
					return desktop.getComponent(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * True only when the selected frame is a TableFrame; null gives false.
	 */
	public boolean IsTableSelected() {
		if ( getSelectedFrame() instanceof TableFrame ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same scan as getSelectedFrame limited to TableFrame, returned already cast.
	 */
	public TableFrame getSelectedTable() {
		int c = desktop.getComponentCount();
		for(int i = 0; i < c; i++ ) {
			if ( ( desktop.getComponent(i) instanceof TableFrame ) &&
				 ( ((TableFrame)desktop.getComponent(i)).isSelected() ) ) {
				   return (TableFrame)desktop.getComponent(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns {width, height, x, y} for a new internal window: width is 75% of the desktop width,
	 * height 60% of that width, and each call moves the position 30 pixels further down and right.
	 * On a 1000x700 desktop windows are 750x450; offsets 0 to 8 fit, at offset 9 x reaches 270 and
	 * 270 + 750 > 1000, so that call returns (0, 0) and restarts the count, and the next call
	 * returns (0, 0) again.
	 */
	public int[] getSubWindowLocaton() {
		int[] ret =  new int[4];
		Dimension size = desktop.getSize();
		ret[0] = (int)(0.75*size.width);
		ret[1] = (int) (0.6*ret[0]);
		ret[2] = m_xOffset* (m_wOffset);
		ret[3] = m_yOffset* (m_wOffset++);
		if ( ((ret[2]+ret[0])>size.width) ||
			 ((ret[3]+ret[1])>size.height) ) {
			m_wOffset = 0;
			ret[2] = 0;
			ret[3] = 0;
		}
		return ret;
	}
	
	/**
	 * Formats every cell with US conventions, digit grouping and at most three decimals, so
	 * 1234.5678f becomes "1,234.568". The row width comes from the first row, so all rows are
	 * taken to be equally long.
	 */
	public String[][] floatToString(float[][] data) {
		String[][] ret = new String[ data.length][data[0].length];
		  NumberFormat nf =NumberFormat.getInstance(Locale.US);
		  nf.setMaximumFractionDigits(3);
		  for(int i = 0; i < data.length; i++) {
			  for(int j = 0; j < data[0].length; j++) {
				  ret[i][j] = nf.format( data[i][j] );
			  }
		  }
		  return ret;
	}
	
	/**
	 * Refuses while a clustering run is active, then opens a modal ClusterDlg for the selected
	 * table centred on this frame; setVisible blocks until the dialog closes.
	 */
	private void jMenuItem_ClusterAnalysis_actionPerformed() {
		if ( Cluster.m_bWorking == true ) {
			ClUtils.Message("I'm busy now, try it later");
			return;
		}
		if ( IsTableSelected() ) {
	 		TableFrame table = (TableFrame) getSelectedFrame();
	 		ClusterDlg dlg = new ClusterDlg(this,table);
	 		Dimension dlgSize = dlg.getPreferredSize();
	 		Dimension frmSize = this.getSize();
	 		Point loc = this.getLocation();
	 		// Centres using the preferred size read before pack: a 400-pixel dialog over a
	 		// 1200-pixel frame at x 200 lands at x 600.
	 		dlg.setLocation( (frmSize.width  - dlgSize.width) / 2 + loc.x,
	 				(frmSize.height - dlgSize.height) / 2 + loc.y);
	 		dlg.setModal(true);
	 		dlg.pack();
	 		dlg.setVisible(true);
		}
	}
	
	/**
	 * Saves whichever selected frame is a table, cluster or image window; with none selected
	 * nothing happens.
	 */
	private void jMenuISave_actionPerformed() {
		Object ret = getSelectedFrame();
		if ( ret instanceof TableFrame ) {
			((TableFrame)ret).SaveData();
		} else if ( ret instanceof ClusterFrame ) {
			((ClusterFrame)ret).SaveData();
		} else if ( ret instanceof ImageFrame ) {
			((ImageFrame)ret).SaveData();
		}
	}
	
	private void jMenuItem_SaveAs_actionPerformed() {
		Object ret = getSelectedFrame();
		if ( ret instanceof ClusterFrame ) {
			((ClusterFrame)ret).SaveAsData();
		} else if ( ret instanceof TableFrame ) {
			((TableFrame)ret).SaveAsData();
		} else if ( ret instanceof ImageFrame ) {
			((ImageFrame)ret).SaveAsData();
		}
	}
	
	private void jMenuItem_ImportDB_actionPerformed() {
		try {
			String cmd = "HCA";
			if ( m_Algorithm.equals(NameOfMethod.KMEANS) ) {
				cmd = "KMEANS";
			} else if ( m_Algorithm.equals( NameOfMethod.PCA) ) {
				cmd = "PCA";
			}
		}catch( Exception e) {
			
		} catch ( Error e ) {
			
		}
	}
	
	private void jMenuItem_PCA_propertyChange(PropertyChangeEvent e) {
		((JMenuItem)e.getSource()).setEnabled( IsTableSelected() );
	}
	
	/**
	 * The busy check runs before the table check, so a running PCA is reported even with no table
	 * selected; without a table nothing opens. The modal PCADlg is centred like the clustering
	 * dialog.
	 */
	private void doPCA() {
		TableFrame tableF = getSelectedTable();
		
		if ( PCADlg.m_bWorking ) {
			ClUtils.Message("I'm busy now, try it later!");
			return;
		}
		
		if ( tableF == null ) return;
		
		PCADlg dlg = new PCADlg(this,tableF);
 		Dimension dlgSize = dlg.getPreferredSize();
 		Dimension frmSize = this.getSize();
 		Point loc = this.getLocation();
 		dlg.setLocation( (frmSize.width  - dlgSize.width) / 2 + loc.x,
 				(frmSize.height - dlgSize.height) / 2 + loc.y);
 		dlg.setModal(true);
 		dlg.pack();
 		dlg.setVisible(true);
	}
	
	/**
	 * Swaps rows and columns of the selected table's model into a new table window titled after
	 * the old one. Labels are regenerated from the swapped counts, so a table of 3 rows and 5
	 * columns yields R1..R5 and C1..C3 and the old label texts are not carried over. Only an Error
	 * is caught, reported as out of memory.
	 */
	private void jButton_TransposeTable_actionPerformed() {
		TableFrame oldTableFrame = getSelectedTable();
		
		if ( oldTableFrame != null ) {
			try {
				MyTableModel dm = (MyTableModel)(oldTableFrame.jTable.getModel());
				int cols = dm.m_data.length;
				int rows = dm.m_data[0].length;
				Object[][] data = new Object[rows][cols];
				for( int i=0; i < rows; i++ ) {
					for( int j = 0 ; j<cols; j++ ) {
						data[i][j] = dm.m_data[j][i];
					}
				}
				String[] rl = new String[dm.m_cLabel.length];
				String[] cl = new String[dm.m_rLabel.length];
				for( int i=0; i < rl.length; i++ ) {
					rl[i] = "R" + (i+1);
				}
				for( int i=0; i < cl.length; i++ ) {
					cl[i] = "C" + (i+1);
				}
				TableFrame newTable = new TableFrame(this,new MyTableModel(data,rl,cl));
				newTable.setTitle("Transpose of "+ oldTableFrame.getTitle() );
			}catch( Error  ex) {
				ClUtils.ErrorMessage("Out of Memory");
			}
		}
	}
	
	/**
	 * Standalone entry point: sets the Metal look and feel, then opens a frame; the constructor
	 * has already sized, centred and shown it, so the sizing here repeats the same 75% layout.
	 */
	public static void main(String[] args) {
		try {
		  UIManager.setLookAndFeel
		     ("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		AppFrame frame = null;
		// "HCA" starts HCA_BY_DATASETS mode; "PCA", any other argument or none starts PCA mode.
		if ( args.length > 0 ) {
			if ( args[0].trim().equals("HCA") ) {
				frame = new AppFrame(null,NameOfMethod.HCA_BY_DATASETS);
			} else {
				frame = new AppFrame(null,NameOfMethod.PCA);
			}
		} else {
			frame = new AppFrame(null,NameOfMethod.PCA);
		}
		// packFrame is fixed to false, so the frame is validated rather than packed.
		boolean packFrame = false;
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		int cx =  (int)(screenSize.getWidth()*0.75);
		int cy = (int)(0.75*cx);
		frame.setSize(cx,cy);
		frame.setLocation((int)((screenSize.getWidth() - frame.getWidth()) / 2.0), (int)((screenSize.getHeight() - frame.getHeight()) / 2.0));
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setVisible(true);
	}
	
}
