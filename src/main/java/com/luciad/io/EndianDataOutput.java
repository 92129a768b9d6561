package com.luciad.io;

import com.luciad.internal.io.ByteEncoder;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static com.luciad.internal.io.Endianness.BIG_ENDIAN;
import static com.luciad.internal.io.Endianness.LITTLE_ENDIAN;

/**
 * This class wraps a OutputStream and provides methods to write fixed byte primary types
 * in this OutputStream independent of endianess.
 */
public class EndianDataOutput {

  /**
   * DataOutputStream and the raw stream write to the same target; scratch-based writes bypass
   * DataOutputStream, so its written count misses them.
   */
  private DataOutputStream dataOutput;
  private OutputStream outputStream;
  /**
   * Shared 8-byte buffer; an instance is not safe for concurrent writes.
   */
  private byte[] scratch;

  /**
   * Read only by writeLongByteOrder and writeDoubleByteOrder; the other writers fix their order in
   * the method name.
   */
  private boolean littleEndian = true;
  /**
   * A float counts bytes exactly only up to 2^24 (16,777,216); beyond that increments get rounded
   * away.
   */
  private float position = 0;

  /**
   * Creates an EndianDataOutput from an OutputStream.
   *
   * @param aOutputStream The output stream wrapped by this object
   */
  public EndianDataOutput(OutputStream aOutputStream) {
    outputStream = aOutputStream;
    dataOutput = new DataOutputStream(outputStream);
    scratch = new byte[8];
  }

  /**
   * Writes an 32bit [4 byte] int to the stream.
   *
   * @param aInt the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeIntBigEndian(int aInt) throws IOException {
    position += 4.0f;
    dataOutput.writeInt(aInt);
  }

  /**
   * Writes an 32bit [4 byte] int in little endian to the stream.
   *
   * @param aInt the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeIntLittleEndian(int aInt) throws IOException {
    position += 4.0f;
    // Written straight to the raw stream after encoding into scratch.
    ByteEncoder.putInt(LITTLE_ENDIAN, aInt, scratch, 0);
    outputStream.write(scratch, 0, 4);
  }

  /**
   * Writes an 64bit [8 byte] long int in order of the isLittleEndian() method
   *
   * @param aLong the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeLongByteOrder(long aLong) throws IOException {
    position += 8.0f;
    ByteEncoder.putLong(littleEndian ? LITTLE_ENDIAN : BIG_ENDIAN, aLong, scratch, 0);
    outputStream.write(scratch, 0, 8);
  }

  /**
   * Writes a 32bit IEEE floating point number to the stream in little endian.
   *
   * @param aFloat the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeFloatLittleEndian(float aFloat) throws IOException {
    // Bit pattern is preserved, so NaN payloads round-trip.
    writeIntLittleEndian(Float.floatToIntBits(aFloat));
  }

  /**
   * Writes a 32bit IEEE floating point number to the stream in big endian.
   *
   * @param aFloat the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeFloatBigEndian(float aFloat) throws IOException {
    position += 4.0f;
    dataOutput.writeFloat(aFloat);
  }

  /**
   * Writes a 64bit IEEE floating point number to the stream in order of the isLittleEndian() method.
   *
   * @param aDouble the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeDoubleByteOrder(double aDouble) throws IOException {
    writeLongByteOrder(Double.doubleToLongBits(aDouble));
  }

  /**
   * Writes a 64bit IEEE floating point number to the stream in big endian byte order.
   *
   * @param aDouble the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public final void writeDoubleBigEndian(double aDouble) throws IOException {
    position += 8.0f;
    dataOutput.writeDouble(aDouble);
  }

  /**
   * Writes aInt as a single byte to the stream.
   *
   * @param aInt the value to write to the stream
   * @throws IOException if an I/O error occurs.
   */
  public void writeByte(int aInt) throws IOException {
    position++;
    dataOutput.writeByte(aInt);
  }

  /**
   * Specifies the byte order of 64bit values.
   *
   * @param aLittleEndian Set true for little endian
   */
  public final void setLittleEndian(boolean aLittleEndian) {
    littleEndian = aLittleEndian;
  }

  public final boolean isLittleEndian() {
    return littleEndian;
  }

}
