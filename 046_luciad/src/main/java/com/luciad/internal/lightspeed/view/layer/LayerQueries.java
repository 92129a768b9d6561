package com.luciad.internal.lightspeed.view.layer;

import com.luciad.internal.domain.DomainObjects;
import com.luciad.internal.geometry.SamplePoint;
import com.luciad.internal.lightspeed.context.sampling.ViewContext;
import com.luciad.internal.model.InteractionChecks;
import com.luciad.internal.util.ConditionUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.clip.FrustumCache;
import com.luciad.internal.view.engine.util.ModelReferenceUtil;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.QueryAccessor;
import com.luciad.ogc.filter.FilterCondition;
import com.luciad.ogc.filter.query.DistanceConditions;
import com.luciad.shape.BoundsUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ClipArea2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ObjectFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.PointPlacementException;
import com.luciad.util.collections.KeyedCache;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.concurrent.LockHandle;
import com.luciad.util.concurrent.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.projection.support.ProjectionParams;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Helper methods for collecting objects out of a certain layer, with certain bounds
 */
public class LayerQueries {

  /**
   * Shared by every query path to report element counts and elapsed times at debug or trace level.
   */
  private static final Logger logger = LoggerFactory.getLogger(LayerQueries.class);

  /**
   * Static helpers only, so the class is never instantiated.
   */
  private LayerQueries() {
  }

  /**
   * Returns the objects of the model, restricted by the query configuration of the layer and by the given filter.
   */
  public static Collection<Object> queryElements(ILcdModel aModel, TLspContext aLayerViewRef, ILcdFilter<Object> aFilter) {
    // Stays null unless the layer is a ManagedPaintLayer whose query configuration yields
    // conditions at the current scale.
    FilterCondition oInteractParams = null;
    ILspLayer oLayer = aLayerViewRef.getLayer();
    if (oLayer instanceof ManagedPaintLayer) {
      oInteractParams = resolveInteractionParams(((ManagedPaintLayer) oLayer).getModelQueryConfiguration(), aLayerViewRef);
    }
    // With neither conditions nor a filter there is nothing to push into a query, so plain
    // enumeration of all elements is used instead.
    if (oInteractParams == null && aFilter == null) {
      long oStart = System.currentTimeMillis();

      // A set, so an element the model enumerates twice appears only once in the result.
      Set<Object> oElements = new TLcdIdentityHashSet<>();
      Thread oThread = Thread.currentThread();
      int n = 0;
      try (LockHandle i = ModelLocks.readLock(aModel)) {
        for (Enumeration<Object> oEnumeration = aModel.elements(); oEnumeration.hasMoreElements(); ) {
          // Interruption is polled only on every 1000th element to keep the loop cheap. On
          // interruption the partial result gathered so far is returned, not an empty one.
          if (n++ % 1000 == 0 && oThread.isInterrupted()) {
            break;
          }
          oElements.add(oEnumeration.nextElement());
        }
      }

      // The elapsed time includes waiting for the read lock.
      logger.debug("Queried " + oElements.size() + " in " + (System.currentTimeMillis() - oStart) + " ms using elements()");
      return oElements;
    } else {
      // No bounds are passed, so only the conditions and the filter restrict the result.
      return queryStream(aModel, null, oInteractParams, aFilter);
    }
  }

