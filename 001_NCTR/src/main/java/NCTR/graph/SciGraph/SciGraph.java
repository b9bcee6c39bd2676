/*
 * A Swing panel that shows a 3D scene of graph items and axes through a perspective camera that
 * the user steers with the mouse, the wheel and the keys. Items live in itemsList. After any
 * camera or item change, recalcVisible lets the axes and then each item recompute against the
 * camera, and repaint draws either depth-sorted solid parts or a wireframe, chosen by backCulling.
 * Camera state is an eye position, a unit view direction and an up vector, from which screenUp,
 * screenRight and the pixel scale are derived; recalcUpRight must follow any change of direction
 * or up, and recalcScale any change of size or fov, before project is used. Keys and the wheel
 * only set targets or velocities in KeyBoard; a Swing Timer eases the velocities on each tick,
 * moves the camera, and stops itself once every velocity has settled.
 */
package NCTR.graph.SciGraph;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * K is the type of the item IDs matched by findByID and the observation methods; L is only passed
 * through to the item types.
 */
public class SciGraph<K,L> extends JPanel
{
  private static final long serialVersionUID = 1L;
  
  /**
   * A press records the anchor point. Each drag moves the camera by the pixel change since the
   * previous event, at 1/100 per pixel: shift banks, alt moves forward or back, and a plain drag
   * orbits.
   */
  private class OnMouse extends MouseInputAdapter
  {  
    private Point lastPoint = null;
    
    private OnMouse()  { lastPoint = new Point(0,0); }
    public void mousePressed(MouseEvent e)
    {
      lastPoint = new Point(e.getX(), e.getY());
      // Focus is taken here so that OnKey receives the key presses that follow a click.
      requestFocusInWindow(); 
    }
    public void mouseDragged(MouseEvent e)
    {
      Point newPoint = new Point(e.getX(), e.getY());
      double hor = (newPoint.x-lastPoint.x)/100.0f;
      double ver = (newPoint.y-lastPoint.y)/100.0f;
      // Banking uses the part of the drag that is across the line from the centre (computed from
      // getBounds()) to the pointer: the cross product of delta and radius over the radius length.
      // Example: with the pointer 100 px right of centre (rx=100, ry=0), dragging down 10 px gives
      // ver=0.1 and amount=(0-0.1*100)/100=-0.1.
      if (e.isShiftDown())
      {
        Rectangle rect = getBounds();
        double rx = (newPoint.x-(rect.x+rect.width /2));
        double ry = (newPoint.y-(rect.y+rect.height/2));
        double hyp = Math.sqrt(rx*rx + ry*ry);
        // hyp is zero only with the pointer exactly at the centre, where there is no direction to
        // bank along.
        if (hyp > 0) cameraBank((hor*ry - ver*rx)/hyp);
      } 
      else if (e.isAltDown())
        cameraForward(ver);
      else
        cameraRotate(-hor, -ver, true);      
      // Updated on every event, so each delta is incremental rather than measured from the press
      // point.
      lastPoint = newPoint;    
    }
  }
  
  /**
   * On each tick every velocity channel is eased toward its target, and the camera moves on each
   * channel whose velocity exceeds 0.001. The timer keeps running while any channel is still
   * moving.
   */
  private class TimerListener implements ActionListener
  {  
    private long lastTime = 0;
    
