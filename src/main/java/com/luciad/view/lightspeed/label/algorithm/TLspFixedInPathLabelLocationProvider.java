/*
 * Places each label at a fixed offset from its anchor shape and records, per view, what that shape
 * looked like when the offset was computed. getLocation finds the anchor object, falling back to
 * the label's domain object when the painter gives none. createStampLocation maps the shape's
 * focus and anchor points to world coordinates, stores their difference as a stamp offset, and
 * puts a ValidityCacheEntry in the view's multi-key cache. isValidLocation finds the same shape
 * again and accepts a placement only if an entry exists for it and its hash key equals the shape's
 * current key, so it relies on createStampLocation having run for that shape and view.
 */
package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.internal.util.TLinLabelPainterLocationUtil;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.painter.label.location.TLspStampLabelLocation;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * Location provider that fixes a label to the shape it is attached to.
 * This location provider always creates stamp locations.
 */
public class TLspFixedInPathLabelLocationProvider extends ALspLabelLocationProvider {

  /**
   * Serves two roles: the key under which a shape's own cache holds its hash key, and one part of
   * the multi-key cache key.
   */
  private static final Object CACHE_KEY = new Object();

  private final ValidityCacheAccess validityCache = new ValidityCacheAccess();
  /**
   * Shared by all instances; a cacheable shape with no key yet takes the current value and the
   * counter moves on.
   */
  private static long nextHashKey = 0;

  @Override
  public TLspLabelPlacement getLocation( final TLspLabelID aLabel, final int aIndex, final ALspLabelLocations aCurrentLabelLocations,
                                         final TLspPaintState aPaintState, final ILspLabelingAlgorithm.LabelContext aLabelContext, final ILspView aView ) {
    final ILspStampLocationLabelPainter lPainter = LabelPlacementUtil.getLabelPainter( aLabel );
    try {
      TLspContext context = aLabelContext.getContext( aLabel.getLayer(), aView );

      // The painter may return null, in which case the domain object itself is the anchor.
      Object anchorObject = lPainter.getAnchorObject( aLabel, aPaintState, context );
      if ( anchorObject == null ) {
        anchorObject = aLabel.getDomainObject();
      }

      // Null here means the anchor shape has no focus point, so this index yields no placement.
      TLspStampLabelLocation location = createStampLocation( aLabel.getDomainObject(), anchorObject, context );
      if ( location == null ) {
        return null;
      }

      // The rotation and the placer flag are set before LabelPlacementUtil.placeLabel turns the
      // location into a placement.
      location.setRotation( 0 );
      location.setEditedByPlacer( true );
      return LabelPlacementUtil.placeLabel( aLabel, location, aCurrentLabelLocations, aPaintState, context );
    } catch ( TLcdNoBoundsException e ) {
      return null;
    } catch ( TLcdOutOfBoundsException e ) {
      return null;
    }
  }

  @Override
  public boolean isValidLocation( TLspLabelPlacement aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView ) {
    TLspLabelID label = aLocation.getLabelID();
    final ILspStampLocationLabelPainter lPainter = LabelPlacementUtil.getLabelPainter( label );
    try {
      TLspContext context = aLabelContext.getContext( label.getLayer(), aView );

      Object anchorObject = lPainter.getAnchorObject( label, aPaintState, context );
      if ( anchorObject == null ) {
        anchorObject = label.getDomainObject();
      }

      Object anchorShape = TLinLabelPainterUtil.findShapeFromAnchorObject( anchorObject, label.getDomainObject(), context );
      // The entry is found only for the same view and the same XYZ world reference, because both
      // are part of the cache key.
      ValidityCacheEntry cacheEntry = validityCache.getCacheEntry( aView, anchorShape );
      Object hashKey = getHashKey( anchorShape );

      // For example, if the entry stored key 7 and the shape's cache has since lost that key,
      // getHashKey hands out a new number that does not match, and the placement is rejected.
      return cacheEntry != null && cacheEntry.matchesHashKey( hashKey );
    } catch ( TLcdNoBoundsException e ) {
      return false;
    }
  }

