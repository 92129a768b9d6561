package com.luciad.format.raster;

import com.luciad.internal.format.raster.ImageAdjustFilter;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPlacement;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.WorldToViewTransformation;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

/**
 * Paints a RasterLevel by rendering it into one image per layer, and reuses that image while
 * brightness, contrast and world reference stay the same.
 */
public class RasterPainter2 extends AbstractRasterPainter implements ILcdGXYPainter {

  private static Logger sLogger = LoggerFactory.getLogger( RasterPainter2.class.getName() );
  private boolean fPaintCache = true;

  /**
   * Enables or disables tracing for the complete RasterPainter2 class.
   * @param aTraceOn <code>true</code> to enable tracing, <code>false</code> to disable it.
   */
  public static void setClassTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTraceAll( sLogger, aTraceOn );
  }

  /**
   * Enable/disable tracing for this RasterPainter2 object.
   * @param aTraceOn <code>true</code> to enable tracing, <code>false</code> to disable it.
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTracedObject( sLogger, this, aTraceOn );
  }

  /**
   * Tells whether tracing is enabled for this RasterPainter2 object.
   * @return <code>true</code> if enabled, <code>false</code> otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private transient RasterLevel raster;

  public RasterPainter2() {
    this( "AllInMemoryRasterPainter" );
  }

  /**
   * Creates a new instance with the given display name.
   *
   * @param aObjectType the display name of this painter
   */
  public RasterPainter2( String aObjectType ) {
    setDisplayName( aObjectType );
  }

  /**
   * Sets the bounds source for which to paint.
   * @param aBoundsSource a <code>RasterLevel</code> instance.
   */
  @Override
  public void setObject( Object aBoundsSource ) {
    // Anything other than a RasterLevel fails here with a ClassCastException.
    raster = (RasterLevel) aBoundsSource;
  }

  /**
   * Returns the bounds source to paint.
   * @return the bounds source to paint.
   */
  @Override
  public Object getObject() {
    return raster;
  }

  /**
   * Sets the paintCache property and fires a property change event.
   * @param aPaintCache the new value of the property.
   */
  public void setPaintCache( boolean aPaintCache ) {
    boolean lOldPaintCache = fPaintCache;
    fPaintCache = aPaintCache;
    firePropertyChangeEvent( "paintCache", lOldPaintCache, fPaintCache );
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  /**
   * Paints the bounds source as a raster.
   * @param aG the graphics context of the view.
   * @param aPaintRepresentation the paint representation.
   * @param aLabelContext the context in which to paint.
   */
  @Override
  public void paint( final Graphics aG, int aPaintRepresentation, ILcdGXYContext aLabelContext ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Painting raster..." );
    }
    int visibility = computeVisibility( raster, aLabelContext, aG );
    // Visibility 1 paints the raster, 2 paints nothing and 0 paints tile outlines. Every case
    // still ends in super.paint.
    switch ( visibility ) {
      case 1:
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Raster density is OK" );
        }
        ILcdModelXYWorldTransformation transformation = aLabelContext.getModelXYWorldTransformation();
        WorldToViewTransformation renderer = aLabelContext.getGXYViewXYWorldTransformation();
        Point lPoint = new Point();
        Rectangle lRectangle = new Rectangle();
        renderer.getZoomLevelScale( aLabelContext.getGXYView().getWidth() );
        renderer.getZoomLevelScale( aLabelContext.getGXYView().getHeight() );
        boolean lIsPainted = false;
        PaintCacheEntry lEntry = null;

        if ( fPaintCache && raster instanceof Cache ) {
          ILcdGXYLayer lLayer = aLabelContext.getGXYLayer();
          lEntry = (PaintCacheEntry) raster.getCachedObject( lLayer );
          // A cached image is drawn scaled to the current view extent of its stored bounds.
          if ( ( lEntry != null ) && ( lEntry.isValidFor( aLabelContext ) ) ) {
            renderer.projectPoint( lEntry.location, lPoint );
            renderer.unprojectEnvelope( lEntry.bounds, lRectangle );
            if ( sLogger.isTraceEnabled() ) {
              sLogger.trace( "Painting raster from cache" );
            }
            aG.drawImage( lEntry.image, lPoint.x, lPoint.y, lRectangle.width, lRectangle.height, null );
            lIsPainted = true;
          }
          else if ( lEntry == null ) {
            // On the first paint for this layer, an empty entry is registered now and filled in
            // once the image is rendered.
            lEntry = new PaintCacheEntry( this );
            raster.insertIntoCache( lLayer, lEntry );
          }
          else {
            // For a stale entry, flush releases the old image's resources. The null image keeps
            // the entry invalid if rendering fails below.
            if ( lEntry.image != null ) {
              lEntry.image.flush();
              lEntry.image = null;
            }
          }
        }

        // From here on, lEntry is non-null whenever paintCache is on and raster is a Cache, which
        // the store below relies on.
        if ( !lIsPainted ) {
          try {
            // Pixel density is per area, so its square root gives samples per unit of length.
            // Density 4 with bounds 100 x 50 gives 200 x 100 samples.
            double zoom = Math.sqrt( raster.getPixelDensity() );
            int width = (int) ( raster.getBounds().getWidth() * zoom );
            int height = (int) ( raster.getBounds().getHeight() * zoom );
            if ( sLogger.isTraceEnabled() ) {
              sLogger.trace( "Creating pre-warped raster of " + width + " x " + height + " pixels." );
            }
            // type 0 holds byte samples, other types int samples
            Object lSamples;
            // The sample array type must match the type passed to renderSamples and the
            // MemoryImageSource constructor below.
            if ( raster.getType() == 0 ) {
              lSamples = new byte[width * height];
            }
            else {
              lSamples = new int[width * height];
            }
            ILcdBounds lBounds = getTileBounds( raster, aLabelContext );
            double x0 = lBounds.getWidth();
            double y0 = lBounds.getHeight();
            MutablePoint2D lOrigin;
            lOrigin = new MutablePoint2D( lBounds.getLocation() );
            // The origin is moved along y by the bounds height; both rendering and drawing start
            // from this point.
            lOrigin.translate2D( 0, y0 );
            GXYPlacement lPlacement = new GXYPlacement( new Point(), lOrigin, zoom, 0.0 );

            TileRenderer lRenderer = new TileRenderer( raster, 64, 64, 1, 1, transformation, lPlacement );
            lRenderer.renderSamples( 0.0, 0.0, width, height, lSamples, 0, raster.getType() );

            ColorModel lColorModel = fColorModel != null ? fColorModel : raster.getColorModel();
            ImageProducer lProducer;
            if ( raster.getType() == 0 ) {
              lProducer = new MemoryImageSource( width, height, lColorModel, (byte[]) lSamples, 0, width );
            }
            else {
              lProducer = new MemoryImageSource( width, height, lColorModel, (int[]) lSamples, 0, width );
            }

            // The filter runs only when some setting differs from 1, which spares an extra pass
            // over the pixels.
            if ( ( transparency != 1. ) || ( fBrightness != 1. ) || ( fContrast != 1. ) ) {
              ImageFilter lFilter = new ImageAdjustFilter( transparency, fBrightness, fContrast );
              lProducer = new FilteredImageSource( lProducer, lFilter );
            }

            Image lImage = Toolkit.getDefaultToolkit().createImage( lProducer );

            renderer.projectPoint( lOrigin, lPoint );
            renderer.unprojectEnvelope( lBounds, lRectangle );
            aG.drawImage( lImage, lPoint.x, lPoint.y, lRectangle.width, lRectangle.height, null );

            if ( fPaintCache && raster instanceof Cache ) {
              // put the image in the cache
              lEntry.image = lImage;
              lEntry.bounds.setWidth( x0 );
              lEntry.bounds.setHeight( y0 );
              lEntry.location = lOrigin;
              lEntry.brightness = getBrightness();
              lEntry.contrast = getContrast2();
              // The world reference is cloned only when it changed, so isValidFor compares against
              // a clone taken at render time.
              if ( lEntry.viewState == null || !lEntry.viewState.equals( transformation.getXYWorldReference() ) ) {
                lEntry.viewState = (BoundsSource) transformation.getXYWorldReference().clone();
              }
            }
          }
          catch ( TLcdNoBoundsException e ) {
            // ignore projection exceptions
          }
        }
        break;
      case 2:
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Raster density is too low -- not painting anything" );
        }
        break;
      case 0:
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Raster density is too high -- painting outlines" );
        }
        paintTiles( aG, aLabelContext, raster );
    }

    super.paint( aG, aPaintRepresentation, aLabelContext );
  }

  /**
   * Returns the dimensions of the painted piece of map in the given graphics context.
   * @param aG the graphics context of the view.
   * @param aPaintRepresentationState the paint representation of the object.
   * @param aLabelContext the context in which to paint.
   * @param aBounds the bounds in which the result must be returned.
   *
   * @throws GXYException if a projection error occurs.
   */
  @Override
  public void boundsSFCT( Graphics aG, int aPaintRepresentationState, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds ) throws TLcdNoBoundsException {
    // Reports the view bounds of the same tile bounds that paint draws into.
    aLabelContext.getGXYViewXYWorldTransformation().projectEnvelopeAlt( getTileBounds(raster, aLabelContext), aBounds);
  }

}
