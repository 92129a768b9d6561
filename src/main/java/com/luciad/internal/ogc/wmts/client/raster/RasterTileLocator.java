package com.luciad.internal.ogc.wmts.client.raster;

import com.luciad.tileset.PyramidTileSet;
import com.luciad.internal.ogc.wmts.client.AbstractTileLocator;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.internal.ogc.wmts.client.WmtsLayerModel;
import com.luciad.internal.view.lightspeed.raster.tile.RasterTile;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.shape.shape2D.IntPoint2D;
import com.luciad.view.lightspeed.query.PointQuery;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.PaintState;
import com.luciad.view.lightspeed.layer.DomainObjectContext;
import com.luciad.view.lightspeed.layer.LightspeedLayer;
import com.luciad.view.lightspeed.layer.raster.RasterLayer;
import com.luciad.view.lightspeed.LightspeedContext;

/**
 * Utility class to determine which tile lies at a specific location of the map.
 */
public class RasterTileLocator extends AbstractTileLocator<LightspeedView, LightspeedLayer> {

  @Override
  protected TileCoordinate locateTile(ClientProvider aClientProvider, LightspeedLayer aTLayer, LightspeedView aView, int anX, int anY) {
    // Only raster layers answer point queries with RasterTile objects.
    if (!(aTLayer instanceof RasterLayer)) {
      throw new IllegalArgumentException("Expected TLspRasterLayer, but got " + aTLayer);
    }
    RasterLayer rasterLayer = (RasterLayer) aTLayer;

    PaintRepresentationState recoPoint = PaintRepresentationState.getInstance(PaintRepresentation.BODY, PaintState.REGULAR);
    // Queries one view pixel with a tolerance of 1.0, counting only regular body paint.
    PointQuery qpc = new PointQuery(recoPoint, new IntPoint2D(anX, anY), 1.0);

    LightspeedContext recoCollector = new LightspeedContext();
    // The context must be reset for this layer and view before it is passed to the query.
    recoCollector.resetFor(rasterLayer, aView);

    // Grab the first tile found.
    return rasterLayer.query(qpc, recoCollector).stream()
        .map(recoObj -> toTileCoordinate(recoObj, (RasterTile) recoObj))
        .findFirst()
        .orElse(null);
  }

  /**
   * The query result is cast to RasterTile, so every object the layer returns must be one.
   */
  private TileCoordinate toTileCoordinate(DomainObjectContext recoObj, RasterTile tileObj) {
    WmtsLayerModel wmtsModel = (WmtsLayerModel) recoObj.getDomainObject();

    long numberOfRows = ((PyramidTileSet) wmtsModel.getTileSet()).getPyramidLevel(tileObj.getLevel()).getTileMatrix().getRowCount();
    long columnIndex = tileObj.getColumn();
    // Flips the row index between the two row conventions. For example, with 8 rows, tile row 0
    // becomes row 7.
    long rowIndex = numberOfRows - tileObj.getRow() - 1;
    // The pixel offset is the minimum corner of the tile's pixel bounds.
    int tileX = tileObj.getPixelBounds().getMinX();
    int tileY = tileObj.getPixelBounds().getMinY();
    return new TileCoordinate(tileObj.getLevel(), rowIndex, columnIndex, tileX, tileY);
  }

}
