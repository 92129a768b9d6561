package com.luciad.view.gxy.touch;

import com.luciad.input.AWTEventHandler;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.AbstractTouchTracker;
import com.luciad.view.gxy.interaction.InteractionController;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The <code>TouchInteractionController</code> describes a type interaction controller specifically supporting touch capable screens.
 */
public abstract class TouchInteractionController extends InteractionController implements AWTEventHandler {

  /**
   * Colors are handed out in order and wrap after the last, so with more than 13 keys colors
   * repeat.
   */
  private static final Color[] palette = {Color.YELLOW, Color.RED, Color.BLUE, Color.GREEN, Color.CYAN, Color.DARK_GRAY, Color.ORANGE, Color.GRAY, Color.MAGENTA, Color.LIGHT_GRAY, Color.PINK, Color.BLACK, Color.WHITE};
  /**
   * Shared across all controllers and never cleared, so a key keeps its color for the life of the
   * class.
   */
  private static final HashMap<String, Color> colorByKey = new HashMap<String, Color>();
  private static int nextColorIndex = 0;

  /**
   * Not synchronized; the static map and index assume single-threaded access such as the event
   * dispatch thread.
   */
  static Color colorFor( String key ) {
    if ( colorByKey.containsKey( key ) ) {
      return colorByKey.get( key );
    }
    final Color color = palette[nextColorIndex];
    colorByKey.put( key, color );
    nextColorIndex += 1;
    if ( nextColorIndex >= palette.length ) {
      nextColorIndex = 0;
    }
    return color;
  }

  private final TouchTracker tracker;

  /**
   * Creates a new instance of <code>TouchInteractionController</code>.
   */
  protected TouchInteractionController() {
    tracker = new TouchTracker( this );
  }

  @Override
  public void handleAWTEvent( AWTEvent aAWTEvent ) {
    // The tracker handles every event first; the repaint below only serves the trace overlay.
    tracker.handleAWTEvent( aAWTEvent );

    // repaint so the traced touch points are drawn
    if ( aAWTEvent instanceof TLcdTouchEvent && getGXYView() != null && tracker.getLogger().isTraceEnabled() ) {
      getGXYView().repaint();
    }
  }

  /**
   * Notifies this controller that a touch point has moved.
   *
   * @param activePoints The currently active touch points.
   * @param movedPoint   The touch point that has moved.
   * @return The new list of active touch points.
   */
  protected abstract List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> activePoints, TLcdTouchPoint movedPoint );

  /**
   * Returns the original view coordinates of the touch points currently supervised by this controller,
   * that is, the screen coordinates of the locations where the touch points that must be supervised by this controller were initiated.
   */
  public List<Point> getOriginalLocations() {
    return tracker.getOriginalLocations();
  }

  /**
   * Returns the view coordinates of the touch points for the previous touch event.
   */
  public List<Point> getPreviousLocations() {
    return tracker.getPreviousLocations();
  }

  /**
   * Returns the current view coordinates of the touch points.
   */
  public List<Point> getCurrentLocations() {
    return tracker.getCurrentLocations();
  }

  /**
   * Returns the touch ids of the touch point relevant to this controller at this moment.
   */
  public List<Long> getTouchPointIDs() {
    return tracker.getTouchPointIDs();
  }

  /**
   * Called when a new touch point is added on screen.
   *
   * @param activePoints The touch points currently active, that is, pressed on screen.
   * @param newPoint     The new touch point triggering an interaction.
   * @return The new list of active touch points.
   */
  protected abstract List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint );

  /**
   * Called when a non active touch point is released on the screen.
   *
   * @param activePoints The touch points currently active, that is, pressed on screen.
   * @param newPoint     The touch point currently released.
   * @return The new list of active touch points.
   */
  protected abstract List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint );


  /**
   * Gets the delta band
   *
   * @return the delta band in pixels at which a move is thrown
   */
  public int getMoveThreshold(){
    return tracker.getMoveThreshold();
  }

  /**
   * Sets the delta band
   *
   * @param aMoveThreshold the delta band in pixels at which a move is thrown
   */
  public void setMoveThreshold(int aMoveThreshold){
    tracker.setMoveThreshold(aMoveThreshold);
  }

  @Override
  protected void paintImpl(Graphics graphics) {
    super.paintImpl(graphics);
    // The tracker draws after the base painting so its circles lie on top.
    tracker.paintImpl(graphics);
  }

  /**
   * Returns the sublist of <code>touchPoints</code> that are relevant to this touch contoller at the current moment.
   *
   * @param touchPoints The points to filter.
   * @return The sublist of <code>touchPoints</code> that are relevant to this touch contoller at the current moment.
   */
  List<TLcdTouchPoint> filterByTouchIds( List<TLcdTouchPoint> touchPoints ) {
    List<Long> ids = getTouchPointIDs();
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    for ( TLcdTouchPoint touchPoint : touchPoints ) {
      // The result keeps the input order and drops points whose id is not currently tracked.
      if ( ids.contains( touchPoint.getID() ) ) {
        result.add( touchPoint );
      }
    }
    return result;
  }

  /**
   * Provides access to the touch tracker instance
   *
   * @return A touch tracker instance
   */
  AbstractTouchTracker getTouchTracker() {
    return tracker;
  }

  /**
   * Routed through the tracker so the tracker's override of this lookup can call back into the
   * controller.
   */
  Point getViewLocationForDown( Long touchID, TLcdTouchEvent eventDown ) {
    return tracker.viewLocationForDown( touchID, eventDown );
  }

  protected void handleEventImpl( TLcdTouchEvent event ) {
  }

}