  /**
   * Collects all objects that are visible in the given layer view.
   *
   * @param aModel               the model to collect from.
   * @param aLayerViewRef        the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef  the secondary layer view, may be <code>null</code>
   * @param aClipBounds          bounds of the clipping rectangle in this view
   * @param aDistance            extra distance in pixels for the bounds
   * @param aExpansion           extra measure for the clip bounds
   * @param aObjectSizeThreshold mimimum size of objects involved in the model query
   * @param aApplyOnInteract     can be <code>null</code>, in which case no applyOnInteract is used
   * @param aFilter              can be <code>null</code>, in which case no additional filtering is done
   * @return the objects that are visible in the given layer view, and that are also accepted by the given filter.
   */
  public static Collection<Object> collectObjects(ILcdModel aModel, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aDistance, double aExpansion, double aObjectSizeThreshold, ModelQueryConfiguration aApplyOnInteract, ILcdFilter<Object> aFilter) {
    // A null model yields an immutable empty list, so callers must not add to the result.
    if (aModel == null) {
      return Collections.emptyList();
    } else if (ModelReferenceUtil.isNullReference(aModel.getModelReference())) {
      //no model reference: query all elements
      return queryElements(aModel, aLayerViewRef, aFilter);
    } else if (aModel instanceof QueryAccessor) {

      //check what the applyOnInteract says
      FilterCondition oInteractParams = resolveInteractionParams(aApplyOnInteract, aLayerViewRef);

      // NO_ELEMENTS is compared by identity. A condition that is merely equal to it would still go
      // through the query path below.
      if (oInteractParams == ModelQueryConfiguration.NO_ELEMENTS) {
        // Immutable and empty. Callers that mutate results must only do so on the other paths.
        return Collections.emptySet();
      } else if (oInteractParams != null) {
        QueryAccessor oModel = (QueryAccessor) aModel;
        // May come from the per-model cache when the view state, model bounds, clip bounds,
        // distance and threshold are unchanged.
        ScaledBounds oBounds = computeModelBounds(oModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);
        // Both a null result and undefined bounds mean the view area cannot be expressed in model
        // space, so nothing is reported.
        if (oBounds == null || !BoundsUtil.isDefined(oBounds.bounds)) {
          return Collections.emptyList();
        }

        //return query result bounded by the computed bounds, incorporating the given query conditions
        if (aDistance > 0) {
          //add the requested interaction distance to the query conditions
          FilterCondition oExtraDistanceParams = DistanceConditions.withinDistance(oBounds.scaledWidth, oBounds.scaledHeight);
          // Both conditions are combined into one query, so an element must satisfy the layer
          // conditions and lie within the pixel distance converted to model units.
          FilterCondition oCombinedParams = ConditionUtil.combine(new FilterCondition[]{oInteractParams, oExtraDistanceParams});
          return queryStream(oModel, oBounds.bounds, oCombinedParams, aFilter);
        } else {
          // With no extra distance, only the bounds and the layer conditions restrict the query.
          return queryStream(oModel, oBounds.bounds, oInteractParams, aFilter);
        }
      } else {
        //no query conditions: collect the objects through applyOnInteract2DBounds
        return collectFromModel((QueryAccessor) aModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold, aFilter);
      }
    } else {
      //purely enumerable model: accept everything that is visible within the query bounds

      //check what the applyOnInteract says
      FilterCondition oInteractParams = resolveInteractionParams(aApplyOnInteract, aLayerViewRef);

      // Same identity check as in the queryable branch.
      if (oInteractParams == ModelQueryConfiguration.NO_ELEMENTS) {
        return Collections.emptySet();
      } else if (oInteractParams != null) {
        //filter the query result on visibility
        VisibilityParams oParams = createVisibilityParams(aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);
        // One scratch bounds object is shared by every filter call. It is only valid for
        // sequential use within a single query.
        TLcdXYZBounds oTempBounds = new TLcdXYZBounds();
        // The visibility test is appended after the caller's filter, so the cheaper user filter
        // can reject elements first. The intersection cast keeps the lambda serializable.
        return queryStream(aModel, null, oInteractParams, allOf(aFilter, (ILcdFilter<Object> & Serializable) (aDomainObject -> isVisibleWithFrustum(aDomainObject, oParams, oTempBounds))));
      } else {
        // No conditions: every element is enumerated and tested against the view frustum.
        return collectByEnumeration(aModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold, aFilter);
      }
    }
  }

  /**
   * Null entries are skipped, so allOf(null, f) behaves like f. With no non-null filters,
   * everything is accepted.
   */
  private static ILcdFilter<Object> allOf(ILcdFilter<Object>... aFilters) {
    return (ILcdFilter<Object> & Serializable) aDomainObject -> {
      for (ILcdFilter<Object> oFilter : aFilters) {
        // Stops at the first rejecting filter, so later filters are not evaluated for that
        // element.
        if (oFilter != null && !oFilter.accept(aDomainObject)) {
          return false;
        }
      }
      return true;
    };
  }

  /**
   * Returns null when there is no configuration. Callers treat null as "no conditions", which
   * differs from NO_ELEMENTS.
   */
  private static FilterCondition resolveInteractionParams(ModelQueryConfiguration aApplyOnInteract, TLspContext aLayerViewRef) {
    if (aApplyOnInteract == null) {
      return null;
    } else {
      // The current view-to-world scale is converted to a map scale, so the conditions chosen
      // depend on the zoom level.
      double worldRefMapScale = aLayerViewRef.getMapScale().toMapScale(aLayerViewRef.getViewXYZWorldTransformation().getScale());
      return aApplyOnInteract.getConditionsForScale(worldRefMapScale);
    }
  }

  /**
   * First part of the cache key used in computeModelBounds. It is paired with the model so each
   * model gets its own entry.
   */
  private static final Object applyOnInteractKey = new TLinIdentityString("Apply-On-Interact Params Key");

