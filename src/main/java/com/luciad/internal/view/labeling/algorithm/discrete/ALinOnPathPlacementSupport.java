package com.luciad.internal.view.labeling.algorithm.discrete;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.TLinComplexInterval;
import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.internal.view.labeling.TLinRotatedRectangleUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Support for placing labels at positions along clipped paths.
 *
 * @param <T> The type of shape to label
 */
public abstract class ALinOnPathPlacementSupport<T> implements Iterator<ALinOnPathPlacementSupport.PathPosition> {

  // An interval is slightly adapted due to numerical inaccuracies
  private static final double EPSILON = 1.0E-10;

  public enum AlignmentModeInternal {
    CENTER,
    OUTSIDE,
    INSIDE,
    LEFT,
    RIGHT,
    ABOVE,
    BELOW
  }

  private List<ClippedPathInfo> clippedPathInfos = new ArrayList<ClippedPathInfo>();

  private int currentPathIndex = 0;
  private double minimumGap = 100.0;
  private double attemptGap = 25.0;
  private double minimumPathLength = 0.0;
  private boolean allowUpsideDown = false;
  private boolean allowRotation = true;
  private AlignmentModeInternal alignmentMode = AlignmentModeInternal.CENTER;
  private double additionalOffset = 1.0;

  private PathPosition nextPosition = null;

  /**
   * These buffers are shared between calls, so calls on one instance must not overlap.
   */
  private double[] intervalBuffer = new double[2];
  private ILcd2DEditablePoint reusablePoint = new TLcdXYPoint();

  protected abstract double getWidth();

  public ALinOnPathPlacementSupport(List<TLinClippedPath<T>> aClippedPaths,
                                    double aMinimumGap, double aAttemptGap, double aMinimumPathLength, boolean aAllowUpsideDown,
                                    boolean aAllowRotation, AlignmentModeInternal aAlignmentMode, double aAdditionalOffset) {
    minimumGap = aMinimumGap;
    attemptGap = aAttemptGap;
    minimumPathLength = aMinimumPathLength;
    allowUpsideDown = aAllowUpsideDown;
    allowRotation = aAllowRotation;
    alignmentMode = aAlignmentMode;
    additionalOffset = aAdditionalOffset;
    for (TLinClippedPath<T> path : aClippedPaths) {
      ClippedPathInfo clipped_path_info = new ClippedPathInfo(path);
      clippedPathInfos.add(clipped_path_info);
    }
  }

  /**
   * Resets the path position support
   */
  protected void reset() {
    // Only the pending position is cleared. The path index and the free intervals are kept, so
    // candidates already handed out are not offered again.
    nextPosition = null;
  }

  @Override
  public boolean hasNext() {
    // Each call consumes a candidate and shrinks the free intervals, so calling hasNext twice in a
    // row skips a position. next returns null unless hasNext was called before it.
    nextPosition = getNextPosition();
    return nextPosition != null;
  }

  @Override
  public PathPosition next() {
    PathPosition next_position = nextPosition;
    nextPosition = null;
    return next_position;
  }

