package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A class that takes an object and graphs it as a 2D curve or a 3D surface
 * built from the coordinates computed by <code>parseFunction</code>.
 */
public abstract class SgGraphItem<K extends Object, L extends Object> {
	/**
	 * True if this object is shown
	 */
	protected boolean visible = false;

	/**
	 * Return true if this object is visible
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Sets the object as visible in the graphics pane
	 */
	public void setVisible(final boolean vis) {
		visible = vis;
	}

	/**
	 * An optional id used to identify this object
	 */
	protected K id = null;

	/**
	 * Returns the curve id
	 */
	public K getID() {
		return this.id;
	}

	/**
	 * Sets the id of the curve
	 */
	public void setID(final K id) {
		this.id = id;
	}

	/**
	 * True if this object is selected
	 */
	protected boolean selected = false;

	/**
	 * Returns true if the curve is in the selected state.
	 */
	public boolean isSelected() {
		return this.selected;
	}

	/**
	 * Selects this object; plates of a selected object are drawn with their
	 * outlines. Only parts that are plates are affected.
	 */
	public void setSelected(final boolean sel) {
		this.selected = sel;
		// Parts built later take the current state from their constructor.
		if(this.allPartsList != null) {
			for ( final SgGraphItemPart obj : this.allPartsList) 
				if(obj instanceof SgPlate)
				((SgPlate) obj).setNoLines(! selected);
		}
	}

	/**
	 * Returns true if this object is data, false is its a function
	 */
	public boolean isData() {
		return true;
	}

	/**
	 * The location in x,y,z of this object, default is (0,0,0)
	 */
	protected double xLoc = 0;
	protected double yLoc = 0;
	protected double zLoc = 0;

	public void setLocation(double x, double y, double z) {
		this.xLoc = x;
		this.yLoc = y;
		this.zLoc = z;
		this.parseFunction();
	}

	public double getX() {
		return this.xLoc;
	}

	public double getY() {
		return this.yLoc;
	}

	public double getZ() {
		return this.zLoc;
	}

	/**
	 * True if this item is rendered as a single curve instead of a surface
	 */
	boolean isCurve = false;
	/**
	 * The 2D curve width
	 */
	int curveWidth = 0;
	/**
	 * Determines if the stroke's width is independent of the graphics context
	 */
	boolean absoluteWidth = false;
	/**
	 * The steps used to render the surface, should be > 1
	 */
	protected int stepH = 0;
	protected int stepV = 0;
	/**
	 * True if the surface is drawn as filled plates instead of lines
	 */
	public boolean fillSurface = false;
	protected Color curveColor = null;
	protected Color surfaceColor = null;
	/**
	 * The matrix of coordinates
	 */
	protected Vector[][] coords = null;
	/**
	 * A list of all polygons, edges and vectors to draw the surface
	 */
	protected LinkedList<SgGraphItemPart> allPartsList = null;
	/**
	 * The opaqueness last given to setTransparency, applied again to rebuilt parts; null until set
	 */
	protected Double transparency = null;

	/**
	 * Returns the surface color
	 */
	public Color getSurfaceColor() {
		return this.surfaceColor;
	}

	/**
	 * Sets the color of the surface
	 */
	public void setSurfaceColor(Color c) {
		this.surfaceColor = c;
		// Clearing the parts forces a rebuild on next use, which keeps the transparency.
		this.allPartsList = null;
	}

	/**
	 * Use the class name to describe the string
	 */
	@Override
	public String toString() {
		return this.getClass().getCanonicalName();
	}

	/**
	 * Returns a placeholder comment line noting that no test case is defined
	 * for this class.
	 */
	public String generateTestCase(String dataType) {
		final String className = this.getClass().getCanonicalName();
		return "// incomplete code -- "
				+ className
				+ ".generateTestCase(String dataType) needs to be defined. ";
	}

