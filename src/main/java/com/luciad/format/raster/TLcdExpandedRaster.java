package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

import java.awt.image.ColorModel;

/**
 * <p>This <code>ILcdRaster</code> implementation has 32 data bits.
 * This raster wraps another <code>ILcdRaster</code>
 * and uses a color model to convert the 8 or 16 bits to 32 bits.</p>
 *
 * <p>This expanded raster can be used to visualize values at each pixel instead
 * of a grayscale or color mapped representation.</p>
 */
class TLcdExpandedRaster
    implements ILcdRaster, ILcdDisposable {

  private ILcdRaster fRaster;
  private ColorModel fColorModel;

  private int valueMask;

  /**
   * Creates a new instance that wraps the given <code>ILcdRaster</code>.
   * Raw <code>ILcdRaster</code> values will be converted using the color model of the given raster.
   * See <code>java.awt.image.ColorModel.getRGB( int )</code>.
   *
   * @param aRaster the <code>ILcdRaster</code> to be wrapped
   */
  public TLcdExpandedRaster( ILcdRaster aRaster ) {
    this( aRaster, aRaster.getColorModel() );
  }

  /**
   * Creates a new instance that wraps the given <code>ILcdRaster</code>.
   * Raw <code>ILcdRaster</code> values will be converted using the given <code>java.awt.image.ColorModel</code>.
   * See <code>ColorModel.getRGB( int )</code>.
   *
   * @param aRaster the <code>ILcdRaster</code> to be wrapped
   * @param aColorModel a color model used to map raw <code>ILcdRaster</code> values
   */
  public TLcdExpandedRaster( ILcdRaster aRaster, ColorModel aColorModel ) {
    fRaster = aRaster;
    fColorModel = aColorModel;
    // The mask keeps only the low pixel-size bits. Sign-extended 16-bit values such as -1 become
    // 65535 before the lookup.
    valueMask = ( 1 << aColorModel.getPixelSize() ) - 1;
  }

  @Override
  public double getTileWidth() {
    return fRaster.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return fRaster.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return fRaster.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return fRaster.getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return fRaster.getPixelDensity();
  }

  @Override
  public int getType() {
    return 2;
  }

  @Override
  public int getPixelSize() {
    return 4 * Byte.SIZE;
  }

  @Override
  public int getDefaultValue() {
    // 0 is transparent black in the default RGB model, which is the model this raster reports.
    return 0; // transparent black
  }

  @Override
  public void setDefaultValue( int aValue ) {
    // Changing the default value or the color model acts on the wrapped raster, not on this one.
    // Values are still converted with the color model given at construction.
    fRaster.setDefaultValue( aValue );
  }

  @Override
  public ILcdTile retrieveTile( int aRow, int aColumn ) {
    return new TLcdExpandedTile( fRaster.retrieveTile( aRow, aColumn ), fColorModel );
  }

  /**
   * Retrieves the value at the given model coordinates and applies the color model.
   */
  @Override
  public int retrieveValue( double aX, double aY ) {
    int value = fRaster.retrieveValue( aX, aY );
    // A default value outside the raster bounds becomes transparent. Inside the bounds, even the
    // default value goes through the color model.
    return value == fRaster.getDefaultValue() && !fRaster.getBounds().contains2D( aX, aY ) ? 0 : fColorModel.getRGB( value & valueMask );
  }

  /**
   * Gets the default RGB color model, since the values of this raster are ARGB values.
   *
   * @return the default RGB color model
   */
  @Override
  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }

  /**
   * Sets the color model of the wrapped {@code ILcdRaster}.
   *
   * @param aColorModel the color model for the wrapped raster
   */
  @Override
  public void setColorModel( ColorModel aColorModel ) {
    fRaster.setColorModel( aColorModel );
  }

  @Override
  public ILcdBounds getBounds() {
    return fRaster.getBounds();
  }

  @Override
  public void insertIntoCache( Object aKey, Object aObject ) {
    fRaster.insertIntoCache( aKey, aObject );
  }

  @Override
  public Object getCachedObject( Object aKey ) {
    return fRaster.getCachedObject( aKey );
  }

  @Override
  public Object removeCachedObject( Object aKey ) {
    return fRaster.removeCachedObject( aKey );
  }

  @Override
  public void clearCache() {
    fRaster.clearCache();
  }

  // Implementation of ILcdDisposable

  @Override
  public void dispose() {
    // Disposes the wrapped raster, so it must not be shared with other users.
    ILcdRaster raster = fRaster;
    if ( raster instanceof ILcdDisposable ) {
      ( (ILcdDisposable) raster ).dispose();
    }
  }

}
