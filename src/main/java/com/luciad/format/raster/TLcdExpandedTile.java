package com.luciad.format.raster;

import com.luciad.util.ILcdDisposable;

import java.awt.Image;
import java.awt.image.ColorModel;

/**
 * A wrapper tile that uses a color model to convert the 8- or 16-bit raw tile values to 32-bit ARGB pixels.
 * The expanded tile is used to visualize values on-the-fly instead of a gray scale or color mapped view.
 */
class TLcdExpandedTile
    implements ILcdTile, ILcdDisposable {

  private ILcdTile fTile;
  private ColorModel fColorModel;

  private int valueMask;

  /**
   * Creates an expanded tile that converts raw values using the color model of the given tile.
   * See <code>java.awt.image.ColorModel.getRGB( int )</code>.
   *
   * @param aTile the tile to be expanded
   */
  public TLcdExpandedTile( ILcdTile aTile ) {
    this( aTile, aTile.getColorModel() );
  }

  /**
   * Creates an expanded tile that converts raw ILcdTile values using
   * the given color model.
   * See <code>java.awt.image.ColorModel.getRGB( int )</code>.
   *
   * @param aTile a tile containing raw raster values
   * @param aColorModel the color model used to convert the raw values
   */
  public TLcdExpandedTile( ILcdTile aTile, ColorModel aColorModel ) {
    fTile = aTile;
    fColorModel = aColorModel;
    // Without a color model, every value reads as 0 (transparent black).
    valueMask = aColorModel == null ? 0 : (int) ( ( 1L << aColorModel.getPixelSize() ) - 1 );
  }

  @Override
  public int getWidth() {
    return fTile.getWidth();
  }

  @Override
  public int getHeight() {
    return fTile.getHeight();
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
  public ColorModel getColorModel() {
    return ColorModel.getRGBdefault();
  }

  @Override
  public boolean isAllDefault() {
    return fTile.isAllDefault();
  }

  /**
   * Retrieves a raster value at the given position in the tile.
   * The converted raster value (in the color model domain) is returned.
   */
  @Override
  public int retrieveValue( int aX, int aY ) {
    // Only values are converted; the createImage calls pass straight through to the wrapped tile.
    return fColorModel == null ? 0 : fColorModel.getRGB( fTile.retrieveValue( aX, aY ) & valueMask );
  }

  @Override
  public Image createImage() {
    return fTile.createImage();
  }

  @Override
  public Image createImage( ColorModel aColorModel ) {
    return fTile.createImage( aColorModel );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
    return fTile.createImage( aX, aY, aWidth, aHeight );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
    return fTile.createImage( aX, aY, aWidth, aHeight, aColorModel );
  }

  @Override
  public void dispose() {
    // Disposes the wrapped tile as well.
    if ( fTile instanceof ILcdDisposable ) {
      ( (ILcdDisposable) fTile ).dispose();
    }
  }

}
