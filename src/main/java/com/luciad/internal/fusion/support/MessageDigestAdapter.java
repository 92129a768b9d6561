/*
 * Adapts a Java MessageDigest to the tile digest interface by plain delegation. update consumes
 * the buffer from its position to its limit, and digest completes the hash and resets the
 * underlying digest for reuse.
 */
package com.luciad.internal.fusion.support;

import com.luciad.internal.fusion.util.ILinTileMessageDigest;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

class MessageDigestAdapter implements ILinTileMessageDigest {
  private final MessageDigest digest;

  MessageDigestAdapter(MessageDigest digest) {
    this.digest = digest;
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
  public void update(ByteBuffer bytes) {
    digest.update(bytes);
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
