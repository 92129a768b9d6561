/*
 * Packs the rows of one column into little-endian bytes and reads them back. In write mode, accept
 * must be called exactly count times, once per row in order. Each call appends the row at
 * writePosition and records the new end position in the offsets table, whose first entry is 0. In
 * read-only mode the buffer and optional offsets are wrapped as given and accept is refused.
 * getBuffer, getOffsets and getValue all require every row to be filled, which the read-only
 * constructor marks at once.
 */
package com.luciad.internal.format.batchtable;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;
import com.luciad.internal.io.ByteDecoder;
import com.luciad.internal.io.ByteEncoder;
import com.luciad.internal.io.Endianness;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

public class ColumnEncoder implements Consumer<Object> {

  private static final Endianness BYTE_ORDER = Endianness.LITTLE_ENDIAN;
  private final boolean readOnly;
  private final AccessorType dataType;
  private final ComponentType componentType;
  // mutable
  Map<String, Integer> enumValues;
  private final int count;
  /**
   * Counts the rows accepted so far; it equals count once the column is complete.
   */
  private int filledCount;
  private byte[] buffer;
  private final byte[] offsets;
  /**
   * Holds the next byte to write, except in BOOLEAN columns, where it counts bits.
   */
  private int writePosition;
  /**
   * Sets how far to advance after each component: the component byte length, 2 for ENUM without a
   * component type, else 0.
   */
  private final int stepSize;
  private int offsetPosition;
  private final int offsetStride;

  public ColumnEncoder(AccessorType aAccessorType, ComponentType aComponentType, Map<String, Integer> aEnumValues, int aCount) {
    readOnly = false;
    dataType = aAccessorType;
    componentType = aComponentType;
    enumValues = aEnumValues;
    count = aCount;
    filledCount = 0;

    // Fixed-size types get their full size now; STRING and VARIABLE start empty and grow with each
    // value.
    buffer = new byte[computeBufferSize(aAccessorType, aComponentType, aCount)];
    writePosition = 0;
    stepSize = aComponentType == null ? (AccessorType.ENUM.equals(aAccessorType) ? 2 : 0) : aComponentType.getByteLength();

    // Holds one 4-byte end offset per row plus the leading 0, so 2 rows need 12 bytes.
    offsets = new byte[(aCount + 1) * 4]; // 4 bytes for the offsets
    offsetPosition = 0;
    offsetStride = 4;
    // initialize first one
    ByteEncoder.putInt(BYTE_ORDER, writePosition, offsets, offsetPosition);
    offsetPosition += offsetStride; // next
  }

  public ColumnEncoder(AccessorType aAccessorType, ComponentType aComponentType, Map<String, Integer> aEnumValues, byte[] aBuffer, byte[] aOffsets, int aCount) {
    readOnly = true;
    dataType = aAccessorType;
    componentType = aComponentType;
    enumValues = aEnumValues;
    count = aCount;
    filledCount = aCount;

    buffer = aBuffer;
    offsets = aOffsets;
    writePosition = 0;
    stepSize = 0;
    offsetPosition = 0;
    offsetStride = 0;
  }

