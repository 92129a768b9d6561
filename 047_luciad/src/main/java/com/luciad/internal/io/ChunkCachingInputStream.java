package com.luciad.internal.io;

import com.luciad.io.ChunkedDataSource;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link InputStream} implementation that uses chunked caching.
 * <p>
 * The {@link InputStream} is wrapped around a {@link ChunkedDataSource}, that provides
 * the actual content. This class merely provides the {@link InputStream} interface on
 * top of a {@link ChunkedDataSource}. The only difference is that every {@link ChunkedDataSource}
 * can only provide a fixed-size data chunk at a time, while the {@link InputStream} interface
 * allows different sized data chunks to be read.
 * </p>
 */
public final class ChunkCachingInputStream extends InputStream implements DuplicableSeekableStream {

  private static final Logger LOG = LoggerFactory.getLogger(ChunkCachingInputStream.class);
  /**
   * Shared placeholder used before the first load and after close. copy() keeps sharing it instead
   * of cloning.
   */
  private static final byte[] EMPTY_CHUNK = new byte[0];
  /**
   * After close, chunkLength is set to -1. chunkRemaining and chunkContains treat any negative
   * length as no chunk.
   */
  private static final int NO_CHUNK_INDEX = -1;
  /**
   * Negative, so it can never equal a real position, since seek rejects negative positions.
   */
  private static final long UNMARKED = -2;

  //the source of the data
  private final ChunkedDataSource dataSource;

  //the max size of each chunk
  private final int chunkSize;

  //position of the mark
  private long markPosition;

  //byte array containing the currently loaded chunk
  private byte[] chunk;

  //length of the currently loaded chunk
  private int chunkLength;

  //the absolute position of the start of the current chunk in the dataSource
  private long chunkStart;

  //position of the "stream pointer" relative to the start of the chunk
  private int chunkOffset;

  //Tracks the usage of each chunk
  private Map<Long, ChunkUsageTracker> chunkUsage;

  /**
   * Creates a new instance that wraps around the {@code dataSource} and uses chunks of the specified size.
   *
   * @param dataSource The source of the data
   * @param chunkSize  The max size of the requested chunks
   */
  public ChunkCachingInputStream(ChunkedDataSource dataSource, int chunkSize) {
    this.dataSource = Objects.requireNonNull(dataSource);
    this.chunkSize = chunkSize;
    this.markPosition = UNMARKED;
    this.chunk = EMPTY_CHUNK;
    this.chunkUsage = new ConcurrentHashMap<>();
  }

  /**
   * If no data remains in the current {@link #chunk}, then fetches new data from the
   * {@link ChunkedDataSource} (which also potentially advances the {@link #chunkStart} and overwrites the {@link #chunk}).
   */
  @Override
  public int read() throws IOException {
    if (chunkRemaining() < 1) {
      // loadChunkAt aligns the chunk to a multiple of chunkSize and keeps the absolute position.
      loadChunkAt(chunkStart + chunkOffset);
    }
    // If loading found no data at this position, the stream has reached its end.
    if (!chunkContains(chunkStart + chunkOffset)) {
      return -1;
    }
    // Records usage only while debug logging is on.
    usage().set(chunkOffset);
    // The unsigned conversion makes byte 0xFF return 255 rather than -1, which would signal end of
    // stream.
    return Byte.toUnsignedInt(chunk[chunkOffset++]);
  }

  @Override
  public int read(byte b[], int off, int len) throws IOException {
    if (b == null) {
      throw new NullPointerException();
    } else if (off < 0 || len < 0 || len > b.length - off) {
      throw new IndexOutOfBoundsException();
    }

    int remaining = len;
    int pos = off;
    for (; 0 < remaining; ) {
      if (chunkRemaining() < 1) {
        loadChunkAt(chunkStart + chunkOffset);
      }
      if (!chunkContains(chunkStart + chunkOffset)) {
        // Returns -1 only when nothing was copied; otherwise it returns the partial count.
        // Example: len 10 with 4 bytes copied returns 4.
        return remaining == len ? -1 : len - remaining;
      }
      // read up to the number of requested bytes or up to the length of the current chunk
      int count = Math.min(chunkRemaining(), remaining);
      System.arraycopy(chunk, chunkOffset, b, pos, count);
      remaining -= count;
      pos += count;
      usage().set(chunkOffset, chunkOffset + count);
      chunkOffset += count;
    }
    return len;
  }

