/*
 * Supplies the raster geometries for given render parameters and finds a tile's neighbour by
 * column and row offset.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import java.util.List;

interface TileSource {

  List<RasterGeometry> collectTiles(RenderParams aParams);

  TextureTileKey findNeighborTile(TextureTileKey aTile, int aDeltaColumn, int aDeltaRow);
}
