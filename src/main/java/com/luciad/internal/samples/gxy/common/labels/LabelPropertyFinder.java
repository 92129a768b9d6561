/*
 * Picks a label property from a set of data types by running five searches in order, returning the
 * first match. The searches are: a string property named "name", a string property whose name
 * contains "name", any string property, any property whose name contains "id", and finally the
 * first property of the first type that has any. Each search walks the types in the set's
 * iteration order, so with several types the winner can depend on that order.
 */
package com.luciad.internal.samples.gxy.common.labels;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Set;

/**
 * Finds the property of a data type that is best suited to label its objects with.
 */
public final class LabelPropertyFinder {

  private LabelPropertyFinder() {
  }

  /**
   * Search order: exact "name" string, then a string with "name" in its name, then any string,
   * then "id" in the name, then the first property. For example, an integer "id" and a string
   * "streetName" yield "streetName". An empty set gives null.
   *
   * @param aTypes the data types whose properties are searched
   * @return the label property, or null if the types have no properties
   */
  public static TLcdDataProperty findLabelProperty(Set<TLcdDataType> aTypes) {
    //Try exact 'name' match
    for (TLcdDataType type : aTypes) {
      for (TLcdDataProperty property : type.getProperties()) {
        // The comparison ignores case, so "Name" and "NAME" also match.
        if (property.getName().equalsIgnoreCase("name") && TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          return property;
        }
      }
    }

    //Try partial 'name' match
    for (TLcdDataType type : aTypes) {
      for (TLcdDataProperty property : type.getProperties()) {
        // toLowerCase uses the default locale, so "name" is searched for in the lowered property
        // name.
        if (property.getName().toLowerCase().contains("name") && TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          return property;
        }
      }
    }

    //Take first 'string' property
    for (TLcdDataType type : aTypes) {
      for (TLcdDataProperty property : type.getProperties()) {
        // The first string property in iteration order wins, whatever its name.
        if (TLcdCoreDataTypes.STRING_TYPE.isAssignableFrom(property.getType())) {
          return property;
        }
      }
    }

    //Try partial 'id' match
    for (TLcdDataType type : aTypes) {
      for (TLcdDataProperty property : type.getProperties()) {
        // This step does not check the type, and "grid" matches as well.
        if (property.getName().toLowerCase().contains("id")) {
          return property;
        }
      }
    }

    //Take first property of any type
    for (TLcdDataType type : aTypes) {
      // The first type with properties decides; its first property is returned.
      if (!type.getProperties().isEmpty()) {
        return type.getProperties().get(0);
      }
    }

    // Reached only when every type has no properties, or the set is empty.
    return null;
  }
}
