/*
 * Builds the data model for CSW catalogue documents once, when the class initializes, and exposes
 * its types as constants. createDataModel configures one model builder in four stages: setup and
 * schema annotation, then each request, response and record type with its properties, defaults,
 * collection kinds and element choices, then display names, then the final build. The resulting
 * model is held in a private static field that must be assigned before any public constant is
 * read. Each constant is then looked up from that model by its declared name, some in field
 * initializers and the rest in the static block. Callers use getDataModel or the constants, and
 * the class cannot be instantiated.
 */
package com.luciad.ogc.csw.model;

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
import com.luciad.format.xml.bind.schema.DefaultValues;
import com.luciad.format.xml.bind.schema.XmlSchemaTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.SchemaResourceLoader;
import com.luciad.internal.format.xml.support.XmlAnnotationSources;
import com.luciad.internal.format.xml.bind.schema.annotation.DefaultAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.ElementAnnotationBuilder;
import com.luciad.internal.format.xml.bind.schema.annotation.EnumerationAnnotation;
import com.luciad.internal.format.xml.bind.schema.annotation.SimpleTypeBuilder;
import com.luciad.internal.format.xml.bind.schema.annotation.XsdSchemaAnnotator;
import com.luciad.internal.ogc.csw.model.CswSchemaConstants;
import com.luciad.internal.ogc.csw.model.ModelInitializer;
import com.luciad.internal.ogc.csw.GetCapabilitiesObject;
import com.luciad.ogc.filter.model.OgcFilterTypes;
import com.luciad.ogc.common.model.OgcCommonTypes;

import java.util.List;

/**
 * Provides a set of DataTypes that can model CSW documents.
 */
public class CswDataTypes {

  /**
   * This field is declared first on purpose. Static initializers run in textual order, so the two
   * inline-initialized constants and the static block below all read it after it is built. Moving
   * it lower would make those lookups dereference null and fail class initialization.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant is resolved by the exact name passed to typeBuilder in createDataModel, so
   * renaming a type there means changing its lookup string too. Some Java names differ from the
   * model names; for example, temporalExtentBeginType maps to TemporalExtentType_begin.
   */
  public static final TLcdDataType domainValuesType;
  public static final TLcdDataType recordType;
  public static final TLcdDataType recordPropertyType;
  public static final TLcdDataType queryConstraintType;
  public static final TLcdDataType summaryRecordType;
  public static final TLcdDataType getCapabilitiesType;
  public static final TLcdDataType conceptualSchemeType;
  public static final TLcdDataType emptyType;
  public static final TLcdDataType temporalExtentEndType;
  public static final TLcdDataType federatedCatalogueType;
  public static final TLcdDataType unHarvestResponseType;
  public static final TLcdDataType federatedSearchResultType;
  public static final TLcdDataType transactionResponseType;
  public static final TLcdDataType transactionType;
  public static final TLcdDataType abstractQueryType;
  public static final TLcdDataType getRecordsResponseType;
  public static final TLcdDataType elementSetNameType;
  public static final TLcdDataType searchResultsType;
  public static final TLcdDataType listOfValuesValueType;
  public static final TLcdDataType rangeOfValuesType;
  public static final TLcdDataType harvestType;
  public static final TLcdDataType abstractRecordType;
  public static final TLcdDataType getRecordsType;
  public static final TLcdDataType insertType;
  /**
   * This constant is set at its declaration instead of in the static block. That works only
   * because the model field above has already been assigned when this initializer runs.
   */
  public static final TLcdDataType transactionSummaryType = dataModel.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType deleteType;
  public static final TLcdDataType distributedSearchType;
  public static final TLcdDataType getDomainValueReferenceType;
  public static final TLcdDataType briefRecordType;
  public static final TLcdDataType unHarvestType;
  public static final TLcdDataType requestBaseType;
  public static final TLcdDataType requestStatusType;
  public static final TLcdDataType temporalExtentBeginType;
  public static final TLcdDataType acknowledgementType;
  public static final TLcdDataType typeNameListType;
  public static final TLcdDataType listOfValuesType;
  public static final TLcdDataType updateType;
  public static final TLcdDataType getDomainType;
  public static final TLcdDataType sourceType;
  public static final TLcdDataType federatedExceptionType;
  public static final TLcdDataType getRecordByIdType;
  public static final TLcdDataType temporalExtentType;
  public static final TLcdDataType getDomainResponseType;
  public static final TLcdDataType resultTypeType;
  public static final TLcdDataType echoedRequestType;
  public static final TLcdDataType queryType;
  public static final TLcdDataType resultsStatusType;
  public static final TLcdDataType capabilitiesType;
  /**
   * Like the transaction summary constant, this one is set at its declaration. ElementSetType is
   * the enumerated simple type configured near the end of createDataModel.
   */
  public static final TLcdDataType elementSetType = dataModel.getDeclaredType("ElementSetType");
  public static final TLcdDataType requiredElementSetNamesType;
  public static final TLcdDataType insertResultType;
  public static final TLcdDataType harvestResponseType;
  public static final TLcdDataType dcmiRecordType;
  public static final TLcdDataType federatedSearchResultBaseType;

