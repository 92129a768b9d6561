/*
 * Builds GXY layers for raster models. A model must first pass the filter held by a GxyLayerCodec.
 * createModelLayer then makes a codec-named layer, which gets a default painter provider and a pen
 * built from its model reference. If scale ranges were given, a scaled painter provider replaces
 * the default provider. Every returned layer is made non-selectable, and subclasses can change
 * each of the three protected creation steps.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.bp;
import com.luciad.internal.lucy.map.CodecGXYLayer;
import com.luciad.internal.lucy.util.GxyLayerCodec;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.l;

public class TLcyGXYRasterLayerFactory implements ILcdGXYLayerFactory{

  private static final String RASTER_LAYER_CODEC_NAME = "com.luciad.view.gxy.TLcdRasterGXYLayerCodec v1.0";

  private String codecName = null;
  private ScaleRanges painterProvider;
  private boolean strictPainting = false;
  private GxyLayerCodec modelFilter;

  public TLcyGXYRasterLayerFactory(String aCodecName, G aModelFilter, ScaleRanges aPainterProvider, boolean aStrictPainting) {
    codecName = aCodecName;
    painterProvider = aPainterProvider;
    strictPainting = aStrictPainting;
    // modelFilter is not the given filter itself but a GxyLayerCodec made with the fixed raster
    // codec name, with the given filter set on it; createGXYLayer asks it about each model.
    this.modelFilter = new GxyLayerCodec(RASTER_LAYER_CODEC_NAME);
    this.modelFilter.setFilter(aModelFilter);
  }

  @Override
  public A createGXYLayer(ILcdModel aModel){
    // A rejected model raises IllegalArgumentException rather than yielding a null layer.
    if (!modelFilter.accepts(aModel)) {
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }

    aS layer = createModelLayer(aModel);
    // The default provider is set first, so it stays in place whenever painterProvider is null.
    layer.setGXYPainterProvider(createDefaultPainterProvider());
    layer.setGXYPen(PenFactory.createPen(layer.getModel().getModelReference(), l.VpD ));
    if ( painterProvider != null ) {
      // Replaces the default provider; the scaled provider gets the same model and the
      // strictPainting flag from the constructor.
      layer.setGXYPainterProvider(createPainterProvider(painterProvider,aModel,strictPainting));
    }
    layer.setSelectable( false);
    return layer;
  }

  protected RasterPainterProvider createPainterProvider(ScaleRanges aScaleRanges, ILcdModel aModel, boolean aStrictPainting) {
    ScaledRasterPainterProvider lProvider = new ScaledRasterPainterProvider(aScaleRanges,aModel,aStrictPainting);
    lProvider.cA( true);
    return lProvider;
  }

  protected aS createModelLayer(ILcdModel aModel){
    CodecGXYLayer layer = new CodecGXYLayer(aModel, codecName);
    layer.jp(false);
    return layer;
  }

  protected J createDefaultPainterProvider(){
    bp painter = new bp();
    painter.cA(true);
    return (J) painter;
  }

}
