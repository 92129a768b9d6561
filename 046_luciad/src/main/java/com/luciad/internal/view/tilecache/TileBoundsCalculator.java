package com.luciad.internal.view.tilecache;

import com.luciad.shape.ILcdBounds;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTile;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexData;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.Iterator;

/**
 * Calculates tile bounds in view coordinates, based on the vertex data retrieved from the TerrainTile.
 */
class TileBoundsCalculator {

  private TileBoundsCalculator() {
  }

  /**
   * Computes the bounds of a tile in view coordinates, the tile needs to have its vertexData initialized.
   *
   * @param tile  the tile of which the bounds are to be computed. The tile must be loaded, or else
   *              a null pointer exception will be thrown when the vertexData is accessed
   * @param scale The terrain scale to use for computing the bounds
   */
  public static ILcdBounds computeBounds(TLcdEarthTile tile, double scale) {
    // The payload must be a TerrainTile with vertex data, otherwise a ClassCastException or
    // NullPointerException follows.
    TerrainVertexData vertexData = ((TerrainTile) tile.getData()).getVertexData();
    // Vertices are scaled here, so the bounds reflect the given terrain scale.
    TerrainVertexList terrainVertexList = new TerrainVertexList(vertexData, tile.getGeoReference(), scale);
    Iterator<ILcdPoint> pointIterator = terrainVertexList.iterator();

    //with new MutableBoundsShape() as a (temporary) base instance, the bounds can be calculated via includes.
    TLcdXYZBounds bounds = new TLcdXYZBounds();

    // The first point seeds the bounds with move3D so the default origin is not included; with no
    // points, the default empty bounds are returned.
    if (pointIterator.hasNext()) {
      bounds.move3D(pointIterator.next());
    }
    while (pointIterator.hasNext()) {
      bounds.setToIncludePoint3D(pointIterator.next());
    }
    return bounds;
  }
}
