/*
 * Reads the values for the query's first property name out of a RecordSet through findValues; the
 * provider hands it the Dublin Core case.
 */
package com.luciad.ogc.csw.query;

import com.luciad.format.metadata.b.a.e;
import com.luciad.ogc.b.a.f;
import com.luciad.ogc.b.b.A;
import com.luciad.ogc.csw.model.RecordSet;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

class RecordValueExtractor implements f {

  final A query;
  final CswRecordProvider provider;

  RecordValueExtractor(CswRecordProvider provider, A query) {
    this.provider = provider;
    this.query = query;
  }

  @Override
  public Object N(Object o) {
    // Input that is not a RecordSet, null included, raises IllegalArgumentException rather than
    // ClassCastException.
    if (o instanceof RecordSet) {
      RecordSet record = (RecordSet) o;
      QName key = query.KP(0).aOX();
      List values = record.findValues(key);

      // In lenient mode, a key without values yields an empty string, except for e.iqJ and e.irh.
      if (values.isEmpty() && provider.lenient &&
          !e.iqJ.equals(key) &&
          !e.irh.equals(key)) {
        return Collections.singletonList("");
      }

      return values;
    } else {
      throw new IllegalArgumentException("Expected TLcdCSWRecord but got " + o);
    }
  }

  @Override
  public Class mS() {
    return List.class;
  }
}
