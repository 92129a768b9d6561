/*
 * Connects the shared touch-tracking base to one TouchInteractionController. Each callback for a
 * touch point being added, withdrawn or moved, and each per-event hook, is forwarded to that
 * controller. Events are then passed on to the controller's next GXY controller. The down-location
 * lookup goes from the base to the controller and ends in viewLocationForDown, which runs the base
 * logic. When trace logging is enabled, it also draws a circle around each current touch point.
 */
package com.luciad.view.gxy.touch;

import com.luciad.input.AWTEventHandler;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.AbstractTouchTracker;
import com.luciad.util.logging.Logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.List;

class TouchTracker extends AbstractTouchTracker {

  final TouchInteractionController controller;

  /**
   * Radius in pixels of the trace circles drawn around touch points.
   */
  private static final int HIT_RADIUS=30;

  public TouchTracker( TouchInteractionController controllerToManage ) {
    super( TouchInteractionController.class );
    this.controller = controllerToManage;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint ) {
    return controller.touchPointWithdrawn( activePoints, newPoint );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint ) {
    return controller.touchPointAvailable( activePoints, newPoint );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> activePoints, TLcdTouchPoint repositionedPoint ) {
    return controller.touchPointMoved( activePoints, repositionedPoint );
  }

  @Override
  protected AWTEventHandler getNextEventHandler() {
    return controller.getNextGXYController();
  }

  public void paintImpl( Graphics g ) {
    // Draws only with trace enabled; TouchInteractionController repaints the view on touch events
    // in that same case.
    if ( getLogger().isTraceEnabled() ) {
      List<Point> points = controller.getCurrentLocations();
      Color color = g.getColor();
      // Each controller class keeps the palette colour assigned on its first use, so touches of
      // different controllers can be told apart.
      g.setColor( TouchInteractionController.colorFor( controller.getClass().getName() ) );

      Stroke old = null;
      // The stroke is widened to 3 pixels only on Graphics2D, and both stroke and colour are
      // restored afterwards so that later painting is unaffected.
      if ( g instanceof Graphics2D ) {
        old = ( (Graphics2D) g ).getStroke();
        ( (Graphics2D) g ).setStroke( new BasicStroke( 3 ) );
      }

      for ( Point point : points ) {
        // A point at (100,50) gives a 60 by 60 box starting at (70,20).
        g.drawOval( point.x - HIT_RADIUS, point.y - HIT_RADIUS, 2 * HIT_RADIUS, 2 * HIT_RADIUS );
      }

      if ( g instanceof Graphics2D ) {
        ( (Graphics2D) g ).setStroke( old );
      }
      g.setColor( color );
    }
  }

  @Override
  public Logger getLogger() {
    // Public here so TouchInteractionController can check whether tracing is on.
    return super.getLogger();
  }

  @Override
  protected Point getViewLocationForDown( Long touchID, TLcdTouchEvent eventDown ) {
    return controller.getViewLocationForDown( touchID, eventDown );
  }

  public Point viewLocationForDown( Long touchID, TLcdTouchEvent eventDown ) {
    // Gives the controller's default lookup a way to reach the base logic without looping back
    // through the override above.
    return super.getViewLocationForDown( touchID, eventDown );
  }

  @Override
  protected void handleEventImpl( TLcdTouchEvent event ) {
    controller.handleEventImpl( event );
  }
}
