package NCTR.graph.SciGraph;

import java.awt.Color;

/**
* A 3D <i>grid</i> is one of the more common components used in 3D graphs. A grid can be placed in the 
* XY, XZ or in the YZ plane, selected by the <tt>plane</tt> passed to the constructor.
* <p>
* The grid is drawn as a surface: its mesh lines use the curve color and, if a surface color is set, 
* its cells are filled with a slightly transparent version of that color.
* <p>
* Just like any other surface, the <tt>Location</tt> of the grid can be moved with the 
* <tt>setLocation</tt> method, which sets the minimum corner of the grid. The extent of the grid is 
* given by <tt>setGridMin</tt> and <tt>setGridMax</tt>.
**/

public class SgGrid<K, L> extends SgGraphItem<K, L>
{
	public static final Color OldLace = new Color( 253, 245, 230, 255 );
	public static final Color Snow = new Color( 255, 250, 250, 255 );
	public static final Color GhostWhite = new Color( 248, 248, 255, 255 );
	public static final Color FloralWhite = new Color( 255, 250, 240, 255 );
	public static final Color LightYellow = new Color( 255, 255, 224, 255 );
	public static final Color Azure = new Color( 240, 255, 255, 255 );
	public static final Color AliceBlue = new Color( 240, 248, 255, 255 );
	public static final Color HoneyDew = new Color( 240, 255, 240, 255 );
	public static final Color Linen = new Color( 250, 240, 230, 255 );
	public static final Color WhiteSmoke = new Color( 245, 245, 245, 255 );
	
	/**
	 * colorNames and colorChoices are parallel arrays: the name printed for a choice comes from
	 * the same index, so both must keep the same order and length.
	 */
	String[] colorNames = 
	{ "OldLace", "Snow", "GhostWhite", "FloralWhite", "Azure", "AliceBlue", "HoneyDew", "Linen", "WhiteSmoke" };
	
	Color[] colorChoices = 
	{ OldLace, Snow, GhostWhite, FloralWhite, Azure, AliceBlue, HoneyDew, Linen, WhiteSmoke };
	
	/**
	 * Index of the current fill in colorChoices; useSurfaceColor advances it before use, so the
	 * first call picks Snow rather than OldLace.
	 */
	int nextColor = 0;

	private int plane = 0;
   	private double[] gridMax = { 0.0, 0.0, 0.0 };
   	private double[] gridMin = { 0.0, 0.0, 0.0 };
	
	public boolean isData() 
	{ 
		return false; 
	}

	private Color defaultColor = OldLace;

	public SgGrid( int _plane )
	{
		plane = _plane;

		// With gridMax left at zero, the grid runs from -0.4 to 0 on each axis, so it is 0.4 wide.
		final double gridSize = -0.4;

		gridMin[ 0 ] = gridSize;
		gridMin[ 1 ] = gridSize;
		gridMin[ 2 ] = gridSize;
		isCurve = false;
		visible = true;
		curveWidth = 2;
		absoluteWidth = false;
		// stepH and stepV must be set before setSurfaceColor below, because it calls
		// parseFunction, which sizes coords from them.
		stepH = 10;
		stepV = 10;
		selected = true;
		curveColor = new Color( 0, 0, 0, 255 );
		setSurfaceColor( defaultColor );
	}

	// cycles to the next surface color when flag is set, removes the fill otherwise
	public void useSurfaceColor( boolean flag )
	{
		if ( flag )
		{
			// Wraps after the last entry; with nine choices, index 8 goes back to 0.
			nextColor++;

			if ( nextColor >= colorChoices.length )
				nextColor = 0;

			setSurfaceColor( colorChoices[ nextColor ] );
			System.out.println( colorNames[ nextColor ] );
		}
		else
			setSurfaceColor( null );
	}

    /**
     * This method can be used to set the color of the surface item to the 
     * requested color. The surface item will be filled in with the chosen 
     * color. If null is passed to this method then the 
     * fill color of the surface item will be removed and the fillSurface flag
     * becomes <tt>false</tt>; otherwise it becomes <tt>true</tt>.
     * @param c a Color value.
     **/

	public void setSurfaceColor( Color c )
	{
		if ( c == null )
		{
			fillSurface = false;
			surfaceColor = null;
		}
		else
		{
			fillSurface = true;
			defaultColor = c;

			// this is where the color is made to be a little more transparent
			// so it still shows a tinge of grey when the grid lays behind
			// a black object, otherwise the object would appear to float
			int alpha = c.getAlpha();

			// Caps alpha at 204 of 255, about 80% opacity. An opaque color keeps its RGB and gets
			// alpha 204, and lower alphas are kept as they are.
			if ( alpha > 204 )
				alpha = 204;

			surfaceColor = new Color( c.getRed(), c.getGreen(), c.getBlue(), alpha );
		}

		parseFunction();
	}

