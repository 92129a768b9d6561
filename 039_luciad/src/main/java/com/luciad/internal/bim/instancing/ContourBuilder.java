package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Base builder for parametric objects.
 *
 * @param <B> The Builder class type.
 * @param <T> The type of the built object.
 */
public abstract class ContourBuilder<B extends ContourBuilder<B, T>, T extends ParametricObject> {

  public static final boolean ENABLED = true;

  protected int fFeatureId = 0;
  protected BimMaterial fMaterial;
  protected TLcdXYZBounds fBounds;
  protected TLcdXYZPoint fAnchorPoint;

  /**
   * Sets material (default = null).
   *
   * @param material The material to use.
   * @return The builder itself.
   */
  public B setMaterial(BimMaterial material) {
    this.fMaterial = material;
    // This is an unchecked cast. It holds only when each subclass passes its own type as B.
    return (B) this;
  }

  /**
   * Sets the feature ID (default = 0).
   *
   * @param featureId The ID of the feature.
   * @return The builder itself.
   */
  public B setFeatureId(int featureId) {
    this.fFeatureId = featureId;
    return (B) this;
  }

  public T build() throws ContourBuildException {
    // Inputs are checked before validation, and bounds are computed only after both pass, so
    // computeBounds only runs on accepted input.
    checkInputs();
    validate();
    computeBounds();
    // computeBounds must leave fAnchorPoint set. A null anchor throws NullPointerException here,
    // and a NaN in any coordinate rejects the object.
    if (Double.isNaN(fAnchorPoint.getX()) || Double.isNaN(fAnchorPoint.getY()) || Double.isNaN(fAnchorPoint.getZ())) {
      throw new ContourBuildException("Invalid anchorpoint (containing NaN), not creating this object.");
    }
    return createObject();
  }

  /**
   * Checks a number of necessary preconditions and throws an exception if one of them fails. The checks are executed before the build is executed,
   * and should check at least for null-values. If one of these pre-conditions is not met, it throws an exception.
   * @throws ContourBuildException Thrown if a parameter is missing or invalid.
   */
  protected abstract void checkInputs() throws ContourBuildException;

  /**
   * Perform validations on supported geometry. By default no validation is performed.
   * @throws ContourBuildException Thrown if geometry could not be validated
   */
  protected void validate() throws ContourBuildException {
  }

  /**
   * If the pre-conditions pass, create the bounds-object of this shape.
   */
  protected abstract void computeBounds() throws ContourBuildException;

  /**
   * Creates the actual object; only called when all checks passed.
   */
  protected abstract T createObject();
}
