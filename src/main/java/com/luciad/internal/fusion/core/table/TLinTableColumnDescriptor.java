/*
 * Describes one table column by name, storage type and whether each row holds a list of values.
 * From that it creates the matching data container, offsets index, decoder and encoder. The nested
 * base classes define the per-cell contract those decoders and encoders follow. A multivalued cell
 * goes through the stream as a compact element count followed by its elements, and the array
 * decoder rebuilds the row index from those counts as it reads.
 */
package com.luciad.internal.fusion.core.table;

import com.luciad.internal.fusion.core.vector.TLinVectorTileDataCodec;
import com.luciad.util.collections.TLcdBooleanArrayList;
import com.luciad.util.collections.TLcdByteArrayList;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.util.collections.TLcdFloatArrayList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdLongArrayList;
import com.luciad.util.collections.TLcdShortArrayList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor of a column in a table.
 */
public class TLinTableColumnDescriptor {

  private String fName;
  private TableColumnType type;
  private boolean multivalued;

  public TLinTableColumnDescriptor(String aName, TableColumnType aType, boolean aMultivalued) {
    fName = aName;
    type = aType;
    multivalued = aMultivalued;
  }

  public String getName() {
    return fName;
  }

  public TableColumnType getType() {
    return type;
  }

  public boolean isMultivalued() {
    return multivalued;
  }