  /**
   * Queries the model with the given query conditions, limited to the given {@link ViewBounds bounds},
   * and applies the given filter to the result.
   *
   * @param aModel       the model to query
   * @param aBounds      the bounds to apply on the query, may be <code>null</code>
   * @param aQueryParams the query conditions applied on the query, returns no elements if it is {@link ModelQueryConfiguration#NO_ELEMENTS}
   * @param aFilter      the filter to apply, may be <code>null</code>
   * @return the collected objects
   */
  private static Collection<Object> queryStream(ILcdModel aModel, ILcdBounds aBounds, FilterCondition aQueryParams, ILcdFilter aFilter) {
    // Timing starts before the read lock is taken, so lock waiting time is included in the log.
    long oStart = System.currentTimeMillis();

    Set<Object> oResult = new TLcdIdentityHashSet<>();
    // For NO_ELEMENTS no query runs and the empty set is returned. The log message is still
    // written.
    if (aQueryParams != ModelQueryConfiguration.NO_ELEMENTS) {
      FilterCondition oViewBoundsQueryParams = null;
      if (aBounds != null) {
        // Null bounds mean no spatial restriction. The null entry is passed to combine together
        // with the conditions.
        oViewBoundsQueryParams = ConditionUtil.fromBounds(aBounds, null);
      }
      // The stream is fully consumed inside the lock. Iterating it after the lock is released
      // would read the model unguarded.
      try (LockHandle i = ModelLocks.readLock(aModel)) {
        Stream<Object> oStream = aModel.query(ILcdModel.createQuery(ConditionUtil.combine(new FilterCondition[]{oViewBoundsQueryParams, aQueryParams})));
        if (aFilter != null) {
          //noinspection unchecked
          oStream = oStream.filter(aFilter);
        }
        Thread oThread = Thread.currentThread();
        int n = 0;
        for (Iterator<Object> it = oStream.iterator(); it.hasNext(); ) {
          // Polled on every 1000th element, as in queryElements. An interrupt keeps the partial
          // result.
          if (n++ % 1000 == 0 && oThread.isInterrupted()) {
            break;
          }
          oResult.add(it.next());
        }
      }
    }

    // Assumes the model has a descriptor. This also holds when the NO_ELEMENTS shortcut was taken.
    String name = aModel.getModelDescriptor().getDisplayName();
    logger.debug("Queried " + name + ": " + oResult.size() + " elements in " + (System.currentTimeMillis() - oStart) + " ms using query");
    return oResult;
  }

  /**
   * Checks if a domain object is visible in the given layer view.
   *
   * @param aDomainObject   the domain object that needs to be tested
   * @param aLayerViewRef          the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef    the secondary layer view, may be <code>null</code>
   * @param aClipBounds            bounds of the clipping rectangle in this view
   * @param aDistance              extra distance in pixels for the bounds
   * @param aExpansion             extra measure for the clip bounds
   * @param aObjectSizeThreshold   mimimum size of objects involved in the model query
   * @return true if the object is not excluded by the query parameters
   */
  public static boolean isVisible(Object aDomainObject, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aDistance, double aExpansion, double aObjectSizeThreshold) {
    // The model is taken from the view reference, not passed in.
    ILcdModel oModel = aLayerViewRef.getModel();
    // Objects without bounds cannot be located, so they are always reported visible.
    if (DomainObjects.hasBounds(aDomainObject)) {
      if (oModel instanceof QueryAccessor) {
        //check query bounds
        ILcdBounds oObjectBounds = BoundsUtil.fromDomainObject(aDomainObject);
        // Bounded objects whose bounds are undefined are never visible.
        if (!BoundsUtil.isDefined(oObjectBounds)) {
          return false;
        }
        if (aLayerViewRef.getViewXYZWorldTransformation() instanceof ViewProjections) {
          ScaledBounds oModelBounds = computeModelBounds((QueryAccessor) oModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);
          // The interaction test uses the same distance-inflated bounds as collectObjects, so hit
          // results agree with collection.
          return oModelBounds != null && InteractionChecks.interacts(oObjectBounds, oModelBounds.bounds, oModelBounds.scaledWidth, oModelBounds.scaledHeight);
        } else {
          ScaledBounds oModelBounds = computeModelBounds((QueryAccessor) oModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);
          return oModelBounds != null && InteractionChecks.interacts(oObjectBounds, oModelBounds.bounds, oModelBounds.scaledWidth, oModelBounds.scaledHeight);
        }
      } else {
        //purely enumerable model: accept everything that is visible within the query bounds
        if (ModelReferenceUtil.isNullReference(oModel.getModelReference())) {
          // Without a model reference there is no way to place the object, so it counts as
          // visible.
          return true;
        }
        VisibilityParams oVisibilityParams = createVisibilityParams(aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);
        // A fresh scratch bounds object per call, because no reuse across objects happens here.
        TLcdXYZBounds oTempBounds = new TLcdXYZBounds();
        return isVisibleWithFrustum(aDomainObject, oVisibilityParams, oTempBounds);
      }
    } else {
      return true;
    }
  }

  /**
   * Collects all visible objects from the given model.
   *
   * @param aModel                the model to collect from.
   * @param aLayerViewRef           the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef     the secondary layer view, may be <code>null</code>
   * @param aClipBounds             bounds of the clipping rectangle in this view
   * @param aDistance               extra distance in pixels for the bounds
   * @param aExpansion              extra measure for the clip bounds
   * @param aObjectSizeThreshold    mimimum size of objects involved in the model query
   * @param aFilter                 can be <code>null</code>, in which case no additional filtering is done
   * @return the objects that are visible in the given layer view, and that are also accepted by the given filter.
   */
  private static Collection<Object> collectFromModel(QueryAccessor aModel, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aDistance, double aExpansion, double aObjectSizeThreshold, ILcdFilter<Object> aFilter) {
    // Filled in place by the hit collector during the model traversal.
    Set<Object> oResult = new TLcdIdentityHashSet<>();
    ScaledBounds oModelBounds = computeModelBounds(
            aModel,
            aLayerViewRef,
            aSecondLayerViewRef,
            aClipBounds,
            aDistance, aExpansion, aObjectSizeThreshold);
    // With null bounds nothing is traversed and the result stays empty.
    queryModelWithInteract(aModel, oModelBounds, aFilter, oResult);
    return oResult;
  }

