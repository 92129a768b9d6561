/*
 * Builds one data model for the CSW namespace during class initialization, keeps it in a static
 * field, and returns that same instance from getDataModel. createDataModel first registers the
 * model's setup (an initialize call, a builder annotation, one dependency model and two annotation
 * factories), then declares every request, response and record type with its properties, and
 * finally attaches a resource-bundle display name provider before building. After the model
 * exists, the public constants at the end each fetch one declared type from it by name. Static
 * fields initialize in textual order, so the model field must stay above those constants.
 */
package com.luciad.internal.ogc.b.a;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter;
import com.luciad.internal.format.xml.a.k;
import com.luciad.internal.format.xml.a_2;
import com.luciad.internal.format.xml.bind.schema.a.D;
import com.luciad.internal.format.xml.bind.schema.a.G;
import com.luciad.internal.ogc.b.d.v;
import com.luciad.internal.ogc.c.a.j;

import java.util.List;

/**
 * Only static members are used; the private constructor below means no instance can be created
 * outside this class.
 */
public class a {

  /**
   * Must be declared before the type constants further down: Java runs static initializers in
   * source order, so moving it below them would leave it null while they call getDeclaredType.
   */
  private static final TLcdDataModel FPl = createDataModel();

  /**
   * Empty private constructor; it exists only so that no caller can instantiate the class.
   */
  private a() {
  }

  /**
   * Returns the single model built once during class initialization; each call yields the same
   * instance, and nothing rebuilds it.
   */
  public static TLcdDataModel getDataModel() {
    return FPl;
  }

  /**
   * Declares types in an order that does not follow their dependencies: properties and supertypes
   * name types by string before their own typeBuilder block appears. Every such string has to
   * match a name declared in this method exactly, including case, or the link is lost.
   */
  private static TLcdDataModel createDataModel() {
    // The builder's name is the same namespace string that the G factory below receives, so all
    // types declared here belong to that one namespace.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/cat/csw/2.0.2");

    // Called before any annotation or type is added to the builder, keeping that order for
    // everything that follows.
    v.initialize();

    builder.annotate(new com.luciad.internal.format.xml.bind.schema.a.f());

    // Makes the types of another model available to this one; several properties below use type
    // constants defined in other classes rather than names declared here.
    builder.addDependency(com.luciad.format.xml.bind.a.a.c.getDataModel());

    builder.annotateFromFactory(new b(
        "csw", "http://schemas.opengis.net/csw/2.0.2/csw.xsd"
    ));

    builder.annotateFromFactory(new G(
        "http://www.opengis.net/cat/csw/2.0.2",
        a_2.yl("net/opengis/csw/2.0.2/csw.xsd"),
        k.r(j.pae)
    ));

    // Transaction request: requestId, verboseResponse and a list of operations, plus whatever
    // RequestBaseType adds.
    TLcdDataTypeBuilder transactionTypeBuilder = builder.typeBuilder("TransactionType")
                                                        .superType("RequestBaseType")
                                                        .instanceClass(ILcdDataObject.class);
    transactionTypeBuilder.addProperty("requestId", TLcdXMLBuiltInDataTypes.jLZ);
    // A transaction that leaves verboseResponse unset reads as the converter's result for "false".
    transactionTypeBuilder.addProperty("verboseResponse", TLcdCoreDataTypes.BOOLEAN_TYPE)
                          .defaultValue(TLcdXMLBuiltInDatatypeConverter.ap("false"));
    // Collects the three allowed operation kinds, each as an element name, a true flag and the
    // builder of its type; the same InsertType, UpdateType and DeleteType names are declared again
    // further down, so renaming one side alone creates two different names.
    D operationFactory = new D();
    operationFactory.a("Insert", true, builder.typeBuilder("InsertType"));
    operationFactory.a("Update", true, builder.typeBuilder("UpdateType"));
    operationFactory.a("Delete", true, builder.typeBuilder("DeleteType"));
    // Declared only as a generic data-object list; the concrete element types reach it through the
    // operation factory annotation. The list itself may not be null.
    transactionTypeBuilder.addProperty("Operation", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false)
                          .annotateFromFactory(operationFactory);

    // DescribeRecord request; outputFormat defaults to the XML media type, and schemaLanguage gets
    // its default from the converter applied to a schema-language URI.
    TLcdDataTypeBuilder describeRecordTypeBuilder = builder.typeBuilder("DescribeRecordType")
                                                           .superType("RequestBaseType")
                                                           .instanceClass(ILcdDataObject.class);
    describeRecordTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                             .defaultValue("application/xml");
    describeRecordTypeBuilder.addProperty("schemaLanguage", TLcdXMLBuiltInDataTypes.jLZ)
                             .defaultValue(TLcdXMLBuiltInDatatypeConverter.rs("http://www.w3.org/XML/Schema"));
    // TypeName holds a list of values of the same built-in type that DomainValuesType uses for its
    // type property.
    describeRecordTypeBuilder.addProperty("TypeName", TLcdXMLBuiltInDataTypes.jLP)
                             .collectionType(TLcdDataProperty.CollectionType.LIST);

    // None of the three counters is marked non-nullable, so a summary may leave any of them unset.
    TLcdDataTypeBuilder transactionSummaryTypeBuilder = builder.typeBuilder("TransactionSummaryType")
                                                               .instanceClass(ILcdDataObject.class);
    transactionSummaryTypeBuilder.addProperty("requestId", TLcdXMLBuiltInDataTypes.jLZ);
    transactionSummaryTypeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
    transactionSummaryTypeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);

