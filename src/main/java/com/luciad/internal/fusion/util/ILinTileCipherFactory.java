package com.luciad.internal.fusion.util;

import java.io.IOException;

/**
 * Factory for {@link ILinTileCipher}s.
 */
public interface ILinTileCipherFactory {
  /**
   * Constructs a new {@link ILinTileCipher} instance.
   *
   * @return a new {@link ILinTileCipher} instance
   * @throws IOException if no cipher could be created
   *                     with the specifications
   */
  ILinTileCipher createTileCipher() throws IOException;
}
