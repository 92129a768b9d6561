/*
 * Builds a GXY layer for GeoPackage earth or planar tile models and returns null for any other
 * model, so it sits in a composite factory beside the vector factory.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.format.raster.RasterModels;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.earth.layer.EarthRasterPainterProvider;
import com.luciad.internal.lucy.map.ModelGXYLayer;
import com.luciad.lucy.format.LcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.ImagePainterProvider;

final class TLcyGeoPackageRasterFormatLayerFactory implements ILcdGXYLayerFactory {
  private final LcyFormat format;

  TLcyGeoPackageRasterFormatLayerFactory(LcyFormat format) {
    this.format = format;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    if (!GeoPackageFormat.isTileModelEarth(model) && !GeoPackageFormat.isTileModelPlanar(model)) {
      return null;
    }

    ModelGXYLayer gxyLayer = new ModelGXYLayer(model, format.getShortPrefix());
    // Tile layers are not selectable, and selectability is also marked unsupported so it cannot be
    // switched on later.
    gxyLayer.setSelectable(false);
    gxyLayer.setSelectableSupported(false);

    if (RasterModels.isHeightModel(model)) {
      // Height rasters get their own icon.
      gxyLayer.setIcon(TLcdIconFactory.create("height_layer"));
    }

    ILcdGXYPainterProvider painterProvider;
    // Planar tiles are painted as images; earth tiles, the only other case that reaches this
    // point, use the earth raster painter.
    if (GeoPackageFormat.isTileModelPlanar(model)) {
      painterProvider = new ImagePainterProvider();
    } else {
      painterProvider = new EarthRasterPainterProvider();
    }
    gxyLayer.setGXYPainterProvider(painterProvider);

    return gxyLayer;
  }
}
