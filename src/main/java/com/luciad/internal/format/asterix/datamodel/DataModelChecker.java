package com.luciad.internal.format.asterix.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.ASTERIXEmptyAnnotation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Some helper assertion methods for the data model.
 */
public class DataModelChecker {

  private DataModelChecker() {
  }

  /**
   * Creates a user friendly String representation of a data object.
   *
   * @param aDataObject The data object, that must be represented in a String
   * @return A user friendly String representation of the specified data object
   */
  public static String formatDataObject(ILcdDataObject aDataObject) {
    // Prints only values, in the data type's property order. For example, values 5, null and an
    // empty list give "[5, null, []]".
    List<TLcdDataProperty> dataProperties = aDataObject.getDataType().getProperties();
    StringBuffer returnString = new StringBuffer("[");

    int dataPropertiesSize = dataProperties.size();
    for (int i = 0; i < dataPropertiesSize; i++) {
      // append value of a property
      TLcdDataProperty dataProperty = dataProperties.get(i);
      returnString = returnString.append(String.valueOf(aDataObject.getValue(dataProperty)));
      // and a delimiter
      if (i < dataPropertiesSize - 1) {
        returnString = returnString.append(", ");
      }
    }
    returnString = returnString.append("]");
    return returnString.toString();
  }

  /**
   * Retrieves the value or the default value of the <code>property</code> if the returnValue is <code>null</code>.
   *
   * @param aProperty    The property for which the value or the default value must be returned.
   * @param aReturnValue the return value
   * @return The given <code>returnValue</code> or the default value of the specified property
   */
  public static Object valueOrDefault(TLcdDataProperty aProperty, Object aReturnValue) {
    if (aReturnValue == null) {
      return defaultValue(aProperty);
    } else {
      return aReturnValue;
    }
  }

  /**
   * Retrieves the default value for the specified <code>property</code>.
   *
   * @param aProperty The property for which the default value must be returned.
   * @return The default value
   */
  public static Object defaultValue(TLcdDataProperty aProperty) {
    // A collection property gets an empty collection of the matching kind instead of null. Any
    // other collection type throws IllegalStateException.
    if (aProperty.isCollection()) {
      switch (aProperty.getCollectionType()) {
      case LIST:
        return Collections.emptyList();
      case SET:
        return Collections.emptySet();
      case MAP:
        return Collections.emptyMap();
      default:
        throw new IllegalStateException();
      }
    }
    return null;
  }

  /**
   * Checks if <code>aValue</code> is <code>null</code> or an empty <code>Collection</code>.
   *
   * @param aProperty The property corresponding to <code>aValue</code>
   * @param aValue    The object which must be checked for emptyness
   * @return <code>true</code> if <code>aValue</code> is <code>null</code> or an empty <code>Collection</code>, or <code>false</code> otherwise.
   */
  public static boolean isEmptyValue(TLcdDataProperty aProperty, Object aValue) {
    // A value counts as empty only when it is null, or when the property is a collection and the
    // value is an empty Collection. An empty list on a non-collection property is not empty.
    return aValue == null ||
           aProperty.isCollection() &&
           aValue instanceof Collection &&
           ((Collection) aValue).size() == 0;
  }

  /**
   * Marks the specified property with the {@link ASTERIXEmptyAnnotation} annotation.
   * That is, the property and its sub properties can be modified.
   * It is assumed that the existence of the annotation means that the property can be changed,
   * irrespective of whether the annotation itself contains any information.
   *
   * @param aProperty   The property to be modifiable
   * @param aException  Marks all sub properties as modifiable except for the sub properties with the specified names.
   */
  public static void markModifiable(TLcdDataProperty aProperty, List<String> aException) {
    // The property itself is always marked, even when its name is listed in aException. The
    // exceptions apply only to sub properties.
    aProperty.addAnnotation(new ASTERIXEmptyAnnotation());
    TLcdDataType propertyType = aProperty.getType();
    if (!propertyType.isPrimitive()) {
      for (TLcdDataProperty subProperty : propertyType.getProperties()) {
        // Names are matched at every nesting level, so one listed name excludes every sub property
        // with that name at any depth. The sub properties of an excluded sub property are never
        // visited either.
        if (!aException.contains(subProperty.getName())) {
          if (!subProperty.getType().isPrimitive()) {
            // Non-primitive sub properties are descended into with the same exception list before
            // being marked themselves.
            markModifiable(subProperty, aException);
          }
          subProperty.addAnnotation(new ASTERIXEmptyAnnotation());
        }

      }
    }
  }

  /**
   * Checks if the given property is modifiable or not.
   *
   * @param aProperty The property to check for modifiability
   */
  public static void checkModifiable(TLcdDataProperty aProperty) {
    // This is the same annotation test that CompoundDataObject and RepeatedDataObject apply in
    // setValue.
    if (aProperty.getAnnotation(ASTERIXEmptyAnnotation.class) == null) {
      throw new UnsupportedOperationException("The property '" + aProperty.getDisplayName() + "' cannot be modified");
    }
  }

}
