package com.luciad.imaging;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Mosaic image.
 */
public abstract class ALcdImageMosaic extends ALcdImage {

  /**
   * Constructor for subclasses.
   */
  protected ALcdImageMosaic() {
  }

  /**
   * Returns the tile at the given location in the mosaic.
   *
   * @param aX the tile's column number starting at 0
   * @param aY the tile's row number starting at 0
   * @return the tile
   */
  public abstract ALcdBasicImage getTile(long aX, long aY);

  @Override
  public abstract Configuration getConfiguration();


  /**
   * Class for an image mosaic configuration.
   * <p/>
   * An image mosaic configuration is defined by the following properties:
   * <p/>
   * <ul> <li>The image's bounds, defined in image space. See
   * {@link com.luciad.imaging.ALcdImage.Configuration#getBounds()}.</li> <li>The mosaic's grid
   * bounds, defined in image space. See {@link Configuration#getTileGridBounds()}.</li> <li>The
   * number of rows and columns in which the mosaic is divided. See {@link
   * Configuration#getRowCount()} and {@link Configuration#getColumnCount()}.</li>
   * <li>The pixel size in image space of the mosaic. See {@link Configuration#getPixelSizeX()} and
   * {@link Configuration#getPixelSizeY()}.</li> <li>The sampling mode. See {@link
   * Configuration#getSamplingMode()}.</li> </ul>
   */
  public static class Configuration extends ALcdImage.Configuration {

    private final long columnCount;
    private final long rowCount;
    private final double pixelSizeX;
    private final double pixelSizeY;
    private final ELcdImageSamplingMode fSamplingMode;
    private final ILcdBounds tileGridBounds;

    /**
     * Absolute tolerance in image-space units, used only for the grid containment check in the
     * constructor.
     */
    private static final double EPSILON = 1e-6;

    private Configuration(Builder aBuilder) {
      super(aBuilder);
      columnCount = aBuilder.columnCount;
      rowCount = aBuilder.rowCount;
      pixelSizeX = aBuilder.pixelSizeX;
      pixelSizeY = aBuilder.pixelSizeY;
      fSamplingMode = aBuilder.fSamplingMode;
      // When no tile grid bounds were set, the grid falls back to the image bounds, so the
      // containment check below always passes for the default.
      tileGridBounds = aBuilder.tileGridBounds != null ? aBuilder.tileGridBounds : getBounds();

      //Check minimal required consistency between mosaic bounds and tile grid bounds:
      //The mosaic bounds must be within the tile grid bounds with a small precision allowed.
      ILcd2DEditableBounds tileBounds = tileGridBounds.cloneAs2DEditableBounds();
      // The grid is widened by EPSILON on every side so that image bounds touching the grid edge
      // within rounding still count as contained. For example, a grid at x=0 with width 10 is
      // tested as x=-1e-6 with width 10+2e-6.
      tileBounds.translate2D(-EPSILON, -EPSILON);
      // Width and height grow by 2 * EPSILON because the translation above already moved the
      // minimum corner out by one EPSILON, and the maximum edge needs the same margin.
      tileBounds.setWidth(tileBounds.getWidth() + 2 * EPSILON);
      tileBounds.setHeight(tileBounds.getHeight() + 2 * EPSILON);
      // Only the widened copy is used for this test; the stored tileGridBounds keeps the exact
      // caller value.
      if (!tileBounds.contains2D(getBounds())) {
        // Throwing from the constructor means build() never returns a configuration whose image
        // bounds stick out of the tile grid.
        throw new IllegalStateException("Tile grid bounds must contain mosaic bounds: bounds=" + getBounds() + ", tile grid bounds=" + tileGridBounds);
      }
    }

    /**
     * Returns the number of tile columns in the mosaic.
     *
     * @return the number of tile columns in the mosaic
     */
    public long getColumnCount() {
      return columnCount;
    }

    /**
     * Returns the number of tile rows in the mosaic.
     *
     * @return the number of tile rows in the mosaic
     */
    public long getRowCount() {
      return rowCount;
    }

