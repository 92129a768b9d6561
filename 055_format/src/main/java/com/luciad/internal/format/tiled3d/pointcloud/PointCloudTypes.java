package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.util.Filter;

public class PointCloudTypes {

  private static final String TILE_POINT_TYPE_NAME = "TilePointType";

  /**
   * Convert a source point type into a tile type
   * @param type {@link TLcdDataType} of the source
   * @return a {@link TLcdDataType} for tiles
   */
  public static TLcdDataType createTileType(TLcdDataType type) {
    // Uses the default tile property filter.
    return createFilteredTileType(type, PointCloudUtil.getTilePropertyFilter());
  }

  /**
   * Convert a source point type into a tile type
   * @param type {@link TLcdDataType} of the source
   * @param filter property filter
   * @return a {@link TLcdDataType} for tiles
   */
  public static TLcdDataType createFilteredTileType(TLcdDataType type, Filter<TLcdDataProperty> filter) {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("PointCloudStore");
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder(TILE_POINT_TYPE_NAME);
    // Instances of this type are TilePoint objects.
    typeBuilder.instanceClass(TilePoint.class);
    type.getProperties().stream()
        .filter(filter::accept)
        .forEach(p -> typeBuilder.addProperty(p.getName(), p.getType()).nullable(false));
    // Each call builds a new data model, so repeated calls return distinct types.
    return builder.createDataModel().getDeclaredType(TILE_POINT_TYPE_NAME);
  }
}
