/*
 * Adapts an ImageInputStream to both the InputStream and ILinSeekableInputStream interfaces by
 * forwarding nearly every call to one wrapped delegate. Position, byte order, bit offset, the mark
 * stack and flushing therefore all live in the delegate, and reads through either interface move
 * the same pointer. The exceptions are length, which always reports -1, canSeekBackwards and
 * markSupported, which always report true, and skip, which is rebuilt as a seek.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageInputStream wrapper that implements SeekableSource.
 */
public class ImageInputSeekableStream extends InputStream implements ILinSeekableInputStream, ImageInputStream {

  /**
   * Holds all stream state; the constructor does no null check, so a null delegate fails with
   * NullPointerException on the first forwarded call.
   */
  private final ImageInputStream delegate;

  public ImageInputSeekableStream(ImageInputStream aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public long getStreamPosition() throws IOException {
    return delegate.getStreamPosition();
  }

  @Override
  public int getBitOffset() throws IOException {
    return delegate.getBitOffset();
  }

  @Override
  public void setBitOffset(int i) throws IOException {
    delegate.setBitOffset(i);
  }

  @Override
  public int readBit() throws IOException {
    return delegate.readBit();
  }

  @Override
  public long readBits(int i) throws IOException {
    return delegate.readBits(i);
  }

  @Override
  public long length() throws IOException {
    // Reports an unknown length even when the delegate knows it; -1 is also the ImageInputStream
    // convention for unknown.
    return -1;
  }

  @Override
  public int skipBytes(int i) throws IOException {
    return delegate.skipBytes(i);
  }

  @Override
  public long skipBytes(long aRequestedNumberOfBytes) throws IOException {
    return delegate.skipBytes(aRequestedNumberOfBytes);
  }

  @Override
  public boolean canSeekBackwards() {
    // Always true because ImageInputStream.seek accepts any position at or after the flushed
    // position, backwards included.
    return true;
  }

  @Override
  public void seek(long aPosition) throws IOException {
    delegate.seek(aPosition);
  }

  @Override
  public void mark() {
    delegate.mark();
  }

  @Override
  public void mark(int readlimit) {
    // readlimit is ignored; both mark overloads push onto the delegate's single mark stack, so
    // reset returns to the most recent mark from either one.
    delegate.mark();
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void reset() throws IOException {
    // With no matching mark this has no effect under the ImageInputStream contract; it throws
    // IOException if the marked position was already flushed.
    delegate.reset();
  }

  @Override
  public void flushBefore(long aPosition) throws IOException {
    // After this, positions before aPosition can no longer be sought or reset to.
    delegate.flushBefore(aPosition);
  }

  @Override
  public void flush() throws IOException {
    delegate.flush();
  }

  @Override
  public long getFlushedPosition() {
    return delegate.getFlushedPosition();
  }

  @Override
  public boolean isCached() {
    return delegate.isCached();
  }

  @Override
  public boolean isCachedMemory() {
    return delegate.isCachedMemory();
  }

  @Override
  public boolean isCachedFile() {
    return delegate.isCachedFile();
  }

  // InputStream methods

  @Override
  public long skip(long aLength) throws IOException {
    // Done as a seek from the current position, and the count is read back from the delegate's
    // pointer: at 100 with aLength 20 this seeks to 120 and returns 20. A negative aLength seeks
    // backwards and returns a negative count.
    long start = getStreamPosition();
    delegate.seek(start + aLength);
    return getStreamPosition() - start;
  }

  @Override
  public int read() throws IOException {
    return delegate.read();
  }

  @Override
  public int read(byte[] aBytes) throws IOException {
    return delegate.read(aBytes);
  }

  @Override
  public int read(byte[] aBytes, int aOff, int aLen) throws IOException {
    return delegate.read(aBytes, aOff, aLen);
  }

  // ImageInputStream methods

  @Override
  public void readBytes(IIOByteBuffer iioByteBuffer, int i) throws IOException {
    // The delegate may point iioByteBuffer at its own internal array rather than copying, so the
    // filled bytes should not be modified.
    delegate.readBytes(iioByteBuffer, i);
  }

  @Override
  public boolean readBoolean() throws IOException {
    return delegate.readBoolean();
  }

  @Override
  public byte readByte() throws IOException {
    return delegate.readByte();
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return delegate.readUnsignedByte();
  }

  @Override
  public short readShort() throws IOException {
    return delegate.readShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    return delegate.readUnsignedShort();
  }

  @Override
  public char readChar() throws IOException {
    return delegate.readChar();
  }

  @Override
  public int readInt() throws IOException {
    return delegate.readInt();
  }

  @Override
  public long readUnsignedInt() throws IOException {
    return delegate.readUnsignedInt();
  }

  @Override
  public long readLong() throws IOException {
    return delegate.readLong();
  }

  @Override
  public float readFloat() throws IOException {
    return delegate.readFloat();
  }

  @Override
  public double readDouble() throws IOException {
    return delegate.readDouble();
  }

  @Override
  public String readLine() throws IOException {
    return delegate.readLine();
  }

  @Override
  public String readUTF() throws IOException {
    return delegate.readUTF();
  }

  @Override
  public void readFully(byte[] aBytes, int aOffset, int aLength) throws IOException {
    delegate.readFully(aBytes, aOffset, aLength);
  }

  @Override
  public void readFully(byte[] aBytes) throws IOException {
    delegate.readFully(aBytes);
  }

  @Override
  public void readFully(short[] aShorts, int aOffset, int aLength) throws IOException {
    delegate.readFully(aShorts, aOffset, aLength);
  }

  @Override
  public void readFully(char[] aChars, int aOffset, int aLength) throws IOException {
    delegate.readFully(aChars, aOffset, aLength);
  }

  @Override
  public void readFully(int[] aInts, int aOffset, int aLength) throws IOException {
    delegate.readFully(aInts, aOffset, aLength);
  }

  @Override
  public void readFully(long[] aLongs, int aOffset, int aLength) throws IOException {
    delegate.readFully(aLongs, aOffset, aLength);
  }

  @Override
  public void readFully(float[] aFloats, int aOffset, int aLength) throws IOException {
    delegate.readFully(aFloats, aOffset, aLength);
  }

  @Override
  public void readFully(double[] aDoubles, int aOffset, int aLength) throws IOException {
    delegate.readFully(aDoubles, aOffset, aLength);
  }

  @Override
  public void close() throws IOException {
    // Closes the delegate; this wrapper holds no resources of its own.
    delegate.close();
  }

  @Override
  public void setByteOrder(ByteOrder byteOrder) {
    // Applies to every multi-byte read here, since they all go through the delegate.
    delegate.setByteOrder(byteOrder);
  }

  @Override
  public ByteOrder getByteOrder() {
    return delegate.getByteOrder();
  }

}
