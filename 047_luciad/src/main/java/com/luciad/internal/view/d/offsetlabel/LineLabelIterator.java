package com.luciad.internal.view.d.offsetlabel;

import com.luciad.geometry.cartesian.PlanarDistance;
import com.luciad.internal.view.clip.GeometryTransforms;
import com.luciad.internal.view.clip.PathLabel;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base class for LineLabel iterators.  A line label iterator generates a list of candidate positions
 * for a given line label along its path.  These candidates are then evaluated and possibly used for a label.
 *
 * Each subclass must implement these abstract methods:
 * getWidth()
 * getLabelShape()
 * containsPoint()
 */
public abstract class LineLabelIterator<T> implements Iterator {

  /**
   * Slack added on both sides of every subtract so that touching intervals do not leave slivers
   * from rounding.
   */
  private static final double EPSILON = 1e-10;
  // List of LabelSegments.  A LabelSegment represents a segment of a line, and has an IntervalSet that
  // represents the intervals remaining for placing a label.
  private List segments = new ArrayList();
  // Index of the LabelSegment that is currently searched for candidates
  private int segmentIndex = 0;
  /**
   * Gap, in path units, kept free on each side of a reserved label; turned into a ratio by
   * dividing by the segment length.
   */
  private double labelGap = 100.0;
  private double labelOffset = 25.0;
  /**
   * Holds the lineLabelLengthRatio argument, yet it is compared with absolute label lengths, not
   * ratios.
   */
  private double minSegmentLength = 0.0;
  private boolean fixedRotation = false;
  private boolean rotateLabels = true;
  private LabelPosition position = LabelPosition.CENTER;
  private double padding = 1.0;
  private PlacementCandidate nextCandidate = null;

  /**
   * Reused output buffer for getLargestInterval: index 0 gets the interval start ratio, index 1
   * its end.
   */
  private double[] anchorPoint = new double[2];
  private ILcd2DEditablePoint tempPoint = new MutablePoint2D();

  public LineLabelIterator(List<PathLabel<T>> labels, double labelGap, double labelOffset, double lineLabelLengthRatio, boolean
          fixedRotation, boolean rotateLabels, LabelPosition labelPosition, double spacing) {

    this.labelGap = labelGap;
    this.labelOffset = labelOffset;
    minSegmentLength = lineLabelLengthRatio;
    this.fixedRotation = fixedRotation;
    this.rotateLabels = rotateLabels;
    position = labelPosition;
    this.padding = spacing;

    for (PathLabel<T> label : labels) {
      LabelSegment segment = new LabelSegment(this, label);
      segments.add(segment);
    }
  }

  protected abstract double getWidth();

  protected void reset() {
    nextCandidate = null;
  }

  @Override
  public boolean hasNext() {
    // Each call runs a new search and subtracts space from a segment's free intervals, so calling
    // hasNext twice without next consumes a candidate.
    this.nextCandidate = findCandidate();
    return nextCandidate != null;
  }

  public PlacementCandidate nextCandidate() {
    PlacementCandidate next = nextCandidate;
    nextCandidate = null;
    return next;
  }

