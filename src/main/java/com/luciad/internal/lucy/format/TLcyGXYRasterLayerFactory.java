/*
 * Builds raster layers for models the filter accepts. createGXYLayer makes a snappable layer with
 * snapping off and sets a plain raster painter and a fast pen. When a scale provider exists, it
 * then replaces the painter with a scale-aware provider. The three protected create methods are
 * the hooks that subclasses override.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.GXYLayerStyleCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

public class TLcyGXYRasterLayerFactory implements ILcdGXYLayerFactory {
  /**
   * Header for the style codec, which this factory uses only for its model filter check.
   */
  private static final String CODEC_ID = "com.luciad.view.gxy.TLcdRasterGXYLayerCodec v1.0";

  private String layerId = null;
  private RasterScaleProvider scaleProvider;
  /**
   * Passed through to the scale-aware painter provider, and has no effect when scaleProvider is
   * null.
   */
  private boolean manualScalesActive = false;

  private GXYLayerStyleCodec delegateCodec;

  public TLcyGXYRasterLayerFactory(String aID,
                                   ILcdFilter aModelFilter,
                                   RasterScaleProvider aScaleProvider,
                                   boolean aManualScales) {
    layerId = aID;
    scaleProvider = aScaleProvider;
    manualScalesActive = aManualScales;
    delegateCodec = new GXYLayerStyleCodec(CODEC_ID);
    delegateCodec.setModelFilter(aModelFilter);
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!delegateCodec.acceptsModel(aModel)) {
      // A rejected model is an error here, not a null result.
      throw new IllegalArgumentException("Can't create layer for model[" + aModel + "] because model filter does not accept model");
    }

    final TLcdGXYLayer gxyLayer = createSnappableLayer(aModel);

    ILcdGXYPainterProvider painter = createRasterPainterProvider();
    gxyLayer.setGXYPainterProvider(painter);
    // The pen is chosen from the layer's model reference, at fast quality.
    gxyLayer.setGXYPen(GXYPenFactory.createPen(gxyLayer.getModel().getModelReference(), ALcdGXYPen.Quality.FAST));

    if (scaleProvider != null) {
      // This overwrites the painter provider set above, so the plain raster painter remains only
      // when scaleProvider is null.
      gxyLayer.setGXYPainterProvider(createPainterProvider(scaleProvider, aModel, manualScalesActive));
    }

    // Layers from this factory start non-selectable.
    gxyLayer.setSelectable(false);
    return gxyLayer;
  }

  protected FormatPainterProvider createPainterProvider(RasterScaleProvider aRasterScaleProvider, ILcdModel aModel, boolean aManualScalesActive) {
    final RasterScalePainterProvider painterProvider = new RasterScalePainterProvider(aRasterScaleProvider, aModel, aManualScalesActive);
    painterProvider.setAvoidOpaqueBorder(true);
    return painterProvider;
  }

  protected TLcdGXYLayer createSnappableLayer(ILcdModel aModel) {
    final TLcyStyledSnappableGXYLayer styledSnappableGXYLayer = new TLcyStyledSnappableGXYLayer(aModel, layerId);
    // Snapping starts switched off.
    styledSnappableGXYLayer.setSnappingOn(false);
    return styledSnappableGXYLayer;
  }

  protected ILcdGXYPainterProvider createRasterPainterProvider() {
    final TLcdRasterPainter rasterPainter = new TLcdRasterPainter();
    rasterPainter.setAvoidOpaqueBorder(true);
    return rasterPainter;
  }
}
