package com.luciad.format.asterix;

import java.io.IOException;

/**
 * A stream of ASTERIX blocks.
 */
interface BlockStream {

  /**
   * @return whether another block can be read.
   * @throws IOException if something goes wrong while looking for the next block.
   */
  public boolean hasNextBlock() throws IOException;

  /**
   * Read the next block, or let an {@link IllegalStateException} fly if {@link #hasNextBlock()} returns false.
   *
   * @throws IOException if something goes wrong while reading the block.
   */
  public void readNextBlock() throws IOException;

  /**
   * @return the category of the last read block.
   */
  public int getCategory();

  /**
   * @return the bytes of the last read block.
   */
  public byte[] getBlockBytes();

  /**
   * @return the time of the last read block.
   */
  public long getBlockTime();

  /**
   * Set a reference time for the blocks.
   *
   * <p>This time reference may be ignored and may have no impact on the result.</p>
   *
   * @param aRecordTime The reference time.
   */
  public void setReferenceTime( long aRecordTime );
}