  private static void queryModelWithInteract(QueryAccessor aModel, ScaledBounds aModelBounds, ILcdFilter<Object> aFilter, Set<Object> oResult) {
    long oStart = System.currentTimeMillis();
    Thread oThread = Thread.currentThread();
    // The collector checks the interrupt flag on every hit and stops the traversal, keeping the
    // partial set.
    ObjectFunction oHitCollector = new HitCollector(oThread, aFilter, oResult);

    if (aModelBounds != null) {
      try (LockHandle i = ModelLocks.readLock(aModel)) {
        // Scales and scaled sizes come from computeModelBounds, so the pixel margin and the size
        // threshold are applied in model units.
        aModel.applyOnInteract2DBounds(aModelBounds.bounds, true, oHitCollector, aModelBounds.scaleX, aModelBounds.scaleY, aModelBounds.scaledWidth, aModelBounds.scaledHeight, true);
      }
    }

    String name = aModel.getModelDescriptor().getDisplayName();
    logger.debug("Queried " + name + ": " + oResult.size() + " elements in " + (System.currentTimeMillis() - oStart) + " ms using applyOnInteract2DBounds");

    // The guard avoids building the string concatenation when trace logging is off.
    if (logger.isTraceEnabled()) {
      if (aModelBounds != null && aModelBounds.bounds != null) {
        logger.trace(oResult.size() + " hits for [" + aModelBounds.bounds.getLocation().getX() + ", " + aModelBounds.bounds.getLocation().getY() + "] [" + aModelBounds.bounds.getWidth() + " x " + aModelBounds.bounds.getHeight() + "]");
      } else {
        logger.trace(oResult.size() + " hits for null bounds");
      }
    }
  }


  /**
   * @param aModel                 the model to collect from.
   * @param aLayerViewRef            the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef      the secondary layer view, may be <code>null</code>
   * @param aClipBounds              bounds of the clipping rectangle in this view
   * @param aExpansion               extra measure for the clip bounds
   * @param aObjectSizeThreshold     mimimum size of objects involved in the model query
   * @return the query bounds, or <code>null</code> if they can't be computed.
   */
  public static ILcdBounds getQueryBounds(QueryAccessor aModel, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aExpansion, double aObjectSizeThreshold) {
    // A distance of 0 gives scaled sizes of 0. Note that this call also shares and overwrites the
    // model's single cache entry.
    ScaledBounds oResult = computeModelBounds(aModel, aLayerViewRef, aSecondLayerViewRef, aClipBounds, 0, aExpansion, aObjectSizeThreshold);
    return oResult == null ? null : oResult.bounds;
  }

