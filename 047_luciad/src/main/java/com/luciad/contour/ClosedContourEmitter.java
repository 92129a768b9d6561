/*
 * Turns each contour from a contour finder into a geodesic shape and passes it straight to the
 * function given at construction. After singleLevel the shape is wrapped as a ValuedContour, and
 * after startInterval as an IntervalContour. The two calls share the level state: each clears the
 * other's value, so the most recent one decides the wrapper. Nothing is buffered, so endContour
 * has no work.
 */
package com.luciad.contour;

import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;

import lombok.SneakyThrows;

/**
 * <p>
 * A very simple {@link ContourConsumer} that will call {@link Applicable} for each contour that it receives.
 * </p>
 */
public class ClosedContourEmitter implements ContourConsumer {

  private ILcdInterval level;
  private Double singleValue;
  private ILcdFunction applier;

  public ClosedContourEmitter(ILcdFunction aApplier) {
    applier = aApplier;
  }

  @Override
  public void addContour(double[] aXs, double[] aYs, int aCount, boolean isClosed) {
    Ellipse2D2 shape = buildShape(aXs, aYs, aCount, isClosed);

    if (singleValue != null) {
      ValuedContour valuedContour = new ValuedContour(shape, singleValue);
      applier.applyOn(valuedContour);
    } else {
      // Reached when addContour arrives before either level call, since an IntervalContour needs a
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

  /**
   * SneakyThrows lets the checked exception of clone escape without a throws clause.
   */
  @SneakyThrows
  private Ellipse2D2 buildShape(double[] aXs, double[] aYs, int aCount, boolean isClosed) {
    ILcd2DEditablePoint[] points;

    // A closed contour gets one extra slot repeating its first vertex, e.g. 4 vertices become 5
    // points with the last equal to the first.
    points = new ILcd2DEditablePoint[aCount + (isClosed ? 1 : 0)];
    for (int i = 0; i < aCount; i++) {
        points[i] = new GeodesicPoint(aXs[i], aYs[i]);
    }
    if (isClosed) {
      // A clone is stored rather than the same object, so the closing point is a separate vertex.
      points[aCount] = (ILcd2DEditablePoint) points[0].clone();
    }

    VertexList vl = new VertexList(points, false);
    return new GeodesicPolyline3(vl);
  }

}
