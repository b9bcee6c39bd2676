package NCTR.graph.SciGraph;

import java.awt.Graphics2D;

/**
 * Abstract class for rotatable objects includes the distance from the viewer.
 */
public abstract class SgGraphItemPart implements Comparable<Object> {
	/**
	 * True if the component is rendered as is, false if it is grouped with other components
	 */
	boolean renderable = false;
	
	/**
	 * Constructs a renderable part.
	 */
	public SgGraphItemPart() { this.renderable = true; }
	
	/**
	 * Parts returning false are skipped by SgGraphItem.addVisibleElementsToList.
	 */
	boolean isRenderable() { return this.renderable; }

	/**
	 * The distance from the viewer
	 */
	protected double dist = 0;

	/**
	 * Paints the part.
	 */
	abstract public void render(Graphics2D g);

	/**
	 * Recalculates the part.
	 */
	abstract public boolean recalcVisible(SciGraph<?, ?> sg);

	/**
	 * Sets the transparency.
	 */
	abstract public void setTransparency(double opq);

	/**
	 * Compares two rotatables; farther parts sort first
	 */
	public int compareTo(Object o) {
		final SgGraphItemPart r = (SgGraphItemPart) o;
		// Equal distances compare as 0. Any argument that is not a part throws ClassCastException.
		if (this.dist > r.dist)
			return -1; 
		else
			return this.dist >= r.dist ? 0 : 1;
	}
}
