/*
 * Builds data objects and pre-fills only their non-nullable properties with defaults. Collection
 * properties get empty immutable collections, and non-primitive types get nested objects built by
 * recursion. Primitive types get zero, an empty string, or the mapped integer whose int value is
 * 0. The private lookup searches a type's possible values for that mapped integer.
 */
package com.luciad.internal.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.TLcdASTERIXMappedInteger;

import java.util.Collections;
import java.util.Set;

public class DefaultDataObjectFactory implements ILcdDataObjectFactory {

  @Override
  public ILcdDataObject newInstance(TLcdDataType aDataType) {

    TLcdDataObject dataObject = new TLcdDataObject(aDataType);

    for (TLcdDataProperty property : aDataType.getProperties()) {

      // Nullable properties are never set, so they keep whatever the new data object holds by
      // default.
      if (!property.isNullable()) {

        TLcdDataType propertyType = property.getType();

        if (property.isCollection()) {
          Object value;
          switch (property.getCollectionType()) {
          case LIST:
            value = Collections.emptyList();
            break;
          case MAP:
            value = Collections.emptyMap();
            break;
          case SET:
            value = Collections.emptySet();
            break;
          default:
            // Any collection kind other than list, map or set aborts creation of the whole object.
            throw new UnsupportedOperationException("There is a new kind of collection type '" + property.getCollectionType() + "'!");
          }

          dataObject.setValue(property, value);
          continue;
        }

        if (!propertyType.isPrimitive()) {
          // This recursion fills nested objects with the same defaults, depth first, before the
          // outer property is set.
          dataObject.setValue(property, newInstance(propertyType));
          continue;
        } else {

          // Primitive types with other instance classes, such as a Double, are left unset.
          if (propertyType.getInstanceClass().equals(TLcdASTERIXMappedInteger.class)) {

            // Throws IllegalArgumentException when none of the type's possible values maps to 0.
            TLcdASTERIXMappedInteger defaultMappedInteger = findMappedInteger(0, propertyType.getPossibleValues());
            dataObject.setValue(property, defaultMappedInteger);
            continue;
          } else if (propertyType.getInstanceClass().equals(Integer.class)) {

            dataObject.setValue(property, 0);
            continue;
          } else if (propertyType.getInstanceClass().equals(String.class)) {

            dataObject.setValue(property, "");
            continue;
          }
        }
      }
    }
    return dataObject;
  }

  private static TLcdASTERIXMappedInteger findMappedInteger(int aIntValue, Set<?> aPossibleValues) {
    TLcdASTERIXMappedInteger defaultValue = null;
    for (Object possibleValue : aPossibleValues) {
      if (possibleValue instanceof TLcdASTERIXMappedInteger) {
        TLcdASTERIXMappedInteger possibleInteger = (TLcdASTERIXMappedInteger) possibleValue;
        // The loop does not break, so if several candidates have int value 0, the last one in the
        // set's iteration order wins.
        if (possibleInteger.intValue() == aIntValue) {
          defaultValue = possibleInteger;
        }
      }
    }

    if (defaultValue == null) {
      throw new IllegalArgumentException("Cannot find the mapped integer corresponding to int value '" + aIntValue + "'");
    }

    return defaultValue;
  }
}
