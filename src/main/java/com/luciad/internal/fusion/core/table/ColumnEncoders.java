/*
 * Writes single cells of table columns to a DataOutput in binary, with one single-value encoder
 * and one multi-value array encoder for each primitive type and for strings. Each constructor
 * casts the raw column data, passed as Object, to the typed list it expects, so data of the wrong
 * list type fails there with a ClassCastException. Single-value encoders read the list at the row
 * index. Array encoders hand a TLinTableIndex to their base class and write the list elements in
 * the position range they are given, one after another, with no count written by these methods.
 * Int and long columns also get compact variants that delegate each value to
 * TLinVectorTileDataCodec.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.internal.fusion.core.vector.TLinVectorTileDataCodec;
import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

/**
 * Cell and array encoders for the primitive and string column types.
 */
public class ColumnEncoders {

  /**
   * Writes one byte per cell through DataOutput.writeBoolean.
   */
  public static class BooleanCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdBooleanList booleans;

    public BooleanCellEncoder(Object aData) {
      booleans = (ILcdBooleanList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutputStream) throws IOException {
      aOutputStream.writeBoolean(booleans.getBoolean(aRow));
    }
  }

  public static class BooleanArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdBooleanList booleans;

    public BooleanArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      booleans = (ILcdBooleanList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      // Positions run from aStart inclusive to aEnd exclusive in the flat list, and aRow is not
      // read, so an empty range (aStart equal to aEnd) writes nothing.
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeBoolean(booleans.getBoolean(i));
      }
    }

  }

  /**
   * Writes exactly one byte per cell; the list already yields bytes, so no narrowing happens.
   */
  public static class ByteCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdByteList bytes;

    public ByteCellEncoder(Object aData) {
      bytes = (ILcdByteList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeByte(bytes.getByte(aRow));
    }
  }

  public static class ByteArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdByteList bytes;

    public ByteArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      bytes = (ILcdByteList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeByte(bytes.getByte(i));
      }
    }

  }

  /**
   * Writes two bytes per cell, high byte first, as DataOutput specifies.
   */
  public static class ShortCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdShortList shorts;

    public ShortCellEncoder(Object aData) {
      shorts = (ILcdShortList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeShort(shorts.getShort(aRow));
    }
  }

  public static class ShortArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdShortList shorts;

    public ShortArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      shorts = (ILcdShortList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeShort(shorts.getShort(i));
      }
    }

  }

  /**
   * Writes a fixed four bytes per cell, big-endian, whatever the magnitude of the value.
   */
  public static class IntCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdIntList ints;

    public IntCellEncoder(Object aData) {
      ints = (ILcdIntList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeInt(ints.getInt(aRow));
    }
  }

  /**
   * Holds the same data as IntCellEncoder, but the bytes come from
   * TLinVectorTileDataCodec.writeCompactInt, so a reader must use the matching compact decoding
   * rather than a fixed four-byte read.
   */
  public static class CompactIntCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdIntList ints;

    public CompactIntCellEncoder(Object aData) {
      ints = (ILcdIntList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      TLinVectorTileDataCodec.writeCompactInt(aOutput, ints.getInt(aRow));
    }
  }

  /**
   * With aStart 2 and aEnd 5, for example, elements 2, 3 and 4 are written as twelve bytes.
   */
  public static class IntArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdIntList ints;

    public IntArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      ints = (ILcdIntList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeInt(ints.getInt(i));
      }
    }
  }

  /**
   * Passes each element through writeCompactInt in turn, so the output length depends on the codec
   * and not on the element count alone.
   */
  public static class CompactIntArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdIntList ints;

    public CompactIntArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      ints = (ILcdIntList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        TLinVectorTileDataCodec.writeCompactInt(aOutput, ints.getInt(i));
      }
    }
  }

  /**
   * Writes eight bytes per cell, big-endian.
   */
  public static class LongCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdLongList longs;

    public LongCellEncoder(Object aData) {
      longs = (ILcdLongList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeLong(longs.getLong(aRow));
    }

  }

  /**
   * Uses writeCompactLong, so the stream must be read back with the matching compact long decoding
   * and not as fixed eight-byte values.
   */
  public static class CompactLongCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdLongList longs;

    public CompactLongCellEncoder(Object aData) {
      longs = (ILcdLongList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      TLinVectorTileDataCodec.writeCompactLong(aOutput, longs.getLong(aRow));
    }

  }

  public static class LongArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdLongList longs;

    public LongArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      longs = (ILcdLongList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeLong(longs.getLong(i));
      }
    }
  }

  /**
   * The compact and plain long array encoders write the same range but in different byte layouts,
   * so the encoder used for writing fixes how the range must be read.
   */
  public static class CompactLongArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdLongList longs;

    public CompactLongArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      longs = (ILcdLongList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        TLinVectorTileDataCodec.writeCompactLong(aOutput, longs.getLong(i));
      }
    }
  }

  /**
   * writeFloat stores Float.floatToIntBits of the value as four bytes, so every NaN is written as
   * the same canonical NaN bit pattern.
   */
  public static class FloatCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdFloatList floats;


    public FloatCellEncoder(Object aData) {
      floats = (ILcdFloatList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeFloat(floats.getFloat(aRow));
    }

  }

  public static class FloatArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdFloatList floats;

    public FloatArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      floats = (ILcdFloatList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeFloat(floats.getFloat(i));
      }
    }
  }

  /**
   * Writes eight bytes per cell through Double.doubleToLongBits, which also writes every NaN as
   * one canonical pattern.
   */
  public static class DoubleEncoder extends TLinTableColumnDescriptor.Encoder {

    private ILcdDoubleList doubles;

    public DoubleEncoder(Object aData) {
      doubles = (ILcdDoubleList) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      aOutput.writeDouble(doubles.getDouble(aRow));
    }
  }

  public static class DoubleArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private ILcdDoubleList doubles;

    public DoubleArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      doubles = (ILcdDoubleList) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        aOutput.writeDouble(doubles.getDouble(i));
      }
    }
  }

  /**
   * writeUTF writes a two-byte length followed by modified UTF-8, so a string whose encoded form
   * exceeds 65535 bytes makes it throw UTFDataFormatException.
   */
  public static class StringCellEncoder extends TLinTableColumnDescriptor.Encoder {

    private final List<String> strings;

    public StringCellEncoder(Object aData) {
      // Only the list type is checked here; each element is cast to String when encodeCell reads
      // it.
      strings = (List<String>) aData;
    }

    @Override
    public void encodeCell(int aRow, DataOutput aOutput) throws IOException {
      String s = strings.get(aRow);
      if (s != null) {
        aOutput.writeUTF(s);
      } else {
        // Null strings are written as empty strings, so null and empty values are not distinguished after encoding.
        aOutput.writeUTF("");
      }
    }

  }

  /**
   * Null elements are written as empty strings, as in StringCellEncoder; for example, the elements
   * "a" and null become the bytes 00 01 61 00 00.
   */
  public static class StringArrayEncoder extends TLinTableColumnDescriptor.ArrayEncoder {

    private final List<String> strings;

    public StringArrayEncoder(Object aData, TLinTableIndex aIndex) {
      super(aIndex);
      strings = (List<String>) aData;
    }

    @Override
    protected void encodeCell(int aRow, int aStart, int aEnd, DataOutput aOutput) throws IOException {
      for (int i = aStart; i < aEnd; i++) {
        String s = strings.get(i);
        aOutput.writeUTF(s != null ? s : "");
      }
    }

  }

}
