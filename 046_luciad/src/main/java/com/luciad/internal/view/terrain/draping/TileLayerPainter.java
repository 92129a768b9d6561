/*
 * Adds per-object access to the tiles painted for a draped layer, on top of a RasterPainterCache
 * whose model is a ViewTerrainPainter. Each per-object query finds the first painted PaintableTile
 * for the object in a context, takes it with tryAcquire and delegates to it. It calls dispose in a
 * finally block, and returns null, an empty list or false when there is no tile or the tile cannot
 * be acquired. After a view is cleared or an object removed, the first element of the layer's
 * model is prepared again on the delegate. Clip modes, cache painting and status listeners are
 * passed straight to the delegate.
 */
package com.luciad.internal.view.terrain.draping;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.internal.view.layer.style.RasterPainterCache;
import com.luciad.internal.view.tilecache.ClipCenterMode;
import com.luciad.internal.view.tilecache.ClipLevelMode;
import com.luciad.internal.view.tilecache.PaintableTile;
import com.luciad.internal.view.tilecache.TileLayerModel;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.lock.Lock;
import com.luciad.util.lock.LockUtil;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Painter for a draped tile layer.
 */
public class TileLayerPainter extends RasterPainterCache {

  /**
   * getDelegate later expects getModel() to return this ViewTerrainPainter.
   */
  public TileLayerPainter() {
    super(new ViewTerrainPainter());
  }

  @Override
  public void clearView(ILspLayer aLayer, ILspView aView) {
    super.clearView(aLayer, aView);
    refreshFirstElement(aLayer, aView);
  }

  @Override
  public void removeObject(Object aObject, ILspLayer aLayer, ILspView aView) {
    super.removeObject(aObject, aLayer, aView);
    refreshFirstElement(aLayer, aView);
  }

  /**
   * Only the first element is read, under the model's read lock, which try-with-resources releases
   * before prepare runs. A null or empty model means nothing is prepared.
   */
  private void refreshFirstElement(ILspLayer aLayer, ILspView aView) {
    Object first = null;
    ILcdModel model = aLayer.getModel();
    if (model != null) {
      try (Lock ignored = LockUtil.readLock(model)) {
        Enumeration enumeration = model.elements();
        first = !enumeration.hasMoreElements() ? null : enumeration.nextElement();
      }
    }
    if (first != null) {
      getDelegate().prepare(first, aView);
    }
  }

  public boolean isCachePainted() {
    return getDelegate().isCachePainted();
  }

  public void setCachePainted(boolean aPaintCache) {
    getDelegate().setCachePainted(aPaintCache);
  }

  /**
   * The tile is used only between a successful tryAcquire and the dispose in finally, so dispose
   * also runs when getPaintData throws.
   */
  public Object getPaintData(Object aObject, TLspContext aContext, boolean aLink) {
    final PaintableTile tile = findTile(aObject, aContext);
    if (tile == null) {
      return null;
    }
    if (!tile.tryAcquire()) {
      return null;
    }
    try {
      return tile.getPaintData(aContext, aLink);
    } finally {
      tile.dispose();
    }
  }

  /**
   * Returns an empty list rather than null when no tile is painted or it cannot be acquired.
   */
  public List<TLcdEarthTile> getPaintTiles(Object aKey, TLspContext aContext, boolean aLoadMissingTiles, Object[] aListener) {
    final PaintableTile tile = findTile(aKey, aContext);
    if (tile == null) {
      return Collections.emptyList();
    }
    if (!tile.tryAcquire()) {
      return Collections.emptyList();
    }
    try {
      return tile.getPaintTiles(aContext, aLoadMissingTiles, aListener);
    } finally {
      tile.dispose();
    }
  }

  /**
   * Reports no hit when no acquirable tile exists for the object.
   */
  public boolean pick(ILcdPoint aRay0, ILcdPoint aRay1, Object aObject, TLspContext aContext, ILcd3DEditablePoint aResult) {
    final PaintableTile tile = findTile(aObject, aContext);
    if (tile == null) {
      return false;
    }
    if (!tile.tryAcquire()) {
      return false;
    }
    try {
      return tile.pick(aRay0, aRay1, aContext, aResult);
    } finally {
      tile.dispose();
    }
  }

  public void addListener(Object aObject, ILspView aView, ILcdStatusListener aListener) {
    getDelegate().addListener(aObject, aView, aListener);
  }

  public void removeListener(Object aObject, ILspView aView, ILcdStatusListener aListener) {
    getDelegate().removeListener(aObject, aView, aListener);
  }

  /**
   * Clears every current view of each layer, and each clear re-prepares that layer's first model
   * element.
   */
  public void paintAllViews() {
    for (ILspInteractivePaintableLayer paintLayer : getLayerObjects()) {
      for (ILspView lightspeedView : paintLayer.getCurrentViews()) {
        clearView(paintLayer, lightspeedView);
      }
    }
  }

  /**
   * Returns the acquired tile's paint params, the same object RasterTilePainter reads its user
   * data from.
   */
  public TileLayerModel getTileContent(Object aObject, TLspContext aContext) {
    final PaintableTile tile = findTile(aObject, aContext);
    if (tile == null) {
      return null;
    }
    if (!tile.tryAcquire()) {
      return null;
    }
    try {
      return tile.getPaintParams();
    } finally {
      tile.dispose();
    }
  }


  /**
   * Painted tiles found here must be TerrainDrapingPainter instances; a null progress means no
   * tile was painted or it could not be acquired.
   */
  TLspPaintProgress paintOnTerrain(ILcdGLDrawable aCtx, Object aObject, TLspPaintPass aKey, TLspContext aContext0, TLspContext aContext1) {
    final PaintableTile tile = findTile(aObject, aContext0);
    if (tile == null) {
      return null;
    }
    if (!tile.tryAcquire()) {
      return null;
    }
    try {
      return ((TerrainDrapingPainter) tile).paintWithTerrain(aCtx, aObject, aKey, aContext0, aContext1);
    } finally {
      tile.dispose();
    }
  }

  public void setClipLevelMode(ClipLevelMode aMode) {
    getDelegate().setClipLevelMode(aMode);
  }

  public void setClipCenterMode(ClipCenterMode aMode) {
    getDelegate().setClipCenterMode(aMode);
  }

  /**
   * Only the first painted object for the object and context is used; null when there is none or
   * that entry is null.
   */
  private PaintableTile findTile(Object aObject, TLspContext aContext0) {
    List tiles = super.getPaintedObjects(aObject, aContext0);
    if (tiles.isEmpty()) {
      return null;
    }
    PaintableTile tile = (PaintableTile) tiles.get(0);
    if (tile == null) {
      return null;
    }
    return tile;
  }

  private ViewTerrainPainter getDelegate() {
    return (ViewTerrainPainter) getModel();
  }
}
