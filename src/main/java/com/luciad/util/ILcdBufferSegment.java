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
  public boolean isValid();
}
