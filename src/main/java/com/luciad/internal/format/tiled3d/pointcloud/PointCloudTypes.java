package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.util.ILcdFilter;

/**
 * Factory for {@link TLcdDataType}s suited to encode into a point tile.
 */
public class PointCloudTypes {

  /**
   * Every type built here has this name, each in its own new data model.
   */
  private static final String TYPE_NAME = "TilePointType";

  /**
   * Returns the default datamodel type for points encoded with a {@link PointCloudStore}.
   * <p>
   * Includes all supported properties of the given point type.
   *
   * @param pointTypeWithAllProperties all properties supported in the encoding
   * @return all properties supported in the store
   */
  public static TLcdDataType createDefaultPointType(TLcdDataType pointTypeWithAllProperties) {
    // The filter keeps primitive, non-nullable properties whose lower-cased name is in the
    // supported set.
    ILcdFilter<TLcdDataProperty> primitiveProperties = TLinOctreeUtil.defaultSupportedProperties();
    return createPointType(pointTypeWithAllProperties, primitiveProperties);
  }

  /**
   * Returns the actual datamodel type of the given point-type restricted by the provided filter.
   *
   * @param pointTypeWithAllProperties all properties supported in the encoding
   * @param tilePointPropertyFilter    filter to limit the types supported by a point tile
   * @return all properties supported in a point tile
   */
  public static TLcdDataType createPointType(TLcdDataType pointTypeWithAllProperties, ILcdFilter<TLcdDataProperty> tilePointPropertyFilter) {
    // A new data model is built on every call, so separate calls never share a type instance.
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("PointCloudStore");
    TLcdDataTypeBuilder typeBuilder = modelBuilder.typeBuilder(TYPE_NAME);
    // Instances are PointCloudPoint. Kept properties follow the source order and are declared
    // non-nullable regardless of the source.
    typeBuilder.instanceClass(PointCloudPoint.class);
    pointTypeWithAllProperties.getProperties().stream().filter(property -> tilePointPropertyFilter.accept(property))
                              .forEach(property -> typeBuilder.addProperty(property.getName(), property.getType()).nullable(false));

    return modelBuilder.createDataModel().getDeclaredType(TYPE_NAME);
  }

}
