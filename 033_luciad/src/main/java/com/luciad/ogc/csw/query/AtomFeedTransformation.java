/*
 * Flattens a CswQueryable into a record-set object. Each value of each queryable list becomes an
 * element tagged with a constant for its field and is appended to eQm(); temporal extents go to
 * eQK() and bounding boxes to dlW(). Type values matching a known type name, ignoring case, are
 * rewritten to a full vocabulary URI before being stored. The static toBoundingBoxes helper is
 * shared with AtomEntryTransformation, and getInverse supplies CswRecordTransformation for the
 * opposite direction.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.ogc.c.a.aj;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class AtomFeedTransformation implements ILcdObjectTransformation {

  //Valid values for DCMIType
  private static final Set<String> DC_TYPES = new HashSet<>(Arrays.asList("Collection",
                                                                          "Dataset",
                                                                          "Event",
                                                                          "Image",
                                                                          "InteractiveResource",
                                                                          "Service",
                                                                          "Software",
                                                                          "Sound",
                                                                          "Text"));

  /**
   * Keyed by lower-cased name so lookups ignore case, mapping back to the canonical spelling; for
   * example "DATASET" and "dataset" both resolve to "Dataset".
   */
  private final Map<String, String> lowerCaseDcTypes = DC_TYPES.stream().collect(Collectors.toMap(String::toLowerCase, v -> v));

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(AtomFeedTransformation.class);

  /**
   * Input other than CswQueryable raises IllegalArgumentException. The order of the forEach calls
   * fixes the order of elements in eQm().
   */
  @Override
  public Object transform(Object srcModelElement, Map<Object, Object> cache) {
    if (!(srcModelElement instanceof CswQueryable)) {
      throw new IllegalArgumentException("Expected object of type TLcdCSWQueryable, but got " + srcModelElement + " instead.");
    }
    CswQueryable queryable = (CswQueryable) srcModelElement;
    com.luciad.ogc.a.b.z recordSet = new com.luciad.ogc.a.b.z();
    queryable.getSubjects().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqF, v)));
    queryable.getTitles().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqD, v)));
    queryable.getRights().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqX, v)));
    queryable.getDatasetIdentifiers().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqL, v)));
    queryable.getIdentifiers().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqM, v)));
    queryable.getModifiedDates().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqJ, v)));
    queryable.getDates().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.irh, v)));
    queryable.getTypes().forEach(v -> {
      // A matched name is replaced by the vocabulary prefix plus its canonical spelling, so
      // "image" ends in "Image". Unmatched values are stored unchanged.
      if (lowerCaseDcTypes.containsKey(v.toLowerCase())) {
        v = "http://purl.org/dc/dcmitype/" + lowerCaseDcTypes.get(v.toLowerCase());
      }
      recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqK, v));
    });
    queryable.getAbstracts().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqE, v)));
    queryable.getRelations().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqH, v)));
    queryable.getFormats().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqI, v)));
    queryable.getLanguages().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqO, v)));
    queryable.getResourceTypes().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqR, v)));
    queryable.getSourceIds().forEach(v -> recordSet.eQm().add(new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iqP, v)));
    queryable.getTemporalExtents().forEach(
            v -> recordSet.eQK().add(new com.luciad.ogc.csw.model.E(com.luciad.internal.ogc.b.c.a.Hc(v.getBeginPosition()),
                                                              com.luciad.internal.ogc.b.c.a.Hc(v.getEndPosition())))
    );
    queryable.getOnlineResources().forEach(v -> {
      // The element is built from the resource URI, and the linkage is added only when present.
      // URI.create throws IllegalArgumentException if the linkage is not a valid URI.
      com.luciad.format.metadata.b.a.e e = new com.luciad.format.metadata.b.a.e(com.luciad.format.metadata.b.a.e.iry, v.getURI());
      if (v.getLinkage() != null) {
        e.j(URI.create(v.getLinkage()));
      }
      recordSet.eQm().add(e);
    });
    recordSet.dlW().addAll(toBoundingBoxes(queryable));
    return recordSet;
  }

  /**
   * Package-private and static so AtomEntryTransformation can reuse it. It returns one entry per
   * envelope in queryable order, or an empty list when there are none.
   */
  static List<com.luciad.ogc.c.a.C> toBoundingBoxes(CswQueryable queryable) {
    return queryable.getBoundingBoxes().stream().map(AtomFeedTransformation::toBoundingBox).collect(Collectors.toList());
  }

  private static com.luciad.ogc.c.a.C toBoundingBox(RecordEnvelope envelope) {
    // The record's type name serves as the reference-system name, both for the check below and as
    // the label stored in the result.
    String refSystemName = envelope.getRecord().getTypeName();
    if (com.luciad.internal.reference.format.c.kO(com.luciad.internal.format.gmlcommon.i.a(refSystemName, (com.luciad.model.z) null))) {
      // For these references each range is written with its maximum first
      return new com.luciad.ogc.c.a.C(refSystemName,
                                      new aj(envelope.getMaxX(), envelope.getMinX()),
                                      new aj(envelope.getMaxY(), envelope.getMinY()));
    } else {
      // Other references keep min first: minX 2 and maxX 5 give aj(2, 5), where the branch above
      // would give aj(5, 2).
      return new com.luciad.ogc.c.a.C(refSystemName, new aj(envelope.getMinX(), envelope.getMaxX()), new aj(envelope.getMinY(), envelope.getMaxY()));
    }
  }

  /**
   * A new CswRecordTransformation is created on every call.
   */
  @Override
  public ILcdObjectTransformation getInverse() {
    return new CswRecordTransformation();
  }
}
