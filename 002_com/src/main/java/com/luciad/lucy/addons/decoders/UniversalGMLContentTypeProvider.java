/*
 * Supplies the content type for models of the universal GML format: every model gets the same
 * constant, whatever its content.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class UniversalGMLContentTypeProvider implements ILcyModelContentTypeProvider {
  final UniversalGMLFileFormat fileFormat;

  UniversalGMLContentTypeProvider(UniversalGMLFileFormat aFileFormat) {
    fileFormat = aFileFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
