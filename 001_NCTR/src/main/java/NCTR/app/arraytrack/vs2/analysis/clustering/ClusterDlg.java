/*
 * Collects settings for a hierarchical cluster analysis over the table held by m_table, turns the
 * chosen columns into a numeric matrix and hands it to Cluster with labels, limits and legend
 * colors. Settings start from static defaults on AppFrame, read in jbInit. The item and action
 * handlers then write into shared fields such as m_Method, m_Metric and m_Dissimilarity. Pressing
 * OK runs jButton_OK_actionPerformed, which reads those fields, builds the matrix, fills in
 * missing values, optionally scales it, derives the four color limits, runs the analysis and
 * closes the dialog. Column list index i and row label combo index i both stand for table column
 * i, because index 0 of each holds a placeholder entry.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClusterDlg extends JDialog implements ActionListener, ListSelectionListener
{
	/**
	 * Action commands of the four color buttons; actionPerformed compares against them to tell
	 * which color to change.
	 */
	static final String MAXCOLOR = "Max Color";
	static final String MINCOLOR = "Min Color";
	static final String MEDIANLOWCOLOR = "Median Low Color";
	static final String MEDIANUPCOLOR = "Median Up Color";

	/**
	 * Used as radio button text; those buttons set no action command, so their command is this
	 * text, which is how actionPerformed tells the three methods apart.
	 */
	static final String SINGLECLUSTER = "Single Cluster";
	static final String DUALCLUSTER   = "Dual Cluster";
	static final String COLORIMAGE    = "Heat Map";

	/**
	 * The parent frame, cast in the constructor and passed on to the analysis, so any Frame other
	 * than an AppFrame fails at construction.
	 */
	AppFrame m_appFrame = null;
	JPanel jPanel1 = new JPanel( new BorderLayout() );
	JPanel jPanel2 = new JPanel( new BorderLayout() );
	JPanel jPanel3 = new JPanel( new GridLayout( 5, 1, 0, 1 ));
	JPanel jPanel4 = new JPanel( new GridLayout( 3, 1, 0, 1 ));
	JPanel jPanel5 = new JPanel( new GridLayout( 1, 3, 3, 0 ));
	JPanel jPanel6 = new JPanel( new BorderLayout() );
	JPanel jPanel7 = new JPanel( new GridLayout( 8, 1, 0, 1 ) );
	JPanel jPanel8 = new JPanel( new BorderLayout() );
	JPanel jPanel10 = new JPanel( new FlowLayout() );
	JPanel jPanel11 = new JPanel( new BorderLayout() );
	JPanel jPanel_LinkageType = new JPanel();
	JPanel jPanel_Metric = new JPanel();
	/**
	 * Draws the color legend beside the color buttons; it is repainted whenever a color or the
	 * method changes.
	 */
	JPanel jPanel_ShowLegend = new ShowLegendPanel();
	JPanel jPanel14 = new JPanel( new GridLayout( 8, 1, 0, 1 ));
	JComboBox jComboBox_Metric = new JComboBox();
	JComboBox jComboBox_Linkage = new JComboBox();
	JComboBox jComboBox_RowLable = new JComboBox();
	JComboBox jComboBox_MedianUp = new JComboBox();
	JComboBox jComboBox_MedianLow = new JComboBox();
	JComboBox jComboBox_MaxLimit = new JComboBox();
	JComboBox jComboBox_MinLimit = new JComboBox();
	JCheckBox jCheckBox_NormalizeData = new JCheckBox();
	JCheckBox jCheckBox_SortByValue = new JCheckBox();
	JRadioButton jRadioButton_ColorImage = new JRadioButton();
	JRadioButton jRadioButton_DualCluster = new JRadioButton();
	JRadioButton jRadioButton_SingleCluster = new JRadioButton();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JButton jButton_OK = new JButton( "OK" );
	JButton jButton_Cancel = new JButton( "Cancel" );
	JButton jButton_MinColor = new JButton();
	JButton jButton_MedianLowColor = new JButton();
	JButton jButton_MedianUpColor = new JButton();
	JButton jButton_MaxColor = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Entry 0 is the "<All>" shortcut and entry i names table column i, so selected indices are
	 * used directly as table columns.
	 */
	DefaultListModel listModel = new DefaultListModel();
	JList jList_Columns = new JList( listModel );

	TitledBorder titledBorder1, titledBorder2;
	JLabel jLabel_Metric = new JLabel();
	JLabel jLabel_Option = new JLabel();
	JLabel jLabel_MinLimit = new JLabel();
	JLabel jLabel_MedianUp = new JLabel();
	JLabel jLabel_MaxLimit = new JLabel();
	JLabel jLabel_MedianLow = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel11 = new JLabel();

	/**
	 * Legend colors from highest to lowest value; changed only through the color chooser in
	 * actionPerformed and read by the legend and the OK handler.
	 */
	Color m_MaximumColor = Color.red;
	Color m_MedianUpColor = Color.white;
	Color m_MedianLowColor = Color.white;
	Color m_MinimumColor = Color.blue;

	/**
	 * Method, metric and linkage codes from Cluster's constants, seeded from AppFrame in jbInit
	 * and kept current by the radio button and combo box handlers.
	 */
	int m_Method;
	int m_Metric;
	int m_Dissimilarity;
	/**
	 * Table column holding row labels, equal to the row label combo index; 0 means table column 0.
	 */
	int m_nRowLabel = 0;

	boolean m_bSortValue;
	boolean m_bNormalize;
	/**
	 * Whether table row 0 holds column headers rather than data; follows the header check box.
	 */
	boolean m_bHeader = true;

	boolean m_bGeneSearch = false;

	TableFrame m_table = null;
	JCheckBox jCheckBox_ColLabel = new JCheckBox();

	/**
	 * Per-group column name lists given by setGroupInfo and passed unchanged to the analysis; null
	 * unless set.
	 */
	List<String>[] m_GroupColNames = null;

	/**This subclass is used to show a legend of static color set by user. */
	class ShowLegendPanel extends JPanel
	{
		/**
		 * Paints a vertical gradient from the maximum color at the top to the minimum color at the
		 * bottom in equal bands, starting two pixels in from the left.
		 */
		public void paintComponent(Graphics g){
			super.paintComponent( g );
			g.setColor( m_MaximumColor );
			// A single cluster draws no legend, matching setControlState1(false).
			if( m_Method != Cluster.SINGLECLUSTER )
			{
				int w = (int)getSize().getWidth()-2;
				int h = (int)getSize().getHeight();
				int delt = h/3;
				int xStart = 2;
				// Colors are compared by their string form, which holds the RGB values, so equal
				// median colors give two bands and differing ones three. With a height of 100,
				// delt is 33 and the bands start at 0, 33 and 66, each 33 high, leaving the bottom
				// pixel row unpainted.
				if ( m_MedianUpColor.toString().compareTo(m_MedianLowColor.toString()) != 0){
					GradientPaint gp = new GradientPaint( xStart, 0, m_MaximumColor, xStart, delt, m_MedianUpColor);
					( (Graphics2D) g).setPaint(gp);
					g.fillRect( xStart, 0, w, delt );

					gp = new GradientPaint( xStart, delt, m_MedianUpColor, xStart, delt+delt, m_MedianLowColor );
					( (Graphics2D) g).setPaint(gp);
					g.fillRect( xStart, delt, w, delt );

					gp = new GradientPaint( xStart, delt+delt, m_MedianLowColor, xStart, h, m_MinimumColor );
					( (Graphics2D) g).setPaint(gp);
					g.fillRect( xStart, delt+delt, w, delt );

				}else{
					// Two bands share the height, with the upper median color at the seam; the
					// lower median color is not drawn.
					delt = h/2;
					GradientPaint gp = new GradientPaint( xStart, 0, m_MaximumColor, xStart, delt, m_MedianUpColor);
					( (Graphics2D) g).setPaint(gp);
					g.fillRect( xStart, 0, w, delt );

					gp = new GradientPaint( xStart, delt, m_MedianUpColor, xStart, delt+delt, m_MinimumColor );
					( (Graphics2D) g).setPaint(gp);
					g.fillRect( xStart, delt, w, delt );
				}
			}
		}
	}

	/**此方法用于设定有关颜色的控件的状态. */
	private void setControlState1( boolean state )
	{
		// Enables or disables every label, limit box and color button of the color settings; each
		// caller has just changed m_Method, so the legend is repainted to match.
		jComboBox_MaxLimit.setEnabled( state );
		jComboBox_MedianUp.setEnabled( state );
		jComboBox_MedianLow.setEnabled( state );
		jComboBox_MinLimit.setEnabled( state );

		jButton_MaxColor.setEnabled( state );
		jButton_MedianUpColor.setEnabled( state );
		jButton_MedianLowColor.setEnabled( state );
		jButton_MinColor.setEnabled( state );

		jLabel_MaxLimit.setEnabled( state );
		jLabel_MedianUp.setEnabled( state );
		jLabel_MedianLow.setEnabled( state );
		jLabel_MinLimit.setEnabled( state );

		jPanel_ShowLegend.repaint();
	}

	/**此方法用于设定有关距离与连接方式的控件的状态. */
	private void setControlState2( boolean state ){
		// Enables or disables the metric and linkage settings and recolors their border titles to
		// match; needs titledBorder1 and titledBorder2, which jbInit creates.
		jLabel_Option.setEnabled( state );
		jLabel_Metric.setEnabled( state );
		jComboBox_Metric.setEnabled( state );
		jComboBox_Linkage.setEnabled( state );
		if( !state ){
			titledBorder1.setTitleColor( Color.lightGray );
			titledBorder2.setTitleColor( Color.lightGray );
		}
		else{
			titledBorder1.setTitleColor( Color.black );
			titledBorder2.setTitleColor( Color.black );
		}
		// Repaints the whole dialog so both border titles show their new color.
		repaint();
	}

	/**
	 * Construct the dialog
	 */
	public ClusterDlg( Frame parent, TableFrame table) throws HeadlessException
	{
		super( parent );
		m_appFrame = (AppFrame)parent;
		m_table = table;
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any failure while building the controls is printed and swallowed, leaving the dialog
		// partly built.
		try{
			jbInit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**Component initialization.*/
	private void jbInit() throws Exception
	{
		// Kept in fields so setControlState2 can recolor their titles later.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Distance");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"LinkageType");
		this.setTitle( "Hierarchical Cluster Analysis(HCA)" );
		this.setResizable( true );

		jRadioButton_ColorImage.setText( COLORIMAGE );
		jRadioButton_ColorImage.addActionListener( this );

		jRadioButton_DualCluster.setText( DUALCLUSTER );
		jRadioButton_DualCluster.addActionListener( this );

		jRadioButton_SingleCluster.setText( SINGLECLUSTER );
		jRadioButton_SingleCluster.addActionListener( this );

		jButton_OK.addActionListener( this );
		jButton_Cancel.addActionListener( this );

		jPanel11.setDebugGraphicsOptions(0);
		jLabel_Metric.setText( "Metric:" );

		jLabel_Option.setText( "Option:" );
		jLabel_MinLimit.setEnabled( true );
		jLabel_MinLimit.setText( "Min Limit:" );

		jLabel_MedianUp.setEnabled( true );
		jLabel_MedianUp.setText( "Median Up:" );

		jLabel_MaxLimit.setEnabled( true );
		jLabel_MaxLimit.setText( "Max Limit:" );

		jLabel_MedianLow.setEnabled( true );
		jLabel_MedianLow.setRequestFocusEnabled( true );
		jLabel_MedianLow.setText( "Median Low:" );
		
		jScrollPane1.setMinimumSize( new Dimension( 29, 29 ) );
		jScrollPane1.setPreferredSize( new Dimension( 130, 61 ) );
		jScrollPane1.setRequestFocusEnabled( true );

		jPanel7.setPreferredSize( new Dimension( 83, 221 ) );
		jPanel_Metric.setBorder( titledBorder1 );
		jPanel_LinkageType.setBorder( titledBorder2 );
		jPanel4.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Method Selection"));
		jCheckBox_NormalizeData.setText( "Auto scale data" );
		jCheckBox_NormalizeData.addItemListener( new ClusterDlg_jCheckBox_NormalizeData_itemAdapter( this ) );
		jCheckBox_SortByValue.setText( "Cluster Sorted By Value" );
		jCheckBox_SortByValue.addItemListener( new ClusterDlg_jCheckBox_SortByValue_itemAdapter( this ));

		// The limit boxes are editable: each holds one preset word, and a number typed in its
		// place is parsed at OK time.
		jComboBox_MaxLimit.setEnabled( true );
		jComboBox_MaxLimit.setInputVerifier( null );
		jComboBox_MaxLimit.setVerifyInputWhenFocusTarget( true );
		jComboBox_MaxLimit.setEditable( true );
		jComboBox_MedianUp.setEnabled( true );
		jComboBox_MedianUp.setEditable( true );
		jComboBox_MedianLow.setEnabled( true );
		jComboBox_MedianLow.setEditable( true );
		jComboBox_MinLimit.setEnabled( true );
		jComboBox_MinLimit.setEditable( true );

		jButton_MinColor.setEnabled( true );
		jButton_MinColor.setText( "Color..." );
		jButton_MinColor.setActionCommand( MINCOLOR );
		jButton_MinColor.addActionListener( this );
		jButton_MedianLowColor.setEnabled( true );
		jButton_MedianLowColor.setText( "Color..." );
		jButton_MedianLowColor.setActionCommand( MEDIANLOWCOLOR );
		jButton_MedianLowColor.addActionListener( this );
		jButton_MedianUpColor.setEnabled( true );
		jButton_MedianUpColor.setText( "Color..." );
		jButton_MedianUpColor.setActionCommand( MEDIANUPCOLOR );
		jButton_MedianUpColor.addActionListener( this );
		jButton_MaxColor.setEnabled( true );
		jButton_MaxColor.setText( "Color..." );
		jButton_MaxColor.setActionCommand( MAXCOLOR );
		jButton_MaxColor.addActionListener( this );

		jLabel7.setPreferredSize( new Dimension( 9, 12 ) );
		jLabel7.setText( "   " );
		jLabel8.setPreferredSize( new Dimension( 69, 12 ) );
		jLabel8.setText( "    " );
		jLabel9.setPreferredSize( new Dimension( 69, 14 ) );
		jLabel9.setText( "   " );
		jLabel10.setPreferredSize( new Dimension( 69, 14 ) );
		jLabel10.setRequestFocusEnabled( true );
		jLabel10.setText( "    " );
		jPanel_ShowLegend.setPreferredSize( new Dimension( 20, 10 ) );
		jLabel11.setText( "Row Label:" );
		// These item listeners are added before any items, so the addItem and setSelectedIndex
		// calls below already fire them and update the matching fields.
		jComboBox_Metric.addItemListener( new ClusterDlg_jComboBox_Metric_itemAdapter( this ) );
		jComboBox_Linkage.addItemListener( new ClusterDlg_jComboBox_Linkage_itemAdapter( this ) );
		jPanel3.setBorder( BorderFactory.createEmptyBorder( 0, 1, 0, 0 ));
		jPanel5.setBorder( BorderFactory.createEmptyBorder( 0, 1, 0, 0 ));
		// The header box starts from m_bHeader, which defaults to true.
		jCheckBox_ColLabel.setSelected( m_bHeader );
		jCheckBox_ColLabel.setText( "Header In First Row" );
		jCheckBox_ColLabel.addItemListener( new ClusterDlg_jCheckBox_ColLabel_itemAdapter( this ) );
		jComboBox_RowLable.addItemListener( new ClusterDlg_jComboBox_RowLable_itemAdapter( this ));

		// Layout: options, method choice and distance settings along the top; the column list,
		// limit boxes and color buttons with legend in the middle; OK and Cancel at the bottom.
		this.getContentPane().add( jPanel2, BorderLayout.SOUTH );
		this.getContentPane().add( jPanel1, BorderLayout.NORTH );
		jPanel1.add( jPanel3, BorderLayout.WEST );
		jPanel3.add( jCheckBox_ColLabel, null );
		jPanel3.add( jCheckBox_SortByValue, null );
		jPanel3.add( jCheckBox_NormalizeData, null );
		jPanel3.add( jLabel11, null );
		jPanel3.add( jComboBox_RowLable, null );
		jPanel1.add( jPanel4, BorderLayout.CENTER );
		jPanel4.add( jRadioButton_SingleCluster, null );
		jPanel4.add( jRadioButton_DualCluster, null );
		jPanel4.add( jRadioButton_ColorImage, null );
		jPanel1.add( jPanel11, BorderLayout.EAST );
		jPanel11.add( jPanel_Metric, BorderLayout.NORTH );
		jPanel_Metric.add( jLabel_Metric, null );
		jPanel_Metric.add( jComboBox_Metric, null );
		jPanel11.add( jPanel_LinkageType, BorderLayout.CENTER );
		jPanel_LinkageType.add( jLabel_Option, null );
		jPanel_LinkageType.add( jComboBox_Linkage, null );
		jPanel2.add( jPanel10, BorderLayout.CENTER );
		jPanel10.add( jButton_OK, null );
		jPanel10.add( jButton_Cancel, null );
		buttonGroup1.add( jRadioButton_SingleCluster );
		buttonGroup1.add( jRadioButton_DualCluster );
		buttonGroup1.add( jRadioButton_ColorImage );
		this.getContentPane().add( jPanel5, BorderLayout.CENTER );
		jPanel5.add( jPanel6, null );
		jPanel6.add( jScrollPane1, BorderLayout.WEST );
		jScrollPane1.getViewport().add( jList_Columns, null );
		jPanel5.add( jPanel7, null );
		jPanel7.add( jLabel_MaxLimit, null );
		jPanel7.add( jComboBox_MaxLimit, null );
		jPanel7.add( jLabel_MedianUp, null );
		jPanel7.add( jComboBox_MedianUp, null );
		jPanel7.add( jLabel_MedianLow, null );
		jPanel7.add( jComboBox_MedianLow, null );
		jPanel7.add( jLabel_MinLimit, null );
		jPanel7.add( jComboBox_MinLimit, null );
		jPanel5.add( jPanel8, null );
		jPanel8.add( jPanel14, BorderLayout.CENTER );
		jPanel14.add( jLabel10, null );
		jPanel14.add( jButton_MaxColor, null );
		jPanel14.add( jLabel9, null );
		jPanel14.add( jButton_MedianUpColor, null );
		jPanel14.add( jLabel8, null );
		jPanel14.add( jButton_MedianLowColor, null );
		jPanel14.add( jLabel7, null );
		jPanel14.add( jButton_MinColor, null );
		jPanel8.add( jPanel_ShowLegend, BorderLayout.EAST );
		// Leaving a limit at its preset word makes the OK handler derive it from the data.
		jComboBox_MaxLimit.addItem( "Maximum" );
		jComboBox_MinLimit.addItem( "Minimum" );
		jComboBox_MedianUp.addItem( "Median" );
		jComboBox_MedianLow.addItem( "Median" );

		jButton_MaxColor.setForeground( this.m_MaximumColor );
		jButton_MedianUpColor.setForeground( this.m_MedianUpColor );
		jButton_MedianLowColor.setForeground( this.m_MedianLowColor );
		jButton_MinColor.setForeground( this.m_MinimumColor );
		// Adding the first metric and linkage items already fires their handlers; the values read
		// from AppFrame below overwrite what those handlers set.
		jComboBox_Metric.addItem( "Manhattan" );
		jComboBox_Metric.addItem( "Euclidean" );
		jComboBox_Metric.addItem( "1 - r" );
		jComboBox_Linkage.addItem( "Single" );
		jComboBox_Linkage.addItem( "Complete" );
		jComboBox_Linkage.addItem( "Average" );
		jComboBox_Linkage.addItem( "Centroid" );
		jComboBox_Linkage.addItem( "Median" );
		jComboBox_Linkage.addItem( "Ward's" );
		
		// Columns from 1 on are offered both as data columns and as row label choices, so list
		// index and combo index both equal the table column index.
		int col = m_table.m_dm.getColumnCount();
		
		jList_Columns.addListSelectionListener( this );
		jComboBox_RowLable.addItem( "Row Label" );
		listModel.addElement( "<All>" );
		for( int i=1;i<col; ++i){
			String name = m_table.m_dm.getColumnName(i);
			listModel.addElement( name );
			jComboBox_RowLable.addItem( name );
		}
		// The metric and linkage codes read here double as combo box indices below.
		m_Method = AppFrame.m_method;
		m_Metric = AppFrame.m_metric;
		m_Dissimilarity = AppFrame.m_Dissimilarity;
		m_bSortValue = AppFrame.m_bSortValue;
		m_bNormalize = AppFrame.m_bNormalize;

		// Check boxes and combo boxes fire their item listeners when this changes their state,
		// writing the same values back; radio buttons only change their selection.
		jRadioButton_DualCluster.setSelected( m_Method == Cluster.DUALCLUSTER );
		jRadioButton_SingleCluster.setSelected( m_Method == Cluster.SINGLECLUSTER );
		jCheckBox_NormalizeData.setSelected( m_bNormalize );
		jComboBox_Metric.setSelectedIndex( m_Metric );
		jCheckBox_SortByValue.setSelected( m_bSortValue );
		jRadioButton_ColorImage.setSelected( m_Method == Cluster.IMAGECOLOR );
		jComboBox_Linkage.setSelectedIndex( m_Dissimilarity );
	}

	/**
	 * Dispatches on the action command: OK and Cancel use their button text, color buttons use the
	 * commands set in jbInit, and radio buttons use their text.
	 */
	public void actionPerformed( ActionEvent e ){
		String cmd = e.getActionCommand();
		if ( cmd.equals("OK") )
			jButton_OK_actionPerformed();
		else if ( cmd.equals("Cancel") )
			dispose();
		else if ( cmd.equals(MAXCOLOR) ){
			// The chooser opens on green whatever the current color; cancelling returns null and
			// keeps the old color.
			Color color = JColorChooser.showDialog(this,"Choose Maximum Value's Color",new Color(0,255,0));
			if ( color != null ){
				m_MaximumColor = color;
				( (JButton)e.getSource() ).setForeground( m_MaximumColor );
				jPanel_ShowLegend.repaint();
			}
		}else if ( cmd.equals(MINCOLOR) ){
			Color color = JColorChooser.showDialog(this,"Choose Minimum Value's Color",new Color(0,255,0));
			if ( color != null ){
				m_MinimumColor = color;

				( (JButton)e.getSource() ).setForeground( m_MinimumColor );
				jPanel_ShowLegend.repaint();
			}
		}else if ( cmd.equals(MEDIANLOWCOLOR) ){
			Color color = JColorChooser.showDialog(this,"Choose Median Low Value's Color",new Color(0,255,0));
			if ( color != null ){
				m_MedianLowColor = color;

				( (JButton)e.getSource()).setForeground( m_MedianLowColor );
				jPanel_ShowLegend.repaint();
			}
		}else if ( cmd.equals(MEDIANUPCOLOR) ){
			Color color = JColorChooser.showDialog(this,"Choose Median Up Value's Color",new Color(0,255,0));
			if ( color != null ){
				m_MedianUpColor = color;

				( (JButton)e.getSource() ).setForeground( m_MedianUpColor );
				jPanel_ShowLegend.repaint();
			}
		}else if ( cmd.equals(SINGLECLUSTER) ){
			// A single cluster turns off the color controls; the heat map turns off the distance
			// and linkage controls instead.
			m_Method = Cluster.SINGLECLUSTER;
			setControlState1( false );
			setControlState2( true );
		}else if ( cmd.equals(DUALCLUSTER) ){
			m_Method = Cluster.DUALCLUSTER;
			setControlState1( true );
			setControlState2( true );
		}else if( cmd.equals(COLORIMAGE) ){
			m_Method = Cluster.IMAGECOLOR;
			setControlState1( true );
			setControlState2( false );
		}
	}

	/**Selecting "<All>" selects every column except the one used as row label.*/
	public void valueChanged( ListSelectionEvent e ){
		// getSelectedIndex gives the smallest selected index, so this runs whenever "<All>" is
		// among the selected entries.
		if( jList_Columns.getSelectedIndex() == 0 ){
			jList_Columns.clearSelection();
			m_nRowLabel = jComboBox_RowLable.getSelectedIndex();
			// Lists table columns 1 through count-1 and drops the row label column; with five
			// table columns and row label 2 the selection becomes {1, 3, 4}.
			Vector columns = new Vector();
			for ( int i=0,c=m_table.m_dm.getColumnCount()-1; i<c; i++ )
				columns.add( new Integer(i+1) );

			for ( int i=0; i<columns.size(); i++ )
				if( columns.get(i).equals(new Integer(m_nRowLabel)) )
				columns.remove(i);
			int[] in = new int[columns.size()];
			for ( int i=0; i<in.length; i++ )
				in[i] = ( (Integer)columns.get(i) ).intValue();
			// Setting the selection calls this method again, but entry 0 is no longer selected, so
			// nothing more happens.
			jList_Columns.setSelectedIndices( in );
			return;
		}
	}

	/**执行OK按钮所进行的操作.*/
	public void jButton_OK_actionPerformed(){
		// Selected list indices are table column indices.
		int[] indices = jList_Columns.getSelectedIndices();
		int cols = indices.length;
		int rows = m_table.m_dm.getRowCount();
		// The header row is not counted as data.
		if ( m_bHeader )
			rows--;
		// At least three values are needed in all; one column of two data rows gives 2 and is
		// refused while the dialog stays open.
		if( cols*rows < 3 ){
			ClUtils.ErrorMessage( "Please select data correctly!" );
			return;
		}
		m_nRowLabel = jComboBox_RowLable.getSelectedIndex();
		String[] rLabel = new String[rows];
		String[] cLabel = new String[cols];
		float[][] data = new float[rows][cols];

		if (m_bHeader){
			//找出SPOTID列的列号，如有
			int spotIDCol = -1;
			// Looks in the header row for a cell equal to "SPOTID"; when found, data rows are
			// reordered by that column's integer value.
			for (int i=0;i<m_table.m_dm.getColumnCount();i++){
				if ("SPOTID".equals(m_table.m_dm.getValueAt(0,i))){
					spotIDCol = i;
					break;
				}
			}

			if (spotIDCol>=0){
				//以spotid排序
				SpotCol[] spots = new SpotCol[rows];
				// Blank ids count as -1, so they sort first.
				for (int i=0;i<rows;i++){
					String str = m_table.m_dm.getValueAt(i+1,spotIDCol).toString().trim();
					if (str.length()==0) str = "-1";
					// A non-blank id that is not an int stops the run with a message, and the
					// dialog stays open.
					try{ spots[i] = new SpotCol(Integer.parseInt(str),i); }
					catch( NumberFormatException ex ){
						ClUtils.ErrorMessage( "SPOTID is not an integer: " + str );return;}
				}
				// Object sorting is stable, so equal ids keep table order. Ids 7, blank and 3 in
				// table rows 1 to 3 sort as blank, 3, 7, taking data from table rows 2, 3 and 1.
				Arrays.sort(spots);
				//加载其它数据
				for (int idx=0;idx<spots.length;idx++){
					int row = spots[idx].row_ID+1;
					rLabel[idx] = (String)m_table.m_dm.getValueAt( row, m_nRowLabel );
					for ( int j=0; j<cols; j++ ){
						// Any cell that does not parse as a float, including an empty one, becomes
						// NaN here and is filled in later.
						try{
							data[idx][j] = Float.parseFloat( (String)m_table.m_dm.getValueAt(row,indices[j]) );
						}catch(Exception ex){
							data[idx][j] = Float.NaN;
						}
					}
				}
				for ( int i=0; i<cols; i++ )
					cLabel[i] = (String)m_table.m_dm.getValueAt( 0, indices[i] );
			}else{
				// Without a SPOTID column, data rows keep table order, starting one row below the
				// header.
				for ( int i=0; i<rows; i++ ){
					rLabel[i] = (String)m_table.m_dm.getValueAt( i+1, m_nRowLabel );
					for ( int j=0; j<cols; j++ ){
						try{
							data[i][j] = Float.parseFloat( (String)m_table.m_dm.getValueAt(i+1,indices[j]) );
						}catch(Exception ex){
							data[i][j] = Float.NaN;
						}
					}
				}
				for ( int i=0; i<cols; i++ )
					cLabel[i] = (String)m_table.m_dm.getValueAt( 0, indices[i] );
			}

		}else {
			// Without a header, every table row is data and column labels come from the table
			// model's column names.
			for ( int i=0; i<rows; i++ ){
				rLabel[i] = (String)m_table.m_dm.getValueAt( i, m_nRowLabel );
				for ( int j=0; j<cols; j++ ){
					try{
						data[i][j] = Float.parseFloat( (String)m_table.m_dm.getValueAt(i,indices[j]) );
					}catch(Exception ex){
						data[i][j] = Float.NaN;
					}
				}
			}
			for ( int i=0; i<cols; i++ )
				cLabel[i] = m_table.m_dm.getColumnName(indices[i]);
		}

		//deal with NaN elements.
		try{
			// Runs before scaling and limits, so those steps see no NaN or infinite values; a
			// column with no usable value shows a message and leaves the dialog open.
			processNaNData( data );}
		catch( Exception ex ){
			ClUtils.ErrorMessage( ex.getMessage() );return;}
		 
		Cluster tree = new Cluster();
		// The flag-data switch on AppFrame applies to this one run and is reset at once.
		tree.setFlaged(AppFrame.m_bUseFlagData);
		AppFrame.m_bUseFlagData=false;
		double[] limit = new double[4];
		// Scaling comes before the limits, so "Maximum" and "Minimum" then refer to scaled values.
		if( m_bNormalize ) data = NormalizeData( data );

		// limit[1] is the maximum and limit[0] the minimum; text that fails to parse falls back to
		// the data's own extreme.
		if( jComboBox_MaxLimit.getSelectedItem().equals( "Maximum" ) )
			limit[1] = Algorithm.GetMaxInArray( data );
		else
			try{ limit[1] = Double.parseDouble( (String)jComboBox_MaxLimit.getSelectedItem() ); }
		catch ( Exception ex ){ limit[1] = Algorithm.GetMaxInArray( data ); }
		if( jComboBox_MinLimit.getSelectedItem().equals( "Minimum" ) )
			limit[0] = Algorithm.GetMinInArray( data );
		else
			try{ limit[0] = Double.parseDouble( (String)jComboBox_MinLimit.getSelectedItem() ); }
		catch ( Exception ex ){ limit[0] = Algorithm.GetMinInArray( data ); }
		// Flattens the matrix so the median is taken over every value.
		float[] tmp = new float[rows*cols];
		for( int i=0, k=0; i<rows; i++ )
			for( int j=0; j<cols; j++)
				tmp[k++] = data[i][j];
		// Both middle limits start at the overall median.
		limit[3] = limit[2] = Algorithm.Median_quickSelect( tmp );
		double medianLow = Double.NaN;
		double medianUp = Double.NaN;
		if( !jComboBox_MedianLow.getSelectedItem().equals( "Median" ) )
			try{ medianLow = Double.parseDouble( (String)jComboBox_MedianLow.getSelectedItem() ); }
		catch ( Exception ex ){medianLow = limit[2]; }
		if( !jComboBox_MedianUp.getSelectedItem().equals( "Median" ) )
			try{ medianUp = Double.parseDouble( (String)jComboBox_MedianUp.getSelectedItem() ); }
		catch ( Exception ex ){ medianUp = limit[3]; }
		// medianLow and medianUp stay NaN unless text other than "Median" is entered, and any
		// comparison with NaN is false. So both medians stay at the data median unless both resolve to numbers and
		// up is greater than low. With low -1 and up 1 the result is limit = {min, max, -1, 1}. A
		// text that fails to parse falls back to the median for that side only.
		if ( medianUp>medianLow ){limit[2] = medianLow;limit[3] = medianUp;}
		// Colors in ascending value order: minimum, median low, median up, maximum.
		Color[] color = { m_MinimumColor, m_MedianLowColor, m_MedianUpColor, m_MaximumColor };
		// The analysis starts only when ClusteringAnalysis returns true; the dialog closes either
		// way.
		if (tree.ClusteringAnalysis( data, rLabel, cLabel, m_Method, m_Metric, m_Dissimilarity, m_bSortValue, m_bNormalize, limit, color, m_table,m_appFrame,m_GroupColNames)) tree.start();
		dispose();
	}

	/**
	 * Must be called before OK is pressed for the group names to reach the analysis.
	 */
	public void setGroupInfo(List<String>[] grp_col_names){
		m_GroupColNames=grp_col_names;
	}

	/**标准化选中的数据.*/
	private float[][] NormalizeData( float[][] data ){
		// Scales each column to zero mean and unit sample standard deviation, skipping NaN cells
		// in both passes and keeping them NaN. Column {1, 2, 3} has mean 2 and deviation 1, giving
		// {-1, 0, 1}.
		int cols = data[0].length;
		int rows = data.length;
		float[] avg = new float[cols];
		for( int col=0; col<cols; col++ ){
			double sum = 0;
			int count =0;
			for( int row=0; row<rows; row++ ){
				if( !Float.isNaN(data[row][col]) ){
					sum += data[row][col];
					count++;
				}
			}
			avg[col] = (float)(sum/count);
		}

		float[] Std = new float[cols];
		for( int col=0; col<cols; col++ ){
			double sum =0;
			int count =0;
			for( int row=0; row<rows; row++ )
				if( !Float.isNaN(data[row][col]) ){
					double tmp = (data[row][col]-avg[col]);
					sum += tmp*tmp;
					count++;
				}
			// A column with fewer than two values, or with a spread below 1e-20, is divided by 1,
			// so a constant column {5, 5} becomes {0, 0}.
			if( count>1 ){
				Std[col] = (float)Math.sqrt(sum/(count-1));
				if( Std[col] < 1e-20 )
					Std[col]=1;
			}
			else Std[col]=1;
		}

		float[][] Ret = new float[rows][cols];
		for( int col=0; col<cols; col++ )
			for( int row=0; row<rows; row++ )
				if( !Double.isNaN(data[row][col]) )
					Ret[row][col] = (data[row][col]-avg[col])/Std[col];
				else Ret[row][col] = Float.NaN;
		return Ret;
	}

	/**用列平均值替换数据里出现的空值和无穷值.*/
	private void processNaNData( float[][] data ) throws Exception{
		// Replaces each NaN or infinite value in place with the mean of its column's finite
		// values, so column {1, NaN, 3} becomes {1, 2, 3}. The OK handler refuses fewer than three
		// values, so data has at least one row.
		for( int j=0, colCount = data[0].length; j<colCount; j++ ){
			double sum =0;
			int count = 0;
			for( int i=0, rowCount=data.length; i<rowCount; i++ )
				if( !Float.isNaN(data[i][j]) && !Float.isInfinite(data[i][j]) ){
					sum += data[i][j];
					count++;
				}
			// A column with no finite value throws, and the caller shows the message and stops.
			if( count == 0 )
				throw new Exception("Too many null values in data!");
			sum /= count;
			for( int i=0, rowCount=data.length; i<rowCount; i++ )
				if( Float.isNaN(data[i][j]) || Float.isInfinite(data[i][j]) )
					data[i][j] = (float)sum;
		}
	}

	/**
	 * The check box handlers copy the new state into the field the OK handler reads.
	 */
	void jCheckBox_SortByValue_itemStateChanged( ItemEvent e ){
		if( e.getStateChange() == ItemEvent.SELECTED )
			m_bSortValue = true;
		else m_bSortValue = false;
	}

	void jCheckBox_NormalizeData_itemStateChanged( ItemEvent e ){
		if( e.getStateChange() == ItemEvent.SELECTED )
			m_bNormalize = true;
		else m_bNormalize = false;
	}

	/**
	 * Maps the item name to a Cluster metric code. The state change is not checked, so on a switch
	 * the deselected item sets the field first and the selected item then overwrites it; any name
	 * other than the first two counts as correlation.
	 */
	void jComboBox_Metric_itemStateChanged(ItemEvent e) {
		if( e.getItem().equals("Manhattan") )
			m_Metric = Cluster.MAHATTON;
		else if( e.getItem().equals("Euclidean") )
			m_Metric = Cluster.EUCILIDEAN;
		else m_Metric = Cluster.CORELATION;
	}

	/**Ward's linkage forces the Euclidean metric.*/
	void jComboBox_Linkage_itemStateChanged(ItemEvent e) {
		// Each change first re-enables the metric box, so leaving Ward's frees it again.
		jComboBox_Metric.setEnabled( true );
		if( e.getItem().equals("Single") )
			m_Dissimilarity = Cluster.SINGLE;
		else if( e.getItem().equals("Complete") )
			m_Dissimilarity = Cluster.COMPLETE;
		else if( e.getItem().equals("Average") )
			m_Dissimilarity = Cluster.AVERAGE;
		else if( e.getItem().equals("Centroid") )
			m_Dissimilarity = Cluster.CENTROID;
		else if( e.getItem().equals("Median") )
			m_Dissimilarity = Cluster.MEDIAN;
		else{ jComboBox_Metric.setSelectedItem("Euclidean");
		// Selecting "Euclidean" above fires the metric handler when it was not already selected,
		// which updates m_Metric.
		m_Dissimilarity = Cluster.MINIMUMVARIANCE;
		jComboBox_Metric.setEnabled( false );
		}
	}

	/**
	 * Decides at OK time whether table row 0 is treated as headers.
	 */
	void jCheckBox_ColLabel_itemStateChanged( ItemEvent e ){
		if( e.getStateChange() == ItemEvent.SELECTED )
			m_bHeader = true;
		else m_bHeader = false;
	}

	/**Deselects the column chosen as row label.*/
	void jComboBox_RowLable_itemStateChanged( ItemEvent e ){
		// If the new label column is selected as data, it is removed from the selection; with {1,
		// 2, 3} selected and label 2 chosen, the selection becomes {1, 3}.
		m_nRowLabel = jComboBox_RowLable.getSelectedIndex();
		if( jList_Columns.isSelectedIndex( m_nRowLabel ) ){
			int[] index = jList_Columns.getSelectedIndices();
			int[] in = new int[index.length-1];
			for( int i=0, k=0; i<index.length; i++ )
				if( index[i] != m_nRowLabel )
					in[k++] = index[i];
			jList_Columns.setSelectedIndices( in );
			return;
		}
	}

	/**这个内类存放spotid及对应的行号,用于按spotid排序.*/
	public class SpotCol implements Comparable{
		public int spot_id;
		public int row_ID;
		public SpotCol(int spotid,int rowID){
			spot_id=spotid;
			row_ID=rowID;
		}
		/**
		 * Orders by spot_id ascending; comparing with < and > avoids the overflow a subtraction
		 * could cause for ids far apart.
		 */
		public int compareTo(Object obj){
			SpotCol tmp=(SpotCol)obj;
			if(spot_id<tmp.spot_id)return -1;
			else if(spot_id>tmp.spot_id) return 1;
			return 0;
		}
	}
}
