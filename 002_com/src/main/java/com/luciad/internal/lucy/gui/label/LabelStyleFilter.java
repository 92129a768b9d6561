/*
 * Accepts an object only when it is a LayerContext that the owning customizer reports as
 * supported; anything else, null included, is rejected because instanceof is checked first.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.ILcdFilter;

/**
 * Filter that accepts the layer contexts supported by the customizer.
 */
class LabelStyleFilter implements ILcdFilter {
  final DerivedPropertiesCustomizer owner;

  LabelStyleFilter(DerivedPropertiesCustomizer propertiesCustomizer) {
    owner = propertiesCustomizer;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof LayerContext &&
           owner.isSupportedLayer((LayerContext) object);
  }
}
