/*
 * Loads byte ranges of one S3 object on demand. Each loadChunk call sends a ranged request through
 * S3Streams, fills the caller's buffer and closes the stream. When the total length was passed in
 * as unknown (-1), it is learned from a response and then kept. dispose does nothing, and clone
 * returns this same instance.
 */
package com.luciad.internal.samples.common.io.aws;

import com.luciad.io.k;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.OptionalLong;

import software.amazon.awssdk.services.s3.S3Client;

/**
 * Basic chunk loader that loads data on demand.
 */
final class S3ChunkLoader implements com.luciad.io.a {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(S3ChunkLoader.class);

  private final S3Client client;
  private final S3Location location;
  private long dataLength;

  private static final int UNKNOWN_LENGTH = -1;


  public S3ChunkLoader(S3Client client, S3Location location, long dataLength) {
    this.client = client;
    this.location = location;
    this.dataLength = dataLength;
  }

  public long getDataLength() {
    return dataLength;
  }

  public int loadChunk(long index, byte[] buffer) throws IOException {
    if (index < 0) {
      throw new IOException(String.format("Cannot load byte range [%d,%d) from %s with length %d",
                                          index, index + buffer.length, location, dataLength));
    }
    // Example: index 1048576 with a 1 MiB buffer ends at 2097152, and openRange sends that as the
    // inclusive Range bytes=1048576-2097151.
    long endOffset = index + buffer.length;
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Loading chunk for " + location + " " + index + "-" + endOffset);
    }
    try (InputStream stream = S3Streams.openRange(client, location, index, endOffset)) {
      // Only a response with a parseable total replaces the unknown length. Otherwise it stays -1,
      // and the next call tries again.
      if (dataLength == UNKNOWN_LENGTH) {
        dataLength = S3Streams.totalLength(stream).orElse(UNKNOWN_LENGTH);
      }
      return readChunk(stream, buffer);
    }
  }

  private static int readChunk(InputStream stream, byte[] buffer) throws IOException {
    OptionalLong contentLength = S3Streams.contentLength(stream);
    // A reported length between 0 and Integer.MAX_VALUE is passed to k.b and returned as the
    // count. Near the end of the object it is shorter than the buffer; a 300-byte tail returns
    // 300.
    if (contentLength.isPresent() && 0 <= contentLength.getAsLong() && contentLength.getAsLong() <= Integer.MAX_VALUE) {
      int read = (int) contentLength.getAsLong();
      k.b(stream, buffer, 0, read);
      return read;
    } else {
      // Without a usable length, reading goes on until the buffer is full or the stream ends. This
      // returns 0, not -1, when the stream is empty from the start.
      int read = 0;
      while (read < buffer.length) {
        int r = stream.read(buffer, read, buffer.length - read);
        if (r == -1) return read;
        read += r;
      }
      return read;
    }
  }

  public S3ChunkLoader self() {
    return this;
  }

  public void dispose() {
  }

  @Override
  public com.luciad.io.a clone() {
    return self();
  }
}
