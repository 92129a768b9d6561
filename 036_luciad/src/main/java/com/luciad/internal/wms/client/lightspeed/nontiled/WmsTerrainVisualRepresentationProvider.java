/*
 * Supplies the WMS single-image pieces to the terrain visual representation framework. For each
 * style info it builds a WmsImageModel from the view and the WMS tile set in the style info, and
 * wraps it in a WmsTerrainVisualRepresentation. It provides WmsImageTerrainPainter, which reads
 * that model while painting. Terrain vertex arrays carry texture coordinates and normals, and are
 * flattened on request.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.internal.lightspeed.view.layer.terrain.VertexArrayGenerator;
import com.luciad.internal.view.lightspeed.painter.earth.TLinEarthTiledClipMap;
import com.luciad.internal.view.lightspeed.painter.earth.TilePainter;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.RasterVisualRepresentation;
import com.luciad.internal.view.lightspeed.painter.raster.StyleInfo;
import com.luciad.view.lightspeed.TLspContext;

class WmsTerrainVisualRepresentationProvider extends TLinEarthTerrainVisualRepresentationProvider {
  protected RasterVisualRepresentation createVisualRepresentation(StyleInfo aStyleInfo, TLinEarthTiledClipMap aClipMap, TLspContext aContext) {
    // The domain object must be a WmsCoverageTileSet; any other type fails this cast with a
    // ClassCastException.
    WmsCoverageTileSet dummyTs = (WmsCoverageTileSet) aStyleInfo.getDomainObject();
    // The model combines the context's model descriptor and view with the proxy and both
    // references taken from the tile set.
    WmsImageModel adaptiveModel = new WmsImageModel(aContext.getModel().getModelDescriptor(), aContext.getView(), dummyTs.getWmsProxy(), dummyTs.getModelReference(), dummyTs.getNativeReference());
    return new WmsTerrainVisualRepresentation(aStyleInfo, aClipMap, getBaseConfig(), getTerrainConfig(), getTilePainter(), adaptiveModel);
  }

  protected TilePainter createTilePainter() {
    return new WmsImageTerrainPainter();
  }

  protected VertexArrayGenerator createVertexArrayGenerator(TLspContext aContext, boolean aFlatten) {
    VertexArrayGenerator.Builder builder = VertexArrayGenerator.builder()
                                                               .withTextureCoordinates()
                                                               .withNormals();
    if (aFlatten) {
      builder.flatten();
    }
    // Texture coordinates are needed because the painter loads a texture matrix for each tile.
    return builder.build();
  }
}
