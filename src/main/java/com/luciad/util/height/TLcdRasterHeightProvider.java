package com.luciad.util.height;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

/**
 * <p>
 * Implementation of the <code>ILcdHeightProvider</code> interface, using raster
 * data to determine a height.
 *
 * @see ILcdHeightProvider
 * @see TLcdInterpolatingRasterHeightProvider
 */
public class TLcdRasterHeightProvider implements ILcdHeightProvider {

  /**
   * The raster with the data.
   */
  private ILcdRaster fRaster;
  private int minValidHeight;
  private int maxValidHeight;

  /**
   * Creates a new instance.
   *
   * @param aRaster The raster that contains the height values.
   */
  public TLcdRasterHeightProvider( ILcdRaster aRaster ) {
    // Same default valid range as the interpolating provider: -12000 to 10000.
    this( aRaster, -12000, 10000 );
  }

  /**
   * Creates a new instance.
   *
   * @param aRaster The raster that contains the height values.
   * @param aMinValidHeight The minimum valid height of the raster. All lower heights are assumed to be invalid.
   * @param aMaxValidHeight The maximum valid height of the raster. All higher heights are assumed to be invalid.
   */
  public TLcdRasterHeightProvider( ILcdRaster aRaster, int aMinValidHeight, int aMaxValidHeight ) {
    fRaster = aRaster;
    minValidHeight = aMinValidHeight;
    maxValidHeight = aMaxValidHeight;
  }

  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // Reads the raster value directly at the point, with no interpolation.
    int height = fRaster.retrieveValue( aPoint.getX(), aPoint.getY());
    // The raster default value and values outside the valid range give NaN.
    return height != fRaster.getDefaultValue() &&
           height >= minValidHeight &&
           height <= maxValidHeight ? height : Double.NaN;
  }

  @Override
  public ILcdBounds getBounds() {
    return fRaster.getBounds();
  }
}
