package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;

/**
 * Helper class containing methods to determine whether a tile set is opaque or not.
 */
public class TileSetOpacity {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TileSetOpacity.class );

  private static final double EPSILON = 1E-4;

  private TileSetOpacity() {
  }

  /**
   * Return true if all valid pixels are opaque. This method will iterate over all the tiles of the
   * tile set and inspect each pixel of the resulting image.
   *
   * @param aEarthTileSet     a tile set.
   * @param aCoverage         a coverage of the tile set.
   * @param aTileSetReference the geographic reference of the tile set.
   * @return true if all valid pixels are opaque.
   */
  public static boolean isOpaque( ILcdEarthTileSet aEarthTileSet, ILcdEarthTileSetCoverage aCoverage, ILcdGeoReference aTileSetReference ) {
    // Only image coverages carry pixels whose alpha can be tested; other coverage types are
    // rejected rather than answered.
    if ( aCoverage.getCoverageType() != ILcdEarthTileSetCoverage.CoverageType.IMAGE ) {
      throw new IllegalArgumentException( "Incorrect coverage Type: " + aCoverage.getCoverageType() );
    }

    // Check if the tile set covers the whole earth
    ILcdBounds bounds = aEarthTileSet.getBounds();
    TLcdGeodeticReference ref = new TLcdGeodeticReference();
    TLcdLonLatBounds worldBounds = new TLcdLonLatBounds( -180.0, -90.0, 360.0, 180.0 );
    TLcdLonLatHeightBounds lonLatBounds = new TLcdLonLatHeightBounds();
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference( aTileSetReference, ref );
    try {
      // Bounds that cannot be expressed in lon/lat make the tile set count as not opaque.
      transformation.sourceBounds2destinationSFCT( bounds, lonLatBounds );
    } catch ( TLcdNoBoundsException e ) {
      return false;
    }
    // Tile sets not spanning exactly the full lon/lat extent within EPSILON are rejected before
    // any tile is produced.
    if ( !areBoundsEqual( worldBounds, lonLatBounds ) ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Not opaque since tile set bounds does not cover whole world: " + lonLatBounds );
      }
      return false;
    }

    //Iterate over all tiles, thus all pixels...
    long nbTilesX = aEarthTileSet.getTileColumnCount( 0 );
    long nbTilesY = aEarthTileSet.getTileRowCount( 0 );
    // Only level 0 is scanned, so the result reflects the coarsest tiles and not the finer levels.
    for ( int i = 0; i < nbTilesX; i++ ) {
      for ( int j = 0; j < nbTilesY; j++ ) {
        try {
          ALcdEarthTile tile = aEarthTileSet.produceTile( aCoverage, 0, i, j, aCoverage.getNativeGeoReference(), new TLcdEarthTileFormat( BufferedImage.class ), null );
          if ( tile == null ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Not opaque, since tile " + i + "," + j + " is null." );
            }
            return false;
          }
          BufferedImage image = (BufferedImage) tile.getData();
          if ( image == null ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Not opaque, since image for tile " + i + "," + j + " is null." );
            }
            return false;
          }

          // Some simple cases:
          // Fully opaque image
          if ( image.getTransparency() == BufferedImage.OPAQUE ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "OPAQUE since image.getTransparency() returns OPAQUE" );
            }
            continue;
          }
          // Non alpha color model
          ColorModel colorModel = image.getColorModel();
          // Any component count other than four, including a fifth component, is treated as proof
          // of opacity.
          if ( colorModel.getNumComponents() != 4 ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "OPAQUE since the colorModel has only " + colorModel.getNumComponents() + " components." );
            }
            continue;
          }
          // RGBA color model, but fully opaque
          if ( hasAlpha( image ) == false ) {
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "OPAQUE since pixel at 0,0 has no alpha." );
            }
            continue;
          }

          // None of the simple checks was conclusive, so examine all pixels to determine if image is opaque
          int w = image.getWidth( null );
          int h = image.getHeight( null );
          // w * h is an int product; this assumes a tile small enough that the pixel count fits in
          // an int array.
          int[] rgbs = new int[w * h];
          image.getRGB( 0, 0, w, h, rgbs, 0, w );
          int count = 0;
          for ( int pixel : rgbs ) {
            // getRGB returns default sRGB ARGB ints, so the top byte is alpha whatever the image's
            // own color model is.
            int alpha = ( pixel >> 24 ) & 0xff;
            if ( alpha < 255 ) {
              count++;
            }
          }
          // The tolerance grows with the tile size: a 256x256 tile may hold up to 512 non-opaque
          // pixels (256 + 256) and still pass, while 513 fails the whole tile set.
          if ( count > w + h ) { // Allow a small number of pixels containing alpha, such as at tile borders.
            if ( sLogger.isDebugEnabled() ) {
              sLogger.debug( "Not opaque since non-transparent pixel found in tile " + tile.getTileX() + "," + tile.getTileY() + "." );
            }
            return false;
          }
        } catch ( IOException e ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "Not opaque since experience IOException when reading a tile.", e );
          }
          // A tile that cannot be read is treated as a hole, so the set is reported not opaque.
          return false;
        }
      }
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "Opaque after testing all pixels." );
    }
    return true;
  }

  /**
   * Check if the image has alpha, based on the color model of its pixel at 0,0.
   */
  private static boolean hasAlpha( Image image ) {
    try {
      PixelGrabber pg = new PixelGrabber( image, 0, 0, 1, 1, false );
      pg.grabPixels();
      // Only the color model the PixelGrabber reports for one pixel is consulted; the actual alpha
      // values are not read here.
      return pg.getColorModel().hasAlpha();
    } catch ( InterruptedException e ) {
      // An interrupted grab counts as no alpha, which makes the caller treat the tile as opaque.
      return false;
    }
  }

  private static boolean areBoundsEqual( ILcdBounds aB1, ILcdBounds aB2 ) {
    ILcdPoint l1 = aB1.getLocation();
    ILcdPoint l2 = aB2.getLocation();
    // Compares location and size per coordinate with an absolute tolerance of 1E-4 degrees, so
    // bounds equal up to rounding from the reference transformation still match.
    if ( Math.abs( l1.getX() - l2.getX() ) > EPSILON ) return false;
    if ( Math.abs( l1.getY() - l2.getY() ) > EPSILON ) return false;
    if ( Math.abs( aB1.getWidth() - aB2.getWidth() ) > EPSILON ) return false;
    if ( Math.abs( aB1.getHeight() - aB2.getHeight() ) > EPSILON ) return false;
    return true;
  }

}
