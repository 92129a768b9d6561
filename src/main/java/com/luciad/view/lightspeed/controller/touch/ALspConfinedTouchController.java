package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.ALinTouchChainableControllerSupport;

import java.util.List;

/**
 * Extension of {@link ALspTouchController} that controls how many
 * {@link TLcdTouchPoint}s can be tracked at once.
 *
 * @see ALspTouchController
 */
public abstract class ALspConfinedTouchController extends ALspTouchController {

  /**
   * Always at most _iMaximum; the constructor rejects a minimum above the maximum, so every
   * instance keeps minimum <= maximum.
   */
  private int _iMinimum;
  private int _iMaximum;

  /**
   * Convenience constructor for the case the maximum equals the
   * minimum number of points tracked.
   *
   * @param aNumberOfInputPoints the number of touch points this controller can track
   */
  public ALspConfinedTouchController( int aNumberOfInputPoints ) {
    // Passing the same value twice makes the controller track exactly this many points, for
    // example 1 gives minimum 1 and maximum 1.
    this( aNumberOfInputPoints, aNumberOfInputPoints );
  }

  /**
   * Creates a new {@link ALspConfinedTouchController}.
   *
   * @param aMinimumNumberOfTouchPoints the minimum amount of simultaneous touch points tracked
   * @param aMaximumNumberOfTouchPoints the maximum amount of simultaneous touch points tracked
   *
   * The maximum must be larger or equal to the minimum.
   */
  public ALspConfinedTouchController( int aMinimumNumberOfTouchPoints,
                                         int aMaximumNumberOfTouchPoints ) {
    // Equal values are accepted; only a minimum strictly above the maximum is rejected, before any
    // field is assigned.
    if ( aMinimumNumberOfTouchPoints > aMaximumNumberOfTouchPoints ) {
      throw new IllegalArgumentException(
          "The maximum number of touch points [" + aMaximumNumberOfTouchPoints +
          "] must be greater than or equal to the minimum number of touch points ["
          + aMinimumNumberOfTouchPoints + "]" );
    }
    _iMaximum = aMaximumNumberOfTouchPoints;
    _iMinimum = aMinimumNumberOfTouchPoints;
  }

  //=======Methods that are overridden here to filter touch points from the touch event's points ======

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown) {
    // The getters are read on each call, so a subclass overriding them changes the clipping bounds
    // passed to the support.
    return ALinTouchChainableControllerSupport.touchPointAvailableClippedController(getSupport(),
        getMinimumNumberOfPoints(),
        getMaximumNumberOfPoints(),
        aTouchPoints, aTouchDown );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
    // Uses the same minimum and maximum as touchPointAvailable so points are added and withdrawn
    // under the same bounds.
    return ALinTouchChainableControllerSupport.touchPointWithdrawnClippedController(getSupport(),
        getMinimumNumberOfPoints(),
        getMaximumNumberOfPoints(),
        aTouchPoints, aTouchUp);
  }

  //=======Getters for the minimum and maximum number of points tracked==============================

  /**
   * Returns the maximum number of touch points this
   * controller can track simultaneously.
   * @return the maximum number of touch points this
   * controller can track simultaneously.
   */
  public int getMaximumNumberOfPoints() {
    return _iMaximum;
  }

  /**
   * Returns the minimum number of touch points this
   * controller can track simultaneously.
   * @return the minimum number of touch points this
   * controller can track simultaneously.
   */
  public int getMinimumNumberOfPoints() {
    return _iMinimum;
  }

}
