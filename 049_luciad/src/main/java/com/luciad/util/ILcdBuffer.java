package com.luciad.util;

/**
 * An ILcdBuffer allows to control a byte[] and change it according to
 * need.
 */
public interface ILcdBuffer {

  /**
   * Returns the byte[] managed by the ILcdBuffer.
   *
   * @return the byte[] managed by the ILcdBuffer.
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
   * Returns a buffer segment owning or using a part of this buffer.
   *
   * @param aSize the requested size of the segment.
   * @return the segment backed by this buffer.
   * @exception IllegalArgumentException when aSize is below 0.
   */
  public ILcdBufferSegment allocateBufferSegment(int aSize) throws IllegalArgumentException;

}
