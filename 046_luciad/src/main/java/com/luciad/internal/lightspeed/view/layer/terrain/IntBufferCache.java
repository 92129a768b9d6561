/*
 * Keeps one index buffer per distinct set of creation arguments. The buffer is built with
 * TerrainBuffers on the first request, and the same shared buffer is returned after that.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.mesh.StitchType;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches terrain index buffers by their creation parameters.
 */
public class IntBufferCache {

  private static final Map<IntBufferCacheKey, IntBuffer> cache;
  private static final IntBufferCacheKey lookupKey;

  static {
    cache = new HashMap<IntBufferCacheKey, IntBuffer>();
    lookupKey = new IntBufferCacheKey();
  }

  private IntBufferCache() {

  }

  public static IntBuffer getFlaggedBuffer(int uniqueVerticesPerRow, boolean roundBottom, int uniqueTrianglesPerRow) {
    synchronized (cache) {
      // The single static lookup key is changed in place, so every use of it has to stay inside
      // the cache lock.
      lookupKey.setFlagged(uniqueVerticesPerRow, roundBottom, uniqueTrianglesPerRow);
      IntBuffer buffer = cache.get(lookupKey);
      if (buffer == null) {
        buffer = TerrainBuffers.createFlaggedBuffer(uniqueVerticesPerRow, roundBottom, uniqueTrianglesPerRow);
        // The map stores a copy because lookupKey changes on the next call; storing lookupKey
        // itself would alter a key already in the map.
        IntBufferCacheKey insertKey = lookupKey.copyKey();
        cache.put(insertKey, buffer);
      }
      return buffer;
    }
  }

  public static IntBuffer getFormattedBuffer(int uniqueVerticesPerRow, StitchType aStitching, int uniqueTrianglesPerRow) {
    synchronized (cache) {
      // Same lookup-then-insert pattern as getFlaggedBuffer, with the key filled by setFormatted.
      lookupKey.setFormatted(uniqueVerticesPerRow, aStitching, uniqueTrianglesPerRow);
      IntBuffer buffer = cache.get(lookupKey);
      if (buffer == null) {
        buffer = TerrainBuffers.createFormattedBuffer(uniqueVerticesPerRow, aStitching, uniqueTrianglesPerRow);
        cache.put(lookupKey.copyKey(), buffer);
      }
      return buffer;
    }
  }
}