    public void actionPerformed(ActionEvent e)
    {
      // retain is the share of a velocity kept after one unit of secs, which is 100 ms.
      final double retain = 0.2;
      long time = System.currentTimeMillis();
      long period = time-lastTime;

      // The first tick (lastTime 0), a clock step backwards, or a gap longer than twice the 50 ms
      // delay all fall back to the nominal delay, so a long pause cannot produce one large jump.
      if (period<=0 || period>2*timer.getDelay()) period = timer.getDelay();
      // secs is measured in tenths of a second, so a normal 50 ms tick gives 0.5.
      double secs = period/100.0;
      lastTime = time;
      
      boolean stop = true, flag;     
      // With secs 0.5, adjust = 0.2^0.5 ≈ 0.447 and v becomes 0.447*v + 0.553*0.5*target. Holding
      // Z (target 7) from rest gives about 1.94 on the first tick, and v settles at secs*target =
      // 3.5. Because the step is scaled by time, uneven ticks still converge to the same speed.
      double adjust = Math.pow(retain, secs);
      keyBoard.velForward = adjust*keyBoard.velForward + (1.0-adjust)*secs*keyBoard.targetForward;
      // flag is assigned inside the test. stop stays true only if every channel is below the
      // threshold.
      if (flag = (Math.abs(keyBoard.velForward)>1.0/1000.0)) stop = false;
      if (flag) cameraForward(keyBoard.velForward);    	  
      keyBoard.velTranslate.x = adjust*keyBoard.velTranslate.x + (1.0-adjust)*secs*keyBoard.targetTranslate.x;
      keyBoard.velTranslate.y = adjust*keyBoard.velTranslate.y + (1.0-adjust)*secs*keyBoard.targetTranslate.y;
      if (flag = (Math.abs(keyBoard.velTranslate.x)>1.0/1000.0 || Math.abs(keyBoard.velTranslate.y)>1.0/1000.0)) stop = false;
      if (flag) cameraTranslate(keyBoard.velTranslate.x, keyBoard.velTranslate.y);
      keyBoard.velRotate.x = adjust*keyBoard.velRotate.x + (1.0-adjust)*secs*keyBoard.targetRotate.x;
      keyBoard.velRotate.y = adjust*keyBoard.velRotate.y + (1.0-adjust)*secs*keyBoard.targetRotate.y;
      if (flag = (Math.abs(keyBoard.velRotate.x)>1.0/1000.0 || Math.abs(keyBoard.velRotate.y)>1.0/1000.0)) stop = false;
      // false turns the view direction in place; the pivot channel below passes true and orbits
      // instead.
      if (flag) cameraRotate(keyBoard.velRotate.x, keyBoard.velRotate.y, false);
      keyBoard.velBank = adjust*keyBoard.velBank + (1.0-adjust)*secs*keyBoard.targetBank;
      if (flag = (Math.abs(keyBoard.velBank)>1.0/1000.0)) stop = false;
      if (flag) cameraBank(keyBoard.velBank);
      keyBoard.velPivotRotate.x = adjust*keyBoard.velPivotRotate.x + (1.0-adjust)*secs*keyBoard.targetPivotRotate.x;
      keyBoard.velPivotRotate.y = adjust*keyBoard.velPivotRotate.y + (1.0-adjust)*secs*keyBoard.targetPivotRotate.y;
      if (flag = (Math.abs(keyBoard.velPivotRotate.x)>1.0/1000.0 || Math.abs(keyBoard.velPivotRotate.y)>1.0/1000.0)) stop = false;
      if (flag) cameraRotate(keyBoard.velPivotRotate.x, keyBoard.velPivotRotate.y, true);
    
      // restart resets the timer's delay, so the next tick comes a full period after this one.
      if (stop)
        timer.stop();
      else
        timer.restart();    
    }      
  }
  
  /**
   * Each camera channel pairs a target, set by input, with a current velocity that the timer eases
   * toward that target. The sign of a velocity gives the direction of motion.
   */
  private static class KeyBoard
  {
    private double            targetForward;
    private Point2D.Double    targetTranslate;
    private Point2D.Double    targetRotate;
    private double            targetBank;
    private Point2D.Double    targetPivotRotate;
    private double            velForward;
    private Point2D.Double    velTranslate;
    private Point2D.Double    velRotate;
    private double            velBank;
    private Point2D.Double    velPivotRotate;
    
    private KeyBoard()
    {              
      targetForward     = 0;                          
      targetTranslate   = new Point2D.Double(0,0);    
      targetRotate      = new Point2D.Double(0,0);    
      targetBank        = 0;                          
      targetPivotRotate = new Point2D.Double(0,0);    
      velForward        = 0;                          
      velTranslate      = new Point2D.Double(0,0);    
      velRotate         = new Point2D.Double(0,0);    
      velBank           = 0;                          
      velPivotRotate    = new Point2D.Double(0,0);    
    }
  }
   
  /**
   * A handled key press sets a target or runs an action, then starts the timer.
   */
  private class OnKey extends KeyAdapter
  {
    public void keyReleased(KeyEvent e)
    {      
      // Any key release zeroes both targets, not only the key that was pressed. The velocities
      // then decay through the timer instead of stopping at once.
      keyBoard.targetBank    = 0;
      keyBoard.targetForward = 0;
    }

    public void keyPressed(KeyEvent e)
    {   
      boolean handled = true;      
      switch (e.getKeyCode())
      {
        case KeyEvent.VK_SPACE:
        case KeyEvent.VK_ESCAPE: resetView(); break;
        // Z moves forward and X moves back, each settling at 3.5 units per 50 ms tick as traced in
        // the timer.
        case KeyEvent.VK_Z:      keyBoard.targetForward = 7; break;
        case KeyEvent.VK_X:      keyBoard.targetForward = -7; break;
        case KeyEvent.VK_COMMA:
        // '<' and '>' are char values compared against key codes; they share branches with comma
        // and period.
        case '<':                keyBoard.targetBank = 0.15; break;
        case '>':                                                                  
        case KeyEvent.VK_PERIOD: keyBoard.targetBank = -0.15; break;
        case '?':                showEyeView(); break;
        // Writes SciGraphTestCase100.java into the working directory. If the file cannot be
        // created, the stack trace goes to standard output.
        case KeyEvent.VK_T: 
        {
          try 
          { generateTestCase("SciGraphTestCase100", "<Integer, String>"); }
          catch (FileNotFoundException ex)
          { ex.printStackTrace(System.out); }
          break;
        }
        default: handled = false; break;
      }
      // The timer also starts for reset and print keys; it stops itself on the next tick if
      // nothing is moving.
      if (handled) timer.start();
    }
  }

