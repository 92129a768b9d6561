/*
 * Builds a ReversedCurve around the component given to setMaterial, which checkInputs requires to
 * be non-null.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;

public class ReversedCurveBuilder extends ContourBuilder {
  private ContourComponent curve;

  public ReversedCurveBuilder setMaterial(ContourComponent curve) {
    this.curve = curve;
    return this;
  }

  protected ReversedCurve buildCurve() {
    return new ReversedCurve(fBounds, fAnchorPoint, curve);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (curve == null) {
      throw new ContourBuildException("No contour component provided!");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Reversal keeps the same point set, so bounds and anchor come straight from the wrapped
    // component.
    fBounds = curve.getObjectBounds();
    fAnchorPoint = curve.getAnchorPoint();
  }

  @Override
  protected ParametricObject createObject() {
    return buildCurve();
  }
}
