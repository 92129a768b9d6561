/*
 * Base for sub-segment intersectors that stores the bounds computer, which the geodesic and linear
 * subclasses query before any exact arc test.
 */
package com.luciad.internal.geometry2.intersector.edgesegment;

import com.luciad.internal.geometry2.util.TLinBoundsComputer;

/**
 * Abstract class for ILinSubSegmentIntersector implementations.
 */
public abstract class ALinSubSegmentIntersector implements ILinSubSegmentIntersector {

  /**
   * Set once by the constructor and read directly by subclasses.
   */
  protected TLinBoundsComputer fBoundsComputer;

  protected ALinSubSegmentIntersector( TLinBoundsComputer aBoundsComputer ) {
    fBoundsComputer = aBoundsComputer;
  }

}
