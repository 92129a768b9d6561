/*
 * Navigates a view with one or two fingers by wrapping a private TouchNavigateSupport, a confined
 * touch controller that accepts between one and two points. The outer controller forwards
 * chaining, interaction, painting, AWT events and the move threshold to that support. The
 * support's startInteractionImpl, terminateInteractionImpl and paintImpl hooks call back into the
 * outer controller, whose own hooks call the support's *Chainable methods to reach the inherited
 * behaviour. Each touch move hands the previous and current point locations to the navigate
 * controller model, which transforms the view.
 */
package com.luciad.view.gxy.controller.touch;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYChainableController;
import com.luciad.view.gxy.controller.ILcdGXYChainableController;
import com.luciad.view.gxy.controller.TLcdGXYNavigateControllerModel;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Determines the transformation of the GXYView by differences in the locations
 * of the user input points. This controller can be used for e.g. scrolling, rotating and zooming
 * the view with one or two fingers (depending on the settings).
 */
public class TLcdGXYTouchNavigateController extends ALcdGXYChainableController {

  /**
   * Holds the touch tracking and the controller chain; almost every public call on this controller
   * is delegated to it.
   */
  private final TouchNavigateSupport navigationSupport;

  public TLcdGXYTouchNavigateController() {
    this( new TLcdGXYNavigateControllerModel() );
  }

  public TLcdGXYTouchNavigateController( TLcdGXYNavigateControllerModel aControllerModel ) {
    // By default rotation, scaling and translation are all enabled.
    this( aControllerModel, true, true, true );
  }

  public TLcdGXYTouchNavigateController( TLcdGXYNavigateControllerModel aControllerModel, boolean aShouldRotate, boolean aShouldScale, boolean aShouldTranslate ) {
    navigationSupport = new TouchNavigateSupport( aControllerModel, aShouldRotate, aShouldScale, aShouldTranslate );
    // Name, icon and description are copied from the support, which sets them in its constructor,
    // so these calls must come after it is created.
    setName( navigationSupport.getName() );
    setIcon( navigationSupport.getIcon() );
    setShortDescription( navigationSupport.getShortDescription() );

    // Re-fires the support's status events with this controller as the source, so listeners
    // registered here receive them.
    navigationSupport.addStatusListener( new ILcdStatusListener() {
      @Override
      public void statusChanged( TLcdStatusEvent aStatusEvent ) {
        TLcdGXYTouchNavigateController.this.fireStatusEvent( 
                new TLcdStatusEvent<>( 
                        TLcdGXYTouchNavigateController.this,
                        aStatusEvent.getID(),
                        aStatusEvent.getMessage(),
                        aStatusEvent.getValue() ) );
      }
    } );
  }

  @Override
  public ILcdGXYChainableController getNextGXYController() {
    // The chain lives in the support, which is where touch events not used for navigation are
    // passed on.
    return navigationSupport.getNextGXYController();
  }

  @Override
  public void setNextGXYController( ILcdGXYChainableController aNext ) {
    navigationSupport.setNextGXYController( aNext );
  }

  @Override
  public void appendGXYController( ILcdGXYChainableController aEnd ) {
    navigationSupport.appendGXYController( aEnd );
  }

  @Override
  protected void startInteractionImpl( ILcdGXYView aGXYView ) {
    // Reaches the support's inherited implementation through startInteractionChainable; calling
    // navigationSupport.startInteractionImpl here would call back into this method and recurse.
    navigationSupport.startInteractionChainable( aGXYView );
  }

  @Override
  protected void terminateInteractionImpl( ILcdGXYView aGXYView ) {
    // Same routing as startInteractionImpl, for the same reason.
    navigationSupport.terminateInteractionChainable( aGXYView );
  }

  @Override
  protected void paintImpl( Graphics aGraphics ) {
    // Same routing as startInteractionImpl; paintChainable runs the inherited paint, which draws
    // touch circles when trace logging is on.
    navigationSupport.paintChainable( aGraphics );
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    navigationSupport.startInteraction( aGXYView );
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    navigationSupport.terminateInteraction( aGXYView );
  }

  @Override
  public void paint( Graphics aGraphics ) {
    navigationSupport.paint( aGraphics );
  }

