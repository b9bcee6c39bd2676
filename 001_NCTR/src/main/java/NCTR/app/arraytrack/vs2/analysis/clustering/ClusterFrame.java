/*
 * Shows a Cluster in an internal frame and lets the user edit, rescale, select and save it.
 * Painting goes through the inner TreePanel, which passes its visible rectangle to
 * Cluster.DrawInGraph. Every toolbar button and popup menu item sends its command string to
 * actionPerformed. Most commands change state on m_tree, such as the scale factors m_xcoef and
 * m_ycoef, m_SelectedTree or layout sizes, and then resize or repaint the panel. Mouse handlers
 * record a press point, draw an XOR rubber box while dragging, and on release hand the box to
 * GenSubDendrogram; a click selects a subtree. Saving writes either a cluster file through
 * SaveCluster or an image rendered off screen by createBufferedImage.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;

/**
 * A frame bound to a single Cluster. The constructor stores a back-reference in
 * m_tree.m_ClusterFrame, and GenesSelectable is met by passing the request on to that cluster.
 */
public class ClusterFrame
	extends JInternalFrame implements GenesSelectable, ActionListener, MouseMotionListener 	{

	static int openFrameCount = 1;
	AppFrame   m_appFrame;
	/**
	 * The cluster being shown and edited. Almost every handler dereferences it without a check, so
	 * a frame built with a null tree is left with nothing set up.
	 */
	public Cluster m_tree  = null;   	
	private TableFrame m_TableFrame = null;

	/**
	 * Press point and latest drag point, in panel pixels. m_mDown stays null until the first
	 * button-1 press, and the drag and release handlers return early while it is null.
	 */
	Point    m_mDown, m_mMove;
	/**
	 * Empty until a save picks a name. SaveData prompts for a file only while this is empty; after
	 * that it overwrites the same file without asking.
	 */
	String   m_FileName = "";
		
	JToolBar jToolBar = new JToolBar();
	/**
	 * Only jAddToGeneList is built here; the others are built in jbInit. It is given no explicit
	 * action command, so its text serves as the command. Changing the text with setText therefore
	 * switches which branch of actionPerformed the next click reaches: "Signature" or "Import
	 * Signature".
	 */
	JButton jEnlarge, jReduce, jFont, jFitWindow, jActualSize, jTreeColor, jSave, jFitX, jFitY,  
		 jScaleXUp, jScaleXDown, jScaleYUp, jScaleYDown, jAddToGeneList = new JButton("Signature");
	
	/**
	 * True from the "Signature" command until "Import Signature" runs.
	 */
	boolean m_bBeginSignature = false;
	/**
	 * Row indices into m_tree.m_RowLabel. avgIntensity is read with the same index in
	 * addToGeneListView, so it must have at least as many entries as geneList.
	 */
	List<Integer> geneList = new ArrayList<Integer>();
	List<Double>  avgIntensity = new ArrayList<Double>();  //average intensity in the same group
	/**
	 * Nodes whose selection state "Import Signature" clears and then sets back to null.
	 */
	ClusterTreeNode colTree=null, rowTree=null;
	
	/**
	 * Built lazily by addToGeneListView and reused afterwards. "Signature" sets it back to null,
	 * so the next listing opens a new table frame.
	 */
	TableFrame pGeneListView = null;

	/**
	 * These strings serve both as menu labels and as action commands, and actionPerformed compares
	 * them with equals. Editing a label therefore also changes which branch handles it. Toolbar
	 * buttons set the same strings as explicit commands.
	 */
	static final String ENLARGE = "Zoom In(+)";
	static final String REDUCE = "Zoom Out(-)";
	static final String NORMALSIZE = "Actual Size";
	static final String CUSTOMSCALE = "Custom Scale...";
	static final String FITTOWINDOW = "Fit to window";
	static final String FITTOX = "Fit to Width";
	static final String FITTOY = "Fit to Height";
	static final String SCALEXUP = "Scale Up by X";
	static final String SCALEXDOWN = "Scale Down by X";
	static final String SCALEYUP = "Scale Up by Y";
	static final String SCALEYDOWN = "Scale Down by Y";
	static final String TREECOLOR = "Change Tree Color...";
	static final String VACANTCOLOR = "Change Missing Value Color...";
	static final String LOGARITHMIC = "Logarithmic Selected Tree's Distance";
	static final String LABELALIGNMENT = "Change Label Alignment...";
	static final String LABELFONT = "Change Label Font...";
	static final String LINEWIDTH = "Change Line Width...";
	static final String COLORSCHEME = "Change Color Scheme...";
	static final String BLOCKSIZE = "Change Image Block Size...";
	static final String BRANCHDENDROGRAM = "Branch Dendrogram";
	static final String BRANCHSUBTABLE = "Branch and Subtable";
	static final String CLASSASSIGNMENT = "Class Assignment...";
	static final String DRAWDISTANCE = "Distance Scale";
	static final String SAVE = "Save...";
	static final String SAVEAS = "Save As...";
	static final String TREEHEIGHT = "Change Tree Height...";
	
    /**
     * Written only by the OK listener of the tree color dialog. The chooser is kept in a field, so
     * the dialog opens with the last color picked.
     */
    Color selectedColor = null;
    final JColorChooser colorChooser = new JColorChooser();
    
	/**
	 * Registered on both scroll bars in jbInit. Clearing m_noChange marks the view as changed
	 * before the repaint, so dragging a scroll bar leads to a full redraw.
	 */
	public void mouseDragged(MouseEvent e) {

		m_tree.m_noChange = false;
		jPanel_Tree.repaint();
	}
		
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Scrollable view that paints nothing of its own and hands drawing to the cluster with the
	 * part of the panel currently visible.
	 */
	class TreePanel extends JPanel{		
		public TreePanel(){
		}

		/**
		 * Last visible rectangle painted. When a paint finds a different one, for example after a
		 * scroll or resize, m_noChange is cleared so the cluster redraws instead of treating the
		 * view as unchanged.
		 */
		Rectangle m_vrc = null;
		protected void paintComponent (Graphics g) {
			super.paintComponent(g);
			// m_bOK is false while the constructor is running, so a paint during setup draws only
			// the background.
			if (m_tree.m_bOK){
				Rectangle rc = getVisibleRect();
				if (!rc.equals(m_vrc)){
					m_vrc = rc;
					m_tree.m_noChange = false;
				}
				// Every hint favors speed over quality: no antialiasing and nearest-neighbor
				// interpolation. Colored blocks keep hard edges, and large trees draw quickly.
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				
				m_tree.DrawInGraph(g2d, rc);
			}
		}
		
		/**
		 * Draws in XOR mode, so drawing the same rectangle a second time erases it. The drag
		 * handler relies on this by drawing the old box and then the new one. The drawing bypasses
		 * paintComponent and is lost on the next repaint.
		 */
		public void drawRubberBox(Point pt1, Point pt2){
			if(pt1==null || pt2==null )
				return; 
			
			// A fresh Graphics is obtained for each call and disposed at the end, so the stroke
			// and XOR mode do not leak into normal painting.
			Graphics2D g2 = (Graphics2D)getGraphics();

			float [] dashPattern = { 1.0f, 1.5f };
			int	w = pt2.x - pt1.x;
			int h = pt2.y - pt1.y;
			g2.setStroke(new BasicStroke(1.0f,
				BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER,
				10.0f, dashPattern, 0.0f));
			g2.setXORMode(Color.gray);	
			g2.drawRect(pt1.x, pt1.y, w, h);	
			g2.dispose();
		}
	}
	
	@Override
	public String[] getSelectedGenes() {
		String[] genes = null;
		
		if( m_tree != null )
			genes = m_tree.getSelectedGenes();
		
		return genes;
	}
	
		
	/**
	 * An extension is appended only when the chosen name has none, based on the filter selected in
	 * the dialog. After that, the final file name alone decides the format. For example, "tree"
	 * saved under the image filter becomes "tree.png" and is written as an image. A cluster save
	 * that succeeds records the name and title, so later Save commands reuse it.
	 */
	public void SaveAsData() {	
		JFileChooser chooser = new JFileChooser(AppFrame.last_user_path);		
		FileFilter filter1 = FileFilters.getClusterFileFilter();
		FileFilter filter2 = FileFilters.getImageFileFilter();
		chooser.addChoosableFileFilter(filter2);
		chooser.addChoosableFileFilter(filter1);
		chooser.setAcceptAllFileFilterUsed(false);
		int returnVal = chooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {		
			String fileName = chooser.getSelectedFile().getPath();
			// Shared static path, so the next chooser of any frame opens in this folder.
			AppFrame.last_user_path = chooser.getSelectedFile().getParentFile();
			try {
				String ext = ClUtils.getExtension(chooser.getSelectedFile().getName());
				if (chooser.getFileFilter() instanceof FileFilters.ClusterFileFilter) {
					if (ext == null || ext == "")
						fileName += ".cls";
				}
				else if (chooser.getFileFilter() instanceof FileFilters.ImageFileFilter){
					if (ext == null || ext == "")
						fileName += ".png";
				}
				File file = new File(fileName);
				// The image filter is tested before the cluster filter, so a name both filters
				// accept is saved as an image.
				if (filter2.accept(file)){
					BufferedImage img = createBufferedImage();
					if (img != null){
						ext = ClUtils.getExtension(file);
						// The file's extension, such as "png", is passed to ImageIO as the format
						// name.
						ImageIO.write(img, ext, file);
					}
				}
				else if (filter1.accept(file)){
					// SaveCluster shows its own error; a failed save keeps the old name and title.
					if (!m_tree.SaveCluster(fileName))
						return;
					m_FileName = fileName;
					setTitle(fileName);
				}
				else
					System.out.println("File extension is not matched");
			}
			catch (IOException ex) {
				// An I/O failure while writing is shown to the user as a message dialog with the
				// exception text.
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
	}
	
	/**
	 * Renders the whole cluster at the current scale into a white RGB image and returns it. It
	 * returns null when the allocation runs out of memory. Both SaveAsData and the high-resolution
	 * save use it.
	 */
	private BufferedImage createBufferedImage(){
		
		BufferedImage img = null;
		try {
			// In the normal case the whole image scales, so width 500 at xcoef 2 gives 1000. For
			// DUALCLUSTER only the blocks grow: width 500, gap 10, 20 columns and xcoef 2 give 500
			// + 1*10*20 = 700.
			int cx = (int)(m_tree.m_ImageSize[0]*m_tree.m_xcoef);
			int cy = (int)(m_tree.m_ImageSize[1]*m_tree.m_ycoef);
			if (m_tree.m_Method == Cluster.DUALCLUSTER){
				cx = (int)(m_tree.m_ImageSize[0] + (m_tree.m_xcoef-1)*m_tree.m_gap*m_tree.m_cols);
				cy = (int)(m_tree.m_ImageSize[1] + (m_tree.m_ycoef-1)*m_tree.m_gap*m_tree.m_rows);
			}
			img = new BufferedImage(cx, cy, BufferedImage.TYPE_INT_RGB);
			Rectangle rc = new Rectangle(img.getWidth(),img.getHeight());
			Graphics2D g2 = img.createGraphics();
			g2.setBackground(Color.white);
			g2.clearRect(0,0,cx,cy);
			// m_noChange is cleared to force a full redraw into the off-screen graphics. The
			// panel's image m_img is saved before the draw and put back after it, so the on-screen
			// copy is not replaced by this rendering. m_noChange is then set to true.
			Image tmpImg = m_tree.m_img;
			m_tree.m_noChange = false;
			m_tree.DrawInGraph(g2, rc);
			m_tree.m_img = tmpImg;
			m_tree.m_noChange = true;
			g2.dispose();
		}
		catch (OutOfMemoryError ex){
			JOptionPane.showMessageDialog(this, "The image size is too big. Please resize down further.");
		}
		return img;
	}	
	
	/**
	 * Prompts for a file only on the first save; a name without an extension gets ".cls". The name
	 * and title are recorded before SaveCluster runs. Later calls go straight to SaveCluster with
	 * the stored name.
	 */
	public void SaveData() {		
		String fileName;
		if (m_FileName.equals("")) {
			JFileChooser chooser = new JFileChooser(AppFrame.last_user_path);
			chooser.addChoosableFileFilter(FileFilters.getClusterFileFilter());
			int returnVal = chooser.showSaveDialog(this);
			if(returnVal != JFileChooser.APPROVE_OPTION)
				return;
			fileName = chooser.getSelectedFile().getPath();
			AppFrame.last_user_path = chooser.getSelectedFile().getParentFile();
			String ext = ClUtils.getExtension(chooser.getSelectedFile().getName());
			if (ext==null || ext=="") 
				fileName += ".cls";
			m_FileName = fileName;	
			setTitle(fileName);		
		} else {
			fileName = m_FileName;
		}
		m_tree.SaveCluster(fileName);
	}
	
	/**
	 * Setup order matters. The frame joins the desktop and is shown, then m_bOK is set to false so
	 * paints draw nothing while jbInit builds the panel and menus. The cluster gets its
	 * back-reference, the frame's toolbar replaces the app's, and only then is painting allowed.
	 * An exception in jbInit is printed, and construction still finishes.
	 */
	public ClusterFrame(AppFrame appFrame, Cluster tree, TableFrame tableframe){
		super("Cluster", true, true, true, true);
		if (tree == null)
			return;
		appFrame.desktop.add(this);
		setVisible(true);
		m_tree = tree;
		m_tree.m_bOK = false;
		m_tree.m_ClusterFrame = this;
		
		m_appFrame = appFrame;
		
		setFrameIcon(m_appFrame.imgCluster);
		
		setSizeLocation();
		m_TableFrame = tableframe;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		m_appFrame.replaceToolBar(jToolBar);
		m_tree.m_bOK = true;
		
	}
		
	/**
	 * AppFrame supplies the size and position as {width, height, x, y}. When the shared static
	 * offsets differ from this frame's minimum height, both are set to that height.
	 */
	private void setSizeLocation(){
		int[] loc = m_appFrame.getSubWindowLocaton();
		this.setSize(loc[0], loc[1]);
		this.setLocation(loc[2], loc[3]);
		Dimension ss = getMinimumSize();
		if (ss.height != AppFrame.m_yOffset)
			AppFrame.m_xOffset = AppFrame.m_yOffset = getMinimumSize().height;
	}
	
	/**
	 * Handles every command by comparing strings in sequence; an unknown command does nothing.
	 * Scale commands multiply m_xcoef and m_ycoef, refit the panel and update the toolbar buttons.
	 * Layout commands recompute dimensions before resizing.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		
		if ( cmd.equals(TREECOLOR)){
			// Only the OK listener writes selectedColor, so it stays null when the dialog is cancelled.
			selectedColor = null;
			// The dialog is modal, so setVisible blocks until it closes. Only then is
			// selectedColor checked.
			JDialog dialog = JColorChooser.createDialog(
					this, "Select a color for tree", true,
					colorChooser, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					selectedColor = colorChooser.getColor();
				}
			}, null);
			dialog.setVisible(true);
			if (selectedColor == null)
				return;
			
			// 2: put color, 5: select/deselect
			ClusterTreeNode.PostOrderTree(m_tree.m_SelectedTree, ClusterTreeNode.SETTREECOLOR, selectedColor);
			ClusterTreeNode.PostOrderTree(m_tree.m_SelectedTree, ClusterTreeNode.SETSTATE, new BoolPoint(false,  new Point()));
			// The new color is painted onto every node of the selected subtree, and the selection
			// state set on those nodes is then cleared. The changed area is redrawn directly with
			// a fresh panel Graphics instead of a full repaint.
			m_tree.DrawSelInGraph((Graphics2D)jPanel_Tree.getGraphics(), jPanel_Tree.getVisibleRect());
		}
		else if ( cmd.equals("Signature")){
			((JButton)e.getSource()).setText("Import Signature");
			
			// Starts collecting a signature. The button text changes, which also changes this
			// button's next command. Any selected subtree is deselected and forgotten, and the old
			// gene list and its view are dropped.
			BoolPoint operation =  new BoolPoint( false,  null );
			if( m_tree.m_SelectedTree != null ) {
				ClusterTreeNode.PostOrderTree(m_tree.m_SelectedTree, ClusterTreeNode.SETSTATE, operation);
				m_tree.m_SelectedTree = null;
			}		
			
			geneList.clear();
			pGeneListView = null;
			
			m_bBeginSignature = true;
		}
		else if ( cmd.equals("Import Signature")){
			((JButton)e.getSource()).setText("Signature");	
			// Ends collecting. The text goes back to "Signature", the selection state on rowTree
			// and colTree is cleared, and both references are set to null.
			BoolPoint operation =  new BoolPoint( false,  null );
			
			if( rowTree != null ){
				ClusterTreeNode.PostOrderTree(rowTree,   ClusterTreeNode.SETSTATE,  operation );
				rowTree = null;
			}
			if( colTree != null ) {
				ClusterTreeNode.PostOrderTree(colTree,   ClusterTreeNode.SETSTATE,  operation );
				colTree = null;
			}
			m_bBeginSignature = false;
		}
		else if ( cmd.equals(VACANTCOLOR)){
			// showDialog returns null on cancel, and the missing-value color is then left
			// unchanged.
			Color color = JColorChooser.showDialog(this, "Select a color for vacant value", m_tree.m_vacantColor);
			if (color != null){
				m_tree.m_vacantColor = color;
				jPanel_Tree.repaint();
			}
		}
		else if ( cmd.equals(LABELALIGNMENT)){
			LabelAlignDlg dlg = new LabelAlignDlg(m_appFrame, this, "Set Label Alignment", true);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = this.getSize();
			Point loc = this.getLocationOnScreen();
			// Centers the dialog over this frame: x = (frame width - dialog width) / 2 + frame x.
			// For example, a frame 800 wide at screen x 100 and a dialog 300 wide give 250 + 100 =
			// 350.
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setVisible(true);
		}
		else if ( cmd.equals(BLOCKSIZE)){
			String oldSize = Integer.toString(m_tree.m_gap);
			// The prompt is prefilled with the current size, and null means the user cancelled.
			String newSize = (String)JOptionPane.showInputDialog(
					this,
					"Enter your new block size:",
					"Change Image Block Size",
					JOptionPane.INFORMATION_MESSAGE,
					null,null,
					oldSize);
			if (newSize == null)
				return;
			// Only a positive size is applied. It is written both to the cluster and to the static
			// ClusterTreeNode.m_gap, and then layout is redone. IMAGECOLOR recounts leaves; the
			// other methods recompute dimensions from the current tree heights.
			int size;
			try {
				size = Integer.parseInt(newSize);
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "Invalid block size entered: number was expected.");
				return;
			}
			if (size > 0){
				ClusterTreeNode.m_gap = m_tree.m_gap = size;
				m_tree.m_bColorImageOk = false;
				if (m_tree.m_Method == Cluster.IMAGECOLOR)
					m_tree.SetLeafNo();
				else
					m_tree.DetermineDimesion(m_tree.m_colTreeHeight, m_tree.m_rowTreeHeight);
				m_tree.setTreePanelSize();
				jPanel_Tree.repaint();					
			}
		}
		else if ( cmd.equals(LABELFONT)){
			// The font dialog opens with the current label font. After it closes, a null
			// m_fontFamily leaves the font untouched. Otherwise the same relayout as a block-size
			// change follows, because label extents affect the layout.
			FontSelectDlg dlg = new FontSelectDlg(m_tree.m_Font.getFamily(), m_tree.m_Font.getStyle(), m_tree.m_Font.getSize());
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = this.getSize();
			Point loc = this.getLocationOnScreen();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setModal(true);				
			dlg.pack();
			dlg.setVisible(true);
			if (dlg.m_fontFamily != null){
				m_tree.m_Font = new Font(dlg.m_fontFamily, dlg.m_fontStyle, dlg.m_fontSize);
				m_tree.m_bColorImageOk = false;
				if (m_tree.m_Method == Cluster.IMAGECOLOR)
					m_tree.SetLeafNo();
				else
					m_tree.DetermineDimesion(m_tree.m_colTreeHeight, m_tree.m_rowTreeHeight);
				m_tree.setTreePanelSize();
				jPanel_Tree.repaint();					
			}

		}
		else if ( cmd.equals(BRANCHDENDROGRAM)){
			// The two branch commands call BranchTree with identical arguments except the first
			// flag, which is true for the subtable variant.
			m_tree.BranchTree(false, true, null, null);
		}
		else if ( cmd.equals(BRANCHSUBTABLE)){
			m_tree.BranchTree(true, true, null, null);
		}
		else if ( cmd.equals(CLASSASSIGNMENT)){
			ClassifyDlg  dlg = new ClassifyDlg(m_appFrame, "Classifying Dendrogram", true, this);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = this.getSize();
			Point loc = this.getLocationOnScreen();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setModal(true);				
			dlg.pack();
			dlg.setVisible(true);
		}
		else if ( cmd.equals(COLORSCHEME)){
			ColorSchemeDlg dlg = new ColorSchemeDlg(null, this, "", true);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension frmSize = this.getSize();
			Point loc = this.getLocationOnScreen();
			dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dlg.setModal(true);				
			dlg.pack();
			dlg.setVisible(true);
		}
		else if ( cmd.equals(CUSTOMSCALE)){
			
			// The message is passed as a one-element array, which JOptionPane shows as a single
			// line of text.
			Object ob[] = new Object[1]; 
			ob[0] = "Enter New Scale:";
						
			final String newCoef = (String)JOptionPane.showInputDialog(
					this,
					ob, "Change Image Scale", JOptionPane.INFORMATION_MESSAGE,
					null,null,
					"");
			if (newCoef == null)
				return;
			float coef;
			try {
				coef = Float.parseFloat(newCoef);
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "Invalid scale entered: number was expected.");
				return;
			}
			// A zero, negative or NaN scale fails this test and is ignored. The panel is still
			// resized and repainted.
			if (coef>0) {
				m_tree.m_xcoef = coef;
				m_tree.m_ycoef = coef;
			}				
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(DRAWDISTANCE)){
			// Toggles the flag and draws the distance scale straight away through
			// DrawDistanceInGraph, without a full repaint.
			m_tree.m_bDrawDistance = !m_tree.m_bDrawDistance;
			m_tree.DrawDistanceInGraph((Graphics2D)jPanel_Tree.getGraphics());
			
		}
		else if ( cmd.equals(ENLARGE)){
			// Zoom steps multiply by 1.1 or 0.9, so they do not cancel exactly. From 1.0, zooming
			// in and then out gives 1.1 and then 0.99. Only Actual Size returns both factors to
			// exactly 1.
			m_tree.m_xcoef *= 1.1f;
			m_tree.m_ycoef *= 1.1f;
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(SCALEXUP)){
			m_tree.m_xcoef *= 1.1f;
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(SCALEYUP)){
			m_tree.m_ycoef *= 1.1f;
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(SCALEXDOWN)){
			m_tree.m_xcoef *= 0.9f;
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(SCALEYDOWN)){
			m_tree.m_ycoef *= 0.9f;
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if ( cmd.equals(FITTOWINDOW)){
			// The viewport border bounds are the visible area inside the scroll pane's border. In
			// the normal case each factor is viewport extent divided by image extent, for example
			// 600/400 = 1.5. The two axes are fitted independently, so the aspect ratio can
			// change.
			Rectangle rect = jScrollPane.getViewportBorderBounds();
			if (m_tree.m_Method == Cluster.DUALCLUSTER){
				// This inverts the DUALCLUSTER size rule in createBufferedImage. Viewport 700,
				// image 500, gap 10 and 20 columns give (700-500)/(10*20)+1 = 2. When the viewport
				// is no wider than the row labels plus the row tree, the scale becomes the
				// smallest positive float rather than zero or a negative value.
				int width = m_tree.m_ExtentOfRowLabel + m_tree.m_rowTreeHeight;
				if (rect.getWidth() > width)
					m_tree.m_xcoef = (rect.getWidth() - m_tree.m_ImageSize[0])/(m_tree.m_gap*m_tree.m_cols) + 1;
				else 
					m_tree.m_xcoef = java.lang.Float.MIN_VALUE;
				int height = m_tree.m_ExtentOfColLabel + m_tree.m_colTreeHeight;
				if (rect.getHeight() > height)
					m_tree.m_ycoef = (rect.getHeight() - m_tree.m_ImageSize[1])/(m_tree.m_gap*m_tree.m_rows) + 1;
				else 
					m_tree.m_ycoef = java.lang.Float.MIN_VALUE;			
			}
			else {
				m_tree.m_xcoef = rect.getWidth()/m_tree.m_ImageSize[0];
				m_tree.m_ycoef = rect.getHeight()/m_tree.m_ImageSize[1];
			}
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(FITTOX)) {
			Rectangle rect = jScrollPane.getViewportBorderBounds();
			if (m_tree.m_Method == Cluster.DUALCLUSTER){
				int width = m_tree.m_ExtentOfRowLabel + m_tree.m_rowTreeHeight;
				if (rect.getWidth() > width)
					m_tree.m_xcoef = (rect.getWidth() - m_tree.m_ImageSize[0])/(m_tree.m_gap*m_tree.m_cols) + 1;
				else 
					m_tree.m_xcoef = java.lang.Float.MIN_VALUE;
			}
			else 
				m_tree.m_xcoef = rect.getWidth()/m_tree.m_ImageSize[0];
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if (cmd.equals(FITTOY)) {
			Rectangle rect = jScrollPane.getViewportBorderBounds();
			// Unlike Fit to Width, the height fit is worked out inside Cluster.setScaleY, which is
			// given the viewport height.
			m_tree.setScaleY(rect.height);
			jPanel_Tree.repaint();
			setButtonState();
		}
		else if ( cmd.equals(LINEWIDTH)){
			// Assumes a selected subtree exists. setMenuItemState disables this item while
			// m_tree.m_SelectedTree is null.
			String oldWidth = Float.toString(m_tree.m_SelectedTree.m_penWidth);
			final String newWidth = (String)JOptionPane.showInputDialog(
					this,
					"Enter Width of Line:",
					"Change Line Width",
					JOptionPane.INFORMATION_MESSAGE,
					null,null,
					oldWidth);
			if (newWidth == null)
				return;
			Float operation;
			try {
				operation = Float.valueOf(newWidth);
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "Invalid line width entered: number was expected.");
				return;
			}
			// The Float is unboxed for the comparison, so zero, negative and NaN widths are
			// ignored.
			if (operation > 0){
				// 8: put line width
				ClusterTreeNode.PostOrderTree(m_tree.m_SelectedTree, ClusterTreeNode.SETPENWIDTH, operation);
				m_tree.DrawSelInGraph((Graphics2D)jPanel_Tree.getGraphics(), jPanel_Tree.getVisibleRect());	
			}				
		}
		else if ( cmd.equals(NORMALSIZE)){
			m_tree.m_xcoef = 1;
			m_tree.m_ycoef = 1;
			setButtonState();
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
		}
		else if ( cmd.equals(REDUCE)){
			m_tree.m_xcoef *= 0.9f;
			m_tree.m_ycoef *= 0.9f;
			setButtonState();
			m_tree.setTreePanelSize();
			jPanel_Tree.repaint();
		}
		else if ( cmd.equals(LOGARITHMIC)){
			int ret = JOptionPane.showConfirmDialog(this, "Change Logarithmic the State of Selected Tree's Distance?","Change Logarithmic the State of Distancne", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (ret == JOptionPane.YES_OPTION){
				// Toggles the log flag of whichever tree is marked as selected, rows taking
				// precedence. DetermineDimesion then recomputes the layout with the current
				// heights. setTreePanelSize is not called in this branch.
				if (m_tree.m_bRowSelected)
					m_tree.m_bRLogExp = !m_tree.m_bRLogExp;
				else if (m_tree.m_bColSelected)
					m_tree.m_bCLogExp = !m_tree.m_bCLogExp;
				else
					System.out.println("No tree selected!!!");
				m_tree.DetermineDimesion(m_tree.m_colTreeHeight, m_tree.m_rowTreeHeight);
				jPanel_Tree.repaint();
			}
		}
		else if ( cmd.equals(TREEHEIGHT)){
			String oldHeight;
			// The prompt is prefilled with the column tree's height when that tree is selected,
			// otherwise with the row tree's height. m_RowTree is dereferenced without a null
			// check. The menu item is enabled only when one of the two trees is selected.
			if (m_tree.m_ColTree != null && m_tree.m_ColTree.m_bSelected)
				oldHeight = Integer.toString(m_tree.m_colTreeHeight);
			else if (m_tree.m_RowTree.m_bSelected)
				oldHeight = Integer.toString(m_tree.m_rowTreeHeight);
			else
				return;
			final String newHeight = (String)JOptionPane.showInputDialog(this, "Please enter new tree height:",  "Tree Height", JOptionPane.QUESTION_MESSAGE, null, null, oldHeight );
			try {
				int height = Integer.parseInt(newHeight);
				if (height > 0){
					// With SINGLECLUSTER only the row tree height is set, and the column height
					// passed is the static ClusterTreeNode.m_treeHeight.
					if (m_tree.m_Method == Cluster.SINGLECLUSTER) {
						m_tree.m_rowTreeHeight = height;
						m_tree.DetermineDimesion(ClusterTreeNode.m_treeHeight, height);
					} else {
						if (m_tree.m_ColTree.m_bSelected) {
							m_tree.m_colTreeHeight = height;
							m_tree.DetermineDimesion(height, m_tree.m_rowTreeHeight);
						} else {
							m_tree.m_rowTreeHeight = height;
							m_tree.DetermineDimesion(m_tree.m_colTreeHeight, height);
						}
					}
					m_tree.setTreePanelSize();
					jPanel_Tree.repaint();						
				}
			} catch (NumberFormatException nfe) {
				JOptionPane.showMessageDialog(this, "Invalid tree height entered: number was expected.");
			}
		}		
		else if ( cmd.equals(SAVE)){
			SaveData();
		}
		else if (cmd.equals(SAVEAS)){
			SaveAsData();
		}
		else if (cmd.equals(HighResImage.SAVEHIGNRESIMAGE)){
			// Renders with createBufferedImage, which can return null, and passes the result to
			// HighResImage.
			HighResImage.SaveHighResImage(this, createBufferedImage());	
		}
	}

	/**
	 * Builds every menu item and toolbar button with this frame as listener, fills the popup menu
	 * and the toolbar, then creates the scroll pane and tree panel. m_tree.setTreePanelSize runs
	 * after jPanel_Tree is created and before the panel is placed in the viewport.
	 */
	private void jbInit() throws Exception {
		
		jMenuItem_treeColor = 	new JMenuItem(TREECOLOR, m_appFrame.imgTreeColor);
		jMenuItem_treeColor .addActionListener(this);
		

		jMenuItem_treeHeight = 	new JMenuItem(TREEHEIGHT);
		jMenuItem_treeHeight .addActionListener(this);

		jMenuItem_LabelAlignment = 	new JMenuItem(LABELALIGNMENT);
		jMenuItem_LabelAlignment.addActionListener(this);

		jMenuItem_LineWidth = 	new JMenuItem(LINEWIDTH);
		jMenuItem_LineWidth.addActionListener(this);
		
		jMenuItem_ColorScheme = 	new JMenuItem(COLORSCHEME);
		jMenuItem_ColorScheme.addActionListener(this);
		
		jMenuItem_BlockSize = 	new JMenuItem(BLOCKSIZE);
		jMenuItem_BlockSize.addActionListener(this);
		
		jMenuItem_Enlarge = new JMenuItem(ENLARGE, m_appFrame.imgEnlarge);
		jMenuItem_Enlarge.addActionListener(this);

		jMenuItem_Reduce = new JMenuItem(REDUCE, m_appFrame.imgReduce);
		jMenuItem_Reduce.addActionListener(this);
		
		jMenuItem_ScaleYDown = new JMenuItem(SCALEYDOWN, m_appFrame.imgScaleYDown);
		jMenuItem_ScaleYDown.addActionListener(this);
		
		jMenuItem_ScaleYUp= new JMenuItem(SCALEYUP, m_appFrame.imgScaleYUp);
		jMenuItem_ScaleYUp.addActionListener(this);
		
		jMenuItem_ScaleXDown = new JMenuItem(SCALEXDOWN, m_appFrame.imgScaleXDown);
		jMenuItem_ScaleXDown.addActionListener(this);
		
		jMenuItem_ScaleXUp= new JMenuItem(SCALEXUP, m_appFrame.imgScaleXUp);
		jMenuItem_ScaleXUp.addActionListener(this);		
		
		jMenuItem_FitY = new JMenuItem(FITTOY, m_appFrame.imgFitY);
		jMenuItem_FitY.addActionListener(this);
		
		jMenuItem_FitX = new JMenuItem(FITTOX, m_appFrame.imgFitX);
		jMenuItem_FitX.addActionListener(this);
		
		jMenuItem_Normal= new JMenuItem(NORMALSIZE, m_appFrame.imgActualSize);
		jMenuItem_Normal.addActionListener(this);
		
		jMenuItem_Custom= new JMenuItem(CUSTOMSCALE);
		jMenuItem_Custom.addActionListener(this);
	
		jMenuItem_BranchDendrogram= new JMenuItem(BRANCHDENDROGRAM);
		jMenuItem_BranchDendrogram.addActionListener(this);
		
		jMenuItem_BranchSubTable= new JMenuItem(BRANCHSUBTABLE);
		jMenuItem_BranchSubTable.addActionListener(this);
		
		jMenuItem_ClassAssignment= new JMenuItem(CLASSASSIGNMENT);
		jMenuItem_ClassAssignment.addActionListener(this);

		// A check box item flips its own check on each click. setMenuItemState resets it from
		// m_bDrawDistance every time the popup opens.
		jMenuItem_DrawDistance= new JCheckBoxMenuItem(DRAWDISTANCE);
		jMenuItem_DrawDistance.addActionListener(this);
		
		jMenuItem_LogarithmicDistance= new JMenuItem(LOGARITHMIC);
		jMenuItem_LogarithmicDistance.addActionListener(this);
		
		jMenuVacantColor= new JMenuItem(VACANTCOLOR);
		jMenuVacantColor.addActionListener(this);
		
		jMenuChangeFont= new JMenuItem(LABELFONT, m_appFrame.imgFont);
		jMenuChangeFont.addActionListener(this);
		
		jMenuSave = new JMenuItem(SAVE);
		jMenuSave .addActionListener(this);
		
		jMenuSaveAs = new JMenuItem(SAVEAS);
		jMenuSaveAs .addActionListener(this);
		
		// The popup starts with a separator before the tree items.
		this.jPopupMenu.addSeparator();		
		jPopupMenu.add(jMenuItem_treeColor);		
		jPopupMenu.add(jMenuItem_LogarithmicDistance);
		jPopupMenu.add(jMenuItem_treeHeight);
		jPopupMenu.add(jMenuItem_LabelAlignment);
		jPopupMenu.add(jMenuChangeFont);
		jPopupMenu.add(jMenuItem_LineWidth);
		jPopupMenu.add(jMenuItem_ColorScheme);
		jPopupMenu.add(jMenuItem_BlockSize);
		jPopupMenu.addSeparator();	
		jPopupMenu.add(jMenuItem_ScaleXDown);
		jPopupMenu.add(jMenuItem_ScaleXUp);
		jPopupMenu.add(jMenuItem_ScaleYDown);
		jPopupMenu.add(jMenuItem_ScaleYUp);
		jPopupMenu.add(jMenuItem_FitY);
		jPopupMenu.add(jMenuItem_FitX);
		jPopupMenu.add(jMenuItem_Normal);
		jPopupMenu.add(jMenuItem_Custom);
		jPopupMenu.addSeparator();
		jPopupMenu.add(jMenuItem_BranchDendrogram);
		jPopupMenu.add(jMenuItem_BranchSubTable);
		jPopupMenu.addSeparator();
		jPopupMenu.add(jMenuItem_ClassAssignment);
		jPopupMenu.add(jMenuItem_DrawDistance);
		jPopupMenu.addSeparator();
		jPopupMenu.add(jMenuSave);
		jPopupMenu.add(jMenuSaveAs);
		// Created as a local and reachable only through the popup; its label doubles as the
		// command matched in actionPerformed.
		JMenuItem jMenuSaveHighResImage = new JMenuItem(HighResImage.SAVEHIGNRESIMAGE);
		jMenuSaveHighResImage.addActionListener(this);
		jPopupMenu.add(jMenuSaveHighResImage);
		
		this.setBorder(BorderFactory.createRaisedBevelBorder());
		this.addInternalFrameListener(new ClusterFrame_this_internalFrameAdapter(this));
		
	      jAddToGeneList.addActionListener(this);			
	      
			// Toolbar buttons show only icons and carry no text, so each sets its command
			// explicitly; the same string is used as its tooltip.
			jEnlarge = new JButton(m_appFrame.imgEnlarge);
			jEnlarge.addActionListener(this);
			jEnlarge.setActionCommand(ENLARGE);
			jEnlarge.setToolTipText(ENLARGE);

			jReduce= new JButton(m_appFrame.imgReduce);
			jReduce.addActionListener(this);
			jReduce.setActionCommand(REDUCE);
			jReduce.setToolTipText(REDUCE);
			
			jFont = new JButton(m_appFrame.imgFont);
			jFont .addActionListener(this);
			jFont.setToolTipText(LABELFONT);
			jFont.setActionCommand(LABELFONT);

			jFitX = new JButton(m_appFrame.imgFitX);
			jFitX .addActionListener(this);
			jFitX.setActionCommand(FITTOX);
			jFitX.setToolTipText(FITTOX);
			
			jFitWindow = new JButton(m_appFrame.imgFitWindow);
			jFitWindow .addActionListener(this);
			jFitWindow.setActionCommand(FITTOWINDOW);
			jFitWindow.setToolTipText(FITTOWINDOW);
	
			jFitY = new JButton(m_appFrame.imgFitY);
			jFitY .addActionListener(this);
			jFitY.setActionCommand(FITTOY);
			jFitY.setToolTipText(FITTOY);
			
			jScaleXUp = new JButton(m_appFrame.imgScaleXUp);
			jScaleXUp .addActionListener(this);
			jScaleXUp.setActionCommand(SCALEXUP);
			jScaleXUp.setToolTipText(SCALEXUP);

			jScaleYUp = new JButton(m_appFrame.imgScaleYUp);
			jScaleYUp.addActionListener(this);
			jScaleYUp.setActionCommand(SCALEYUP);
			jScaleYUp.setToolTipText(SCALEYUP);

			jScaleXDown = new JButton(m_appFrame.imgScaleXDown);
			jScaleXDown .addActionListener(this);
			jScaleXDown.setActionCommand(SCALEXDOWN);
			jScaleXDown.setToolTipText(SCALEXDOWN);

			jScaleYDown = new JButton(m_appFrame.imgScaleYDown);
			jScaleYDown.addActionListener(this);
			jScaleYDown.setActionCommand(SCALEYDOWN);
			jScaleYDown.setToolTipText(SCALEYDOWN);

			jActualSize = new JButton(m_appFrame.imgActualSize);
			jActualSize.addActionListener(this);
			jActualSize.setActionCommand(NORMALSIZE);
			jActualSize.setToolTipText(NORMALSIZE);

			jTreeColor = new JButton(m_appFrame.imgTreeColor);
			jTreeColor.addActionListener(this);
			jTreeColor.setActionCommand(TREECOLOR);
			jTreeColor.setToolTipText(TREECOLOR);

			jSave = new JButton(m_appFrame.imgSave);
			jSave .addActionListener(this);
			jSave.setActionCommand(SAVE);
			jSave.setToolTipText(SAVE);
			
			jToolBar.add(jSave);
			jToolBar.add(jEnlarge);
			jToolBar.add(jReduce);
			jToolBar.add(jFitWindow);
			jToolBar.add(jActualSize);
			jToolBar.add(jScaleXUp);
			jToolBar.add(jScaleXDown);
			jToolBar.add(jFitX);
			jToolBar.add(jScaleYUp);
			jToolBar.add(jScaleYDown);
			jToolBar.add(jFitY);
			jToolBar.add(jTreeColor);
			jToolBar.add(jFont);					
			
			jScrollPane = new JScrollPane();
			// Both scroll bars report their drags to this frame's mouseDragged, which forces a
			// full redraw.
			jScrollPane.getVerticalScrollBar().addMouseMotionListener(this);
			jScrollPane.getHorizontalScrollBar().addMouseMotionListener(this);
			this.getContentPane().add(jScrollPane, BorderLayout.CENTER);
			jPanel_Tree = new TreePanel();
			m_tree.setTreePanelSize();
			jPanel_Tree.addMouseMotionListener(new ClusterFrame_jPanel_Tree_mouseMotionAdapter(this));
			jPanel_Tree.setBackground(Color.white);
			jPanel_Tree.addMouseListener(new ClusterFrame_jPanel_Tree_mouseAdapter(this));
			jScrollPane.getViewport().add(jPanel_Tree, null);
	}
	
	//
	//all the parts displayed in jpanel
	//
	JScrollPane jScrollPane				= null;
	TreePanel jPanel_Tree					= null;

	//
	//variables for popup menus
	//	
	JPopupMenu jPopupMenu					= new JPopupMenu();
	
	JMenuItem 
		jMenuItem_treeColor, jMenuItem_treeHeight, jMenuItem_LabelAlignment, jMenuItem_LineWidth,
		jMenuItem_ColorScheme, jMenuItem_BlockSize, jMenuItem_Enlarge,
		jMenuItem_Reduce, jMenuItem_FitY, jMenuItem_FitX, jMenuItem_ScaleYDown,
		jMenuItem_ScaleYUp, jMenuItem_ScaleXDown, jMenuItem_ScaleXUp, jMenuItem_Normal, 
		jMenuItem_Custom, jMenuItem_BranchDendrogram, jMenuItem_BranchSubTable, 
		jMenuItem_ClassAssignment,jMenuItem_LogarithmicDistance,
		jMenuSave, jMenuSaveAs, jMenuChangeFont, jMenuVacantColor;
	
	JCheckBoxMenuItem jMenuItem_DrawDistance;
	
	
	/**
	 * A popup trigger or right button refreshes item states and opens the menu at the cursor. A
	 * left release draws the last box once more, which erases it in XOR mode. If the press lay
	 * inside the color image, the box goes to GenSubDendrogram. The press point is divided by the
	 * scale to reach unscaled coordinates: x 300 at xcoef 1.5 gives 200.
	 */
	void jPanel_Tree_mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger() || (e.getModifiers() & e.BUTTON3_MASK) != 0) {
			setMenuItemState();
			jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
		} else {
			if (m_mDown == null)
				return;
			if (e.getButton() ==MouseEvent.BUTTON1){
				jPanel_Tree.drawRubberBox(m_mDown, m_mMove);	
				
				if (m_tree.m_ColorImageArea.contains(m_mDown.x / m_tree.m_xcoef, m_mDown.y / m_tree.m_ycoef))
					m_tree.GenSubDendrogram(m_mDown, m_mMove);
			}
		}
	}

	/**
	 * Only the left button starts a box. m_mMove starts equal to m_mDown, so the first erase pass
	 * in the drag handler works on a zero-size box at the press point.
	 */
	void jPanel_Tree_mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		m_mMove = m_mDown = e.getPoint();
	}

	void jPanel_Tree_mouseDragged(MouseEvent e) {
		// The modifiers must equal BUTTON1_MASK exactly, so a drag with Shift or Ctrl held draws
		// no box.
		if (e.getModifiers() == e.BUTTON1_MASK) {
			if (m_mDown == null)
				return;
			// Outside the color image the box is not drawn, which matches the release handler's
			// test.
			if (m_tree.m_ColorImageArea.contains(m_mDown.x / m_tree.m_xcoef, m_mDown.y / m_tree.m_ycoef)){
				jPanel_Tree.drawRubberBox(m_mDown, m_mMove);
				m_mMove = e.getPoint();
				jPanel_Tree.drawRubberBox(m_mDown, m_mMove);		
			}
		}
	}
	
	/**
	 * Lists the collected genes in a table, one row per geneList entry, with rows named R1, R2 and
	 * so on. Averages are formatted with US digits and up to three decimals, so 12.34567 becomes
	 * "12.346". The first call opens a 230-pixel-wide frame against the right edge of the app
	 * window, 8 pixels in. Later calls only swap the table model. Each call appends one more "Save
	 * Signature" item to that frame's popup.
	 */
	private void addToGeneListView() {
		String[] rLabel = new String[geneList.size()];
		String[] cLabel = {"Gene ID", "Average intensity" };
		String[][] data = new String[geneList.size()][cLabel.length];
		
        NumberFormat nf = NumberFormat.getInstance(Locale.US);   
        nf.setMaximumFractionDigits(3);
        
		for (int i=0; i<geneList.size(); i++) {
			rLabel[i] = "R" + (i+1);
			
			data[i][0] = m_tree.m_RowLabel[geneList.get(i)];
			data[i][1] = nf.format(avgIntensity.get(i));
		}
		
		MyTableModel dm = new MyTableModel(data, rLabel, cLabel);
		if (pGeneListView == null) {
			pGeneListView = new TableFrame(m_appFrame, dm);
			final int width = 230;
			Dimension size = m_appFrame.getSize();
			pGeneListView.setSize(width, size.height);
			pGeneListView.setLocation(size.width-width-8, 0);		
		} else {
			pGeneListView.jTable.setModel(dm);
		}
		
		pGeneListView.jTable.repaint();
		pGeneListView.toFront();
		
		JPopupMenu popup = pGeneListView.getPopupMenu();
        JMenuItem save_mi = new JMenuItem("Save Signature");
        popup.add(save_mi);
	}

	/**
	 * Only left clicks count. The point is restored, then translated into the space of the row or
	 * column tree area that contains it. If it lies in neither area, from stays null and is passed
	 * as is. When the node found differs from the current selection, the old subtree is deselected
	 * and the new one selected, with m_bHoriz true. The area is redrawn before and after
	 * m_SelectedTree changes, which updates both the old and new selection.
	 */
	void jPanel_Tree_mouseClicked(MouseEvent e) {
		if (e.getButton() !=MouseEvent.BUTTON1)
			return;
		
		
		// Clicks are ignored for IMAGECOLOR.
		if( m_tree.m_Method != Cluster.IMAGECOLOR ) {
			Point pt = e.getPoint();
			m_tree.restorePoint(pt);
			BoolPoint operation = new BoolPoint(false,  pt);
			ClusterTreeNode sel = null;
			ClusterTreeNode from=null;
			boolean isRow = true;
			if (m_tree.m_rowTreeArea.contains(pt)){
				m_tree.translatePoint(pt, true);
				from = m_tree.m_RowTree;
			}
			else if (m_tree.m_colTreeArea.contains(pt)){
				m_tree.translatePoint(pt, false);
				from = m_tree.m_ColTree;
				isRow = false;
			}
			// 4: find the node under the point, 5: select/deselect
			sel = ClusterTreeNode.PostOrderTree(from, ClusterTreeNode.SELECTTREE, operation);
			if (sel != m_tree.m_SelectedTree){
				ClusterTreeNode.PostOrderTree (m_tree.m_SelectedTree, 5, operation);
				operation.m_bHoriz = true;
				ClusterTreeNode.PostOrderTree (sel, 5, operation);
				m_tree.DrawSelInGraph((Graphics2D)jPanel_Tree.getGraphics(), jPanel_Tree.getVisibleRect());
				m_tree.m_SelectedTree = sel;
				m_tree.m_bRowSelected = isRow;
				m_tree.m_bColSelected = !isRow;
				m_tree.DrawSelInGraph((Graphics2D)jPanel_Tree.getGraphics(), jPanel_Tree.getVisibleRect());
			}
			setButtonState();
		}
	}	
	

	/**
	 * Runs each time the popup opens, so the enabled state of each item follows the current
	 * selection, scale and cluster method.
	 */
	private void setMenuItemState(){
		jMenuItem_treeColor.setEnabled(m_tree.m_SelectedTree != null);
		jMenuItem_LineWidth.setEnabled(m_tree.m_SelectedTree != null);
		jMenuItem_treeHeight.setEnabled((m_tree.m_ColTree != null && m_tree.m_ColTree.m_bSelected) || (m_tree.m_RowTree != null && m_tree.m_RowTree.m_bSelected));
		jMenuItem_Normal.setEnabled(m_tree.m_xcoef != 1 || m_tree.m_ycoef != 1);
		jMenuItem_BranchDendrogram.setEnabled(m_tree.m_SelectedTree != null);
		jMenuItem_BranchSubTable.setEnabled(m_tree.m_SelectedTree != null);
		jMenuItem_ColorScheme.setEnabled(m_tree.m_Method != Cluster.SINGLECLUSTER);
		jMenuItem_BlockSize.setEnabled(m_tree.m_Method != Cluster.SINGLECLUSTER);
		jMenuItem_ClassAssignment.setEnabled(m_tree.m_Method != Cluster.IMAGECOLOR);
		jMenuItem_DrawDistance.setState(m_tree.m_bDrawDistance && m_tree.m_Method != Cluster.IMAGECOLOR);
		jMenuItem_DrawDistance.setEnabled(m_tree.m_Method != Cluster.IMAGECOLOR);
		jMenuItem_LogarithmicDistance.setEnabled((m_tree.m_ColTree != null && m_tree.m_ColTree.m_bSelected) || (m_tree.m_RowTree != null && m_tree.m_RowTree.m_bSelected));
	}

	/**
	 * Only two toolbar buttons depend on state: tree color needs a selection, and Actual Size
	 * needs a scale other than 1.
	 */
	private void setButtonState(){
		jTreeColor.setEnabled(m_tree.m_SelectedTree != null);
		jActualSize.setEnabled(m_tree.m_xcoef != 1 || m_tree.m_ycoef != 1);
	}
	
	/**
	 * On activation this frame's toolbar replaces the app's, so its buttons are shown only while
	 * the frame is active.
	 */
	void this_internalFrameActivated(InternalFrameEvent e) {
		m_appFrame.replaceToolBar(jToolBar);
		setButtonState();
	}

	/**
	 * Deactivation and closing both put the app's own toolbar back.
	 */
	void this_internalFrameDeactivated(InternalFrameEvent e) {
		m_appFrame.replaceToolBar(m_appFrame.jToolBar);
	}
	
	void this_internalFrameClosing(InternalFrameEvent e) {
		m_appFrame.replaceToolBar(m_appFrame.jToolBar);
	}
}
