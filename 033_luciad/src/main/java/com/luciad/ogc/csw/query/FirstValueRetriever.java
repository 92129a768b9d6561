/*
 * Property retriever that returns the first descriptor of a RecordSet, falling back on the
 * provider's lenient flag when the set has none.
 */
package com.luciad.ogc.csw.query;

import com.luciad.format.gml32.model.TimeIndeterminateValue;
import com.luciad.format.gml32.model.TimePeriod;
import com.luciad.format.gml32.model.TimePosition;
import com.luciad.ogc.csw.model.RecordSet;
import com.luciad.ogc.property.access.PropertyRetriever;

import java.util.List;

class FirstValueRetriever implements PropertyRetriever {
  final CswRecordProvider context;

  FirstValueRetriever(CswRecordProvider context) {
    this.context = context;
  }

  @Override
  public Object retrieve(Object aObject) {
    // The input must be a RecordSet, or the cast fails. Descriptors after the first are ignored.
    RecordSet rs = ((RecordSet) aObject);
    List descriptors = rs.getDescriptors();
    if (descriptors.isEmpty()) {
      // In lenient mode, a missing extent becomes an unknown-to-unknown period
      return context.lenient ? new TimePeriod(new TimePosition(TimeIndeterminateValue.UNKNOWN), new TimePosition(TimeIndeterminateValue.UNKNOWN)) : null;
    }
    return descriptors.get(0);
  }

  /**
   * Declares a TimePeriod value type, which matches the lenient fallback value.
   */
  public Class getValueClass() {
    return TimePeriod.class;
  }
}