	/**
	 * Adds all of the polygons and edges to a list of rotatable
	 * objects useful for depth buffering then sorting by distance
	 * from the viewer
	 */
	public int addAllElementsToList(SciGraph<K, L> sg) {
		int cnt = 0;
		final LinkedList<SgGraphItemPart> retList = new LinkedList<SgGraphItemPart>();
		SgLine elementcurve = null;
		// coords must hold at least stepH rows of stepV points, or stepH rows of one point for a
		// single curve.
		// An 11 by 11 grid gives 100 plates, or 220 lines: two per cell, plus 10 closing edges on
		// the last row and 10 on the last column.
		for (int l = 0; l < stepH - 1; l++) {
			if (!isCurve) {
				for (int i1 = 0; i1 < stepV - 1; i1++) {
					if (fillSurface) {
						final SgPlate elementrect = new SgPlate(coords[l][i1],
								coords[l + 1][i1], coords[l + 1][i1 + 1],
								coords[l][i1 + 1], curveColor, surfaceColor,
								! selected);
						retList.add(elementrect);
						cnt++;
					} else {
						elementcurve = new SgLine(coords[l][i1], coords[l + 1][i1],
								curveColor, 0, true);
						retList.add(elementcurve);
						cnt++;
						elementcurve = new SgLine(coords[l][i1], coords[l][i1 + 1],
								curveColor, 0, true);
						retList.add(elementcurve);
						cnt++;
						// Closes the far edge of the last row of cells.
						if (l == stepH - 2) {
							elementcurve = new SgLine(coords[l + 1][i1 + 1],
									coords[l + 1][i1], curveColor, 0, true);
							retList.add(elementcurve);
							cnt++;
						}
						// Closes the far edge of the last column of cells.
						if (i1 == stepV - 2) {
							elementcurve = new SgLine(coords[l + 1][i1 + 1],
									coords[l][i1 + 1], curveColor, 0, true);
							retList.add(elementcurve);
							cnt++;
						}
					}
				}
			} else {
				// The single curve uses only column 0, and only it uses curveWidth and
				// absoluteWidth. Grid lines use width 0.
				elementcurve = new SgLine(coords[l][0], coords[l + 1][0],
						curveColor, curveWidth, absoluteWidth);
				retList.add(elementcurve);
				cnt++;
			}
		}
		this.allPartsList = retList;
		if (transparency != null)
			this.setTransparency(transparency);
		// The count equals the number of parts in the new list.
		return cnt;
	}

	/**
	 * Sets the opaqueness for all elements in this curve/surface
	 */
	public void setTransparency(double transparancy) {
		this.transparency = transparancy;
		// Parts built later take the stored value in addAllElementsToList.
		if (allPartsList == null)
			return;
		for (SgGraphItemPart obj : allPartsList) {
			obj.setTransparency(transparancy);
		}
	}

	/**
	 * Recalculates the visibility of all parts for <param>sg</param>
	 */
	public void recalcVisible(SciGraph<K, L> sg) {
		if (allPartsList == null)
			this.addAllElementsToList(sg);
		for (SgGraphItemPart obj : this.allPartsList)
			obj.recalcVisible(sg);
	}

	/**
	 * Adds all renderable parts to the given list.
	 */
	public int addVisibleElementsToList(SciGraph<K, L> sg, LinkedList<SgGraphItemPart> list) {
		int cnt = 0;
		// Invisible items add nothing and do not trigger a build.
		if (!visible) {
			return cnt;
		}
		if (allPartsList == null)
			this.recalcVisible(sg);
		for (SgGraphItemPart obj : this.allPartsList) {
			if (obj.isRenderable()) {
				list.add(obj);
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * Paints the surface as a wireframe.
	 */
	public void paintAsWireframe(SciGraph<K, L> sg, Graphics2D g) {
		if (!visible) {
			return;
		}
		if (!isCurve && fillSurface) {
			g.setColor(Utils.blendColors(Color.BLACK, this.surfaceColor, 0.5));
		} else {
			g.setColor(Utils.blendColors(Color.BLACK, this.curveColor, 0.5));
		}
		if (isCurve) {
			for (int k = 0; k < stepH - 1; k++) {
				sg.draw3DLine(g, coords[k][0], coords[k + 1][0]);
			}
			return;
		}
		// Row 0 is always visited, so coords needs at least one row of at least stepV points. The
		// length checks keep i1 + 1 and l + 1 in range.
		for (int l = 0; l == 0 || l < stepH; l++) {
			for (int i1 = 0; i1 < stepV; i1++) {
				if (i1 < coords[l].length - 1) {
					sg.draw3DLine(g, coords[l][i1], coords[l][i1 + 1]);
				}
				if (l < coords.length - 1) {
					sg.draw3DLine(g, coords[l][i1], coords[l + 1][i1]);
				}
			}
		}
	}

	/**
	 * Used by test harness to initialize the plane.
	 */
	public void randomInitialize() {
		// Uses a 31 by 31 grid.
		stepH = 31;
		stepV = 31;
		surfaceColor = Color.MAGENTA;
		parseFunction();
	}

	/**
	 * Constructs a visible, filled item with black curves and a random
	 * surface color.
	 */
	public SgGraphItem() {
		visible = true;
		isCurve = false;
		curveWidth = 2;
		absoluteWidth = false;
		stepH = 11;
		stepV = 11;
		fillSurface = true;
		curveColor = Color.black;
		// Each instance gets its own random color.
		surfaceColor = new Color((float) Math.random(),
				(float) Math.random(), (float) Math.random());
	}

	/**
	 * Called when the function needs to be parsed.
	 */
	public abstract void parseFunction();
}