  private int computeBufferSize(AccessorType aAccessorType, ComponentType aComponentType, int aCount) {
    if (AccessorType.BOOLEAN.equals(aAccessorType)) {
      // Packs count bits into bytes, rounding up, so 10 rows need 2 bytes.
      return aCount / 8 + (aCount % 8 == 0 ? 0 : 1);
    } else if (AccessorType.ENUM.equals(aAccessorType)) {
      return aCount * 2;
    } else if (!(AccessorType.STRING.equals(aAccessorType) || AccessorType.VARIABLE.equals(aAccessorType))) {
      // For example, 3 rows of a 3-component type with 4-byte components need 36 bytes.
      return aCount * aAccessorType.getComponentCount() * aComponentType.getByteLength();
    }
    // STRING and VARIABLE sizes are unknown until their values arrive.
    return 0;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public int getFilledCount() {
    return filledCount;
  }

  public byte[] getBuffer() {
    // A partly filled buffer would still have zeroed trailing rows and unset offsets.
    if (filledCount == count) {
      return buffer;
    }
    throw new IllegalStateException("Buffer not yet filled completely: " + filledCount + " of " + count);
  }

  public byte[] getOffsets() {
    if (filledCount == count) {
      return offsets;
    }
    throw new IllegalStateException("Buffer not yet filled completely: " + filledCount + " of " + count);
  }

  @Override
  public void accept(Object aValue) throws IllegalArgumentException {
    // here we check if the values are appropriate for the type - otherwise throw an exception

    /**
     * Accepted types:
     * - BOOLEAN - expects a Boolean
     * - STRING, ... - expects a String
     * - VEC2, ... - expects an array of value objects with the respective lengths
     * - SCALAR, ... - expects a value of the respective type
     */
    if (readOnly || filledCount >= count) {
      throw new IllegalArgumentException("No more values can be accepted");
    }
    // Multi-component rows need an array; only its first getComponentCount elements are used, in
    // order, each written as one component.
    if (dataType.getComponentCount() > 1) {
      if (!aValue.getClass().isArray()) {
        throw new IllegalArgumentException("Expected a array of values but got " + aValue.getClass().getSimpleName());
      }
      // check for arrays...
      for (int i = 0; i < dataType.getComponentCount(); i++) {
        if (aValue instanceof byte[]) {
          writeComponent(((byte[]) aValue)[i]);
        } else if (aValue instanceof short[]) {
          writeComponent(((short[]) aValue)[i]);
        } else if (aValue instanceof int[]) {
          writeComponent(((int[]) aValue)[i]);
        } else if (aValue instanceof long[]) {
          writeComponent(((long[]) aValue)[i]);
        } else if (aValue instanceof float[]) {
          writeComponent(((float[]) aValue)[i]);
        } else if (aValue instanceof double[]) {
          writeComponent(((double[]) aValue)[i]);
        } else {
          // Any other array must be an Object array of Numbers; otherwise this cast throws
          // ClassCastException.
          writeComponent(((Object[]) aValue)[i]);
        }
      }
    } else if (dataType.getComponentCount() == -1) {
      if (!(aValue instanceof Iterable)) {
        throw new IllegalArgumentException("Expected a list of values but got " + aValue.getClass().getSimpleName());
      }
      for (Object value : (Iterable<?>) aValue) {
        // we need to extend this buffer
        byte[] clone = buffer.clone();
        int size = componentType.getByteLength();
        buffer = new byte[clone.length + size];
        System.arraycopy(clone, 0, buffer, 0, clone.length);
        writeComponent(value);
      }
    } else if (AccessorType.BOOLEAN.equals(dataType)) {
      if (!(aValue instanceof Boolean) || !(aValue.equals(true) || aValue.equals(false))) {
        throw new IllegalArgumentException("Expected a value of type Boolean but got " + aValue.getClass().getSimpleName());
      }
      //noinspection RedundantIfStatement
      if (aValue.equals(true)) {
        // Row bits are packed low bit first, so row 10 sets bit 2 of byte 1; a false row leaves
        // its bit 0 but still advances the position.
        int bit = writePosition / 8;
        int pos = writePosition % 8;
        buffer[bit] |= 1 << pos;
      }
      writePosition++;
    } else if (AccessorType.ENUM.equals(dataType)) {
      // Values are matched by toString against the enum names and stored as their 2-byte ordinal;
      // an unknown name is rejected.
      Integer integer = enumValues.get(aValue.toString());
      if (integer == null) {
        throw new IllegalArgumentException("Enum value [" + aValue + "] not found in enum map: " + enumValues.keySet());
      }
      ByteEncoder.putShort(BYTE_ORDER, integer.shortValue(), buffer, writePosition);
      writePosition += 2;
    } else if (AccessorType.STRING.equals(dataType)) {
      try {
        // UTF-8 bytes are appended with no terminator, so a row's length comes only from the
        // offsets: "ab" then "c" give offsets 0, 2, 3.
        byte[] stringData = toUtf8Bytes((String) aValue);
        byte[] clone = buffer.clone();
        buffer = new byte[clone.length + stringData.length];
        System.arraycopy(clone, 0, buffer, 0, clone.length);
        System.arraycopy(stringData, 0, buffer, clone.length, stringData.length);
        writePosition += stringData.length;
      } catch (ClassCastException e) {
        throw new IllegalArgumentException("Expected a value of type String but got " + aValue.getClass().getSimpleName());
      }
    } else {
      writeComponent(aValue);
    }

    // update offset
    ByteEncoder.putInt(BYTE_ORDER, writePosition, offsets, offsetPosition);
    offsetPosition += offsetStride;

    filledCount++;
  }

  private void writeComponent(Object aData) {
    boolean primitive = aData.getClass().isPrimitive();
    try {
      // Each case converts a Number through the matching xxxValue call and writes it at
      // writePosition with that case's ByteEncoder call; a non-Number value ends as an
      // IllegalArgumentException.
      switch (componentType) {
        case BYTE:
          byte b = primitive ? (byte) aData : ((Number) aData).byteValue();
          buffer[writePosition] = b;
          break;
        case UNSIGNED_BYTE:
          ByteEncoder.putByte(
              primitive ? ((Short) aData).intValue() : ((Number) aData).shortValue(),
              buffer,
              writePosition
          );
          break;
        case SHORT:
        case INT8:
        case UINT8:
          short s = primitive ? (short) aData : ((Number) aData).shortValue();
          ByteEncoder.putShort(BYTE_ORDER, s, buffer, writePosition);
          break;
        case UNSIGNED_SHORT:
        case INT16:
        case UINT16:
          int i = primitive ? (int) aData : ((Number) aData).intValue();
          ByteEncoder.putShort(BYTE_ORDER, i, buffer, writePosition);
          break;
        case UNSIGNED_INT:
        case INT32:
        case UINT32:
        case INT:
          long l = primitive ? (long) aData : ((Number) aData).longValue();
          ByteEncoder.putInt(BYTE_ORDER, l, buffer, writePosition);
          break;
        case FLOAT:
        case FLOAT32:
          float f = primitive ? (float) aData : ((Number) aData).floatValue();
          ByteEncoder.putFloat(BYTE_ORDER, f, buffer, writePosition);
          break;
        case FLOAT64:
        case DOUBLE:
          double d = primitive ? (double) aData : ((Number) aData).doubleValue();
          ByteEncoder.putDouble(BYTE_ORDER, d, buffer, writePosition);
          break;
        default:
          throw new IllegalArgumentException("Unsupported component type [" + componentType + "]");
      }
      writePosition += stepSize;
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Expected a value of type " + componentType.getName() + " but got " + aData.getClass().getSimpleName());
    }
  }

  public Object getValue(int aRowIndex) {
    if (aRowIndex >= count) {
      throw new IllegalArgumentException("Index out of bounds, no value to get.");
    }
    // Reading before every row is filled is refused, since unwritten offsets would read as 0.
    if (filledCount != count) {
      throw new IllegalStateException("Buffer not yet filled completely: " + filledCount + " of " + count);
    }
    if (AccessorType.BOOLEAN.equals(dataType)) {
      // Uses the row index as the bit index, matching the packing in accept.
      int bit = aRowIndex / 8;
      int pos = aRowIndex % 8;
      byte b = buffer[bit];
      return ((b >> pos) & 1) == 1;
    } else if (AccessorType.ENUM.equals(dataType)) {
      // Reads the 2-byte ordinal at the row start and returns the name of the first map entry with
      // that ordinal, as a String rather than an enum constant.
      byte[] bytes = readElementBytes(aRowIndex, 0, 1, 2);
      short value = ByteDecoder.decodeShort(BYTE_ORDER, bytes[0], bytes[1]);
      for (Map.Entry<String, Integer> entry : enumValues.entrySet()) {
        if (entry.getValue() == value) {
          return entry.getKey();
        }
      }
      throw new IllegalArgumentException("No enum entry maps to the given ordinal");
    } else if (AccessorType.STRING.equals(dataType)) {
      // The string spans from this row's offset to the next one, which is why the offsets hold
      // count+1 entries.
      int offset = readOffset(aRowIndex);
      int next = readOffset(aRowIndex + 1);
      int length = next - offset;
      byte[] bytes = new byte[length];
      System.arraycopy(buffer, offset, bytes, 0, length);
      return new String(bytes, StandardCharsets.UTF_8);
    } else if (AccessorType.VARIABLE.equals(dataType)) {
      int offset = readOffset(aRowIndex);
      int next = readOffset(aRowIndex + 1);
      // The element count is the byte span divided by the component size, so 12 bytes of 4-byte
      // components give 3 numbers.
      int componentCount = (next - offset) / componentType.getByteLength();
      return Arrays.asList(readNumbers(aRowIndex, componentCount, componentCount * componentType.getByteLength()));
    } else {
      int componentCount = dataType.getComponentCount();
      Number[] number = readNumbers(aRowIndex, componentCount, dataType.getComponentCount() * componentType.getByteLength());
      // Single-component rows come back as a Number, all others as a Number array.
      if (componentCount == 1) {
        return number[0];
      } else {
        return number;
      }
    }
  }

  private Number[] readNumbers(int aRowIndex, int aComponentCount, int aByteStep) {
    Number[] number = new Number[aComponentCount];
    for (int i = 0; i < aComponentCount; i++) {
      // The components of a row sit back to back, so component i starts i component widths past
      // the row start.
      byte[] bytes = readElementBytes(aRowIndex, i, aComponentCount, componentType.getByteLength());
      switch (componentType) {
        case BYTE:
          number[i] = bytes[0];
          break;
        case UNSIGNED_BYTE:
          number[i] = ByteDecoder.toUnsigned(bytes[0]);
          break;
        case SHORT:
        case INT8:
        case UINT8:
          number[i] = ByteDecoder.decodeShort(BYTE_ORDER, bytes[0], bytes[1]);
          break;
        case UNSIGNED_SHORT:
        case INT16:
        case UINT16:
          number[i] = ByteDecoder.decodeUnsignedShort(BYTE_ORDER, bytes[0], bytes[1]);
          break;
        case UNSIGNED_INT:
        case INT32:
        case UINT32:
        case INT:
          number[i] = ByteDecoder.decodeUnsignedInt(BYTE_ORDER, bytes[0], bytes[1], bytes[2], bytes[3]);
          break;
        case FLOAT:
        case FLOAT32:
          number[i] = ByteDecoder.decodeFloat(BYTE_ORDER, bytes[0], bytes[1], bytes[2], bytes[3]);
          break;
        case FLOAT64:
        case DOUBLE:
          number[i] = ByteDecoder.decodeDouble(BYTE_ORDER, bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7]);
          break;
      }
    }
    return number;
  }

