package com.luciad.format.shp;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import com.luciad.internal.io.StreamUtil;

/**
 * <p/>
 * DataSource implementation based on a pool of {@link BufferedRandomAccessFile}s.
 * <p/>
 * Each call to {@link #readerAt(long)} will either return a pooled instance that has the desired offset in buffer, or create a new buffered
 * reader which will be returned to the pool when closed. At most 2 readers remain in the pool.
 */
final class RandomAccessFileSource implements DataSource {

  private static final int BUFFER_SIZE = 8192;
  /**
   * On release, readers beyond two are closed, the oldest first.
   */
  private static final int MAX_POOLED = 2;

  private final String path;
  /**
   * The copy-on-write list lets close iterate without the lock. Its snapshot iterator also
   * tolerates the remove inside acquire's loop.
   */
  private final CopyOnWriteArrayList<BufferedRandomAccessFile> pool = new CopyOnWriteArrayList<>();

  /**
   * Creates a source for the file at the given path.
   *
   * @param path the path pointing to the .shp file on disk.
   */
  private RandomAccessFileSource(String path) {
    this.path = path;
  }

  /**
   * Creates a source for the file at the given path.
   *
   * @param shpFilePath The path pointing to the .shp file on disk.
   */
  public static RandomAccessFileSource open(String shpFilePath) {
    return new RandomAccessFileSource(shpFilePath);
  }

  @Override
  public void close() {
    // Readers currently acquired are not in the pool and are not closed here.
    pool.forEach(StreamUtil::closeQuietly);
    pool.clear();
  }

  @Override
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }

  public PooledReader acquire(long absolutePosition) {
    synchronized (pool) {
      try {
        // try to find a reader that has the requested position in its buffer
        for (BufferedRandomAccessFile match : pool) {
          // A reader whose buffer already holds the position is reused without touching the file,
          // because seek only moves its position.
          if (!match.isOutsideBuffer(absolutePosition)) {
            pool.remove(match);
            match.seek(absolutePosition);
            return new PooledReader(this, match);
          }
        }

        // if no match is found, we get the first item in the pool, or create a new one
        BufferedRandomAccessFile buffer = pool.isEmpty() ? null : pool.remove(0);
        if (buffer == null) {
          buffer = new BufferedRandomAccessFile(path, BUFFER_SIZE);
          // This flag only affects the reader's own DataInput decoding. PooledReader reads raw
          // bytes and decodes them in InputStreamBase.
          buffer.bigEndian = true;
        }

        // For a reused reader the position lies outside its buffer here, so this seek refills the
        // buffer from the file.
        buffer.seek(absolutePosition);
        return new PooledReader(this, buffer);

      } catch (IOException e) {
        // Opening a new reader, for example on a missing file, can fail. The failure is rethrown
        // unchecked because readerAt declares no IOException.
        throw new IllegalStateException(e);
      }
    }
  }

  final void release(PooledReader reader) {
    synchronized (pool) {
      // The reader is appended at the end, so remove(0) always discards the oldest pooled reader.
      pool.add(reader.reader);
      while (pool.size() > MAX_POOLED) {
        StreamUtil.closeQuietly(pool.remove(0));
      }
    }
  }

  @Override
  public RecordCursor readerAt(long offset) {
    return acquire(offset);
  }
}
