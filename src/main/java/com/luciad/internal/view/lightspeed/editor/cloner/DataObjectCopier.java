/*
 * Copies every non-null property value of one data object into another, cloning each value through
 * ObjectCloner.cloneProperty with a shared dictionary so that an object reached twice maps to one
 * clone.
 */
package com.luciad.internal.view.lightspeed.editor.cloner;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.Collection;
import java.util.Map;

class DataObjectCopier {

  static void copyProperties(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aObjectDictionary) {
    for (TLcdDataProperty property : aSource.getDataType().getProperties()) {
      Object feature = aSource.getValue(property);
      // Null values are skipped, so the target keeps whatever it already holds for that property.
      if (feature != null) {
        if (property.isCollection()) {
          @SuppressWarnings("unchecked")
          Collection<Object> list = (Collection<Object>) aTarget.getValue(property);
          for (Object elem : (Collection<Object>) feature) {
            list.add(
                ObjectCloner.cloneProperty(property, elem, aObjectDictionary)
            );
          }
        } else {
          aTarget.setValue(
              property,
              ObjectCloner.cloneProperty(property, feature, aObjectDictionary)
          );
        }
      }
    }
  }
}
