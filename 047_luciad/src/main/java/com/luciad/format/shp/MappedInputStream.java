package com.luciad.format.shp;

/**
 * {@link InputStreamBase}-derived class for {@link MappedDataSource}.
 */
final class MappedInputStream extends InputStreamBase {
  final MappedDataSource owner;
  private long position;

  MappedInputStream(MappedDataSource owner, long posn) {
    this.owner = owner;
    this.position = posn;
  }

  @Override
  public void close() {
    // trivial close; data has been mapped into our memory,
    // so there's no need to "close" anything here
  }

  @Override
  public int read(byte[] b) {
    // Always fills from index 0 of the array.
    return readInto(b, b.length);
  }

  @Override
  protected int readInto(byte[] b, int requestedBytes) {
    // Requests are clamped to the bytes left in the buffer, so the result is 0 at the end of the
    // data, not -1.
    int effectiveReadLength = (int)Math.min(requestedBytes, owner.buffer.limit() - position);
    for (int i = 0; i < effectiveReadLength; i++) {
      // Reads use absolute get, so cursors sharing a buffer do not disturb each other. The cast to
      // int limits positions to 2 GiB.
      b[i] = owner.buffer.get((int)position++);
    }
    return effectiveReadLength;
  }

  @Override
  public long getAbsolutePosition() {
    return position;
  }
}
