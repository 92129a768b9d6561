package com.luciad.util;

/**
 * Provides buffer segments of any requested length.
 */
public class BufferProvider implements Buffer2 {

  /**
   * Constructor.
   */
  public BufferProvider() {
  }

  /**
   * This method should not be used. Segments should be obtained without this method.
   *
   * @throws UnsupportedOperationException
   */
  @Override
  public byte[] getBytes() throws UnsupportedOperationException {
    // Bytes are reached only through segments. This provider has no backing array of its own.
    throw new UnsupportedOperationException("The array of bytes cannot be accessed without an ILcdBufferSegment instance.");
  }

  /**
   * Returns the maximum size that this provider can provide.
   *
   * @return the maximum size of the buffer that can be provided.
   *
   * @see Buffer2#getSize()
   */
  @Override
  public int getSize() {
    // This only reports a limit. It does not describe memory that has already been allocated.
    return Integer.MAX_VALUE;
  }

  /**
   * Returns a byte (buffer) segment with requested length. Do not misunderstand the return value for byte data.
   */
  @Override
  public BufferSegment2 createSegment(int aLength) throws IllegalArgumentException {
    // Each call creates a new, independent segment. The provider keeps no record of the segments
    // it hands out.
    return new BufferSegmentImpl(aLength);
  }
}
