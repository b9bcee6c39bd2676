/*
 * Shows a small dialog that changes how the points selected in the parent frame's 2D plot are
 * drawn: their symbol shape, size, color and label state. The constructor reads the selected
 * indices once and fills the controls from the first selected point. Every control then runs
 * setSymbolSize, which writes the current settings onto all of those points and repaints the plot.
 * The chosen shape lives in the symbol popup's static field, so the popup and this dialog share
 * it.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class PcaFrameEx_DlgSymbol extends JDialog implements ActionListener {
	static final String APPLY="Apply";
	static final String SYMBOL="Symbol";
	static final String LABEL="Label Samples";
	static final String COLOR="Color";
	static int DEFAULTSIZE = 10;
	int[] m_selected=null;
	//parent
	PcaFrameEx m_pcaFrame;
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JTextField jTextField_Size = new JTextField();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JButton jButton_OK = new JButton();
  JButton jButton_Cancel = new JButton();
  JButton jButton_Color = new JButton();
  JCheckBox jCheckBox_Label = new JCheckBox();
  Color m_color = null;
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel7 = new JPanel();
  JPanel jPanel8 = new JPanel();
  JPanel jPanel9 = new JPanel();
  /**
   * This is built during field initialization, before the constructor body runs. Its constructor
   * reads jButton_Color's background, which works only because that field is declared, and so
   * created, earlier.
   */
  PcaFrameEx_SymbolPopup jPopupMenu = new PcaFrameEx_SymbolPopup(this);
  Border border1;
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel10 = new JPanel();
  JButton jButton_Symbol = new JButton();
  JLabel jLabelSymbol = new JLabel();
  JPanel jPanelSymbol = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();

  /**
   * Exceptions raised while building the layout are printed, and the dialog is left partly built.
   * An empty selection is one such case, because it fails when jbInit reads the first element of
   * m_selected.
   */
  public PcaFrameEx_DlgSymbol(PcaFrameEx f) {
    super(f);
    m_pcaFrame=f;
    try {
      jbInit();
    }
    catch (Exception ex) {
     ex.printStackTrace(System.out);
    }
  }
  private void jbInit() throws Exception {
  	border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(115, 114, 105),new Color(165, 163, 151));
    jLabel1.setText("Symbol:");
    jLabel2.setText("Size:");
    jTextField_Size.setPreferredSize(new Dimension(40, 30));
    // When the size field loses focus, setSymbolSize runs. So leaving the field, for instance by
    // clicking another control in this dialog, applies all the current settings.
    jTextField_Size.addFocusListener(new PcaFrameEx_DlgSymbol_jTextField_Size_focusAdapter(this));
    jTextField_Size.setText("6");
    jPanel1.setLayout(borderLayout1);
    jCheckBox_Label.setActionCommand(LABEL);
    jCheckBox_Label.addActionListener(this);
    jButton_OK.setText("OK");
    jButton_OK.addActionListener(this);
    jButton_Cancel.setText("Cancel");
    jButton_Cancel.addActionListener(this);
    this.setTitle("Plot Details");
    jButton_Color.setText("Color");
    jButton_Color.addActionListener(this);
    jCheckBox_Label.setText("Label Samples");
    jPanel3.setLayout(borderLayout3);
    jPanel5.setLayout(borderLayout4);
    jPanel2.setPreferredSize(new Dimension(60, 60));
    jPanel2.setLayout(borderLayout2);
    jPanel6.setPreferredSize(new Dimension(70, 30));
    jPanelSymbol.setBackground(Color.white);
    jPanelSymbol.setPreferredSize(new Dimension(30, 30));
    jButton_Symbol.setBorder (BorderFactory.createRaisedBevelBorder());
    jButton_Symbol.setPreferredSize(new Dimension(30, 30));
    // This button always shows the same icon as a cue to open the picker. The current shape is
    // shown in jLabelSymbol instead.
    jButton_Symbol.setIcon(jPopupMenu.m_icon[7]);
    jButton_Symbol.addActionListener(this);
    // Needs at least one selected point; the first one supplies the symbol and size shown at
    // start, and the shape that is applied until another is picked.
    m_selected = m_pcaFrame.jPanel_2D.getSelectedIndex();
    PcaFrameEx_SymbolPopup.m_shape = m_pcaFrame.jPanel_2D.m_point[m_selected[0]].getSymbol();
    jLabelSymbol.setIcon(jPopupMenu.m_icon[PcaFrameEx_SymbolPopup.m_shape]);
    jPanel10.setLayout(borderLayout5);
    getContentPane().add(jPanel1,  BorderLayout.NORTH);
    jPanel8.add(jLabel1);
    jPanel9.add(jLabel2);
    jPanel1.add(jPanel8,BorderLayout.WEST);
    jPanel1.add(jPanel9,BorderLayout.EAST);
    getContentPane().add(jPanel2,  BorderLayout.CENTER);
    jPanel6.add(jPanel10, null);
    jPanel10.add(jPanelSymbol,  BorderLayout.WEST);
    jPanelSymbol.add(jLabelSymbol, null);
    jPanel10.add(jButton_Symbol,  BorderLayout.EAST);
    jPanel7.add(jTextField_Size);
    jPanel2.add(jPanel6, BorderLayout.WEST);
    jPanel2.add(jPanel7, BorderLayout.EAST);
    jPanel5.add(jButton_Color,  BorderLayout.EAST);
    getContentPane().add(jPanel3,  BorderLayout.SOUTH);
    jPanel4.add(jButton_OK, null);
    jPanel4.add(jButton_Cancel, null);
    jPanel3.add(jPanel5, BorderLayout.NORTH);
    jPanel3.add(jPanel4, BorderLayout.SOUTH);
    jPanel5.add(jCheckBox_Label, BorderLayout.WEST);
    // This runs last, so the field shows the size of the first selected point in place of the "6"
    // set earlier. For example, it shows "8" if that point has size 8.
    jTextField_Size.setText(""+m_pcaFrame.jPanel_2D.m_point[m_selected[0]].getSize());
  }

  /******************************************
   * This method handles all button actions
   **************************************** */
  public void actionPerformed(ActionEvent e) {
    // Buttons without an explicit command report their text, so "OK", "Cancel" and the Color
    // button's "Color" match here. The checkbox was given LABEL as its command.
    final String cmd=e.getActionCommand();
    if(cmd.equals("OK")) {
      setSymbolSize();
      this.dispose();
    }
    else if(cmd.equals("Cancel")) {
      // Cancel closes without applying again, but anything already applied by focus loss, a color
      // pick, the checkbox or a symbol pick stays.
      this.dispose();
    }
    else if(cmd.equals(APPLY)) {
      setSymbolSize();
    }
    else if(cmd.equals(COLOR)) {
      // The chooser is modal, so the check below runs only after it closes. Cancel has no
      // listener, so selectedColor is cleared first and stays null then.
      m_pcaFrame.selectedColor=null;
      JDialog dialog = JColorChooser.createDialog(this,"Select Symbol's Color",true,
      m_pcaFrame.colorChooser,new ActionListener(){
        public void actionPerformed(ActionEvent e){
          m_pcaFrame.selectedColor=m_pcaFrame.colorChooser.getColor();}
      },null);
      dialog.setVisible(true);
      // Null here means the chooser was cancelled or closed, so the previous m_color and point
      // settings are kept.
      if(m_pcaFrame.selectedColor!=null){
        m_color=m_pcaFrame.selectedColor;
        setSymbolSize();
      }
    }
    else if(cmd.equals(LABEL)) {
      setSymbolSize();
    }
    else if(e.getSource().equals(jButton_Symbol)){
    	Point pt1=jButton_Symbol.getLocationOnScreen();
    	Point pt2=this.getLocationOnScreen();
    	// This places the popup at the dialog's left edge, just below the symbol button. With the
    	// button at screen y 250, the dialog at 200 and a button height of 30, y is 80 in dialog
    	// coordinates.
    	jPopupMenu.show(this,0,pt1.y-pt2.y+jButton_Symbol.getHeight());
    }
  }
  /****************************************
   * This method applies the chosen symbol, size, color and label state
   * to the selected points
  *************************************** */
  public void setSymbolSize() {
    // The shape comes from the popup's shared static. It holds whatever was last picked, or the
    // first selected point's symbol if nothing has been picked since this dialog opened.
    int symbolIndex = PcaFrameEx_SymbolPopup.m_shape;
    int size=6;
    //get size of symbol
    try{
      // Text that is not an integer shows an error and returns before anything changes, including
      // the color. Zero and negative integers are accepted as typed.
      size = Integer.parseInt(jTextField_Size.getText());
    }
    catch(Exception ex){
      ClUtils.ErrorMessage("Enter a integer as the size of symbol!");
      return;
    }
    // Once a color is chosen it is re-sent on every later apply. It goes to the 2D panel and, when
    // it exists, the 3D panel, while symbol, size and label below change only the 2D points.
    if(m_color!=null){
    	List<Integer> sel=new ArrayList<Integer>();
    	for(int ixs:m_selected)
    		sel.add(ixs);
    	
      m_pcaFrame.jPanel_2D.setObsColor(sel, m_color);
      if(m_pcaFrame.jPanel_3D!=null) {
        m_pcaFrame.jPanel_3D.setObsColor(sel,m_color);
      }
    }
    for(int i=0;i<m_selected.length;i++) {
      m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setSymbol(symbolIndex);
      m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setSize(size);
      // The checkbox starts unchecked and is not set from the points. So any apply before it is
      // checked turns labels off for every selected point.
      if(jCheckBox_Label.isSelected())
        m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setLabelState(true);
      else
        m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setLabelState(false);
    }
    m_pcaFrame.jPanel_2D.repaint();
  }

  void jTextField_Size_focusLost(FocusEvent e) {
  	setSymbolSize();
  }
}
