/*
 * Draws one 3D line segment. recalcVisible projects both ends through the SciGraph and hides the
 * line if either end lies behind the viewer or its fade reaches the background. Otherwise it
 * caches the screen ends, a colour blended toward the background and the stroke width, and render
 * draws from that cache, so recalcVisible must run first.
 */
package NCTR.graph.SciGraph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class SgLine extends SgGraphItemPart
{
   	private Vector vStart;
   	private Vector vEnd;
	private Color color = null;
	private int width;
	private boolean absoluteWidth;
	
   	private Vector vecS;
   	private Vector vecE;
	private Color curveColor;
	private int curveWidth = 1;
	
   	public boolean recalcVisible( SciGraph<?, ?> sg )
	{
		// The projected z is the depth; a negative z at either end hides the whole line and does
		// not clip it.
		vecS = sg.project( vStart );
		vecE = sg.project( vEnd );

		if ( vecS.z < 0 || vecE.z < 0 ) 
			renderable = false;
		else
		{
			dist = ( vecS.z + vecE.z ) / 2;
			
			double blend = sg.getBlendAmt( dist );
			
			if ( blend >= 1.0 )
				renderable = false;
			else
			{
				// A blend of 0.25 gives 75% line colour and 25% background, keeping the line's
				// alpha.
				curveColor = Utils.blendColors( color, sg.getBgColor(), blend );
				// an absolute width stays fixed, otherwise it shrinks with distance
				curveWidth = absoluteWidth ? width : (int) ( 1 / ( dist ) * width );
				renderable = true;
			}
		}

		return renderable;
	}
	
   	public void render( Graphics2D graphics2d )
   	{
   		if ( !renderable )
   			return;
 			
		// The caller's stroke is saved and put back at the end, so later parts do not inherit this
		// width.
		Stroke stroke = graphics2d.getStroke();
		graphics2d.setStroke( new BasicStroke( curveWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND ) );    			

		graphics2d.setColor( curveColor );
		graphics2d.drawLine( (int) vecS.x, -(int) vecS.y, (int) vecE.x, -(int) vecE.y );

		graphics2d.setStroke( stroke );   		    			
    }
    
  	public SgLine
    ( 
		Vector _vecA,
		Vector _vecB,
		Color _color,
		int _width,
		boolean _absoluteWidth
	)
	{
		vStart = _vecA;
		vEnd = _vecB;
		color = _color;
		width = _width;
		absoluteWidth = _absoluteWidth;
		curveColor = color;
		// Stays false until recalcVisible projects the ends, so render draws nothing before then.
		renderable = false;
	}
	
	public void setTransparency( double transparant )
	{
		// Replaces the blended colour with the base colour at alpha 255 × transparant, e.g. 0.5
		// gives 127; the next recalcVisible overwrites it.
		curveColor = new Color( color.getRed(), color.getGreen(), color.getBlue(), (int) ( 255 * transparant ) );	
	}
}
