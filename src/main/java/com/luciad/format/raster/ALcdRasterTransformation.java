package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * This class provides the basics for {@link ILcdRasterTransformation}s.
 */
abstract class ALcdRasterTransformation implements ILcdRasterTransformation {

  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdRasterTransformation.class );

  /**
   * The width of the smallest block to warp individually.
   */
  protected final int fWarpBlockWidth;

  /**
   * The height of the smallest block to warp individually.
   */
  protected final int fWarpBlockHeight;

  /**
   * The number of view samples to limit error.
   */
  protected final int fSampleCountWidth;

  /**
   * The number of view samples to limit error.
   */
  protected final int fSampleCountHeight;

  /**
   * The transformation from model to world.
   */
  protected final ILcdModelXYWorldTransformation fMWT;

  /**
   * The transformation from world to view.
   */
  protected final ILcdGXYViewXYWorldTransformation fVWT;

  private final TLcdXYPoint viewPoint = new TLcdXYPoint();
  private final TLcdXYPoint worldPoint = new TLcdXYPoint();

  private final ILcd3DEditablePoint modelUpperLeft;
  private final ILcd3DEditablePoint modelUpperRight;
  private final ILcd3DEditablePoint modelLowerLeft;
  private final ILcd3DEditablePoint modelLowerRight;

  /**
   * Constructor.
   * @param aWarpBlockWidth  The width of the smallest block to warp individually.
   * @param aWarpBlockHeight The height of the smallest block to warp individually.
   * @param aSampleCountWidth   The number of view samples to limit error.
   * @param aSampleCountHeight  The number of view samples to limit error.
   * @param aMWT  The transformation from model to world.
   * @param aVWT  The transformation from world to view.
   */
  public ALcdRasterTransformation( int aWarpBlockWidth, int aWarpBlockHeight,
                                   int aSampleCountWidth, int aSampleCountHeight,
                                   ILcdModelXYWorldTransformation aMWT,
                                   ILcdGXYViewXYWorldTransformation aVWT ) {

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Created new "+getClass().getSimpleName()+" for "+aWarpBlockWidth+" x "+aWarpBlockHeight+" pixel block" );
    }

    fWarpBlockWidth = aWarpBlockWidth;
    fWarpBlockHeight = aWarpBlockHeight;
    fSampleCountWidth = aSampleCountWidth;
    fSampleCountHeight = aSampleCountHeight;
    fMWT = aMWT;
    fVWT = aVWT;

    ILcdPoint point = aMWT.getModelReference().makeModelPoint();
    modelUpperLeft = point.cloneAs3DEditablePoint();
    modelUpperRight = point.cloneAs3DEditablePoint();
    modelLowerLeft = point.cloneAs3DEditablePoint();
    modelLowerRight = point.cloneAs3DEditablePoint();
  }

  /**
   * @see com.luciad.format.raster.ILcdRasterTransformation#warp
   */
  @Override
  public void warp( double aX, double aY, int aWidth, int aHeight,
                    Object aValues, int aOffset, int aType ) {
    // The image is cut into tiles of at most fWarpBlockWidth by fWarpBlockHeight; the last column
    // and row take the remainder, so 10 pixels with a block width of 4 give widths 4, 4 and 2. The
    // offset stays in the caller's row-major layout with scanline aWidth.
    for ( int block_y = 0; block_y < aHeight; block_y += fWarpBlockHeight ) {
      int block_height = Math.min( aHeight - block_y, fWarpBlockHeight );
      for ( int block_x = 0; block_x < aWidth; block_x += fWarpBlockWidth ) {
        int block_width = Math.min( aWidth - block_x, fWarpBlockWidth );
        warpRegion(
          aX + block_x, aY + block_y,
          block_width, block_height,
          aWidth,
          aValues, aOffset + block_y * aWidth + block_x,
          aType );
      }
    }
  }

  /**
   * Warps one block by mapping its four view corners to model space and interpolating between
   * them; it subdivides whenever that is not possible. Zero-sized blocks return at once, so the
   * halving in subdivideBlock cannot recurse forever.
   */
  private void warpRegion( double aX, double aY, int aBlockWidth, int aBlockHeight,
                           int aScanWidth, Object aValues, int aOffset, int aType ) {
    if ( aBlockWidth == 0 || aBlockHeight == 0 ) {
      return;
    }

    // A single pixel without supersampling is transformed exactly; corner interpolation would gain
    // nothing here.
    if ( aBlockWidth == 1 && aBlockHeight == 1 &&
         fSampleCountWidth == 1 && fSampleCountHeight == 1 ) {
      warpPixel( aX, aY, aValues, aOffset, aType );
      return;
    }

    // Adapt corner points to compensate for linear interpolation.

    double blockX = aX;
    // Corners are pixel positions, so a block n pixels wide spans n - 1 units between its first
    // and last pixel.
    double blockWidth = aBlockWidth - 1;

    if ( fSampleCountWidth > 1 ) {
      // With supersampling the samples of a pixel lie around its position, so the corners move
      // outward by (n - 1) / (2n) on each side. For 2 samples that is 0.25: the samples sit at
      // -0.25 and +0.25.
      double offs = (double) ( fSampleCountWidth - 1 ) / ( fSampleCountWidth * 2 );
      blockX -= offs;
      blockWidth += offs * 2;
    }

    double blockY = aY;
    double blockHeight = aBlockHeight - 1;

    if ( fSampleCountHeight > 1 ) {
      double offs = (double) ( fSampleCountHeight - 1 ) / ( fSampleCountHeight * 2 );
      blockY -= offs;
      blockHeight += offs * 2;
    }

    // Upper left corner
    int out_of_bounds_count = 0;

    // Each corner is tried separately and failures are counted, so a partly visible block is not
    // dropped as a whole.
    try {
      computeModelPoint( blockX, blockY, modelUpperLeft );
    } catch ( TLcdOutOfBoundsException ex ) {
      out_of_bounds_count++;
    }

    // Lower left corner
    try {
      computeModelPoint( blockX, blockY + blockHeight, modelLowerLeft );
    } catch ( TLcdOutOfBoundsException ex ) {
      out_of_bounds_count++;
    }

    // Upper right corner
    try {
      computeModelPoint( blockX + blockWidth, blockY, modelUpperRight );
    } catch ( TLcdOutOfBoundsException ex ) {
      out_of_bounds_count++;
    }

    // Lower right corner
    try {
      computeModelPoint( blockX + blockWidth, blockY + blockHeight, modelLowerRight );
    } catch ( TLcdOutOfBoundsException ex ) {
      out_of_bounds_count++;
    }

    // All four corners outside the model's domain: the whole block gets the default value without
    // any per-pixel work.
    if ( out_of_bounds_count == 4 ) {
      fillBlock( aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
      return;
    }

    // The point coordinates form a convex quadrilateral if and only if
    // the clockwise list consists of a sequence of left turns and no right turns.
    // With a left turn the x-component of the outer product is negative (in anti-clockwise ordering positive).
    if ( out_of_bounds_count > 0 ||
         ( modelUpperRight.getX() - modelLowerLeft.getX() ) * ( modelUpperLeft.getY() - modelLowerRight.getY() )
         - ( modelUpperRight.getY() - modelLowerLeft.getY() ) * ( modelUpperLeft.getX() - modelLowerRight.getX() ) <= 0 ||
         !warpBlock( modelUpperLeft, modelLowerLeft, modelUpperRight, modelLowerRight, aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType ) ) {
      // Subdivision handles blocks with an unmappable corner, a non-convex or mirrored corner
      // quad, and blocks that warpBlock refused.
      subdivideBlock( aX, aY, aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
    }
  }

  /**
   * Splits the block into four quadrants of sizes floor(n/2) and n - floor(n/2); a 5x3 block gives
   * 2x1, 3x1, 2x2 and 3x2. A 1x1 block that still fails is filled with the default value.
   */
  private void subdivideBlock( double aX, double aY, int aBlockWidth, int aBlockHeight, int aScanWidth, Object aValues, int aOffset, int aType ) {
    if ( aBlockWidth == 1 && aBlockHeight == 1 ) {
      fillBlock( aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType );
      return;
    }
    // Subdivide the block.
    int block_width1 = aBlockWidth / 2;
    int block_height1 = aBlockHeight / 2;
    int block_width2 = aBlockWidth - block_width1;
    int block_height2 = aBlockHeight - block_height1;

    // Quadrants with a zero side, as when width is 1, are skipped by the zero check in warpRegion.
    warpRegion( aX, aY, block_width1, block_height1,
                aScanWidth,
                aValues, aOffset,
                aType );
    warpRegion( aX + block_width1, aY, block_width2, block_height1,
                aScanWidth,
                aValues, aOffset + block_width1,
                aType );
    warpRegion( aX, aY + block_height1, block_width1, block_height2,
                aScanWidth,
                aValues, aOffset + block_height1 * aScanWidth,
                aType );
    warpRegion( aX + block_width1, aY + block_height1, block_width2, block_height2,
                aScanWidth,
                aValues, aOffset + block_height1 * aScanWidth + block_width1,
                aType );
  }

  /**
   * Out-of-bounds positions get the default value. aType selects the array type: 0 is byte[], 1 is
   * short[], 2 is int[]; any other value writes nothing.
   */
  protected void warpPixel( double aX, double aY, Object aValues, int aOffset, int aType ) {
    // Compute the source position for the given target position.
    int value;
    try {
      // modelUpperLeft is reused as scratch space, which is fine because warpRegion has already
      // finished with the corners on this path.
      computeModelPoint( aX, aY, modelUpperLeft );
      value = warpPixel( modelUpperLeft );
    } catch ( TLcdOutOfBoundsException ex ) {
      value = getDefaultValue();
    }

    // Write the pixel at the given offset.
    switch ( aType ) {
    case 0: {
      ( (byte[]) aValues )[aOffset] = (byte) value;
      break;
    }
    case 1: {
      ( (short[]) aValues )[aOffset] = (short) value;
      break;
    }
    case 2: {
      ( (int[]) aValues )[aOffset] = value;
      break;
    }
    }
  }

  /**
   * Goes view to world to model through shared scratch points, so instances must not be used from
   * several threads at once.
   */
  private void computeModelPoint( double aX, double aY, ILcd3DEditablePoint aModelPointSFCT ) throws TLcdOutOfBoundsException {
    viewPoint.move2D( aX, aY );
    fVWT.viewXYPoint2worldSFCT( viewPoint, worldPoint );
    fMWT.worldPoint2modelSFCT( worldPoint, aModelPointSFCT );
    // we do *NOT* take z-value into account for raster transformations
  }

  /**
   * Returns the value of a pixel at the given model point.
   * @param aModelPoint The model point for which the value must be retrieved.
   * @return the value of the requested pixel.
   */
  protected int warpPixel( ILcd3DEditablePoint aModelPoint ) {
    // Subclasses may first map model points to another space, for example tile pixels.
    return retrieveValue( aModelPoint.getX(), aModelPoint.getY() );
  }

  /**
   * Returns the values of a block of pixels, which is defined by four model points.
   * @param aModelUpperLeft  The upper left (in display space) model point of the block.
   * @param aModelLowerLeft  The lower left (in display space) model point of the block.
   * @param aModelUpperRight The upper right (in display space) model point of the block.
   * @param aModelLowerRight The lower right (in display space) model point of the block.
   * @param aBlockWidth      The width of the requested block.
   * @param aBlockHeight     The height of the requested block.
   * @param aScanWidth       The width of a scanline in the destination.
   * @param aValues          The destination block in which the values will be
   *                         stored.
   * @param aOffset          The offset indicating the position where the first
   *                         pixel stored.
   * @param aType            The type of the entries (can be byte, short of int).
   * @return true if the reading was successful, false otherwise.
   */
  protected boolean warpBlock( ILcdPoint aModelUpperLeft,
                               ILcdPoint aModelLowerLeft,
                               ILcdPoint aModelUpperRight,
                               ILcdPoint aModelLowerRight,
                               int aBlockWidth, int aBlockHeight,
                               int aScanWidth, Object aValues, int aOffset, int aType
                             ) {
    // Approximate linear source transformation from the source positions.
    double ulx = aModelUpperLeft.getX(), uly = aModelUpperLeft.getY();
    double llx = aModelLowerLeft.getX(), lly = aModelLowerLeft.getY();
    double urx = aModelUpperRight.getX(), ury = aModelUpperRight.getY();
    double lrx = aModelLowerRight.getX(), lry = aModelLowerRight.getY();

    // The returned value is discarded.
    getDefaultValue();

    // w and h count sample steps across the block, not pixels; they are forced to at least 1 to
    // avoid dividing by zero.
    int w = aBlockWidth * fSampleCountWidth - 1;
    int h = aBlockHeight * fSampleCountHeight - 1;

    if ( w == 0 ) {
      w = 1;
    }
    if ( h == 0 ) {
      h = 1;
    }

    // Bilinear stepping: dux and duy step along the top edge, dlx and dly along the bottom edge,
    // dx and dy down the left edge, and ddx and ddy change the per-row step from top to bottom.
    double dux = ( urx - ulx ) * fSampleCountWidth / w;
    double duy = ( ury - uly ) * fSampleCountWidth / w;

    double dlx = ( lrx - llx ) * fSampleCountWidth / w;
    double dly = ( lry - lly ) * fSampleCountWidth / w;

    double dx = ( llx - ulx ) * fSampleCountHeight / h;
    double dy = ( lly - uly ) * fSampleCountHeight / h;

    double ddx = ( dlx - dux ) * fSampleCountHeight / h;
    double ddy = ( dly - duy ) * fSampleCountHeight / h;

    // Compute the source position for the given target position.
    // and apply filtering if requested
    switch ( aType ) {
    case 0: {
      byte[] byte_values = (byte[]) aValues;
      for ( int j = 0; j < aBlockHeight; j++ ) {
        // Each row starts on the left edge, and its horizontal step is moved linearly toward the
        // bottom edge's step.
        double x = ulx, y = uly;
        int index = aOffset + j * aScanWidth;
        for ( int i = 0; i < aBlockWidth; i++ ) {
          int value = retrieveValue( x, y );
          byte_values[index++] = (byte) value;
          x += dux;
          y += duy;
        }
        ulx += dx;
        uly += dy;
        dux += ddx;
        duy += ddy;
      }
      break;
    }
    case 1: {
      short[] short_values = (short[]) aValues;
      for ( int j = 0; j < aBlockHeight; j++ ) {
        double x = ulx, y = uly;
        int index = aOffset + j * aScanWidth;
        for ( int i = 0; i < aBlockWidth; i++ ) {
          int value = retrieveValue( x, y );
          short_values[index++] = (short) value;
          x += dux;
          y += duy;
        }
        ulx += dx;
        uly += dy;
        dux += ddx;
        duy += ddy;
      }
      break;
    }
    case 2: {
      int[] int_values = (int[]) aValues;
      if ( fSampleCountWidth == 1 && fSampleCountHeight == 1 ) {
        for ( int j = 0; j < aBlockHeight; j++ ) {
          double x = ulx, y = uly;
          int index = aOffset + j * aScanWidth;
          for ( int i = 0; i < aBlockWidth; i++ ) {
            int value = retrieveValue( x, y );
            int_values[index++] = value;
            x += dux;
            y += duy;
          }
          ulx += dx;
          uly += dy;
          dux += ddx;
          duy += ddy;
        }
      } else { // filtering is needed, average the colors for the different source positions
        // Per pixel, the fSampleCountWidth by fSampleCountHeight sub-samples are averaged per
        // 8-bit ARGB channel. The sub-steps are the pixel steps divided by the sample counts.
        int sampleCount = fSampleCountWidth * fSampleCountHeight;
        double invSampleCountWidth = 1 / (double) fSampleCountWidth;
        double invSampleCountHeight = 1 / (double) fSampleCountHeight;
        for ( int j = 0; j < aBlockHeight; j++ ) {
          double x = ulx, y = uly;
          int index = aOffset + j * aScanWidth;
          for ( int i = 0; i < aBlockWidth; i++ ) {
            int rgb;
            int suma = 0, sumr = 0, sumg = 0, sumb = 0;
            // iterate over a view sample
            double tulx = x, tuly = y, tdux = dux * invSampleCountWidth, tduy = duy * invSampleCountWidth,
                tdx = dx * invSampleCountHeight, tdy = dy * invSampleCountHeight, tddx = ddx * invSampleCountHeight, tddy = ddy * invSampleCountHeight;
            for ( int l = 0; l < fSampleCountHeight; l++ ) {
              double tx = tulx, ty = tuly;
              for ( int k = 0; k < fSampleCountWidth; k++ ) {
                int value = retrieveValue( tx, ty );
                suma += ( value >> 24 ) & 0xff;
                sumr += ( value >> 16 ) & 0xff;
                sumg += ( value >> 8 ) & 0xff;
                sumb += value & 0xff;
                tx += tdux;
                ty += tduy;
              }
              tulx += tdx;
              tuly += tdy;
              tdux += tddx;
              tduy += tddy;
            }
            // Integer division truncates the channel averages; each channel sum stays at most 255
            // times sampleCount.
            rgb = ( suma / sampleCount ) << 24 | ( sumr / sampleCount ) << 16 |
                  ( sumg / sampleCount ) << 8 | ( sumb / sampleCount );
            int_values[index++] = rgb;
            x += dux;
            y += duy;
          }
          ulx += dx;
          uly += dy;
          dux += ddx;
          duy += ddy;
        }
      }
      break;
    }
    }

    // With trace enabled, block outlines are overwritten with marker values so that the block
    // layout can be seen.
    if ( sLogger.isTraceEnabled() ) {
      // Draw a line around the block:
      switch ( aType ) {
      case 0: {
        byte[] byte_values = (byte[]) aValues;
        for ( int i = 0; i < aBlockWidth; i++ ) {
          byte_values[aOffset + i] = (byte) 1;
          byte_values[aOffset + ( aBlockHeight - 1 ) * aScanWidth + i] = (byte) 1;
        }
        for ( int j = 0; j < aBlockHeight; j++ ) {
          byte_values[aOffset + j * aScanWidth] = (byte) 1;
          byte_values[aOffset + j * aScanWidth + aBlockWidth - 1] = (byte) 1;
        }
        break;
      }
      case 1: {
        short[] short_values = (short[]) aValues;
        for ( int i = 0; i < aBlockWidth; i++ ) {
          short_values[aOffset + i] = (short) 500;
          short_values[aOffset + ( aBlockHeight - 1 ) * aScanWidth + i] = (short) 500;
        }
        for ( int j = 0; j < aBlockHeight; j++ ) {
          short_values[aOffset + j * aScanWidth] = (short) 500;
          short_values[aOffset + j * aScanWidth + aBlockWidth - 1] = (short) 500;
        }
        break;
      }
      case 2: {
        int[] int_values = (int[]) aValues;
        for ( int i = 0; i < aBlockWidth; i++ ) {
          int_values[aOffset + i] = 0xff00ff00;
          int_values[aOffset + ( aBlockHeight - 1 ) * aScanWidth + i] = 0xff00ff00;
        }
        for ( int j = 0; j < aBlockHeight; j++ ) {
          int_values[aOffset + j * aScanWidth] = 0xff00ff00;
          int_values[aOffset + j * aScanWidth + aBlockWidth - 1] = 0xff00ff00;
        }
        break;
      }
      }
    }
    // The base implementation always succeeds; overrides return false to force subdivision.
    return true;
  }

  /**
   * Fills a block of the given size in the destination.
   * @param aBlockWidth  The block width.
   * @param aBlockHeight The block height.
   * @param aScanWidth   The scanline width.
   * @param aValues      The destination data.
   * @param aOffset      The offset in the destination.
   * @param aType        The destination type.
   */
  protected void fillBlock( int aBlockWidth, int aBlockHeight, int aScanWidth, Object aValues, int aOffset, int aType ) {
    // Delegates to the shared fill routine with this transformation's default value.
    TLcdDefaultValueTransformation.fillBlock( aBlockWidth, aBlockHeight, aScanWidth, aValues, aOffset, aType, getDefaultValue() );
  }

  /**
   * Returns the value to be used to specify a pixel without content.
   * @return the value to be used to specify a pixel without content.
   */
  protected abstract int getDefaultValue();

  /**
   * Returns the value of the indicated source pixel.
   * @param x the x-coordinate of the source pixel
   * @param y the y-coordinate of the source pixel
   * @return the value of the indicated source pixel
   */
  protected abstract int retrieveValue( double x, double y );
}
