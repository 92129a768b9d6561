/*
 * Flattens, in order, what afl returns for each sort key of a RecordSet into one new list;
 * duplicates are kept, and a set with no sort keys gives an empty list.
 */
package com.luciad.ogc.csw.query;

import com.luciad.format.metadata.b.a.e;
import com.luciad.ogc.b.a.f;
import com.luciad.ogc.csw.model.RecordSet;

import java.util.ArrayList;
import java.util.List;

class ValueCollector implements f {

  final CswRecordProvider provider;

  ValueCollector(CswRecordProvider provider) {
    this.provider = provider;
  }

  @Override
  public Object N(Object o) {
    List values = new ArrayList<>();
    RecordSet set = (RecordSet) o;
    for (e propValue : set.getSortKeys()) {
      values.addAll(propValue.afl());
    }
    return values;
  }

  @Override
  public Class mS() {
    return List.class;
  }
}