  static {
    // The order of these assignments has no effect, because every lookup goes to the same finished
    // model. Each blank final declared above must still be assigned exactly once here, or the
    // class will not compile.
    requestStatusType = dataModel.getDeclaredType("RequestStatusType");
    emptyType = dataModel.getDeclaredType("EmptyType");
    federatedCatalogueType = dataModel.getDeclaredType("FederatedCatalogueType");
    getRecordsResponseType = dataModel.getDeclaredType("GetRecordsResponseType");
    sourceType = dataModel.getDeclaredType("SourceType");
    federatedSearchResultBaseType = dataModel.getDeclaredType("FederatedSearchResultBaseType");
    abstractRecordType = dataModel.getDeclaredType("AbstractRecordType");
    acknowledgementType = dataModel.getDeclaredType("AcknowledgementType");
    resultTypeType = dataModel.getDeclaredType("ResultTypeType");
    federatedSearchResultType = dataModel.getDeclaredType("FederatedSearchResultType");
    getDomainType = dataModel.getDeclaredType("GetDomainType");
    domainValuesType = dataModel.getDeclaredType("DomainValuesType");
    transactionResponseType = dataModel.getDeclaredType("TransactionResponseType");
    requestBaseType = dataModel.getDeclaredType("RequestBaseType");
    listOfValuesType = dataModel.getDeclaredType("ListOfValuesType");
    federatedExceptionType = dataModel.getDeclaredType("FederatedExceptionType");
    transactionType = dataModel.getDeclaredType("TransactionType");
    getDomainResponseType = dataModel.getDeclaredType("GetDomainResponseType");
    capabilitiesType = dataModel.getDeclaredType("CapabilitiesType");
    summaryRecordType = dataModel.getDeclaredType("SummaryRecordType");
    recordType = dataModel.getDeclaredType("RecordType");
    harvestResponseType = dataModel.getDeclaredType("HarvestResponseType");
    queryType = dataModel.getDeclaredType("QueryType");
    distributedSearchType = dataModel.getDeclaredType("DistributedSearchType");
    // These model names carry an underscore suffix, matching their typeBuilder calls. The same
    // holds for GetDomainType_ValueReference and ListOfValuesType_Value further down.
    temporalExtentBeginType = dataModel.getDeclaredType("TemporalExtentType_begin");
    temporalExtentEndType = dataModel.getDeclaredType("TemporalExtentType_end");
    deleteType = dataModel.getDeclaredType("DeleteType");
    recordPropertyType = dataModel.getDeclaredType("RecordPropertyType");
    echoedRequestType = dataModel.getDeclaredType("EchoedRequestType");
    resultsStatusType = dataModel.getDeclaredType("ResultsStatusType");
    searchResultsType = dataModel.getDeclaredType("SearchResultsType");
    insertType = dataModel.getDeclaredType("InsertType");
    getRecordsType = dataModel.getDeclaredType("GetRecordsType");
    getDomainValueReferenceType = dataModel.getDeclaredType("GetDomainType_ValueReference");
    abstractQueryType = dataModel.getDeclaredType("AbstractQueryType");
    updateType = dataModel.getDeclaredType("UpdateType");
    getCapabilitiesType = dataModel.getDeclaredType("GetCapabilitiesType");
    unHarvestType = dataModel.getDeclaredType("UnHarvestType");
    elementSetNameType = dataModel.getDeclaredType("ElementSetNameType");
    unHarvestResponseType = dataModel.getDeclaredType("UnHarvestResponseType");
    rangeOfValuesType = dataModel.getDeclaredType("RangeOfValuesType");
    getRecordByIdType = dataModel.getDeclaredType("GetRecordByIdType");
    requiredElementSetNamesType = dataModel.getDeclaredType("RequiredElementSetNamesType");
    temporalExtentType = dataModel.getDeclaredType("TemporalExtentType");
    dcmiRecordType = dataModel.getDeclaredType("DCMIRecordType");
    listOfValuesValueType = dataModel.getDeclaredType("ListOfValuesType_Value");
    briefRecordType = dataModel.getDeclaredType("BriefRecordType");
    typeNameListType = dataModel.getDeclaredType("TypeNameListType");
    conceptualSchemeType = dataModel.getDeclaredType("ConceptualSchemeType");
    queryConstraintType = dataModel.getDeclaredType("QueryConstraintType");
    harvestType = dataModel.getDeclaredType("HarvestType");
    insertResultType = dataModel.getDeclaredType("InsertResultType");

    // Never true at run time; only keeps a reference to TypeRegistry from this class
    if (System.nanoTime() == Long.MIN_VALUE) {
      TypeRegistry.registerTypes();
    }
  }

  /**
   * The constructor is private, so the class is used only through its static members.
   */
  private CswDataTypes() {
  }

