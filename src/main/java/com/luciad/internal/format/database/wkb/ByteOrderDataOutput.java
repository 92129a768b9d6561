package com.luciad.internal.format.database.wkb;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

/**
 * Writes primitive values in a byte order that can be changed between writes. Every value goes
 * straight to the wrapped stream; FilterOutputStream's own write methods are not used.
 */
public class ByteOrderDataOutput extends FilterOutputStream {

  private boolean littleEndian = true;
  private ByteOrder byteOrder;
  /**
   * Scratch space for one long, so each long takes one write call instead of eight. Because it is
   * shared, one instance must not write longs from two threads at once.
   */
  private byte[] fBuffer = new byte[8];

  /**
   * Constructs an output with the given byte order
   *
   * @param aOutput output
   * @param aByteOrder byte order
   */
  public ByteOrderDataOutput(OutputStream aOutput, ByteOrder aByteOrder) {
    super(aOutput);
    setByteOrder(aByteOrder);
  }

  /**
   * Returns the ByteOrder
   *
   * @return the ByteOrder
   */
  public ByteOrder getByteOrder() {
    return byteOrder;
  }

  /**
   * Sets the byte order strategy
   *
   * @param aByteOrder byte order strategy
   */
  public void setByteOrder(ByteOrder aByteOrder) {
    byteOrder = aByteOrder;
    // Any order other than little-endian, null included, is written big-endian.
    littleEndian = ByteOrder.LITTLE_ENDIAN.equals(aByteOrder);
  }

  /**
   * Writes a boolean
   *
   * @param aValue boolean
   * @throws IOException if something unexpected happens
   */
  public final void writeBoolean(boolean aValue) throws IOException {
    out.write(aValue ? 1 : 0);
  }

  /**
   * Writes a byte
   *
   * @param aValue byte
   * @throws IOException if something unexpected happens
   */
  public final void writeByte(byte aValue) throws IOException {
    out.write(((int) aValue) & 0xFF);
  }

  /**
   * Writes a byte
   *
   * @param aValue byte
   * @throws IOException if something unexpected happens
   */
  public final void writeUnsignedByte(int aValue) throws IOException {
    out.write(aValue & 0xFF);
  }

  //--- Short ---

  /**
   * Writes a short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeShort(short aValue) throws IOException {
    if (littleEndian) {
      writeShortLE(aValue);
    } else {
      writeShortBE(aValue);
    }
  }

  /**
   * Writes a short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeShortBE(short aValue) throws IOException {
    // The mask removes the ones that sign extension brings in: -2 gives bytes 0xFF, 0xFE.
    out.write((aValue >>> 8) & 0xFF);
    out.write((int) (aValue) & 0xFF);
  }

  /**
   * Writes a short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeShortLE(short aValue) throws IOException {
    out.write((int) (aValue) & 0xFF);
    out.write((aValue >>> 8) & 0xFF);
  }

  /**
   * Writes unsigned short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeUnsignedShort(int aValue) throws IOException {
    if (littleEndian) {
      writeUnsignedShortLE(aValue);
    } else {
      writeUnsignedShortBE(aValue);
    }
  }

  /**
   * Writes unsigned short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeUnsignedShortBE(int aValue) throws IOException {
    out.write((aValue >>> 8) & 0xFF);
    out.write((aValue) & 0xFF);
  }

  /**
   * Writes unsigned short
   *
   * @param aValue short
   * @throws IOException if something unexpected happens
   */
  public final void writeUnsignedShortLE(int aValue) throws IOException {
    out.write((aValue) & 0xFF);
    out.write((aValue >>> 8) & 0xFF);
  }

  /**
   * Writes a character
   *
   * @param aValue character
   * @throws IOException if something unexpected happens
   */
  public final void writeChar(char aValue) throws IOException {
    // A char is written as its 16-bit code unit in the current byte order.
    writeUnsignedShort(aValue);
  }

  //--- Integer ---

  /**
   * Writes an integer
   *
   * @param aValue integer
   * @throws IOException if something unexpected happens
   */
  public final void writeInt(int aValue) throws IOException {
    if (littleEndian) {
      writeIntLE(aValue);
    } else {
      writeIntBE(aValue);
    }
  }

