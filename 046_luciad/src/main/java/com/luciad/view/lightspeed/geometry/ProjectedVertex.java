package com.luciad.view.lightspeed.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.mutable.MovablePoint;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformException;

/**
 * A model point together with its transformed point and whether the transformation failed.
 *
 */
class ProjectedVertex {

  private final MovablePoint modelPoint = new MovablePoint();
  private final MovablePoint transformedPoint = new MovablePoint();
  /**
   * Starts as failed, so a vertex that was never projected is treated like one whose
   * transformation failed.
   */
  private boolean failed = true;

  public ProjectedVertex() {
  }

  public void project( ILcdPoint point, Transformation transformation) {
    // Reset before transforming; only a TransformException sets it back to true.
    this.failed = false;
    modelPoint.move3D(point);
    try {
      transformation.transform(modelPoint,transformedPoint);
    } catch (TransformException e) {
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
