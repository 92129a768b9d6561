/*
 * Builds a single static TLcdDataModel describing the request, response and record types of the
 * CSW catalogue model, and exposes it along with one public constant per declared type. Class
 * initialization first runs createDataModel to fill dataModel, then the inline initializer of
 * federatedExceptionType, then the static block that looks up every other type by name.
 * createDataModel attaches schema annotations and a core XML dependency to a TLcdDataModelBuilder,
 * declares each type with its properties, defaults and required flags, and then creates the model.
 * Callers only read: getDataModel and all constants return parts of that one model.
 */
package com.luciad.internal.ogc.csw;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml32.model.UnitOfMeasureType;
import com.luciad.format.metadata.dublincore.model.DublinCoreTypes;
import com.luciad.format.xml.bind.core.model.CoreXmlDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.DefaultValues;
import com.luciad.internal.format.xml.annotation.XmlAnnotationSources;
import com.luciad.internal.format.xml.SchemaResourceLoader;
import com.luciad.internal.format.xml.bind.schema.builder.ElementAnnotationBuilder;
import com.luciad.internal.format.xml.bind.schema.builder.XsdSchemaAnnotator;
import com.luciad.internal.format.xml.bind.schema.builder.SimpleTypeBuilder;
import com.luciad.internal.format.xml.bind.schema.builder.DefaultAnnotation;
import com.luciad.internal.ogc.csw.support.ModelInitializer;
import com.luciad.internal.ogc.xml.schema.CswSchemaResources;
import com.luciad.internal.ogc.filter.model.OgcFilterTypes;
import com.luciad.internal.ogc.common.model.OgcCommonTypes;

import java.util.List;

/**
 * Datamodel for the CSW version 3.0.0 model.
 */
public class CswDataModel2 {

  /**
   * Built once, during class initialization. Java runs static initializers in textual order, so
   * this line runs before the initializer of federatedExceptionType and before the static block
   * below. Both of those read dataModel and would see null if this declaration were moved beneath
   * them.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Returns the CSW 3.0 data model.
   *
   * @return the CSW 3.0 data model.
   */
  public static TLcdDataModel getDataModel() {
    // Every call returns the same instance. The JVM initializes the class only once, so nothing is
    // created lazily here and a call costs only the field read.
    return dataModel;
  }

