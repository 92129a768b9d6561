/*
 * Exposes the vector features of a tile store model for one view's current set of tiles as an
 * ordinary bounds-indexed model. Each new tile selection is passed to updateContext on the tiled
 * vector data model, together with the view's area in model coordinates and a session context that
 * is created once. The returned delta becomes added, removed and changed model events, which are
 * sent to listeners in one batch. Spatial queries and geometry lookups read the features held in
 * that session context. The read and write locks handed out here lock and unlock the tile store
 * model.
 */
package com.luciad.fusion.client.view.lightspeed;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.fusion.tilestore.model.ILinFeatureGeometry;
import com.luciad.internal.fusion.tilestore.model.ILinMultileveledTiledVectorFeature;
import com.luciad.internal.fusion.tilestore.model.ILinTiledVectorDataModel;
import com.luciad.internal.fusion.tilestore.model.ILinVectorSessionContext;
import com.luciad.internal.fusion.tilestore.model.ILinVectorSessionContextDelta;
import com.luciad.internal.fusion.tilestore.model.TLinTileStoreModel;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdFunction;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * This class implements an {@link com.luciad.model.ILcdModel} interface for rendering a part of the {@link TLinTileStoreModel}.
 * It is a "proxy" model: it acts as a model (so that it can be attached to a {@link com.luciad.view.lightspeed.layer.ILspLayer}) and
 * forwards the content of {@link ILinTiledVectorDataModel}.
 */
class FusionObjectCollectorModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ReadWriteLock {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( FusionObjectCollectorModel.class );

  /**
   * Target of every lock and unlock call made by the inner lock classes; its delegate must be an
   * ILinTiledVectorDataModel, or the constructor's cast throws ClassCastException.
   */
  private final TLinTileStoreModel tileStoreModel;
  private final ILinTiledVectorDataModel tiledVectorDataModel;
  @SuppressWarnings( "FieldCanBeLocal" )
  private final ILspView view;
  /**
   * Selects which updateContext overload runs; it is private and only assigned here, so the
   * blocking overload without a handler is the one used.
   */
  private boolean useUpdateContextHandler = false;
  /**
   * Read only when the session context is first created, so changing it after the first effective
   * updateTileSelection does not affect the existing context.
   */
  private boolean useCoverageScalesAsLevelScales = false;

  /**
   * Null until the first updateTileSelection that gets past the equality check; getTiledGeometry
   * and applyOnInteract2DBounds treat null as having no features.
   */
  private ILinVectorSessionContext sessionContext;
  /**
   * Volatile, so other threads see the latest reference; it is kept only to compare against the
   * next selection.
   */
  private volatile Collection<TLfnTileCoordinates> tileSelection;

  public FusionObjectCollectorModel( TLinTileStoreModel aStaticTileStoreModel, ILspView aView ) {
    tileStoreModel = aStaticTileStoreModel;
    tiledVectorDataModel = (ILinTiledVectorDataModel) aStaticTileStoreModel.getDelegate();
    view = aView;
  }

  public void setUseCoverageScalesAsLevelScales( boolean aUseCoverageScalesAsLevelScales ) {
    useCoverageScalesAsLevelScales = aUseCoverageScalesAsLevelScales;
  }

  public boolean isUseCoverageScalesAsLevelScales() {
    return useCoverageScalesAsLevelScales;
  }

