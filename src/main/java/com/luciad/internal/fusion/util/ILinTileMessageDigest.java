package com.luciad.internal.fusion.util;

import java.nio.ByteBuffer;

/**
 * Tile message digests are used to track tile integrity.
 */
public interface ILinTileMessageDigest {
  /**
   * Returns the algorithm name that this instance implements.
   * @return the algorithm name that this instance implements
   */
  String getAlgorithm();

  /**
   * Returns the digest size.
   * @return the digest size
   */
  int getDigestSize();

  /**
   * Update the digest with some data.
   * @param aBuffer data to digest
   */
  void update(ByteBuffer aBuffer);

  /**
   * Resets this instance.
   */
  void reset();

  /**
   * Returns the digest.
   * @return the digest
   */
  byte[] digest();
}
