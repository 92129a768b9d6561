/*
 * Paints WMS proxies in a Lightspeed view by swapping each proxy for a tile set and handing it to
 * a wrapped raster painter. Each tile set is cached on its proxy and is rebuilt whenever the
 * view's geo reference changes. Painting and queries both run under an adapted context whose layer
 * model has that same reference. For queries, proxies become tile sets on the way in, and an
 * identity reverse map turns tile sets back into proxies when results are reported.
 */
package com.luciad.internal.wms.client.lightspeed.tiled;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lightspeed.util.boundary.BoundaryKey;
import com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.wrapper.ALinPainterWrapper;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.wms.client.earth.model.TLinWMSGXYViewTileSet;
import com.luciad.internal.wms.client.model.TLinOGCWMSUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspViewTouchInfo;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspBoundsQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

public class LspTiledWMSProxyPainter extends ALinPainterWrapper implements ILspEditableStyledPainter {

  /**
   * Key for object specific tile sets.
   */
  private final Object tileSetKey;

  /**
   * Key for the cached adapted layer.
   */
  private final Object layerKey;

  /**
   * Default geodetic datum and projection.
   */
  private static final TLcdGridReference defaultReference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdGeodetic());

  /**
   * The wrapped painter is always a TLinRasterPainter, which getWrappedRasterPainter relies on when it
   * casts.
   */
  public LspTiledWMSProxyPainter() {
    super(new TLinRasterPainter(new TLinEarthTerrainVisualRepresentationProvider()));

    // Both keys are made per painter instance. The tile set is stored on the proxy under
    // tileSetKey, and the adapted layer is stored in the context's multi-key cache under layerKey.
    tileSetKey = new BoundaryKey("LspTiledWMSProxyPainter-TileSet");
    layerKey = new BoundaryKey("LspTiledWMSProxyPainter-Layer");
  }

  private TLinRasterPainter getWrappedRasterPainter() {
    // The cast holds only because the constructor always passes a TLinRasterPainter to the
    // superclass.
    return (TLinRasterPainter) getWrappedPainter();
  }

  /**
   * Retrieves or constructs the tileSet for the given <code>proxy</code> in the current <code>context</code>.
   *
   * @param aWMSProxy The WMS to be painted.
   * @param aContext  The paint context.
   * @return A tile data set containing the WMS raw tiles applicable to the given proxy and context.
   */
  private TLinWMSGXYViewTileSet getTileSet(ALcdWMSProxy aWMSProxy, TLspContext aContext) {
    // check if we already have a cached tile set for this proxy.
    TLinWMSGXYViewTileSet tileSet = (TLinWMSGXYViewTileSet) aWMSProxy.getCachedObject(tileSetKey);

    // look at the reference in the context, if possible
    ILcdGeoReference tileSetReference = getGeoReference(aContext);

    // check if we can recycle the current tile set
    if (tileSet == null || !equal(tileSetReference, tileSet.getReference())) {
      // Create a new tileSet with the given reference
      tileSet = new TLinWMSGXYViewTileSet(aWMSProxy, tileSetReference);
      // cache the new tileSet
      aWMSProxy.insertIntoCache(tileSetKey, tileSet);
    }

    // The returned tile set always has the reference that getGeoReference gives for this context.
    // A change of view reference replaces the proxy's cached tile set instead of keeping one per
    // reference.
    return tileSet;
  }

  /**
   * The view's world reference is used only when it is both a 2D XY reference and a geo reference.
   * Any other reference, or null, falls back to the shared geodetic grid reference, so this method
   * never returns null.
   */
  private static ILcdGeoReference getGeoReference(TLspContext aContext) {
    // check if we can use a reference found in the view
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();
    if (worldReference instanceof ILcdXYWorldReference && worldReference instanceof ILcdGeoReference) {
      return (ILcdGeoReference) worldReference;
    }
    return defaultReference;
  }

  /**
   * Returns null for anything that is not a proxy, or for a proxy with no visible and registered
   * layers. Callers treat null as "nothing to paint or query".
   */
  private TLinWMSGXYViewTileSet getTileSetForObject(Object aObject, TLspContext aContext) {
    if ( aObject instanceof ALcdWMSProxy ) {
      if ( TLinOGCWMSUtil.getVisibleAndRegisteredLayers( (ALcdWMSProxy) aObject ).size() > 0 ) {
        return getTileSet( (ALcdWMSProxy) aObject, aContext );
      }
    }
    return null;
  }


  /*
   LspPainter method implementations.
  */

  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {

    // Starts true and is ANDed with each group's result. For example, with three groups where one
    // reports incomplete, the method returns INDETERMINATE.
    boolean complete = true;
    // The adapted context is built once per paint call and shared by every group.
    TLspContext adaptedContext = adaptContext( aContext );

    for (TLspPaintGroup paintGroup : aPaintGroups) {
      Collection objects = paintGroup.getObjects();

      if ( !objects.isEmpty() ) {

        // Only the first object of each paint group is painted; any further objects in the group
        // are ignored.
        Object object = objects.iterator().next();

        TLinWMSGXYViewTileSet tileSet = getTileSetForObject( object , aContext );

        if ( tileSet != null ) {
          // Each group is painted on its own as a one-element group holding the tile set. The
          // original identifier and paint state are kept so the raster painter's per-group state
          // stays tied to the right group.
          complete &= getWrappedRasterPainter().paintObjects( aGLDrawable, Collections.singletonList( new TLspPaintGroup( Collections.singletonList( tileSet ), paintGroup.getIdentifier(), paintGroup.getPaintState() ) ), aPass, adaptedContext ).isComplete();
        }
      }

    }

    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // Maps each tile set back to the proxy it replaced. adaptPaintGroups fills it, and the
    // painted-objects queries read it later when the wrapped painter reports results. It is keyed
    // by identity, so tile-set equals methods play no part.
    IdentityHashMap<Object, Object> reverseMap = new IdentityHashMap<>();  // Is used when
                                                                                // domain objects are
    // exposed
    List<TLspPaintGroup> adaptedPaintGroups = adaptPaintGroups( aPaintGroups, aContext, reverseMap );
    // Must come after adaptPaintGroups, because the anonymous painted-objects queries look up tile
    // sets in the reverse map that step filled.
    ALspPaintQuery<T> adaptedQuery = adaptQuery( aQuery, aContext, reverseMap );
    TLspContext adaptedContext = adaptContext( aContext );

    return super.query( adaptedPaintGroups, adaptedQuery, aPaintRepresentationState, adaptedContext );
  }

  private TLspContext adaptContext( TLspContext aContext ) {
    ILcdGeoReference wmsTileSetReference = getGeoReference( aContext );
    ILcdMultiKeyCache multiKeyCache = TLinContextUtilities.safelyGetMultiKeyCache( aContext );
    ILspLayer layer = multiKeyCache != null ? (ILspLayer) multiKeyCache.get( layerKey ) : null;
    // The cached layer is reused only while its model reference still equals the current tile-set
    // reference; otherwise a new layer is built. If the context has no multi-key cache, a fresh
    // layer is built on every call.
    if ( layer == null || !equal( layer.getModel().getModelReference(), wmsTileSetReference ) ) {
      // Create a new layer with the given reference
      layer = new TLspLayer( new TLcdVectorModel( (ILcdModelReference) wmsTileSetReference, new TLcdEarthModelDescriptor(
              "Adapted WMS model" ) ) );
      // cache the new layer
      if ( multiKeyCache != null ) {
        multiKeyCache.put( layerKey, layer );
      }
    }
    // A new context is returned on every call. It keeps the original view but swaps in the adapted
    // layer, whose model reference matches the tile sets.
    return new TLspContext( layer, aContext.getView() );
  }

  private List<TLspPaintGroup> adaptPaintGroups( List<TLspPaintGroup> aPaintGroups, TLspContext aContext, IdentityHashMap<Object, Object> aReverseMap ) {
    // An empty list is returned unchanged, so no group objects are created.
    if ( aPaintGroups.isEmpty() ) {
      return aPaintGroups;
    }
    List<TLspPaintGroup> adaptedPgs = new ArrayList<TLspPaintGroup>( aPaintGroups.size() );
    for ( TLspPaintGroup pg : aPaintGroups ) {
      // A group can come out empty when none of its objects is a proxy with visible layers; it is
      // still passed on with its identifier and paint state.
      adaptedPgs.add( new TLspPaintGroup( adaptObjects( pg.getObjects(), aContext, aReverseMap ), pg.getIdentifier(), pg.getPaintState() ) );
    }
    return adaptedPgs;
  }

  private Collection adaptObjects( Collection aObjects, TLspContext aContext, IdentityHashMap<Object, Object> aReverseMap ) {
    List<Object> adaptedObjects = new ArrayList<Object>( aObjects.size() );
    for ( Object object : aObjects ) {
      Object tileSet = getTileSetForObject( object, aContext );
      if ( tileSet != null ) {
        adaptedObjects.add( tileSet );
        // If the same proxy appears twice, both entries map its one cached tile set back to that
        // proxy.
        aReverseMap.put( tileSet, object );
      }
    }
    return adaptedObjects;
  }

  private <T> ALspPaintQuery<T> adaptQuery( ALspPaintQuery<T> aQuery, final TLspContext aContext, final IdentityHashMap<Object, Object> aReverseMap ) {
    // The delegate object is null when the queried object is not a usable proxy. The wrapped
    // painter then queries with a null object.
    if ( aQuery instanceof TLspIsTouchedQuery ) {
      final TLspIsTouchedQuery query = (TLspIsTouchedQuery) aQuery;
      TLinWMSGXYViewTileSet delegateObject = getTileSetForObject( query.getObject(), aContext );
      return (ALspPaintQuery<T>) new TLspIsTouchedQuery( delegateObject, query.getPaintRepresentation(), query.getViewPoint(), query.getSensitivity() ) {
        @Override
        public boolean touched( ALspWorldTouchInfo aTouchInfo ) {
          // Touch results are re-issued to the caller's query with the original queried object, so
          // callers see the proxy rather than the tile set.
          return query.touched( new TLspWorldTouchInfo( query.getObject(), aTouchInfo.getTouchedWorldPoint(), aTouchInfo.getElevationMode() ) );
        }

        @Override
        public boolean touched( ALspViewTouchInfo aTouchInfo ) {
          return query.touched( new TLspViewTouchInfo( query.getObject(), aTouchInfo.getTouchedViewPoint(), aTouchInfo.hasDepth() ) );
        }
      };
    }
    else if ( aQuery instanceof TLspBoundsQuery ) {
      final TLspBoundsQuery query = (TLspBoundsQuery) aQuery;
      TLinWMSGXYViewTileSet delegateObject = getTileSetForObject( query.getObject(), aContext );
      return (ALspPaintQuery<T>) new TLspBoundsQuery( delegateObject, query.getPaintRepresentation() ) {
        @Override
        public boolean bounds( ALspWorldBoundsInfo aBoundsInfo ) {
          // Bounds computed for the tile set are reported with the original queried object, in the
          // same way as for touch queries.
          return query.bounds( new TLinWorldBoundsInfo( query
                  .getObject(), aBoundsInfo.getWorldBounds() ) );
        }

        @Override
        public boolean bounds( ALspViewBoundsInfo aBoundsInfo ) {
          return query.bounds( new TLinViewBoundsInfo( query
                  .getObject(), aBoundsInfo.getViewBounds(), aBoundsInfo.hasDepth() ) );
        }
      };
    }
    else if ( aQuery instanceof TLspPaintedObjectsBoundsQuery ) {
      final TLspPaintedObjectsBoundsQuery query = (TLspPaintedObjectsBoundsQuery) aQuery;
      // Painted-objects queries have no single object, so each reported domain object, which is a
      // tile set, is turned back into its proxy through the reverse map. A tile set missing from
      // the map is reported as null.
      return (ALspPaintQuery<T>) new TLspPaintedObjectsBoundsQuery( query.getPaintRepresentationState(), query.getViewBounds(), query.getSensitivity() ) {
        @Override
        public boolean bounds( ALspWorldBoundsInfo aBoundsInfo ) {
          return query.bounds( new TLinWorldBoundsInfo( aReverseMap.get( aBoundsInfo.getDomainObject() ), aBoundsInfo.getWorldBounds() ) );
        }

        @Override
        public boolean bounds( ALspViewBoundsInfo aBoundsInfo ) {
          return query.bounds( new TLinViewBoundsInfo( aReverseMap.get( aBoundsInfo.getDomainObject() ),
                  aBoundsInfo.getViewBounds(), aBoundsInfo.hasDepth() ) );
        }
      };
    }
    else if ( aQuery instanceof TLspPaintedObjectsTouchQuery ) {
      final TLspPaintedObjectsTouchQuery query = (TLspPaintedObjectsTouchQuery) aQuery;
      // This works like the painted-objects bounds query, translating each touched tile set back
      // to its proxy.
      return (ALspPaintQuery<T>) new TLspPaintedObjectsTouchQuery( query.getPaintRepresentationState(), query.getViewBounds(), query.getSensitivity() ) {
        @Override
        public boolean touched( ALspViewTouchInfo aTouchInfo ) {
          return query.touched( new TLspViewTouchInfo( aReverseMap.get( aTouchInfo.getDomainObject() ), aTouchInfo.getTouchedViewPoint(),
                  aTouchInfo.hasDepth() ) );
        }

        @Override
        public boolean touched( ALspWorldTouchInfo aTouchInfo ) {
          return query.touched( new TLspWorldTouchInfo( aReverseMap.get( aTouchInfo.getDomainObject() ), aTouchInfo.getTouchedWorldPoint(),
                  aTouchInfo.getElevationMode() ) );
        }
      };
    }
    else {
      // Any other query type ends the query with an exception instead of being passed through
      // unchanged.
      throw new UnsupportedOperationException( "Unsupported query: " + aQuery );
    }
  }

  private static boolean equal( Object aObject1, Object aObject2 ) {
    // Checks identity first, then equals on the first argument, so the first argument must not be
    // null. In getTileSet that argument comes from getGeoReference, which never returns null.
    return aObject2 == aObject1 || aObject1.equals( aObject2 );
  }

}
