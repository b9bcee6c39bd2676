/*
 * Builds a tabbed preferences dialog for hierarchical clustering, PCA and K-means, and keeps it in
 * step with static settings held on AppFrame. On construction every control is set from the
 * current AppFrame value, and the dialog itself is the ActionListener for all of them. Buttons and
 * check boxes on the HCA and PCA tabs write their AppFrame field as soon as they are clicked,
 * while the K-means numbers and method are read and written only when Ok is pressed. Choosing
 * Ward's linkage forces Euclidean distance and disables the distance buttons until another linkage
 * is chosen.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class PreferenceDlg extends JDialog implements ActionListener{
	static PreferenceDlg m_dlg = null;
	/**
	 * Used both as the action commands of two distance buttons and in the comparisons in
	 * actionPerformed, so changing one of these strings changes both sides together.
	 */
	final static String MANHATTAN = "Manhattan";
	final static String EUCLIDEAN = "Euclidean";
	/**
	 * Any exception from jbInit is printed and not rethrown, so the constructor always returns a
	 * dialog.
	 */
	public PreferenceDlg() throws HeadlessException {
		// The cast picks the JDialog(Frame, String) constructor out of the overloads that would
		// all accept a bare null, giving a dialog with no owner window.
		super((Frame) null,"Preferences");
		try {
			jbInit();
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Sizes, centres and shows the dialog, then builds all three tabs, sets each control from
	 * AppFrame, and finally packs.
	 */
	private void jbInit() throws Exception {
		setSize(490,270);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres from the fixed 490x270 size; on a 1920x1080 screen the corner lands at (715,
		// 405). The pack() at the end changes the size but does not move the dialog.
		setLocation((int)((screenSize.getWidth()-getWidth())/2),(int)((screenSize.getHeight()-getHeight())/2));
		// The dialog is shown before any component is added; the pack() at the end lays out the
		// finished content.
		setVisible(true);
		
		/******************HCA  components*****/
		jHCAAutoScale.setText("Auto scale data");
		jHCAAutoScale.setActionCommand("HCA auto scale data");
		jHCAAutoScale.addActionListener(this);
		// Both check boxes start from the stored AppFrame flags, and their branches in
		// actionPerformed write the flags back.
		jHCAAutoScale.setSelected(AppFrame.m_bNormalize);
		jSorted.setText("Cluster sorted by value");
		jSorted.setSelected(AppFrame.m_bSortValue);
		jSorted.setActionCommand("Cluster sorted by value");
		jSorted.addActionListener(this);
		
		// Ok gets no explicit action command, so Swing reports its text "Ok", which is what
		// actionPerformed tests for.
		ok.addActionListener(this);
		getContentPane().add(jTabPanel,BorderLayout.CENTER);
		getContentPane().add(buttonContainer,BorderLayout.SOUTH);
		buttonContainer.setLayout(new FlowLayout());
		buttonContainer.add(ok);
		jTabPanel.add("HCA",jHCAPreference);
		jTabPanel.add("PCA",jPCAPreference);
		jTabPanel.add("K-Means",jKmeansPreference);
		jHCAPreference.add(jHcaPanel);
		jHcaPanel.add(jotherOption,BorderLayout.NORTH);
		jHcaPanel.add(jPanel1,BorderLayout.SOUTH);
		jHcaPanel.add(jMethodPanel,BorderLayout.CENTER);
		jotherOption.add(jHCAAutoScale);
		jotherOption.add(jSorted);
		jMethodPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Method Selection"));
		jDistancePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Distance"));
		jLinkagePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"LinkageType"));
		jPanel1.add(jDistancePanel,BorderLayout.CENTER);
		jPanel1.add(jLinkagePanel,BorderLayout.SOUTH);
		// Each ButtonGroup makes its buttons mutually exclusive; which one starts selected is
		// decided further down from AppFrame.
		bgMethod.add(jSingleCluster);
		bgMethod.add(jDualCluster);
		bgMethod.add(jColorImage);
		bgDistance.add(jMahattan);
	    bgDistance.add(jEuclidian);
	    bgDistance.add(jOneMinusR);
	    bgLinkage.add(jSingle);
	    bgLinkage.add(jComplete);
	    bgLinkage.add(jAverage);
	    bgLinkage.add(jCentroid);
	    bgLinkage.add(jMedian);
	    bgLinkage.add(jWards);
	    jMethodPanel.add(jSingleCluster);
	    jMethodPanel.add(jDualCluster);
	    jMethodPanel.add(jColorImage);
	    jSingleCluster.setActionCommand("Single cluster");
	    jSingleCluster.setMnemonic(KeyEvent.VK_S);
	    jSingleCluster.addActionListener(this);
	    // A method button starts selected only when AppFrame.m_method equals its Cluster constant;
	    // if the stored value matches none, the group shows no selection. The distance and linkage
	    // groups below follow the same rule.
	    jSingleCluster.setSelected(AppFrame.m_method==Cluster.SINGLECLUSTER);
	    jDualCluster.setActionCommand("Dual cluster");
	    jDualCluster.setMnemonic(KeyEvent.VK_D);
	    jDualCluster.setSelected(AppFrame.m_method==Cluster.DUALCLUSTER);
        jDualCluster.addActionListener(this);
        jColorImage.setActionCommand("Heat map");
        jColorImage.setMnemonic(KeyEvent.VK_I);
        jColorImage.addActionListener(this);
        jColorImage.setSelected(AppFrame.m_method==Cluster.IMAGECOLOR);
        jDistancePanel.add(jMahattan);
	    jDistancePanel.add(jEuclidian);
	    jDistancePanel.add(jOneMinusR);
	    jMahattan.setActionCommand(MANHATTAN);
	    jMahattan.setMnemonic(KeyEvent.VK_H);
	    jMahattan.addActionListener(this);
	    // The codes for AppFrame.m_metric must match the ones actionPerformed writes.
	    jMahattan.setSelected(AppFrame.m_metric==Cluster.MAHATTON);
	    jEuclidian.setActionCommand(EUCLIDEAN);
	    jEuclidian.setMnemonic(KeyEvent.VK_E);
	    jEuclidian.addActionListener(this);
	    jEuclidian.setSelected(AppFrame.m_metric==Cluster.EUCILIDEAN);
	    jOneMinusR.setActionCommand("1-r");
	    jOneMinusR.setMnemonic(KeyEvent.VK_R);
	    jOneMinusR.addActionListener(this);
	    jOneMinusR.setSelected(AppFrame.m_metric==Cluster.CORELATION);
	    jLinkagePanel.add(jSingle);
	    jLinkagePanel.add(jComplete);
	    jLinkagePanel.add(jAverage);
	    jLinkagePanel.add(jCentroid);
	    jLinkagePanel.add(jMedian);
	    jLinkagePanel.add(jWards);
	    jSingle.setActionCommand("Single");
	    jSingle.setMnemonic(KeyEvent.VK_G);
	    jSingle.addActionListener(this);
	    // actionPerformed writes the same AppFrame.m_Dissimilarity codes.
	    jSingle.setSelected(AppFrame.m_Dissimilarity==Cluster.SINGLE);
	    jComplete.setActionCommand("Complete");
	    jComplete.setMnemonic(KeyEvent.VK_P);
	    jComplete.addActionListener(this);
	    jComplete.setSelected(AppFrame.m_Dissimilarity==Cluster.COMPLETE);
	    jAverage.setActionCommand("Average");
	    jAverage.setMnemonic(KeyEvent.VK_A);
	    jAverage.addActionListener(this);
	    jAverage.setSelected(AppFrame.m_Dissimilarity==Cluster.AVERAGE);
	    jCentroid.setActionCommand("Centroid");
	    jCentroid.setMnemonic(KeyEvent.VK_C);
	    jCentroid.addActionListener(this);
	    jCentroid.setSelected(AppFrame.m_Dissimilarity==Cluster.CENTROID);
	    jMedian.setActionCommand("Median");
	    jMedian.setMnemonic(KeyEvent.VK_M);
	    jMedian.addActionListener(this);
	    jMedian.setSelected(AppFrame.m_Dissimilarity==Cluster.MEDIAN);
	    jWards.setActionCommand("Ward's");
	    jWards.setMnemonic(KeyEvent.VK_W);
	    jWards.addActionListener(this);
	    jWards.setSelected(AppFrame.m_Dissimilarity==Cluster.MINIMUMVARIANCE);
	    // With Ward's stored, the distance buttons open disabled, the same state the Ward's branch
	    // of actionPerformed leaves them in.
	    setDistanceState(AppFrame.m_Dissimilarity!=Cluster.MINIMUMVARIANCE);
	    
	   /******************PCA  components*****/
	    pcaMethod.add(jPCACovariance);
	    pcaMethod.add(jPCACorrelation);
	    // These two buttons get no explicit action command, so their commands are their texts
	    // "Centered" and "Auto scaled", which actionPerformed matches.
	    jPCACorrelation.addActionListener(this);
	    jPCACovariance.addActionListener(this);
	    // Exactly one PCA button is selected: Auto scaled when m_bAutoscale is true, Centered
	    // otherwise.
	    jPCACorrelation.setSelected(AppFrame.m_bAutoscale);
	    jPCACovariance.setSelected(!AppFrame.m_bAutoscale);
	    jPCAPreference.add(jPCACovariance);
	    jPCAPreference.add(jPCACorrelation);
	    
	    /********K-means components**************************/
	    GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.NONE;
	    c.gridx = 0;
	    c.gridy = 0;
	    jKmeansPreference.add(new JLabel("Number of clusters:"),c);
	    c.gridy=1;
	    jKmeansPreference.add(new JLabel("Maximum iterations:"),c);
	    c.gridy=2;
	    jKmeansPreference.add(new JLabel("Number of random sets:"),c);
	    // Each field starts with the stored K-means value as decimal text; it is parsed back only
	    // when Ok is pressed.
	    jTextField_NumCenters = new JTextField(String.valueOf(AppFrame.m_Kmeans_numCenters));
	    jTextField_Item = new JTextField(String.valueOf(AppFrame.m_Kmeans_IterMax));
	    jTextField_NumSets = new JTextField(String.valueOf(AppFrame.m_Kmeans_nStart));
	    c.gridx = 1;
	    c.gridy = 0;
	    jKmeansPreference.add(jTextField_NumCenters,c);
	    c.gridy = 1;
	    jKmeansPreference.add(jTextField_Item,c);
	    c.gridy = 2;
	    jKmeansPreference.add(jTextField_NumSets,c);
	    JPanel jPanelTmp = new JPanel();
	    
	    jPanelTmp.add(jRadioButton_HartiganWong);
	    jPanelTmp.add(jRadioButton_Lloyd);
	    jPanelTmp.add(jRadioButton_Forgy);
	    jPanelTmp.add(jRadioButton_MacQueen);
	    KmeansMethodGroup.add(jRadioButton_HartiganWong);
	    KmeansMethodGroup.add(jRadioButton_Lloyd);
	    KmeansMethodGroup.add(jRadioButton_Forgy);
	    KmeansMethodGroup.add(jRadioButton_MacQueen);
	    // The stored method is shown; any name that is not recognised shows Hartigan-Wong.
	    if (AppFrame.m_Kmeans_Method.equals("Lloyd"))
	    	jRadioButton_Lloyd.setSelected(true);
	    else if (AppFrame.m_Kmeans_Method.equals("Forgy"))
	    	jRadioButton_Forgy.setSelected(true);
	    else if (AppFrame.m_Kmeans_Method.equals("MacQueen"))
	    	jRadioButton_MacQueen.setSelected(true);
	    else
	    	jRadioButton_HartiganWong.setSelected(true);
	    
	    // The method buttons sit on row 3 in column 0, stretched horizontally within their cell.
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridx = 0;
	    c.gridy =3;
	    jKmeansPreference.add(jPanelTmp, c);
	    
	    // All three fields get width 50 and the first field's own preferred height; the same
	    // Dimension object is passed to each.
	    Dimension size = jTextField_NumCenters.getPreferredSize();
	    size.width = 50;
	    jTextField_NumCenters.setPreferredSize(size);
	    jTextField_Item.setPreferredSize(size);
	    jTextField_NumSets.setPreferredSize(size);
	    
	    // Sizes the dialog to its content's preferred sizes, replacing the 490x270 set at the
	    // start.
	    pack();
	}
	/**
	 * Field initialisers run before the constructor body, so every component declared here already
	 * exists when jbInit uses it.
	 */
	JPanel jPCAPreference = new JPanel();
	JPanel jHCAPreference = new JPanel();
	JPanel jKmeansPreference = new JPanel(new GridBagLayout());
	JRadioButton jRadioButton_HartiganWong = new JRadioButton("Hartigan-Wong");
	JRadioButton jRadioButton_Lloyd = new JRadioButton("Lloyd");
	JRadioButton jRadioButton_Forgy = new JRadioButton("Forgy");
	JRadioButton jRadioButton_MacQueen = new JRadioButton("MacQueen");
	ButtonGroup KmeansMethodGroup = new ButtonGroup();
	/**
	 * Stay null until jbInit creates them with the stored K-means values.
	 */
	JTextField jTextField_NumCenters; // K
	JTextField jTextField_Item; // max iterations
	JTextField jTextField_NumSets; //number of random sets
	
	JTabbedPane jTabPanel = new JTabbedPane();
	
	JButton ok = new JButton("Ok");
	
	JPanel buttonContainer = new JPanel();

	JCheckBox jHCAAutoScale = new JCheckBox();
	JCheckBox jSorted = new JCheckBox();
	
	JCheckBox jCheckboxUseFlag = new JCheckBox();
	
	JPanel jHcaPanel = new JPanel(new BorderLayout());
	JPanel jPanel1 = new JPanel(new BorderLayout());
	JPanel jMethodPanel = new JPanel();
	JPanel jotherOption = new JPanel();
	JPanel jPanel = new JPanel();
	JPanel jDistancePanel = new JPanel();
	JPanel jLinkagePanel = new JPanel();
	JRadioButton jSingleCluster = new JRadioButton("Single cluster");
	   JRadioButton jDualCluster = new JRadioButton("Dual cluster");
	   JRadioButton jColorImage = new JRadioButton("Heat map");
	   ButtonGroup bgMethod = new ButtonGroup();
	   
	   JRadioButton jMahattan = new JRadioButton("Manhattan");
       JRadioButton jEuclidian = new JRadioButton("Euclidean");
       JRadioButton jOneMinusR = new JRadioButton("1-r");
       ButtonGroup bgDistance = new ButtonGroup();
      
       JRadioButton jSingle = new JRadioButton("Single");
       JRadioButton jComplete = new JRadioButton("Complete");
       JRadioButton jAverage = new JRadioButton("Average");
       JRadioButton jCentroid = new JRadioButton("Centroid");
       JRadioButton jMedian = new JRadioButton("Median");
       JRadioButton jWards = new JRadioButton("Ward's");
       ButtonGroup bgLinkage = new ButtonGroup();
   
       JRadioButton jPCACovariance = new JRadioButton("Centered");
       JRadioButton jPCACorrelation = new JRadioButton("Auto scaled");
       ButtonGroup pcaMethod = new ButtonGroup();

	/**
	 * Dispatches on the action command string; each branch writes one AppFrame setting, and an
	 * unmatched command only prints "null command".
	 */
	public void actionPerformed(ActionEvent e) {
		
		String cmd = e.getActionCommand();
		if(cmd.equals("Ok")) {
			// Ok is the only branch that touches K-means settings and the only one that closes the
			// dialog.
			System.out.println("Ok clicked!");
			
//			Kmeans panel 
			String method = jRadioButton_HartiganWong.getText();
			
			if (jRadioButton_Lloyd.isSelected()) {
				method = jRadioButton_Lloyd.getText();
			} else if (jRadioButton_Forgy.isSelected()) {
				method = jRadioButton_Forgy.getText();
			} else if (jRadioButton_MacQueen.isSelected()) {
				method = jRadioButton_MacQueen.getText();
			}
			// Parsed in the order iterations, random sets, clusters. On a non-numeric field the
			// error is shown, the dialog stays open and nothing is written. Zero or negative
			// numbers are stored as entered.
			try {
				
			int iterMax = Integer.parseInt(jTextField_Item.getText());
			
				int nStart = Integer.parseInt(jTextField_NumSets.getText());
			AppFrame.m_Kmeans_numCenters = Integer.parseInt(jTextField_NumCenters.getText());
			AppFrame.m_Kmeans_IterMax = iterMax;
			AppFrame.m_Kmeans_nStart = nStart;
			} catch (Exception er) {
				ClUtils.ErrorMessage(er.getMessage());
				return;
			}
			// The method is written only after all three numbers parsed, and dispose() closes the
			// dialog.
			AppFrame.m_Kmeans_Method = method;
			dispose();
		} else if(cmd.equals(MANHATTAN)) {
			
			// The metric branches set only m_metric; the button group has already moved the
			// visible selection.
			AppFrame.m_metric = Cluster.MAHATTON;
			System.out.println(MANHATTAN);
	    	  
	    } else if(cmd.equals(EUCLIDEAN)) {
			
			AppFrame.m_metric = Cluster.EUCILIDEAN;
			System.out.println(EUCLIDEAN);
	    	  
	    } else if(cmd.equals("1-r")) {
			
			AppFrame.m_metric = Cluster.CORELATION;
			System.out.println("1-r");
	    	  
	    } else if(cmd.equals("Single")) {
	    
	    	// Any linkage other than Ward's re-enables the distance buttons but keeps the last
	    	// metric, which is Euclidean if Ward's had forced it.
	    	setDistanceState(true);
			AppFrame.m_Dissimilarity=Cluster.SINGLE;
			System.out.println("Single");
	    	  
	    } else if(cmd.equals("Complete")) {
	    
	    	setDistanceState(true);
			AppFrame.m_Dissimilarity=Cluster.COMPLETE;
			System.out.println("Complete");
	    	  
	    } else if(cmd.equals("Average")) {
	    
	    	setDistanceState(true);
			AppFrame.m_Dissimilarity=Cluster.AVERAGE;
			System.out.println("Average");
	    	  
	    } else if(cmd.equals("Centroid")) {
	    
	    	setDistanceState(true);
			AppFrame.m_Dissimilarity=Cluster.CENTROID;
			System.out.println("Centroid");
	    	  
	    } else if(cmd.equals("Median")) {
	    
	    	setDistanceState(true);
			AppFrame.m_Dissimilarity=Cluster.MEDIAN;
			System.out.println("Median");
	    	  
	    } else if(cmd.equals("Ward's")) {
	    
	    	
			// setSelected fires no ActionEvent, so the Euclidean branch does not run; m_metric is
			// therefore written explicitly on the next line.
			jEuclidian.setSelected(true);
			AppFrame.m_metric = Cluster.EUCILIDEAN;
			AppFrame.m_Dissimilarity=Cluster.MINIMUMVARIANCE;
			setDistanceState(false);
			
			System.out.println("Ward's");
	    	  
	    } else if(cmd.equals("Single cluster")||cmd.equals("Dual cluster")||cmd.equals("Heat map")) {
	    	// Reads the buttons rather than the command: with Dual cluster selected, jColorImage
	    	// is false and jDualCluster true, so 1 is stored.
	    	AppFrame.m_method = jColorImage.isSelected() ? 2 : jDualCluster.isSelected() ? 1 : 0;
	    } else if(cmd.equals("Centered")||cmd.equals("Auto scaled")) {
	    
	    	// Takes the selected state instead of the command, so a click on either button stores
	    	// the current choice.
	    	AppFrame.m_bAutoscale = jPCACorrelation.isSelected();
			System.out.println(AppFrame.m_bAutoscale);
	    	  
	    } else if(cmd.equals("HCA auto scale data")) {
				
				// The check box has already toggled when this runs, so its new state is what gets
				// stored.
				AppFrame.m_bNormalize = jHCAAutoScale.isSelected();
			} else if(cmd.equals("Cluster sorted by value")) {
				
				AppFrame.m_bSortValue = jSorted.isSelected();
			} else {
			System.out.println("null command");
		}
	}
	  /**
	   * Enables or disables only the three distance buttons; their selection is left as it is.
	   */
	  private void setDistanceState(boolean state) {
		    jMahattan.setEnabled(state);
		    jEuclidian.setEnabled(state);
		    jOneMinusR.setEnabled(state);
		  } // end setDistanceState

}
