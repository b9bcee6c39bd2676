/*
 * Shows a 5 by 5 grid of symbol buttons in a popup menu for a DlgSymbol. Clicking one records its
 * index in the shared static m_shape, puts its icon on the dialog's symbol label, asks the dialog
 * to set the symbol size and hides the popup. Each button's index into m_icon is its symbol code,
 * so the order in loadIcon fixes which code means which shape. Buttons turn pink while hovered and
 * go back to the background colour of the dialog's colour button.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class SymbolPopup extends JPopupMenu implements ActionListener {

	SymbolButton[] m_symbol = null;
	ImageIcon[] m_icon = null;
	SymbolPopup m_popup = null;
	/**
	 * 25 symbols fill the 5 by 5 grid exactly; m_icon, m_symbol and loadIcon all depend on this
	 * count.
	 */
	final static int m_Num = 25;
	GridLayout m_gridLayout = new GridLayout(5, 5);
	Dimension m_ButtonSize = new Dimension(24, 24);
	Border m_border = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,
					Color.white, new Color(115, 114, 105), new Color(165, 163,
							151)), BorderFactory.createEmptyBorder(4, 4, 4, 4));
	DlgSymbol m_dlg;

	public SymbolPopup(DlgSymbol dlg) {
		// Must be set before the button loop, since each SymbolButton registers m_popup as its
		// action listener.
		m_popup = this;
		// Static, so each new popup overwrites the colour that buttons in all popups return to.
		m_defaultBgColor = dlg.jButton_Color.getBackground();
		m_dlg = dlg;
		m_symbol = new SymbolButton[m_Num];
		m_icon = new ImageIcon[m_Num];

		// Icons are loaded before the buttons are built, because button i is created with
		// m_icon[i] and index i becomes its symbol code.
		loadIcon();
		setLayout(m_gridLayout);

		for (int i = 0; i < m_symbol.length; i++) {
			m_symbol[i] = new SymbolButton(m_icon[i], i);
			m_symbol[i].setPreferredSize(m_ButtonSize);
			m_symbol[i].setBorder(m_border);
			this.add(m_symbol[i]);
		}

	}
	/**
	 * Shared by all popups. Holds the index of the last chosen symbol, or of the first selected
	 * point's symbol, which each DlgSymbol sets when it opens.
	 */
	static int m_shape = 0;
	private static Color m_defaultBgColor;
	/**
	 * Only clicks from symbol buttons are handled; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof SymbolButton) {
			 SymbolButton bt = (SymbolButton)e.getSource();
			 m_shape = bt.symbol;
			 
			 m_dlg.jLabelSymbol.setIcon(m_icon[m_shape]);
			 // Clears the pink hover colour now, since the button was still under the pointer when
			 // clicked.
			 bt.setBackground(m_defaultBgColor);
			 bt.repaint();
			 // The chosen index is already stored in m_shape and on the label, so setSymbolSize
			 // sees the new symbol.
			 m_dlg.setSymbolSize();
			 this.setVisible(false);
		}
	}

	/**
	 * The resource paths are resolved through the class loader, so the images are looked up on the
	 * classpath; the array index of each image is its symbol code.
	 */
	private void loadIcon() {
		ClassLoader cl = SymbolPopup.class.getClassLoader();
		m_icon[0] = new ImageIcon(cl
				.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Oval.gif"));
		m_icon[1] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledOval.gif"));
		m_icon[2] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Rectangle.gif"));
		m_icon[3] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledRectangle.gif"));
		m_icon[4] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Triangle.gif"));
		m_icon[5] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledTriangle.gif"));
		m_icon[6] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/InverseHollowTriangle.gif"));
		m_icon[7] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/InverseFilledTriangle.gif"));
		m_icon[8] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/LeftHollowTriangle.gif"));
		m_icon[9] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/LeftFilledTriangle.gif"));
		m_icon[10] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/RightHollowTriangle.gif"));
		m_icon[11] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/RightFilledTriangle.gif"));

		m_icon[12] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Check.gif"));
		m_icon[13] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Rice.gif"));
		m_icon[14] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Star.gif"));
		m_icon[15] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledStar.gif"));
		m_icon[16] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Tian.gif"));
		m_icon[17] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Pentagon.gif"));
		m_icon[18] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledPentagon.gif"));
		m_icon[19] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Hexagon.gif"));
		m_icon[20] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledHexagon.gif"));
		m_icon[21] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/TianX.gif"));
		m_icon[22] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Diamond.gif"));
		m_icon[23] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/FilledDiamond.gif"));
		m_icon[24] = new ImageIcon(
				cl
						.getResource("NCTR/app/arraytrack/vs2/analysis/clustering/images/Cross.gif"));
	}

	/**
	 * A button for one symbol index that reports clicks to the enclosing popup and highlights
	 * itself while hovered.
	 */
	class SymbolButton extends JButton implements MouseListener {
		/**
		 * Holds -1 until the constructor stores the real index from 0 to 24.
		 */
		private int symbol = -1;

		public SymbolButton(Icon icon, int symbol) {
			super(icon);
			this.symbol = symbol;
			addMouseListener(this);
			this.addActionListener(m_popup);
		}

		public void mouseClicked(MouseEvent e) {
			
		}

		public void mousePressed(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
			
		}

		/**
		 * Hover highlight; mouseExited restores the shared default colour.
		 */
		public void mouseEntered(MouseEvent e) {
			setBackground(Color.pink);
			this.repaint();
		}

		public void mouseExited(MouseEvent e) {
			setBackground(m_defaultBgColor);
			this.repaint();
		}
	}
}
