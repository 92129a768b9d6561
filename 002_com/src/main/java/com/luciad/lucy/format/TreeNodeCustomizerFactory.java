/*
 * Morphing function that replaces a ModelEncoderContext whose encoder is an UnwrappingModelEncoder
 * with a new context holding the encoder that one wraps.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class TreeNodeCustomizerFactory implements ILcdMorphingFunction {

  final TLcyModelListToTreeNodeFormatWrapper wrapper;

  TreeNodeCustomizerFactory(TLcyModelListToTreeNodeFormatWrapper aTLcyModelListToTreeNodeFormatWrapper) {
    wrapper = aTLcyModelListToTreeNodeFormatWrapper;
  }

  @Override
  public Object morph(Object aObject) {
    if (aObject instanceof ModelEncoderContext) {
      ModelEncoderContext orig = (ModelEncoderContext) aObject;
      if (orig.getModelEncoder() instanceof TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder) {
        TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder encoder = (TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder) orig.getModelEncoder();
        // Model, layer and view are carried over from the original context; only the encoder
        // changes.
        return new ModelEncoderContext(encoder.getWrappedEncoder(), orig.getModelToEncode(), orig.getLayer(), orig.getView());
      }
    }
    // Any other object, including contexts with other encoders and null, is returned unchanged.
    return aObject;
  }
}
