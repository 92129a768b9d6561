package com.luciad.band;

import com.luciad.internal.imaging.image.ImageGeometry;
import com.luciad.internal.imaging.image.LevelLookupImage;
import com.luciad.internal.imaging.image.MultiLevelMosaic;
import com.luciad.internal.imaging.image.TileKey;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class for building mosaic images, or a multi-level pyramid of mosaic images, composed of several tiles.
 * Each tile is a basic image placed at a level, column and row.
 * <p>
 * Level counting starts from 0.
 */
public class MultiLevelImageBuilder {
  /**
   * Per-level row and column counts, keyed by level index. addImageAtLevel grows them
   * automatically, and the setters replace them.
   */
  private Map<Integer, Integer> rowCounts = new HashMap<>();
  private Map<Integer, Integer> columnCounts = new HashMap<>();
  private Map<Integer, ILcdBounds> levelBounds = new HashMap<>();
  /**
   * One tile per (level, column, row); adding a second image at the same key replaces the first.
   */
  private Map<TileKey, BasicImage> tiles = new HashMap<>();
  private ILcdBounds bounds;
  private int levelCount = 0;
  private ILcdModelReference modelReference;
  private List<BandSemantics> semantics;
  private PixelDomain samplingMode;
  private ImageKind levelRelationship;

  private MultiLevelImageBuilder() {
  }

  /**
   * Creates an instance of the {@code MultiLevelImageBuilder}.
   *
   * @return A new multi-level image builder instance.
   */
  public static MultiLevelImageBuilder create() {
    return new MultiLevelImageBuilder();
  }

  private void validate(boolean isMultiLevel) {
    if (levelRelationship == null && isMultiLevel) {
      throw new IllegalStateException("Level relationship needs to be set");
    }
    if (semantics == null) {
      throw new IllegalArgumentException("Semantics need to be set");
    }
    // build() checks level 0 only. With a level count of 0, buildMultiLevel passes this loop and
    // yields a pyramid without levels.
    int nbLevels = isMultiLevel ? levelCount : 1;
    for (int level = 0; level < nbLevels; level++) {
      // Every level below the level count needs both counts, from added tiles or the setters. A
      // level with counts but no tiles is accepted.
      if (rowCounts.get(level) == null || columnCounts.get(level) == null) {
        throw new IllegalArgumentException("Row and column count unknown for level " + level);
      }
      if (rowCounts.get(level) <= 0 || columnCounts.get(level) <= 0) {
        throw new IllegalArgumentException("Row and column count invalid for level " + level
                                           + ": #rows=" + rowCounts.get(level) + ", #columns=" + columnCounts.get(level));
      }
    }
  }

  /**
   * Builds an instance of {@code ImagePyramid} from this {@code MultiLevelImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalStateException    When the level relationship was not set.
   * @throws IllegalArgumentException When the semantics were not set, or a level has no valid row and column count.
   */
  public ImagePyramid buildMultiLevel() {
    validate(true);
    List<MosaicImage> levels = new ArrayList<>();
    for (int level = 0; level < levelCount; level++) {
      levels.add(buildLevel(level));
    }
    return new MultiLevelMosaic(levels, levelRelationship);
  }

  /**
   * Builds an instance of {@code MosaicImage} from level 0 of this {@code MultiLevelImageBuilder}.
   *
   * @return The created instance.
   * @throws IllegalArgumentException When the semantics were not set, or level 0 has no valid row and column count.
   */
  public MosaicImage build() {
    validate(false);
    return buildLevel(0);
  }

  private MosaicImage buildLevel(int level) {

    // Falls back to the builder-wide bounds when the level has none of its own.
    ILcdBounds levelBound = levelBounds.get(level) == null ? bounds : levelBounds.get(level);
    int columnCount = columnCounts.get(level);
    int rowCount = rowCounts.get(level);
    PixelDomain sm = samplingMode == null ? PixelDomain.AREA : samplingMode;

    // Floor for the tile size used in the pixel scale: 1 pixel for AREA and 2 for POINT. A level
    // without tiles uses just these values.
    int maxWidth = (sm == PixelDomain.AREA ? 1 : 2);
    int maxHeight = (sm == PixelDomain.AREA ? 1 : 2);

    Map<TileKey, BasicImage> levelTiles = new HashMap<>();
    for (Map.Entry<TileKey, BasicImage> entry : tiles.entrySet()) {
      if (entry.getKey().getLevel() == level) {
        levelTiles.put(entry.getKey(), entry.getValue());
        // The largest tile in the level sets the scale, e.g. tiles of 256x256 and 200x256 give
        // 256x256.
        maxWidth = Math.max(maxWidth, entry.getValue().configuration().getWidth());
        maxHeight = Math.max(maxHeight, entry.getValue().configuration().getHeight());
      }
    }

    double sizeX = ImageGeometry.sampleScale(levelBound.getWidth(), columnCount, maxWidth, sm);
    double sizeY = ImageGeometry.sampleScale(levelBound.getHeight(), rowCount, maxHeight, sm);

    // The descriptor's bounds are always the overall bounds, while the tile grid uses the
    // per-level bounds.
    MosaicDescriptor descriptor = MosaicDescriptor
            .builder()
            .setSemantics(semantics)
            .setModelReference(modelReference)
            .setSamplingMode(sm)
            .setBounds(bounds)
            .setTileGrid(levelBound)
            .setColumnCount(columnCount)
            .setRowCount(rowCount)
            .setPixelSizeX(sizeX)
            .setPixelSizeY(sizeY)
            .buildMosaicDescriptor();
    return new LevelLookupImage(descriptor, level, levelTiles);
  }