  /**
   * The steps run in a fixed order. The builder is created for the namespace, then
   * ModelInitializer runs, then default and schema annotations and the core XML dependency are
   * attached. After that the types are declared, display names are set, and only then is the model
   * created. Types refer to each other by name strings. That is why AbstractRecordType can be used
   * as a supertype at the top, even though its own properties are declared much further down.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("http://www.opengis.net/cat/csw/3.0");
    // Runs before any annotation or type is added to the builder; keep it ahead of the annotate
    // calls.
    ModelInitializer.initialize();
    dataModelBuilder.annotate(new DefaultAnnotation());
    // Makes the core XML model a dependency, so its types may appear as supertypes or property
    // types of the types declared here.
    dataModelBuilder.addDependency(CoreXmlDataModel.getDataModel());
    // Schema annotation keyed on the prefix csw and the location of the combined cswAll schema.
    dataModelBuilder.annotateFromFactory(new NamespaceSchemaAnnotator("csw", "http://schemas.opengis.net/cat/csw/3.0/cswAll.xsd"));
    // Attaches the cswAll XSD, loaded as a classpath resource, together with its annotation
    // sources, for the same namespace the builder was created with.
    dataModelBuilder.annotateFromFactory(new XsdSchemaAnnotator("http://www.opengis.net/cat/csw/3.0", SchemaResourceLoader.load("net/opengis/csw/3.0.0/cswAll.xsd"), XmlAnnotationSources.forSchema(CswSchemaResources.cswAllSchema)));

    // DCMIRecordType extends the abstract AbstractRecordType, so it inherits the deleted flag
    // declared further down. It adds a list of Dublin Core elements.
    dataModelBuilder.typeBuilder("DCMIRecordType")
                    .superType("AbstractRecordType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("DCElements", DublinCoreTypes.elementType)
                    .collectionType(TLcdDataProperty.CollectionType.LIST);

    // RecordType extends DCMIRecordType, so a record carries deleted and DCElements from its
    // ancestors, plus the three lists added here.
    TLcdDataTypeBuilder RecordType_Builder = dataModelBuilder.typeBuilder("RecordType")
                                                             .superType("DCMIRecordType")
                                                             .instanceClass(ILcdDataObject.class);
    // AnyText items use EmptyType, which is declared further down with no properties, so each list
    // entry is an object without fields.
    RecordType_Builder.addProperty("AnyText", "EmptyType")
                      .collectionType(TLcdDataProperty.CollectionType.LIST);
    RecordType_Builder.addProperty("BoundingBox", OgcCommonTypes.boundingBoxType)
                      .collectionType(TLcdDataProperty.CollectionType.LIST);
    RecordType_Builder.addProperty("TemporalExtent", "TemporalExtentType")
                      .collectionType(TLcdDataProperty.CollectionType.LIST);

    // DomainValuesType requires resultType and type. Its third and fourth properties each hold one
    // of several alternative elements, chosen per instance.
    TLcdDataTypeBuilder DomainValuesType_Builder = dataModelBuilder.typeBuilder("DomainValuesType")
                                                                   .instanceClass(ILcdDataObject.class);
    DomainValuesType_Builder.addProperty("resultType", "ResultTypeType")
                            .nullable(false);
    DomainValuesType_Builder.addProperty("type", XmlSchemaTypes.nameType)
                            .nullable(false);

    // This local variable shares its class's name. Java reads the simple name as the variable in a
    // method-call position and as the class after new, so the later new ElementAnnotationBuilder()
    // lines still compile. Renaming either one must keep that in mind.
    ElementAnnotationBuilder ElementAnnotationBuilder = new ElementAnnotationBuilder();

    // ValueReference holds a string and ParameterName a URI. The property declared next is typed
    // OBJECT_TYPE so one field can carry a value of either type, and this annotation lists both
    // element names with their types.
    ElementAnnotationBuilder.add("ValueReference", false, TLcdCoreDataTypes.STRING_TYPE);
    ElementAnnotationBuilder.add("ParameterName", false, XmlSchemaTypes.uriType);
    // Marked nullable(false), so a DomainValues object may not leave this choice empty.
    DomainValuesType_Builder.addProperty("ValueReference_ParameterName", TLcdCoreDataTypes.OBJECT_TYPE)
                            .nullable(false)
                            .annotateFromFactory(ElementAnnotationBuilder);
    ElementAnnotationBuilder ElementAnnotationBuilder_0 = new ElementAnnotationBuilder();

    // Each dataModelBuilder.typeBuilder call here names the same ListOfValuesType,
    // ConceptualSchemeType and RangeOfValuesType whose properties are declared further down. The
    // alternatives therefore point at those full types.
    ElementAnnotationBuilder_0.add("ListOfValues", false, dataModelBuilder.typeBuilder("ListOfValuesType"));
    ElementAnnotationBuilder_0.add("ConceptualScheme", false, dataModelBuilder.typeBuilder("ConceptualSchemeType"));
    ElementAnnotationBuilder_0.add("RangeOfValues", false, dataModelBuilder.typeBuilder("RangeOfValuesType"));
    // Not marked nullable(false), unlike the choice property above, so a DomainValues object may
    // omit all three alternatives.
    DomainValuesType_Builder.addProperty("ListOfValues_ConceptualScheme_RangeOfValues", TLcdCoreDataTypes.OBJECT_TYPE)
                            .annotateFromFactory(ElementAnnotationBuilder_0);

    // SummaryRecordType and BriefRecordType each declare their own identifier, title, type and
    // BoundingBox properties instead of sharing an intermediate type. A change to one set should
    // be checked against the other.
    TLcdDataTypeBuilder SummaryRecordType_Builder = dataModelBuilder.typeBuilder("SummaryRecordType")
                                                                    .superType("AbstractRecordType")
                                                                    .instanceClass(ILcdDataObject.class);
    // identifier and title are lists that are also non-nullable, so the list property itself may
    // not be null.
    SummaryRecordType_Builder.addProperty("identifier", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST)
                             .nullable(false);
    SummaryRecordType_Builder.addProperty("title", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST)
                             .nullable(false);
    // type is a single element, not a list, unlike the neighbouring Dublin Core properties.
    SummaryRecordType_Builder.addProperty("type", DublinCoreTypes.elementType);
    SummaryRecordType_Builder.addProperty("subject", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("format", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("relation", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("modified", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("abstract_", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("spatial", DublinCoreTypes.elementType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("BoundingBox", OgcCommonTypes.boundingBoxType)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SummaryRecordType_Builder.addProperty("TemporalExtent", "TemporalExtentType")
                             .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Name is a required string. Value is typed OBJECT_TYPE and is optional, so the RecordProperty
    // entries of UpdateType can pair a name with a value of any type, or with none.
    TLcdDataTypeBuilder RecordPropertyType_Builder = dataModelBuilder.typeBuilder("RecordPropertyType")
                                                                     .instanceClass(ILcdDataObject.class);
    RecordPropertyType_Builder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE)
                              .nullable(false);
    RecordPropertyType_Builder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);

    // ElementSetNameType gets no instanceClass call of its own and names its supertype as a
    // string. Its typeNames property uses TypeNameListType, whose instance class is
    // java.util.List.
    dataModelBuilder.typeBuilder("ElementSetNameType")
                    .superType("ElementSetTypeDataObjectType")
                    .addProperty("typeNames", "TypeNameListType");

    // Extends the data-object type that TLcdXMLDataModelBuilder returns for the XML dateTime type,
    // and adds an inclusive flag defaulting to true. A begin bound read without the flag therefore
    // reports inclusive as true. TemporalExtentType_end further down is built the same way.
    dataModelBuilder.typeBuilder("TemporalExtentType_begin")
                    .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.dateTimeType))
                    .addProperty("inclusive", TLcdCoreDataTypes.BOOLEAN_TYPE)
                    .defaultValue(DefaultValues.ofBoolean("true"));

    // All three properties are required: Name is a string, while Document and Authority are URIs.
    TLcdDataTypeBuilder ConceptualSchemeType_Builder = dataModelBuilder.typeBuilder("ConceptualSchemeType")
                                                                       .instanceClass(ILcdDataObject.class);
    ConceptualSchemeType_Builder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE)
                                .nullable(false);
    ConceptualSchemeType_Builder.addProperty("Document", XmlSchemaTypes.uriType)
                                .nullable(false);
    ConceptualSchemeType_Builder.addProperty("Authority", XmlSchemaTypes.uriType)
                                .nullable(false);

    // Both bounds are OBJECT_TYPE and optional, so a range may omit either bound, and its bounds
    // are not tied to a single value type.
    TLcdDataTypeBuilder RangeOfValuesType_Builder = dataModelBuilder.typeBuilder("RangeOfValuesType")
                                                                    .instanceClass(ILcdDataObject.class);
    RangeOfValuesType_Builder.addProperty("MinValue", TLcdCoreDataTypes.OBJECT_TYPE);
    RangeOfValuesType_Builder.addProperty("MaxValue", TLcdCoreDataTypes.OBJECT_TYPE);

    // begin and end are both optional, and each points to a dateTime wrapper with its own
    // inclusive flag.
    TLcdDataTypeBuilder TemporalExtentType_Builder = dataModelBuilder.typeBuilder("TemporalExtentType")
                                                                     .instanceClass(ILcdDataObject.class);
    TemporalExtentType_Builder.addProperty("begin", "TemporalExtentType_begin");
    TemporalExtentType_Builder.addProperty("end", "TemporalExtentType_end");

    // catalogueURL is required; timeout is an optional long with no declared default.
    TLcdDataTypeBuilder FederatedCatalogueType_Builder = dataModelBuilder.typeBuilder("FederatedCatalogueType")
                                                                         .instanceClass(ILcdDataObject.class);
    FederatedCatalogueType_Builder.addProperty("catalogueURL", XmlSchemaTypes.uriType)
                                  .nullable(false);
    FederatedCatalogueType_Builder.addProperty("timeout", TLcdCoreDataTypes.LONG_TYPE);

    // Only numberOfRecordsMatched and numberOfRecordsReturned are required. Paging fields such as
    // nextRecord and elapsedTime have no declared default.
    TLcdDataTypeBuilder SearchResultsType_Builder = dataModelBuilder.typeBuilder("SearchResultsType")
                                                                    .instanceClass(ILcdDataObject.class);
    SearchResultsType_Builder.addProperty("elapsedTime", TLcdCoreDataTypes.LONG_TYPE);
    SearchResultsType_Builder.addProperty("elementSet", "ElementSetType");
    SearchResultsType_Builder.addProperty("expires", XmlSchemaTypes.dateTimeType);
    SearchResultsType_Builder.addProperty("nextRecord", TLcdCoreDataTypes.LONG_TYPE);
    SearchResultsType_Builder.addProperty("numberOfRecordsMatched", TLcdCoreDataTypes.LONG_TYPE)
                             .nullable(false);
    SearchResultsType_Builder.addProperty("numberOfRecordsReturned", TLcdCoreDataTypes.LONG_TYPE)
                             .nullable(false);
    SearchResultsType_Builder.addProperty("recordSchema", XmlSchemaTypes.uriType);
    SearchResultsType_Builder.addProperty("resultSetId", XmlSchemaTypes.uriType);
    // The default is the plain String subset, which matches the String instance class that
    // ResultsStatusType receives further down. Defaults for the long and boolean properties, and
    // for outputSchema, go through DefaultValues instead.
    SearchResultsType_Builder.addProperty("status", "ResultsStatusType")
                             .defaultValue("subset");
    // AbstractRecordType is abstract, so entries come from its non-abstract descendants. Those
    // declared in this method are DCMIRecordType, RecordType, SummaryRecordType and
    // BriefRecordType.
    SearchResultsType_Builder.addProperty("Records", "AbstractRecordType")
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    SearchResultsType_Builder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Entries are typed by the abstract FederatedSearchResultBaseType, whose two subtypes here are
    // FederatedSearchResultType and FederatedExceptionType. FederatedSearchResultType in turn
    // holds a full SearchResultsType, so search results can nest inside each other.
    SearchResultsType_Builder.addProperty("FederatedSearchResultBase", "FederatedSearchResultBaseType")
                             .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Has no properties. It serves as the declared type of the Query property of GetRecordsType,
    // and QueryType is its subtype in this method.
    dataModelBuilder.typeBuilder("AbstractQueryType")
                    .abstractType(true)
                    .instanceClass(ILcdDataObject.class);

    // Every record type declared in this method inherits deleted from here, with a default of
    // false.
    dataModelBuilder.typeBuilder("AbstractRecordType")
                    .abstractType(true)
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("deleted", TLcdCoreDataTypes.BOOLEAN_TYPE)
                    .defaultValue(DefaultValues.ofBoolean("false"));

    // Used by DeleteType, where the constraint is required, and by UpdateType and QueryType, where
    // it is optional.
    TLcdDataTypeBuilder QueryConstraintType_Builder = dataModelBuilder.typeBuilder("QueryConstraintType")
                                                                      .instanceClass(ILcdDataObject.class);
    QueryConstraintType_Builder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
                               .nullable(false);
    ElementAnnotationBuilder ElementAnnotationBuilder_1 = new ElementAnnotationBuilder();

    // Constraint holds either an OGC filter or a CQL text string; the property is typed
    // OBJECT_TYPE and is required.
    ElementAnnotationBuilder_1.add("Filter", false, OgcFilterTypes.filterType);
    ElementAnnotationBuilder_1.add("CqlText", false, TLcdCoreDataTypes.STRING_TYPE);
    QueryConstraintType_Builder.addProperty("Constraint", TLcdCoreDataTypes.OBJECT_TYPE)
                               .nullable(false)
                               .annotateFromFactory(ElementAnnotationBuilder_1);

    // Extends the abstract RequestBaseType, so it inherits service and version with their defaults
    // CSW and 3.0.0.
    TLcdDataTypeBuilder TransactionType_Builder = dataModelBuilder.typeBuilder("TransactionType")
                                                                  .superType("RequestBaseType")
                                                                  .instanceClass(ILcdDataObject.class);
    TransactionType_Builder.addProperty("requestId", XmlSchemaTypes.uriType);
    TransactionType_Builder.addProperty("verboseResponse", TLcdCoreDataTypes.BOOLEAN_TYPE)
                           .defaultValue(DefaultValues.ofBoolean("false"));
    ElementAnnotationBuilder ElementAnnotationBuilder_2 = new ElementAnnotationBuilder();

    // Every alternative here is added with true as the second argument, as is ElementName in
    // QueryType; all other alternatives in this method use false. The Operation property that
    // takes this annotation is a required LIST of DATA_OBJECT_TYPE. Its entries are InsertType,
    // UpdateType and DeleteType objects, in list order.
    ElementAnnotationBuilder_2.add("Insert", true, dataModelBuilder.typeBuilder("InsertType"));
    ElementAnnotationBuilder_2.add("Update", true, dataModelBuilder.typeBuilder("UpdateType"));
    ElementAnnotationBuilder_2.add("Delete", true, dataModelBuilder.typeBuilder("DeleteType"));
    TransactionType_Builder.addProperty("Operation", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                           .collectionType(TLcdDataProperty.CollectionType.LIST)
                           .nullable(false)
                           .annotateFromFactory(ElementAnnotationBuilder_2);

    // Source entries are SourceType, a URI wrapper with a required resourceType attribute, and the
    // list itself is required.
    dataModelBuilder.typeBuilder("UnHarvestResponseType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("Source", "SourceType")
                    .collectionType(TLcdDataProperty.CollectionType.LIST)
                    .nullable(false);

    // searchResult is required, so a federated result of this kind must carry a SearchResultsType;
    // catalogueURL comes from the abstract base.
    dataModelBuilder.typeBuilder("FederatedSearchResultType")
                    .superType("FederatedSearchResultBaseType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("searchResult", "SearchResultsType")
                    .nullable(false);

    // any is required and typed OBJECT_TYPE, so the echoed request can be any object.
    dataModelBuilder.typeBuilder("EchoedRequestType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                    .nullable(false);

    // version is optional and TransactionSummary is required. InsertResult is a list of
    // InsertResultType entries.
    TLcdDataTypeBuilder TransactionResponseType_Builder = dataModelBuilder.typeBuilder("TransactionResponseType")
                                                                          .instanceClass(ILcdDataObject.class);
    TransactionResponseType_Builder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    TransactionResponseType_Builder.addProperty("TransactionSummary", "TransactionSummaryType")
                                   .nullable(false);
    TransactionResponseType_Builder.addProperty("InsertResult", "InsertResultType")
                                   .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Worked defaults: a GetRecords object with neither startPosition nor maxRecords set reports 1
    // and 10, which together cover records 1 through 10. outputFormat falls back to
    // application/xml, and outputSchema falls back to the namespace the builder was created with.
    TLcdDataTypeBuilder GetRecordsType_Builder = dataModelBuilder.typeBuilder("GetRecordsType")
                                                                 .superType("RequestBaseType")
                                                                 .instanceClass(ILcdDataObject.class);
    GetRecordsType_Builder.addProperty("maxRecords", TLcdCoreDataTypes.LONG_TYPE)
                          .defaultValue(DefaultValues.ofLong("10"));
    GetRecordsType_Builder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                          .defaultValue("application/xml");
    GetRecordsType_Builder.addProperty("outputSchema", XmlSchemaTypes.uriType)
                          .defaultValue(DefaultValues.ofNamespace("http://www.opengis.net/cat/csw/3.0"));
    GetRecordsType_Builder.addProperty("requestId", XmlSchemaTypes.uriType);
    GetRecordsType_Builder.addProperty("startPosition", TLcdCoreDataTypes.LONG_TYPE)
                          .defaultValue(DefaultValues.ofLong("1"));
    GetRecordsType_Builder.addProperty("DistributedSearch", "DistributedSearchType");
    GetRecordsType_Builder.addProperty("ResponseHandler", XmlSchemaTypes.uriType)
                          .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Typed by the abstract AbstractQueryType; QueryType is the subtype declared in this method.
    GetRecordsType_Builder.addProperty("Query", "AbstractQueryType");
    GetRecordsType_Builder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);

    // any is a required list of OBJECT_TYPE values; handle and typeName are optional.
    TLcdDataTypeBuilder InsertType_Builder = dataModelBuilder.typeBuilder("InsertType")
                                                             .instanceClass(ILcdDataObject.class);
    InsertType_Builder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    InsertType_Builder.addProperty("typeName", XmlSchemaTypes.nameType);
    InsertType_Builder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                      .collectionType(TLcdDataProperty.CollectionType.LIST)
                      .nullable(false);

    // The second subtype of FederatedSearchResultBaseType. It carries a required list of OGC
    // exception reports instead of a search result, and inherits the required catalogueURL.
    dataModelBuilder.typeBuilder("FederatedExceptionType")
                    .superType("FederatedSearchResultBaseType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("ExceptionReport", OgcCommonTypes.exceptionReportType)
                    .collectionType(TLcdDataProperty.CollectionType.LIST)
                    .nullable(false);

    // Source is a single required plain URI here, whereas UnHarvestType uses a list of SourceType.
    // ResourceType is required, and ResourceFormat defaults to application/xml.
    TLcdDataTypeBuilder HarvestType_Builder = dataModelBuilder.typeBuilder("HarvestType")
                                                              .superType("RequestBaseType")
                                                              .instanceClass(ILcdDataObject.class);
    HarvestType_Builder.addProperty("Source", XmlSchemaTypes.uriType)
                       .nullable(false);
    HarvestType_Builder.addProperty("ResourceType", TLcdCoreDataTypes.STRING_TYPE)
                       .nullable(false);
    HarvestType_Builder.addProperty("ResourceFormat", TLcdCoreDataTypes.STRING_TYPE)
                       .defaultValue("application/xml");
    // HarvestInterval uses the XML duration type and has no default.
    HarvestType_Builder.addProperty("HarvestInterval", XmlSchemaTypes.durationType);
    HarvestType_Builder.addProperty("ResponseHandler", XmlSchemaTypes.uriType)
                       .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Has no properties; it is used only as the item type of the AnyText list of RecordType.
    dataModelBuilder.typeBuilder("EmptyType")
                    .instanceClass(ILcdDataObject.class);

    // A smaller counterpart of SummaryRecordType: only identifier, title, type and BoundingBox,
    // plus the inherited deleted flag.
    TLcdDataTypeBuilder BriefRecordType_Builder = dataModelBuilder.typeBuilder("BriefRecordType")
                                                                  .superType("AbstractRecordType")
                                                                  .instanceClass(ILcdDataObject.class);
    BriefRecordType_Builder.addProperty("identifier", DublinCoreTypes.elementType)
                           .collectionType(TLcdDataProperty.CollectionType.LIST)
                           .nullable(false);
    BriefRecordType_Builder.addProperty("title", DublinCoreTypes.elementType)
                           .collectionType(TLcdDataProperty.CollectionType.LIST)
                           .nullable(false);
    BriefRecordType_Builder.addProperty("type", DublinCoreTypes.elementType);
    BriefRecordType_Builder.addProperty("BoundingBox", OgcCommonTypes.boundingBoxType)
                           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Built the same way as TemporalExtentType_begin, with inclusive again defaulting to true.
    dataModelBuilder.typeBuilder("TemporalExtentType_end")
                    .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.dateTimeType))
                    .addProperty("inclusive", TLcdCoreDataTypes.BOOLEAN_TYPE)
                    .defaultValue(DefaultValues.ofBoolean("true"));

    // All four properties are optional; the three counters are longs without defaults.
    TLcdDataTypeBuilder TransactionSummaryType_Builder = dataModelBuilder.typeBuilder("TransactionSummaryType")
                                                                         .instanceClass(ILcdDataObject.class);
    TransactionSummaryType_Builder.addProperty("requestId", XmlSchemaTypes.uriType);
    TransactionSummaryType_Builder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    TransactionSummaryType_Builder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    TransactionSummaryType_Builder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);

    // Worked defaults: an instance with neither attribute set reports distributedSearchIdTimout
    // 600 and hopCount 2. clientId and distributedSearchId are required URIs.
    TLcdDataTypeBuilder DistributedSearchType_Builder = dataModelBuilder.typeBuilder("DistributedSearchType")
                                                                        .instanceClass(ILcdDataObject.class);
    DistributedSearchType_Builder.addProperty("clientId", XmlSchemaTypes.uriType)
                                 .nullable(false);
    DistributedSearchType_Builder.addProperty("distributedSearchId", XmlSchemaTypes.uriType)
                                 .nullable(false);
    DistributedSearchType_Builder.addProperty("distributedSearchIdTimout", TLcdCoreDataTypes.LONG_TYPE)
                                 .defaultValue(DefaultValues.ofLong("600"));
    DistributedSearchType_Builder.addProperty("hopCount", TLcdCoreDataTypes.LONG_TYPE)
                                 .defaultValue(DefaultValues.ofLong("2"));
    DistributedSearchType_Builder.addProperty("federatedCatalogues", "FederatedCatalogueType")
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Extends the data-object wrapper for the XML URI type and adds a required resourceType URI
    // attribute.
    dataModelBuilder.typeBuilder("SourceType")
                    .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.uriType))
                    .addProperty("resourceType", XmlSchemaTypes.uriType)
                    .nullable(false);

    // Value is a required list of ListOfValuesType_Value objects.
    dataModelBuilder.typeBuilder("ListOfValuesType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("Value", "ListOfValuesType_Value")
                    .collectionType(TLcdDataProperty.CollectionType.LIST)
                    .nullable(false);

    // The abstract base of six request types: TransactionType, GetRecordsType, HarvestType,
    // UnHarvestType, GetRecordByIdType and GetDomainType. Each inherits service, defaulting to
    // CSW, and version, defaulting to 3.0.0.
    TLcdDataTypeBuilder RequestBaseType_Builder = dataModelBuilder.typeBuilder("RequestBaseType")
                                                                  .abstractType(true)
                                                                  .instanceClass(ILcdDataObject.class);
    RequestBaseType_Builder.addProperty("service", OgcCommonTypes.serviceProperty)
                           .defaultValue("CSW");
    RequestBaseType_Builder.addProperty("version", OgcCommonTypes.versionProperty)
                           .defaultValue("3.0.0");

    // timeStamp and EchoedRequest are required; RequestId is an optional URI.
    TLcdDataTypeBuilder AcknowledgementType_Builder = dataModelBuilder.typeBuilder("AcknowledgementType")
                                                                      .instanceClass(ILcdDataObject.class);
    AcknowledgementType_Builder.addProperty("timeStamp", XmlSchemaTypes.dateTimeType)
                               .nullable(false);
    AcknowledgementType_Builder.addProperty("EchoedRequest", "EchoedRequestType")
                               .nullable(false);
    AcknowledgementType_Builder.addProperty("RequestId", XmlSchemaTypes.uriType);

    // Holds only an optional timestamp. GetRecordsResponseType requires an object of this type as
    // its SearchStatus.
    dataModelBuilder.typeBuilder("RequestStatusType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("timestamp", XmlSchemaTypes.dateTimeType);

    // Constraint is required here, unlike in UpdateType.
    TLcdDataTypeBuilder DeleteType_Builder = dataModelBuilder.typeBuilder("DeleteType")
                                                             .instanceClass(ILcdDataObject.class);
    DeleteType_Builder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    DeleteType_Builder.addProperty("typeName", XmlSchemaTypes.nameType);
    DeleteType_Builder.addProperty("Constraint", "QueryConstraintType")
                      .nullable(false);

    // Source is a required list of SourceType entries, and ResponseHandler an optional list of
    // URIs.
    TLcdDataTypeBuilder UnHarvestType_Builder = dataModelBuilder.typeBuilder("UnHarvestType")
                                                                .superType("RequestBaseType")
                                                                .instanceClass(ILcdDataObject.class);
    UnHarvestType_Builder.addProperty("Source", "SourceType")
                         .collectionType(TLcdDataProperty.CollectionType.LIST)
                         .nullable(false);
    UnHarvestType_Builder.addProperty("ResponseHandler", XmlSchemaTypes.uriType)
                         .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A simple type whose instances are java.util.List rather than ILcdDataObject. The call that
    // follows hands it, with the model builder, to
    // TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType. The same superType,
    // instanceClass, then createDataObjectTypeForPrimitiveType sequence is repeated for
    // ResultsStatusType, ElementSetType, ResultTypeType and RequiredElementSetNamesType.
    TLcdDataTypeBuilder TypeNameListType_Builder = dataModelBuilder.typeBuilder("TypeNameListType")
                                                                   .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                   .instanceClass(List.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(dataModelBuilder, TypeNameListType_Builder);

    // count, isDefault and uom are all optional; isDefault defaults to false.
    TLcdDataTypeBuilder ListOfValuesType_Value_Builder = dataModelBuilder.typeBuilder("ListOfValuesType_Value")
                                                                         .instanceClass(ILcdDataObject.class);
    ListOfValuesType_Value_Builder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
    ListOfValuesType_Value_Builder.addProperty("isDefault", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                  .defaultValue(DefaultValues.ofBoolean("false"));
    ListOfValuesType_Value_Builder.addProperty("uom", UnitOfMeasureType.uomType);

    // Id is the only required property. outputSchema has no default here, unlike in
    // GetRecordsType.
    TLcdDataTypeBuilder GetRecordByIdType_Builder = dataModelBuilder.typeBuilder("GetRecordByIdType")
                                                                    .superType("RequestBaseType")
                                                                    .instanceClass(ILcdDataObject.class);
    GetRecordByIdType_Builder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                             .defaultValue("application/xml");
    GetRecordByIdType_Builder.addProperty("outputSchema", XmlSchemaTypes.uriType);
    GetRecordByIdType_Builder.addProperty("Id", XmlSchemaTypes.uriType)
                             .nullable(false);
    GetRecordByIdType_Builder.addProperty("ElementSetName", "ElementSetNameType");

    // All three properties are lists, and none of them is required.
    TLcdDataTypeBuilder GetDomainType_Builder = dataModelBuilder.typeBuilder("GetDomainType")
                                                                .superType("RequestBaseType")
                                                                .instanceClass(ILcdDataObject.class);
    // Items use GetDomainType_ValueReference, a string wrapper whose resultType attribute defaults
    // to available.
    GetDomainType_Builder.addProperty("ValueReference", "GetDomainType_ValueReference")
                         .collectionType(TLcdDataProperty.CollectionType.LIST);
    GetDomainType_Builder.addProperty("Filter", OgcFilterTypes.filterType)
                         .collectionType(TLcdDataProperty.CollectionType.LIST);
    GetDomainType_Builder.addProperty("ParameterName", TLcdCoreDataTypes.STRING_TYPE)
                         .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Constraint is optional here. RecordProperty is a list of RecordPropertyType Name/Value
    // pairs.
    TLcdDataTypeBuilder UpdateType_Builder = dataModelBuilder.typeBuilder("UpdateType")
                                                             .instanceClass(ILcdDataObject.class);
    UpdateType_Builder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    UpdateType_Builder.addProperty("typeName", XmlSchemaTypes.nameType);
    UpdateType_Builder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);
    UpdateType_Builder.addProperty("RecordProperty", "RecordPropertyType")
                      .collectionType(TLcdDataProperty.CollectionType.LIST);
    UpdateType_Builder.addProperty("Constraint", "QueryConstraintType");

    // SearchStatus and SearchResults are required; version and RequestId are optional.
    TLcdDataTypeBuilder GetRecordsResponseType_Builder = dataModelBuilder.typeBuilder("GetRecordsResponseType")
                                                                         .instanceClass(ILcdDataObject.class);
    GetRecordsResponseType_Builder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    GetRecordsResponseType_Builder.addProperty("RequestId", XmlSchemaTypes.uriType);
    GetRecordsResponseType_Builder.addProperty("SearchStatus", "RequestStatusType")
                                  .nullable(false);
    GetRecordsResponseType_Builder.addProperty("SearchResults", "SearchResultsType")
                                  .nullable(false);

    // BriefRecord is a required list of BriefRecordType entries; handleRef is an optional URI.
    TLcdDataTypeBuilder InsertResultType_Builder = dataModelBuilder.typeBuilder("InsertResultType")
                                                                   .instanceClass(ILcdDataObject.class);
    InsertResultType_Builder.addProperty("handleRef", XmlSchemaTypes.uriType);
    InsertResultType_Builder.addProperty("BriefRecord", "BriefRecordType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST)
                            .nullable(false);

    // typeNames and Elements are required; Constraint and SortBy are optional.
    TLcdDataTypeBuilder QueryType_Builder = dataModelBuilder.typeBuilder("QueryType")
                                                            .superType("AbstractQueryType")
                                                            .instanceClass(ILcdDataObject.class);
    QueryType_Builder.addProperty("typeNames", "TypeNameListType")
                     .nullable(false);
    ElementAnnotationBuilder ElementAnnotationBuilder_3 = new ElementAnnotationBuilder();

    // Elements holds either an ElementSetName object or ElementName string values. ElementName is
    // the alternative added with true.
    ElementAnnotationBuilder_3.add("ElementSetName", false, dataModelBuilder.typeBuilder("ElementSetNameType"));
    ElementAnnotationBuilder_3.add("ElementName", true, TLcdCoreDataTypes.STRING_TYPE);
    QueryType_Builder.addProperty("Elements", TLcdCoreDataTypes.OBJECT_TYPE)
                     .nullable(false)
                     .annotateFromFactory(ElementAnnotationBuilder_3);
    QueryType_Builder.addProperty("Constraint", "QueryConstraintType");
    QueryType_Builder.addProperty("SortBy", OgcFilterTypes.sortByType);

    // A String-valued simple type used by the status property of SearchResultsType. The next line
    // passes it to createDataObjectTypeForPrimitiveType, as with TypeNameListType.
    TLcdDataTypeBuilder ResultsStatusType_Builder = dataModelBuilder.typeBuilder("ResultsStatusType")
                                                                    .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                                    .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(dataModelBuilder, ResultsStatusType_Builder);

    // Extends the OGC common capabilities base type and adds FilterCapabilities.
    dataModelBuilder.typeBuilder("CapabilitiesType")
                    .superType(OgcCommonTypes.capabilitiesBaseType)
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("FilterCapabilities", OgcFilterTypes.filterCapabilitiesType);

    // Declared with OBJECT_TYPE as supertype and String as instance class. The SimpleTypeBuilder
    // annotation then names STRING_TYPE as base type and RequiredElementSetNamesType as element.
    // The elementSet property of SearchResultsType uses this type.
    TLcdDataTypeBuilder ElementSetType_Builder = dataModelBuilder.typeBuilder("ElementSetType")
                                                                 .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                 .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(dataModelBuilder, ElementSetType_Builder);
    // Like the ElementAnnotationBuilder locals, this variable shares its class's name, so after
    // this line the simple name in a call position means the variable.
    SimpleTypeBuilder SimpleTypeBuilder = new SimpleTypeBuilder();

    SimpleTypeBuilder.setBaseType(TLcdCoreDataTypes.STRING_TYPE);
    SimpleTypeBuilder.setElement(dataModelBuilder.typeBuilder("RequiredElementSetNamesType"));
    ElementSetType_Builder.annotateFromFactory(SimpleTypeBuilder);

    TLcdDataTypeBuilder HarvestResponseType_Builder = dataModelBuilder.typeBuilder("HarvestResponseType")
                                                                      .instanceClass(ILcdDataObject.class);
    ElementAnnotationBuilder ElementAnnotationBuilder_4 = new ElementAnnotationBuilder();

    ElementAnnotationBuilder_4.add("Acknowledgement", false, dataModelBuilder.typeBuilder("AcknowledgementType"));
    ElementAnnotationBuilder_4.add("TransactionResponse", false, dataModelBuilder.typeBuilder("TransactionResponseType"));
    // Response is required and holds either an AcknowledgementType or a TransactionResponseType.
    HarvestResponseType_Builder.addProperty("Response", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                               .nullable(false)
                               .annotateFromFactory(ElementAnnotationBuilder_4);

    // Wraps the data-object type for STRING_TYPE and adds resultType. Its default, available, is a
    // plain String because ResultTypeType below has String as its instance class.
    dataModelBuilder.typeBuilder("GetDomainType_ValueReference")
                    .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE))
                    .addProperty("resultType", "ResultTypeType")
                    .defaultValue("available");

    // Abstract; both FederatedSearchResultType and FederatedExceptionType inherit the required
    // catalogueURL.
    dataModelBuilder.typeBuilder("FederatedSearchResultBaseType")
                    .abstractType(true)
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("catalogueURL", XmlSchemaTypes.uriType)
                    .nullable(false);

    // Used by the resultType property of both DomainValuesType and GetDomainType_ValueReference.
    TLcdDataTypeBuilder ResultTypeType_Builder = dataModelBuilder.typeBuilder("ResultTypeType")
                                                                 .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                                 .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(dataModelBuilder, ResultTypeType_Builder);

    // Named as the element of the SimpleTypeBuilder annotation on ElementSetType.
    TLcdDataTypeBuilder RequiredElementSetNamesType_Builder = dataModelBuilder.typeBuilder("RequiredElementSetNamesType")
                                                                              .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                                              .instanceClass(String.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(dataModelBuilder, RequiredElementSetNamesType_Builder);

    // DomainValues is a required list of DomainValuesType entries.
    dataModelBuilder.typeBuilder("GetDomainResponseType")
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("DomainValues", "DomainValuesType")
                    .collectionType(TLcdDataProperty.CollectionType.LIST)
                    .nullable(false);

    // Does not extend RequestBaseType, so it declares its own service property with the CSW
    // default and gets no version default from this method.
    dataModelBuilder.typeBuilder("GetCapabilitiesType")
                    .superType(OgcCommonTypes.getCapabilitiesBaseType)
                    .instanceClass(ILcdDataObject.class)
                    .addProperty("service", OgcCommonTypes.serviceProperty)
                    .defaultValue("CSW");

    // Display names come from the resource bundle at this classpath path. It is set before
    // createDataModel so that the built model carries it.
    dataModelBuilder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/csw/model/TLinCSW30DataTypes"));
    // Builds the model from everything registered above; a type declared after this line would not
    // be part of dataModel.
    return dataModelBuilder.createDataModel();
  }

  // Data types
  public static final TLcdDataType dcmiRecordType;
  public static final TLcdDataType recordType;
  public static final TLcdDataType domainValuesType;
  public static final TLcdDataType summaryRecordType;
  public static final TLcdDataType recordPropertyType;
  public static final TLcdDataType elementSetNameType;
  /**
   * Refers to the type named TemporalExtentType_begin; the field name drops the underscore, while
   * the lookup in the static block keeps it.
   */
  public static final TLcdDataType temporalExtentBeginType;
  public static final TLcdDataType conceptualSchemeType;
  public static final TLcdDataType rangeOfValuesType;
  public static final TLcdDataType temporalExtentType;
  public static final TLcdDataType federatedCatalogueType;
  public static final TLcdDataType searchResultsType;
  public static final TLcdDataType abstractQueryType;
  public static final TLcdDataType abstractRecordType;
  public static final TLcdDataType queryConstraintType;
  public static final TLcdDataType transactionType;
  public static final TLcdDataType unHarvestResponseType;
  public static final TLcdDataType federatedSearchResultType;
  public static final TLcdDataType echoedRequestType;
  public static final TLcdDataType transactionResponseType;
  public static final TLcdDataType getRecordsType;
  public static final TLcdDataType insertType;
  /**
   * The only constant initialized at its declaration. It runs after dataModel is assigned and
   * before the static block; moving it above the dataModel field would make it read null.
   */
  public static final TLcdDataType federatedExceptionType = dataModel.getDeclaredType("FederatedExceptionType");
  public static final TLcdDataType harvestType;
  public static final TLcdDataType emptyType;
  public static final TLcdDataType briefRecordType;
  public static final TLcdDataType temporalExtentEndType;
  public static final TLcdDataType transactionSummaryType;
  public static final TLcdDataType distributedSearchType;
  public static final TLcdDataType sourceType;
  public static final TLcdDataType listOfValuesType;
  public static final TLcdDataType requestBaseType;
  public static final TLcdDataType acknowledgementType;
  public static final TLcdDataType requestStatusType;
  public static final TLcdDataType deleteType;
  public static final TLcdDataType unHarvestType;
  /**
   * Its instances are java.util.List values, not ILcdDataObject.
   */
  public static final TLcdDataType typeNameListType;
  /**
   * Refers to the type named ListOfValuesType_Value.
   */
  public static final TLcdDataType listOfValuesTypeValue;
  public static final TLcdDataType getRecordByIdType;
  public static final TLcdDataType getDomainType;
  public static final TLcdDataType updateType;
  public static final TLcdDataType getRecordsResponseType;
  public static final TLcdDataType insertResultType;
  public static final TLcdDataType queryType;
  public static final TLcdDataType resultsStatusType;
  public static final TLcdDataType capabilitiesType;
  public static final TLcdDataType elementSetType;
  public static final TLcdDataType harvestResponseType;
  /**
   * Refers to the type named GetDomainType_ValueReference.
   */
  public static final TLcdDataType getDomainTypeValueReference;
  public static final TLcdDataType federatedSearchResultBaseType;
  public static final TLcdDataType resultTypeType;
  public static final TLcdDataType requiredElementSetNamesType;
  public static final TLcdDataType getDomainResponseType;
  public static final TLcdDataType getCapabilitiesType;


