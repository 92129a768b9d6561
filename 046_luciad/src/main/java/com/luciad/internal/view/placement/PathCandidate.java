package com.luciad.internal.view.placement;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.render.capture.CaptureHelper;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.PointTransformer;
import com.luciad.util.ProjectionException;
import com.luciad.util.collection.DoubleList;
import com.luciad.util.collection.FloatArrayList;
import com.luciad.util.collection.FloatList;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidate representing a path of points that a label can be placed for.
 * <p>
 * The PathCandidates hold both the transformed points and the original source points, together with
 * per-point offsets and distances.
 */
public class PathCandidate implements PointSource {

  /**
   * The transformed points of this path; points that could not be transformed are replaced by NAN_POINT.
   */
  private final List<ILcdPoint> transformedPoints;

  /**
   * The original points of this path.
   */
  private final List<ILcdPoint> sourcePoints;

  /**
   * The screen distance between each transformed point and its reference point, 0 where they are the same.
   */
  private FloatList primaryOffsets;

  /**
   * The secondary offsets of each point, may be null.
   */
  private FloatList secondaryOffsets;

  /**
   * The primary distances of each point, may be null.
   */
  private final DoubleList primaryDistances;

  /**
   * The secondary distances of each point, may be null.
   */
  private final DoubleList secondaryDistances;

  /**
   * The tertiary distances of each point, may be null.
   */
  private final DoubleList tertiaryDistances;

  /**
   * Creates a candidate that transforms the given points and computes the offset of each point.
   *
   * @param worldPoints     the source points
   * @param primary         the primary distance parameters of each vertex
   * @param secondary       the secondary distance parameters of each vertex
   * @param tertiary        the tertiary distance parameters of each vertex
   * @param secondaryOffset the secondary offset parameters of each vertex
   * @param transformer     the transformer to use for converting the source points
   * @param layerRef        the view used to compute reference points and screen distances
   */
  public PathCandidate(List<ILcdPoint> worldPoints, DoubleList primary, DoubleList secondary, DoubleList tertiary, FloatList secondaryOffset,
                       PointTransformer transformer, TLspContext layerRef) {
    // The lists get exactly one entry per input point, even when the transformation fails, so an
    // index means the same point in all of them.
    transformedPoints = new ArrayList<ILcdPoint>(worldPoints.size());
    sourcePoints = new ArrayList<ILcdPoint>(worldPoints.size());
    primaryOffsets = new FloatArrayList(worldPoints.size());
    for (ILcdPoint point : worldPoints) {
      // A new point is made for each vertex because the list keeps it.
      Point3D projected = new Point3D();
      sourcePoints.add(point);
      try {
        transformer.transform(point, projected);
        transformedPoints.add(projected);

        // Determine the reference point of the transformed point.
        ILcdPoint ref = CaptureHelper.projectPoint(layerRef, point, projected, transformer);

        // This compares identity: when projectPoint hands back the projected point itself, the
        // offset is 0.
        if (projected != ref) {
          // Store the screen distance between the transformed point and its reference point.
          primaryOffsets.add((float) CaptureHelper.screenDistance(projected, ref, layerRef));
        } else {
          primaryOffsets.add(0.0F);
        }

      } catch (ProjectionException e) {
        // Mark the point as invalid.
        transformedPoints.add(NAN_POINT);
        // A failed point still gets an offset of 0 so primaryOffsets stays aligned with the point
        // lists.
        primaryOffsets.add(0.0F);
      }
    }
    // These lists are stored as given and their lengths are not checked against the point count;
    // the accessors return 0 past their end.
    primaryDistances = primary;
    secondaryOffsets = secondaryOffset;
    secondaryDistances = secondary;
    tertiaryDistances = tertiary;
  }


  @Override
  public boolean isEditable() {
    // primaryOffsets is assigned only in the constructor and never to null, so this is always
    // true. Each flag reports whether the matching values are present.
    return primaryOffsets != null;
  }

  @Override
  public boolean isClosedRing() {
    return secondaryOffsets != null;
  }

  @Override
  public boolean isDraped() {
    return primaryDistances != null;
  }

  @Override
  public float getHeightAt(int idx) {
    // An index past the end of the list yields 0 instead of an exception.
    if (primaryOffsets != null && primaryOffsets.size() > idx) {
      return primaryOffsets.get(idx);
    }
    return 0;
  }

  @Override
  public float getWidthAt(int idx) {
    if (secondaryOffsets != null && secondaryOffsets.size() > idx) {
      return secondaryOffsets.get(idx);
    }
    return 0;
  }

  @Override
  public double getDoubleAt(int idx) {
    if (primaryDistances != null && primaryDistances.size() > idx) {
      return primaryDistances.getDouble(idx);
    }
    return 0;
  }

  @Override
  public boolean isSorted() {
    // True when either the secondary or the tertiary distances were given.
    return (tertiaryDistances != null || secondaryDistances != null);
  }

  @Override
  public double getXAt(int idx) {
    if (secondaryDistances != null && secondaryDistances.size() > idx) {
      return secondaryDistances.getDouble(idx);
    }
    return 0;
  }

  @Override
  public double getYAt(int idx) {
    if (tertiaryDistances != null && tertiaryDistances.size() > idx) {
      return tertiaryDistances.getDouble(idx);
    }
    return 0;
  }

  @Override
  public int getPointCount() {
    return transformedPoints.size();
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    // Returns the transformed point, which is NAN_POINT for a vertex that failed; getPointAt
    // returns the untransformed one.
    return transformedPoints.get(i);
  }

  @Override
  public ILcdPoint getPointAt(int index) {
    return sourcePoints.get(index);
  }

  /** Placeholder point for points that could not be transformed. */
  private static final ILcdPoint NAN_POINT = new Point3D(Double.NaN, Double.NaN, Double.NaN);
  
}
