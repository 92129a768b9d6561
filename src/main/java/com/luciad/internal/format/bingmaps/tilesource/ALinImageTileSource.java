package com.luciad.internal.format.bingmaps.tilesource;

import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.shape.ILcdBounds;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * A web map tile service in the spherical (pseudo-)Mercator tiling: zoom level z has 2^z x 2^z square
 * tiles, counted from the north-west corner. Level 0 of this source is its lowest zoom level.
 */
public abstract class ALinImageTileSource {

  /**
   * Width (and height) of the pseudo-Mercator world square, in meters.
   */
  public static final double WORLD_SIZE = 2 * Math.PI * 6378137.0;

  private final int fMinZoom;
  private final int fMaxZoom;
  private final int fTileSize;

  protected ALinImageTileSource(int aMinZoom, int aMaxZoom, int aTileSize) {
    fMinZoom = aMinZoom;
    fMaxZoom = aMaxZoom;
    fTileSize = aTileSize;
  }

  public int getLevelCount() {
    // The range is inclusive: zooms 1 to 19 give 19 levels.
    return fMaxZoom - fMinZoom + 1;
  }

  /**
   * @return the zoom level of the service that the given level of this source stands for
   */
  public int getZoom(int aLevel) {
    return fMinZoom + aLevel;
  }

  public int getTileSize() {
    return fTileSize;
  }

  /**
   * @return the number of pixels per square meter (pseudo-Mercator) of the tiles of the given level
   */
  public double getPixelDensity(int aLevel) {
    // Pixels per meter double with each zoom level, so the density quadruples. With 256-pixel
    // tiles, zoom 0 spreads 256 pixels over about 40,075,017 meters, about 6.4e-6 per meter. The
    // shift needs a zoom below 63.
    double pixelsPerMeter = fTileSize * (double) (1L << getZoom(aLevel)) / WORLD_SIZE;
    return pixelsPerMeter * pixelsPerMeter;
  }

  /**
   * @return the first level whose pixel density reaches the given density, or the last level
   */
  public int getLevel(double aPixelDensity) {
    // 1% less, so that a level whose density equals the target up to rounding errors is chosen
    double target = aPixelDensity * 0.99;
    int level = 0;
    // Stops at the last level even when no level is dense enough; a target of zero or less gives
    // level 0.
    while (level < getLevelCount() - 1 && getPixelDensity(level) < target) {
      level++;
    }
    return level;
  }

  /**
   * @param aZoom the zoom level of the service
   * @param aX    the column, from the west
   * @param aY    the row, from the north
   * @return the URL of the tile
   */
  protected abstract URL getTileURL(int aZoom, long aX, long aY) throws IOException;

  /**
   * Returns the copyright notices of the data that this source shows in the given levels and
   * area.
   *
   * @param aMinLevel  the lowest level
   * @param aMaxLevel  the highest level
   * @param aWGSBounds the area, in longitude and latitude
   */
  public abstract Collection<TLcdBingMapsCopyrightHolder> getCopyright(int aMinLevel, int aMaxLevel, ILcdBounds aWGSBounds);

  /**
   * Reads one tile.
   *
   * @return the tile image, or null when the service has no tile there
   * @throws IOException when the service cannot be read
   */
  public BufferedImage readTile(int aLevel, long aX, long aY) throws IOException {
    URLConnection connection = getTileURL(getZoom(aLevel), aX, aY).openConnection();
    // A 404 answer means there is no tile, and the connection is dropped without reading a body.
    if (connection instanceof HttpURLConnection http && http.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
      http.disconnect();
      return null;
    }
    try (InputStream in = connection.getInputStream()) {
      // ImageIO.read returns null when no installed reader understands the bytes, so such tiles
      // also count as missing.
      return ImageIO.read(in);
    } catch (FileNotFoundException e) {
      // Any other case in which getInputStream reports a missing resource also counts as no tile
      // instead of an error.
      return null;
    }
  }

  /**
   * @return the quad key of a tile: one digit per zoom level, from the coarsest
   */
  public static String getQuadKey(int aZoom, long aX, long aY) {
    StringBuilder quadKey = new StringBuilder();
    for (int i = aZoom; i > 0; i--) {
      long mask = 1L << (i - 1);
      // At each step, the column bit adds 1 and the row bit adds 2, going from the highest bit
      // down: zoom 2, column 3, row 1 gives the digits 1 then 3, "13".
      int digit = ((aX & mask) != 0 ? 1 : 0) + ((aY & mask) != 0 ? 2 : 0);
      quadKey.append(digit);
    }
    return quadKey.toString();
  }
}
