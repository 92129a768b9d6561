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
 * This class is the super class for all GXY painters that paint tileset-based models that represent the Earth.
 * The class manages all integration related aspects but it does not manage the actual painting or direct tile-painting.
 */
public abstract class ALcdEarthGXYPainter extends ALcdGXYPainter {

  private Object object;
  private ILcdEarthTileSet tileSet;
  private ILcdEarthTileSetCoverage tileSetCoverage;
  private int cacheSize;

  /**
   * Reused by boundsSFCT on every call, so clone gives each copy its own instance.
   */
  private TLcdXYBounds scratchBounds = new TLcdXYBounds();

  private boolean repaintViewWhenTileAvailable = true;
  private boolean asynchronousTileRequestAllowed = true;
  private ILcdExceptionHandler exceptionHandler = new TLinLogExceptionHandler( TLcdLoggerFactory.getLogger( getClass() ),
                                                                               "Exception occurred during tile retrieval" );

  /**
   * Creates a new ALcdEarthGXYPainter with default cache size.
   */
  public ALcdEarthGXYPainter() {
    // Default tile cache size of 500.
    this( 500 );
  }

  /**
   * Creates a new ALcdEarthGXYPainter with given cache size.
   */
  public ALcdEarthGXYPainter( int aCacheSize ) {
    // Stored without validation; this class only keeps the value and reports changes to it.
    cacheSize = aCacheSize;
  }

  /**
   * Returns the maximum number of tiles that are cached.
   */
  public int getCacheSize() {
    return cacheSize;
  }

  /**
   * Sets the maximum number of tiles that are cached.
   */
  public void setCacheSize( int aCacheSize ) {
    int oldValue = cacheSize;
    cacheSize = aCacheSize;
    // Listeners get both the old and new value, even when the two are equal.
    firePropertyChangeEvent( new PropertyChangeEvent( this, "cacheSize", oldValue, aCacheSize ) );
  }

  /**
   * Clears all the cached tiles.
   */
  public void clearCache() {
  }

  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  public void setAsynchronousTileRequestAllowed( boolean aAsynchronousTileRequestAllowed ) {
    boolean oldValue = asynchronousTileRequestAllowed;
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "asynchronousTileRequestAllowed", oldValue, asynchronousTileRequestAllowed ) );
  }

  /**
   * Returns whether the view is repainted when a tile is loaded.
   * @return true if the view is repainted when a tile is loaded; false otherwise.
   * @see #setRepaintViewWhenTileAvailable(boolean)
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return repaintViewWhenTileAvailable;
  }

  /**
   * Specifies whether the view should be repainted when a tile is loaded. If
   * <code>false</code>, the tile will be painted when another tile is
   * loaded, or when the view is repainted for another reason. <p/> By default, the
   * view is repainted when a tile is loaded: {@code aRepaintViewWhenTileAvailable } is {@code
   * true}. Note that it is useful to set this value to {@code false} when you use an
   * {@link ILcdEarthGXYLodSelectionStrategy} that determines the LOD based on the contents of the view.
   * If a new tile influenced the LOD selection but was not available yet, the view would otherwise be continuously
   * repainted.
   *
   * @param aRepaintViewWhenTileAvailable {@code true} if the view is repainted when a tile is loaded,
   *                                      {@code false} otherwise.
   */
  public void setRepaintViewWhenTileAvailable( boolean aRepaintViewWhenTileAvailable ) {
    boolean oldValue = repaintViewWhenTileAvailable;
    repaintViewWhenTileAvailable = aRepaintViewWhenTileAvailable;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "repaintViewWhenTileAvailable", oldValue, repaintViewWhenTileAvailable ) );
  }

  /**
   * Returns the {@link ILcdExceptionHandler} that is currently
   * configured to be used when exceptions occur during the retrieval of tiles.
   * @return the currently configured exception handler.
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Allows to set an {@link ILcdExceptionHandler} to be used when exceptions occur during the retrieval of tiles.
   * <p/>
   * The default exception handler is a {@link com.luciad.internal.util.TLinLogExceptionHandler TLinLogExceptionHandler}.
   */
  public void setExceptionHandler( ILcdExceptionHandler aExceptionHandler ) {
    // Only the current handler is checked here; the new value is assigned without a check.
    if ( exceptionHandler == null ) {
      throw new NullPointerException();
    }
    ILcdExceptionHandler oldValue = exceptionHandler;
    exceptionHandler = aExceptionHandler;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "exceptionHandler", oldValue, aExceptionHandler ) );
  }

  @Override
  public void setObject( Object aObject ) {
    this.object = aObject;
    // The tileSet field must be assigned before chooseTileSetCoverage runs, because subclass
    // checks such as isValidCoverage read it through getTileSet().
    this.tileSet = getTileSet( aObject );
    this.tileSetCoverage = chooseTileSetCoverage( tileSet );
  }

  /**
   * Extract the tile set from which the data is obtained from the provided model.
   *
   * @param aObject The model from which the tile set should be obtained.
   * @return the tile set for the given model.
   */
  protected ILcdEarthTileSet getTileSet( Object aObject ) {
    // Subclasses override this when the painted object wraps a tile set; the default cast throws
    // ClassCastException for any other object.
    return (ILcdEarthTileSet) aObject;
  }

  /**
   * Subclasses should assign a suitable {@link ILcdEarthTileSetCoverage} for the
   * specified {@link com.luciad.earth.tileset.ILcdEarthTileSet}.
   *
   * @param aTileSet the {@link com.luciad.earth.tileset.ILcdEarthTileSet} for which a
   *                 {@link ILcdEarthTileSetCoverage} has to be chosen.
   * @return an {@link ILcdEarthTileSetCoverage} to be used for the given
   *         {@link com.luciad.earth.tileset.ILcdEarthTileSet}.
   */
  protected abstract ILcdEarthTileSetCoverage chooseTileSetCoverage( ILcdEarthTileSet aTileSet );

  /**
   * Returns the object for which this GXY painter is a view.
   *
   * @return the object
   */
  public Object getObject() {
    return object;
  }

  /**
   * Returns the tile set for which this GXY painter is a view.
   *
   * @return the tile set
   */
  protected ILcdEarthTileSet getTileSet() {
    return tileSet;
  }

  /**
   * Returns the {@link ILcdEarthTileSetCoverage tile set coverage}
   * chosen by
   * {@link #chooseTileSetCoverage(com.luciad.earth.tileset.ILcdEarthTileSet)}.
   *
   * @return the chosen tile set coverage
   */
  protected ILcdEarthTileSetCoverage getTileSetCoverage() {
    return tileSetCoverage;
  }

  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT )
      throws TLcdNoBoundsException {
    // Goes from model to world to view; either step can throw TLcdNoBoundsException when the tile
    // set bounds cannot be transformed.
    aContext.getModelXYWorldTransformation().modelBounds2worldSFCT( tileSet.getBounds(), scratchBounds );
    aContext.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT( scratchBounds, aBoundsSFCT );
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Never reports a hit, so these painters cannot be selected by touching them.
    return false;
  }

  @Override
  public Object clone() {
    ALcdEarthGXYPainter clone = (ALcdEarthGXYPainter) super.clone();
    // super.clone() copies the reference, so without a new instance the clone and the original
    // would write into the same scratch bounds.
    clone.scratchBounds = new TLcdXYBounds();
    return clone;
  }
}
