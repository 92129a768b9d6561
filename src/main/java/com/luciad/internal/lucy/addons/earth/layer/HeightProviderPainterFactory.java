/*
 * Supplies the elevation painter used to derive heights from a GXY layer. It prefers the painter
 * the layer's EarthMultiPainter already holds for that tile set, so that painter's configuration
 * is reused instead of building a new one.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.terrain.TLcdEarthGXYLayerHeightProviderFactory;
import com.luciad.earth.view.gxy.ALcdEarthGXYPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.Map;

public class HeightProviderPainterFactory extends TLcdEarthGXYLayerHeightProviderFactory {

  @Override
  protected TLcdEarthGXYElevationRasterPainter getGXYElevationPainter(ILcdEarthTileSet aTileSet, ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView, ILcdGeoReference aReference, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties) {
    ILcdGXYPainter painter = aGXYLayer.getGXYPainter(aTileSet);
    // Any other painter type, or a delegate that is not an elevation raster painter, falls back to
    // the inherited lookup.
    if (painter instanceof EarthMultiPainter) {
      EarthMultiPainter tileSetPainter = (EarthMultiPainter) painter;
      ALcdEarthGXYPainter delegatePainter = tileSetPainter.getPainterFor(aTileSet);
      if (delegatePainter instanceof TLcdEarthGXYElevationRasterPainter) {
        return (TLcdEarthGXYElevationRasterPainter) delegatePainter;
      }
    }
    return super.getGXYElevationPainter(aTileSet, aGXYLayer, aGXYView, aReference, aRequiredPropertiesSFCT, aOptionalProperties);
  }
}