  // --------------------------------------------------------------------------
  
  private String title = "";
  
  /**
   * The title is drawn at the bottom centre of the panel; an empty string means no title.
   */
  public String getTitle()  { return title; }  
  public void   setTitle(String text)  { title = text; }
  
  
  /**
   * These start values match initialEyeX/Y/Z, so resetView() returns to them.
   */
  private Vector eyePosition  = new Vector(1.4, 0.5, 1.0); 
  private Vector eyeDirection = new Vector(-0.77, -0.27, -0.57).normalize(); 
  public Vector getEyeDirection()  { return eyeDirection; }
 
  private Vector up = new Vector(0,1,0);
  /**
   * These stay null until recalcUpRight runs, which the constructor does before any painting.
   */
  private Vector screenUp    = null; 
  private Vector screenRight = null; 
  
  /**
   * scale is the number of pixels per unit of offset on the image plane at distance 1. It stays 0
   * until recalcScale runs.
   */
  private double fov   = 90.0, scale = 0.0;
    
  /**
   * true paints depth-sorted solid parts on bgColor; false paints a wireframe on white.
   */
  private boolean backCulling = true;
  public  boolean isBackCulling()  { return backCulling; }
  public  void    toggleBackCulling()  { backCulling = !backCulling; refresh(); }  
  
    
  private Color bgColor = new Color(254, 254, 228);
  public  Color getBgColor()  { return bgColor; }
  public  void  setBgColor(Color color)  { bgColor = color; }
  
  public boolean fogEnabled = false;
  public double fogStart = 0.0, fogEnd = 5.0;
  /**
   * Linear ramp from fogStart to fogEnd, clamped to [0,1]. With the defaults, a distance of 2.5
   * gives 0.5. It returns 0 whenever fog is off.
   */
  public double getBlendAmt(double dist)
      { if (fogEnabled) 
        {
          double blendAmt = (dist-fogStart)/(fogEnd-fogStart);
          if (blendAmt>1.0)        return 1.0;
          if (blendAmt<0.0)        return 0.0;
          return blendAmt;
        }
      return 0.0;       
      }
  
  private Timer      timer          = null;
  private KeyBoard   keyBoard       = null;
  /**
   * clearData replaces this list with a new one, so no outside reference to the old list stays
   * current.
   */
  private SgGraphItemList<K,L>  itemsList   = null;
  public  SgGraphAxes     axesDefinition = null;
  
  public  void  add(SgGraphItem<K,L> graphItem) { itemsList.add( graphItem ); }
  
  /**
   * A linear scan that returns the first item whose ID equals id, or null when none does. id
   * itself is dereferenced, so it must not be null.
   */
  public SgGraphItem<K,L> findByID(K id)
  {
    int idx = 0;
    while (idx<itemsList.size())
    {
      SgGraphItem<K,L> next = itemsList.get(idx++); 
      if (id.equals( next.getID()))
        return next;
    }
    return null;
  }
  
  public void setUseAxisTicks (boolean value) 
  {  axesDefinition.setUseAxesTicks(value); }
  
  /**
   * Only data items are recoloured. Each one costs a scan of observationIds. Neither this method
   * nor the selection, transparency and size setters below calls refresh or repaint.
   */
  public void setObsColor (List<K> observationIds, Color color)
  {
  	int idx = 0;
  	while (idx < itemsList.size())
  	{
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
  		if (nextItem.isData())
  		{
  			K id = nextItem.getID();
  			boolean isFound = idFoundInList( id, observationIds);
  	    if (isFound)
  	    	nextItem.setSurfaceColor(color);
  		}
  	}
  }
  
  /**
   * Uses the equals of the list elements. An empty list always gives false.
   */
  private boolean idFoundInList(K id, List<K> observationIds)
	{
	  boolean isFound = false;
    for (K next : observationIds)
    {
    	if (next.equals(id))
    	{
    		isFound = true;
    		break;
    	}
    }
    return isFound;
	}

	/**
	 * Each data item is set to selected or unselected, so the given list replaces the previous
	 * selection rather than adding to it.
	 */
	public  void setSelectedObservations(List<K> observationIds) throws RemoteException
	{
  	int idx = 0;
  	while (idx < itemsList.size())
    {
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
      if (nextItem.isData() )
      {
    	  K id = nextItem.getID();
      	boolean isFound = idFoundInList(id, observationIds);
      	nextItem.setSelected(isFound);
      }
    }
	}

