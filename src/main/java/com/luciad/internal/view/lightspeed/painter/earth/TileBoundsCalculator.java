package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainTileResource;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainVertexArray;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.Iterator;

class TileBoundsCalculator {

  private TileBoundsCalculator() {
  }

  /**
   * Computes an axis-aligned bounding box for the given <code>aTile</code> from the vertices of its
   * terrain geometry, in the tile's geo reference.
   *
   * @param aTile  The tile for which to compute the axis-aligned bounding box.
   * @param aScale The current scale of the entire Earth tile-based painter.
   */
  public static ILcdBounds computeTileBounds(ALcdEarthTile aTile, double aScale) {
    // The tile's data is expected to be TerrainTileResource; any other data type makes this
    // cast throw ClassCastException.
    TerrainTileResource texturedGeometry = (TerrainTileResource) aTile.getData();
    TerrainVertexArray vertexArray = texturedGeometry.getVertexArray();
    PointSet list = new PointSet(vertexArray, aTile.getGeoReference(), aScale);
    Iterator<TLinVector3d> it = list.iterator();
    TLcdXYZBounds result = new TLcdXYZBounds();
    // The box starts at the first vertex rather than the default origin, so the origin is not
    // pulled into the bounds; with no vertices the result stays an empty default box.
    if (it.hasNext()) {
      result.move3D(it.next());
    }
    while (it.hasNext()) {
      result.setToIncludePoint3D(it.next());
    }
    return result;
  }
}
