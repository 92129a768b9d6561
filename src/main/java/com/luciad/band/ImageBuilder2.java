package com.luciad.band;

/**
 * <p>Builder for an {@link ImageConfiguration2}.</p>
 */
public class ImageBuilder2 extends DescriptorBuilder<ImageBuilder2> {

  /**
   * Sampling mode defaults to AREA. The int fields start at zero, so buildImage fails until width,
   * height and both tile sizes are set.
   */
  PixelDomain samplingMode = PixelDomain.AREA;
  int fWidth;
  int fHeight;
  int tileWidth;
  int tileHeight;

  ImageBuilder2() {
  }

  /**
   * Copies every field of an existing configuration, so a modified copy can be derived from it.
   */
  ImageBuilder2(final ImageConfiguration2 config) {
    super(config);
    fWidth = config.getWidth();
    fHeight = config.getHeight();
    tileWidth = config.getTileWidth();
    tileHeight = config.getTileHeight();
    samplingMode = config.samplingMode;
  }

  /**
   * Produces an {@link ImageConfiguration2} with the current values configured on this builder, after checking that width, height, tile width, tile height and sampling mode are set.
   *
   * @return an {@link ImageConfiguration2}
   * @throws IllegalStateException if a value is missing or not greater than zero (tile sizes may also be -1)
   */
  public ImageConfiguration2 buildImage() {
    // Checks run in field order, so the first missing value decides which message is thrown.
    if (fWidth <= 0) {
      throw new IllegalStateException("Image width must be set and > 0");
    }
    if (fHeight <= 0) {
      throw new IllegalStateException("Image height must be set and > 0");
    }
    if (tileWidth <= 0 && tileWidth != -1) {
      throw new IllegalStateException("Tile width must be set and > 0");
    }
    if (tileHeight <= 0 && tileHeight != -1) {
      throw new IllegalStateException("Tile height must be set and > 0");
    }
    // setSamplingMode accepts null, so null is only rejected here at build time.
    if (samplingMode == null) {
      throw new IllegalStateException("Sampling mode must not be null");
    }
    return new ImageConfiguration2(this);
  }

  /**
   * Sets the width for the image described by this builder.
   *
   * @param width the image width
   * @return this builder
   */
  public ImageBuilder2 setWidth(final int width) {
    if (width <= 0) {
      throw new IllegalArgumentException("Image width must be greater than zero");
    }
    fWidth = width;
    return this;
  }

  /**
   * Sets the height for the image described by this builder.
   *
   * @param height the image height
   * @return this builder
   */
  public ImageBuilder2 setHeight(final int height) {
    if (height <= 0) {
      throw new IllegalArgumentException("Image height must be greater than zero");
    }
    fHeight = height;
    return this;
  }

  /**
   * Sets the tile width for the image described by this builder.
   *
   * @param tileWidth the image tile width, greater than zero or -1
   * @return this builder
   */
  public ImageBuilder2 setTileWidth(final int tileWidth) {
    // Besides positive sizes, this check also lets -1 through.
    if (tileWidth <= 0 && tileWidth != -1) {
      throw new IllegalArgumentException("Image tile width must be greater than zero");
    }
    this.tileWidth = tileWidth;
    return this;
  }

  /**
   * Sets the tile height for the image described by this builder.
   *
   * @param tileHeight the image tile height, greater than zero or -1
   * @return this builder
   */
  public ImageBuilder2 setTileHeight(final int tileHeight) {
    if (tileHeight <= 0 && tileHeight != -1) {
      throw new IllegalArgumentException("Image tile height must be greater than zero");
    }
    this.tileHeight = tileHeight;
    return this;
  }

  /**
   * Sets the sampling mode for the image described by this builder.
   *
   * @param samplingMode the image sampling mode
   * @return this builder
   */
  public ImageBuilder2 setSamplingMode(final PixelDomain samplingMode) {
    this.samplingMode = samplingMode;
    return this;
  }

  /**
   * Delegates so that callers holding a generic DescriptorBuilder get the same validation.
   */
  @Override
  public ImageConfiguration build() {
    return buildImage();
  }
}
