/*
 * Chooses the copier for each value during a deep copy of data objects. copyValue judges the value
 * itself and falls back to the cloner of the property's type, while copierFor judges a class
 * alone. The shared copiers hold no state; all copy state lives in the copies map.
 */
package com.luciad.datamodel;

import com.luciad.util.Buffer3;
import com.luciad.util.ParameterizedCloneable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

class CopyStrategies {
  private static final ValueCopier identityCopier = new IdentityCopier();
  public static final ValueCopier cloneCopier = new CloneCopier();
  public static final ValueCopier objectCloneCopier = new ObjectCloneCopier();
  public static final ValueCopier dataObjectCopier = new DataObjectCopier();
  private static final ValueCopier arrayListCopier = new ArrayListCopier();
  private static final ValueCopier linkedListCopier = new LinkedListCopier();

  /**
   * A data object is matched first, so it is copied by the cloner of its own runtime data type
   * rather than the property's type.
   */
  public static Object copyValue(TLcdDataProperty property, Object value, Map<Object, Object> copies) {
    ValueCopier copier;
    if (value instanceof ILcdDataObject) {
      copier = ((ILcdDataObject) value).getDataType().getCloner();
    }
    else if (ParameterizedCloneable.class.isAssignableFrom(value.getClass())) {
      copier = cloneCopier;
    }
    else if (Buffer3.class.isAssignableFrom(value.getClass())) {
      copier = objectCloneCopier;
    }
    else {
      copier = property.getType().getCloner();
    }
    return copier.copy(value, copies);
  }

  public static ValueCopier copierFor(Class<?> valueClass) {
    if (ParameterizedCloneable.class.isAssignableFrom(valueClass)) {
      return cloneCopier;
    }
    if (Buffer3.class.isAssignableFrom(valueClass)) {
      return objectCloneCopier;
    }
    if (ILcdDataObject.class.isAssignableFrom(valueClass)) {
      return dataObjectCopier;
    }
    // ArrayList and LinkedList match only by exact class, so subclasses and other collections fall
    // through to the identity copier and are shared, not copied.
    if (ArrayList.class == valueClass) {
      return arrayListCopier;
    }
    if (LinkedList.class == valueClass) {
      return linkedListCopier;
    }
    return identityCopier;
  }
}
