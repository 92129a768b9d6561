/*
 * Builds the outline of a symbol drawn along a path of at least two points and returns it as an
 * outer frame and an inner hole shape. buildOutline shortens the path at each end by that end's
 * arrow length and may split it at the body offset. It then asks the factory's ellipsoid for
 * buffer points at half the width on both sides. OutlineSides holds those two sides, offsetSides
 * rescales them with the body's stroke profile, toPath turns each side into a curve, and joinSides
 * connects the two curves through the arrowheads. Decoration painters run last, on the finished
 * side curves.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.internal.shape.ShapeUtil;
import com.luciad.internal.symbology.common.view.canvas.arrow.ArrowDefinition;
import com.luciad.internal.symbology.common.view.canvas.arrow.ArrowFactory;
import com.luciad.internal.symbology.common.view.canvas.arrow.ArrowShape;
import com.luciad.internal.symbology.common.view.canvas.arrow.BodyPainter;
import com.luciad.internal.symbology.common.view.canvas.arrow.DecorationPainter;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.CompositeShape;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.Path2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.AreaShape;
import com.luciad.shape.DeprecatedPointSequence;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodeticAreaShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static-only helper; the private constructor blocks instantiation.
 */
final class CanvasLineBuilder {

  private CanvasLineBuilder() {
  }

