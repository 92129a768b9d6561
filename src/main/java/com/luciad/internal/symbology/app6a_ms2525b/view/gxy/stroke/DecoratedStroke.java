package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.stroke;

import com.luciad.internal.util.TLinMath;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @deprecated don't use
 */
@Deprecated
public class DecoratedStroke implements Stroke {
  /**
   * Caps the step used to pick the two points that set the decoration's direction, so long paths
   * still sample near the start.
   */
  private final int MAX_SEGMENT_COUNT = 20;
  /**
   * Above this ratio of decoration bounds area to path bounds area the decoration is dropped and
   * only the delegate stroke is drawn.
   */
  private final float MAX_DECORATION_RATIO = 0.33f;
  /**
   * Gap between grouped decorations and clip padding, as a fraction of width or height; 0.2 of a
   * 10 wide shape gives 2.
   */
  private final float SPACING_RATIO = 0.20f;
  private Stroke delegate;
  private Shape decorations;
  private AffineTransform transform = new AffineTransform();

  public DecoratedStroke(Stroke aStrokeDelegate, Shape ... aDecorations) {
    Objects.requireNonNull(aDecorations);

    delegate = aStrokeDelegate;
    decorations = combineDecorations(aDecorations);
  }

  /**
   * Lays the decorations side by side along x, each followed by a gap of 20% of its own width, and
   * merges them into one area.
   */
  private Shape combineDecorations(Shape... aDecorations) {
    Area decorationArea = new Area();

    double offset = 0;
    for (Shape decoration : aDecorations) {
      // The shared transform is translated and then translated back, so it stays at identity
      // between calls.
      transform.translate(offset, 0);
      Area area = new Area(transform.createTransformedShape(decoration));
      transform.translate(-offset, 0);

      decorationArea.add(area);
      offset += decoration.getBounds2D().getWidth() + decoration.getBounds2D().getWidth() * SPACING_RATIO;
    }

    // center whole shape on origin
    offset = -(decorationArea.getBounds2D().getWidth() / 2);
    // The first decoration starts centered on the origin, so adding back half its width centers
    // the whole group; widths 10 and 10 give a group width of 22 and a shift of -6.
    offset += aDecorations[0].getBounds2D().getWidth() / 2;
    transform.translate(offset, 0);
    Shape groupedDecorations = transform.createTransformedShape(decorationArea);
    transform.translate(-offset, 0);

    return groupedDecorations;
  }

  /**
   * Exact float equality, so points that are only nearly equal count as distinct.
   */
  private boolean isSamePoint(float[] aOnePoint, float[] aOtherPoint) {
    return aOnePoint[0] == aOtherPoint[0] && aOnePoint[1] == aOtherPoint[1];
  }

