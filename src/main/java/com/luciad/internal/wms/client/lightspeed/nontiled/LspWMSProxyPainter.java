/*
 * Paints and queries WMS proxies as terrain by delegating to a wrapped raster painter. Each
 * visible proxy is split into single-reference proxies, and each of those gets an earth tile set
 * and a context whose layer model has that proxy's reference. The split list and the tile sets are
 * cached on the proxies, and the adapted layers are cached in the context's multi-key cache.
 * Queries are rebuilt against the tile set, and their callbacks report the original proxy. Stylers
 * are wrapped so that every raster style starts at an infinite resolution factor.
 */
package com.luciad.internal.wms.client.lightspeed.nontiled;

import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.internal.lightspeed.util.boundary.BoundaryKey;
import com.luciad.internal.lightspeed.view.layer.TLinViewBoundsInfo;
import com.luciad.internal.lightspeed.view.layer.TLinWorldBoundsInfo;
import com.luciad.internal.view.lightspeed.painter.earth.terrain.TLinEarthTerrainVisualRepresentationProvider;
import com.luciad.internal.view.lightspeed.painter.raster.TLinRasterPainter;
import com.luciad.internal.view.lightspeed.painter.wrapper.ALinPainterWrapper;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.wms.client.earth.model.TLinWMSGXYViewTileSet;
import com.luciad.internal.wms.client.gxy.TLinWMSProxyListBuilder;
import com.luciad.internal.wms.client.model.TLinOGCWMSUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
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
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspViewTouchInfo;
import com.luciad.view.lightspeed.layer.TLspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspBoundsQuery;
import com.luciad.view.lightspeed.query.TLspIsTouchedQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.wms.client.model.ALcdWMSProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Painter that paints {@link ALcdWMSProxy} objects as terrain: each proxy is split into proxies of
 * one reference each, whose GetMap tiles the earth terrain raster painter drapes. (The shipped
 * single image visual representation, WmsTerrainVisualRepresentationProvider, binds the WMS image
 * through texture hooks of another generation of the Lightspeed terrain tile painter.)
 */
public class LspWMSProxyPainter extends ALinPainterWrapper implements ILspEditableStyledPainter {

  //Cache keys for the generated data. The keys belong to this painter instance.
  private final Object proxyCacheKey = new BoundaryKey("LspWMSProxyPainter-Proxies");
  /**
   * Key for the tile set cached on each single-reference proxy.
   */
  private final Object tileSetCacheKey = new BoundaryKey("LspWMSProxyPainter-TileSet");
  /**
   * Combined with a proxy to form the multi-key cache key of that proxy's adapted layer.
   */
  private final Object layerCacheKey = new BoundaryKey("LspWMSProxyPainter-Layer");

  /**
   * All painting and querying ends up in this raster painter, fed with tile sets instead of
   * proxies.
   */
  public LspWMSProxyPainter() {
    super(new TLinRasterPainter(new TLinEarthTerrainVisualRepresentationProvider()));
  }

  private TLinRasterPainter getWrappedRasterPainter() {
    // The cast holds because the constructor passes a TLinRasterPainter.
    return (TLinRasterPainter) getWrappedPainter();
  }

  /**
   * Reuses the tile set cached on the proxy and rebuilds it only when the requested tile-set
   * reference differs from its reference. aTileSetReference must not be null, because equal()
   * calls equals on its first argument.
   */
  private ILcdEarthTileSet getOrCreateTileSet(ALcdWMSProxy aWMSProxy, ILcdModelReference aModelReference, ILcdGeoReference aTileSetReference) {
    TLinWMSGXYViewTileSet tileSet = (TLinWMSGXYViewTileSet) aWMSProxy.getCachedObject(tileSetCacheKey);
    // Passing the requested reference first lets a cached tile set with a null reference compare
    // as unequal instead of throwing.
    if (tileSet == null || !equal(aTileSetReference, tileSet.getReference())) {
      tileSet = new TLinWMSGXYViewTileSet(aWMSProxy, aTileSetReference);
      aWMSProxy.insertIntoCache(tileSetCacheKey, tileSet);
    }
    return tileSet;
  }

