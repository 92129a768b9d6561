/*
 * Converts a record object into a new CswRecordData in three passes. First, each property value
 * from eQm is routed by its key into one of the result's lists. Then each entry of dlW becomes a
 * RecordEnvelope, and each eQK entry becomes a KeyValuePair. Input of any other type is rejected,
 * and getInverse supplies the reverse transformation.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.format.metadata.b.a.e;

import java.util.Map;

/**
 * Transforms a CSW record to a {@link CswRecordData}.
 */
class CswRecordTransformation implements ILcdObjectTransformation {

  @Override
  public Object transform(Object aSource, Map<Object, Object> aTransformationContext) {
    // The type is checked before the cast, so a wrong input fails with a message naming the actual
    // value instead of a ClassCastException.
    if ( !(aSource instanceof com.luciad.ogc.a.b.z)) {
      throw new IllegalArgumentException("Expected object of type TLcdCSWRecord, but got " + aSource + " instead.");
    }
    com.luciad.ogc.a.b.z found = (com.luciad.ogc.a.b.z) aSource;

    CswRecordData result2 = new CswRecordData();
    // Keys are compared with equals against the constants of e in a fixed order, and the first
    // match wins. A property whose key matches none of them is dropped without error.
    found.eQm().forEach(pv -> {
      if (pv.aaP().equals(e.iqF)) {
        result2.eRb().add(pv.awV());
      } else if (pv.aaP().equals(e.iqX)) {
        result2.eRc().add(pv.awV());
      } else if (pv.aaP().equals(e.iqD)) {
        result2.awJ().add(pv.awV());
      } else if (pv.aaP().equals(e.iqL)) {
        result2.exv().add(pv.awV());
      } else if (pv.aaP().equals(e.iqM)) {
        result2.eRd().add(pv.awV());
      } else if (pv.aaP().equals(e.iqJ)) {
        result2.eRt().add(pv.awV());
      } else if (pv.aaP().equals(e.irh)) {
        result2.eQX().add(pv.awV());
      } else if (pv.aaP().equals(e.iqK)) {
        // strip the DCMI type namespace from the value
        String type = pv.awV();
        if (type != null) {
          // A null value is added as null. Note that replace removes every occurrence of the
          // namespace, not only a leading one.
          type = type.replace("http://purl.org/dc/dcmitype/", "");
        }
        result2.eRe().add(type);
      } else if (pv.aaP().equals(e.iqE)) {
        result2.eRr().add(pv.awV());
      } else if (pv.aaP().equals(e.iqH)) {
        result2.eRs().add(pv.awV());
      } else if (pv.aaP().equals(e.iqI)) {
        result2.awC().add(pv.awV());
      } else if (pv.aaP().equals(e.iqO)) {
        result2.ayx().add(pv.awV());
      } else if (pv.aaP().equals(e.iqR)) {
        result2.awG().add(pv.awV());
      } else if (pv.aaP().equals(e.iqP)) {
        result2.eRf().add(pv.awV());
      } else if (pv.aaP().equals(e.iry)) {
        result2.eRu().add(new RecordReference(pv.awV(), null, pv.awk().toString(), null));
      }
    });

    // Bounds are passed in the order minX, maxX, minY, maxY, and the entry's eSY is wrapped in a
    // CrsReference.
    found.dlW().forEach(c -> result2.eRg().add(new RecordEnvelope(c.getBounds().getMinX(), c.getBounds().getMaxX(), c.getBounds().getMinY(), c.getBounds().getMaxY(), new CrsReference(c.eSY()))));

    found.eQK().forEach(entry -> result2.eQK().add(new KeyValuePair(com.luciad.internal.ogc.b.c.a.D(entry.asY()), com.luciad.internal.ogc.b.c.a.D(entry.asZ()))));

    return result2;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    return new CswRecordInverseTransformation();
  }
}
