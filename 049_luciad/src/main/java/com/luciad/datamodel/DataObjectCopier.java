/*
 * Copies every non-null property value of one data object into another, passing each value through
 * CloneStrategies with the shared dictionary; properties that are null in the source leave the
 * target's value as it was.
 */
package com.luciad.datamodel;

import java.util.Collection;
import java.util.Map;

class DataObjectCopier {

  static void copyProperties(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aObjectDictionary) {
    for (TLcdDataProperty property : aSource.getDataType().getProperties()) {
      Object feature = aSource.getValue(property);
      if (feature != null) {
        if (property.isCollection()) {
          if (property.getCollectionType() == TLcdDataProperty.CollectionType.MAP) {
            // Map and other collection values are added to the collection the target already
            // holds, so the target must come with non-null collections for these properties.
            Map<Object, Object> map = (Map<Object, Object>) aTarget.getValue(property);
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) feature).entrySet()) {
              // Keys are copied by the key type's cloner, and values by the usual strategy choice.
              map.put(property.getMapKeyType().cloneValue(entry.getKey(), aObjectDictionary),
                      CloneStrategies.copyPropertyValue(property, entry.getValue(), aObjectDictionary));
            }
          } else {
            Collection<Object> list = (Collection<Object>) aTarget.getValue(property);
            for (Object elem : (Collection<?>) feature) {
              list.add(CloneStrategies.copyPropertyValue(property, elem, aObjectDictionary));
            }
          }
        } else {
          aTarget.setValue(property, CloneStrategies.copyPropertyValue(property, feature, aObjectDictionary));
        }
      }
    }
  }

}
