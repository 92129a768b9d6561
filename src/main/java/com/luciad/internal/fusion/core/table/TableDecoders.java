/*
 * Provides one decoder per primitive or string column type. Each decoder reads values from a
 * DataInput and appends them to the list it handed to its superclass, so getData returns the
 * filled column. Single-valued decoders read one value per call and size their list by the row
 * count. Array decoders read aEnd minus aStart values per call into one flat list, sized by the
 * total value count from the stream header. None of them uses aRow, so values land in call order
 * and rows must be decoded in ascending order.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.internal.fusion.core.TLinInterned;
import com.luciad.internal.fusion.core.vector.TLinVectorTileDataCodec;
import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdFloatList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdLongList;
import com.luciad.util.collections.ILcdShortList;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility classes for implementations of {@link TLinTableColumnDescriptor#createDecoder(int, int)}.
 */
public class TableDecoders {

  public static class BooleanDecoder extends TLinTableColumnDescriptor.Decoder {
    /**
     * A typed view of the same list passed to super, kept so that each cell can be appended
     * without a cast.
     */
    private final ILcdBooleanList booleans;

    /**
     * The row count is only an initial capacity; the list still grows if more cells are decoded.
     */
    public BooleanDecoder(int aRowCount) {
      super(new TLcdBooleanArrayList(aRowCount));
      booleans = (ILcdBooleanList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      // readBoolean consumes one byte, and any nonzero byte means true.
      booleans.addBoolean(aInput.readBoolean());
    }
  }

  public static class BooleanArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdBooleanList booleans;