   	/**
   	* This method constructs a script that is just enough to recreate the SgGrid object instance.
	* @return a string containing the definition script. 
   	**/
   	
    public String generateTestCase( String dataType ) 
   	{
   		// Only the plane goes into the script; extents and colors set afterwards are not
   		// reproduced.
   		return "new SgGrid" + dataType + "(" + plane + ")";
   	}    

    public void setLocation( double x, double y, double z )
    {
    	// Only gridMin moves and gridMax stays, so the extent gridMax - gridMin changes along with
    	// the location.
    	setGridMin( x, y, z );
    }
    
	/**
	* Sets <tt>gridMin</tt>, the minimum coordinates of the grid. The default values are (-0.4,-0.4,-0.4).
	* @param minX a decimal value representing the <tt>x</tt> axis coordinate
	* @param minY a decimal value representing the <tt>y</tt> axis coordinate
	* @param minZ a decimal value representing the <tt>z</tt> axis coordinate
	**/

	public void setGridMin( double minX, double minY, double minZ )
	{
		gridMin[ 0 ] = minX;
		gridMin[ 1 ] = minY;
		gridMin[ 2 ] = minZ;

		parseFunction();
	}

	/**
	* Sets <tt>gridMax</tt>, the maximum coordinates of the grid, to the <tt>x</tt>, <tt>y</tt>, 
	* and <tt>z</tt> parameters. The default values are (0.0,0.0,0.0).
	* @param maxX a decimal value representing the <tt>x</tt> axis coordinate
	* @param maxY a decimal value representing the <tt>y</tt> axis coordinate
	* @param maxZ a decimal value representing the <tt>z</tt> axis coordinate
	**/

	public void setGridMax( double maxX, double maxY, double maxZ )
	{
		gridMax[ 0 ] = maxX;
		gridMax[ 1 ] = maxY;
		gridMax[ 2 ] = maxZ;

		parseFunction();
	}

	/**
	 * One all-NaN instance is shared by every point that could not be built, so it must not be
	 * modified.
	 */
	static final Vector NAN_POINT = new Vector( Double.NaN, Double.NaN, Double.NaN );

	/** Determines <tt>coords</tt> of the mesh points in the grid's plane, 
	* spaced equidistantly between <tt>gridMin</tt> and <tt>gridMax</tt>.
	**/

	public void parseFunction()
	{
		int i,j;
		float gh,gv;
		double x,y,z,u,v;
				
		coords = new Vector[ stepH ][ isCurve ? 1 : stepV ]; // clear the previous points
	
		int s1, s2;

		// plane 1: YZ plane, plane 2: XZ plane, otherwise XY plane
		switch ( plane )
		{
			// s1 is the axis u runs along and s2 the axis v runs along; the third axis stays fixed
			// at its gridMin value.
			case 1:
				s1 = 2;
				s2 = 1;
				break;

			case 2:
				s1 = 2;
				s2 = 0;
				break;

			default:
				s1 = 0;
				s2 = 1;
				break;
		}


		double[] scale = new double[ 3 ];

		// Extent on each axis, of which only the two in-plane entries are used. Example: min -0.4
		// and max 0 give 0.4.
		scale[ 0 ] = gridMax[ 0 ] - gridMin[ 0 ];
		scale[ 1 ] = gridMax[ 1 ] - gridMin[ 1 ];
		scale[ 2 ] = gridMax[ 2 ] - gridMin[ 2 ];

		for ( i = 0 ; i < stepH ; i++ ) 
		{
			// stepH and stepV need to be at least 2, or this is 0/0. With 10 steps gh = i/9, so
			// row 9 lands exactly on gridMax.
			gh = (float) i / ( stepH - 1 ); 
			for ( j = 0 ; j < ( isCurve ? 1 : stepV ) ; j++) 
			{
				gv = (float) j / ( stepV - 1 ); 

				u = gh * scale[ s1 ];
				v = gv * scale[ s2 ];
				
				switch ( plane )
				{
					case 1:
						x = 0.0 + gridMin[ 0 ];
						y = v + gridMin[ 1 ];
						z = u + gridMin[ 2 ];
						break;
						
					case 2:
						x = v + gridMin[ 0 ];
						y = 0.0 + gridMin[ 1 ];
						z = u + gridMin[ 2 ];
						break;
						
					default:
						x = u + gridMin[ 0 ];
						y = v + gridMin[ 1 ];
						z = 0.0 + gridMin[ 2 ];
						break;
				}

				try
				{
					coords[ i ][ j ] = new Vector( x, y, z );
				}
				catch ( Exception exc ) 
				{ 
					// something has to be assigned to coords[i][j], 
					// otherwise the algorithm which parses the surface will
					// crash when it tries to parse it. This way NAN_POINT can be
					// checked for and ignored.
					coords[ i ][ j ] = NAN_POINT; 
				}
			}
		}

		// Set to null whenever coords is rebuilt, so nothing derived from the old points is kept.
		allPartsList = null;
	}
}
