package com.luciad.util;

/**
 * The whole array is one segment, so the offset is always 0 and the size is the array length.
 */
class BufferSegmentImpl implements Buffer2, BufferSegment2 {

  private byte[] buffer;

  public BufferSegmentImpl(int aSize) {
    buffer = new byte[aSize];
  }

  @Override
  public byte[] getBytes() {
    // Returns the internal array itself.
    return buffer;
  }

  @Override
  public BufferSegment2 createBuffer(int aSize) throws IllegalArgumentException {
    return new BufferSegmentImpl(aSize);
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
    // Segments of this type cannot be discarded.
    throw new UnsupportedOperationException();
  }
}
