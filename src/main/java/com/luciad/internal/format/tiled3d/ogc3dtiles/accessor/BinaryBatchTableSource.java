/*
 * Reads accessor values straight from a byte array. Element index of an accessor starts at its
 * byte offset plus index times the element size, and multi-byte components are decoded
 * little-endian.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.accessor;

import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.Endianness;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BinaryBatchTableSource extends BatchTableSource {

  /**
   * Still null while the superclass constructor builds the data model, since super runs before
   * this field is assigned.
   */
  private final byte[] data;

  public BinaryBatchTableSource(String sourceName, Map<String, Object> properties, boolean withColor, byte[] data) throws IOException {
    super(sourceName, properties, withColor);
    this.data = data;
  }

  @Override
  public Object readValue(int index, String propertyName, int byteOffset, ComponentType componentType,
                          AccessorType accessorType) throws IOException {

    // Element size is component size times component count; for a VEC3 FLOAT accessor at
    // byteOffset 16, index 2 starts at 16 + 4 * 3 * 2 = 40.
    int offset = byteOffset + ((componentType.getByteSize() * accessorType.getComponentCount()) * index);

    if (accessorType.getComponentCount() == 1) {
      return readComponent(offset, componentType);
    } else {
      List<Object> values = new ArrayList<>();
      // Components lie side by side, so in that example they are read at 40, 44 and 48.
      for (int i = 0; i < accessorType.getComponentCount(); i++) {
        values.add(readComponent(offset + i * componentType.getByteSize(), componentType));
      }
      return values;
    }
  }

  private Object readComponent(int offset, ComponentType componentType) throws IOException {
    switch (componentType) {
      case BYTE:
        return data[offset];
      case UNSIGNED_BYTE:
        return ByteDecoder.readUnsignedByte(data, offset);
      case SHORT:
        return ByteDecoder.decodeShort(Endianness.LITTLE_ENDIAN, data, offset);
      case UNSIGNED_SHORT:
        return ByteDecoder.decodeUnsignedShort(Endianness.LITTLE_ENDIAN, data, offset);
      case INT:
        return ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, data, offset);
      case UNSIGNED_INT:
        // UNSIGNED_INT is widened to a long, so values of 2^31 and above stay positive, matching
        // the LONG_TYPE declared by the data model.
        return Integer.toUnsignedLong(ByteDecoder.decodeInt(Endianness.LITTLE_ENDIAN, data, offset));
      case FLOAT:
        return ByteDecoder.decodeFloat(Endianness.LITTLE_ENDIAN, data, offset);
      case DOUBLE:
        return ByteDecoder.decodeDouble(Endianness.LITTLE_ENDIAN, data, offset);
      default:
          throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
    }
  }
}
