/*
 * Reports layer type 2 for every layer it is given, whatever that layer contains.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.d_2;

class DWGLayerTypeProvider implements d_2
{
  private final TLcyDWGDecoderAddOn.DWGFormat format;

  DWGLayerTypeProvider(TLcyDWGDecoderAddOn.DWGFormat aFormat)
  {
    format = aFormat;
  }

  public int getGXYLayerType(com.luciad.view.gxy.A aLayer)
  {
    return 2;
  }
}