  /**
   * Updates the selected tiles to be rendered using this collector model.
   * This method has no effect if the given selection is the same as the previous one.
   *
   * @param aTileSelection The tiles to be rendered.
   */
  public void updateTileSelection( Collection<TLfnTileCoordinates> aTileSelection ) {
    // The first call always proceeds because the field starts null; a selection equal to the
    // stored one returns at once and fires no events.
    if ( tileSelection == null || !tileSelection.equals( aTileSelection ) ) {
      tileSelection = aTileSelection;

      if ( sessionContext == null ) {
        // Created once and then reused, so every later updateContext call receives the same
        // context.
        sessionContext = tiledVectorDataModel.createSessionContext( useCoverageScalesAsLevelScales );
      }
      // Recomputed on every update from the view's current state, in this model's reference.
      ILcdBounds fullViewBounds = computeViewBounds( view );

      ILinVectorSessionContextDelta contextDelta;
      if ( useUpdateContextHandler ) {
        contextDelta = tiledVectorDataModel.updateContext( fullViewBounds, tileSelection, sessionContext, new ILinTiledVectorDataModel.UpdateContextHandler() {
          @Override
          public void fail( RuntimeException aException ) {
            sLogger.error( "Feature retrieval failed for model: " + getModelDescriptor().getDisplayName(), aException );
          }

          @Override
          public void changed() {
          }
        } );
      } else {
        try {
          // If the blocking call is interrupted, the caller receives the InterruptedException
          // wrapped in a RuntimeException, and no events are fired.
          contextDelta = tiledVectorDataModel.updateContext( fullViewBounds, tileSelection, sessionContext );
        } catch ( InterruptedException e ) {
          throw new RuntimeException( e );
        }
      }

      // A delta without changes fires no element events, but fireCollectedModelChanges below still
      // runs.
      if ( contextDelta.isChange() ) {
        //Fire specific ALcdModelChanges
        for ( ILinMultileveledTiledVectorFeature feature : contextDelta.getAddedFeatures() ) {
          elementAdded( feature, 1 );
        }
        for ( ILinMultileveledTiledVectorFeature feature : contextDelta.getRemovedFeatures() ) {
          elementRemoved( feature, 1 );
        }
        for ( ILinMultileveledTiledVectorFeature feature : contextDelta.getChangedFeatures() ) {
          // Cached data on a changed feature is cleared before its change event, so listeners that
          // read it again get freshly derived values.
          if ( feature instanceof ILcdCache ) {
            ( (ILcdCache) feature ).clearCache();
          }
          elementChanged( feature, 1 );
        }
      }
      // Notify listeners of any event we've fired above.
      fireCollectedModelChanges();
    }
  }

  /**
   * Returns the actual geometry to be rendered, for the given proxy object.
   *
   * @param aObject The proxy object.
   *
   * @return The actual geometry.
   */
  public Object getTiledGeometry( Object aObject ) {
    // Objects that are not tiled features come back unchanged; a feature is looked up by its id in
    // the current session context, which gives null before any selection has been applied.
    if ( aObject instanceof ILinMultileveledTiledVectorFeature ) {
      // Copied into a local so that the null check and the lookup use the same reference.
      ILinVectorSessionContext currentContext = sessionContext;
      if ( currentContext != null ) {
        ILinMultileveledTiledVectorFeature vectorFeature = (ILinMultileveledTiledVectorFeature) aObject;
        return currentContext.getGeometry( vectorFeature.getId() );
      } else {
        return null;
      }
    } else {
      return aObject;
    }
  }

