/*
 * Reports the same content type, 2, for every model, without looking at the model or the owning
 * format.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class DrawingContentTypeProvider implements ILcyModelContentTypeProvider {

  final DrawingFileFormat owner;

  DrawingContentTypeProvider(DrawingFileFormat aFileFormat) {
    owner = aFileFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
