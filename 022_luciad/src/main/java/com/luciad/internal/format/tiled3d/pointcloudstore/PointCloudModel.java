package com.luciad.internal.format.tiled3d.pointcloudstore;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.tiled3d.ogc3dtiles.BoundingVolumeType;
import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.internal.format.tiled3d.common.TiledModel;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.model.AbstractModel;
import com.luciad.view.lightspeed.ViewContext;

import java.util.Collections;
import java.util.Set;
import java.util.function.BiFunction;

public class PointCloudModel extends AbstractModel implements TiledModel {

  public PointCloudModel(TLcdDataModel dm, TLcdDataType paramDataType, String name, String description) {
    // Registers the single data type given as the model's only element type.
    super(name, "LuciadPC", description, dm, null, Collections.singleton(paramDataType));
  }

  public Set<TLcdDataType> getModelElementTypes() {
    // Returns null, not the registered type set.
    return null;
  }

  @Override
  public BiFunction<TiledObject<?>, ViewContext, Boolean> createRefinementStrategy(double maximumScreenSpaceError) {
    // The maximum screen-space error is ignored; the strategy uses its own fixed threshold.
    return new RefinementStrategy();
  }

  @Override
  public CompressionType getTileType() {
    // Tiles are reported uncompressed and without a bounding volume type.
    return CompressionType.NONE;
  }

  @Override
  public BoundingVolumeType getBoundingVolumeType() {
    return BoundingVolumeType.NONE;
  }
}
