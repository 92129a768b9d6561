/*
 * Builds non-selectable GXY layers for Bing Maps models, each painted by an earth raster painter
 * that draws tiles with bilinear interpolation. The painter's quality comes from one of two
 * constructor values, chosen per model by the map style of its data source. Each layer can also
 * produce a fresh copy of itself through the same factory, carrying over visibility and the
 * painter's display settings.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsMapStyles;
import com.luciad.internal.lucy.addons.earth.layer.RasterTilePainter;
import com.luciad.internal.lucy.earth.terrain.GXYLayerProvider;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Layer factory for BingMaps.
 */
class TLcyBingMapsGXYLayerFactory implements ILcdGXYLayerFactory {

  private final String layerId;
  /**
   * Default quality, used for every model unless the labeled-style branch below applies.
   */
  private final double aerialQuality;
  private final double labeledQuality;

  /**
   * @param aLayerID         layer ID
   * @param aAerialQuality   quality for aerial layers
   * @param aLabeledQuality  quality for labeled layers
   */
  TLcyBingMapsGXYLayerFactory(String aLayerID, double aAerialQuality, double aLabeledQuality) {
    layerId = aLayerID;
    aerialQuality = aAerialQuality;
    labeledQuality = aLabeledQuality;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Every layer gets the factory's single layer ID, whatever model it wraps.
    TLcdGXYLayer layer = new BingMapsLayer(aModel, layerId);
    layer.setSelectable(false);

    // Use an earth raster painter for the Bing Maps tiles
    TLcdEarthGXYRasterPainter painter = createRasterPainter();
    double quality = aerialQuality;
    // Only a descriptor holding a TLcdBingMapsDataSource reveals a map style; any other model or
    // data source keeps aerialQuality. For example, with a factory built as (id, 0.5, 0.8), a
    // layer whose style BingMapsMapStyles reports as labeled gets quality 0.8 and oversampling
    // rate 2, and all other layers get 0.5.
    if (aModel.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor &&
        ((TLcdBingMapsModelDescriptor) aModel.getModelDescriptor()).getDataSource() instanceof TLcdBingMapsDataSource) {
      ILcdDataSource dataSource = ((TLcdBingMapsModelDescriptor) aModel.getModelDescriptor()).getDataSource();
      ELcdBingMapsMapStyle style = ((TLcdBingMapsDataSource) dataSource).getMapStyle();
      if (BingMapsMapStyles.isLabeledStyle(style)) {
        quality = labeledQuality;
        painter.setOversamplingRate(2);
      }
    }

    painter.setQuality(quality);
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) painter);

    layer.setIcon(TLcdIconFactory.create("map_3D"));
    return layer;
  }

  private TLcdEarthGXYRasterPainter createRasterPainter() {
    return new RasterTilePainter() {
      @Override
      public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
        // Save previous interpolation hint and set a new one
        Object hint = null;
        // The hint is only touched on Graphics2D; if none was set before, hint stays null and the
        // bilinear hint remains after painting.
        if (aGraphics instanceof Graphics2D) {
          hint = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }

        super.paint(aGraphics, aMode, aContext);

        // Restore previous interpolation hint
        if (hint != null) {
          ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
        }
      }
    };
  }

  private class BingMapsLayer extends IdentifiedGXYLayer implements GXYLayerProvider {
    public BingMapsLayer(ILcdModel aModel, String aID) {
      super(aModel, aID);
      setSelectableSupported(false);
    }

    @Override
    public ILcdGXYLayer getGXYLayer() {
      // Builds the copy from the same model through the outer factory, so the copy's quality and
      // oversampling start from the style rules above before being overwritten.
      ILcdGXYLayer layer = createGXYLayer(getModel());
      layer.setVisible(isVisible());
      // Copy the quality, brightness, transparency, and contrast
      TLcdEarthGXYRasterPainter painterOrig = (TLcdEarthGXYRasterPainter) getGXYPainterProvider();
      TLcdEarthGXYRasterPainter painterClone = (TLcdEarthGXYRasterPainter) ((TLcdGXYLayer) layer).getGXYPainterProvider();
      painterClone.setQuality(painterOrig.getQuality());
      painterClone.setTransparency(painterOrig.getTransparency());
      painterClone.setBrightness(painterOrig.getBrightness());
      painterClone.setContrast(painterOrig.getContrast());
      return layer;
    }
  }


}