    /**
     * Returns the tile grid width in image space, divided by the column count.
     *
     * @return the tile grid width in image space, divided by the column count
     */
    public final double getColumnWidth() {
      // Nominal width shared by every column. columnCount is at least 1 after build(), so this
      // never divides by zero. Example: a grid width of 1000 split into 4 columns gives 250.
      return getTileGridBounds().getWidth() / getColumnCount();
    }

    /**
     * Returns the tile grid height in image space, divided by the row count.
     *
     * @return the tile grid height in image space, divided by the row count
     */
    public final double getRowHeight() {
      return getTileGridBounds().getHeight() / getRowCount();
    }

    /**
     * Returns the actual width of a given column's tiles. Tiles in the first and last column have a
     * potentially different width than tiles in other columns, depending on the bounds.
     *
     * @param aColumn a column index
     * @return the actual width of tiles in the given column, in image space
     */
    public final double getColumnWidth(long aColumn) {
      // The first and last columns are clipped to the image bounds. Because the image lies inside
      // the grid, each clipped width is at most the nominal width.
      double columnWidth = getColumnWidth();
      // Column 0 gets the left trim first; with a single column the right trim is then applied
      // as well.
      if (aColumn == 0) {
        double boundsMinX = getBounds().getLocation().getX();
        double gridMinX = getTileGridBounds().getLocation().getX();
        // Example: a nominal width of 250, a grid min x of 0 and an image min x of 30 give a first
        // column width of 220.
        columnWidth -= (boundsMinX - gridMinX);
      }
      if (aColumn == getColumnCount() - 1) {
        double boundsMaxX = getBounds().getLocation().getX() + getBounds().getWidth();
        double gridMaxX = getTileGridBounds().getLocation().getX() + getTileGridBounds().getWidth();
        // Example: a nominal width of 250, a grid max x of 1000 and an image max x of 980 give a
        // last column width of 230.
        return columnWidth - (gridMaxX - boundsMaxX);
      }
      return columnWidth;
    }

    /**
     * Returns the actual height of a given row's tiles. Tiles in the first and last row have a
     * potentially different height than tiles in other rows, depending on the bounds.
     *
     * @param aRow a row index
     * @return the actual height of tiles in the given row, in image space
     */
    public final double getRowHeight(long aRow) {
      // Same rule as getColumnWidth(long), applied to rows along Y. A single row gets both
      // trims.
      double rowHeight = getRowHeight();
      if (aRow == 0) {
        double boundsMinY = getBounds().getLocation().getY();
        double gridMinY = getTileGridBounds().getLocation().getY();
        // Example: a nominal height of 100, a grid min y of 0 and an image min y of 10 give a
        // first row height of 90.
        rowHeight -= (boundsMinY - gridMinY);
      }
      if (aRow == getRowCount() - 1) {
        double boundsMaxY = getBounds().getLocation().getY() + getBounds().getHeight();
        double gridMaxY = getTileGridBounds().getLocation().getY() + getTileGridBounds().getHeight();
        return rowHeight - (gridMaxY - boundsMaxY);
      }
      return rowHeight;
    }

    /**
     * Returns the pixel size in image space along the X axis of the mosaic.
     *
     * @return the pixel size in image space along the X axis
     */
    public double getPixelSizeX() {
      return pixelSizeX;
    }

    /**
     * Returns the pixel size in image space along the Y axis of the mosaic.
     *
     * @return the pixel size in image space along the Y axis
     */
    public double getPixelSizeY() {
      return pixelSizeY;
    }

    /**
     * Returns the sampling mode of the mosaic.
     *
     * @return the sampling mode of the mosaic
     */
    public ELcdImageSamplingMode getSamplingMode() {
      return fSamplingMode;
    }

    /**
     * Returns the bounds of the tile grid, or mosaic grid, in image space.
     *
     * @return the bounds of the tile grid
     */
    public ILcdBounds getTileGridBounds() {
      return tileGridBounds;
    }

    /**
     * Returns a builder that represents a copy of this configuration.
     *
     * @return a builder that represents a copy of this configuration
     */
    public Builder asBuilder() {
      return new Builder(this);
    }