  /**
   * Returns the single model built during class initialization. Every call yields the same
   * instance, and every public constant is a type declared in it.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Types here refer to one another by name string. For example, TransactionResponseType names
   * TransactionSummaryType before that type is configured. So a referenced name only has to be
   * declared somewhere before the final build call, not before its first use.
   */
  private static TLcdDataModel createDataModel() {
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/cat/csw/super");
    // This runs before any annotation or type is added, so its setup is already in place when the
    // default annotation and the schema annotators below are applied.
    ModelInitializer.initialize();
    builder.annotate(new DefaultAnnotation());

    builder.addDependency(CoreXmlDataModel.getDataModel());

    // Two annotation factories tie the model to XML. The first binds it under the csw prefix to
    // the schema location given here. The second reads the bundled copy of the same all-in-one
    // schema from the classpath, using the same namespace string as the builder constructor.
    builder.annotateFromFactory(new SchemaBinding("csw",
                                                  "http://schemas.opengis.net/cat/csw/3.0/cswAll.xsd"));
    builder.annotateFromFactory(new XsdSchemaAnnotator(
        "http://www.opengis.net/cat/csw/super",
        SchemaResourceLoader.loadResource("net/opengis/csw/super/cswAll.xsd"),
        XmlAnnotationSources.forNamespace(CswSchemaConstants.SUPER_SCHEMA)));

    // DomainValuesType describes one domain answer. Its resultType and type attributes are
    // required. It holds a required choice between a value reference and a parameter name, plus an
    // optional choice among a list, a conceptual scheme and a range of values.
    TLcdDataTypeBuilder domainValuesTypeBuilder = builder.typeBuilder("DomainValuesType").instanceClass(ILcdDataObject.class);
    domainValuesTypeBuilder.addProperty("resultType", "ResultTypeType")
                           .nullable(false);
    domainValuesTypeBuilder.addProperty("type", XmlSchemaTypes.QNAME)
                           .nullable(false);
    // Each choice is modelled as one OBJECT_TYPE property annotated with its alternative elements.
    // The combined property name joins those alternatives with underscores.
    ElementAnnotationBuilder valueReferenceAnnotations = new ElementAnnotationBuilder();
    valueReferenceAnnotations.add("ValueReference", false, TLcdCoreDataTypes.STRING_TYPE);
    valueReferenceAnnotations.add("ParameterName", false, XmlSchemaTypes.STRING);
    domainValuesTypeBuilder.addProperty("ValueReference_ParameterName", TLcdCoreDataTypes.OBJECT_TYPE)
                           .nullable(false)
                           .annotateFromFactory(valueReferenceAnnotations);
    ElementAnnotationBuilder listOfValuesAnnotations = new ElementAnnotationBuilder();
    // Fetching builders by name here hands out types that are configured further down, such as
    // ListOfValuesType. The alternatives can therefore point at types that are not yet filled in.
    listOfValuesAnnotations.add("ListOfValues", false, builder.typeBuilder("ListOfValuesType"));
    listOfValuesAnnotations.add("ConceptualScheme", false, builder.typeBuilder("ConceptualSchemeType"));
    listOfValuesAnnotations.add("RangeOfValues", false, builder.typeBuilder("RangeOfValuesType"));
    domainValuesTypeBuilder.addProperty("ListOfValues_ConceptualScheme_RangeOfValues", TLcdCoreDataTypes.OBJECT_TYPE)
                           .annotateFromFactory(listOfValuesAnnotations);

    // RecordType extends DCMIRecordType, so it carries the DCElements list and, through
    // AbstractRecordType, the deleted flag. It adds its own repeated bounding boxes and temporal
    // extents.
    TLcdDataTypeBuilder recordTypeBuilder = builder.typeBuilder("RecordType").superType("DCMIRecordType").instanceClass(RecordSet.class);
    recordTypeBuilder.addProperty("BoundingBox", OgcCommonTypes.BOUNDING_BOX_TYPE)
                     .collectionType(TLcdDataProperty.CollectionType.LIST);
    recordTypeBuilder.addProperty("TemporalExtent", "TemporalExtentType")
                     .collectionType(TLcdDataProperty.CollectionType.LIST);

    // This is the name and value pair repeated in UpdateType's RecordProperty list. Name is
    // required, and Value may hold any object.
    TLcdDataTypeBuilder recordPropertyTypeBuilder = builder.typeBuilder("RecordPropertyType").instanceClass(ILcdDataObject.class);
    recordPropertyTypeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    recordPropertyTypeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);

    // QueryConstraintType is the Constraint of DeleteType, where it is required, and of UpdateType
    // and QueryType, where it is optional. Its content is either an OGC filter or CQL text, and
    // its version attribute is required.
    TLcdDataTypeBuilder queryConstraintTypeBuilder =
        builder.typeBuilder("QueryConstraintType").instanceClass(ResponseHeader.class);
    queryConstraintTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    ElementAnnotationBuilder constraintAnnotations = new ElementAnnotationBuilder();
    constraintAnnotations.add("Filter", false, OgcFilterTypes.FILTER_TYPE);
    constraintAnnotations.add("CqlText", false, TLcdCoreDataTypes.STRING_TYPE);
    queryConstraintTypeBuilder.addProperty("Constraint", TLcdCoreDataTypes.OBJECT_TYPE)
                              .nullable(false)
                              .annotateFromFactory(constraintAnnotations);

