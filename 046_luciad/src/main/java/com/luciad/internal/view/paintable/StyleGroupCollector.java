package com.luciad.internal.view.paintable;

import com.luciad.internal.view.cache.StyleTargetEntry;
import com.luciad.util.ObjectFilter;

import java.util.Collections;
import java.util.Map;

/**
 * This filter passes the objects and styles of each entry to the owner for grouping into a map.
 */
class StyleGroupCollector implements ObjectFilter {

  final Map target;
  final CachedPaintable owner;

  StyleGroupCollector(CachedPaintable aOwner, Map aTarget) {
    owner = aOwner;
    target = aTarget;
  }

  @Override
  public boolean applyOn(Object obj) throws IllegalArgumentException {
    StyleTargetEntry entry = (StyleTargetEntry) obj;
    Map objectBucket = entry.getObjects();
    // Entries without objects are skipped. The method always returns true, so no entry is ever
    // rejected.
    if (objectBucket != null) {
      // Nests the single entry as provider -> styles -> objects, the shape collectStyleGroups
      // takes.
      Map indirection = Collections.singletonMap(entry.getStyleTargetProvider(),
                                                 Collections.singletonMap(entry.getStyles(), objectBucket));
      owner.collectStyleGroups(indirection, target);
    }
    return true;
  }

}
