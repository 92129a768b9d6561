/*
 * Builds an ObjectStyleCache for each object by running an ILspStyler with a SingleObjectStyler or
 * a MultiObjectStyler as the callback. A single lookup is remembered in lastLookup and reused when
 * the same object and the same styler are requested again, both compared by identity. Styling
 * several objects together clears that memory, and so does removeObject for the remembered object.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Creates object style caches from paint requests, remembering the most recent single-object lookup.
 */
public class ObjectStyleCacheManager {

  private LastLookup lastLookup = null;

  /**
   * A hit needs both the object and the styler to be the same instances as in the last lookup; a
   * miss styles the object again and replaces the remembered lookup.
   */
  public ObjectStyleCache getOrCreate(Object iterable, ILspStyler paintRequest, TLspContext paintable) {
    LastLookup ll = this.lastLookup;
    if (ll != null && ll.styleCache != null && ll.request == paintRequest && ll.key == iterable) {
      return ll.styleCache;
    } else {
      ObjectStyleCache view = createSingle(Collections.singletonList(iterable), paintRequest, paintable);
      lastLookup = new LastLookup(view, iterable, paintRequest);
      return view;
    }
  }

  /**
   * With no styler, each object gets a plain cache with no styles, in iteration order. One object
   * takes the remembered single path. Otherwise all objects are styled in one call, and the
   * remembered lookup is cleared.
   */
  public List<ObjectStyleCache> getOrCreateAll(Collection<Object> iterable, ILspStyler paintRequest, TLspContext paintable) {
    if (paintRequest == null) {
      ArrayList<ObjectStyleCache> results = new ArrayList<ObjectStyleCache>(iterable.size());
      for (Object i : iterable) {
        results.add(new ObjectStyleCache(i));
      }
      return results;
    } else if (iterable.size() == 1) {
      return Collections.singletonList(getOrCreate(iterable.iterator().next(), paintRequest, paintable));
    } else {
      MultiObjectStyler sc = new MultiObjectStyler(iterable);
      paintRequest.style(iterable, sc, paintable);
      List<ObjectStyleCache> objectStyles = sc.getObjectStyles();
      invalidateCache();
      return objectStyles;
    }
  }

  /**
   * Only the first list element becomes the cache's domain object; the single-object styler is
   * destroyed once its cache has been taken.
   */
  private static ObjectStyleCache createSingle(List<Object> iterable, ILspStyler paintRequest, TLspContext paintable) {
    if (paintRequest == null) {
      return new ObjectStyleCache(iterable.get(0));
    } else {
      SingleObjectStyler singleObjectStyler = new SingleObjectStyler(iterable);
      paintRequest.style(iterable, singleObjectStyler, paintable);
      ObjectStyleCache v = singleObjectStyler.getOrCreate(iterable.get(0));
      singleObjectStyler.destroy();
      return v;
    }
  }

  public void invalidateCache() {
    lastLookup = null;
  }

  /**
   * Compared by identity, like the lookup in getOrCreate.
   */
  public void removeObject(Object o) {
    if (lastLookup != null && o == lastLookup.key) {
      lastLookup = null;
    }
  }
}
