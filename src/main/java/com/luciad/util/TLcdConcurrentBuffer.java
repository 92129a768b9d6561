package com.luciad.util;

/**
 * <p>An implementation for the {@code ILcdBuffer} interface that represents an extensible
 * buffer. Every {@code ILcdBufferSegment} implementation can allocate its own extensible
 * memory block. This allows reading and writing data independently to existing memory
 * blocks without interference. Each call to {@link #allocateBufferSegment(int)} creates a
 * new {@code ILcdBufferSegment} instance.</p>
 *
 */
public class TLcdConcurrentBuffer implements ILcdBuffer {

  @Override
  public byte[] getByte() throws UnsupportedOperationException {
    // Byte access must go through a segment from allocateBufferSegment.
    throw new UnsupportedOperationException(
        "The array of bytes cannot be accessed without an ILcdBufferSegment instance.");
  }

  @Override
  public int getSize() {
    // The reported size is not a real capacity; segments allocate their own storage.
    return Integer.MAX_VALUE;
  }

  @Override
  public ILcdBufferSegment allocateBufferSegment(final int aCount)
      throws IllegalArgumentException {
    // Each call returns a new, independent segment, so concurrent users do not share memory.
    return new BufferSegmentImpl(aCount);
  }

}
