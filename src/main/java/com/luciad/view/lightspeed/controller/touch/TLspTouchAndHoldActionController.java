/*
 * Runs an action when a single finger is pressed and held on the view, and optionally a second
 * action when that finger is lifted after the hold. Touch callbacks from the base touch support
 * are forwarded to a TouchAndHoldHandler subclass, which keeps the hold state, and the State it
 * returns decides whether the point stays tracked. handleAWTEvent keeps the event being handled in
 * a field, so callbacks that only receive touch points can still find the source component for
 * their action events. The handler gets the view between startInteraction and terminateInteraction
 * and adds its indication after the base painting.
 */
package com.luciad.view.lightspeed.controller.touch;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdActionAtLocationEvent;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.TLinAWTEventUtil;
import com.luciad.internal.lightspeed.view.controller.touch.TouchAndHoldHandler;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

public class TLspTouchAndHoldActionController extends ALspConfinedTouchController {

  private ILcdAction touchAndHoldAction;
  private ILcdAction postTouchAndHoldAction;
  /**
   * Holds the touch event only while handleAWTEvent runs; it is null otherwise, including while a
   * non-touch event is handled.
   */
  private TLcdTouchEvent currentTouchEvent;
  private final TouchAndHoldHandler touchAndHoldSupport = new TouchAndHoldSupport();

  /**
   * super(1) sets both the minimum and maximum number of tracked points to 1 through the
   * single-value constructor.
   */
  public TLspTouchAndHoldActionController() {
    super( 1 );

    // Allow a few pixels of movement while holding.
    setMoveThreshold(5);
  }

  public int getTouchAndHoldTime() {
    return touchAndHoldSupport.getTouchAndHoldTime();
  }

  public void setTouchAndHoldTime( int aTouchAndHoldTime ) {
    touchAndHoldSupport.setTouchAndHoldTime( aTouchAndHoldTime );
  }

  public ILcdAction getTouchAndHoldAction() {
    return touchAndHoldAction;
  }

  public void setTouchAndHoldAction( ILcdAction aTouchAndHoldAction ) {
    this.touchAndHoldAction = aTouchAndHoldAction;
  }

  public ILcdAction getPostTouchAndHoldAction() {
    return postTouchAndHoldAction;
  }

  public void setPostTouchAndHoldAction( ILcdAction aPostTouchAndHoldAction ) {
    this.getMoveThreshold();
    this.postTouchAndHoldAction = aPostTouchAndHoldAction;
  }

  public ILcdIcon getTouchAndHoldIcon() {
    return touchAndHoldSupport.getTouchAndHoldIcon();
  }

  public void setTouchAndHoldIcon( ILcdIcon aTouchAndHoldIcon ) {
    touchAndHoldSupport.setTouchAndHoldIcon(aTouchAndHoldIcon);
  }

  @Override
  public void startInteraction( ILspView aView ) {
    super.startInteraction( aView );
    // The tracker gets the view on start and loses it again on terminate.
    touchAndHoldSupport.setView( aView );
  }

  @Override
  public void terminateInteraction( ILspView aView ) {
    super.terminateInteraction( aView );
    touchAndHoldSupport.setView( null );
  }

  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    // A nested call would overwrite currentTouchEvent and then clear it early for the outer call,
    // so it is rejected instead.
    if ( currentTouchEvent != null ) {
      throw new IllegalStateException( "This controller does not support reentrant behavior" );
    }
    if ( aEvent instanceof TLcdTouchEvent ) {
      currentTouchEvent = (TLcdTouchEvent) aEvent;
    }
    try {
      super.handleAWTEvent( aEvent );
    }
    finally {
      // Cleared in finally so an exception in the callbacks cannot leave a stale event behind that
      // would make every later call throw.
      currentTouchEvent = null;
    }
  }

  /**
   * Overrides the clipped version in the parent, so the available points are returned as given and
   * the minimum and maximum are not applied here.
   */
  @Override
  protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown ) {
    touchAndHoldSupport.touchDown( currentTouchEvent, aTouchDown );
    return aTouchPoints;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> aTrackedTouchPoints, TLcdTouchPoint aTouchMoved ) {
    // Only the OK state keeps the point; any other state returns an empty list, so the controller
    // stops tracking it.
    TouchAndHoldHandler.State state = touchAndHoldSupport.touchMoved( aTouchMoved );
    switch ( state ) {
    case OK:
      return aTrackedTouchPoints;
    default:
      return Collections.emptyList();
    }
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp ) {
    // The post action fires only when the handler reports AFTER_TIME_OUT, and the touch-up
    // location is used, not the touch-down one.
    TouchAndHoldHandler.State state = touchAndHoldSupport.touchUp( aTouchUp );
    if ( state == TouchAndHoldHandler.State.AFTER_TIME_OUT ) {
      if ( postTouchAndHoldAction != null && postTouchAndHoldAction.isEnabled() ) {
        Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent( currentTouchEvent, getView() );
        TLcdActionAtLocationEvent event = new TLcdActionAtLocationEvent( this,
                                                                         sourceComponent,
                                                                         ActionEvent.ACTION_PERFORMED,
                                                                         "OnTimeOutAction",
                                                                         aTouchUp.getLocation() );
        postTouchAndHoldAction.actionPerformed( event );
      }
      return aTouchPoints;
    }
    else {
      // Any other state releases the points, and the post action is not run.
      return Collections.emptyList();
    }
  }

  @Override
  protected TLspPaintProgress paintImpl( ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase ) {
    // The base pass draws tracked points first, and the handler then updates the same progress
    // with its own indication.
    TLspPaintProgress progress = super.paintImpl( aGLDrawable, aView, aPaintPhase );
    progress = touchAndHoldSupport.paint( aGLDrawable, aPaintPhase, progress );
    return progress;
  }

  /**
   * Hook for subclasses: the handler's own paintTouchAndHoldIndication is routed here, so
   * overriding this method replaces the default indication.
   */
  protected TLspPaintProgress paintTouchAndHoldIndication( ILcdGLDrawable aGLDrawable ) {
    return touchAndHoldSupport.paintDefaultIndication(aGLDrawable);
  }

  /**
   * Receives the handler's touch-and-hold callback and runs touchAndHoldAction at the touch-down
   * location; a null or disabled action is skipped.
   */
  private class TouchAndHoldListener implements TouchAndHoldHandler.Listener {
    @Override
    public void touchAndHold( TLcdTouchEvent aEvent, TLcdTouchPoint aTouchDown ) {
      if ( touchAndHoldAction != null && touchAndHoldAction.isEnabled() ) {
        Component sourceComponent = TLinAWTEventUtil.determineEventSourceComponent( aEvent, getView() );
        TLcdActionAtLocationEvent event = new TLcdActionAtLocationEvent( TLspTouchAndHoldActionController.this,
                                                                         sourceComponent,
                                                                         ActionEvent.ACTION_PERFORMED,
                                                                         "OnTimeOutAction",
                                                                         aTouchDown.getLocation() );
        touchAndHoldAction.actionPerformed( event );
      }
    }
  }

  private class TouchAndHoldSupport extends TouchAndHoldHandler {

    public TouchAndHoldSupport() {
      // A move threshold of 0: the touch support only reports moves beyond its own threshold.
      super( 0, new TouchAndHoldListener() );
    }

    @Override
    protected TLspPaintProgress paintTouchAndHoldIndication( ILcdGLDrawable aGLDrawable ) {
      return TLspTouchAndHoldActionController.this.paintTouchAndHoldIndication( aGLDrawable );
    }
  }

}
