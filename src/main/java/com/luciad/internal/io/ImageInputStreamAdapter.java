/*
 * Presents an InputStream as an ImageInputStream. ImageIO builds a stream over it, and every call
 * is forwarded to that stream. All position, byte order, bit offset, mark and flush state lives in
 * the ImageIO stream. The adapter only adds ownership of the source, so that close and
 * finalization shut both the ImageIO stream and the original InputStream.
 */
package com.luciad.internal.io;

import com.luciad.internal.util.TLinIOUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

/**
 * Delegates all functionality to the supplied inputstream
 *
 * @exclude
 */
class ImageInputStreamAdapter implements Closeable, ImageInputStream {

  /**
   * Stream built by ImageIO over inputStream; reads pull bytes from inputStream through it, so
   * reading inputStream directly while the adapter is in use would take bytes the ImageIO stream
   * never sees.
   */
  private final ImageInputStream imageInputStream;
  /**
   * Kept only so close can shut it, because the cache streams ImageIO builds for an InputStream
   * leave their source open when they are closed.
   */
  private final InputStream inputStream;

  public ImageInputStreamAdapter(InputStream aStream) throws IOException {
    imageInputStream = ImageIO.createImageInputStream(aStream);
    inputStream = aStream;
  }

  /**
   * Returns the inner ImageIO stream itself; closing that alone leaves the source InputStream
   * open, so owners should close the adapter instead.
   */
  ImageInputStream getImageInputStream() {
    return imageInputStream;
  }

  @Override
  public void setByteOrder(ByteOrder aByteOrder) {
    // Affects every later multi-byte read, e.g. readShort on bytes 0x01 0x02 yields 258 in
    // big-endian order and 513 in little-endian order.
    imageInputStream.setByteOrder(aByteOrder);
  }

  @Override
  public ByteOrder getByteOrder() {
    return imageInputStream.getByteOrder();
  }

  @Override
  public int read() throws IOException {
    // Returns -1 at end of stream; otherwise the inner stream's position moves forward by one
    // byte.
    return imageInputStream.read();
  }

  @Override
  public int read(byte[] aData) throws IOException {
    return imageInputStream.read(aData);
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageInputStream.read(aData, aOff, aLen);
  }

  @Override
  public void readBytes(IIOByteBuffer aBuf, int aLen) throws IOException {
    // Fills aBuf with up to aLen bytes, and the buffer it points to may belong to the inner stream
    // rather than being a fresh copy, so its contents should be used before the next read.
    imageInputStream.readBytes(aBuf, aLen);
  }

  @Override
  public boolean readBoolean() throws IOException {
    return imageInputStream.readBoolean();
  }

  @Override
  public byte readByte() throws IOException {
    return imageInputStream.readByte();
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return imageInputStream.readUnsignedByte();
  }

  @Override
  public short readShort() throws IOException {
    return imageInputStream.readShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    return imageInputStream.readUnsignedShort();
  }

  @Override
  public char readChar() throws IOException {
    return imageInputStream.readChar();
  }

  @Override
  public int readInt() throws IOException {
    return imageInputStream.readInt();
  }

  @Override
  public long readUnsignedInt() throws IOException {
    // Returned as a long so values above Integer.MAX_VALUE survive, e.g. bytes FF FF FF FF give
    // 4294967295 rather than -1.
    return imageInputStream.readUnsignedInt();
  }

  @Override
  public long readLong() throws IOException {
    return imageInputStream.readLong();
  }

  @Override
  public float readFloat() throws IOException {
    return imageInputStream.readFloat();
  }

  @Override
  public double readDouble() throws IOException {
    return imageInputStream.readDouble();
  }

  @Override
  public String readLine() throws IOException {
    return imageInputStream.readLine();
  }

  @Override
  public String readUTF() throws IOException {
    return imageInputStream.readUTF();
  }

  @Override
  public void readFully(byte[] aData, int aOff, int aLen) throws IOException {
    // Unlike read, this throws EOFException when fewer than aLen bytes remain instead of returning
    // a short count.
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(byte[] aData) throws IOException {
    imageInputStream.readFully(aData);
  }

  @Override
  public void readFully(short[] aData, int aOff, int aLen) throws IOException {
    // aOff and aLen count elements, not bytes: aLen 3 consumes 6 bytes, decoded in the current
    // byte order.
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(char[] aData, int aOff, int aLen) throws IOException {
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(int[] aData, int aOff, int aLen) throws IOException {
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(long[] aData, int aOff, int aLen) throws IOException {
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(float[] aData, int aOff, int aLen) throws IOException {
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void readFully(double[] aData, int aOff, int aLen) throws IOException {
    imageInputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public long getStreamPosition() throws IOException {
    return imageInputStream.getStreamPosition();
  }

  @Override
  public int getBitOffset() throws IOException {
    // Bit offset is 0 to 7 within the current byte; readBit and readBits consume from it.
    return imageInputStream.getBitOffset();
  }

  @Override
  public void setBitOffset(int aBitOffset) throws IOException {
    imageInputStream.setBitOffset(aBitOffset);
  }

  @Override
  public int readBit() throws IOException {
    return imageInputStream.readBit();
  }

  @Override
  public long readBits(int aNumBits) throws IOException {
    // aNumBits runs from 0 to 64; e.g. reading 3 bits at offset 0 from byte 0b10110000 returns 5.
    return imageInputStream.readBits(aNumBits);
  }

  @Override
  public long length() throws IOException {
    // Returns -1 when the length is unknown.
    return imageInputStream.length();
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public long skipBytes(long aAmount) throws IOException {
    return imageInputStream.skipBytes(aAmount);
  }

  @Override
  public void seek(long aPos) throws IOException {
    // Seeking before the flushed position throws IndexOutOfBoundsException.
    imageInputStream.seek(aPos);
  }

  @Override
  public void mark() {
    // Pushes the current position onto a stack that reset pops, so nested marks unwind in reverse
    // order.
    imageInputStream.mark();
  }

  @Override
  public void reset() throws IOException {
    imageInputStream.reset();
  }

  @Override
  public void flushBefore(long aPos) throws IOException {
    // After flushBefore(p), bytes before p may be dropped from the cache and seeking below p
    // fails.
    imageInputStream.flushBefore(aPos);
  }

  @Override
  public void flush() throws IOException {
    imageInputStream.flush();
  }

  @Override
  public long getFlushedPosition() {
    return imageInputStream.getFlushedPosition();
  }

  @Override
  public boolean isCached() {
    return imageInputStream.isCached();
  }

  @Override
  public boolean isCachedMemory() {
    return imageInputStream.isCachedMemory();
  }

  @Override
  public boolean isCachedFile() {
    return imageInputStream.isCachedFile();
  }

  @Override
  public void close() throws IOException {
    // The ImageIO stream releases its cache first; the source is closed separately because the
    // cache stream does not close it.
    imageInputStream.close();
    inputStream.close();
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Runs close through TLinIOUtil.closeQuietly when the adapter is finalized, so both streams
    // are shut even if the owner never calls close.
    TLinIOUtil.closeQuietly(this);
  }
}
