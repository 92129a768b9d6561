/*
 * Fills a new data object with copies of another's property values, one property at a time, with
 * every copy sharing one copies map.
 */
package com.luciad.datamodel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

class DataObjectValuesCopier {
  static void copyValues(final ILcdDataObject source, final ILcdDataObject copy, final Map<Object, Object> copies) {
    for (TLcdDataProperty property : source.getDataType().getProperties()) {
      Object value = source.getValue(property);
      // Null values are skipped, leaving whatever the copy already holds for that property.
      if (value != null) {
        if (property.isCollection()) {
          if (property.getCollectionType() == TLcdDataProperty.CollectionType.MAP) {
            Map srcMap = (Map) value;
            // Collection and map properties are filled in place: the copy's own container is read
            // and receives the copied entries, so the copy must already hold one.
            Map destMap = (Map) copy.getValue(property);
            for (Iterator<Map.Entry<Object, Object>> it = srcMap.entrySet().iterator(); it.hasNext(); ) {
              Map.Entry<Object, Object> entry = it.next();
              // Keys are copied by the property's map key type and values by the usual copy
              // strategy.
              destMap.put(
                  property.getMapKeyType().copy(entry.getKey(), copies),
                  CopyStrategies.copyValue(property, entry.getValue(), copies));
            }
          }
          else {
            Collection dest = (Collection) copy.getValue(property);
            Collection srcCol = (Collection) value;
            for (Iterator it = srcCol.iterator(); it.hasNext(); ) {
              dest.add(CopyStrategies.copyValue(property, it.next(), copies));
            }
          }
        }
        else {
          copy.setValue(property, CopyStrategies.copyValue(property, value, copies));
        }
      }
    }
  }
}
