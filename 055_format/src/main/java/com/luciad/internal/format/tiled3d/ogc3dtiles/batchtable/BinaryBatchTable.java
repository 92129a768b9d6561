package com.luciad.internal.format.tiled3d.ogc3dtiles.batchtable;

import com.luciad.internal.io.ByteArrayReader;
import com.luciad.internal.io.ByteOrders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link BatchTable} implementation for binary batch tables.
 */
public final class BinaryBatchTable extends AbstractBatchTable {

  private final byte[] data;

  /**
   * Constructor for the BinaryBatchTable class
   *
   * @param sourceName The source of this {@link BatchTable}.
   * @param properties The properties of this {@link BatchTable}, as json.
   * @param hasColor   Whether this batch table contains color information.
   * @param data       The binary data of this batch table.
   *
   * @throws IOException If properties of the data model of this {@link BatchTable} are invalid.
   */
  public BinaryBatchTable(String sourceName, Map<String, Object> properties, boolean hasColor, byte[] data) throws IOException {
    super(sourceName, properties, hasColor);
    this.data = data;
  }

  @Override
  public Object readValue(int i, String propertyName, int byteOffset, ComponentType componentType, AccessorType accessorType) throws IOException {
    // Elements are packed with no padding. For example, byteOffset 16, FLOAT VEC3 and i 2 give 16
    // + 4 * 3 * 2 = 40.
    int byteIndex = byteOffset + componentType.getByteSize() * accessorType.getComponentCount() * i;

    // A scalar is returned bare, not as a one-element list, which matches the non-list property in
    // the data model.
    if (accessorType.getComponentCount() == 1) {
      // Scalar value
      return readComponent(byteIndex, componentType);
    } else {
      List<Object> value = new ArrayList<>();
      for (int j = 0; j < accessorType.getComponentCount(); ++j) {
        // Components follow each other, so for the example above they sit at 40, 44 and 48.
        value.add(readComponent(byteIndex + j * componentType.getByteSize(), componentType));
      }
      return value;
    }
  }

  /**
   * Reads a component from the binary batch table at the given byte index
   *
   * @param byteIndex     The index in the batch table
   * @param componentType The component type of the value
   *
   * @return The read value
   *
   * @throws IOException If the component type is unknown
   */
  private Object readComponent(int byteIndex, ComponentType componentType) throws IOException {
    switch (componentType) {
      case BYTE:
        // An index past the end of data throws ArrayIndexOutOfBoundsException.
        return data[byteIndex];
      case UNSIGNED_BYTE:
        return ByteArrayReader.readUnsignedByte(data, byteIndex);
      case SHORT:
        // All multi-byte values are read as little endian.
        return ByteArrayReader.readShort(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      case UNSIGNED_SHORT:
        return ByteArrayReader.readUnsignedShort(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      case INT:
        return ByteArrayReader.readInt(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      case UNSIGNED_INT:
        return ByteArrayReader.readInt(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      case FLOAT:
        return ByteArrayReader.readFloat(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      case DOUBLE:
        return ByteArrayReader.readDouble(ByteOrders.LITTLE_ENDIAN, data, byteIndex);
      default:
        throw new IOException(String.format("[%s]: Unknown component type [%s]", getSourceName(), componentType));
    }
  }
}
