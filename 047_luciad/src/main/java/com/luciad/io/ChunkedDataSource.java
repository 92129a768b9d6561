package com.luciad.io;

import com.luciad.util.Buffer3;
import com.luciad.util.DataResource;

import java.io.IOException;

/**
 * <p>
 *   Data source of which the data is loaded in chunks.
 * </p>
 */
public interface ChunkedDataSource extends Buffer3, DataResource {

  /**
   * Returns the length of the underlying data in bytes.
   *
   * @return the number of bytes in the underlying data source
   * @throws IOException if the length cannot be determined
   */
  long getDataLength() throws IOException;

  /**
   * Loads the data starting from aOffset and filling aBuffer (or as much as is
   * left to read).
   * @param aOffset     the offset from which to read
   * @param aBuffer the buffer to read into
   * @return the number of bytes read
   * @throws IOException if we cannot read the data
   */
  int loadChunk(long aOffset, byte[] aBuffer) throws IOException;

  /**
   * Creates a copy of this {@link ChunkedDataSource} object.
   */
  @Override
  ChunkedDataSource clone();
}
