/*
 * Adapts the generic TileCache2 to raster tiles for its owning ImageMosaicPainter. Loaded tile
 * images are wrapped as ILcdTile, unavailable tiles map to one shared empty raster, and default
 * tiles map to a raster built from the pyramid's band semantics. The untyped overrides cast and
 * forward to the typed helpers for cropping, resizing and merging. When a grid is painted,
 * paintTile assembles it into a TileRaster and briefly sets that as the owner's raster painter
 * object. updateDefaultRaster must run before painting, which ImageMosaicPainter.setObject does.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.band.BandSemantics;
import com.luciad.band.ImagePyramid;
import com.luciad.band.PixelDomain;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TiledRasterSource;
import com.luciad.internal.format.raster.BufferedRaster;
import com.luciad.internal.format.raster.DmedRasterModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * Extension of {@link TileCache2} used by {@link ImageMosaicPainter}.
 * This class holds a reference to the {@link ImageMosaicPainter} to create a defaultRaster based
 * on the amount and types of bands in the image to paint.
 * These can be different for different images.
 */
class QuadTreeImagePainter extends TileCache2 {
  /**
   * Static, so every instance returns the same object from getUnavailableTile.
   */
  private static final ILcdTile EMPTY_RASTER = new EmptyRaster();

  /**
   * Null until updateDefaultRaster is called; replaced each time a new pyramid is set.
   */
  private ILcdTile defaultRaster;
  /**
   * Package-visible so ImageMosaicPainter.clone can point a cloned cache back at its cloned owner.
   */
  ImageMosaicPainter owner;

  public QuadTreeImagePainter( Logger aLogger, ImageMosaicPainter aPainter ) {
    super( aLogger );
    owner = aPainter;
    setCacheSize( 500 );
    setGrowCacheAllowed( true );
    setReuseTiles( false );
    setAutoRefresh( true );
    // Long.MAX_VALUE is the largest expiration that can be set.
    setExpirationMillis( Long.MAX_VALUE );
    setAsynchronousTileRequestAllowed( true );
    setWeakReferencesEnabled( true );
  }

  public void updateDefaultRaster( ImagePyramid aMosaic ) {
    defaultRaster = createRaster( aMosaic.getPyramidDescriptor().getSemantics() );
  }

  /**
   * With exactly one band, uses that band's bit count and its no-data value, truncated by intValue
   * (a no-data of -9999.0 gives -9999), or 0 when it has none. With zero or several bands it falls
   * back to 32 bits and 0.
   */
  private static ILcdTile createRaster( List<BandSemantics> aBands ) {
    int dataType = 32;
    int defaultValue = 0;
    if ( aBands.size() == 1 ) {
      BandSemantics bandDescriptor = aBands.get( 0 );
      Number no = bandDescriptor.noDataValue();
      defaultValue = no == null ? 0 : no.intValue();
      dataType = bandDescriptor.dataType().getBitCount();
    }
    return new DmedRasterModel( dataType, defaultValue );
  }

  @Override
  protected void paintTile( Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, TileGrid aTileSet ) {
    ILcdBounds aBounds = aTileSet.getBounds();
    ILcdTile[][] tiles = new ILcdTile[aTileSet.getTileRowCount()][aTileSet.getTileColumnCount()];
    for( int r = 0; r < tiles.length; r++ ) {
      for( int c = 0; c < tiles[r].length; c++ ) {
        tiles[r][c] = (ILcdTile)aTileSet.getTile( r, c );
      }
    }
    ILcdTile empty = getDefaultRaster();
    int value = empty.retrieveValue(0, 0 );
    TileRaster aRaster = new TileRaster( aBounds, tiles, value, aTileSet, owner.sampleMode );
    owner.imagePainter.setObject( aRaster );
    owner.imagePainter.paint( aGraphics, aMode, aLabelContext );
    owner.imagePainter.setObject( null );
  }

  protected ILcdTile cropRaster( long aFromRow, long aFromCol, ILcdTile aTile, int aFromLevel, long aToRow, long aToCol, PixelDomain aMode ) {
    return RasterTileFactory.crop( aTile, aFromRow, aFromCol, aFromLevel, aToRow, aToCol, aMode );
  }

  protected ILcdTile reprojectRaster( ILcdTile aTile, ILcdBounds aFromBounds, ILcdBounds aToBounds, PixelDomain aMode ) {
    return RasterTileFactory.resize( aTile, aFromBounds, aToBounds, aMode );
  }

