/*
 * Describes a point cloud data model built around one element data type, and acts as its tile
 * format too. A new RefinementStrategy decides tile visibility on each request, and both
 * compression queries answer NONE.
 */
package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.PointCloudCompressionType;
import com.luciad.internal.format.tiled3d.tile.TileFormat;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.view.lightspeed.ILspView;

import java.util.Collections;
import java.util.Set;
import java.util.function.BiFunction;

public class PointCloudModel extends TLcdDataModelDescriptor implements TileFormat {

  public PointCloudModel(TLcdDataModel dm, TLcdDataType paramDataType, String name, String description) {
    // The given data type becomes the only element type passed to the descriptor, and no record
    // types are given.
    super(name, "LuciadPC", description, dm, null, Collections.singleton(paramDataType));
  }

  public Set<TLcdDataType> getModelElementTypes() {
    return null;
  }

  @Override
  public BiFunction<TiledObject<?>, ILspView, Boolean> getVisibilityFilter(double maximumScreenSpaceError) {
    // A new strategy is made on each call. It holds no per-instance state, so separate instances
    // behave alike.
    return new RefinementStrategy();
  }

  @Override
  public CompressionType getMetadata() {
    return CompressionType.NONE;
  }

  @Override
  public PointCloudCompressionType getBoundingVolume() {
    return PointCloudCompressionType.NONE;
  }
}
