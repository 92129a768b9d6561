/*
 * Turns a decoded RecordSet into a list holding the bounds of each of its records, in record
 * order. The owning provider's lenient flag decides what a set with no records gives.
 */
package com.luciad.ogc.csw.query;

import com.luciad.ogc.b.a.f;
import com.luciad.ogc.c.a.C;
import com.luciad.ogc.csw.model.RecordSet;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.List;
import java.util.stream.Collectors;

class BoundsExtractor implements f {

  final CswRecordProvider provider;

  BoundsExtractor(CswRecordProvider provider) {
    this.provider = provider;
  }

  @Override
  public Object N(Object o) {
    // The cast throws ClassCastException for any input that is not a RecordSet.
    RecordSet set = (RecordSet) o;

    // In lenient mode, a record set without records yields an empty bounds object.
    if (provider.lenient && set.getRecords().isEmpty()) {
      return new TLcdXYBounds();
    }

    return set.getRecords().stream().map(C::getBounds).collect(Collectors.toList());
  }

  @Override
  public Class mS() {
    return List.class;
  }
}
