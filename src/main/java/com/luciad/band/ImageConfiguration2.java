package com.luciad.band;

import java.awt.Rectangle;

/**
 * A configuration for a basic image: in addition to the base configuration, it holds the width and height in pixels,
 * the tile width and height, and the sampling mode.
 */
public class ImageConfiguration2 extends ImageConfiguration {
  private final int width;
  private final int height;
  private final int tileWidthSetting;
  private final int tileHeightSetting;
  /**
   * The hash is computed once in the constructor; all the fields it covers are final.
   */
  private final int hash2;
  /**
   * Package-private so code in this package can read it without the accessor.
   */
  final PixelDomain samplingMode;

  ImageConfiguration2(ImageBuilder2 builder) {
    super(builder);
    this.width = builder.fWidth;
    this.height = builder.fHeight;
    this.tileWidthSetting = builder.tileWidth;
    this.tileHeightSetting = builder.tileHeight;
    this.samplingMode = builder.samplingMode;
    // Must stay last, after every field it hashes has been assigned.
    this.hash2 = computeHash();
  }

  /**
   * Returns the width of the image.
   *
   * @return The width of the image
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height of the image.
   *
   * @return The height of the image
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the amount of tiles in the X direction.
   *
   * @return The amount of tiles in the X direction.
   */
  public int getTileColumnCount() {
    int tw = getTileWidth();
    // Ceiling division: a width of 1000 with 256-pixel tiles gives (1000 + 255) / 256 = 4 columns,
    // the last one partial.
    return (getWidth() + tw - 1) / tw;
  }

  /**
   * Returns the amount of tiles in the Y direction.
   *
   * @return The amount of tiles in the Y direction.
   */
  public int getTileRowCount() {
    int th = getTileHeight();
    return (getHeight() + th - 1) / th;
  }

  /**
   * Returns the width of the tiles.
   *
   * @return The width of the tiles.
   */
  public int getTileWidth() {
    // A setting of -1 means untiled, so a single tile covers the whole width.
    return tileWidthSetting == -1 ? getWidth() : tileWidthSetting;
  }

  /**
   * Returns the height of the tiles.
   *
   * @return The height of the tiles.
   */
  public int getTileHeight() {
    return tileHeightSetting == -1 ? getHeight() : tileHeightSetting;
  }

  /**
   * Returns the width of the pixels, in units of the model reference.
   *
   * @return The width of the pixels.
   */
  public double pixelSizeX() {
    switch (samplingMode()) {
      // For AREA images, the bounds width is divided over all pixels
      case AREA:  return getBounds().getWidth() / getWidth();
      // For POINT images, the bounds width is divided over the gaps between pixels, hence (width - 1)
      case POINT: return getBounds().getWidth() / (getWidth()-1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size X for sampling mode: " + samplingMode());
    }
  }

  /**
   * Returns the height of the pixels, in units of the model reference.
   *
   * @return The height of the pixels.
   */
  public double pixelSizeY() {
    switch (samplingMode()) {
      // For AREA images, the bounds height is divided over all pixels
      case AREA:  return getBounds().getHeight() / getHeight();
      // For POINT images, the bounds height is divided over the gaps between pixels, hence (height - 1)
      case POINT: return getBounds().getHeight() / (getHeight()-1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size Y for sampling mode: " + samplingMode());
    }
  }

  /**
   * Returns the pixel coordinates of the tile at position {@code (column, row)}.
   *
   * @param column    Position of the tile in the X direction.
   * @param row       Position of the tile in the Y direction.
   * @return The tile bounds.
   */
  public Rectangle tileBounds(int column, int row) {
    // Tile origins are multiples of the tile size, and edge tiles are clipped. With width 1000 and
    // tile width 256, column 3 starts at 768 and is 232 pixels wide.
    int x = column * getTileWidth(), y = row * getTileHeight();
    if (column < 0 || row < 0 || x >= getWidth() || y >= getHeight()) {
      throw new IllegalArgumentException("Tile coordinate is out of bounds: [" +
                                         column + "," + row + "] should be < [" +
                                         getTileColumnCount() + "," + getTileRowCount() + "]");
    }
    return new Rectangle(x, y,
                         Math.min(getTileWidth(), getWidth() - x),
                         Math.min(getTileHeight(), getHeight() - y));
  }

  /**
   * Returns how the pixels are interpreted. See {@link PixelDomain}.
   *
   * @return How the pixels are interpreted.
   */
  public PixelDomain samplingMode() {
    return samplingMode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ImageConfiguration2)) return false;
    ImageConfiguration2 that = (ImageConfiguration2) o;
    // Comparing the precomputed hashes first rejects most unequal configurations without the full
    // field-by-field comparison.
    if (that.hash2 != this.hash2) return false;
    if (!super.equals(o)) return false;
    if (height != that.height) return false;
    if (tileHeightSetting != that.tileHeightSetting) return false;
    if (tileWidthSetting != that.tileWidthSetting) return false;
    if (width != that.width) return false;
    if (samplingMode != that.samplingMode) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return hash2;
  }

  private int computeHash() {
    // Includes the base configuration's hash, so it agrees with equals, which also calls
    // super.equals.
    int result = super.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + tileWidthSetting;
    result = 31 * result + tileHeightSetting;
    result = 31 * result + (samplingMode != null ? samplingMode.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ALcdBasicImage.Configuration{" +
           "Bounds=" + getBounds() +
           ", Width=" + width +
           ", Height=" + height +
           ", Semantics=" + getSemantics() +
           ", TileWidth=" + tileWidthSetting +
           ", TileHeight=" + tileHeightSetting +
           ", Reference=" + getModelReference() +
           '}';
  }

  public static ImageBuilder2 builder() {
    return new ImageBuilder2();
  }

  public ImageBuilder2 toBuilder() {
    return new ImageBuilder2(this);
  }

}
