package com.luciad.internal.view.map.adaptive;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An adaptive model loads and unloads its objects based on the current view's state.
 * Its data is provided by an {@link com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider ILinAdaptiveDataProvider}.
 */
public class TLinAdaptiveModel extends TLcd2DBoundsIndexedModel {

  private final ILcdLogger fLogger = TLcdLoggerFactory.getLogger(TLinAdaptiveModel.class);

  private final ILinAdaptiveDataProvider dataProvider;

  private final double boundsIncrementFactor;

  /**
   * This is set from provider change events, possibly on another thread. It is consumed atomically
   * in update.
   */
  private AtomicBoolean updateRequested = new AtomicBoolean(false);
  private ILcdBounds fBounds;

  private ILcdGeoReference worldReference = null;
  private ILcdBounds fWorldBounds = null;
  private ILcdBounds modelBounds = null;
  /**
   * This starts as a fresh Object, so it never matches a provider identifier by identity and the
   * first update cannot reuse anything.
   */
  private Object scaleRangeIdentifier = new Object();

  /**
   * Creates a new adaptive model with the specified data provider and model descriptor.
   *
   * @param aModelDescriptor              the model descriptor for the model to create.
   * @param aDataProvider               the <code>ILinAdaptiveDataProvider</code> for this model instance
   * @param aBoundsIncrement            the factor to extend the bounds for which objects are calculated and added to the model, relative to the view size.
   */
  public TLinAdaptiveModel(ILcdModelDescriptor aModelDescriptor, ILinAdaptiveDataProvider aDataProvider, double aBoundsIncrement) {
    boundsIncrementFactor = aBoundsIncrement;
    // These bounds are taken once at construction and do not follow later provider changes.
    fBounds = aDataProvider.getBounds();
    dataProvider = aDataProvider;
    // The listener only sets a flag. The actual recompute waits for the next update call.
    dataProvider.addChangeListener(new ILcdChangeListener() {
      @Override
      public void stateChanged(TLcdChangeEvent aChangeEvent) {
        updateRequested.set(true);
      }
    });
    setModelReference(aDataProvider.getModelReference());
    setModelDescriptor(aModelDescriptor);
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  /**
   * Clears the elements of this model.
   */
  public void clear() {
    // These fields are reset so that no later update can reuse the old data.
    worldReference = null;
    fWorldBounds = null;
    modelBounds = null;
    scaleRangeIdentifier = null;
    try(TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
      removeAllElements(0);
    }
  }

  private ILcdBounds computeWorldBounds(ILinViewContext aViewContext, double aIncrementFactor) {
    //Obtain world bounds for the current view.
    //We need this to find the objects to include in the model.
    ILcd3DEditableBounds worldBounds = new TLcdXYZBounds();

    // The increment is scaled by the factor that calculateWorldBounds returns, which is 1 by
    // default.
    aIncrementFactor = aIncrementFactor * calculateWorldBounds(aViewContext, worldBounds);
    // Undefined or flat bounds give null, which callers treat as "no usable view area".
    if (!worldBounds.isDefined() ||
        worldBounds.getWidth() == 0 ||
        worldBounds.getHeight() == 0) {
      //The world bounds make no sense for model object !
      return null;
    }

    // Example: with factor 0.5 and width 100, the bounds move by -50 and become 200 wide, adding
    // 50 on each side.
    if (aIncrementFactor != 0) {
      //Expand the area by the increment factor on each side.
      ILcd3DEditableBounds expandedWorldBounds = worldBounds.cloneAs3DEditableBounds();
      double width = worldBounds.getWidth();
      double height = worldBounds.getHeight();
      double depth = worldBounds.getDepth();

      //We calculate the bounding box of the original bound moved to the lower left corner, then scaled.
      expandedWorldBounds.translate3D(-aIncrementFactor * width, -aIncrementFactor * height, -aIncrementFactor * depth);
      expandedWorldBounds.setWidth(width + 2 * aIncrementFactor * width);
      expandedWorldBounds.setHeight(height + 2 * aIncrementFactor * height);
      expandedWorldBounds.setDepth(depth + 2 * aIncrementFactor * depth);
      worldBounds = expandedWorldBounds;
    }

    return worldBounds;
  }

  /**
   * Calculates the world bounds that will be used for clipping model objects during model updates.
   *
   * @param aViewContext the view context
   * @param aBoundsSFCT an empty bounds, that should be modified to the calculated bounds.
   * @return the scale factor to apply to the bounds (gets multiplied with the increment factor of the model)
   */
  protected double calculateWorldBounds(ILinViewContext aViewContext, ILcd3DEditableBounds aBoundsSFCT) {
    //Default behavior: use the view's bounding rectangle
    double w = aViewContext.getWidth();
    double h = aViewContext.getHeight();

    ILcdBounds viewClip = new TLcdXYBounds(0, 0, w, h);
    aViewContext.viewBounds2worldSFCT(viewClip, aBoundsSFCT);
    //Move the bounds onto the XY-plane
    aBoundsSFCT.translate3D(0, 0, -aBoundsSFCT.getLocation().getZ());
    return 1;
  }

  /**
   * Returns the maximum number of bounds that makes sense for the LOD tiling, for a given context.
   * @param aViewContext a view context
   * @return the maximum count  (need not necessarily be reached)
   */
  protected int getMaxLODBoundsCount(ILinViewContext aViewContext) {
    return 1;
  }

  /**
   * Returns true if this model is valid for the given context.
   *
   * @param aViewContext the view context
   * @return true of this model is valid and does not need an update for the given context.
   */
  private boolean isCompatibleWithView(ILinViewContext aViewContext) {
    //note:
    //We do not check for the modelReference or model descriptor,
    //as they do not change during the lifetime of the model.

    //Worldreference unchanged ?
    ILcdGeoReference modWorldRef = aViewContext.getWorldReference();
    // This is an identity comparison. Any other reference instance clears the model, even if it is
    // equal.
    if (worldReference != modWorldRef) {
      //We do not have enough data: clear.
      clear();
      return false;
    }

    //New bounds included in old bounds ?
    ILcdBounds newWorldBounds = computeWorldBounds(aViewContext, 0);
    if (fWorldBounds == null ||
        newWorldBounds == null ||
        !fWorldBounds.contains3D(newWorldBounds)) {
      return false;
    }
    Object newScaleRangeIdentifier = dataProvider.getScaleRangeIdentifier(aViewContext);
    // This is an identity comparison. The provider must return the same instance for the same
    // scale range for the model to be kept.
    if (scaleRangeIdentifier != newScaleRangeIdentifier) {
      return false;
    }
    return true;
  }

  /**
   * Returns true if the given view bounds may require a model update.
   * @param aViewBoundsInModelCoordinates world bounds of the view
   * @param aViewContext the view context
   * @return true if we may have an update
   */
  public boolean shouldUpdate(ILcdBounds aViewBoundsInModelCoordinates, ILinViewContext aViewContext) {
    return dataProvider.shouldCalculateData(aViewBoundsInModelCoordinates, aViewContext);
  }

  /**
   * Updates this model
   *
   * @param aViewContext the view context in which the model should be updated
   * @return {@code true} if the model was updated, {@code false} it was not
   */
  public boolean update(ILinViewContext aViewContext) {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Update adaptive grid model");
    }

    // A provider change forces a recompute even when the view is unchanged. The flag is cleared
    // before the work starts, so a change that arrives during the update triggers another one.
    if (updateRequested.getAndSet(false)) {
      return updateModel(aViewContext, true);
    }

    if (isCompatibleWithView(aViewContext)) {
      if (fLogger.isTraceEnabled()) {
        fLogger.trace("Adaptive model is compatible with view");
      }
      return false;
    }

    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Adaptive model needs update");
    }

