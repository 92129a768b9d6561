package com.luciad.util.height;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * <p>
 * Implementation of the <code>ILcdHeightProvider</code> interface, using raster
 * data to determine a height. The height is interpolated based on nearby raster
 * points.<p>
 * It can retrieve height at any location in the data's bounds, even if
 * the height data is not available at the exact coordinate.
 *
 * @see ILcdHeightProvider
 */
public class TLcdInterpolatingRasterHeightProvider implements ILcdHeightProvider {

  /**
   * The base raster.
   */
  private ILcdRaster fRaster;
  private int minValidHeight;
  private int maxValidHeight;
  private ILcdPoint fUpperRightCorner;

  /**
   * Creates a new instance.
   *
   * @param aRaster The raster that contains the height values.
   */
  public TLcdInterpolatingRasterHeightProvider( ILcdRaster aRaster ) {
    // Default valid range is -12000 to 10000; values outside it count as missing.
    this( aRaster, -12000, 10000 );
  }

  /**
   * Creates a new instance.
   *
   * @param aRaster The raster that contains the height values.
   * @param aMinValidHeight The minimum valid height of the raster. All lower heights are assumed to be invalid.
   * @param aMaxValidHeight The maximum valid height of the raster. All higher heights are assumed to be invalid.
   */
  public TLcdInterpolatingRasterHeightProvider( ILcdRaster aRaster, int aMinValidHeight, int aMaxValidHeight ) {
    fRaster = aRaster;
    minValidHeight = aMinValidHeight;
    maxValidHeight = aMaxValidHeight;

    // Precomputed once; the raster bounds are assumed not to change after construction.
    ILcd2DEditablePoint point = fRaster.getBounds().getLocation().cloneAs2DEditablePoint();
    point.translate2D( fRaster.getBounds().getWidth(), fRaster.getBounds().getHeight() );
    fUpperRightCorner = point;
  }

  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    double x = aPoint.getX();
    double y = aPoint.getY();

    ILcdBounds bounds = fRaster.getBounds();

    // Outside the raster bounds the height is NaN.
    if ( !bounds.contains2D( x, y ) ) {
      return Double.NaN;
    }

    double raster_x = bounds.getLocation().getX();
    // Rows are counted downward from the top edge, so dy is measured from the upper y.
    double raster_y = fUpperRightCorner.getY();
    if ( x < raster_x ) {
      raster_x = fUpperRightCorner.getX() - bounds.getWidth();
    }
    double dx = x - raster_x;
    double dy = raster_y - y;
    double raster_tile_width = fRaster.getTileWidth();
    double raster_tile_height = fRaster.getTileHeight();
    // dx and dy become fractional tile indices; the integer part selects the tile and the fraction
    // the position inside it.
    dx /= raster_tile_width;
    dy /= raster_tile_height;

    int cols = fRaster.getTileColumnCount();
    int rows = fRaster.getTileRowCount();

    // Clamping keeps rounding at the lower and left edges from giving a negative index.
    if (dx < 0.0) {
      dx = 0.0;
    }
    if (dy < 0.0) {
      dy = 0.0;
    }

    int col = (int)dx;
    int row = (int)dy;
    // A point on the far edge would index one past the last tile, so it is clamped to the last
    // tile.
    if ( row >= rows ) {
      row = rows - 1;
    }
    if ( col >= cols ) {
      col = cols - 1;
    }

    ILcdTile tile = fRaster.retrieveTile( row, col );

    if ( tile == null ) {
      return Double.NaN;
    }

    int tile_width = tile.getWidth();
    int tile_height = tile.getHeight();
    dx -= col;
    dy -= row;
    dx *= tile_width;
    dy *= tile_height;

    // The last column or row may be narrower than a full tile, so the in-tile position is rescaled
    // to the actual remaining width or height.
    if ( col == cols - 1  ) {
      dx *= raster_tile_width / ( bounds.getWidth() - col * raster_tile_width );
    }
    if ( row == rows - 1 ) {
      dy *= raster_tile_height / ( bounds.getHeight() - row * raster_tile_height );
    }

    // add 0.5 to the tile coordinates to find the coordinate of the upper left pixel
    dx += 0.5;
    dy += 0.5;
    // After the half-pixel shift, tile_x1 and tile_y1 are the pixel to the right and below; the
    // pixel before each is the other corner of the 2x2 cell.
    int tile_x1 = (int)dx;
    int tile_y1 = (int)dy;
    dx -= tile_x1;
    dy -= tile_y1;

    double cx = 1.0 - dx;
    double cy = 1.0 - dy;
    // At the tile edges both corners fall on the same pixel instead of reading outside the tile.
    int tile_x0 = tile_x1 <= 0        ? 0 : tile_x1 - 1;
    int tile_y0 = tile_y1 <= 0        ? 0 : tile_y1 - 1;
    if ( tile_x1 >= tile_width ) {
      tile_x1 = tile_width - 1;
    }
    if ( tile_y1 >= tile_height ) {
      tile_y1 = tile_height - 1;
    }

    // Bilinear weights over the four neighbours, skipping invalid ones and renormalising by the
    // summed weight. Example: dx=dy=0.5 with one invalid corner averages the other three equally.
    double sum = 0.0;
    double weight = 0.0;
    int height;
    double w;

    height = tile.retrieveValue( tile_x0, tile_y0 );
    if (isValidHeight( height, fRaster )) {
      w = cx * cy;
      sum += w * height;
      weight += w;
    }
    height = tile.retrieveValue( tile_x0, tile_y1 );
    if (isValidHeight( height, fRaster )) {
      w = cx * dy;
      sum += w * height;
      weight += w;
    }
    height = tile.retrieveValue( tile_x1, tile_y0 );
    if (isValidHeight( height, fRaster )) {
      w = dx * cy;
      sum += w * height;
      weight += w;
    }
    height = tile.retrieveValue( tile_x1, tile_y1 );
    if (isValidHeight( height, fRaster )) {
      w = dx * dy;
      sum += w * height;
      weight += w;
    }

    // NaN when all four neighbours are invalid.
    return weight <= 0.0 ? Double.NaN : sum / weight;

  }

  private boolean isValidHeight( int aHeight, ILcdRaster aRaster ) {
    // A value equal to the raster default counts as no data, like values outside the valid range.
    return aHeight != aRaster.getDefaultValue() &&
           aHeight >= minValidHeight &&
           aHeight <= maxValidHeight;
  }

  @Override
  public ILcdBounds getBounds() {
    return fRaster.getBounds();
  }
}
