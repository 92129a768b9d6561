package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.PrimaryKeyAnnotation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Utilities to aid with data object operations.
 */
public class DataObjects {

  private DataObjects() {
  }

  /**
   * Creates a copy of the supplied {@code ILcdDataObject} and returns it.
   * The copy has the same {@code TLcdDataType} as the supplied data object.
   *
   * @param aDataSource the {@code ILcdDataObject} that is to be copied.
   * @param <E> the type of {@code ILcdDataObject} to copy.
   * @return a copy of the supplied {@code ILcdDataObject}.
   */
  @SuppressWarnings("unchecked")
  public static <E extends ILcdDataObject> E copy(E aDataSource) {
    // The copy is a new instance of the same data type, so the unchecked cast to E holds only if
    // newInstance returns that same class.
    ILcdDataObject dest = aDataSource.getDataType().newInstance();
    copyValues(aDataSource, dest);
    return (E) dest;
  }

  /**
   * Copies the values from aSrc to aDest.
   * This method assumes the both data type of the objects are exactly the same.
   *
   * @param aSrc the data object to copy from
   * @param aDest the data object to copy to
   * @param <E> the type of {@code ILcdDataObject} to copy.
   */
  public static <E extends ILcdDataObject> void copyValues(E aSrc, E aDest) {
    for (TLcdDataProperty property : aSrc.getDataType().getProperties()) {
      // Empty collections and null values count as having no value and are skipped, so the
      // destination keeps whatever it already held for them.
      if (aSrc.hasValue(property)) {
        Object value = aSrc.getValue(property);
        if (property.isCollection()) {
          switch (property.getCollectionType()) {
            // Collection values are copied into the destination's own collection instead of being
            // replaced, so the destination must already hold a non-null modifiable collection.
            case MAP:
              ((Map) aDest.getValue(property)).clear();
              ((Map) aDest.getValue(property)).putAll((Map) value);
              break;
            case SET:
            // Sets and lists are cleared and refilled; their element objects are shared with the
            // source, not copied.
            case LIST:
              ((Collection) aDest.getValue(property)).clear();
              ((Collection) aDest.getValue(property)).addAll((Collection) value);
              break;
            default:
              // Reached only for collection types other than map, set and list.
              throw new RuntimeException("Unsupported collection type: " + property.getCollectionType());
          }
        } else {
          aDest.setValue(property, value);
        }
      }
    }
  }

  /**
   * Copies the values from aOriginDataObject to aTargetDataObject.
   * Even if the data types differ, values are still copied between properties with the same name.
   *
   * @param aOriginDataObject the data object to copy from
   * @param aTargetDataObject the data object to copy to
   */
  public static void copyValuesByName(ILcdDataObject aOriginDataObject, ILcdDataObject aTargetDataObject) {
    for (TLcdDataProperty originProperty : aOriginDataObject.getDataType().getProperties()) {
      // Properties are matched by name alone, and their types are not compared.
      TLcdDataProperty destProperty = aTargetDataObject.getDataType().getProperty(originProperty.getName());
      if (destProperty != null) {
        // An empty source value clears the target property, so the target never keeps a stale
        // value.
        if (!aOriginDataObject.hasValue(originProperty)) {
          aTargetDataObject.setValue(destProperty, null);
        } else {
          aTargetDataObject.setValue(destProperty, aOriginDataObject.getValue(originProperty));
        }
      }
    }
  }

