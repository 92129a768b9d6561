/*
 * Maps each object to whatever the owning customizer's getProperties3 returns for it; the input is
 * cast to LayerContext unchecked, so any other type throws ClassCastException.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.lucy.util.context.LayerContext;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * Morphs a layer context into the customizer's properties for it.
 */
class LabelStyleMorpher implements ILcdMorphingFunction {

  final DerivedPropertiesCustomizer owner;

  LabelStyleMorpher(DerivedPropertiesCustomizer propertiesCustomizer) {
    owner = propertiesCustomizer;
  }

  @Override
  public Object morph(Object object) {
    return owner.getProperties3((LayerContext) object);
  }

}
