/*
 * Turns each contour from a contour finder into a planar polyline of MutablePoint2D vertices and
 * passes it straight to the function given at construction. After singleLevel the shape is wrapped
 * as a ValuedContour, and after startInterval as an IntervalContour. Each of those two calls
 * clears the other's value, so the latest one decides the wrapper. Nothing is buffered, so
 * endContour does nothing.
 */
package com.luciad.contour;

import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polyline2D2;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

import lombok.SneakyThrows;

/**
 * A {@link ContourConsumer} that will call {@link Applicable} for each contour that it receives.
 */
public class OpenContourEmitter implements ContourConsumer {

  private ILcdInterval level;
  private Double singleValue;
  private ILcdFunction applier;

  public OpenContourEmitter(ILcdFunction aApplier) {
    applier = aApplier;
  }

  @Override
  public void addContour(double[] aXs, double[] aYs, int aCount, boolean isClosed) {
    Ellipse2D2 shape = buildShape(aXs, aYs, aCount, isClosed);

    // A non-null singleValue means singleLevel was the most recent level call.
    if (singleValue != null) {
      ValuedContour valuedContour = new ValuedContour(shape, singleValue);
      applier.applyOn(valuedContour);
    } else {
      // Reached when addContour arrives before any level call, since an IntervalContour needs a
      // level.
      if (level == null)
        throw new IllegalStateException("endLevel called without startLevel");

      IntervalContour intervalContour = new IntervalContour(shape, level);
      applier.applyOn(intervalContour);
    }
  }

  @Override
  public void startInterval(ILcdInterval aLevel) {
    level = aLevel;
    singleValue = null;
  }

  @Override
  public void singleLevel(double aValue) {
    singleValue = aValue;
    level = null;
  }

  @Override
  public void endContour() {
    // each contour has already been handed to the applicable in addContour
  }

  @SneakyThrows
  private Ellipse2D2 buildShape(double[] aXs, double[] aYs, int aCount, boolean isClosed) {
    // A closed contour gets one extra slot for a copy of its first vertex, e.g. 3 vertices become
    // 4 points.
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[aCount + (isClosed ? 1 : 0)];
    for (int i = 0; i < aCount; i++) {
      points[i] = new MutablePoint2D(aXs[i], aYs[i]);
    }

    if (isClosed) {
      // A clone is stored rather than the same object, so the closing point is a separate vertex;
      // SneakyThrows lets clone's checked exception escape.
      points[aCount] = (ILcd2DEditablePoint) points[0].clone();
    }

    VertexList vl = new VertexList(points, false);
    return new Polyline2D2(vl);
  }


}