  private byte[] readElementBytes(int aRowIndex, int aElementIndex, int aElementSize, int aByteStep) {
    // Without offsets, the row start is computed from fixed sizes: row 2 of 3 components of 4
    // bytes starts at byte 24. With offsets, it is read from the table.
    int rowBufferIndex = offsets == null ?
                         aRowIndex * aElementSize * aByteStep :
                         readOffset(aRowIndex);
    int elementBufferIndex = aElementIndex * aByteStep;

    byte[] bytes = new byte[aByteStep];
    for (int i = 0; i < aByteStep; i++) {
      bytes[i] = buffer[rowBufferIndex + elementBufferIndex + i];
    }
    return bytes;
  }

  private byte[] readOffsetBytes(int aRowIndex) {
    byte[] bytes = new byte[4];
    for (int i = 0; i < 4; i++) {
      bytes[i] = offsets[aRowIndex * 4 + i];
    }
    return bytes;
  }

  private int readOffset(int aRowIndex) {
    byte[] bytes = readOffsetBytes(aRowIndex);
    // Offsets are stored as 4-byte little-endian unsigned values and narrowed to int.
    int offset = (int) ByteDecoder.decodeUnsignedInt(BYTE_ORDER, bytes[0], bytes[1], bytes[2], bytes[3]);
    return offset;
  }

  private static byte[] toUtf8Bytes(String aString) {
    return aString.getBytes(StandardCharsets.UTF_8);
  }

}
