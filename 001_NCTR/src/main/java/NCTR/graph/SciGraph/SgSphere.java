package NCTR.graph.SciGraph;

import java.awt.Color;

/**
 * A sphere graph item centered at a given location, with an adjustable radius 
 * and an optional annotation.
 **/

public class SgSphere<K, L> extends SgGraphItem<K, L>
{
	private static final double Pi = Math.PI;
	private double radius = 0.7;
	private L note = null;
	
	public void setRadius( double _radius )
	{
		radius = _radius;
		parseFunction();
	}
	
	public SgSphere( double x, double y, double z, K id, Color surfaceColor )
	{
		this( x, y, z, surfaceColor );
		setID( id );
	}
	
	public SgSphere( double x, double y, double z, Color _surfaceColor )
	{
		xLoc = x;
		yLoc = y;
		zLoc = z;
		
		surfaceColor = _surfaceColor;
		visible = true;
		isCurve = false;
		fillSurface = true;

		curveWidth = 2;
		absoluteWidth = false;
		// stepH and stepV must be set before parseFunction below, which sizes coords from them.
		stepH = 14;
		stepV = 14;

		parseFunction();
	}
	
   	public String generateTestCase( String dataType ) 
   	{
   		// Radius, id and annotation are not in the script, and alpha is always written as 255.
   		String className = getClass().getName();
   		
   		String colorConstructor = "new java.awt.Color(" + 
			surfaceColor.getRed() + "," +
			surfaceColor.getGreen() + "," +
			surfaceColor.getBlue() + ",255)";
   		
   		return "new " + className + dataType + "(" +
   			xLoc + "," + yLoc + "," + zLoc + "," + 
   			colorConstructor + ")";
   	}    

	public void parseFunction()
	{
		int i,j;
		double gh,gv;
		double x,y,z,t,p;
				
		coords = new Vector[ stepH ][ isCurve ? 1 : stepV ]; // clear the previous points

		for ( i = 0 ; i < stepH ; i++ ) 
		{
			// stepH and stepV need to be at least 2, otherwise the fraction is 0/0.
			gh = (float) i / ( (float) stepH - 1 ); 
			for ( j = 0 ; j < ( isCurve ? 1 : stepV) ; j++) 
			{
				gv = (float) j / ((float) stepV - 1); 
				
				// t is the polar angle from 0 to Pi and p the azimuth from 0 to 2 Pi. With 14
				// steps t moves by Pi/13; the first and last rows collapse to the poles, and the
				// first and last columns coincide, closing the seam.
				t = Pi * gh;
				p = 2 * Pi * gv;
				
				double sint = Math.sin( t );
				
				x = sint * Math.cos( p ) * radius + xLoc;
				y = sint * Math.sin( p ) * radius + yLoc;
				z = Math.cos( t ) * radius + zLoc;

				try
				{
					coords[ i ][ j ] = new Vector( x, y, z );
				}
				catch ( Exception exc ) 
				{
					coords[ i ][ j ] = new Vector( Double.NaN, Double.NaN, Double.NaN );
				}
			}
		}
		
		allPartsList = null;
	}
	
	public L getAnnotation()
	{
		return note;
	}
	
	public void setAnnotation( L _note )
	{
		note = _note;
		// The parts are built again, with the note's text or without it when it is null.
		allPartsList = null;
	}

	/**
	 * Builds the sphere's plates and, when there is an annotation, its text beside the sphere.
	 */
	public int addAllElementsToList( SciGraph<K, L> sg )
	{
		int cnt = super.addAllElementsToList( sg );
		if ( note == null )
			return cnt;
		allPartsList.add( new SgString( note.toString(), new Vector( xLoc + radius, yLoc, zLoc ), Color.black, null ) );
		return cnt + 1;
	}
}