  /**
   * Returns the next candidate in segment order, or null once all segments are used up. A segment
   * stays current while it still yields candidates, and is passed over for good once it fails any
   * check.
   */
  public PlacementCandidate findCandidate() {
    PlacementCandidate candidate = null;
    while (candidate == null) {
      // There are no more segments if we moved off the list
      if (segmentIndex >= segments.size()) {
        return null;
      }
      LabelSegment segment = (LabelSegment) segments.get(segmentIndex);
      // Skip short segments
      if (segment.label.getLength() < minSegmentLength) {
        segmentIndex++;
        continue;
      }

      // Segments that are too short need to be skipped
      double width = getWidth();
      // The label width as a fraction of the segment: a 20 wide label on a 200 long segment gives
      // 0.1.
      double widthRatio = width / segment.label.getLength();
      // A label wider than its segment cannot fit.
      if (widthRatio > 1.0) {
        segmentIndex++;
        continue;
      }

      // Find the largest free interval
      if (!segment.freeIntervals.getLargestInterval(anchorPoint)) {
        segmentIndex++;
        continue;
      }

      double start = anchorPoint[0];
      double end = anchorPoint[1];

      // Start with the middle area
      double ratio;
      // When the largest free interval holds the midpoint, only a tiny band around 0.5 is removed.
      // The next search then returns an interval that ends at or starts from 0.5.
      if (start <= 0.5 && 0.5 <= end) {
        ratio = 0.5;
        // Cut out a symmetrical part of the center without labelOffset
        segment.freeIntervals.subtract(ratio - EPSILON, ratio + EPSILON);
      } else {
        // If not, check if the interval can handle half the label width
        if ((end - start) >= widthRatio * 0.5) {
          // An interval wholly before the middle places the label against its end, closest to the
          // center. Otherwise the label goes against the interval's start.
          if (start <= 0.5 && end <= 0.5) {
            // The end is closer to the middle line label
            ratio = end - 0.5 * widthRatio;
          } else {
            ratio = start + 0.5 * widthRatio;
          }

          // And carve out from the interval, so that no two line labels are on top of each other.
          // Note that labelOffset is constant, and not proportional to the length.

          double labelIntervalWidth = labelOffset / segment.label.getLength();
          // Removes labelOffset path units from the side nearest the center. With labelOffset 25
          // and length 200, a [0, 0.4] interval becomes [0, 0.275].
          double intervalStart = start <= 0.5 && end <= 0.5 ? end - labelIntervalWidth : start;
          double intervalEnd = start <= 0.5 && end <= 0.5 ? end : start + labelIntervalWidth;
          segment.freeIntervals.subtract(intervalStart - EPSILON, intervalEnd + EPSILON);
        } else {
          segmentIndex++;
          continue;
        }

      }

      candidate = new PlacementCandidate(this);
      candidate.segmentIndex = segmentIndex;
      candidate.label = segment.label;
      candidate.ratio = ratio;
    }

    return candidate;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * Marks the candidate's footprint, plus labelGap on each side, as used, so no later candidate on
   * this segment lands within it.
   */
  public void reserveSpace(double width, PlacementCandidate candidate) {
    LabelSegment segment = (LabelSegment) segments.get(candidate.segmentIndex);
    double widthRatio = 0.5 * width / segment.label.getLength();
    double ratioOffset = labelGap / segment.label.getLength();
    double start = candidate.ratio - widthRatio - ratioOffset;
    double end = candidate.ratio + widthRatio + ratioOffset;
    segment.freeIntervals.subtract(start - EPSILON, end + EPSILON);
  }

  /**
   * The start-based ratio wins when it lies in [0, 1]; otherwise the end-based one is tried.
   * Returns null when neither is in range or no segment of the path holds the point.
   */
  public PlacementCandidate findCandidateAt(int pathIndex, double ratioFromStart, double ratioFromEnd) {
    PlacementCandidate candidate;

    if (ratioFromStart >= 0.0 && ratioFromStart <= 1.0) {
      candidate = candidateFromStart(pathIndex, ratioFromStart);
    } else if (ratioFromEnd >= 0.0 && ratioFromEnd <= 1.0) {
      candidate = candidateFromEnd(pathIndex, ratioFromEnd);
    } else {
      candidate = null;
    }

    return candidate;
  }

  public boolean isPlacementValid(PlacementCandidate candidate) {
    // Check if the label is long enough
    double labelLength = candidate.label.getLength();
    if (labelLength < minSegmentLength) {
      return false;
    }

    // Segments that are too short need to be skipped
    if (labelLength == 0) {
      return false;
    }

    double width = getWidth();
    double widthRatio = width / labelLength;
    if (widthRatio > 1.0) {
      return false;
    }

    // Check if the candidate is within a suitable interval
    LabelSegment segment = (LabelSegment) segments.get(candidate.segmentIndex);
    if (segment == null) {
      return false;
    }

    // the label is centered at candidate.ratio
    double start = candidate.ratio - widthRatio * 0.5;
    double end = candidate.ratio + widthRatio * 0.5;
    // Ratio snapping
    if (start < 0.0) {
      start = 0.0;
    }
    if (end > 1.0) {
      end = 1.0;
    }
    return segment.freeIntervals.contains(start, end);
  }

  /**
   * Despite its name, segmentIndex is matched against the label's path index. The first segment of
   * that path with a non-negative ratio wins.
   */
  private PlacementCandidate candidateFromStart(int segmentIndex, double ratioFromStart) {
    PlacementCandidate candidate = null;
    for (int i = 0; i < segments.size(); i++) {
      LabelSegment segment = (LabelSegment) segments.get(i);
      PathLabel label = segment.label;
      if (label.getPathIndex() == segmentIndex) {
        double ratio = label.getRatioFromStart(ratioFromStart);
        if (ratio >= 0) {
          // Found the segment where this point is.
          candidate = new PlacementCandidate(this);
          candidate.label = label;
          candidate.segmentIndex = i;
          candidate.ratio = ratio;
          break;
        }

      }
    }
    return candidate;
  }

  private PlacementCandidate candidateFromEnd(int segmentIndex, double ratioFromEnd) {
    PlacementCandidate candidate = null;
    for (int i = 0; i < segments.size(); i++) {
      LabelSegment segment = (LabelSegment) segments.get(i);
      PathLabel label = segment.label;
      if (label.getPathIndex() == segmentIndex) {
        double ratio = label.getRatioFromEnd(ratioFromEnd);
        // Below 0 means outside
        if (ratio >= 0) {
          // Found the segment where this point is.
          candidate = new PlacementCandidate(this);
          candidate.label = label;
          candidate.segmentIndex = i;
          candidate.ratio = ratio;
          break;
        }
      }
    }
    return candidate;
  }

  /**
   * Computes the rotation and bounds of the given label
   *
   * @param labelWidth  width of the label in model coordinates
   * @param labelHeight height of the label in model coordinates
   * @param label       path label corresponding to the label's center
   * @param ratio       ratio of the label along the path
   * @param area        bounds checked when choosing the side of the path for inside or outside labels
   * @param labelRect   rectangle that will be set to the label's bounds
   * @return label rotation in world coordinates or 0 if none is needed
   */
  public double computeRotation(double labelWidth, double labelHeight, PathLabel<T> label, double ratio, Rectangle2D area,
                                Rectangle2D labelRect) {
    return computeLabelRotation(labelWidth, labelHeight, label, ratio, area, labelRect, null, null);
  }

  public double computeRotationMoving(double labelWidth, double labelHeight, PathLabel<T> label, double ratio, Rectangle2D area,
                                      Rectangle2D labelRect, ILcd3DEditablePoint point, ILcd3DEditablePoint tangent) {
    return computeLabelRotation(labelWidth, labelHeight, label, ratio, area, labelRect, point, tangent);
  }

  /**
   * Puts the label's bounds into labelRect and returns its angle. When point or tangent is
   * non-null, it is also filled with the center and with the chord over the label's width.
   */
  protected double computeLabelRotation(double labelWidth, double labelHeight, PathLabel<T> label, double ratio,
                                        Rectangle2D area, Rectangle2D labelRect, ILcd3DEditablePoint point, ILcd3DEditablePoint tangent) {
    double widthRatio = labelWidth / label.getLength();
    Point3D center = new Point3D();
    label.computePointSFCT(ratio, center);
    if (point != null) {
      point.move3D(center);
    }
    double start = ratio - widthRatio / 2.0;
    double end = ratio + widthRatio / 2.0;

    if (tangent != null) {
      Point3D startPoint = new Point3D();
      Point3D endPoint = new Point3D();
      label.computePointSFCT(start, startPoint);
      label.computePointSFCT(end, endPoint);
      tangent.move3D(endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY(), endPoint.getZ() - startPoint.getZ());
    }

    // The angle follows the chord over the label's full width, not the tangent at the center,
    // which keeps labels on curves steady.
    double angle = label.getAngle(start, end);
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);

    double[] pt = computeLabelOrigin(label, area, cos, sin, center, labelWidth, labelHeight);
    double x = pt[0];
    double y = pt[1];

    // Rotate the label so that the text is upright
    if (rotateLabels && !fixedRotation && cos < 0) {
      GeometryTransforms.transformPoint2DCopy(x, y, labelWidth, labelHeight, sin, cos, 1.0, 1.0, tempPoint);
      x = tempPoint.getX();
      y = tempPoint.getY();
      angle -= Math.PI;
      if (tangent != null) {
        tangent.move3D(-tangent.getX(), -tangent.getY(), -tangent.getZ());
      }
    }

    // Set the bounds
    labelRect.setFrame(x, y, labelWidth, labelHeight);
    // Rotation is still worked out when rotateLabels is false, since the flip test uses it; the
    // caller then gets 0.
    return rotateLabels ? angle : 0.0;
  }

