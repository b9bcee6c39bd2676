/*
 * Static helpers shared by the graph classes. Resources are looked up through the class of an
 * applet registered with setApplet, or through this class when none is set. It also replaces
 * file-name extensions, changes alpha and blends colours linearly, and builds Swing pieces:
 * labelled boxes and components whose border rises on hover and sinks while pressed. A console
 * dump of split strings is included.
 */
package NCTR.graph.SciGraph;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * This class contains useful General utilities used by multiple classes, such as
 * <tt>setExtension</tt>, an extension manipulator for file names, and <tt>blendColors</tt>,
 * a utility for blending two <tt>Color</tt> objects.
 *
 **/

class Utils
{
	// single point of truth for resource loading issues
	private static Applet applet = null;
	
	/**
	 * Must be called before getURL or loadIcon for lookups to resolve against the applet's class;
	 * passing null returns to Utils.
	 */
	static void setApplet( Applet app )
	{
		applet = app;
	}

	static boolean isApplet()
	{
		if ( applet != null )
			return true;
	
		return false;
	}
	
	// This removes any extension on fname and adds 'ext'
	public static String setExtension( String fname, String ext )
	{
		// Only the part after the last separator is searched for a dot. For example, "a.b/c.txt"
		// with ".png" gives "a.b/c.png", "x.tar.gz" with ".zip" gives "x.tar.zip", and "notes"
		// gives "notes.png", so ext must carry its own dot.
		char slash = System.getProperty( "file.separator" ).charAt( 0 );
		int nameStart = fname.lastIndexOf( slash ) + 1;
	
		String name = fname.substring( nameStart );
	
		int idx = name.lastIndexOf( "." );
	
		if ( idx != -1 )
			fname = fname.substring( 0, nameStart + idx );
	
		return fname + ext;
	}

    static URL getURL( String name )
    {
    	// A relative name given to Class.getResource resolves against that class's package.
    	if ( applet == null )
    		return Utils.class.getResource( name );
    	else
    		return applet.getClass().getResource( name );
    }

    static Image loadIcon( String name )
    {
    	Image image = null;

    	// Icons live under an "images/" prefix; the result is null when no such resource is found.
    	URL url = getURL( "images/" + name );

		if ( url != null )
    	{
	    	ImageIcon icon = new ImageIcon( url );
			image = icon.getImage();
		}

		return image;
   	}
   	
	// ----- changes the alpha level of a color

	public static Color changeAlpha( Color color, int alpha )
	{
		return new Color( color.getRed(), color.getGreen(), color.getBlue(), alpha );
	}
   	
	// ----- blends two colors based on the ratio passed (0-1)

	public static Color blendColors( Color color, Color color1, double ratio)
	{
	    if ( color != null && color1 != null )
	    {
		    // The ratio weights the second colour. With ratio 0.25, red channels of 200 and 0 give
		    // 150. Outside 0-1 a channel can leave 0-255, and the Color constructor then throws.
		    double inv = 1.0 - ratio;
		
		    int r = (int) ( color1.getRed() * ratio + color.getRed() * inv );
		    int g = (int) ( color1.getGreen() * ratio + color.getGreen() * inv );
		    int b = (int) ( color1.getBlue() * ratio + color.getBlue() * inv );
		 
		    // Alpha comes from the first colour; a null for either colour gives null.
		    return new Color( r, g, b, color.getAlpha() );
		}
		else
		    return null;
	}
	
	public static Container labeledComponent
	( 
		String label, 
		JComponent comp,
		boolean horizontal
	)
	{
		// horizontal puts the label beside the component, otherwise it goes above.
		Box box = new Box( horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS );
		box.add( new JLabel( label ) );
		// Left alignment keeps the component flush with the label in a vertical box.
		comp.setAlignmentX( Component.LEFT_ALIGNMENT );
		box.add( comp );
		return box;
	}
	
	public static void makeHot( JComponent comp )
	{
		// The empty border has the same 1,2,1,2 insets as Border3D, so swapping borders never
		// shifts the component's contents.
		final Border borderE = BorderFactory.createEmptyBorder( 1, 2, 1, 2 );
		final Border borderR;
		final Border borderL;
	
		class Border3D implements Border
		{
			private boolean m_raised = false;
			public Border3D( boolean raised ) { m_raised = raised; }
			public boolean isBorderOpaque() { return false; }
	
			public void paintBorder( Component c, Graphics g, int x, int y, int w, int h ) 
			{ 
				g.setColor( Color.white );
				g.draw3DRect( x, y, w - 1, h - 1, m_raised ); 
			}
	
			public Insets getBorderInsets( Component c ) 
			{ 
				return new Insets( 1, 2, 1, 2 ); 
			}
		}
		
		borderR = new Border3D( true );
		borderL = new Border3D( false );
		
		comp.setBorder( borderE );
		
		comp.addMouseListener( new MouseAdapter()
		{ 
			private boolean isEnabled()
			{
				// Only a JButton is checked; any other component counts as always enabled.
				if ( comp instanceof JButton )
					return ( (JButton)comp ).isEnabled();
				return true;
			}
		  
		
			public void mouseEntered( MouseEvent e )
			{ 
				if ( isEnabled() )
					comp.setBorder( ( (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0 ) ? borderL : borderR ); 
			}
			
			public void mouseExited( MouseEvent e )
			{
			   comp.setBorder( borderE );  
			}
			
			public void mouseReleased( MouseEvent e ) 
			{ 
				if ( !isEnabled() )
					comp.setBorder( borderE );  
				else if ( e.getButton() == MouseEvent.BUTTON1 ) 
				{
					// If the pointer has left, mouseExited has already set the empty border, and
					// the release leaves it flat.
					if ( !comp.getBorder().equals( borderE ) )
						comp.setBorder( borderR );
				}
			}
	
			public void mousePressed( MouseEvent e ) 
			{
				if ( isEnabled() )
				{
					if ( e.getButton() == MouseEvent.BUTTON1 )
						comp.setBorder( borderL );
				}
			}
		} );
	}
	
	public static void showSplit( String line, String[] word )
	{
		// Prints the line and each of its parts in brackets, for tracing how a line was split.
		System.out.println( "'" + line + "' splits into " );
		
		for ( int i = 0; i < word.length; i++ )
			System.out.println( "[" + word[ i ] + "] " );
	}
}