  @Override
  public Shape createStrokedShape(Shape aShape) {
    PathIterator pathIterator = aShape.getPathIterator(null);
    List<float[]> pointList = collectPoints(pathIterator);
    // Throws on a shape with no path segments, because the list is empty.
    float[] firstPoint = pointList.get(0);
    float[] lastPoint = pointList.get(pointList.size() - 1);

    // clean up algorithm cannot handle identical x-y points
    while (isSamePoint(firstPoint, lastPoint) && pointList.size() > 2) {
      // remove last point
      pointList.remove(pointList.size() - 1);
      lastPoint = pointList.get(pointList.size() - 1);
    }

    // Bounding boxes are compared rather than true areas; a horizontal line has zero height, which
    // makes this division infinite or NaN.
    double decorationToShapeRatio = areaRatio(decorations, aShape);
    if (decorationToShapeRatio > MAX_DECORATION_RATIO) {
      return delegate.createStrokedShape(aShape);
    } else {
      int decorationPointIndex = 0;
      int pointDelta = computeStepCount(pointList);

      // Direction is taken from a point pointDelta back from the end of the list to a point
      // pointDelta after the start, with the decoration placed on the first point. When that is the
      // same point as the left one, the start point itself is used.
      int leftPointIndex = pointList.size() - pointDelta;
      int rightPointIndex = leftPointIndex == decorationPointIndex + pointDelta ? decorationPointIndex : decorationPointIndex + pointDelta;

      float[] leftPoint = pointList.get(leftPointIndex);
      float[] middlePoint = pointList.get(decorationPointIndex);
      float[] rightPoint = pointList.get(rightPointIndex);

      float deltaX = leftPoint[0] - rightPoint[0];
      float deltaY = leftPoint[1] - rightPoint[1];

      // The angle points from the right sample to the left one, and the decoration is rotated by
      // it about the first point.
      double rotationAngle = Math.atan2(deltaY, deltaX);

      Shape clip = computeClipBounds(decorations);

      Shape decorationOnStroke = StrokeShapes.transformShape(decorations, middlePoint, rotationAngle);

      Shape clipOnStroke = StrokeShapes.transformShape(clip, middlePoint, rotationAngle);

      // clip delegate stroke
      Area clippingRectangle = new Area(clipOnStroke);
      GeneralPath delegateStroke = new GeneralPath();
      delegateStroke.append(delegate.createStrokedShape(aShape), false);

      Area clippedDelegateStroke = new Area(delegateStroke);
      // Cuts a padded rectangle around the decoration out of the delegate stroke, so the line does
      // not run through the decoration.
      clippedDelegateStroke.subtract(clippingRectangle);

      GeneralPath strokedShape = new GeneralPath();
      strokedShape.append(clippedDelegateStroke, false); // clipped delegate stroke
      strokedShape.append(decorationOnStroke, false); // decorations

      return strokedShape;
    }
  }

  /**
   * Keeps only the first coordinate pair of each segment, which is the end point of a line and a
   * control point of a curve; a close segment adds a stale or zero pair.
   */
  private List<float[]> collectPoints(PathIterator aPathIterator) {
    List<float[]> pointList = new ArrayList<>();

    float[] currentSegmentCoordinatesSFCT = new float[6];
    while (!aPathIterator.isDone()) {
      aPathIterator.currentSegment(currentSegmentCoordinatesSFCT);
      pointList.add(new float[]{currentSegmentCoordinatesSFCT[0], currentSegmentCoordinatesSFCT[1]});
      aPathIterator.next();
    }
    return pointList;
  }

  private double area(Shape aShape) {
    return aShape.getBounds().getWidth() * aShape.getBounds().getHeight();
  }

  private double areaRatio(Shape aOneShape, Shape aOtherShape) {
    return area(aOneShape) / area(aOtherShape);
  }

  private int computeStepCount(List<float[]> aPointList) {
    // A quarter of the point count, between 1 and 20; 10 points give 2 and 200 points give 20.
    return TLinMath.clamp(aPointList.size() / 4, 1, MAX_SEGMENT_COUNT);
  }

  /**
   * Computes a clipping rectangle around the given decoration, taking into account a pad around the decoration.
   *
   * @param aDecoration A decoration within which we want to compute a suitable clipping rectangle.
   * @return A clipping rectangle around the given decoration.
   */
  private Shape computeClipBounds (Shape aDecoration){
    Rectangle2D bounds = aDecoration.getBounds2D();

    // Padding is 20% of the size, kept between 2 and 10 units, so a 100 wide decoration gets 10 on
    // each side.
    double paddingX = TLinMath.clamp(bounds.getWidth() * SPACING_RATIO, 2.0, 10.0);
    double paddingY = TLinMath.clamp(bounds.getHeight() * SPACING_RATIO, 2.0, 10.0);
    double width = bounds.getWidth() + 2 * paddingX;
    double height = bounds.getHeight() + 2 * paddingY;

    return new Rectangle2D.Double(bounds.getX() - paddingX, bounds.getY() - paddingY, width, height);
  }

}
