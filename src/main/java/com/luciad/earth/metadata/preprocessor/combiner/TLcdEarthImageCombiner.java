package com.luciad.earth.metadata.preprocessor.combiner;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Implementation of the <code>ALcdEarthTileCombiner</code> class that combines four
 * <code>ALcdEarthTile</code>s in the quad tree that all contain <code>BufferedImage</code>s,
 * into one new <code>ALcdEarthTile</code>.
 */
public class TLcdEarthImageCombiner extends ALcdEarthTileCombiner {

  private int resamplingHint = 4;

  public TLcdEarthTileFormat getDataFormat() {
    return new TLcdEarthTileFormat( BufferedImage.class );
  }

  public Object combineTileData( ALcdEarthTile[][] aInputTiles, Object[][] aInputData ) {
    // Determine among the different tiles the image type.
    boolean opaque = true;
    BufferedImage oldImage = null;
    // The output is opaque only if all four inputs are present and opaque; a missing input leaves
    // its quadrant transparent. Any other case uses ARGB to keep transparency.
    for ( int i = 0; i < 4; i++ ) {
      final BufferedImage currImg = (BufferedImage) aInputData[ i / 2 ][ i % 2 ];
      if ( currImg != null ) {
        opaque &= currImg.getTransparency() == BufferedImage.OPAQUE;
        // The last present image in scan order fixes the output size; all inputs are assumed to be
        // that size.
        oldImage = currImg;
      } else {
        opaque = false;
      }
    }
    // At least one input image is required.
    if ( oldImage == null ) {
      throw new NullPointerException( "All images are null" );
    }
    final int imageType = opaque ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_INT_ARGB;

    //create the new BufferedImage with the same dimensions
    final BufferedImage image = new BufferedImage(
        oldImage.getWidth(), oldImage.getHeight(), imageType );

    // Use the Graphics2D object to apply transformations to the newly created image.
    final Graphics2D graphics = image.createGraphics();

    // Draw all child images on the newly created image.
    final int width = image.getWidth();
    final int height = image.getHeight();

    // apply some rendering hints as we are using a scaling transformation
    graphics.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
    graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

    // scale the coordinate system
    graphics.transform( AffineTransform.getScaleInstance( 0.5, 0.5 ) );
    if ( aInputData[ 0 ][ 1 ] != null ) {
      // draw the top-left image
      graphics.drawImage( (Image) aInputData[ 0 ][ 1 ], 0, 0, width, height, null );
    }
    if ( aInputData[ 1 ][ 1 ] != null ) {
      // draw the top-right image (pick up where the top-left image ends)
      graphics.drawImage( (Image) aInputData[ 1 ][ 1 ], width, 0, width, height, null );
    }
    if ( aInputData[ 0 ][ 0 ] != null ) {
      // draw the bottom-left image (pick where the the top images end)
      graphics.drawImage( (Image) aInputData[ 0 ][ 0 ], 0, height, width, height, null );
    }
    if ( aInputData[ 1 ][ 0 ] != null ) {
      // draw the bottom-right image (pick where the the top images end)
      graphics.drawImage( (Image) aInputData[ 1 ][ 0 ], width, height, width, height, null );
    }

    // we don't need the Graphics2D object anymore so release it
    graphics.dispose();

    return image;
  }

  /**
   * <p>Sets the resampling hint value.</p>
   */
  public void setResamplingHint( int aResamplingHint ) {
    resamplingHint = aResamplingHint;
  }

  /**
   * <p>Gets the resampling hint value.</p>
   */
  public int getResamplingHint() {
    return resamplingHint;
  }
}
