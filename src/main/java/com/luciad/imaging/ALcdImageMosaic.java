package com.luciad.imaging;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * <p>Representation of a mosaic, a grid of equally sized Images.</p>
 * <p>A mosaic has a fixed number of columns and rows. The resolution of all images is the same.
 * The images within a mosaic can be treated either as a big seamless mosaic, or as a collection of small images.</p>
 */
public abstract class ALcdImageMosaic extends ALcdImage {

  @Override
  public abstract ALcdImageMosaic.Configuration getConfiguration();

  /**
   * Creates a new ImageMosaic.
   *
   */
  protected ALcdImageMosaic() {
  }

  /**
   * The tile data for a certain column and row.
   *
   * @param column the column of the tile in the mosaic
   * @param row    the row of the tile in the mosaic
   * @return the tile at (column, row)
   */
  public abstract ALcdBasicImage getTile(long column, long row);

  /**
   * Contains the Configuration object for this image mosaic.
   */
  public static class Configuration extends ALcdImage.Configuration {
    private final long columnCount;
    private final long rowCount;
    private final double pixelSizeX;
    private final double pixelSizeY;
    private final ILcdBounds tileGridBounds;
    private final ELcdImageSamplingMode fSamplingMode;

    private Configuration(Builder aBuilder) {
      super(aBuilder);

      columnCount = aBuilder.columnCount;
      rowCount = aBuilder.rowCount;
      pixelSizeX = aBuilder.pixelSizeX;
      pixelSizeY = aBuilder.pixelSizeY;
      fSamplingMode = aBuilder.fSamplingMode;

      // When no tile grid bounds are given, the mosaic bounds are used, and the containment check
      // below then always passes.
      tileGridBounds = (aBuilder.tileGridBounds != null) ? aBuilder.tileGridBounds : getBounds();

      //the tileGridBounds has to cover at least the mosaic bounds, but it can be bigger.
      //A small epsilon is allowed to have some margin for numerical error
      ILcd2DEditableBounds tileBounds = tileGridBounds.cloneAs2DEditableBounds();
      // Widens the grid bounds by 1e-6 on every side (a shift of -1e-6 plus 2e-6 added to the
      // size), so rounding errors in the grid bounds do not reject a mosaic that fits.
      tileBounds.translate2D(-1e-6, -1e-6);
      tileBounds.setWidth(tileBounds.getWidth() + 2e-6);
      tileBounds.setHeight(tileBounds.getHeight() + 2e-6);
      if (!tileBounds.contains2D(getBounds())) {
        throw new IllegalStateException("Tile grid bounds must contain mosaic bounds: bounds=" + getBounds() + ", tile grid bounds=" + tileGridBounds);
      }
    }

    /**
     * The number of tiles along the horizontal axis in the tile grid.
     *
     * @return number of tiles columns in the grid
     */
    public long getColumnCount() {
      return columnCount;
    }

    /**
     * The number of tiles along the vertical axis in the tile grid.
     *
     * @return number of tiles rows in the grid
     */
    public long getRowCount() {
      return rowCount;
    }

    /**
     * The width of a single column in real world units.
     *
     * @return the width of a tile along the horizontal axis of the image
     */
    public final double getColumnWidth() {
      // The column width comes from the tile grid bounds, not the mosaic bounds: grid width 100
      // over 4 columns gives 25.
      return getTileGridBounds().getWidth() / getColumnCount();
    }

    /**
     * The height of a single row in real world units.
     *
     * @return the height of a tile along the vertical axis of the image
     */
    public final double getRowHeight() {
      return getTileGridBounds().getHeight() / getRowCount();
    }

    /**
     * Size of a pixel along the X axis.
     *
     * @return pixel size along the X axis
     */
    public double getPixelSizeX() {
      return pixelSizeX;
    }

