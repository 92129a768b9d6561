package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.style.RenderStyle;

import java.util.WeakHashMap;

/**
 * <p/>
 * Holds the paint results per render style, together with a dirty flag.
 */
class PaintStateCache {

  /**
   * Weak keys: an entry disappears once its render style is no longer strongly referenced
   * elsewhere.
   */
  final WeakHashMap<RenderStyle, PaintResult> paintStates = new WeakHashMap<RenderStyle, PaintResult>();
  boolean dirty = false;
}