  @Override
  public long skip(long n) throws IOException {
    if (n <= 0) {
      return 0;
    }

    long streamPos = getStreamPosition();
    long targetPos = chunkStart + chunkOffset + n;

    // Example: chunkSize 1024, chunk at 0 with 1024 bytes, offset 1000, n 100. The target 1100 is
    // outside the chunk, so chunkStart becomes 1100. The next read then loads the chunk at 1024
    // with offset 76.
    if (chunkContains(targetPos)) {
      // the requested position is inside the current chunk
      chunkOffset += n;
    } else {
      long len = length();
      // the stream's length is known and the requested position would be completely beyond it, then limit to the end
      if (0 <= len && len <= targetPos) {
        // When the length is known, a skip past the end stops there and returns fewer than n.
        targetPos = len;
      }
      // move the chunk to the target position, it is loaded on the next read
      chunkLength = 0;
      chunkStart = targetPos;
      chunkOffset = 0;
    }

    // return the amount that we actually skipped
    return targetPos - streamPos;
  }

  @Override
  public int available() throws IOException {
    // Counts only bytes left in the loaded chunk, so 0 does not mean end of stream.
    return Math.max(0, chunkRemaining());
  }


  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void mark(int readlimit) {
    // readlimit is ignored. Any earlier position can be restored, because seek reloads chunks from
    // the source.
    markPosition = getStreamPosition();
  }

  @Override
  public void reset() throws IOException {
    if (markPosition == UNMARKED) {
      throw new IOException("Cannot reset because mark is not set");
    }
    seek(markPosition);
  }

  @Override
  public void close() throws IOException {
    // Logs before disposing, so the usage gathered while reading is reported.
    logUsage();
    dataSource.dispose();
    chunk = EMPTY_CHUNK;
    chunkLength = NO_CHUNK_INDEX;
    chunkStart = 0;
    chunkOffset = 0;

    super.close();
  }

  /**
   * Loads the chunk that contains the given {@code position} into the {@link #chunk}.
   *
   * @throws IOException When there is a problem loading the chunk from the data source.
   */
  private void loadChunkAt(long position) throws IOException {
    // The array is reused only when the previous load filled it completely. After a first load, a
    // short chunk, a seek, a skip or copy(), a fresh chunkSize array is allocated.
    if (chunkLength != chunkSize) {
      chunk = new byte[chunkSize];
      chunkLength = 0;
    }

    // Rounds down to a chunk boundary. Example: chunkSize 1024 and position 3000 give start 2048
    // and chunkOffset 952.
    long start = position / chunkSize * chunkSize;
    assert (0 <= start);
    chunkLength = dataSource.loadChunk(start, chunk);

    // A zero or negative result means there is no data here. chunkContains then fails, and reads
    // report end of stream.
    if (chunkLength <= 0) {
      //could not load any data!
      //make sure that the chunk start isn't beyond the requested position
      chunkStart = Math.min(start, position);
      chunkOffset = 0;
      return;
    }

    chunkStart = start;
    chunkOffset = (int) (position - chunkStart);
    assert (chunkStart + chunkOffset == position) : "overflow";
  }

  /**
   * Returns how many bytes remain in the current {@link #chunk} starting from the {@link #chunkOffset}, i.e. "stream pointer".
   */
  private int chunkRemaining() {
    if (chunkLength < 0) {
      //no chunk
      return 0;
    }//else

    // Invariant: a loaded chunk never exceeds chunkSize, and the pointer never passes its end.
    assert (chunkLength <= chunkSize && chunkOffset <= chunkLength);

    return chunkLength - chunkOffset;
  }

