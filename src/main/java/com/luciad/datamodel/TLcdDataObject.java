/*
 * Holds a data object's property values in an array indexed by each property's index, sized from
 * the type's property count when the object is built. Typed reads and writes first check that the
 * property belongs to the type, and reading an unset list, set or map property creates an empty
 * collection and stores it. Cloning either hands off to the type's cloner or, for the standard
 * cloners, makes a shallow copy and then fills a fresh values array through a clone map shared
 * across the copy. Access by property name goes through DataObjects helpers.
 */
package com.luciad.datamodel;

import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.internal.util.CollectionUtils;
import com.luciad.util.Buffer3;
import com.luciad.util.ParameterizedCloneable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Standard implementation for ILcdDataObject.
 */
public class TLcdDataObject implements ILcdDataObject, Buffer3, ParameterizedCloneable {

  private TLcdDataType fDataType;
  private Object[] fValues;

  /**
   * Constructs a new instance of type {@code TLcdDataObject}
   *
   * @param aDataType the type of the {@code TLcdDataObject}.
   */
  public TLcdDataObject(TLcdDataType aDataType) {
    aDataType.checkInstantiable();
    fDataType = aDataType;
    // The array length equals the type's property count, so every property index of this type
    // falls in 0..size-1.
    fValues = new Object[aDataType.getProperties().size()];
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    checkPropertyOfType(aProperty);
    Object value = fValues[aProperty.getIndex()];
    // A null slot for a collection property is filled on first read, e.g. reading a SET property
    // on a new object stores a new HashSet, so later reads return that same set and adding to it
    // changes this object.
    if (value == null) {
      TLcdDataProperty.CollectionType collectionType = aProperty.getCollectionType();
      if (collectionType != null) {
        switch (collectionType) {
          case LIST:
            // Use the instance class of the property's type.
            value = CollectionUtils.newListFor(aProperty.getType().getInstanceClass());
            fValues[aProperty.getIndex()] = value;
            break;
          case SET:
            value = new HashSet<>();
            fValues[aProperty.getIndex()] = value;
            break;
          case MAP:
            value = new HashMap<>();
            fValues[aProperty.getIndex()] = value;
            break;
          default:
            break;
        }
      }
    }
    return value;
  }

  private void checkPropertyOfType(TLcdDataProperty aProperty) {
    if (!getDataType().hasProperty(aProperty)) {
      throw new IllegalArgumentException("The property " + aProperty + " is not a property of type " + getDataType().toString());
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return fDataType;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object value) {
    checkPropertyOfType(aProperty);
    fValues[aProperty.getIndex()] = value;
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    // Reads the raw slot without calling getValue, so checking a value never triggers the lazy
    // collection creation.
    return DataObjects.isPropertyValueNonEmpty(this, aProperty, fValues[aProperty.getIndex()]);
  }

  @Override
  public TLcdDataObject clone() {
    // An IdentityHashMap keys by reference, so two objects that are equal but distinct each get
    // their own clone.
    return clone(new IdentityHashMap());
  }

  @Override
  public TLcdDataObject clone(Map aCloneMap) {
    ValueCopier cloner = getDataType().getCloner();

    // The standard cloners use the default clone of the values.
    if (cloner == CopyStrategies.cloneCopier ||
        cloner == CopyStrategies.objectCloneCopier ||
        cloner == TLcdCoreDataTypes.DATA_OBJECT_TYPE.getCloner()) {
      return cloneDefault(aCloneMap);
    } else {
      return (TLcdDataObject) cloner.copy(this, aCloneMap);
    }
  }

  private TLcdDataObject cloneDefault(Map aCloneMap) {
    try {
      // Try to find an existing clone for this object.
      TLcdDataObject cachedCopy = (TLcdDataObject) aCloneMap.get(this);
      if (cachedCopy != null) {
        return cachedCopy;
      }

      // super.clone copies fields shallowly, so the clone shares fValues until the array is
      // replaced below.
      TLcdDataObject clone = (TLcdDataObject) super.clone();

      // Make sure to store the clone before doing any sub-copies.
      aCloneMap.put(this, clone);

      // Give the clone its own values array instead of sharing fValues.
      clone.fValues = new Object[fValues.length];

      DataObjectValuesCopier.copyValues(this, clone, aCloneMap);
      return clone;

    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }


  @Override
  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }

  @Override
  public String toString() {
    return getDataType().getName() + "@" + Integer.toHexString(hashCode());
  }
}