    /**
     * Returns a new builder to build a mosaic configuration.
     *
     * @return a new builder to build a mosaic configuration
     */
    public static Builder newBuilder() {
      return new Builder();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // The instanceof test lets subclass instances compare equal when all the fields checked here
      // match.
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
      // Double.compare is used so that NaN equals NaN and 0.0 differs from -0.0, which keeps
      // equals consistent with doubleToLongBits in hashCode.
      if (Double.compare(that.pixelSizeX, pixelSizeX) != 0) {
        return false;
      }
      if (Double.compare(that.pixelSizeY, pixelSizeY) != 0) {
        return false;
      }
      if (fSamplingMode != that.fSamplingMode) {
        return false;
      }
      // Equivalent to Objects.equals(tileGridBounds, that.tileGridBounds).
      return !(tileGridBounds != null ? !tileGridBounds.equals(that.tileGridBounds) : that.tileGridBounds != null);

    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // The long is folded into an int by XOR-ing its high and low 32 bits, the same way
      // Long.hashCode does.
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
     * Builder for a mosaic configuration.
     */
    public static class Builder extends ALcdImage.Configuration.Builder<Builder> {

      private long columnCount;
      private long rowCount;
      private double pixelSizeX;
      private double pixelSizeY;
      /**
       * AREA is the default, so build() succeeds without calling samplingMode().
       */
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
        // The copied grid is never null, because the Configuration constructor replaced a null
        // grid with the image bounds, so a rebuilt builder keeps an explicit grid.
        tileGridBounds = aConfig.tileGridBounds;
      }

      @Override
      public Configuration build() {
        // Counts and pixel sizes start at 0, so these checks reject a builder whose required
        // values were never set. Tile grid containment is checked later, in the Configuration
        // constructor.
        if (rowCount <= 0) {
          throw new IllegalStateException("Row count must be set and > 0");
        }
        if (columnCount <= 0) {
          throw new IllegalStateException("Column count must be set and > 0");
        }
        if (rowCount <= 0) {
          throw new IllegalStateException("Row count must be set and > 0");
        }
        if (pixelSizeX <= 0.) {
          throw new IllegalStateException("Pixel size along the X axis must be set and > 0");
        }
        if (pixelSizeY <= 0.) {
          throw new IllegalStateException("Pixel size along the Y axis must be set and > 0");
        }
        if (fSamplingMode == null) {
          throw new IllegalStateException("Sampling mode must not be null");
        }
        return new Configuration(this);
      }

      /**
       * Sets the number of columns in which the mosaic is divided.
       *
       * @param aColumnCount the number of columns in which the mosaic is divided
       * @return this builder
       */
      public Builder columnCount(long aColumnCount) {
        columnCount = aColumnCount;
        return this;
      }

      /**
       * Sets the number of rows in which the mosaic is divided.
       *
       * @param aRowCount the number of rows in which the mosaic is divided
       * @return this builder
       */
      public Builder rowCount(long aRowCount) {
        rowCount = aRowCount;
        return this;
      }

      /**
       * Sets the mosaic pixel size along the X axis, in image space.
       *
       * @param aPixelSizeX the mosaic pixel size along the X axis, in image space
       * @return this builder
       */
      public Builder pixelSizeX(double aPixelSizeX) {
        pixelSizeX = aPixelSizeX;
        return this;
      }

      /**
       * Sets the mosaic pixel size along the Y axis, in image space.
       *
       * @param aPixelSizeY the mosaic pixel size along the Y axis, in image space
       * @return this builder
       */
      public Builder pixelSizeY(double aPixelSizeY) {
        pixelSizeY = aPixelSizeY;
        return this;
      }

      /**
       * Sets the mosaic sampling mode. Default value is {@link ELcdImageSamplingMode#AREA}.
       *
       * @param aSamplingMode the mosaic sampling mode.
       * @return this builder
       */
      public Builder samplingMode(ELcdImageSamplingMode aSamplingMode) {
        fSamplingMode = aSamplingMode;
        return this;
      }

      /**
       * Sets the bounds of the tile grid (mosaic grid). By default, tile grid bounds are equal to
       * the mosaic bounds.
       *
       * @param aTileGridBounds the bounds of the tile grid (mosaic grid)
       * @return this builder
       */
      public Builder tileGridBounds(ILcdBounds aTileGridBounds) {
        tileGridBounds = aTileGridBounds;
        return this;
      }

    }

  }

}