  private void writeIntBE(int aValue) throws IOException {
    out.write((aValue >>> 24) & 0xFF);
    out.write((aValue >>> 16) & 0xFF);
    out.write((aValue >>> 8) & 0xFF);
    out.write(aValue & 0xFF);
  }

  private void writeIntLE(int aValue) throws IOException {
    out.write(aValue & 0xFF);
    out.write((aValue >>> 8) & 0xFF);
    out.write((aValue >>> 16) & 0xFF);
    out.write((aValue >>> 24) & 0xFF);
  }

  /**
   * Writes an assumed unsigned value
   *
   * @param aValue (unsigned) integer
   * @throws IOException if something unexpected happens
   */
  public final void writeUnsignedInt(long aValue) throws IOException {
    if (littleEndian) {
      writeUnsignedIntLE(aValue);
    } else {
      writeUnsignedIntBE(aValue);
    }
  }

  private void writeUnsignedIntBE(long aValue) throws IOException {
    // Only the low 32 bits of aValue are written; higher bits are dropped without an error, so
    // 4294967296 writes as 0.
    out.write((int) (aValue >>> 24) & 0xFF);
    out.write((int) (aValue >>> 16) & 0xFF);
    out.write((int) (aValue >>> 8) & 0xFF);
    out.write((int) aValue & 0xFF);
  }

  private void writeUnsignedIntLE(long aValue) throws IOException {
    out.write((int) aValue & 0xFF);
    out.write((int) (aValue >>> 8) & 0xFF);
    out.write((int) (aValue >>> 16) & 0xFF);
    out.write((int) (aValue >>> 24) & 0xFF);
  }

  //--- Long ---

  /**
   * Writes a long
   *
   * @param aValue long
   * @throws IOException if something unexpected happens
   */
  public final void writeLong(long aValue) throws IOException {
    if (littleEndian) {
      writeLongLE(aValue);
    } else {
      writeLongBE(aValue);
    }
  }

  private void writeLongBE(long aValue) throws IOException {
    // Each byte cast keeps the low 8 bits of the shifted value, so no mask is needed.
    fBuffer[0] = (byte) (aValue >>> 56);
    fBuffer[1] = (byte) (aValue >>> 48);
    fBuffer[2] = (byte) (aValue >>> 40);
    fBuffer[3] = (byte) (aValue >>> 32);
    fBuffer[4] = (byte) (aValue >>> 24);
    fBuffer[5] = (byte) (aValue >>> 16);
    fBuffer[6] = (byte) (aValue >>> 8);
    fBuffer[7] = (byte) aValue;

    out.write(fBuffer, 0, 8);
  }

  private void writeLongLE(long aValue) throws IOException {
    fBuffer[0] = (byte) aValue;
    fBuffer[1] = (byte) (aValue >>> 8);
    fBuffer[2] = (byte) (aValue >>> 16);
    fBuffer[3] = (byte) (aValue >>> 24);
    fBuffer[4] = (byte) (aValue >>> 32);
    fBuffer[5] = (byte) (aValue >>> 40);
    fBuffer[6] = (byte) (aValue >>> 48);
    fBuffer[7] = (byte) (aValue >>> 56);

    out.write(fBuffer, 0, 8);
  }

  //--- Floating Point ---


  /**
   * Writes a float
   *
   * @param aValue float
   * @throws IOException if something unexpected happens
   */
  public final void writeFloat(float aValue) throws IOException {
    // floatToIntBits folds every NaN into one bit pattern, so NaN payloads are not kept exactly.
    writeInt(Float.floatToIntBits(aValue));
  }

  /**
   * Writes a double
   *
   * @param aValue double
   * @throws IOException if something unexpected happens
   */
  public final void writeDouble(double aValue) throws IOException {
    // doubleToLongBits folds NaNs the same way; readDouble gives back every other value bit for
    // bit.
    writeLong(Double.doubleToLongBits(aValue));
  }
}
