package com.luciad.io;

import com.luciad.internal.io.ByteDecoder;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import static com.luciad.internal.io.Endianness.BIG_ENDIAN;
import static com.luciad.internal.io.Endianness.LITTLE_ENDIAN;

/**
 * This class wraps a InputStream and provides methods to read fixed byte primary types
 * from this InputStream independent of endianess.
 */
public class EndianDataInput implements DataInput, AutoCloseable {

  protected DataInputStream fDataInputStream;

  /**
   * Byte order for readShort, readInt, readLong, readFloat, readDouble and the unsigned reads.
   */
  protected boolean littleEndian = true;
  /**
   * Read only by readIntLittleEndian; false selects the word-swapped order 2,1,4,3.
   */
  protected boolean intLittleEndian = true;

  /**
   * Bytes consumed since construction or the last resetPosition; several methods add before
   * reading, so after an EOF it may run ahead of the stream.
   */
  protected long position = 0;
  protected long markPosition = 0;

  protected int reserved = 0;

  /**
   * Shared 8-byte buffer, which makes an instance unsafe for concurrent reads.
   */
  private byte[] scratch;

  /**
   * Creates an EndianDataInput from an InputStream.
   *
   * @param aInputStream The input stream wrapped by this object
   */
  public EndianDataInput(InputStream aInputStream) {
    fDataInputStream = new DataInputStream(aInputStream);
    scratch = new byte[8];
  }

  /**
   * Specifies the byte order of the short, int, long, float and double values.
   * The default value is set to true: little endian.
   *
   * @param aLittleEndian Set true for little endian
   */
  public final void setLittleEndian(boolean aLittleEndian) {
    littleEndian = aLittleEndian;
  }

  public final boolean isLittleEndian() {
    return littleEndian;
  }

  /**
   * Specifies the byte order of the int values read by readIntLittleEndian().
   *
   * @param aLittleEndian Set true for little endian
   */
  public final void setIntLittleEndian(boolean aLittleEndian) {
    intLittleEndian = aLittleEndian;
  }

  public final boolean isIntLittleEndian() {
    return intLittleEndian;
  }

  /**
   * Gets the position in the file. The first element in the file having an index 0.
   *
   * @return long
   */
  public final long getPosition() {
    return position;
  }

  /**
   * Resets the position to 0.
   */
  public final void resetPosition() {
    // Only the counter changes; the underlying stream does not move.
    position = 0;
  }

