/*
 * Creates tile digests backed by the standard Java MessageDigest for one algorithm name. It also
 * copies a channel's bytes into memory while feeding them to such a digest. Each
 * createTileMessageDigest call builds a fresh digest, so callers share no digest state.
 */
package com.luciad.internal.fusion.support;

import com.luciad.internal.fusion.util.ILinTileMessageDigest;
import com.luciad.internal.fusion.util.ILinTileMessageDigestFactory;

import com.luciad.internal.fusion.core.codec.ByteBufferArrayChannel;
import com.luciad.internal.fusion.core.codec.GrowingByteBufferChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AlgorithmDigestFactory implements ILinTileMessageDigestFactory {
  private final String algorithm;

  public AlgorithmDigestFactory(String algorithm) {
    this.algorithm = algorithm;
  }

  @Override
  public ILinTileMessageDigest createTileMessageDigest() {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance(algorithm);
    }
    catch (NoSuchAlgorithmException e) {
      // An unknown algorithm name is reported at first use, not in the constructor.
      throw new IllegalArgumentException("Message digest algorithm not available: " + algorithm, e);
    }
    return new MessageDigestAdapter(messageDigest);
  }

  @Override
  public ReadableByteChannel digest(ReadableByteChannel readableByteChannel, ILinTileMessageDigest filter, ByteBuffer temp) throws IOException {
    GrowingByteBufferChannel channel = new GrowingByteBufferChannel();
    while (readableByteChannel.read(temp) >= 0) {
      // The first flip makes the bytes just read visible to the digest. The second flip works only
      // because update consumed them up to the limit: it rewinds the same bytes for the copy, and
      // clear then readies the buffer for the next read.
      temp.flip();
      filter.update(temp);
      temp.flip();
      channel.write(temp);
      temp.clear();
    }
    channel.close();

    return new ByteBufferArrayChannel(channel.getBuffers());
  }
}
