package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * This class provides the basics for tile based raster transformations.
 */
abstract class ALcdTileTransformation extends ALcdRasterTransformation {

  /**
   * The width of the tile in pixels.
   */
  protected final int fTilePixelWidth;

  /**
   * The height of the tile in pixels.
   */
  protected final int fTilePixelHeight;

  /**
   * The lower left model point of the tile.
   */
  protected final ILcdPoint fTileModelLowerLeft;

  /**
   * The upper right model point of the tile.
   */
  protected final ILcdPoint fTileModelUpperRight;

  /**
   * The model width of the tile.
   */
  protected double fTileModelWidth;

  /**
   * The model height of the tile.
   */
  protected double fTileModelHeight;

  /**
   * The value to be used to specify a pixel without content.
   */
  protected int fDefaultValue;

  private final ILcd2DEditablePoint tileUpperLeft = new TLcdXYPoint();
  private final ILcd2DEditablePoint tileUpperRight = new TLcdXYPoint();
  private final ILcd2DEditablePoint tileLowerLeft = new TLcdXYPoint();
  private final ILcd2DEditablePoint tileLowerRight = new TLcdXYPoint();

  /**
   * Constructor.
   * @param aTilePixelWidth  The width of the tile in pixels.
   * @param aTilePixelHeight The height of the tile in pixels.
   * @param aTileModelLowerLeft  The lower left model point of the tile.
   * @param aTileModelUpperRight The upper right model point of the tile.
   * @param aTileModelWidth  The model width of the tile.
   * @param aTileModelHeight The model height of the tile.
   * @param aDefaultValue    The value to be used to specify a pixel without content.
   * @param aWarpBlockWidth  The width of the smallest block to warp individually.
   * @param aWarpBlockHeight The height of the smallest block to warp individually.
   * @param aSampleCountWidth   The number of view pixel samples to limit error.
   * @param aSampleCountHeight  The number of view pixel samples to limit error.
   * @param aMWT  The transformation from model to world.
   * @param aVWT  The transformation from world to view.
   */
  public ALcdTileTransformation( int aTilePixelWidth, int aTilePixelHeight,
                                 ILcdPoint aTileModelLowerLeft, ILcdPoint aTileModelUpperRight, double aTileModelWidth, double aTileModelHeight,
                                 int aDefaultValue,
                                 int aWarpBlockWidth, int aWarpBlockHeight,
                                 int aSampleCountWidth, int aSampleCountHeight,
                                 ILcdModelXYWorldTransformation aMWT,
                                 ILcdGXYViewXYWorldTransformation aVWT
                                ) {
    super( aWarpBlockWidth, aWarpBlockHeight, aSampleCountWidth, aSampleCountHeight, aMWT, aVWT );
    fTilePixelWidth = aTilePixelWidth;
    fTilePixelHeight = aTilePixelHeight;
    fTileModelLowerLeft = aTileModelLowerLeft;
    fTileModelUpperRight = aTileModelUpperRight;
    fTileModelWidth = aTileModelWidth;
    fTileModelHeight = aTileModelHeight;
    fDefaultValue = aDefaultValue;
  }

  /**
   * Model points are converted to tile pixel coordinates before lookup, because retrieveValue here
   * expects tile coordinates.
   */
  @Override
  protected int warpPixel( ILcd3DEditablePoint aModelPoint ) {
    toTileCoordinates( aModelPoint, tileUpperLeft );
    return retrieveValue( tileUpperLeft.getX(), tileUpperLeft.getY() );
  }

