/*
 * Pairs a copy of a model point with its world-space projection and a failure flag. project copies
 * the input into modelPoint, transforms it into transformedPoint and records whether the transform
 * threw. copyFrom duplicates all three values. Callers receive the live internal points rather
 * than copies, so the returned points change on the next project or copyFrom.
 */
package com.luciad.view.lightspeed.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * A model point together with its transformed point and whether the transformation failed.
 *
 */
class ProjectedVertex {

  private final TLcdXYZPoint modelPoint = new TLcdXYZPoint();
  private final TLcdXYZPoint transformedPoint = new TLcdXYZPoint();
  /**
   * Starts true, so a vertex that was never projected counts as failed.
   */
  private boolean failed = true;

  public ProjectedVertex() {
  }

  public void project( ILcdPoint point, ILcdModelXYZWorldTransformation transformation) {
    // Reset before transforming; only a TLcdOutOfBoundsException sets it back to true.
    this.failed = false;
    modelPoint.move3D(point);
    try {
      transformation.transform(modelPoint,transformedPoint);
    } catch (TLcdOutOfBoundsException e) {
      this.failed = true;
    }
  }

  public ILcdPoint getModelPoint() {
    return modelPoint;
  }

  public ILcdPoint getTransformedPoint() {
    return transformedPoint;
  }

  public boolean isFailed() {
    return failed;
  }

  public void copyFrom( ProjectedVertex other ) {
    this.modelPoint.move3D(other.getModelPoint());
    this.transformedPoint.move3D(other.getTransformedPoint());
    this.failed = other.isFailed();
  }

}
