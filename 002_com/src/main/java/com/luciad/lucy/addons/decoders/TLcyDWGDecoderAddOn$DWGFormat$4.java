/*
 * Serves as the DWG format's styled layer factory; both creation methods forward the model to the
 * format's leaf layer factory, so every layer comes from there.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyDWGDecoderAddOn$DWGFormat$4 implements ILcdGXYLayerFactory
{
  final TLcyDWGDecoderAddOn$DWGFormat format;

  TLcyDWGDecoderAddOn$DWGFormat$4(TLcyDWGDecoderAddOn$DWGFormat aFormat)
  {
    this.format = aFormat;
  }

  public GXYLayer createLayer(com.luciad.model.ILcdModel aModel)
  {
    return this.format.leafLayerFactory.createLayer(aModel);
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel)
  {
    return createLayer(aModel);
  }
}