  /**
   * Returns {frame, hole}; both come from the same two side curves and arrow values and differ
   * only in how joinSides treats missing arrows and which part types it uses. swapOrientation
   * swaps the arrow definitions between the ends and is also handed on to the body steps.
   */
  public static ILcdShape[] buildOutline(
      ILcdPointList aPath,
      double aWidth,
      ArrowDefinition aArrowDefinition,
      double aErrorSquared,
      boolean aForceClosed,
      boolean swapOrientation,
      ShapeFactory aShapeFactory
  ) {
    // With fewer than two points there is no first or last segment to take the endpoint directions
    // from, so the input is rejected up front.
    if (aPath.getPointCount() < 2) {
      throw new IllegalArgumentException("A buffer requires at least 2 points, got " + aPath.getPointCount());
    }
    // Ensure the arrows line up
    ArrowShape current_start = swapOrientation ? aArrowDefinition.getEnd() : aArrowDefinition.getStart();
    // With swapOrientation the definition's end arrow goes on the path's first point and its start
    // arrow on the last; joinSides receives these swapped roles too.
    ArrowShape current_end = swapOrientation ? aArrowDefinition.getStart() : aArrowDefinition.getEnd();

    // Calculate virtual endpoints due to arrows
    BufferEndpoint tmp_start = startEndpoint(aPath, current_start, aWidth, aShapeFactory);
    // Each end moves inward along its own segment by its arrow length (see endpointBetween);
    // without an arrow it stays put with length 0. The lengths are kept for joinSides.
    BufferEndpoint tmp_end = endEndpoint(aPath, current_end, aWidth, aShapeFactory);

    // Construct the path for drawing
    MutablePointSequence2D tmp_tmpShape = aShapeFactory.createCurve(ShapeUtil.<ILcdPoint>withEndpoints(tmp_start.getLocation(), aPath, 1, aPath.getPointCount() - 2, tmp_end.getLocation()));
    // tmp_tmpShape holds the shifted start and end locations with aPath's points between them;
    // tmp_path is the sequence built over it that is handed to the body painter.
    DeprecatedPointSequence tmp_path = new DeprecatedPointSequence(tmp_tmpShape, true);
    // May insert one point into tmp_tmpShape at the body offset, so the point count can grow by
    // one; this must happen before the side array below is sized from that count. The result is
    // the body point's index, or -1 when there is no body.
    int tmp_bodyIndex = insertArcLengthPoint(tmp_path, aArrowDefinition, aShapeFactory, swapOrientation, tmp_tmpShape);

    // Construct the buffer for the left (forward) and right (reverse) sides of the path
    ILcd2DEditablePoint[] tmp_sides = new ILcd2DEditablePoint[tmp_tmpShape.getPointCount() * 2];
    // The array is sized to twice the centerline's point count so it can hold both sides, and it
    // is filled with fresh points for computeBufferPoints to fill in.
    for (int i = 0; i < tmp_sides.length; i++) {
      tmp_sides[i] = new GeodesicPoint();
    }
    // Each side lies half the width from the centerline, so a width of 10 puts each side 5 units
    // away.
    aShapeFactory.getEllipsoid().computeBufferPoints(tmp_tmpShape, aWidth / 2, tmp_sides);
    // Splits the array into a forward and a reverse side, each indexed from the first centerline
    // point to the last (see OutlineSides).
    OutlineSides tmp_outlineSides = new OutlineSides(tmp_sides);

    // Remember the original first and last angles of the path
    double tmp_originalStartAngle = aShapeFactory.distance(tmp_tmpShape.getPoint(1), tmp_tmpShape.getPoint(0));
    // These two values come from the centerline, from the second point toward the first and from
    // the one before last toward the last, and joinSides passes them to the start and end
    // arrowheads.
    double tmp_originalEndAngle = aShapeFactory.distance(tmp_tmpShape.getPoint(tmp_tmpShape.getPointCount() - 2), tmp_tmpShape.getPoint(tmp_tmpShape.getPointCount() - 1));

    // Draw the arrow body and modify the forward and reverse sides accordingly (if needed)
    offsetSides(tmp_path, tmp_tmpShape, aArrowDefinition, aWidth, tmp_bodyIndex, swapOrientation, aShapeFactory, tmp_outlineSides);

    // Build the paths for drawing
    CompositeCurve tmp_forwardCurve = toPath(tmp_outlineSides.getForwardSide(), aErrorSquared, aShapeFactory);
    // joinSides draws the end arrow from this forward curve's end to the reverse curve's start,
    // and the start arrow from the reverse curve's end back to the forward curve's start, so the
    // two curves must run in opposite directions.
    CompositeCurve tmp_reverseCurve = toPath(ShapeUtil.wrapReadOnly(tmp_outlineSides.getReverseSide()), aErrorSquared, aShapeFactory);

    // Now join forward and reverse sides to a frame
    ILcdShape tmp_frame = joinSides(
        false,
        aForceClosed,
        current_start,
        current_end,
        tmp_forwardCurve,
        tmp_reverseCurve,
        tmp_originalStartAngle,
        tmp_originalEndAngle,
        tmp_start.getLength(),
        tmp_end.getLength(),
        aWidth,
        aShapeFactory);

    // Build inner hole shape
    ILcdShape tmp_hole = joinSides(
        true,
        aForceClosed,
        current_start,
        current_end,
        tmp_forwardCurve,
        tmp_reverseCurve,
        tmp_originalStartAngle,
        tmp_originalEndAngle,
        tmp_start.getLength(),
        tmp_end.getLength(),
        aWidth,
        aShapeFactory);

    // Draw decorations
    for (DecorationPainter painter : aArrowDefinition.getDecorations()) {
      // Decorations run after both joins and receive the centerline, including any inserted body
      // point, and the final side curves.
      painter.drawDecoration(tmp_tmpShape, tmp_forwardCurve, tmp_reverseCurve, aWidth, aShapeFactory);
    }

    // Always two entries: the frame first, then the hole.
    return new ILcdShape[]{tmp_frame, tmp_hole};
  }

  /**
   * Point 0 moves toward point 1.
   */
  private static BufferEndpoint startEndpoint(ILcdPointList aPath, ArrowShape aArrow, double aBufferWidth, ShapeFactory aFactory) {
    return endpointBetween(aPath.getPoint(0), aPath.getPoint(1), aArrow, aBufferWidth, aFactory);
  }

  /**
   * The last point moves toward the one before it.
   */
  private static BufferEndpoint endEndpoint(ILcdPointList aPath, ArrowShape aArrow, double aBufferWidth, ShapeFactory aFactory) {
    return endpointBetween(aPath.getPoint(aPath.getPointCount() - 1), aPath.getPoint(aPath.getPointCount() - 2), aArrow, aBufferWidth, aFactory);
  }

