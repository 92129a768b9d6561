/*
 * A per-view model that exposes the features of the tiles currently selected for one view.
 * updateTiles takes a new tile set, queries the tile store factory for features within the view's
 * query bounds, and turns the resulting diff into added, removed and changed events. Bounds
 * queries walk the feature index with a BoundsFilterVisitor. Read and write locks map to the model
 * locks of the shared DelegatingTileStoreModel. The feature index is created on the first update,
 * so queries and resolution before that find nothing.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.tilestore.cache.DelegatingTileStoreModel;
import com.luciad.internal.fusion.tilestore.cache.TileDiff;
import com.luciad.internal.fusion.tilestore.cache.TileFeature;
import com.luciad.internal.fusion.tilestore.cache.TileStore;
import com.luciad.internal.fusion.tilestore.cache.TileStoreFactory;
import com.luciad.internal.fusion.tilestore.cache.TileVisitor2;
import com.luciad.internal.view.render.context.PaintContext;
import com.luciad.internal.view.render.util.BoundsUtil;
import com.luciad.model.AbstractModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelInterface;
import com.luciad.shape.ILcdBounds;
import com.luciad.transformation.TransformationSettings;
import com.luciad.util.CacheClearable;
import com.luciad.util.FeatureVisitor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.LspView;

import java.util.Collection;
import java.util.Enumeration;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

import org.apache.commons.lang3.mutable.MutableInt;

class TileStoreModel extends AbstractModel implements ModelInterface, ReadWriteLock {

  static final Logger LOGGER = LoggerFactory.getLogger(TileStoreModel.class);

  /**
   * Shared with the models of other views; its model locks guard this model as well.
   */
  final DelegatingTileStoreModel tileStore;

  /**
   * This is the delegate of tileStore; the constructor casts it, so any other delegate type fails
   * with a ClassCastException.
   */
  private final TileStoreFactory store;
  private final LspView view;

  // if asynchronous is true, the query is given a callback that logs failures
  private boolean asynchronous = false;

  /**
   * Read only when the feature index is created, so changing it after the first updateTiles does
   * not affect that index.
   */
  private boolean preferDetail = false;

  // instance of the feature index
  private TileStore featureIndex;

  // current visible tiles
  private volatile Collection<TileIndex> currentTiles;

  /**
   * Creates a new model.
   *
   * @param tileStore The TileStore forming the source of the tile provider.
   * @param view      the view to target the model at.
   */
  public TileStoreModel(DelegatingTileStoreModel tileStore, LspView view) {
    this.tileStore = tileStore;
    this.store = (TileStoreFactory) tileStore.getDelegate();
    this.view = view;
  }

  public void setPreferDetail(boolean preferDetail) {
    this.preferDetail = preferDetail;
  }

  public boolean getPreferDetail() {
    return this.preferDetail;
  }

  public void updateTiles(Collection<TileIndex> tiles) {
    // Equal tile collections skip the whole update. The caller's collection is kept by reference
    // and used in the next comparison.
    if (currentTiles == null || !currentTiles.equals(tiles)) {
      currentTiles = tiles;
      // The first real update builds the index with the preferDetail value at that moment.
      if (featureIndex == null) {
        // create the feature index lazily
        featureIndex = this.store.createStore(preferDetail);
      }

      // Recomputed from the view's current state on every tile change.
      ILcdBounds queryBounds = computeQueryBounds(view);

      TileDiff diff;
      if (asynchronous) {
        // In asynchronous mode, failures go to an ErrorLoggingListener instead of being thrown
        // here.
        diff = this.store.query(queryBounds, currentTiles, featureIndex, new ErrorLoggingListener(this));
      } else {
        try {
          diff = this.store.query(queryBounds, currentTiles, featureIndex);
        } catch (InterruptedException e) {
          // An interrupted synchronous query surfaces as a RuntimeException wrapping the
          // InterruptedException.
          throw new RuntimeException(e);
        }
      }

      // only update this model if features were added, removed or changed.
      if (diff.hasChanges()) {
        // Events are fired in the order added, removed, changed, and only when the diff reports
        // changes.
        for (TileFeature added : diff.getAdded()) {
          elementAdded(added, 1);
        }
        for (TileFeature removed : diff.getRemoved()) {
          elementRemoved(removed, 1);
        }
        for (TileFeature changed : diff.getChanged()) {
          // A changed feature's cached data is cleared before listeners are notified, so they see
          // fresh values.
          if (changed instanceof CacheClearable) {
            // clear the cache of the changed tile's features
            ((CacheClearable) changed).clearCache();
          }
          elementChanged(changed, 1);
        }
      }
    }
  }

  public Object resolveFeature(Object o) {
    if (o instanceof TileFeature) {
      // Read once into a local, so the null check and the lookup use the same index.
      TileStore featureIndex = this.featureIndex;
      if (featureIndex != null) {
        // A TileFeature is looked up by its id in the current index; before the first updateTiles
        // it resolves to null.
        return featureIndex.getTile(((TileFeature) o).getId());
      }
      return null;
    } else {
      // any other value, just return
      return o;
    }
  }

  @Override
  public Enumeration<?> elements() {
    // Enumerating all elements is not supported; callers must use the bounds queries.
    throw new UnsupportedOperationException();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean checkPointOverlap, FeatureVisitor modelFilter, double widthHint, double heightHint) {
    // With minimum sizes of zero, every feature of non-negative width passes the size test, and
    // empty features are included.
    return applyOnInteract2DBounds(bounds, checkPointOverlap, modelFilter, widthHint, heightHint, 0, 0, true);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean checkPointOverlap, FeatureVisitor modelFilter, double widthHint, double heightHint, double minWidth,
                                     double minHeight, boolean applyOnEmpty) {
    // Mutable so that BoundsFilterVisitor can increment it during the visit.
    MutableInt count = new MutableInt(0); // number of matched elements

    // Undefined bounds, or no index yet, return 0 without visiting anything.
    if (bounds.isDefined() && featureIndex != null) {
      // Only the origin and size of the query rectangle are passed on, and the visitor tests
      // overlap against them.
      double locx = bounds.getLocation().getX();
      double locy = bounds.getLocation().getY();
      double width = bounds.getWidth();
      double height = bounds.getHeight();

      TileVisitor2 filterVisitor = new BoundsFilterVisitor(this, count, modelFilter, minWidth, minHeight, applyOnEmpty, checkPointOverlap, locx, locy, width, height);
      featureIndex.visitTiles(filterVisitor);
    }

    return count.intValue();
  }

  @Override
  public ILcdBounds getBounds() {
    return store.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return store.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return store.getModelDescriptor();
  }

  /**
   * Computes the query bounds for the given view, in the model reference.
   */
  private ILcdBounds computeQueryBounds(LspView v) {
    TransformationSettings settings = new TransformationSettings();
    settings.setModelReference(getModelReference());
    settings.setXYZWorldReference(v.getXYZWorldReference());
    // The transformation runs from this model's reference to the view's world reference, through a
    // paint context made for the view with no render target.
    return BoundsUtil.computeBounds(PaintContext.create(null, v), getBounds(), settings, true, true);
  }

  /**
   * Created once per model, so every call returns the same lock instances.
   */
  private ReadLock readLockHandle = new ReadLock(this);
  private WriteLock writeLockHandle = new WriteLock(this);

  @Override
  public Lock readLock() {
    return readLockHandle;
  }

  @Override
  public Lock writeLock() {
    return writeLockHandle;
  }

}
