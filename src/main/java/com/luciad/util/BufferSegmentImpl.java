/*
 * Acts both as a byte block and as the single segment covering all of it, backed by one array. The
 * block and segment views return this same object, the offset is always 0 and the size is the
 * array length. Each allocation creates a new, independent instance, and discarding is not
 * supported.
 */
package com.luciad.util;

class BufferSegmentImpl implements Buffer2, BufferSegment2, ILcdBuffer, ILcdBufferSegment {

  private byte[] buffer;

  public BufferSegmentImpl(int aSize) {
    buffer = new byte[aSize];
  }

  @Override
  public byte[] getBytes() {
    return buffer;
  }

  @Override
  public BufferSegment2 createBuffer(int aSize) throws IllegalArgumentException {
    return new BufferSegmentImpl(aSize);
  }

  @Override
  public byte[] getByte() {
    return buffer;
  }

  @Override
  public ILcdBufferSegment allocateBufferSegment(int aSize) throws IllegalArgumentException {
    return new BufferSegmentImpl(aSize);
  }

  @Override
  public ILcdBuffer getBuffer() {
    return this;
  }

  /**
   * Enlarges this segment with the given number of bytes: its own array is replaced by a larger
   * copy.
   */
  @Override
  public boolean enlarge(int aSize) {
    // Arrays obtained earlier from getBytes or getByte keep the old length and no longer track
    // this segment.
    buffer = java.util.Arrays.copyOf(buffer, buffer.length + aSize);
    return true;
  }

  @Override
  public Buffer2 asByteBlock() {
    return this;
  }

  @Override
  public int getOffset() {
    return 0;
  }

  @Override
  public int getSize() {
    return buffer.length;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean discard(int aOffset) {
    throw new UnsupportedOperationException();
  }
}
