/*
 * Copies values held by data objects as part of a deep copy of a data-object graph. Each strategy
 * is a ValueCopier that shares one dictionary mapping originals to copies. Data objects and
 * ArrayList/LinkedList values are registered in that dictionary before their contents are copied,
 * so shared references end up as one copy and cycles stop at the copy already begun.
 * copyPropertyValue picks a strategy from the value's runtime kind, and data objects recurse
 * through DataObjectCopier.copyProperties.
 */
package com.luciad.datamodel;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class CloneStrategies {

  /**
   * Returns the value itself, so the original and the copy share it; cloneStrategyFor uses this
   * for any class it does not recognise.
   */
  private static final ValueCopier identityCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      return aValue;
    }
  };

  public static final ValueCopier deepCloneableCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      // Passes the shared dictionary on, so the deep clone can reuse copies already made in the
      // same copy run.
      return ((ILcdDeepCloneable) aValue).clone(aDictionary);
    }
  };

  public static final ValueCopier cloneableCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      if (aValue == null) {
        return null;
      }
      return ((ILcdCloneable) aValue).clone();
    }
  };

  public static final ValueCopier dataObjectCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      ILcdDataObject result = (ILcdDataObject) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        result = ((ILcdDataObject) aValue).getDataType().newInstance();
        // The new instance is registered before its properties are copied, so if the graph leads
        // back to aValue, the lookup above returns this copy instead of recursing forever.
        aDictionary.put(aValue, result);
        DataObjectCopier.copyProperties((ILcdDataObject) aValue, result, aDictionary);
        return result;
      }
    }
  };

  private static final ValueCopier arrayListCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      List<Object> result = (List<Object>) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        List<?> values = (List) aValue;
        result = new ArrayList<Object>(values.size());
        // Registered before the elements are copied for the same reason, so a list reached again
        // through its own elements resolves to this copy.
        aDictionary.put(aValue, result);
        for (Object o : values) {
          // Each element gets a strategy from its own runtime class, so a list mixing data objects
          // and plain values copies each one accordingly.
          result.add(cloneStrategyFor(o.getClass()).copyValue(o, aDictionary));
        }
        return result;
      }
    }
  };

  private static final ValueCopier linkedListCloner = new ValueCopier() {
    @Override
    public Object copyValue(Object aValue, Map<Object, Object> aDictionary) {
      List<Object> result = (List<Object>) aDictionary.get(aValue);
      if (result != null) {
        return result;
      } else {
        List<?> values = (List) aValue;
        result = new LinkedList<Object>();
        aDictionary.put(aValue, result);
        for (Object o : values) {
          result.add(cloneStrategyFor(o.getClass()).copyValue(o, aDictionary));
        }
        return result;
      }
    }
  };

  /**
   * A data object uses its own type's cloner even when the property declares another type; the
   * property type's cloner is consulted only for values that are neither data objects nor
   * cloneable.
   */
  public static Object copyPropertyValue(TLcdDataProperty aProperty, Object aInstance, Map<Object, Object> aDictionary) {
    ValueCopier cloner;
    if (aInstance instanceof ILcdDataObject) {
      cloner = ((ILcdDataObject) aInstance).getDataType().getCloner();
    } else if (ILcdDeepCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = deepCloneableCloner;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstance.getClass())) {
      cloner = cloneableCloner;
    } else {
      cloner = aProperty.getType().getCloner();
    }

    return cloner.copyValue(aInstance, aDictionary);
  }

  public static ValueCopier cloneStrategyFor(Class<?> aInstanceClass) {
    // Because of this order, a class that is both deep-cloneable and cloneable gets the
    // dictionary-aware deep clone; the list cases match the exact class only, so subclasses fall
    // through to the identity strategy.
    if (ILcdDeepCloneable.class.isAssignableFrom(aInstanceClass)) {
      return deepCloneableCloner;
    } else if (ILcdCloneable.class.isAssignableFrom(aInstanceClass)) {
      return cloneableCloner;
    } else if (ILcdDataObject.class.isAssignableFrom(aInstanceClass)) {
      return dataObjectCloner;
    } else if (ArrayList.class == aInstanceClass) {
      return arrayListCloner;
    } else if (LinkedList.class == aInstanceClass) {
      return linkedListCloner;
    }
    return identityCloner;

  }
}