    // Both bounds are untyped objects and both are required.
    TLcdDataTypeBuilder rangeOfValuesTypeBuilder = builder.typeBuilder("RangeOfValuesType")
                                                          .instanceClass(ILcdDataObject.class);
    rangeOfValuesTypeBuilder.addProperty("MinValue", TLcdCoreDataTypes.OBJECT_TYPE)
                            .nullable(false);
    rangeOfValuesTypeBuilder.addProperty("MaxValue", TLcdCoreDataTypes.OBJECT_TYPE)
                            .nullable(false);

    // GetRecordById request: Id is a required list, and ElementSetName refers to the data-object
    // ElementSetNameType, not to the plain string ElementSetType.
    TLcdDataTypeBuilder getRecordByIdTypeBuilder = builder.typeBuilder("GetRecordByIdType")
                                                          .superType("RequestBaseType")
                                                          .instanceClass(ILcdDataObject.class);
    getRecordByIdTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                            .defaultValue("application/xml");
    getRecordByIdTypeBuilder.addProperty("outputSchema", TLcdXMLBuiltInDataTypes.jLZ);
    getRecordByIdTypeBuilder.addProperty("Id", TLcdXMLBuiltInDataTypes.jLZ)
                            .collectionType(TLcdDataProperty.CollectionType.LIST)
                            .nullable(false);
    getRecordByIdTypeBuilder.addProperty("ElementSetName", "ElementSetNameType");

