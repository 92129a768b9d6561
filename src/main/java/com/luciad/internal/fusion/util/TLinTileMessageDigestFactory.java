/*
 * Creates ILinTileMessageDigest instances backed by a java.security.MessageDigest for a configured
 * algorithm name. It can also digest a channel while buffering its contents. digest drains the
 * source through the caller's buffer, feeds each chunk to the digest and copies it into an
 * in-memory channel. It then returns a readable channel over the copied bytes, so the data can
 * still be consumed after hashing.
 */
package com.luciad.internal.fusion.util;

import com.luciad.internal.fusion.core.io.TLinByteBufferReadableByteChannel;
import com.luciad.internal.fusion.core.io.TLinByteBufferWritableByteChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>A simple factory that creates a wrapper for the given message digest algorithm so it can
 * digest a tile for a feature collection.</p>
 */
public class TLinTileMessageDigestFactory implements ILinTileMessageDigestFactory {

  private final String algorithm;

  public TLinTileMessageDigestFactory(String aAlgorithm) {
    algorithm = aAlgorithm;
  }

  @Override
  public ILinTileMessageDigest createTileMessageDigest() {
    try {
      return new MessageDigestAdapter(MessageDigest.getInstance(algorithm));
    } catch (NoSuchAlgorithmException e) {
      // An unknown algorithm name is only detected here, on each creation, not in the constructor.
      throw new IllegalArgumentException("Message digest algorithm not available: " + algorithm, e);
    }
  }

  @Override
  public ReadableByteChannel digest(ReadableByteChannel aSource, ILinTileMessageDigest aDigestSFCT, ByteBuffer aBuffer) throws IOException {
    TLinByteBufferWritableByteChannel lBufferedSource = new TLinByteBufferWritableByteChannel();
    // read returns -1 at end of stream; the source is read to the end but not closed here.
    while (aSource.read(aBuffer) >= 0) {
      // The first flip exposes the bytes just read; update consumes them, and the second flip
      // resets position to 0 with the same limit, so write sees the identical bytes.
      aBuffer.flip();
      aDigestSFCT.update(aBuffer);
      aBuffer.flip();
      lBufferedSource.write(aBuffer);
      // The cleared buffer is ready for the next read; the caller's buffer contents are
      // overwritten on each pass.
      aBuffer.clear();
    }

    lBufferedSource.close();

    // The digest value is not computed here; the caller must still call digest() on aDigestSFCT.
    return new TLinByteBufferReadableByteChannel(lBufferedSource.toByteBuffers());
  }

  private static class MessageDigestAdapter implements ILinTileMessageDigest {

    private final MessageDigest digest;

    private MessageDigestAdapter(MessageDigest aMessageDigest) {
      this.digest = aMessageDigest;
    }

    @Override
    public String getAlgorithm() {
      return digest.getAlgorithm();
    }

    @Override
    public int getDigestSize() {
      return digest.getDigestLength();
    }

    @Override
    public void update(ByteBuffer aByteBuffer) {
      digest.update(aByteBuffer);
    }

    @Override
    public byte[] digest() {
      return digest.digest();
    }

    @Override
    public void reset() {
      digest.reset();
    }
  }
}
