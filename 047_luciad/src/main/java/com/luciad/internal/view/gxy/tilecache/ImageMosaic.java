/*
 * Exposes an ImagePyramid as a TileMosaic whose geometry comes from descriptors copied once in the
 * constructor, while the pyramid itself is held only weakly. Level queries read the copied
 * descriptors, so they keep working after the pyramid is collected. Tile requests then report
 * failure. requestTile fetches a tile on the calling thread, converts it to a RenderedImage
 * through toRenderedImage and reports it to the listener at once, whatever the asynchronous flag
 * says. fitsWithinLimit decides the smallTiles answer.
 */
package com.luciad.internal.view.gxy.tilecache;

import com.luciad.band.ImagePyramid;
import com.luciad.band.ImagingEngine;
import com.luciad.band.MosaicDescriptor;
import com.luciad.band.PixelDomain;
import com.luciad.band.PyramidDescriptor;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.image.AwtImage;
import com.luciad.internal.imaging.image.MosaicTileImage;
import com.luciad.internal.imaging.ImagingEngines;
import com.luciad.internal.imaging.raster.RasterImage;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * Simple implementation of {@link TileMosaic} for an {@link ImagePyramid},
 * optimized for {@link ImagePyramid}s with a high number of small tiles.
 * <p/>
 * The static method {@code fitsWithinLimit} checks whether the pyramid
 * consists of relatively small tiles.
 * <p/>
 * Any tile asked to this implementation is immediately delivered to the receiving {@link TileListener}.
 */
public class ImageMosaic implements TileMosaic {

  /**
   * Weak so this mosaic does not keep the pyramid alive; once it is cleared, requestTile calls
   * tileFailed with a null exception.
   */
  private final WeakReference<ImagePyramid> mosaicRef;
  private final PyramidDescriptor layout;
  /**
   * Indexed by level number; the per-level getters index it directly, so a level outside 0 to
   * getLevelCount()-1 throws ArrayIndexOutOfBoundsException.
   */
  private final MosaicDescriptor[] levels;
  private final ImagingEngine rasterProvider;
  private final boolean smallTiles;

  private static final int MAX_TILE_COUNT = 1024;
  private static final int MAX_TILE_SIZE = 1024;

  public ImageMosaic( ImagePyramid aMosaic, ImagingEngine aRasterProvider ) {
    // Computed once with the fixed 1024 limits; isSmallTileSized only returns this value.
    this.smallTiles = fitsWithinLimit( aMosaic, MAX_TILE_COUNT, MAX_TILE_SIZE );
    layout = aMosaic.getPyramidDescriptor();
    levels = new MosaicDescriptor[layout.getLevelCount()];
    for ( int i = 0; i < levels.length; i++ ) {
      levels[i] = aMosaic.getLevel2( i ).getMosaicDescriptor();
    }
    mosaicRef = new WeakReference<ImagePyramid>( aMosaic );
    rasterProvider = aRasterProvider;
  }

