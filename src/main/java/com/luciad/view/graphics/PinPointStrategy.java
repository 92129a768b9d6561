/*
 * Two alternative pin-point computations; the caller invokes one and casts its result to Boolean.
 */
package com.luciad.view.graphics;

abstract class PinPointStrategy {
  public abstract Object computeAnchorPinPoint();

  public abstract Object computeLabelPinPoint();
}
