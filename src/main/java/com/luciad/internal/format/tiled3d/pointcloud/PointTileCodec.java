/*
 * Converts point tiles to and from streams for a given cell and resolution, and reports through
 * accepts whether a data property can be stored.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.fusion.tiling.TileIndex;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface PointTileCodec {

  PointTile decode(TileIndex parent, InputStream in, double resolution) throws IOException;

  void encode(PointTile pointModel, OutputStream os) throws IOException;

  boolean accepts(TLcdDataProperty property);
}
