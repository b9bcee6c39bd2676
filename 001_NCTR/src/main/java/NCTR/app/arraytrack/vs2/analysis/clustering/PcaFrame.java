/*
 * Shows the results of a principal component analysis in one window: a scatter plot of observation
 * scores on two chosen components, an optional 3D sphere plot on three, and tabs holding a
 * relative-variance bar chart and tables of scores, eigenvalues and, when present, loadings. The
 * scores table is the hub for selection: clicks, drags and searches in it go to whichever plot is
 * showing (m_b3D), and a lasso drawn in the 2D plot writes its hits back into the table. The
 * chosen components live in m_xIndex, m_yIndex and m_zIndex, which both plots share; the combo
 * boxes change them and then rebuild the 3D scene and the 2D points. The 2D panel keeps each
 * observation's color, symbol, size and label flag in arrays indexed by score-table row, so these
 * survive a change of components. Construction order matters: jbInit builds the tables, the
 * controls and the first 2D plot before the constructor assigns group colors.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import NCTR.graph.SciGraph.SciGraph;
import NCTR.graph.SciGraph.SgGraphItem;
import NCTR.graph.SciGraph.SgGrid;
import NCTR.graph.SciGraph.SgSphere;
import NCTR.util.math.la.Matrix;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as the action listener for its own combo boxes, table popup items and reset button, and
 * as the item listener for the three 3D check boxes.
 */
