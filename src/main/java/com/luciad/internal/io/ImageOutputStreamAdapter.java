/*
 * Presents an OutputStream as an ImageOutputStream. ImageIO builds a cache stream over it, and
 * every call, reads included, is forwarded to that stream. Writes land in the cache first and
 * reach the OutputStream when the cache is flushed or closed, so closing the adapter is what
 * completes the output. Position, byte order, bit offset and marks live only in the inner stream.
 * The adapter owns both streams and closes them together on close or finalization.
 */
package com.luciad.internal.io;

import com.luciad.internal.util.TLinIOUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;
import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageOutputStream;

/**
 * Delegates all functionality to the supplied outputstream
 *
 * @exclude
 */
class ImageOutputStreamAdapter implements Closeable, ImageOutputStream {

  /**
   * Stream built by ImageIO over outputStream; it holds written bytes until they are flushed and
   * allows seeking back over unflushed bytes to rewrite them.
   */
  private final ImageOutputStream imageOutputStream;
  /**
   * Kept so close can shut it after the inner stream has pushed out its remaining bytes, because
   * the ImageIO cache streams leave their destination open.
   */
  private final OutputStream outputStream;

  public ImageOutputStreamAdapter(OutputStream aStream) throws IOException {
    imageOutputStream = ImageIO.createImageOutputStream(aStream);
    outputStream = aStream;
  }

  /**
   * Returns the inner stream; closing only that writes out its cache but leaves outputStream open.
   */
  ImageOutputStream getImageOutputStream() {
    return imageOutputStream;
  }

  @Override
  public void setByteOrder(ByteOrder aByteOrder) {
    imageOutputStream.setByteOrder(aByteOrder);
  }

  @Override
  public void write(int aData) throws IOException {
    // Only the low 8 bits of aData are written, e.g. 0x1FF writes 0xFF.
    imageOutputStream.write(aData);
  }

  @Override
  public ByteOrder getByteOrder() {
    return imageOutputStream.getByteOrder();
  }

  @Override
  public void write(byte[] aData) throws IOException {
    imageOutputStream.write(aData);
  }

  @Override
  public int read() throws IOException {
    // Reads run over the bytes written so far, held in the cache, e.g. after writing 4 bytes and
    // seek(0) this returns the first of them; outputStream itself is never read.
    return imageOutputStream.read();
  }

