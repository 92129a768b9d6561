package com.luciad.util;

/**
  * A buffer segment represents a segment of a block of data. A buffer segment
  * is aware of its offset and size in the data block. A buffer segment can be
  * invalidated using the {@link #discard discard} method.
  *
  */
public interface BufferSegment2{

  /**
    *  Returns the block in which the data lies
    *  @return the byte block which holds the data
    */
  public Buffer2 asByteBlock();

  /**
    *  Returns the offset of the segment in the block
    *  @return the offset in the block
  */
  public int getOffset();

  /**
    *  Returns the size (in bytes) of this segment
    *  @return the size (in bytes) of this segment
  */
  public int getSize();

  /**
    *  Checks the validity of this segment
    *  @return false if the segment is invalid, true if it is still valid.
    */
  public boolean isValid();

  /** Discards a part of this segment.
    * @return true if the discard succeeded, false otherwise.
    */
  public boolean discard(int aSize);
}
