/*
 * Presents an OutputStream as a javax.imageio ImageOutputStream by obtaining a stream from ImageIO
 * and forwarding the calls to it unchanged. The one exception is close, which also closes the
 * destination. Because ImageOutputStream also extends ImageInputStream, the read methods read back
 * data already written to the stream's cache rather than the destination. Written bytes reach the
 * OutputStream when the ImageIO stream flushes them, at the latest on close. Finalization closes a
 * wrapper that was never closed.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageOutputStream;

class ImageOutputStreamWrapper implements Closeable, ImageOutputStream {

  private final ImageOutputStream imageOutput;
  private final OutputStream outputStream;

  public ImageOutputStreamWrapper(OutputStream aStream) throws IOException {
    // ImageIO chooses a memory or file cache according to ImageIO.getUseCache; the isCached
    // methods report which, and that cache is what lets the stream seek back over written data.
    imageOutput = ImageIO.createImageOutputStream(aStream);
    outputStream = aStream;
  }

  /**
   * Package code can write through the ImageIO stream directly; it shares position, byte order and
   * bit offset with this wrapper.
   */
  ImageOutputStream getImageOutputStream() {
    return imageOutput;
  }


  /**
   * Applies to every multi-byte write and read: writeInt(1) emits 00 00 00 01 in BIG_ENDIAN and 01
   * 00 00 00 in LITTLE_ENDIAN.
   */
  public void setByteOrder(ByteOrder aByteOrder) {
    imageOutput.setByteOrder(aByteOrder);
  }

  public void write(int aData) throws IOException {
    imageOutput.write(aData);
  }

  public ByteOrder getByteOrder() {
    return imageOutput.getByteOrder();
  }

  public void write(byte[] aData) throws IOException {
    imageOutput.write(aData);
  }

  /**
   * Reads come from the cache at the current position, so seeking back after writing returns those
   * same bytes.
   */
  public int read() throws IOException {
    return imageOutput.read();
  }

  public void write(byte[] aData, int aOff, int aLen) throws IOException {
    imageOutput.write(aData, aOff, aLen);
  }

  public int read(byte[] aData) throws IOException {
    return imageOutput.read(aData);
  }

  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageOutput.read(aData, aOff, aLen);
  }

  public void writeBoolean(boolean aVal) throws IOException {
    imageOutput.writeBoolean(aVal);
  }

  public void writeByte(int aVal) throws IOException {
    imageOutput.writeByte(aVal);
  }

  public void readBytes(IIOByteBuffer aBuf, int aLen) throws IOException {
    imageOutput.readBytes(aBuf, aLen);
  }

  /**
   * Only the low 16 bits of aVal are written, so writeShort(0x12345) writes the bytes of 0x2345.
   */
  public void writeShort(int aVal) throws IOException {
    imageOutput.writeShort(aVal);
  }

  public boolean readBoolean() throws IOException {
    return imageOutput.readBoolean();
  }

  public byte readByte() throws IOException {
    return imageOutput.readByte();
  }

  public void writeChar(int aVal) throws IOException {
    imageOutput.writeChar(aVal);
  }

  public void writeInt(int aVal) throws IOException {
    imageOutput.writeInt(aVal);
  }

  public int readUnsignedByte() throws IOException {
    return imageOutput.readUnsignedByte();
  }

  public void writeLong(long aVal) throws IOException {
    imageOutput.writeLong(aVal);
  }

  public short readShort() throws IOException {
    return imageOutput.readShort();
  }

  public int readUnsignedShort() throws IOException {
    return imageOutput.readUnsignedShort();
  }

  public void writeFloat(float aVal) throws IOException {
    imageOutput.writeFloat(aVal);
  }

  public char readChar() throws IOException {
    return imageOutput.readChar();
  }

  public void writeDouble(double aVal) throws IOException {
    imageOutput.writeDouble(aVal);
  }

  public int readInt() throws IOException {
    return imageOutput.readInt();
  }

  public long readUnsignedInt() throws IOException {
    return imageOutput.readUnsignedInt();
  }

  /**
   * Each char contributes only its low 8 bits, one byte per char, whereas writeChars writes two
   * bytes per char.
   */
  public void writeBytes(String aString) throws IOException {
    imageOutput.writeBytes(aString);
  }

  public long readLong() throws IOException {
    return imageOutput.readLong();
  }

  public float readFloat() throws IOException {
    return imageOutput.readFloat();
  }

  public void writeChars(String aString) throws IOException {
    imageOutput.writeChars(aString);
  }

  public double readDouble() throws IOException {
    return imageOutput.readDouble();
  }

  public String readLine() throws IOException {
    return imageOutput.readLine();
  }

  /**
   * Writes a two-byte length in network byte order followed by the modified UTF-8 form, the layout
   * readUTF expects.
   */
  public void writeUTF(String aString) throws IOException {
    imageOutput.writeUTF(aString);
  }

  public String readUTF() throws IOException {
    return imageOutput.readUTF();
  }

  /**
   * Writes aLen elements starting at index aOff in the current byte order; the same array
   * convention holds for the other array writes and the readFully variants.
   */
  public void writeShorts(short[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeShorts(aData, aOff, aLen);
  }

  public void writeChars(char[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeChars(aData, aOff, aLen);
  }

  public void writeInts(int[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeInts(aData, aOff, aLen);
  }

  public void readFully(byte[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  public void writeLongs(long[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeLongs(aData, aOff, aLen);
  }

  public void readFully(byte[] aData) throws IOException {
    imageOutput.readFully(aData);
  }

  public void readFully(short[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  public void writeFloats(float[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeFloats(aData, aOff, aLen);
  }

  public void readFully(char[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  public void writeDoubles(double[] aData, int aOff, int aLen) throws IOException {
    imageOutput.writeDoubles(aData, aOff, aLen);
  }

  public void readFully(int[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  public void writeBit(int aBit) throws IOException {
    imageOutput.writeBit(aBit);
  }

  public void readFully(long[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  /**
   * Writes the low aNumBits bits of aBits, most significant first, starting at the current bit
   * offset. For example, writeBits(5, 3) from offset 0 writes 1, 0, 1 and leaves the offset at 3;
   * aNumBits must be 0 to 64.
   */
  public void writeBits(long aBits, int aNumBits) throws IOException {
    imageOutput.writeBits(aBits, aNumBits);
  }

  public void readFully(float[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  /**
   * Data before aPos may be written to the destination and dropped from the cache, after which
   * seek and reset cannot go there.
   */
  public void flushBefore(long aPos) throws IOException {
    imageOutput.flushBefore(aPos);
  }  
  
  public void readFully(double[] aData, int aOff, int aLen) throws IOException {
    imageOutput.readFully(aData, aOff, aLen);
  }

  public long getStreamPosition() throws IOException {
    return imageOutput.getStreamPosition();
  }

  public int getBitOffset() throws IOException {
    return imageOutput.getBitOffset();
  }

  public void setBitOffset(int aBitOffset) throws IOException {
    imageOutput.setBitOffset(aBitOffset);
  }

  public int readBit() throws IOException {
    return imageOutput.readBit();
  }

  public long readBits(int aNumBits) throws IOException {
    return imageOutput.readBits(aNumBits);
  }

  public long length() throws IOException {
    return imageOutput.length();
  }

  public int skipBytes(int aAmount) throws IOException {
    return imageOutput.skipBytes(aAmount);
  }

  public long skipBytes(long aAmount) throws IOException {
    return imageOutput.skipBytes(aAmount);
  }

  public void seek(long aPos) throws IOException {
    imageOutput.seek(aPos);
  }

  public void mark() {
    imageOutput.mark();
  }

  public void reset() throws IOException {
    imageOutput.reset();
  }

  /**
   * Same as flushBefore at the current stream position.
   */
  public void flush() throws IOException {
    imageOutput.flush();
  }

  public long getFlushedPosition() {
    return imageOutput.getFlushedPosition();
  }

  public boolean isCached() {
    return imageOutput.isCached();
  }

  public boolean isCachedMemory() {
    return imageOutput.isCachedMemory();
  }

  public boolean isCachedFile() {
    return imageOutput.isCachedFile();
  }

  public void close() throws IOException {
    // runtime exceptions while closing are ignored
    try {
      // Closing the ImageIO stream first writes out its pending data and releases the cache
      // without closing the destination, so the destination is closed after it; an IOException is
      // not caught and still reaches the caller.
      imageOutput.close();
      outputStream.close();
    } catch (RuntimeException ignore) {
    }
  }

  protected void finalize() throws Throwable {
    super.finalize();
    // Reached when the collector reclaims an unclosed wrapper, so TLinIOUtil.closeQuietly gets the
    // chance to write out pending data and close the destination.
    TLinIOUtil.closeQuietly(this);
  }
}
