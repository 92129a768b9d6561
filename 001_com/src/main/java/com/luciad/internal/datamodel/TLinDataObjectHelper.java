package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.Collection;
import java.util.Map;

/**
 * Linked helper for {@link ILcdDataObject} methods.
 */
public class TLinDataObjectHelper {

  /**
   * Returns the value of the property with the given name.
   *
   * @param aDataObject   The <code>ILcdDataObject</code> whose property is requested.
   * @param aPropertyName the name of the property to return.
   *
   * @return the value of the property.
   *
   * @throws IllegalArgumentException if the property does not exist in the data type of the <code>ILcdDataObject</code>.
   */
  public static Object getValue(ILcdDataObject aDataObject, String aPropertyName) {
    // An unknown name gives a null property. That is turned into an IllegalArgumentException
    // naming both the type and the property.
    TLcdDataProperty property = aDataObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      throw new IllegalArgumentException("This object of type '" + aDataObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    return aDataObject.getValue(property);
  }

  /**
   * Sets the given value of the property with the given name.
   *
   * @param aDataObject   The <code>ILcdDataObject</code> whose property is requested.
   * @param aPropertyName the name of the property to set.
   * @param aValue        the value of the property.
   */
  public static void setValue(ILcdDataObject aDataObject, String aPropertyName, Object aValue) {
    TLcdDataProperty property = aDataObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      throw new IllegalArgumentException("This object of type '" + aDataObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    aDataObject.setValue(property, aValue);
  }

  /**
   * Returns whether the given <code>ILcdDataObject</code> has a non-empty value for the
   * given property.
   *
   * @param aDataObject the <code>ILcdDataObject</code> to be checked.
   * @param aProperty   the property to be checked.
   *
   * @return <code>true</code> if the given <code>ILcdDataObject</code> has a non-empty value,
   * <code>false</code> otherwise.
   */
  public static boolean hasValue(ILcdDataObject aDataObject, TLcdDataProperty aProperty) {
    // Reads the value once and reuses the emptiness rule of the three-argument overload.
    return hasValue(aDataObject, aProperty, aDataObject.getValue(aProperty));
  }

  /**
   * Returns whether the given <code>ILcdDataObject</code> has a non-empty value for the given property.
   *
   * @param aDataObject the <code>ILcdDataObject</code> to be checked.
   * @param aProperty   the {@link TLcdDataProperty} that belongs to the given value.
   * @param aValue      the cached value returned by aDataObject.getValue(aProperty).
   *
   * @return <code>true</code> if the given <code>ILcdDataObject</code> has a non-empty value,
   * <code>false</code> otherwise.
   */
  public static boolean hasValue(ILcdDataObject aDataObject, TLcdDataProperty aProperty, Object aValue) {
    // Null always counts as no value. For LIST and SET properties an empty collection also counts
    // as no value, and for MAP properties an empty map does. Any other non-null value counts as
    // present, whatever its content.
    if (aValue != null) {
      TLcdDataProperty.CollectionType collectionType = aProperty.getCollectionType();
      if (collectionType != null) {
        switch (collectionType) {
        case LIST:
        case SET:
          // The cast requires a LIST or SET property to hold a Collection, and a MAP property to
          // hold a Map. Anything else throws ClassCastException.
          return ((Collection<?>) aValue).size() > 0;
        case MAP:
          return ((Map<?, ?>) aValue).size() > 0;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns whether the given <code>ILcdDataObject</code> has a non-empty value for the
   * {@link TLcdDataProperty#getName() property} with given name.
   *
   * @param aObject       the <code>ILcdDataObject</code> to be checked.
   * @param aPropertyName the name of the property to be checked.
   *
   * @return <code>true</code> if the given <code>ILcdDataObject</code> has a non-empty value,
   * <code>false</code> otherwise.
   */
  public static boolean hasValue(ILcdDataObject aObject, String aPropertyName) {
    TLcdDataProperty property = aObject.getDataType().getProperty(aPropertyName);
    if (property == null) {
      throw new IllegalArgumentException("This object of type '" + aObject.getDataType().getName() + "' has no property with name '" + aPropertyName + "'.");
    }
    // Delegates to the object's own hasValue(TLcdDataProperty), not to the static emptiness check
    // above.
    return aObject.hasValue(property);
  }

  /**
   * Verifies that the given property belongs to the given object's data type by checking
   * that both objects have the same index in the data type's property list.
   *
   * @param aObject   The data object to test for.
   * @param aProperty The property to test for.
   *
   * @throws IllegalArgumentException If the data object's data type has no property that
   *                                  matches the given property.
   */
  public static void validateProperty(ILcdDataObject aObject, TLcdDataProperty aProperty) {
    // The property's index is used as a position in the type's property list. The property belongs
    // to the type only if the entry at that index equals it. An index outside the list is caught
    // here and reported like a mismatch.
    try {
      if (aObject.getDataType().getProperties().get(aProperty.getIndex()).equals(aProperty)) {
        return;
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // IAE is thrown below
    } catch (IndexOutOfBoundsException e) {
      // IAE is thrown below
    }
    // Reached both on a mismatch and on an out-of-range index.
    throw new IllegalArgumentException("The property " + aProperty + " is not a property of type " + aObject.getDataType().toString());
  }

  /**
   * Escapes a given <code>String</code> by replacing all characters that are not letters or digits by
   * <code>_</code>.
   * For example, "dataObject#1" will become "dataObject_1".
   *
   * @param aName the <code>String</code> to escape.
   *
   * @return the escaped <code>String</code>.
   */
  public static String escape(String aName) {
    // Each char is mapped on its own, so the length is kept: "a b-c" becomes "a_b_c". Each half of
    // a surrogate pair is not a letter, so a supplementary character becomes "__". Empty input
    // gives an empty string.
    StringBuilder builder = new StringBuilder(aName.length());
    for (int i = 0; i < aName.length(); i++) {
      char c = aName.charAt(i);
      if (!Character.isLetterOrDigit(c)) {
        c = '_';
      }
      builder.append(c);
    }
    return builder.toString();
  }
}