  private TLspStampLabelLocation createStampLocation( Object aDomainObject, Object aAnchorObject, TLspContext aContext ) throws TLcdOutOfBoundsException, TLcdNoBoundsException {
    //Find the labels' model reference, via the style target provider if there is one
    ILcdModelReference styleTargetReference = aContext.getModelReference();
    // A style target provider supplies its own reference, which replaces the context's model
    // reference for all later transformations.
    if ( aAnchorObject instanceof ALspStyleTargetProvider ) {
      ALspStyleTargetProvider styleTargetProvider = (ALspStyleTargetProvider) aAnchorObject;
      styleTargetReference = styleTargetProvider.getStyleTargetReference( aContext );
    }

    Object anchorShape = TLinLabelPainterUtil.findShapeFromAnchorObject( aAnchorObject, aDomainObject, aContext );
    ILcdPoint focusPointM = TLinLabelPainterLocationUtil.getFocusPoint( anchorShape );
    if ( focusPointM == null ) {
      return null;
    }

    // The ellipsoid is only known for geodetic references; otherwise getAnchorPoint receives null.
    ILcdEllipsoid ellipsoid = null;
    if ( styleTargetReference instanceof ILcdGeodeticReference ) {
      ILcdGeodeticReference reference = (ILcdGeodeticReference) styleTargetReference;
      ellipsoid = reference.getGeodeticDatum().getEllipsoid();
    }

    ILcdPoint anchorPointM = getAnchorPoint( anchorShape, ellipsoid, aContext );
    // Falling back to the focus point gives a zero world offset.
    if ( anchorPointM == null ) {
      anchorPointM = focusPointM;
    }

    TLcdXYZPoint focusPointW = new TLcdXYZPoint();
    TLcdXYZPoint anchorPointW = new TLcdXYZPoint();

    ILcdModelXYZWorldTransformation m2w = TLinLabelPainterUtil.getModelWorldTransformation( aContext, styleTargetReference );
    m2w.modelPoint2worldSFCT( focusPointM, focusPointW );
    m2w.modelPoint2worldSFCT( anchorPointM, anchorPointW );

    TLspStampLabelLocation location = new TLspStampLabelLocation();
    // Offset is anchor minus focus in world coordinates: a focus of (10, 20, 0) and an anchor of
    // (13, 18, 5) give (3, -2, 5).
    location.setWorldOffset( anchorPointW.getX() - focusPointW.getX(),
                             anchorPointW.getY() - focusPointW.getY(),
                             anchorPointW.getZ() - focusPointW.getZ() );

    // The key is read now, so the entry reflects the shape's state at the moment the offset was
    // computed.
    Object hashKey = getHashKey( anchorShape );
    ValidityCacheEntry cacheEntry = new ValidityCacheEntry( hashKey );
    // The entry is keyed by the anchor shape found here, which isValidLocation looks up too.
    validityCache.putCacheEntry( aContext.getView(), anchorShape, cacheEntry );
    return location;
  }

  /**
   * Returns the model point inside the shape at which the label is fixed.
   */
  protected ILcdPoint getAnchorPoint( Object aShape, ILcdEllipsoid aEllipsoid, TLspContext aContext ) {
    // Subclasses may override this to choose another point; the default ignores the context.
    return TLinLabelPainterLocationUtil.getAnchorPoint( aShape, aEllipsoid );
  }

  @Override
  public String toString() {
    return "TLspFixedInPathLabelLocationProvider{}";
  }

  /**
   * Cacheable anchors keep their key in their own cache, so the same object returns the same key
   * until that cache drops it; bounds, spheres and domes use their hashCode instead.
   */
  private static Object getHashKey( Object aAnchor ) {
    if ( aAnchor instanceof ILcdCache ) {
      Object key = ( ( ILcdCache ) aAnchor ).getCachedObject( CACHE_KEY );
      if ( key == null ) {
        // The key is boxed as a Long.
        key = nextHashKey++;
        ( ( ILcdCache ) aAnchor ).insertIntoCache( CACHE_KEY, key );
      }
      return key;
    } else if ( ( aAnchor instanceof ALcdBounds ) ||
                ( aAnchor instanceof TLcdLonLatHeightSphere ) ||
                ( aAnchor instanceof TLcdLonLatHeightDome ) ) {
      return aAnchor.hashCode();
    } else {
      // Other anchors get no hash key, so their cached locations never count as valid.
      return null;
    }
  }

  /**
   * Cache keys are arrays of world reference, CACHE_KEY and shape, so the entries of different
   * views and world references stay apart.
   */
  private static class ValidityCacheAccess {

    public ValidityCacheEntry getCacheEntry( ILspView aView, Object aShape ) {
      ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache();
      Object[] key = new Object[]{aView.getXYZWorldReference(), CACHE_KEY, aShape};
      return ( ValidityCacheEntry ) cache.get( key );
    }

    public void putCacheEntry( ILspView aView, Object aShape, ValidityCacheEntry aValidityCacheEntry ) {
      ILcdMultiKeyCache cache = aView.getServices().getMultiKeyCache();
      Object[] key = new Object[]{aView.getXYZWorldReference(), CACHE_KEY, aShape};
      cache.put( key, aValidityCacheEntry );
    }

  }

  private static class ValidityCacheEntry {

    private final Object hashKey;

    private ValidityCacheEntry( Object aHashKey ) {
      hashKey = aHashKey;
    }

    public boolean matchesHashKey( Object aHashKey ) {
      // A null key on either side never matches, so anchors without a hash key are always invalid.
      if ( ( aHashKey == null ) || ( hashKey == null ) ) {
        return false;
      } else {
        return aHashKey.equals( hashKey );
      }
    }

  }
}