  protected double[] computeLabelOrigin(PathLabel<T> pathLabel, Rectangle2D area, double cos, double sin,
                                        ILcd3DEditablePoint center, double labelWidth, double labelHeight) {
    //x, y are the label coordinates, relative to the path
    //i.e. the x is where to draw the label if the path is horizontal.
    double x = rotateLabels ? center.getX() - cos * labelWidth / 2.0 : center.getX() - labelWidth / 2.0;
    double y = rotateLabels ? center.getY() - sin * labelWidth / 2.0 : center.getY();

    x = rotateLabels ? x + sin * labelHeight / 2.0 : x;
    y = rotateLabels ? y - cos * labelHeight / 2.0 : y - labelHeight / 2.0;

    if (position != LabelPosition.CENTER) {
      // The normal of the path, scaled to half the label height plus padding plus one, moves an
      // offset label fully off the line.
      double deltaX = -sin * (labelHeight / 2.0 + padding + 1.0);
      double deltaY = cos * (labelHeight / 2.0 + padding + 1.0);

      if (position == LabelPosition.OUTSIDE || position == LabelPosition.INSIDE) {
        // This moves the caller's center point in place. A probe half a label height along the
        // normal tells which side is inside the shape.
        center.translate2D(-sin * (labelHeight / 2.0), cos * (labelHeight / 2.0));
        if (!containsPoint(getLabelShape(pathLabel.getObject(), pathLabel.getPathIndex()), center) || !isPointInRect(
                center, area)) {
          deltaX = -deltaX;
          deltaY = -deltaY;
        }
        //  "Inside" is the opposite of "outside"
        if (position == LabelPosition.OUTSIDE) {
          deltaX = -deltaX;
          deltaY = -deltaY;
        }
      } else if (position == LabelPosition.LEFT || position == LabelPosition.RIGHT) {
        if (position == LabelPosition.LEFT) {
          deltaX = -deltaX;
          deltaY = -deltaY;
        }
      } else if (position == LabelPosition.ABOVE || position == LabelPosition.BELOW) {
        // Screen y may point either way, so the sign of deltaY decides the flip rather than the
        // side of the path.
        if ((position == LabelPosition.ABOVE && deltaY > 0) || (position == LabelPosition.BELOW && deltaY < 0)) {
          deltaX = -deltaX;
          deltaY = -deltaY;
        }
      }
      x += deltaX;
      y += deltaY;
    }

    return new double[]{x, y};
  }

