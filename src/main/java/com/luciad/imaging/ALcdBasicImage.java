package com.luciad.imaging;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.image.ALinBasicImage;

import java.awt.Rectangle;

/**
 * This class describes one level of an {@link ALcdMultilevelImage}.
 * <p>
 * An image is a rectangular grid of samples that is split up in tiles.
 * Each tile can have a different resolution dependent on this {@link ALcdBasicImage}
 * and one or more samples determine the data in a tile-pixel.
 * </p>
 * <p>
 * Each image band has its own {@link ALcdBandSemantics band semantics}.
 * Band descriptors give the application information about
 * the the samples in the image data type.
 * </p>
 */
public abstract class ALcdBasicImage
      extends ALcdImage {

  /**
   * The data type of a {@link ALcdBasicImage}. A basic image can be used anywhere that a {@link ALcdImage} is accepted.
   */
  public static final TLcdDataType BASIC_IMAGE_DATA_TYPE = TLinImagingDataModel.BASIC_IMAGE_TYPE;

  /**
   * This class cannot be extended by user code: the constructor only accepts subclasses of
   * ALinBasicImage. Any other subclass fails when it is constructed, not when it is compiled.
   */
  protected ALcdBasicImage() {
    if (!(ALinBasicImage.class).isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdBasicImage is not a user implementable class");
    }
  }

  /**
   * Narrows the return type so callers get the width, height, tile size and sampling mode without
   * a cast.
   */
  @Override
  public abstract ALcdBasicImage.Configuration getConfiguration();

  /**
   * Contains all configurable attributes for {@link ALcdBasicImage}.
   */
  public static class Configuration
        extends ALcdImage.Configuration {
    private final int fWidth;
    private final int fHeight;
    private final int fTileWidth;
    private final int fTileHeight;
    /**
     * Computed once in the constructor from fields that never change afterwards. It lets hashCode
     * skip the work and lets equals reject a mismatch quickly.
     */
    private final int cachedHashCode;
    private final ELcdImageSamplingMode fSamplingMode;

    private Configuration(Builder aBuilder) {
      super(aBuilder);
      fWidth = aBuilder.fWidth;
      fHeight = aBuilder.fHeight;
      fTileWidth = aBuilder.fTileWidth;
      fTileHeight = aBuilder.fTileHeight;
      fSamplingMode = aBuilder.fSamplingMode;
      // Must come after every field is assigned, because computeHash reads them all. It also
      // includes super.hashCode(), which is the base configuration's cached hash.
      cachedHashCode = computeHash();
    }

    /**
     * Returns the pixel width of the image.
     * This is the sum of the widths of the image tiles.
     *
     * @return the width of the image
     */
    public int getWidth() {
      return fWidth;
    }

    /**
     * Returns the pixel height of the image.
     * This is the sum of the heights of the all the image tiles.
     *
     * @return the height of the image
     */
    public int getHeight() {
      return fHeight;
    }

    /**
     * Returns the number of tile columns in this image.
     *
     * @return the number of tile columns in this image
     */
    public int getTileColumnCount() {
      int tileWidth = getTileWidth();
      // Ceiling division, so a partial last column still counts. For example, width 1000 with tile
      // width 256 gives (1000 + 255) / 256 = 4.
      return (getWidth() + tileWidth - 1) / tileWidth;
    }

    /**
     * Returns the number of tile rows in this image.
     *
     * @return the number of tile rows in this image
     */
    public int getTileRowCount() {
      int tileHeight = getTileHeight();
      // Ceiling division as above. For example, height 512 with tile height 256 gives (512 + 255)
      // / 256 = 2, with no partial row.
      return (getHeight() + tileHeight - 1) / tileHeight;
    }

    /**
     * Returns the width of the image tiles. The last tile on a row can be smaller.
     *
     * @return the return the width of the image tiles.
     */
    public int getTileWidth() {
      // -1 means the whole image is one tile. Callers always see a positive width, but equals and
      // the hash compare the raw -1.
      return (fTileWidth == -1) ? getWidth() : fTileWidth;
    }

    /**
     * The height of the image tiles. The bottom most tile can be smaller
     * than the other tiles.
     *
     * @return The height of an image tile.
     */
    public int getTileHeight() {
      return (fTileHeight == -1) ? getHeight() : fTileHeight;
    }

    /**
     * With AREA each pixel covers bounds / width. With POINT the samples lie on both edges, so
     * there are width - 1 gaps. For example, a bounds width of 10 over 11 pixels gives 1.0 with
     * POINT and about 0.909 with AREA.
     */
    public double getPixelSizeX() {
      switch (getSamplingMode()) {
      case AREA:
        return getBounds().getWidth() / getWidth();
      case POINT:
        // With width 1 this divides by zero and, in double arithmetic, returns Infinity or NaN
        // instead of throwing.
        return getBounds().getWidth() / (getWidth() - 1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size X for sampling mode: " +
                                           getSamplingMode());
      }
    }

    /**
     * Same rule as getPixelSizeX, applied to the height. With POINT the divisor is height - 1, so
     * a height of 1 gives an infinite or NaN result.
     */
    public double getPixelSizeY() {
      switch (getSamplingMode()) {
      case AREA:
        return getBounds().getHeight() / getHeight();
      case POINT:
        return getBounds().getHeight() / (getHeight() - 1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size Y for sampling mode: " +
                                           getSamplingMode());
      }
    }

    /**
     * Returns the rectangular pixel bounds of the tile with coordinates <i>[aTileX, aTileY]</i>.
     * <p>
     * Contrary to the {@link #getBounds() map bounds} of a basic image, these pixel bounds start
     * from [0,0].
     * </p>
     *
     * @param aTileX the zero-based horizontal index of the requested tile
     * @param aTileY the zero-based vertical index of the requested tile
     *
     * @return the rectangular pixel bounds of the tile with coordinates <i>[aTileX, aTileY]</i>.
     *
     * @throws IllegalArgumentException when <i>aTileX</i> or <i>aTileY</i> is out of bounds.
     */
    public Rectangle getTilePixelBounds(int aTileX, int aTileY) {

      // Negative indices are computed here but rejected just below. Products of very large indices
      // can overflow int before that check runs.
      int x = aTileX * getTileWidth();
      int y = aTileY * getTileHeight();
      if (aTileX < 0 || aTileY < 0 || x >= getWidth() || y >= getHeight()) {
        throw new IllegalArgumentException("Tile coordinate is out of bounds: [" + aTileX + "," + aTileY + "] should be < [" + getTileColumnCount() + "," + getTileRowCount() + "]");
      }

      // The last column and the last row are clipped to the image. For example, width 1000, tile
      // width 256 and tile x 3 give x = 768 and width min(256, 232) = 232.
      return new Rectangle(x, y,
                           Math.min(getTileWidth(), getWidth() - x),
                           Math.min(getTileHeight(), getHeight() - y));
    }

    public ELcdImageSamplingMode getSamplingMode() {
      return fSamplingMode;
    }


    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Configuration)) {
        return false;
      }

      final Configuration that = (Configuration) o;

      // A cheap rejection before the field-by-field checks. It is only a shortcut and is correct
      // because equal configurations hash equal.
      if (that.cachedHashCode != cachedHashCode) {
        return false;
      }
      // Compares bounds, reference and semantics in the base class. A base instance of another
      // subclass with equal base fields could compare differently in each direction.
      if (!super.equals(that)) {
        return false;
      }
      if (fHeight != that.fHeight) {
        return false;
      }
      if (fTileHeight != that.fTileHeight) {
        return false;
      }
      if (fTileWidth != that.fTileWidth) {
        return false;
      }
      if (fWidth != that.fWidth) {
        return false;
      }
      if (fSamplingMode != that.fSamplingMode) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return cachedHashCode;
    }

    /**
     * Built on the base class's cached hash. The tile sizes are hashed raw, so -1 and an explicit
     * size equal to the image size hash and compare as different.
     */
    private int computeHash() {
      int result = super.hashCode();
      result = 31 * result + fWidth;
      result = 31 * result + fHeight;
      result = 31 * result + fTileWidth;
      result = 31 * result + fTileHeight;
      result = 31 * result + (fSamplingMode != null ? fSamplingMode.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      // The sampling mode is not printed, so two configurations that differ only in it look the
      // same here.
      return "ALcdBasicImage.Configuration{" +
             "Bounds=" + getBounds() +
             ", Width=" + fWidth +
             ", Height=" + fHeight +
             ", Semantics=" + getSemantics() +
             ", TileWidth=" + fTileWidth +
             ", TileHeight=" + fTileHeight +
             ", Reference=" + getImageReference() +
             '}';
    }

    /**
     * Returns new builder instance.
     *
     * @return new builder instance.
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder asBuilder() {
      return new Builder(this);
    }

    /**
     * Builder for {@link Configuration}
     */
    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {

      private ELcdImageSamplingMode fSamplingMode = ELcdImageSamplingMode.AREA;
      private int fWidth;
      private int fHeight;
      private int fTileWidth;
      private int fTileHeight;

      private Builder() {
      }

      /**
       * Copies the resolved tile sizes from getTileWidth and getTileHeight, so a -1 turns into the
       * image size. The rebuilt configuration is therefore not equal to the original.
       */
      private Builder(Configuration aConfig) {
        super(aConfig);
        fWidth = aConfig.getWidth();
        fHeight = aConfig.getHeight();
        fTileWidth = aConfig.getTileWidth();
        fTileHeight = aConfig.getTileHeight();
        fSamplingMode = aConfig.fSamplingMode;
      }

      @Override
      public Configuration build() {
        // The checks here cover builders that never called width or height, whose fields are still
        // 0, and a sampling mode set to null.
        if (fWidth <= 0) {
          throw new IllegalStateException("Image width must be set and > 0");
        }
        if (fHeight <= 0) {
          throw new IllegalStateException("Image height must be set and > 0");
        }
        if (fTileWidth <= 0 && fTileWidth != -1) {
          throw new IllegalStateException("Tile width must be set and > 0");
        }
        if (fTileHeight <= 0 && fTileHeight != -1) {
          throw new IllegalStateException("Tile height must be set and > 0");
        }
        if (fSamplingMode == null) {
          throw new IllegalStateException("Sampling mode must not be null");
        }
        return new Configuration(this);
      }

      /**
       * Sets the horizontal pixel count of the image.
       *
       * @param aWidth the width of the image, should be > 0
       *
       * @return this builder
       *
       * @throws IllegalArgumentException if <i>aWidth</i> <= 0
       */
      public Builder width(int aWidth) {
        if (aWidth <= 0) {
          throw new IllegalArgumentException("Image width must be greater than zero");
        }
        fWidth = aWidth;
        return this;
      }

      /**
       * Sets the vertical pixel count of the image.
       *
       * @param aHeight the height of the image, should be > 0
       *
       * @return this builder
       *
       * @throws IllegalArgumentException if <i>aHeight</i> <= 0
       */
      public Builder height(int aHeight) {
        if (aHeight <= 0) {
          throw new IllegalArgumentException("Image height must be greater than zero");
        }
        fHeight = aHeight;
        return this;
      }

      /**
       * <p>The width of the tiles that make up this image. Each tile of the image has this width. Note that the rightmost column of tiles can be smaller.</p>
       *
       * @param aTileWidth the tile's pixel width, should be greater than zero or -1 if the complete image is used as a single tile with a tile equal to the image width.
       *
       * @return this builder
       *
       * @throws IllegalArgumentException if <i>aTileWidth</i> <= 0 and != -1 (meaning only one tile)
       */
      public Builder tileWidth(int aTileWidth) {
        // -1 is the only non-positive value allowed; it means a single tile spanning the full
        // width.
        if (aTileWidth <= 0 && aTileWidth != -1) {
          throw new IllegalArgumentException("Image tile width must be greater than zero");
        }
        fTileWidth = aTileWidth;
        return this;
      }

      /**
       * <p>The height of the tiles that make up this image. Each tile of the image has this height. Note that the bottommost row of tiles can be smaller.</p>
       * <p>When this parameter is set to -1, this indicates the image does not consist of multiple tiles, but an image that is completely in a single tile.
       * When this is the case, <i>getTileWidth()</i> and <i>getWidth()</i> will always return the same value, as well as <i>getTileHeight()</i> and <i>getHeight()</i>.</p>
       *
       * @param aTileHeight the tile's pixel height, should be greater than zero or -1 if the complete image is used as a single tile with a tile equal to the image height.
       *
       * @return this builder
       *
       * @throws IllegalArgumentException if <i>aTileHeight</i> <= 0 and != -1 (meaning only one tile)
       */
      public Builder tileHeight(int aTileHeight) {
        if (aTileHeight <= 0 && aTileHeight != -1) {
          throw new IllegalArgumentException("Image tile height must be greater than zero");
        }
        fTileHeight = aTileHeight;
        return this;
      }

      /**
       * Specifies the sampling mode for the image.
       * <p>If the mode is {@link ELcdImageSamplingMode#AREA}, the sample represents area,
       * i.e an average color, opacity or height value of each pixel.
       * Translated into a geo-referenced space, each image pixel represents
       * a constant area of {@link Configuration#getPixelSizeX()} by {@link Configuration#getPixelSizeY()}.
       * </p>
       * <p>If the mode is {@link ELcdImageSamplingMode#POINT},
       * each pixel is sampled from the center of the corresponding geo-referenced area.
       * As a result, adjacent pixel are sampled at a distance of {@link Configuration#getPixelSizeX()} by {@link Configuration#getPixelSizeY()}.
       * </p>
       * <p>Defaults to {@link ELcdImageSamplingMode#AREA}.</p>
       *
       * @param aSamplingMode the sampling mode
       *
       * @return this builder
       */
      public Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
        // Null is accepted here and only rejected by build().
        fSamplingMode = aSamplingMode;
        return this;
      }
    }
  }

}
