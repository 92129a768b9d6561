/*
 * Parses the row, column, zone and scale codes of a CADRG file name as base-34 numbers, resolves
 * the data series and its scale, and derives frame grid counts, pixel sizes and a geographic
 * origin and cell size. The geometry methods read scaleIndex and scale, so the constructor fills
 * those before computing rowIndex, colIndex, width, height, lon and lat. Scale indices 9 and 18
 * follow a separate path with fixed latitude limits and odd grid counts. Tables are read at
 * scaleIndex - 1, so only indices 1 to 18 are usable.
 */
package com.luciad.internal.format.cadrg;

import com.luciad.internal.format.nitf.i;

import java.io.IOException;

/**
 * Instances of this class hold the necessary information that can be extracted
 * from a CADRG file name.
 */
public abstract class CadrgFileName {

  protected final int tileSize = 256;
  /**
   * One frame is six tiles: 6 * 256 = 1536 pixels, and latitude limits are snapped to multiples of
   * this.
   */
  protected final int frameSize = tileSize * 6; //1536

  /**
   * Each of the four tables has 18 entries read at scaleIndex - 1, and the second nine repeat the
   * first nine, so scale indices n and n + 9 read the same values.
   */
  private static final int[] groundSpans = new int[]{
      369664, 302592, 245760, 199168, 163328, 137216, 110080,
      82432, 400384,
      369664, 302592, 245760, 199168, 163328, 137216, 110080,
      82432, 400384};
  private static final int maxGroundSpan = 400384;

  private static final double[] coverageFractions = new double[]{
      99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0, 99.9,
      99.9, 99.9, 100.0, 99.9, 99.7, 99.7, 99.8, 100.0, 99.9};
  private static final double defaultCoverage = 99.9;

  protected static final double[] frameStarts =
      new double[]{0.0, 32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0,
                   0.0, 32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0};
  protected static final double[] frameEnds =
      new double[]{32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0, 90.0,
                   32.0, 48.0, 56.0, 64.0, 68.0, 72.0, 76.0, 80.0, 90.0};

  private final String fileName;
  private final int rowCode;
  private final int colCode;
  private final int zoneCode;
  private final i dataSeries;
  private final int scaleIndex;
  private final int scale;
  private final int rowIndex;
  private final int colIndex;
  private final double lon;
  private final double lat;
  private final double width;
  private final double height;
  private final String zoneCodeLower;
  private final char scaleLetter;

  protected CadrgFileName(CadrgFileNameParts aNameParts) throws IOException {
    this.fileName = aNameParts.fileName;
    this.rowCode = parseBase34(aNameParts.rowCode);
    this.colCode = parseBase34(aNameParts.colCode);
    this.zoneCode = parseBase34(aNameParts.zoneCode);
    this.scaleIndex = parseBase34(aNameParts.scaleCode);
    try {
      this.dataSeries = i.valueOf(aNameParts.seriesCode.toUpperCase());
    } catch (IllegalArgumentException iae) {
      throw new IOException("Unknown data series code [" + aNameParts.seriesCode + "]");
    }
    this.zoneCodeLower = aNameParts.zoneCode.toLowerCase();
    this.scaleLetter = aNameParts.scaleCode.toLowerCase().charAt(0);

    // parseBase34 returns -1 for any character outside its alphabet, and this check turns that
    // into an IOException.
    if (!(getRowCode() >= 0 && getColCode() >= 0 && getZoneCode() >= 0 && getScaleIndex() >= 0)) {
      throw new IOException("Can't parse digits in CADRG file name [" + aNameParts + "]");
    }

    // A negative scale is rejected before any geometry is computed, since the later formulas
    // divide by it.
    scale = dataSeries.KC();
    if (getScale() < 0) {
      throw new IOException("Scale for data series code [" + dataSeries.toString() + "] unknown or not supported");
    }

    // Both indices come from the row code: with frameRows() = 3 and row code 7, rowIndex = 2 and
    // colIndex = 1.
    final int cols = columnCount();
    final int rows = frameRows();
    rowIndex = getRowCode() / rows;
    colIndex = getRowCode() % rows;
    width = lonSpan();
    height = (frameTop() - frameBottom()) / cols;
    lon = -180 + getColIndex() * getWidth();
    // Scale indices below 10 start at frameBottom(); indices 10 and above start at the negated
    // frameTop(), a latitude at or below zero. Each row then adds one cell height.
    lat = (getScaleIndex() < 10 ? frameBottom() : -frameTop()) + getRowIndex() * getHeight();
  }

  public final String getZoneCodeLower() {
    return zoneCodeLower;
  }

  public final char getScaleLetter() {
    return scaleLetter;
  }

  public final String getSeriesName() {
    return dataSeries.cpR();
  }

  int frameWidthPixels() {
    // Scales the largest ground span by 1e6 / scale and rounds up to a multiple of 512 pixels, so
    // this width is the same for every scale index.
    return (int) Math.ceil(maxGroundSpan * 1e6 / getScale() / 512) * 512;
  }

  int frameHeightPixels() {
    return (int) Math.ceil(groundSpans[getScaleIndex() - 1] * 1e6 / getScale() / 512) * 512;
  }

