package com.luciad.view.gxy.touch;

import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.view.AbstractTouchTracker;

import java.util.List;

/**
 * The <code>MultiTouchController</code> describes a controller for touch interaction that is able to handle gestures requiring
 * multiple touch points, between the specified minimum and maximum.
 * <p>
 */
public abstract class MultiTouchController extends TouchInteractionController {

  /**
   * Set once in the constructor; minPoints never exceeds maxPoints.
   */
  private int maxPoints;
  private int minPoints;

  /**
   * Constructor for a controller handling gestures with exactly the given number of touch points.
   *
   * @param aMaxPoints the number of touch points of the gestures that this contoller shall handle.
   */
  public MultiTouchController( int aMaxPoints ) {
    // A single count gives a controller for exactly that many points.
    this( aMaxPoints, aMaxPoints );
  }

  /**
   * Constructor for a controller handling gestures with a number of touch points in the given range.
   *
   * @param aMinPoints The minimal number of touch points of the gestures that this controller shall handle.
   * @param aMaxPoints the maximum number of touch points of the gestures that this contoller shall handle.
   */
  public MultiTouchController( int aMinPoints, int aMaxPoints ) {
    // Equal bounds are allowed; only a minimum above the maximum is rejected.
    if ( aMinPoints > aMaxPoints ) {
      throw new IllegalArgumentException( "The maximal number of touch points [" + aMaxPoints + "] must be greater than" +
                                          " or equal to the minimal number of touch points [" + aMinPoints + "]" );
    }

    this.maxPoints = aMaxPoints;
    this.minPoints = aMinPoints;
  }

  @Override
  protected List<TLcdTouchPoint> touchPointAvailable( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint ) {
    // Both filters restrict the active points to the configured minimum to maximum range through
    // the shared tracker.
    return AbstractTouchTracker.filterAvailable( getTouchTracker(), getMinimumNumberOfPoints(), getMaximumNumberOfPoints(), activePoints, newPoint );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointWithdrawn( List<TLcdTouchPoint> activePoints, TLcdTouchPoint newPoint ) {
    return AbstractTouchTracker.filterWithdrawn( getTouchTracker(), getMinimumNumberOfPoints(), getMaximumNumberOfPoints(), activePoints, newPoint );
  }

  /**
   * Returns the maximum number of touch points allowed.
   */
  public int getMaximumNumberOfPoints() {
    return maxPoints;
  }

  /**
   * Returns the minimum number of touch points necessary for the operation managed by this controller.
   */
  public int getMinimumNumberOfPoints() {
    return minPoints;
  }
}
