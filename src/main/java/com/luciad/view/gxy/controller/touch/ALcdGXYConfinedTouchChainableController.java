package com.luciad.view.gxy.controller.touch;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.ALinTouchChainableControllerSupport;

import java.util.List;

/**
 * This abstract implementation of an {@link ALcdGXYTouchChainableController ALcdGXYTouchChainableController} only handles
 * a number of touch points within the range [{@link #getMinimumNumberOfPoints() getMinimumNumberOfPoints}
 * , {@link #getMaximumNumberOfPoints() getMaximumNumberOfPoints}].
 *
 */
public abstract class ALcdGXYConfinedTouchChainableController extends ALcdGXYTouchChainableController {

  private int minimumNumberOfPoints;
  private int maximumNumberOfPoints;

  /**
   * Constructor.
   * @param aNumberOfInputPoints The minimum AND maximum number of input points. For
   *                             controllers that only accept a single touch point, this value should be set to 1.
   */
  public ALcdGXYConfinedTouchChainableController( int aNumberOfInputPoints ) {
    // Both bounds get the same value, so the range check in the other constructor can never throw
    // here.
    this( aNumberOfInputPoints, aNumberOfInputPoints );
  }

  /**
   * Constructor.
   * @param aMinimumNumberOfTouchPoints The minimal number of touch points handled by this controller.
   * @param aMaximumNumberOfTouchPoints The maximal number of touch points handled by this controller.
   */
  public ALcdGXYConfinedTouchChainableController( int aMinimumNumberOfTouchPoints, int aMaximumNumberOfTouchPoints ) {
    // Equal bounds are allowed, so a controller can be confined to exactly one point count.
    if ( aMinimumNumberOfTouchPoints > aMaximumNumberOfTouchPoints ) {
      throw new IllegalArgumentException(
          "The maximal number of touch points [" + aMaximumNumberOfTouchPoints + "] " +
          "must be greater than or equal to the minimal number of touch points [" + aMinimumNumberOfTouchPoints + "]" );
    }
    maximumNumberOfPoints = aMaximumNumberOfTouchPoints;
    minimumNumberOfPoints = aMinimumNumberOfTouchPoints;
  }

  /**
   * Both overrides read the range through the getters, so a subclass that overrides them changes
   * the accepted range without touching these calls.
   */
  @Override
  protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchDown ) {
    return ALinTouchChainableControllerSupport.touchPointAvailableClippedController(
        getTouchSupport(), getMinimumNumberOfPoints(), getMaximumNumberOfPoints(), aTouchPoints, aTouchDown );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp ) {
    return ALinTouchChainableControllerSupport.touchPointWithdrawnClippedController(
        getTouchSupport(), getMinimumNumberOfPoints(), getMaximumNumberOfPoints(), aTouchPoints, aTouchUp );
  }

  /**
   * Returns the maximum number of touch points handled by this controller.
   * @return The maximum number of touch points.
   */
  public int getMaximumNumberOfPoints() {
    // The range is fixed at construction; no setter exists, so it cannot change afterwards.
    return maximumNumberOfPoints;
  }

  /**
   * Returns the minimum number of touch points handled by this controller.
   * @return The minimum number of touch points.
   */
  public int getMinimumNumberOfPoints() {
    return minimumNumberOfPoints;
  }

}
