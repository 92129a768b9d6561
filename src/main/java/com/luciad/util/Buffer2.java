package com.luciad.util;

/**
 * <p>A buffer is a block of bytes.
 *
 * <p>The following methods are defined on a buffer:</p>
 *
 * <ul>
 * <li> byte[] getBytes() -> Returns the byte array of the buffer
 * <li> int getSize() -> Returns the size in bytes of the buffer.
 * <li> BufferSegment2 createBuffer(int aSize) -> Creates a new buffer with size aSize
 * </ul>
 *
 */
public interface Buffer2 {

  /**
   * Returns the bytes of this buffer.
   *
   * @return the buffer bytes
   */
  public byte[] getBytes();

  /**
   * Returns the size in byte of this buffer.
   *
   * @return the buffer size in bytes
   */
  public int getSize();

  /**
   * Create a new buffer with the given aSize
   *
   * @param aSize size of the buffer to be created
   * @return the newly created buffer
   */
  public BufferSegment2 createBuffer(int aSize) throws IllegalArgumentException;
}
