/*
 * Copies each non-null property value of one data object onto another, cloning every value through
 * Cloners.cloneProperty with a shared dictionary, so data objects met again reuse their earlier
 * clone.
 */
package com.luciad.internal.view.lightspeed.editor.cloner;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.util.Collection;
import java.util.Map;

/**
 * Helper class for copying data object properties.
 */
class DataObjectCopier {

  /**
   * Copies the properties of the <code>aSource</code> to the
   * <code>aTarget</code>.
   */
  static void copyProperties(ILcdDataObject aSource, ILcdDataObject aTarget, Map<Object, Object> aObjectDictionary) {
    for (TLcdDataProperty property : aSource.getDataType().getProperties()) {
      Object feature = aSource.getValue(property);
      // Null source values are skipped, so the target keeps whatever value it already had for that
      // property.
      if (feature != null) {
        if (property.isCollection()) {
          // The target's collection must already exist and accept additions; clones are appended,
          // so entries already in it are kept.
          @SuppressWarnings("unchecked")
          Collection<Object> list = (Collection) aTarget.getValue(property);
          for (Object elem : (Collection<?>) feature) {
            list.add(Cloners.cloneProperty(property, elem, aObjectDictionary));
          }
        } else {
          aTarget.setValue(property, Cloners.cloneProperty(property, feature, aObjectDictionary));
        }
      }
    }
  }
}