  public void clearSelection()
  {
  	int idx = 0;
  	while (idx < itemsList.size())
    {
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
      if (nextItem.isData())
    		nextItem.setSelected(false);
    }
  }
 
  /**
   * The value is passed to every data item unchanged.
   */
  public void setDataTransparency (double transparencyValue)
  {
  	int idx = 0;
  	while (idx < itemsList.size())
    {
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
      if (nextItem.isData())
  			nextItem.setTransparency(transparencyValue);
    }
  }
  
  /**
   * Only data items that are SgSphere instances are resized; any other data shape keeps its size.
   */
  public void setShapeSize(double size) 
  {
  	int idx = 0;
  	while (idx < itemsList.size())
    {
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
  		if (nextItem.isData() && (nextItem instanceof SgSphere<?,?>))
  		{
  			@SuppressWarnings("unchecked")
  			SgSphere<K,L> sphere = (SgSphere<K,L>)nextItem;
  			sphere.setRadius( size );
  		}
    }
  }
  
  /**
   * Bounds of data items only. With no data items the view is left as it is.
   */
  public void autoScaleData() 
  {
  	// The zero starts are overwritten by the first data item, so the origin is not forced into the
  	// range.
  	double smlX = 0.0, smlY = 0.0, smlZ = 0.0, lrgX = 0.0, lrgY = 0.0, lrgZ = 0.0;
  	boolean firstTime = true;
  	
  	int idx = 0;
  	while (idx < itemsList.size())
  	{
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
  		if (nextItem.isData())
  		{
  			double x = nextItem.getX(), y = nextItem.getY(), z = nextItem.getZ();
  			if (firstTime)
  	  	{
  				lrgX = smlX = x;
  				lrgY = smlY = y;
  				lrgZ = smlZ = z;
  				firstTime = false;
  	  	}
  			else
  			{	 			
  				if (smlX > x)  smlX = x;
  				if (smlY > y)  smlY = y;
  				if (smlZ > z)  smlZ = z;
  				if (lrgX < x)  lrgX = x;
  				if (lrgY < y)  lrgY = y;
  				if (lrgZ < z)  lrgZ = z;
  			} 			
  		}
  	}
  	if (firstTime) return;
  	// Prints the found bounds to standard output before scaling.
  	System.out.println("SciGraph.autoScaleData() " + smlX +", "+smlY +", "+smlZ +", "+lrgX +", "+lrgY +", "+lrgZ);
  	scaleGraph(smlX, smlY, smlZ, lrgX, lrgY, lrgZ);
  }
  
  public void useGridColor(boolean useGridColor)
  {
  	int idx = 0;
  	while (idx < itemsList.size())
  	{
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
  		// The test uses the raw type, so grids of any type arguments match.
  		if (nextItem instanceof SgGrid)
  		{
  			@SuppressWarnings("unchecked")
  			SgGrid<K,L> grid = (SgGrid<K,L>)nextItem;
  			grid.useSurfaceColor( useGridColor );
  		}
  	}
  	recalcVisible();
    repaint();
  }

  public void refresh() { recalcVisible(); repaint(); }
    
  /**
   * The axes get the exact range, the grids a padded one: each minimum is lowered by 40% of its
   * magnitude and each maximum is multiplied by 1.4. Example: ax=2, bx=10 gives a grid from 1.2 to
   * 14. The eye is then reset to 1.8, 1.65 and 1.8 times the padded maxima, so x becomes 25.2.
   */
  public void scaleGraph(double ax, double ay, double az, double bx, double by, double bz)
  {  
    axesDefinition.setAxesMin(ax, ay, az);
    axesDefinition.setAxesMax(bx, by, bz);
    double padding = 0.4; 
    ax-=Math.abs(ax*padding); ay-=Math.abs(ay*padding); az-=Math.abs(az*padding);
    bx*=(1+padding); by*=(1+padding); bz*=(1+padding);    
    scaleGrid(ax,ay,az, bx,by,bz);
    // resetView also stores these values as the new home for resetView().
    resetView(bx*1.8, by*1.65,bz*1.8);    
  }
  
  /**
   * Sets the extent of every SgGrid to run from a to b.
   */
  public void scaleGrid(double ax, double ay, double az, double bx, double by, double bz)
  {
  	int idx = 0;
  	while (idx < itemsList.size())
  	{
  		SgGraphItem<K,L> nextItem = itemsList.get(idx++);
  		if (nextItem instanceof SgGrid)
  		{
  			SgGrid<K,L> grid = (SgGrid<K,L>)nextItem;
  			grid.setGridMin(ax, ay, az);
  			grid.setGridMax(bx, by, bz);
  		}
  	}
  }
  
  /**
   * Removes every item, grids included.
   */
  public void clearGraph()   { itemsList.clear(); }
  
