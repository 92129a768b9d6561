/*
 * Selects, by class, the styles a handler covers and wraps them in a descriptor with their highest
 * z-order and a fixed style order; comparison goes to StyleChangeSupport.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractStyleHandler<T extends ALspStyle, U extends ALspStyle> implements StyleHandler<T, U> {

  private final Class<T> styleClass;
  private final int styleOrder;

  protected AbstractStyleHandler(Class<T> aStyleClass, int aStyleOrder) {
    styleClass = aStyleClass;
    styleOrder = aStyleOrder;
  }

  @Override
  public StyleDescriptor createDescriptor(Collection<U> aStyles) {
    // Null or empty input yields null, which is also what an unmatched filterStyles result leads
    // to.
    if (aStyles != null && !aStyles.isEmpty()) {
      return new StyleDescriptor(maxZOrder(aStyles), styleOrder, aStyles);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Collection<U> filterStyles(Collection<ALspStyle> aStyles) {
    if (aStyles == null) {
      return null;
    }
    ArrayList<U> result = null;
    for (ALspStyle style : aStyles) {
      // Subclasses of the configured class match too and null entries are skipped; with no match
      // the lazily made list stays null.
      if (style != null && styleClass.isAssignableFrom(style.getClass())) {
        if (result == null) {
          result = new ArrayList<U>(1);
        }
        result.add((U) style);
      }
    }
    return result;
  }

  public static <T extends ALspStyle> int maxZOrder(Collection<T> aStyles) {
    // Starts at 0, so empty or all-negative input gives 0; z-orders -2, 3, 1 give 3.
    int zOrder = 0;
    for (T style : aStyles) {
      if (style.getZOrder() > zOrder) {
        zOrder = style.getZOrder();
      }
    }
    return zOrder;
  }

  @Override
  public ChangeType compareStyles(Collection<T> aOldStyles, Collection<T> aNewStyles){
    return StyleChangeSupport.compareStyles(aOldStyles, aNewStyles);
  }
}
