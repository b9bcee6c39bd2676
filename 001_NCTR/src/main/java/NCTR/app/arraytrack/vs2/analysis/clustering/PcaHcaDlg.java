/*
 * Modal options dialog where the user picks settings for hierarchical clustering, PCA or k-means;
 * the choices are stored in static fields of AppFrame. The constructor picks the title from the
 * method, then jbInit builds all three option panels, preselects each control from the current
 * AppFrame values, adds only the panel for the chosen method and shows the dialog. Because the
 * dialog is modal, the constructor does not return until the dialog closes. actionPerformed writes
 * the selections back only on Ok, and while the dialog is open it keeps the linkage, distance and
 * flag filtering controls consistent. Callers read isCancelled after construction: Ok clears it,
 * while Cancel or closing the window sets it.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class PcaHcaDlg    extends JDialog implements ActionListener {
  /**
   * Used as both the label and the action command of the Manhattan and Euclidean distance buttons.
   */
  static final String MANHATTAN = "Manhattan";
  static final String EUCLIDEAN = "Euclidean";
  /**
   * Method the dialog was opened for; it decides which panel jbInit shows and which settings Ok
   * writes back.
   */
  AppFrame.NameOfMethod m_method;
  /**
   * Opens the dialog without an accessory panel, so the Use Flag Data checkbox is never added and
   * the filtering panel stays hidden.
   */
  public PcaHcaDlg(AppFrame.NameOfMethod method) throws HeadlessException {
    this(method,null);
  }


  /**
   * Runs the normal window handling first, then treats a close from the window frame as a cancel,
   * the same result as the Cancel button.
   */
  protected  void processWindowEvent(WindowEvent  e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      isCancelled = true;
    }
  }

  /**
   * Constructs and shows the dialog. It is modal with no owner frame, and jbInit ends with
   * setVisible(true), so this constructor returns only after the dialog closes. Any exception
   * while building the UI is only printed, and the caller still gets an object.
   */
  public PcaHcaDlg(AppFrame.NameOfMethod method, JPanel accessory_pnl) throws HeadlessException {
    super((Frame)null, true);

    String title = "HCA Options";
    m_method = method;
    // Any method other than PCA or KMEANS keeps the HCA Options title.
    if (method == AppFrame.NameOfMethod.PCA) {
      title = "PCA Options";
      m_method = AppFrame.NameOfMethod.PCA;
    }
    else if(method == AppFrame.NameOfMethod.KMEANS)
        title = "K-Means Options";
    this.setTitle(title);
    // When given, this panel sits above the buttons and enables the Use Flag Data option; its
    // child at index 1 is expected to be a panel whose second component the flag option takes out.
    accessoryPnl = accessory_pnl;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }


  /**
   * All three panels are filled in jbInit, but only the one matching m_method is put into the
   * content pane.
   */
  JPanel jPCAPreference   = new JPanel();
  JPanel jHCAPreference   = new JPanel();
  JPanel jKmeansPreference = new JPanel(new GridBagLayout());
    JRadioButton jRadioButton_HartiganWong = new JRadioButton("Hartigan-Wong");
    JRadioButton jRadioButton_Lloyd = new JRadioButton("Lloyd");
    JRadioButton jRadioButton_Forgy = new JRadioButton("Forgy");
    JRadioButton jRadioButton_MacQueen = new JRadioButton("MacQueen");
    ButtonGroup KmeansMethodGroup = new ButtonGroup();
  /**
   * Created in jbInit from the current k-means values, so they are null until then.
   */
  JTextField jTextField_NumCenters ;
  JTextField jTextField_Item;
  JTextField jTextField_NumSets;
  JButton ok   = new JButton("Ok");
  JButton cancel   = new JButton("Cancel");
  JPanel  buttonContainer    = new JPanel();
  JCheckBox jHCAAutoScale    = new JCheckBox();
  JCheckBox jSorted    = new JCheckBox ();
  JCheckBox jCheckboxUseFlag = new JCheckBox();
  JPanel jHcaPanel   = new JPanel(new BorderLayout());
  JPanel jPanel1    = new JPanel(new BorderLayout() );
  JPanel jMethodPanel    = new JPanel();

  JPanel jotherOption     = new JPanel();

  JPanel jPanel    = new JPanel();
  JPanel jDistancePanel    = new JPanel();

  JPanel jLinkagePanel    = new JPanel();

  JRadioButton jSingleCluster    = new JRadioButton("Single cluster");
  JRadioButton jDualCluster     = new JRadioButton("Dual cluster");
  JRadioButton jColorImage = new JRadioButton("Heat map (no clustering)");

  ButtonGroup bgMethod  = new ButtonGroup();

  /**
   * Result the caller reads after the modal dialog closes: false after Ok, true after Cancel or a
   * window close, and unchanged if Ok fails on an unparsable number.
   */
  boolean  isCancelled = false;
  JPanel  accessoryPnl ;

  /**
   * One listener serves every button and checkbox and branches on the action command string, so a
   * command changed in jbInit must also be changed here.
   */
  public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();

      if (cmd.equals("Ok"))  {
          // For both HCA methods, the current radio and checkbox states are copied into AppFrame's
          // static settings.
          if (m_method == AppFrame.NameOfMethod.HCA_BY_TTEST  || m_method == AppFrame.NameOfMethod.HCA_BY_DATASETS ) {
              // The codes must match the m_method checks in jbInit that preselect the
              // buttons. If no button is selected, the previous AppFrame value is kept.
              if (jSingleCluster.isSelected()) AppFrame.m_method = Cluster.SINGLECLUSTER;
              else if (jDualCluster.isSelected()) AppFrame.m_method = Cluster.DUALCLUSTER;
              else if (jColorImage.isSelected()) AppFrame.m_method = Cluster.IMAGECOLOR;

              // These are the codes jbInit uses to restore the selection. If none is selected, the
              // old metric stays and only a message is logged.
              if (jMahattan.isSelected()) AppFrame.m_metric = Cluster.MAHATTON;
              else if (jEuclidian.isSelected()) AppFrame.m_metric = Cluster.EUCILIDEAN;
              else if (jOneMinusR.isSelected()) AppFrame.m_metric = Cluster.CORELATION;
              else {
                  System.out.println("Distance error");
              }

              if (jSingle.isSelected()) AppFrame.m_Dissimilarity = Cluster.SINGLE;
              else if (jComplete.isSelected()) AppFrame.m_Dissimilarity = Cluster.COMPLETE;
              else if (jAverage.isSelected()) AppFrame.m_Dissimilarity = Cluster.AVERAGE;
              else if (jCentroid.isSelected()) AppFrame.m_Dissimilarity = Cluster.CENTROID;
              else if (jMedian.isSelected()) AppFrame.m_Dissimilarity = Cluster.MEDIAN;
              else if (jWards.isSelected()) {
                  // Ward's linkage always goes with Euclidean distance, so this overwrites the
                  // metric chosen above.
                  AppFrame.m_metric = Cluster.EUCILIDEAN;
                  AppFrame.m_Dissimilarity = Cluster.MINIMUMVARIANCE;
              }

              else {
                  // If no linkage is selected, m_Dissimilarity keeps its previous value.
                  System.out.println("Linkage Type error");
              }

              AppFrame.m_bNormalize = jHCAAutoScale.isSelected();
              AppFrame.m_bSortValue = jSorted.isSelected();

              AppFrame.m_bUseFlagData = jCheckboxUseFlag.isSelected();
              // The filter code is written only when flag data is used; otherwise the previous
              // m_FilterFlag stays. The codes are No Filtering 0, Present 1, Absent 2 and Both 3,
              // so picking Absent, the second button shown, stores 2.
              if (AppFrame.m_bUseFlagData) {
                  if (jRadioNoFilter.isSelected())
                      AppFrame.m_FilterFlag = 0;
                  else if (jRadioFilterPresent.isSelected())
                      AppFrame.m_FilterFlag = 1;
                  else if (jRadioFilterAbscent.isSelected())
                      AppFrame.m_FilterFlag = 2;
                  else if (jRadioFilterBoth.isSelected())
                      AppFrame.m_FilterFlag = 3;
              }
          }
          else if (m_method.equals(AppFrame.NameOfMethod.PCA)) {
              // Auto scaled maps to true and Centered to false.
              AppFrame.m_bAutoscale = jPCACorrelation.isSelected();
          }
          else if (m_method.equals(AppFrame.NameOfMethod.KMEANS)) {
              // Starts from Hartigan-Wong and lets a selected button replace it, so with no button
              // selected the stored method becomes Hartigan-Wong.
              String method = jRadioButton_HartiganWong.getText();
              if (jRadioButton_Lloyd.isSelected())
                  method = jRadioButton_Lloyd.getText();
              if (jRadioButton_Forgy.isSelected())
                  method = jRadioButton_Forgy.getText();
              if (jRadioButton_MacQueen.isSelected())
                  method = jRadioButton_MacQueen.getText();

              // All three fields are parsed before any setting is written, so a failure writes
              // nothing. On failure the dialog stays open and isCancelled is unchanged.
              try {
                  int iterMax = Integer.parseInt(jTextField_Item.getText());
                  int nStart = Integer.parseInt(jTextField_NumSets.getText());
                  AppFrame.m_Kmeans_numCenters = Integer.parseInt(jTextField_NumCenters.getText());
                  AppFrame.m_Kmeans_IterMax = iterMax;
                  AppFrame.m_Kmeans_nStart = nStart;
              } catch (Exception er) {
                  // Integer.parseInt throws NumberFormatException for text such as 10.5 or abc,
                  // and its message is passed to ClUtils.ErrorMessage.
                  ClUtils.ErrorMessage(er.getMessage());
                  return;
              }
              // Reached only after all three numbers parse.
              AppFrame.m_Kmeans_Method = method;
          }

          // Closing the dialog ends the modal wait in the constructor, after which the caller
          // reads isCancelled.
          dispose();
          isCancelled = false;
      }
      else if(cmd.equals("Cancel")) {
          // Cancel writes nothing back to AppFrame.
          dispose();
          isCancelled = true;

      }
      else
          if (cmd.equals("Single")) {
          setDistanceChoicesEnabled(true);
      }
      else if (cmd.equals("Complete")) {
          setDistanceChoicesEnabled(true);
      }
      else if (cmd.equals("Average")) {
          setDistanceChoicesEnabled(true);
      }
      else if (cmd.equals("Centroid")) {
          setDistanceChoicesEnabled(true);
      }
      else if (cmd.equals("Median")) {
          setDistanceChoicesEnabled(true);
      }
      else if (cmd.equals("Ward's")) {
          /**Ward's method is limited to
           *  2-norm (Euclidean distances).
           */

          jEuclidian.setSelected(true);
          // Euclidean is selected before the buttons are disabled, so the locked choice shown
          // matches what Ok stores for Ward's.
          setDistanceChoicesEnabled(false);
      }
      else if (cmd.equals("Use Flag Data")) {
          // Checking Use Flag Data shows the filtering panel, unchecks and disables auto scale,
          // and takes the second component out of the accessory panel's second child.
          if (jCheckboxUseFlag.isSelected()) {
              jPanel_UseFlagOption.setVisible(true);
              jHCAAutoScale.setSelected(false);
              jHCAAutoScale.setEnabled(false);
              if (accessoryPnl != null &&
                   accessoryPnl.getComponents().length > 1)  {
                  // The cast assumes that the accessory panel's child at index 1 is a JPanel.
                  JPanel p = (JPanel)accessoryPnl.getComponent(1);
                  if (p.getComponents().length > 1) {
                      // Kept in a field so the unchecked branch can put the same component back.
                      log2_checkbox = p.getComponent(1);
                      p.remove(log2_checkbox);
                  }
              }
          }
          else   {
              // Unchecking hides the filtering panel and re-enables auto scale, which stays
              // unchecked, then returns the kept component to the centre of that child panel.
              jPanel_UseFlagOption.setVisible(false);
              jHCAAutoScale.setEnabled(true);
              if (accessoryPnl != null &&
                  accessoryPnl.getComponents().length > 1)  {
                  ((JPanel)accessoryPnl.getComponent(1)).
                      add(log2_checkbox,BorderLayout.CENTER);
              }
          }
          // Re-packs because showing or hiding panels and removing components changes the
          // preferred size.
          pack();
      }
      else {
          // Commands from the cluster method, distance, sorting, auto scale and PCA buttons land
          // here and are only logged; their states are read when Ok is pressed.
          System.out.println("null command");
      }
  }


  /**
   * bgDistance allows at most one of these to be selected, and all three sit in jDistancePanel,
   * which setDistanceChoicesEnabled toggles.
   */
  JRadioButton jMahattan = new JRadioButton(MANHATTAN);
  JRadioButton jEuclidian = new JRadioButton(EUCLIDEAN);
  JRadioButton jOneMinusR = new JRadioButton("1-r");
  ButtonGroup bgDistance = new ButtonGroup();

  /**
   * The action commands of these buttons equal their texts, which actionPerformed compares
   * against.
   */
  JRadioButton jSingle  = new JRadioButton("Single");
  JRadioButton jComplete = new JRadioButton("Complete");
  JRadioButton jAverage = new JRadioButton("Average");
  JRadioButton jCentroid = new JRadioButton("Centroid");
  JRadioButton jMedian = new JRadioButton("Median");
  JRadioButton jWards = new JRadioButton("Ward's");

  ButtonGroup bgLinkage  = new ButtonGroup();
  /**
   * pcaMethod keeps these opposite, so Centered is the same as auto scale being off.
   */
  JRadioButton jPCACovariance   = new JRadioButton("Centered");
  JRadioButton jPCACorrelation  = new JRadioButton("Auto scaled");
  ButtonGroup pcaMethod   = new ButtonGroup();
  /**
   * Holds the four filter buttons; it is visible only while Use Flag Data is checked.
   */
  JPanel jPanel_UseFlagOption  = new JPanel();

  JRadioButton jRadioNoFilter;
  JRadioButton jRadioFilterAbscent;
  JRadioButton jRadioFilterPresent;
  JRadioButton jRadioFilterBoth;
  Component log2_checkbox;

  /**
   * Toggles every child of jDistancePanel, which holds only the three distance buttons.
   */
  private void setDistanceChoicesEnabled(boolean enable) {
    for (Component c : jDistancePanel.getComponents()) {
      c.setEnabled(enable);
    }
  }

  /**
   * Must run after m_method and accessoryPnl are set, as the constructor does; it wires this
   * dialog as the listener, preselects controls from AppFrame and finally shows the modal dialog.
   */
  private void jbInit() throws Exception {
      jHCAAutoScale.setText("Auto scale data");
      jHCAAutoScale.setActionCommand("HCA auto scale data");

      jHCAAutoScale.addActionListener(this);
      jHCAAutoScale.setSelected(AppFrame.m_bNormalize);

      jSorted.setText("Cluster sorted by value");
      jSorted.setSelected(AppFrame.m_bSortValue);
      jSorted.setActionCommand("Cluster sorted by value");
      jSorted.addActionListener(this);

      jCheckboxUseFlag.setText("Use Flag Data");
      // Always starts unchecked, so the filtering panel starts hidden and the accessory component
      // stays in place.
      jCheckboxUseFlag.setSelected(false);
      jCheckboxUseFlag.setActionCommand("Use Flag Data");
      jCheckboxUseFlag.addActionListener(this);

      // The local group keeps one filter choice at a time, and No Filtering is the default each
      // time the dialog opens.
      ButtonGroup bg = new ButtonGroup();
      jRadioNoFilter = new JRadioButton("No Filtering");
      jRadioNoFilter.setSelected(true);
      bg.add(jRadioNoFilter);

      jRadioFilterAbscent = new JRadioButton("Absent");
      bg.add(jRadioFilterAbscent);

      jRadioFilterPresent = new JRadioButton("Present");
      bg.add(jRadioFilterPresent);

      jRadioFilterBoth = new JRadioButton("Both");
      bg.add(jRadioFilterBoth);

      ok.addActionListener(this);
      cancel.addActionListener(this);

      //1)Add appropriate parent panel to content pane
      if ( m_method == AppFrame.NameOfMethod.HCA_BY_TTEST
          || m_method == AppFrame.NameOfMethod.HCA_BY_DATASETS)   {
          // The matched method's panel goes in the centre; for any other method value, no panel is
          // added.
          getContentPane().add(jHCAPreference, BorderLayout.CENTER);
      }
      else if (m_method.equals(AppFrame.NameOfMethod.PCA)) {
          getContentPane().add(jPCAPreference, BorderLayout.CENTER);
      }
      else if (m_method.equals(AppFrame.NameOfMethod.KMEANS)) {
          getContentPane().add(jKmeansPreference, BorderLayout.CENTER);
      }

      //2)Add another panel to the bottom to store OK/Cancel
      JPanel south_pnl = new JPanel(new BorderLayout());
      getContentPane().add(south_pnl, BorderLayout.SOUTH);   //add to contentpane

      //2b) check if any accessory component exists
      if (accessoryPnl != null) {
          // The accessory panel sits between the options and the Ok/Cancel row.
          south_pnl.add(accessoryPnl, BorderLayout.CENTER);  //add to 'southpan'
      }
      south_pnl.add(
          buttonContainer, BorderLayout.SOUTH);      //add OK/cancel to 'southpan'

      //2c) Customize buttonContainer layout
      buttonContainer.setLayout(new FlowLayout());   //OK/Cancel can center-align

      buttonContainer.add(ok);
      buttonContainer.add(cancel);

      /**Add appropriate children panel, with componets,
       * to the parent panel( get from main content pane):
       */

      //Parent Panel 1--jHCAPreference
      jHCAPreference.add(jHcaPanel);    //Children Panel 1
      jHcaPanel.add(jotherOption, BorderLayout.NORTH);
      jHcaPanel.add(jPanel1, BorderLayout.SOUTH);

      JPanel pnl = new JPanel(new BorderLayout());

      if (accessoryPnl != null) {
          // The Use Flag Data checkbox appears only when an accessory panel was given.
          pnl.add(jCheckboxUseFlag, BorderLayout.NORTH);
      }

      jPanel_UseFlagOption.setBorder(
          BorderFactory.createTitledBorder("Filtering"));
      jPanel_UseFlagOption.add(jRadioNoFilter);
      jPanel_UseFlagOption.add(jRadioFilterAbscent);
      jPanel_UseFlagOption.add(jRadioFilterPresent);
      jPanel_UseFlagOption.add(jRadioFilterBoth);
      pnl.add(jPanel_UseFlagOption, BorderLayout.SOUTH);
      // Hidden at the start, because the checkbox was just unchecked.
      jPanel_UseFlagOption.setVisible(jCheckboxUseFlag.isSelected());
      jotherOption.add(pnl);

      jotherOption.add(jHCAAutoScale);
      jotherOption.add(jSorted);

      jMethodPanel.setBorder(new TitledBorder(BorderFactory.
                                              createEtchedBorder(Color.white,
          new Color(165, 163, 151)), "Method Selection"));

      jDistancePanel.setBorder(new TitledBorder(BorderFactory.
                                                createEtchedBorder(Color.white,
          new Color(165, 163, 151)), "Distance"));

      jLinkagePanel.setBorder(new TitledBorder(BorderFactory.
                                               createEtchedBorder(Color.white,
          new Color(165, 163, 151)), "LinkageType"));

      jPanel1.add(jMethodPanel, BorderLayout.NORTH);
      jPanel1.add(jDistancePanel, BorderLayout.CENTER);
      jPanel1.add(jLinkagePanel, BorderLayout.SOUTH);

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
      // Each preselection compares the stored AppFrame value with the Cluster code that Ok writes
      // for that button, so reopening the dialog shows the last accepted choice. If no code
      // matches, no button in the group is selected.
      jSingleCluster.setSelected(AppFrame.m_method == Cluster.SINGLECLUSTER);

      jDualCluster.setActionCommand("Dual cluster");
      jDualCluster.setMnemonic(KeyEvent.VK_D);
      jDualCluster.setSelected(AppFrame.m_method == Cluster.DUALCLUSTER);
      jDualCluster.addActionListener(this);

      jColorImage.setActionCommand("Heat map");
      jColorImage.setMnemonic(KeyEvent.VK_I);
      jColorImage.addActionListener(this);
      // Heat map means no clustering, so linkage, distance and sorting are disabled while it is
      // selected. It is preselected below, once those panels are filled.
      jColorImage.addItemListener(new ItemListener() {
          // Fires both when heat map is selected and when choosing another method button deselects
          // it, so the panels are re-enabled then; distance stays off while Ward's is selected.
          public void itemStateChanged(ItemEvent ie) {
            boolean heatmap_selected = jColorImage.isSelected();
            for (Component c: jLinkagePanel.getComponents() ) {
              c.setEnabled(!heatmap_selected );
            }
            setDistanceChoicesEnabled( !heatmap_selected && !jWards.isSelected() );
            jSorted.setEnabled(!heatmap_selected );
          }
      });
      jDistancePanel.add(jMahattan);
      jDistancePanel.add(jEuclidian);
      jDistancePanel.add(jOneMinusR);

      jMahattan.setActionCommand(MANHATTAN);
      jMahattan.setMnemonic(KeyEvent.VK_H);
      jMahattan.addActionListener(this);
      jMahattan.setSelected(AppFrame.m_metric == Cluster.MAHATTON);

      jEuclidian.setActionCommand(EUCLIDEAN);
      jEuclidian.setMnemonic(KeyEvent.VK_E);
      jEuclidian.addActionListener(this);
      jEuclidian.setSelected(AppFrame.m_metric == Cluster.EUCILIDEAN);

      jOneMinusR.setActionCommand("1-r");
      jOneMinusR.setMnemonic(KeyEvent.VK_R);
      jOneMinusR.addActionListener(this);
      jOneMinusR.setSelected(AppFrame.m_metric == Cluster.CORELATION);

      jLinkagePanel.add(jSingle);
      jLinkagePanel.add(jComplete);
      jLinkagePanel.add(jAverage);
      jLinkagePanel.add(jCentroid);
      jLinkagePanel.add(jMedian);
      jLinkagePanel.add(jWards);

      jSingle.setActionCommand("Single");
      jSingle.setMnemonic(KeyEvent.VK_G);
      jSingle.addActionListener(this);
      jSingle.setSelected(AppFrame.m_Dissimilarity == Cluster.SINGLE);

      jComplete.setActionCommand("Complete");
      jComplete.setMnemonic(KeyEvent.VK_P);
      jComplete.addActionListener(this);
      jComplete.setSelected(AppFrame.m_Dissimilarity == Cluster.COMPLETE);

      jAverage.setActionCommand("Average");
      jAverage.setMnemonic(KeyEvent.VK_A);
      jAverage.addActionListener(this);
      jAverage.setSelected(AppFrame.m_Dissimilarity == Cluster.AVERAGE);

      jCentroid.setActionCommand("Centroid");
      jCentroid.setMnemonic(KeyEvent.VK_C);
      jCentroid.addActionListener(this);
      jCentroid.setSelected(AppFrame.m_Dissimilarity == Cluster.CENTROID);

      jMedian.setActionCommand("Median");
      jMedian.setMnemonic(KeyEvent.VK_M);
      jMedian.addActionListener(this);
      jMedian.setSelected(AppFrame.m_Dissimilarity == Cluster.MEDIAN);

      jWards.setActionCommand("Ward's");
      jWards.setMnemonic(KeyEvent.VK_W);
      jWards.addActionListener(this);
      jWards.setSelected(AppFrame.m_Dissimilarity == Cluster.MINIMUMVARIANCE);
      // Initial distance state follows the Ward's rule used in actionPerformed.
      setDistanceChoicesEnabled(AppFrame.m_Dissimilarity != Cluster.MINIMUMVARIANCE);
      // If the stored method is not heat map, the button stays unselected and no item event fires,
      // so the enabled states set above are kept.
      jColorImage.setSelected(AppFrame.m_method == Cluster.IMAGECOLOR);

      //PCA preferences
      pcaMethod.add(jPCACovariance);
      pcaMethod.add(jPCACorrelation);
      jPCACorrelation.addActionListener(this);
      jPCACovariance.addActionListener(this);
      // Exactly one PCA button ends up selected, chosen from m_bAutoscale.
      jPCACorrelation.setSelected(AppFrame.m_bAutoscale);
      jPCACovariance.setSelected(!AppFrame.m_bAutoscale);
      jPCAPreference.add(jPCACovariance);
      jPCAPreference.add(jPCACorrelation);

      // Labels go in column 0 and text fields in column 1 for rows 0 to 2; the algorithm buttons
      // go in row 3.
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.gridx = 0;
      c.gridy = 0;
      jKmeansPreference.add(new JLabel("Number of clusters:"), c);
      c.gridy = 1;
      jKmeansPreference.add(new JLabel( "Maximum iterations:" ), c);
      c.gridy = 2;
      jKmeansPreference.add(new JLabel( "Number of random sets:" ), c);

      // Each field shows the current k-means setting as decimal text; for example, 10 centres
      // shows as 10.
      jTextField_NumCenters = new JTextField(String.valueOf(AppFrame.m_Kmeans_numCenters));
      jTextField_Item = new JTextField(String.valueOf(AppFrame.m_Kmeans_IterMax));
      jTextField_NumSets = new JTextField(String.valueOf(AppFrame.m_Kmeans_nStart));
      c.gridx = 1;
      c.gridy = 0;
      jKmeansPreference.add(jTextField_NumCenters, c);
      c.gridy = 1;
      jKmeansPreference.add(jTextField_Item, c);
      c.gridy = 2;
      jKmeansPreference.add(jTextField_NumSets, c);

      JPanel jPanelTmp = new JPanel();
      jPanelTmp.add(jRadioButton_HartiganWong);
      jPanelTmp.add(jRadioButton_Lloyd);
      jPanelTmp.add(jRadioButton_Forgy);
      jPanelTmp.add(jRadioButton_MacQueen);
      KmeansMethodGroup.add(jRadioButton_HartiganWong);
      KmeansMethodGroup.add(jRadioButton_Lloyd);
      KmeansMethodGroup.add(jRadioButton_Forgy);
      KmeansMethodGroup.add(jRadioButton_MacQueen);

      // The stored text is matched against the button labels, which are also what Ok stores; any
      // other value selects MacQueen.
      if (AppFrame.m_Kmeans_Method.equals("Hartigan-Wong"))
          jRadioButton_HartiganWong.setSelected(true);
      else if (AppFrame.m_Kmeans_Method.equals("Lloyd"))
          jRadioButton_Lloyd.setSelected(true);
      else if (AppFrame.m_Kmeans_Method.equals("Forgy"))
          jRadioButton_Forgy.setSelected(true);
      else
          jRadioButton_MacQueen.setSelected(true);

      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridx = 0;
      c.gridy = 3;
      jKmeansPreference.add(jPanelTmp, c);

      // Keeps the default height but sets the width to 50 pixels, and the same size is applied to
      // all three fields.
      Dimension size = jTextField_NumCenters.getPreferredSize();
      size.width = 50;
      jTextField_NumCenters.setPreferredSize(size);
      jTextField_Item.setPreferredSize(size);
      jTextField_NumSets.setPreferredSize(size);

      // Packing before centring makes getWidth and getHeight hold the final size; for example, a
      // 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation( (int) ( (screenSize.getWidth() - getWidth()) / 2),
                  (int) ( (screenSize.getHeight() - getHeight()) / 2)) ;
      // Blocks here until Ok, Cancel or a window close, because the dialog is modal.
      setVisible(true);
      ok.requestFocus();

    }
  }
