package com.luciad.band;

import com.luciad.shape.ILcdBounds;

/**
 * Builder for a {@link MosaicDescriptor}.
 */
public class MosaicDescriptorBuilder extends DescriptorBuilder<MosaicDescriptorBuilder> {

  /**
   * AREA is the default sampling mode. Counts and pixel sizes start at zero and must be set before
   * building.
   */
  PixelDomain samplingMode = PixelDomain.AREA;
  long columnCount;
  long rowCount;
  double pixelSizeX;
  double pixelSizeY;
  ILcdBounds tileGrid;

  MosaicDescriptorBuilder() {
  }

  /**
   * Carries over the source's tile grid, which equals the mosaic bounds if none was set
   * explicitly.
   */
  MosaicDescriptorBuilder(MosaicDescriptor source) {
    super(source);
    this.columnCount = source.columnCount;
    this.rowCount = source.rowCount;
    this.pixelSizeX = source.pixelSizeX;
    this.pixelSizeY = source.pixelSizeY;
    this.samplingMode = source.samplingMode;
    this.tileGrid = source.tileGrid;
  }

  /**
   * Produces a {@link MosaicDescriptor} with the current values configured on this builder, after checking that all required values are set.
   *
   * @return a {@link MosaicDescriptor}
   * @throws IllegalStateException if a value is missing or not greater than zero
   */
  public MosaicDescriptor buildMosaicDescriptor() {
    // Only ranges are checked here. The MosaicDescriptor constructor runs the tile grid
    // containment test, and the base constructor requires semantics and bounds.
    if (rowCount <= 0) {
      throw new IllegalStateException("Row count must be set and > 0");
    }
    if (columnCount <= 0) {
      throw new IllegalStateException("Column count must be set and > 0");
    }
    if (rowCount <= 0) {
      throw new IllegalStateException("Row count must be set and > 0");
    }
    if (pixelSizeX <= 0) {
      throw new IllegalStateException("Pixel size along the X axis must be set and > 0");
    }
    if (pixelSizeY <= 0) {
      throw new IllegalStateException("Pixel size along the Y axis must be set and > 0");
    }
    if (samplingMode == null) {
      throw new IllegalStateException("Sampling mode must not be null");
    }
    return new MosaicDescriptor(this);
  }

  /**
   * Sets the number of columns in the mosaic described by this builder.
   *
   * @param value the column count
   * @return this builder
   */
  public MosaicDescriptorBuilder setColumnCount(long value) {
    // The setters do not validate; bad values are only reported when building.
    this.columnCount = value;
    return this;
  }

  /**
   * Sets the number of rows in the mosaic described by this builder.
   *
   * @param value the row count
   * @return this builder
   */
  public MosaicDescriptorBuilder setRowCount(long value) {
    this.rowCount = value;
    return this;
  }

  /**
   * Sets the x-axis pixel size for the mosaic described by this builder.
   *
   * @param value the x-axis pixel size
   * @return this builder
   */
  public MosaicDescriptorBuilder setPixelSizeX(double value) {
    this.pixelSizeX = value;
    return this;
  }

  /**
   * Sets the y-axis pixel size for the mosaic described by this builder.
   *
   * @param value the y-axis pixel size
   * @return this builder
   */
  public MosaicDescriptorBuilder setPixelSizeY(double value) {
    this.pixelSizeY = value;
    return this;
  }

  /**
   * Sets the sampling mode of the mosaic described by this builder. Default value is {@link PixelDomain#AREA}.
   *
   * @param value the sampling mode
   * @return this builder
   */
  public MosaicDescriptorBuilder setSamplingMode(PixelDomain value) {
    this.samplingMode = value;
    return this;
  }

  /**
   * Sets the bounds of the tile grid, this can exceed the bounds of the mosaic. The bounds of the mosaic must lie inside the tile grid. If not set, the mosaic's bounds are used.
   *
   * @param value the bounds of the tile grid
   * @return this builder
   * @see MosaicDescriptor#getTileGrid()
   */
  public MosaicDescriptorBuilder setTileGrid(ILcdBounds value) {
    // With null, the descriptor falls back to the mosaic bounds as grid.
    this.tileGrid = value;
    return this;
  }

  /**
   * Delegates so that generic builder callers get the same checks.
   */
  @Override
  public MosaicDescriptor build() {
    return buildMosaicDescriptor();
  }
}
