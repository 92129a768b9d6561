/*
 * Adapts a pooled BufferedRandomAccessFile to the RecordCursor reads of InputStreamBase; closing
 * hands the reader back to its RandomAccessFileSource.
 */
package com.luciad.format.shp;

import java.io.IOException;

final class PooledReader extends InputStreamBase {

  BufferedRandomAccessFile reader;
  final RandomAccessFileSource pool;

  PooledReader(RandomAccessFileSource pool, BufferedRandomAccessFile reader) {
    this.pool = pool;
    this.reader = reader;
  }

  /**
   * Setting reader to null after release means a second close returns early and does not release
   * the reader again.
   */
  @Override
  public void close() {
    if (reader == null) {
      return;
    }
    pool.release(this);
    reader = null;
  }

  public long length() throws IOException {
    return reader.length();
  }

  @Override
  public int readBytes(byte[] bytes) throws IOException {
    return reader.read(bytes);
  }

  @Override
  protected int readAvailable(byte[] dest, int size) throws IOException {
    return reader.read(dest, 0, size);
  }

  @Override
  public long getAbsolutePosition() {
    return reader.position;
  }
}
