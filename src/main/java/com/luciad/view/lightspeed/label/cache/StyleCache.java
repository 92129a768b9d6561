/*
 * Caches label styles in two levels, first by domain object and then by representation. Every
 * method is synchronized on the cache, so each lookup or change is atomic across threads.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.internal.util.ObjectMap;
import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class StyleCache {

  private final Map<Object, Map<Object, CachedStyle>> styles =
      new ObjectMap<Object, Map<Object, CachedStyle>>();

  public synchronized boolean contains(Object aDomainObject, Object aRepresentation) {
    Map<Object, CachedStyle> stylesPerDomainObject = styles.get(aDomainObject);
    return stylesPerDomainObject != null && stylesPerDomainObject.containsKey(aRepresentation);
  }

  /**
   * Returns true only when a style was actually removed; an inner map left empty is dropped so the
   * domain object no longer appears at all.
   */
  public synchronized boolean remove(Object aDomainObject, Object aRepresentation) {
    Map<Object, CachedStyle> styleCache = styles.get(aDomainObject);
    if (styleCache == null) {
      return false;
    }
    CachedStyle result = styleCache.remove(aRepresentation);
    if (styleCache.isEmpty()) {
      styles.remove(aDomainObject);
    }
    return result != null;
  }

  /**
   * Drops every representation of the domain object at once.
   */
  public synchronized void removeOwner(Object aDomainObject) {
    styles.remove(aDomainObject);
  }

  public synchronized void clear() {
    styles.clear();
  }

  public synchronized void put(Object aDomainObject, Object aRepresentation, CachedStyle aStyle) {
    Map<Object, CachedStyle> stylesPerDomainObject = styles.get(aDomainObject);
    if (stylesPerDomainObject == null) {
      stylesPerDomainObject = new HashMap<Object, CachedStyle>();
      styles.put(aDomainObject, stylesPerDomainObject);
    }
    stylesPerDomainObject.put(aRepresentation, aStyle);
  }

  public synchronized CachedStyle get(Object aDomainObject, Object aRepresentation) {
    Map<Object, CachedStyle> stylesPerDomainObject = styles.get(aDomainObject);
    if (stylesPerDomainObject == null) {
      return null;
    }
    return stylesPerDomainObject.get(aRepresentation);
  }

  /**
   * Returns a new list, so callers can act on it after the lock is released. Every cached pair
   * gets a key bound to the given context's view and layer, whichever layer cached it; two objects
   * with one and two representations yield three keys.
   */
  public synchronized Collection<CacheKey> collectUpdates(TLspContext aContext) {
    Collection<CacheKey> result = new ArrayList<CacheKey>();
    for (Map.Entry<Object, Map<Object, CachedStyle>> lEntry: styles.entrySet()) {
      Object lDomainObject = lEntry.getKey();
      Map<Object, CachedStyle> lStylesForDomainObject = lEntry.getValue();
      for (Object lRepresentation : lStylesForDomainObject.keySet()) {
        result.add(new CacheKey(lDomainObject, lRepresentation, aContext.getView(), aContext.getLayer()));
      }
    }
    return result;
  }
}
