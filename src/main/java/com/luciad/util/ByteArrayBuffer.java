/*
 * Wraps one fixed-size byte array that acts as both the buffer and its only segment, spanning the
 * whole array from offset 0; the size never changes after construction.
 */
package com.luciad.util;

class ByteArrayBuffer implements ILcdBuffer, ILcdBufferSegment{

  private byte[] fBuffer;

  public ByteArrayBuffer(int aSize) {
    fBuffer = new byte[aSize];
  }

  @Override
  public byte[] getByte() {
    // Returns the backing array itself, so the caller's writes change this buffer.
    return fBuffer;
  }

  @Override
  public boolean enlarge(int aNumberOfBytes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public ILcdBufferSegment allocateBufferSegment(int aCount) throws IllegalArgumentException {
    // Returns a new, separate buffer of aCount bytes, not a slice of this array.
    return new ByteArrayBuffer(aCount);
  }

  @Override
  public ILcdBuffer getBuffer() {
    return this;
  }

  @Override
  public int getOffset() {
    return 0;
  }

  @Override
  public int getSize() {
    return fBuffer.length;
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