  @Override
  public Enumeration<?> elements() {
    // Content is reachable only through applyOnInteract2DBounds.
    throw new UnsupportedOperationException();
  }

  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY ) {
    // With both minimum sizes at 0, every feature with non-negative width passes the size test;
    // for example, a 0 by 0 point gives 0 >= 0.
    return applyOnInteract2DBounds( aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, true );
  }

  @Override
  public int applyOnInteract2DBounds( final ILcdBounds aBounds, final boolean aStrictInteract, final ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, final double aMinSizeX, final double aMinSizeY, final boolean aIncludePoints ) {
    // A MutableInt is used because the anonymous handler cannot assign a local variable; it counts
    // the features handed to the function.
    final MutableInt interactions = new MutableInt( 0 );
    // Undefined bounds or no session context yet returns 0 without calling the function.
    if ( aBounds.isDefined() && sessionContext != null ) {
      final double aBoundsX = aBounds.getLocation().getX();
      final double aBoundsY = aBounds.getLocation().getY();
      final double aBoundsWidth = aBounds.getWidth();
      final double aBoundsHeight = aBounds.getHeight();
      // The session context hands over all of its features; selection by size and position happens
      // only in accepts.
      sessionContext.getFeatures( new ILinVectorSessionContext.FeatureHandler() {
        private boolean continueApplying = true;

        @Override
        public void feature( ILinMultileveledTiledVectorFeature aFeature, ILinFeatureGeometry aFeatureGeometry ) {
          // When the function returns false, the remaining features are still delivered but are
          // neither counted nor applied.
          if ( continueApplying && accepts( aFeature.getBounds() ) ) {
            interactions.increment();
            continueApplying = aFunctionToApply.applyOn( aFeature );
          }
        }

        private boolean accepts( ILcdBounds aGeometryBounds ) {
          double width = aGeometryBounds.getWidth();
          double height = aGeometryBounds.getHeight();
          // Example with minimum sizes 5 and 5: a 3 by 0 feature fails both size tests and is not
          // a point, so it is rejected, while a 0 by 0 feature passes only if aIncludePoints is
          // true. The position test applies only when aStrictInteract is true; otherwise a feature
          // outside aBounds is still accepted.
          return ( width >= aMinSizeX || height >= aMinSizeY || aIncludePoints && width == 0.0 && height == 0.0 ) && ( !aStrictInteract || aGeometryBounds.interacts2D( aBoundsX, aBoundsY, aBoundsWidth, aBoundsHeight ) );
        }
      } );
    }
    return interactions.intValue();
  }

  /**
   * Bounds, reference and descriptor all come from the tiled vector data model, not from the
   * current selection.
   */
  @Override
  public ILcdBounds getBounds() {
    return tiledVectorDataModel.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return tiledVectorDataModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return tiledVectorDataModel.getModelDescriptor();
  }

  /**
   * Builds a transformation from this model's reference to the view's world reference, takes a
   * context with no layer for the view, and turns the view's extent into model bounds, passing
   * this model's full bounds along.
   */
  private ILcdBounds computeViewBounds( ILspView aView ) {
    // First compute view bounds for this model
    TLcdDefaultModelXYZWorldTransformation tranny = new TLcdDefaultModelXYZWorldTransformation();
    tranny.setModelReference( getModelReference() );
    tranny.setXYZWorldReference( aView.getXYZWorldReference() );
    TLspContext context = TLinAsynchronousContext.get( null, aView );
    return TLinViewUtilitiesInternal.viewBounds2ModelBounds( context, getBounds(), tranny, true, true );
  }

  /**
   * These two instances are returned on every call, so each lock call is paired with the unlock of
   * the same object.
   */
  private ModelReadLock readLockImpl = new ModelReadLock();
  private ModelWriteLock writeLockImpl = new ModelWriteLock();

  @Override
  public Lock readLock() {
    return readLockImpl;
  }

  @Override
  public Lock writeLock() {
    return writeLockImpl;
  }

  private abstract class BaseModelLock implements Lock {
    @Override
    public void lockInterruptibly() throws InterruptedException {
    }

    @Override
    public Condition newCondition() {
      return null;
    }

    @Override
    public boolean tryLock() {
      return false;
    }

    @Override
    public boolean tryLock( long time, TimeUnit unit ) throws InterruptedException {
      return false;
    }
  }

  /**
   * Takes and releases a read lock on the tile store model.
   */
  private class ModelReadLock extends BaseModelLock {
    @Override
    public void lock() {
      TLcdLockUtil.readLock( tileStoreModel );
    }

    @Override
    public void unlock() {
      TLcdLockUtil.readUnlock( tileStoreModel );
    }
  }

  /**
   * Takes and releases a write lock on the tile store model.
   */
  private class ModelWriteLock extends BaseModelLock {
    @Override
    public void lock() {
      TLcdLockUtil.writeLock( tileStoreModel );
    }

    @Override
    public void unlock() {
      TLcdLockUtil.writeUnlock( tileStoreModel );
    }
  }
}
