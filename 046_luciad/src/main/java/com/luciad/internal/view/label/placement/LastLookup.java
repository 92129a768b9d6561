package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.style.composite.PaintRequest;

/**
 * Immutable record of one style-cache lookup: the cache, key and request that were used.
 */
class LastLookup {

  final ObjectStyleCache styleCache;
  final Object key;
  final PaintRequest request;

  LastLookup(ObjectStyleCache styleCache, Object key, PaintRequest request) {
    this.styleCache = styleCache;
    this.key = key;
    this.request = request;
  }

}