  /**
   * Returns null when any present quadrant differs in size from the top-left one, which must be
   * non-null. The output grows by one tile width only if a top-right exists, and by one tile
   * height only if a bottom-left exists: four 256 x 256 tiles give 512 x 512. The color model
   * comes from the top-left image, which must be a RenderedImage.
   */
  protected ILcdTile mergeRasters( ILcdTile aTopLeft, ILcdTile aTopRight, ILcdTile aBottomLeft, ILcdTile aBottomRight ) {
    int w = aTopLeft.getWidth();
    int h = aTopLeft.getHeight();
    if( aTopRight != null && ( aTopRight.getWidth() != w || aTopRight.getHeight() != h ) ) {
      return null;
    }
    if( aBottomLeft != null && ( aBottomLeft.getWidth() != w || aBottomLeft.getHeight() != h ) ) {
      return null;
    }
    if( aBottomRight != null && ( aBottomRight.getWidth() != w || aBottomRight.getHeight() != h ) ) {
      return null;
    }

    int width = aTopRight != null ? aTopLeft.getWidth() + aTopRight.getWidth() : aTopLeft.getWidth();
    int height = aBottomLeft != null ? aTopLeft.getHeight() + aBottomLeft.getHeight() : aTopLeft.getHeight();

    Image empty = aTopLeft.createImage();
    ColorModel cm = ((RenderedImage)empty).getColorModel();

    BufferedImage image = new BufferedImage( cm, cm
        .createCompatibleWritableRaster( width, height ), cm.isAlphaPremultiplied(), null );

    Graphics2D g = image.createGraphics();
    g.drawImage( empty, 0, 0, aTopLeft.getWidth(), aTopLeft.getHeight(), null );
    if( aTopRight != null ) {
      g.drawImage( aTopRight.createImage(), aTopLeft.getWidth(), 0, aTopRight.getWidth(), aTopRight.getHeight(), null );
    }
    if( aBottomLeft != null ) {
      // The y offset uses the bottom-left height, which the size check has already made equal to
      // the top-left height.
      g.drawImage( aBottomLeft.createImage(), 0, aBottomLeft.getHeight(), aBottomLeft.getWidth(), aBottomLeft
          .getHeight(), null );
    }
    if( aBottomRight != null ) {
      g.drawImage( aBottomRight.createImage(), aTopLeft.getWidth(), aTopLeft.getHeight(), aBottomRight.getWidth(),
                   aBottomRight.getHeight(), null );
    }
    return new BufferedRaster( image );
  }

  @Override
  protected void ensureCapacity( int aCapacity ) {
    // Goes through the owner's quadTreePainter, which is this instance while owner points back at
    // it.
    this.owner.quadTreePainter.setCacheSize( aCapacity );
  }

  protected ILcdTile getDefaultRaster() {
    return defaultRaster;
  }

  protected ILcdTile getEmptyRaster() {
    return EMPTY_RASTER;
  }

  protected ILcdTile wrapTileImage( Tile aImage ) {
    // The tile data must be a RenderedImage, as ImageMosaic supplies. BufferedImages are wrapped
    // directly and any other image through TiledRasterSource.
    RenderedImage renderedImage = (RenderedImage)aImage.getData();
    if( renderedImage instanceof BufferedImage ) {
      return new BufferedRaster( (BufferedImage)renderedImage );
    }
    else {
      return new TiledRasterSource( renderedImage );
    }
  }

  @Override
  protected Object decodeTile( Tile aTile ) {
    return wrapTileImage( aTile );
  }

  @Override
  protected Object getUnavailableTile() {
    return getEmptyRaster();
  }

  @Override
  protected Object getDefaultTile() {
    return getDefaultRaster();
  }

  @Override
  protected Object reprojectTile( Object aTile, ILcdBounds aFromBounds, ILcdBounds aToBounds, PixelDomain aMode ) {
    return reprojectRaster( (ILcdTile)aTile, aFromBounds, aToBounds, aMode );
  }

  @Override
  protected Object cropTile( long aFromRow, long aFromCol, Object aFromRaster, int aFromLevel, long aToRow, long aToCol, PixelDomain aMode ) {
    return cropRaster( aFromRow, aFromCol, (ILcdTile)aFromRaster, aFromLevel, aToRow, aToCol, aMode );
  }

  @Override
  protected Object combineTiles( Object aTopLeft, Object aTopRight, Object aBottomLeft, Object aBottomRight ) {
    return mergeRasters( (ILcdTile)aTopLeft, (ILcdTile)aTopRight, (ILcdTile)aBottomLeft, (ILcdTile)aBottomRight );
  }

}