  /**
   * The shift is the arrow's scaleLength for the buffer width, capped at 90% of the segment's
   * geodesic length. createEllipse is given both points and the ratio shift/length. Example: a
   * segment of 100 with a scaled arrow length of 150 gives shift 90 and ratio 0.9; a scaled length
   * of 20 gives shift 20 and ratio 0.2.
   */
  private static BufferEndpoint endpointBetween(ILcdPoint aEndpoint, ILcdPoint aDirectionPoint, ArrowShape aArrow, double aBufferWidth, ShapeFactory aFactory) {
    if (aArrow == null) {
      return new BufferEndpoint(aEndpoint);
    }
    double tmp_length = aFactory.geodesicDistance(aEndpoint, aDirectionPoint);
    double tmp_border = Math.min(tmp_length * .9, aArrow.scaleLength(aBufferWidth));
    ILcd2DEditablePoint tmp_pointAtBorder = aFactory.createEllipse(aEndpoint, aDirectionPoint, tmp_border / tmp_length);

    return new BufferEndpoint(tmp_pointAtBorder, tmp_border);
  }

  /**
   * Finds where the body offset, a fraction of the path length, falls among the points' cumulative
   * length fractions and returns that point's index. On an exact match nothing is inserted;
   * otherwise a new point goes into aPath between its two neighbours. Returns -1, with no change,
   * when there is no body.
   */
  private static int insertArcLengthPoint(MutablePointSequence2D aShape, ArrowDefinition aArrowDefinition, ShapeFactory aShapeFactory, boolean aReverseShape,
                                          MutablePointSequence2D aPath) {
    // With aReverseShape both sequences are replaced by ShapeUtil.wrapReadOnlyShape views before
    // the weights and offset are read, so the returned index refers to those views.
    if (aReverseShape) {
      aShape = ShapeUtil.wrapReadOnlyShape(aShape);
      aPath = ShapeUtil.wrapReadOnlyShape(aPath);
    }
    BodyPainter tmp_body = aArrowDefinition.getBody();
    if (tmp_body == null) {
      return -1;
    }
    double[] tmp_weights = cumulativeFractions(aPath, aShapeFactory);
    double tmp_offset = tmp_body.getBodyOffset(aShape);

    // The search is valid because cumulativeFractions returns ascending values from 0 to 1.
    int tmp_indexOfWeight = Arrays.binarySearch(tmp_weights, tmp_offset);

    if (tmp_indexOfWeight >= 0) {
      return tmp_indexOfWeight;
    }

    // Example: weights {0, 0.25, 1} and offset 0.5 give binarySearch result -3 and insertion point
    // 2. The split point then lies at (0.5 - 0.25) / (1 - 0.25) = 1/3 of the way from point 1 to
    // point 2. The offset must lie within 0 to 1 so that the insertion point minus one is a valid
    // index.
    int tmp_insertionPoint = -tmp_indexOfWeight - 1;

    // Split the segment containing the specified offset in two segments.
    double tmp_weight = (tmp_offset - tmp_weights[tmp_insertionPoint - 1]) / (tmp_weights[tmp_insertionPoint] - tmp_weights[tmp_insertionPoint - 1]);
    ILcd2DEditablePoint tmp_newPoint = aShapeFactory.createEllipse(aPath.getPoint(tmp_insertionPoint - 1), aPath.getPoint(tmp_insertionPoint), tmp_weight);
    // The new point takes the insertion index and later points shift up by one.
    aPath.insert2DPoint(tmp_insertionPoint, tmp_newPoint.getX(), tmp_newPoint.getY());
    return tmp_insertionPoint;
  }

