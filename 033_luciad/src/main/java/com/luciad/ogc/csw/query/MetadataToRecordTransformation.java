/*
 * Converts an ISO 19115 metadata object into a RecordProperties value by running a set of property
 * retrievers over it. The constructor builds one retriever per Dublin Core or APISO queryable,
 * each keyed by the RecordProperties getter whose list receives its values. It also builds four
 * retrievers whose results must be converted into record types. transform fills the plain lists
 * first, then adds bounding boxes, online resources, reference systems and temporal extents.
 * getInverse pairs it with IsoMetadataTransformation.
 */
package com.luciad.ogc.csw.query;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.transformation.ILcdObjectTransformation;
import com.luciad.format.gml32.model.TimeInstant;
import com.luciad.format.gml32.model.TimePeriod;
import com.luciad.format.gml32.model.TimePosition;
import com.luciad.format.metadata.model.iso.TLcdISO19115Metadata;
import com.luciad.internal.format.xml.bind.schema.SchemaBindingProvider;
import com.luciad.internal.format.xml.bind.schema.SchemaBindings;
import com.luciad.internal.format.xml.bind.schema.StandardSchemaBindingProvider;
import com.luciad.internal.format.xml.model.XmlSchemaContext;
import com.luciad.internal.ogc.common.time.DateConverter;
import com.luciad.internal.ogc.filter.retrieval.PathPropertyRetriever;
import com.luciad.internal.util.collection.CollectionUtil;
import com.luciad.ogc.property.access.PropertyRetriever;
import com.luciad.ogc.property.model.PropertyPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Transforms ISO metadata into a CSW DC record.
 * The full coverage geometry is not transformed, only the bounding box.
 */
class MetadataToRecordTransformation implements ILcdObjectTransformation {
  private static final com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(MetadataToRecordTransformation.class);
  /**
   * Namespace for every queryable path given to the retriever factory; the online-resource path
   * uses the gmd namespace instead.
   */
  private static final String APISO_NAMESPACE = "http://www.opengis.net/cat/csw/apiso/1.0";

  /**
   * Each key is a getter method reference; transform applies it to a fresh RecordProperties to get
   * the list to append to. Every getter fills its own list, so the unspecified HashMap iteration
   * order does not change the result.
   */
  private final Map<Function, PropertyRetriever> propertyRetrievers = new HashMap<>();
  /**
   * These retrievers stay out of the map because their values are converted into envelopes,
   * resources, CRS references or key-value pairs rather than copied.
   */
  private final PropertyRetriever temporalExtentRetriever;
  private final PropertyRetriever referenceSystemRetriever;
  private final PropertyRetriever boundingBoxRetriever;
  private final PropertyRetriever onlineResourceRetriever;

  /**
   * Bindings are used only by the reference-system retriever to read RS_Identifier elements.
   */
  private final SchemaBindings<XmlSchemaContext> schemaBindings = SchemaBindings.create(new SchemaBindingProvider[] {
    new StandardSchemaBindingProvider(),
  });