  /**
   * Compute the bounds, scales, and margin scales to use with {@link QueryAccessor#applyOnInteract2DBounds(ViewBounds, boolean, ObjectFunction, double, double, double, double, boolean) applyOnInteract2DBounds}
   *
   * @param aModel               the model to collect from
   * @param aLayerViewRef          the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef    the secondary layer view, may be <code>null</code>
   * @param aClipBounds            bounds of the clipping rectangle in this view
   * @param aDistance              extra distance in pixels for the bounds
   * @param aExpansion             extra measure for the clip bounds
   * @param aObjectSizeThreshold   mimimum size of objects involved in the query
   * @return the query parameters, may be <code>null</code>
   */
  public static ScaledBounds computeModelBounds(QueryAccessor aModel, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aDistance, double aExpansion, double aObjectSizeThreshold) {
    // Recorded before expansion, because getExpandedBounds replaces null with the full view and
    // the secondary clip needs to know the original was absent.
    final boolean oBoundsNullReference = aClipBounds == null;
    ILcdBounds oExpandedBounds = getExpandedBounds(aLayerViewRef, aClipBounds, aExpansion);

    // The computed bounds are cached per model.
    Object[] oCacheKey = new Object[]{applyOnInteractKey, aModel};
    // One entry per model. A call with different parameters overwrites the previous entry instead
    // of adding a new one.
    KeyedCache cacheManager = aLayerViewRef.getView().getServices().getCache();
    BoundsCacheEntry oCacheEntry = (BoundsCacheEntry) cacheManager.get(oCacheKey);

    // State of the view on which the cached result depends.
    ILcdXYZWorldReference oViewReference = aLayerViewRef.getXYZWorldReference();
    // The render state is part of the cache key, so any change in the view transformation
    // invalidates the entry.
    Object oRenderState = aLayerViewRef.getViewXYZWorldTransformation().getState();
    ILcdBounds oModelBounds;
    try (LockHandle i = ModelLocks.readLock(aModel)) {
      // Read under lock, so the comparison with the cached model bounds sees a consistent value.
      oModelBounds = aModel.getBounds();
    }

    // is the cache good to use?
    if (oCacheEntry != null && oCacheEntry.matches(oViewReference,
                                                   oRenderState,
                                                   oModelBounds,
                                                   oExpandedBounds,
                                                   aDistance,
                                                   aObjectSizeThreshold)) {
      // May return null when the cached computation itself failed. A cached failure is reused too.
      return oCacheEntry.result;
    }
    // no cache entry
    ILcdBounds oCacheableModelBounds = oModelBounds != null ? (ILcdBounds) oModelBounds.clone() : null;

    ModelTransformation oTransformation = aLayerViewRef.getModelXYZWorldTransformation();
    // Returns without caching, so this check reruns on every call.
    if (oTransformation == null || oTransformation.getModelReference() == null) {
      //no model reference
      return null;
    }

    //also used when getting the bounds below
    ILcdBounds oViewBounds = null;
    oViewBounds = ViewGlHelper.computeBoundsWithMargin(
            aLayerViewRef, oTransformation, oExpandedBounds, oModelBounds, aObjectSizeThreshold, true, true, true);

    ProjectionParams oInteractionParams = aLayerViewRef.getView().getServices().getProjectionParams();
    if (aSecondLayerViewRef != null) {
      ILcdBounds oSecondaryBounds = ViewGlHelper.computeBounds(aSecondLayerViewRef, oTransformation,
                                                               createClipShape(aLayerViewRef, aSecondLayerViewRef, oExpandedBounds, oBoundsNullReference, aExpansion, oInteractionParams),
                                                               oModelBounds, true, true, true);
      // A null secondary result leaves the primary bounds unchanged.
      if (oSecondaryBounds != null) {
        if (oViewBounds != null) {
          // The union is built on a copy rather than on the bounds returned by the helper.
          ILcd2DEditableBounds oCopy = oViewBounds.cloneAs2DEditableBounds();
          oCopy.setTo2DUnion(oSecondaryBounds);
          oViewBounds = oCopy;
        } else {
          oViewBounds = oSecondaryBounds;
        }
      }
    }
    if (oViewBounds == null) {
      if (logger.isTraceEnabled()) {
        logger.trace("Can't compute model bounds of view");
      }
      // The failure is cached with a null result, so identical later calls return null without
      // recomputing.
      cacheManager.put(oCacheKey, new BoundsCacheEntry(oViewReference, oRenderState, oCacheableModelBounds, oExpandedBounds, null, aDistance, aObjectSizeThreshold));
      return null;
    }

    // Left at 0 if placement fails, which also makes the scaled distance margins 0.
    double oViewToWorldScale = 0;
    double oViewToWorldYScale = 0;

    TLcdXYZBounds oTempViewBounds = new TLcdXYZBounds();
    try {
      oTransformation.modelBoundsToWorld(oViewBounds, oTempViewBounds);
      TLcdXYZBounds oTempWorldBounds = new TLcdXYZBounds();
      aLayerViewRef.getViewXYZWorldTransformation().worldToViewBounds(oTempViewBounds, oTempWorldBounds);
      // Model units per world unit, for example a model width of 10 over a world width of 200
      // gives 0.05. A zero world width yields 0 rather than a division by zero.
      oViewToWorldScale = oTempWorldBounds.getWidth() == 0 ? 0 : oViewBounds.getWidth() / oTempWorldBounds.getWidth();
      oViewToWorldYScale = oTempWorldBounds.getHeight() == 0 ? 0 : oViewBounds.getHeight() / oTempWorldBounds.getHeight();
    } catch (TLcdNoBoundsException ignored) {
    }
    ScaledBounds oResult = new ScaledBounds(oViewBounds, oViewToWorldScale, oViewToWorldYScale,
                                            aDistance * oViewToWorldScale, aDistance * oViewToWorldYScale);
    cacheManager.put(oCacheKey, new BoundsCacheEntry(oViewReference, oRenderState, oCacheableModelBounds, oExpandedBounds, oResult, aDistance, aObjectSizeThreshold));
    return oResult;
  }

