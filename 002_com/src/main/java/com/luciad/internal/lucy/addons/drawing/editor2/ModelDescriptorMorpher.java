/*
 * Maps a ModelMetaDataContext to its model's descriptor, so descriptor-based filtering can work on
 * context objects. Any other input type throws ClassCastException, and null throws
 * NullPointerException.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class ModelDescriptorMorpher implements ILcdMorphingFunction {

  ModelDescriptorMorpher(NewDrawingLayerDialog aNewDrawingLayerDialog) {
    owner = aNewDrawingLayerDialog;
  }

  @Override
  public Object morph(Object object) {
    return ((ModelMetaDataContext) object).getModel().getModelDescriptor();
  }
  final NewDrawingLayerDialog owner;
}