  /**
   * Keeps the non-data items in their original order in a new list, which replaces the old one.
   */
  public void clearData()
  { 
    SgGraphItemList<K,L> newItems = new SgGraphItemList<K,L>();
    int idx = 0;
    while (idx<itemsList.size())
    {
    	SgGraphItem<K,L> next = itemsList.get(idx++);
      if (!next.isData())
        newItems.add( next );     
    }
    itemsList.clear();
    itemsList = newItems;
  }
  
  public  double getFov() { return fov; }
  public  void   setFov(double value)  { fov = value; recalcScale(); }

  private double initialEyeX = 1.4,initialEyeY = 0.5, initialEyeZ = 1.0; 
  
  public void resetView()  { resetView(initialEyeX,initialEyeY,initialEyeZ); }
  
  /**
   * The eye is set to look at the origin: scalarDivide(-2) only reverses and shortens the position
   * before normalize. The field of view returns to 90. Up and right are rebuilt before the scale,
   * and both before refresh, because recalcVisible projects through them.
   */
  public void resetView(double x,  double y, double z)  
  { 
	  initialEyeX = x;
	  initialEyeY = y;
	  initialEyeZ = z;
    eyePosition = new Vector(x, y, z);
    eyeDirection = eyePosition.scalarDivide(-2).normalize(); 
    up = new Vector(0,1,0);
    fov = 90; scale = 0;
    recalcUpRight();
    recalcScale();
    refresh();
  }
  
  /**
   * Sets the focal length in pixels so that the field of view spans the panel's diagonal. Example:
   * at 640x480 the diagonal is 800, and with a fov of 90 tan(45°)=1, so scale=400. While the size
   * is still 0 before layout, scale is 0 and every point projects to the centre until a resize.
   */
  private void recalcScale() 
  {
    Dimension size = getSize();
    double diag = Math.sqrt(size.height*size.height + size.width*size.width);
    scale = diag / (2*Math.tan(fov*Math.PI/180/2));
  }
  
  public SciGraph()
  {
    super();
    // The list and the axes must exist before any recalculation. The listeners only use timer when
    // events fire, which is after it is created at the end.
    itemsList      = new SgGraphItemList<K,L>();
    axesDefinition = new SgGraphAxes();
    recalcUpRight();
    recalcScale();
    itemsList.clear();
    setPreferredSize(new Dimension(320, 240));
    keyBoard = new KeyBoard();
    OnMouse mouse = new OnMouse();
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    // One wheel notch sets the forward velocity directly to ±7. With a zero target, the timer then
    // lets it decay: about 3.13 after the first 50 ms tick.
    addMouseWheelListener( new MouseWheelListener()
        {
          public void mouseWheelMoved(MouseWheelEvent e)
          {
            keyBoard.velForward = e.getWheelRotation()*7;
            timer.start();        
          }
        });
    addComponentListener(new ComponentAdapter() 
        { public void componentResized(ComponentEvent evt) { recalcScale(); refresh(); } } );
    addKeyListener(new OnKey());
    recalcUpRight();
    timer = new Timer(50, new TimerListener());
  }
  
  /**
   * Removes from up its component along the view direction, which leaves screenUp at right angles
   * to the view. screenRight is the cross product of screenUp and eyeDirection, so the three
   * vectors form the camera frame that project uses.
   */
  private void recalcUpRight() 
  {
    screenUp = new Vector(up);
    screenUp = screenUp.substract(eyeDirection.scalarMult(eyeDirection.dotProduct(up)));
    screenUp = screenUp.normalize();
    screenRight = screenUp.crossProduct(eyeDirection).normalize();
  }
  
  // --------------------------------------------------------------------------
   
  public boolean isAxisShown() { return axesDefinition.isAxisShown(); }
  public void    setShowAxis(boolean value)  
  {
    axesDefinition.setShowAxis(value);
    refresh();
  }

  public void    setAxesLabels(String x, String y, String z )
  { 
    axesDefinition.setAxesLabels(x, y, z); 
    refresh();
  }
    
  // --------------------------------------------------------------------------  
  
  private void showEyeView() 
  {
    System.out.println("eyePosition = " + eyePosition);
    System.out.println("eyeDirection = " + eyeDirection);
  }
  
  /**
   * Moves the eye along the view direction; a negative amount moves it backwards.
   */
  private void cameraForward(double amount) 
  {
    eyePosition = eyePosition.add(eyeDirection.scalarMult(amount));
    recalcVisible();
    repaint();
  }
  
