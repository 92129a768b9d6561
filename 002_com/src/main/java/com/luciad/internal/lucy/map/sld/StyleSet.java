package com.luciad.internal.lucy.map.sld;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.ogc.sld.b.U;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Implementation of {@link java.util.Set} that wraps an {@link ALcyProperties} instance for storing SLD style objects.
 */
class StyleSet extends AbstractSet {

  ALcyProperties properties;
  /**
   * Removal stores this marker instead of deleting the key. Keys holding it, or with no value,
   * count as absent in size, contains and iteration.
   */
  private static final String DEFAULT_MARKER = "default";

  StyleSet(ALcyProperties aProperties) {
    properties = aProperties;
  }

  @Override
  public int size() {
    int count = 0;
    Iterator iterator = properties.keys();
    while (iterator.hasNext()) {
      if (!DEFAULT_MARKER.equals(properties.get((String) iterator.next(), DEFAULT_MARKER))) {
        count++;
      }
    }
    return count;
  }

  @Override
  public boolean contains(Object o) {
    if (o instanceof U) {
      U sld = (U) o;
      return properties.getOrDefault(sld.edA(), DEFAULT_MARKER) != DEFAULT_MARKER;
    }
    return false;
  }

  @Override
  public Iterator<U> iterator() {
    return new StyleIterator(this);
  }

  /**
   * Add a style to the set.
   *
   * @param aStyle the SLD to be added. If an SLD object with the same name is already present, it will be replaced.
   */

  public void putStyle(U aStyle) {
    properties.setOrRemove(aStyle.edA(), aStyle);
  }

  @Override
  public boolean remove(Object o) {
    if (o instanceof U) {
      String key = ((U) o).edA();
      // Returns true for any style, whether or not it was present.
      properties.put(key, DEFAULT_MARKER);
      return true;
    }
    return false;
  }

  @Override
  public boolean add(Object o) {
    boolean present = contains(o);
    putStyle((U) o);
    return !present;
  }
}
