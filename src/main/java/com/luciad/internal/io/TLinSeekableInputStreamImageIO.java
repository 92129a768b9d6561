/*
 * Exposes a javax.imageio ImageInputStream at once as a java.io.InputStream, an ImageInputStream
 * and an ILinSeekableInputStream, so code written against any of the three reads the same data.
 * Most calls forward to the wrapped stream, which holds the position, byte order, bit offset and
 * mark stack. skip and mark(int), which only InputStream has, are built from ImageInputStream
 * calls. Closing this object closes the wrapped stream.
 */
package com.luciad.internal.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

public class TLinSeekableInputStreamImageIO extends InputStream implements ILinSeekableInputStream, ImageInputStream {
  private final ImageInputStream imageInput;

  public TLinSeekableInputStreamImageIO(ImageInputStream aIs) {
    imageInput = aIs;
  }

  public long getStreamPosition() throws IOException {
    return imageInput.getStreamPosition();
  }

  public int getBitOffset() throws IOException {
    return imageInput.getBitOffset();
  }

  public void setBitOffset(int bitOffset) throws IOException {
    imageInput.setBitOffset(bitOffset);
  }

  public int readBit() throws IOException {
    return imageInput.readBit();
  }

  public long readBits(int numBits) throws IOException {
    return imageInput.readBits(numBits);
  }

  public long length() throws IOException {
    // the length is always reported as unknown
    return -1;
  }

  public int skipBytes(int n) throws IOException {
    return imageInput.skipBytes(n);
  }

  public long skipBytes(long n) throws IOException {
    return imageInput.skipBytes(n);
  }

  /**
   * Reported true without asking the wrapped stream, relying on ImageInputStream seek accepting
   * any position at or after the flushed position.
   */
  public boolean canSeekBackwards() {
    return true;
  }

  public void seek(long aPosition) throws IOException {
    imageInput.seek(aPosition);
  }

  public void mark() {
    imageInput.mark();
  }

  /**
   * The InputStream form ignores aReadLimit and pushes a position onto the wrapped stream's mark
   * stack, so nested marks need matching resets.
   */
  public void mark(int aReadLimit) {
    imageInput.mark();
  }

  public boolean markSupported() {
    return true;
  }

  /**
   * Pops the latest mark. With no mark set, the wrapped stream leaves the position unchanged
   * rather than throwing as InputStream allows.
   */
  public void reset() throws IOException {
    imageInput.reset();
  }

  /**
   * After this, positions before pos cannot be reached by seek, reset or a negative skip.
   */
  public void flushBefore(long pos) throws IOException {
    imageInput.flushBefore(pos);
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

  /**
   * Seeks instead of reading and returns how far the position actually moved: at position 100,
   * skip(20) seeks to 120 and returns 20. A negative count moves backwards, and a target before
   * the flushed position makes seek throw.
   */
  public long skip(long aByteCount) throws IOException {
    long start = getStreamPosition();
    imageInput.seek(start + aByteCount);
    return getStreamPosition() - start;
  }

  /**
   * Returns -1 at end of stream; since available is not overridden, InputStream reports 0 for it.
   */
  public int read() throws IOException {
    return imageInput.read();
  }

  public int read(byte[] aBytes) throws IOException {
    return imageInput.read(aBytes);
  }

  public int read(byte[] aBytes, int aOff, int aLen) throws IOException {
    return imageInput.read(aBytes, aOff, aLen);
  }

  /**
   * Fills buf with a view of up to len bytes, which may point into the wrapped stream's own buffer
   * rather than a copy.
   */
  public void readBytes(IIOByteBuffer buf, int len) throws IOException {
    imageInput.readBytes(buf, len);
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

  public void readFully(byte[] b, int off, int len) throws IOException {
    imageInput.readFully(b, off, len);
  }

  public void readFully(byte[] b) throws IOException {
    imageInput.readFully(b);
  }

  public void readFully(short[] s, int off, int len) throws IOException {
    imageInput.readFully(s, off, len);
  }

  public void readFully(char[] c, int off, int len) throws IOException {
    imageInput.readFully(c, off, len);
  }

  public void readFully(int[] i, int off, int len) throws IOException {
    imageInput.readFully(i, off, len);
  }

  public void readFully(long[] l, int off, int len) throws IOException {
    imageInput.readFully(l, off, len);
  }

  public void readFully(float[] f, int off, int len) throws IOException {
    imageInput.readFully(f, off, len);
  }

  public void readFully(double[] d, int off, int len) throws IOException {
    imageInput.readFully(d, off, len);
  }

  public void close() throws IOException {
    imageInput.close();
  }

  /**
   * Affects only the multi-byte ImageInputStream reads such as readInt; the InputStream read
   * methods return raw bytes.
   */
  public void setByteOrder(ByteOrder byteOrder) {
    imageInput.setByteOrder(byteOrder);
  }

  public ByteOrder getByteOrder() {
    return imageInput.getByteOrder();
  }
}
