package com.luciad.internal.view.grouping;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data objects count as equal when no property value tells them apart, so distinct objects with
 * equal values share one entry in the TreeMap cache ordered by this comparator.
 */
class DataObjectKeyStrategy implements PaintParameters, Comparator<Object> {

  @Override
  public boolean matches(Object aObject1, Object aObject2) {
    return compare(aObject1, aObject2) == 0;
  }

  @Override
  public <T> Map<Object, T> getTypedCache() {
    return new TreeMap<Object, T>(this);
  }

  @Override
  public int compare(Object aObject1, Object aObject2) {
    // Only data objects are accepted; anything else throws ClassCastException.
    ILcdDataObject data1 = (ILcdDataObject) aObject1;
    ILcdDataObject data2 = (ILcdDataObject) aObject2;

    //If the types of both data objects differ in their properties, sort on their type names
    if (!sameProperties(data1.getDataType(), data2.getDataType())) {
      // Types with different property names are ordered by type name.
      return data1.getDataType().getName().compareTo(data2.getDataType().getName());
    }

    //Otherwise, compare each of the properties and return the first result that is not 0
    for (TLcdDataProperty property : data1.getDataType().getProperties()) {
      Object value1 = data1.getValue(property.getName());
      Object value2 = data2.getValue(property.getName());

      if (value1 == value2 || (value1 != null && value1.equals(value2))) { //If both values are equal, continue comparing other properties
        continue;
      }

      //An unset value sorts before a set value
      if (value1 == null || value2 == null) {
        return value1 == null ? -1 : 1;
      }

      //If the objects are not equal, check if their value implements Comparable
      if (value1 instanceof Comparable) {
        int result = ((Comparable) value1).compareTo(value2);

        //Return result if the values are not equal
        if (result != 0) {
          return result;
        }
      }
    }

    //No discerning property found, so return equal even if both data objects are not the same
    return 0;
  }

  /**
   * Distinct types match when their property names agree in order; e.g. [id, name] and [name, id]
   * do not.
   */
  private boolean sameProperties(TLcdDataType aType1, TLcdDataType aType2) {
    if (aType1.equals(aType2)) {
      return true;
    }

    List<TLcdDataProperty> properties1 = aType1.getProperties();
    List<TLcdDataProperty> properties2 = aType2.getProperties();

    if (properties1.size() != properties2.size()) {
      return false;
    }

    for (int i = 0; i < properties1.size(); i++) {
      TLcdDataProperty property1 = properties1.get(i);
      TLcdDataProperty property2 = properties2.get(i);

      if (!property1.getName().equals(property2.getName())) {
        return false;
      }
    }

    return true;
  }
}
