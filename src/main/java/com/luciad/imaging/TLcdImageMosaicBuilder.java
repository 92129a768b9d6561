package com.luciad.imaging;

import com.luciad.internal.imaging.image.ALinImageMosaic;
import com.luciad.internal.imaging.image.TLinImageMosaic;
import com.luciad.internal.imaging.image.TileKey;
import com.luciad.internal.imaging.image.TLinMultilevelImageMosaic;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for new {@link ALcdImageMosaic} and {@link ALcdMultilevelImageMosaic} instances.
 */
public class TLcdImageMosaicBuilder {

  /**
   * Tiles of all levels share one map keyed by level, column and row; adding the same key again
   * replaces the earlier tile.
   */
  private Map<TileKey, ALcdBasicImage> tiles = new HashMap<TileKey, ALcdBasicImage>();

  private ILcdBounds fBounds;
  /**
   * Grows automatically with tile(); an explicit levelCount call may lower it again, dropping
   * higher levels from the build.
   */
  private int levelCount = 0;
  private ILcdModelReference imageReference;
  private List<ALcdBandSemantics> semanticList;
  private ELcdImageSamplingMode fSamplingMode;
  private Map<Integer, Integer> rowCountsByLevel = new HashMap<Integer, Integer>();
  private Map<Integer, Integer> columnCountsByLevel = new HashMap<Integer, Integer>();
  private Map<Integer, ILcdBounds> tileGridBoundsByLevel = new HashMap<Integer, ILcdBounds>();
  private ELcdLevelRelationship levelRelationship;

  private TLcdImageMosaicBuilder() {
  }

  /**
   * Creates a new instance.
   *
   * @return a new builder.
   */
  public static TLcdImageMosaicBuilder newBuilder() {
    return new TLcdImageMosaicBuilder();
  }

  private void validate(boolean aMultiLevel) {

    if (levelRelationship == null && aMultiLevel) {
      throw new IllegalStateException("Level relationship needs to be set");
    }
    if (semanticList == null) {
      throw new IllegalArgumentException("Semantics need to be set");
    }

    // A single-level build checks only level 0, so counts for other levels may stay unset.
    int levelsToCheck = aMultiLevel ? levelCount : 1;
    for (int i = 0; i < levelsToCheck; i++) {
      if (rowCountsByLevel.get(i) == null || columnCountsByLevel.get(i) == null) {
        throw new IllegalArgumentException("Row and column count unknown for level " + i);
      }
      // Explicit rowCount or columnCount calls can set zero or negative values, which are rejected
      // here.
      if (rowCountsByLevel.get(i) <= 0 || columnCountsByLevel.get(i) <= 0) {
        throw new IllegalArgumentException("Row and column count invalid for level " + i +
                                           ": #rows=" + rowCountsByLevel.get(i) + ", #columns=" + columnCountsByLevel.get(i));
      }
    }
  }

  /**
   * Builds a multi-level mosaic.
   *
   * @return the new multilevel mosaic
   * @throws IllegalStateException When for example not all information has been provided.
   */
  public ALcdMultilevelImageMosaic buildMultiLevelMosaic() {
    validate(true);
    List<ALcdImageMosaic> mosaics = new ArrayList<ALcdImageMosaic>();
    for (int i = 0; i < levelCount; i++) {
      mosaics.add(createLevelMosaic(i));
    }
    return new TLinMultilevelImageMosaic(mosaics, levelRelationship);
  }

  /**
   * Builds a single level mosaic using level 0.
   *
   * @return the new mosaic
   * @throws IllegalStateException When for example not all information has been provided.
   */
  public ALcdImageMosaic buildImageMosaic() {
    validate(false);
    return createLevelMosaic(0);
  }

  private ALcdImageMosaic createLevelMosaic(int aLevel) {
    // Levels without their own tile grid bounds use the mosaic bounds; if both are null, getWidth
    // below fails.
    ILcdBounds tileGridBounds = tileGridBoundsByLevel.get(aLevel) == null ? fBounds : tileGridBoundsByLevel.get(aLevel);
    int columnCount = columnCountsByLevel.get(aLevel);
    int rowCount = rowCountsByLevel.get(aLevel);
    ELcdImageSamplingMode samplingMode = fSamplingMode == null ? ELcdImageSamplingMode.AREA : fSamplingMode;

    // Starting resolution is 1 pixel for AREA and 2 otherwise, a floor for the pixel-size
    // computation when a level has no tiles.
    int tileResolutionX = samplingMode == ELcdImageSamplingMode.AREA ? 1 : 2;
    int tileResolutionY = samplingMode == ELcdImageSamplingMode.AREA ? 1 : 2;

    Map<TileKey, ALcdBasicImage> tiles = new HashMap<TileKey, ALcdBasicImage>();
    for (Map.Entry<TileKey, ALcdBasicImage> entry : this.tiles.entrySet()) {
      if (entry.getKey().getLevel() != aLevel) {
        continue;
      }
      tiles.put(entry.getKey(), entry.getValue());

      //determine highest resolution to use later to compute a valid pixelsize
      tileResolutionX = Math.max(tileResolutionX, entry.getValue().getConfiguration().getWidth());
      tileResolutionY = Math.max(tileResolutionY, entry.getValue().getConfiguration().getHeight());
    }

    double pixelSizeX = ALinImageMosaic.computePixelSize(tileGridBounds.getWidth(), columnCount, tileResolutionX, samplingMode);
    double pixelSizeY = ALinImageMosaic.computePixelSize(tileGridBounds.getHeight(), rowCount, tileResolutionY, samplingMode);
    return new TLinImageMosaic(ALcdImageMosaic.Configuration.newBuilder().semantics(semanticList).imageReference(imageReference).samplingMode(samplingMode)
                                                            .bounds(fBounds).tileGridBounds(tileGridBounds).columnCount(columnCount).rowCount(rowCount)
                                                            .pixelSizeX(pixelSizeX).pixelSizeY(pixelSizeY).build(), aLevel, tiles);
  }

