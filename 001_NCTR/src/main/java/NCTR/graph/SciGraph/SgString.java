package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Graphics2D;

public class SgString extends SgGraphItemPart
{
	private String string = null;

	Vector vec;
	Vector direction;
	Color color;
	private Vector vecS = null;
	private Color blendedColor = null;
		
	boolean tick = false;
	double tickX = 0.0;
	double tickY = 0.0;

	public void setTransparency( double transparant )
	{
		Color c;
		c = blendedColor;
		blendedColor = new Color( c.getRed(), c.getGreen(), c.getBlue(), (int) ( 255 * transparant ) );	
	}

	public void render( Graphics2D graphics2d )
   	{
   		// vecS stays null until the first recalcVisible.
   		if ( !renderable || vecS == null )
   			return;

		graphics2d.setColor( blendedColor );
		
		if ( tick )
		{
			// The tick reaches 3 pixels to each side of the point along (tickX, tickY).
			graphics2d.drawLine
			( 
				(int) ( vecS.x - tickX * 3 ), 
				(int) ( -vecS.y - tickY * 3 ), 
				(int) ( vecS.x + tickX * 3 ), 
				(int) ( -vecS.y + tickY * 3 ) 
			); 
			// With a tick the label sits 12 pixels lower instead of 5, to clear the tick.
			graphics2d.drawString( string, (int) vecS.x + 5, (int) -vecS.y + 12 );
		}
		else
			graphics2d.drawString( string, (int) vecS.x + 5, (int) -vecS.y + 5 );
	}

   	public SgString
    ( 
		String _string, 
		Vector _vec, 
		Color _color,
		Vector _direction
	)
	{
		string = _string;
		vec = _vec;
		color = _color;
		direction = _direction;

		blendedColor = color; 

		renderable = false;
	}
	
	public boolean recalcVisible( SciGraph<?, ?> sg )
	{
	    // Cleared on every call; it is set again only when the item is visible and direction is given.
	    tick = false;
		vecS = sg.project( vec );
	
		if ( vecS.z < 0 )
		{
			renderable = false;
			return renderable;
		}
					
		dist = vecS.z;
		
		double blend = sg.getBlendAmt( dist );
		
		if ( blend >= 1.0 )
		{
			renderable = false;
			return renderable;
		}
		
		blendedColor = Utils.blendColors( color, sg.getBgColor(), blend );

		if ( direction != null )
		{
		   // tick direction on screen, taken from the projected direction vector
		   Vector vecB = ( sg.project( direction ).substract( sg.project( new Vector( 0, 0, 0 ) ) ) );
		   // Subtracting the projected origin leaves only the projected direction. Swapping x and y
		   // makes the tick perpendicular to it on screen: render negates y, so the direction
		   // there is (b.x, -b.y), and (b.y, b.x) is at right angles to that.
		   tickX = vecB.y;
		   tickY = vecB.x;

		   // Normalized so the tick is always 6 pixels long.
		   double len = Math.sqrt( tickX * tickX + tickY * tickY );
		   tickX /= len;
		   tickY /= len;
		   tick = true;
		}		

		renderable = true;
		return renderable;
	}
}
