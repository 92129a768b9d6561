/*
 * Morphing function that unwraps a TLcySafeGuardFormatWrapper.SafeModelEncoder from a
 * ModelEncoderContext. It builds a new context with the delegate encoder and the same model, layer
 * and view.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModelEncoder;

class ModelEncoderSwapper implements com.luciad.util.enumeration.ILcdMorphingFunction {

  final GuardedCustomizerFactory owner;

  ModelEncoderSwapper( GuardedCustomizerFactory owner ) {
    this.owner = owner;
  }

  @Override
  public Object morph( Object object ) {
    // The input must be a ModelEncoderContext; anything else throws ClassCastException.
    com.luciad.lucy.util.context.ModelEncoderContext context = (com.luciad.lucy.util.context.ModelEncoderContext) object;
    ILcdModelEncoder modelEncoder = context.getModelEncoder();
    if ( modelEncoder instanceof TLcySafeGuardFormatWrapper.SafeModelEncoder ) {
      return new com.luciad.lucy.util.context.ModelEncoderContext(
          ((TLcySafeGuardFormatWrapper.SafeModelEncoder) modelEncoder).getDelegate(),
          context.getModelToEncode(),
          context.getLayer(),
          context.getView()
      );
    }
    // A context with any other encoder is returned as the same instance, not as a copy.
    return object;
  }

}