    /**
     * The capacity comes from the total value count across all rows. For example, rows holding 2,
     * 0 and 3 booleans give 5.
     */
    public BooleanArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdBooleanArrayList(aTotalSize), aRowCount);
      booleans = (ILcdBooleanList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      for (int i = aStart; i < aEnd; ++i) {
        booleans.addBoolean(aInput.readBoolean());
      }
    }
  }

  public static class ByteDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdByteList bytes;

    public ByteDecoder(int aRowCount) {
      super(new TLcdByteArrayList(aRowCount));
      bytes = (ILcdByteList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      bytes.addByte(aInput.readByte());
    }
  }

  public static class ByteArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdByteList bytes;

    public ByteArrayDecoder(int aRowCount, int aTotalSize) {
      // The capacity is the total byte count of all rows, not the row count.
      super(new TLcdByteArrayList(aTotalSize), aRowCount);
      bytes = (ILcdByteList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // One byte per element, so a row's cell takes exactly aEnd minus aStart bytes.
      for (int i = aStart; i < aEnd; ++i) {
        bytes.addByte(aInput.readByte());
      }
    }
  }

  public static class ShortDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdShortList shorts;

    public ShortDecoder(int aRowCount) {
      super(new TLcdShortArrayList(aRowCount));
      shorts = (ILcdShortList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      shorts.addShort(aInput.readShort());
    }
  }

  public static class ShortArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdShortList shorts;

    public ShortArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdShortArrayList(aTotalSize), aRowCount);
      shorts = (ILcdShortList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // Two bytes per element, so a row of n shorts takes 2n bytes.
      for (int i = aStart; i < aEnd; ++i) {
        shorts.addShort(aInput.readShort());
      }
    }
  }

  /**
   * Reads fixed four-byte ints, unlike CompactIntDecoder, which reads the compact form. The column
   * descriptor decides which of the two is created.
   */
  public static class IntDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdIntList ints;

    public IntDecoder(int aRowCount) {
      super(new TLcdIntArrayList(aRowCount));
      ints = (ILcdIntList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      ints.addInt(aInput.readInt());
    }
  }

  public static class CompactIntDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdIntList ints;

    public CompactIntDecoder(int aRowCount) {
      super(new TLcdIntArrayList(aRowCount));
      ints = (ILcdIntList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      // Reads the same compact form that TableCodec uses for its row and value counts.
      ints.addInt(TLinVectorTileDataCodec.readCompactInt(aInput));
    }
  }

  public static class IntArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdIntList ints;

    public IntArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdIntArrayList(aTotalSize), aRowCount);
      ints = (ILcdIntList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // Fixed four bytes per element. For example, a row from aStart 0 to aEnd 3 consumes twelve
      // bytes.
      for (int i = aStart; i < aEnd; ++i) {
        ints.addInt(aInput.readInt());
      }
    }
  }

  public static class CompactIntArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdIntList ints;

    public CompactIntArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdIntArrayList(aTotalSize), aRowCount);
      ints = (ILcdIntList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      for (int i = aStart; i < aEnd; ++i) {
        // Each element is read separately in compact form. This method takes the row's length from
        // aStart and aEnd, not from the stream.
        ints.addInt(TLinVectorTileDataCodec.readCompactInt(aInput));
      }
    }
  }

  public static class LongDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdLongList longs;

    public LongDecoder(int aRowCount) {
      super(new TLcdLongArrayList(aRowCount));
      longs = (ILcdLongList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      longs.addLong(aInput.readLong());
    }
  }

  public static class CompactLongDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdLongList longs;

    public CompactLongDecoder(int aRowCount) {
      super(new TLcdLongArrayList(aRowCount));
      longs = (ILcdLongList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      // Uses the long variant of the compact reader, as CompactIntDecoder does for ints.
      longs.addLong(TLinVectorTileDataCodec.readCompactLong(aInput));
    }
  }

  public static class LongArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdLongList longs;

    public LongArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdLongArrayList(aTotalSize), aRowCount);
      longs = (ILcdLongList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // Fixed eight bytes per element, so a three-element row consumes 24 bytes.
      for (int i = aStart; i < aEnd; ++i) {
        longs.addLong(aInput.readLong());
      }
    }
  }

  public static class CompactLongArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdLongList longs;

    public CompactLongArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdLongArrayList(aTotalSize), aRowCount);
      longs = (ILcdLongList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      for (int i = aStart; i < aEnd; ++i) {
        longs.addLong(TLinVectorTileDataCodec.readCompactLong(aInput));
      }
    }
  }

  public static class FloatDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdFloatList floats;

    public FloatDecoder(int aRowCount) {
      super(new TLcdFloatArrayList(aRowCount));
      floats = (ILcdFloatList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      floats.addFloat(aInput.readFloat());
    }
  }

  public static class FloatArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdFloatList floats;

    public FloatArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdFloatArrayList(aTotalSize), aRowCount);
      floats = (ILcdFloatList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // Four bytes per element, each an IEEE 754 float.
      for (int i = aStart; i < aEnd; ++i) {
        floats.addFloat(aInput.readFloat());
      }
    }
  }

  public static class DoubleDecoder extends TLinTableColumnDescriptor.Decoder {
    private final ILcdDoubleList doubles;

    public DoubleDecoder(int aRowCount) {
      super(new TLcdDoubleArrayList(aRowCount));
      doubles = (ILcdDoubleList) getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      doubles.addDouble(aInput.readDouble());
    }
  }

  public static class DoubleArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final ILcdDoubleList doubles;

    public DoubleArrayDecoder(int aRowCount, int aTotalSize) {
      super(new TLcdDoubleArrayList(aTotalSize), aRowCount);
      doubles = (ILcdDoubleList) getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      // Eight bytes per element, each an IEEE 754 double.
      for (int i = aStart; i < aEnd; ++i) {
        doubles.addDouble(aInput.readDouble());
      }
    }
  }

  public static class StringDecoder extends TLinTableColumnDescriptor.Decoder {
    private final List<String> strings;

    public StringDecoder(int aRowCount) {
      super(new ArrayList<String>(aRowCount));
      strings = getData();
    }

    @Override
    public void decodeCell(int aRow, DataInput aInput) throws IOException {
      // readUTF reads a two-byte length followed by modified UTF-8. The decoded string passes
      // through the shared pool before it is stored, so every StringDecoder and StringArrayDecoder
      // consults the same pool.
      strings.add(InternPool.pool.get(aInput.readUTF()));
    }
  }

  public static class StringArrayDecoder extends TLinTableColumnDescriptor.ArrayDecoder {
    private final List<String> strings;

    public StringArrayDecoder(int aRowCount, int aTotalSize) {
      super(new ArrayList<String>(aTotalSize), aRowCount);
      strings = getData();
    }

    @Override
    protected void decodeCell(int aRow, int aStart, int aEnd, DataInput aInput) throws IOException {
      for (int i = aStart; i < aEnd; ++i) {
        // Here the string also goes through String.intern before the pool, so the JVM's canonical
        // instance is what reaches the pool.
        strings.add(InternPool.pool.get(aInput.readUTF().intern()));
      }
    }
  }

  /**
   * Holder class: the pool is created when a string decoder first touches it. After that, it is
   * one static instance shared by all string decoders.
   */
  private static class InternPool {
    private static final TLinInterned<String> pool = new TLinInterned<String>();
  }
}
