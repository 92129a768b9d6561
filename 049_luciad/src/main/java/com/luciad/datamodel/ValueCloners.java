/*
 * Picks and applies a strategy for copying one property value while deep cloning data objects.
 * clonePropertyValue chooses a cloner from the value's runtime kind, or falls back to the cloner
 * of the property's declared type. forClass maps a class to one of six shared cloners. A
 * dictionary from original to copy is passed through every call. Data objects and lists register
 * their copy before cloning their contents, so a value reached twice gets one copy and cycles end.
 */
package com.luciad.datamodel;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Value cloners used when deep cloning the values of data object properties.
 */
class ValueCloners {
  /**
   * Returns the value itself, so instances of classes that forClass does not match are shared
   * between the original and the copy.
   */
  private static final ValueCloner IDENTITY_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      return aValue;
    }
  };
  public static final ValueCloner DEEP_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      // Passes the dictionary on so that the value's own deep clone can reuse copies already made.
      return ((ILcdDeepCloneable) aValue).clone(aDictionary);
    }
  };
  public static final ValueCloner CLONEABLE_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      // This is a shallow clone that never consults the dictionary, so the same instance reached
      // twice yields two separate copies.
      return ((ILcdCloneable) aValue).clone();
    }
  };
  public static final ValueCloner DATA_OBJECT_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      ILcdDataObject result = (ILcdDataObject) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        result = ((ILcdDataObject) aValue).getDataType().newInstance();
        // The empty instance is registered before its values are copied, so a property pointing
        // back to aValue resolves to result instead of recursing forever.
        aDictionary.put(aValue, result);
        DataObjectCloner.copyValues((ILcdDataObject) aValue, result, aDictionary);
        return result;
      }
    }
  };
  private static final ValueCloner ARRAY_LIST_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      // Uses the same lookup-then-register pattern as the data object cloner. Each element is
      // cloned with the cloner that forClass picks for its own runtime class.
      List<Object> result = (List) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        List<?> values = (List) aValue;
        result = new ArrayList<Object>(values.size());
        aDictionary.put(aValue, result);
        for (Object o : values) {
          result.add(forClass(o.getClass()).cloneValue(o, aDictionary));
        }
        return result;
      }
    }
  };
  private static final ValueCloner LINKED_LIST_CLONER = new ValueCloner() {
    @Override
    public Object cloneValue(Object aValue, Map<Object, Object> aDictionary) {
      List<Object> result = (List) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        List<?> values = (List) aValue;
        result = new LinkedList<Object>();
        aDictionary.put(aValue, result);
        for (Object o : values) {
          result.add(forClass(o.getClass()).cloneValue(o, aDictionary));
        }
        return result;
      }
    }
  };

  /**
   * A data object uses its own type's cloner even if it also implements a cloneable interface. The
   * property's declared type is consulted only when the value matches none of the three checks.
   */
  public static Object clonePropertyValue(TLcdDataProperty aProperty, final Object aInstance, Map<Object, Object> aDictionary) {
    ValueCloner cloner;
    if (aInstance instanceof ILcdDataObject) {
      cloner = ((ILcdDataObject) aInstance).getDataType().getValueCloner();
    } else if (ILcdDeepCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = DEEP_CLONER;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = CLONEABLE_CLONER;
    } else {
      cloner = aProperty.getType().getValueCloner();
    }
    return cloner.cloneValue(aInstance, aDictionary);
  }

  /**
   * Checks run in order, so a class implementing both ILcdDeepCloneable and ILcdDataObject gets
   * DEEP_CLONER here, unlike in clonePropertyValue.
   */
  public static ValueCloner forClass(Class<?> aInstanceClass) {
    if (ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      return DEEP_CLONER;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstanceClass)) {
      return CLONEABLE_CLONER;
    } else if (ILcdDataObject.class.isAssignableFrom(aInstanceClass)) {
      return DATA_OBJECT_CLONER;
    } else if (ArrayList.class == aInstanceClass) {
      return ARRAY_LIST_CLONER;
    } else if (LinkedList.class == aInstanceClass) {
      return LINKED_LIST_CLONER;
    } else {
      return IDENTITY_CLONER;
    }
  }
}
