package com.luciad.internal.fusion.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Factory for {@link ILinTileMessageDigest}s.
 */
public interface ILinTileMessageDigestFactory {
  /**
   * Constructs a new {@link ILinTileMessageDigest} instance.
   *
   * @return a new {@link ILinTileMessageDigest} instance
   */
  public ILinTileMessageDigest createTileMessageDigest();

  /**
   * Digests a channel with the given digest, and makes another channel available to access the
   * contents of the original channel.
   *
   * @param aSourceChannel  the channel to digest
   * @param aDigest         the digest to use
   * @param aSinkByteBuffer the {@link ByteBuffer} to use as buffer when reading from the channel
   * @return a readable byte channel to read
   * @throws IOException when some IO error occurs
   */
  ReadableByteChannel digest(ReadableByteChannel aSourceChannel, ILinTileMessageDigest aDigest, ByteBuffer aSinkByteBuffer) throws IOException;
}