  /**
   * Reads a signed 16-bit number from the stream.
   *
   * @return short The signed 16-bit number, between -32768 and 32767.
   * @throws EOFException if the stream reaches the end before reading two bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final short readShort() throws IOException {
    // readShort goes through the two explicit-order methods, so it follows littleEndian.
    return littleEndian == true ? readShortLittleEndian() : readShortBigEndian();
  }

  /**
   * Reads a signed big-endian 16-bit number from the stream.
   *
   * @return short The signed 16-bit number, between -32768 and 32767.
   * @throws EOFException if the stream reaches the end before reading two bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final short readShortBigEndian() throws IOException {
    position += 2;
    return fDataInputStream.readShort();
  }

  /**
   * Reads a signed little-endian 16-bit number from the stream.
   *
   * @return short The signed 16-bit number, between -32768 and 32767.
   * @throws EOFException if the stream reaches the end before reading two bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final short readShortLittleEndian() throws IOException {
    position += 2;
    // Java evaluates arguments left to right, so the first stream byte is the first argument.
    return ByteDecoder.decodeShort(LITTLE_ENDIAN, fDataInputStream.readByte(), fDataInputStream.readByte());
  }

  /**
   * Reads an unsigned 16-bit number from the stream.
   *
   * @return The unsigned 16-bit number, between 0 and 65535.
   * @throws EOFException if the stream reaches the end before reading two bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final int readUnsignedShort() throws IOException {
    position += 2;
    return ByteDecoder.decodeUnsignedShort(littleEndian ? LITTLE_ENDIAN : BIG_ENDIAN,
                                           fDataInputStream.readByte(),
                                           fDataInputStream.readByte());
  }

  /**
   * Reads one Unicode character from the input stream.
   *
   * @return char_t The character read.
   * @throws EOFException if the stream reaches the end before reading all the bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final char readChar() throws IOException {
    // The 16-bit value is cast to char, so the char honours littleEndian, unlike
    // DataInputStream.readChar.
    return (char) readShort();
  }

  /**
   * Reads a signed 32-bit integer from the stream.
   *
   * @return int The signed 32-bit integer, between -2147483648 and 2147483647.
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final int readInt() throws IOException {
    return littleEndian == true ? readIntLittleEndian() : readIntBigEndian();
  }

  /**
   * Reads a signed big-endian 32-bit integer from the stream.
   *
   * @return int The signed 32-bit integer, between -2147483648 and 2147483647.
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final int readIntBigEndian() throws IOException {
    position += 4;
    return fDataInputStream.readInt();
  }

  /**
   * Reads a signed little-endian 32-bit integer from the stream.
   * intLittleEndian can be different from littleEndian.
   *
   * @return int The signed 32-bit integer, between -2147483648 and 2147483647.
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final int readIntLittleEndian() throws IOException {
    position += 4;
    fDataInputStream.readFully(scratch, 0, 4);
    // Word-swapped order: bytes 01 02 03 04 decode to 0x02010403.
    return intLittleEndian ? ByteDecoder.decodeInt(LITTLE_ENDIAN, scratch, 0) : // byte order is littleEndian (4,3,2,1)
           ((scratch[1] & 0xff) << 24 | // byte order (2,1,4,3)
            (scratch[0] & 0xff) << 16 |
            (scratch[3] & 0xff) << 8 |
            (scratch[2] & 0xff));
  }

  /**
   * Reads an unsigned 32-bit number from the stream, in the byte order of isLittleEndian().
   *
   * @return The unsigned 32-bit number, between 0 and 4294967295.
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final long readUnsignedIntLittleEndian() throws IOException {
    // Despite its name, this follows littleEndian and reads big-endian when it is false. E.g. FF
    // FF FF FF gives 4294967295.
    position += 4;
    fDataInputStream.readFully(scratch, 0, 4);
    return ByteDecoder.decodeUnsignedInt(littleEndian ? LITTLE_ENDIAN : BIG_ENDIAN, scratch, 0);
  }

  /**
   * Reads the next <code>number of bytes</code> from the input stream, least significant byte first,
   * and returns them as an int.
   *
   * @param aNumberOfBytes the number of bytes (at most 4).
   * @return int The value read
   * @throws IOException exception when trying to read
   */
  public final int readIntBytes(int aNumberOfBytes) throws IOException {
    // Little-endian regardless of flags; e.g. 3 bytes 01 02 03 give 0x030201. More than 4 bytes
    // shifts past 31 bits and wraps.
    position += aNumberOfBytes;
    int result = 0;
    for (int i = 0; i < aNumberOfBytes; i++) {
      // With 4 bytes a top byte of 0x80 or more gives a negative int.
      result = result | (fDataInputStream.readByte() & 0xff) << (i * 8);
    }
    return result;
  }