    /**
     * Size of a pixel along the Y axis.
     *
     * @return pixel size along the Y axis
     */
    public double getPixelSizeY() {
      return pixelSizeY;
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

    /**
     * Returns the bounds that is used to compute the size of the tile grid.
     *
     * @return the grid bounds of the tiles
     */
    public ILcdBounds getTileGridBounds() {
      return tileGridBounds;
    }

    /**
     * Returns a builder initialized with the values of this configuration.
     *
     * @return a new builder
     */
    public Builder asBuilder() {
      return new Builder(this);
    }

    /**
     * Static constructor for type safe Builder pattern
     *
     * @return a new builder
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Configuration)) {
        return false;
      }
      if (!super.equals(o)) {
        return false;
      }

      Configuration that = (Configuration) o;

      if (columnCount != that.columnCount) {
        return false;
      }
      if (rowCount != that.rowCount) {
        return false;
      }
      if (Double.compare(that.pixelSizeX, pixelSizeX) != 0) {
        return false;
      }
      if (Double.compare(that.pixelSizeY, pixelSizeY) != 0) {
        return false;
      }
      if (fSamplingMode != that.fSamplingMode) {
        return false;
      }
      if (tileGridBounds != null ? !tileGridBounds.equals(that.tileGridBounds) : that.tileGridBounds != null) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // Folds the 64-bit count into an int, the same way Long.hashCode does.
      result = 31 * result + (int) (columnCount ^ (columnCount >>> 32));
      result = 31 * result + (int) (rowCount ^ (rowCount >>> 32));
      long temp;
      temp = Double.doubleToLongBits(pixelSizeX);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(pixelSizeY);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (fSamplingMode != null ? fSamplingMode.hashCode() : 0);
      result = 31 * result + (tileGridBounds != null ? tileGridBounds.hashCode() : 0);
      return result;
    }


    /**
     * Builder class to construct Configurations for mosaics in a type safe way
     */
    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {
      private long columnCount;
      private long rowCount;
      private double pixelSizeX;
      private double pixelSizeY;
      private ELcdImageSamplingMode fSamplingMode = ELcdImageSamplingMode.AREA;
      private ILcdBounds tileGridBounds;

      private Builder() {
      }

      private Builder(Configuration aConfig) {
        super(aConfig);
        columnCount = aConfig.columnCount;
        rowCount = aConfig.rowCount;
        pixelSizeX = aConfig.pixelSizeX;
        pixelSizeY = aConfig.pixelSizeY;
        fSamplingMode = aConfig.fSamplingMode;
        tileGridBounds = aConfig.tileGridBounds;
      }

      public Configuration build() {
        // The counts and pixel sizes start at 0, so any value that was never set fails here,
        // before the constructor checks the bounds.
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
        if (fSamplingMode == null) {
          throw new IllegalStateException("Sampling mode must not be null");
        }
        return new Configuration(this);
      }

      /**
       * Number of columns in the tile-grid covering the mosaic.
       *
       * @param aColumnCount the column count
       * @return this builder
       */
      public Builder columnCount(long aColumnCount) {
        columnCount = aColumnCount;
        return this;
      }

      /**
       * Number of rows in the tile-grid covering the mosaic.
       *
       * @param aRowCount the row count
       * @return this builder
       */
      public Builder rowCount(long aRowCount) {
        rowCount = aRowCount;
        return this;
      }

      /**
       * Pixel size on the X axis, in the geographic space.
       *
       * @param aPixelSizeX the pixel width
       * @return this builder
       */
      public Builder pixelSizeX(double aPixelSizeX) {
        pixelSizeX = aPixelSizeX;
        return this;
      }

      /**
       * Pixle size on the Y axis, in the geographic space.
       *
       * @param aPixelSizeY the pixel height
       * @return this builder
       */
      public Builder pixelSizeY(double aPixelSizeY) {
        pixelSizeY = aPixelSizeY;
        return this;
      }

      /**
       * Sampling mode of the image mosaic.
       *
       * @param aSamplingMode the sampling mode
       * @return this builder
       * @see ELcdImageSamplingMode
       */
      public Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
        fSamplingMode = aSamplingMode;
        return this;
      }

      /**
       * The bounds of the tile grid. The bounds should be big enough to contain the mosaic bounds, but they can be bigger.
       * When not set, the mosaic bounds are used.
       *
       * @param aTileGridBounds the bounds that are used to compute the size of the tile grid.
       * @return this builder
       */
      public Builder tileGridBounds(ILcdBounds aTileGridBounds) {
        tileGridBounds = aTileGridBounds;
        return this;
      }
    }
  }
}