  /**
   * Adds a basic image to this builder at level 0.
   *
   * @param image             The image to add to this builder.
   * @param columnIndex       The column index for the image in the mosaic.
   * @param rowIndex          The row index for the image in the mosaic.
   * @return This builder to allow chaining.
   */
  public MultiLevelImageBuilder addImage(BasicImage image, int columnIndex, int rowIndex) {
    return addImageAtLevel(image, 0, columnIndex, rowIndex);
  }

  /**
   * Adds a basic image to this builder at a specific level.
   *
   * @param image The image to add to this builder.
   * @param level The level of the image in the pyramid.
   * @param columnIndex   The column index for the image in the mosaic.
   * @param rowIndex      The row index for the image in the mosaic.
   * @return This builder to allow chaining.
   */
  public MultiLevelImageBuilder addImageAtLevel(BasicImage image, int level, int columnIndex, int rowIndex) {
    // Counts grow to the highest index plus one. For example, a tile at level 1, column 2, row 0
    // sets 3 columns, 1 row and a level count of at least 2.
    tiles.put(new TileKey(level, columnIndex, rowIndex), image);
    if (columnCounts.get(level) == null || columnCounts.get(level) < (columnIndex + 1)) {
      columnCounts.put(level, columnIndex + 1);
    }
    if (rowCounts.get(level) == null || rowCounts.get(level) < (rowIndex + 1)) {
      rowCounts.put(level, rowIndex + 1);
    }
    if (levelCount < level + 1) {
      levelCount = level + 1;
    }
    return this;
  }

  /**
   * Sets the number of levels of the image.
   *
   * @param levelCount The number of levels of the image.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setLevelCount(int levelCount) {
    // Overrides the count derived from added tiles. Tiles on levels at or above a smaller count
    // are left out of buildMultiLevel, and levels added by a larger count need explicit row and
    // column counts.
    this.levelCount = levelCount;
    return this;
  }

  /**
   * Sets the number of rows for the image.
   *
   * @param level    The level for which to set the row count.
   * @param rowCount The number of rows
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setRowCount(int level, int rowCount) {
    // Replaces any count derived from added tiles for this level.
    this.rowCounts.put(level, rowCount);
    return this;
  }

  /**
   * Sets the number of columns for the image.
   *
   * @param level       The level for which to set the column count.
   * @param columnCount The number of columns
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setColumnCount(int level, int columnCount) {
    this.columnCounts.put(level, columnCount);
    return this;
  }

  /**
   * Sets the bounds of the image to create.
   *
   * @param bounds The bounds of the image to create.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setBounds(ILcdBounds bounds) {
    this.bounds = bounds;
    return this;
  }

  /**
   * Sets the model reference of the image to create.
   *
   * @param modelReference The model reference of the image to create.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setModelReference(ILcdModelReference modelReference) {
    this.modelReference = modelReference;
    return this;
  }

  /**
   * Sets the {@link BandSemantics} of the created image.
   *
   * @param semantics Semantics to associate with the image bands. There should be one set of semantics for
   *                  each band of the image.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setSemantics(List<BandSemantics> semantics) {
    this.semantics = semantics;
    return this;
  }

  /**
   * Sets the sampling mode of the image to create.
   *
   * @param samplingMode The sampling mode that defines the image's bounds.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setSamplingMode(PixelDomain samplingMode) {
    this.samplingMode = samplingMode;
    return this;
  }

  /**
   * Sets the bounds of the image for a specific level. Levels without own bounds use the bounds set with
   * {@link #setBounds(Bounds)}.
   *
   * @param level       The level for which to set the bounds.
   * @param levellBounds The level bounds.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setLevelBounds(int level, ILcdBounds levellBounds) {
    this.levelBounds.put(level, levellBounds);
    return this;
  }

  /**
   * Sets the level relationship for a multi-level image.
   *
   * @param levelRelationship The level relationship for a multi-level image.
   * @return This builder to allow method chaining.
   */
  public MultiLevelImageBuilder setLevelRelationship(ImageKind levelRelationship) {
    this.levelRelationship = levelRelationship;
    return this;
  }
}