  @Override
  protected void setGXYView( ILcdGXYView aGXYView ) {
    super.setGXYView( aGXYView );
    // The support needs the view because touchPointMoved transforms whatever its getGXYView
    // returns.
    navigationSupport.attachView( aGXYView );
  }

  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    // All AWT events go to the support, whose touch callbacks below drive the navigation.
    navigationSupport.handleAWTEvent( aEvent );
  }

  /**
   * @see com.luciad.view.gxy.controller.touch.ALcdGXYTouchChainableController#setMoveThreshold(int)
   */
  public void setMoveThreshold( int aMoveThreshold ) {
    navigationSupport.setMoveThreshold( aMoveThreshold );
  }

  /**
   * @see com.luciad.view.gxy.controller.touch.ALcdGXYTouchChainableController#getMoveThreshold()
   */
  public int getMoveThreshold() {
    return navigationSupport.getMoveThreshold();
  }

  private class TouchNavigateSupport extends ALcdGXYConfinedTouchChainableController {

    private final TLcdGXYNavigateControllerModel controllerModel;

    private boolean shouldRotate;
    private boolean shouldTranslate;
    private boolean shouldScale;

    public TouchNavigateSupport( TLcdGXYNavigateControllerModel aControllerModel, boolean aShouldRotate, boolean aShouldScale, boolean aShouldTranslate ) {
      // One point gives panning; a second point adds rotation and scaling.
      super( 1, 2 );  // minvalue, maxvalue
      controllerModel = aControllerModel;
      shouldRotate = aShouldRotate;
      shouldScale = aShouldScale;
      shouldTranslate = aShouldTranslate;
      setName( "Touch Navigate Controller" );
      setIcon( new TLcdImageIcon( "images/gui/touchicons/navigate_32.png" ) );
      setShortDescription( "Navigate using touch input" );
    }

    @Override
    protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved ) {
      List<Point> previousLocations = getPreviousLocations();
      List<Point> currentLocations = getCurrentLocations();
      // The model is given pairs of points, so a single-finger move is padded to a pair.
      if ( previousLocations.size() < 2 ) {
        //With a single point, add a second point offset by one pixel from the first one
        List<Point> previous = new ArrayList<Point>( previousLocations );
        // Example: a finger moving from (10,10) to (15,12) yields the pairs (10,10),(11,11) and
        // (15,12),(16,13); the pair keeps its direction and distance, so only the shift of (5,2)
        // remains.
        previous.add( offsetByOne( previousLocations.get( 0 ) ) );
        List<Point> current = new ArrayList<Point>( currentLocations );
        current.add( offsetByOne( currentLocations.get( 0 ) ) );
        controllerModel.transform( getGXYView(), previous, current, shouldRotate, shouldScale, shouldTranslate );
      } else {
        controllerModel.transform( getGXYView(), previousLocations, currentLocations, shouldRotate, shouldScale, shouldTranslate );
      }
      return aTrackedTouchPoints;
    }

    /**
     * Returns a point offset by one pixel in x and y from the given point.
     *
     * @param aPoint Screen coordinate.
     *
     * @return Point offset by one in ones of pixels from the input.
     */
    private Point offsetByOne( Point aPoint ) {
      return new Point( aPoint.x + 1, aPoint.y + 1 );
    }

    @Override
    protected void paintImpl( Graphics aGraphics ) {
      // Sends the hook through the outer controller so its paintImpl override is used.
      TLcdGXYTouchNavigateController.this.paintImpl( aGraphics );
    }

    void paintChainable( Graphics aGraphics ) {
      // Exposes the inherited paintImpl, which the outer controller cannot call directly.
      super.paintImpl( aGraphics );
    }

    @Override
    protected void startInteractionImpl( ILcdGXYView aGXYView ) {
      TLcdGXYTouchNavigateController.this.startInteractionImpl( aGXYView );
    }

    void startInteractionChainable( ILcdGXYView aGXYView ) {
      super.startInteractionImpl( aGXYView );
    }

    @Override
    protected void terminateInteractionImpl( ILcdGXYView aGXYView ) {
      TLcdGXYTouchNavigateController.this.terminateInteractionImpl( aGXYView );
    }

    void terminateInteractionChainable( ILcdGXYView aGXYView ) {
      super.terminateInteractionImpl( aGXYView );
    }

    void attachView( ILcdGXYView aGXYView ) {
      // Exposes the protected setter so the outer controller can share its view with the support.
      setGXYView( aGXYView );
    }

  }

}
