package com.luciad.contour;

import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * This class is a <code>ContourConsumer</code> that receives contour paths in the <code>addContour</code> method
 * and passes them on to a builder for closed contours.
 * This collector should only be used when computing closed contours.
 *
 * @see OpenContourCollector
 * @see ContourFinder
 * @see ContourConsumer the contour collector interface
 * @see ValuedContour
 * @see IntervalContour
 */
public class ClosedContourCollector implements ContourConsumer {

  /**
   * All four consumer calls are passed straight through to the builder, which is created once per
   * collector.
   */
  private ContourBuilder delegate;

  /**
   * Constructs a contour collector that uses the given <code>aTransform</code>.
   *
   * @param aTransform the applicable handed to the contour builder
   */
  public ClosedContourCollector( ILcdFunction aTransform ) {
    this( aTransform, false );
  }

  /**
   * Constructs a contour collector that uses the given <code>aTransform</code>.
   *
   * @param aTransform the applicable handed to the contour builder
   * @param useCenterOfCell the flag handed to the contour builder
   */
  public ClosedContourCollector( ILcdFunction aTransform, boolean useCenterOfCell ) {
    // The builder also gets this collector as its outer reference.
    delegate = new ClosedContourBuilder (this, aTransform, useCenterOfCell);
  }

  @Override
  public void addContour( double[] x, double[] y, int count, boolean aClosed ) {
    delegate.addContour(x, y, count, aClosed);
  }

  @Override
  public void startInterval(ILcdInterval level) {
    delegate.startInterval(level);
  }

  @Override
  public void singleLevel (double theValue) {
    delegate.singleLevel(theValue);
  }

  @Override
  public void endContour() {
    delegate.endContour();
  }

}
