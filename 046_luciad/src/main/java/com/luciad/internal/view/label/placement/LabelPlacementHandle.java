/*
 * Keeps one reference-counted slot of label placement state that several callers can share while
 * they agree on the same label, painter and paint state. Each acquire variant succeeds when the
 * slot is free or when the given keys match the stored ones, and a stored null options, params or
 * clamped value matches anything. When the last holder releases, the resolved per-label results
 * are cleared, the scope is released, the lazily created object cache is cleared and pooled
 * objects are returned.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.earth.util.ObjectCache;
import com.luciad.internal.util.ObjectPool;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.LabelPainterBase;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.style.ObjectStyle;

import java.awt.geom.Dimension2D;
import java.util.List;

public class LabelPlacementHandle {

  /**
   * Number of successful acquire calls not yet balanced by release; the stored keys and results
   * are valid only while it is above zero.
   */
  private int refCount;

  private TLspLabelID label;
  private LabelPainterBase parentResolver;

  private LabelOptions options;
  private ALspLabelLocations params;
  private TLspPaintState paintState;

  /**
   * Boxed so that null can mean "not set yet", which matches any clamped flag in matches().
   */
  private Boolean clamped;

  private LabelPlacementScope scope;

  /**
   * Per-label results kept while the handle is held; reset() sets every one back to null, false or
   * zero.
   */
  boolean resolved = false;
  LabelCachePainter painter;
  LocationData locationData;
  ILcdPoint anchor;
  Dimension2D size;

  Object labelShape;
  boolean sizeValid;
  List<ObjectStyle> styles;
  Object styleKey;

  boolean styleValid;
  ILcdPoint offset;
  ILcdPoint origin;
  ILcdPoint target;

  double rotation;
  /**
   * Both are created lazily by their getters and are kept across releases, so a reused handle does
   * not reallocate them.
   */
  private ObjectCache cache;
  private ObjectPool pool;

  /**
   * Runs only from release() when the count reaches zero, so it expects a scope to have been set
   * by one of the acquire methods.
   */
  private void reset() {
    resolved = false;
    painter = null;
    locationData = null;
    anchor = null;
    size = null;
    labelShape = null;
    sizeValid = false;
    styles = null;
    styleKey = null;
    styleValid = false;
    offset = null;
    origin = null;
    target = null;
    rotation = 0;

    // The scope is released once per full release of the handle, not once per acquire: two
    // acquires followed by two releases call scope.release() a single time.
    scope.release();
    scope = null;
  }

  /**
   * Returns false without changing anything when the handle is held for a different label,
   * painter, paint state or setting. On success every key, including the scope, is overwritten
   * with the new values, so the latest caller's scope is the one released later.
   */
  public boolean acquire(TLspLabelID label, LabelPainterBase parentResolver, LabelOptions options, ALspLabelLocations params, TLspPaintState paintState, boolean clamped, LabelPlacementScope scope) {
    boolean sameAsBefore = matches(label, parentResolver, options, params, paintState, clamped);

    // With refCount 0 the match result is ignored, so a free handle takes any keys; for example,
    // after a release to zero, acquire(b, ...) succeeds even if the handle last held label a.
    if (refCount == 0 || sameAsBefore) {
      this.label = label;
      this.parentResolver = parentResolver;
      this.options = options;
      this.params = params;
      this.paintState = paintState;
      this.clamped = clamped;
      this.scope = scope;
      ++refCount;
      return true;
    }

    return false;
  }

  /**
   * Adds the options and clamped checks to matchesParams; options are compared by reference.
   */
  private boolean matches(TLspLabelID label, LabelPainterBase parentResolver, LabelOptions options, ALspLabelLocations params, TLspPaintState paintState, boolean clamped) {
    return matchesParams(label, parentResolver, params, paintState) &&
        (this.options == null || options == this.options) &&
        (this.clamped == null || clamped == this.clamped);
  }

  /**
   * Same as acquire but leaves options and clamped untouched, so they stay null (and match
   * anything) unless an earlier full acquire set them.
   */
  public boolean acquireWithParams(TLspLabelID label, LabelPainterBase parentResolver, ALspLabelLocations params, TLspPaintState paintState, LabelPlacementScope scope) {
    boolean sameAsBefore = matchesParams(label, parentResolver, params, paintState);

    if (refCount == 0 || sameAsBefore) {
      this.label = label;
      this.parentResolver = parentResolver;
      this.params = params;
      this.paintState = paintState;
      this.scope = scope;
      ++refCount;
      return true;
    }

    return false;
  }

  /**
   * A stored params of null matches any params, so a handle taken through acquireWithoutOptions
   * still accepts a later acquireWithParams with the same label.
   */
  private boolean matchesParams(TLspLabelID label, LabelPainterBase parentResolver, ALspLabelLocations params, TLspPaintState paintState) {
    return matchesNoOptions(label, parentResolver, paintState) &&
        (this.params == null || params == this.params);
  }

  /**
   * Takes the handle on label, painter and paint state only; any params or options already stored
   * are kept.
   */
  public boolean acquireWithoutOptions(TLspLabelID label, LabelPainterBase parentResolver, TLspPaintState paintState, LabelPlacementScope scope) {
    boolean sameAsBefore = matchesNoOptions(label, parentResolver, paintState);

    if (refCount == 0 || sameAsBefore) {
      this.label = label;
      this.parentResolver = parentResolver;
      this.paintState = paintState;
      this.scope = scope;
      ++refCount;
      return true;
    }

    return false;
  }

  /**
   * Label and paint state are compared by reference, while painters go through
   * LabelGeometry.isSamePainter instead of ==.
   */
  private boolean matchesNoOptions(TLspLabelID label, LabelPainterBase parentResolver, TLspPaintState paintState) {
    return label == this.label &&
        LabelGeometry.isSamePainter(parentResolver, this.parentResolver) &&
        paintState == this.paintState;
  }

  /**
   * Each call lowers the count, and only the call that brings it to zero clears the keys and
   * results.
   */
  public void release() {
    --refCount;
    if (refCount == 0) {
      reset();
      this.label = null;
      this.parentResolver = null;
      this.options = null;
      this.params = null;
      this.paintState = null;
      this.clamped = null;

      // The cache and pool objects survive; only their contents are dropped.
      if (cache != null) {
        cache.clear();
      }
      if (pool != null) {
        pool.releaseAll();
      }
    }
  }

  /**
   * Created on first use with 32 passed to the constructor and reused for the life of the handle.
   */
  public ObjectCache getCache() {
    if (cache == null) {
      cache = new ObjectCache(32);
    }
    return cache;
  }

  public ObjectPool getPool() {
    if (pool == null) {
      pool = new ObjectPool(4);
    }
    return pool;
  }

  /**
   * Both calls go to the current scope, so they need the handle to be acquired.
   */
  public ObjectStyleCacheManager getStyleCacheManager() {
    return scope.getStyleCacheManager();
  }

  public void setStyleCacheManager(ObjectStyleCacheManager aStyleCacheManager) {
    scope.setStyleCacheManager(aStyleCacheManager);
  }
}