  /**
   * Checks if the given position is accessible via the current chunk.
   */
  private boolean chunkContains(long position) {
    if (chunkLength < 0) {
      //no chunk loaded
      return false;
    }//else

    long chunkEnd = chunkStart + chunkLength;
    // Half-open range: chunkStart + chunkLength is already outside the chunk.
    return chunkStart <= position && position < chunkEnd;
  }

  /**
   * Returns the current absolute position of the "stream pointer" in the data source.
   */
  @Override
  public long getStreamPosition() {
    return chunkStart + chunkOffset;
  }

  @Override
  public long length() throws IOException {
    return dataSource.getDataLength();
  }

  @Override
  public boolean canSeekBackwards() {
    return true;
  }

  @Override
  public void seek(long position) throws IOException {
    if (position < 0) {
      throw new IOException("Cannot seek to before start at " + position);
    }

    // Within the loaded chunk, seeking only moves the pointer without reloading.
    if (chunkContains(position)) {
      //we can just move the pointer
      chunkOffset = (int) (position - chunkStart);
      assert (chunkStart + chunkOffset == position) : "overflow";
    } else {
      //the position is not in the chunk
      long len = length();
      // Seeking exactly to the length is allowed, giving the end-of-stream position. With an
      // unknown length (-1), any position is accepted.
      if (0 <= len && len < position) {
        //trying to seek beyond the end
        throw new IOException("Cannot seek beyond the end at " + position);
      } else {
        // invalidate current chunk and start loading from new position on first read
        chunkLength = 0;
        // Nothing is loaded until the next read.
        chunkStart = position;
        chunkOffset = 0;
      }
    }
  }

  @Override
  public DuplicableSeekableStream duplicate() throws IOException {
    return copy();
  }

  @Override
  public boolean isDuplicable() {
    return true;
  }

  public ChunkCachingInputStream copy() throws IOException {
    // The data source is cloned, so the copy reads independently of this stream.
    ChunkCachingInputStream copy = new ChunkCachingInputStream(dataSource.clone(), chunkSize);
    copy.chunk = chunk.length == 0 ? EMPTY_CHUNK : chunk.clone();
    copy.chunkStart = chunkStart + chunkOffset;
    copy.chunkOffset = 0;
    // The copy starts without a valid chunk, so its first read reloads from its own source at the
    // same position.
    copy.chunkLength = 0;
    // The usage map is shared, so usage from copies is logged together by whichever stream closes
    // first.
    copy.chunkUsage = chunkUsage;
    return copy;
  }

  //-------------------------------------------------------
  // Logging
  // -------------------------------------------------------

  private ChunkUsageTracker usage() {
    // A chunkLength of 0 means no loaded data, so there is nothing to record.
    if (isDebugDisabled() || chunkLength == 0) {
      return NullChunkUsageTracker.INSTANCE;
    } else {
      // Keyed by chunk start, with one bit per byte offset within the chunk.
      return chunkUsage.computeIfAbsent(chunkStart, (unused) -> new ChunkBitSet(chunkSize));
    }
  }

  private void logUsage() {
    if (isDebugDisabled() || chunkUsage.isEmpty()) {
      return;
    }

    StringBuilder builder = new StringBuilder(chunkUsage.size() * 30);
    builder.append("Chunk usage:\n");
    chunkUsage.entrySet()
              .stream()
              .sorted(Map.Entry.comparingByKey())
              .forEach(
                  e -> {
                    // Example: chunkSize 1024 and key 2048 give chunk #2. With 512 bits set, it is
                    // reported as 50% used.
                    long chunkIndex = e.getKey() / chunkSize;
                    double chunkUsage = e.getValue().cardinality() / (double) chunkSize;
                    builder.append(MessageFormat.format("> #{0,number,integer}: {1,number,percent} used\n", chunkIndex, chunkUsage));
                  }
              );
    // remove trailing newline
    builder.delete(builder.length() - 1, builder.length());
    LOG.debug(builder.toString());
    // Cleared so that a second close, or another copy's close, does not log the same usage again.
    chunkUsage.clear();
  }

  private static boolean isDebugDisabled() {
    return !LOG.isDebugEnabled();
  }
}
