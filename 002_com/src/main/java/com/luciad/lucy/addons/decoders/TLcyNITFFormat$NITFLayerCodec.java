/*
 * Builds the GXY layer for a model decoded by the owning TLcyNITFFormat. The layer is a d_2
 * created from the model and the format's short prefix, with a pen derived from the model
 * reference and a painter provider chosen by the type of the model descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.map.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class NITFLayerCodec implements ILcdGXYLayerFactory {

  final TLcyNITFFormat format;

  NITFLayerCodec(TLcyNITFFormat aFormat) {
    format = aFormat;
  }

  public com.luciad.internal.lucy.map.aU createLayerForModel(ILcdModel aModelContext) {
    d_2 modelGXYLayer = new d_2(aModelContext, format.getShortPrefix());
    modelGXYLayer.setGXYPen(com.luciad.internal.lucy.util.aH.a(aModelContext.getModelReference(), com.luciad.view.gxy.l.VpC));
    // Models whose descriptor is a com.luciad.format.nitf.c get a provider built from a fresh
    // scale-range provider and format.manualScalesActive; any other model gets a
    // com.luciad.format.cgm.a.c provider. The flag is read here, at layer creation, not when this
    // codec is constructed.
    if (aModelContext.getModelDescriptor() instanceof com.luciad.format.nitf.c) {
      modelGXYLayer.setGXYPainterProvider(new com.luciad.internal.lucy.format.B(format.createScaleRangeProvider(), aModelContext, format.manualScalesActive));
    } else {
      modelGXYLayer.setGXYPainterProvider(new com.luciad.format.cgm.a.c());
    }
    return modelGXYLayer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    return createLayerForModel(aModelContext);
  }
}
