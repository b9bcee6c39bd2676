package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class contains methods to draw axes on a graph.
 */
public class SgGraphAxes {
	/**
	 * The three unit vectors defining the X, Y and Z axes.
	 */
	private final Vector[] axisVectors = { new Vector(1, 0, 0), new Vector(0, 1, 0), new Vector(0, 0, 1) };
	/**
	 * Determines which axes are shown
	 */
	private boolean[] shown = { true, true, true };
	/**
	 * The bounds of the axes
	 */
	private double[] axisMin = { 0, 0, 0 };
	private double[] axisMax = { 1, 1, 1 };
	private Color color = null;
	/**
	 * The width of the axes lines
	 */
	private int width = 0;
	/**
	 * True if tick marks are drawn on the axes
	 */
	private boolean useTicks = true;
	/**
	 * Labels for the axes
	 */
	private String[] axisLabels = { "X", "Y", "Z" }; // one for each axis
	// swing components
	private JCheckBox[] axisShown = null;
	private JSpinner[] spnAxesMin = null;
	private JSpinner[] spnAxesMax = null;
	private JColor axesColor = null;
	private JSpinner spnAxesIncr = null;
	private JSpinner spnAxesTicks = null;
	private JSpinner spnAxesWidth = null;
	/**
	 * Contains the lines and text strings that draw the axes
	 */
	protected LinkedList<SgGraphItemPart> allPartsList = null;

	/**
	 * Constructs a new instance of this class containing the parts making up
	 * the axes.
	 */
	public SgGraphAxes() {
		color = Color.blue;
		width = 1;
	}

	/**
	 * Tests one or more of the axes should be drawn
	 */
	public boolean isAxisShown() {
		return shown[0] | shown[1] | shown[2];
	}

	/**
	 * Sets the labels for the axes.
	 */
	public void setAxesLabels(String x, String y, String z) {
		axisLabels[0] = x;
		axisLabels[1] = y;
		axisLabels[2] = z;
		this.addAllElementsToList();
	}

	/**
	 * Sets to draw ticks on axes. <param>yes</param> is true if ticks are to be
	 * drawn.
	 */
	public void setUseAxesTicks(boolean yes) {
		this.useTicks = yes;
		// This setter and those of the labels, bounds and visibility rebuild the parts.
		this.addAllElementsToList();
	}

	/**
	 * Sets the minimum number in each axis.
	 */
	public void setAxesMin(double x, double y, double z) {
		axisMin[0] = x;
		axisMin[1] = y;
		axisMin[2] = z;
		this.addAllElementsToList();
	}

	/**
	 * Sets the maximum number in each axis.
	 */
	public void setAxesMax(double x, double y, double z) {
		axisMax[0] = x;
		axisMax[1] = y;
		axisMax[2] = z;
		this.addAllElementsToList();
	}

	/**
	 * Sets whether to show axes.
	 */
	public void setShowAxis(boolean show) {
		for (int i = 0; i < 3; i++)
			this.shown[i] = show;
		this.addAllElementsToList();
	}

	/**
	 * Paints the axes in a wireframe <param>sg</param> is the SciGraph and
	 * <param>g</param> is the graphic.
	 */
	public void paintAsWireframe(SciGraph<?, ?> sg, Graphics2D g) {
		Color c = Utils.blendColors(color, Color.WHITE, 0.75);
		g.setColor(c);
		for (int i = 0; i < 3; i++) {
			if (shown[i]) {
				final double min = axisMin[i];
				final double max = axisMax[i];
				// This reads the bounds directly, so the wireframe reflects the setters without a
				// rebuild.
				sg.draw3DLine(g, this.axisVectors[i].scalarMult(min), this.axisVectors[i].scalarMult(max));
			}
		}
	}