  /**
   * Collects all objects that are potentially in the given layer view.
   */
  private static Collection<Object> collectByEnumeration(ILcdModel aModel, TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, double aDistance, double aExpansion, double aObjectSizeThreshold, ILcdFilter<Object> aFilter) {
    long oStart = System.currentTimeMillis();

    // Built before the null-model check, so a null model still needs a valid view reference.
    VisibilityParams oVisibilityParams = createVisibilityParams(aLayerViewRef, aSecondLayerViewRef, aClipBounds, aDistance, aExpansion, aObjectSizeThreshold);

    Set<Object> oResult = new TLcdIdentityHashSet<>();
    if (aModel == null) {
      // Returned without logging.
      return oResult;
    }
    try (LockHandle i = ModelLocks.readLock(aModel)) {
      Enumeration<Object> oEnumeration = aModel.elements();
      //temporary bounds, reused for every object
      TLcdXYZBounds oTempBounds = new TLcdXYZBounds();
      // Check for interruption every 100 elements.
      Thread oThread = Thread.currentThread();
      int n = 0;
      while (oEnumeration.hasMoreElements()) {
        // Polled on every 100th element here, not every 1000th. An interrupt returns the partial
        // result early, inside the lock and without logging.
        if (n == 100) {
          if (oThread.isInterrupted()) {
            return oResult;
          }
          n = 0;
        }
        n++;
        Object oDomainObject = oEnumeration.nextElement();
        if (isVisibleWithFrustum(oDomainObject, oVisibilityParams, oTempBounds)) {
          // The frustum test runs first, so the filter is only called on visible objects.
          if (aFilter == null || aFilter.accept(oDomainObject)) {
            oResult.add(oDomainObject);
          }
        }
      }
    }

    String name = aModel.getModelDescriptor().getDisplayName();
    // Logged at trace level, unlike the debug logging of the query paths.
    logger.trace("Queried " + name + ": " + oResult.size() + " elements in " + (System.currentTimeMillis() - oStart) + " ms using elements");

    return oResult;
  }

  /**
   * Creates the visible with frustum params.
   */
  private static VisibilityParams createVisibilityParams(TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aQueryBounds, double aDistance, double aExpansion, double aObjectSizeThreshold) {
    VisibilityParams oVisibilityParams;
    ModelTransformation oTransformation = aLayerViewRef.getModelXYZWorldTransformation();
    // Captured before expansion, for the same reason as in computeModelBounds.
    final boolean oBoundsNullReference = aQueryBounds == null;
    ILcdBounds oClipBounds = getExpandedBounds(aLayerViewRef, aQueryBounds, aExpansion);
    TLspFrustum oLayerViewClip = createViewClip(aLayerViewRef, oClipBounds);
    TLspFrustum oSecondaryLayerViewClip = null;
    // With zero distance the interaction parameters are null. The size checks then receive null
    // transformations.
    ALspViewXYZWorldTransformation oLayerViewInteractParams = aDistance == 0 ? null : aLayerViewRef.getViewXYZWorldTransformation();
    ALspViewXYZWorldTransformation oSecondaryLayerViewInteractParams = null;
    ViewContext oViewContext = ViewContext.create(aLayerViewRef.getView(), aLayerViewRef.getXYZWorldReference());
    ProjectionParams oViewInteractionParams = aLayerViewRef.getView().getServices().getProjectionParams();
    if (aSecondLayerViewRef != null) {
      oSecondaryLayerViewClip = createViewClip(aSecondLayerViewRef, createClipShape(aLayerViewRef, aSecondLayerViewRef, oClipBounds, oBoundsNullReference, aExpansion, oViewInteractionParams));
      oSecondaryLayerViewInteractParams = aDistance == 0 ? null : aSecondLayerViewRef.getViewXYZWorldTransformation();
    }
    // Applied to the Z of object bounds before the frustum test, so the test matches the
    // exaggerated heights drawn in the view.
    double oZScale = ViewScaleUtils.getViewZoom(aLayerViewRef);
    oVisibilityParams = new VisibilityParams(oTransformation, oLayerViewClip, oLayerViewInteractParams, oSecondaryLayerViewClip, oSecondaryLayerViewInteractParams, oViewContext, oZScale, aDistance, aObjectSizeThreshold);
    return oVisibilityParams;
  }

  /**
   * Returns true if the given domain object is visible in the given frustum.
   */
  private static boolean isVisibleWithFrustum(Object aDomainObject, VisibilityParams aParams, TLcdXYZBounds aTempBounds) {
    // Objects without bounds always pass, the same rule as in isVisible.
    if (!DomainObjects.hasBounds(aDomainObject)) {
      return true;
    }
    ILcdBounds oBounds = BoundsUtil.fromDomainObject(aDomainObject);
    try {
      if (!BoundsUtil.isDefined(oBounds)) {
        return false;
      }
      // Only rescales when the zoom is not 1 and the bounds actually have height. For example Z
      // 100, depth 50 at scale 2 becomes Z 200, depth 100.
      if (aParams.zScale != 1.0 && (oBounds.getLocation().getZ() != 0 || oBounds.getDepth() != 0)) {
        // Cloned so that the object's own bounds are never modified.
        ILcd3DEditableBounds oNewBounds = oBounds.cloneAs3DEditableBounds();
        oNewBounds.move3D(oNewBounds.getLocation().getX(), oNewBounds.getLocation().getY(), oNewBounds.getLocation().getZ() * aParams.zScale);
        oNewBounds.setDepth(oNewBounds.getDepth() * aParams.zScale);
        oBounds = oNewBounds;
      }
      // aTempBounds is overwritten here, so each call leaves it holding this object's world
      // bounds.
      computeTransformedBounds(aParams.viewContext, oBounds, aParams.transformation, aTempBounds);
      if (aParams.margin != 0) {
        expandBounds(aTempBounds, aParams.margin);
      }

      if (aParams.primaryLayerView.intersects(aTempBounds)) {
        // Visible in the primary view unless the object is too small there. Otherwise the
        // secondary view gets a chance.
        if (!isWithinInteractionLimit(aParams.primaryInteraction, aParams.minSize, oBounds, aTempBounds)) {
          return true;
        }
      }

      return aParams.secondaryLayerView != null && aParams.secondaryLayerView.intersects(aTempBounds)
             && !isWithinInteractionLimit(aParams.secondaryInteraction, aParams.minSize, oBounds, aTempBounds);
    } catch (TLcdNoBoundsException aE) {
      // An object that cannot be placed in world space is treated as not visible.
      return false;
    }
  }

