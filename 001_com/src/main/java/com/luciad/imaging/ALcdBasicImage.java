package com.luciad.imaging;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.image.ALinBasicImage;

/**
 * <p>An image is three-dimentional data set with axis x, y and one or more bands.</p>
 *
 *
 * <p>This class describes a concept only, with no prescribed memory model.</p>
 */
public abstract class ALcdBasicImage extends ALcdImage {

  /**
   * The imaging {@link TLcdDataType}.
   */
  public static final TLcdDataType BASIC_IMAGE_DATA_TYPE = TLinImagingDataModel.BASIC_IMAGE_TYPE;

  /**
   * Only classes that also extend ALinBasicImage can be built; any other subclass fails here with
   * an IllegalArgumentException.
   */
  protected ALcdBasicImage() {
    if (!ALinBasicImage.class.isAssignableFrom(getClass())) {
      throw new IllegalArgumentException("ALcdBasicImage is not a user implementable class");
    }
  }

  @Override
  public abstract ALcdBasicImage.Configuration getConfiguration();

  /**
   * Contains the Configuration object for this image.
   */
  public static class Configuration extends ALcdImage.Configuration {
    private final int fWidth;
    private final int fHeight;
    private final int fTileWidth;
    private final int fTileHeight;
    private final ELcdImageSamplingMode fSamplingMode;
    /**
     * Computed once in the constructor, after the fields are set; every field is final, so the
     * value stays valid for the configuration's lifetime.
     */
    private final int hash;

    private Configuration(Builder aBuilder) {
      super(aBuilder);

      fWidth = aBuilder.fWidth;
      fHeight = aBuilder.fHeight;
      fTileWidth = aBuilder.fTileWidth;
      fTileHeight = aBuilder.fTileHeight;
      fSamplingMode = aBuilder.fSamplingMode;
      hash = computeHash();

    }

    /**
     * Pixel width of the image
     *
     * @return pixel width.
     */
    public int getWidth() {
      return fWidth;
    }

    /**
     * Pixel height of the image
     *
     * @return pixel height.
     */
    public int getHeight() {
      return fHeight;
    }

    /**
     * The number of tiles along the horizontal axis in the image.
     *
     * @return tile column count
     */
    public int getTileColumnCount() {
      final int tileWidth = getTileWidth();
      // Ceiling division, so a partial tile at the edge still counts: width 1000 with tile width
      // 256 gives (1000 + 255) / 256 = 4 columns.
      return (getWidth() + tileWidth - 1) / tileWidth;
    }

    /**
     * The number of tiles along the vertical axis.
     *
     * @return tile row count
     */
    public int getTileRowCount() {
      final int tileHeight = getTileHeight();
      // Same ceiling division as the column count: height 300 with tile height 100 gives exactly 3
      // rows.
      return (getHeight() + tileHeight - 1) / tileHeight;
    }

    /**
     * Pixel width of the tiles.
     *
     * @return horizontal tile size (in pixels)
     */
    public int getTileWidth() {
      //tile width is equals image width when tile width is set to -1
      return fTileWidth == -1 ? getWidth() : fTileWidth;
    }

    /**
     * Pixel height of the tiles.
     *
     * @return vertical tile size (in pixels)
     */
    public int getTileHeight() {
      //tile height is equals image height when tile height is set to -1
      return fTileHeight == -1 ? getHeight() : fTileHeight;
    }

