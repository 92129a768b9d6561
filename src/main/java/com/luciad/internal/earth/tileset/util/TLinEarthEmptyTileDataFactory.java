/*
 * Hands out shared placeholder tiles for a given size: an elevation grid filled with NaN, or an
 * RGBA texture backed by a zeroed byte buffer. Each getter locks its own small LRU map and looks
 * up the width-height Point there. It builds and stores the data only on a miss, so repeated
 * requests for one size return the same object. isEmptyElevationTileData recognises the elevation
 * placeholder by its NaN minimum elevation.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.internal.util.TLinLRUCache;

import java.awt.Point;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * Helper class to generate and manage empty tile data objects.
 */
public class TLinEarthEmptyTileDataFactory {

  /**
   * Static maps with a capacity of five, keyed by Point(width, height), so 256x256 and 256x128 are
   * separate entries.
   */
  private static final Map<Point, TLcdEarthElevationData> elevationDataCache = new TLinLRUCache<Point, TLcdEarthElevationData>(5);
  private static final Map<Point, TLcdEarthTextureData> textureDataCache = new TLinLRUCache<Point, TLcdEarthTextureData>(5);

  private TLinEarthEmptyTileDataFactory() {
  }

  public static TLcdEarthElevationData getEmptyElevationTileData(int aWidth, int aHeight) {
    // The lookup and the insertion share one lock, so a second thread asking for the same size
    // sees the first thread's entry instead of building another.
    synchronized (elevationDataCache) {
      TLcdEarthElevationData elevationData = elevationDataCache.get(new Point(aWidth, aHeight));
      if (elevationData == null) {
        elevationData = createEmptyElevationData(aWidth, aHeight);
        elevationDataCache.put(new Point(aWidth, aHeight), elevationData);
      }
      return elevationData;
    }
  }

  public static TLcdEarthTextureData getEmptyTextureTileData(int aWidth, int aHeight) {
    synchronized (textureDataCache) {
      TLcdEarthTextureData textureData = textureDataCache.get(new Point(aWidth, aHeight));
      if (textureData == null) {
        textureData = createEmptyTextureData(aWidth, aHeight);
        textureDataCache.put(new Point(aWidth, aHeight), textureData);
      }
      return textureData;
    }
  }

  public static boolean isEmptyElevationTileData(TLcdEarthElevationData aElevationData) {
    // Double.isNaN is needed because NaN never equals itself. A null minimum counts as not empty.
    return aElevationData.getMinElevation() != null && Double.isNaN(aElevationData.getMinElevation().doubleValue());
  }

  private static TLcdEarthElevationData createEmptyElevationData(int aWidth, int aHeight) {
    // One sample per pixel, so a 256x256 tile gets 65536 NaN values.
    double[] elevations = new double[aWidth * aHeight];
    Arrays.fill(elevations, Double.NaN);
    return new TLcdEarthElevationData(elevations, aWidth, aHeight, Double.NaN, Double.NaN);
  }

  private static TLcdEarthTextureData createEmptyTextureData(int aWidth, int aHeight) {
    // Four bytes per pixel match RGBA with unsigned-byte components, so 256x256 gives 262144
    // bytes. ByteBuffer.allocate zero-fills them, making every pixel transparent black.
    return new TLcdEarthTextureData(
        6408, // GL_RGBA
        aWidth,
        aHeight,
        0,
        6408, // GL_RGBA
        5121, // GL_UNSIGNED_BYTE
        false,
        false,
        ByteBuffer.allocate(aWidth * aHeight * 4)
    );
  }

}