public class PcaFrame extends JFrame implements ActionListener,
        ItemListener {
    /**
     * Action commands of the component combo boxes. The 2D and 3D X boxes share COMPONENTX and
     * both Y boxes share COMPONENTY, so actionPerformed treats either box of a pair alike; Z has
     * only the 3D box.
     */
    static final String COMPONENTX = "Change Component X";

    static final String COMPONENTY = "Change Component Y";

    static final String COMPONENTZ = "Change Component Z";

    static final String SAVEIMAGE = "Save to File...";

    static final String RESETVIEWPOINT = "Reset Viewpoint";

    static final int SCORE = 1;

    enum GridStyle { NO_GRID, CENTRAL_GRID, REAR_GRID }
    enum ObsDisplayStyle { SYMBOL, TEXT }
    /**
     * True while the 3D scene fills the left side of jSplitPane2. Table selection events go to
     * jPanel_3D in that state and to jPanel_2D otherwise. Only the 2D/3D toggle button changes it.
     */
    boolean m_b3D = false;

    PCAResults pcaResults;

    AppFrame m_appFrame = null;

    /**
     * Lets inner and anonymous classes reach this frame, to set its title and to parent the symbol
     * dialog.
     */
    PcaFrame m_pcaFrame = this;

    boolean m_bHeaderInFirstRow = true;

    JPanel contentPane;

    /**
     * Created with the frame but holds no points until refreshImage first gives it coordinates.
     */
    PcaFrame.PcaPanel2D jPanel_2D = new PcaFrame.PcaPanel2D();

    /**
     * Created on the first switch to 3D and kept after that. Every use checks for null, because a
     * failed construction leaves it unset.
     */
    PCAPanel3D jPanel_3D = null;

 /**
  * The single 3D scene shared by the 3D panel, the check boxes, the sliders and the reset button.
  * Its spheres are keyed by observation index.
  */
 SciGraph<Integer,String> graph3D = new SciGraph<Integer,String> ();

    JSplitPane jSplitPane1 = new JSplitPane();

    JSplitPane jSplitPane2 = new JSplitPane();

    JTabbedPane jTabPanel = new JTabbedPane();

    JScrollPane jScorePane = new JScrollPane();

    JScrollPane jEigenValue = new JScrollPane();

    /**
     * Null when the results have no loading matrix. In that case jTable_V is null too and no
     * Loadings tab is added.
     */
    JScrollPane jLoadingPane;

    /**
     * Scores table, with one row per observation: the label in column 0, then PC1, PC2 and so on.
     * Its row indices are the observation indices and the 2D point indices, and every selection
     * path relies on this.
     */
    JTable jTable_U = null;

    JTable jTable_V = null;

    JTable jTable_S = null;

    PcaFrame.JPanelRelativeVariance jRelativeVariance;

    /**
     * Right-hand control column in 2D mode: the X combo, the Y combo and the slot that holds the
     * 2D/3D button.
     */
    JPanel jPanelFor2D = new JPanel(new java.awt.GridLayout(3, 1, 0, 1));

    JPanel jPanelX = new JPanel();

    JPanel jPanelY = new JPanel();

    JPanel jPanel3DV = new JPanel();

    JComboBox jComboBox_X = new JComboBox();

    JComboBox jComboBox_Y = new JComboBox();

    /**
     * Right-hand controls in 3D mode: a row of name and score labels on top, then the six-row
     * jPanelgrid of combos, check boxes, sliders and the button row.
     */
    JPanel jPanelFor3D = new JPanel(new BorderLayout());

    JPanel jPanelgrid = new JPanel(new GridLayout(6, 1, 0, 1));

    JPanel jPanel3 = new JPanel();

    JPanel jPanel4 = new JPanel();

    JPanel jPanel5 = new JPanel();

    JPanel jPanel6 = new JPanel();

    JPanel jPanel7 = new JPanel();

    JPanel jPanel8 = new JPanel();

    /**
     * The button's text names the view it will switch to, and the toggle handler reads that text
     * to choose the direction.
     */
    JButton jButton_2D3DView = new JButton("3D view");
    /**
     * Selected 2D points are drawn in selectionColor2D, which overrides any group or user color.
     * defaultColor is used for points that have no color stored.
     */
    Color selectionColor2D = Color.MAGENTA;
    Color defaultColor = new Color (0.1f, 0.5f, 1.0f);

    JLabel selObsNameLabel, selObsScoresLabel;

    /**
     * The shape slider's 0..50 maps to a scale of 0.0..5.0, and the transparency slider's 0..100
     * maps to 0.0..1.0. initSamples reads the transparency slider, so both sliders must exist
     * before the 3D panel is built.
     */
    JSlider shapesize_slider = null, dataTransparency_slider = null;

    JComboBox jComboBox_X3 = new JComboBox();

    JComboBox jComboBox_Y3 = new JComboBox();

    JComboBox jComboBox_Z3 = new JComboBox();

    JButton jButton_ResetView = new JButton(RESETVIEWPOINT);

    JCheckBox jCheckBox_ShowNames = new JCheckBox("Show Dataset Names", false);

    JCheckBox jCheckBox_ColorGrid = new JCheckBox("Color Grid", true);
    JCheckBox jCheckBox_UseTicks = new JCheckBox("Use Axis Ticks", true);

    JPopupMenu jPopupMenu = new JPopupMenu();

    JMenuItem jChangeColor = new JMenuItem("Color...");

    JMenuItem jUTSave = new JMenuItem("Save");

    JMenuItem jMenuSave = new JMenuItem("Save");

    JPopupMenu jUTablePopupMenu = new JPopupMenu();

    JMenuItem jDoSearch = new JMenuItem("Search...");

    JMenuItem jDoCopy = new JMenuItem("Copy selected rows");

    /**
     * Shared result slot for every color dialog in this frame: the dialog's OK listener writes it,
     * and the code after the modal dialog reads it.
     */
    Color selectedColor = null;

    /**
     * One chooser is reused by every color dialog, so each dialog opens showing the last color
     * picked.
     */
    final JColorChooser colorChooser = new JColorChooser();

    /**
     * Zero-based score columns on the X, Y and Z axes. jbInit starts them at 0, 1 and 2, clamped
     * to the number of components.
     */
    int m_xIndex, m_yIndex, m_zIndex;

    /**
     * Tells the shared Save item which table to write: 0 means scores, 1 means loadings, and any
     * other value, including the initial -1, means eigenvalues. The table whose popup opened last
     * sets it.
     */
    int m_saveIndex = -1;

    /**
     * Observation labels for each group, where the array index is the group number. Stays null
     * unless more than one group is passed in.
     */
    List<String> grpColNames[];

    static final String LOADINGMATRIX = "Loadings";

    static final String SCOREMATRIX = "Scores";

    static final String SINGULARMATRIX = "Eigenvalues";

    static final String RELATIVEVARIANCE = "Relative Variances";

    // define menu commands...
    public static final String TOGGLE_REVERSE_PC1_CMD = "Reverse PC1";
    /**
     * Like the other 3D popup commands here, this is compared by identity in
     * PCAPanel3D.actionPerformed. That comparison matches because each menu item's command is set
     * from these same constants.
     */
    public static final String TOGGLE_REVERSE_PC2_CMD = "Reverse PC2";
    public static final String TOGGLE_REVERSE_PC3_CMD = "Reverse PC3";
    public static final String REAR_GRID_CMD = "Rear Grid";
    public static final String CENTRAL_GRID_CMD = "Central Grid";
    public static final String NO_GRID_CMD = "No Grid";
    public static final String TOGGLE_CENTRAL_AXES_LINES_CMD = "Toggle Axes Lines";
    public static final String SAVE_3D_IMG_CMD = "save 3d img";
    public static final String PC2_VS_PC1_VIEWPOINT_CMD = "Y vs X";
    public static final String PC3_VS_PC1_VIEWPOINT_CMD = "Z vs X";
    public static final String PC3_VS_PC2_VIEWPOINT_CMD = "Z vs Y";
    public static final String CHOOSE_OBS_COLOR_CMD = "Choose obs Color";
    public static final String CHOOSE_OBS_SHAPE_CMD = "Choose obs Shape";
    public static final String CLEAR_SELECTIONS_CMD = "Clear Sels";
    public static final String SELECT_ALL_CMD = "Select All";
    /**
     * Starting states of the central-axes check item and of the grid radio buttons in the 3D
     * popup.
     */
    static final boolean DEFAULT_SHOULD_SHOW_CENTRAL_AXES = true;
    static final GridStyle DEFAULT_GRID_STYLE = GridStyle.REAR_GRID;

    /**
     * Compares the event source with each check box; all three pass the new state to graph3D and
     * redraw. Exceptions are printed, not thrown, so a failing scene call does not reach Swing's
     * dispatcher.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Read from the event's source, so the value belongs to the box that fired.
        final boolean checked = ((AbstractButton) e.getSource()).isSelected();

        try {
            if (e.getSource().equals(jCheckBox_ShowNames)) {
                // Until the 3D view exists, initSamples takes the box's state when it builds it.
                if (jPanel_3D != null) {
                    jPanel_3D.showNames(checked);
                    graph3D.refresh();
                }
            } else if (e.getSource().equals(jCheckBox_ColorGrid)) {
                graph3D.useGridColor(checked);
                graph3D.refresh();
            } else if (e.getSource().equals(jCheckBox_UseTicks)) {
                graph3D.setUseAxisTicks(checked);
                graph3D.refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }


    /**
     * Wraps graph3D in a panel with a popup of selection, viewpoint and axis commands. It reads
     * scores, labels, the slider and the current component indices from the enclosing frame, so it
     * can only be built after jbInit has run.
     */
    class PCAPanel3D extends JPanel implements ActionListener  {

        /**
         * Group membership as sets of labels, where the list index is the group number. Stays null
         * until setObservationGroupMemberships runs; until then every observation falls into group
         * 0.
         */
        List<Set<String>> obsGrpsMbrNames;

        /**
         * Controls the color, shape and clear items: enableDisableMenuItems enables them only
         * while this list has entries.
         */
        List <Integer> selectedObsIxs;
        Map<Integer,Color> userColorsByObsIx;

        final int numPCs = 3;
        /**
         * Number of observation labels. Sphere IDs run from 0 to numObs - 1.
         */
        int numObs = 0;

        ObsDisplayStyle obsDisplayStyle;

        JPopupMenu popupMenu;
        private JMenuItem spotColorChooserMenuItem;
        private JMenuItem spotShapeMenuItem;
        private JMenuItem clearSpotSelectionsMenuItem;
        Color selectionColor = Color.BLACK;

        // constructor
        public PCAPanel3D() throws RemoteException {
            super();
            setToolTipText("");
            // The ToolTipManager is shared by the whole application, so this zero initial delay
            // applies to every tooltip in it, not only to this panel.
            ToolTipManager.sharedInstance().setInitialDelay(0);
            super.setLayout(new BorderLayout());
            selectedObsIxs = new ArrayList<Integer> ();
            userColorsByObsIx = new HashMap<Integer, Color> ();

            List <String> obs_names = Arrays.asList(pcaResults.getObservationLabels());
            numObs = obs_names.size();
            // Spheres are first added with group 0's color because no groups are known yet.
            // getGroupIdx prints its not-found message once for each observation during this call.
            initSamples( m_xIndex, m_yIndex, m_zIndex );
            // Same label-to-set conversion as in the frame constructor; the sets make each
            // membership test a hash lookup.
            if (grpColNames != null) {
                List<Set<String>> member_names_for_grps = new ArrayList<Set<String>>();
                for (List<String> mbr_names : grpColNames) {
                    member_names_for_grps.add(new HashSet<String>(mbr_names));
                }
                setObservationGroupMemberships(member_names_for_grps);
            }
            obsDisplayStyle = ObsDisplayStyle.SYMBOL;
            add(graph3D, "Center");
            popupMenu = createPopupMenu();
            enableDisableMenuItems();
        }

        /**
         * Rebuilds the whole scene for the given zero-based score columns. It clears the scene,
         * adds three grid planes and one sphere per observation, reapplies the transparency and
         * the name setting, sets the axis titles and rescales. New spheres always start with their
         * group colors.
         */
        private void initSamples( int pcX, int pcY, int pcZ ) throws RemoteException {
            if (graph3D == null) {
                System.out.println("initSamples called before graph object created.");
                return;
            }
            graph3D.clearGraph();

            // show the 3 grid planes...
            graph3D.add (new SgGrid (0));
            graph3D.add (new SgGrid (1));
            graph3D.add (new SgGrid (2));

            // The sphere's ID is its observation index. showNames, setColorMap and the selection
            // calls all rely on this to find a sphere again.
            for (int obs_ix=0; obs_ix < numObs; obs_ix++) {
            	double x = pcaResults.getScoresMatrix().get(obs_ix, pcX);
            	double y = pcaResults.getScoresMatrix().get(obs_ix, pcY);
            	double z = pcaResults.getScoresMatrix().get(obs_ix, pcZ);
                int grp = getGroupIdx(obs_ix);
                graph3D.add (new SgSphere(x, y, z, obs_ix, getGroupColor(grp)));
            }
            // The slider's 0..100 becomes 0.0..1.0; the default of 80 gives 0.8.
            graph3D.setDataTransparency((float) (dataTransparency_slider.getValue ())/100.0f);
            showNames(jCheckBox_ShowNames.isSelected());
            // Axis titles are 1-based: columns 0, 1 and 2 become PC1, PC2 and PC3.
            graph3D.setAxesLabels(
                    new StringBuilder("PC").append(pcX + 1).toString(),
                    new StringBuilder("PC").append(pcY + 1).toString(),
                    new StringBuilder("PC").append(pcZ + 1).toString());
            // Rescaling happens after every sphere is in place, so the axes fit the new score
            // ranges.
            graph3D.autoScaleData();
            graph3D.refresh();
        }

        /**
         * Gives each sphere its observation's label to draw beside it, or takes the labels away.
         */
        void showNames(boolean show) {
            String[] names = pcaResults.getObservationLabels();
            // The cast assumes that findByID returns the sphere that initSamples added for that
            // observation index.
            for (int obs_ix=0; obs_ix < numObs; obs_ix++) {
                ((SgSphere<Integer,String>) graph3D.findByID(obs_ix)).setAnnotation(show ? names[obs_ix] : null);
            }
        }

        /**
         * Clamps the group index into the six-entry palette. For example, group 9 becomes index 5,
         * which is cyan, and group -1 becomes index 0, which is dark green. The color returned is
         * a new Color built from the palette entry's red, green and blue.
         */
        private Color getGroupColor(int grp) {
            // group colors are drawn with an alpha of 204 (0.8)
            Color darkGreen = new Color(0, 153, 0);
            Color [] clist = {
                    darkGreen,
                    Color.blue,
                    Color.red,
                    Color.magenta,
                    Color.orange,
                    Color.cyan
            };
            if (grp < 0) grp = 0;
            if (grp >= clist.length) grp = clist.length-1;
            Color c = clist[grp];
            return new Color (c.getRed(), c.getGreen(), c.getBlue(), 204);
        }

        /**
         * Searches the groups in order, and the first group whose set holds the observation's
         * label wins, so a label listed in two groups takes the lower index. An unmatched
         * observation, or any observation when no groups are set, gets group 0 after a console
         * message.
         */
        private int getGroupIdx(int obs_ix) {
            // look up name of this obs and look up grp ix for this name...
            List<Set<String>> obs_grps_mbr_names = obsGrpsMbrNames;
            int num_grps = obs_grps_mbr_names != null ? obs_grps_mbr_names.size() : 0;
            String obs_name = pcaResults.getObservationLabels()[obs_ix];
            for (int grp_ix=0; grp_ix < num_grps; grp_ix++) {
                Set<String> grp_mbr_names = obs_grps_mbr_names.get(grp_ix);
                if (grp_mbr_names.contains(obs_name)) return grp_ix;
            }
            System.out.println("Obs Index " + obs_ix + "(" + obs_name + ") was not found in any groups.");
            return 0;
        }

        /**
         * Recolors every sphere from its group through getGroupIdx, which reads the
         * obsGrpsMbrNames field. That field must be set before the call, as
         * setObservationGroupMemberships does.
         */
        public void setColorMap(
        		List<Set<String>> obsGrpsMbrNames,
        		Map<Integer,Color> userColorsByObsIx) {
            for (int obs_ix=0; obs_ix < numObs; obs_ix++) {
                int grp = getGroupIdx(obs_ix);
                SgGraphItem<Integer,String> item = graph3D.findByID(obs_ix);
                item.setSurfaceColor(getGroupColor(grp));
            }
            graph3D.refresh();
        }

        /**
         * Builds the right-click menu: selection items, a Viewpoint submenu, and an Axes submenu
         * holding reverse toggles, a central-axes toggle and three grid radio buttons. Every item
         * reports to this panel's actionPerformed through its command constant.
         */
        protected JPopupMenu createPopupMenu() {
            // This is a static switch, so every JPopupMenu created later in the process becomes a
            // heavyweight popup, not only this one.
            JPopupMenu.setDefaultLightWeightPopupEnabled(false);
            JPopupMenu popup = new JPopupMenu();
            popup.setDoubleBuffered(false);
            spotColorChooserMenuItem = new JMenuItem("Choose New Color");
            spotColorChooserMenuItem.setActionCommand(CHOOSE_OBS_COLOR_CMD);
            spotColorChooserMenuItem.addActionListener(this);
            popup.add(spotColorChooserMenuItem);
            spotShapeMenuItem = new JMenuItem("Choose New Shape");
            spotShapeMenuItem.setActionCommand(CHOOSE_OBS_SHAPE_CMD);
            spotShapeMenuItem.addActionListener(this);
            popup.add(spotShapeMenuItem);
            clearSpotSelectionsMenuItem = new JMenuItem("Clear Selections");
            clearSpotSelectionsMenuItem.setActionCommand(CLEAR_SELECTIONS_CMD);
            clearSpotSelectionsMenuItem.addActionListener(this);
            popup.add(clearSpotSelectionsMenuItem);
            JMenuItem sel_all_mi = new JMenuItem("Select All");
            sel_all_mi.setActionCommand(SELECT_ALL_CMD);
            sel_all_mi.addActionListener(this);
            popup.add(sel_all_mi);
            JMenu viewpoint_menu = new JMenu("Viewpoint");
            popup.add(viewpoint_menu);
            JMenuItem pc1_vs_pc2_mi = new JMenuItem("Y vs X");
            pc1_vs_pc2_mi.setActionCommand(PC2_VS_PC1_VIEWPOINT_CMD);
            pc1_vs_pc2_mi.addActionListener(this);
            viewpoint_menu.add(pc1_vs_pc2_mi);
            JMenuItem pc2_vs_pc3_mi = new JMenuItem("Z vs Y");
            pc2_vs_pc3_mi.setActionCommand(PC3_VS_PC2_VIEWPOINT_CMD);
            pc2_vs_pc3_mi.addActionListener(this);
            viewpoint_menu.add(pc2_vs_pc3_mi);
            JMenuItem pc1_vs_pc3_mi = new JMenuItem("Z vs X");
            pc1_vs_pc3_mi.setActionCommand(PC3_VS_PC1_VIEWPOINT_CMD);
            pc1_vs_pc3_mi.addActionListener(this);
            viewpoint_menu.add(pc1_vs_pc3_mi);

            JMenu axes_menu = new JMenu("Axes");
            popup.add(axes_menu);
            popup.addSeparator();

            JCheckBoxMenuItem reverse_pc1_check = new JCheckBoxMenuItem("Reverse X");
            reverse_pc1_check.setActionCommand(TOGGLE_REVERSE_PC1_CMD);
            reverse_pc1_check.addActionListener(this);
            axes_menu.add(reverse_pc1_check);
            JCheckBoxMenuItem reverse_pc2_check = new JCheckBoxMenuItem("Reverse Y");
            reverse_pc2_check.setActionCommand(TOGGLE_REVERSE_PC2_CMD);
            reverse_pc2_check.addActionListener(this);
            axes_menu.add(reverse_pc2_check);
            JCheckBoxMenuItem reverse_pc3_check = new JCheckBoxMenuItem("Reverse Z");
            reverse_pc3_check.setActionCommand(TOGGLE_REVERSE_PC3_CMD);
            reverse_pc3_check.addActionListener(this);
            axes_menu.add(reverse_pc3_check);
            axes_menu.addSeparator();

            JCheckBoxMenuItem axes_lines_check = new JCheckBoxMenuItem("Show Central Axes Lines (blue)");
            axes_lines_check.setSelected(DEFAULT_SHOULD_SHOW_CENTRAL_AXES);
            axes_lines_check.setActionCommand(TOGGLE_CENTRAL_AXES_LINES_CMD);
            axes_lines_check.addActionListener(this);
            axes_menu.add(axes_lines_check);
            axes_menu.addSeparator();

            JRadioButtonMenuItem rear_grid_btn = new JRadioButtonMenuItem("Rear Grid");
            rear_grid_btn.setSelected(DEFAULT_GRID_STYLE == GridStyle.REAR_GRID);
            rear_grid_btn.setActionCommand(REAR_GRID_CMD);
            rear_grid_btn.addActionListener(this);
            axes_menu.add(rear_grid_btn);
            JRadioButtonMenuItem central_grid_btn = new JRadioButtonMenuItem("Central Grid");
            central_grid_btn.setSelected(DEFAULT_GRID_STYLE == GridStyle.CENTRAL_GRID);
            central_grid_btn.setActionCommand(CENTRAL_GRID_CMD);
            central_grid_btn.addActionListener(this);
            axes_menu.add(central_grid_btn);
            JRadioButtonMenuItem no_grid_btn = new JRadioButtonMenuItem("No Grid");
            no_grid_btn.setSelected(DEFAULT_GRID_STYLE == GridStyle.NO_GRID);
            no_grid_btn.setActionCommand(NO_GRID_CMD);
            no_grid_btn.addActionListener(this);
            axes_menu.add(no_grid_btn);
            axes_menu.addSeparator();

            // The button group makes the three grid styles mutually exclusive. The initial choice
            // follows DEFAULT_GRID_STYLE.
            ButtonGroup bg = new ButtonGroup();
            bg.add(rear_grid_btn);
            bg.add(central_grid_btn);
            bg.add(no_grid_btn);

            return popup;
        }


        /**
         * Stores the groups and recolors the spheres at once. It must run after initSamples,
         * because the recoloring looks up spheres by ID.
         */
        public void setObservationGroupMemberships(List<Set<String>> grps_mbr_names) throws RemoteException {
            obsGrpsMbrNames = grps_mbr_names;
            setColorMap(obsGrpsMbrNames, userColorsByObsIx);
        }

        /**
         * Turns table row indices into a list for setSelectedObservations. An empty array returns
         * at once, and the scene keeps its current selection.
         */
        public void setSelected(int[] selected) {

            if (selected.length < 1) {
                return;
            }
            ArrayList<Integer> sel = new ArrayList<Integer>();
            for (int element : selected) {
                sel.add(new Integer(element));
            }
            try {
                setSelectedObservations(sel);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }

        /**
         * Mirrors a scene selection into the scores table. It shows tab 1, which is Scores given
         * the add order in jbInit, replaces the row selection and scrolls the first selected row
         * into view. A null list leaves the table with no selection.
         */
        private void synchronizeUTable(List<Integer>sel_obs_ixs) {
            // make 2nd tab (U table) visible:
            jTabPanel.setSelectedIndex(1);
            jTable_U.clearSelection();
            if (sel_obs_ixs != null) {
                for (Integer i : sel_obs_ixs) {
                    jTable_U.addRowSelectionInterval(i, i);
                }
                if (sel_obs_ixs.size() > 0) {
                    // scroll so that first selected row is visible in table:
                    Rectangle rc = jTable_U.getCellRect(
                            sel_obs_ixs.get(0),
                            0,
                            true);
                    jTable_U.scrollRectToVisible(rc);
                }
                jTable_U.repaint();
            }
        }

        /**
         * Pushes the selection into the scene, redraws, then updates which popup items are
         * enabled.
         */
        public void setSelectedObservations(List<Integer> sel_obs_ixs) throws RemoteException {
            graph3D.setSelectedObservations(sel_obs_ixs);
            graph3D.refresh();
            enableDisableMenuItems();
        }

        protected void enableDisableMenuItems() {
            spotColorChooserMenuItem.setEnabled(selectedObsIxs.size() > 0);
            spotShapeMenuItem.setEnabled(selectedObsIxs.size() > 0);
            clearSpotSelectionsMenuItem.setEnabled(selectedObsIxs.size() > 0);
        }

        /**
         * Dispatches on the popup's command constants. Choose New Color paints both the scene and
         * the 2D plot. Select All selects every scores row in both the scene and the table.
         * Exceptions are printed, not thrown.
         */
        public void actionPerformed(ActionEvent ae) {
            String cmd = ae.getActionCommand();
            try {
                if ((cmd == PC2_VS_PC1_VIEWPOINT_CMD) || (cmd == PC3_VS_PC1_VIEWPOINT_CMD) || (cmd == PC3_VS_PC2_VIEWPOINT_CMD)) {
                } else if (cmd == TOGGLE_CENTRAL_AXES_LINES_CMD) {
                    ((AbstractButton) ae.getSource()).isSelected();
                } else if ((cmd == REAR_GRID_CMD) || (cmd == CENTRAL_GRID_CMD) || (cmd == NO_GRID_CMD)) {
                } else if ((cmd == TOGGLE_REVERSE_PC1_CMD) || (cmd == TOGGLE_REVERSE_PC2_CMD) || (cmd == TOGGLE_REVERSE_PC3_CMD)) {
                } else if (cmd == CHOOSE_OBS_COLOR_CMD) {
                    if ( selectedObsIxs.size() > 0 ) {
                        final JDialog dialog = JColorChooser.createDialog(this, "Select Symbol's Color", true, colorChooser,
                                new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        selectedColor = colorChooser.getColor();
                                    }
                                }, null);
                        // Uses the same modal pattern as the frame's Color... command. Once the
                        // dialog closes, the picked color goes to both plots for the rows in
                        // selectedObsIxs.
                        dialog.setVisible(true);

                        if (selectedColor != null) {
                            setObsColor(selectedObsIxs, selectedColor);
                            jPanel_2D.setObsColor(selectedObsIxs, selectedColor);
                        }
                    }
                } else if (cmd == CHOOSE_OBS_SHAPE_CMD) {
                } else if (cmd == CLEAR_SELECTIONS_CMD) {
                    clearSelection();
                } else if ( cmd == SELECT_ALL_CMD ) {
                    // first have to get size of data (how many rows are in score table?)
                    int num_obs = jTable_U.getRowCount();
                    List<Integer> all_obs_ixs = new ArrayList<Integer>(num_obs);
                    for (int obs_ix = 0 ; obs_ix < num_obs; obs_ix++) {
                        all_obs_ixs.add(obs_ix);
                    }
                    setSelectedObservations(all_obs_ixs);
                    // The table follows the scene, so both show every row as selected.
                    synchronizeUTable(all_obs_ixs);
                } else if (cmd == SAVE_3D_IMG_CMD) {
                    // SaveAsImage is queued with invokeLater, so it runs on the event thread even
                    // though a new thread queues it.
                    if (graph3D != null) {
                    new Thread() {
                        public void run() {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    graph3D.SaveAsImage();
                                }
                            });
                        }
                    }.start();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

        /**
         * Colors only the listed spheres. Failures are printed, not passed on to the caller.
         */
        public void setObsColor(List <Integer> selObsIxs, Color new_color) {
            try {
                graph3D.setObsColor(selObsIxs, new_color);
                graph3D.refresh();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }

        /**
         * The sample labels shown in the 2D plot changed; the 3D view is drawn again.
         */
        void labelStateChange() {
            graph3D.refresh();
        }

        public void clearSelection() {
            try {
                graph3D.clearSelection();
                graph3D.refresh();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

        /**
         * Pads a [min, max] pair outward by 5% of each end's magnitude. For example, [-2, 6]
         * becomes [-2.1, 6.3]. An end at zero gets no padding.
         */
        protected double[] rangeFromMinMax(double[] scores_min_max) {
            double[] range = new double[2];
            range[0] = scores_min_max[0] - 0.05 * Math.abs(scores_min_max[0]);
            range[1] = scores_min_max[1] + 0.05 * Math.abs(scores_min_max[1]);
            return range;
        }
    }

    /**
     * Returns colors laid out as [component][color], so ret[0][g] is group g's red. Up to the
     * first 15 colors come from a fixed table; from index 10 on, each value is overwritten from a
     * Random seeded with 10, so the same group count always gives the same colors. numColorComp
     * must be at least 3, because three rows are written.
     */
    private float[][] initColorComponents(int numColors, int numColorComp) {
        float[][] ret = new float[numColorComp][numColors];

        Color[] cT = {Color.blue, Color.red, Color.green, Color.pink,
                Color.cyan, Color.lightGray, Color.orange, Color.black,
                new Color(0.0f, 0.5f, 0.5f), new Color(0.5f, 0.0f, 0.5f),
                new Color(1.0f, 0.0f, 0.5f), new Color(0.0f, 0.75f, 1.0f),
                new Color(0.0f, 0.75f, 0.25f), Color.gray, Color.yellow};

        float[] colorComp = null;
        int end = numColors > 15 ? 15 : numColors;
        for (int i = 0; i < end; i++) {
            // getRGBColorComponents(null) returns a new float[3] holding red, green and blue in
            // the range 0..1.
            colorComp = cT[i].getRGBColorComponents(null);
            ret[0][i] = colorComp[0];
            ret[1][i] = colorComp[1];
            ret[2][i] = colorComp[2];
        }

        Random rand = new Random(10);
        for (int i = 10; i < numColors; i++) {
            ret[0][i] = rand.nextFloat();
            ret[1][i] = rand.nextFloat();
            ret[2][i] = rand.nextFloat();
        }
        return ret;
    }

    /**
     * The frame argument must be an AppFrame, because it is cast and its PCA icon, desktop and
     * cascade offsets are used. jbInit must run before the coloring loop below: it creates
     * jPanel_2D's points and color array through the first Y combo event.
     */
    public PcaFrame(Frame frame, PCAResults pca_results, List<String>[] grp_col_names) {
        super("PCA 2D Viewer");

        m_appFrame = (AppFrame) frame;
        setIconImage(m_appFrame.imgPCA.getImage());
        pcaResults = pca_results;
        // With one group or none, grpColNames stays null, so a single group draws like no grouping
        // at all.
        if (grp_col_names != null && grp_col_names.length > 1) {
            this.grpColNames = grp_col_names;
        }

        // Keeps the new frame above other windows until it is first activated, when
        // this_windowActivated turns this off.
        setAlwaysOnTop(true);
        jbInit();
        if (grpColNames != null) {
            // show grouping info with distinct color point for each group.
            int numColors = grpColNames.length;
            float[][] rgb = initColorComponents(numColors, 3);

            List<Set<String>> member_names_for_grps = new ArrayList<Set<String>>();
            for (List<String> mbr_names : grpColNames) {
                member_names_for_grps.add(new HashSet<String>(mbr_names));
            }
            // Each observation takes the color of the first group whose set holds its label.
            // Observations in no group keep a null color and are drawn in defaultColor.
            for (int obs_ix=0; obs_ix < jPanel_2D.m_point.length; obs_ix++) {
                String obs_name = pcaResults.getObservationLabels()[obs_ix];
                for (int grp_ix=0; grp_ix < numColors; grp_ix++) {
                    Set<String> grp_mbr_names = member_names_for_grps.get(grp_ix);
                    if (grp_mbr_names.contains(obs_name)) {
                        jPanel_2D.m_color[obs_ix] = new Color(
                                rgb[0][grp_ix],
                                rgb[1][grp_ix],
                                rgb[2][grp_ix]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * With no groups, every 2D point is drawn in defaultColor and every sphere in group 0's color.
     */
    public PcaFrame(Frame frame, PCAResults pca_results) {
        this(frame, pca_results, (List<String> []) null);
    }

    public PCAResults getPCAResults() {
        return pcaResults;
    }

    public String[] getSelectedGenes() {
        return null;
    }

    /**
     * Bar chart of each component's eigenvalue relative to the first one, with the left axis
     * labelled as a share of the total variance.
     */
    class JPanelRelativeVariance extends JPanel {


        public JPanelRelativeVariance() {
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            Dimension size = getSize();
            g2.setColor(Color.black);

            FontRenderContext frc = g2.getFontRenderContext();
            String xLabel = "PC";
            Font font = g2.getFont();
            TextLayout layout1 = new TextLayout(xLabel, font, frc);
            Rectangle2D rcX = layout1.getBounds();
            String yLabel = "Relative Variance";
            TextLayout layout2 = new TextLayout(yLabel, font, frc);
            Rectangle2D rcY = layout2.getBounds();

            // The margins scale with the font. The top and bottom margin is twice the height of
            // "PC", and the side margin is four times the height of the y label, so a larger font
            // leaves more room.
            int limitY = (int) (rcX.getHeight() * 2.0);
            int limitX = 4 * (int) rcY.getHeight();

            // When the panel cannot hold both margins on each side, only the background is drawn.
            if (size.width < 2 * limitX || size.height < 2 * limitY) {
                return;
            }
            g2.drawLine(limitX, limitY, limitX, size.height - limitY);
            g2.drawLine(limitX, size.height - limitY, size.width - limitX,
                    size.height - limitY);

            g2.drawString(xLabel, (int) ((size.getWidth() - rcX.getWidth()) / 2.0),
                    size.height - 5);

            // The eigenvalues are copied into floats and summed, and that sum is used for every
            // share below.
            int cols = pcaResults.getEigenValues().length;
            float[] ev = new float[cols];

            float sum = 0;
            for (int i = 0; i < cols; i++) {
                ev[i] = (float) pcaResults.getEigenValues()[i];
                sum += ev[i];
            }
            setBackground(Color.white);

            // Keeps only the leading components whose running share reaches 99%. With eigenvalues
            // 6, 3 and 1 the shares are 0.6, 0.9 and 1.0, so all three bars are drawn. With 90,
            // 9.5 and 0.5 the shares are 0.9 and 0.995, so it stops at two bars.
            float upLimit = 0;
            for (int i = 0; i < cols; i++) {
                upLimit += ev[i] / sum;
                if (upLimit >= 0.99f) {
                    cols = i + 1;
                    break;
                }
            }
            // Each bar gets an equal band of the plot width and fills the right half of that band.
            // When a band is under three pixels wide, no bars are drawn.
            int band = (size.width - 2 * limitX) / cols;

            if (band > 2) {
                int h = 0;
                for (int i = 0; i < cols; i++) {
                    // Heights are relative to the first eigenvalue, so PC1's bar spans the full
                    // plot height. The ratio r goes from 1 for PC1, drawn red, toward 0, drawn
                    // green, for small components. The Color constructor needs r within 0..1,
                    // which holds when ev[0] is the largest value and none are negative.
                    h = (int) (ev[i] * (size.height - 2 * limitY) / ev[0]);
                    float r = ev[i] / ev[0];
                    Color color = new Color(r, 1 - r, 0);
                    g2.setColor(color);
                    g2.fillRect(limitX + i * band + band / 2, size.height - limitY
                            - h, band / 2, h);
                }
            }

            // The y label is drawn rotated a quarter turn counterclockwise and centred vertically.
            // The translate and rotate are undone in reverse order, so later drawing uses normal
            // coordinates again.
            int x = (int) rcY.getHeight();
            int y = (int) (size.height / 2 + rcY.getWidth() / 2.0);
            g2.setColor(Color.black);

            g2.translate(x, y);
            g2.rotate(-Math.PI / 2);
            g2.drawString(yLabel, 0, 0);
            g2.rotate(Math.PI / 2);
            g2.translate(-x, -y);

            // Ticks at the top and at one and two thirds down split the axis into three equal
            // steps.
            g2.drawLine(limitX, limitY, limitX + 4, limitY);
            int delt = (size.height - 2 * limitY) / 3;
            g2.drawLine(limitX, limitY + delt, limitX + 4, limitY + delt);
            g2.drawLine(limitX, limitY + delt * 2, limitX + 4, limitY + delt * 2);
            String[] bs = new String[4];
            DecimalFormat format = new DecimalFormat("0.##");

            // Tick labels run from PC1's share down to 0 in thirds: a share of 0.6 gives 0.6, 0.4,
            // 0.2 and 0. The top of the axis stands for PC1's share because PC1's bar is full
            // height.
            float initV = ev[0] / sum;
            for (int i = 0; i < bs.length; i++) {
                bs[i] = format.format(initV - (initV / 3) * i);
                // This runs on every pass, so when i reaches 3 the formatted value is replaced by
                // "0" before it is drawn.
                bs[3] = "0";
                TextLayout layout = new TextLayout(bs[i], font, frc);
                Rectangle2D rc = layout.getBounds();
                g2.drawString(bs[i], (int) (limitX - rc.getWidth() - 1),
                        (int) (limitY + i * delt + rc.getHeight() / 2.0));
            }
        }

    }

    /**
     * Builds the three tables from the PCA results. All use MatrixTableModel, so column 0 holds
     * the row labels and the later columns are headed PC1, PC2 and so on. The loadings table is
     * skipped when there is no loading matrix.
     */
    private void createTables() {

        jTable_U = new JTable(new MatrixTableModel(
                pcaResults.getScoresMatrix(),
                pcaResults.getObservationLabels(), "PC"));
        jTable_U.getColumnModel().getColumn(0).setCellRenderer(
                new RowLabelCellRenderer());
        // With auto-resize off, each column keeps its own width, and many components scroll
        // sideways instead of being squeezed.
        jTable_U.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Clicks, releases and drags on the scores table drive the selection in the plots.
        jTable_U.addMouseListener(new PcaFrame_jTable_U_mouseAdapter(this));
        jTable_U.addMouseMotionListener(new PcaFrame_jTable_U_mouseMotionAdapter(this));
        Matrix loading_matrix = pcaResults.getLoadingMatrix();
        if (loading_matrix != null) {

            String[] numbered_orig_coords = null;
            String[] orig_coords = pcaResults.getOriginalCoordinateNames();
            // With no variable names, the model numbers the rows 1, 2, ... itself.
            if (orig_coords != null) {
                numbered_orig_coords = new String [orig_coords.length];
                // add bracketed index numbers to original var. names
                for (int i=orig_coords.length-1 ; i >= 0; i--) {
                    // Appends the 1-based position: a name "varA" at index 0 becomes "varA [1]",
                    // which keeps rows with repeated names apart.
                    numbered_orig_coords[i] = new StringBuilder(String.valueOf(orig_coords[i])). append (
                            " [").append(i+1).append("]").toString();
                }
            }
            jTable_V = new JTable(new MatrixTableModel(
                    loading_matrix, numbered_orig_coords, "PC"));
            jTable_V.getColumnModel().getColumn(0).setCellRenderer(
                    new RowLabelCellRenderer());
            jTable_V.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            jTable_V.addMouseListener(new PcaFrame_jTable_V_mouseAdapter(this));


        }
        // Percent of variance per component: eigenvalues 6, 3 and 1 give 60, 30 and 10. The sum is
        // accumulated in a float, so the percentages carry float precision.
        int num_evals = pcaResults.getEigenValues().length;
        double[] pcts_var = new double [num_evals];
        float sum_evals = 0;
        for (int i=0; i < num_evals; i++) {
            sum_evals += pcaResults.getEigenValues()[i];
        }
        for (int i=0; i < num_evals; i++) {
            pcts_var[i] = pcaResults.getEigenValues()[i]/sum_evals * 100.0;
        }
        // Components run across the columns, as in the scores and loadings tables, so the model's
        // PC headers line up in all three.
        Matrix svals_2xn = new Matrix( new double [][] {
                pcaResults.getEigenValues(),
                pcts_var
            });
        // eigenvalue table: one row of eigenvalues and one row of percent variance per PC
        jTable_S =
                new JTable(new MatrixTableModel(svals_2xn, new String[]{
                        "Eigenvalue", "% Var"}, "PC"));

        jTable_S.getColumnModel().getColumn(0).setCellRenderer(
                new RowLabelCellRenderer());
        jTable_S.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable_S.addMouseListener(new PcaFrame_jTable_S_mouseAdapter(this));
    }

    /**
     * Sizes the frame to three quarters of the desktop width, with a height of 0.6 times that
     * width, and cascades it using AppFrame's shared counter. With a 1600x1000 desktop, an offset
     * of 30 and a counter of 2, the frame is 1200x720 at (60, 60) on the desktop, and the counter
     * moves to 3. If the frame would run past the desktop, it goes to the corner and the counter
     * restarts at 0.
     */
    private void setSizeLocation() {
        this.setExtendedState(Frame.MAXIMIZED_BOTH);

        Dimension size = m_appFrame.desktop.getSize();
        int width = (int) (size.width * 0.75);
        int height = (int) (width * 0.6);
        Point pt = new Point(0, 0);
        pt.x = AppFrame.m_xOffset * m_appFrame.m_wOffset;
        // The post-increment lets x and y use the same counter value, and only then moves it on
        // for the next window.
        pt.y = AppFrame.m_yOffset * m_appFrame.m_wOffset++;
        if (pt.x + width > size.width || pt.y + height > size.height) {
            m_appFrame.m_wOffset = 0;
            pt.x = 0;
            pt.y = 0;
        }

        // The point is relative to the desktop component, so it is converted to screen coordinates
        // before setLocation is called on this top-level frame.
        SwingUtilities.convertPointToScreen(pt, m_appFrame.desktop);
        setSize(width, height);
        setLocation(pt);
        setVisible(true);

        // Once the frame is shown, its minimum height becomes the cascade step for both axes, if
        // it differs from the current step.
        Dimension ss = this.getMinimumSize();
        if (ss.height != AppFrame.m_yOffset)
            AppFrame.m_xOffset = AppFrame.m_yOffset = this.getMinimumSize().height;

    }

    /**
     * Copies the score columns on the current X and Y axes into new float arrays and passes them
     * to the 2D panel, which normalizes them in place; the score matrix itself stays unchanged.
     * The component numbers are passed 1-based for the axis titles and tooltips.
     */
    private void refreshImage() {

        int num_scores_rows = pcaResults.getScoresMatrix().getRowDimension();
        float[] x = new float[num_scores_rows];
        float[] y = new float[num_scores_rows];

        for (int i = num_scores_rows - 1; i >= 0; i--) {
            x[i] = (float) pcaResults.getScoresMatrix().get(i, m_xIndex);
            y[i] = (float) pcaResults.getScoresMatrix().get(i, m_yIndex);
        }

        jPanel_2D.resetCoord(x, y, pcaResults.getObservationLabels(), m_xIndex + 1, m_yIndex + 1);
    }

    /**
     * While the left button drags over the table, the table's growing selection is pushed to the
     * visible plot.
     */
    void jTable_U_mouseDragged(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {

            int[] sel = jTable_U.getSelectedRows();
            if (sel != null) {
                if (m_b3D) {
                	if (jPanel_3D != null) {
                        jPanel_3D.setSelected(sel);
                	}
                } else {
                    jPanel_2D.setSelected(sel);
                }
            }
        }
    }

    /**
     * The right button, or the platform's popup trigger, opens the table menu and makes the scores
     * table the Save target. Color and Copy are enabled only while rows are selected. Any other
     * click sends the table selection to the visible plot.
     */
    void jTable_U_mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            m_saveIndex = 0;
            jChangeColor.setEnabled(jTable_U.getSelectedRowCount() > 0);
            jDoCopy.setEnabled(jTable_U.getSelectedRowCount() > 0);
            jUTablePopupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
            int[] selected = jTable_U.getSelectedRows();
            if (selected != null) {
                if (this.m_b3D)
                {
                	if (jPanel_3D != null) {
                        jPanel_3D.setSelected(selected);
                	}
                } else {
                    jPanel_2D.setSelected(selected);
                }
            }
        }
    }

    /**
     * On some platforms the popup trigger arrives with the release rather than the press, so the
     * release goes through the same handler.
     */
    void jTable_U_mouseReleased(MouseEvent e) {
        jTable_U_mouseClicked(e);
    }

    /**
     * This frame holds no sample info table, so a release there has nothing to act on.
     */
    void jTable_SampleInfo_mouseReleased(MouseEvent e) {
    }

    /**
     * Opens the shared Save menu with the loadings table as its target.
     */
    void jTable_V_mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            m_saveIndex = 1;
            jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Opens the shared Save menu with the eigenvalue table as its target.
     */
    void jTable_S_mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            m_saveIndex = 2;
            jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Writes the table tab-separated, one line per row. The label column is written as text, and
     * every other cell goes through a US-locale NumberFormat with at most three decimals and
     * grouping still on, so 1234.56789 becomes "1,234.568". The chosen file's folder becomes
     * AppFrame.last_user_path for the next dialog.
     */
    private void saveTable(JTable table) {
        JFileChooser file_dlg = new JFileChooser(AppFrame.last_user_path);
        file_dlg.setDialogTitle("Export to File");
        File sel_file;
        if (file_dlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            sel_file = file_dlg.getSelectedFile();
            AppFrame.last_user_path = file_dlg.getSelectedFile().getParentFile();

            if (sel_file != null) {
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(
                            sel_file));
                    int rows = table.getRowCount();
                    int cols = table.getColumnCount();
                    NumberFormat nFmt = NumberFormat
                            .getInstance(Locale.US);
                    nFmt.setMaximumFractionDigits(3);
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < cols; j++) {
                            if (j > 0) {
                                bw.write(nFmt.format(table.getValueAt(i, j)));
                            } else {
                                // The cast needs column 0 to hold a String, which MatrixTableModel
                                // provides.
                                bw.write((String) table.getValueAt(i, j));
                            }
                            if (j < cols - 1) {
                                bw.write("\t");
                            } else {
                                bw.write("\n");
                            }
                        }
                    }
                    bw.close();
                } catch (IOException ex) {
                    ClUtils.ErrorMessage(ex.getMessage());

                }
            }
        }
    }

    /**
     * Handles the frame-level commands. Most branches compare by equals against the menu item
     * texts, so renaming a menu item means changing its branch here too.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Both Save items arrive here; m_saveIndex says which table's popup opened last.
        if (cmd.equals("Save")) {
            if (m_saveIndex == 0) {
                saveTable(jTable_U);
            } else if (m_saveIndex == 1) {
                if(jTable_V != null)
                    saveTable(jTable_V);
            } else {
                saveTable(jTable_S);
            }
        } else if (cmd.equals("Color...")) {
            // The modal chooser's OK listener stores the pick in selectedColor, and the code after
            // setVisible runs only once the dialog has closed.
            final JDialog dialog = JColorChooser.createDialog(this, "Select Symbol's Color", true, colorChooser,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        selectedColor = colorChooser.getColor();
                    }
                }, null);
            dialog.setVisible(true);

            // Applies to the selected scores rows. The 3D scene's selection is cleared before it
            // is recolored, and the 2D panel clears its own selection after recoloring.
            if (selectedColor != null) {
                int[] selected = jTable_U.getSelectedRows();
                // convert from array to ArrayList
                List<Integer> sel = new ArrayList<Integer> ();
                for (int ixs : selected) sel.add(ixs);
                jPanel_2D.setObsColor(sel, selectedColor);
                if (m_pcaFrame.jPanel_3D != null) {
                    jPanel_3D.clearSelection();
                    jPanel_3D.setObsColor(sel, selectedColor);
                }
            }

        } else if (cmd.equals("Copy selected rows")) {
            // Copies every column of each selected row, label first, tab-separated with one line
            // per row. The values come from toString, so numbers keep their full precision.
            int[] rows = jTable_U.getSelectedRows();
            int cols = jTable_U.getColumnCount();
            StringBuffer sbf = new StringBuffer();
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < cols; c++) {
                    sbf.append(jTable_U.getValueAt(rows[r], c));
                    if (c < cols - 1)
                        sbf.append("\t");
                }
                sbf.append("\n");
            }
            StringSelection stsel = new StringSelection(sbf.toString());
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            cb.setContents(stsel, stsel);

        } else if (cmd.equals("Search...")) {
            // Splits the query into tokens on spaces, tabs, semicolons and commas, and a row
            // matches when its label contains every token, case-sensitively. For example, "liver
            // 24h" selects "liver_24h_A" but not "liver_12h". A cancelled or empty input does
            // nothing.
            String inputValue = JOptionPane.showInputDialog(null, "Search:",
                    "Search String...", JOptionPane.QUESTION_MESSAGE);

            if (inputValue != null && !inputValue.isEmpty()) {
                StringTokenizer st = new StringTokenizer(inputValue, " \t;,");
                Vector<String> f = new Vector<String>();
                while (st.hasMoreElements()) {
                    f.add(st.nextToken());
                }
                int rows = jTable_U.getRowCount();
                jTable_U.clearSelection();
                for (int i = 0; i < rows; i++) {
                    String v = (String) jTable_U.getValueAt(i, 0);
                    boolean add = true;
                    for (int j = 0; j < f.size(); j++) {
                        if (v.indexOf(f.get(j)) < 0) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        jTable_U.addRowSelectionInterval(i, i);
                    }
                }

                // The matching rows become the selection in the 2D plot and, when it has been
                // built, in the 3D scene.
                int[] sel = jTable_U.getSelectedRows();
                jPanel_2D.setSelected(sel);
                if (jPanel_3D != null)
                {
                	jPanel_3D.setSelected(sel);
                }

            }

        } else if (cmd.equals(COMPONENTX) || cmd.equals(COMPONENTY)
                || cmd.equals(COMPONENTZ)) {
            // The source box's index is copied to both X boxes, and likewise for Y, so the 2D and
            // 3D controls stay in step.
            if (cmd.equals(COMPONENTX)) {
                m_xIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                jComboBox_X.setSelectedIndex(m_xIndex);
                jComboBox_X3.setSelectedIndex(m_xIndex);

            } else if (cmd.equals(COMPONENTY))
            {
                m_yIndex = ((JComboBox) e.getSource()).getSelectedIndex();
                jComboBox_Y.setSelectedIndex(m_yIndex);
                jComboBox_Y3.setSelectedIndex(m_yIndex);
            } else
            {
                m_zIndex = ((JComboBox) e.getSource()).getSelectedIndex();
            }

            // The scene is rebuilt for the new axes, then the table's selection is reapplied,
            // because rebuilding replaces every sphere.
            if (jPanel_3D != null) {
                try {
                    jPanel_3D.initSamples(m_xIndex, m_yIndex, m_zIndex);
                    jPanel_3D.setSelected(jTable_U.getSelectedRows());
                } catch (Exception ex) {
                    ex.printStackTrace(System.out);
                }
            }
            // The 2D plot is rebuilt whichever view is showing, so switching back to 2D shows the
            // same axes.
            refreshImage();
        } else if (cmd.equals("Plot Details...")) {
            // Passes the command to the 2D panel, which opens the symbol dialog.
            jPanel_2D.actionPerformed(e);
        } else if (cmd.equals(RESETVIEWPOINT)) {
            try {
                graph3D.resetView();
                graph3D.refresh();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        }

    }

    /**
     * Lays out the frame and connects every listener. jSplitPane1 puts the plot-and-controls split
     * above the tabs, and jSplitPane2 puts the plot to the left of its controls. The tables must
     * exist before the combo boxes fire, because refreshImage and resetCoord read the scores
     * table's selection.
     */
    private void jbInit() {
        jLoadingPane = pcaResults.getLoadingMatrix() != null ? new JScrollPane() : null;
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.addWindowListener(new PcaFrame_this_windowAdapter(this));
        this.addComponentListener(new PcaFrame_this_componentAdapter(this));
        jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
        jSplitPane1.add(jTabPanel, JSplitPane.BOTTOM);

        jSplitPane2.add(jPanelFor2D, JSplitPane.RIGHT);
        jSplitPane2.add(jPanel_2D, JSplitPane.LEFT);
        jPanelFor2D.add(jPanelX, null);
        jPanelX.add(jComboBox_X, null);

        jPanelFor2D.add(jPanelY, null);
        jPanelY.add(jComboBox_Y, null);
        jPanelFor2D.add(jPanel3DV, null);

        // Steps are tenths of a scale unit, so the default of 20 gives a scale of 2.0.
        shapesize_slider = new JSlider(JSlider.HORIZONTAL, 0, 50, 20);
        shapesize_slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                try
                {
                    float scale_factor = (float) (shapesize_slider.getValue ())/10.0f;
                    graph3D.setShapeSize (scale_factor);
                    graph3D.refresh();
                } catch (Exception ex)
                {
                    ex.printStackTrace(System.out);
                    System.out.println ("Couldn't set shape scale: " + ex);
                }

            }
        });
        shapesize_slider.setBorder(
                new TitledBorder("Symbol/Text Size"));
        // The default of 80 gives a data transparency of 0.8, the same value initSamples applies
        // when it builds the scene.
        dataTransparency_slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 80);
        dataTransparency_slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                try
                {
                    float scale_factor = (float) (dataTransparency_slider.getValue ())/100.0f;
                    graph3D.setDataTransparency (scale_factor);
                    graph3D.refresh();
                } catch (Exception ex)
                {
                    ex.printStackTrace(System.out);
                    System.out.println ("Couldn't set transparency scale: " + ex);
                }

            }
        });
        dataTransparency_slider.setBorder(
                new TitledBorder("Symbol Transparency"));

        // The name and score labels sit above the grid, while the grid's rows hold the combos,
        // check boxes, sliders and button row in the order they are added.
        jPanelFor3D.add(jPanelgrid, BorderLayout.CENTER);
        jPanelFor3D.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(selObsNameLabel = new JLabel(" "), null);
        jPanel3.add(selObsScoresLabel = new JLabel(" "), null);
        jPanelgrid.add(jPanel4, null);
        jPanel4.add(jComboBox_X3, null);
        jPanel4.add(jComboBox_Y3, null);
        jPanel4.add(jComboBox_Z3, null);
        jPanelgrid.add(jPanel5, null);
        jPanel5.add(jCheckBox_ShowNames, null);
        jPanel5.add(jCheckBox_ColorGrid, null);
        jPanel5.add(jCheckBox_UseTicks, null);
        jCheckBox_ShowNames.addItemListener(this);
        jPanelgrid.add(jPanel6, null);
        jPanelgrid.add(dataTransparency_slider);
        jPanelgrid.add(shapesize_slider);
        jCheckBox_ShowNames.addItemListener(this);
        jCheckBox_ColorGrid.addItemListener(this);
        jCheckBox_UseTicks.addItemListener(this);

        jPanelgrid.add(jPanel8, null);
        jPanel3DV.add(jButton_2D3DView, null);
        jPanel8.add(jButton_ResetView, null);
        jButton_ResetView.addActionListener(this);

        // Switches the left pane between the 2D plot and the 3D scene and swaps the control column
        // to match. The button moves between jPanel3DV and jPanel8, because a component can sit in
        // only one container. The divider position is read before the swap and restored after it,
        // and the table selection is handed to the view being shown.
        jButton_2D3DView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (jButton_2D3DView.getText().equals("2D view")) {
                    jButton_2D3DView.setText("3D view");
                    jPanel8.remove(jButton_2D3DView);
                    jPanel3DV.add(jButton_2D3DView);

                    int loc = jSplitPane2.getDividerLocation();
                    int[] selected = jTable_U.getSelectedRows();
                    if (selected != null) {
                        jPanel_2D.setSelected(selected);
                    }
                    jSplitPane2.setLeftComponent(jPanel_2D);
                    jSplitPane2.setRightComponent(jPanelFor2D);
                    jSplitPane2.setDividerLocation(loc);
                    m_b3D = false;
                    m_pcaFrame.setTitle("PCA 2D View");

                } else { // we want to switch to 3D mode
                    jButton_2D3DView.setText("2D view");
                    jPanel3DV.remove(jButton_2D3DView);
                    jPanel8.add(jButton_2D3DView, 0);

                    // Built lazily on the first switch to 3D; by then the sliders and component
                    // indices it reads have been set.
                    if (jPanel_3D == null) // allocate if it hasn't been
                    {
                        try {
                            jPanel_3D = new PCAPanel3D();
                        } catch (Exception ex) {
                            ex.printStackTrace(System.out);
                        }
                    }
                    int[] selected = jTable_U.getSelectedRows();
                    if (jPanel_3D != null) {
                        ArrayList<Integer> sel = new ArrayList<Integer>();
                        // If no table rows are selected, the scene's selection is cleared.
                        if (selected.length > 0) {
                            for (int row : selected) {
                                sel.add(new Integer(row));
                            }
                            try {
                                jPanel_3D.setSelectedObservations(sel);
                            } catch (Exception ex) {
                                ex.printStackTrace(System.out);
                            }
                        } else {
                            jPanel_3D.clearSelection();
                        }
                    }
                    int loc = jSplitPane2.getDividerLocation();
                    jSplitPane2.setLeftComponent(jPanel_3D);
                    jSplitPane2.setRightComponent(jPanelFor3D);
                    jSplitPane2.setDividerLocation(loc);
                    m_b3D = true;
                    m_pcaFrame.setTitle("PCA 3D Viewer");
                    // The layout pass and repaint are queued, so they run after the split pane has
                    // taken in its new components.
                    SwingUtilities.invokeLater(new Runnable() {
                       public void run() {
                    	   System.out.println("jPanel_3D repaint......");
                           jPanel_3D.revalidate();
                           jPanel_3D.repaint();
                       }
                    });
                }
            }
        });
        // Tables come first, because the combo boxes below fire events that call refreshImage, and
        // that reads jTable_U.
        createTables();
        jRelativeVariance = new PcaFrame.JPanelRelativeVariance();
        if (jTable_V != null)
            jLoadingPane.getViewport().add(jTable_V, null);
        jScorePane.getViewport().add(jTable_U, null);
        jEigenValue.getViewport().add(jTable_S, null);
        // Default axes are PC1, PC2 and PC3, clamped below for results with fewer components: with
        // only two, Z becomes index 1, which is PC2.
        m_xIndex = 0;
        m_yIndex = 1;
        m_zIndex = 2;

        int comps = pcaResults.getEigenValues().length;

        if (comps == 0) {
            ClUtils.ErrorMessage("No components exception");
        }
        if (m_xIndex > comps - 1)
            m_xIndex = comps - 1;
        if (m_yIndex > comps - 1)
            m_yIndex = comps - 1;
        if (m_zIndex > comps - 1)
            m_zIndex = comps - 1;

        // Items are labelled from 1 ("PC 1"), so a box's selected index equals the zero-based
        // score column.
        for (int i = 0; i < comps; i++) {
            jComboBox_X.addItem("PC " + (i + 1));
            jComboBox_Y.addItem("PC " + (i + 1));
            jComboBox_X3.addItem("PC " + (i + 1));
            jComboBox_Y3.addItem("PC " + (i + 1));
            jComboBox_Z3.addItem("PC " + (i + 1));
        }
        // X gets its index before its listener is attached, so that selection fires nothing. Y
        // gets its listener first, so its setSelectedIndex fires COMPONENTY, and that first
        // refreshImage builds the 2D points and color array the constructor later fills in.
        jComboBox_X.setSelectedIndex(m_xIndex);
        jComboBox_X.setActionCommand(COMPONENTX);
        jComboBox_X.addActionListener(this);
        jComboBox_Y.setActionCommand(COMPONENTY);
        jComboBox_Y.addActionListener(this);
        jComboBox_Y.setSelectedIndex(m_yIndex);

        jComboBox_X3.setSelectedIndex(m_xIndex);
        jComboBox_X3.setActionCommand(COMPONENTX);
        jComboBox_X3.addActionListener(this);
        jComboBox_Y3.setActionCommand(COMPONENTY);
        jComboBox_Y3.addActionListener(this);
        jComboBox_Y3.setSelectedIndex(m_yIndex);
        jComboBox_Z3.setActionCommand(COMPONENTZ);
        jComboBox_Z3.addActionListener(this);
        jComboBox_Z3.setSelectedIndex(m_zIndex);

        contentPane = (JPanel) this.getContentPane();
        contentPane.add(jSplitPane1, BorderLayout.CENTER);

        // Shows the frame here, because the split panes need a real size before their proportional
        // divider positions take effect.
        setSizeLocation();

        // setDividerLocation(double) works from the pane's current size, so it comes after
        // setSizeLocation has made the frame visible.
        jSplitPane1.setDividerLocation(0.618);
        jSplitPane2.setDividerLocation(0.5);

        // jPopupMenu holds only Save and is shared by the loadings and eigenvalue tables; the
        // scores table has its own four-item menu.
        jPopupMenu.add(jMenuSave);

        jUTablePopupMenu.add(jDoSearch);
        jUTablePopupMenu.add(jDoCopy);
        jUTablePopupMenu.add(jUTSave);
        jUTablePopupMenu.add(jChangeColor);

        // The tab order fixes the indices used elsewhere: index 1 is Scores, which
        // synchronizeUTable and the 2D lasso switch to.
        jTabPanel.add(RELATIVEVARIANCE, jRelativeVariance);
        jTabPanel.add(SCOREMATRIX, jScorePane);
        jTabPanel.add(SINGULARMATRIX, jEigenValue);
        if(jLoadingPane != null)
            jTabPanel.add(LOADINGMATRIX, jLoadingPane);

        jMenuSave.addActionListener(this);
        jUTSave.addActionListener(this);
        jChangeColor.addActionListener(this);
        jDoSearch.addActionListener(this);
        jDoCopy.addActionListener(this);
    }

    /**
     * Turns off AppFrame's PCA button and menu item and its transpose button.
     */
    void this_internalFrameActivated(InternalFrameEvent e) {
        m_appFrame.jButton_PCA.setEnabled(false);
        m_appFrame.jMenuItem_PCA.setEnabled(false);
        m_appFrame.jButton_TransposeTable.setEnabled(false);
    }

    /**
     * Drops the always-on-top setting from the constructor, so after its first activation the
     * frame stacks like any other window.
     */
    public void this_windowActivated(WindowEvent e) {
        this.setAlwaysOnTop(false);
    }

    /**
     * Keeps the plots above the tabs at 61.8% of the height, and sets the plot/control divider to
     * 61.8% of the smaller of height and width, in pixels. A 1000x700 frame gives min(432, 618) =
     * 432, so the plot is about as wide as the top pane is tall.
     */
    public void this_componentResized(ComponentEvent e) {
        float goldenLine = 0.618f;

        jSplitPane1.setDividerLocation(goldenLine);
        Dimension size = this.getSize();

        int h = (int) (size.height * goldenLine);
        int w = (int) (size.width * goldenLine);

        if (h < w)
        {
            jSplitPane2.setDividerLocation(h);
        }
        else
        {
            jSplitPane2.setDividerLocation(w);
        }

    }

    /**
     * Scatter plot of two score columns, normalized to the unit square and drawn inside a frame
     * with 10% margins. Each observation's color, label flag, symbol and size live in row-indexed
     * arrays that are allocated once, while the DataPoint objects are recreated on each
     * resetCoord. A left-button drag draws a lasso that selects points and the matching table
     * rows.
     */
    class PcaPanel2D extends JPanel implements ActionListener {

        static final String BACKGROUNDCOLOR = "Backgroud Color...";

        static final String SAVEIMAGE = "Save to File...";

        /**
         * This command also arrives from the frame's actionPerformed, which passes it on here.
         */
        static final String SYMBOL = "Plot Details...";

        /**
         * Null keeps the panel's white background.
         */
        Color m_bgColor = null;

        /**
         * m_color and the arrays after it are indexed by observation row and allocated on the
         * first resetCoord, then kept. The frame constructor writes group colors into m_color.
         */
        Color[] m_color = null;

        boolean[] m_bLabel = null;

        int[] m_symbol = null;

        int[] m_size = null;

        Font m_font = null;

        /**
         * Allocated once with the first row count and refilled on every resetCoord; element i is
         * score row i.
         */
        DataPoint[] m_point = null;

        /**
         * Raw [min, max] of the X and Y scores before normalization, used for the axis end labels.
         */
        float[] m_x = new float[2];

        float[] m_y = new float[2];

        /**
         * False while resetCoord rebuilds the points, so paintComponent skips drawing half-built
         * data.
         */
        boolean m_bOK = false;

        /**
         * 1-based component numbers. They are used for the axis titles and, minus one, to pick
         * score columns in the tooltip.
         */
        int m_xComponent = 1;

        int m_yComponent = 2;

        /**
         * Lasso vertices in panel pixels, collected from the press through the drag and cleared on
         * release.
         */
        Vector<java.awt.Point> m_mousePoint = new Vector<java.awt.Point>();

        JPopupMenu jPopupMenu = new JPopupMenu();

        JMenuItem jMenuItemSymbol = new JMenuItem(SYMBOL);

        JMenuItem jMenuItemBgColor = new JMenuItem(BACKGROUNDCOLOR);

        JMenuItem jSave = new JMenuItem("Save as image...");

        /**
         * One plotted observation. Its normalized position and selection flag are its own, while
         * its color, label flag, symbol and size are read from the panel arrays through
         * m_rowNumber.
         */
        class DataPoint {
            /**
             * Centroid distances of an equilateral triangle with unit side: 1/sqrt(3), about
             * 0.57735, to a vertex and 1/(2 sqrt(3)), about 0.28868, to a side, so each triangle
             * symbol is centred on its point.
             */
            static final float coef1 = 0.57735f;

            static final float coef2 = 0.28867513f;

            /**
             * Symbol codes, selected by the values stored in m_symbol. A code with no case below
             * draws no symbol, only the label when that is set.
             */
            static final int HOLLOWOVAL = 0;

            static final int FILLEDOVAL = 1;

            static final int HOLLOWRECT = 2;

            static final int FILLEDRECT = 3;

            static final int HOLLOWTRIANGLE = 4;

            static final int FILLEDTRIANGLE = 5;

            static final int INVERSEHOLLOWTRIANGLE = 6;

            static final int INVERSEFILLEDTRIANGLE = 7;

            static final int LEFTHOLLOWTRIANGLE = 8;

            static final int LEFTFILLEDTRIANGLE = 9;

            static final int RIGHTHOLLOWTRIANGLE = 10;

            static final int RIGHTFILLEDTRIANGLE = 11;

            static final int CHECK = 12;

            static final int RICE = 13;

            static final int STAR = 14;

            static final int FILLEDSTAR = 15;

            static final int TIAN = 16;

            static final int PENTAGON = 17;

            static final int FILLEDPENTAGON = 18;

            static final int HEXAGON = 19;

            static final int FILLEDHEXAGON = 20;

            static final int TIANX = 21;

            static final int DIAMOND = 22;

            static final int FILLEDDIAMOND = 23;

            static final int CROSS = 24;

            float m_x, m_y;

            boolean m_bSelected;

            int m_rowNumber = -1;

            public DataPoint(float x, float y, int rowNum) {

                m_x = x;
                m_y = y;
                m_rowNumber = rowNum;
                m_bSelected = false;
            }

            public void setColor(Color color) {
                m_color[m_rowNumber] = color;
            }

            public Color getColor() {
                return m_color[m_rowNumber];
            }

            public void setSelectState(boolean state) {
                m_bSelected = state;
            }

            public boolean isSelected() {
                return m_bSelected;
            }

            public void setLabelState(boolean state) {
                m_bLabel[m_rowNumber] = state;
            }

            public boolean isLabeled() {
                return m_bLabel[m_rowNumber];
            }

            public void setSymbol(int symbol) {
                m_symbol[m_rowNumber] = symbol;
            }

            public int getSymbol() {
                return m_symbol[m_rowNumber];
            }

            public void setSize(int size) {
                m_size[m_rowNumber] = size;
            }

            public int getSize() {
                return m_size[m_rowNumber];
            }

            public float getX() {
                return m_x;
            }

            public float getY() {
                return m_y;
            }

            private int getRowNum() {
                return m_rowNumber;
            }

            /**
             * Maps the normalized position into the inner 80% of the panel and flips y so that
             * larger scores sit higher: with w = 500, an m_x of 0.25 gives x1 = 150. The selection
             * color takes precedence over the stored color, which takes precedence over
             * defaultColor.
             */
            public void draw(int w, int h, Graphics2D g2) {
                int x1 = (int) (m_x * w * 0.8f + w * 0.1f);
                int y1 = (int) (h - (m_y * h * 0.8f + h * 0.1f));

                if (m_bSelected)
                    g2.setColor(selectionColor2D);
                else if (m_color[m_rowNumber] != null)
                    g2.setColor(m_color[m_rowNumber]);
                else g2.setColor(defaultColor);
                switch (getSymbol()) {
                    case HOLLOWOVAL:
                        // Oval and square symbols span size pixels centred on the point: a size of
                        // 8 covers x1 - 4 to x1 + 4.
                        int shift = getSize() / 2;
                        g2.drawOval(x1 - shift, y1 - shift, getSize(),
                                getSize());
                        break;
                    case FILLEDOVAL:
                        shift = getSize() / 2;
                        g2.fillOval(x1 - shift, y1 - shift, getSize(),
                                getSize());
                        break;
                    case HOLLOWRECT:
                        shift = getSize() / 2;
                        g2.drawRect(x1 - shift, y1 - shift, getSize(),
                                getSize());
                        break;
                    case FILLEDRECT:
                        shift = getSize() / 2;
                        g2.fillRect(x1 - shift, y1 - shift, getSize(),
                                getSize());
                        break;
                    // The apex is above the point and the base below it; the inverse cases swap
                    // the signs.
                    case HOLLOWTRIANGLE:
                        int[] x = {x1, x1 - getSize() / 2, x1 + getSize() / 2};
                        int[] y = {(int) (y1 - getSize() * coef1),
                                (int) (y1 + getSize() * coef2),
                                (int) (y1 + getSize() * coef2)};
                        g2.drawPolygon(x, y, 3);
                        break;
                    case FILLEDTRIANGLE:
                        x = new int[]{x1, x1 - getSize() / 2, x1 + getSize() / 2};
                        y = new int[]{(int) (y1 - getSize() * coef1),
                                (int) (y1 + getSize() * coef2),
                                (int) (y1 + getSize() * coef2)};
                        g2.fillPolygon(x, y, 3);
                        break;
                    case INVERSEHOLLOWTRIANGLE:
                        x = new int[]{x1, x1 - getSize() / 2, x1 + getSize() / 2};
                        y = new int[]{(int) (y1 + getSize() * coef1),
                                (int) (y1 - getSize() * coef2),
                                (int) (y1 - getSize() * coef2)};
                        g2.drawPolygon(x, y, 3);
                        break;
                    case INVERSEFILLEDTRIANGLE:
                        x = new int[]{x1, x1 - getSize() / 2, x1 + getSize() / 2};
                        y = new int[]{(int) (y1 + getSize() * coef1),
                                (int) (y1 - getSize() * coef2),
                                (int) (y1 - getSize() * coef2)};
                        g2.fillPolygon(x, y, 3);
                        break;
                    // The left triangles point their apex toward smaller x, and the right
                    // triangles toward larger x.
                    case LEFTHOLLOWTRIANGLE:
                        x = new int[]{(int) (x1 - getSize() * coef1),
                                (int) (x1 + getSize() * coef2),
                                (int) (x1 + getSize() * coef2)};
                        y = new int[]{y1, y1 - getSize() / 2, y1 + getSize() / 2};
                        g2.drawPolygon(x, y, 3);
                        break;
                    case LEFTFILLEDTRIANGLE:
                        x = new int[]{(int) (x1 - getSize() * coef1),
                                (int) (x1 + getSize() * coef2),
                                (int) (x1 + getSize() * coef2)};
                        y = new int[]{y1, y1 - getSize() / 2, y1 + getSize() / 2};
                        g2.fillPolygon(x, y, 3);
                        break;
                    case RIGHTHOLLOWTRIANGLE:
                        x = new int[]{(int) (x1 + getSize() * coef1),
                                (int) (x1 - getSize() * coef2),
                                (int) (x1 - getSize() * coef2)};
                        y = new int[]{y1, y1 - getSize() / 2, y1 + getSize() / 2};
                        g2.drawPolygon(x, y, 3);
                        break;
                    case RIGHTFILLEDTRIANGLE:
                        x = new int[]{(int) (x1 + getSize() * coef1),
                                (int) (x1 - getSize() * coef2),
                                (int) (x1 - getSize() * coef2)};
                        y = new int[]{y1, y1 - getSize() / 2, y1 + getSize() / 2};
                        g2.fillPolygon(x, y, 3);
                        break;
                    // Draws two crossing diagonals across a size-by-size square.
                    case CHECK:
                        g2.drawLine(x1 - getSize() / 2, y1 - getSize() / 2,
                                x1 + getSize() / 2, y1 + getSize() / 2);
                        g2.drawLine(x1 - getSize() / 2, y1 + getSize() / 2,
                                x1 + getSize() / 2, y1 - getSize() / 2);
                        break;
                    // Draws horizontal, vertical and both diagonal strokes through the point.
                    case RICE:
                        g2.drawLine(x1 - getSize() / 2, y1, x1 + getSize() / 2,
                                y1);
                        g2.drawLine(x1, y1 - getSize() / 2, x1, y1 + getSize() / 2);
                        g2.drawLine(x1 - getSize() / 2, y1 - getSize() / 2, x1
                                + getSize() / 2, y1 + getSize() / 2);
                        g2.drawLine(x1 - getSize() / 2, y1 + getSize() / 2, x1
                                + getSize() / 2, y1 - getSize() / 2);
                        break;
                    case STAR:
                        x = new int[10];
                        y = new int[10];
                        starPoints(x1, y1, getSize(), x, y);
                        g2.drawPolygon(x, y, x.length);
                        break;
                    case FILLEDSTAR:
                        x = new int[10];
                        y = new int[10];
                        starPoints(x1, y1, getSize(), x, y);
                        g2.fillPolygon(x, y, x.length);
                        break;
                    // A square split into quarters by one horizontal and one vertical line; TIANX
                    // draws the same square with its diagonals instead.
                    case TIAN:
                        g2.drawRect(x1 - getSize() / 2, y1 - getSize() / 2,
                                getSize(), getSize());
                        g2.drawLine(x1 - getSize() / 2, y1, x1 + getSize() / 2, y1);
                        g2.drawLine(x1, y1 + getSize() / 2, x1, y1 - getSize() / 2);
                        break;
                    case PENTAGON:
                        x = new int[5];
                        y = new int[5];
                        pentagonPoints(x1, y1, getSize(), x, y);
                        g2.drawPolygon(x, y, 5);
                        break;
                    case FILLEDPENTAGON:
                        x = new int[5];
                        y = new int[5];
                        pentagonPoints(x1, y1, getSize(), x, y);
                        g2.fillPolygon(x, y, 5);
                        break;
                    case HEXAGON:
                        x = new int[6];
                        y = new int[6];
                        hexagonPoints(x1, y1, getSize(), x, y);
                        g2.drawPolygon(x, y, 6);
                        break;
                    case FILLEDHEXAGON:
                        x = new int[6];
                        y = new int[6];
                        hexagonPoints(x1, y1, getSize(), x, y);
                        g2.fillPolygon(x, y, 6);
                        break;
                    case TIANX:
                        g2.drawRect(x1 - getSize() / 2, y1 - getSize() / 2,
                                getSize(), getSize());
                        g2.drawLine(x1 - getSize() / 2, y1 - getSize() / 2, x1
                                + getSize() / 2, y1 + getSize() / 2);
                        g2.drawLine(x1 - getSize() / 2, y1 + getSize() / 2, x1
                                + getSize() / 2, y1 - getSize() / 2);
                        break;
                    // Diamond vertices sit a full size away from the centre, so the diamond spans
                    // twice the width of the square symbols.
                    case DIAMOND:
                        x = new int[]{x1, x1 + getSize(), x1, x1 - getSize()};
                        y = new int[]{y1 - getSize(), y1, y1 + getSize(), y1};
                        g2.drawPolygon(x, y, 4);
                        break;
                    case FILLEDDIAMOND:
                        x = new int[]{x1, x1 + getSize(), x1, x1 - getSize()};
                        y = new int[]{y1 - getSize(), y1, y1 + getSize(), y1};
                        g2.fillPolygon(x, y, 4);
                        break;
                    case CROSS:
                        shift = getSize() / 2;
                        g2.drawLine(x1 - shift, y1, x1 + shift, y1);
                        g2.drawLine(x1, y1 - shift, x1, y1 + shift);
                        break;
                    default:
                        break;
                }
                // Labels are cut to their first 12 characters and drawn just above and to the
                // right of the point.
                if (m_bLabel[m_rowNumber]) {
                    String tmp = getPCAResults().getObservationLabels()[getRowNum()];
                    if (tmp.length() > 12)
                        tmp = tmp.substring(0, 12);
                    g2.drawString(tmp, x1 + 1, y1 - 1);
                }
            }
        }

        /**
         * Fills the six vertices of a hexagon of radius size, starting with the vertex straight up
         * and going clockwise. A size of 10 gives offsets (0, -10), (8, -5), (8, 5), (0, 10), (-8,
         * 5) and (-8, -5), where 8 is 10 times sin 60 degrees, truncated.
         */
        private void hexagonPoints(int x0, int y0, int size, int[] x, int[] y) {
            x[3] = x0;
            x[0] = x0;
            y[0] = y0 - size;
            y[3] = y0 + size;

            int deltx = (int) (size * Math.sin(Math.PI / 3));
            int delty = (int) (size * Math.cos(Math.PI / 3));
            x[1] = x[2] = x0 + deltx;
            x[4] = x[5] = x0 - deltx;
            y[1] = y[5] = y0 - delty;
            y[2] = y[4] = y0 + delty;
        }

        /**
         * Fills a pentagon of radius size, with vertex 0 at the top and the others at 72-degree
         * steps clockwise. A size of 10 gives offsets (0, -10), (9, -3), (5, 8), (-5, 8) and (-9,
         * -3) after truncation.
         */
        private void pentagonPoints(int x0, int y0, int size, int[] x, int[] y) {
            x[0] = x0;
            y[0] = y0 - size;
            int deltx = (int) (size * Math.sin(Math.PI / 5));
            int delty = (int) (size * Math.cos(Math.PI / 5));
            x[2] = x0 + deltx;
            x[3] = x0 - deltx;
            y[2] = y[3] = y0 + delty;

            deltx = (int) (size * Math.cos(Math.PI / 10));
            delty = (int) (size * Math.sin(Math.PI / 10));
            x[1] = x0 + deltx;
            x[4] = x0 - deltx;
            y[1] = y[4] = y0 - delty;
        }

        /**
         * Fills ten star vertices clockwise from the top point. Even indices are outer points at
         * radius size, and odd indices are inner notches at radius size/2, so a size of 10 puts
         * point 0 at (0, -10) and notch 5 at (0, 5).
         */
        private void starPoints(int x0, int y0, int size, int[] x, int[] y) {
            x[0] = x0;
            y[0] = y0 - size;
            x[5] = x0;
            y[5] = y0 + size / 2;
            int deltX = (int) (size * Math.sin(Math.PI / 5) / 2);
            int deltY = (int) (size * Math.cos(Math.PI / 5) / 2);
            x[1] = x0 + deltX;
            y[1] = y0 - deltY;
            x[9] = x0 - deltX;
            y[9] = y[1];
            deltX = (int) (size * Math.cos(Math.PI / 10));
            deltY = (int) (size * Math.sin(Math.PI / 10));
            x[2] = x0 + deltX;
            y[2] = y0 - deltY;
            x[8] = x0 - deltX;
            y[8] = y0 - deltY;
            deltX = (int) (size * Math.sin(Math.PI / 5));
            deltY = (int) (size * Math.cos(Math.PI / 5));
            x[4] = x0 + deltX;
            y[4] = y0 + deltY;
            x[6] = x0 - deltX;
            y[6] = y0 + deltY;
            deltX = (int) (size * Math.sin(Math.PI / 5 * 2) / 2);
            deltY = (int) (size * Math.cos(Math.PI / 5 * 2) / 2);
            x[3] = x0 + deltX;
            y[3] = y0 + deltY;
            x[7] = x0 - deltX;
            y[7] = y0 + deltY;
        }

        /**
         * setToolTipText("") registers the panel with the ToolTipManager, so
         * getToolTipText(MouseEvent) is asked for each hover. The zero delay applies to the whole
         * application.
         */
        public PcaPanel2D() {
            setBackground(Color.white);
            jbInit();
            this.setToolTipText("");
            ToolTipManager.sharedInstance().setInitialDelay(0);
        }

        /**
         * Clears the point selection and the scores table selection together, then redraws.
         */
        public void clearSelection() {
            for (int i = 0; i < m_point.length; i++) {
                m_point[i].setSelectState(false);
            }
            jPanel_2D.updateUI();
            jTable_U.clearSelection();
        }

        /**
         * Handles the panel's popup items: background color, the symbol dialog and image export.
         */
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd.equals(BACKGROUNDCOLOR)) {
                final JDialog dialog = JColorChooser.createDialog(this, "Select Symbol's Color", true, colorChooser,
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            selectedColor = colorChooser.getColor();
                        }
                    }, null);
                dialog.setVisible(true);

                if (selectedColor != null) {
                    m_bgColor = selectedColor;
                    repaint();
                }
            } else if (cmd.equals(SYMBOL)) { // show the dialog
                // Centred over the application frame and modal, so the call returns only after the
                // dialog has closed.
                DlgSymbol dlg = new DlgSymbol(m_pcaFrame);
                Dimension dlgSize = dlg.getPreferredSize();
                Dimension frmSize = m_appFrame.getSize();
                Point loc = m_appFrame.getLocation();

                dlg
                        .setLocation(
                                (frmSize.width - dlgSize.width) / 2 + loc.x,
                                (frmSize.height - dlgSize.height) / 2 + loc.y);
                dlg.setModal(true);
                dlg.pack();
                dlg.setVisible(true);

            } else if (cmd.equals(SAVEIMAGE)) {
                JFileChooser chooser = new JFileChooser(AppFrame.last_user_path);
                FileFilter filter = FileFilters.getImageFileFilter();
                chooser.addChoosableFileFilter(filter);
                chooser.setAcceptAllFileFilterUsed(false);
                int returnVal = chooser.showSaveDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    AppFrame.last_user_path = chooser.getSelectedFile().getParentFile();
                    String fileName = chooser.getSelectedFile().getPath();
                    try {
                        String ext = ClUtils.getExtension(fileName);
                        // A name without an extension gets ".png". The extension then picks the
                        // ImageIO format, so "plot.jpg" is written as a JPEG.
                        if (ext == null) {
                            fileName += ".png";
                        }
                        File file = new File(fileName);
                        // The panel paints itself into an image of its current on-screen size.
                        BufferedImage img = new BufferedImage(getWidth(), getHeight(),
                                BufferedImage.TYPE_INT_RGB);
                        this.paintComponent(img.createGraphics());
                        ext = ClUtils.getExtension(file);
                        ImageIO.write(img, ext, file);
                    } catch (IOException ex) {
                        ex.printStackTrace(System.out);
                    }
                }
            }
        }

        /**
         * Works in two passes: the first counts the selected points, the second fills the array.
         * It returns null, not an empty array, when nothing is selected, and callers test for
         * that.
         */
        public int[] getSelectedIndex() {
            int[] ret = null;
            int count = 0;
            for (int i = 0; i < m_point.length; i++) {
                if (m_point[i].isSelected())
                    count++;
            }
            if (count == 0)
                return null;

            ret = new int[count];
            count = 0;
            for (int i = 0; i < m_point.length; i++) {
                if (m_point[i].isSelected()) {
                    ret[count++] = i;
                }
            }
            return ret;
        }

        /**
         * Normalizes both arrays in place to 0..1 per axis: translateData records [min, max] and
         * centres the data on the midpoint, then scaleData divides by the range and adds 0.5.
         * Scores from -2 to 6 have midpoint 2, are centred to -4..4, divided by 8 and shifted by
         * 0.5 to give 0..1. The table's selection is then reapplied to the new points.
         */
        public void resetCoord(float[] x, float[] y, String[] label, int x_comp, int y_comp) {
            m_bOK = false;
            m_xComponent = x_comp;
            m_yComponent = y_comp;
            m_x = translateData(x);
            m_y = translateData(y);
            scaleData(x, m_x[1] - m_x[0]);
            scaleData(y, m_y[1] - m_y[0]);
            // m_point keeps the length it was first given, and later calls assume the same number
            // of observations.
            if (m_point == null)
                m_point = new DataPoint[x.length];
            for (int i = 0; i < x.length; i++) {
                m_point[i] = new DataPoint(x[i], y[i],i);
            }
            int[] selected = jTable_U.getSelectedRows();
            if (selected != null) {
                for (int i = 0; i < selected.length; i++) {
                    m_point[selected[i]].setSelectState(true);
                }
            }

            // These arrays are created only once, so user colors, labels, symbols and sizes
            // survive a change of components.
            if (m_color == null)
                m_color = new Color[x.length];
            if (m_bLabel == null)
                m_bLabel = new boolean[x.length];

            if (m_size == null) {
                m_size = new int[x.length];
                for (int i = 0; i < x.length; i++) {
                    m_size[i] = DlgSymbol.DEFAULTSIZE;
                }
            }

            if (m_symbol == null) {
                m_symbol = new int[x.length];
                for (int i = 0; i < x.length; i++) {
                    m_symbol[i] = DataPoint.HOLLOWOVAL;
                }
            }

            m_bOK = true;
            repaint();
        }

        private void scaleData(float[] data, float dis) {
            for (int i = 0; i < data.length; i++) {
                data[i] = data[i] / dis + 0.5f;
            }

        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (m_bOK) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setStroke(new BasicStroke(1f));
                if (m_font != null) {
                    g2.setFont(m_font);
                }
                if (m_bgColor != null)
                    setBackground(m_bgColor);
                drawPoint(g2);
            }
        }

        /**
         * Draws the points with a 2-pixel stroke, then the frame, ticks and labels with a 1-pixel
         * stroke. With more than 2000 points a wait cursor is shown while drawing.
         */
        private void drawPoint(Graphics2D g2) {
            if (m_point.length > 2000) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            int w = getWidth();
            int h = getHeight();

            g2.setStroke(new BasicStroke(2f));
            for (int i = 0; i < m_point.length; i++) {
                m_point[i].draw(w, h, g2);
            }

            g2.setStroke(new BasicStroke(1f));

            if (m_point.length > 0) {
                int x = (int) (w * 0.1f);
                int y = (int) (h * 0.1f);

                g2.setColor(Color.black);
                String str = new String("Score Plot");
                FontRenderContext frc = g2.getFontRenderContext();
                Font oldFont = g2.getFont();
                g2.setFont(new Font(oldFont.getName(), Font.BOLD,
                        (int) (oldFont.getSize() * 1.4)));
                TextLayout layout = new TextLayout(str, g2.getFont(), frc);
                Rectangle2D rect = layout.getBounds();
                g2.drawString(str, (int) (w - rect.getWidth()) / 2, y - y / 10);
                g2.setFont(oldFont);

                // The plot frame uses the same 10% margins as the point mapping in DataPoint.draw,
                // and the ticks split each axis into thirds.
                g2.drawRect(x, y, (int) (w * 0.8f), (int) (h * 0.8f));

                int delt = (int) (w * 0.8f / 3f);
                g2.drawLine(x + delt, h - y - 1, x + delt, h - y - 5);
                g2.drawLine(x + 2 * delt, h - y - 1, x + 2 * delt, h - y - 5);

                delt = (int) (h * 0.8f / 3f);
                g2.drawLine(x, y + delt, x + 4, y + delt);
                g2.drawLine(x, y + 2 * delt, x + 4, y + 2 * delt);

                str = "PC " + m_xComponent;

                rect = layout.getBounds();

                g2.drawString(str, (int) (w * 0.5f - rect.getWidth() / 2), (int) (h - y + rect.getHeight()) + 1);

                DecimalFormat format = new DecimalFormat("0.###");

                // The end labels show the raw minimum score on the left and the maximum on the
                // right, taken from the values recorded before normalization.
                str = format.format(m_x[1]);

                layout = new TextLayout(str, g2.getFont(), frc);
                rect = layout.getBounds();
                g2.drawString(str, (int) (w * 0.9f - rect.getWidth()), (int) (h - y + rect.getHeight()) + 2);

                str = format.format(m_x[0]);
                g2.drawString(str, x, (int) (h - y + rect.getHeight()) + 2);

                str = "PC " + m_yComponent;
                layout = new TextLayout(str, g2.getFont(), frc);
                rect = layout.getBounds();

                // The Y title and its end labels are drawn in a frame rotated a quarter turn
                // counterclockwise about a point at mid-height, with the minimum near the bottom
                // and the maximum near the top. The transform is then undone in reverse order.
                x -= 1;
                y = (int) (0.5f * h + rect.getWidth() / 2);
                g2.translate(x, y);
                g2.rotate(-Math.PI / 2);
                g2.drawString(str, 0, -2);

                str = format.format(m_y[0]);
                layout = new TextLayout(str, g2.getFont(), frc);
                rect = layout.getBounds();
                g2.drawString(str, (int) (-y + 0.1f * h + rect.getWidth() - 6), -2);

                str = format.format(m_y[1]);
                layout = new TextLayout(str, g2.getFont(), frc);
                rect = layout.getBounds();
                g2.drawString(str, (int) (y - 0.1f * h - rect.getWidth()), -2);

                g2.rotate(Math.PI / 2);
                g2.translate(-x, -y);
                if (m_point.length > 2000) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                }
            }
        }

        /**
         * Returns [min, max] of the data and shifts the data in place so the midpoint of that
         * range becomes 0. An empty array returns the start values, +Float.MAX_VALUE for min and
         * -Float.MAX_VALUE for max.
         */
        private float[] translateData(float[] data) {
            float[] ret = new float[2];
            ret[1] = -Float.MAX_VALUE;
            ret[0] = Float.MAX_VALUE;

            for (int i = 0; i < data.length; i++) {
                if (data[i] > ret[1])
                    ret[1] = data[i];
                if (data[i] < ret[0])
                    ret[0] = data[i];
            }

            float tmp = (ret[1] + ret[0]) / 2.0f;

            for (int i = 0; i < data.length; i++) {
                data[i] -= tmp;
            }

            return ret;
        }

        /**
         * Routes presses and releases to the panel's lasso and popup handlers.
         */
        class PcaPanel2D_this_mouseAdapter extends MouseAdapter {
            PcaFrame.PcaPanel2D adaptee;

            PcaPanel2D_this_mouseAdapter(PcaFrame.PcaPanel2D adaptee) {
                this.adaptee = adaptee;
            }

            public void mousePressed(MouseEvent e) {
                adaptee.this_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                adaptee.this_mouseReleased(e);
            }
        }

        class PcaPanel2D_this_mouseMotionAdapter extends MouseMotionAdapter {
            PcaFrame.PcaPanel2D adaptee;

            PcaPanel2D_this_mouseMotionAdapter(PcaFrame.PcaPanel2D adaptee) {
                this.adaptee = adaptee;
            }

            public void mouseDragged(MouseEvent e) {
                adaptee.this_mouseDragged(e);
            }
        }


        /**
         * Stores the new color for each listed row, then clears the selection in the plot and the
         * scores table. Selected points are drawn in the selection color, so the new color shows
         * only once they are unselected.
         */
        public void setObsColor(List<Integer> selObsIxs, Color new_color) {
            for (Integer obsIxs : selObsIxs) {
                m_point[obsIxs].setColor(new_color);
            }
            this.clearSelection();
            repaint();
        }

        private void jbInit() {
            this.addMouseListener(new PcaPanel2D_this_mouseAdapter(this));
            this
                    .addMouseMotionListener(new PcaPanel2D_this_mouseMotionAdapter(
                            this));
            jPopupMenu.add(jMenuItemSymbol);
            jMenuItemSymbol.addActionListener(this);

            jPopupMenu.add(jMenuItemBgColor);
            jMenuItemBgColor.addActionListener(this);

            jPopupMenu.add(jSave);
            jSave.setActionCommand(SAVEIMAGE);
            jSave.addActionListener(this);
        }

        /**
         * A left press starts a new lasso and clears the point and table selections. Any other
         * button only empties the lasso, so the following release selects nothing.
         */
        void this_mousePressed(MouseEvent e) {
            m_mousePoint.clear();
            if (e.getButton() == MouseEvent.BUTTON1) {
                for (int i = 0; i < m_point.length; i++) {
                    m_point[i].setSelectState(false);
                }
                jTable_U.clearSelection();

                m_mousePoint.add(e.getPoint());
            }
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            revalidate();
        }

        /**
         * The right button opens the panel's menu, and the symbol item appears in it only while
         * points are selected. A lasso of at least two vertices is closed, and every point whose
         * pixel position lies inside it is selected and added to the table selection. The Scores
         * tab is then shown and scrolled to the first selected row.
         */
        void this_mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()
                    || (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
                // the symbol item is only offered while points are selected
                jMenuItemSymbol.setVisible(jPanel_2D.getSelectedIndex() != null);
                jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
            }

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (m_mousePoint.size() > 1) {

                GeneralPath path = new GeneralPath();
                int nNum = m_mousePoint.size();

                path.moveTo(m_mousePoint.get(0).x, m_mousePoint.get(0).y);
                for (int i = 1; i < nNum; i++)
                {

                    path.lineTo(m_mousePoint.get(i).x, m_mousePoint.get(i).y);
                }
                path.closePath();
                int w = getWidth();
                int h = getHeight();

                for (int i = 0; i < m_point.length; i++) {
                    // Uses the same pixel mapping as DataPoint.draw, so the hit test matches what
                    // the user drew around.
                    int x1 = (int) (m_point[i].getX() * w * 0.8f + w * 0.1f);
                    int y1 = (int) (h - (m_point[i].getY() * h * 0.8f + h * 0.1f));
                    boolean bInner = path.contains(x1, y1);
                    m_point[i].setSelectState(bInner);
                    if(bInner)
                        jTable_U.addRowSelectionInterval(i, i);
                }

                jTabPanel.setSelectedIndex(1);
                int row = jTable_U.getSelectedRow();
                if (row > -1) {
                    jTable_U.scrollRectToVisible(jTable_U.getCellRect(row, 0,
                            false));
                }
            }
            // Clearing the lasso and repainting erase the rubber-band lines drawn directly on the
            // panel during the drag.
            m_mousePoint.clear();
            repaint();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * Each left-button drag step adds a lasso vertex and draws the new segment straight onto
         * the panel's Graphics, outside paintComponent, so the line lasts only until the next
         * repaint.
         */
        void this_mouseDragged(MouseEvent e) {
            if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                m_mousePoint.add(e.getPoint());
                int nNum = m_mousePoint.size();
                if (nNum > 1) {
                    Graphics2D g2 = (Graphics2D) this.getGraphics();
                    if (g2 == null)
                        return;
                    java.awt.Point p1 = m_mousePoint
                            .get(nNum - 2);
                    g2.drawLine(p1.x, p1.y, e.getX(), e.getY());
                }
            }
        }

        /**
         * Replaces the selection with the given rows; each index must be below the number of
         * points.
         */
        public void setSelected(int[] selected) {
            for (int i = 0; i < m_point.length; i++) {
                m_point[i].setSelectState(false);
            }
            for (int i = 0; i < selected.length; i++) {
                m_point[selected[i]].setSelectState(true);
            }
            repaint();
        }

        /**
         * Searches from the last point, which is drawn on top, and returns the first whose
         * size-by-size square around its pixel position holds the mouse. The text shows the label
         * and the raw scores on the current components, read with the 1-based component numbers
         * minus one.
         */
        public String getToolTipText(MouseEvent e) {
            int w = getWidth();
            int h = getHeight();

            for (int i = m_point.length - 1; i >=0; i--) {
                int x1 = (int) (m_point[i].m_x * w * 0.8f + w * 0.1f);
                int y1 = (int) (h - (m_point[i].m_y * h * 0.8f + h * 0.1f));

                if (e.getX() > x1 - m_point[i].getSize() / 2
                        && e.getX() < x1 + m_point[i].getSize() / 2
                        && e.getY() > y1 - m_point[i].getSize() / 2
                        && e.getY() < y1 + m_point[i].getSize() / 2) {

                    String ret = "<html>";
                    ret += getPCAResults().getObservationLabels()[i] + "<br>";
                    ret += "X-Score = "
                            + getPCAResults().getScoresMatrix().get(i, m_xComponent - 1) + "<br>";
                    ret += "Y-Score = "
                            + getPCAResults().getScoresMatrix().get(i, m_yComponent - 1) + "</html>";
                    return ret;
                }
            }
            return null;
        }

    }

}
