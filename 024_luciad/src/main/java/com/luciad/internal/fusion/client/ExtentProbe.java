/*
 * Serves as a probe model for a view query. It reports the given bounds and, when the query calls
 * its 2D bounds method, records the two extent arguments instead of visiting any elements. The
 * recorded extents can then be read back through the getters.
 */
package com.luciad.internal.fusion.client;

import com.luciad.model.AbstractModel;
import com.luciad.model.Bounded2DQueryable;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

/**
 * Model that stores the two values passed to its 2D bounds query instead of applying the function.
 */
class ExtentProbe extends AbstractModel implements Bounded2DQueryable {

  private final ILcdBounds bounds;
  private double extentX;
  private double extentY;

  public ExtentProbe(ILcdGeoReference coverageReference, ILcdBounds bounds) {
    // The geo reference must also be a model reference, or the cast throws ClassCastException.
    super((ILcdModelReference) coverageReference, new TLcdModelDescriptor());
    this.bounds = bounds;
  }

  public double getExtentX() {
    return extentX;
  }

  public double getExtentY() {
    return extentY;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds queryBounds, boolean strictInteract, ElementFunction function,
                                     double extentX, double extentY) {
    // Delegates with zero margins and inclusive set, so both overloads record the extents the same
    // way.
    return applyOnInteract2DBounds(queryBounds, strictInteract, function, extentX, extentY, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds queryBounds, boolean strictInteract, ElementFunction function,
                                     double extentX, double extentY, double marginX, double marginY,
                                     boolean inclusive) {
    this.extentX = extentX;
    this.extentY = extentY;
    // Returns 0 because no element is ever passed to the function.
    return 0;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }
}
