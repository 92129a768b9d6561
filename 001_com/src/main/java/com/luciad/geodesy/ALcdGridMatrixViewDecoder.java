/*
 * Provides shared status-listener support for grid matrix decoders, plus three DataInput wrappers
 * that decoders can stack over a raw input. SwappedDataInput reverses the byte order of every
 * multi-byte numeric read, so big-endian DataInput reads yield little-endian values.
 * ShortFromIntDataInput and ShortFromFloatDataInput change only readShort: it reads a 4-byte int
 * or float cell and returns a scaled short, with an undefined marker mapped to Short.MAX_VALUE.
 * Every other method passes straight through. Each wrapper depends only on the DataInput it wraps,
 * so they can be chained, for example a swapped input beneath a float-to-short input.
 */
package com.luciad.geodesy;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEventSupport;

import java.io.DataInput;
import java.io.IOException;

/**
 * Base class for decoding of the matrix grids as views onto other grids.
 *
 */
abstract class ALcdGridMatrixViewDecoder<T>
    implements GridFileDecoder<T>, ILcdStatusSource {

  /**
   * Holds the listeners registered through addStatusListener; each decoder instance has its own
   * support object and so its own listener list.
   */
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  @Override
  public void addStatusListener(ILcdStatusListener aStatusListener) {
    fStatusEventSupport.addStatusListener(aStatusListener);
  }

  /**
   * Consumes exactly as many bytes as the source would but reverses them for short, char, int,
   * long, float and double. Single bytes, byte arrays, skipBytes, readLine and readUTF are
   * unchanged. Example: bytes 01 00 read by readShort give 0x0100 (256) from the source, reversed
   * to 0x0001 (1).
   */
  protected static class SwappedDataInput implements DataInput {

    private DataInput source;

    public SwappedDataInput(DataInput aDataInput) {
      source = aDataInput;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
      source.readFully(b);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
      source.readFully(b, off, len);
    }

    @Override
    public int skipBytes(int n) throws IOException {
      return source.skipBytes(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
      return source.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
      return source.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
      return source.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
      return Short.reverseBytes(source.readShort());
    }

    @Override
    public int readUnsignedShort() throws IOException {
      // The mask is needed because reverseBytes returns a signed short: bytes 00 FF reverse to
      // 0xFF00, which is -256 as a short and 65280 after masking.
      return Short.reverseBytes(source.readShort()) & 0xFFFF;
    }

    @Override
    public char readChar() throws IOException {
      return Character.reverseBytes(source.readChar());
    }

    @Override
    public int readInt() throws IOException {
      return Integer.reverseBytes(source.readInt());
    }

    @Override
    public long readLong() throws IOException {
      return Long.reverseBytes(source.readLong());
    }

    @Override
    public float readFloat() throws IOException {
      // Reverses the raw int bits and then reinterprets them, because a float value itself cannot
      // be byte-reversed.
      return Float.intBitsToFloat(Integer.reverseBytes(source.readInt()));
    }

    @Override
    public double readDouble() throws IOException {
      return Double.longBitsToDouble(Long.reverseBytes(source.readLong()));
    }

    @Override
    public String readLine() throws IOException {
      //noinspection deprecation
      return source.readLine();
    }

    @Override
    public String readUTF() throws IOException {
      // Passed through unchanged, so the UTF length prefix is read in the source's own byte order.
      return source.readUTF();
    }
  }

  /**
   * readShort here consumes four bytes from the source, not two, so a caller stepping through
   * cells with readShort advances four bytes per cell.
   */
  protected static class ShortFromIntDataInput implements DataInput {

    /**
     * Raw int marker, compared before any scaling; a match yields Short.MAX_VALUE.
     */
    private int undefinedValue;
    private int intScale;
    private int shortScale;
    private DataInput source;

    public ShortFromIntDataInput(int aUndefinedValue,
                                 int aIntScale,
                                 int aShortScale,
                                 DataInput aDataInput) {
      undefinedValue = aUndefinedValue;
      intScale = aIntScale;
      shortScale = aShortScale;
      source = aDataInput;
    }

    // Provides delegated and transformed methods for the reading the decoded data.
    @Override
    public void readFully(byte[] b) throws IOException {
      source.readFully(b);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
      source.readFully(b, off, len);
    }

    @Override
    public int skipBytes(int n) throws IOException {
      return source.skipBytes(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
      return source.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
      return source.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
      return source.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
      int value = source.readInt();
      // Computed in double so that value * shortScale cannot overflow int. Example: value 1234,
      // shortScale 10, intScale 100 gives 123.4, which rounds to 123. Results outside the short
      // range wrap when cast.
      return value == undefinedValue ? Short.MAX_VALUE : (short) Math.round((double) value * shortScale / intScale);
    }

    @Override
    public int readUnsignedShort() throws IOException {
      // Unlike readShort, this reads only two bytes from the source and applies no scaling or
      // undefined check.
      return source.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
      return source.readChar();
    }

    @Override
    public int readInt() throws IOException {
      return source.readInt();
    }

    @Override
    public long readLong() throws IOException {
      return source.readLong();
    }

    @Override
    public float readFloat() throws IOException {
      return source.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
      return source.readDouble();
    }

    @Override
    public String readLine() throws IOException {
      //noinspection deprecation
      return source.readLine();
    }

    @Override
    public String readUTF() throws IOException {
      return source.readUTF();
    }
  }

  /**
   * Like ShortFromIntDataInput, readShort consumes four bytes per cell, here read as a float.
   */
  protected static class ShortFromFloatDataInput implements DataInput {

    /**
     * Float marker compared by value; NaN cells are handled separately in readShort.
     */
    private float undefinedValue;
    private float dataScale;
    private DataInput source;

    public ShortFromFloatDataInput(float aUndefinedValue,
                                   float aDataScale,
                                   DataInput aDataInput) {
      undefinedValue = aUndefinedValue;
      dataScale = aDataScale;
      source = aDataInput;
    }

    @Override
    public void readFully(byte[] b) throws IOException {
      source.readFully(b);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
      source.readFully(b, off, len);
    }

    @Override
    public int skipBytes(int n) throws IOException {
      return source.skipBytes(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
      return source.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
      return source.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
      return source.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
      float value = source.readFloat();
      // NaN is tested on its own because NaN == undefinedValue is false even when undefinedValue
      // is NaN. Example: 12.345 with dataScale 100 gives 1234.5, which Math.round rounds half up
      // to 1235.
      return Float.isNaN(value) || value == undefinedValue ? Short.MAX_VALUE : (short) Math.round(value * dataScale);
    }

    @Override
    public int readUnsignedShort() throws IOException {
      return source.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
      return source.readChar();
    }

    @Override
    public int readInt() throws IOException {
      return source.readInt();
    }

    @Override
    public long readLong() throws IOException {
      return source.readLong();
    }

    @Override
    public float readFloat() throws IOException {
      return source.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
      return source.readDouble();
    }

    @Override
    public String readLine() throws IOException {
      //noinspection deprecation
      return source.readLine();
    }

    @Override
    public String readUTF() throws IOException {
      return source.readUTF();
    }
  }
}