  /**
   * Returns, for each point, the geodesic length along the path up to that point divided by the
   * total length. Example: segment lengths 10 and 30 give {0, 10, 40} and then {0, 0.25, 1}. For a
   * path of zero total length the inner entries stay 0 and only the last becomes 1.
   */
  private static double[] cumulativeFractions(ILcdPointList aPath, ShapeFactory aShapeFactory) {
    double[] tmp_weights = new double[aPath.getPointCount()];
    tmp_weights[0] = 0.0;
    for (int i = 1; i < aPath.getPointCount(); i++) {
      tmp_weights[i] = tmp_weights[i - 1] + aShapeFactory.geodesicDistance(aPath.getPoint(i - 1), aPath.getPoint(i));
    }
    double tmp_totalLength = tmp_weights[aPath.getPointCount() - 1];
    if (tmp_totalLength > 0.0) {
      for (int i = 1; i < tmp_weights.length - 1; i++) {
        tmp_weights[i] = tmp_weights[i] / tmp_totalLength;
      }
    }
    // The last entry is set rather than divided so it is exactly 1.0 and no rounding leaves it
    // below an offset of 1.
    tmp_weights[tmp_weights.length - 1] = 1.0;
    return tmp_weights;
  }

  /**
   * Moves each pair of side points relative to its centerline point by the body's stroke scale at
   * that point's length fraction, then lets the body draw at the body index. It does nothing
   * without a body or with two or fewer points, since the start value below reads point 2.
   * insertArcLengthPoint returns -1 only when there is no body, a case this method leaves early.
   */
  private static void offsetSides(
      ILcdPointList aShape,
      ILcdPointList aPath,
      ArrowDefinition aArrow,
      double aWidth,
      int aBodyIndex,
      boolean aRevertOrientation,
      ShapeFactory aShapeFactory,
      OutlineSides aOutlineSides
  ) {
    if (aArrow.getBody() == null || aPath.getPointCount() <= 2) {
      return;
    }
    ILcdPointList tmp_left = aOutlineSides.getForwardSide();
    ILcdPointList tmp_right = aOutlineSides.getReverseSide();
    // Centerline, shape and both sides are wrapped alike, so index i still pairs matching points
    // in all of them.
    if (aRevertOrientation) {
      aShape = ShapeUtil.wrapReadOnly(aShape);
      aPath = ShapeUtil.wrapReadOnly(aPath);
      tmp_left = ShapeUtil.wrapReadOnly(tmp_left);
      tmp_right = ShapeUtil.wrapReadOnly(tmp_right);
    }
    // Computed on the same possibly wrapped centerline as the body index, including any inserted
    // point.
    double[] tmp_lengthWeights = cumulativeFractions(aPath, aShapeFactory);
    // Move the left and right shape to their appropriate position
    int tmp_shapeSize = aPath.getPointCount();
    for (int i = 0; i < tmp_shapeSize; i++) {
      ILcdPoint tmp_point = aPath.getPoint(i);
      ILcd2DEditablePoint tmp_leftPoint = (ILcd2DEditablePoint) tmp_left.getPoint(i);
      ILcd2DEditablePoint tmp_rightPoint = (ILcd2DEditablePoint) tmp_right.getPoint(i);
      // The getStrokeScale method is given the shape, so that it can take the shape's painting order into account.
      double tmp_weight = aArrow.getBody().getStrokeScale(aShape, tmp_lengthWeights[i]);
      // A positive scale gives each side point the position createEllipse returns for the
      // centerline point, that side point and the scale.
      if (tmp_weight > 0) {
        tmp_leftPoint.move2D(aShapeFactory.createEllipse(tmp_point, tmp_leftPoint, tmp_weight));
        tmp_rightPoint.move2D(aShapeFactory.createEllipse(tmp_point, tmp_rightPoint, tmp_weight));
      } else {
        // Path part is reversed, reverse the sides themselves as well.
        ILcd2DEditablePoint tmp_newRight = aShapeFactory.createEllipse(tmp_point, tmp_rightPoint, -tmp_weight);
        ILcd2DEditablePoint tmp_newLeft = aShapeFactory.createEllipse(tmp_point, tmp_leftPoint, -tmp_weight);
        // Both new positions are computed before either point moves, because each one reads its
        // own side's original position; a scale of exactly 0 also takes this swapping branch.
        tmp_leftPoint.move2D(tmp_newRight);
        tmp_rightPoint.move2D(tmp_newLeft);
      }
    }

    // Calculate local orientation
    double tmp_startAngle = aShapeFactory.distance(aPath.getPoint(1), aPath.getPoint(2));
    // The start value is taken from points 1 and 2 rather than 0 and 1, which is why more than two
    // points are required above.
    double tmp_endAngle = aShapeFactory.distance(aPath.getPoint(aPath.getPointCount() - 2), aPath.getPoint(aPath.getPointCount() - 1));
    double tmp_bodyAngle;
    if (aBodyIndex == 0) {
      tmp_bodyAngle = tmp_startAngle;
    } else if (aBodyIndex == tmp_shapeSize - 1) {
      tmp_bodyAngle = tmp_endAngle;
    } else {
      // For an inner body point, the mean of the distance values of the segments before and after
      // it.
      tmp_bodyAngle = (aShapeFactory.distance(aPath.getPoint(aBodyIndex - 1), aPath.getPoint(aBodyIndex)) + aShapeFactory.distance(aPath.getPoint(aBodyIndex), aPath
          .getPoint(aBodyIndex + 1))) / 2;
    }
    // The body is drawn between the moved side points at the body index.
    aArrow.getBody().drawBody(tmp_left.getPoint(aBodyIndex), tmp_right.getPoint(aBodyIndex), tmp_bodyAngle, aWidth, aShapeFactory);
  }