  /**
   * Tilts the direction by -x along screenRight and by y along screenUp. For a pivot, the eye's
   * coordinates in the old camera frame are captured and reapplied in the new frame, so the eye
   * orbits the origin at the same distance.
   */
  private void cameraRotate(double x, double y, boolean isPivot) 
  {
    Vector pos = null;
    if (isPivot) pos = new Vector(eyePosition.dotProduct(eyeDirection), 
                                  eyePosition.dotProduct(screenUp), 
                                  eyePosition.dotProduct(screenRight));
    eyeDirection = eyeDirection.substract(screenRight.scalarMult(x));
    eyeDirection = eyeDirection.add(screenUp.scalarMult(y));
    eyeDirection = eyeDirection.normalize();
    if (isPivot) 
    {
      recalcUpRight();
      eyePosition = eyeDirection.scalarMult(pos.x).add(screenUp.scalarMult(pos.y)).add(screenRight.scalarMult(pos.z));
    }
    
    // When the view is within 0.9 of straight up or down, up simply follows screenUp. Otherwise up
    // becomes world Y projected into the plane of screenUp and eyeDirection, given the sign of the
    // previous up, then pulled 0.1 toward world ±Y so the horizon levels out over time.
    if (!(eyeDirection.y>-0.9 && eyeDirection.y<0.9)) 
    {
      up = screenUp;
    } 
    else 
    {
      // sign keeps an upside-down view upside down instead of flipping it.
      int sign = up.y<=0? -1 : 1;
      double x1 = (sign*screenUp.y);
      double y1 = (sign*eyeDirection.y);
      double h = (Math.sqrt(x1*x1+y1*y1));
      up = screenUp.scalarMult(x1/h).add(eyeDirection.scalarMult(y1/h));
      up = up.add(new Vector(0, 0.1*sign, 0)).normalize();
    }    

    // up changed, so the screen frame must be rebuilt before projection.
    recalcUpRight();
    recalcVisible();
    repaint();
  }
  
  /**
   * Slides the eye sideways and vertically in the screen plane; the view direction does not
   * change.
   */
  private void cameraTranslate(double x, double y) 
  {
    eyePosition = eyePosition.substract(screenRight.scalarMult(x));
    eyePosition = eyePosition.add(screenUp.scalarMult(y));
    recalcVisible();
    repaint();
  }
  
  /**
   * Tilts up toward screenRight and normalizes it. An amount of 0.15 rolls the view by about
   * atan(0.15) ≈ 8.5°.
   */
  private void cameraBank(double amount) 
  {
    up = screenUp.add(screenRight.scalarMult(amount)).normalize();
    recalcUpRight();
    recalcVisible();
    repaint();
  }
  
  /**
   * Returns the x and y offset in pixels from the panel centre, with y pointing up, and z as the
   * depth along the view direction. Dividing by d puts the point on the plane at distance 1;
   * subtracting the direction gives its offset in that plane. Example: a point straight ahead at
   * distance 2 gives (0, 0, 2). Points behind the eye get a depth of zero or less, which callers
   * check.
   */
  public Vector project(Vector world) 
  {
    double x = world.x;
    double y = world.y;
    double z = world.z;
    x -= eyePosition.x;
    y -= eyePosition.y;
    z -= eyePosition.z;
    double d = eyeDirection.dotProduct(x, y, z);
    x /= d;
    y /= d;
    z /= d;
    x -= eyeDirection.x;
    y -= eyeDirection.y;
    z -= eyeDirection.z;
    return new Vector( scale*screenRight.dotProduct(x, y, z), 
                       scale*screenUp   .dotProduct(x, y, z), d);
  }
  
  /**
   * The axes are recomputed first, then each item in list order.
   */
  private void recalcVisible()
  {
    axesDefinition.recalcVisible( this );
    int idx = 0;
    while (idx<itemsList.size())
    {
    	SgGraphItem<K,L> next = itemsList.get(idx++);
    	next.recalcVisible(this);
    }
  }
  
  /**
   * A segment is skipped if either end is NaN, and dropped if both ends are nearer than depth
   * 0.01. The ends are swapped so that a is in front. A b that lies behind is replaced by the
   * point where depth equals 0.01, found by mixing the world ends by their depths. Example: depths
   * 1 and -1 give b' = 0.505a + 0.495b, whose depth is 0.01.
   */
  public void draw3DLine(Graphics2D g, Vector a, Vector b) 
  {
    if (a.isNaN() || b.isNaN()) return;
    Vector aa = project(a);
    Vector bb = project(b);
    if (aa.z<0.01 && bb.z<0.01) return;
    if (aa.z<0.01)
    {
      Vector t = a; a = b; b = t;
      t = aa; aa = bb; bb = t;
    }
    if (bb.z<0.01)
    {
      b = a.scalarMult(0.01-bb.z).add(b.scalarMult(aa.z-0.01)).scalarDivide(aa.z-bb.z);
      bb = project(b);
    }
    // y is negated because screen y grows downward. The graphics origin is already at the panel
    // centre.
    g.drawLine((int)aa.x, -(int)aa.y, (int)bb.x, -(int)bb.y);    
  }
  
