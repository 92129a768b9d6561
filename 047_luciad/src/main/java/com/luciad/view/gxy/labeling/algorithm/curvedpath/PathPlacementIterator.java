/*
 * Finds label positions along the pieces of one path and records which parts are already taken.
 * The constructor wraps each sorted path label from the superclass in a CurveParameter.
 * findNextPlacement walks these in order, takes the next free range of each, proposes its middle
 * when the range is long enough, and reserves that point. createPlacement and isPlacementValid
 * rebuild and check a stored location, while reserveSpan and reserveSpanAround mark spans as
 * taken. reset clears only the pending placement, so pathIndex and the reservations carry over.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.overlay.CurvedPathUtil;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.labeling.core.CollectedLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PathPlacementIterator extends PathInfo implements Iterator {


  /**
   * Curves shorter than this count as zero-length and are skipped.
   */
  private static final double EPSILON = 1.0E-10D;
  private List<CurveParameter> pathInfos;
  private double labelSpacing;
  private double minLength;
  /**
   * Index of the curve being searched. It only grows, so curves left behind are not revisited.
   */
  private int pathIndex;
  private double[] rangeBuffer;
  private LabelGeometry item;
  private PathPlacementParameter nextPlacement;
  /**
   * Filled lazily per path state. The array is sized by the original path's state count, so a
   * state must be below that count.
   */
  private double[][] paramCache;

  PathPlacementIterator(LabelGeometry aOriginalPath, List<PathLabel<LabelGeometry>> aPathList, double aLabelSpacing, double aMinLength) {
    super(aPathList);
    nextPlacement = null;
    labelSpacing = 100.0D;
    minLength = 25D;
    pathInfos = new ArrayList<CurveParameter>();
    pathIndex = 0;
    rangeBuffer = new double[2];
    labelSpacing = aLabelSpacing;
    minLength = aMinLength;
    item = aOriginalPath;
    paramCache = new double[aOriginalPath.getStateCount()][];
    for (PathLabel pathLabel : getSortedLabels()) {
      CurveParameter pathInfo = new CurveParameter(pathLabel);
      pathInfos.add(pathInfo);
    }
  }

  public double[] getParameters(int state) {
    double[] params = paramCache[state];
    if (params == null) {
      params = CurvedPathUtil.computeParameters(item, state);
      paramCache[state] = params;
    }
    return params;
  }


  public void reset(CollectedLabel aLabel) {
    nextPlacement = null;
  }


  @Override
  public boolean hasNext() {
    nextPlacement = findNextPlacement();
    return nextPlacement != null;
  }


  public PathPlacementParameter takeNextPlacement() {
    PathPlacementParameter actPlacement = nextPlacement;
    nextPlacement = null;
    return actPlacement;
  }

  public PathPlacementParameter findNextPlacement() {
    PathPlacementParameter parameter = null;

    while (parameter == null) {

      // no more path parts
      if (pathIndex >= pathInfos.size()) {
        break;
      }

      // get the path info for the next path part
      CurveParameter pathPart = pathInfos.get(pathIndex);

      double curveLength = pathPart.curve.getLength();
      // avoid zero-length paths
      if (curveLength < EPSILON) {
        pathIndex++;
        continue;
      }

      // Get a free range
      boolean rangeAssigned = pathPart.arcLength.nextFreeRange(rangeBuffer);
      // no more placements on this path part
      if (!rangeAssigned) {
        pathIndex++;
        continue;
      }

      // Is that range large enough?
      double rangeFrom = rangeBuffer[0];
      double rangeTo = rangeBuffer[1];
      // Free range bounds are fractions of the curve, so scaling by its length gives the range
      // size. For example, a range of 0.2 to 0.5 on a curve of length 200 gives 60, which passes a
      // minLength of 25 and yields position 0.35.
      double pixelInRange = (rangeTo - rangeFrom) * curveLength;
      double pixelInRangeDiff = pixelInRange;
      // A range shorter than minLength moves the search to the next curve rather than asking this
      // curve for another range.
      if (pixelInRangeDiff < minLength) {
        pathIndex++;
        continue;
      }

      // Create a label position in the center of that range
      parameter = new PathPlacementParameter();
      parameter.pathIndex = pathIndex;
      parameter.pathInfo = pathPart.curve;
      parameter.position = 0.5D * (rangeTo + rangeFrom);

      // reserve the position itself
      reserveSpan(parameter);
    }

    return parameter;
  }


  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  public PathPlacementParameter createPlacement(int somePath, double anAwtStatePart) {
    if (anAwtStatePart >= 0.0D && anAwtStatePart <= 1.0D) {
      return findPlacementOn(somePath, anAwtStatePart);
    }
    return null;
  }

  /**
   * The curve check uses object identity, so a parameter whose curve is not the instance now
   * stored at that index is rejected even if it has the same shape.
   */
  public boolean isPlacementValid(PathPlacementParameter parameter, CollectedLabel collectedLabel) {
    if (parameter == null) {
      return false;
    }

    // check whether that path still exists
    if (parameter.pathIndex >= pathInfos.size()) {
      return false;
    }

    // check whether the path still corresponds to the original path
    // we are seeing a different path instance
    if (pathInfos.get(parameter.pathIndex).curve != parameter.pathInfo) {
      return false;
    }

    // guard against zero-length paths
    return parameter.pathInfo.getLength() >= EPSILON;
  }

  public void reserveSpan(PathPlacementParameter parameter) {
    // Mark that part as labelled
    CurveParameter pathPart = pathInfos.get(parameter.pathIndex);
    double eps = 1.0E-10D;
    // A span of 2e-10 around the position marks just that point, leaving no room for the text.
    double from = parameter.position - eps;
    double to = parameter.position + eps;
    pathPart.arcLength.reserve(from, to);
  }

  private PathPlacementParameter findPlacementOn(int subPath, double awtParameter) {
    for (int i = 0; i < pathInfos.size(); i++) {
      PathLabel info = pathInfos.get(i).curve;
      // The first curve with the wanted sub-path whose conversion gives a non-negative position is
      // used; a negative result moves the search to the next such curve.
      if (info.getSubPath() == subPath) {
        double position = info.fromAwtParameter(awtParameter);
        if (position >= 0.0D) {
          PathPlacementParameter parameter = new PathPlacementParameter();
          parameter.pathInfo = info;
          parameter.pathIndex = i;
          parameter.position = position;
          return parameter;
        }
      }
    }

    return null;
  }

  public void reserveSpanAround(double pixels, PathPlacementParameter parameter) {
    // Mark that part as labelled...
    CurveParameter pathPart = pathInfos.get(parameter.pathIndex);
    // Both terms are fractions of the curve length, and the full label spacing is added on each
    // side. For example, 40 pixels at 0.35 on a curve of length 200 with spacing 100 gives 0.1 and
    // 0.5, reserving -0.25 to 0.95.
    double lengthRangeHalf = 0.5D * pixels / pathPart.curve.getLength();
    double labelSpacingHalf = labelSpacing / pathPart.curve.getLength();
    double from = parameter.position - lengthRangeHalf - labelSpacingHalf;
    double to = parameter.position + lengthRangeHalf + labelSpacingHalf;
    double eps = 1.0E-10D;
    pathPart.arcLength.reserve(from - eps, to + eps);
  }


  @Override
  public Object next() {
    return takeNextPlacement();
  }
}
