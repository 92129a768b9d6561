/*
 * Content type provider for the LAS format that reports the same content type, 5, for every model,
 * null included, without inspecting it.
 */
package com.luciad.lucy.addons.las;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

/**
 * ModelContentTypeProvider for LAS files
 */
class LasContentTypeProvider implements ILcyModelContentTypeProvider {

  final LasFormat format;

  LasContentTypeProvider( LasFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public int getModelContentType( ILcdModel aModel ) {
    return 5;
  }

}
