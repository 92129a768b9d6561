package com.luciad.internal.lucy.map.sld;

import com.luciad.ogc.sld.b.U;

import java.util.Iterator;

/**
 * Iterates over the styles of a {@link StyleSet}, skipping the keys marked as default.
 */
class StyleIterator implements Iterator {

  final StyleSet outer;

  private Iterator<String> keys;
  private U nextStyle;
  private boolean peeked;

  StyleIterator(StyleSet aStyleSet) {
    outer = aStyleSet;
    keys = outer.properties.keys();
    nextStyle = null;
    peeked = false;
  }

  @Override
  public boolean hasNext() {
    // Each call consumes keys up to the next real style. takeNext calls this only when no peek is
    // pending.
    peeked = true;
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = outer.properties.get(key, "default");
      if (!"default".equals(value)) {
        nextStyle = (U)value;
        return true;
      }
    }
    return false;
  }

  @Override
  public void remove() {
    // Marks the last style as default rather than deleting its key, like StyleSet.remove.
    outer.properties.setOrRemove(nextStyle.edA(), "default");
  }

  @Override
  public Object next() {
    return takeNext();
  }

  /**
   * Retrieve the peeked element of the iterator.
   *
   * @return the current element
   */
  public U takeNext() {
    if (!peeked) {
      hasNext();
    }
    peeked = false;
    return nextStyle;
  }

}
