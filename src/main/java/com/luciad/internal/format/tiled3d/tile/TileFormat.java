/*
 * Describes a tiled 3D format as a model descriptor. It supplies a per-view visibility filter for
 * nodes, and derives the 3D Tiles version from the type name.
 */
package com.luciad.internal.format.tiled3d.tile;

import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.model.ILcdModelDescriptor;

import java.util.function.BiFunction;

public interface TileFormat extends ILcdModelDescriptor {

  BiFunction<TiledObject<?>, com.luciad.view.lightspeed.ILspView, Boolean> getVisibilityFilter(double lineWidth);

  default Ogc3DTilesVersion getVersion() {
    // Only the exact names "3D Tiles" and "3D Tiles 1.1" map to a version. Any other name returns
    // null.
    switch (getTypeName()) {
      case "3D Tiles":
        return Ogc3DTilesVersion.VERSION_1_0;
      case "3D Tiles 1.1":
        return Ogc3DTilesVersion.VERSION_1_1;
      default:
        return null;
    }
  }

  CompressionType getMetadata();

  PointCloudCompressionType getBoundingVolume();
}
