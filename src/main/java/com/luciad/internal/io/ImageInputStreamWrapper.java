/*
 * Presents an InputStream as a javax.imageio ImageInputStream by obtaining a stream from ImageIO
 * and forwarding the ImageInputStream calls to it unchanged. The one exception is close, which
 * also closes the source stream. The wrapper keeps both the ImageIO stream and the source stream
 * so that close, or finalization when close was never called, releases both. Byte order, bit
 * offset, marks and the flushed position all live in the ImageIO stream, so calls through this
 * wrapper and through getImageInputStream share one state.
 */
package com.luciad.internal.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

class ImageInputStreamWrapper implements Closeable, ImageInputStream {

  static {
    // Runs once when the class is initialized, so TLinIOUtil.forceInit has been called before any
    // wrapper is built.
    TLinIOUtil.forceInit();
  }

  private final ImageInputStream imageInput;
  private final InputStream inputStream;

  public ImageInputStreamWrapper(InputStream aStream) throws IOException {
    // ImageIO picks a registered provider for the stream and, depending on ImageIO.getUseCache,
    // may buffer the data in memory or in a temporary file; the isCached methods report which.
    imageInput = ImageIO.createImageInputStream(aStream);
    inputStream = aStream;
  }

  /**
   * Package code can reach the ImageIO stream here; reading from it moves the same position this
   * wrapper reports.
   */
  ImageInputStream getImageInputStream() {
    return imageInput;
  }

  /**
   * Governs how the multi-byte reads below assemble bytes: the bytes 00 00 00 01 read by readInt
   * give 1 in BIG_ENDIAN and 16777216 in LITTLE_ENDIAN.
   */
  public void setByteOrder(ByteOrder aByteOrder) {
    imageInput.setByteOrder(aByteOrder);
  }

  public ByteOrder getByteOrder() {
    return imageInput.getByteOrder();
  }

  public int read() throws IOException {
    return imageInput.read();
  }

  public int read(byte[] aData) throws IOException {
    return imageInput.read(aData);
  }

  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageInput.read(aData, aOff, aLen);
  }

  public void readBytes(IIOByteBuffer aBuf, int aLen) throws IOException {
    imageInput.readBytes(aBuf, aLen);
  }

  public boolean readBoolean() throws IOException {
    return imageInput.readBoolean();
  }

  public byte readByte() throws IOException {
    return imageInput.readByte();
  }

  public int readUnsignedByte() throws IOException {
    return imageInput.readUnsignedByte();
  }

  public short readShort() throws IOException {
    return imageInput.readShort();
  }

  public int readUnsignedShort() throws IOException {
    return imageInput.readUnsignedShort();
  }

  public char readChar() throws IOException {
    return imageInput.readChar();
  }

  public int readInt() throws IOException {
    return imageInput.readInt();
  }

  public long readUnsignedInt() throws IOException {
    return imageInput.readUnsignedInt();
  }

  public long readLong() throws IOException {
    return imageInput.readLong();
  }

  public float readFloat() throws IOException {
    return imageInput.readFloat();
  }

  public double readDouble() throws IOException {
    return imageInput.readDouble();
  }

  public String readLine() throws IOException {
    return imageInput.readLine();
  }

  public String readUTF() throws IOException {
    return imageInput.readUTF();
  }

  public void readFully(byte[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(byte[] aData) throws IOException {
    imageInput.readFully(aData);
  }

  public void readFully(short[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(char[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(int[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(long[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(float[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public void readFully(double[] aData, int aOff, int aLen) throws IOException {
    imageInput.readFully(aData, aOff, aLen);
  }

  public long getStreamPosition() throws IOException {
    return imageInput.getStreamPosition();
  }

  public int getBitOffset() throws IOException {
    return imageInput.getBitOffset();
  }

  public void setBitOffset(int aBitOffset) throws IOException {
    imageInput.setBitOffset(aBitOffset);
  }

  /**
   * Bit reads use and advance the bit offset, 0 to 7 within the current byte, while the byte-level
   * reads reset that offset to zero first.
   */
  public int readBit() throws IOException {
    return imageInput.readBit();
  }

  public long readBits(int aNumBits) throws IOException {
    return imageInput.readBits(aNumBits);
  }

  public long length() throws IOException {
    return imageInput.length();
  }

  public int skipBytes(int aAmount) throws IOException {
    return imageInput.skipBytes(aAmount);
  }

  public long skipBytes(long aAmount) throws IOException {
    return imageInput.skipBytes(aAmount);
  }

  public void seek(long aPos) throws IOException {
    imageInput.seek(aPos);
  }

  public void mark() {
    imageInput.mark();
  }

  public void reset() throws IOException {
    imageInput.reset();
  }

  /**
   * Positions before aPos are discarded and can no longer be reached by seek or reset; flush does
   * the same at the current position.
   */
  public void flushBefore(long aPos) throws IOException {
    imageInput.flushBefore(aPos);
  }

  public void flush() throws IOException {
    imageInput.flush();
  }

  public long getFlushedPosition() {
    return imageInput.getFlushedPosition();
  }

  public boolean isCached() {
    return imageInput.isCached();
  }

  public boolean isCachedMemory() {
    return imageInput.isCachedMemory();
  }

  public boolean isCachedFile() {
    return imageInput.isCachedFile();
  }

  public void close() throws IOException {
    // The ImageIO stream is closed first to release its cache; closing it does not close the
    // source stream, so that is closed explicitly afterwards.
    imageInput.close();
    inputStream.close();
  }

  protected void finalize() throws Throwable {
    super.finalize();
    // Runs when the collector reclaims an unclosed wrapper, handing it to TLinIOUtil.closeQuietly
    // so that the source stream and the ImageIO stream get closed.
    TLinIOUtil.closeQuietly(this);
  }
}
