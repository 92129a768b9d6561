/*
 * Paints each registered object with its own earth painter: addPainter pairs an object with a
 * painter, setObject picks the pair for the object being drawn, and paint and boundsSFCT forward
 * to that pair's painter. Pairs are kept both in a list, which the setters walk to push settings
 * to every registered painter, and in a map keyed weakly by object, which setObject and
 * getPainterFor use for lookup. setObject has to come before paint or boundsSFCT; until a
 * registered object is set, paint draws nothing and boundsSFCT throws. Cloning copies each pair
 * whose object is still reachable and clones its painter too.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.gxy.ALcdEarthGXYPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYMultivaluedRasterPainter;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EarthMultiPainter extends ALcdEarthGXYPainter implements TileContextProvider {
  /**
   * Holds the object weakly next to the painter that draws it, so the pair alone does not keep the
   * object reachable.
   */
  private static class PaintInfo
      implements Cloneable {
    private WeakReference<Object> objectRef;
    private ALcdEarthGXYPainter painter;

    public PaintInfo( Object object, ALcdEarthGXYPainter painter ) {
      objectRef = new WeakReference<Object>( object );
      this.painter = painter;
    }

    public Object getObject() {
      return objectRef.get();
    }

    public ALcdEarthGXYPainter getPainter() {
      return painter;
    }

    public PaintInfo copy() throws CloneNotSupportedException {
      // super.clone keeps the same weak reference and only the painter is cloned, so a copied pair
      // draws the same object with its own painter state.
      PaintInfo copy = (PaintInfo) super.clone();
      copy.painter = (ALcdEarthGXYPainter) painter.clone();
      return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }
  }

  /**
   * Entries here are never removed, even after their object has been collected; the clone method
   * skips such entries.
   */
  private List<PaintInfo> paintInfos = new ArrayList<PaintInfo>();
  private WeakHashMap<Object, PaintInfo> paintInfoByObject = new WeakHashMap<Object, PaintInfo>();
  /**
   * Pair chosen by the last setObject call; null before any call or when that object was not
   * registered.
   */
  private PaintInfo activePaintInfo = null;

  public EarthMultiPainter() {
    super( 0 );
  }

  public int getPainterCount() {
    return paintInfos.size();
  }

  public ALcdEarthGXYPainter getPainter( int index ) {
    return paintInfos.get( index ).getPainter();
  }

  public synchronized void addPainter( Object object, ALcdEarthGXYPainter painter ) {
    if ( object == null || painter == null ) {
      throw new NullPointerException( "Object or painter is null" );
    }
    PaintInfo info = new PaintInfo( object, painter );
    paintInfos.add( info );
    // Adding the same object twice replaces its map entry, so setObject uses the newer painter,
    // while the list keeps both and the setters still reach the older one.
    paintInfoByObject.put( object, info );
  }

  @Override
  public void clearCache() {
    super.clearCache();
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      painter.clearCache();
    }
  }

  @Override
  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    super.setAsynchronousTileRequestAllowed( aAsynchronousTileRequestAllowed );
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      // Passes the value read back from the superclass rather than the argument, so each child
      // matches this painter's own setting.
      painter.setAsynchronousTileRequestAllowed( isAsynchronousTileRequestAllowed() );
    }
  }

  @Override
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    super.setRepaintViewWhenTileAvailable( aRepaintViewWhenTileAvailable );
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      painter.setRepaintViewWhenTileAvailable( isRepaintViewWhenTileAvailable() );
    }
  }

  @Override
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    super.setExceptionHandler( aExceptionHandler );
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      painter.setExceptionHandler( aExceptionHandler );
    }
  }

  public void setCacheSize( int aCacheSize ) {
    // Ignored: the cache size is not passed on to the painters.
  }

  /**
   * Soft caching reaches only raster and multivalued raster painters; other painter types keep
   * their setting.
   */
  public void setSoftCachingEnabled( boolean aSoftCachingEnabled ) {
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof TLcdEarthGXYRasterPainter ) {
        ((TLcdEarthGXYRasterPainter) painter).setSoftCachingEnabled( aSoftCachingEnabled );
      }
      else if ( painter instanceof TLcdEarthGXYMultivaluedRasterPainter ) {
        ((TLcdEarthGXYMultivaluedRasterPainter) painter).setSoftCachingEnabled( aSoftCachingEnabled  );
      }
    }
  }

  /**
   * Quality, like warp block size and update interval below, is passed only to
   * TLcdEarthGXYRasterPainter children.
   */
  public void setQuality( double aQuality ) {
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof TLcdEarthGXYRasterPainter ) {
        ((TLcdEarthGXYRasterPainter) painter).setQuality(aQuality);
      }
    }
  }

  public void setWarpBlockSize( int aWarpBlockSize ) {
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof TLcdEarthGXYRasterPainter ) {
        ((TLcdEarthGXYRasterPainter) painter).setWarpBlockSize(aWarpBlockSize);
      }
    }
  }

  public void setUpdateInterval( long aUpdateInterval ) {
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof TLcdEarthGXYRasterPainter ) {
        ((TLcdEarthGXYRasterPainter) painter).setUpdateInterval(aUpdateInterval);
      }
    }
  }

  protected ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet ) {
    return null;
  }

  @Override
  public synchronized void setObject( Object object ) {
    super.setObject( object );
    // An unregistered object gives null here, which turns paint into a no-op and makes boundsSFCT
    // throw.
    activePaintInfo = paintInfoByObject.get( object );
    if ( activePaintInfo != null ) {
      // The chosen painter gets the same object, so it draws this object and not whatever it was
      // last set to.
      activePaintInfo.getPainter().setObject( object );
    }
  }

  public synchronized ALcdEarthGXYPainter getPainterFor( Object aObject ) {
    PaintInfo objectPaintInfo = paintInfoByObject.get( aObject );
    if ( objectPaintInfo != null ) {
      return objectPaintInfo.getPainter();
    }
    // null when the object was never passed to addPainter.
    return null;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( activePaintInfo != null ) {
      activePaintInfo.getPainter().paint( aGraphics, aMode, aGXYContext );
    }
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    if ( activePaintInfo != null ) {
      activePaintInfo.getPainter().boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
    }
    else {
      throw new TLcdNoBoundsException();
    }
  }

  public String getDisplayName() {
    return "Earth Tile Set painter";
  }

  @Override
  public synchronized Object clone() {
    try {
      // super.clone copies the fields shallowly, so the list, map and active pair would be shared
      // with this painter until they are replaced below.
      EarthMultiPainter clone = (EarthMultiPainter) super.clone();
      clone.paintInfos = new ArrayList<PaintInfo>( paintInfos.size() );
      clone.paintInfoByObject = new WeakHashMap<Object, PaintInfo>( paintInfos.size() );
      for ( PaintInfo objectPaintInfo : paintInfos ) {
        Object object = objectPaintInfo.getObject();
        // Pairs whose object has been collected are left out of the clone.
        if ( object != null ) {
          PaintInfo copy = objectPaintInfo.copy();
          clone.paintInfos.add( copy );
          clone.paintInfoByObject.put( object, copy );
        }
      }
      if ( activePaintInfo != null ) {
        // Points the clone at its own copy of the active pair rather than this painter's; the
        // lookup gives null if the active object was collected in between.
        clone.activePaintInfo = clone.paintInfoByObject.get( activePaintInfo.getObject() );
      }
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // PaintInfo.copy and the superclass clone both declare this exception, and this clone
      // declares none, so it is rethrown unchecked.
      throw new RuntimeException( e );
    }
  }

  @Override
  public void addStatusListener( ILcdStatusListener aListener ) {
    // The listener is not kept here or passed to the superclass: it goes only to painters
    // registered at this moment, and painters added later never receive it.
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof ILcdStatusSource ) {
        ((ILcdStatusSource) painter).addStatusListener( aListener );
      }
    }
  }

  @Override
  public void removeStatusListener( ILcdStatusListener aListener ) {
    for (int i = 0; i < getPainterCount(); i++) {
      ALcdEarthGXYPainter painter = getPainter( i );
      if ( painter instanceof ILcdStatusSource ) {
        ((ILcdStatusSource) painter).removeStatusListener( aListener );
      }
    }
  }

  @Override
  public TLcdEarthTileContext getTileContext( Object aObject ) {
    ALcdEarthGXYPainter painter = getPainterFor( aObject );
    // Also covers a null painter, since instanceof is false for null, so unregistered objects give
    // null.
    if ( painter instanceof TileContextProvider ) {
      return ((TileContextProvider) painter).getTileContext( aObject );
    }
    return null;
  }
}
