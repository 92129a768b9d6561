/*
 * Bounds-indexed model for XY grid content that records at construction whether it should follow
 * the view; this class only stores and exposes that flag. The re-declared query and enumeration
 * methods delegate to TLcd2DBoundsIndexedModel with unchanged arguments, so their behavior is
 * exactly the superclass's.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;

public class TLinXYGridModel extends TLcd2DBoundsIndexedModel {

  /**
   * Fixed for the model's lifetime; nothing in this class acts on it.
   */
  private final boolean synchronizeWithView;

  public TLinXYGridModel(boolean aSynchronizeWithView) {
    super();
    synchronizeWithView = aSynchronizeWithView;
  }

  public boolean isSynchronizeWithView() {
    return synchronizeWithView;
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return super.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return super.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  public Enumeration elements() {
    return super.elements();
  }
}
