package com.luciad.internal.view.adaptivegrid;

import com.luciad.internal.view.ViewContext;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.reference.GeographicModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Caching model for objects that are painted on an adaptive grid. The adaptive grid can show more
 * or less detailed objects, depending on the current view and the capabilities of the grid source.
 * An objects contribution to a grid will be decided by the {@link AdaptiveGridSource}.
 *
 * @see AdaptiveGridSource
 */
public class AdaptiveGridModel extends BoundsIndexedModel {

  private final Logger logger = LoggerFactory.getLogger(AdaptiveGridModel.class);

  private final AdaptiveGridSource source;
  private final double boundsMargin;
  AtomicBoolean boundsDirty = new AtomicBoolean(false);
  private ILcdBounds fBounds;

  // Data for the view for which the model is currently built
  private Object viewKey = null;
  private ILcdBounds worldBounds = null;
  private ILcdBounds modelBounds = null;
  private Object modelKey = new Object();

  /**
   * Creates a new instance for the given model descriptor and source.
   * @param aModelDescriptor the model descriptor
   * @param aGridSource the source of the model
   * @param aBoundsMargin the margins to be applied to the bounds passed to the source when retrieving data. E.g. a factor of 0.33
   *                      will make the bounds passed to the source extend 33% in every direction beyond the visible area in case of a 2D view.
   */
  public AdaptiveGridModel(ILcdModelDescriptor aModelDescriptor, AdaptiveGridSource aGridSource, double aBoundsMargin) {
    boundsMargin = aBoundsMargin;
    fBounds = aGridSource.getBounds();
    source = aGridSource;
    // Source changes only set a dirty flag; the reload happens on the next updateForView.
    source.addChangeListener(new DirtyFlagListener(this));
    setModelReference(aGridSource.getModelReference());
    setModelDescriptor(aModelDescriptor);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void clear() {
    viewKey = null;
    worldBounds = null;
    modelBounds = null;
    // A null model key never equals a fresh key, so the next update always reloads.
    modelKey = null;
    // Elements are removed while holding a lease on this model.
    try (Releasable lease = ResourceTracker.lease(this)) {
      removeAllElements(1);
    }
    fireCollectedModelChanges();
  }

  private ILcdBounds computeMarginBounds(ViewContext aViewContext, double aMarginFactor) {
    EditableBounds bounds = new BoundingBox3D();
    // The margin is the scale returned by fillViewBounds times the factor; for example, scale 1
    // and factor 0.33 widen each side by 33%.
    double scale = fillViewBounds(aViewContext, bounds);
    double boundsMargin = scale * aMarginFactor;
    // Undefined or degenerate view bounds yield null, which callers treat as nothing to retrieve.
    if (!bounds.isDefined() || bounds.getWidth() == 0 || bounds.getHeight() == 0) {
      return null;
    }
    if (boundsMargin != 0) {
      EditableBounds expandedBounds = bounds.cloneAs3DEditableBounds();
      double width = bounds.getWidth();
      double height = bounds.getHeight();
      double depth = bounds.getDepth();
      expandedBounds.translate3D(-boundsMargin * width, -boundsMargin * height, -boundsMargin * depth);
      expandedBounds.setWidth(width + 2 * boundsMargin * width);
      expandedBounds.setHeight(height + 2 * boundsMargin * height);
      expandedBounds.setDepth(depth + 2 * boundsMargin * depth);
      bounds = expandedBounds;
    }
    return bounds;
  }

  /**
   * Computes the bounds for the current view, used for retrieving objects in that view. Returns the scaling
   * factor that can be used to compute a suitable margin for the current view.
   * @param aViewContext the view context at hand
   * @param aBounds bounds to be configured for the current view
   * @return the scaling factor that can be used to compute a suitable margin for the current view
   */
  protected double fillViewBounds(ViewContext aViewContext, EditableBounds aBounds) {
    double width = aViewContext.getWidth();
    double height = aViewContext.getHeight();
    ILcd2DEditableBounds worldViewBounds = new TLcdXYBounds(0, 0, width, height);
    aViewContext.viewToWorldBounds(worldViewBounds, aBounds);
    // The bounds are shifted so that their minimum Z becomes 0.
    aBounds.translate3D(0, 0, -aBounds.getMinZ());

    // For the 2D implementation, we return the scale 1.
    return 1;
  }

  /**
   * Returns the current level count to use for the grid.
   *
   * @param aViewContext the view context for the current view, as passed to {@link #updateForView}
   * @return the level count to use for the grid. By default, the level count is 1,
   *         hence only one level of grid data is retrieved.
   */
  protected int getLevelCount(ViewContext aViewContext) {
    return 1;
  }

  private boolean isModelCurrent(ViewContext aViewContext) {
    Object newViewKey = aViewContext.getViewKey();
    // Identity comparison: a different view key clears all cached data.
    if (viewKey != newViewKey) {
      clear();
      return false;
    }

    // The current view without margin must lie inside the bounds last retrieved with margin.
    ILcdBounds newWorldBounds = computeMarginBounds(aViewContext, 0);
    if (worldBounds == null || newWorldBounds == null) {
      return false;
    }
    if (!worldBounds.contains3D(newWorldBounds)) {
      return false;
    }
    // new view objects only need to be retrieved when the model key changed
    Object newModelKey = source.getModelKey(aViewContext);
    // Identity comparison here, whereas updateModel uses equals.
    return modelKey == newModelKey;
  }

  /**
   * Checks whether the model should be painted. This is not about whether the model contents
   * itself should be painted, but rather about whether the grid itself should be painted, which represents
   * the coverage of potential objects.
   *
   * @return true if there should be any grid painting, false otherwise
   */
  public boolean hasContent() {
    return source.hasGridContent();
  }

  /**
   * Checks whether a model should be painted for a given view. This is not about whether the model contents
   * itself should be painted, but rather about whether the grid itself should be painted, which represents
   * the coverage of potential objects in that view.
   *
   * @return true if there should be any grid painting, false otherwise
   */
  public boolean isInView(ILcdBounds aWorldBounds, ViewContext aViewContext) {
    return source.isInView(aWorldBounds, aViewContext);
  }

  /**
   * Updates the model for a given view
   *
   * @param aViewContext the view context for the current view
   * @return true if the model was updated for the given view, otherwise false
   */
  public boolean updateForView(ViewContext aViewContext) {
    if (logger.isTraceEnabled()){
      logger.trace("Update adaptive grid model");
    }
    // A pending source change forces a reload even when the view is unchanged; getAndSet clears
    // the flag atomically.
    if (boundsDirty.getAndSet(false)) {
       return updateModel(aViewContext, true);
    }
    if (isModelCurrent(aViewContext)) {
      if (logger.isTraceEnabled()){
        logger.trace("Adaptive model is compatible with view");
      }
      return false;
    }
    if (logger.isTraceEnabled()){
      logger.trace("Adaptive model needs update");
    }
    return updateModel(aViewContext, false);
  }

  /**
   * Update the content of the source.
   *
   * @param aViewContext the view context for the current view
   * @param aForceUpdate if true, force the update of the source even if it is not necessary
   */
  private boolean updateModel(ViewContext aViewContext, boolean aForceUpdate) {
    ILcdBounds oldModelBounds = modelBounds;

    viewKey = aViewContext.getViewKey();
    worldBounds = computeMarginBounds(aViewContext, boundsMargin);
    Object oldModelKey = modelKey;
    ILcdBounds newModelBounds;
    Object newModelKey;
    if (worldBounds == null) {
      // A fresh key guarantees that the next comparison against it is unequal.
      newModelKey = new Object();
      newModelBounds = null;
    } else {
      try {
        newModelBounds = toModelBounds(aViewContext, worldBounds);
        newModelKey = source.getModelKey(aViewContext);
      } catch (TLcdOutOfBoundsException ce) {
        logger.debug("World bounds " + worldBounds + " cannot be represented in model coordinates");
        newModelKey = new Object();
        newModelBounds = null;
      }
    }
    if (newModelBounds != null) {
      int levelCount = getLevelCount(aViewContext);
      EditableBounds[] retrievalBounds = new EditableBounds[levelCount];
      // Each level's bounds are derived from the previous level's, so deeper levels cover nested,
      // growing areas.
      retrievalBounds[0] = createLevelBounds(newModelBounds, getLevelMargin(0, levelCount));
      for (int i = 1; i < levelCount; i++) {
        retrievalBounds[i] = createLevelBounds(retrievalBounds[i - 1], getLevelMargin(i, levelCount));
      }
      // Check whether the current model can still be used
      if (Objects.equals(newModelKey, oldModelKey) && oldModelBounds != null && oldModelBounds.contains2D(newModelBounds) && !aForceUpdate) {
        logger.trace("No need to update model, since model bounds already contain new bounds: " + oldModelBounds);
        return false;
      }
      modelKey = newModelKey;
      modelBounds = newModelBounds;
      // Objects are retrieved before the lease, and the remove-and-add runs under a single lease.
      Collection<Object> newObjects = retrieveObjects(newModelKey, aViewContext, retrievalBounds);
      try (Releasable lease = ResourceTracker.lease(this)) {
        removeAllElements(1);
        for (Object newObject : newObjects) {
          addElement(newObject, 1);
        }
      }
      fireCollectedModelChanges();
    } else {
      modelKey = newModelKey;
      modelBounds = null;
      try (Releasable lease = ResourceTracker.lease(this)) {
        removeAllElements(1);
      }
      fireCollectedModelChanges();
    }

    if (logger.isDebugEnabled()){
      int size;
      try (Releasable lease = ResourceTracker.acquire(this)) {
        size = size();
      }
      logger.debug("Updated adaptive model: " + size + " objects for scale " + modelKey);
    }
    return true;
  }

  /**
   * Converts the given bounds, expressed in world coordinates, to model coordinates. The
   * result of this method will be passed to the source to retrieve objects.
   *
   * The same bounds, enlarged for each additional level, are passed to the source if more
   * than one level is used.
   *
   * @param aViewContext the view context for the current view
   * @param aWorldBounds the bounds in world coordinates
   *
   * @return the model bounds, to be passed to the source
   *
   * @throws ConversionException if the given bounds cannot be converted to model coordinates.
   */
  protected ILcdBounds toModelBounds(ViewContext aViewContext, ILcdBounds aWorldBounds) throws TLcdOutOfBoundsException {
    EditableBounds modelBounds = getModelReference() instanceof GeographicModelReference ? new GeodesicBounds() : new BoundingBox3D();
    aViewContext.worldToModelBounds(getModelReference(), aWorldBounds, modelBounds);
    // The result is clipped to the source bounds.
    modelBounds.setTo2DIntersection(getBounds());
    return modelBounds;
  }

  /**
   * By default, if the level count is larger than 1, the bounds margin for level 0 is 0, and for deeper
   * levels the margin is 1, each level expanding the bounds of the previous level.
   *
   * If the level count is exactly 1, the bounds margin for level 0 is 0.1.
   *
   * @param aLevel the level for which to get the additional margin
   * @param aLevelCount the level count of the current view
   *
   * @return the additional margin for the given level
   */
  protected double getLevelMargin(int aLevel, int aLevelCount) {
    // Level 0 gets 0.1 when it is the only level; with several levels it gets 0 and each deeper
    // level gets 1, tripling its extent before clipping.
    return aLevel == 0 ? aLevelCount > 1 ? 0 : 0.1 : 1;
  }

  private Collection<Object> retrieveObjects(Object aModelKey, ViewContext aViewContext, ILcdBounds... aBounds) {
    Collection<Object> objects = source.retrieveObjects(aModelKey, Arrays.asList(aBounds), aViewContext);
    // More than 250000 objects are discarded entirely and yield an empty model.
    if (objects.size() > 250000) {
      logger.warn(objects.size() + " objects retrieved");
      return Collections.emptyList();
    } else if (objects.size() > 100000) {
      logger.debug(objects.size() + " objects retrieved");
    }
    return objects;
  }

  private void expandBounds(EditableBounds aBounds, double aFactor) {
    // For example, a factor of 1 gives a scale of 3: one extra width on each side.
    double scale = 1 + 2 * aFactor;
    aBounds.move3D(
        aBounds.getMinX() - aFactor * aBounds.getWidth(),
        aBounds.getMinY() - aFactor * aBounds.getHeight(),
        aBounds.getMinZ() - aFactor * aBounds.getDepth()
    );
    aBounds.setWidth(aBounds.getWidth() * scale);
    aBounds.setHeight(aBounds.getHeight() * scale);
    aBounds.setDepth(aBounds.getDepth() * scale);
    aBounds.setTo2DIntersection(getBounds());
  }

  private EditableBounds createLevelBounds(ILcdBounds aSourceLevelBounds, double aMargin) {
    EditableBounds levelBounds = aSourceLevelBounds.cloneAs3DEditableBounds();
    if (aMargin != 0) {
      expandBounds(levelBounds, aMargin);
    }
    return levelBounds;
  }

}
