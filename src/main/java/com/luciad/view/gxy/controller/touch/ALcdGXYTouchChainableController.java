package com.luciad.view.gxy.controller.touch;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.ALinTouchChainableControllerSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.controller.ALcdGXYChainableController;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Combines the functionality of {@link ALcdGXYChainableController ALcdGXYChainableController} and
 * <code>ILcdAWTEventListener</code> in one controller class providing interactions
 * using touch input.
 * <p/>
 * Implementations handle the touch points through the methods prefixed by "touchPoint":
 * {@link #touchPointAvailable(java.util.List, TLcdTouchPoint) touchPointAvailable},
 * {@link #touchPointMoved(java.util.List, TLcdTouchPoint) touchPointMoved} and
 * {@link #touchPointWithdrawn(java.util.List, TLcdTouchPoint) touchPointWithdrawn}.
 *
 * @see ALcdGXYChainableController
 */
public abstract class ALcdGXYTouchChainableController extends ALcdGXYChainableController implements ILcdAWTEventListener {

  private static final Color[] palette;

  /**
   * This map and nextPaletteIndex are static, so all instances of all subclasses share them, keyed
   * by class name.
   */
  private static final HashMap<String, Color> colorsByController;

  private static int nextPaletteIndex;

  private final ChainableTouchSupport touchSupport;

  static {
    palette = new Color[]{
        Color.YELLOW,
        Color.RED,
        Color.BLUE,
        Color.GREEN,
        Color.CYAN,
        Color.DARK_GRAY,
        Color.ORANGE,
        Color.GRAY,
        Color.MAGENTA,
        Color.LIGHT_GRAY,
        Color.PINK,
        Color.BLACK,
        Color.WHITE,
    };

    colorsByController = new HashMap<String, Color>();
    nextPaletteIndex = 0;
  }

  /**
   * Each name gets one color, assigned on first use and then reused. After all 13 palette colors
   * are handed out the index wraps to 0, so the 14th new name gets YELLOW again, the same as the
   * first.
   */
  private static Color getColor( String aControllerName ) {
    if ( colorsByController.containsKey( aControllerName ) ) {
      return colorsByController.get( aControllerName );
    }
    Color result = palette[nextPaletteIndex];
    colorsByController.put( aControllerName, result );
    nextPaletteIndex++;
    if ( nextPaletteIndex >= palette.length ) {
      nextPaletteIndex = 0;
    }
    return result;
  }

  protected ALcdGXYTouchChainableController() {
    touchSupport = new ChainableTouchSupport();
  }

  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    touchSupport.handleAWTEvent( aEvent );
    // A repaint is only useful when trace logging is on, because only then does the support paint
    // the touch circles. Without a view there is nothing to repaint.
    if ( aEvent instanceof TLcdTouchEvent && getGXYView() != null &&
         touchSupport.getLogger().isTraceEnabled() ) {
      getGXYView().repaint();
    }
  }

  protected abstract List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> aCurrentTouchPoints,
                                                           TLcdTouchPoint aTouchMoved );

  /**
   * Returns the locations of the original points with which this controller was created.
   *
   * @return the locations of the original points with which this controller was created.
   */
  public List<Point> getOriginalLocations() {
    return touchSupport.getOriginalLocationsAWT();
  }

  /**
   * @return the previous locations of the points.
   */
  public List<Point> getPreviousLocations() {
    return touchSupport.getPreviousLocationsAWT();
  }

  /**
   * @return the current locations of the points.
   */
  public List<Point> getCurrentLocations() {
    return touchSupport.getCurrentLocationsAWT();
  }

  /**
   * Returns the touch IDs tracked by this controller.
   *
   * @return the IDs of the touch points that are tracked by this controller.
   */
  public List<Long> getTouchPointIDs() {
    return touchSupport.getTrackedTouchPointIDs();
  }

  protected abstract List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> aCurrentTouchPoints,
                                                               TLcdTouchPoint aTouchMoved );

  protected abstract List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> aCurrentTouchPoints,
                                                               TLcdTouchPoint aTouchUp );

  public int getMoveThreshold() {
    return touchSupport.getMoveThreshold();
  }

  public void setMoveThreshold( int aMoveThreshold ) {
    touchSupport.setMoveThreshold( aMoveThreshold );
  }

  @Override
  protected void paintImpl( Graphics aGraphics ) {
    super.paintImpl( aGraphics );
    touchSupport.paintImpl( aGraphics );
  }

  /**
   * Returns a list containing all points with an ID that is tracked by this controller.
   *
   * @param aAvailableTouchPoints list of currently used touchpoints.
   *
   * @return a new list with all tracked points from <code>aAvailableTouchPoints</code>.
   */
  List<TLcdTouchPoint> filterTrackedPoints( List<TLcdTouchPoint> aAvailableTouchPoints ) {
    // The tracked IDs are fetched once. The result keeps the order of aAvailableTouchPoints and is
    // a new list, so callers may change it freely.
    List<Long> pids = getTouchPointIDs();
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    for ( TLcdTouchPoint descriptor : aAvailableTouchPoints ) {
      if ( pids.contains( descriptor.getID() ) ) {
        result.add( descriptor );
      }
    }
    return result;
  }

  ALinTouchChainableControllerSupport getTouchSupport() {
    return touchSupport;
  }

  /**
   * ChainableTouchSupport's override routes here, and this routes back to the support's default
   * through locationForDown. Code in this package can override this to change the down location
   * and still reach the default.
   */
  Point getViewLocationForDown( Long aPointToAdd, TLcdTouchEvent aTouchEvent ) {
    return touchSupport.locationForDown( aPointToAdd, aTouchEvent );
  }

  /**
   * Called by the touch support for each handled touch event; does nothing by default.
   *
   * @param aTouchEvent the event.
   */
  protected void handleEventImpl( TLcdTouchEvent aTouchEvent ) {
  }

  /**
   * Adapts the support's abstract callbacks to the enclosing controller. Events go on to the next
   * GXY controller through getNext.
   */
  private class ChainableTouchSupport extends ALinTouchChainableControllerSupport {

    private static final int CIRCLE_SIZE = 30;

    public ChainableTouchSupport() {
      super( ALcdGXYTouchChainableController.class );
    }

    @Override
    protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> aCurrentTouchPoints,
                                                        TLcdTouchPoint aTouchUp ) {
      return ALcdGXYTouchChainableController.this.touchPointWithdrawn( aCurrentTouchPoints, aTouchUp );
    }

    @Override
    protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> aCurrentTouchPoints,
                                                        TLcdTouchPoint aTouchMoved ) {
      return ALcdGXYTouchChainableController.this.touchPointAvailable( aCurrentTouchPoints, aTouchMoved );
    }

    @Override
    protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> aTrackedTouchPoints,
                                                    TLcdTouchPoint aTouchMoved ) {
      return ALcdGXYTouchChainableController.this.touchPointMoved( aTrackedTouchPoints, aTouchMoved );
    }

    @Override
    protected ILcdAWTEventListener getNext() {
      return ALcdGXYTouchChainableController.this.getNextGXYController();
    }

    public void paintImpl( Graphics aGraphics ) {
      if ( getLogger().isTraceEnabled() ) { //Paint the touch point circles
        List<Point> locations = ALcdGXYTouchChainableController.this.getCurrentLocations();
        Color oldColor = aGraphics.getColor();
        // The color is keyed by the runtime class name, so different controller subclasses draw
        // circles in different colors.
        aGraphics.setColor( ALcdGXYTouchChainableController.getColor( ALcdGXYTouchChainableController.this.getClass().getName() ) );
        // The stroke is saved and restored only on Graphics2D, but the color is always restored,
        // so later painting sees the original state.
        Stroke oldStroke = null;
        if ( aGraphics instanceof Graphics2D ) {
          oldStroke = ( ( Graphics2D ) aGraphics ).getStroke();
          ( ( Graphics2D ) aGraphics ).setStroke( new BasicStroke( 3 ) );
        }
        for ( Point point : locations ) {
          // Each circle has radius CIRCLE_SIZE around the touch location. For example, a point at
          // (100, 50) draws an oval in the 60x60 box starting at (70, 20).
          aGraphics.drawOval( point.x - CIRCLE_SIZE, point.y - CIRCLE_SIZE, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2 );
        }
        if ( aGraphics instanceof Graphics2D ) {
          ( ( Graphics2D ) aGraphics ).setStroke( oldStroke );
        }
        aGraphics.setColor( oldColor );
      }
    }

    /**
     * Widened to public so the outer class can check the trace level in handleAWTEvent.
     */
    @Override
    public ILcdLogger getLogger() {
      return super.getLogger();
    }

    @Override
    protected Point getViewLocationForDown( Long aPointToAdd, TLcdTouchEvent aTouchEvent ) {
      return ALcdGXYTouchChainableController.this.getViewLocationForDown( aPointToAdd, aTouchEvent );
    }

    /**
     * Exposes the superclass default so the outer getViewLocationForDown can reach it without
     * recursing through the override above.
     */
    public Point locationForDown( Long aPointToAdd, TLcdTouchEvent aTouchEvent ) {
      return super.getViewLocationForDown( aPointToAdd, aTouchEvent );
    }

    @Override
    protected void handleEventImpl( TLcdTouchEvent aTouchEvent ) {
      ALcdGXYTouchChainableController.this.handleEventImpl( aTouchEvent );
    }

  }
}
