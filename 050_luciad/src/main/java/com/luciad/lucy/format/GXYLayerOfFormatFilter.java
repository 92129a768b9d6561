/*
 * Accepts only GXY layers that the given format's isGXYLayerOfFormat claims, and rejects null or
 * any other type before the format is asked.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

class GXYLayerOfFormatFilter implements ILcdFilter {

  final AbstractLucyFormat format;

  GXYLayerOfFormatFilter( AbstractLucyFormat aFormat ) {
    format = aFormat;
  }

  @Override
  public boolean accept( Object aObject ) {
    return aObject instanceof ILcdGXYLayer && format.isGXYLayerOfFormat( ( ILcdGXYLayer ) aObject );
  }
}