  public MetadataToRecordTransformation() {
    RetrieverFactory factory = new RetrieverFactory();

    //CSW DC
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getTitles, factory.createRetriever(new PropertyPath("Title", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getSubjects, factory.createRetriever(new PropertyPath("Subject", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getAbstracts, factory.createRetriever(new PropertyPath("Abstract", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getCreators, factory.createRetriever(new PropertyPath("creator", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getPublishers, factory.createRetriever(new PropertyPath("publisher", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getContributors, factory.createRetriever(new PropertyPath("contributor", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getModified, factory.createRetriever(new PropertyPath("Modified", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getTypes, factory.createRetriever(new PropertyPath("Type", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getFormats, factory.createRetriever(new PropertyPath("Format", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getIdentifiers, factory.createRetriever(new PropertyPath("Identifier", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getLanguages, factory.createRetriever(new PropertyPath("Language", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getRights, factory.createRetriever(new PropertyPath("rights", APISO_NAMESPACE)));

    //CSW APISO
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getAlternateTitles, factory.createRetriever(new PropertyPath("AlternateTitle", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getRevisionDates, factory.createRetriever(new PropertyPath("RevisionDate", APISO_NAMESPACE)));
    propertyRetrievers.put((Function<RecordProperties, List>) RecordProperties::getRelations, factory.createRetriever(new PropertyPath("Relation", APISO_NAMESPACE)));
    temporalExtentRetriever = factory.createRetriever(new PropertyPath("TemporalExtent", APISO_NAMESPACE));

    // Reads the RS_Identifier elements under referenceSystemInfo; ReferenceSystemRetriever turns
    // each one into a single string.
    referenceSystemRetriever = new ReferenceSystemRetriever(this, List.class, schemaBindings,
                                                            "/MD_Metadata/referenceSystemInfo/MD_ReferenceSystem/referenceSystemIdentifier/RS_Identifier");

    //dct resources
    boundingBoxRetriever = factory.createRetriever(new PropertyPath("BoundingBox", APISO_NAMESPACE));
    // The trailing wildcard matches every child of onLine, so each distribution transfer option
    // link becomes one online resource.
    onlineResourceRetriever = new PathPropertyRetriever(new PropertyPath("/MD_Metadata/distributionInfo/MD_Distribution/transferOptions/MD_DigitalTransferOptions/onLine/*", "http://www.isotc211.org/2005/gmd"));
  }

  @Override
  public Object transform(Object aSource, Map<Object, Object> aParams) {
    // A null source also fails this instanceof test and gets the IllegalArgumentException.
    if (!(aSource instanceof TLcdISO19115Metadata)) {
      throw new IllegalArgumentException("Expected object of type TLcdISO19115Metadata, but got " + aSource + " instead.");
    }
    TLcdISO19115Metadata metadata = (TLcdISO19115Metadata) aSource;
    RecordProperties recordProperties = new RecordProperties();
    for (Function<RecordProperties, List> f : propertyRetrievers.keySet()) {
      PropertyRetriever retriever = propertyRetrievers.get(f);
      if (retriever == null) {
        throw new RuntimeException("No property retriever for " + recordProperties);
      }
      // Normalises the result to a list: a collection is copied, a single value is wrapped, and
      // null becomes empty. For example, a single title string becomes a one-element list.
      Object value = retriever.retrieve(metadata);
      List propertyValue = Collections.emptyList();
      if (value instanceof Collection) {
        propertyValue = new ArrayList<>((Collection<?>) value);
      } else if (value != null) {
        propertyValue = Collections.singletonList(value);
      }
      // Values are appended directly to the list the getter returns, so the getter must return the
      // record's own modifiable list.
      List<Object> recordList = (List<Object>) f.apply(recordProperties);
      // Null elements are dropped, and XML calendar values are converted through DateConverter
      // before storing; all other values are stored as they are.
      propertyValue.stream()
        .filter(Objects::nonNull)
        .map(o -> (o instanceof XMLGregorianCalendar) ? DateConverter.convert((XMLGregorianCalendar) o) : o)
        .forEach(recordList::add);
    }

    // Each box is passed to RecordEnvelope in west, east, south, north order and always tagged
    // with the WGS84 URN.
    retrieveList(metadata, boundingBoxRetriever).stream()
      .map(b -> new RecordEnvelope(b.getWestBoundLongitude(), b.getEastBoundLongitude(), b.getSouthBoundLatitude(), b.getNorthBoundLatitude(), new CrsReference(CatalogTransformer.WGS84_URN)))
      .forEach(r -> recordProperties.getBoundingBoxes().add(r));
    // A missing linkage yields a null URL, while the name, protocol and description are copied as
    // they are.
    retrieveList(metadata, onlineResourceRetriever).forEach(o -> recordProperties.getOnlineResources().add(new OnlineResource(o.getLinkage() != null ? o.getLinkage()
      .toString() : null, o.getName(), o.getProtocol(), o.getDescription())));
    // Each formatted identifier string from ReferenceSystemRetriever is wrapped in a CrsReference.
    retrieveList(metadata, referenceSystemRetriever).stream().map(CrsReference::new).forEach(r -> recordProperties.getReferenceSystems().add(r));

    // Temporal extents are set as a whole new list rather than appended like the other properties.
    recordProperties.setTemporalExtents(retrieveList(metadata, temporalExtentRetriever).stream()
                          .map(extent -> {
                            // For a period, a bound that is not a TimePosition becomes an empty
                            // string. For example, a positioned begin with another kind of end
                            // gives the pair (begin text, "").
                            if (extent instanceof TimePeriod) {
                              String begin = "";
                              String end = "";
                              ILcdDataObject beginExtent = ((TimePeriod) extent).getBegin();
                              if (beginExtent instanceof TimePosition) {
                                begin = ((TimePosition) beginExtent).getValue().toString();
                              }
                              ILcdDataObject endExtent = ((TimePeriod) extent).getEnd();
                              if (endExtent instanceof TimePosition) {
                                end = ((TimePosition) endExtent).getValue().toString();
                              }
                              return new KeyValuePair(begin, end);
                            }
                            // An instant becomes a pair whose key and value are the same text.
                            if (extent instanceof TimeInstant) {
                              String instant = ((TimeInstant) extent).getTimePosition().getValue().toString();
                              return new KeyValuePair(instant, instant);
                            }
                            // Any other extent type is logged and mapped to null, which the next
                            // filter removes.
                            LOG.warn("Could not convert temporal extent " + extent);
                            return null;
                          })
                          .filter(Objects::nonNull)
                          .collect(Collectors.toList()));
    return recordProperties;
  }

  @Override
  public ILcdObjectTransformation getInverse() {
    // Each call returns a new IsoMetadataTransformation.
    return new IsoMetadataTransformation();
  }

  /**
   * The element type is chosen by the caller, so the stream lambdas can call bounding-box and
   * online-resource getters without casts.
   */
  private static <T> List<T> retrieveList(TLcdISO19115Metadata metadata, PropertyRetriever retriever) {
    return CollectionUtil.toList(retriever.retrieve(metadata));
  }
}
