/*
 * Holds the state shared by painters that draw Earth tile sets in a GXY view: the painted object,
 * the tile set it maps to, the coverage chosen from that tile set, a cache size and two flags for
 * tile requests. setObject fills all three object fields in order, and boundsSFCT and the
 * protected getters depend on it having run. Subclasses decide how an object becomes a tile set
 * through getTileSet(Object), and which coverage to paint through chooseTileSetCoverage. Each
 * setter fires a property change event with the old and new value, so listeners can react to
 * configuration changes.
 */
package com.luciad.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.util.TLinLogExceptionHandler;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * Base class for GXYPainters that show Earth tiles.
 */
public abstract class ALcdEarthGXYPainter extends ALcdGXYPainter {

  /**
   * Kept as passed in, so getObject returns it even when getTileSet(Object) derives a different
   * tile set from it.
   */
  private Object tileSetObject;
  private ILcdEarthTileSet tileSet;
  private ILcdEarthTileSetCoverage tileSetCoverage;

  /**
   * Only stored and reported here; clearCache does nothing by default.
   */
  private int cacheSize;

  /**
   * Scratch bounds reused by every boundsSFCT call to hold the tile set bounds in world
   * coordinates.
   */
  private TLcdXYBounds worldBounds = new TLcdXYBounds();
  private boolean repaintViewWhenTileAvailable = true;
  private boolean asynchronousTileRequestAllowed = true;

  private ILcdExceptionHandler exceptionHandler;

  public ALcdEarthGXYPainter() {
    // Delegates with a default cache size of 500.
    this( 500 );
  }

  public ALcdEarthGXYPainter( int aCacheSize ) {
    // The logger is looked up for the runtime subclass, so logged retrieval errors carry the
    // concrete painter's class.
    exceptionHandler = new TLinLogExceptionHandler( TLcdLoggerFactory.getLogger( this.getClass() ), "Exception occurred during tile retrieval" );
    cacheSize = aCacheSize;
  }

  public int getCacheSize() {
    return cacheSize;
  }

  public void setCacheSize( int aCacheSize ) {
    int old = cacheSize;
    cacheSize = aCacheSize;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "cacheSize", old, aCacheSize ) );
  }

  /**
   * Clears the cache. Does nothing by default.
   */
  public void clearCache() {
  }

  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    boolean old = asynchronousTileRequestAllowed;
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "asynchronousTileRequestAllowed", old, asynchronousTileRequestAllowed ) );
  }


  public boolean isRepaintViewWhenTileAvailable() {
    return repaintViewWhenTileAvailable;
  }

  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    boolean old = repaintViewWhenTileAvailable;
    repaintViewWhenTileAvailable = aRepaintViewWhenTileAvailable;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "repaintViewWhenTileAvailable", old, repaintViewWhenTileAvailable ) );
  }

  /**
   * Return the exception handler that is notified in case tiles cannot be retrieved.
   * By default the exceptions are logged.
   *
   * @return the exception handler
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  @Override
  public void setObject( Object aObject ) {
    // Order matters: the coverage is chosen from the tile set derived just before it, and
    // getTileSet() already returns that new tile set.
    tileSetObject = aObject;
    tileSet = getTileSet( aObject );
    tileSetCoverage = chooseTileSetCoverage( tileSet );
  }

  protected ILcdEarthTileSet getTileSet( Object aObject ) {
    // Default cast; any object that is not an ILcdEarthTileSet fails with a ClassCastException
    // unless a subclass overrides this.
    return (ILcdEarthTileSet) aObject;
  }

  protected abstract ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet );

  @Override
  public Object getObject() {
    return tileSetObject;
  }

  protected ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  protected ILcdEarthTileSetCoverage getTileSetCoverage() {
    return tileSetCoverage;
  }


  @Override
  public void boundsSFCT( Graphics graphics, int mode, ILcdGXYContext context, ILcd2DEditableBounds result ) throws TLcdNoBoundsException {
    // Two steps: model bounds to world bounds in the shared buffer, then world to view bounds in
    // the result; needs setObject to have set the tile set first.
    context.getModelXYWorldTransformation().modelBounds2worldSFCT( tileSet.getBounds(), worldBounds );
    context.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT( worldBounds, result );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Painted tiles never report a hit.
    return false;
  }

  @Override
  public Object clone() {
    ALcdEarthGXYPainter painter = (ALcdEarthGXYPainter) super.clone();
    // Gives the copy its own buffer; otherwise the clone and the original would write their bounds
    // into the same object.
    painter.worldBounds = new TLcdXYBounds();
    return painter;
  }
}