  /**
   * The compact types share the plain int and long containers, so they differ from INTEGER and
   * LONG only in how cells are encoded and decoded.
   */
  public List createDataContainer() {
    switch (type) {
      case BOOLEAN:
        return new TLcdBooleanArrayList();
      case BYTE:
        return new TLcdByteArrayList();
      case SHORT:
        return new TLcdShortArrayList();
      case INTEGER:
      case COMPACT_INTEGER:
        return new TLcdIntArrayList();
      case COMPACT_LONG:
      case LONG:
        return new TLcdLongArrayList();
      case FLOAT:
        return new TLcdFloatArrayList();
      case DOUBLE:
        return new TLcdDoubleArrayList();
      case STRING:
        return new ArrayList<String>();
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * A single-valued column gets null because its values need no offsets.
   */
  public TLinTableIndex createOffsetsContainer() {
    return multivalued ? new TLinTableIndex() : null;
  }

  /**
   * aRowCount goes to every decoder; aTotalSize goes only to the multivalued ones.
   */
  public Decoder createDecoder(int aRowCount, int aTotalSize) {
    if (multivalued) {
      switch (type) {
        case BOOLEAN: return new TableDecoders.BooleanArrayDecoder(aRowCount, aTotalSize);
        case BYTE: return new TableDecoders.ByteArrayDecoder(aRowCount, aTotalSize);
        case SHORT: return new TableDecoders.ShortArrayDecoder(aRowCount, aTotalSize);
        case INTEGER: return new TableDecoders.IntArrayDecoder(aRowCount, aTotalSize);
        case COMPACT_INTEGER: return new TableDecoders.CompactIntArrayDecoder(aRowCount, aTotalSize);
        case COMPACT_LONG: return new TableDecoders.CompactLongArrayDecoder(aRowCount, aTotalSize);
        case LONG: return new TableDecoders.LongArrayDecoder(aRowCount, aTotalSize);
        case FLOAT: return new TableDecoders.FloatArrayDecoder(aRowCount, aTotalSize);
        case DOUBLE: return new TableDecoders.DoubleArrayDecoder(aRowCount, aTotalSize);
        case STRING: return new TableDecoders.StringArrayDecoder(aRowCount, aTotalSize);
      }
    } else {
      switch (type) {
        case BOOLEAN: return new TableDecoders.BooleanDecoder(aRowCount);
        case BYTE: return new TableDecoders.ByteDecoder(aRowCount);
        case SHORT: return new TableDecoders.ShortDecoder(aRowCount);
        case INTEGER: return new TableDecoders.IntDecoder(aRowCount);
        case COMPACT_INTEGER: return new TableDecoders.CompactIntDecoder(aRowCount);
        case COMPACT_LONG: return new TableDecoders.CompactLongDecoder(aRowCount);
        case LONG: return new TableDecoders.LongDecoder(aRowCount);
        case FLOAT: return new TableDecoders.FloatDecoder(aRowCount);
        case DOUBLE: return new TableDecoders.DoubleDecoder(aRowCount);
        case STRING: return new TableDecoders.StringDecoder(aRowCount);
      }
    }
    // Each case returns, so this is reached only by a type that none of the cases list.
    throw new IllegalArgumentException();
  }

  /**
   * aIndex is used only by the multivalued encoders, which read each row's span from it; cell
   * encoders receive just the data.
   */
  public Encoder createEncoder(Object aData, TLinTableIndex aIndex) {
    if (multivalued) {
      switch (type) {
        case BOOLEAN: return new ColumnEncoders.BooleanArrayEncoder(aData, aIndex);
        case BYTE: return new ColumnEncoders.ByteArrayEncoder(aData, aIndex);
        case SHORT: return new ColumnEncoders.ShortArrayEncoder(aData, aIndex);
        case INTEGER: return new ColumnEncoders.IntArrayEncoder(aData, aIndex);
        case COMPACT_INTEGER: return new ColumnEncoders.CompactIntArrayEncoder(aData, aIndex);
        case COMPACT_LONG: return new ColumnEncoders.CompactLongArrayEncoder(aData, aIndex);
        case LONG: return new ColumnEncoders.LongArrayEncoder(aData, aIndex);
        case FLOAT: return new ColumnEncoders.FloatArrayEncoder(aData, aIndex);
        case DOUBLE: return new ColumnEncoders.DoubleArrayEncoder(aData, aIndex);
        case STRING: return new ColumnEncoders.StringArrayEncoder(aData, aIndex);
      }
    } else {
      switch (type) {
        case BOOLEAN: return new ColumnEncoders.BooleanCellEncoder(aData);
        case BYTE: return new ColumnEncoders.ByteCellEncoder(aData);
        case SHORT: return new ColumnEncoders.ShortCellEncoder(aData);
        case INTEGER: return new ColumnEncoders.IntCellEncoder(aData);
        case COMPACT_INTEGER: return new ColumnEncoders.CompactIntCellEncoder(aData);
        case COMPACT_LONG: return new ColumnEncoders.CompactLongCellEncoder(aData);
        case LONG: return new ColumnEncoders.LongCellEncoder(aData);
        case FLOAT: return new ColumnEncoders.FloatCellEncoder(aData);
        case DOUBLE: return new ColumnEncoders.DoubleEncoder(aData);
        case STRING: return new ColumnEncoders.StringCellEncoder(aData);
      }
    }
    throw new IllegalArgumentException();
  }

  /**
   * Fills a column one cell at a time; getData returns the container the subclass passed to this
   * constructor.
   */
  public static abstract class Decoder {

    private List data;

    protected Decoder(List aData) {
      data = aData;
    }

    public abstract void decodeCell(int aRow, DataInput aDataInput) throws IOException;

    public List getData() {
      return data;
    }
  }

  /**
   * Adds row bookkeeping around the element decoding: a fresh TLinTableIndex, sized for aRowCount
   * rows, records each decoded row's span.
   */
  public static abstract class ArrayDecoder extends Decoder {

    private TLinTableIndex index;

    public ArrayDecoder(List aData, int aRowCount) {
      super(aData);
      index = new TLinTableIndex(aRowCount);
    }

    public TLinTableIndex getIndex() {
      return index;
    }

    protected abstract void decodeCell(int aRow, int aOffset, int aEndOffset, DataInput aDataInput) throws IOException;

    @Override
    public void decodeCell(int aRow, DataInput aDataInput) throws IOException {
      // The element count comes before the elements, matching what ArrayEncoder.encodeCell writes.
      int elementCount = TLinVectorTileDataCodec.readCompactInt(aDataInput);
      // Rows must arrive in order 0, 1, 2 and so on. newRow hands out the next number, and any
      // other aRow throws after that row has already been opened in the index.
      if (aRow != index.newRow()) {
        throw new IllegalStateException("Row mismatch: " + aRow);
      }
      // Each add extends the current row by one element. With a count of 3 starting at offset 10,
      // the row spans 10 to 13, and those bounds go to the subclass.
      for (int i = 0; i != elementCount; i++) {
        index.add();
      }
      decodeCell(aRow, index.getOffset(), index.getLimit(), aDataInput);
    }
  }

  public static abstract class Encoder {

    public abstract void encodeCell(int aRow, DataOutput aDataOutput) throws IOException;
  }

  /**
   * Writes one multivalued cell, using the index to find where the row's elements lie in the data.
   */
  public static abstract class ArrayEncoder extends Encoder {

    /**
     * May be one index shared by several columns. encodeCell moves its cursor but repositions it
     * on every call, so calls made one after another do not disturb each other, while concurrent
     * calls would.
     */
    private TLinTableIndex index;

    protected ArrayEncoder(TLinTableIndex aIndex) {
      this.index = aIndex;
    }

    protected abstract void encodeCell(int aRow, int aOffset, int aLimit, DataOutput aDataOutput) throws IOException;

    @Override
    public void encodeCell(int aRow, DataOutput aDataOutput) throws IOException {
      // Throws IndexOutOfBoundsException for a row not yet created; otherwise it sets the offset
      // and limit used below.
      index.goToRow(aRow);
      // For a row spanning 4 to 9 this writes 5, and then the subclass writes the elements from
      // offset 4 up to 9.
      TLinVectorTileDataCodec.writeCompactInt(aDataOutput, index.getElementCount());
      encodeCell(aRow, index.getOffset(), index.getLimit(), aDataOutput);
    }
  }
}
