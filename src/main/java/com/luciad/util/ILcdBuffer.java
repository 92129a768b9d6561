package com.luciad.util;

/**
 * Container for a byte array and support for
 * allocating buffer segments to share
 * the buffer physically in a shared and controlled way.
 *
 */
public interface ILcdBuffer {

  /**
   * The byte array contained within the buffer
   * @return a byte array
   */
  public byte[] getByte();

  /**
   * Returns the length of the byte[] managed, starting at offset 0 of
   * the byte[] returned by getByte().
   *
   * @return the length of the byte[] managed.
   */
  public int getSize();

  /**
   * Allocates space in the byte buffer present in this ILcdBuffer.
   * Note: Buffers are not designed to be physically large, they
   * should only contain multiple logical views at a time.
   * @param aLength in bytes
   * @return the allocated buffer segment
   */
  public ILcdBufferSegment allocateBufferSegment(int aLength) throws IllegalArgumentException;
}