  /**
   * Adds a tile for level 0.
   *
   * @param aImage The image
   * @param aTileX column of the tile
   * @param aTileY row of the tile.
   * @return this
   */
  public TLcdImageMosaicBuilder tile(ALcdBasicImage aImage, int aTileX, int aTileY) {
    return tile(aImage, 0, aTileX, aTileY);
  }

  /**
   * Adds a tile for a certain level.
   *
   * @param aImage The image
   * @param aLevel The level
   * @param aTileX column of the tile
   * @param aTileY row of the tile.
   * @return this
   */
  public TLcdImageMosaicBuilder tile(ALcdBasicImage aImage, int aLevel, int aTileX, int aTileY) {
    tiles.put(new TileKey(aLevel, aTileX, aTileY), aImage);
    // Counts only grow to fit the highest tile index: a tile at column 3 makes the count at least
    // 4. An explicit larger count is kept.
    if (columnCountsByLevel.get(aLevel) == null || columnCountsByLevel.get(aLevel) < aTileX + 1) {
      columnCountsByLevel.put(aLevel, aTileX + 1);
    }
    if (rowCountsByLevel.get(aLevel) == null || rowCountsByLevel.get(aLevel) < aTileY + 1) {
      rowCountsByLevel.put(aLevel, aTileY + 1);
    }
    // Level indices are zero-based, so a tile at level 2 implies at least 3 levels.
    if (levelCount < aLevel + 1) {
      levelCount = aLevel + 1;
    }
    return this;
  }

  /**
   * Specifies the number of levels.
   *
   * @param aCount level count
   * @return this
   */
  public TLcdImageMosaicBuilder levelCount(int aCount) {
    levelCount = aCount;
    return this;
  }

  /**
   * Specifies the number of rows for a certain level.
   *
   * @param aLevel    the level
   * @param aRowCount row count
   * @return this
   */
  public TLcdImageMosaicBuilder rowCount(int aLevel, int aRowCount) {
    // Overwrites any count derived from tiles, even to a smaller value that leaves tiles outside
    // the grid.
    rowCountsByLevel.put(aLevel, aRowCount);
    return this;
  }

  /**
   * Specifies the number of columns for a certain level.
   *
   * @param aLevel    the level
   * @param aColumnCount column count
   * @return this
   */
  public TLcdImageMosaicBuilder columnCount(int aLevel, int aColumnCount) {
    columnCountsByLevel.put(aLevel, aColumnCount);
    return this;
  }

  /**
   * Specifies the bounds of the image mosaic.
   *
   * @param aBounds the bounds
   * @return this
   */
  public TLcdImageMosaicBuilder bounds(ILcdBounds aBounds) {
    fBounds = aBounds;
    return this;
  }

  /**
   * Specifies the image reference for the mosaic.
   *
   * @param aImageReference the image reference.
   * @return this
   */
  public TLcdImageMosaicBuilder imageReference(ILcdModelReference aImageReference) {
    this.imageReference = aImageReference;
    return this;
  }

  /**
   * Specifies the semantics for the data in the mosaic.
   *
   * @param aSemantics the semantic information of <i>all</i> tiles.
   * @return this
   */
  public TLcdImageMosaicBuilder semantics(List<ALcdBandSemantics> aSemantics) {
    semanticList = aSemantics;
    return this;
  }

  /**
   * Specifies the image sampling mode.
   *
   * @param aSamplingMode the sampling mode.
   * @return this
   */
  public TLcdImageMosaicBuilder samplingMode(ELcdImageSamplingMode aSamplingMode) {
    fSamplingMode = aSamplingMode;
    return this;
  }

  /**
   * Specifies the bounds of the tile grid for a certain level.
   *
   * @param aLevel    level
   * @param aTileGridBounds the bounds
   * @return this
   */
  public TLcdImageMosaicBuilder tileGridBounds(int aLevel, ILcdBounds aTileGridBounds) {
    tileGridBoundsByLevel.put(aLevel, aTileGridBounds);
    return this;
  }

  /**
   * Specifies how the image mosaics relate to each other level-wise.
   *
   * @param aLevelRelationship level relationship
   * @return this
   */
  public TLcdImageMosaicBuilder levelRelationship(ELcdLevelRelationship aLevelRelationship) {
    levelRelationship = aLevelRelationship;
    return this;
  }

}
