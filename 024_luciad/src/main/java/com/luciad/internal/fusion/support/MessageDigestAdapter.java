package com.luciad.internal.fusion.support;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

class MessageDigestAdapter implements ByteFilter {
  private final MessageDigest digest;

  MessageDigestAdapter(MessageDigest digest) {
    this.digest = digest;
  }

  @Override
  public String getName() {
    return digest.getAlgorithm();
  }

  @Override
  public int getBlockSize() {
    return digest.getDigestLength();
  }

  @Override
  public void feed(ByteBuffer bytes) {
    digest.update(bytes);
  }

  @Override
  public byte[] getOutput() {
    return digest.digest();
  }

  @Override
  public void reset() {
    digest.reset();
  }
}
