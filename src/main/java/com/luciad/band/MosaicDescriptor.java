package com.luciad.band;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Immutable metadata of a mosaic: tile grid, column and row counts, pixel sizes and sampling mode.
 * The grid may extend beyond the mosaic bounds.
 */
public class MosaicDescriptor extends ImageConfiguration {

  final long columnCount;
  final long rowCount;
  final double pixelSizeX;
  final double pixelSizeY;
  final PixelDomain samplingMode;
  final ILcdBounds tileGrid;

  /**
   * Threshold when tileGrid and bounds differ. Differences below this limit are ignored.
   */
  private static final double EPSILON = 1e-5;

  MosaicDescriptor(MosaicDescriptorBuilder builder) {
    super(builder);
    columnCount = builder.columnCount;
    rowCount = builder.rowCount;
    this.pixelSizeX = builder.pixelSizeX;
    this.pixelSizeY = builder.pixelSizeY;
    samplingMode = builder.samplingMode;
    // Without an explicit tile grid, the mosaic bounds serve as the grid, so the tiles fit the
    // bounds exactly.
    tileGrid = builder.tileGrid != null ? builder.tileGrid : getBounds();


    // The grid is widened by EPSILON on every side before the containment test, so tiny rounding
    // differences pass. For a grid starting at x 0, bounds starting at x -0.000005 pass, while
    // bounds starting at x -0.001 throw.
    ILcd2DEditableBounds epsilonBounds = tileGrid.cloneAs2DEditableBounds();
    epsilonBounds.translate2D(-EPSILON, -EPSILON);
    epsilonBounds.setWidth(epsilonBounds.getWidth() + 2 * EPSILON);
    epsilonBounds.setHeight(epsilonBounds.getHeight() + 2 * EPSILON);
    if (!epsilonBounds.contains2D(getBounds())) {
      throw new IllegalStateException("Tile grid bounds must contain mosaic bounds: bounds=" + getBounds() + ", tile grid bounds=" + tileGrid);
    }
  }

  /**
   * The number of columns or tiles in the horizontal direction.
   *
   * @return the number of columns
   */
  public long getColumnCount() {
    return this.columnCount;
  }

  /**
   * The number of rows or tiles in the vertical direction.
   *
   * @return the number of rows
   */
  public long getRowCount() {
    return this.rowCount;
  }

  /**
   * The width of a tile in world units: the width of the tile grid divided by the
   * number of columns.
   *
   * @return the width of a tile
   */

  public final double getTileWidth() {
    // Example: a grid 1000 wide with 4 columns gives tiles 250 wide.
    return getTileGrid().getWidth() / getColumnCount();
  }

  /**
   * The height of a tile in world units: the height of the tile grid divided by the
   * number of rows.
   *
   * @return the height of a tile
   */
  public final double getTileHeight() {
    return getTileGrid().getHeight() / getRowCount();
  }

  /**
   * Provides the actual width of the tiles in the given column.
   * <p/>
   * The width is <code>getTileWidth()</code>, except for the left- and right-most column of the mosaic. There the width is reduced to confine the tile to the mosaic's bounds.
   *
   * @param column the index of the column to query the width for
   * @return the tile width
   */
  public final double getColumnWidth(long column) {
    // Example: grid from x 0 to 1000, 4 columns, bounds from x 30 to 960. Column 0 is 250 - 30 =
    // 220, column 3 is 250 - 40 = 210, and the others are 250.
    double tileWidth = getTileWidth();
    if (column == 0L) {
      tileWidth -= getBounds().getLocation().getX() - getTileGrid().getLocation().getX();
    }
    if (column == getColumnCount() - 1L) {
      double columnMax = getBounds().getLocation().getX() + getBounds().getWidth();
      double tileMax = getTileGrid().getLocation().getX() + getTileGrid().getWidth();
      double delta = tileMax - columnMax;
      return tileWidth - delta;
    }
    return tileWidth;
  }

  /**
   * Provides the actual height of the tiles in the given row.
   * <p/>
   * The height is <code>getTileHeight()</code>, except for the first and last row of the mosaic. There the height is reduced to confine the tile to the mosaic's bounds.
   *
   * @param row the index of the row to query the height for
   * @return the tile height
   */
  public final double getRowHeight(long row) {
    // Same trimming as getColumnWidth, along Y. Row 0 loses the gap between the minimum Y of grid
    // and bounds; the last row loses the gap between their maximum Y.
    double tileHeight = getTileHeight();
    if (row == 0) {
      tileHeight -= getBounds().getLocation().getY() - getTileGrid().getLocation().getY();
    }
    if (row == getRowCount() - 1) {
      double rowMax = getBounds().getLocation().getY() + getBounds().getHeight();
      double tileMax = getTileGrid().getLocation().getY() + getTileGrid().getHeight();
      double delta = tileMax - rowMax;
      return tileHeight - delta;
    }
    return tileHeight;
  }

  public double getPixelSizeX() {
    return this.pixelSizeX;
  }

  public double getPixelSizeY() {
    return this.pixelSizeY;
  }

  public PixelDomain getSamplingMode() {
    return this.samplingMode;
  }

  /**
   * Returns the full grid of tiles making up this mosaic. This may be larger then the mosaic's bounds indicated by {@link #getBounds()}. All tile bounds {@link #getTileWidth()} and {@link #getTileHeight()} are relative to this grid.
   *
   * @return the full tile grid
   */
  public ILcdBounds getTileGrid() {
    return tileGrid;
  }

  public MosaicDescriptorBuilder toBuilder() {
    return new MosaicDescriptorBuilder(this);
  }

  public static MosaicDescriptorBuilder builder() {
    return new MosaicDescriptorBuilder();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }

    if (!(obj instanceof MosaicDescriptor)) { return false; }

    if (!super.equals(obj)) { return false; }

    MosaicDescriptor other = (MosaicDescriptor) obj;

    if (this.columnCount != other.columnCount) {
      return false;
    }
    if (this.rowCount != other.rowCount) {
      return false;
    }
    // Double.compare matches the doubleToLongBits hashing below: NaN equals NaN, and 0.0 differs
    // from -0.0.
    if (Double.compare(other.pixelSizeX, this.pixelSizeX) != 0) {
      return false;
    }
    if (Double.compare(other.pixelSizeY, this.pixelSizeY) != 0) {
      return false;
    }
    if (this.samplingMode != other.samplingMode) {
      return false;
    }
    if (tileGrid != null ? !tileGrid.equals(other.tileGrid) : other.tileGrid != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Longs are folded to ints by XOR of their high and low halves, the same scheme as
    // Long.hashCode.
    result = 31 * result + (int) (columnCount ^ (columnCount >>> 32));
    result = 31 * result + (int) (rowCount ^ (rowCount >>> 32));
    long temp;
    temp = Double.doubleToLongBits(pixelSizeX);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(pixelSizeY);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (samplingMode != null ? samplingMode.hashCode() : 0);
    result = 31 * result + (tileGrid != null ? tileGrid.hashCode() : 0);
    return result;
  }
}