  /**
   * Reads a signed long from the stream.
   *
   * @return long
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final long readLong() throws IOException {
    return littleEndian == true ? readLongLittleEndian() : readLongBigEndian();
  }

  /**
   * Reads a signed bigEndian long from the stream.
   *
   * @return long
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final long readLongBigEndian() throws IOException {
    position += 8;
    return fDataInputStream.readLong();
  }

  /**
   * Reads a signed littleEndian long from the stream.
   *
   * @return long
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final long readLongLittleEndian() throws IOException {
    position += 8;
    fDataInputStream.readFully(scratch);
    return ByteDecoder.decodeLong(LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads a float [32 bit]  from the stream.
   *
   * @return float
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final float readFloat() throws IOException {
    return littleEndian == true ? readFloatLittleEndian() : readFloatBigEndian();
  }

  /**
   * Reads a signed bigEndian 32-bit float number from the stream.
   *
   * @return float
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final float readFloatBigEndian() throws IOException {
    position += 4;
    return fDataInputStream.readFloat();
  }

  /**
   * Reads a signed littleEndian 32-bit float number from the stream.
   *
   * @return float
   * @throws EOFException if the stream reaches the end before reading all the four bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final float readFloatLittleEndian() throws IOException {
    position += 4;
    fDataInputStream.readFully(scratch, 0, 4);
    return ByteDecoder.decodeFloat(LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads a double [64 bit] from the stream.
   *
   * @return double
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final double readDouble() throws IOException {
    return littleEndian == true ? readDoubleLittleEndian() : readDoubleBigEndian();
  }

  /**
   * Reads a signed bigEndian double [64 bit] from the stream.
   *
   * @return double
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final double readDoubleBigEndian() throws IOException {
    position += 8;
    return fDataInputStream.readDouble();
  }

  /**
   * Reads a signed littleEndian double [64 bit] from the stream.
   *
   * @return double
   * @throws EOFException if the stream reaches the end before reading all the eight bytes.
   * @throws IOException  if an I/O error occurs.
   */
  public final double readDoubleLittleEndian() throws IOException {
    position += 8;
    fDataInputStream.readFully(scratch);
    return ByteDecoder.decodeDouble(LITTLE_ENDIAN, scratch, 0);
  }

  /**
   * Reads as many bytes as possible from the stream to fill up all bytes in the aInto array.
   * If the number of bytes left in the input stream are less than the number of bytes in the input array
   * then only the bytes left are read.
   * The return value indicates how many bytes have been read.
   *
   * @param aInto Bytes are read into this array
   * @return the number of bytes actually read
   * @throws IOException  if an I/O error occurs.
   */
  public final int readInto(byte[] aInto) throws IOException {
    return readPartial(aInto, 0, aInto.length);
  }

  public final int readPartial(byte[] aData, int aOffset, int aLength) throws IOException {
    // A short read returns fewer bytes than asked; -1 at end of stream leaves position unchanged.
    int j = fDataInputStream.read(aData, aOffset, aLength);
    if (j != -1) {
      position += j;
    }
    return j;
  }

  /**
   * Reads the number of bytes in the input stream and fills up the given buffer.
   *
   * @param aBuffer the array into which the data is read
   * @throws EOFException if the stream reaches the end before reading all the bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final void readFully(byte[] aBuffer) throws IOException {
    position += aBuffer.length;
    fDataInputStream.readFully(aBuffer);
  }

  /**
   * Reads aLength bytes from the input stream and stores them into the appropriate position
   * in <code>aBuffer</code>.
   *
   * @param aBuffer the array into which the data is read
   * @param aOffset the start offset of the data
   * @param aLength the length to be read
   * @throws EOFException if the stream reaches the end before reading all the bytes.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    position += aLength;
    fDataInputStream.readFully(aBuffer, aOffset, aLength);
  }

  /**
   * Makes an attempt to skip over aBytes number of bytes in the input stream rather
   * than reading and discarding the bytes.
   *
   * @param aBytes the number of bytes to be skipped
   * @return the total number of bytes actually skipped
   */
  @Override
  public final int skipBytes(int aBytes) throws IOException {
    // Position advances by the requested amount even when fewer bytes are skipped.
    position += aBytes;
    return fDataInputStream.skipBytes(aBytes);
  }

