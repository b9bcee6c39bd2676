/*
 * Lets the user set symbol shape, size, color and a label flag for the points selected in a
 * PcaFrame's 2D panel. jbInit reads the selection once and seeds the shown symbol and the size
 * from the first selected point. The static SymbolPopup.m_shape carries the chosen shape between
 * the popup and this dialog. setSymbolSize applies every setting to each selected point. It runs
 * on OK, Apply, a picked color, the label check box and the size box losing focus.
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

class DlgSymbol extends JDialog implements ActionListener {
	/**
	 * LABEL is set as the check box's action command. COLOR equals the color button's text, which
	 * a JButton reports as its command when none is set.
	 */
	final static String APPLY = "Apply";
	final static String SYMBOL = "Symbol";
	final static String LABEL = "Label Samples";

	final static String COLOR = "Color";

	static int DEFAULTSIZE = 10;
	/**
	 * Indices into jPanel_2D.m_point, fixed when the dialog is built; points selected afterwards
	 * are not affected.
	 */
	int[] m_selected = null;
	PcaFrame m_pcaFrame;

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
	/**
	 * Null until a color is chosen. Once set it stays, so each later apply recolors the selected
	 * points again.
	 */
	Color m_color = null;
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel9 = new JPanel();

	SymbolPopup jPopupMenu = new SymbolPopup(this);

	Border border1;

	/**
	 * m_pcaFrame is stored before jbInit, which reads the frame's selection and points.
	 */
	public DlgSymbol(PcaFrame f) {
		super(f);
		m_pcaFrame = f;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel10 = new JPanel();
	JButton jButton_Symbol = new JButton();
	JLabel jLabelSymbol = new JLabel();
	JPanel jPanelSymbol = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();

	private void jbInit() throws Exception {

		border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,
				Color.white, Color.white, new Color(115, 114, 105), new Color(
						165, 163, 151));
		jLabel1.setText("Symbol:");
		jLabel2.setText("Size:");

		jTextField_Size.setPreferredSize(new Dimension(40, 30));

		jTextField_Size
				.addFocusListener(new DlgSymbol_jTextField_Size_focusAdapter(
						this));
		// Overwritten at the end of jbInit with the first selected point's size.
		jTextField_Size.setText("6");
		jPanel1.setLayout(borderLayout1);

		jCheckBox_Label.setActionCommand(LABEL);
		jCheckBox_Label.addActionListener(this);
		jButton_OK.setText("OK");
		jButton_OK.addActionListener(this);
		jButton_Cancel.setText("Cancel");
		jButton_Cancel.addActionListener(this);
		setTitle("Plot Details");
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
		jButton_Symbol.setBorder(BorderFactory.createRaisedBevelBorder());
		jButton_Symbol.setPreferredSize(new Dimension(30, 30));

		jButton_Symbol.setIcon(jPopupMenu.m_icon[7]);
		jButton_Symbol.addActionListener(this);
		// At least one point must be selected, because m_selected[0] seeds the shown symbol, the
		// shape applied until another is picked, and the size. With none, the index throws and the
		// constructor's catch leaves the rest of the layout unbuilt.
		m_selected = m_pcaFrame.jPanel_2D.getSelectedIndex();
		SymbolPopup.m_shape = m_pcaFrame.jPanel_2D.m_point[m_selected[0]].getSymbol();
		jLabelSymbol.setIcon(jPopupMenu.m_icon[SymbolPopup.m_shape]);
		jPanel10.setLayout(borderLayout5);

		getContentPane().add(jPanel1, BorderLayout.NORTH);
		jPanel8.add(jLabel1);
		jPanel9.add(jLabel2);
		jPanel1.add(jPanel8, BorderLayout.WEST);
		jPanel1.add(jPanel9, BorderLayout.EAST);
		getContentPane().add(jPanel2, BorderLayout.CENTER);
		jPanel6.add(jPanel10, null);
		jPanel10.add(jPanelSymbol, BorderLayout.WEST);
		jPanelSymbol.add(jLabelSymbol, null);
		jPanel10.add(jButton_Symbol, BorderLayout.EAST);
		jPanel7.add(jTextField_Size);

		jPanel2.add(jPanel6, BorderLayout.WEST);
		jPanel2.add(jPanel7, BorderLayout.EAST);
		jPanel5.add(jButton_Color, BorderLayout.EAST);
		getContentPane().add(jPanel3, BorderLayout.SOUTH);
		jPanel4.add(jButton_OK);
		jPanel4.add(jButton_Cancel);
		jPanel3.add(jPanel5, BorderLayout.NORTH);
		jPanel3.add(jPanel4, BorderLayout.SOUTH);
		jPanel5.add(jCheckBox_Label, BorderLayout.WEST);
		jTextField_Size.setText(String
				.valueOf(m_pcaFrame.jPanel_2D.m_point[m_selected[0]].getSize()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// OK applies the settings, then closes. Cancel closes without undoing anything that Apply,
		// a color pick or a label toggle already applied.
		if (cmd.equals("OK")) {
			this.setSymbolSize();
			dispose();
		} else if (cmd.equals("Cancel")) {
			dispose();
		} else if (cmd.equals(APPLY)) {
			setSymbolSize();
		} else if (cmd.equals(COLOR)) {
			// The listener runs only when the chooser's OK is pressed, so selectedColor is cleared
			// first and a cancel leaves it null.
			m_pcaFrame.selectedColor = null;
			// The frame's shared colorChooser opens showing the color it last held.
			JDialog dialog = JColorChooser.createDialog(this,
					"Select Symbol's Color", true, m_pcaFrame.colorChooser,
					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							m_pcaFrame.selectedColor = m_pcaFrame.colorChooser
									.getColor();
						}
					}, null);
			dialog.setVisible(true);
			if (m_pcaFrame.selectedColor != null) {
				m_color = m_pcaFrame.selectedColor;
				setSymbolSize();
			}
		} else if (cmd.equals(LABEL))// label state
		{
			setSymbolSize();
		}
		// set symbol
		else if (e.getSource().equals(jButton_Symbol)) {
			// Places the popup at the dialog's left edge, just below the symbol button. With the
			// button's top at screen y 300, the dialog's top at 200 and a 30-pixel button, the
			// popup's y is 130 in dialog coordinates.
			Point pt1 = jButton_Symbol.getLocationOnScreen();
			Point pt2 = this.getLocationOnScreen();
			jPopupMenu.show(this, 0, pt1.y - pt2.y
					+ jButton_Symbol.getHeight());
		}

	}

	// apply symbol, size, color and label state to the selected points
	public void setSymbolSize() {
		// The shape last stored in the static by the popup, or the first selected point's shape if
		// none has been picked.
		int symbolIndex = SymbolPopup.m_shape;
		int size = 6;
		// A size that is not an integer shows a message and returns before any point changes,
		// color included. Leaving the size box with bad text reports the same message.
		try {
			size = Integer.parseInt(jTextField_Size.getText());
		} catch (Exception ex) {
			ClUtils
					.ErrorMessage("Enter a integer as the size of symbol!");
			return;
		}

		if (m_color != null) {
			List<Integer> sel = new ArrayList<Integer>();
			for (int ixs : m_selected) {
				sel.add(ixs);
			}
			// setObsColor takes a List, so the int indices are boxed first. The 3D panel, when
			// present, gets the same color.
			this.m_pcaFrame.jPanel_2D.setObsColor(sel, m_color);
			if (m_pcaFrame.jPanel_3D != null)
				m_pcaFrame.jPanel_3D.setObsColor(sel, m_color);

		}
		// Shape, size and label state go to the 2D points only. The check box's state replaces
		// each point's label flag, so an unticked box clears labels already shown.
		for (int i = 0; i < m_selected.length; i++) {
			m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setSymbol(symbolIndex);
			m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setSize(size);

			if (jCheckBox_Label.isSelected())
				m_pcaFrame.jPanel_2D.m_point[m_selected[i]].setLabelState(true);
			else
				m_pcaFrame.jPanel_2D.m_point[m_selected[i]]
						.setLabelState(false);
		}

		// The 3D panel is only told that the label state changed; it receives no shape or size
		// from here.
		m_pcaFrame.jPanel_2D.repaint();
		if (m_pcaFrame.jPanel_3D != null)
			m_pcaFrame.jPanel_3D.labelStateChange();
	}

	/**
	 * Called by DlgSymbol_jTextField_Size_focusAdapter, so leaving the size box applies every
	 * setting, not just the size.
	 */
	void jTextField_Size_focusLost(FocusEvent e) {
		setSymbolSize();
	}
}