  /**
   * Each side becomes a new CompositeCurve through the factory's buildCurve with the given squared
   * error.
   */
  private static CompositeCurve toPath(ILcdPointList aLeft, double aErrorSquared, ShapeFactory aShapeFactory) {
    CompositeCurve path = new CompositeCurve();
    aShapeFactory.buildCurve(aLeft, aErrorSquared, false, path);
    return path;
  }

  /**
   * Puts the first side, the end arrow, the second side and the start arrow into one or more
   * parts, in that order. Traces: an inner shape fills in missing arrows with the default and puts
   * everything into one area. Open with no arrows gives two curves in a CompositeShape. Open with
   * only an end arrow gives one curve: side, arrow, side. Closed with both arrows gives four curve
   * parts, one for each side and arrow.
   */
  private static ILcdShape joinSides(
      boolean aInnerShape,
      boolean aForceClosed,
      ArrowShape aArrowStart,
      ArrowShape aArrowEnd,
      CompositeCurve aShape1Path,
      CompositeCurve aShape2Path,
      double aShape1StartAngle,
      double aShape1EndAngle, double aArrowStartLength,
      double aArrowEndLength,
      double aBufferWidth,
      ShapeFactory aFactory
  ) {
    ArrowShape tmp_arrowStart = aArrowStart;
    ArrowShape tmp_arrowEnd = aArrowEnd;
    CompositeCurve tmp_shape1Path = aShape1Path;
    CompositeCurve tmp_shape2Path = aShape2Path;

    double tmp_shape1StartAngle = aShape1StartAngle;
    double tmp_shape1EndAngle = aShape1EndAngle;
    double tmp_arrowStartLength = aArrowStartLength;
    double tmp_arrowEndLength = aArrowEndLength;

    // Inner shapes always close both ends, so a missing arrow is replaced by ArrowFactory's
    // default shape.
    boolean tmp_useDefaultArrow = aInnerShape;

    // For an open buffer that only lacks the end arrow, switch both sides so that the missing arrow is at the start.
    if (tmp_useDefaultArrow) {
      tmp_arrowStart = tmp_arrowStart == null ? ArrowFactory.getDefaultShape() : tmp_arrowStart;
      tmp_arrowEnd = tmp_arrowEnd == null ? ArrowFactory.getDefaultShape() : tmp_arrowEnd;
    } else if (!aForceClosed && tmp_arrowEnd == null && tmp_arrowStart != null) {
      // Sides, arrows, values and lengths are swapped together, so the only arrow becomes the end
      // arrow drawn between the two sides and the open outline stays one continuous curve.
      tmp_shape1Path = aShape2Path;
      tmp_shape2Path = aShape1Path;
      tmp_arrowStart = aArrowEnd;
      tmp_arrowEnd = aArrowStart;

      tmp_shape1StartAngle = aShape1EndAngle;
      tmp_shape1EndAngle = aShape1StartAngle;

      tmp_arrowStartLength = aArrowEndLength;
      tmp_arrowEndLength = aArrowStartLength;
    }

    // If forceEnd is true, we will also put the replaced path in the end
    boolean tmp_forceEnd = tmp_useDefaultArrow || (!aForceClosed && tmp_arrowStart != null);

    // Add the path(s) to a list so we sequentially add to the shape
    List<ILcdShape> tmp_toShape = new ArrayList<ILcdShape>();
    // The first part always exists and takes the first side. It is an area when tmp_forceEnd
    // holds, that is, for an inner shape or an open outline with a start arrow, and a curve
    // otherwise.
    Path2 tmp_part = addPrimaryPart(tmp_forceEnd, tmp_toShape, aFactory);
    tmp_part.getCurves().addAll(tmp_shape1Path.getCurves());
    // Draw the end arrow between the end of the first side and the start of the second side
    if (tmp_arrowEnd != null && tmp_shape1Path.getEndPoint() != null && tmp_shape2Path.getStartPoint() != null) {
      // This keeps the current part, so the arrow continues the first side, unless the outline is
      // closed and not forced to one area; in that case the arrow gets a new curve part.
      tmp_part = addSecondaryPart(aForceClosed, tmp_forceEnd, tmp_toShape, tmp_part, aFactory);
      tmp_arrowEnd.drawArrowShape(tmp_shape1Path.getEndPoint(), tmp_shape2Path.getStartPoint(), tmp_shape1EndAngle, aBufferWidth, tmp_arrowEndLength, aFactory, tmp_part);
    } else {
      // Without an end arrow nothing joins the two sides, so a new part is started for the second
      // side.
      tmp_part = addPrimaryPart(tmp_forceEnd, tmp_toShape, aFactory);
    }
    tmp_part = addSecondaryPart(aForceClosed, tmp_forceEnd, tmp_toShape, tmp_part, aFactory);
    tmp_part.getCurves().addAll(tmp_shape2Path.getCurves());
    // Draw the start arrow between the end of the second side and the start of the first side
    if (tmp_arrowStart != null && tmp_shape2Path.getEndPoint() != null && tmp_shape1Path.getStartPoint() != null) {
      tmp_part = addSecondaryPart(aForceClosed, tmp_forceEnd, tmp_toShape, tmp_part, aFactory);
      // The start arrow runs from the end of the second side back to the start of the first, which
      // closes the ring.
      tmp_arrowStart.drawArrowShape(tmp_shape2Path.getEndPoint(), tmp_shape1Path.getStartPoint(), tmp_shape1StartAngle, aBufferWidth, tmp_arrowStartLength, aFactory, tmp_part);
    }
    // A single part is returned as it is; several are wrapped in a CompositeShape in the order
    // they were added.
    return tmp_toShape.size() == 1 ? (ILcdShape) tmp_toShape.get(0) : new CompositeShape(tmp_toShape.toArray(new ILcdShape[0]));
  }

  private static Path2 addPrimaryPart(boolean aForceEnd, List<ILcdShape> aToShape, ShapeFactory aFactory) {
    Path2 part = createPart(aForceEnd, aFactory);
    aToShape.add(part);
    return part;
  }

  /**
   * Starts a new curve part only for closed outlines that are not forced into one area; otherwise
   * the current part is returned and keeps collecting.
   */
  private static Path2 addSecondaryPart(boolean aForceClosedShape, boolean aForceSameType, List<ILcdShape> aToShape, Path2 aPart, ShapeFactory aFactory) {
    if (aForceClosedShape && !aForceSameType) {
      aPart = createPart(false, aFactory);
      aToShape.add(aPart);
    }
    return aPart;
  }

  // Make sure the part can be reverted for fill
  private static Path2 createPart(boolean aForceSameType, ShapeFactory aFactory) {
    return aForceSameType ? createBasePart(aFactory) : new CompositeCurve();
  }

  private static Path2 createBasePart(ShapeFactory aFactory) {
    // A geodetic factory gets a GeodeticAreaShape on its ellipsoid; otherwise a plain AreaShape is
    // used.
    return aFactory.isGeodetic() ? new GeodeticAreaShape(aFactory.getEllipsoid()) : new AreaShape();
  }
}