  @Override
  public void write(byte[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.write(aData, aOff, aLen);
  }

  @Override
  public int read(byte[] aData) throws IOException {
    return imageOutputStream.read(aData);
  }

  @Override
  public int read(byte[] aData, int aOff, int aLen) throws IOException {
    return imageOutputStream.read(aData, aOff, aLen);
  }

  @Override
  public void writeBoolean(boolean aVal) throws IOException {
    // Writes one byte, 1 for true and 0 for false.
    imageOutputStream.writeBoolean(aVal);
  }

  @Override
  public void readBytes(IIOByteBuffer aBuf, int aLen) throws IOException {
    imageOutputStream.readBytes(aBuf, aLen);
  }

  @Override
  public void writeByte(int aVal) throws IOException {
    imageOutputStream.writeByte(aVal);
  }

  @Override
  public boolean readBoolean() throws IOException {
    return imageOutputStream.readBoolean();
  }

  @Override
  public void writeShort(int aVal) throws IOException {
    // Writes the low 16 bits in the current byte order, e.g. 0x1234 gives 12 34 big-endian and 34
    // 12 little-endian.
    imageOutputStream.writeShort(aVal);
  }

  @Override
  public byte readByte() throws IOException {
    return imageOutputStream.readByte();
  }

  @Override
  public void writeChar(int aVal) throws IOException {
    imageOutputStream.writeChar(aVal);
  }

  @Override
  public void writeInt(int aVal) throws IOException {
    imageOutputStream.writeInt(aVal);
  }

  @Override
  public int readUnsignedByte() throws IOException {
    return imageOutputStream.readUnsignedByte();
  }

  @Override
  public void writeLong(long aVal) throws IOException {
    imageOutputStream.writeLong(aVal);
  }

  @Override
  public short readShort() throws IOException {
    return imageOutputStream.readShort();
  }

  @Override
  public int readUnsignedShort() throws IOException {
    return imageOutputStream.readUnsignedShort();
  }

  @Override
  public void writeFloat(float aVal) throws IOException {
    imageOutputStream.writeFloat(aVal);
  }

  @Override
  public char readChar() throws IOException {
    return imageOutputStream.readChar();
  }

  @Override
  public void writeDouble(double aVal) throws IOException {
    imageOutputStream.writeDouble(aVal);
  }

  @Override
  public int readInt() throws IOException {
    return imageOutputStream.readInt();
  }

  @Override
  public long readUnsignedInt() throws IOException {
    return imageOutputStream.readUnsignedInt();
  }

  @Override
  public void writeBytes(String aString) throws IOException {
    // Keeps only the low byte of each char, so any char above 0xFF loses its high byte; writeChars
    // writes two bytes per char instead.
    imageOutputStream.writeBytes(aString);
  }

  @Override
  public long readLong() throws IOException {
    return imageOutputStream.readLong();
  }

  @Override
  public float readFloat() throws IOException {
    return imageOutputStream.readFloat();
  }

  @Override
  public void writeChars(String aString) throws IOException {
    imageOutputStream.writeChars(aString);
  }

  @Override
  public double readDouble() throws IOException {
    return imageOutputStream.readDouble();
  }

  @Override
  public String readLine() throws IOException {
    return imageOutputStream.readLine();
  }

  @Override
  public void writeUTF(String aString) throws IOException {
    // Writes a two-byte length followed by modified UTF-8, so a string whose encoding exceeds
    // 65535 bytes throws UTFDataFormatException.
    imageOutputStream.writeUTF(aString);
  }

  @Override
  public String readUTF() throws IOException {
    return imageOutputStream.readUTF();
  }

  @Override
  public void writeShorts(short[] aData, int aOff, int aLen) throws IOException {
    // aOff and aLen count elements, not bytes: aLen 3 writes 6 bytes in the current byte order.
    imageOutputStream.writeShorts(aData, aOff, aLen);
  }

  @Override
  public void writeChars(char[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.writeChars(aData, aOff, aLen);
  }

  @Override
  public void writeInts(int[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.writeInts(aData, aOff, aLen);
  }

  @Override
  public void readFully(byte[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void writeLongs(long[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.writeLongs(aData, aOff, aLen);
  }

  @Override
  public void readFully(byte[] aData) throws IOException {
    imageOutputStream.readFully(aData);
  }

  @Override
  public void readFully(short[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void writeFloats(float[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.writeFloats(aData, aOff, aLen);
  }

  @Override
  public void readFully(char[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void writeDoubles(double[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.writeDoubles(aData, aOff, aLen);
  }

  @Override
  public void readFully(int[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void writeBit(int aBit) throws IOException {
    // Writes the low bit of aBit at the current bit offset and advances the offset by one.
    imageOutputStream.writeBit(aBit);
  }

  @Override
  public void readFully(long[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void writeBits(long aBits, int aNumBits) throws IOException {
    // Writes the low aNumBits bits of aBits, most significant first, e.g. aBits 5 with aNumBits 3
    // writes 1, 0, 1.
    imageOutputStream.writeBits(aBits, aNumBits);
  }

  @Override
  public void readFully(float[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public void flushBefore(long aPos) throws IOException {
    // Bytes before aPos are written to outputStream and dropped from the cache; afterwards seeking
    // below aPos throws IndexOutOfBoundsException and those bytes can no longer be rewritten.
    imageOutputStream.flushBefore(aPos);
  }

  @Override
  public void readFully(double[] aData, int aOff, int aLen) throws IOException {
    imageOutputStream.readFully(aData, aOff, aLen);
  }

  @Override
  public long getStreamPosition() throws IOException {
    return imageOutputStream.getStreamPosition();
  }

  @Override
  public int getBitOffset() throws IOException {
    return imageOutputStream.getBitOffset();
  }

  @Override
  public void setBitOffset(int aBitOffset) throws IOException {
    imageOutputStream.setBitOffset(aBitOffset);
  }

  @Override
  public int readBit() throws IOException {
    return imageOutputStream.readBit();
  }

  @Override
  public long readBits(int aNumBits) throws IOException {
    return imageOutputStream.readBits(aNumBits);
  }

  @Override
  public long length() throws IOException {
    return imageOutputStream.length();
  }

  @Override
  public int skipBytes(int aAmount) throws IOException {
    return imageOutputStream.skipBytes(aAmount);
  }

  @Override
  public long skipBytes(long aAmount) throws IOException {
    return imageOutputStream.skipBytes(aAmount);
  }

  @Override
  public void seek(long aPos) throws IOException {
    // Seeking back inside the unflushed region lets later writes overwrite bytes already written.
    imageOutputStream.seek(aPos);
  }

  @Override
  public void mark() {
    imageOutputStream.mark();
  }

  @Override
  public void reset() throws IOException {
    imageOutputStream.reset();
  }

  @Override
  public void flush() throws IOException {
    // Same as flushBefore(getStreamPosition()): everything before the current position goes out to
    // outputStream.
    imageOutputStream.flush();
  }

  @Override
  public long getFlushedPosition() {
    return imageOutputStream.getFlushedPosition();
  }

  @Override
  public boolean isCached() {
    return imageOutputStream.isCached();
  }

  @Override
  public boolean isCachedMemory() {
    return imageOutputStream.isCachedMemory();
  }

  @Override
  public boolean isCachedFile() {
    return imageOutputStream.isCachedFile();
  }

  @Override
  public void close() throws IOException {
    // The inner stream closes first so its cached bytes are written to outputStream before that
    // stream is shut; the reverse order would write into a closed stream. A RuntimeException from
    // either call is swallowed, while IOExceptions still reach the caller.
    try {
      imageOutputStream.close();
      outputStream.close();
    } catch (RuntimeException e) {
      // ignored
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Runs close through TLinIOUtil.closeQuietly on finalization, so cached bytes are written out
    // and both streams are shut even if close is never called.
    TLinIOUtil.closeQuietly(this);
  }
}
