/*
 * Edits the color scheme of a cluster frame's tree: four colors plus maximum, median up, median
 * low, minimum and legend height. jbInit copies the tree's current values into the dialog's fields
 * and text boxes. The color buttons and the alternative-scheme check box change only the dialog's
 * own color fields. updateData parses the text boxes and writes everything back to
 * m_clusterFrame.m_tree, marking it changed. LegendPanel paints a preview from the dialog's color
 * fields, so picked colors show in the legend before they reach the tree. Apply and OK write
 * through updateData and repaint the tree panel; Cancel only closes.
 */
package NCTR.app.arraytrack.vs2.analysis.clustering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class ColorSchemeDlg extends JDialog implements ActionListener {
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();

	/**
	 * Paints a top-to-bottom gradient from the maximum color through the median colors to the
	 * minimum color, reading the dialog's color fields rather than the tree's.
	 */
	class LegendPanel extends JPanel {
		// draw the color legend as vertical gradients
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(m_MaximumColor);
			Graphics2D g2 = (Graphics2D) g;
			// A single-cluster tree leaves the legend blank apart from the background cleared by
			// super.paintComponent.
			if (m_clusterFrame.m_tree.m_Method == Cluster.SINGLECLUSTER)
				return;
			int w = (int) this.getSize().getWidth() - 2;
			int h = (int) this.getSize().getHeight();
			// At the preferred 20x40 size, w is 18 and delt is 13, so the three bands start at y
			// 2, 15 and 28.
			int delt = h / 3;
			int xStart = 2, yStart = 2;
			// Distinct median colors give three bands: max to median up, median up to median low,
			// and median low to min. Equal median colors would make the middle band flat, so two
			// halves are drawn instead.
			if (m_MedianUpColor.equals(m_MedianLowColor) == false) {

				GradientPaint gp = new GradientPaint(xStart, yStart,
						m_MaximumColor, xStart, delt + yStart, m_MedianUpColor);
				g2.setPaint(gp);
				g2.fillRect(xStart, yStart, w, delt);

				gp = new GradientPaint(xStart, delt + yStart, m_MedianUpColor,
						xStart, delt + delt + yStart, m_MedianLowColor);
				g2.setPaint(gp);
				g2.fillRect(xStart, delt + yStart, w, delt);

				gp = new GradientPaint(xStart, delt + delt + yStart,
						m_MedianLowColor, xStart, h + yStart, m_MinimumColor);
				g2.setPaint(gp);
				g2.fillRect(xStart, delt + delt + yStart, w, delt);
			} else {
				// At a height of 40 each half is 20 pixels tall: max to median up, then median up
				// to min.
				delt = h / 2;
				GradientPaint gp = new GradientPaint(xStart, yStart,
						m_MaximumColor, xStart, delt + yStart, m_MedianUpColor);
				g2.setPaint(gp);
				g2.fillRect(xStart, yStart, w, delt);
				gp = new GradientPaint(xStart, delt + yStart, m_MedianUpColor,
						xStart, delt + delt + yStart, m_MinimumColor);
				g2.setPaint(gp);
				g2.fillRect(xStart, delt + yStart, w, delt);
			}
		}
	}

	JPanel jPanel3 = new LegendPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel6 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JButton jButton_MaxColor = new JButton();
	JButton jButton_MedianUpColor = new JButton();
	JButton jButton_MedianLow = new JButton();
	JButton jButton_MinColor = new JButton();
	JTextField jTextField_MedianUp = new JTextField();
	JTextField jTextField_MedianLow = new JTextField();
	JTextField jTextField_Min = new JTextField();
	JTextField jTextField_LegendHeight = new JTextField();
	JButton jButton_Cancle = new JButton();
	JButton jButton_OK = new JButton();
	JButton jButton_Apply = new JButton();
	JCheckBox jCheckBox_AltColorScheme = new JCheckBox("Alternative color scheme");
	Border border1;
	JTextField jTextField_Max = new JTextField();

	ClusterFrame m_clusterFrame = null;
	/**
	 * These defaults are replaced by the tree's colors in jbInit before the dialog is shown.
	 */
	Color m_MaximumColor = Color.red;
	Color m_MedianUpColor = Color.white;
	Color m_MedianLowColor = Color.white;
	Color m_MinimumColor = Color.blue;
	/**
	 * These four values only seed the text boxes in jbInit; updateData reads the text boxes, not
	 * these fields.
	 */
	double m_MaxValue = 0;
	double m_MedianUpValue = 0;
	double m_MedianLowValue = 0;
	double m_MinValue = 0;

	// / ctr
	public ColorSchemeDlg(Frame frame, ClusterFrame clusteFrame, String title,
			boolean modal) {
		super(frame, title, modal);
		// This is stored before jbInit, which reads m_clusterFrame.m_tree for every initial value.
		// If jbInit throws, the trace is printed and the dialog stays partly built.
		m_clusterFrame = clusteFrame;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object bt = e.getSource();
		// Apply writes the settings and keeps the dialog open. On a parse failure updateData shows
		// its message, and the repaints still run.
		if (bt.equals(jButton_Apply)) {
			updateData();
			jPanel3.repaint();
			m_clusterFrame.jPanel_Tree.repaint();
		} else if (bt.equals(jButton_OK)) {
			// A value that is not a number keeps the dialog open.
			if (!updateData())
				return;
			this.dispose();
			jPanel3.repaint();
			m_clusterFrame.jPanel_Tree.repaint();
		}

		else if (bt.equals(jButton_MaxColor)) {
			// A picked color changes only the dialog's field and the button's text color. The tree
			// gets it on Apply, OK or a check-box toggle. A cancelled chooser returns null, which
			// keeps the old color.
			Color t = JColorChooser.showDialog(this, "Select a color",
					m_MaximumColor);
			if (t != null) {
				m_MaximumColor = t;
				((JButton) bt).setForeground(t);
			}
		} else if (bt.equals(jButton_MedianLow)) {
			Color t = JColorChooser.showDialog(this,
					"Select a color", m_MedianLowColor);
			if (t != null) {
				m_MedianLowColor = t;
				((JButton) bt).setForeground(t);
			}
		} else if (bt.equals(jButton_MedianUpColor)) {
			Color t = JColorChooser.showDialog(this,
					"Select a color", m_MedianUpColor);
			if (t != null) {
				m_MedianUpColor = t;
				((JButton) bt).setForeground(t);
			}
		} else if (bt.equals(jButton_MinColor)) {
			Color t = JColorChooser.showDialog(this, "Select a color",
					m_MinimumColor);
			if (t != null) {
				((JButton) bt).setForeground(t);
				m_MinimumColor = t;
			}
		} else if (bt.equals(jCheckBox_AltColorScheme)) {
			// Toggling replaces all four colors with one of two fixed presets, discarding any
			// colors picked with the buttons.
			if(jCheckBox_AltColorScheme.isSelected())
			{
				m_MaximumColor = Color.red;
				m_MinimumColor = Color.green;
				m_MedianUpColor = Color.black;
				m_MedianLowColor = Color.black;
			}
			else
			{
				m_MaximumColor = Color.red;
				m_MinimumColor = Color.blue;
				m_MedianUpColor = Color.white;
				m_MedianLowColor = Color.white;
			}
			// This also parses the text fields, so a non-numeric entry is reported here just as
			// it would be on Apply.
			updateData();
		}

		else
			this.dispose();
		// Every branch reaches this repaint except an OK that fails to parse. Among the registered
		// sources only the Cancel button falls to the else, so it closes without writing to the
		// tree.
		jPanel3.repaint();
	}

	// update data
	private boolean updateData() {
		// All fields are parsed before any is written, so bad text leaves m_tree unchanged and
		// shows a message.
		double max, min, medianLow, medianUp;
		int legendHeight;
		try {
			max = Double.parseDouble(jTextField_Max.getText());
			min = Double.parseDouble(jTextField_Min.getText());
			medianLow = Double.parseDouble(jTextField_MedianLow.getText());
			medianUp = Double.parseDouble(jTextField_MedianUp.getText());
			legendHeight = Integer.parseInt(jTextField_LegendHeight.getText());
		} catch (NumberFormatException ex) {
			ClUtils.ErrorMessage("Please enter a number in each field!");
			return false;
		}
		// The legend height is parsed as an integer: "12" is stored, while "12.5" fails
		// Integer.parseInt and aborts the whole update.
		m_clusterFrame.m_tree.m_max = max;
		m_clusterFrame.m_tree.m_min = min;
		m_clusterFrame.m_tree.m_medianLow = medianLow;
		m_clusterFrame.m_tree.m_medianUp = medianUp;
		m_clusterFrame.m_tree.m_Legandheight = legendHeight;
		// color
		m_clusterFrame.m_tree.m_ColorMax = m_MaximumColor;
		m_clusterFrame.m_tree.m_ColorMin = m_MinimumColor;
		m_clusterFrame.m_tree.m_ColorMedianLow = m_MedianLowColor;
		m_clusterFrame.m_tree.m_ColorMedianUp = m_MedianUpColor;

		// update the buttons' color
		jButton_MaxColor.setForeground(m_MaximumColor);
		jButton_MedianUpColor.setForeground(m_MedianUpColor);
		jButton_MedianLow.setForeground(m_MedianLowColor);
		jButton_MinColor.setForeground(m_MinimumColor);

		// mark the tree as changed
		m_clusterFrame.m_tree.m_noChange = false;
		// True tells the OK branch that it may close the dialog.
		return true;
	}

	/**
	 * Builds the layout: labels in jPanel4 and text boxes in jPanel5 inside jPanel1 on the west,
	 * color buttons in jPanel2 in the center, and the legend on the east. The check box sits above
	 * the OK, Apply and Cancel row at the south. The tree's colors are copied first because the
	 * buttons' text colors are set from them.
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(0, 2, 0, 0);

		// data to be displayed
		m_MaximumColor = m_clusterFrame.m_tree.m_ColorMax;
		m_MinimumColor = m_clusterFrame.m_tree.m_ColorMin;
		m_MedianUpColor = m_clusterFrame.m_tree.m_ColorMedianUp;
		m_MedianLowColor = m_clusterFrame.m_tree.m_ColorMedianLow;
		m_MaxValue = m_clusterFrame.m_tree.m_max;
		m_MinValue = m_clusterFrame.m_tree.m_min;
		m_MedianLowValue = m_clusterFrame.m_tree.m_medianLow;
		m_MedianUpValue = m_clusterFrame.m_tree.m_medianUp;
		jLabel1.setText("Legend Height");
		jLabel2.setText("Maximum:");
		jLabel3.setText("Median Up:");
		jLabel4.setText("Median Low:");
		jLabel5.setText("Minimum:");
		// The five label rows line up with the five text-box rows in jPanel5: maximum, median up,
		// median low, minimum, then legend height. The four button rows in jPanel2 cover only the
		// colors.
		jPanel4.setLayout(new GridLayout(5, 1, 0, 6));
		jButton_MaxColor.setText("Color...");
		jButton_MaxColor.setForeground(m_MaximumColor);
		jButton_MaxColor.addActionListener(this);
		jButton_MedianUpColor.setText("Color...");
		jButton_MedianUpColor.setForeground(m_MedianUpColor);
		jButton_MedianUpColor.addActionListener(this);
		jButton_MedianLow.setText("Color...");
		jButton_MedianLow.setForeground(m_MedianLowColor);
		jButton_MedianLow.addActionListener(this);
		jButton_MinColor.setText("Color...");
		jButton_MinColor.setForeground(m_MinimumColor);
		jButton_MinColor.addActionListener(this);
		jTextField_Max.setText("jTextField1");
		jPanel5.setLayout(new GridLayout(5, 1, 0, 2));
		jPanel2.setLayout(new GridLayout(4, 1, 0, 2));
		jPanel3.setPreferredSize(new Dimension(20, 40));
		jButton_Cancle.setText("Cancel");
		jButton_Cancle.addActionListener(this);
		jButton_OK.setText("OK");
		jButton_OK.addActionListener(this);
		jButton_Apply.setText("Apply");
		jButton_Apply.addActionListener(this);
		jPanel1.setBorder(border1);

		// Double.toString shows 2 as "2.0", which Double.parseDouble reads back as the same value.
		jTextField_Max.setText(Double.toString(m_MaxValue));
		jTextField_Min.setText(Double.toString(m_MinValue));
		jTextField_MedianLow.setText(Double.toString(m_MedianLowValue));
		jTextField_MedianUp.setText(Double.toString(m_MedianUpValue));
		jTextField_LegendHeight.setText(Integer
				.toString(m_clusterFrame.m_tree.m_Legandheight));
		setModal(true);
		setResizable(true);
		jPanel6.add(jButton_OK, null);
		jPanel6.add(jButton_Apply, null);

		getContentPane().add(jPanel1, BorderLayout.WEST);
		jPanel1.add(jPanel4, null);
		jPanel4.add(jLabel2, null);
		jPanel4.add(jLabel3, null);
		jPanel4.add(jLabel4, null);
		jPanel4.add(jLabel5, null);
		jPanel4.add(jLabel1, null);

		// The check box starts ticked when the median low color is black, as in the alternative
		// preset. A hand-picked scheme with black in that slot also shows it ticked.
		if( m_MedianLowColor.equals(Color.black))
			jCheckBox_AltColorScheme.setSelected(true);
		else
			jCheckBox_AltColorScheme.setSelected(false);
		
		jCheckBox_AltColorScheme.addActionListener(this);
		
		jPanel5.add(jTextField_Max, null);
		jPanel5.add(jTextField_MedianUp, null);
		jPanel5.add(jTextField_MedianLow, null);
		jPanel5.add(jTextField_Min, null);
		jPanel5.add(jTextField_LegendHeight, null);
		jPanel1.add(jPanel5, null);
		jPanel2.add(jButton_MaxColor, null);
		jPanel2.add(jButton_MedianUpColor, null);
		jPanel2.add(jButton_MedianLow, null);
		jPanel2.add(jButton_MinColor, null);

		// The legend's preferred size of 20x40 sets the band sizes worked out in LegendPanel until
		// the dialog is resized.
		getContentPane().add(jPanel3, BorderLayout.EAST);
		
		JPanel jPanel7 = new JPanel(new BorderLayout());
		jPanel7.add(jCheckBox_AltColorScheme, BorderLayout.NORTH);
		jPanel7.add(jPanel6, BorderLayout.SOUTH);
		getContentPane().add(jPanel7, BorderLayout.SOUTH);
		
		jPanel6.add(jButton_Cancle, null);
		getContentPane().add(jPanel2, BorderLayout.CENTER);
	}
}
