package com.luciad.util;

/**
 * Logical view on a physical byte array. The
 * buffer segment maintains a reference to the physical
 * memory.
 */
public interface ILcdBufferSegment {
  /**
   * The physical buffer whose byte array this segment is a view on.
   */
  public ILcdBuffer getBuffer();
  /**
   * Offsets are relative to this offset
   * @return the offset of this segment in the buffer
   */
  public int getOffset();

  /**
   * Size of this segment.
   *
   * @return the size for this segment.
   */
  public int getSize();

  public boolean isValid();

  /**
   * Enlarges this buffer to the required new size.
   *
   * @param aNewSize requested size for this segment.
   * @return true when this operation succeed, false otherwise.
   */
  public boolean enlarge(int aNewSize);
}
