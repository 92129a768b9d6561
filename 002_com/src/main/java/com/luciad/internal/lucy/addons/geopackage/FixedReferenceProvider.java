package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Provides the same ModelReference regardless of the view and/or layer.
 */
final class FixedReferenceProvider implements TargetReferenceProvider {

  private final ILcdGeoReference reference;

  /**
   * Creates a FixedReferenceProvider with the given reference.
   *
   * @param aReference geo reference to return
   */
  public FixedReferenceProvider(ILcdGeoReference aReference) {
    reference = aReference;
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  /**
   * Ignores all arguments, so the result holds even after the model, layer or view is collected;
   * it is null if constructed with null.
   */
  @Override
  public ILcdGeoReference resolveReference(ILcdModel aModel, ILcdLayer aLayer, ILcdView aView) {
    return reference;
  }

}