    return updateModel(aViewContext, false);
  }

  private boolean updateModel(ILinViewContext aViewContext, boolean aForcedUpdate) {
    // The world reference is stored first so the next isCompatibleWithView does not clear the
    // model.
    worldReference = aViewContext.getWorldReference();
    fWorldBounds = computeWorldBounds(aViewContext, boundsIncrementFactor);

    Object newScaleRangeIdentifier;
    ILcdBounds newModelBounds;
    boolean success = false;

    //Convert world bounds to model coordinates
    if (fWorldBounds == null) {
      // A fresh Object matches no provider identifier, so the next update cannot reuse this state.
      newScaleRangeIdentifier = new Object();
      newModelBounds = null;
    } else {
      try {
        newModelBounds = calculateModelBounds(aViewContext, fWorldBounds);
        newScaleRangeIdentifier = dataProvider.getScaleRangeIdentifier(aViewContext);
        success = true;
      } catch (TLcdNoBoundsException e) {
        fLogger.debug("World bounds " + fWorldBounds + " cannot be represented in model coordinates");
        newScaleRangeIdentifier = new Object();
        newModelBounds = null;
      }
    }

    // getMaxLODBoundsCount must return at least 1, because slot 0 is always filled. By default
    // there is one level, expanded by 0.1 per side (width 100 becomes 120). With more levels,
    // level 0 is unexpanded and each next level triples the previous one: 100, 300, 900.
    ILcd3DEditableBounds lodBounds[] = null;
    if (success) {
      int maxLodCount = getMaxLODBoundsCount(aViewContext);
      lodBounds = new ILcd3DEditableBounds[maxLodCount];
      lodBounds[0] = createExpandedBounds(newModelBounds, getLODBoundsIncrementFactor(0, maxLodCount));
      for (int i = 1; i < maxLodCount; i++) {
        lodBounds[i] = createExpandedBounds(lodBounds[i - 1], getLODBoundsIncrementFactor(i, maxLodCount));
      }
    }

    //We may be able to reuse the current model.
    if (success && newScaleRangeIdentifier == scaleRangeIdentifier &&
        modelBounds != null && modelBounds.contains2D(newModelBounds) && !aForcedUpdate) {
      fLogger.trace("No need to update model, since model bounds already contain new bounds: " + modelBounds);
      return false;
    }

    // When bounds cannot be computed, the model is emptied and modelBounds is nulled, so the next
    // update cannot reuse it.
    if (!success) {
      scaleRangeIdentifier = newScaleRangeIdentifier;
      modelBounds = null;
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
        removeAllElements(0);
      }
      fLogger.debug("Updated adaptive model: " + size() + " objects for scale " + scaleRangeIdentifier);
      return true;
    }

    scaleRangeIdentifier = newScaleRangeIdentifier;
    modelBounds = newModelBounds;
    Collection<Object> objects = calculateData(scaleRangeIdentifier, aViewContext, lodBounds);
    //No exceptions thrown, so objects should be consistent with modelBounds.  Keep these objects so we can reuse them if possible.
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock(this)) {
      // The old elements are replaced under one write lock, so readers never see a half-filled
      // model.
      removeAllElements(1);
      for (Object object : objects) {
        addElement(object, 1);
      }
    }

    // Collected change events are fired after the lock is released.
    fireCollectedModelChanges();

    fLogger.debug("Updated adaptive model: " + size() + " objects for scale " + scaleRangeIdentifier);

    return true;
  }

  /**
   * Calculates the model bounds that are the clip for all generated objects.
   * The default implementation converts the world bounds to model coordinates.
   *
   * @param aViewContext        the view context
   * @param aWorldBounds        the world bounds on which the view is based.
   * @return the model bounds to use in clipping.
   */
  protected ILcdBounds calculateModelBounds(ILinViewContext aViewContext, ILcdBounds aWorldBounds) throws TLcdNoBoundsException {
    TLcdGeoReference2GeoReference m2w = createModelToWorldTransformation(aViewContext.getWorldReference());
    // The bounds type follows the model reference: lon/lat/height for geodetic references, XYZ
    // otherwise.
    ILcd3DEditableBounds newModelBounds = (this.getModelReference() instanceof ILcdGeodeticReference ? new TLcdLonLatHeightBounds() : new TLcdXYZBounds());
    // A TLcdNoBoundsException thrown here is caught in updateModel, which then empties the model.
    m2w.destinationBounds2sourceSFCT(aWorldBounds, newModelBounds);
    return newModelBounds;
  }

  /**
   * Returns the increment factor for the LOD bounds.
   *
   * @param aLod      the level-of-detail
   * @param aMaxLodCount the maximum number of levels-of-detail requested
   * @return the increment factor
   */
  protected double getLODBoundsIncrementFactor(int aLod, int aMaxLodCount) {
    // With a single level, that level gets a 0.1 margin. With several levels, level 0 gets none
    // and every later level gets a margin of 1.
    return (aLod == 0 ? ((aMaxLodCount > 1) ? 0. : .1) : 1.);
  }

  private Collection<Object> calculateData(Object aScaleRangeIdentifier, ILinViewContext aViewContext, ILcdBounds... aBounds) {
    Collection<Object> result = dataProvider.calculateData(aScaleRangeIdentifier, Arrays.asList(aBounds), aViewContext);
    // Results over 250000 objects are dropped, which leaves the model empty. Results over 100000
    // are only logged.
    if (result.size() > 250000) {
      fLogger.warn(result.size() + " objects retrieved");
      return Collections.emptyList();
    } else if (result.size() > 100000) {
      fLogger.debug(result.size() + " objects retrieved");
    }
    return result;
  }

  private static void expandBounds(ILcd3DEditableBounds aExpandableBounds, double aScaleMargin) {
    // Example: a margin of 0.1 moves the origin back by 0.1 * width and scales the width by 1.2.
    double factor = 1 + 2 * aScaleMargin;
    aExpandableBounds.move3D(
        aExpandableBounds.getLocation().getX() - aExpandableBounds.getWidth() * aScaleMargin,
        aExpandableBounds.getLocation().getY() - aExpandableBounds.getHeight() * aScaleMargin,
        aExpandableBounds.getLocation().getZ() - aExpandableBounds.getDepth() * aScaleMargin);
    aExpandableBounds.setWidth(aExpandableBounds.getWidth() * factor);
    aExpandableBounds.setHeight(aExpandableBounds.getHeight() * factor);
    aExpandableBounds.setDepth(aExpandableBounds.getDepth() * factor);
  }


  private static ILcd3DEditableBounds createExpandedBounds(ILcdBounds aBounds, double aScaleMarginFactor) {
    // This always returns a copy, so the bounds passed in are never changed.
    ILcd3DEditableBounds newBounds = aBounds.cloneAs3DEditableBounds();
    if (aScaleMarginFactor != 0) {
      expandBounds(newBounds, aScaleMarginFactor);
    }
    return newBounds;
  }

  private TLcdGeoReference2GeoReference createModelToWorldTransformation(ILcdGeoReference aWorldReference) {
    TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference();
    transformation.setSourceReference(getModelReference());
    transformation.setDestinationReference(aWorldReference);
    return transformation;
  }
}