  /**
   * INSIDE and OUTSIDE labels must also lie on the correct side of the shape; all labels must then
   * pass the curvature check.
   */
  public boolean isLabelPlaceable(double labelWidth, PathLabel<T> pathLabel, double ratio, Rectangle2D actualRect,
                                  Rectangle2D labelRect, double rotation) {
    boolean placeable = true;
    if (position == LabelPosition.INSIDE) {
      if (rotateLabels)
        placeable = fitsInside(getLabelShape(pathLabel.getObject(), pathLabel.getPathIndex()), labelRect, rotation, actualRect);
      else {
        MutablePoint2D pt = new MutablePoint2D(labelRect.getCenterX(), labelRect.getCenterY());
        placeable = containsPoint(getLabelShape(pathLabel.getObject(), pathLabel.getPathIndex()), pt);
      }
    } else if (position == LabelPosition.OUTSIDE) {
      if (rotateLabels)
        placeable = fitsOutside(getLabelShape(pathLabel.getObject(), pathLabel.getPathIndex()), labelRect, rotation, actualRect);
      else {
        MutablePoint2D pt = new MutablePoint2D(labelRect.getCenterX(), labelRect.getCenterY());
        placeable = !containsPoint(getLabelShape(pathLabel.getObject(), pathLabel.getPathIndex()), pt);
      }
    }
    if (!placeable)
      return false;

    return hasRoomForLabel(labelWidth, pathLabel, ratio, labelRect);
  }