  /**
   * Reads a boolean from the stream.
   *
   * @return boolean
   * @throws EOFException if the stream reaches the end before reading a byte.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final boolean readBoolean() throws IOException {
    position += 1;
    return fDataInputStream.readBoolean();
  }

  /**
   * Reads a signed 8-bit number.
   *
   * @return byte The signed 8-bit byte, between -128 and 127.
   * @throws EOFException if the stream reaches the end before reading a byte.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final byte readByte() throws IOException {
    position += 1;
    return fDataInputStream.readByte();
  }

  /**
   * Reads an unsigned 8-bit number.
   *
   * @return The unsigned 8-bit number, between 0 and 255.
   * @throws EOFException if the stream reaches the end before reading a byte.
   * @throws IOException  if an I/O error occurs.
   */
  @Override
  public final int readUnsignedByte() throws IOException {
    position += 1;
    return fDataInputStream.readUnsignedByte();
  }

  /**
   * Reads the next line of text from the wrapped stream.
   *
   * @return String
   * @throws IOException if an I/O error occurs.
   * @deprecated This method does not properly convert bytes to characters
   * @see java.io.BufferedReader#BufferedReader(java.io.Reader)
   */
  @Override
  @Deprecated
  public final String readLine() throws IOException {
    // Reads bypass the counter here and in readUTF, so position falls behind after these calls.
    return fDataInputStream.readLine();
  }

  /**
   * Reads in a string that has been encoded using a modified UTF-8 format.
   *
   * @return String The decoded string
   * @throws UTFDataFormatException if the bytes do not represent a valid modified UTF-8 encoding of a string.
   * @throws EOFException           if the stream reaches the end before reading all the bytes.
   * @throws IOException            if an I/O error occurs.
   */
  @Override
  public final String readUTF() throws IOException {
    return fDataInputStream.readUTF();
  }

  /**
   * Allows to use the decoding of the encoded UTF strings without a reader.
   *
   * @param aDataInput The input stream to read from.
   * @return String The decoded string
   * @throws UTFDataFormatException if the bytes do not represent a valid modified UTF-8 encoding of a string.
   * @throws EOFException           if the stream reaches the end before reading all the bytes.
   * @throws IOException            if an I/O error occurs.
   */
  public static String readUtfFrom(DataInput aDataInput) throws IOException {
    return DataInputStream.readUTF(aDataInput);
  }

  /**
   * Returns true, if the wrapped {@link InputStream} also supports mark/reset.
   *
   * @see java.io.DataInputStream#markSupported()
   */
  public boolean markSupported() {
    return fDataInputStream.markSupported();
  }

  /**
   * Sets a mark in the wrapped {@link InputStream}
   *
   * @see java.io.DataInputStream#mark(int)
   */
  public void mark(int readlimit) {
    // Only one mark is kept; a second mark replaces the first position.
    markPosition = position;
    fDataInputStream.mark(readlimit);
  }

  /**
   * Resets this stream to the last set mark in the wrapped {@link InputStream}
   *
   * @see java.io.DataInputStream#reset()
   */
  public void reset() throws IOException {
    // Position is restored before reset(), so it is rolled back even if reset() then throws.
    position = markPosition;
    fDataInputStream.reset();
  }

  /**
   * Skips a long number of bytes.
   *
   * @see java.io.DataInputStream#skipBytes(int)
   */
  public long skipBytes(long aSkipAmount) throws IOException {
    long totalBytesSkipped = 0L;
    // Skips in Integer.MAX_VALUE pieces because the int overload cannot take more; e.g.
    // 5,000,000,000 is two full pieces plus 705,032,706.
    while (aSkipAmount >= Integer.MAX_VALUE) {
      totalBytesSkipped += skipBytes(Integer.MAX_VALUE);
      aSkipAmount -= Integer.MAX_VALUE;
    }
    // Negative amounts reach skipBytes(int) unchanged.
    totalBytesSkipped += skipBytes((int) aSkipAmount);
    return totalBytesSkipped;
  }

  /**
   * Closes the wrapped {@link InputStream}
   *
   * @see DataInputStream#close()
   */
  @Override
  public final void close() throws IOException {
    fDataInputStream.close();
  }
}