  private static boolean isWithinInteractionLimit(ALspViewXYZWorldTransformation aPrimaryInteraction, double aMinSize, ILcdBounds oBounds, TLcdXYZBounds aTempBounds) {
    // A size limit of 0 or less disables the check. Point-like objects with zero width and height
    // are never dropped for being small.
    return aMinSize > 0 && !isZeroSized(oBounds) && !isLargeEnough(aTempBounds, aPrimaryInteraction, aMinSize);
  }

  private static boolean isZeroSized(ILcdBounds oBounds) {
    return oBounds.getWidth() == 0 && oBounds.getHeight() == 0;
  }

  /**
   * @return true if either the width or height is large enough in view space
   */
  private static boolean isLargeEnough(ILcdBounds aBounds, ALspViewXYZWorldTransformation aTransformation, double aThreshold) {
    TLcdXYZBounds oTempResult = new TLcdXYZBounds();
    aTransformation.worldToViewBounds(aBounds, oTempResult);
    // Either dimension reaching the threshold is enough. For example a width of 3 and a height of
    // 12 pass a threshold of 10.
    return oTempResult.getHeight() >= aThreshold || oTempResult.getWidth() >= aThreshold;
  }

  /**
   * Expands the given {@link MutableBoundsShape} in place by the given margin.
   */
  private static void expandBounds(TLcdXYZBounds aBounds, double aMargin) {
    // Grows on all six sides. For example a width of 10 with margin 2 becomes 14, shifted left by
    // 2.
    aBounds.translate3D(-aMargin, -aMargin, -aMargin);
    aBounds.setWidth(aBounds.getWidth() + 2 * aMargin);
    aBounds.setHeight(aBounds.getHeight() + 2 * aMargin);
    aBounds.setDepth(aBounds.getDepth() + 2 * aMargin);
  }


  /**
   * Computes the transformed bounds of the given domain bounds, using the given transformation.
   * Sample points of the view context that fall within the domain bounds are included as well.
   *
   * @param aViewContext               the view context. May be <code>null</code>, in which case no sample points are used.
   * @param aDomainBounds              the domain object bounds
   * @param aTransformedDomainBounds   the result of this method. For performance reasons the caller can prepare this up front and reuse it.
   *
   * @throws PlacementException If the transformation is <code>null</code>, or if none of the input points successfully transformed.
   */
  private static void computeTransformedBounds(ViewContext aViewContext, ILcdBounds aDomainBounds, ModelTransformation aTransformation, TLcdXYZBounds aTransformedDomainBounds) throws TLcdNoBoundsException {
    boolean atLeastOnePointTransformed = false;
    TLcdNoBoundsException cause = null;

    // Resets the reused scratch bounds so nothing from the previous object carries over.
    aTransformedDomainBounds.move3D(0, 0, 0);
    aTransformedDomainBounds.setWidth(0);
    aTransformedDomainBounds.setHeight(0);
    aTransformedDomainBounds.setDepth(0);

    // transform the domain bounds
    if (aTransformation != null) {
      try {
        aTransformation.modelBoundsToWorld(aDomainBounds, aTransformedDomainBounds);
        atLeastOnePointTransformed = true;
      } catch (TLcdNoBoundsException e) {
        cause = e;
      }
    } else {
      // A null transformation fails at once, before any sampling.
      throw new TLcdNoBoundsException();
    }

    // sample some points within the domain bounds
    if (aViewContext != null) {
      // Scratch point, reused for every sample to avoid allocations.
      ILcd3DEditablePoint oTestPoint = aDomainBounds.getLocation().cloneAs3DEditablePoint();

      List<SamplePoint> oModelPoints = aViewContext.getSampling().getPoints();
      int oModelPointCount = oModelPoints.size();
      // At most about 20 samples. For example 100 points give a step of 5, and 20 or fewer points
      // are all tested.
      int oStep = oModelPointCount > 20 ? oModelPointCount / 20 : 1;
      for (int i = 0; i < oModelPointCount; i += oStep) {
        ILcdPoint oModelPoint = oModelPoints.get(i).getPoint();
        try {
          aTransformation.worldPointToModel(oModelPoint, oTestPoint);
          // Only the X and Y extent is checked, so samples are kept regardless of height.
          if(aDomainBounds.contains2D(oTestPoint)) {
            // the transformed bounds are initialized with the first contained point if the bounds themselves failed
            if (!atLeastOnePointTransformed) {
              aTransformedDomainBounds.move3D(oModelPoint);
              atLeastOnePointTransformed = true;
            } else {
              aTransformedDomainBounds.setToIncludePoint2D(oModelPoint);
            }
          }
        } catch (PointPlacementException ignored) {
          // skip point
        }
      }
    }

    if (!atLeastOnePointTransformed) {
      // Only reached when the bounds transform failed, so cause is the exception from that
      // attempt.
      throw cause;
    }
  }