  /**
   * Returns the value for the given property from the supplied {@link ILcdDataObject}.
   *
   * @param aDataObject the data object to query the value from
   * @param aPropertyName the name of the property
   * @return the data value from the property and object
   */
  public static Object getValueByName(ILcdDataObject aDataObject, String aPropertyName) {
    TLcdDataProperty property = aDataObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      // An unknown name is an error, not a null result.
      throw new IllegalArgumentException("This object of type '" + aDataObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    return aDataObject.getValue(property);
  }

  /**
   * Sets the value for the given property on the supplied {@link ILcdDataObject}.
   *
   * @param aDataObject the data object to set the value on
   * @param aPropertyName the name of the property
   * @param aValue the value to set on the property
   */
  public static void setValueByName(ILcdDataObject aDataObject, String aPropertyName, Object aValue) {
    TLcdDataProperty property = aDataObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      throw new IllegalArgumentException("This object of type '" + aDataObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    aDataObject.setValue(property, aValue);
  }

  /**
   * Checks if data property in the supplied {@link ILcdDataObject} has a non-empty value.
   * For collection properties it means it has non-zero number of elements, and for non-collection
   * properties it means its value is not null.
   *
   * @param aDataObject the data object to query the value from
   * @param aProperty the property
   */
  public static boolean hasValue(ILcdDataObject aDataObject, TLcdDataProperty aProperty) {
    // Delegates to isPropertyValueNonEmpty with the current value.
    return isPropertyValueNonEmpty(aDataObject, aProperty, aDataObject.getValue(aProperty));
  }

  /**
   * A non-null value counts as present unless the property is a collection whose map or collection
   * is empty.
   */
  public static boolean isPropertyValueNonEmpty(ILcdDataObject aDataObject, TLcdDataProperty aProperty, Object aPropertyValue) {
    if (aPropertyValue == null) {
      return false;
    }
    TLcdDataProperty.CollectionType lCollectionType = aProperty.getCollectionType();
    if (lCollectionType != null) {
      switch (lCollectionType) {
      case MAP:
        return ((Map) aPropertyValue).size() > 0;
      case SET:
      case LIST:
        return ((Collection) aPropertyValue).size() > 0;
      }
    }
    return true;
  }

  /**
   * Checks if the given property in the supplied {@link ILcdDataObject} has a value.
   *
   * @param aDataObject the data object to query the value from
   * @param aPropertyName the name of the property
   */
  public static boolean hasValueByName(ILcdDataObject aDataObject, String aPropertyName) {
    TLcdDataProperty property = aDataObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      throw new IllegalArgumentException("This object of type '" + aDataObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    return aDataObject.hasValue(property);
  }

  /**
   * Checks if the supplied {@link TLcdDataProperty} is a property of the specified {@link ILcdDataObject}.
   *
   * @param aDataObject a data object to query the value from
   * @param aProperty a property of the data object
   * @throws IllegalArgumentException if the property is not an attribute of the data object
   */
  public static void checkProperty(ILcdDataObject aDataObject, TLcdDataProperty aProperty) {
    try {
      List properties = aDataObject.getDataType().getProperties();
      // The property must sit at its own index in this type's property list and be equal to the
      // entry found there; an index out of range falls through to the exception.
      TLcdDataProperty lIndexedProperty = (TLcdDataProperty) properties.get(aProperty.getIndex());
      if (lIndexedProperty.equals(aProperty)) {
        return;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      //go to the IllegalArgumentException
    } catch (IndexOutOfBoundsException e) {
      //go to the IllegalArgumentException
    }
    throw new IllegalArgumentException("The property " + aProperty + " is not a property of type " + aDataObject.getDataType().toString());
  }

  /**
   * Replaces each character that is not a letter or digit with an underscore and keeps the length;
   * for example "a-b c" becomes "a_b_c".
   */
  public static String sanitizeIdentifier(String identifier) {
    StringBuilder safeString = new StringBuilder(identifier.length());
    for (int i = 0; i < identifier.length(); i++) {
      char lChar = identifier.charAt(i);
      if (!Character.isLetterOrDigit(lChar)) {
        lChar = '_';
      }
      safeString.append(lChar);
    }
    return safeString.toString();
  }

  /**
   * Returns whether the two Objects are equal.
   * Equality is interpreted in the following way:<br>
   * {@link ILcdDataObject}s are equal either if they have the same reference, or if they have the same {@link TLcdDataType} and they have
   * equal {@link TLcdDataProperty} values.<br>
   * {@link java.util.Collection}s are equal if they have the same size, and if their elements are equal when
   * visited in the same order.<br>
   * {@link java.util.Map}s are equal if they have the same size, and if their entries are equal, when visited in the
   * same order.<br>
   * Other Objects are equal if both objects are null, or if {@link Object#equals(Object)} returns true.<br>
   * <br>
   * This method is null-safe.
   *
   * @see Objects#equals(Object, Object)
   * @see ILcdDataObject#equals(Object)
   */
  public static boolean dataEquals(Object obj1, Object obj2) {
    return deepEqualsReporting(obj1, obj2, null);
  }

  /**
   * Checks the equality of the two given objects, similar to
   * {@link DataObjects#dataEquals}.<br>
   * When inequality of the objects can be detected by this method, a message is given
   * by the rep parameter of type {@link Consumer}.
   *
   * @param obj1 the first object to check for equality.
   * @param obj2 the second object to check for equality.
   * @param rep the Consumer which will receive a message for any detected inequality.
   * @return true if the objects are equal according to the definition used in {@link DataObjects#dataEquals}, false otherwise.
   */
  public static boolean deepEqualsReporting(Object obj1, Object obj2, Consumer<String> rep) {
    return deepEquals(obj1, obj2, true, rep);
  }

  /**
   * Compares recursively. Data objects are compared property by property, collections and maps in
   * iteration order, and anything else with Objects.equals.
   */
  public static boolean deepEquals(Object obj1, Object obj2, boolean dataEquals, Consumer<String> rep) {
    if (obj1 instanceof ILcdDataObject) {
      if (obj1 == obj2) {
        return true;
      }

      // When dataEquals is set, the two objects must also have the same runtime class.
      if (obj2 == null || (dataEquals && obj1.getClass() != obj2.getClass())) {
        if ((rep != null)) {
          String lExpectedType;
          if (obj1 == null) {
            lExpectedType = "null";
          } else {
            lExpectedType = obj1.getClass().toString();
          }
          String lActualType;
          if (obj2 == null) {
            lActualType = "null";
          } else {
            lActualType = obj2.getClass().toString();
          }
          rep.accept("type mismatch. Expected " + lExpectedType + " but got " + lActualType);
        }
        return false;
      }

      ILcdDataObject aObject1 = (ILcdDataObject) obj1;
      ILcdDataObject aObject2 = (ILcdDataObject) obj2;
      TLcdDataType dataType1 = aObject1.getDataType();
      TLcdDataType dataType2 = aObject2.getDataType();
      // Data types are matched through their data model and their property lists, not through the
      // types themselves.
      if (!dataType1.getDataModel().equals(dataType2.getDataModel())) {
        if (rep != null) {
          rep.accept("data model mismatch. Expected " + dataType1.getDataModel() + " but got " + dataType2.getDataModel());
        }
        return false;
      }
      @SuppressWarnings("unchecked")
      List<TLcdDataProperty> lDataPropertiesExpected = dataType1.getProperties();
      List<TLcdDataProperty> lDataPropertiesActual = dataType2.getProperties();
      if (!lDataPropertiesExpected.equals(lDataPropertiesActual)) {
        if (rep != null) {
          rep.accept("property mismatch. Expected " + lDataPropertiesExpected + " for type " + dataType1 + " but got " + lDataPropertiesActual + " for type " + dataType2);
        }
        return false;
      }

      for (TLcdDataProperty property : lDataPropertiesExpected) {
        // Nested values always recurse through deepEqualsReporting, so dataEquals is true below
        // the top level whatever was passed in.
        if (!deepEqualsReporting(aObject1.getValue(property), aObject2.getValue(property), rep)) {
          if (rep != null) {
            rep.accept(property + " is not equal.");
          }
          return false;
        }
      }
      return true;
    } else if (obj1 instanceof Collection) {
      if (obj1 == obj2) {
        return true;
      } else if (obj2 == null) {
        return false;
      }
      // Two lists or two sets may be of different classes; any other pair of collections must
      // share a class.
      if (!isSameCollectionKind(obj1, obj2) && obj1.getClass() != obj2.getClass()) {
        return false;
      }
      Collection c1 = (Collection) obj1;
      Collection c2 = (Collection) obj2;
      // Equal sizes also keep the two iterators in step in the loop below.
      if (c1.size() != c2.size()) {
        return false;
      }
      Iterator i1 = c1.iterator();
      Iterator i2 = c2.iterator();
      while (i1.hasNext()) {
        if (!deepEqualsReporting(i1.next(), i2.next(), rep)) {
          return false;
        }
      }
      return true;
    } else if (obj1 instanceof Map) {
      if (obj1 == obj2) {
        return true;
      } else if (obj2 == null || !(obj2 instanceof Map)) {
        return false;
      }
      Map m1 = (Map) obj1;
      Map m2 = (Map) obj2;

      if (m1.size() != m2.size()) {
        return false;
      }
      // Entries are compared in iteration order, so equal maps with different orders, such as two
      // HashMaps with different capacities, can compare as unequal.
      Iterator i1 = m1.entrySet().iterator();
      Iterator i2 = m2.entrySet().iterator();

      while (i1.hasNext()) {
        Map.Entry e1 = (Map.Entry) i1.next();
        Map.Entry e2 = (Map.Entry) i2.next();
        if (!deepEqualsReporting(e1.getKey(), e2.getKey(), rep) || !deepEqualsReporting(e1.getValue(), e2.getValue(), rep)) {
          return false;
        }
      }
      return true;
    } else {
      boolean equal = Objects.equals(obj1, obj2);
      if (!equal && rep != null) {
        rep.accept("Expected '" + obj1 + "' but got '" + obj2 + "'");
      }
      return equal;
    }
  }

  private static boolean isSameCollectionKind(Object o1, Object o2) {
    return o1 instanceof List && o2 instanceof List
           || o1 instanceof Set && o2 instanceof Set;
  }

  /**
   * Returns the hashcode for the given Object.
   * Hash codes are computed in the following way:
   * <br>
   * The hash code of {@link ILcdDataObject}s are computed using the hash code of the data type, and the hash codes of
   * the properties.
   * <br>
   * The hash code of {@link java.util.Collection}s is computed using the hash codes of its elements.
   * <br>
   * The hash code of {@link java.util.Map}s is computed using the hash codes of its entries.
   * <br>
   * The hash codes of maps, collections and data objects take null values into account.
   * <br>
   * The hash code of other objects is computed using {@link Objects#hashCode(Object)}.
   */
  public static int deepHashCode(Object o) {
    if (o instanceof ILcdDataObject) {
      ILcdDataObject aDataObject = (ILcdDataObject) o;
      TLcdDataType dataType = aDataObject.getDataType();
      final int prime = 31;
      // Start from the "dataType" term for consistency with deepEquals above.
      int hash = dataType.hashCode();
      List<TLcdDataProperty> propertyList = dataType.getProperties();
      for (TLcdDataProperty property : propertyList) {
        Object value = aDataObject.getValue(property);
        // Folds in each property and its value in order. For example, with the type hash h, a
        // property hash p and a value hash v, the result is 31*(31*h+p)+v.
        hash = prime * (prime * hash + property.hashCode()) + deepHashCode(value);
      }
      return hash;
    } else if (o instanceof Collection) {
      Collection collection = (Collection) o;
      int hash = 0;
      for (Object element : collection) {
        hash = 31 * hash + deepHashCode(element);
      }
      return hash;
    } else if (o instanceof Map) {
      Map map = (Map) o;
      int hash = 0;

      for (Object entry : map.entrySet()) {
        Map.Entry e = (Map.Entry) entry;
        // Depends on iteration order, like deepEquals for maps.
        hash = 31 * (31 * hash + deepHashCode(e.getKey())) + deepHashCode(e.getValue());
      }
      return hash;
    } else if (o == null) {
      return 0;
    } else {
      return o.hashCode();
    }
  }

  /**
   * Returns whether the given Collection of {@link ILcdDataObject}s contains the provided instance.
   * Calling {@link java.util.Collection#contains(Object)} has two shortcomings when operating on data objects:
   * <ul><li>It does implicitly not check the data type.
   * <li>It checks that the provided data object is contained in the collection based on object
   * identity by calling {@link ILcdDataObject#hashCode()}</li>
   * </ul>
   * However, these checks are very often not desired for data objects.
   * <br>
   * <br>
   * The method provides a stronger equality than {@link java.util.Collection#contains(Object)} by using {@link DataObjects#dataEquals(Object, Object)}.
   * <br>
   * The method's comparison is null-safe and it returns false when the data object is not equal to any of the data objects in the collection,
   * or when the data object is null.
   */
  public static boolean containsDataObject(Collection<?> collection, Object value) {
    // Values that are not data objects always give false, even if the collection holds an equal
    // object.
    if (collection == null || collection.isEmpty() || value == null || !(value instanceof ILcdDataObject)) {
      return false;
    }
    return collection.stream().anyMatch(x -> dataEquals(x, value));
  }

  /**
   * Returns whether the given Collection of Objects contains the provided instances,
   * using {@link #containsDataObject(Collection, Object)} for each instance.
   * <p><b>Please note this method is null-safe: it returns false when the source and/or the sub-collection is null.
   * It returns true when the provided sub-collection is empty!
   * If you don't want this behavior use {@link #containsDataObject(Collection, Object)} instead.</b></p>
   */
  public static boolean containsAllDataObjects(Collection collection, Collection sub) {
    if (collection == null || sub == null) {
      return false;
    }
    // An empty sub-collection is contained in any non-null collection.
    if (sub.isEmpty()) {
      return true;
    }
    return sub.stream().allMatch(c -> DataObjects.containsDataObject(collection, c));
  }

  /**
   * Returns the value of the primary key property in the supplied {@link ILcdDataObject}.
   *
   * @param aValue an {@link ILcdDataObject} of which the primary key value must be retrieved.
   * @return the primary key value. Return {@code null} if the data type of the object doesn't specify a primary key.
   */
  public static Object getPrimaryKeyValue(ILcdDataObject aValue) {
    PrimaryKeyAnnotation primaryKeyAnn = aValue.getDataType().getAnnotation(PrimaryKeyAnnotation.class);
    if (primaryKeyAnn == null) {
      return null;
    }

    // Uses the property named by the type's own PrimaryKeyAnnotation; inherited annotations are
    // not searched.
    return aValue.getValue(primaryKeyAnn.getProperty());
  }

  /**
   * Sets the primary key value on the supplied {@link ILcdDataObject}.
   *
   * @param aDataObject an {@link ILcdDataObject} of which the primary key value must be set.
   * @param aValue the primary key value.
   */
  public static void setPrimaryKeyValue(ILcdDataObject aDataObject, Object aValue) {
    PrimaryKeyAnnotation primaryKeyAnn = aDataObject.getDataType().getAnnotation(PrimaryKeyAnnotation.class);
    if (primaryKeyAnn == null) {
      // Unlike getPrimaryKeyValue, a type without a key is an error here.
      throw new IllegalStateException("Cannot set primary key, as the data type doesn't have TLcdPrimaryKeyAnnotation");
    }
    aDataObject.setValue(primaryKeyAnn.getProperty(), aValue);
  }
}
