/*
 * Collects the objects of a model that may be visible in a Lightspeed view, and tests single
 * objects for that visibility. collectPotentiallyVisibleObjects picks one of four routes from the
 * model reference, the model type and the model query condition: plain enumeration, an OGC
 * condition query, an applyOnInteract2DBounds call on a bounds-indexed model, or a per-object
 * frustum test while enumerating. The frustum route builds a VisibilityParams once per call and
 * then tests each object's bounds through isObjectVisible and computeWorldBounds. The indexed
 * route turns the view clip into model bounds, precision and minimum object sizes in
 * getApplyOnInteractParams, which caches them per model in the view's multi-key cache. Every
 * collecting loop polls thread interruption and returns what it has gathered so far, and non-empty
 * results are identity hash sets.
 */
package com.luciad.internal.lightspeed.view.layer;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.TLinModelQueryConfigurationUtil;
import com.luciad.internal.view.lightspeed.geometry.FrustumCache;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.TLinModelReferenceUtil;
import com.luciad.internal.view.lightspeed.util.TLinViewUtilitiesInternal;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * A tool for querying sets of objects, using different strategies, depending on the
 * structure of the model and the current state of the view.
 */
public class TLinObjectCollector {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinObjectCollector.class );
  // Key used for the apply-on-interact helper class that is cached.
  // One object that can be used for multiple models.
  private static final Object APPLY_ON_INTERACT_KEY = new TLinIdentityString( "Apply-On-Interact Params Key" );

  /**
   * Only static methods are offered, so the class is never instantiated.
   */
  private TLinObjectCollector() {
  }

  /**
   * Collects and returns all objects from the given model, regardless of the view clip.
   *
   * @param aModel   the model to collect the objects from
   * @param aFilter  the filter to apply on the objects
   * @param aContext the current TLspContext
   * @return all objects
   */
  public static Collection<Object> collectAllObjects( ILcdModel aModel, TLspContext aContext, ILcdFilter<Object> aFilter ) {
    // A query condition is only taken from TLspLayer layers; any other layer type enumerates all
    // elements unless aFilter is given.
    ILcdOGCCondition modelQueryFilter = null;
    ILspLayer layer = aContext.getLayer();
    if ( layer instanceof TLspLayer ) {
      modelQueryFilter = getModelQueryCondition( ( (TLspLayer) layer ).getModelQueryConfiguration(), aContext );
    }
    // Either a condition or a filter forces the stream query route, with no bounding box;
    // otherwise the model is enumerated directly, which is the cheapest route.
    if ( modelQueryFilter != null || aFilter != null ) {
      return queryModel( aModel, null, modelQueryFilter, aFilter );
    } else {
      long start = System.currentTimeMillis();
      // Identity semantics: two distinct objects that are equal both stay, while the same object
      // returned twice is kept once.
      Set<Object> result = new TLcdIdentityHashSet<>();
      Thread currentThread = Thread.currentThread();
      int i = 0;
      for ( Enumeration elements = aModel.elements(); elements.hasMoreElements(); ) {
        // The test is true on iterations 0, 1000, 2000 and so on, so interruption is also checked
        // before the first element. isInterrupted does not clear the flag, so the caller can still
        // see it.
        if ( i++ % 1000 == 0 ) {
          // Every 1000th iteration, check if the thread was interrupted. In that case, stop iterating.
          if ( currentThread.isInterrupted() ) {
            break;
          }
        }
        Object element = elements.nextElement();
        result.add( element );
      }
      sLogger.debug( "Queried " + result.size() + " in " + ( System.currentTimeMillis() - start ) + " ms using elements()" );
      return result;
    }
  }

  /**
   * Collects the potentially visible objects, based on the given view clip.
   *
   * @param aDrapingContext for draping
   * @param aMinimumObjectPixelSize similar to the one documented in applyOnInteract2DBounds
   *
   * @return the potentially visible objects in the model.
   */
  public static
  Collection<Object> collectPotentiallyVisibleObjects( ILcdModel aModel,
                                                       TLspContext aContext,
                                                       TLspContext aDrapingContext,
                                                       ILcdBounds aViewClip,
                                                       double aMinimumObjectPixelSize,
                                                       double aViewMargin,
                                                       double aWorldMargin,
                                                       TLcdModelQueryConfiguration aModelQueryConfigurationOrNull,
                                                       ILcdFilter<Object> aFilter ) {
    // A null model yields an immutable empty list, not a set.
    if ( aModel == null ) {
      return Collections.emptyList();
    } else if ( TLinModelReferenceUtil.isPaintInView( aModel.getModelReference() ) ) {
      return collectAllObjects( aModel, aContext, aFilter );
    } else if ( aModel instanceof ILcd2DBoundsIndexedModel ) {
      ILcdOGCCondition modelQueryFilter = getModelQueryCondition( aModelQueryConfigurationOrNull, aContext );
      // The condition is compared by identity against LOAD_NOTHING_CONDITION; in that case nothing
      // is queried and the empty set at the end is returned.
      if ( modelQueryFilter != TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
        if ( modelQueryFilter != null ) {
          //If there is a model query condition, the apply-on query on an ILcd2DBoundsIndexedModel cannot be done -> use the normal query
          ApplyOnInteractParams params = getApplyOnInteractParams( (ILcd2DBoundsIndexedModel) aModel, aContext, aDrapingContext, aViewClip, aMinimumObjectPixelSize, aViewMargin, aWorldMargin );
          // params is null when there is no model-to-world transformation, it has no model
          // reference, or no view bounds could be computed; then, as with undefined bounds,
          // nothing is returned.
          if ( params != null && ALcdBounds.isDefined( params.fBounds ) ) {
            if ( aMinimumObjectPixelSize > 0.0 ) {
              // The pixel threshold becomes a model-unit size condition and is ANDed with the
              // query condition. Example: 3 pixels at 10 model units per pixel gives a minimum
              // size of 30 model units.
              ILcdOGCCondition minSizeFilter = ALinOGCFilterAccessor.minSize( params.fMinimalObjectModelSizeX, params.fMinimalObjectModelSizeY );
              ILcdOGCCondition modelQueryPlusMinSizeFilter = ALinOGCFilterAccessor.and( modelQueryFilter, minSizeFilter );
              return queryModel( aModel, params.fBounds, modelQueryPlusMinSizeFilter, aFilter );
            } else {
              return queryModel( aModel, params.fBounds, modelQueryFilter, aFilter );
            }
          } else {
            return Collections.emptyList();
          }
        } else {
          // Without a condition, the model's own spatial traversal is used with precision and
          // minimum sizes, which avoids testing objects outside the clip.
          return collectFrom2DBoundsIndexedModel( (ILcd2DBoundsIndexedModel) aModel, aContext, aDrapingContext, aViewClip, aMinimumObjectPixelSize, aViewMargin, aWorldMargin, aFilter );
        }
      }
    } else {
      ILcdOGCCondition modelQueryFilter = getModelQueryCondition( aModelQueryConfigurationOrNull, aContext );
      if ( modelQueryFilter != TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
        if ( modelQueryFilter != null ) {
          // A non-indexed model is queried with the condition and no bbox, and the frustum test
          // runs as a stream filter after aFilter, because allOf checks its filters in order. One
          // scratch bounds object is reused for every tested object.
          VisibilityParams params = createVisibilityParams( aContext, aDrapingContext, aViewClip, aMinimumObjectPixelSize, aViewMargin, aWorldMargin );
          TLcdXYZBounds worldBoundsSFCT = new TLcdXYZBounds();
          return queryModel( aModel, null, modelQueryFilter, allOf( aFilter, o -> isObjectVisible( o, params, worldBoundsSFCT ) ) );
        } else {
          return iterateModelElements( aModel, aContext, aDrapingContext, aViewClip, aMinimumObjectPixelSize, aViewMargin, aWorldMargin, aFilter );
        }
      }
    }
    // Reached only when the condition is LOAD_NOTHING_CONDITION.
    return Collections.emptySet();
  }

  /**
   * Combines filters into one that skips null entries, checks the rest in argument order, stops at
   * the first rejection, and accepts when none reject; with only nulls it accepts everything.
   */
  @SafeVarargs
  private static ILcdFilter<Object> allOf( ILcdFilter<Object>... aFilters ) {
    return o -> {
      for ( ILcdFilter f : aFilters ) {
        if ( f != null && !f.accept( o ) ) {
          return false;
        }
      }
      return true;
    };
  }

  /**
   * A null configuration means no condition. Otherwise the view scale is divided by the feature
   * scale and converted into the configuration's scale unit for the world reference before the
   * condition for that scale is looked up.
   */
  private static ILcdOGCCondition getModelQueryCondition( TLcdModelQueryConfiguration aModelQueryConfiguration, TLspContext aContext ) {
    if ( aModelQueryConfiguration == null ) {
      return null;
    }
    double scale = aContext.getViewXYZWorldTransformation().getScale() / TLinContextUtilities.getFeatureScale( aContext );
    return aModelQueryConfiguration.getCondition( TLinModelQueryConfigurationUtil.convertInternalScaleToModelQueryConfigurationScale( scale, aContext.getXYZWorldReference() ) );
  }

  /**
   * Runs one model query combining an optional bbox over aBounds with the query condition, then
   * applies aFilter2 lazily to the stream, so rejected objects never reach the result set.
   */
  private static Collection<Object> queryModel( ILcdModel aModel, ILcdBounds aBounds, ILcdOGCCondition aModelQueryFilter, ILcdFilter aFilter2 ) {
    long start = System.currentTimeMillis();
    Set<Object> result = new TLcdIdentityHashSet<>();
    // LOAD_NOTHING_CONDITION skips the query entirely, so the method logs and returns an empty
    // set.
    if ( aModelQueryFilter != TLcdModelQueryConfiguration.LOAD_NOTHING_CONDITION ) {
      // do the query
      ILcdOGCCondition bbox = aBounds == null ? null : ALinOGCFilterAccessor.bbox( aBounds, null );
      Stream<Object> queryResult = aModel.query( ILcdModel.filter( ALinOGCFilterAccessor.and( bbox, aModelQueryFilter ) ) );
      if ( aFilter2 != null ) {
        queryResult = queryResult.filter( aFilter2 );
      }
      //collect it so we can keep a reference to the result
      Thread currentThread = Thread.currentThread();
      int i = 0;
      // The finally block closes the stream even when the loop breaks on interruption or an
      // exception is thrown, releasing whatever the query holds open.
      try {
      for ( Iterator<Object> elements = queryResult.iterator(); elements.hasNext(); ) {
        if ( i++ % 1000 == 0 ) {
          // Every 1000th iteration, check if the thread was interrupted. In that case, stop iterating.
          if ( currentThread.isInterrupted() ) {
            break;
          }
        }
        result.add( elements.next() );
      }
      } finally {
        queryResult.close();
      }
    }

    String modelName = aModel.getModelDescriptor().getDisplayName();
    sLogger.debug( "Queried " + modelName + ": " + result.size() + " elements in " + ( System.currentTimeMillis() - start ) + " ms using query" );
    return result;

  }

  /**
   * Returns whether or not the given object is potentially visible, based on the given view clip.
   *
   * @return whether or not the object is potentially visible.
   */
  public static boolean isPotentiallyVisible( Object aObject,
                                              TLspContext aContext,
                                              TLspContext aDrapingContext,
                                              ILcdBounds aViewClip,
                                              double aMinimalObjectPixelSize,
                                              double aViewMargin,
                                              double aWorldMargin ) {
    // The model is taken from the context, so aContext must carry the model the object belongs to.
    ILcdModel model = aContext.getModel();
    // Objects without bounds cannot be placed, so they fall through to the final return and count
    // as visible.
    if ( TLinDataObjectUtil.isBounded( aObject ) ) {
      if ( model instanceof ILcd2DBoundsIndexedModel ) {
        ILcdBounds bounds = ALcdBounds.fromDomainObject( aObject );
        if ( !ALcdBounds.isDefined( bounds ) ) {
          return false;
        }
        // Both transformation kinds use the cached apply-on-interact params: the object must
        // overlap the computed model bounds and reach the minimum model-unit size.
        if ( aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D ) {
          ApplyOnInteractParams params = getApplyOnInteractParams( (ILcd2DBoundsIndexedModel) model, aContext, aDrapingContext, aViewClip, aMinimalObjectPixelSize, aViewMargin, aWorldMargin );
          return params != null && TLinModelUtil.isVisible( bounds, params.fBounds, params.fMinimalObjectModelSizeX, params.fMinimalObjectModelSizeY );
        } else {
          ApplyOnInteractParams params = getApplyOnInteractParams( (ILcd2DBoundsIndexedModel) model, aContext, aDrapingContext, aViewClip, aMinimalObjectPixelSize, aViewMargin, aWorldMargin );
          return params != null && TLinModelUtil.isVisible( bounds, params.fBounds, params.fMinimalObjectModelSizeX, params.fMinimalObjectModelSizeY );
        }
      } else {
        // For other models, paint-in-view references skip the test. Otherwise the full frustum
        // set-up is rebuilt on every call, which costs more per object than the collection routes
        // do.
        if ( TLinModelReferenceUtil.isPaintInView( model.getModelReference() ) ) {
          return true;
        } else {
          return isObjectVisible( aObject, createVisibilityParams( aContext, aDrapingContext, aViewClip, aMinimalObjectPixelSize, aViewMargin, aWorldMargin ), new TLcdXYZBounds() );
        }
      }
    }
    return true;
  }

  private static Collection<Object> iterateModelElements( ILcdModel aModel,
                                                          TLspContext aContext,
                                                          TLspContext aDrapingContext,
                                                          ILcdBounds aViewClip,
                                                          double aMinimumObjectPixelSize,
                                                          double aViewMargin,
                                                          double aWorldMargin,
                                                          ILcdFilter<Object> aFilter ) {
    long start = System.currentTimeMillis();
    // The params are built before the null check, so the context must be usable even when the
    // model is null.
    VisibilityParams params = createVisibilityParams( aContext, aDrapingContext, aViewClip, aMinimumObjectPixelSize, aViewMargin, aWorldMargin );
    Set<Object> set = new TLcdIdentityHashSet<>();
    if ( aModel == null ) {
      return set;
    }
    Enumeration e = aModel.elements();
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    Thread currentThread = Thread.currentThread();
    int i = 0;
    while ( e.hasMoreElements() ) {
      // i climbs to 100 and is reset, so interruption is checked before elements 101, 201 and so
      // on, never before the first. On interruption the partial set is returned without logging.
      if ( i == 100 ) {
        // Every 100th iteration, check if the thread was interrupted. In that case, stop iterating.
        if ( currentThread.isInterrupted() ) {
          return set;
        } else {
          i = 0;
        }
      }
      i++;
      Object o = e.nextElement();
      // Keep the object if it is not bounded or its bounds are potentially visible, and it passes the filter
      if ( isObjectVisible( o, params, worldBounds ) && ( aFilter == null || aFilter.accept( o ) ) ) {
        set.add( o );
      }
    }

    String modelName = aModel.getModelDescriptor().getDisplayName();
    sLogger.trace( "Queried " + modelName + ": " + set.size() + " elements in " + ( System.currentTimeMillis() - start ) + " ms using elements" );
    return set;
  }

  /**
   * Builds the per-query data for isObjectVisible. wholeView must be read before applyViewMargin,
   * which replaces a null clip with the full view bounds. The view transformations stay null when
   * the pixel size is exactly 0; isVisibleAtPixelSize checks the size first and never touches them
   * then.
   */
  private static VisibilityParams createVisibilityParams( TLspContext aContext,
                                                          TLspContext aDrapingContext,
                                                          ILcdBounds aViewClip,
                                                          double aMinimumObjectPixelSize,
                                                          double aViewMargin,
                                                          double aWorldMargin ) {
    ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
    boolean wholeView = aViewClip == null;
    aViewClip = applyViewMargin( aContext, aViewClip, aViewMargin );
    TLspFrustum frustum = createFrustum( aContext, aViewClip );
    TLspFrustum drapingFrustum = null;
    ALspViewXYZWorldTransformation v2w = ( aMinimumObjectPixelSize == 0.0 ? null : aContext.getViewXYZWorldTransformation() );
    ALspViewXYZWorldTransformation drapingV2w = null;
    WorldBoundaryProvider worldBoundary = WorldBoundaryProvider.create( aContext.getView(), aContext.getXYZWorldReference() );
    ILspTerrainSupport terrainSupport = aContext.getView().getServices().getTerrainSupport();
    // A draping frustum exists only when a draping context is given; its view bounds come from the
    // terrain support, or from the whole draping view when no clip was passed.
    if ( aDrapingContext != null ) {
      TLcdXYBounds viewBoundsForDraping = computeDrapingViewBounds( aContext, aDrapingContext, aViewClip, wholeView, aViewMargin, terrainSupport );
      drapingFrustum = createFrustum( aDrapingContext, viewBoundsForDraping );
      drapingV2w = ( aMinimumObjectPixelSize == 0.0 ? null : aDrapingContext.getViewXYZWorldTransformation() );
    }
    // The altitude exaggeration factor is applied to the z extent of object bounds before they are
    // transformed.
    double scale = TLinContextUtilities.getAltitudeExaggerationFactor( aContext );
    return new VisibilityParams( m2w, frustum, v2w, drapingFrustum, drapingV2w, worldBoundary, scale, aMinimumObjectPixelSize, aWorldMargin );
  }

  /**
   * aWorldBoundsSFCT is a scratch object overwritten on each call; callers pass the same one for
   * every object to avoid allocation.
   */
  private static boolean isObjectVisible( Object aObject, VisibilityParams aParams, TLcdXYZBounds aWorldBoundsSFCT ) {
    if ( TLinDataObjectUtil.isBounded( aObject ) ) {
      ILcdBounds modelBounds = ALcdBounds.fromDomainObject( aObject );
      try {
        if ( !ALcdBounds.isDefined( modelBounds ) ) {
          return false;
        }
        // Bounds are only cloned and scaled when exaggeration is not 1 and they have height.
        // Example: scale 3, z 100, depth 50 gives z 300, depth 150, while x and y stay unchanged.
        if ( aParams.scale != 1.0 && ( modelBounds.getLocation().getZ() != 0.0 || modelBounds.getDepth() != 0.0 ) ) {
          ILcd3DEditableBounds cloned = modelBounds.cloneAs3DEditableBounds();
          cloned.move3D( cloned.getLocation().getX(), cloned.getLocation().getY(), cloned.getLocation().getZ() * aParams.scale );
          cloned.setDepth( cloned.getDepth() * aParams.scale );
          modelBounds = cloned;
        }

        // This may throw TLcdNoBoundsException, which is caught below and treated as not visible.
        computeWorldBounds( aParams.worldBoundary, modelBounds, aParams.modelToWorld, aWorldBoundsSFCT );
        // The margin, already converted to world units, is added on every side of all three axes.
        if ( aParams.worldMarginInUnits != 0.0 ) {
          expandBounds( aWorldBoundsSFCT, aParams.worldMarginInUnits );
        }
        // Since && binds tighter than ||, an object passes if it is inside the main frustum and
        // not too small there, or inside the draping frustum and not too small for the draping
        // transformation.
        return aParams.frustum.isBoundsVisible( aWorldBoundsSFCT ) && !isVisibleAtPixelSize( aParams.v2w, aParams.minPixelSize, modelBounds, aWorldBoundsSFCT )
               || aParams.drapingFrustum != null && aParams.drapingFrustum.isBoundsVisible( aWorldBoundsSFCT ) && !isVisibleAtPixelSize( aParams.drapedV2w, aParams.minPixelSize, modelBounds, aWorldBoundsSFCT );

      } catch ( TLcdNoBoundsException e ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true when the object should be dropped for size: a positive minimum, bounds not zero
   * in both width and height, and a projected view extent below the minimum on both axes.
   * Point-like bounds are never dropped this way.
   */
  private static boolean isVisibleAtPixelSize( ALspViewXYZWorldTransformation aV2W, double aMinObjPixelSize, ILcdBounds aModelBounds, TLcdXYZBounds aWorldBounds ) {
    return aMinObjPixelSize > 0.0 && !hasZeroSize( aModelBounds ) && !isLargeEnough( aWorldBounds, aV2W, aMinObjPixelSize );
  }

  /**
   * Zero only when both width and height are zero, so a vertical line of width 0 still counts as
   * having size.
   */
  private static boolean hasZeroSize( ILcdBounds aModelBounds ) {
    return ( aModelBounds.getWidth() == 0.0 ) && ( aModelBounds.getHeight() == 0.0 );
  }

  /**
   * One axis reaching the threshold is enough. Example: minimum 4 and view extent 3 by 10 pixels
   * is large enough. A new view bounds object is allocated on every call.
   */
  private static boolean isLargeEnough( ILcdBounds aWorldBounds, ALspViewXYZWorldTransformation aV2W, double aMinimalPixelSize ) {
    TLcdXYZBounds viewBounds = new TLcdXYZBounds();
    aV2W.worldBounds2viewSFCT( aWorldBounds, viewBounds );
    return ( viewBounds.getHeight() >= aMinimalPixelSize || viewBounds.getWidth() >= aMinimalPixelSize );
  }

  /**
   * Grows the bounds by aMargin on each side. Example: location (0,0,0) of size 10x10x10 with
   * margin 5 becomes location (-5,-5,-5) of size 20x20x20.
   */
  private static void expandBounds( TLcdXYZBounds aBounds, double aMargin ) {
    aBounds.translate3D( -aMargin, -aMargin, -aMargin );
    aBounds.setWidth( aBounds.getWidth() + 2 * aMargin );
    aBounds.setHeight( aBounds.getHeight() + 2 * aMargin );
    aBounds.setDepth( aBounds.getDepth() + 2 * aMargin );
  }

  /**
   * Immutable per-query data shared by all isObjectVisible calls of one collection. v2w and
   * drapedV2w are null when the minimum pixel size is 0, and drapingFrustum is null without a
   * draping context.
   */
  private static class VisibilityParams {
    private final ILcdModelXYZWorldTransformation modelToWorld;
    private final TLspFrustum frustum;
    private final TLspFrustum drapingFrustum;
    private final WorldBoundaryProvider worldBoundary;
    private final double scale;
    private final double minPixelSize;
    private final double worldMarginInUnits;
    private final ALspViewXYZWorldTransformation v2w;
    private final ALspViewXYZWorldTransformation drapedV2w;

    public VisibilityParams( ILcdModelXYZWorldTransformation aM2w, TLspFrustum aFrustum, ALspViewXYZWorldTransformation aV2W, TLspFrustum aDrapingFrustum,
                             ALspViewXYZWorldTransformation aDrapedV2W, WorldBoundaryProvider aWorldBoundary, double aScale, double aMinimumObjectPixelSize, double aWorldMargin ) {
      modelToWorld = aM2w;
      frustum = aFrustum;
      drapingFrustum = aDrapingFrustum;
      worldBoundary = aWorldBoundary;
      scale = aScale;
      minPixelSize = aMinimumObjectPixelSize;
      v2w = aV2W;
      drapedV2w = aDrapedV2W;

      // The world margin is divided by the world reference's unit of measure, for example 100 over
      // a unit of 1000 gives 0.1 world units. Without a transformation the divisor is 1.
      double unitOfMeasure = modelToWorld == null ? 1.0 : TLinEarthTileSetUtil.getUnitOfMeasure( modelToWorld.getXYZWorldReference() );
      worldMarginInUnits = aWorldMargin / unitOfMeasure;
    }
  }

  /**
   * Computes world bounds for model bounds from their transformed corners, extended by sampled
   * world boundary points that map inside the model bounds. If the corners fail to transform,
   * those points alone can supply the bounds; only when neither yields anything is the original
   * exception rethrown.
   */
  private static void computeWorldBounds( WorldBoundaryProvider aWorldBoundary,
                                          ILcdBounds aModelBounds,
                                          ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                          TLcdXYZBounds aWorldBoundsSFCT ) throws TLcdNoBoundsException {
    boolean emptyBounds = false;
    TLcdNoBoundsException noBoundsException = null;
    // Resets the scratch bounds so values left from the previous object never leak into this
    // result.
    aWorldBoundsSFCT.move3D( 0.0, 0.0, 0.0 );
    aWorldBoundsSFCT.setWidth( 0.0 );
    aWorldBoundsSFCT.setHeight( 0.0 );
    aWorldBoundsSFCT.setDepth( 0.0 );

    // Without a transformation no world bounds exist, so the object is treated as not visible by
    // the caller.
    if ( aModelXYZWorldTransformation == null ) {
      throw new TLcdNoBoundsException();
    }
    try {
      aModelXYZWorldTransformation.modelBounds2worldSFCT( aModelBounds, aWorldBoundsSFCT ); //bounds of the corners
    } catch ( TLcdNoBoundsException ex ) {
      emptyBounds = true;
      noBoundsException = ex;
    }
    if ( aWorldBoundary != null ) {
      ILcd3DEditablePoint mp = aModelBounds.getLocation().cloneAs3DEditablePoint();
      List<TLinWorldBoundary.WorldBoundaryPoint> worldBoundaryPoints = aWorldBoundary.getWorldBoundary().getBoundary();
      int count = worldBoundaryPoints.size();
      // At most about 20 boundary points are sampled. Example: 105 points give step 5 and visit
      // indices 0, 5 and so on up to 100, which is 21 points.
      int step = count > 20 ? count / 20 : 1;
      for ( int i = 0; i < count; i += step ) {
        ILcdPoint wp = worldBoundaryPoints.get( i ).getWorldPoint();
        try {
          // mp is one cloned point reused as output for every sample. Samples that cannot be
          // mapped to model coordinates are skipped.
          aModelXYZWorldTransformation.worldPoint2modelSFCT( wp, mp );
          if ( aModelBounds.contains2D( mp ) ) {
            // The first inside sample after a failed corner transform sets the location; later
            // ones only extend the bounds in 2D.
            if ( emptyBounds ) {
              aWorldBoundsSFCT.move3D( wp );
              emptyBounds = false;
            } else {
              aWorldBoundsSFCT.setToIncludePoint2D( wp );
            }
          }
        } catch ( TLcdOutOfBoundsException ignore ) {
        }
      }
    }
    // emptyBounds is only true when the corner transform failed, so noBoundsException is non-null
    // here.
    if ( emptyBounds ) {
      throw noBoundsException;
    }
  }

  private static Collection<Object> collectFrom2DBoundsIndexedModel( ILcd2DBoundsIndexedModel aModel,
                                                                     TLspContext aContext,
                                                                     TLspContext aDrapingContext,
                                                                     ILcdBounds aViewClip,
                                                                     double aMinimalObjectPixelSize,
                                                                     double aViewMargin,
                                                                     double aWorldMargin,
                                                                     ILcdFilter<Object> aFilter ) {
    Set<Object> list = new TLcdIdentityHashSet<>();
    // A null params makes applyOnInteractQuery skip the traversal, giving an empty set.
    ApplyOnInteractParams params = getApplyOnInteractParams( aModel, aContext, aDrapingContext, aViewClip, aMinimalObjectPixelSize, aViewMargin, aWorldMargin );
    applyOnInteractQuery( aModel, params, aFilter, list );
    return list;
  }

  private static void applyOnInteractQuery( final ILcd2DBoundsIndexedModel aModel, ApplyOnInteractParams aParams, final ILcdFilter<Object> aFilter, final Set<Object> aList ) {
    long start = System.currentTimeMillis();
    final Thread currentThread = Thread.currentThread();
    // Adds each object accepted by aFilter to aList. After the thread is interrupted it returns
    // false, which ILcdFunction uses to stop the traversal, so the set stays partial.
    ILcdFunction function = new ILcdFunction() {
      @Override
      public boolean applyOn( Object o ) throws IllegalArgumentException {
        if ( currentThread.isInterrupted() ) {
          return false;
        }
        if ( aFilter == null || aFilter.accept( o ) ) {
          aList.add( o );
        }
        return true;
      }
    };
    if ( aParams != null ) {
      // The precision and minimum sizes in model units come from getApplyOnInteractParams, so the
      // model can skip objects that are too small.
      aModel.applyOnInteract2DBounds( aParams.fBounds, true, function, aParams.fPrecisionX, aParams.fPrecisionY, aParams.fMinimalObjectModelSizeX, aParams.fMinimalObjectModelSizeY, true );
    }

    String modelName = aModel.getModelDescriptor().getDisplayName();
    sLogger.debug( "Queried " + modelName + ": " + aList.size() + " elements in " + ( System.currentTimeMillis() - start ) + " ms using applyOnInteract2DBounds" );
    // The trace message is only built when trace logging is on, sparing the string concatenation
    // otherwise.
    if ( sLogger.isTraceEnabled() ) {
      if ( aParams != null && aParams.fBounds != null ) {
        sLogger.trace( aList.size() + " hits for [" + aParams.fBounds.getLocation().getX() + ", " + aParams.fBounds.getLocation().getY() + "] [" + aParams.fBounds.getWidth() + " x " + aParams.fBounds.getHeight() + "]" );
      } else {
        sLogger.trace( aList.size() + " hits for null bounds" );
      }
    }
  }

  /**
   * Keeps a cache of the apply-on-interact params using the multi key cache of the view's services.
   */
  public static ApplyOnInteractParams getApplyOnInteractParams( ILcd2DBoundsIndexedModel aModel,
                                                                TLspContext aContext,
                                                                TLspContext aDrapingContext,
                                                                ILcdBounds aViewClip,
                                                                double aMinimalObjectPixelSize,
                                                                double aViewMargin,
                                                                double aWorldMargin ) {
    // wholeView is read before the margin is applied, because applyViewMargin turns a null clip
    // into full-view bounds.
    boolean wholeView = aViewClip == null;
    aViewClip = applyViewMargin( aContext, aViewClip, aViewMargin );

    //We keep a cache of the apply-on-interact params. Now there is one object that can be used for multiple models.
    //For retrieving the value, the model is also checked.
    Object[] key = {APPLY_ON_INTERACT_KEY, aModel};
    // The cache lives in the view's services, so entries are shared by all callers for the same
    // view and model.
    ILcdMultiKeyCache multiKeyCache = aContext.getView().getServices().getMultiKeyCache();

    ApplyOnInteractParams params = null;
    CachedParams cachedParams = (CachedParams) multiKeyCache.get( key );
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    Object v2wId = aContext.getViewXYZWorldTransformation().getIdentifier();
    ILcdBounds modelBounds = aModel.getBounds();
    // Reuse needs the same world reference, transformation identifier, model bounds,
    // margin-adjusted clip, minimum pixel size and world margin. Any change, such as a camera move
    // that changes the identifier, forces recomputation.
    if ( cachedParams != null && cachedParams.matches( worldReference, v2wId, modelBounds, aViewClip, aMinimalObjectPixelSize, aWorldMargin ) ) {
      // Reuse cached ApplyOnInteractParams.
      params = cachedParams.fParams;
    } else {
      // The model bounds are cloned for the cache entry, so later changes to the object the model
      // returns still cause a mismatch.
      ILcdBounds clonedModelBounds = modelBounds != null ? (ILcdBounds) modelBounds.clone() : null;
      ILcdModelXYZWorldTransformation m2w = aContext.getModelXYZWorldTransformation();
      // Without a transformation or model reference, params stays null and nothing is cached, so
      // every call recomputes.
      if ( m2w != null && m2w.getModelReference() != null ) {
        ILcdBounds bounds = TLinViewUtilitiesInternal.computeModelBoundsFromViewBounds( aContext, m2w, aViewClip, modelBounds, aWorldMargin, true, true, true );

        ILspTerrainSupport terrainSupport = aContext.getView().getServices().getTerrainSupport();
        // With draping, the model area visible through the draping view is merged in, either as a
        // 2D union with the main bounds or alone when the main bounds failed.
        if ( aDrapingContext != null ) {
          TLcdXYBounds viewBoundsForDraping = computeDrapingViewBounds( aContext, aDrapingContext, aViewClip, wholeView, aViewMargin, terrainSupport );
          ILcdBounds drapingBounds = TLinViewUtilitiesInternal.computeModelBoundsFromViewBounds( aDrapingContext, m2w, viewBoundsForDraping, modelBounds, true, true, true);
          if ( drapingBounds != null ) {
            if ( bounds != null ) {
              //We have valid bounds. Clone them as ILcd2DEditableBounds, add drapingBounds and keep the result
              ILcd2DEditableBounds union = ( bounds ).cloneAs2DEditableBounds();
              union.setTo2DUnion( drapingBounds );
              bounds = union;
            } else {
              //no valid bounds, use drapingBounds
              bounds = drapingBounds;
            }
          }
        }

        if ( bounds != null ) {
          // Model units per pixel
          double model_units_per_pixel_x = 0.0;
          double model_units_per_pixel_y = 0.0;
          TLcdXYZBounds worldBounds = new TLcdXYZBounds();
          try {
            m2w.modelBounds2worldSFCT( bounds, worldBounds );

            TLcdXYZBounds viewBounds = new TLcdXYZBounds();
            aContext.getViewXYZWorldTransformation().worldBounds2viewSFCT( worldBounds, viewBounds );

            // Model units per pixel: bounds 5000 units wide shown 500 pixels wide give 10. A zero
            // view extent, or a failed transform, leaves 0.
            model_units_per_pixel_x = ( viewBounds.getWidth() == 0.0 ) ? 0.0 : bounds.getWidth() / viewBounds.getWidth();
            model_units_per_pixel_y = ( viewBounds.getHeight() == 0.0 ) ? 0.0 : bounds.getHeight() / viewBounds.getHeight();
          } catch ( TLcdNoBoundsException exc ) {
            // Ignore, keep a zero precision when the bounds can't be transformed.
          }

          // Apply view scale
          double precisionX = model_units_per_pixel_x;
          double precisionY = model_units_per_pixel_y;
          // The pixel threshold converted to model units, for example 3 pixels at 10 units per
          // pixel gives 30.
          double min_size_x = aMinimalObjectPixelSize * model_units_per_pixel_x;
          double min_size_y = aMinimalObjectPixelSize * model_units_per_pixel_y;
          params = new ApplyOnInteractParams( bounds, precisionX, precisionY, min_size_x, min_size_y );
        } else if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Can't compute model bounds of view" );
        }
        //cache the result, also when no bounds could be computed
        multiKeyCache.put( key, new CachedParams( worldReference, v2wId, clonedModelBounds, aViewClip, params, aMinimalObjectPixelSize, aWorldMargin ) );
      }
    }
    return params;
  }

  /**
   * For the whole view, the draping view's full area plus margin is used. Otherwise the terrain
   * support maps the clip into the draping view, and the result is cut to that view's width and
   * height.
   */
  private static TLcdXYBounds computeDrapingViewBounds( TLspContext aContext, TLspContext aDrapingContext, ILcdBounds aViewClip, boolean aWholeView, double aViewMargin, ILspTerrainSupport aTerrainSupport ) {
    TLcdXYBounds viewBoundsForDraping = ( aWholeView ? new TLcdXYBounds( applyViewMargin( aDrapingContext, null, aViewMargin ) ) : new TLcdXYBounds( aTerrainSupport.getViewBoundsForDraping( aViewClip, aContext ) ) );
    //Make sure viewBoundsForDraping is contained in the draping view.
    if ( !aWholeView ) {
      viewBoundsForDraping.setTo2DIntersection( 0, 0,
                                                aDrapingContext.getViewXYZWorldTransformation().getWidth(),
                                                aDrapingContext.getViewXYZWorldTransformation().getHeight() );
    }
    return viewBoundsForDraping;
  }

  /**
   * Never modifies aViewClip. A null clip becomes the full view at z 0.5 with depth 0. Example:
   * clip at (10,20) of size 100x50 with margin 5 becomes (5,15) of size 110x60; a negative margin
   * shrinks it.
   */
  private static ILcdBounds applyViewMargin( TLspContext aContext, ILcdBounds aViewClip, double aViewMargin ) {
    ILcdBounds viewClip = aViewClip != null ?
                          aViewClip :
                          new TLcdXYZBounds( 0.0, 0.0, 0.5, aContext.getViewXYZWorldTransformation().getWidth(), aContext.getViewXYZWorldTransformation().getHeight(), 0.0 );

    if ( aViewMargin != 0.0 ) {
      TLcdXYZBounds viewClipWithMargin = new TLcdXYZBounds( viewClip );
      viewClipWithMargin.translate2D( -aViewMargin, -aViewMargin );
      viewClipWithMargin.setWidth( viewClipWithMargin.getWidth() + 2 * aViewMargin );
      viewClipWithMargin.setHeight( viewClipWithMargin.getHeight() + 2 * aViewMargin );
      viewClip = viewClipWithMargin;
    }
    return viewClip;
  }

  /**
   * Helper class that keeps the parameters that need to use as input for the applyOnInteract
   * query.
   */
  public static class ApplyOnInteractParams {

    /**
     * fBounds are model coordinates; the precisions are model units per pixel and the minimum
     * sizes are the pixel threshold scaled by those, all computed in getApplyOnInteractParams.
     */
    public final ILcdBounds fBounds;
    public final double fPrecisionX;
    public final double fPrecisionY;
    public final double fMinimalObjectModelSizeX;
    public final double fMinimalObjectModelSizeY;

    /**
     * Contains the bounds to be used in the applyOnInteract2DBounds call.
     *
     * @param aBounds                The bounds to be used in the applyOnInteract2DBounds call
     * @param aPrecisionX            The precision in the x direction (see applyOnInteract2DBounds javadoc for more information)
     * @param aPrecisionY            The precision in the y direction (see applyOnInteract2DBounds javadoc for more information)
     * @param aMinimalObjectModelSizeX The minimum bounds size of an element in X (see applyOnInteract2DBounds javadoc for more information)
     * @param aMinimalObjectModelSizeY The minimum bounds size of an element in Y (see applyOnInteract2DBounds javadoc for more information)
     */
    private ApplyOnInteractParams( ILcdBounds aBounds, double aPrecisionX, double aPrecisionY, double aMinimalObjectModelSizeX, double aMinimalObjectModelSizeY ) {
      fBounds = aBounds;
      fPrecisionX = aPrecisionX;
      fPrecisionY = aPrecisionY;
      fMinimalObjectModelSizeX = aMinimalObjectModelSizeX;
      fMinimalObjectModelSizeY = aMinimalObjectModelSizeY;
    }
  }

  /**
   * Snapshot of the inputs that produced fParams, compared by matches to decide whether a cached
   * result may be reused; fParams may be null.
   */
  private static class CachedParams {
    private final ILcdXYZWorldReference fWorldReference;
    private final Object fV2WId;
    private final ILcdBounds fModelBounds;
    private final double fMinimalObjectPixelSize;     //minimum pixel size
    private final double fWorldMargin; //world margin
    private final ILcdBounds fViewClip;
    private final TLinObjectCollector.ApplyOnInteractParams fParams;

    public CachedParams( ILcdXYZWorldReference aWorldReference, Object aV2WId, ILcdBounds aModelBounds, ILcdBounds aViewClip, TLinObjectCollector.ApplyOnInteractParams aParams, double aMinimalObjectPixelSize, double aWorldMargin ) {
      fWorldReference = aWorldReference;
      fV2WId = aV2WId;
      fModelBounds = aModelBounds;
      fViewClip = aViewClip;
      fParams = aParams;
      fMinimalObjectPixelSize = aMinimalObjectPixelSize;
      fWorldMargin = aWorldMargin;
    }

    /**
     * Bounds and clip are compared with equals, and a null model bounds only matches null. The
     * doubles are compared with ==, so any change at all invalidates the entry.
     */
    public boolean matches( ILcdXYZWorldReference aWorldReference, Object aV2WId, ILcdBounds aModelBounds, ILcdBounds aViewClip, double aMinimalObjectPixelSize, double aWorldMargin ) {
      return fWorldReference.equals( aWorldReference ) &&
             fV2WId.equals( aV2WId ) &&
             ( fModelBounds == null ? aModelBounds == null : fModelBounds.equals( aModelBounds ) ) &&
             fViewClip.equals( aViewClip ) &&
             fMinimalObjectPixelSize == aMinimalObjectPixelSize &&
             fWorldMargin == aWorldMargin;
    }
  }

  /**
   * A null clip, or one exactly covering the view from the origin, uses the view's own frustum.
   * Otherwise the clip is rounded outward to whole pixels, e.g. x from 10.4 to 60.2 gives a
   * rectangle from 10 with width 51, and its frustum comes from FrustumCache.
   */
  private static TLspFrustum createFrustum( TLspContext aContext, ILcdBounds aViewClip ) {
    TLspFrustum frustum;
    if ( aViewClip == null || aViewClip.getLocation().getX() == 0.0 && aViewClip.getLocation().getY() == 0.0
                              && aViewClip.getWidth() == aContext.getViewXYZWorldTransformation().getWidth()
                              && aViewClip.getHeight() == aContext.getViewXYZWorldTransformation().getHeight() ) {
      frustum = aContext.getViewXYZWorldTransformation().getFrustum();
    } else {
      int x0 = (int) Math.floor( aViewClip.getLocation().getX() );
      int y0 = (int) Math.floor( aViewClip.getLocation().getY() );
      int x1 = (int) Math.ceil( aViewClip.getLocation().getX() + aViewClip.getWidth() );
      int y1 = (int) Math.ceil( aViewClip.getLocation().getY() + aViewClip.getHeight() );
      frustum = FrustumCache.getFrustum( new Rectangle( x0, y0, x1 - x0, y1 - y0 ), aContext.getViewXYZWorldTransformation() );
    }
    return frustum;
  }

}
