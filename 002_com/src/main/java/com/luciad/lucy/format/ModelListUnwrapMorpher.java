/*
 * Morphing function for the customizer panel factories of ModelListTreeNodeFormat. It turns a
 * ModelEncoderContext holding an UnwrappingModelEncoder into a new context with the inner encoder,
 * keeping the same model, layer and view. Every other object is returned unchanged.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.ModelEncoderContext;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class ModelListUnwrapMorpher implements ILcdMorphingFunction {

  final ModelListTreeNodeFormat owner;

  ModelListUnwrapMorpher( ModelListTreeNodeFormat aOwner ) {
    owner = aOwner;
  }

  @Override
  public Object morph( Object aObject ) {
    if ( aObject instanceof ModelEncoderContext ) {
      ModelEncoderContext oldContext = ( ModelEncoderContext ) aObject;
      if ( oldContext.getModelEncoder() instanceof TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder ) {
        // A new context is built so the original is left untouched.
        return new ModelEncoderContext( ( ( TLcyModelListToTreeNodeFormatWrapper$UnwrappingModelEncoder ) oldContext.getModelEncoder() ).getWrappedEncoder(),
                                        oldContext.getModelToEncode(),
                                        oldContext.getLayer(),
                                        oldContext.getView() );
      }
    }
    return aObject;
  }
}
