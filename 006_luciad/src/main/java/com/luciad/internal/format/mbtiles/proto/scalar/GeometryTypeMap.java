/*
 * Lets protobuf look up GeometryType constants by wire number through forNumber, yielding null for
 * unmatched numbers.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.Internal;

class GeometryTypeMap implements Internal.EnumLiteMap<GeometryType> {
  public GeometryType lookupType(int number) {
    return GeometryType.forNumber(number);
  }

  @Override
  public GeometryType findValueByNumber(int number) {
    return lookupType(number);
  }
}
