/*
 * Holds, in final fields, one style lookup: the style cache used, the lookup key and the
 * requesting styler.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.style.styler.ILspStyler;

class LastLookup {

  final ObjectStyleCache styleCache;
  final Object key;
  final ILspStyler request;

  LastLookup(ObjectStyleCache styleCache, Object key, ILspStyler request) {
    this.styleCache = styleCache;
    this.key = key;
    this.request = request;
  }

}