	/**
	 * Creates the axis extents.
	 */
	private Container createAxisExtents() {
		final Box box = new Box(BoxLayout.Y_AXIS);
		for (int idxAxes = 0; idxAxes < 3; idxAxes++) {
			// idxAxes 0, 1, 2 maps to axes 0, 2, 1, so the rows appear in the order X, Z, Y.
			final int i = idxAxes == 0 ? 0 : 3 - idxAxes;
			final Box subBox = new Box(BoxLayout.X_AXIS);
			subBox.add(new JLabel(axisLabels[i]));
			// createAxisControls must allocate these arrays before this runs.
			axisShown[i] = new JCheckBox("", shown[i]);
			subBox.add(axisShown[i]);
			subBox.add(Box.createHorizontalStrut(5));
			// The spinners start at the current bounds, within -5000..5000 or as far as those bounds.
			spnAxesMin[i] = new JSpinner(new SpinnerNumberModel(axisMin[i], Math.min(-5000d, axisMin[i]), Math.max(5000d, axisMin[i]), 0.1));
			subBox.add(Utils.labeledComponent("Min:", spnAxesMin[i], true));
			subBox.add(Box.createHorizontalStrut(5));
			spnAxesMax[i] = new JSpinner(new SpinnerNumberModel(axisMax[i], Math.min(-5000d, axisMax[i]), Math.max(5000d, axisMax[i]), 0.1));
			subBox.add(Utils.labeledComponent("Max:", spnAxesMax[i], true));
			subBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
			box.add(subBox);
		}
		box.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		return box;
	}

	/**
	 * Creates the axis controls.
	 */
	private Container createAxisControls() {
		// swing components
		axisShown = new JCheckBox[3];
		spnAxesMin = new JSpinner[3];
		spnAxesMax = new JSpinner[3];
		axesColor = new JColor(50, 20);
		axesColor.setBackground(color);
		spnAxesWidth = new JSpinner(new SpinnerNumberModel(width, 1, 3, 1));//$NON-NLS-1$
		spnAxesIncr = new JSpinner(new SpinnerNumberModel(0.1d, 0.0d, 500d, 0.01));//$NON-NLS-1$
		spnAxesTicks = new JSpinner(new SpinnerNumberModel(0.1d, 0.0d, 5000d, 0.05));//$NON-NLS-1$
		final JPanel pane = new JPanel(new GridBagLayout());
		final GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(0, 5, 3, 5);
		cons.gridwidth = 1;
		cons.gridy = 0;
		cons.weightx = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;
		pane.add(Utils.labeledComponent("Axis color:", axesColor, true), cons);
		pane.add(Utils.labeledComponent("Line width:", spnAxesWidth, true), cons);//$NON-NLS-1$
		cons.gridy = 1;
		pane.add(Utils.labeledComponent("Step density:", spnAxesIncr, true), cons);//$NON-NLS-1$
		pane.add(Utils.labeledComponent("Tick density:", spnAxesTicks, true), cons);//$NON-NLS-1$
		cons.gridy = 2;
		// The extents row spans all remaining columns.
		cons.gridwidth = GridBagConstraints.REMAINDER;
		// This call depends on the arrays allocated above.
		pane.add(createAxisExtents(), cons); // row 2
		pane.setBorder(BorderFactory.createTitledBorder("Axis Settings"));//$NON-NLS-1$
		return pane;
	}

