package com.luciad.model;

import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdCompositeEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This model is an ILcdModel that is composed of multiple models.
 * Each model represents another level.
 * Every model in a specific level has the same set of data, but at a different resolution.
 * So each model at each level covers exactly the same area.
 * This means that each individual model should have the exact same bounds
 * <p/>
 * The only models returned by the <code>ILcd2DBoundsIndexedModel</code> methods are the
 * <code>ILcd2DBoundsIndexedModel</code> that are at the level specified by the given aPrecision.
 */
public class TLcdMultilevel2DBoundsIndexedModel extends ALcdModel implements ILcd2DBoundsIndexedModel,
                                                                             ILcdIntegerIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMultilevel2DBoundsIndexedModel.class.getName() );


  /**
   * @param aTraceOn when <code>true</code>, trace logging is enabled for this model.
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * @return Whether trace logging is enabled for this model.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * The 0th index corresponds with the lowest level in the hierarchy.
   */
  private ILcd2DBoundsIndexedModel[] models;

  /**
   * Precision bounds of the levels: level i covers the precisions between
   * precisions[i] and precisions[i + 1].
   */
  private double[] precisions;

  /**
   * Flag to indicate whether data should iterate all levels or just
   * the default level.
   */
  private boolean cumulative;

  /**
   * The default level of this hierarchy
   */
  private int defaultLevel;

  private ILcdIntegerIndexedModel indexedModel;

  private SoftReference cache;

  private CacheInvalidationListener listener;

  /**
   * Returns the model at a particular level.
   * The lowest level, index 0 contains the models with the lowest precision and highest resolution.
   *
   * @param aIndex the index at which to return the ILcd2DBoundsIndexedModel.
   *
   * @return ILcd2DBoundsIndexedModel.
   *
   * @throws IndexOutOfBoundsException if aIndex is less than 0 or greater than getLevelCount() - 1
   */
  public ILcd2DBoundsIndexedModel getModelAt( int aIndex ) throws IndexOutOfBoundsException {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0..getLevelCount()-1, and a
    // NullPointerException when no levels have been set.
    return models[ aIndex ];
  }

  /**
   * This count corresponds to the number of models present.
   *
   * @return the level count.
   */
  public int getLevelCount() {
    // A null level array counts as zero levels, so the loops bounded by this count do nothing
    // instead of failing.
    return models != null ? models.length : 0;
  }

  /**
   * Returns whether data should iterate all levels or just
   * the default level.
   *
   * @return whether data should iterate all levels or just the default level.
   */
  public boolean isCumulative() {
    return cumulative;
  }

  /**
   * The default level is a field that specifies behavior of this model.
   * Returns the index of the default level.
   *
   * @return the default level.
   */
  public int getDefaultLevel() {
    return defaultLevel;
  }

  /**
   * Returns the model descriptor for this model. If the descriptor hasn't been
   * set, it is taken from the first submodel and set as this model's descriptor.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    ILcdModelDescriptor descriptor = super.getModelDescriptor();

    if ( descriptor == null ) {
      // Assumes at least one level exists; with no models this throws instead of returning null.
      // The descriptor found is stored, so later calls skip the lookup.
      descriptor = models[ 0 ].getModelDescriptor();
      setModelDescriptor( descriptor );
    }

    return descriptor;
  }

  // Implementations for ILcd2DBoundsIndexedModel

  @Override
  public ILcdBounds getBounds() {
    TLinModelLockFriend.reportReadOperation( this );
    ILcd2DEditableBounds bounds = null;

    // The result is the union of all level bounds; levels that are null or have null bounds are
    // skipped, and null comes back if no level has bounds.
    for ( int i = 0; i < getLevelCount(); i++ ) {
      if ( models[ i ] != null ) {
        ILcdBounds submodel_bounds = models[ i ].getBounds();
        if ( submodel_bounds != null ) {
          if ( bounds == null ) {
            // The first bounds are cloned so that the later unions never modify a submodel's own
            // bounds.
            bounds = submodel_bounds.cloneAs2DEditableBounds();
          } else {
            bounds.setTo2DUnion( submodel_bounds );
          }
        }
      }
    }
    return bounds;
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY ) {

    return applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply,
                                    aPrecisionX, aPrecisionY, 0.0, 0.0, false );
  }

  /**
   * Applies the given function on the 2D interact bounds of this model when the given
   * <code>aBounds</code> in the event view intersect with it. The total number of models
   * is first reduced by selecting the appropriate level for the given precision and after
   * that the number of shapes is further reduced by letting the ones handle this.
   */
  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX, double aPrecisionY,
                                      double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) {

    TLinModelLockFriend.reportReadOperation( this );

    // Checked first because findLevel reads the precisions array, which may be null when there are
    // no levels.
    if ( getLevelCount() == 0 ) {
      return 0;
    }

    int count = 0;
    // Only the X precision selects the level; the Y precision is passed down unchanged.
    int model_index = findLevel( aPrecisionX );
    if ( model_index >= 0 ) {
      // In cumulative mode every level from 0 up to the selected one is visited, so coarser detail
      // is drawn together with finer detail.
      int start_model_index = cumulative ? 0 : model_index;
      for ( int index = start_model_index; index <= model_index; index++ ) {
        // only add those that interact with the given boundaries
        // there might be stacked multielevelmodels...
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "applyOnInteract for " + getModelDescriptor().getDisplayName() + " level " + index + "  minSizeX " + aMinSizeX + " minSizeY " + aMinSizeY + " includePoints " + aIncludePoints );
        }
        ILcd2DBoundsIndexedModel model = getModelAt( index );
        // The bounds check skips levels that cannot hold a match, so their own indexes are never
        // searched.
        if ( model != null && model.getBounds() != null &&
             model.getBounds().interacts2D( aBounds ) ) {
          count += model.applyOnInteract2DBounds( aBounds, aStrictInteract,
                                                  aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
        }
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "applyOnInteract count = " + count );
      }
    }
    return count;
  }

  /**
   * Returns the first level i with precisions[i] >= aPrecision >= precisions[i + 1], so precisions
   * must hold getLevelCount() + 1 values in descending order. A value lying exactly on a shared
   * limit goes to the lower index. Returns -1 when the precision falls outside every range, and
   * applyOnInteract2DBounds then reports 0 matches.
   */
  private int findLevel( double aPrecision ) {
    for ( int i = 0; i < getLevelCount(); i++ ) {
      if ( aPrecision <= precisions[ i ] &&
           aPrecision >= precisions[ i + 1 ] ) {
        return i;
      }
    }
    return -1;
  }

  // Implementations for ILcdModel

  @Override
  public Enumeration elements() {
    TLinModelLockFriend.reportReadOperation( this );

    if ( models != null ) {
      if ( cumulative ) {
        Vector vector = new Vector();
        // Cumulative enumeration covers levels 0..defaultLevel, the same set that computeElements
        // gathers for size() and indexOf().
        for ( int level = 0; level <= defaultLevel; level++ ) {
          ILcdModel model = models[ level ];
          if ( model != null ) {
            vector.addElement( model.elements() );
          }
        }
        return new TLcdCompositeEnumeration( vector.elements() );
      } else {
        ILcd2DBoundsIndexedModel model = models[ defaultLevel ];
        if ( model != null ) {
          return model.elements();
        }
      }
    }
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public void dispose() {
    disposeListeners();
  }

  // Implementations for ILcdIntegerIndexedModel

  @Override
  public int size() {
    TLinModelLockFriend.reportReadOperation( this );

    // Without an integer-indexed delegate, size and indexOf rely on a flattened copy of the
    // elements. Building it costs a full enumeration, but it is kept only softly reachable, so it
    // may be rebuilt after memory pressure.
    return indexedModel != null ? indexedModel.size() : getCachedElements().size();
  }

  @Override
  public Object elementAt( int aIndex ) {
    TLinModelLockFriend.reportReadOperation( this );

    return indexedModel != null ? indexedModel.elementAt( aIndex ) : getCachedElements().elementAt( aIndex );
  }

  @Override
  public int indexOf( Object aObject ) {
    TLinModelLockFriend.reportReadOperation( this );

    // The index refers to the order given by computeElements, which matches the order of
    // elements().
    return indexedModel != null ? indexedModel.indexOf( aObject ) : getCachedElements().indexOf( aObject );
  }

  // Overrides Object methods

  @Override
  public void finalize() {
    // Runs the same listener removal as dispose(), so disposing explicitly and later finalizing is
    // harmless; removing twice has no further effect.
    disposeListeners();
  }

  // Implementation

  private void invalidateCache() {
    // Dropping the reference makes the next getCachedElements call rebuild the list from the
    // levels.
    cache = null;
  }

  /**
   * Synchronized so that two threads that both find the cache empty do not each publish a
   * different list. invalidateCache is not synchronized, so a clear can interleave with a rebuild.
   */
  private synchronized Vector getCachedElements() {
    Vector result;

    // The cache is rebuilt in two cases: it was never built or was invalidated, or the garbage
    // collector cleared the soft reference.
    if ( cache == null ||
         ( result = (Vector) cache.get() ) == null ) {

      result = computeElements();
      cache = new SoftReference( result );
    }

    return result;
  }

  private Vector computeElements() {

    Vector result = new Vector();

    if ( cumulative ) {
      for ( int i = 0; i <= defaultLevel; i++ ) {
        ILcdModel model = getModelAt( i );
        if ( model != null ) {
          Enumeration en = model.elements();
          while ( en.hasMoreElements() ) {
            result.addElement( en.nextElement() );
          }
        }
      }
    } else {
      // Unlike the cumulative branch, this branch does not check for a null model, so a null
      // default level throws here.
      Enumeration en = getModelAt( defaultLevel ).elements();
      while ( en.hasMoreElements() ) {
        result.addElement( en.nextElement() );
      }
    }
    return result;
  }

  private void disposeListeners() {
    for ( int level = 0; level < getLevelCount(); level++ ) {
      ILcdModel model = getModelAt( level );
      if ( model != null ) {
        model.removeModelListener( listener );
      }
    }
  }

  /**
   * Levels change independently of this model, so every change event clears the cached element
   * list.
   */
  private class CacheInvalidationListener implements com.luciad.model.ILcdModelListener {
    TLcdMultilevel2DBoundsIndexedModel owner = TLcdMultilevel2DBoundsIndexedModel.this;

    /**
     * <code>modelChanged</code> is used to invalidate the cache. This happens when a
     * model in one of the levels changes.
     *
     * @param aModelChangedEvent the event that can be used to query information about the
     *                           modification.
     *
     * @see com.luciad.model.ILcdModelListener
     */
    @Override
    public void modelChanged( TLcdModelChangedEvent aModelChangedEvent ) {
      // Uses the explicit owner field, which starts out as the enclosing instance.
      owner.invalidateCache();
    }
  }
}