  /**
   * Returns true only for a regular quad pyramid with small tiles. Level 0 must have at most
   * aMaxTileCount tiles, and its bounds must coincide with its tile grid. Every level must have
   * tiles at most aMaxTileSize pixels wide and high, counted as tile extent divided by pixel size;
   * a 256-unit tile with pixel size 0.5 is 512 pixels. Every higher level must share level 0's
   * bounds, grid and sampling mode, and must double its rows and columns per level.
   */
  public static boolean fitsWithinLimit( ImagePyramid aMosaic, int aMaxTileCount, int aMaxTileSize ) {
    int levelCount = aMosaic.getPyramidDescriptor().getLevelCount();
    // An empty pyramid has no level 0 to inspect, so it never counts as fitting.
    if ( levelCount <= 0 ) {
      return false;
    }
    MosaicDescriptor zero = aMosaic.getLevel2( 0 ).getMosaicDescriptor();
    long rows = zero.getRowCount();
    long cols = zero.getColumnCount();
    //base the following properties on the zeroth level, but perform checks on all levels
    PixelDomain sampleMode = zero.getSamplingMode();
    //check number of tiles
    if ( rows * cols > aMaxTileCount ) {
      return false;
    }
    //check size of tiles
    if ( zero.getTileWidth() > aMaxTileSize * zero.getPixelSizeX() ) {
      return false;
    }
    if ( zero.getTileHeight() > aMaxTileSize * zero.getPixelSizeY() ) {
      return false;
    }
    if ( !sameLocationAndSize( zero.getBounds(), zero.getTileGrid() ) ) {
      return false;
    }

    for ( int level = 1; level < levelCount; level++ ) {
      MosaicDescriptor current = aMosaic.getLevel2( level ).getMosaicDescriptor();
      if ( !zero.getBounds().equals( current.getBounds() ) ) {
        return false;
      }
      if ( !zero.getTileGrid().equals( current.getTileGrid() ) ) {
        return false;
      }
      // Shifting by the level number doubles the count per level: level 0 with 2 x 3 tiles
      // requires level 2 to have 8 x 12.
      if ( current.getRowCount() != ( rows << level ) || current.getColumnCount() != ( cols << level ) ) {
        return false;
      }
      if ( current.getTileWidth() > aMaxTileSize * current.getPixelSizeX() ) {
        return false;
      }
      if ( current.getTileHeight() > aMaxTileSize * current.getPixelSizeY() ) {
        return false;
      }
      if ( current.getSamplingMode() != sampleMode ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares origin and size with exact double equality, so any rounding difference rejects the
   * pyramid.
   */
  private static boolean sameLocationAndSize( ILcdBounds aBounds, ILcdBounds aTileSet ) {
    return aBounds.getLocation().getX() == aTileSet.getLocation().getX() &&
           aBounds.getLocation().getY() == aTileSet.getLocation().getY() &&
           aBounds.getWidth() == aTileSet.getWidth() &&
           aBounds.getHeight() == aTileSet.getHeight();
  }

  @Override
  public ILcdBounds getBounds() {
    return layout.getBounds();
  }

  @Override
  public ILcdBounds getLevelBounds( int aLevel ) {
    return levels[aLevel].getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return layout.getModelReference();
  }

  @Override
  public int getLevelCount() {
    return layout.getLevelCount();
  }

  @Override
  public long getTileRowCount( int aLevel ) {
    return levels[aLevel].getRowCount();
  }

  @Override
  public long getTileColumnCount( int aLevel ) {
    return levels[aLevel].getColumnCount();
  }

  @Override
  public double getPixelDensity( int aLevel ) {
    return ImageUtils.computeResolution( levels[aLevel] );
  }

  @Override
  public PixelDomain getSampleMode( int aLevel ) {
    return levels[aLevel].getSamplingMode();
  }

  @Override
  public void requestTile( int aLevel, long aRow, long aColumn, TileListener aListener, boolean aAsynchronous ) {
    try {
      ImagePyramid mosaic = mosaicRef.get();
      BasicImage image = mosaic != null ? mosaic.getLevel2( aLevel ).getTile( aRow, aColumn ) : null;
      if ( image != null ) {
        RenderedImage renderedImage = toRenderedImage( image );
        aListener.tileLoaded( new Tile( aLevel, aRow, aColumn, renderedImage ) );
      } else {
        aListener.tileFailed( aLevel, aRow, aColumn, null );
      }
    } catch ( Exception e ) {
      aListener.tileFailed( aLevel, aRow, aColumn, e );
    }
  }

  /**
   * Tile wrappers are unwrapped recursively and AWT images are returned as they are. Any other
   * image is rendered over its full width and height by the configured engine, or by one borrowed
   * from ImagingEngines when none was given. The result is a BufferedImage when a color model
   * exists and the raster is writable, otherwise a RasterImage wrapper.
   */
  private RenderedImage toRenderedImage( BasicImage aImage ) {
    if ( aImage instanceof MosaicTileImage ) {
      return toRenderedImage( ( (MosaicTileImage) aImage ).getImage() );
    } else if ( aImage instanceof AwtImage ) {
      return ( (AwtImage) aImage ).getRenderedImage();
    } else {
      ImagingEngine imagingEngine = rasterProvider;
      ImageConfiguration2 descriptor = aImage.configuration();
      Rectangle rect = new Rectangle( 0, 0, descriptor.getWidth(), descriptor.getHeight() );
      ImagingEngine engine = imagingEngine == null ? ImagingEngines.getImagingEngine() : imagingEngine;
      ColorModel cm;
      Raster raster;
      try {
        cm = engine.getColorModel( aImage );
        raster = engine.getRaster( aImage, rect );
      } finally {
        // Only a borrowed engine is released, and in the finally block so it returns even when
        // getRaster throws; an engine passed to the constructor belongs to the caller.
        if ( imagingEngine == null ) {
          ImagingEngines.releaseImagingEngine( engine );
        }
      }

      if ( cm != null && raster instanceof WritableRaster ) {
        BufferedImage image = new BufferedImage( cm, (WritableRaster) raster, cm.isAlphaPremultiplied(), null );
        return image;
      } else {
        return new RasterImage( raster, cm );
      }
    }
  }

  @Override
  public void renderTile( Tile aTile, TileListener aReturnCall, boolean aAsynchronous ) {
  }

  @Override
  public void requestTile( int aLevel, long aRow, long aColumn, TileListener aReturnCall ) {
  }

  @Override
  public void dispose() {
  }

  @Override
  public boolean isSmallTileSized() {
    return smallTiles;
  }

}
