/*
 * Base for one level of an image mosaic. It holds the configuration, the multilevel mosaic it
 * belongs to and its level index, and it builds tile images. getTileBounds puts tile edges on the
 * configuration's tile grid, clamped to the mosaic bounds. createMosaicTile goes from a
 * RenderedImage to a basic image built with the configuration's reference, semantics and sampling
 * mode. It then wraps that image with its memory size, the level, the tile indices and a weak
 * reference to the multilevel mosaic. equals and hashCode use only the configuration and the
 * level.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.util.TLinMath;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.image.RenderedImage;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ALinImageMosaic extends ALcdImageMosaic {

  private final Configuration configuration;

  private ALinMultilevelImageMosaic multilevelMosaic;
  /**
   * Every tile created here is given this weak reference, so tiles point to the multilevel mosaic
   * only weakly. The strong field above keeps the multilevel mosaic reachable while this mosaic
   * is.
   */
  private WeakReference<ALinMultilevelImageMosaic> multilevelMosaicRef;
  private int level;

  protected ALinImageMosaic( Configuration aConfig ) {
    configuration = aConfig;
    // A mosaic built without a multilevel parent is wrapped by TLinMultilevelImageMosaic.create
    // and becomes its level 0.
    multilevelMosaic = TLinMultilevelImageMosaic.create( this );
    multilevelMosaicRef =  new WeakReference<ALinMultilevelImageMosaic>(multilevelMosaic);
    level = 0;
  }

  protected ALinImageMosaic( Configuration aConfig, ALinMultilevelImageMosaic aMultilevelImageMosaic, int aLevel ) {
    configuration = aConfig;
    multilevelMosaic = aMultilevelImageMosaic;
    multilevelMosaicRef = new WeakReference<ALinMultilevelImageMosaic>(multilevelMosaic);
    level = aLevel;
  }

  /**
   * POINT sampling counts tileSize - 1 intervals per tile; other modes count tileSize. For bounds
   * size 100 with 4 tiles of 26 pixels, POINT gives 100 / (4 * 25) = 1.0, and the other modes give
   * 100 / 104, about 0.96.
   */
  public static double computePixelSize( double aBoundsSize, long aNumTiles, int aTileSize, ELcdImageSamplingMode aSamplingMode ) {
    switch ( aSamplingMode ) {
    case POINT:
      return aBoundsSize / ( aNumTiles * ( aTileSize - 1 ) );
    default:
      return aBoundsSize / ( aNumTiles * aTileSize );
    }
  }

  /**
   * Replaces the parent and level used for tiles created from now on. Tiles created earlier keep
   * the weak reference and level they were given.
   */
  public final void initMultilevelMosaic( ALinMultilevelImageMosaic aMosaic, int aLevel ) {
    multilevelMosaic = aMosaic;
    multilevelMosaicRef = new WeakReference<ALinMultilevelImageMosaic>(multilevelMosaic);
    level = aLevel;
  }

  protected final ALinMultilevelImageMosaic getMultilevelImageMosaic() {
    return multilevelMosaic;
  }

  protected final int getLevel() {
    return level;
  }

  @Override
  public final Configuration getConfiguration() {
    return configuration;
  }

  protected final ALcdBasicImage createMosaicTile( long aTileX, long aTileY, RenderedImage aImage ) {
    ILcd2DEditableBounds bounds = getMosaicTileBounds( aTileX, aTileY );
    return createMosaicTile( aTileX, aTileY, aImage, bounds );
  }

  protected final ILcd2DEditableBounds getMosaicTileBounds( long aTileX, long aTileY ) {
    return getTileBounds( this, aTileX, aTileY );
  }

  /**
   * A tile's edges sit at grid origin + index * column width or row height, clamped to the mosaic
   * bounds, so border tiles shrink to the part they overlap. Example: grid x 0, column width 10,
   * bounds x 5 and width 20. Tile 0 spans clamp(0) = 5 to 10, giving width 5. Tile 2 spans 20 to
   * clamp(30) = 25, also width 5. A tile entirely outside the bounds gets width 0.
   */
  public static ILcd2DEditableBounds getTileBounds( ALcdImageMosaic aMosaic, long aTileX, long aTileY ) {
    ALcdImageMosaic.Configuration cfg = aMosaic.getConfiguration();
    ILcdBounds gridBounds = cfg.getTileGridBounds();
    ILcdBounds bounds = cfg.getBounds();

    double gridX = gridBounds.getLocation().getX();
    double gridY = gridBounds.getLocation().getY();
    double boundsX = bounds.getLocation().getX();
    double boundsY = bounds.getLocation().getY();
    double boundsW = bounds.getWidth();
    double boundsH = bounds.getHeight();

    double currTileX0 = getTileColumnX( aTileX, gridX, boundsX, boundsW, cfg.getColumnWidth() );
    double currTileY0 = getTileRowY( aTileY, gridY, boundsY, boundsH, cfg.getRowHeight() );
    double currTileX1 = getTileColumnX( aTileX + 1, gridX, boundsX, boundsW, cfg.getColumnWidth() );
    double currTileY1 = getTileRowY( aTileY + 1, gridY, boundsY, boundsH, cfg.getRowHeight() );

    // Starts from a copy of the mosaic bounds. It is moved to the clamped start before the width
    // and height are set from the clamped edge differences.
    ILcd2DEditableBounds tileBounds = bounds.cloneAs2DEditableBounds();
    tileBounds.move2D( currTileX0, currTileY0 );
    tileBounds.setWidth( currTileX1 - currTileX0 );
    tileBounds.setHeight( currTileY1 - currTileY0 );
    return tileBounds;
  }

  public static double getTileColumnX( long aTileX, double aGridX, double aBoundsX, double aBoundsW, double aColumnWidth ) {
    // Clamped to the range boundsX to boundsX + boundsW.
    return TLinMath.clamp( aGridX + aTileX * aColumnWidth, aBoundsX, aBoundsX + aBoundsW );
  }

  public static double getTileRowY( long aTileY, double aGridY, double aBoundsY, double aBoundsH, double aRowHeight ) {
    return TLinMath.clamp( aGridY + aTileY * aRowHeight, aBoundsY, aBoundsY + aBoundsH );
  }

  protected final ALcdBasicImage createMosaicTile( long aTileX, long aTileY, RenderedImage aImage, ILcdBounds aBounds ) {
    // The memory size is measured on the raw RenderedImage before it is wrapped, and is handed to
    // the tile.
    int bytes = getBytes( aImage );
    Configuration cfg = getConfiguration();
    List<ALcdBandSemantics> semantics = cfg.getSemantics();
    ALcdBasicImage basicImage = TLcdImageBuilder.newBuilder()
                                                .image(aImage, false)
                                                .bounds( aBounds )
                                                .imageReference( cfg.getImageReference() )
                                                .semantics( semantics )
                                                .samplingMode( cfg.getSamplingMode() )
                                                .buildBasicImage();
    return createMosaicTile( aTileX, aTileY, basicImage, bytes );
  }

  protected final int getBytes( RenderedImage aImage ) {
    return TLinImageMemoryUtils.getSizeNotLazyLoaded( aImage );
  }

  protected final ALcdBasicImage createMosaicTile( long aTileX, long aTileY, ALcdBasicImage aImage, int aBytes ) {
    // The tile records the weak reference to the multilevel mosaic, the current level and the tile
    // indices along with the wrapped image and its byte count.
    return new TLinMosaicTileImage( aImage, multilevelMosaicRef, level, aTileX, aTileY, aBytes );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof ALinImageMosaic ) ) {
      return false;
    }

    ALinImageMosaic that = (ALinImageMosaic) o;

    // The multilevel mosaic is not compared, so equal configurations at the same level are equal
    // whatever their parent.
    if ( level != that.level ) {
      return false;
    }
    if ( configuration != null ? !configuration.equals( that.configuration ) : that.configuration != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = configuration != null ? configuration.hashCode() : 0;
    result = 31 * result + level;
    return result;
  }

}