    /**
     * @return the pixel size on the X axis, derived from the bounds, the width and the sampling mode
     */
    public double getPixelSizeX() {
      // AREA divides the bounds over width cells. POINT places samples on both edges, so there are
      // width - 1 gaps: bounds width 10 with 11 samples gives 1.0 per pixel.
      switch (getSamplingMode()) {
      case AREA:
        return getBounds().getWidth() / getWidth();
      case POINT:
        // With POINT and a width of 1 this divides by zero; in double arithmetic that gives
        // Infinity or NaN, not an exception.
        return getBounds().getWidth() / (getWidth() - 1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size X for sampling mode: " + getSamplingMode());
      }
    }

    /**
     * @return the pixel size on the Y axis, derived from the bounds, the height and the sampling mode
     */
    public double getPixelSizeY() {
      switch (getSamplingMode()) {
      case AREA:
        return getBounds().getHeight() / getHeight();
      case POINT:
        return getBounds().getHeight() / (getHeight() - 1);
      default:
        throw new IllegalArgumentException("Cannot compute pixel size Y for sampling mode: " + getSamplingMode());
      }
    }

    /**
     * Returns the sampling mode: point data or area data.
     *
     * @return the sampling mode
     * @see ELcdImageSamplingMode
     */
    public ELcdImageSamplingMode getSamplingMode() {
      return fSamplingMode;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ALcdBasicImage.Configuration)) {
        return false;
      }

      ALcdBasicImage.Configuration that = (ALcdBasicImage.Configuration) o;

      // The cached hashes are compared first, so unequal configurations usually fail fast before
      // the field-by-field comparison.
      if (that.hash != hash) {
        return false;
      }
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

    /**
     * Returns the hash code computed once at construction.
     */
    @Override
    public int hashCode() {
      return hash;
    }

    private int computeHash() {
      int result = super.hashCode();
      result = 31 * result + fWidth;
      result = 31 * result + fHeight;
      result = 31 * result + fTileWidth;
      result = 31 * result + fTileHeight;
      // Tile sizes are hashed as stored, so a tile size of -1 and an explicit tile size equal to
      // the image size hash and compare as different.
      result = 31 * result + (fSamplingMode != null ? fSamplingMode.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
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

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder asBuilder() {
      return new Builder(this);
    }

    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {

      private int fWidth;
      private int fHeight;
      private int fTileWidth;
      private int fTileHeight;
      private ELcdImageSamplingMode fSamplingMode = ELcdImageSamplingMode.AREA;

      private Builder() {
      }

      private Builder(Configuration aConfig) {
        super(aConfig);
        fWidth = aConfig.getWidth();
        fHeight = aConfig.getHeight();
        // Copies the resolved tile size, so a stored -1 becomes the actual image width in the new
        // builder and is not carried over as -1.
        fTileWidth = aConfig.getTileWidth();
        fTileHeight = aConfig.getTileHeight();
        fSamplingMode = aConfig.fSamplingMode;
      }

      public Configuration build() {
        // Each field starts at 0 in a new builder, so a width, height or tile size that was never
        // set is rejected here.
        if (fWidth <= 0) {
          throw new IllegalStateException("Image width must be set and > 0");
        }
        if (fHeight <= 0) {
          throw new IllegalStateException("Image height must be set and > 0");
        }
        // A tile size of -1 is accepted here as well as by tileWidth(); it means the tile is as
        // large as the image. Any other value <= 0 is rejected.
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

      public Builder width(int aWidth) {
        if (aWidth <= 0) {
          throw new IllegalArgumentException("Image width must be greater than zero");
        }
        this.fWidth = aWidth;
        return this;
      }

      public Builder height(int aHeight) {
        if (aHeight <= 0) {
          throw new IllegalArgumentException("Image height must be greater than zero");
        }
        this.fHeight = aHeight;
        return this;
      }

      public Builder tileWidth(int aTileWidth) {
        // -1 is the one non-positive value allowed here; it means the tile is as wide as the
        // image.
        if (aTileWidth <= 0 && aTileWidth != -1) {
          throw new IllegalArgumentException("Image tile width must be greater than zero");
        }
        this.fTileWidth = aTileWidth;
        return this;
      }

      public Builder tileHeight(int aTileHeight) {
        if (aTileHeight <= 0 && aTileHeight != -1) {
          throw new IllegalArgumentException("Image tile height must be greater than zero");
        }
        this.fTileHeight = aTileHeight;
        return this;
      }

      public Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
        this.fSamplingMode = aSamplingMode;
        return this;
      }
    }
  }
}
