package com.luciad.contour;

import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

/**
 * Passes every contour callback to an OpenContourBuilder, in contrast with ClosedContourCollector,
 * which builds closed shapes.
 */
public class OpenContourCollector implements ContourConsumer {

  private ContourBuilder delegate;

  /**
   * Constructs a contour collector that uses the given <code>aTransform</code>.
   *
   * @param aTransform the applicable handed to the contour builder
   */
  public OpenContourCollector( ILcdFunction aTransform ) {
    this( aTransform, false );
  }

  /**
   * Constructs a contour collector that uses the given <code>aApplicable</code>.
   *
   * @param aApplicable the applicable handed to the contour builder
   * @param useCenterOfCell the flag handed to the contour builder
   */
  public OpenContourCollector( ILcdFunction aApplicable, boolean useCenterOfCell ) {
    // The builder also gets this collector as its outer reference.
    delegate = new OpenContourBuilder(this, aApplicable, useCenterOfCell);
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
