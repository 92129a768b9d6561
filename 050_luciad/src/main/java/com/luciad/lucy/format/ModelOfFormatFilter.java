/*
 * Accepts only models that the given format's isModelOfFormat claims, and rejects null or any
 * other type before the format is consulted.
 */
package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class ModelOfFormatFilter implements ILcdFilter {

  final AbstractLucyFormat format;

  ModelOfFormatFilter( AbstractLucyFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return aObject instanceof ILcdModel && format.isModelOfFormat( ( ILcdModel ) aObject );
  }
}
