/*
 * Holds one data object's property values in an array sized to its type's property count, with
 * each value stored at its property's index. Reads and writes by property first check that the
 * property belongs to the type. Reading a collection property that has no value creates an empty
 * list, set or map and stores it. Cloning either copies the object property by property or hands
 * it to the type's own cloner. Both paths share one dictionary, so shared or cyclic references are
 * copied once.
 */
package com.luciad.datamodel;

import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.util.TLinCollections;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Default implementation of the ILcdDataObject interface.
 *
 */
public class TLcdDataObject implements ILcdDataObject, ILcdCloneable, ILcdDeepCloneable {

  private TLcdDataType dataType;

  /**
   * One slot per property of the type, inherited ones included; null means unset or, for a
   * collection property, not yet created.
   */
  private Object[] values;

  /**
   * Constructs a new TLcdDataObject for the given data type.
   * The data type should not be an abstract data type.
   *
   * @param aType a data type that satisfies the above constraints.
   */
  public TLcdDataObject(TLcdDataType aType) {
    // Abstract and primitive types are rejected with IllegalArgumentException before any field is
    // set.
    aType.checkInstantiable();
    dataType = aType;
    values = new Object[aType.getProperties().size()];
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    checkProperty(aProperty);
    Object result = values[aProperty.getIndex()];
    // Storing the new collection means later reads return the same instance; a non-collection
    // property with no value still returns null.
    if (result == null) {
      TLcdDataProperty.CollectionType ct = aProperty.getCollectionType();
      if (ct != null) {
        switch (ct) {
          case LIST:
            result = TLinCollections.newList(aProperty.getType().getInstanceClass());
            values[aProperty.getIndex()] = result;
            break;
          case SET:
            result = new HashSet();
            values[aProperty.getIndex()] = result;
            break;
          case MAP:
            result = new HashMap();
            values[aProperty.getIndex()] = result;
            break;
        }
      }
    }
    return result;
  }

  /**
   * Accepts the property if the type's property at the same index is the same or an equal one; an
   * out-of-range index counts as absent.
   */
  private void checkProperty(TLcdDataProperty aProperty) {
    if (!getDataType().hasProperty(aProperty)) {
      throw new java.lang.IllegalArgumentException(
          "The property " + aProperty + " is not a property of type " + getDataType().toString()
      );
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    checkProperty(aProperty);
    values[aProperty.getIndex()] = aValue;
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    // There is no membership check here, so an index past the array's end throws
    // ArrayIndexOutOfBoundsException.
    return TLinDataObjectHelper.hasValue(this, aProperty, this.values[aProperty.getIndex()]);
  }

  @Override
  public TLcdDataObject clone() {
    // Originals are keyed by identity, so two equal but distinct values are each cloned
    // separately.
    return clone(new IdentityHashMap());
  }

  @Override
  public TLcdDataObject clone(Map aObjectDictionary) {
    ValueCloner cloner = getDataType().getCloner();
    // For these three cloners the copy is made here, property by property; any other cloner
    // receives the whole object and decides how to copy it.
    if ((cloner == ClonerRegistry.PRIMITIVE_CLONER) ||
        (cloner == ClonerRegistry.DEEP_CLONER) ||
        (cloner == TLcdCoreDataTypes.DATA_OBJECT_TYPE.getCloner())) {
      return deepClone(aObjectDictionary);
    } else {
      return (TLcdDataObject) cloner.cloneValue(this, aObjectDictionary);
    }
  }

  private TLcdDataObject deepClone(Map aObjectDictionary) {
    try {
      // An object already reached in this clone pass, for example through a cycle, returns its
      // existing copy.
      TLcdDataObject result = (TLcdDataObject) aObjectDictionary.get(this);
      if (result != null) {
        return result;
      }
      result = (TLcdDataObject) super.clone();
      // we need to put it in the dictionary now, because it is possible to
      // get cyclic clone invocations.
      aObjectDictionary.put(this, result);
      // super.clone is shallow and would leave the copy sharing this values array, so a new array
      // is made before DataObjectCopier fills it.
      result.values = new Object[this.values.length];
      DataObjectCopier.copy(this, result, aObjectDictionary);
      return result;
    } catch (CloneNotSupportedException e) {
      // can never happen, since we implement the Cloneable interface anyhow.
      throw new RuntimeException(e);
    }
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  @Override
  public String toString() {
    return getDataType().getName() + "@" + Integer.toHexString(hashCode());
  }

}