  public PathPosition getNextPosition() {
    PathPosition path_position = null;
    while (path_position == null) {
      if (currentPathIndex >= clippedPathInfos.size()) {
        return null;
      }
      // get current clipped path
      ClippedPathInfo clipped_path_info = clippedPathInfos.get(currentPathIndex);
      // skip current clipped path if too short for labeler
      if (clipped_path_info.fClippedPath.getLength() < minimumPathLength) {
        currentPathIndex++;
        continue;
      }

      double w = getWidth();
      double width = w / clipped_path_info.fClippedPath.getLength();
      // The path is skipped when the label is longer than the path: with w = 40 and length 30,
      // width = 1.33 > 1, so the path is skipped.
      if (width > 1.0) {
        currentPathIndex++;
        continue;
      }

      // if there is no free interval left, skip to next clipped path
      if (!clipped_path_info.freeIntervals.findLargestInterval(intervalBuffer)) {
        currentPathIndex++;
        continue;
      }
      // get free interval values from buffer
      double min_interval = intervalBuffer[0];
      double max_interval = intervalBuffer[1];

      // compute position of width interval inside the free interval
      double param;
      // We try to fit in the middle of the path
      boolean interval_contains_middle = min_interval <= 0.5 &&
                                         0.5 <= max_interval;
      // Only a sliver of width 2 * EPSILON around the middle is removed. The next call therefore
      // takes the larger remaining half and tries the position just beside the middle.
      if (interval_contains_middle) {
        // if interval contains half place label in middle of path
        param = 0.5;
        // mark the middle of the path as attempted
        clipped_path_info.freeIntervals.subtractSubInterval(
            param - EPSILON, param + EPSILON);
      } else {
        // if interval is large enough, set param to the end of the free interval
        // that lies closest to the middle of the path
        double interval_length = max_interval - min_interval;
        double half_width = 0.5 * width;
        // This is the largest free interval, so when it is too small every other interval is too,
        // and the whole path is dropped.
        boolean zone_valid = interval_length >= half_width;

        if (!zone_valid) {
          currentPathIndex++;
          continue;
        }

        boolean is_left_interval = min_interval <= 0.5 &&
                                   max_interval <= 0.5;
        // The label centre is placed half a width in from the interval end nearest the middle. For
        // example, interval [0.2, 0.45] with width 0.1 gives param 0.4, and the label spans 0.35
        // to 0.45.
        param = is_left_interval ?
                max_interval - half_width : min_interval + half_width;
        // attemptGap is converted to path parameter units. For example, 25 on a path of length 500
        // gives 0.05, so the next attempt moves at least that far from the middle.
        double attempt_width = attemptGap / clipped_path_info.fClippedPath.getLength();

        // mark the attempted zone so the next attempt uses another position
        double subtract_start = is_left_interval ? max_interval - attempt_width : min_interval;
        double subtract_end = is_left_interval ? max_interval : min_interval + attempt_width;
        // Widening by EPSILON keeps rounding from leaving a tiny free sliver at the edges that
        // would be found again. Every pass either advances the path index or removes part of an
        // interval, which guarantees that the loop ends.
        clipped_path_info.freeIntervals.subtractSubInterval(
            subtract_start - EPSILON, subtract_end + EPSILON);
      }

      // create path position
      path_position = new PathPosition();
      path_position.fClippedPathIndex = currentPathIndex;
      path_position.fClippedPath = clipped_path_info.fClippedPath;
      path_position.fPathParam = param;
    }
    return path_position;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /*
   * This method registers that an identifier with given width has been placed at
   * the specified PathPosition. The available zone on the path
   * is then adjusted.
   */
  public void identifierPlacedAt(double aWidth, PathPosition aPathPosition) {
    ClippedPathInfo clipped_path_info = clippedPathInfos.get(aPathPosition.fClippedPathIndex);
    double half_width = 0.5 * aWidth / clipped_path_info.fClippedPath.getLength();
    double minimum_gap_width = minimumGap / clipped_path_info.fClippedPath.getLength();
    // The label extent plus minimumGap on each side is blocked. For example, length 1000, width
    // 80, gap 100 and param 0.5 block [0.36, 0.64]. aWidth must be in the same units as the path
    // length.
    double min = aPathPosition.fPathParam - half_width - minimum_gap_width;
    double max = aPathPosition.fPathParam + half_width + minimum_gap_width;
    clipped_path_info.freeIntervals.subtractSubInterval(min - EPSILON, max + EPSILON);
  }

  /**
   * Finds the {@link PathPosition} for the designated point parameters.
   *
   * @param aSubPathIndex The index of the shape part, to which point parameters belong.
   * @param aAWTParam The AWT path parameter.
   * @param aViewParam The view path parameter.
   * @return The {@link PathPosition} or <code>null</code>.
   */
  public PathPosition getPathPosition(int aSubPathIndex, double aAWTParam, double aViewParam) {
    // Parameters outside [0, 1] mean "not given". The AWT parameter wins when both are valid.
    if (aAWTParam >= 0 && aAWTParam <= 1) {
      return findPathPositionByAwtParam(aSubPathIndex, aAWTParam);
    } else if (aViewParam >= 0 && aViewParam <= 1) {
      return findPathPositionByViewParam(aSubPathIndex, aViewParam);
    }
    return null;
  }

  /**
   * Returns <code>true</code> if the given position can be used for placing a labeling shape,
   * <code>false</code> otherwise.
   *
   * @param aPathPosition The {@link PathPosition}.
   * @return <code>true</code> if the path position is valid, <code>false</code> otherwise.
   */
  public boolean isValidPathPosition(PathPosition aPathPosition) {
    double clipped_path_length = aPathPosition.fClippedPath.getLength();

    if (clipped_path_length < minimumPathLength) {
      return false;
    }

    if (clipped_path_length == 0) { // avoid to have NaN
      return false;
    }

    double w = getWidth();
    double width = w / clipped_path_length;
    if (width > 1.0) {
      return false;
    }

    ClippedPathInfo clipped_path_info = clippedPathInfos.get(aPathPosition.fClippedPathIndex);
    if (clipped_path_info == null) {
      return false;
    }

    double start = aPathPosition.fPathParam - 0.5 * width;
    double end = aPathPosition.fPathParam + 0.5 * width;
    // Clamp interval to path's bounds starting from left.
    start = start < 0 ? 0 : start;
    end = end > 1 ? 1 : end;

    return clipped_path_info.freeIntervals.contains(start, end);
  }

  // helper methods
  private PathPosition findPathPositionByAwtParam(int aSubPathIndex, double aParam) {

    for (int i = 0; i < clippedPathInfos.size(); ++i) {
      ClippedPathInfo info = clippedPathInfos.get(i);
      TLinClippedPath<T> clipped_path = info.fClippedPath;

      // The first clipped piece of the subpath that maps the parameter to a non-negative value is
      // used. A negative value means the parameter lies off that piece.
      if (clipped_path.getSubPathIndex() == aSubPathIndex) {
        double path_param = clipped_path.awtParamToClippedPath(aParam);
        if (path_param >= 0.0) {
          PathPosition path_position = new PathPosition();
          path_position.fClippedPath = clipped_path;
          path_position.fClippedPathIndex = i;
          path_position.fPathParam = path_param;
          return path_position;
        }
      }
    }
    return null;
  }

  private PathPosition findPathPositionByViewParam(int aSubPathIndex, double aParam) {
    for (int i = 0; i < clippedPathInfos.size(); ++i) {
      ClippedPathInfo info = clippedPathInfos.get(i);
      TLinClippedPath<T> clipped_path = info.fClippedPath;

      if (clipped_path.getSubPathIndex() == aSubPathIndex) {
        double path_param = clipped_path.viewParamToClippedPath(aParam);
        if (path_param >= 0.0) {
          PathPosition path_position = new PathPosition();
          path_position.fClippedPath = clipped_path;
          path_position.fClippedPathIndex = i;
          path_position.fPathParam = path_param;
          return path_position;
        }
      }
    }
    return null;
  }

  // data structure
  public class PathPosition {

    public TLinClippedPath<T> fClippedPath;
    public int fClippedPathIndex;
    /**
     * This is a fraction in [0, 1] of fClippedPath. fClippedPathIndex indexes this instance's list
     * and is only meaningful here.
     */
    public double fPathParam;
  }

  private class ClippedPathInfo {

    private TLinClippedPath<T> fClippedPath;
    private TLinComplexInterval freeIntervals;

    private ClippedPathInfo(TLinClippedPath<T> aClippedPath) {
      fClippedPath = aClippedPath;
      freeIntervals = new TLinComplexInterval();
      // Free intervals are kept as fractions of the clipped path length. Every width is divided by
      // getLength() before it is compared with them.
      freeIntervals.addSubInterval(0.0, 1.0);
    }
  }


  public double calculateAbsoluteLabelLocation(double width, double height,
                                               TLinClippedPath<T> aClippedPath,
                                               double aParam,
                                               Rectangle2D aViewBounds, Rectangle2D aBoundsSFCT) {
    return computeLabelLocation(width, height, aClippedPath, aParam, aViewBounds, aBoundsSFCT, null, null);
  }

  public double calculateAbsoluteLabelLocation(double width, double height,
                                               TLinClippedPath<T> aClippedPath,
                                               double aParam,
                                               Rectangle2D aViewBounds, Rectangle2D aBoundsSFCT, ILcd3DEditablePoint aViewAnchorPointSFCT, ILcd3DEditablePoint aViewOrientationPointSFCT) {
    return computeLabelLocation(width, height, aClippedPath, aParam, aViewBounds, aBoundsSFCT, aViewAnchorPointSFCT, aViewOrientationPointSFCT);
  }

  private double computeLabelLocation(double width, double height,
                                      TLinClippedPath<T> aClippedPath,
                                      double aParam,
                                      Rectangle2D aViewBounds,
                                      Rectangle2D aBoundsSFCT,
                                      ILcd3DEditablePoint aViewAnchorPointSFCT,
                                      ILcd3DEditablePoint aViewOrientationPointSFCT) {
    double label_width_param = width / aClippedPath.getLength();
    ILcd3DEditablePoint mid_point = new TLcdXYZPoint();
    aClippedPath.computePointSFCT(aParam, mid_point);

    if (aViewAnchorPointSFCT != null) {
      aViewAnchorPointSFCT.move3D(mid_point);
    }
    double param0 = aParam - label_width_param / 2.0;
    double param1 = aParam + label_width_param / 2.0;

    if (aViewOrientationPointSFCT != null) {
      TLcdXYZPoint start_point = new TLcdXYZPoint();
      TLcdXYZPoint end_point = new TLcdXYZPoint();

      aClippedPath.computePointSFCT(param0, start_point);
      aClippedPath.computePointSFCT(param1, end_point);

      aViewOrientationPointSFCT.move3D(end_point.getX() - start_point.getX(),
                                       end_point.getY() - start_point.getY(),
                                       end_point.getZ() - start_point.getZ());
    }

    // The angle follows the chord between the label's two ends rather than the tangent at the mid
    // point, so a curve under the label is averaged out.
    double angle = aClippedPath.getTangent2D(param0, param1);
    double cos_angle = Math.cos(angle);
    double sin_angle = Math.sin(angle);

    //calculate the position
    double start_x = allowRotation ? mid_point.getX() - cos_angle * width / 2.0
                                   : mid_point.getX() - width / 2.0;
    double start_y = allowRotation ? mid_point.getY() - sin_angle * width / 2.0
                                   : mid_point.getY();
    start_x = allowRotation ? start_x + sin_angle * height / 2.0
                            : start_x;
    //we always work with a rotated location
    start_y = allowRotation ? start_y - cos_angle * height / 2.0
                            : start_y - height / 2.0; //we always work with a upright location

    if (alignmentMode != AlignmentModeInternal.CENTER) {

      // The offset is the unit normal (-sin, cos) scaled to half the height plus additionalOffset
      // plus 1. For example, height 10 and additionalOffset 1 give 7 units from the path.
      double offset_x = -sin_angle;
      double offset_y = cos_angle;
      double half_length = (height / 2.0);
      offset_x *= half_length + additionalOffset + 1.0;
      offset_y *= half_length + additionalOffset + 1.0;
      // we want to make sure the label does not overlap the path, so we add 1.0 pixel to the offset

      //note that even in case a label of position LEFT, RIGHT, ABOVE and BELOW is rotated with 180 degree, it should still be LEFT, RIGHT, ABOVE or BELOW
      if (alignmentMode == AlignmentModeInternal.OUTSIDE || alignmentMode == AlignmentModeInternal.INSIDE) {
        // This moves a probe half a label height along the normal. The normal is reversed when the
        // probe falls outside the polygon or outside the view, so the offset points into the
        // shape. OUTSIDE then reverses it a second time. This call changes mid_point, which is not
        // used again after this block.
        mid_point.translate2D(-sin_angle * half_length, cos_angle * half_length);
        if (!insidePath(createPolygon(aClippedPath.getOriginalPath(), aClippedPath.getSubPathIndex()), mid_point)
            || !isPointInBounds(mid_point, aViewBounds)) {
          offset_x = -offset_x;
          offset_y = -offset_y;
        }
        if (alignmentMode == AlignmentModeInternal.OUTSIDE) {
          offset_x = -offset_x;
          offset_y = -offset_y;
        }
      } else if (alignmentMode == AlignmentModeInternal.LEFT || alignmentMode == AlignmentModeInternal.RIGHT) {
        if (alignmentMode == AlignmentModeInternal.LEFT) {
          offset_x = -offset_x;
          offset_y = -offset_y;
        }
      } else if (alignmentMode == AlignmentModeInternal.ABOVE || alignmentMode == AlignmentModeInternal.BELOW) {
        // ABOVE ends with a non-positive y offset and BELOW with a non-negative one, whatever the
        // path direction. LEFT and RIGHT instead follow the path direction, because the normal is
        // the tangent turned by a quarter.
        if (alignmentMode == AlignmentModeInternal.ABOVE && offset_y > 0 || alignmentMode == AlignmentModeInternal.BELOW && offset_y < 0) {
          offset_x = -offset_x;
          offset_y = -offset_y;
        }
      }

      start_x = start_x + offset_x;
      start_y = start_y + offset_y;
    }
    // An angle with a negative cosine lies between 90 and 270 degrees. The label is then turned by
    // a half turn, and the rotated box's far corner (1, 1) becomes the new anchor, so that the box
    // drawn at angle - PI covers the same area.
    if (allowRotation && !allowUpsideDown) {
      // in case the location is upside-down, we return an upright one.
      if (cos_angle < 0) {
        // this will return a valid position when cosAngle < 0 and allowUpsideDown is false
        TLinRotatedRectangleUtil.getLocationPrecise(start_x, start_y, width, height,
                                                    sin_angle, cos_angle, 1, 1, reusablePoint);
        start_x = reusablePoint.getX();
        start_y = reusablePoint.getY();
        angle = angle - Math.PI;
        // flip the orientation vector to match the upright label
        if (aViewOrientationPointSFCT != null) {
          // The orientation vector is reversed so that it matches the half-turned label and points
          // along its reading direction.
          aViewOrientationPointSFCT.move3D(-aViewOrientationPointSFCT.getX(), -aViewOrientationPointSFCT.getY(), -aViewOrientationPointSFCT.getZ());
        }
      }
    }

    // The frame holds the unrotated box anchor and size. The rotation is returned separately, and
    // it is 0 when rotation is off.
    aBoundsSFCT.setFrame(start_x, start_y, width, height);

    return allowRotation ? angle : 0;

  }

  public boolean isLabelPositionAcceptable(double aWidth, TLinClippedPath<T> aClippedPath, double aParam, Rectangle2D aViewBounds, Rectangle2D aBounds, double aRotation) {
    boolean offset_acceptable = true;
    if (alignmentMode == AlignmentModeInternal.INSIDE) {
      if (allowRotation) {
        offset_acceptable = isLabelInsidePath(createPolygon(aClippedPath.getOriginalPath(), aClippedPath.getSubPathIndex()), aBounds, aRotation, aViewBounds);
      } else {
        // Without rotation only the centre of the box is tested against the polygon.
        offset_acceptable = insidePath(createPolygon(aClippedPath.getOriginalPath(), aClippedPath.getSubPathIndex()), new TLcdXYPoint(aBounds.getCenterX(), aBounds.getCenterY()));
      }
    } else if (alignmentMode == AlignmentModeInternal.OUTSIDE) {
      if (allowRotation) {
        offset_acceptable = isLabelOutsidePath(createPolygon(aClippedPath.getOriginalPath(), aClippedPath.getSubPathIndex()), aBounds, aRotation, aViewBounds);
      } else {
        offset_acceptable = !insidePath(createPolygon(aClippedPath.getOriginalPath(), aClippedPath.getSubPathIndex()), new TLcdXYPoint(aBounds.getCenterX(), aBounds.getCenterY()));
      }
    }
    if (!offset_acceptable) {
      return false;
    }

    // when the rotation is not allowed, label should be acceptable
    if (!allowRotation) {
      return true;
    }

    // determine how far the path under the label deviates from the straight line between the label's ends
    double label_width_param = aWidth / aClippedPath.getLength();
    ILcd3DEditablePoint start_point = new TLcdXYZPoint();
    double param = aParam - label_width_param / 2.0;
    // The label ends are clamped to the path so that points are only computed on it.
    if (param < 0) {
      param = 0;
    }
    aClippedPath.computePointSFCT(param, start_point);
    ILcd3DEditablePoint mid_point = new TLcdXYZPoint();
    aClippedPath.computePointSFCT(aParam, mid_point);
    ILcd3DEditablePoint end_point = new TLcdXYZPoint();
    param = aParam + label_width_param / 2.0;
    if (param > 1.0) {
      param = 1.0;
    }
    aClippedPath.computePointSFCT(param, end_point);

    double distance = distanceToLine(start_point, end_point, mid_point);
    //check that the path's mid point is not farther from the base line than 75% of the label height
    return distance <= aBounds.getHeight() * 0.75;
  }

  private boolean isLabelInsidePath(ILcdPolygon aPathPolygon, Rectangle2D aBounds, double aRotation, Rectangle2D aViewBounds) {
    ILcd3DEditablePoint point = new TLcdXYZPoint();
    double cos_rotation = Math.cos(aRotation);
    double sin_rotation = Math.sin(aRotation);
    //check if all corners of the shape are inside the boundary
    //corner at (0.0, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.0, 0.1, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (1.0, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 1.0, 0.1, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (0.0, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.0, 0.9, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (1.0, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 1.0, 0.9, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //check if the mid points of the edges of the shape are inside the boundary
    //corner at midpoint (0.5, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.1, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at midpoint (0.5, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.9, point);
    if (!insidePath(aPathPolygon, point)) {
      return false;
    }
    //check if the mid point of the shape is inside the boundary
    //corner at midpoint (0.5, 0.5)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.5, point);
    return insidePath(aPathPolygon, point) && isPointInBounds(point, aViewBounds);
  }

  private boolean isLabelOutsidePath(ILcdPolygon aPathPolygon, Rectangle2D aBounds, double aRotation, Rectangle2D aViewBounds) {
    ILcd2DEditablePoint point = new TLcdXYPoint();
    double cos_rotation = Math.cos(aRotation);
    double sin_rotation = Math.sin(aRotation);
    //check if all corner points of a shape are outside the boundary
    //corner at (0.0, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.0, 0.1, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (1.0, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 1.0, 0.1, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (0.0, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.0, 0.9, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at (1.0, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 1.0, 0.9, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //check if the mid points of the edges of the shape are outside the boundary
    //corner at midpoint (0.5, 0.1)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.1, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //corner at midpoint (0.5, 0.9)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.9, point);
    if (insidePath(aPathPolygon, point)) {
      return false;
    }
    //check if the mid point of the shape is outside the boundary
    //corner at midpoint (0.5, 0.5)
    TLinRotatedRectangleUtil.getLocation(aBounds.getX(), aBounds.getY(), aBounds.getWidth(), aBounds.getHeight(), sin_rotation, cos_rotation, 0.5, 0.5, point);
    return !insidePath(aPathPolygon, point) && isPointInBounds(point, aViewBounds);
  }

  protected abstract ILcdPolygon createPolygon(T aPath, int aPathIndex);

  protected abstract boolean insidePath(ILcdPolygon aPath, ILcdPoint aPoint);


  private boolean isPointInBounds(ILcdPoint aPoint, Rectangle2D aViewBounds) {
    // Bounds are half-open: the minimum edges count as inside and the maximum edges do not.
    return aPoint.getX() >= aViewBounds.getX() && aPoint.getX() < aViewBounds.getX() + aViewBounds.getWidth() &&
           aPoint.getY() >= aViewBounds.getY() && aPoint.getY() < aViewBounds.getY() + aViewBounds.getHeight();
  }

  private double distanceToLine(ILcdPoint aLinePoint1, ILcdPoint aLinePoint2, ILcdPoint aPoint) {
    //direction
    double vec_line_x = aLinePoint2.getX() - aLinePoint1.getX();
    double vec_line_y = aLinePoint2.getY() - aLinePoint1.getY();
    double line_length = Math.sqrt(vec_line_x * vec_line_x + vec_line_y * vec_line_y);
    // When both line points coincide, the distance to that single point is used instead of
    // dividing by zero.
    if (line_length == 0) {
      return TLcdCartesian.distance2D(aLinePoint1, aPoint);
    }
    //vector from p1 to point
    double vec_point_x = aPoint.getX() - aLinePoint1.getX();
    double vec_point_y = aPoint.getY() - aLinePoint1.getY();

    // formula for determining distance from a point to a line defined by two points
    return Math.abs(vec_point_x * vec_line_y - vec_line_x * vec_point_y) / line_length;
  }
}
