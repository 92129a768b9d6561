package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

/**
 * Utility model class to keep track of tile set metadata.
 */
public class TileSetInfo {

  /**
   * All per-level arrays share one level index from 0 to getLevelCount() - 1. The constructor
   * keeps the caller's arrays without copying, so later changes to them show through.
   */
  private final int tileSetIndex;

  private final String sourceName;
  private final String typeName;
  private final ILcdBounds[] levelCoverages;

  private final int[] levelIds;

  private final long[] tileColumnCounts;
  private final long[] tileRowCounts;

  private final String name;
  private final String description;

  private final int[] tileWidths;
  private final int[] tileHeights;

  private final ILcdGeoReference reference;
  private final boolean floatingPoint;
  private final double scale;
  private final double offset;
  private final Double noDataValue;
  private final String dataType;
  private final ELcdImageSamplingMode samplingMode;
  private final int levelOffset;
  private final float quality;

  public TileSetInfo(String sourceName, String typeName, ILcdBounds[] levelCoverages, int tileSetIndex,
                     int[] levelIds, long[] tileColumnCounts, long[] tileRowCounts, String name,
                     String description, int[] tileWidths, int[] tileHeights, ILcdGeoReference reference,
                     boolean floatingPoint, double scale, double offset, Double noDataValue, String dataType,
                     ELcdImageSamplingMode samplingMode, int levelOffset, float quality) {
    this.sourceName = sourceName;
    this.typeName = typeName;
    this.levelCoverages = levelCoverages;
    this.tileSetIndex = tileSetIndex;
    this.levelIds = levelIds;
    this.tileColumnCounts = tileColumnCounts;
    this.tileRowCounts = tileRowCounts;
    this.name = name;
    this.description = description;
    this.tileWidths = tileWidths;
    this.tileHeights = tileHeights;
    this.reference = reference;
    this.floatingPoint = floatingPoint;
    this.scale = scale;
    this.offset = offset;
    this.noDataValue = noDataValue;
    this.dataType = dataType;
    this.samplingMode = samplingMode;
    this.levelOffset = levelOffset;
    this.quality = quality;
  }

  //Tells whether the tile set values are stored as floating point values.
  public boolean isFloatingPoint() {
    return floatingPoint;
  }


  //Returns the scale used to convert the float value to an integer.
  public double getScale() {
    return scale;
  }

  //Returns the offset to convert the float values to an integer.
  public double getOffset() {
    return offset;
  }

  //Returns the no data value.
  public Double getNoDataValue() {
    // May be null, since the field is a boxed Double.
    return noDataValue;
  }

  /**
   * Checks if the given mimeType is an elevation mimeType.
   *
   * @param mimeType The mimeType.
   * @return True if the mimeType is an elevation mimeType.
   */
  public static boolean isElevationMimeType(String mimeType) {
    // Exact, case-sensitive match against the one elevation type; null gives false.
    return ElevationTileCodec.PNG_ELEVATION_MIME_TYPE.equals(mimeType);
  }

  /**
   * Per-level getters index their arrays directly, so a level outside an array throws
   * ArrayIndexOutOfBoundsException.
   */
  public ILcdBounds getLevelCoverage(int level) {
    return levelCoverages[level];
  }

  public long getTileRowCount(int level) {
    return tileRowCounts[level];
  }

  public long getTileColumnCount(int level) {
    return tileColumnCounts[level];
  }

  /**
   * The level count follows levelIds alone; the other per-level arrays must be at least this long.
   */
  public int getLevelCount() {
    return levelIds.length;
  }

  /**
   * Maps a level index to the id stored for that level, which need not equal the index.
   */
  public int getLevelId(int level) {
    return levelIds[level];
  }

  public String getDescription() {
    return description;
  }

  public int getTileWidth(int level) {
    return tileWidths[level];
  }

  public int getTileHeight(int level) {
    return tileHeights[level];
  }

  public String getName() {
    return name;
  }

  public ILcdGeoReference getReference() {
    return reference;
  }

  public String getSourceName() {
    return sourceName;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getDataType() {
    return dataType;
  }

  /**
   * Whether the grid values are samples at the grid points or values of the grid cells.
   */
  public ELcdImageSamplingMode getSamplingMode() {
    return samplingMode;
  }

  public int getLevelOffset() {
    return levelOffset;
  }

  public float getQuality() {
    return quality;
  }

  public int getTileSetIndex() {
    return tileSetIndex;
  }
}
