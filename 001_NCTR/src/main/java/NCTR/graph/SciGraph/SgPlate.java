/*
 * Draws one four-cornered surface patch. recalcVisible projects the corners and hides the plate if
 * any corner lies behind the viewer or its fade is complete. Otherwise it rebuilds the screen
 * polygon and derives the fill from plateColor: it is lightened toward white the more squarely the
 * plate faces the eye, then faded toward the background by depth, and the outline is faded the
 * same way. render fills, then outlines, that cached polygon.
 */
package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class SgPlate extends SgGraphItemPart
{
	private Vector vec0, vec1, vec2, vec3;
	/**
	 * These are the base colours that recalcVisible blends from; curveColor and surfaceColor hold
	 * the derived java.awt colours that render uses.
	 */
	private ColorRGB wireColor, plateColor;
	private boolean noLines = false;

	public boolean isNoLines()
	{
		return noLines;
	}

	public void setNoLines( boolean noLines )
	{
		this.noLines = noLines;
	}

	/**
	 * The same Polygon is reused; recalcVisible resets it before adding the four new corners.
	 */
	private Polygon poly = new Polygon();
	private Color curveColor = null;
	private Color surfaceColor = null;

	// need to set the curve color if it is to show here
	public void setTransparency( double transparant )
	{
		Color c;
		c = curveColor;
		curveColor = new Color( c.getRed(), c.getGreen(), c.getBlue(), (int) ( 255 * transparant ) );	
		c = surfaceColor;
		surfaceColor = new Color( c.getRed(), c.getGreen(), c.getBlue(), (int) ( 255 * transparant ) );	
		// Kept in the base colours, which recalcVisible blends from.
		plateColor.Alpha = wireColor.Alpha = (int) ( 255 * transparant );
	}

	public void render( Graphics2D graphics2d )
	{
		if ( !renderable )
			return;

		// The fill is drawn before the outline so that the edges stay on top.
		if ( surfaceColor != null )
		{
			graphics2d.setColor( surfaceColor );
			graphics2d.fill( poly );
		}

		if ( curveColor != null )
		{
			graphics2d.setColor( curveColor );
			graphics2d.draw( poly );
		}
	}

	public SgPlate
	( 
		Vector _vec,
		Vector _vec1,
		Vector _vec2,
		Vector _vec3,
		Color _wireColor,
		Color _plateColor,
		boolean _noLines
	)
	{
		vec0 = _vec;
		vec1 = _vec1;
		vec2 = _vec2;
		vec3 = _vec3;
		wireColor = new ColorRGB( _wireColor );
		plateColor = new ColorRGB( _plateColor );
		noLines = _noLines;
		surfaceColor = plateColor.getColor();
		curveColor = wireColor.getColor();

		renderable = false;
	}
	
	static final double SHINE_INTENSITY = 0.35;
	
	// how directly the plate's normal faces the eye, scaled to 0-1
	private double calcShine( Vector eyeVec )
	{
		double sum = 0.0;
		double shineyNess = 0.25;
		
		edge0.assignDiff( vec1, vec0 );
		edge1.assignDiff( vec2, vec1 );
		edge2.assignDiff( vec3, vec2 );
		edge3.assignDiff( vec0, vec3 );

		// The cross product at vec1 is added to the one at the opposite corner vec3, which
		// averages the normal when the four corners are not coplanar.
		Vector normal = edge0.crossProduct( edge1 );
		normal = normal.add( edge2.crossProduct( edge3 ) );

		sum = normal.normalize().dotProduct( eyeVec );
		// Taking the absolute value makes both sides of the plate shine alike, whatever the corner
		// order.
		sum = Math.abs( sum );

		// With shineyNess 0.25, a cosine of 1 maps to 1, 0.625 to 0.5 and 0.25 or less to 0 after
		// clamping, so only plates facing the eye closely get lit.
		sum = ( sum - 1.0 ) / ( 1.0 - shineyNess ) + 1.0;

		if ( sum < 0.0 )
			sum = 0.0;
		else if ( sum > 1.0 )
			sum = 1.0;

		return sum;
	}

    private Vector edge0 = new Vector(), edge1 = new Vector(), edge2 = new Vector(), edge3 = new Vector();

	public boolean recalcVisible( SciGraph<?, ?> sg )
	{
		Vector vecA = sg.project( vec0 );
		Vector vecB = sg.project( vec1 );
		Vector vecC = sg.project( vec2 );
		Vector vecD = sg.project( vec3 );

		if ( vecA.z < 0 || vecB.z < 0 || vecC.z < 0 || vecD.z < 0 ) 
			renderable = false;
		else
		{
			dist = ( vecA.z + vecB.z + vecC.z + vecD.z ) / 4;
			
			double blendAmt = sg.getBlendAmt( dist );
			
			if ( blendAmt >= 1.0 )
				renderable = false;
			else
			{
				poly.reset();
				poly.addPoint( (int) vecA.x, -(int) vecA.y );
				poly.addPoint( (int) vecB.x, -(int) vecB.y );
				poly.addPoint( (int) vecC.x, -(int) vecC.y );
				poly.addPoint( (int) vecD.x, -(int) vecD.y );

 	            ColorRGB bg = new ColorRGB( sg.getBgColor() );

				Vector eye = sg.getEyeDirection();

				// The shine adds at most SHINE_INTENSITY (0.35) of white, for a plate facing the
				// eye head-on. The depth fade toward the background is applied after it.
				plateColor.blend( ColorRGB.WHITE, calcShine( eye ) * SHINE_INTENSITY );
				plateColor.continueBlend( bg, blendAmt );

				surfaceColor = plateColor.getColor();

				// With noLines the outline takes the fill colour, so the edges between plates do
				// not show.
				if ( noLines )
					curveColor = surfaceColor;
				else
				{
					wireColor.blend( bg, blendAmt );
					curveColor = wireColor.getColor();
				}

				renderable = true;
			}
		}

		return renderable;
	}
}
