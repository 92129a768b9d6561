/*
 * Builds a metadata object from a CswQueryable by running a fixed series of add steps, each
 * reading some of the queryable's lists. Fields the target holds only once (language, modified
 * date, file identifier, rights) keep the first value. Later values are logged and dropped, except
 * rights, which are dropped silently. addIdentificationInfo chooses between two identification
 * classes from the types, and only the l.g kind receives spatial and temporal extents. Name
 * lookups for topic categories and date types ignore case, and getInverse lazily creates and
 * caches a MetadataToRecordTransformation.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.format.gml32.model.gi;
import com.luciad.format.gml32.model.gk;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

class Iso19115Transformation implements ILcdObjectTransformation {

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(Iso19115Transformation.class);
  /**
   * Added by addTopicCategories whenever no type maps to a category, so the category list is never
   * left empty.
   */
  private static final com.luciad.format.metadata.model.n.c defaultResourceType = com.luciad.format.metadata.model.n.c.iKN;
  private static final Map<String, com.luciad.format.metadata.model.n.c> resourceTypesByName = com.luciad.internal.ogc.b.b.a.dhd();
  /**
   * Keyed by each constant's nM() name in lower case; toDateType lowers its input the same way, so
   * matching ignores case.
   */
  private static final HashMap<String, com.luciad.format.metadata.model.e.d> dateTypesByName = new HashMap<>();

  static {
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDw.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDw);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDx.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDx);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDy.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDy);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDz.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDz);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDA.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDA);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDB.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDB);
    dateTypesByName.put(com.luciad.format.metadata.model.e.d.iDC.nM().toLowerCase(), com.luciad.format.metadata.model.e.d.iDC);
  }

  /**
   * Non-queryable input raises IllegalArgumentException before any metadata is built.
   */
  @Override
  public Object transform(Object srcModelElement, Map<Object, Object> cache) {
    if (!(srcModelElement instanceof CswQueryable)) {
      throw new IllegalArgumentException("Expected object of type TLcdCSWQueryable, but got " + srcModelElement + " instead.");
    }
    CswQueryable queryable = (CswQueryable) srcModelElement;
    com.luciad.format.metadata.model.p.b metadata = new com.luciad.format.metadata.model.p.b();
    addIdentificationInfo(queryable, metadata);
    addDescriptiveKeywords(queryable, metadata);
    addFileIdentifier(queryable, metadata);
    addDates(queryable, metadata);
    addTopicCategories(queryable, metadata);
    addDatasetIdentifiers(queryable, metadata);
    addLanguages(queryable, metadata);
    return metadata;
  }

  /**
   * The first language is set; each later one logs a warning and is skipped, so [en, fr] yields
   * en.
   */
  private void addLanguages(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getLanguages().forEach(v -> {
      if (metadata.getLanguage() == null) {
        metadata.cL(v);
      } else {
        logger.warn("The ISO 19115 metadata model only supports a single language. Language " + v + " will be skipped.");
      }
    });
  }

  /**
   * Reads getOperations(): each operation becomes one resource whose identifier carries the
   * operation's id and value.
   */
  private void addDatasetIdentifiers(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getOperations().forEach(op -> {
      com.luciad.format.metadata.model.s.b resource = new com.luciad.format.metadata.model.s.b();
      com.luciad.format.metadata.model.s.c id = new com.luciad.format.metadata.model.s.c();
      id.kM(op.getId());
      id.kN(op.getValue());
      resource.a(id);
      metadata.aBz().add(resource);
    });
  }

  /**
   * Each type is lower-cased and looked up, and unknown types are dropped. If none match, the
   * default is added, so types [foo] yield only the default category.
   */
  private void addTopicCategories(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getTypes().forEach(t -> {
      com.luciad.format.metadata.model.n.c category = toTopicCategory(t.toLowerCase());
      if (category != null) {
        metadata.aBs().add(category);
      }
    });
    if (metadata.aBs().isEmpty()) {
      metadata.aBs().add(defaultResourceType);
    }
  }

  /**
   * Only the first modified date that parses is kept. A value that fails to parse is logged while
   * the slot stays empty, so a later value can still fill it; once it is filled, later values are
   * logged and ignored.
   */
  private void addDates(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getModifiedDates().forEach(d -> {
      if (metadata.aBu() == null) {
        try {
          metadata.t(com.luciad.internal.ogc.b.c.a.Hc(d));
        } catch (Exception e) {
          logger.warn("Could not parse date " + d + " as an ISO-8601 date. Value will not be transformed.");
        }
      } else {
        logger.warn("Could not encode date " + d + ". The ISO 19115 metadata model only supports a single date stamp.");
      }
    });
  }

  /**
   * The first identifier wins; later ones are logged and not stored.
   */
  private void addFileIdentifier(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getIdentifiers().forEach(i -> {
      if (metadata.aBp() == null) {
        metadata.nq(i);
      } else {
        logger.warn("Could not encode identifier " + i + ". The ISO 19115 metadata model only supports a single identifier.");
      }
    });
  }

  /**
   * The keyword container is created lazily by whichever loop reaches it first and then shared by
   * both. Each dataset identifier becomes a named keyword. Each online resource gets its own
   * keyword group holding one citation with linkage, name, description and, when present, the URI,
   * where URI.create throws IllegalArgumentException for an invalid URI.
   */
  private void addDescriptiveKeywords(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    queryable.getDatasetIdentifiers().forEach(dsId -> {
      if (metadata.aBD() == null) {
        metadata.a(new com.luciad.format.metadata.model.i.b());
      }
      com.luciad.format.metadata.model.i.d keyword = new com.luciad.format.metadata.model.i.d();
      keyword.setName(dsId);
      metadata.aBD().azx().add(keyword);
    });
    queryable.getOnlineResources().forEach(res -> {
      if (metadata.aBD() == null) {
        metadata.a(new com.luciad.format.metadata.model.i.b());
      }
      com.luciad.format.metadata.model.i.a keywords = new com.luciad.format.metadata.model.i.a();
      com.luciad.format.metadata.model.c.i citation = new com.luciad.format.metadata.model.c.i();
      citation.cQ(res.getLinkage());
      citation.setName(res.getName());
      citation.ki(res.getDescription());
      if (res.getURI() != null) {
        citation.r(URI.create(res.getURI()));
      }
      keywords.azv().add(citation);
      metadata.aBD().azz().add(keywords);
    });
  }

  /**
   * The class of identInfo is chosen once: t.q if any type equals the iKW constant's name ignoring
   * case, otherwise l.g. It is added to the metadata before being filled, so every later write
   * goes to that same object.
   */
  private void addIdentificationInfo(CswQueryable queryable, com.luciad.format.metadata.model.p.b metadata) {
    com.luciad.format.metadata.model.l.h identInfo;
    if (queryable.getTypes().stream().anyMatch(t -> t.equalsIgnoreCase(com.luciad.format.metadata.model.n.c.iKW.nM()))) {
      identInfo = new com.luciad.format.metadata.model.t.q();
    } else {
      identInfo = new com.luciad.format.metadata.model.l.g();
    }
    metadata.aBB().add(identInfo);
    // All subjects collect in the first aAD() element, created on first use.
    queryable.getSubjects().forEach(i -> {
      if (identInfo.aAD().isEmpty()) {
        identInfo.aAD().add(new com.luciad.format.metadata.model.l.k());
      }
      ((com.luciad.format.metadata.model.l.k) identInfo.aAD().get(0)).aAH().add(i);
    });
    // The citation is created lazily and shared with the dates below. The first title becomes the
    // title and further titles go to axx(), so [A, B, C] gives title A plus B and C.
    queryable.getTitles().forEach(t -> {
      if (identInfo.aAu() == null) {
        identInfo.f(new com.luciad.format.metadata.model.c.c());
      }
      if (identInfo.aAu().getTitle() == null) {
        identInfo.aAu().setTitle(t);
      } else {
        identInfo.aAu().axx().add(t);
      }
    });
    // Each date is stored with the iCn kind. Unlike addDates, nothing here catches an exception
    // from Hc, so it leaves transform.
    queryable.getDates().forEach(d -> {
      if (identInfo.aAu() == null) {
        identInfo.f(new com.luciad.format.metadata.model.c.c());
      }
      identInfo.aAu().axy()
               .add(new com.luciad.format.metadata.model.c.f(com.luciad.format.metadata.model.c.g.iCn,
                                                             com.luciad.internal.ogc.b.c.a.Hc(d)));
    });
    // Only the first rights value is stored; later ones are dropped without a log message.
    queryable.getRights().forEach(r -> {
      if (identInfo.aAv() == null) {
        identInfo.nk(r);
      }
    });
    // Only the l.g kind holds extents. Bounding boxes and temporal extents share the first tC()
    // element, created on first use, and coordinates are copied min then max with no reordering.
    queryable.getBoundingBoxes().forEach(b -> {
      if (identInfo instanceof com.luciad.format.metadata.model.l.g) {
        com.luciad.format.metadata.model.l.g dataIdentification = (com.luciad.format.metadata.model.l.g) identInfo;
        if (dataIdentification.tC().isEmpty()) {
          dataIdentification.tC().add(new com.luciad.format.metadata.model.k.e());
        }
        com.luciad.format.metadata.model.k.f bbox = new com.luciad.format.metadata.model.k.f();
        bbox.bd(b.getMinX());
        bbox.be(b.getMinY());
        bbox.bf(b.getMaxX());
        bbox.bg(b.getMaxY());
        ((com.luciad.format.metadata.model.k.e) dataIdentification.tC().get(0)).azZ().add(bbox);
      } else {
        logger.debug("Service identification detected, which does not support spatial extents. BBOX " + b + " will not be converted to ISO19115.");
      }
    });
    // Abstracts, relations and formats each become a c.k entry in aAz(), told apart only by the
    // iCX, iDb or iDc constant.
    queryable.getAbstracts().forEach(a -> {
      com.luciad.format.metadata.model.c.k abs = new com.luciad.format.metadata.model.c.k();
      abs.a(com.luciad.format.metadata.model.c.l.iCX);
      abs.mJ(a);
      identInfo.aAz().add(abs);
    });
    queryable.getRelations().forEach(r -> {
      com.luciad.format.metadata.model.c.k rel = new com.luciad.format.metadata.model.c.k();
      rel.a(com.luciad.format.metadata.model.c.l.iDb);
      rel.mJ(r);
      identInfo.aAz().add(rel);
    });
    queryable.getFormats().forEach(f -> {
      com.luciad.format.metadata.model.c.k alt = new com.luciad.format.metadata.model.c.k();
      alt.a(com.luciad.format.metadata.model.c.l.iDc);
      alt.mJ(f);
      identInfo.aAz().add(alt);
    });
    // Every resource type adds a usage entry, even when toDateType returns null; the entry then
    // carries no date type.
    queryable.getResourceTypes().forEach(rt -> {
      com.luciad.format.metadata.model.e.c usage = new com.luciad.format.metadata.model.e.c();
      com.luciad.format.metadata.model.e.d dateType = toDateType(rt);
      if (dateType != null) {
        usage.aye().add(dateType);
      }
      identInfo.aAF().add(usage);
    });
    queryable.getSourceIds().forEach(sid -> {
      com.luciad.format.metadata.model.l.b source = new com.luciad.format.metadata.model.l.b();
      com.luciad.format.metadata.model.s.a sourceId = new com.luciad.format.metadata.model.s.a();
      sourceId.kM(sid);
      source.e(sourceId);
      identInfo.aAG().add(source);
    });
    queryable.getTemporalExtents().forEach(t -> {
      if (identInfo instanceof com.luciad.format.metadata.model.l.g) {
        com.luciad.format.metadata.model.l.g dataIdentification = (com.luciad.format.metadata.model.l.g) identInfo;
        if (dataIdentification.tC().isEmpty()) {
          dataIdentification.tC().add(new com.luciad.format.metadata.model.k.e());
        }
        // Begin and end positions are copied as given into the two ends of a gi period, without
        // parsing.
        com.luciad.format.metadata.model.k.j extent = new com.luciad.format.metadata.model.k.j();
        gi period = new gi();
        gk begin = new gk();
        begin.U(t.getBeginPosition());
        period.j(begin);
        gk end = new gk();
        end.U(t.getEndPosition());
        period.k(end);
        extent.d(period);
        ((com.luciad.format.metadata.model.k.e) dataIdentification.tC().get(0)).aAa().add(extent);
      } else {
        logger.debug(
                "Service identification detected, which does not support temporal extents. Temporal extent " + t + " will not be converted to ISO19115.");
      }
    });
  }

  /**
   * Returns null only for null input. A known name matches ignoring case, and any other name falls
   * back to iDD instead of null.
   */
  private com.luciad.format.metadata.model.e.d toDateType(String t) {
    if (t == null) {
      return null;
    }
    com.luciad.format.metadata.model.e.d dateType = dateTypesByName.get(t.toLowerCase());
    if (dateType != null) {
      return dateType;
    }
    return com.luciad.format.metadata.model.e.d.iDD;
  }

  /**
   * Unlike toDateType there is no fallback: an unknown name gives null, which addTopicCategories
   * skips.
   */
  private com.luciad.format.metadata.model.n.c toTopicCategory(String t) {
    if (t == null) {
      return null;
    }
    return resourceTypesByName.get(t.toLowerCase());
  }

  /**
   * Created on the first getInverse call and reused afterwards.
   */
  private MetadataToRecordTransformation inverse;

  @Override
  public ILcdObjectTransformation getInverse() {
    if (inverse == null) {
      inverse = new MetadataToRecordTransformation();
    }
    return inverse;
  }
}
