package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.transform.PathClipper;
import com.luciad.internal.view.gxy.hotpoint.HotPointPath;
import com.luciad.internal.view.gxy.hotpoint.HotPointProvider;
import com.luciad.util.Buffer3;
import com.luciad.util.Cache;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.LabelLayout;
import com.luciad.view.graphics.ShapePath;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * Base class for painting objects whose painted representation can be cached.
 * The cached representation is stored in the painted object itself, when that object supports caching.
 */
public abstract class PaintCacheBase implements Buffer3 {
  private Object owner;
  private boolean fPaintCache = true;
  private boolean slidingCache = false;


  /**
   * Creates a PaintCacheBase which has the object <code>owner</code> as its owner.
   * Changes to various properties of this object, for example the paint cache property, will result in a
   * <code>PropertyChangeEvent</code> being fired, with the owner as its source.
   *
   * @param owner the owner of the PaintCacheBase.
   */
  public PaintCacheBase( Object owner ) {
    this.owner = owner;
  }


  /**
   * Sets the owner object for this PaintCacheBase. The owner becomes the event source of any events
   * that are fired as a consequence of changing the properties in this object.
   *
   * @param owner the owner of this PaintCacheBase.
   */
  public void setOwner( Object owner ) {
    this.owner = owner;
  }


