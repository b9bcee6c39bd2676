/*
 * Dialog that chooses whether a ClusterFrame tree's column labels sit at the top or bottom and its
 * row labels at the left or right. jbInit builds two radio pairs, copies the tree's two alignment
 * flags into working fields and selects the matching buttons. actionPerformed changes only those
 * copies as buttons are clicked. Only OK writes them back to the tree and repaints the tree panel,
 * and Cancel disposes without changing the tree. The ClusterFrame passed in must have a non-null
 * m_tree, because jbInit reads it while the dialog is being built.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class LabelAlignDlg extends JDialog implements ActionListener
{
	/**
	 * Each string is both a radio button's label and the action command matched in
	 * actionPerformed, since no separate command is set.
	 */
	final static String BOTTOM = "Bottom";
	final static String LEFT = "Left";
	final static String RIGHT = "Right";
	final static String TOP = "Top";

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JRadioButton jRadioButton_Bottom = new JRadioButton();
	JRadioButton jRadioButton_Top = new JRadioButton();
	JRadioButton jRadioButton_Right = new JRadioButton();
	JRadioButton jRadioButton_Left = new JRadioButton();
	JButton jButton_OK = new JButton();
	JButton jButtonCancel = new JButton();
	Border border1;
	TitledBorder titledBorder1;
	Border border2;
	TitledBorder titledBorder2;
	Border border3;
	TitledBorder titledBorder3;
	ButtonGroup buttonGroup1 = new ButtonGroup();
	ButtonGroup buttonGroup2 = new ButtonGroup();

	/**
	 * Working copies of the tree's flags: true means Bottom for columns and Left for rows.
	 */
	boolean m_bColAlignment;
	boolean m_bRowAlignment;

	ClusterFrame m_clusterFrame;

	//--------------------------------------------
	public LabelAlignDlg(Frame frame, ClusterFrame clusterFrame, String title, boolean modal)
	{
		super(frame, title, modal);
		m_clusterFrame = clusterFrame;

		try 
		{
			jbInit();
			pack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//-----------------------------------
	private void jbInit() throws Exception
	{
		border1 = BorderFactory.createLineBorder(Color.black,2);
		titledBorder1 = new TitledBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(115, 114, 105),new Color(165, 163, 151)),"Column Label Alignment");
		border2 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
		titledBorder2 = new TitledBorder(border2,"Column Label Alignment");
		border3 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
		titledBorder3 = new TitledBorder(border3,"Row Label Alignment");
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jRadioButton_Bottom.setText(BOTTOM);
		jRadioButton_Bottom.addActionListener(this);
		jRadioButton_Top.setText(TOP);
		jRadioButton_Top.addActionListener(this);
		jRadioButton_Right.setText(RIGHT);
		jRadioButton_Right.addActionListener(this);
		jRadioButton_Left.setText(LEFT);
		jRadioButton_Left.addActionListener(this);
		jButton_OK.setText("OK");
		jButton_OK.addActionListener(this);
		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(this);

		jPanel2.setBorder(titledBorder2);
		jPanel3.setBorder(titledBorder3);

		getContentPane().add(panel1,  BorderLayout.CENTER);
		panel1.add(jPanel2,  BorderLayout.NORTH);
		jPanel2.add(jRadioButton_Top, null);
		jPanel2.add(jRadioButton_Bottom, null);
		panel1.add(jPanel3,  BorderLayout.SOUTH);
		jPanel3.add(jRadioButton_Left, null);
		jPanel3.add(jRadioButton_Right, null);

		getContentPane().add(jPanel1, BorderLayout.EAST);
		jPanel1.add(jPanel5, BorderLayout.NORTH);
		jPanel5.add(jButton_OK, null);
		jPanel1.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jButtonCancel, null);

		// Each group keeps its pair exclusive, so exactly one column and one row choice is
		// selected.
		buttonGroup1.add(jRadioButton_Top);
		buttonGroup1.add(jRadioButton_Bottom);
		buttonGroup2.add(jRadioButton_Left);
		buttonGroup2.add(jRadioButton_Right);

		// Read here but applied to the tree only when OK is pressed.
		m_bColAlignment = m_clusterFrame.m_tree.m_bColLeftAlignment;
		m_bRowAlignment = m_clusterFrame.m_tree.m_bRowLeftAlignment;

		// With a single cluster the column choices are disabled and their title is greyed.
		jRadioButton_Top.setEnabled(m_clusterFrame.m_tree.m_Method != Cluster.SINGLECLUSTER);
		jRadioButton_Bottom.setEnabled(m_clusterFrame.m_tree.m_Method != Cluster.SINGLECLUSTER);
		jPanel2.setEnabled(m_clusterFrame.m_tree.m_Method != Cluster.SINGLECLUSTER);
		if(m_clusterFrame.m_tree.m_Method == Cluster.SINGLECLUSTER)
			titledBorder2.setTitleColor(Color.lightGray);

		// For example, m_bColLeftAlignment true selects Bottom and false selects Top;
		// m_bRowLeftAlignment true selects Left.
		jRadioButton_Top.setSelected(!m_bColAlignment);
		jRadioButton_Bottom.setSelected(m_bColAlignment);
		jRadioButton_Left.setSelected(m_bRowAlignment);
		jRadioButton_Right.setSelected(!m_bRowAlignment);
	}

	//-------------------------------------
	public void actionPerformed(ActionEvent e) 
	{
		// With no explicit action command, each button reports its label text, so the OK and
		// Cancel branches depend on those exact labels.
		String cmd = e.getActionCommand();

		if(cmd.equals("OK"))
		{
			// Applies both copies and repaints so the tree is redrawn with the new label
			// placement.
			m_clusterFrame.m_tree.m_bColLeftAlignment = m_bColAlignment;
			m_clusterFrame.m_tree.m_bRowLeftAlignment = m_bRowAlignment;
			m_clusterFrame.jPanel_Tree.repaint();
			dispose();
		}
		else if(cmd.equals("Cancel"))
		{
			// Closing here drops the working copies, so the tree keeps its earlier alignment.
			dispose();
		}
		else if(cmd.equals(BOTTOM))
		{
			// Radio clicks change only the working copies and not the tree itself.
			m_bColAlignment = true;
		}
		else if(cmd.equals(LEFT))
		{
			m_bRowAlignment = true;
		}
		else if(cmd.equals(TOP))
		{
			m_bColAlignment = false;
		}
		else if(cmd.equals(RIGHT))
		{
			m_bRowAlignment = false;
		}
	}
}