	/**
	 * Creates the axis pane, whose controls redraw the axes of <param>sg</param>.
	 */
	public Container createAxisPane(final SciGraph<?, ?> sg) {
		final JPanel ret = new JPanel(new GridBagLayout());
		ret.add(createAxisControls());
		final ChangeListener onChange = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				for (int i = 0; i < 3; i++) {
					shown[i] = axisShown[i].isSelected();
					axisMin[i] = (Double) spnAxesMin[i].getValue();
					axisMax[i] = (Double) spnAxesMax[i].getValue();
				}
				width = (Integer) spnAxesWidth.getValue();
				addAllElementsToList();
				sg.refresh();
			}
		};
		for (int i = 0; i < 3; i++) {
			axisShown[i].addChangeListener(onChange);
			spnAxesMin[i].addChangeListener(onChange);
			spnAxesMax[i].addChangeListener(onChange);
		}
		spnAxesWidth.addChangeListener(onChange);

		return ret;
	}

	/**
	 * Adds the parts making up the axes to the given list.
	 */
	public void addAxesItems(LinkedList<SgGraphItemPart> allList) {
		// The list is built only once here. Later calls reuse it as it is.
		if (allPartsList == null)
			this.addAllElementsToList();
		for (SgGraphItemPart part : this.allPartsList) {
			allList.add(part);
		}
	}

	/**
	 * Recalculates the visibility of the axis parts for <param>sg</param>.
	 */
	public void recalcVisible(SciGraph<?, ?> sg) {
		if (allPartsList == null)
			this.addAllElementsToList();
		for (SgGraphItemPart obj : this.allPartsList)
			obj.recalcVisible(sg);
	}

	/**
	 * Rounds v to a unit chosen by the size of edge. Edge 12.5 and v 37.5 give round(3.75) * 10 =
	 * 40. The thresholds are strict, so edge 100 rounds to tens. An edge of 0.001 or less leaves v
	 * unchanged.
	 */
	public double numRound(double v, double edge) {
		if (edge > 100d)
			v = Math.round(v / 100d) * 100d;
		else if (edge > 10d)
			v = Math.round(v / 10d) * 10d;
		else if (edge > 1d)
			v = Math.round(v);
		else if (edge > 0.1d)
			v = Math.round(v * 10) / 10d;
		else if (edge > 0.01d)
			v = Math.round(v * 100) / 100d;
		else if (edge > 0.001d)
			v = Math.round(v * 1000) / 1000d;
		return v;
	}

	/**
	 * Rebuilds the list of lines and labels that make up the axes.
	 */
	public void addAllElementsToList() {
		final LinkedList<SgGraphItemPart> retList = new LinkedList<SgGraphItemPart>();
		for (int i = 0; i < 3; i++) {
			if (shown[i]) {
				final Vector vAxis = this.axisVectors[i];
				final double min = axisMin[i];
				final double max = axisMax[i];
				// Each axis is split into 64 segments. Bounds 0..1 give steps of 0.015625. If max
				// is not above min, no segments are drawn.
				final double granularity = (max - min) / 64;
				SgLine curve;
				for (double v = min; v < max; v += granularity) {
					curve = new SgLine(vAxis.scalarMult(v), vAxis.scalarMult(v + granularity), color, width, true);
					retList.add(curve);
				}
				if (useTicks) {
					// The aim is eight tick intervals. Each rounded step still advances, because
					// tickDistance exceeds the rounding unit. For 0..1 the distance is 0.125, and
					// the ticks land on 0.1, 0.2 ... 0.9.
					final double tickDistance = (max - min) / 8;
					// the loop continues from the rounded tick position
					for (double v = min; v < max; v += tickDistance) {
						v = numRound(v, tickDistance);
						// No label is placed at zero.
						if (v != 0) {
							// The default locale's number format is used, so the decimal separator
							// can differ.
							final String tickStr = NumberFormat.getInstance().format(v);
							final SgString text = new SgString(tickStr, vAxis.scalarMult(v), color, vAxis);
							retList.add(text);
						}
					}
				}
				// The arrowhead is offset along Z for the X axis and along X for the Y and Z axes,
				// keeping it perpendicular to the axis.
				final int i2 = i == 0 ? 2 : 0;
				final Vector perpendicular = this.axisVectors[i2];
				// Two short lines run back from the tip to 97% of max, offset by 0.03 either side.
				// For max 1 they end at 0.97 with offsets of plus and minus 0.03.
				double v2 = max * .97;
				curve = new SgLine(vAxis.scalarMult(max), vAxis.scalarMult(v2).substract(perpendicular.scalarMult(.03)), color,
						width, true);
				retList.add(curve);
				curve = new SgLine(vAxis.scalarMult(max), vAxis.scalarMult(v2).add(perpendicular.scalarMult(.03)), color, width,
						true);
				retList.add(curve);
				// Without ticks, the name label also carries the rounded max, and a second label
				// shows min, so the range stays readable.
				if (useTicks) {
					final SgString label = new SgString(axisLabels[i], vAxis.scalarMult(max * 1.05), color, null /* facing */);
					retList.add(label);
				} else {
					// Rounding uses the segment size. A range of 10 gives 0.15625, so values show
					// one decimal.
					final SgString label = new SgString(axisLabels[i] + " " + numRound(max, granularity), vAxis.scalarMult(max * 1.05), color, null /* facing */);
					retList.add(label);
					final SgString mlabel = new SgString(" " + numRound(min, granularity), vAxis.scalarMult(min), color, null /* facing */);
					retList.add(mlabel);
				}
			}
		}
		// The list is replaced wholesale. Parts already copied out by addAxesItems keep referring
		// to the old list.
		allPartsList = retList;
	}
}