  private ProxyCache getProxyCache(ALcdWMSProxy aWMSProxy, TLspContext aContext) {
    ILcdXYZWorldReference worldRef = aContext.getXYZWorldReference();

    ProxyCache proxyCache = (ProxyCache) aWMSProxy.getCachedObject(proxyCacheKey);
    // The split depends on the view's world reference, so it is rebuilt whenever that reference
    // changes, for example when switching between a 2D and a 3D view.
    if (proxyCache == null || !proxyCache.getWorldReference().equals(worldRef)) {
      // XY world references are used directly. A geocentric world reference is replaced by a grid
      // reference with an equidistant cylindrical projection on the same datum. Any other
      // reference gives null to the builder.
      ILcdXYWorldReference xyWorldRef = worldRef instanceof ILcdXYWorldReference ? (ILcdXYWorldReference) worldRef :
                                        worldRef instanceof ILcdGeocentricReference ? new TLcdGridReference(((ILcdGeocentricReference) worldRef).getGeodeticDatum(), new TLcdEquidistantCylindrical()) :
                                        null;
      proxyCache = new ProxyCache(worldRef, TLinWMSProxyListBuilder.build(aWMSProxy, xyWorldRef));
      aWMSProxy.insertIntoCache(proxyCacheKey, proxyCache);
    }
    return proxyCache;
  }

  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    // Stays true only if every delegated paint call reports complete. The non-short-circuit &
    // keeps painting the remaining proxies after one reports incomplete.
    boolean complete = true;

    for (TLspPaintGroup paintGroup : aPaintGroups) {
      Collection objects = paintGroup.getObjects();
      if (objects.isEmpty()) {
        continue;
      }
      //Paint each object
      for (Object o : objects) {
        //Only the visible WMS proxies will be handled
        ALcdWMSProxy wmsProxy = getVisibleWmsProxy(o);
        // Skips objects that are not proxies and proxies with no visible, registered layer.
        if (wmsProxy == null) {
          continue;
        }

        ProxyCache proxyCache = getProxyCache(wmsProxy, aContext);
        //Paint all single reference proxies
        for (TLinWMSProxyListBuilder.SingleRefProxy singleRefProxy : proxyCache.getSingleRefProxies()) {
          ALcdWMSProxy currProxy = singleRefProxy.getProxy();
          // This reference is later cast to both ILcdModelReference and ILcdGeoReference, so the
          // builder must supply references that implement both.
          ILcdXYWorldReference currProxyRef = singleRefProxy.getReference();
          //Define a context with the model reference of this single reference proxy
          TLspContext adaptedContext = getAdaptedContext(currProxy, (ILcdModelReference) currProxyRef, aContext);

          //Create the tile set for this single reference proxy
          //Make sure to use the model reference of the context for the tile set
          Object wmsTileSet = getOrCreateTileSet(currProxy, aContext.getModelReference(), (ILcdGeoReference) currProxyRef);

          //Paint the tiles of the single reference proxy
          complete = complete & getWrappedRasterPainter().paintObjects(aGLDrawable, Collections.singletonList(new TLspPaintGroup(Collections.singletonList(wmsTileSet), paintGroup.getIdentifier(), paintGroup.getPaintState())), aPass, adaptedContext).isComplete();
        }
      }
    }
    // Individual progress fractions are not combined; any incomplete part makes the result
    // indeterminate.
    return complete ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery, TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // Returns true when there is nothing to query.
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      Collection objects = paintGroup.getObjects();
      if (objects.isEmpty()) {
        continue;
      }

