/*
 * Immutable value key pairing an object with a style target provider; it is equal and hashed by
 * both fields, and either field may be null.
 */
package com.luciad.internal.view.paintable;

import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.ILcdCloneable;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Map;

public class LocationKey implements ILcdCloneable, ILcdDeepCloneable {
  private final Object object;
  private final ALspStyleTargetProvider styleTargetProvider;

  public LocationKey(Object aObject, ALspStyleTargetProvider aStyleTargetProvider) {
    object = aObject;
    styleTargetProvider = aStyleTargetProvider;
  }

  public Object getObject() {
    return object;
  }

  public ALspStyleTargetProvider getStyleTargetProvider() {
    return styleTargetProvider;
  }

  @Override
  public String toString() {
    return "LocationKey[" + object + ", " + styleTargetProvider + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LocationKey that = (LocationKey) o;

    // The comparison handles nulls: two null fields match, while a null field against a non-null
    // one does not.
    if (object != null ? !object.equals(that.object) : that.object != null) return false;
    if (styleTargetProvider != null ? !styleTargetProvider.equals(that.styleTargetProvider) : that.styleTargetProvider != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    // For example, an object hash of 5 and a provider hash of 2 give 31*5+2 = 157; a null field
    // counts as 0.
    result = (object != null ? object.hashCode() : 0);
    result = 31 * result + (styleTargetProvider != null ? styleTargetProvider.hashCode() : 0);
    return result;
  }

  @Override
  public Object clone(Map aMap) {
    // Both clone methods return this same instance, since both fields are final and the key is
    // shared instead of copied.
    return this;
  }

  @Override
  public Object clone() {
    return this;
  }
}
