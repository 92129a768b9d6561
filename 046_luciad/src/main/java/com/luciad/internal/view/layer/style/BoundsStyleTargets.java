/*
 * Supplies the style targets used when no geometry is set: each styled object is replaced by its
 * bounds, and the reference for those targets is the model reference held by the owning
 * ModelRefGeometry.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * ALspStyleTargetProvider that converts geometrys to bounds, and sets the reference to the ModelRefGeometry's model
 * reference.
 */
class BoundsStyleTargets extends ALspStyleTargetProvider {
  final ModelRefGeometry owner;

  BoundsStyleTargets(ModelRefGeometry aGeometry) {
    owner = aGeometry;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aViewRef, List<Object> aTargets) {
    // Casts without a check, so an object that is not ILcdBounded raises a ClassCastException.
    aTargets.add(((ILcdBounded) aObject).getBounds());
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aViewRef) {
    return owner.modelReference;
  }
}
