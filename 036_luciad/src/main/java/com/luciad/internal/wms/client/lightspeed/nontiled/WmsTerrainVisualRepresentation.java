/*
 * Terrain visual representation that also carries the WmsImageModel for one WMS layer.
 * WmsImageTerrainPainter casts the representation it paints to this type to fetch the model,
 * update it and draw its current image. The representation owns the model and disposes it when it
 * is released.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.TilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.config.BaseConfig;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.StyleInfo;

class WmsTerrainVisualRepresentation
    extends TLinEarthTerrainVisualRepresentation {

  private final WmsImageModel wmsImageModel;

  public WmsTerrainVisualRepresentation(StyleInfo aStyleInfo, TLinEarthTiledClipMap aClipMap, BaseConfig aBaseConfig, TLinEarthTerrainVisualRepresentationProvider.TerrainConfig aTerrainConfig, TilePainter aTilePainter, WmsImageModel aAWmsImageModel) {
    super(aStyleInfo, aBaseConfig, aTerrainConfig, aClipMap, aTilePainter);
    wmsImageModel = aAWmsImageModel;
    // Turned on because WmsImageTerrainPainter maps each tile into the bounds of a single image,
    // so tile areas beyond that image get texture coordinates outside 0 to 1.
    setDiscardOutOfBoundsTexCoord(true);
  }

  /**
   * The wms image model of this visual representation
   *
   * @return The wms image model.
   */
  public WmsImageModel getWmsImageModel() {
    return wmsImageModel;
  }

  @Override
  protected void doRelease(Object aContext) {
    super.doRelease(aContext);
    // Runs after the superclass release; the model was created for this representation alone by
    // WmsTerrainVisualRepresentationProvider, so nothing else disposes it.
    wmsImageModel.dispose();
  }
}
