package com.luciad.internal.view.lightspeed.layer.style;

import com.luciad.view.lightspeed.geometry.discretization.ALsp3DMesh;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathTessellator;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterTerrainLayer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspViewBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspViewTouchInfo;
import com.luciad.view.lightspeed.layer.ALspWorldBoundsInfo;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsBoundsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PaintQueryClipper {

  private static final Object layerLockA = new Object();
  private static final Object layerLockB = new Object();

  private final Object lock = new Object();
  private final PathTessellator pathCache = new PathTessellator();
  private final Set<ILspLayer> invisibleLayers = new TLcdIdentityHashSet<ILspLayer>();
  private final Map<ILcdBounds[], PathBuffer> clipPathCache = new HashMap<ILcdBounds[], PathBuffer>();
  StyleToken styleToken = new StyleToken();

  private Map<ILspLayer, LayerClipShapes> layerClipStyles = null;
  private boolean clipActive = false;
  private boolean clipDirty = false;
  private boolean boundsDirty = false;
  private boolean touchDirty = false;
  private final WeakHashMap<Object, ALsp3DMesh> discretizationCache = new WeakHashMap<Object, ALsp3DMesh>();

  /**
   * A RasterTerrainLayer is replaced by its raster layer, so both resolve to the clip style stored
   * for the raster layer.
   */
  public LayerClipShapes getLayerClipStyle(ILspLayer aLayer) {
    synchronized (lock) {
      if (aLayer instanceof RasterTerrainLayer) {
        aLayer = ((RasterTerrainLayer) aLayer).getRasterLayer();
      }
      // No map means no layer has a clip style yet; while clipping is off no layer is clipped.
      return layerClipStyles == null || !clipActive ? null : layerClipStyles.get(aLayer);
    }
  }

  /**
   * Membership is by identity, because invisibleLayers is an identity hash set.
   */
  public boolean isLayerInvisible(ILspLayer aLayer) {
    if (aLayer instanceof RasterTerrainLayer) {
      aLayer = ((RasterTerrainLayer) aLayer).getRasterLayer();
    }
    return invisibleLayers.contains(aLayer);
  }

  /**
   * Turns the clipping of this view's layers on or off. The clip styles that were set stay until
   * they are replaced or removed.
   *
   * @param aClipActive <code>true</code> to clip layers to their clip style
   */
  public void setClipActive(boolean aClipActive) {
    synchronized (lock) {
      clipActive = aClipActive;
    }
  }

  /**
   * Sets the clip style of a layer.
   *
   * @param aLayer     the layer
   * @param aClipStyle its clip style, or <code>null</code> to paint and query it unclipped
   */
  public void setClipStyle(ILspLayer aLayer, LayerClipShapes aClipStyle) {
    synchronized (lock) {
      if (aClipStyle == null) {
        if (layerClipStyles != null) {
          layerClipStyles.remove(aLayer);
        }
        return;
      }
      if (layerClipStyles == null) {
        layerClipStyles = new HashMap<ILspLayer, LayerClipShapes>();
      }
      layerClipStyles.put(aLayer, aClipStyle);
    }
  }

  /**
   * Lets the clip shape providers of the active clip styles recompute their clip shapes for the
   * current view, after the terrain was painted.
   *
   * @param aGLDrawable  the current OpenGL drawable
   * @param aView        the view that is painted
   * @param aDrapingView the draping view whose depth is sampled, or <code>null</code>
   */
  public void updateClipControllers(ILcdGLDrawable aGLDrawable, ILspView aView, ILspView aDrapingView) {
    List<ClipShapeProvider> providers = new ArrayList<ClipShapeProvider>();
    synchronized (lock) {
      if (!clipActive || layerClipStyles == null) {
        return;
      }
      for (LayerClipShapes clipStyle : layerClipStyles.values()) {
        if (clipStyle instanceof ClipLayerStyle) {
          ClipShapeProvider provider = ((ClipLayerStyle) clipStyle).getClipShapeProvider();
          // Several layers share one style: each provider is updated once.
          if (provider != null && !containsIdentical(providers, provider)) {
            providers.add(provider);
          }
        }
      }
    }
    for (ClipShapeProvider provider : providers) {
      provider.updateClipShape(aGLDrawable, aView, aDrapingView);
    }
  }

  private static boolean containsIdentical(List<ClipShapeProvider> aProviders, ClipShapeProvider aProvider) {
    for (ClipShapeProvider provider : aProviders) {
      if (provider == aProvider) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sets the layers whose paint queries return nothing (see {@link #isLayerInvisible}). With
   * <code>true</code> the given layers replace the hidden ones; with <code>false</code> no layer is
   * hidden any more.
   *
   * @param aHidden <code>true</code> to hide the given layers, <code>false</code> to hide none
   * @param aLayers the layers to hide
   */
  public void setHiddenLayers(boolean aHidden, Collection<ILspLayer> aLayers) {
    synchronized (lock) {
      invisibleLayers.clear();
      if (aHidden) {
        invisibleLayers.addAll(aLayers);
      }
    }
  }

  /**
   * Returns null when the layer is invisible or the clipped bounds are empty. Returns the given
   * query unchanged when there is no clip shape or the query is not one of the three
   * painted-object query types.
   */
  public <T> ALspPaintQuery<T> clipPaintQuery(final ALspPaintQuery<T> aQuery, TLspContext aContext) {
    ALspPaintQuery<T> query = aQuery;
    final ILspLayer layer = aContext.getLayer();
    LayerClipShapes clipLayerStyle = getLayerClipStyle(layer);
    boolean invisible = isLayerInvisible(layer);
    ILcdBounds[] clipShape = clipLayerStyle == null ? null : clipLayerStyle.getClipShapes();
    if (aQuery instanceof TLspPaintedObjectsQuery) {
      if (invisible) {
        return null;
      }
      if (clipShape != null) {
        final TLspPaintedObjectsQuery query_ = (TLspPaintedObjectsQuery) aQuery;
        ILcdBounds queryBounds = clipViewBounds(((TLspPaintedObjectsQuery) aQuery).getViewBounds(),
                                                clipShape,
                                                aContext);
        if (queryBounds == null) {
          return null;
        }
        // The replacement keeps the caller's paint representation state but uses the clipped
        // bounds. Every reported object is passed to the original query before the replacement
        // records it.
        query = (ALspPaintQuery<T>) new TLspPaintedObjectsQuery(query_
                                                                    .getPaintRepresentationState(), queryBounds) {
          @Override
          public boolean object(Object aDomainObject) {
            query_.object(aDomainObject);
            return super.object(aDomainObject);
          }
        };
      }
    } else if (aQuery instanceof TLspPaintedObjectsTouchQuery) {
      if (invisible) {
        return null;
      }
      if (clipShape != null) {
        final TLspPaintedObjectsTouchQuery touchQuery = ((TLspPaintedObjectsTouchQuery) aQuery);
        ILcdBounds queryBounds = clipViewBounds(touchQuery.getViewBounds(), clipShape, aContext);
        if (queryBounds == null) {
          return null;
        }
        // Sensitivity is carried over. Both world and view touch callbacks are forwarded to the
        // original query first.
        query = (ALspPaintQuery<T>) new TLspPaintedObjectsTouchQuery(touchQuery
                                                                         .getPaintRepresentationState(), queryBounds, touchQuery
                                                                         .getSensitivity()) {
          @Override
          public boolean touched(ALspWorldTouchInfo aTouchInfo) {
            touchQuery.touched(aTouchInfo);
            return super.touched(aTouchInfo);
          }

          @Override
          public boolean touched(ALspViewTouchInfo aTouchInfo) {
            touchQuery.touched(aTouchInfo);
            return super.touched(aTouchInfo);
          }
        };
      }
    } else if (aQuery instanceof TLspPaintedObjectsBoundsQuery) {
      if (invisible) {
        return null;
      }
      if (clipShape != null) {
        final TLspPaintedObjectsBoundsQuery boundsQuery = ((TLspPaintedObjectsBoundsQuery) aQuery);
        ILcdBounds queryBounds = clipViewBounds(boundsQuery.getViewBounds(), clipShape, aContext);
        if (queryBounds == null) {
          return null;
        }
        // Both world and view bounds callbacks are forwarded to the original query before the
        // replacement handles them.
        query = (ALspPaintQuery<T>) new TLspPaintedObjectsBoundsQuery(boundsQuery
                                                                          .getPaintRepresentationState(), queryBounds, boundsQuery.getSensitivity()) {
          @Override
          public boolean bounds(ALspWorldBoundsInfo aBoundsInfo) {
            boundsQuery.bounds(aBoundsInfo);
            return super.bounds(aBoundsInfo);
          }

          @Override
          public boolean bounds(ALspViewBoundsInfo aBoundsInfo) {
            boundsQuery.bounds(aBoundsInfo);
            return super.bounds(aBoundsInfo);
          }
        };
      }
    }
    return query;
  }

  private ILcdBounds clipViewBounds(ILcdBounds aViewBounds, ILcdBounds[] aClipShape, TLspContext aContext) {
    // Null view bounds stand for the whole view, from 0,0 to its width and height.
    if (aViewBounds == null) {
      aViewBounds = new TLcdXYBounds(0, 0, aContext.getView().getWidth(), aContext.getView().getHeight());
    }
    // The first clip shape is the area kept. For example, a clip of x 0..100 and view bounds of x
    // 50..200 give x 50..100.
    ILcd2DEditableBounds result = aClipShape[0].cloneAs2DEditableBounds();
    result.setTo2DIntersection(aViewBounds);
    // An undefined intersection means the view bounds miss the kept area, so there is nothing to
    // query.
    if (!result.isDefined()) {
      return null;
    }
    // If the view bounds lie completely inside one of the other clip bounds then nothing is queried
    for (int i = 1; i < aClipShape.length; i++) {
      if (aClipShape[i].contains2D(aViewBounds)) {
        return null;
      }
    }
    return result;
  }

}
