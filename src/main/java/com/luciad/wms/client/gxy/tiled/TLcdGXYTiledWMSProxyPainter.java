package com.luciad.wms.client.gxy.tiled;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.wms.client.earth.model.TLinWMSGXYViewTileSet;
import com.luciad.internal.wms.client.gxy.TLinWMSGXYContextBuilder;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;

/**
 * <p>
 * GXY painter that is capable of painting <code>ALcdWMSProxy</code> domain objects.
 * </p>
 * <p>
 * This class uses a <code>TLcdEarthGXYRasterPainter</code> to do the actual painting.
 * </p>
 */
public class TLcdGXYTiledWMSProxyPainter
    extends ALcdGXYPainter
    implements ILcdStatusSource {

  /**
   * Key for object specific tile sets.
   */
  private final Object tileSetKey = new Object();

  /**
   * Default geodetic datum and projection.
   */
  private static final TLcdGridReference defaultReference = new TLcdGridReference( new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical() );

  /**
   * Instances of this painter all share this logger.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYTiledWMSProxyPainter.class );

  /**
   * Chains all events fired by #rasterPainter to all listeners registered to this painter.
   */
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();

  /**
   * If the object is an ALcdWMSProxy, this field is set by the
   * <code> setObject</code> method.
   */
  private ALcdWMSProxy wmsProxy;

  /**
   * Set only by the inner raster painter after a successful paint and cleared at the start of each
   * outer paint, so the tile counts describe the last actual paint.
   */
  private Object lastPaintedObject = null;

  /**
   * Raster painter that does the actual painting.
   */
  private TLcdEarthGXYRasterPainter rasterPainter = createRasterPainter();

  private TLcdEarthGXYRasterPainter createRasterPainter() {
    return new TLcdEarthGXYRasterPainter() {

    // Pending tile count is capped at four per tile set.
    protected ILcdEarthTileSet createAsynchronousTileSet( Object aObject, ILcdEarthTileSet aTileSet ) {
      // Recreate the asynchronous tile set with a maximum pending tile count of four.
      return new TLcdEarthAsynchronousTileSet( aTileSet, "WMS Tile set", 4 );
    }

    // The previous interpolation hint is restored after painting so the shared Graphics2D is left
    // as it was; when no hint was set before, the bilinear hint stays.
    @Override
    public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
      // Enable bilinear interpolation when rendering all wms tiles
      Object hint = null;
      Graphics2D g2d = null;
      if ( aGraphics instanceof Graphics2D ) {
        g2d = (Graphics2D) aGraphics;
        hint = g2d.getRenderingHint( RenderingHints.KEY_INTERPOLATION );
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
      }

      // Runs even when the graphics is not a Graphics2D, just without the interpolation hint.
      super.paint( aGraphics, aMode, aContext );

      if ( hint != null ) {
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, hint );
      }

      // Keep track of the object being painted.
      lastPaintedObject = getObject();
    }
    };
  }

  /**
   * The quality starts at 0.5, and raster painter status events are forwarded with this painter as
   * their source.
   */
  public TLcdGXYTiledWMSProxyPainter() {
    setDisplayName( "WMS Tileset Painter" );

    // Default quality setting.
    rasterPainter.setQuality( 0.5 );

    chainStatusEvents();
  }

  private void chainStatusEvents() {
    // Pass an event to our listeners whenever the status of the raster painter changes
    rasterPainter.addStatusListener( new ILcdStatusListener() {
      public void statusChanged( TLcdStatusEvent aStatusEvent ) {
        fStatusEventSupport
            .fireStatusEvent( new TLcdStatusEvent( TLcdGXYTiledWMSProxyPainter.this, aStatusEvent.getID(), aStatusEvent
                .getMessage(), aStatusEvent.getProgress(), aStatusEvent.isBlockingHint() ) );
      }
    } );
  }

  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }

  /**
   * Not all tiles in the view need to be available at any one time. This method
   * returns the number of pending tiles for this painter's last painted object.
   *
   * @return an int representing the number of tiles that are still pending.
   *
   * @see #getAvailableTileCount()
   */
  public int getPendingTileCount() {
    // Before anything has been painted, the pending count is zero.
    if ( lastPaintedObject == null ) { return 0; }

    TLcdEarthTileContext tileContext = rasterPainter.getTileContext( lastPaintedObject );
    if ( tileContext != null ) {
      return tileContext.getPendingTileCount();
    }

    return 0;
  }

  /**
   * Not all tiles in the view need to be available at any one time. This method
   * returns the number of available tiles for this painter's last painted object.
   *
   * @return an int representing the number of available tiles.
   *
   * @see #getPendingTileCount()
   */
  public int getAvailableTileCount() {
    // When nothing has been painted, the raster painter is asked with a null object.
    TLcdEarthTileContext tileContext = rasterPainter.getTileContext( lastPaintedObject );
    if ( tileContext != null ) {
      return tileContext.getTiles().size();
    }

    return 0;
  }

  /**
   * Returns the transparency setting.
   *
   * @return The transparency {@code alpha} value of this painter.
   */
  public float getTransparency() {
    return rasterPainter.getTransparency();
  }

  /**
   * Sets the transparency of the images painted by this painter.
   *
   * When the current transparency varies from the requested transparency,
   * a property change event is fired to the property change listeners of this painter.
   *
   * @param aTransparency An alpha value between 0 (invisible) and 1 (opaque).
   */
  public void setTransparency( float aTransparency ) {
    float oldTransparency = getTransparency();
    // No event is fired when the value does not change.
    if ( oldTransparency != aTransparency ) {
      rasterPainter.setTransparency( aTransparency );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "transparency", oldTransparency, aTransparency ) );
    }
  }

  /**
   * Sets a new oversampling rate. When the current oversampling rate varies from
   * the requested rate, then a property change event is fired to the
   * property change listeners of this painter.
   *
   * @param aOverSamplingRate oversampling rate.
   * @see #getOversamplingRate()
   */
  public void setOversamplingRate( int aOverSamplingRate ) {
    // The old rate is held in a float, so the event carries a Float as the old value and an
    // Integer as the new one.
    float oldOverSamplingRate = getOversamplingRate();
    if ( oldOverSamplingRate != aOverSamplingRate ) {
      rasterPainter.setOversamplingRate( aOverSamplingRate );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "overSamplingRate", oldOverSamplingRate, aOverSamplingRate ) );
    }
  }

  /**
   * Gets the current oversampling rate.
   *
   * @return the current oversampling rate.
   * @see #setOversamplingRate(int)
   */
  public int getOversamplingRate() {
    return rasterPainter.getOversamplingRate();
  }

  /**
   * Gets the quality setting of the raster painter.
   * @return The quality setting.
   * @see #setQuality(double)
   */
  public double getQuality() {
    return rasterPainter.getQuality();
  }

  /**
   * Sets the quality setting of the raster painter.
   * @param aQuality the quality setting
   */
  public void setQuality( double aQuality ) {
    rasterPainter.setQuality( aQuality );
  }

  /**
   * Sets the domain object on this painter.
   *
   * @param aObject should be an ALcdWMSProxy instance.
   */
  public void setObject( Object aObject ) {
    // Anything other than a proxy, including null, logs a warning and clears the proxy, so the
    // later paint, touch and bounds calls do nothing or fail.
    if ( aObject instanceof ALcdWMSProxy ) {
      // cast once.
      this.wmsProxy = (ALcdWMSProxy) aObject;
    }
    else {
      sLogger.warn(
          "Can't set object[ " + aObject + "]. Only instances of " + "ALcdWMSProxy are supported." );
      this.wmsProxy = null;
    }
  }

  /**
   * Returns the domain object of this painter.
   *
   * @return the domain object of this painter.
   */
  public Object getObject() {
    return wmsProxy;
  }

  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Reset this painter's last painted object.
    lastPaintedObject = null;

    if ( wmsProxy != null ) {
      ILcdXYWorldReference wr = aContext.getGXYView().getXYWorldReference();
      TLinWMSGXYViewTileSet tileset = getTileSet( wmsProxy, wr );

      if ( tileset.isVisibleInCurrentReference() ) {
        // The tile set is only set on the raster painter when it changes, so the raster painter
        // keeps its state for the same tile set.
        if ( rasterPainter.getObject() != tileset ) {
          rasterPainter.setObject( tileset );
        }

        lastPaintedObject = tileset;

        // The context is rebuilt in the tile set reference so that the raster painter works in
        // that reference instead of the view world reference.
        rasterPainter
            .paint( aGraphics, aMode, TLinWMSGXYContextBuilder.createGXYContext( aContext, (ILcdModelReference) tileset.getReference() ) );
      }
    }
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    if ( wmsProxy != null ) {
      ILcdXYWorldReference wr = aContext.getGXYView().getXYWorldReference();
      TLinWMSGXYViewTileSet tileset = getTileSet( wmsProxy, wr );

      if ( tileset.isVisibleInCurrentReference() ) {
        if ( rasterPainter.getObject() != tileset ) {
          rasterPainter.setObject( tileset );
        }

        return rasterPainter
            .isTouched( aGraphics, aMode, TLinWMSGXYContextBuilder.createGXYContext( aContext, (ILcdModelReference) tileset.getReference() ) );
      }
    }

    return false;
  }

  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    if ( wmsProxy != null ) {
      ILcdXYWorldReference wr = aContext.getGXYView().getXYWorldReference();
      TLinWMSGXYViewTileSet tileset = getTileSet( wmsProxy, wr );

      if ( tileset.isVisibleInCurrentReference() ) {
        if ( rasterPainter.getObject() != tileset ) {
          rasterPainter.setObject( tileset );
        }

        rasterPainter
            .boundsSFCT( aGraphics, aMode, TLinWMSGXYContextBuilder.createGXYContext( aContext, (ILcdModelReference) tileset.getReference() ),
                aBoundsSFCT );
      }
      else {
        // Reported as missing bounds instead of returning empty bounds, so callers can tell
        // invisible data apart.
        throw new TLcdNoBoundsException( "WMS Data not visible in current projection." );
      }
    }
    else {
      throw new TLcdNoBoundsException( "No ALcdWMSProxy available to determine bounds for" );
    }
  }

  /**
   * Retrieves or constructs the tileSet for the given <code>proxy</code> in the current <code>worldreference</code>.
   *
   * @param aWMSProxy       The WMS to be painted.
   * @param aWorldReference The current world reference.
   * @return A tile data set containing the WMS raw tiles applicable to the given proxy and worldreference.
   */
  private TLinWMSGXYViewTileSet getTileSet(ALcdWMSProxy aWMSProxy, ILcdXYWorldReference aWorldReference) {

    Object reference = aWorldReference;

    // check if we already have a cached tile set for this proxy.
    TLinWMSGXYViewTileSet tileSet = (TLinWMSGXYViewTileSet) aWMSProxy.getCachedObject( tileSetKey );

    // use the world reference if it is a geo reference, otherwise fall back to the default reference
    if ( reference == null || !( reference instanceof ILcdGeoReference ) ) {
      // A null or non-geo world reference falls back to the equidistant cylindrical default.
      reference = defaultReference;
    }

    // check if we can recycle the current tile set
    if ( tileSet == null || !( (ILcdXYWorldReference) reference ).equals( tileSet.getReference() ) ) {
      // Create a new tileSet with the given reference
      tileSet = new TLinWMSGXYViewTileSet( aWMSProxy, (ILcdGeoReference) reference );
      // cache the new tileSet
      aWMSProxy.insertIntoCache( tileSetKey, tileSet );
    }

    return tileSet;
  }

  /**
   * The raster painter is recreated with the same settings so clones do not share its tile set or
   * state; its status events are forwarded to the clone's own listeners.
   */
  @Override
  public Object clone() {
    TLcdGXYTiledWMSProxyPainter clone = (TLcdGXYTiledWMSProxyPainter) super.clone();
    clone.fStatusEventSupport = new TLcdStatusEventSupport();
    clone.rasterPainter = clone.createRasterPainter();
    clone.rasterPainter.setQuality( getQuality() );
    clone.rasterPainter.setTransparency( getTransparency() );
    clone.rasterPainter.setOversamplingRate( getOversamplingRate() );
    clone.chainStatusEvents();
    clone.lastPaintedObject = null;
    return clone;
  }
}