  protected boolean hasRoomForLabel(double labelWidth, PathLabel<T> pathLabel, double ratio, Rectangle2D labelRect) {
    if (!rotateLabels)
      return true;

    double widthRatio = labelWidth / pathLabel.getLength();

    double start = ratio - widthRatio / 2.0;
    start = (start < 0) ? 0 : start;

    Point3D leftPoint = new Point3D();
    pathLabel.computePointSFCT(start, leftPoint);

    Point3D center = new Point3D();
    pathLabel.computePointSFCT(ratio, center);

    double end = ratio + widthRatio / 2.0;
    end = (end > 1.0) ? 1.0 : end;

    Point3D rightPoint = new Point3D();
    pathLabel.computePointSFCT(end, rightPoint);

    // The path may not bend further away from the chord than 0.75 times the label height
    double distance = pointLineDistance(leftPoint, rightPoint, center);
    return distance <= labelRect.getHeight() * 0.75;
  }

  /**
   * Seven samples are taken at 10% and 90% of the height rather than at the edges, so strokes
   * right on the border do not reject the label. The center must also lie in actualRect.
   */
  private boolean fitsInside(ILcdPolygon shape, Rectangle2D labelRect, double angle, Rectangle2D actualRect) {
    Point3D pt = new Point3D();
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Check the corners, the middle of the top and bottom edges and the center
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.0, 0.1, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 1.0, 0.1, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(), sin, cos, 0.0, 0.9, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 1.0, 0.9, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.1, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.9, pt);
    if (!containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.5, pt);
    return containsPoint(shape, pt) && isPointInRect(pt, actualRect);
  }

  /**
   * The mirror of fitsInside: every sample must fall outside the shape.
   */
  private boolean fitsOutside(ILcdPolygon shape, Rectangle2D labelRect, double angle, Rectangle2D actualRect) {
    MutablePoint2D pt = new MutablePoint2D();
    double cos = Math.cos(angle);
    double sin = Math.sin(angle);
    // Check the corners, the middle of the top and bottom edges and the center
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.0, 0.1, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }

    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 1.0, 0.1, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }

    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.0, 0.9, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }

    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 1.0, 0.9, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }
    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.1, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }

    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.9, pt);
    if (containsPoint(shape, pt)) {
      return false;
    }

    GeometryTransforms.transformPoint2D(labelRect.getX(), labelRect.getY(), labelRect.getWidth(),
                                        labelRect.getHeight(),
                                        sin, cos, 0.5, 0.5, pt);
    return (!containsPoint(shape, pt)) && isPointInRect(pt, actualRect);
  }

  protected abstract ILcdPolygon getLabelShape(T labelObject, int pathIndex);

  protected abstract boolean containsPoint(ILcdPolygon shape, ILcdPoint pt);

  /**
   * The lower bounds are inclusive and the upper bounds exclusive, as in Rectangle2D.contains.
   */
  private boolean isPointInRect(ILcdPoint pt, Rectangle2D rect) {
    return pt.getX() >= rect.getX() && pt.getX() < rect.getX() + rect.getWidth()
           && pt.getY() >= rect.getY() && pt.getY() < rect.getY() + rect.getHeight();
  }

  protected double pointLineDistance(ILcdPoint startPoint, ILcdPoint endPoint, ILcdPoint center) {
    // Distance of center to the line through startPoint and endPoint
    double deltaX = endPoint.getX() - startPoint.getX();
    double deltaY = endPoint.getY() - startPoint.getY();
    double length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    // Coincident ends, such as a label that wraps a closed ring, fall back to the plain distance
    // so that no division by zero occurs.
    if (length == 0) {
      return PlanarDistance.distance(startPoint, center);
    }
    return Math.abs((center.getX() - startPoint.getX()) * deltaY - (deltaX) * (center.getY() - startPoint.getY())) / length;

  }

  @Override
  public Object next() {
    return nextCandidate();
  }


}
