/*
 * Morphing function that wraps each model descriptor factory in a GuardedModelType tied to the
 * safeguard wrapper given at construction.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.model.ModelDescriptorFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class ModelDescriptorMorpher implements ILcdMorphingFunction {
  final TLcySafeGuardFormatWrapper wrapper;

  ModelDescriptorMorpher(TLcySafeGuardFormatWrapper aTLcySafeGuardFormatWrapper) {
    wrapper = aTLcySafeGuardFormatWrapper;
  }

  @Override
  public Object morph(Object aModelDescriptor) {
    // The cast is unchecked, so an input that is not a ModelDescriptorFactory throws
    // ClassCastException.
    return new GuardedModelType(wrapper, (ModelDescriptorFactory) aModelDescriptor);
  }
}