  /**
   * Creates the actual clip shape to pass to the {@link ViewGlHelper#computeBounds} method.
   *
   * @param aLayerViewRef            the view reference corresponding to the layer being queried
   * @param aSecondLayerViewRef      the secondary layer view
   * @param aClipBounds              bounds of the clipping rectangle in this view
   * @param aClipNullReference       treat the clip shape as a null reference
   * @param aExpansion               extra measure for the clip bounds
   * @param aViewProjectionsParams   projection parameters
   * @return the clip shape, given the specified parameters.
   */
  private static ClipArea2D createClipShape(TLspContext aLayerViewRef, TLspContext aSecondLayerViewRef, ILcdBounds aClipBounds, boolean aClipNullReference, double aExpansion, ProjectionParams aViewProjectionsParams) {
    ClipArea2D oClipShape;
    // Without caller bounds, the secondary view's full area, expanded, is used directly.
    if (aClipNullReference) {
      oClipShape = new ClipArea2D(getExpandedBounds(aSecondLayerViewRef, null, aExpansion));
    } else {
      // The primary clip is mapped into the secondary view, then cut down to that view's extent
      // below.
      oClipShape = new ClipArea2D(aViewProjectionsParams.transformClip(aClipBounds, aLayerViewRef));
    }
    if (!aClipNullReference) {
      //clip using secondary layer view's clip
      oClipShape.setTo2DIntersection(0, 0, aSecondLayerViewRef.getViewXYZWorldTransformation().getWidth(), aSecondLayerViewRef.getViewXYZWorldTransformation().getHeight());
    }
    return oClipShape;
  }

  private static ILcdBounds getExpandedBounds(TLspContext aLayerViewRef, ILcdBounds aClipBounds, double aExpansion) {
    // Null clip bounds mean the whole view. The fixed Z of 0.5 and depth 0 make a flat area.
    ILcdBounds oBounds = aClipBounds == null
                         ? new TLcdXYZBounds(0, 0, 0.5, aLayerViewRef.getViewXYZWorldTransformation().getWidth(), aLayerViewRef.getViewXYZWorldTransformation().getHeight(), 0)
                         : aClipBounds;
    // The expansion is applied on both sides in pixels. For example a width of 800 with expansion
    // 5 becomes 810, starting at -5.
    if (aExpansion != 0.0) {
      // Copied so the caller's clip bounds are not modified.
      TLcdXYZBounds oExpandedBounds = new TLcdXYZBounds(oBounds);
      oExpandedBounds.translate2D(-aExpansion, -aExpansion);
      oExpandedBounds.setWidth(oExpandedBounds.getWidth() + 2 * aExpansion);
      oExpandedBounds.setHeight(oExpandedBounds.getHeight() + 2 * aExpansion);
      oBounds = oExpandedBounds;
    }
    return oBounds;
  }

  private static TLspFrustum createViewClip(TLspContext aViewRef, ILcdBounds oClipBounds) {
    TLspFrustum oViewClip;
    // The full view frustum is reused when the clip covers exactly the whole view. Any other area
    // gets a frustum for that rectangle.
    if (oClipBounds != null && (oClipBounds.getLocation().getX() != 0 || oClipBounds.getLocation().getY() != 0
                                || oClipBounds.getWidth() != aViewRef.getViewXYZWorldTransformation().getWidth()
                                || oClipBounds.getHeight() != aViewRef.getViewXYZWorldTransformation().getHeight())) {
      // Floor and ceil round outward to whole pixels, so the rectangle never shrinks. For example
      // 1.5 to 10.2 becomes 1 to 11, a width of 10.
      int oX = (int) Math.floor(oClipBounds.getLocation().getX());
      int oY = (int) Math.floor(oClipBounds.getLocation().getY());
      int oMaxX = (int) Math.ceil(oClipBounds.getLocation().getX() + oClipBounds.getWidth());
      int oMaxY = (int) Math.ceil(oClipBounds.getLocation().getY() + oClipBounds.getHeight());
      oViewClip = FrustumCache.getFrustum(new Rectangle(oX, oY, oMaxX - oX, oMaxY - oY), aViewRef.getViewXYZWorldTransformation());
    } else {
      oViewClip = aViewRef.getViewXYZWorldTransformation().getFrustum();
    }
    return oViewClip;
  }

}
