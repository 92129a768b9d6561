/*
 * Lists the geometry kinds a feature may carry and maps each to its wire number, 0 through 3.
 * forNumber turns a number back into a constant and returns null for any other value;
 * GeometryTypeMap and FeatureBuilder.getType both rely on it. Descriptor lookups go through the
 * first enum type of TileData's descriptor, and getValueDescriptor and valueOfDescriptor both
 * index by position, so constant order must match the order of values in that descriptor.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum GeometryType
    implements ProtocolMessageEnum {
  UNKNOWN(0),
  POINT(1),
  LINESTRING(2),
  POLYGON(3),
  ;

  public static final int UNKNOWN_VALUE = 0;
  public static final int POINT_VALUE = 1;
  public static final int LINESTRING_VALUE = 2;
  public static final int POLYGON_VALUE = 3;


  public final int getNumber() {
    return value;
  }
  
  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static GeometryType forNumberLegacy(int value) {
    return forNumber(value);
  }

  /**
   * @return null if value is not a valid enum value.
   */
  public static GeometryType forNumber(int value) {
    // Example: 2 gives LINESTRING, while -1 or 4 gives null.
    switch (value) {
      case 0: return UNKNOWN;
      case 1: return POINT;
      case 2: return LINESTRING;
      case 3: return POLYGON;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<GeometryType>
      internalGetValueMap() {
    return internalValueMap;
  }
  private static final Internal.EnumLiteMap<
      GeometryType> internalValueMap =
        new GeometryTypeMap();

  public final Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    return getDescriptor().getValues().get(ordinal());
  }
  public final Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor
      getDescriptor() {
    return TileData.getDescriptor().getEnumTypes().get(0);
  }

  private static final GeometryType[] VALUES = values();

  public static GeometryType valueOfDescriptor(
      Descriptors.EnumValueDescriptor desc) {
    // A descriptor from any other enum type is rejected before its index is used on VALUES.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int value;

  GeometryType(int value) {
    this.value = value;
  }
}
