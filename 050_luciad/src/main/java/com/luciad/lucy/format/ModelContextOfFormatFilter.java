/*
 * Accepts only model contexts whose model the given format's isModelOfFormat claims, and rejects
 * null or any other type without asking the format.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.TLcyModelContext;
import com.luciad.util.ILcdFilter;

class ModelContextOfFormatFilter implements ILcdFilter {

  final AbstractLucyFormat format;

  ModelContextOfFormatFilter( AbstractLucyFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return aObject instanceof TLcyModelContext && format.isModelOfFormat( ( ( TLcyModelContext ) aObject ).getModel() );
  }
}