      //Query each object
      for (Object o : objects) {
        //Only the visible WMS proxies will be handled
        ALcdWMSProxy wmsProxy = getVisibleWmsProxy(o);
        if (wmsProxy == null) {
          continue;
        }

        ProxyCache proxyCache = getProxyCache(wmsProxy, aContext);
        //Query all single reference proxies
        for (TLinWMSProxyListBuilder.SingleRefProxy singleRefProxy : proxyCache.getSingleRefProxies()) {
          ALcdWMSProxy currProxy = singleRefProxy.getProxy();
          ILcdXYWorldReference currProxyRef = singleRefProxy.getReference();
          //Define a context with the model reference of this single reference proxy
          TLspContext adaptedContext = getAdaptedContext(currProxy, (ILcdModelReference) currProxyRef, aContext);

          //Create the tile set for this single reference WMS proxy
          Object wmsTileSet = getOrCreateTileSet(currProxy, aContext.getModelReference(), (ILcdGeoReference) currProxyRef);
          //Wrap the tileset in a paint group
          List<TLspPaintGroup> adaptedPaintGroups = Collections.singletonList(new TLspPaintGroup(Collections.singletonList(wmsTileSet), paintGroup.getIdentifier(), paintGroup.getPaintState()));
          //Adapt the query
          ALspPaintQuery<T> adaptedQuery = adaptQuery(aQuery, o, wmsTileSet);

          // A false result from the delegate stops the whole query at once, so the remaining
          // single-reference proxies and objects are not visited.
          if (!getWrappedRasterPainter().query(adaptedPaintGroups, adaptedQuery, aPaintRepresentationState, adaptedContext)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Returns the object as a proxy only if it is an ALcdWMSProxy with at least one visible and
   * registered layer; otherwise it returns null.
   */
  private ALcdWMSProxy getVisibleWmsProxy(Object o) {
    if (!(o instanceof ALcdWMSProxy)) {
      return null;
    }
    ALcdWMSProxy proxy = (ALcdWMSProxy) o;
    List visibleAndRegisteredLayers = TLinOGCWMSUtil.getVisibleAndRegisteredLayers(proxy);
    if (visibleAndRegisteredLayers.size() == 0) {
      return null;
    }
    return proxy;
  }

  private TLspContext getAdaptedContext(ALcdWMSProxy aProxy, ILcdModelReference aProxyReference, TLspContext aContext) {
    //Create a context whose layer has the model reference of the proxy
    ILcdMultiKeyCache multiKeyCache = TLinContextUtilities.safelyGetMultiKeyCache(aContext);
    Object[] key = new Object[]{layerCacheKey, aProxy};
    // Without a multi-key cache, a new layer is built on every call.
    ILspLayer layer = multiKeyCache != null ? (ILspLayer) multiKeyCache.get(key) : null;

    // A cached layer is reused only while its model still has this proxy's reference.
    if (layer == null || !equal(layer.getModel().getModelReference(), aProxyReference)) {
      // The empty vector model serves only to give the layer the proxy's reference; the tile set
      // is passed separately as the painted object.
      layer = new TLspLayer(new TLcdVectorModel(aProxyReference, new TLcdEarthModelDescriptor("Adapted WMS model")));
      if (multiKeyCache != null) {
        multiKeyCache.put(key, layer);
      }
    }

    // A fresh context is made on each call, pairing the adapted layer with the original view.
    return new TLspContext(layer, aContext.getView());
  }

  /**
   * Recreates the query so that the wrapped painter sees the tile set, while each callback is
   * forwarded to the original query. Object-specific queries report the original query's object,
   * and painted-objects queries report aObject, the proxy. For example, a touch on the tile set
   * reaches the caller as a touch on the proxy.
   */
  private <T> ALspPaintQuery<T> adaptQuery(final ALspPaintQuery<T> aQuery, final Object aObject, Object aAdaptedObject) {
    if (aQuery instanceof TLspIsTouchedQuery) {
      final TLspIsTouchedQuery query = (TLspIsTouchedQuery) aQuery;
      return (ALspPaintQuery<T>) new TLspIsTouchedQuery(aAdaptedObject, query.getPaintRepresentation(), query.getViewPoint(), query.getSensitivity()) {
        @Override
        public boolean touched(ALspWorldTouchInfo aTouchInfo) {
          return query.touched(new TLspWorldTouchInfo(query.getObject(), aTouchInfo.getTouchedWorldPoint(), aTouchInfo.getElevationMode()));
        }

        @Override
        public boolean touched(ALspViewTouchInfo aTouchInfo) {
          return query.touched(new TLspViewTouchInfo(query.getObject(), aTouchInfo.getTouchedViewPoint(), aTouchInfo.hasDepth()));
        }
      };
    }
    if (aQuery instanceof TLspBoundsQuery) {
      final TLspBoundsQuery query = (TLspBoundsQuery) aQuery;
      return (ALspPaintQuery<T>) new TLspBoundsQuery(aAdaptedObject, query.getPaintRepresentation()) {
        @Override
        public boolean bounds(ALspWorldBoundsInfo aBoundsInfo) {
          return query.bounds(new TLinWorldBoundsInfo(query.getObject(), aBoundsInfo.getWorldBounds()));
        }

        @Override
        public boolean bounds(ALspViewBoundsInfo aBoundsInfo) {
          return query.bounds(new TLinViewBoundsInfo(query.getObject(), aBoundsInfo.getViewBounds(), aBoundsInfo.hasDepth()));
        }
      };
    }
    if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      final TLspPaintedObjectsBoundsQuery query = (TLspPaintedObjectsBoundsQuery) aQuery;
      // Painted-objects queries name no target object, so results found on the tile set are
      // attributed to aObject.
      return (ALspPaintQuery<T>) new TLspPaintedObjectsBoundsQuery(query.getPaintRepresentationState(), query.getViewBounds(), query.getSensitivity()) {
        @Override
        public boolean bounds(ALspWorldBoundsInfo aBoundsInfo) {
          return query.bounds(new TLinWorldBoundsInfo(aObject, aBoundsInfo.getWorldBounds()));
        }

        @Override
        public boolean bounds(ALspViewBoundsInfo aBoundsInfo) {
          return query.bounds(new TLinViewBoundsInfo(aObject, aBoundsInfo.getViewBounds(), aBoundsInfo.hasDepth()));
        }
      };
    }
    if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      final TLspPaintedObjectsTouchQuery query = (TLspPaintedObjectsTouchQuery) aQuery;
      return (ALspPaintQuery<T>) new TLspPaintedObjectsTouchQuery(query.getPaintRepresentationState(), query.getViewBounds(), query.getSensitivity()) {
        @Override
        public boolean touched(ALspViewTouchInfo aTouchInfo) {
          return query.touched(new TLspViewTouchInfo(aObject, aTouchInfo.getTouchedViewPoint(), aTouchInfo.hasDepth()));
        }

        @Override
        public boolean touched(ALspWorldTouchInfo aTouchInfo) {
          return query.touched(new TLspWorldTouchInfo(aObject, aTouchInfo.getTouchedWorldPoint(), aTouchInfo.getElevationMode()));
        }
      };
    }
    // Any other query type fails here, and the exception propagates out of query.
    throw new UnsupportedOperationException("Unsupported query: " + aQuery);
  }

  @Override
  public ILspStyler getStyler(TLspPaintState aPaintState) {
    // Unwraps one level so that callers get back the styler they passed to setStyler.
    ILspStyler styler = super.getStyler(aPaintState);
    if (styler instanceof RasterResolutionStyler) {
      styler = ((RasterResolutionStyler) styler).getDelegate();
    }
    return styler;
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    // Each styler is stored wrapped, so the delegated raster painter always receives raster styles
    // with an infinite start resolution factor.
    super.setStyler(aPaintState, new RasterResolutionStyler(aStyler));
  }

  private static class RasterResolutionStyler extends ALspStyler {
    private final ILspStyler delegate;

    public RasterResolutionStyler(ILspStyler aDelegate) {
      delegate = aDelegate;
      // Re-fires the delegate's change events from the wrapper, which is the styler registered
      // with the painter, so that listeners of the wrapper still learn about style changes.
      delegate.addStyleChangeListener(new ILspStyleChangeListener() {
        @Override
        public void styleChanged(TLspStyleChangeEvent aEvent) {
          fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), aEvent.getAffectedStyles());
        }
      });
    }

