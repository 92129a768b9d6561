package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MovablePoint;
import com.luciad.transformation.PointTransformer;
import com.luciad.util.ProjectionException;

/**
 * Single point candidate that holds the source point and, as itself, its transformed location.
 * Points that cannot be transformed become NaN.
 */
@SuppressWarnings("serial")
public final class ProjectedPointCandidate extends MovablePoint implements PointSource {

  private final ILcdPoint point;

  public ProjectedPointCandidate(ILcdPoint point, PointTransformer transformer) {
    this.point = point;
    try {
      // The transformer writes the transformed location into this object itself.
      transformer.transform(point, this);
    } catch (ProjectionException e) {
      // On failure the candidate still exists, with all coordinates NaN.
      move3D(Double.NaN, Double.NaN, Double.NaN);
    }
  }

  /**
   * All flags are false and every extra value is 0, since this candidate carries no offsets or
   * distances.
   */
  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isClosedRing() {
    return false;
  }

  @Override
  public boolean isDraped() {
    return false;
  }

  @Override
  public float getHeightAt(int idx) {
    return 0f;
  }

  @Override
  public float getWidthAt(int idx) {
    return 0f;
  }

  @Override
  public double getDoubleAt(int idx) {
    return 0;
  }

  @Override
  public boolean isSorted() {
    return false;
  }

  @Override
  public double getXAt(int idx) {
    return 0;
  }

  @Override
  public double getYAt(int idx) {
    return 0;
  }

  /**
   * Every index gives the source point here, while getPoint gives this transformed location.
   */
  @Override
  public ILcdPoint getPointAt(int index) {
    return point;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  /**
   * @param i Ignored.
   * @return this point, holding the transformed location
   */
  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return this;
  }
}
