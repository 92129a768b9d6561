/*
 * Four-byte chunk type tags for GLB output; the binary tag is padded with a zero byte to reach
 * four bytes.
 */
package com.luciad.internal.format.gltfio.util;

/**
 * The chunk types of a binary glTF (GLB) file, as the four bytes that are written.
 */
public final class GlbChunkTypes {

  public static final byte[] JSON_CHUNK_TYPE = {'J', 'S', 'O', 'N'};
  public static final byte[] BIN_CHUNK_TYPE = {'B', 'I', 'N', 0};

  private GlbChunkTypes() {
  }
}