  /**
   * Specifies whether this object should cache the result of drawing operations on a {@link java.awt.Graphics} instance.
   * By default, <tt>true</tt> is returned.
   *
   * @param fPaintCache specify <tt>true</tt> to cause objects to be drawn to an in-memory cache
   */
  public void setPaintCache( boolean fPaintCache ) {
    // An event fires only on an actual change. PropertyChangeEvent rejects a null source, so owner
    // must be set first.
    if ( this.fPaintCache != fPaintCache ) {
      this.fPaintCache = fPaintCache;

      // Fire property change event
      if ( this.fPaintCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( owner, "paintCache", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( owner, "paintCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }


  /**
   * Returns the flag for caching drawing operations on a {@link java.awt.Graphics} instance.
   *
   * @return <tt>true</tt> if it is cached.
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return fPaintCache;
  }


  /**
   * Returns the flag for allowing zooming in and out of the cache.
   *
   * @return <tt>true</tt> if sliding cache is enabled.
   * @see #setSlidingCache(boolean)
   */
  public boolean isSlidingCache() {
    return slidingCache;
  }


  /**
   * Determines if the cache can be used when zooming in or out. When enabled, the cache content is not invalidated
   * as long as the current scale stays between half and twice the scale at which the cache entry was created.
   * By default, <tt>false</tt> is returned.
   *
   * @param slidingCache specify <tt>true</tt> to use the cache even if the view has a different zoom level than at
   * the time that the cache was created (within reason)
   */
  public void setSlidingCache( boolean slidingCache ) {
    // An event fires only on an actual change. PropertyChangeEvent rejects a null source, so owner
    // must be set first.
    if ( this.slidingCache != slidingCache ) {
      this.slidingCache = slidingCache;

      // Fire property change event
      if ( this.slidingCache ) {
        firePropertyChangeEvent( new PropertyChangeEvent( owner, "slidingCache", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( owner, "slidingCache", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }


  public Object paintAndCache( Object labelable, Graphics graphics, int paintMode, ILcdGXYContext context, int[] editMode, LabelGeometry basicGeometry, LabelGeometry clippedGeometry, LabelGeometry[] bothGeometries ) {
    // Geometries are cleared first so that no output of an earlier paint is kept.
    if ( basicGeometry != null ) {
      basicGeometry.reset();
    }
    if ( clippedGeometry != null ) {
      clippedGeometry.reset();
    }

    // Work on a clone when one of these paint mode bits is set and the object allows it
    if ( ( ( paintMode & 0x100 ) != 0 || ( paintMode & 0x80 ) != 0 || ( paintMode & 0x40 ) != 0 ) && isCacheable( labelable ) ) {
      labelable = cloneObject( labelable );
      editMode[ 0 ] = computeEditMode( labelable, graphics, ShapeRenderState.paintModeToEditMode( paintMode ), context );
      // The geometry is cleared again right before painting, after computeEditMode.
      if ( basicGeometry != null ) {
        basicGeometry.reset();
      }
      paintWithPens( labelable, context, paintMode, false, basicGeometry, clippedGeometry, bothGeometries );
    }
    else {
      paintWithPens( labelable, context, paintMode, false, basicGeometry, clippedGeometry, bothGeometries );
    }

    return labelable;
  }


  protected abstract boolean isCacheable( Object labelable );


  protected abstract int computeEditMode( Object labelable, Graphics g, int mode, ILcdGXYContext gc );


  protected Object cloneObject( Object labelable ) {
    // labelable must implement Buffer3.
    return ( (Buffer3) labelable ).clone();
  }


  protected abstract boolean applyToNode( Object gxyObject, ILcdGXYContext gc, int paintMode, LabelGeometry gxyTarget, boolean clipToView );


  protected abstract boolean applyToTarget( Object gxyObject, ILcdGXYContext gc, int paintMode, GXYNavigationState gxyTarget, boolean clipToView );


  /**
   * Returns <tt>true</tt> if the object is cached, according to our definition of cached.
   * Depending on the implementation of the object and this class, this method might imply
   * a different definition than that actually used when inserting an object into the cache.
   *
   * @param labelable    the object whose cached status we must determine
   * @param gc           the label context for the sought cache entry
   * @param paintMode    the paint mode for the sought cache entry
   * @return <tt>true</tt> if the cached object will be used when painting it
   * @see #fillCache
   */
  public boolean isCached( Object labelable, ILcdGXYContext gc, int paintMode ) {
    // Only the type is checked, so the context and the paint mode do not affect the result.
    return labelable instanceof Cache;
  }


  protected void insertIntoCache2( Object labelable, ILcdGXYContext gc, int paintMode, CacheEntry entry ) {
    ( (Cache) labelable ).insertIntoCache( this, entry );
  }


  /**
   * Returns the cache entry stored in the given object, if that entry belongs to the view of the given context.
   *
   * @param labelable    the object whose cache entry we will return
   * @param context      the context whose view the cache entry must belong to
   * @param paintMode    the paint mode for the sought cache entry
   * @return the cache entry, or <code>null</code> if there is no matching entry
   */
  public CacheEntry getCachedEntry( Object labelable, ILcdGXYContext context, int paintMode ) {
    // The entry is looked up with this painter as key, so every painter keeps its own entry per
    // object. labelable must implement Cache.
    CacheEntry cacheEntry = (CacheEntry) ( (Cache) labelable ).getCachedObject( this );
    if ( cacheEntry != null ) {
      if ( cacheEntry.isSameView( context ) ) {
        return cacheEntry;
      }
    }
    return null;
  }


  /**
   * Looks up a hotpoint index in the cached hotpoint representation of the object.
   *
   * @param labelGraphics           the graphics, not used by this implementation
   * @param paintMode               the paint mode for the cached representation
   * @param context                 the context in which the hotpoint is looked up
   * @param labelable               the object that possesses the hotpoint geometry
   * @param hotpointCheckDistance   the distance passed on to the hotpoint lookup
   * @return the index found by the hotpoint representation
   * @see #getPickDistance
   */
  public int getPickIndex( Graphics labelGraphics, int paintMode, ILcdGXYContext context, Object labelable, int hotpointCheckDistance ) {
    // With originalGeometryRequired set, slot 0 holds the hotpoint path, so the cast to
    // HotPointProvider holds.
    GXYNavigationState[] cachedNavigationStates = new GXYNavigationState[2];
    fillCache( labelable, context,
               paintMode, true, false, false, cachedNavigationStates );
    HotPointProvider gxyHotPointProvider = (HotPointProvider) cachedNavigationStates[ 0 ];
    return gxyHotPointProvider.findIndexAt( context, hotpointCheckDistance );
  }


  /**
   * Looks up the nearest hotpoint index in the cached hotpoint representation of the object.
   *
   * @param labelGraphics           the graphics, not used by this implementation
   * @param paintMode               the paint mode for the cached representation
   * @param context                 the context in which the hotpoint is looked up
   * @param labelable               the object that possesses the hotpoint geometry
   * @param hotpointCheckDistance   the distance passed on to the hotpoint lookup
   * @return the value found by the nearest-index lookup of the hotpoint representation
   * @see #getPickIndex
   */
  public int getPickDistance( Graphics labelGraphics, int paintMode, ILcdGXYContext context, Object labelable, int hotpointCheckDistance ) {
    GXYNavigationState[] cachedNavigationStates = new GXYNavigationState[2];
    fillCache( labelable, context,
               paintMode, true, false, false, cachedNavigationStates );
    HotPointProvider gxyHotPointProvider = (HotPointProvider) cachedNavigationStates[ 0 ];
    return gxyHotPointProvider.findNearestIndex( context, hotpointCheckDistance );
  }


  protected abstract void firePropertyChangeEvent( PropertyChangeEvent aEvent );


  public void paintCached( Object labelable, ILcdGXYContext context, int paintMode, boolean isEnabled, boolean clipToView, LabelGeometry gxyTarget ) {
    // clipToView forces the cache route, and index 1 selects the clipped target.
    if ( ( fPaintCache && isCached( labelable, context, paintMode ) ) || clipToView ) {
      GXYNavigationState[] cachedNavigationStates = new GXYNavigationState[2];
      fillCache( labelable, context,
                 paintMode, false, clipToView, isEnabled, cachedNavigationStates );
      context.getGXYPen().appendPath(
              cachedNavigationStates[ clipToView ? 1 : 0 ], context.getGXYViewXYWorldTransformation(), gxyTarget );
    }
    else {
      applyToNode( labelable, context, paintMode, gxyTarget, isEnabled );
    }
  }


  private void paintWithPens( Object labelable, ILcdGXYContext context, int paintMode, boolean isEnabled, LabelGeometry gxyTarget, LabelGeometry clippedGeometry, LabelGeometry[] bothGeometries ) {
    // With clipping needed, the cached path is used even when paint caching is off, because the
    // clipped target only exists in a cache entry.
    if ( ( fPaintCache && isCached( labelable, context, paintMode ) ) || ( clippedGeometry != null && PathClipper.shouldClipInView( labelable, context ) ) ) {
      GXYNavigationState[] cachedNavigationStates = new GXYNavigationState[2];
      fillCache( labelable, context, paintMode, false, clippedGeometry != null, isEnabled, cachedNavigationStates );

      //Apply the drawing operations to the gxyTarget...
      if ( gxyTarget != null ) {
        context.getGXYPen().appendPath( cachedNavigationStates[ 0 ], context.getGXYViewXYWorldTransformation(), gxyTarget );
        bothGeometries[ 0 ] = gxyTarget;
      }

      // ...and clippedGeometry.
      // Don't bother if it's the same geometry as gxyTarget, because it's already drawn
      if ( cachedNavigationStates[ 0 ] == cachedNavigationStates[ 1 ] ) {
        bothGeometries[ 1 ] = bothGeometries[ 0 ];
      }
      else {
        if ( clippedGeometry != null ) {
          context.getGXYPen().appendPath( cachedNavigationStates[ 1 ], context.getGXYViewXYWorldTransformation(), clippedGeometry );
          bothGeometries[ 1 ] = clippedGeometry;
        }
      }
    }
    else {
      applyToNode( labelable, context, paintMode, gxyTarget, isEnabled );
      bothGeometries[ 0 ] = gxyTarget;
      bothGeometries[ 1 ] = gxyTarget;
    }
  }


  /**
   * Copies the cached representation of the object to a provided target.
   *
   * @param labelable    the object being copied
   * @param context          the current context
   * @param paintMode    the way in which the object is being painted
   * @param gxyTarget the target in which the representation is created
   * @param isEnabled      flag passed on to {@link #applyToTarget} when the representation is computed
   */
  public void copyToTarget( Object labelable, ILcdGXYContext context, int paintMode, GXYNavigationState gxyTarget, boolean isEnabled ) {
    GXYNavigationState[] cachedNavigationStates = new GXYNavigationState[2];
    fillCache( labelable, context,
               paintMode, false, false, isEnabled, cachedNavigationStates );

    GXYNavigationState navigationState = cachedNavigationStates[ 0 ];
    int historySize = navigationState.getHistorySize();
    // Each level's points are replayed first, then the undo, redo and clearHistory flags, in that
    // order.
    for ( int level = 0; level < historySize; level++ ) {
      int numberOfPoints = navigationState.getLevel( level );
      for ( int i = 0; i < numberOfPoints; i++ ) {
        gxyTarget.zoomBy( navigationState.getGridX( level, i ), navigationState.getGridY( level, i ) );
      }
      if ( navigationState.isLocked( level ) ) {
        gxyTarget.undo();
      }
      if ( navigationState.isVisibleAt( level ) ) {
        gxyTarget.redo();
      }
      if ( navigationState.isEnabledAt( level ) ) {
        gxyTarget.clearHistory();
      }
    }
  }


  /**
   * Fills the cache entry and returns its targets. Slot 0 gets the hotpoint path when
   * originalGeometryRequired is set, otherwise the basic path; slot 1 gets the extra (clipped)
   * target, which may be null. When caching is off or the object is not a Cache, a fresh entry is
   * built on every call and then dropped.
   */
  private void fillCache( Object labelable, ILcdGXYContext context, int paintMode, boolean originalGeometryRequired, boolean extraTarget, boolean isEnabled, GXYNavigationState[] cachedNavigationStates ) {
    CacheEntry cacheEntry = null;

    LabelLayout pen = (LabelLayout) context.getGXYPen();
    double currentScale = computeScale( pen, context );

    // Check if cache is still valid
    if ( fPaintCache && isCached( labelable, context, paintMode ) ) {
      cacheEntry = getCachedEntry( labelable, context, paintMode );
    }

    if ( slidingCache && cacheEntry != null ) {
      double cachedScale = cacheEntry.getCachedScale();
      // The sliding window keeps an entry while the scale stays within half to twice the cached
      // scale, bounds included. With a cached scale of 1.0, a current scale of 1.8 or 2.0 reuses
      // it, and 2.5 or 0.4 rebuilds it.
      if ( currentScale > 2.0d * cachedScale || currentScale < 0.5d * cachedScale ) {
        // Update cache on actual view scale
        cacheEntry = null;
      }
    }

    if ( cacheEntry == null ) {
      cacheEntry = createCacheEntry( context );
      cacheEntry.setCachedScale( currentScale );

      // See if we're allowed to keep this object in the cache
      if ( fPaintCache && isCached( labelable, context, paintMode ) ) {
        // Insert the newly created entry to the cache
        insertIntoCache2( labelable, context, paintMode, cacheEntry );
      }
    }

    // A null target means it is not computed yet. The hotpoint target and the basic target each
    // fill lazily, at most once per entry.
    boolean isOriginalGeometryComputed = originalGeometryRequired ? cacheEntry.getRenderTarget() != null :
                                         cacheEntry.getBasicTarget() != null;
    if ( !isOriginalGeometryComputed ) {
      int paintCacheSize = getCacheSize( labelable );
      ShapePath paintShapePath;
      if ( originalGeometryRequired ) {
        HotPointPath hotPointPath = new HotPointPath( paintCacheSize );
        paintShapePath = hotPointPath;
        cacheEntry.setRenderTarget( hotPointPath );
      }
      else {
        paintShapePath = new ShapePath( paintCacheSize );
        cacheEntry.setBasicTarget( paintShapePath );
      }
      double prevScale = pen.getPathScale();
      // The path is built at the entry's cached scale so that it matches the scale the entry
      // records. The pen's own scale is restored afterwards so that later painting is not
      // affected.
      if ( slidingCache ) {
        // Trick Pen to apply cached scale
        pen.setPathScale( cacheEntry.getCachedScale() );
      }
      applyToTarget( labelable, context, paintMode, paintShapePath, isEnabled );
      if ( slidingCache ) {
        // Put back actual scale in Pen
        pen.setPathScale( prevScale );
      }
      paintShapePath.trimToSize();
    }
    boolean isExtraTargetComputed = cacheEntry.getExtraTarget() != null;
    // The extra target is derived from the basic target, so it must be computed after it.
    if ( extraTarget && !isExtraTargetComputed ) {
      GXYNavigationState basicTarget = cacheEntry.getBasicTarget();
      if ( shouldCopyTarget() ) {
        // The clipped target is a new path, so the basic target stays unclipped for unclipped
        // painting.
        cacheEntry.setExtraTarget( new PathClipper().clipPath( basicTarget, labelable, context ) );
      }
      else {
        cacheEntry.setExtraTarget( basicTarget );
      }
    }
    cachedNavigationStates[ 0 ] = originalGeometryRequired ? cacheEntry.getRenderTarget() : cacheEntry.getBasicTarget();
    cachedNavigationStates[ 1 ] = cacheEntry.getExtraTarget();
  }


  /**
   * Returns true if the extra target is computed by clipping the basic target; otherwise the basic target
   * itself is used as the extra target.
   * <p/>
   * The default implementation returns <code>true</code>.
   *
   * @see PathClipper#clipPath
   */
  protected boolean shouldCopyTarget() {
    return true;
  }


  protected CacheEntry createCacheEntry( ILcdGXYContext context ) {
    return new CacheEntry( context );
  }


  protected int getCacheSize( Object labelable ) {
    // Every object gets the same size here.
    return 100;
  }


  private double computeScale( LabelLayout pen, ILcdGXYContext context ) {
    // Takes the smaller of the pen-to-view scale ratio and the pen's path scale. With caching off,
    // Double.MAX_VALUE makes the first term always win. For example, a scale factor of 2 over a
    // view scale of 4 gives 0.5, and a path scale of 0.3 then yields 0.3.
    return Math.min( pen.getScaleFactor() / context.getGXYView().getScale(), fPaintCache ? pen.getPathScale() : Double.MAX_VALUE );
  }


  /**
   * Returns a shallow copy of this object.
   */
  @Override
  public Object clone() {
    // The copy shares the owner and starts with the same flags.
    try {
      return super.clone();
    }
    catch ( CloneNotSupportedException e ) {
      throw new UnsupportedOperationException( e );
    }
  }

}
