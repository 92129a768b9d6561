package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ViewMarker;

/**
 * This class implements a simple linear scaling on the third (Z) coordinate,
 * for use as a {@link ModelWorldMapping} transformation.
 * The scale is passed to the constructor and defaults to 1.
 */
public class ZScaleTransformation
    implements ModelWorldMapping {

  /**
   * Used as a multiplier in getScaleX and as a divisor in getScaleY. Zero makes getScaleY return
   * infinite or NaN values.
   */
  private double zScale;
  private ILcdModelReference fModelReference;
  private ViewMarker worldReference;

  public ZScaleTransformation() {
    this(1.0);
  }

  public ZScaleTransformation(double aZScale) {
    zScale = aZScale;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  public ViewMarker getWorldReference() {
    return worldReference;
  }

  public void setWorldReference(ViewMarker aWorldReference) {
    worldReference = aWorldReference;
  }

  /**
   * getScaleX and getScaleY undo each other for the same world reference.
   */
  public double getScaleX(ILcdPoint aPoint) {
    // For a projected grid world reference, the unit of measure of the grid is taken into account.
    if (worldReference instanceof ProjectedModelReference) {
      ProjectedModelReference grid = (ProjectedModelReference) worldReference;
      // E.g. z 100, zScale 2, unit of measure 0.5 gives 400, and getScaleY turns 400 back into
      // 100.
      return aPoint.getZ() * zScale / grid.getUnitOfMeasure();
    }
    return aPoint.getZ() * zScale;
  }

  public double getScaleY(ILcdPoint aPoint) {
    // For a projected grid world reference, the unit of measure of the grid is taken into account.
    if (worldReference instanceof ProjectedModelReference) {
      ProjectedModelReference grid = (ProjectedModelReference) worldReference;
      return aPoint.getZ() / zScale * grid.getUnitOfMeasure();
    }
    return aPoint.getZ() / zScale;
  }

}
