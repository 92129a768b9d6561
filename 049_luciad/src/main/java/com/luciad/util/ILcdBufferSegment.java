package com.luciad.util;

/**
 * An ILcdBufferSegment is a part of a buffer, which belongs
 * to another buffer. An ILcdBufferSegment is created by
 * allocation on an ILcdBuffer, using allocateBufferSegment(aSize)
 *
 *
 * @see com.luciad.util.ILcdBuffer
 */
public interface ILcdBufferSegment {

  /**
   * Returns the ILcdBuffer which allocated the Buffer segment.
   *
   * @return the Buffer which allocated the Buffer segment.
   */
  public ILcdBuffer getBuffer();

  /**
   * The offset of this segment from the start of the byte[] belonging to this segment.
   *
   * @return an int representing the offset of this segment.
   */
  public int getOffset();

  /**
   * Size of this segment.
   *
   * @return the size for this segment.
   */
  public int getSize();

  /**
   * Returns true when this segment can still be used.
   * In some cases, the ILcdBuffer manages the segments and can
   * invalidate the ILcdBufferSegment.
   *
   * @return true when this segment is still valid.
   */
  public boolean isValid();

  /**
   * Enlarges this buffer to the required new size.
   *
   * @param aNewSize requested size for this segment.
   * @return true when this operation succeed, false otherwise.
   */
  public boolean enlarge(int aNewSize);

}