  @Override
  protected boolean warpBlock( ILcdPoint aModelUpperLeft,
                               ILcdPoint aModelLowerLeft,
                               ILcdPoint aModelUpperRight,
                               ILcdPoint aModelLowerRight,
                               int aBlockWidth, int aBlockHeight,
                               int aScanWidth, Object aValues, int aOffset, int aType
                             ) {

    // The corners are converted to tile space first, because the wrap handling in
    // toTileCoordinates can break convexity even when the model-space quad is convex.
    toTileCoordinates( aModelUpperLeft, tileUpperLeft );
    toTileCoordinates( aModelLowerLeft, tileLowerLeft );
    toTileCoordinates( aModelUpperRight, tileUpperRight );
    toTileCoordinates( aModelLowerRight, tileLowerRight );

    // points must be in clockwise order
    if ( ( tileUpperRight.getX() - tileLowerLeft.getX() ) * ( tileUpperLeft.getY() - tileLowerRight.getY() )
         - ( tileUpperRight.getY() - tileLowerLeft.getY() ) * ( tileUpperLeft.getX() - tileLowerRight.getX() ) < 0 ) {
      return warpTileBlock( tileUpperLeft, tileLowerLeft, tileUpperRight, tileLowerRight, aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
    } else {
      return false;
    }
  }

  /**
   * Hook through which subclasses can change the warp in tile space; the default uses the bilinear
   * walk of the base class.
   */
  protected boolean warpTileBlock( ILcdPoint aTileUpperLeft, ILcdPoint aTileLowerLeft, ILcdPoint aTileUpperRight, ILcdPoint aTileLowerRight, int aBlockWidth, int aBlockHeight, int aScanWidth, Object aValues, int aOffset, int aType ) {
    return super.warpBlock( aTileUpperLeft, aTileLowerLeft, aTileUpperRight, aTileLowerRight, aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
  }

  /**
   * Tile y grows downward from the upper edge. Negative offsets are measured from the opposite
   * edge and then shifted by one tile extent, which lets coordinates wrap across the tile's width
   * or height.
   */
  private void toTileCoordinates( ILcdPoint aModelPoint, ILcd2DEditablePoint aTilePointSFCT ) {
    double model_delta_x = aModelPoint.getX() - fTileModelLowerLeft.getX();
    double model_delta_y = fTileModelUpperRight.getY() - aModelPoint.getY();

    if ( model_delta_x < 0 ) {
      model_delta_x = fTileModelWidth - ( fTileModelUpperRight.getX() - aModelPoint.getX() );
    }

    if ( model_delta_y < 0 ) {
      model_delta_y = fTileModelHeight - ( aModelPoint.getY() - fTileModelLowerLeft.getY() );
    }

    // Maps model offsets linearly to pixels: an offset of half fTileModelWidth on a 256-pixel tile
    // gives x = 128.
    aTilePointSFCT.move2D(
        model_delta_x / fTileModelWidth * fTilePixelWidth,
        model_delta_y / fTileModelHeight * fTilePixelHeight );
  }

  @Override
  protected int getDefaultValue() {
    return fDefaultValue;
  }

  /**
   * Returns the value of the requested tile pixel.
   * @param aX The tile x-coordinate of the requested pixel.
   * @param aY The tile y-coordinate of the requested pixel.
   * @return The value of the requested tile pixel.
   */
  @Override
  protected int retrieveValue( double aX, double aY ) {
    // Negative values are mapped to -1 before truncation, because casting to int truncates toward
    // zero and would turn -0.5 into pixel 0.
    int x = ( aX < 0 ) ? -1 : (int) aX;
    int y = ( aY < 0 ) ? -1 : (int) aY;
    if ( x < 0 || x >= fTilePixelWidth || y < 0 || y >= fTilePixelHeight ) {
      return fDefaultValue;
    } else {
      return retrieveTileValue( x, y );
    }
  }

  /**
   * Returns the value of the requested tile pixel.
   * @param x The x-coordinate of the requested pixel. The implementation may assume that
   *        x >= 0 and x < tile width.
   * @param y The y-coordinate of the requested pixel. The implementation may assume that
   *        y >= 0 and y < tile height.
   * @return The value of the requested tile pixel.
   */
  protected abstract int retrieveTileValue( int x, int y );

}