    public ILspStyler getDelegate() {
      return delegate;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      //Set the start resolution factor of raster styles to infinity
      delegate.style(aObjects, new ALspStyleCollectorWrapper(aStyleCollector) {
        @Override
        public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
          // Copies the list in order, rebuilding only raster styles; for example, a line style
          // followed by a raster style becomes the same line style followed by a raster copy whose
          // start resolution factor is infinite.
          ArrayList<ALspStyle> styles = new ArrayList<ALspStyle>(aStyles.size());
          for (ALspStyle o : aStyles) {
            if (o instanceof TLspRasterStyle) {
              o = ((TLspRasterStyle) o).asBuilder()
                                       .startResolutionFactor(Double.POSITIVE_INFINITY)
                                       .build();
            }
            styles.add(o);
          }
          return super.styles(styles);
        }
      }, aContext);
    }
  }

  /**
   * Identical references, including two nulls, are equal; otherwise aObject1.equals decides, so
   * aObject1 must be non-null whenever aObject2 is non-null.
   */
  private static boolean equal(Object aObject1, Object aObject2) {
    return aObject2 == aObject1 || aObject1.equals(aObject2);
  }

  /**
   * Holds the world reference together with the split proxy list, so that getProxyCache can tell
   * when the list is stale.
   */
  private static class ProxyCache {
    private final ILcdXYZWorldReference worldReference;
    private final List<TLinWMSProxyListBuilder.SingleRefProxy> singleRefProxies;

    public ProxyCache(ILcdXYZWorldReference aWorldReference, List<TLinWMSProxyListBuilder.SingleRefProxy> aSingleRefProxies) {
      worldReference = aWorldReference;
      singleRefProxies = aSingleRefProxies;
    }

    public ILcdXYZWorldReference getWorldReference() {
      return worldReference;
    }

    public List<TLinWMSProxyListBuilder.SingleRefProxy> getSingleRefProxies() {
      return singleRefProxies;
    }
  }

}
