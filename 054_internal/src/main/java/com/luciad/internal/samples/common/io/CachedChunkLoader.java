package com.luciad.internal.samples.common.io;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * Chunk loader that uses a {@link Map} for caching chunks.
 */
public final class CachedChunkLoader implements com.luciad.io.a {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CachedChunkLoader.class);
  private static final long UNKNOWN_LENGTH = -1L;

  /**
   * Shared with other loaders; keys carry sourceId, so chunks from different sources with the same
   * offset stay apart.
   */
  private final Map<Object, byte[]> cache;
  private final String sourceId;
  private final int chunkSize;

  private com.luciad.io.a delegate;
  private long dataLength;

  /**
   * @param delegate  the delegate chunk loader that does the actual loading
   * @param cache     the cache in which to store recently loaded chunks
   * @param sourceId  the id of the source from which chunks come; it is used as part of the cache key
   * @param chunkSize the chunk size to load
   */
  public CachedChunkLoader(com.luciad.io.a delegate, Map<Object, byte[]> cache, String sourceId, int chunkSize) {
    this.cache = Objects.requireNonNull(cache);
    this.sourceId = Objects.requireNonNull(sourceId);
    this.chunkSize = chunkSize;
    this.delegate = Objects.requireNonNull(delegate);
    this.dataLength = UNKNOWN_LENGTH;
  }

  public long getDataLength() throws IOException {
    // Fetched once from the delegate and then reused. A delegate that itself reports -1 is asked
    // again on each call.
    if (dataLength == UNKNOWN_LENGTH) {
      dataLength = delegate.getDataLength();
    }
    return dataLength;
  }

  /**
   * Loads a chunk from the stream, starting at a given position.
   * <p>
   * The offset of the loaded chunk and its actual length will depend on the implementation.
   * </p>
   *
   * @param index  The start of the chunk to load.
   * @param buffer the chunk to load data into
   *
   * @return the amount of bytes that were put into the buffer, -1 if end of stream was reached.
   *
   * @throws java.io.IOException if an I/O error occurred.
   */
  public int loadChunk(long index, byte[] buffer) throws IOException {
    // Cache entries are whole chunks keyed by their start offset, so only chunk-aligned requests
    // can be served; e.g. with chunkSize 1048576, index 2097152 is chunk #2.
    checkAligned(index, buffer);

    try {
      CacheKey key = createKey(index, chunkSize);
      LOGGER.e(() -> "Loading " + sourceId + " chunk #" + index / chunkSize + (cache.containsKey(key) ? " (hit)" : " (miss)"));

      // On a miss the delegate is read inside computeIfAbsent. An IOException there escapes
      // wrapped in a RuntimeException and is unwrapped below.
      byte[] chunk = cache.computeIfAbsent(key, k -> readDelegate(index));
      // An empty array is the cached end-of-data marker.
      if (chunk.length == 0) {
        return -1;
      }
      // A short last chunk fills only the front of buffer; the rest keeps its old content.
      System.arraycopy(chunk, 0, buffer, 0, chunk.length);
      return chunk.length;
    } catch (RuntimeException e) {
      if (e.getCause() instanceof IOException) {
        // readDelegate wraps IOExceptions in a RuntimeException.
        throw (IOException) e.getCause();
      } else {
        throw e;
      }
    }
  }

  private void checkAligned(long index, byte[] buffer) {
    if (buffer.length != chunkSize || index % chunkSize != 0L) {
      throw new IllegalArgumentException("Only aligned chunks of " + chunkSize + " bytes are supported");
    }
  }

  private byte[] readDelegate(long index) {
    try {
      byte[] buffer = new byte[chunkSize];
      int len = delegate.loadChunk(index, buffer);
      // return an empty array instead of null if end of resource was reached, because we can't cache null values
      int length = Math.max(0, len);
      // Short reads are trimmed so the cached length is the real byte count; e.g. 300 bytes read
      // gives a 300-byte array, and -1 gives an empty one.
      return len < chunkSize ? Arrays.copyOf(buffer, length) : buffer;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public CachedChunkLoader copyLoader() {
    try {
      // The copy shares the cache, sourceId and any length already learned, but gets its own
      // cloned delegate.
      CachedChunkLoader copy = (CachedChunkLoader) super.clone();
      copy.delegate = delegate.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      // Should not happen ...
      throw new RuntimeException(e);
    }
  }

  public void dispose() {
    delegate.dispose();
  }

  private CacheKey createKey(long start, long end) {
    return new CacheKey(sourceId, start);
  }

  @Override
  public com.luciad.io.a clone() {
    return copyLoader();
  }
}
