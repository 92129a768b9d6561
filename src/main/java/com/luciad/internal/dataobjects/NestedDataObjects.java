package com.luciad.internal.dataobjects;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * Utilities to aid with property composition.
 */
public class NestedDataObjects {

  /**
   * Returns the value of a nested property in the provided data object, or returns <code>null</code> if that property is not present.
   * When the container value is missing and a list is requested, the container value is created first.
   *
   * @param aDataObject the {@link ILcdDataObject} for which to return the value.
   * @param aContainerProperty the container property containing the property for which to return the value.
   * @param aNestedProperty the property for which to return the value.
   * @param aValueClass the expected value class.
   * @return the value of the nested property, if present.
   */
  @SuppressWarnings("unchecked")
  public static <T> T getNestedValueCreating(ILcdDataObject aDataObject, TLcdDataProperty aContainerProperty, TLcdDataProperty aNestedProperty, Class<T> aValueClass) {
    // A container value that is not an ILcdDataObject fails here with a ClassCastException.
    ILcdDataObject lValue = (ILcdDataObject) aDataObject.getValue(aContainerProperty);
    if (lValue == null) {
      // Only a request for a List creates the missing container, so the caller gets a list it can
      // modify; any other class gets null and the data object is left unchanged.
      if (aValueClass == List.class) {
        TLcdDataType dataType = aContainerProperty.getType();
        lValue = dataType.newInstance();
        // The new container is stored before it is read, so later calls see the same instance.
        aDataObject.setValue(aContainerProperty, lValue);
      } else {
        return null;
      }
    }
    Object lNestedValue = lValue.getValue(aNestedProperty);
    return castValue(lNestedValue, aValueClass);
  }

  /**
   * Returns null both for a null value and for a value of another class, so callers cannot tell a
   * missing value from a type mismatch.
   */
  static <T> T castValue(Object aValue, Class<T> aValueClass) {
    if (aValue == null) {
      return null;
    }
    if (aValueClass.isInstance(aValue)) {
      return aValueClass.cast(aValue);
    }
    return null;
  }

  /**
   * Returns the nested value referred to by one {@link TLcdDataProperty} in another {@link TLcdDataProperty} in the supplied {@link ILcdDataObject}.
   *
   * @param aDataObject the {@link ILcdDataObject} containing the property value
   * @param aContainerProperty the container property
   * @param aNestedProperty the nested property to obtain the value for
   * @param <T> the expected nested value class
   * @return the nested value provided by the {@code ILcdDataObject}
   */
  public static <T> T getNestedValue(ILcdDataObject aDataObject, TLcdDataProperty aContainerProperty, TLcdDataProperty aNestedProperty) {
    ILcdDataObject lValue = (ILcdDataObject) aDataObject.getValue(aContainerProperty);
    // The cast is unchecked; a wrong expected type only fails later, where the caller uses the
    // value.
    return lValue == null ? null : (T) lValue.getValue(aNestedProperty);
  }

  /**
   * Set the given value on in the data object at the given property.
   *
   * @param aDataObject the {@link ILcdDataObject} for which to set the value.
   * @param aContainerProperty the property in which to set the value.
   * @param aNestedProperty the property in which to set the value.
   * @param aValue the value to set.
   */
  public static void setNestedValue(ILcdDataObject aDataObject, TLcdDataProperty aContainerProperty, TLcdDataProperty aNestedProperty, Object aValue) {
    // A null value clears only the nested property, if the container is present.
    ILcdDataObject lNestedDataObject = (ILcdDataObject) aDataObject.getValue(aContainerProperty);
    if (aValue == null) {
      if (lNestedDataObject != null) {
        lNestedDataObject.setValue(aNestedProperty, null);
      }
    } else {
      // A fresh container is only created when none is present, so other values held in an
      // existing container are kept.
      if (lNestedDataObject == null) {
        TLcdDataType dataType = aContainerProperty.getType();
        lNestedDataObject = dataType.newInstance();
        aDataObject.setValue(aContainerProperty, lNestedDataObject);
      }
      lNestedDataObject.setValue(aNestedProperty, aValue);
    }
  }

  /**
   * Returns a modifiable view on the list obtained by property "aContainerProperty.aNestedProperty"
   * where "aContainerProperty" refers to a list. Changing the view will change the underlying list.
   *
   * @param aDataObject the {@link ILcdDataObject} for which to return the nested list.
   * @param aContainerProperty the container property (list) that contains the nested values.
   * @param aNestedProperty the property within the container property that holds the wrapped values.
   * @param aValueClass the expected nested value class.
   * @return the list of nested values.
   */
  public static <T> List<T> getNestedList(ILcdDataObject aDataObject, TLcdDataProperty aContainerProperty, TLcdDataProperty aNestedProperty, Class<T> aValueClass) {
    // The list is not created when it is missing; a null list gives a view whose methods throw
    // NullPointerException.
    List dataObjectList = (List) aDataObject.getValue(aContainerProperty);
    return new DataObjectValueList(dataObjectList, aNestedProperty, aValueClass, aContainerProperty);
  }


}