  double coverageWidth() {
    return defaultCoverage * getScale() / 1e6;
  }

  double coverageHeight() {
    return coverageFractions[getScaleIndex() - 1] * getScale() / 1e6;
  }

  public int pixelWidth() {
    // Rounds a sixth of the frame width to the nearest multiple of 256: a frame width of 4608
    // gives 4608 / 6 / 256 = 3, so 768.
    return (int) Math.rint(frameWidthPixels() / 6.0 / 256) * 256;
  }

  public int pixelHeight() {
    // For indices 9 and 18 this returns -1; tileRows() and lonSpan() test those indices themselves
    // rather than using the -1.
    return (getScaleIndex() == 9 || getScaleIndex() == 18) ? -1 : (int) Math.rint(frameHeightPixels() / 1.5 / 256) * 256;
  }

  private int paddedSpan() {
    return 18 * (int) (Math.rint((int) (Math.ceil(maxGroundSpan * (1e6 / getScale()) / 512) * 512) / 27.0 / 512) * 512);
  }

  public double resolutionX() {
    return coverageWidth() * frameWidthPixels() / (4 * pixelWidth());
  }

  public double resolutionY() {
    return coverageHeight() * frameHeightPixels() / (pixelHeight());
  }

  public double frameTop() {
    if (getScaleIndex() == 9 || getScaleIndex() == 18) {
      return 90.0;
    }
    // cor converts degrees to pixels; the latitude limit is rounded up to a whole 1536-pixel frame
    // and converted back, so the top is never below the table's end value. frameBottom rounds down
    // the same way.
    double cor = pixelWidth() / 90.0;
    return (int) Math.ceil(cor * frameEnds[getScaleIndex() - 1] / 1536) * 1536 / cor;
  }

  public double frameBottom() {
    if (getScaleIndex() == 9 || getScaleIndex() == 18) {
      return 80.0;
    }
    double cor = pixelWidth() / 90.0;
    return (int) Math.floor(cor * frameStarts[getScaleIndex() - 1] / 1536) * 1536 / cor;
  }

  public int columnCount() {
    if (getScaleIndex() == 9 || getScaleIndex() == 18) {
      return oddTileCount();
    }
    double cor = pixelWidth() / 90.0;
    // Counts whole 1536-pixel frames between the floored start and the ceiled end: 2.4 to 5.1
    // frames gives 6 - 2 = 4.
    return (int) Math.ceil(cor * frameEnds[getScaleIndex() - 1] / 1536) - (int) Math.floor(cor * frameStarts[getScaleIndex() - 1] / 1536);
  }

  private int noValue() {
    return -1;
  }

  private int tileRows() {
    return (getScaleIndex() == 9 || getScaleIndex() == 18) ? noValue() : pixelHeight() / tileSize;
  }

  public int frameRows() {
    return (getScaleIndex() == 9 || getScaleIndex() == 18) ? oddTileCount() : (int) Math.ceil(pixelHeight() / (double) frameSize);
  }

  private int oddTileCount() {
    // Frames needed for the padded span, raised to the next odd number when even: 4 becomes 5, 5
    // stays 5.
    int needed = (int) Math.ceil(paddedSpan() / (double) (frameSize * 18));
    return (needed % 2 == 0) ? needed + 1 : needed;
  }

  private double noDoubleValue() {
    return Double.NaN;
  }

  public double lonSpan() {
    // Divides 360 degrees among tileRows() groups of six tiles, e.g. 12 tile rows give 180;
    // indices 9 and 18 get NaN.
    return (getScaleIndex() == 9 || getScaleIndex() == 18) ? noDoubleValue() : 360.0 / tileRows() * 6.0;
  }

  /**
   * Maps 0-9 to 0-9, a-h to 10-17, j-n to 18-22 and p-z to 23-33, skipping i and o; case is
   * ignored, any other character returns -1 at once, and an empty string gives 0. Example: 1a = 1
   * * 34 + 10 = 44.
   */
  private static int parseBase34(String aBase34Digits) {
    int result = 0;
    char[] chars = aBase34Digits.toLowerCase().toCharArray();
    for (int i = 0; i < aBase34Digits.length(); i++) {
      result *= 34;
      char nextChar = chars[i];
      if (nextChar >= '0' && nextChar <= '9') {
        // Integer from 0 to 9
        result += (nextChar - '0');
      } else if (nextChar >= 'a' && nextChar < 'i') {
        // Char from A to H
        result += ((nextChar - 'a') + 10);
      } else if (nextChar > 'i' && nextChar < 'o') {
        // Char from J to N
        result += ((nextChar - 'a') + 9);
      } else if (nextChar > 'o' && nextChar <= 'z') { // Char from P to Z
        result += ((nextChar - 'a') + 8);
      } else {
        return -1;
      }
    }
    return result;
  }

  public String getFileName() {
    return fileName;
  }

  public int getRowCode() {
    return rowCode;
  }

  public int getColCode() {
    return colCode;
  }

  public int getZoneCode() {
    return zoneCode;
  }

  public int getScaleIndex() {
    return scaleIndex;
  }

  public int getScale() {
    return scale;
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public int getColIndex() {
    return colIndex;
  }

  public double getLon() {
    return lon;
  }

  public double getLat() {
    return lat;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