  static {
    // Initialize data types
    TLcdDataModel model = dataModel;
    // Each lookup must use the exact name passed to typeBuilder in createDataModel, underscores
    // included. The order of these assignments does not matter, but every blank static final field
    // above must be assigned exactly once here, or the class does not compile.
    conceptualSchemeType = model.getDeclaredType("ConceptualSchemeType");
    summaryRecordType = model.getDeclaredType("SummaryRecordType");
    getDomainResponseType = model.getDeclaredType("GetDomainResponseType");
    requiredElementSetNamesType = model.getDeclaredType("RequiredElementSetNamesType");
    listOfValuesType = model.getDeclaredType("ListOfValuesType");
    elementSetNameType = model.getDeclaredType("ElementSetNameType");
    getRecordByIdType = model.getDeclaredType("GetRecordByIdType");
    federatedSearchResultType = model.getDeclaredType("FederatedSearchResultType");
    capabilitiesType = model.getDeclaredType("CapabilitiesType");
    unHarvestResponseType = model.getDeclaredType("UnHarvestResponseType");
    transactionResponseType = model.getDeclaredType("TransactionResponseType");
    requestBaseType = model.getDeclaredType("RequestBaseType");
    domainValuesType = model.getDeclaredType("DomainValuesType");
    harvestType = model.getDeclaredType("HarvestType");
    requestStatusType = model.getDeclaredType("RequestStatusType");
    elementSetType = model.getDeclaredType("ElementSetType");
    resultTypeType = model.getDeclaredType("ResultTypeType");
    dcmiRecordType = model.getDeclaredType("DCMIRecordType");
    temporalExtentType = model.getDeclaredType("TemporalExtentType");
    briefRecordType = model.getDeclaredType("BriefRecordType");
    getRecordsResponseType = model.getDeclaredType("GetRecordsResponseType");
    queryConstraintType = model.getDeclaredType("QueryConstraintType");
    searchResultsType = model.getDeclaredType("SearchResultsType");
    typeNameListType = model.getDeclaredType("TypeNameListType");
    insertResultType = model.getDeclaredType("InsertResultType");
    rangeOfValuesType = model.getDeclaredType("RangeOfValuesType");
    getCapabilitiesType = model.getDeclaredType("GetCapabilitiesType");
    listOfValuesTypeValue = model.getDeclaredType("ListOfValuesType_Value");
    resultsStatusType = model.getDeclaredType("ResultsStatusType");
    getDomainTypeValueReference = model.getDeclaredType("GetDomainType_ValueReference");
    updateType = model.getDeclaredType("UpdateType");
    harvestResponseType = model.getDeclaredType("HarvestResponseType");
    recordPropertyType = model.getDeclaredType("RecordPropertyType");
    federatedCatalogueType = model.getDeclaredType("FederatedCatalogueType");
    abstractRecordType = model.getDeclaredType("AbstractRecordType");
    getDomainType = model.getDeclaredType("GetDomainType");
    // Looks up the name with its underscore, TemporalExtentType_end, as declared in
    // createDataModel.
    temporalExtentEndType = model.getDeclaredType("TemporalExtentType_end");
    distributedSearchType = model.getDeclaredType("DistributedSearchType");
    unHarvestType = model.getDeclaredType("UnHarvestType");
    transactionSummaryType = model.getDeclaredType("TransactionSummaryType");
    queryType = model.getDeclaredType("QueryType");
    temporalExtentBeginType = model.getDeclaredType("TemporalExtentType_begin");
    deleteType = model.getDeclaredType("DeleteType");
    sourceType = model.getDeclaredType("SourceType");
    acknowledgementType = model.getDeclaredType("AcknowledgementType");
    abstractQueryType = model.getDeclaredType("AbstractQueryType");
    echoedRequestType = model.getDeclaredType("EchoedRequestType");
    getRecordsType = model.getDeclaredType("GetRecordsType");
    emptyType = model.getDeclaredType("EmptyType");
    federatedSearchResultBaseType = model.getDeclaredType("FederatedSearchResultBaseType");
    insertType = model.getDeclaredType("InsertType");
    recordType = model.getDeclaredType("RecordType");
    transactionType = model.getDeclaredType("TransactionType");

    // The condition never holds; it only keeps a reference to ClassInitGuard.
    if (System.nanoTime() == Long.MIN_VALUE) {
      ClassInitGuard.check();
    }
  }

  /**
   * Private, so the class is never instantiated; all access goes through the static members.
   */
  private CswDataModel2() {
  }
}