  /**
   * Collects the visible parts of the axes and all items, sorts them by the natural ordering of
   * SgGraphItemPart, and renders them in that order, so later parts cover earlier ones.
   */
  private void paintAsSolid(Graphics2D g2)
  {
    LinkedList<SgGraphItemPart> elements = new LinkedList<SgGraphItemPart>();
    axesDefinition.addAxesItems( elements );
    int idx = 0;
    while (idx<itemsList.size())
    {
    	SgGraphItem<K,L> next = itemsList.get(idx++);
      next.addVisibleElementsToList(this, elements);
    }
    Collections.sort( elements );
    
    Iterator<SgGraphItemPart> it = elements.iterator();
    while (it.hasNext())
    {
      SgGraphItemPart element = it.next();
      element.render (g2);
    }
  }

  /**
   * No sorting here: the axes are drawn first, then each item in list order.
   */
  private void paintAsWireframe(Graphics2D g2) 
  { 
    axesDefinition.paintAsWireframe(this, g2);
    
    int idx = 0;
    while (idx<itemsList.size())
    {
    	SgGraphItem<K,L> next = itemsList.get(idx++);
      next.paintAsWireframe(this, g2);
    }
  }
  
  /**
   * Draws on copies made by create, so the caller's Graphics keeps its state. The scene copy is
   * moved to the centre; the title copy is not. The title sits 10 px above the bottom edge. In
   * solid mode it gets a translucent band and white bold text; in both modes a shadow is offset by
   * 1 px.
   */
  public void paintToGrphics(Graphics g1, int width, int height)
  {
    Graphics2D g2 = (Graphics2D) g1.create();     
    if (!backCulling)
      g2.setColor(Color.WHITE);
    else
      g2.setColor(bgColor);
    g2.fillRect(0, 0, width, height);
    
    g2.translate(width/2, height/2);    
    if (backCulling)
      paintAsSolid(g2);
    else
      paintAsWireframe(g2);
    
    if (!title.equals(""))
    {
      Graphics2D g3 = (Graphics2D) g1.create();
      g3.setFont(g3.getFont().deriveFont(backCulling?Font.BOLD:Font.PLAIN, 12f));
      FontMetrics metrics = g3.getFontMetrics();
      Rectangle2D bounds = metrics.getStringBounds(title, g3);
      int w = (int)bounds.getWidth(), h = (int)bounds.getHeight();

      Rectangle r = new Rectangle(width/2-w/2, height-h-10, w, h);
      if (backCulling)
      {
        g3.setColor(new Color(0,0,0,32));
        g3.fillRect(0,r.y+3, width, r.height+2);
        g3.setColor(new Color(255,255,255,128));
        g3.drawString(title, r.x, r.y+r.height);
      }
      g3.setColor(new Color(0,0,0,128));
      g3.drawString(title, r.x+1, r.y+r.height+1);
      g3.dispose();
    }
    g2.dispose();
  }

  /**
   * paintToGrphics fills the whole area first.
   */
  protected void paintComponent(Graphics g1)
  {
    Dimension d = this.getSize();
    paintToGrphics(g1, d.width, d.height);
  }
  
  /**
   * Renders at the current panel size, which must be nonzero for BufferedImage, then adds a frame:
   * the outer line blends white with the background, the inner line blends black with it. The
   * image is always PNG, whatever the file name says.
   */
  public void saveImage(String filename) throws IOException 
  { 
    BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
    final Graphics g = image.getGraphics();
    final int w = image.getWidth();
    final int h = image.getHeight();
    paintToGrphics(image.getGraphics(), image.getWidth(), image.getHeight()); 
    
    Color color = (!backCulling) ?  Color.WHITE : bgColor;
    g.setColor(Utils.blendColors(Color.BLACK, color, 0.5));
    g.drawRect(1, 1, w-3, h-3);
    g.setColor(Utils.blendColors(Color.WHITE, color, 0.5));
    g.drawRect(0, 0, w-1, h-1);    
    
    ImageIO.write(image, "png", new File(filename)); 
  }
  
  // ---------------------------------------------------------------------------
  
  JFrame getFrame()
  {
    // Walks up the parent chain to the nearest JFrame ancestor; returns null when the panel is not
    // inside one.
    Container c = this;
    do c = c.getParent();
    while (c != null && !(c instanceof JFrame));
    return (JFrame) c;
  }
  
  /**
   * This overload sets the window's title, not the title drawn in the graph.
   */
  private void setTitle()
  {
    JFrame frame = getFrame();
    if (frame!=null)
      frame.setTitle ("Science Graph - v1.0");
  }
  
  /**
   * Returns quietly if the dialog is cancelled; a write failure shows a warning dialog instead of
   * throwing.
   */
  public void SaveAsImage()
  {
    String filename = getFileName(true, ".png");
    if (filename == null) return;
    try
    {
      saveImage(filename);
    } 
    catch (IOException ex) 
    {
      JOptionPane.showMessageDialog(
            this, 
            "Could not export to file "+filename, 
            "Warning", 
            JOptionPane.WARNING_MESSAGE);
    }            
  }
  
