/*
 * Base style selector that keeps the styles of one class, builds a LayerKey from them and diffs
 * two style sets through ChangeDetector; subclasses supply accepts.
 */
package com.luciad.internal.view.paintable;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TypedStyleSelector<T extends ALspStyle, U extends ALspStyle> implements StyleSelector<T, U> {
  private final int zOrder;
  private final Class<T> styleType;

  protected TypedStyleSelector(Class<T> supportedType, int zOrder) {
    this.styleType = supportedType;
    this.zOrder = zOrder;
  }

  @Override
  public LayerKey createDescriptor(Collection<U> styles) {
    // A null or empty collection gives no descriptor. Otherwise the highest style z-order becomes
    // the key's z-order and this selector's zOrder becomes its priority: styles at 2 and 5 with a
    // zOrder of 300 give LayerKey(5, 300, styles).
    if(styles == null || styles.isEmpty()) {
      return null;
    } else {
      int importance = maxZOrder(styles);
      return new LayerKey(importance, zOrder, styles);
    }
  }

  @Override
  public Collection<U> filter2(Collection<ALspStyle> styles) {
    // Returns null both for null input and when no style matches, never an empty list; subclasses
    // of styleType also match, and null entries are skipped.
    if(styles == null) {
      return null;
    }
    List<U> results = null;
    for (ALspStyle style : styles) {
      if(style != null && styleType.isAssignableFrom(style.getClass())) {
        if(results == null) {
          results = new ArrayList<U>(1);
        }
        results.add((U) style);
      }
    }
    return results;
  }

  public static <T extends ALspStyle> int maxZOrder(Collection<T> styles) {
    // Starting at 0 means an empty collection, or one with only negative z-orders, yields 0.
    int current = 0;
    for (ALspStyle layerStyle : styles) {
      if(layerStyle.getZOrder() > current) {
        current = layerStyle.getZOrder();
      }
    }
    return current;
  }

  @Override
  public BatchResult merge(Collection<T> previousStyles, Collection<T> newStyles) {
    return ChangeDetector.diffStyleSets(previousStyles, newStyles);
  }
}