    // Summary records extend AbstractRecordType directly, not DCMIRecordType. Identifier and title
    // are required lists, type is a single optional element, and every other Dublin Core property
    // is an optional list.
    TLcdDataTypeBuilder summaryRecordTypeBuilder =
        builder.typeBuilder("SummaryRecordType").superType("AbstractRecordType").instanceClass(CswExtendedRecord.class);
    summaryRecordTypeBuilder.addProperty("identifier", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    summaryRecordTypeBuilder.addProperty("title", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    summaryRecordTypeBuilder.addProperty("type", DublinCoreTypes.ELEMENT_TYPE);
    summaryRecordTypeBuilder.addProperty("subject", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("format", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("relation", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("modified", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    // The property is named abstract_, so any code reading it by name must use that exact
    // spelling.
    summaryRecordTypeBuilder.addProperty("abstract_", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("spatial", DublinCoreTypes.ELEMENT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("BoundingBox", OgcCommonTypes.BOUNDING_BOX_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("TemporalExtent", "TemporalExtentType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // GetCapabilitiesType derives from the common OGC request base, not the CSW RequestBaseType.
    // It therefore does not pick up the CSW version default, and it sets the service default to
    // CSW itself.
    builder.typeBuilder("GetCapabilitiesType")
           .superType(OgcCommonTypes.REQUEST_BASE_TYPE)
           .instanceClass(GetCapabilitiesObject.class)
           .addProperty("service", OgcCommonTypes.SERVICE_TYPE)
           .defaultValue("CSW");

    // A conceptual scheme has three required parts: Name, Document and Authority.
    TLcdDataTypeBuilder conceptualSchemeTypeBuilder =
        builder.typeBuilder("ConceptualSchemeType").instanceClass(ILcdDataObject.class);
    conceptualSchemeTypeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    conceptualSchemeTypeBuilder.addProperty("Document", XmlSchemaTypes.STRING).nullable(false);
    conceptualSchemeTypeBuilder.addProperty("Authority", XmlSchemaTypes.STRING).nullable(false);

    // EmptyType declares no properties of its own.
    builder.typeBuilder("EmptyType").instanceClass(ILcdDataObject.class);

    // The end of a temporal extent is a dateTime value with an inclusive attribute. When the
    // attribute is absent, the default makes the bound inclusive. TemporalExtentType_begin further
    // down is built the same way.
    builder.typeBuilder("TemporalExtentType_end")
           .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.DATE_TIME))
           .addProperty("inclusive", TLcdCoreDataTypes.BOOLEAN_TYPE)
           .defaultValue(DefaultValues.booleanDefault("true"));

    // The catalogue URL is required. The timeout is an optional long with no default, so it stays
    // unset when not given.
    TLcdDataTypeBuilder federatedCatalogueTypeBuilder =
        builder.typeBuilder("FederatedCatalogueType").instanceClass(ILcdDataObject.class);
    federatedCatalogueTypeBuilder.addProperty("catalogueURL", XmlSchemaTypes.STRING).nullable(false);
    federatedCatalogueTypeBuilder.addProperty("timeout", TLcdCoreDataTypes.LONG_TYPE);

    // An unharvest response must hold a list of SourceType entries, the same type that
    // UnHarvestType lists as its input.
    builder.typeBuilder("UnHarvestResponseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("Source", "SourceType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // A federated search result inherits the required catalogueURL from its abstract base and adds
    // a required nested searchResult. Its sibling FederatedExceptionType instead carries exception
    // reports.
    builder.typeBuilder("FederatedSearchResultType")
           .superType("FederatedSearchResultBaseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("searchResult", "SearchResultsType").nullable(false);

    // TransactionSummary is required, while version and the list of InsertResult entries are
    // optional.
    TLcdDataTypeBuilder transactionResponseTypeBuilder =
        builder.typeBuilder("TransactionResponseType").instanceClass(ILcdDataObject.class);
    transactionResponseTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    transactionResponseTypeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    transactionResponseTypeBuilder.addProperty("InsertResult", "InsertResultType")
                                  .collectionType(TLcdDataProperty.CollectionType.LIST);

    // TransactionType inherits the service and version defaults from RequestBaseType.
    // verboseResponse defaults to false when absent.
    TLcdDataTypeBuilder transactionTypeBuilder =
        builder.typeBuilder("TransactionType").superType("RequestBaseType").instanceClass(CswServiceInfo.class);
    transactionTypeBuilder.addProperty("requestId", XmlSchemaTypes.STRING);
    transactionTypeBuilder.addProperty("verboseResponse", TLcdCoreDataTypes.BOOLEAN_TYPE)
                          .defaultValue(DefaultValues.booleanDefault("false"));
    ElementAnnotationBuilder operationAnnotations = new ElementAnnotationBuilder();
    operationAnnotations.add("Insert", true, builder.typeBuilder("InsertType"));
    operationAnnotations.add("Update", true, builder.typeBuilder("UpdateType"));
    operationAnnotations.add("Delete", true, builder.typeBuilder("DeleteType"));
    // Operation is a required list. Each entry is a data object of whichever Insert, Update or
    // Delete element appeared, and the three builders are fetched by name and configured further
    // down.
    transactionTypeBuilder.addProperty("Operation", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false)
                          .annotateFromFactory(operationAnnotations);

    // This abstract type declares no properties. QueryType is its concrete subtype, and
    // GetRecordsType's Query property is typed by it.
    builder.typeBuilder("AbstractQueryType").abstractType(true).instanceClass(GenericDataObject.class);

    // A GetRecords response must carry both SearchStatus and SearchResults. Version and RequestId
    // are optional.
    TLcdDataTypeBuilder getRecordsResponseTypeBuilder =
        builder.typeBuilder("GetRecordsResponseType").instanceClass(ServiceDescriptor.class);
    getRecordsResponseTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    getRecordsResponseTypeBuilder.addProperty("RequestId", XmlSchemaTypes.STRING);
    getRecordsResponseTypeBuilder.addProperty("SearchStatus", "RequestStatusType").nullable(false);
    getRecordsResponseTypeBuilder.addProperty("SearchResults", "SearchResultsType").nullable(false);

    // ElementSetNameType adds an optional typeNames list attribute on top of the supertype named
    // here. It is the ElementSetName alternative inside QueryType's Elements and the
    // ElementSetName property of GetRecordByIdType.
    builder.typeBuilder("ElementSetNameType")
           .superType("ElementSetTypeDataObjectType")
           .instanceClass(ElementSetSelection.class)
           .addProperty("typeNames", "TypeNameListType");

    // Of the counters here, only numberOfRecordsMatched and numberOfRecordsReturned are required.
    // Under CSW paging, a first page of 10 out of 25 matches would report nextRecord as 11.
    TLcdDataTypeBuilder searchResultsTypeBuilder =
        builder.typeBuilder("SearchResultsType").instanceClass(CswQuery.class);
    searchResultsTypeBuilder.addProperty("elapsedTime", TLcdCoreDataTypes.LONG_TYPE);
    searchResultsTypeBuilder.addProperty("elementSet", "ElementSetType");
    searchResultsTypeBuilder.addProperty("expires", XmlSchemaTypes.DATE_TIME);
    searchResultsTypeBuilder.addProperty("nextRecord", TLcdCoreDataTypes.LONG_TYPE);
    searchResultsTypeBuilder.addProperty("numberOfRecordsMatched", TLcdCoreDataTypes.LONG_TYPE)
                            .nullable(false);
    searchResultsTypeBuilder.addProperty("numberOfRecordsReturned", TLcdCoreDataTypes.LONG_TYPE)
                            .nullable(false);
    searchResultsTypeBuilder.addProperty("recordSchema", XmlSchemaTypes.STRING);
    searchResultsTypeBuilder.addProperty("resultSetId", XmlSchemaTypes.STRING);
    // The default must be a CompletenessLevel rather than the plain label, because
    // ResultsStatusType declares CompletenessLevel as its instance class.
    searchResultsTypeBuilder.addProperty("status", "ResultsStatusType")
                            .defaultValue(CompletenessLevel.fromLabel("subset"));
    // Records is typed by the abstract record type. Its entries are therefore concrete record
    // subtypes such as BriefRecordType, SummaryRecordType, DCMIRecordType or RecordType.
    searchResultsTypeBuilder.addProperty("Records", "AbstractRecordType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    searchResultsTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    searchResultsTypeBuilder.addProperty("FederatedSearchResultBase", "FederatedSearchResultBaseType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A single value entry of a list of values has an optional count and an optional unit of
    // measure. isDefault is false unless the attribute says otherwise.
    TLcdDataTypeBuilder listOfValuesValueTypeTypeBuilder =
        builder.typeBuilder("ListOfValuesType_Value").instanceClass(ILcdDataObject.class);
    listOfValuesValueTypeTypeBuilder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
    listOfValuesValueTypeTypeBuilder.addProperty("isDefault", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .defaultValue(DefaultValues.booleanDefault("false"));
    listOfValuesValueTypeTypeBuilder.addProperty("uom", UnitOfMeasureType.DATA_TYPE);

    // Both bounds are optional untyped objects. Nothing here checks that MinValue is not above
    // MaxValue.
    TLcdDataTypeBuilder rangeOfValuesTypeBuilder =
        builder.typeBuilder("RangeOfValuesType").instanceClass(ILcdDataObject.class);
    rangeOfValuesTypeBuilder.addProperty("MinValue", TLcdCoreDataTypes.OBJECT_TYPE);
    rangeOfValuesTypeBuilder.addProperty("MaxValue", TLcdCoreDataTypes.OBJECT_TYPE);

    // A harvest request needs a Source and a ResourceType. ResourceFormat falls back to
    // application/xml, while HarvestInterval and ResponseHandler are optional.
    TLcdDataTypeBuilder harvestTypeTypeBuilder =
        builder.typeBuilder("HarvestType").superType("RequestBaseType").instanceClass(CswServiceInfo.class);
    harvestTypeTypeBuilder.addProperty("Source", XmlSchemaTypes.STRING).nullable(false);
    harvestTypeTypeBuilder.addProperty("ResourceType", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    harvestTypeTypeBuilder.addProperty("ResourceFormat", TLcdCoreDataTypes.STRING_TYPE)
                          .defaultValue("application/xml");
    harvestTypeTypeBuilder.addProperty("HarvestInterval", XmlSchemaTypes.DURATION);
    harvestTypeTypeBuilder.addProperty("ResponseHandler", XmlSchemaTypes.STRING)
                          .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Every record type extends this abstract base, directly or through DCMIRecordType, so each
    // record has a deleted flag that is false unless set.
    builder.typeBuilder("AbstractRecordType")
           .abstractType(true)
           .instanceClass(FlagObject.class)
           .addProperty("deleted", TLcdCoreDataTypes.BOOLEAN_TYPE)
           .defaultValue(DefaultValues.booleanDefault("false"));

    // When a GetRecords request gives neither startPosition nor maxRecords, the defaults are 1 and
    // 10. Under CSW paging, that asks for the first ten matching records.
    TLcdDataTypeBuilder getRecordsTypeTypeBuilder = builder.typeBuilder("GetRecordsType")
                                                           .superType("RequestBaseType")
                                                           .instanceClass(GetRecordRequest.class);
    getRecordsTypeTypeBuilder.addProperty("maxRecords", TLcdCoreDataTypes.LONG_TYPE)
                             .defaultValue(DefaultValues.longDefault("10"));
    getRecordsTypeTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                             .defaultValue("application/xml");
    getRecordsTypeTypeBuilder.addProperty("outputSchema", XmlSchemaTypes.STRING);
    getRecordsTypeTypeBuilder.addProperty("requestId", XmlSchemaTypes.STRING);
    getRecordsTypeTypeBuilder.addProperty("startPosition", TLcdCoreDataTypes.LONG_TYPE)
                             .defaultValue(DefaultValues.longDefault("1"));
    getRecordsTypeTypeBuilder.addProperty("DistributedSearch", "DistributedSearchType");
    getRecordsTypeTypeBuilder.addProperty("ResponseHandler", XmlSchemaTypes.STRING)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Query is a single value typed by the abstract query type. The following any property is a
    // single untyped extra element.
    getRecordsTypeTypeBuilder.addProperty("Query", "AbstractQueryType");
    getRecordsTypeTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);

    // An insert must carry a list of records in its any property. handle and typeName are
    // optional.
    TLcdDataTypeBuilder insertTypeTypeBuilder = builder.typeBuilder("InsertType").instanceClass(ILcdDataObject.class);

    insertTypeTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    insertTypeTypeBuilder.addProperty("typeName", XmlSchemaTypes.QNAME);
    insertTypeTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                         .collectionType(TLcdDataProperty.CollectionType.LIST)
                         .nullable(false);

    // All totals are optional longs with no defaults, so an absent count stays unset rather than
    // zero.
    TLcdDataTypeBuilder transactionSummaryTypeTypeBuilder =
        builder.typeBuilder("TransactionSummaryType").instanceClass(ILcdDataObject.class);
    transactionSummaryTypeTypeBuilder.addProperty("requestId", XmlSchemaTypes.STRING);
    transactionSummaryTypeTypeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeTypeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeTypeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);

    // DeleteType requires its Constraint, whereas UpdateType leaves its Constraint optional.
    TLcdDataTypeBuilder deleteTypeTypeBuilder = builder.typeBuilder("DeleteType").instanceClass(ILcdDataObject.class);

    deleteTypeTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    deleteTypeTypeBuilder.addProperty("typeName", XmlSchemaTypes.QNAME);
    deleteTypeTypeBuilder.addProperty("Constraint", "QueryConstraintType").nullable(false);

    // clientId and distributedSearchId are required. When absent, the property spelled
    // distributedSearchIdTimout defaults to 600 and hopCount defaults to 2.
    TLcdDataTypeBuilder distributedSearchTypeTypeBuilder =
        builder.typeBuilder("DistributedSearchType").instanceClass(ServiceConfig.class);
    distributedSearchTypeTypeBuilder.addProperty("clientId", XmlSchemaTypes.STRING).nullable(false);
    distributedSearchTypeTypeBuilder.addProperty("distributedSearchId", XmlSchemaTypes.STRING).nullable(false);
    distributedSearchTypeTypeBuilder.addProperty("distributedSearchIdTimout", TLcdCoreDataTypes.LONG_TYPE)
                                    .defaultValue(DefaultValues.longDefault("600"));
    distributedSearchTypeTypeBuilder.addProperty("hopCount", TLcdCoreDataTypes.LONG_TYPE)
                                    .defaultValue(DefaultValues.longDefault("2"));
    distributedSearchTypeTypeBuilder.addProperty("federatedCatalogues", "FederatedCatalogueType")
                                    .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A value reference is string content with a resultType attribute. Its default is the plain
    // string available, which matches ResultTypeType's String instance class.
    builder.typeBuilder("GetDomainType_ValueReference")
           .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(
                   TLcdCoreDataTypes.STRING_TYPE))
           .addProperty("resultType", "ResultTypeType")
           .defaultValue("available");

    // Brief records carry fewer elements than summary records: required identifier and title
    // lists, an optional type and optional bounding boxes.
    TLcdDataTypeBuilder briefRecordTypeTypeBuilder =
        builder.typeBuilder("BriefRecordType").superType("AbstractRecordType").instanceClass(MetadataRecordObject.class);
    briefRecordTypeTypeBuilder.addProperty("identifier", DublinCoreTypes.ELEMENT_TYPE)
                              .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    briefRecordTypeTypeBuilder.addProperty("title", DublinCoreTypes.ELEMENT_TYPE)
                              .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    briefRecordTypeTypeBuilder.addProperty("type", DublinCoreTypes.ELEMENT_TYPE);
    briefRecordTypeTypeBuilder.addProperty("BoundingBox", OgcCommonTypes.BOUNDING_BOX_TYPE)
                              .collectionType(TLcdDataProperty.CollectionType.LIST);

    // An unharvest request must list at least its sources in a required SourceType list.
    // ResponseHandler entries are optional.
    TLcdDataTypeBuilder unHarvestTypeTypeBuilder =
        builder.typeBuilder("UnHarvestType").superType("RequestBaseType").instanceClass(CswServiceInfo.class);
    unHarvestTypeTypeBuilder.addProperty("Source", "SourceType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    unHarvestTypeTypeBuilder.addProperty("ResponseHandler", XmlSchemaTypes.STRING)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // This abstract base supplies the service default CSW and the version default 3.0.0. The
    // Transaction, Harvest, UnHarvest, GetRecords, GetRecordById and GetDomain types all inherit
    // those defaults.
    TLcdDataTypeBuilder requestBaseTypeTypeBuilder =
        builder.typeBuilder("RequestBaseType").abstractType(true).instanceClass(CswServiceInfo.class);
    requestBaseTypeTypeBuilder.addProperty("service", OgcCommonTypes.SERVICE_TYPE).defaultValue("CSW");
    requestBaseTypeTypeBuilder.addProperty("version", OgcCommonTypes.VERSION_TYPE).defaultValue("3.0.0");

    // The search status holds only an optional timestamp.
    builder.typeBuilder("RequestStatusType")
           .instanceClass(CswTimestamp.class)
           .addProperty("timestamp", XmlSchemaTypes.DATE_TIME);

    builder.typeBuilder("TemporalExtentType_begin")
           .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.DATE_TIME))
           .addProperty("inclusive", TLcdCoreDataTypes.BOOLEAN_TYPE)
           .defaultValue(DefaultValues.booleanDefault("true"));

    // An acknowledgement requires a timestamp and the echoed request. The request id is optional.
    TLcdDataTypeBuilder acknowledgementTypeTypeBuilder =
        builder.typeBuilder("AcknowledgementType").instanceClass(DatedReference.class);
    acknowledgementTypeTypeBuilder.addProperty("timeStamp", XmlSchemaTypes.DATE_TIME).nullable(false);
    acknowledgementTypeTypeBuilder.addProperty("EchoedRequest", "EchoedRequestType").nullable(false);
    acknowledgementTypeTypeBuilder.addProperty("RequestId", XmlSchemaTypes.STRING);

    // TypeNameListType is a simple type whose values are java.util.List instances. Like
    // ResultTypeType, ResultsStatusType, ElementSetType and RequiredElementSetNamesType, it is
    // registered through createDataObjectTypeForPrimitiveType.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder,
                                                                  builder.typeBuilder("TypeNameListType")
                                                                         .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                                         .instanceClass(List.class));

    // A list of values must contain its Value entries as a list of ListOfValuesType_Value objects.
    builder.typeBuilder("ListOfValuesType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("Value", "ListOfValuesType_Value")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Every part of an update is optional, including its Constraint. The changes are given either
    // as a replacement record in any or as RecordProperty pairs.
    TLcdDataTypeBuilder updateTypeTypeBuilder = builder.typeBuilder("UpdateType").instanceClass(ILcdDataObject.class);

    updateTypeTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    updateTypeTypeBuilder.addProperty("typeName", XmlSchemaTypes.QNAME);
    updateTypeTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);
    updateTypeTypeBuilder.addProperty("RecordProperty", "RecordPropertyType")
                         .collectionType(TLcdDataProperty.CollectionType.LIST);
    updateTypeTypeBuilder.addProperty("Constraint", "QueryConstraintType");

    // A GetDomain request carries three optional lists: value references, filters and parameter
    // names.
    TLcdDataTypeBuilder getDomainTypeTypeBuilder =
        builder.typeBuilder("GetDomainType").superType("RequestBaseType").instanceClass(CswServiceInfo.class);
    getDomainTypeTypeBuilder.addProperty("ValueReference", "GetDomainType_ValueReference")
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    getDomainTypeTypeBuilder.addProperty("Filter", OgcFilterTypes.FILTER_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    getDomainTypeTypeBuilder.addProperty("ParameterName", TLcdCoreDataTypes.STRING_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // A source is string content with a required resourceType attribute. It appears in
    // UnHarvestType and UnHarvestResponseType.
    builder.typeBuilder("SourceType")
           .superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(XmlSchemaTypes.STRING))
           .addProperty("resourceType", XmlSchemaTypes.STRING)
           .nullable(false);

    // A federated exception inherits the required catalogueURL from its base and must carry a list
    // of OGC exception reports.
    builder.typeBuilder("FederatedExceptionType")
           .superType("FederatedSearchResultBaseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("ExceptionReport", OgcCommonTypes.EXCEPTION_REPORT_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // Id is a required single string, and ElementSetName is optional. outputFormat falls back to
    // application/xml, as it does in GetRecordsType.
    TLcdDataTypeBuilder getRecordByIdTypeTypeBuilder =
        builder.typeBuilder("GetRecordByIdType").superType("RequestBaseType").instanceClass(GetRecordByIdRequest.class);
    getRecordByIdTypeTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                                .defaultValue("application/xml");
    getRecordByIdTypeTypeBuilder.addProperty("outputSchema", XmlSchemaTypes.STRING);
    getRecordByIdTypeTypeBuilder.addProperty("Id", XmlSchemaTypes.STRING).nullable(false);
    getRecordByIdTypeTypeBuilder.addProperty("ElementSetName", "ElementSetNameType");

    // A temporal extent's begin and end are both optional. Each is a dateTime with its own
    // inclusive flag.
    TLcdDataTypeBuilder temporalExtentTypeTypeBuilder =
        builder.typeBuilder("TemporalExtentType").instanceClass(CswTimePeriod.class);
    temporalExtentTypeTypeBuilder.addProperty("begin", "TemporalExtentType_begin");
    temporalExtentTypeTypeBuilder.addProperty("end", "TemporalExtentType_end");

    // A GetDomain response must hold a list of DomainValuesType entries.
    builder.typeBuilder("GetDomainResponseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("DomainValues", "DomainValuesType")
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    // ResultTypeType is a string-valued simple type with String instances. That is why the value
    // reference default can be a plain string.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
            builder,
            builder.typeBuilder("ResultTypeType")
                   .superType(TLcdCoreDataTypes.STRING_TYPE)
                   .instanceClass(String.class));

    // The echoed request wraps exactly one required element of any type.
    builder.typeBuilder("EchoedRequestType")
           .instanceClass(ObjectHolder.class)
           .addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
           .nullable(false);

    // A query requires typeNames and the Elements choice. Constraint and SortBy are optional.
    TLcdDataTypeBuilder queryTypeTypeBuilder =
        builder.typeBuilder("QueryType").superType("AbstractQueryType").instanceClass(ConstraintSet.class);
    queryTypeTypeBuilder.addProperty("typeNames", "TypeNameListType").nullable(false);
    // The Elements choice is either one element set name or element names, the latter added with
    // true where ElementSetName is added with false.
    ElementAnnotationBuilder elementsAnnotations = new ElementAnnotationBuilder();
    elementsAnnotations.add("ElementSetName", false, builder.typeBuilder("ElementSetNameType"));
    elementsAnnotations.add("ElementName", true, TLcdCoreDataTypes.STRING_TYPE);
    queryTypeTypeBuilder.addProperty("Elements", TLcdCoreDataTypes.OBJECT_TYPE)
                        .nullable(false)
                        .annotateFromFactory(elementsAnnotations);
    queryTypeTypeBuilder.addProperty("Constraint", "QueryConstraintType");
    queryTypeTypeBuilder.addProperty("SortBy", OgcFilterTypes.SORT_BY_TYPE);

    // ResultsStatusType is string-valued but uses CompletenessLevel instances. Any default for a
    // property of this type must be built with CompletenessLevel rather than given as text.
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
            builder,
            builder.typeBuilder("ResultsStatusType")
                   .superType(TLcdCoreDataTypes.STRING_TYPE)
                   .instanceClass(CompletenessLevel.class));

    // The capabilities document extends the common OGC capabilities base and adds optional filter
    // capabilities.
    builder.typeBuilder("CapabilitiesType")
           .superType(OgcCommonTypes.CAPABILITIES_BASE_TYPE)
           .instanceClass(ProfileObject.class)
           .addProperty("FilterCapabilities", OgcFilterTypes.FILTER_CAPABILITIES_TYPE);

    // The steps for the element set type run in a fixed order. Its data object form is registered
    // first, then its values are restricted to the names from ElementSet.byName. Last, a
    // simple-type factory is attached that points at RequiredElementSetNamesType with string
    // values, and that type is registered right after.
    TLcdDataTypeBuilder elementSetTypeBuilder = builder
            .typeBuilder("ElementSetType")
            .superType(TLcdCoreDataTypes.OBJECT_TYPE)
            .instanceClass(ElementSet.class);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, elementSetTypeBuilder);
    elementSetTypeBuilder.annotate(new EnumerationAnnotation(ElementSet.byName()));

    SimpleTypeBuilder elementSetSimpleTypeBuilder = new SimpleTypeBuilder();
    elementSetSimpleTypeBuilder.setBuilder(builder.typeBuilder("RequiredElementSetNamesType"));
    elementSetSimpleTypeBuilder.setValueType(TLcdCoreDataTypes.STRING_TYPE);
    elementSetTypeBuilder.annotateFromFactory(elementSetSimpleTypeBuilder);
    TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(
            builder,
            builder.typeBuilder("RequiredElementSetNamesType")
                   .superType(TLcdCoreDataTypes.STRING_TYPE)
                   .instanceClass(String.class));

    // An insert result must list the brief records of what was inserted. handleRef is optional.
    TLcdDataTypeBuilder insertResultTypeTypeBuilder =
        builder.typeBuilder("InsertResultType").instanceClass(ILcdDataObject.class);

    insertResultTypeTypeBuilder.addProperty("handleRef", XmlSchemaTypes.STRING);
    insertResultTypeTypeBuilder.addProperty("BriefRecord", "BriefRecordType")
                               .collectionType(TLcdDataProperty.CollectionType.LIST)
                               .nullable(false);

    // The harvest response is a required choice between an acknowledgement and a full transaction
    // response, both typed as data objects.
    TLcdDataTypeBuilder harvestResponseTypeTypeBuilder =
        builder.typeBuilder("HarvestResponseType").instanceClass(ILcdDataObject.class);
    ElementAnnotationBuilder responseAnnotations = new ElementAnnotationBuilder();
    responseAnnotations.add("Acknowledgement", false, builder.typeBuilder("AcknowledgementType"));
    responseAnnotations.add("TransactionResponse", false, builder.typeBuilder("TransactionResponseType"));
    harvestResponseTypeTypeBuilder.addProperty("Response", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                  .nullable(false)
                                  .annotateFromFactory(responseAnnotations);

    // A DCMI record extends the abstract record type with one optional list of Dublin Core
    // elements. RecordType in turn extends this type.
    builder.typeBuilder("DCMIRecordType")
           .superType("AbstractRecordType")
           .instanceClass(NamedElementContainer.class)
           .addProperty("DCElements", DublinCoreTypes.ELEMENT_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // This abstract base gives every federated result a required catalogueURL.
    // FederatedSearchResultType and FederatedExceptionType are its two subtypes here.
    builder.typeBuilder("FederatedSearchResultBaseType")
           .abstractType(true)
           .instanceClass(ILcdDataObject.class)
           .addProperty("catalogueURL", XmlSchemaTypes.STRING)
           .nullable(false);

    // Display names for the model's types come from the resource bundle with this base name. The
    // provider is attached after all types and before the build.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider(
        "com/luciad/ogc/csw/model/TLcdCSWDataTypes"));

    // This call turns everything configured above into the model. Every type named in a property,
    // supertype or annotation must have been declared by this point.
    return builder.createDataModel();
  }
}
