/*
 * Accepts only model metadata contexts whose model the owning format claims through
 * isModelOfFormat; any other object is rejected.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.util.ILcdFilter;

class DrawingModelFilter implements ILcdFilter {

  final DrawingFileFormat owner;

  DrawingModelFilter(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public boolean accept(Object aObject) {
    return aObject instanceof ModelMetaDataContext && owner.isModelOfFormat(((ModelMetaDataContext) aObject).getModel());
  }

}