  /**
   * Holds the folder of the last chosen file, so the next chooser opens there; before any choice
   * the working directory is used.
   */
  private String lastDirectory = null;
  
  /**
   * Returns the chosen path, or null on cancel or a declined overwrite. Only an explicit No
   * cancels the overwrite; closing the confirmation dialog goes ahead.
   */
  private String getFileName(boolean isSave, String extension) 
  {
    JFileChooser chooser = new JFileChooser();
    String path = (lastDirectory!=null) ?  lastDirectory : System.getProperty("user.dir");
    chooser.setCurrentDirectory(new File(path));
    int value = isSave ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);    
    if (value == JFileChooser.APPROVE_OPTION) 
    {
      path = chooser.getSelectedFile().getPath();
      lastDirectory = path;
      lastDirectory = lastDirectory.substring(0, lastDirectory.lastIndexOf( File.separatorChar));
      // Only the file's own name is checked for an extension.
      if (isSave && chooser.getSelectedFile().getName().indexOf('.')==-1) path += extension;
      if (isSave && (new File(path)).exists())
      {
        if (JOptionPane.showConfirmDialog(
                    this, 
                    "File "+path+" already exists. Overwrite?", 
                    "Warning", 
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION)
          return null;
      }
      return path; 
    }
    return null;
  }    
   
  
  // --------------------------------------------------------------------------
  
  public void runApplication()
  {
    // If the system look and feel cannot be set, the default one stays.
    try 
    { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); } 
    catch (Exception ex) {}        
    JFrame frame = new JFrame();
    frame.getContentPane().add(this);
    frame.setSize(640,480);
    frame.setLocationRelativeTo(null);
    frame.setIconImage(Utils.loadIcon("sciGraph.gif")); 
    // Closing the window ends the whole JVM, not just this frame.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter()
    { public void windowClosing(WindowEvent e) { System.exit(0); } });    
    setTitle();
    frame.setVisible(true);
  }
  
  
  /**
   * Writes a Java source file named after className into the working directory. Its main builds a
   * graph with the given type-argument text, re-adds each item from that item's own
   * generateTestCase text, autoscales, and restores the eye position.
   */
  public void generateTestCase(String className, String classType) throws FileNotFoundException    
  {
    PrintWriter out = new PrintWriter(className+".java");
    
    out.println("");
    out.println("import NCTR.graph.SciGraph.*;");
    out.println("");
    out.println("public class "+className+"  { ");
    out.println(""); 
    out.println("// -------------------------------------------------------------------"); 
    out.println("public static void main(String args[])"); 
    out.println("{"); 
    out.println(""); 
    out.println("        SciGraph"+classType+" sg = new SciGraph"+classType+"(); ");         
    out.println("        sg.runApplication();            \t"); 
    int idx = 0;
    while (idx<itemsList.size())
    {
    	SgGraphItem<K,L> next = itemsList.get(idx++);
      String testCase = next.generateTestCase(classType);
      out.println("        sg.add( "+testCase+" );");       
    }
    out.println("        sg.autoScaleData();    "); 
    // Only the position is written. resetView recomputes the direction toward the origin, so a
    // view changed by turning in place is not reproduced.
    out.println("        sg.resetView("+eyePosition.x+", "+eyePosition.y+", "+eyePosition.z+");"); 
    out.println("        sg.repaint();          "); 
    out.println("} "); 
    out.println("} "); 
    out.println("");
    out.close();    
  }
   
  // --------------------------------------------------------------------------
  

  public static void main(String args[])
  {          
    // The window is shown first and the demo items are added afterwards, using raw-type
    // constructors.
    SciGraph<Integer,String> sg = new SciGraph<Integer,String>();
    sg.runApplication();
       
    sg.add(new SgSphere( -0.17,  0.17,  0.25, new Color (204, 255, 204, 255 )) );    
    sg.add(new SgSphere(  0.20,  0.20,  0.25, Color.red ) );    
    sg.add(new SgSphere(  0.27,  0.17,  0.36, new Color (102, 102, 255, 255 )) );    
    sg.add(new SgSphere(  0.47,  0.21,  0.16, new Color (0,   204,   0, 255 )) );    
    sg.add(new SgSphere(  0.21,  0.42,  0.16, new Color (42,   20, 243, 255 )) );   
    sg.add(new SgSphere(  0.50,  0.50,  0.30, new Color (42,   20, 243, 255 )) );    
    
    sg.add(new SgGrid(0) );   
    sg.add(new SgGrid(1) );  
    sg.add(new SgGrid(2) );   
    
    sg.repaint();    
  }
}