    // In this chained form, collectionType and nullable apply to the Value property returned by
    // addProperty, not to ListOfValuesType itself.
    builder.typeBuilder("ListOfValuesType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE)
           .collectionType(TLcdDataProperty.CollectionType.LIST)
           .nullable(false);

    TLcdDataTypeBuilder acknowledgementTypeBuilder = builder.typeBuilder("AcknowledgementType")
                                                            .instanceClass(ILcdDataObject.class);
    // Note the spelling timeStamp here against timestamp on RequestStatusType, and RequestId
    // against the lower-case requestId used by the request types; property lookups are by exact
    // name.
    acknowledgementTypeBuilder.addProperty("timeStamp", TLcdXMLBuiltInDataTypes.jLS).nullable(false);
    acknowledgementTypeBuilder.addProperty("EchoedRequest", "EchoedRequestType").nullable(false);
    acknowledgementTypeBuilder.addProperty("RequestId", TLcdXMLBuiltInDataTypes.jLZ);

    // Declared with no properties; RecordType uses it as the element type of its AnyText list.
    builder.typeBuilder("EmptyType").instanceClass(ILcdDataObject.class);

    // Its supertype and the type of its service property are constants from another class, not
    // names declared here; service defaults to the CSW service URI.
    builder.typeBuilder("GetCapabilitiesType")
           .superType(com.luciad.internal.format.o.a.a.xOz)
           .instanceClass(ILcdDataObject.class)
           .addProperty("service", com.luciad.internal.format.o.a.a.xOu)
           .defaultValue("http://www.opengis.net/cat/csw");

    // BriefRecordType and SummaryRecordType both extend AbstractRecordType directly and declare
    // identifier, title, type and BoundingBox separately, so a change to one of these shared
    // properties must be made in both.
    TLcdDataTypeBuilder briefRecordTypeBuilder = builder.typeBuilder("BriefRecordType")
                                                        .superType("AbstractRecordType")
                                                        .instanceClass(ILcdDataObject.class);
    briefRecordTypeBuilder.addProperty("identifier", com.luciad.format.metadata.b.a.b.iqU)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false);
    briefRecordTypeBuilder.addProperty("title", com.luciad.format.metadata.b.a.b.iqU)
                          .collectionType(TLcdDataProperty.CollectionType.LIST)
                          .nullable(false);
    briefRecordTypeBuilder.addProperty("type", com.luciad.format.metadata.b.a.b.iqU);
    briefRecordTypeBuilder.addProperty("BoundingBox", com.luciad.internal.format.o.a.a.xOM)
                          .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Carries the four properties it shares with BriefRecordType plus seven optional list
    // properties.
    TLcdDataTypeBuilder summaryRecordTypeBuilder = builder.typeBuilder("SummaryRecordType")
                                                          .superType("AbstractRecordType")
                                                          .instanceClass(ILcdDataObject.class);
    summaryRecordTypeBuilder.addProperty("identifier", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST)
                            .nullable(false);
    summaryRecordTypeBuilder.addProperty("title", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST)
                            .nullable(false);
    summaryRecordTypeBuilder.addProperty("type", com.luciad.format.metadata.b.a.b.iqU);
    summaryRecordTypeBuilder.addProperty("subject", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("format", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("relation", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("modified", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Unlike every other property name here, this one ends in an underscore, so code reading it
    // must ask for abstract_.
    summaryRecordTypeBuilder.addProperty("abstract_", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("spatial", com.luciad.format.metadata.b.a.b.iqU)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    summaryRecordTypeBuilder.addProperty("BoundingBox", com.luciad.internal.format.o.a.a.xOM)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // BriefRecord is a required list of the BriefRecordType declared above.
    TLcdDataTypeBuilder insertResultTypeBuilder = builder.typeBuilder("InsertResultType")
                                                         .instanceClass(ILcdDataObject.class);
    insertResultTypeBuilder.addProperty("handleRef", TLcdXMLBuiltInDataTypes.jLZ);
    insertResultTypeBuilder.addProperty("BriefRecord", "BriefRecordType")
                           .collectionType(TLcdDataProperty.CollectionType.LIST)
                           .nullable(false);

    builder.typeBuilder("RequestStatusType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("timestamp", TLcdXMLBuiltInDataTypes.jLS);

    // GetDomain request; PropertyName and ParameterName are both single and both nullable, so a
    // request may carry either, both or neither.
    TLcdDataTypeBuilder getDomainTypeBuilder = builder.typeBuilder("GetDomainType")
                                                      .superType("RequestBaseType")
                                                      .instanceClass(ILcdDataObject.class);
    getDomainTypeBuilder.addProperty("PropertyName", TLcdXMLBuiltInDataTypes.jLZ);
    getDomainTypeBuilder.addProperty("ParameterName", TLcdXMLBuiltInDataTypes.jLZ);

    // The type named by the Insert entry in the operation factory; its any list holds the inserted
    // content and may not be null.
    TLcdDataTypeBuilder insertTypeBuilder = builder.typeBuilder("InsertType")
                                                   .instanceClass(ILcdDataObject.class);
    insertTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    insertTypeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.jLZ);
    insertTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                     .collectionType(TLcdDataProperty.CollectionType.LIST)
                     .nullable(false);

    // Has a single list property; RecordType extends it with AnyText and BoundingBox.
    builder.typeBuilder("DCMIRecordType")
           .superType("AbstractRecordType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("DCElements", com.luciad.format.metadata.b.a.b.iqU)
           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Shared by DeleteType and UpdateType; version is required.
    TLcdDataTypeBuilder queryConstraintTypeBuilder = builder.typeBuilder("QueryConstraintType")
                                                            .instanceClass(ILcdDataObject.class);
    queryConstraintTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // Two alternatives, Filter and CqlText, each with a false flag, unlike the true flags on the
    // operation entries; the Filter type is a constant from another class, while CqlText is a
    // plain string.
    D constraintFactory = new D();
    constraintFactory.a("Filter", false, com.luciad.ogc.b.b.j.QBU);
    constraintFactory.a("CqlText", false, TLcdCoreDataTypes.STRING_TYPE);
    queryConstraintTypeBuilder.addProperty("Constraint", TLcdCoreDataTypes.OBJECT_TYPE)
                              .nullable(false)
                              .annotateFromFactory(constraintFactory);

    // TransactionSummary is required, while InsertResult may be an empty or absent list.
    TLcdDataTypeBuilder transactionResponseTypeBuilder = builder.typeBuilder("TransactionResponseType")
                                                                .instanceClass(ILcdDataObject.class);
    transactionResponseTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    transactionResponseTypeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
    transactionResponseTypeBuilder.addProperty("InsertResult", "InsertResultType")
                                  .collectionType(TLcdDataProperty.CollectionType.LIST);

    // elementSet uses the string-based ElementSetType; the two record counts are required, while
    // nextRecord may be left out.
    TLcdDataTypeBuilder searchResultsTypeBuilder = builder.typeBuilder("SearchResultsType")
                                                          .instanceClass(ILcdDataObject.class);
    searchResultsTypeBuilder.addProperty("elementSet", "ElementSetType");
    searchResultsTypeBuilder.addProperty("expires", TLcdXMLBuiltInDataTypes.jLS);
    searchResultsTypeBuilder.addProperty("nextRecord", TLcdCoreDataTypes.LONG_TYPE);
    searchResultsTypeBuilder.addProperty("numberOfRecordsMatched", TLcdCoreDataTypes.LONG_TYPE)
                            .nullable(false);
    searchResultsTypeBuilder.addProperty("numberOfRecordsReturned", TLcdCoreDataTypes.LONG_TYPE)
                            .nullable(false);
    searchResultsTypeBuilder.addProperty("recordSchema", TLcdXMLBuiltInDataTypes.jLZ);
    searchResultsTypeBuilder.addProperty("resultSetId", TLcdXMLBuiltInDataTypes.jLZ);
    searchResultsTypeBuilder.addProperty("Records", "AbstractRecordType")
                            .collectionType(TLcdDataProperty.CollectionType.LIST);
    searchResultsTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                            .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Harvest request; Source and ResourceType are required, ResourceFormat defaults to the XML
    // media type, and ResponseHandler may list several values.
    TLcdDataTypeBuilder harvestTypeBuilder = builder.typeBuilder("HarvestType")
                                                    .superType("RequestBaseType")
                                                    .instanceClass(ILcdDataObject.class);
    harvestTypeBuilder.addProperty("Source", TLcdXMLBuiltInDataTypes.jLZ).nullable(false);
    harvestTypeBuilder.addProperty("ResourceType", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    harvestTypeBuilder.addProperty("ResourceFormat", TLcdCoreDataTypes.STRING_TYPE)
                      .defaultValue("application/xml");
    harvestTypeBuilder.addProperty("HarvestInterval", TLcdXMLBuiltInDataTypes.jLT);
    harvestTypeBuilder.addProperty("ResponseHandler", TLcdXMLBuiltInDataTypes.jLZ)
                      .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Abstract base of BriefRecordType, SummaryRecordType and DCMIRecordType (and, through
    // DCMIRecordType, RecordType); SearchResultsType and GetRecordByIdResponseType use it as their
    // record list element type.
    builder.typeBuilder("AbstractRecordType")
           .abstractType(true)
           .instanceClass(ILcdDataObject.class);

    // Constraint is required here, whereas UpdateType leaves its Constraint nullable.
    TLcdDataTypeBuilder deleteTypeBuilder = builder.typeBuilder("DeleteType")
                                                   .instanceClass(ILcdDataObject.class);
    deleteTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    deleteTypeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.jLZ);
    deleteTypeBuilder.addProperty("Constraint", "QueryConstraintType").nullable(false);

    // A distributed search that does not set hopCount gets the converter's result for "2".
    builder.typeBuilder("DistributedSearchType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("hopCount", TLcdCoreDataTypes.LONG_TYPE)
           .defaultValue(TLcdXMLBuiltInDatatypeConverter.qT("2"));

    // schemaLanguage and targetNamespace are required; content is an untyped list.
    TLcdDataTypeBuilder schemaComponentTypeBuilder = builder.typeBuilder("SchemaComponentType")
                                                            .instanceClass(ILcdDataObject.class);
    schemaComponentTypeBuilder.addProperty("parentSchema", TLcdXMLBuiltInDataTypes.jLZ);
    schemaComponentTypeBuilder.addProperty("schemaLanguage", TLcdXMLBuiltInDataTypes.jLZ).nullable(false);
    schemaComponentTypeBuilder.addProperty("targetNamespace", TLcdXMLBuiltInDataTypes.jLZ).nullable(false);
    schemaComponentTypeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE)
                              .collectionType(TLcdDataProperty.CollectionType.LIST);

    // All three properties are required.
    TLcdDataTypeBuilder conceptualSchemeTypeBuilder = builder.typeBuilder("ConceptualSchemeType")
                                                             .instanceClass(ILcdDataObject.class);
    conceptualSchemeTypeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    conceptualSchemeTypeBuilder.addProperty("Document", TLcdXMLBuiltInDataTypes.jLZ).nullable(false);
    conceptualSchemeTypeBuilder.addProperty("Authority", TLcdXMLBuiltInDataTypes.jLZ).nullable(false);

    // Both lists are optional, so a response may hold records, other content, or neither.
    TLcdDataTypeBuilder getRecordByIdResponseTypeBuilder = builder.typeBuilder("GetRecordByIdResponseType")
                                                                  .instanceClass(ILcdDataObject.class);
    getRecordByIdResponseTypeBuilder.addProperty("AbstractRecord", "AbstractRecordType")
                                    .collectionType(TLcdDataProperty.CollectionType.LIST);
    getRecordByIdResponseTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
                                    .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Type for the Update operation entry; its any and Constraint properties are single and
    // nullable, and RecordProperty lists the property changes.
    TLcdDataTypeBuilder updateTypeBuilder = builder.typeBuilder("UpdateType")
                                                   .instanceClass(ILcdDataObject.class);
    updateTypeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    updateTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);
    updateTypeBuilder.addProperty("RecordProperty", "RecordPropertyType")
                     .collectionType(TLcdDataProperty.CollectionType.LIST);
    updateTypeBuilder.addProperty("Constraint", "QueryConstraintType");

    // Abstract; QueryType is its only subtype declared in this method, and GetRecordsType.Query
    // refers to it by name.
    builder.typeBuilder("AbstractQueryType")
           .abstractType(true)
           .instanceClass(ILcdDataObject.class);

    // GetRecords request; the defaults below apply whenever a request leaves a value out.
    TLcdDataTypeBuilder getRecordsTypeBuilder = builder.
        typeBuilder("GetRecordsType")
                                                       .superType("RequestBaseType")
                                                       .instanceClass(ILcdDataObject.class);
    // With no values set, a request reads maxRecords from the converter applied to "10" and
    // startPosition from "1".
    getRecordsTypeBuilder.addProperty("maxRecords", TLcdCoreDataTypes.LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.qT("10"));
    getRecordsTypeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE)
                         .defaultValue("application/xml");
    getRecordsTypeBuilder.addProperty("outputSchema", TLcdXMLBuiltInDataTypes.jLZ);
    getRecordsTypeBuilder.addProperty("requestId", TLcdXMLBuiltInDataTypes.jLZ);
    // The default is a plain String, which matches ResultType below since that type's instance
    // class is String.
    getRecordsTypeBuilder.addProperty("resultType", "ResultType").defaultValue("hits");
    getRecordsTypeBuilder.addProperty("startPosition", TLcdCoreDataTypes.LONG_TYPE).defaultValue(TLcdXMLBuiltInDatatypeConverter.qT("1"));
    getRecordsTypeBuilder.addProperty("DistributedSearch", "DistributedSearchType");
    getRecordsTypeBuilder.addProperty("ResponseHandler", TLcdXMLBuiltInDataTypes.jLZ)
                         .collectionType(TLcdDataProperty.CollectionType.LIST);
    getRecordsTypeBuilder.addProperty("Query", "AbstractQueryType");
    getRecordsTypeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE);

    // Holds one required untyped value.
    builder.typeBuilder("EchoedRequestType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).nullable(false);

    // Extends DCMIRecordType rather than AbstractRecordType directly, so it inherits DCElements
    // and adds AnyText and BoundingBox.
    TLcdDataTypeBuilder recordTypeBuilder = builder.typeBuilder("RecordType")
                                                   .superType("DCMIRecordType")
                                                   .instanceClass(ILcdDataObject.class);
    recordTypeBuilder.addProperty("AnyText", "EmptyType")
                     .collectionType(TLcdDataProperty.CollectionType.LIST);
    recordTypeBuilder.addProperty("BoundingBox", com.luciad.internal.format.o.a.a.xOM)
                     .collectionType(TLcdDataProperty.CollectionType.LIST);

    // Its supertype and the FilterCapabilities type are constants from other classes;
    // FilterCapabilities is required.
    builder.typeBuilder("CapabilitiesType")
           .superType(com.luciad.internal.format.o.a.a.xOn)
           .instanceClass(ILcdDataObject.class)
           .addProperty("FilterCapabilities", com.luciad.ogc.b.b.j.QBV).nullable(false);

    // ResultType is a string-valued type with String instance class; it is then passed with the
    // builder to createDataObjectTypeForPrimitiveType.
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder,
                                           builder.typeBuilder("ResultType")
                                                  .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                  .instanceClass(String.class));

    // Same pattern for ElementSetType; ElementSetNameType below names a supertype built from this
    // type's name.
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder,
                                           builder.
                                               typeBuilder("ElementSetType")
                                                  .superType(TLcdCoreDataTypes.STRING_TYPE)
                                                  .instanceClass(String.class));

    // DomainValues is a required list.
    builder.typeBuilder("GetDomainResponseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("DomainValues", "DomainValuesType")
           .collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);

    // Abstract base for the six request types in this method that name it as supertype; each of
    // them therefore carries the required service and version properties declared here.
    TLcdDataTypeBuilder requestBaseTypeBuilder = builder.typeBuilder("RequestBaseType")
                                                        .abstractType(true)
                                                        .instanceClass(ILcdDataObject.class);
    requestBaseTypeBuilder.addProperty("service", com.luciad.internal.format.o.a.a.xOu).nullable(false);
    requestBaseTypeBuilder.addProperty("version", com.luciad.internal.format.o.a.a.xOk).nullable(false);

    // SchemaComponent is an optional list.
    builder.typeBuilder("DescribeRecordResponseType")
           .instanceClass(ILcdDataObject.class)
           .addProperty("SchemaComponent", "SchemaComponentType")
           .collectionType(TLcdDataProperty.CollectionType.LIST);

    // TypeNameListType has List as its instance class; ElementSetNameType and QueryType both use
    // it for typeNames.
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder,
                                           builder.typeBuilder("TypeNameListType")
                                                  .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                                  .instanceClass(List.class));

    // The supertype name is ElementSetType with DataObjectType appended and is declared by no
    // typeBuilder call here, so it has to come from the createDataObjectTypeForPrimitiveType call
    // for ElementSetType; renaming ElementSetType breaks this link. No instance class is set on
    // this type.
    builder.typeBuilder("ElementSetNameType")
           .superType("ElementSetTypeDataObjectType")
           .addProperty("typeNames", "TypeNameListType");

    // The only subtype of AbstractQueryType declared here; typeNames is required.
    TLcdDataTypeBuilder queryTypeBuilder = builder.typeBuilder("QueryType")
                                                  .superType("AbstractQueryType")
                                                  .instanceClass(ILcdDataObject.class);
    queryTypeBuilder.addProperty("typeNames", "TypeNameListType").nullable(false);

    // Elements is either one ElementSetName (false flag, data-object type) or ElementName strings
    // (true flag); the property is required either way.
    D elementsFactory = new D();
    elementsFactory.a("ElementSetName", false, builder.typeBuilder("ElementSetNameType"));
    elementsFactory.a("ElementName", true, TLcdCoreDataTypes.STRING_TYPE);
    queryTypeBuilder.addProperty("Elements", TLcdCoreDataTypes.OBJECT_TYPE)
                    .nullable(false)
                    .annotateFromFactory(elementsFactory);
    queryTypeBuilder.addProperty("Constraint", "QueryConstraintType");
    // SortBy's type is a constant from another class.
    queryTypeBuilder.addProperty("SortBy", com.luciad.ogc.b.b.j.QBF);

    // SearchStatus and SearchResults are both required; version and RequestId may be left out.
    TLcdDataTypeBuilder getRecordsResponseTypeBuilder = builder.typeBuilder("GetRecordsResponseType")
                                                               .instanceClass(ILcdDataObject.class);
    getRecordsResponseTypeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    getRecordsResponseTypeBuilder.addProperty("RequestId", TLcdXMLBuiltInDataTypes.jLZ);
    getRecordsResponseTypeBuilder.addProperty("SearchStatus", "RequestStatusType").nullable(false);
    getRecordsResponseTypeBuilder.addProperty("SearchResults", "SearchResultsType").nullable(false);

    // Response is a required data object whose allowed types come from the factory: an
    // acknowledgement or a transaction response.
    TLcdDataTypeBuilder harvestResponseTypeBuilder1 = builder.typeBuilder("HarvestResponseType")
                                                             .instanceClass(ILcdDataObject.class);
    D responseFactory = new D();
    responseFactory.a("Acknowledgement", false, builder.typeBuilder("AcknowledgementType"));
    responseFactory.a("TransactionResponse", false, builder.typeBuilder("TransactionResponseType"));
    harvestResponseTypeBuilder1.addProperty("Response", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                               .nullable(false)
                               .annotateFromFactory(responseFactory);

    // type is required; uom, PropertyName and ParameterName are optional.
    TLcdDataTypeBuilder domainValuesTypeBuilder = builder.typeBuilder("DomainValuesType")
                                                         .instanceClass(ILcdDataObject.class);
    domainValuesTypeBuilder.addProperty("type", TLcdXMLBuiltInDataTypes.jLP).nullable(false);
    domainValuesTypeBuilder.addProperty("uom", TLcdXMLBuiltInDataTypes.jLZ);
    domainValuesTypeBuilder.addProperty("PropertyName", TLcdXMLBuiltInDataTypes.jLZ);
    domainValuesTypeBuilder.addProperty("ParameterName", TLcdXMLBuiltInDataTypes.jLZ);
    // Three alternative element types for one property; the property name joins the three element
    // names with underscores, and the property is left nullable.
    D domainValuesFactory = new D();
    domainValuesFactory.a("ListOfValues", false, builder.typeBuilder("ListOfValuesType"));
    domainValuesFactory.a("ConceptualScheme", false, builder.typeBuilder("ConceptualSchemeType"));
    domainValuesFactory.a("RangeOfValues", false, builder.typeBuilder("RangeOfValuesType"));
    domainValuesTypeBuilder.addProperty("ListOfValues_ConceptualScheme_RangeOfValues", TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                           .annotateFromFactory(domainValuesFactory);

    // Used by UpdateType's RecordProperty list; Name is required and Value is untyped.
    TLcdDataTypeBuilder recordPropertyTypeBuilder = builder.typeBuilder("RecordPropertyType")
                                                           .instanceClass(ILcdDataObject.class);
    recordPropertyTypeBuilder.addProperty("Name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    recordPropertyTypeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);

    // Display names come from the named resource bundle; set last, after every type has been
    // declared.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/csw/model/TLinCSW20DataTypes"));

    // Builds the model from everything declared above; the result is stored once in the static
    // model field.
    return builder.createDataModel();
  }

  ////////////////////////////////////////////////////////////////////////////////////
  // Constants for data types
  ////////////////////////////////////////////////////////////////////////////////////

  public static final TLcdDataType FPx = FPl.getDeclaredType("InsertResultType");
  /**
   * Each constant looks up a declared type by the exact name used in createDataModel, so renaming
   * a type there means changing its string here too. These lookups work only because the model
   * field is initialized earlier in the source.
   */
  public static final TLcdDataType FPS = FPl.getDeclaredType("ResultType");
  public static final TLcdDataType FPQ = FPl.getDeclaredType("RecordType");
  public static final TLcdDataType FPu = FPl.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType FPK = FPl.getDeclaredType("ConceptualSchemeType");
  public static final TLcdDataType FPV = FPl.getDeclaredType("RequestBaseType");
  public static final TLcdDataType FQc = FPl.getDeclaredType("DomainValuesType");
  public static final TLcdDataType FPr = FPl.getDeclaredType("ListOfValuesType");
  public static final TLcdDataType FPZ = FPl.getDeclaredType("QueryType");
  public static final TLcdDataType FPJ = FPl.getDeclaredType("SchemaComponentType");
  public static final TLcdDataType FPN = FPl.getDeclaredType("AbstractQueryType");
  public static final TLcdDataType FPw = FPl.getDeclaredType("SummaryRecordType");
  public static final TLcdDataType FPH = FPl.getDeclaredType("DeleteType");
  public static final TLcdDataType FPT = FPl.getDeclaredType("ElementSetType");
  public static final TLcdDataType FPU = FPl.getDeclaredType("GetDomainResponseType");
  public static final TLcdDataType FPy = FPl.getDeclaredType("RequestStatusType");
  public static final TLcdDataType FPI = FPl.getDeclaredType("DistributedSearchType");
  public static final TLcdDataType FPm = FPl.getDeclaredType("TransactionType");
  public static final TLcdDataType FPR = FPl.getDeclaredType("CapabilitiesType");
  public static final TLcdDataType FQd = FPl.getDeclaredType("RecordPropertyType");
  public static final TLcdDataType FPq = FPl.getDeclaredType("GetRecordByIdType");
  public static final TLcdDataType FPt = FPl.getDeclaredType("EmptyType");
  public static final TLcdDataType FQa = FPl.getDeclaredType("GetRecordsResponseType");
  public static final TLcdDataType FPp = FPl.getDeclaredType("RangeOfValuesType");
  public static final TLcdDataType FPE = FPl.getDeclaredType("SearchResultsType");
  public static final TLcdDataType FPo = FPl.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType FPL = FPl.getDeclaredType("GetRecordByIdResponseType");
  public static final TLcdDataType FPM = FPl.getDeclaredType("UpdateType");
  public static final TLcdDataType FPO = FPl.getDeclaredType("GetRecordsType");
  public static final TLcdDataType FPP = FPl.getDeclaredType("EchoedRequestType");
  public static final TLcdDataType FPB = FPl.getDeclaredType("DCMIRecordType");
  public static final TLcdDataType FPX = FPl.getDeclaredType("TypeNameListType");
  public static final TLcdDataType FPF = FPl.getDeclaredType("HarvestType");
  public static final TLcdDataType FPY = FPl.getDeclaredType("ElementSetNameType");
  public static final TLcdDataType FPz = FPl.getDeclaredType("GetDomainType");
  public static final TLcdDataType FQb = FPl.getDeclaredType("HarvestResponseType");
  public static final TLcdDataType FPC = FPl.getDeclaredType("QueryConstraintType");
  public static final TLcdDataType FPD = FPl.getDeclaredType("TransactionResponseType");
  public static final TLcdDataType FPA = FPl.getDeclaredType("InsertType");
  public static final TLcdDataType FPv = FPl.getDeclaredType("BriefRecordType");
  public static final TLcdDataType FPG = FPl.getDeclaredType("AbstractRecordType");
  public static final TLcdDataType FPn = FPl.getDeclaredType("DescribeRecordType");
  public static final TLcdDataType FPW = FPl.getDeclaredType("DescribeRecordResponseType");
  public static final TLcdDataType FPs = FPl.getDeclaredType("AcknowledgementType");

  static {
    // Practically never true
    if (System.nanoTime() == Long.MIN_VALUE) {
      c.mW();
    }
  }
}
