package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.model.ILcdModel;
import com.luciad.reference.ModelReference;
import com.luciad.view.Layer;
import com.luciad.view.MapView;

/**
 * Provides the same ModelReference regardless of the view and/or layer.
 */
final class FixedReferenceProvider implements TargetReferenceProvider {

  private final ModelReference reference;

  /**
   * Creates a FixedReferenceProvider with the given reference.
   *
   * @param aReference geo reference to return
   */
  public FixedReferenceProvider(ModelReference aReference) {
    reference = aReference;
  }

  public ModelReference getReference() {
    return reference;
  }

  /**
   * Ignores all arguments, so the result holds even after the model, layer or view is collected;
   * it is null if constructed with null.
   */
  @Override
  public ModelReference resolveReference(ILcdModel aModel, Layer aLayer, MapView aView) {
    return reference;
  }

}
