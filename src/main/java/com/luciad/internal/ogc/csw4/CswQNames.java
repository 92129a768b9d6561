/*
 * Defines the qualified names that identify CSW 3.0 names as javax.xml.namespace.QName constants.
 * Most are built in the cswNamespaceUri namespace. The rest, such as version, service or
 * maxRecords, are built with a null namespace, which QName stores as the no-namespace URI. Each
 * constant is created once during class initialization, and QName objects are immutable, so
 * callers cannot alter them. QName.equals compares only the namespace URI and the local part, so a
 * name read from a document matches a constant here only when both agree exactly, letter case
 * included.
 */
package com.luciad.internal.ogc.csw4;

import javax.xml.namespace.QName;

public final class CswQNames {

  /**
   * This is a compile-time constant, so javac inlines its text into each initializer below and
   * into any other class that reads it; those classes keep the old text until they are recompiled.
   * It holds the same string as CswNamespace.namespace but is a separate constant, so changing one
   * leaves the other as it was.
   */
  public static final String cswNamespaceUri = "http://www.opengis.net/cat/csw/3.0";

  /**
   * No prefix is given, and prefixes take no part in QName equals or hashCode, so these constants
   * match whatever prefix a document binds to the CSW namespace.
   */
  public static final QName harvestIntervalQName = new QName(cswNamespaceUri, "HarvestInterval");

  /**
   * Initializers run in declaration order, but each depends only on the inlined namespace text and
   * a literal, so the order of these fields has no effect on their values.
   */
  public static final QName unHarvestResponseTypeQName = new QName(cswNamespaceUri, "UnHarvestResponseType");

  public static final QName harvestTypeQName = new QName(cswNamespaceUri, "HarvestType");

  /**
   * This constant is not equal to requestIdAttrQName. This one is RequestId in the CSW namespace,
   * while that one is requestId in no namespace, and equals needs both the namespace and the local
   * part to match.
   */
  public static final QName requestIdQName = new QName(cswNamespaceUri, "RequestId");

  public static final QName maxValueQName = new QName(cswNamespaceUri, "MaxValue");

  /**
   * getRecordsQName (GetRecords) and getRecordsTypeQName (GetRecordsType) differ only by the Type
   * suffix of the local part. The same pattern repeats across the class, as with Harvest and
   * HarvestType or Query and QueryType, so using the wrong member of a pair gives a name that
   * never matches.
   */
  public static final QName getRecordsTypeQName = new QName(cswNamespaceUri, "GetRecordsType");

  public static final QName abstractQueryTypeQName = new QName(cswNamespaceUri, "AbstractQueryType");

  /**
   * A null namespace is stored as XMLConstants.NULL_NS_URI. So this constant equals new
   * QName("numberOfRecordsMatched"), and getNamespaceURI() returns that value, not null.
   */
  public static final QName numberOfRecordsMatchedQName = new QName(null, "numberOfRecordsMatched");

  public static final QName typeQName = new QName(null, "type");

  public static final QName temporalExtentTypeQName = new QName(cswNamespaceUri, "TemporalExtentType");

  public static final QName getDomainResponseTypeQName = new QName(cswNamespaceUri, "GetDomainResponseType");

  public static final QName uomQName = new QName(null, "uom");

  public static final QName elementSetTypeQName = new QName(cswNamespaceUri, "ElementSetType");

  public static final QName federatedCatalogueTypeQName = new QName(cswNamespaceUri, "FederatedCatalogueType");

  public static final QName searchStatusQName = new QName(cswNamespaceUri, "SearchStatus");

  public static final QName hopCountQName = new QName(null, "hopCount");

  public static final QName idQName = new QName(cswNamespaceUri, "Id");

  public static final QName resultTypeQName = new QName(null, "resultType");

  public static final QName harvestResponseTypeQName = new QName(cswNamespaceUri, "HarvestResponseType");

  public static final QName resultsStatusTypeQName = new QName(cswNamespaceUri, "ResultsStatusType");

  /**
   * The local part begin is lower-case but sits in the CSW namespace, unlike the lower-case names
   * built with null. Every null-namespace name here starts with a lower-case letter, but begin,
   * end, searchResult, federatedCatalogues, totalInserted, totalUpdated and totalDeleted are in
   * the CSW namespace, so an unqualified begin does not equal this constant.
   */
  public static final QName beginQName = new QName(cswNamespaceUri, "begin");

  public static final QName getRecordByIdQName = new QName(cswNamespaceUri, "GetRecordById");

  public static final QName inclusiveQName = new QName(null, "inclusive");

  public static final QName deleteQName = new QName(cswNamespaceUri, "Delete");

  public static final QName domainValuesQName = new QName(cswNamespaceUri, "DomainValues");

  public static final QName queryQName = new QName(cswNamespaceUri, "Query");

  public static final QName unHarvestResponseQName = new QName(cswNamespaceUri, "UnHarvestResponse");

  public static final QName getRecordsQName = new QName(cswNamespaceUri, "GetRecords");

  public static final QName echoedRequestQName = new QName(cswNamespaceUri, "EchoedRequest");

  public static final QName handleQName = new QName(null, "handle");

  public static final QName transactionResponseTypeQName = new QName(cswNamespaceUri, "TransactionResponseType");

  public static final QName versionQName = new QName(null, "version");

  public static final QName rangeOfValuesTypeQName = new QName(cswNamespaceUri, "RangeOfValuesType");

  public static final QName documentQName = new QName(cswNamespaceUri, "Document");

  public static final QName insertQName = new QName(cswNamespaceUri, "Insert");

  public static final QName isDefaultQName = new QName(null, "isDefault");

  public static final QName conceptualSchemeTypeQName = new QName(cswNamespaceUri, "ConceptualSchemeType");

  public static final QName unHarvestTypeQName = new QName(cswNamespaceUri, "UnHarvestType");

  public static final QName requiredElementSetNamesTypeQName = new QName(cswNamespaceUri, "RequiredElementSetNamesType");

  public static final QName capabilitiesTypeQName = new QName(cswNamespaceUri, "CapabilitiesType");

  public static final QName elementNameQName = new QName(cswNamespaceUri, "ElementName");

  public static final QName abstractQueryQName = new QName(cswNamespaceUri, "AbstractQuery");

  public static final QName valueReferenceQName = new QName(cswNamespaceUri, "ValueReference");

  public static final QName nextRecordQName = new QName(null, "nextRecord");

  public static final QName insertResultTypeQName = new QName(cswNamespaceUri, "InsertResultType");

  public static final QName statusQName = new QName(null, "status");

  public static final QName maxRecordsQName = new QName(null, "maxRecords");

  public static final QName insertResultQName = new QName(cswNamespaceUri, "InsertResult");

  public static final QName outputSchemaQName = new QName(null, "outputSchema");

  public static final QName resultTypeTypeQName = new QName(cswNamespaceUri, "ResultTypeType");

  public static final QName typeNameQName = new QName(null, "typeName");

  public static final QName resourceTypeQName = new QName(cswNamespaceUri, "ResourceType");

  public static final QName basicRetrievalOptionsQName = new QName(cswNamespaceUri, "BasicRetrievalOptions");

  public static final QName getRecordsResponseQName = new QName(cswNamespaceUri, "GetRecordsResponse");

  public static final QName conceptualSchemeQName = new QName(cswNamespaceUri, "ConceptualScheme");

  public static final QName resultSetIdQName = new QName(null, "resultSetId");

  public static final QName harvestResponseQName = new QName(cswNamespaceUri, "HarvestResponse");

  public static final QName abstractRecordTypeQName = new QName(cswNamespaceUri, "AbstractRecordType");

  public static final QName requestBaseTypeQName = new QName(cswNamespaceUri, "RequestBaseType");

  public static final QName temporalExtentQName = new QName(cswNamespaceUri, "TemporalExtent");

  public static final QName listOfValuesTypeQName = new QName(cswNamespaceUri, "ListOfValuesType");

  public static final QName verboseResponseQName = new QName(null, "verboseResponse");

  public static final QName distributedSearchQName = new QName(cswNamespaceUri, "DistributedSearch");

  public static final QName summaryRecordQName = new QName(cswNamespaceUri, "SummaryRecord");

  public static final QName typeNameListTypeQName = new QName(cswNamespaceUri, "TypeNameListType");

  public static final QName requestIdAttrQName = new QName(null, "requestId");

  public static final QName distributedSearchIdQName = new QName(null, "distributedSearchId");

  /**
   * timestampQName and timeStampQName differ only in the case of the S in their local parts.
   * Comparison is case-sensitive, so each matches only its own spelling.
   */
  public static final QName timestampQName = new QName(null, "timestamp");

  public static final QName recordPropertyTypeQName = new QName(cswNamespaceUri, "RecordPropertyType");

  /**
   * The local part is searchResult, which is a different name from SearchResults in
   * searchResultsQName.
   */
  public static final QName searchResultQName = new QName(cswNamespaceUri, "searchResult");

  public static final QName summaryRecordTypeQName = new QName(cswNamespaceUri, "SummaryRecordType");

  public static final QName domainValuesTypeQName = new QName(cswNamespaceUri, "DomainValuesType");

  public static final QName clientIdQName = new QName(null, "clientId");

  public static final QName authorityQName = new QName(cswNamespaceUri, "Authority");

  public static final QName getRecordByIdTypeQName = new QName(cswNamespaceUri, "GetRecordByIdType");

  public static final QName parameterNameQName = new QName(cswNamespaceUri, "ParameterName");

  /**
   * totalDeleted sits in the CSW namespace, as do totalInserted and totalUpdated, while
   * deletedQName names deleted in no namespace.
   */
  public static final QName totalDeletedQName = new QName(cswNamespaceUri, "totalDeleted");

  public static final QName getDomainTypeQName = new QName(cswNamespaceUri, "GetDomainType");

  public static final QName unHarvestQName = new QName(cswNamespaceUri, "UnHarvest");

  public static final QName transactionResponseQName = new QName(cswNamespaceUri, "TransactionResponse");

  public static final QName timeStampQName = new QName(null, "timeStamp");

  public static final QName deletedQName = new QName(null, "deleted");

  public static final QName federatedSearchResultBaseQName = new QName(cswNamespaceUri, "FederatedSearchResultBase");

  public static final QName distributedSearchTypeQName = new QName(cswNamespaceUri, "DistributedSearchType");

  public static final QName deleteTypeQName = new QName(cswNamespaceUri, "DeleteType");

  public static final QName elapsedTimeQName = new QName(null, "elapsedTime");

  /**
   * This shares a spelling with resourceTypeQName but differs in case and namespace: this one is
   * resourceType in no namespace, and that one is ResourceType in the CSW namespace.
   */
  public static final QName resourceTypeAttrQName = new QName(null, "resourceType");

  public static final QName totalInsertedQName = new QName(cswNamespaceUri, "totalInserted");

  public static final QName catalogueURLQName = new QName(null, "catalogueURL");

  public static final QName searchResultsTypeQName = new QName(cswNamespaceUri, "SearchResultsType");


  public static final QName federatedExceptionTypeQName = new QName(cswNamespaceUri, "FederatedExceptionType");

  /**
   * federatedCatalogues, plural and in the CSW namespace, is a different name from
   * FederatedCatalogueType in federatedCatalogueTypeQName.
   */
  public static final QName federatedCataloguesQName = new QName(cswNamespaceUri, "federatedCatalogues");

  public static final QName echoedRequestTypeQName = new QName(cswNamespaceUri, "EchoedRequestType");

  public static final QName abstractRecordQName = new QName(cswNamespaceUri, "AbstractRecord");

  public static final QName startPositionQName = new QName(null, "startPosition");

  public static final QName resourceFormatQName = new QName(cswNamespaceUri, "ResourceFormat");

  public static final QName distributedSearchIdTimoutQName = new QName(null, "distributedSearchIdTimout");

  public static final QName briefRecordQName = new QName(cswNamespaceUri, "BriefRecord");

  /**
   * elementSet in no namespace is distinct from ElementSetName and ElementSetType, which are both
   * in the CSW namespace.
   */
  public static final QName elementSetQName = new QName(null, "elementSet");

  public static final QName transactionQName = new QName(cswNamespaceUri, "Transaction");

  public static final QName listOfValuesQName = new QName(cswNamespaceUri, "ListOfValues");

  /**
   * handleRef and handle in handleQName are separate names in no namespace, and neither matches
   * the other.
   */
  public static final QName handleRefQName = new QName(null, "handleRef");

  public static final QName valueQName = new QName(cswNamespaceUri, "Value");

  public static final QName numberOfRecordsReturnedQName = new QName(null, "numberOfRecordsReturned");

  public static final QName outputFormatQName = new QName(null, "outputFormat");

  public static final QName transactionSummaryQName = new QName(cswNamespaceUri, "TransactionSummary");

  public static final QName queryTypeQName = new QName(cswNamespaceUri, "QueryType");

  public static final QName sourceTypeQName = new QName(cswNamespaceUri, "SourceType");

  public static final QName constraintQName = new QName(cswNamespaceUri, "Constraint");

  public static final QName responseHandlerQName = new QName(cswNamespaceUri, "ResponseHandler");

  public static final QName countQName = new QName(null, "count");

  public static final QName getCapabilitiesTypeQName = new QName(cswNamespaceUri, "GetCapabilitiesType");

  public static final QName nameQName = new QName(cswNamespaceUri, "Name");

  public static final QName queryConstraintTypeQName = new QName(cswNamespaceUri, "QueryConstraintType");

  public static final QName harvestQName = new QName(cswNamespaceUri, "Harvest");

  public static final QName rangeOfValuesQName = new QName(cswNamespaceUri, "RangeOfValues");

  public static final QName updateQName = new QName(cswNamespaceUri, "Update");

  public static final QName searchResultsQName = new QName(cswNamespaceUri, "SearchResults");

  public static final QName recordSchemaQName = new QName(null, "recordSchema");

  public static final QName elementSetNameTypeQName = new QName(cswNamespaceUri, "ElementSetNameType");

  public static final QName minValueQName = new QName(cswNamespaceUri, "MinValue");

  public static final QName dcmiRecordTypeQName = new QName(cswNamespaceUri, "DCMIRecordType");

  public static final QName anyTextQName = new QName(cswNamespaceUri, "AnyText");

  public static final QName expiresQName = new QName(null, "expires");

  public static final QName getDomainQName = new QName(cswNamespaceUri, "GetDomain");

  public static final QName elementSetNameQName = new QName(cswNamespaceUri, "ElementSetName");

  public static final QName updateTypeQName = new QName(cswNamespaceUri, "UpdateType");

  public static final QName timeoutQName = new QName(null, "timeout");

  /**
   * typeNames differs from typeName in typeNameQName only by the trailing s; both are in no
   * namespace.
   */
  public static final QName typeNamesQName = new QName(null, "typeNames");

  public static final QName capabilitiesQName = new QName(cswNamespaceUri, "Capabilities");

  public static final QName federatedSearchResultBaseTypeQName = new QName(cswNamespaceUri, "FederatedSearchResultBaseType");

  public static final QName dcmiRecordQName = new QName(cswNamespaceUri, "DCMIRecord");

  public static final QName getRecordsResponseTypeQName = new QName(cswNamespaceUri, "GetRecordsResponseType");

  public static final QName acknowledgementTypeQName = new QName(cswNamespaceUri, "AcknowledgementType");

  public static final QName requestStatusTypeQName = new QName(cswNamespaceUri, "RequestStatusType");

  public static final QName federatedExceptionQName = new QName(cswNamespaceUri, "FederatedException");

  public static final QName transactionTypeQName = new QName(cswNamespaceUri, "TransactionType");

  public static final QName updateSequenceQName = new QName(null, "updateSequence");

  public static final QName cqlTextQName = new QName(cswNamespaceUri, "CqlText");

  public static final QName totalUpdatedQName = new QName(cswNamespaceUri, "totalUpdated");

  public static final QName getDomainResponseQName = new QName(cswNamespaceUri, "GetDomainResponse");

  public static final QName emptyTypeQName = new QName(cswNamespaceUri, "EmptyType");

  public static final QName sourceQName = new QName(cswNamespaceUri, "Source");

  public static final QName briefRecordTypeQName = new QName(cswNamespaceUri, "BriefRecordType");

  public static final QName transactionSummaryTypeQName = new QName(cswNamespaceUri, "TransactionSummaryType");

  public static final QName acknowledgementQName = new QName(cswNamespaceUri, "Acknowledgement");

  public static final QName getCapabilitiesQName = new QName(cswNamespaceUri, "GetCapabilities");

  public static final QName recordPropertyQName = new QName(cswNamespaceUri, "RecordProperty");

  public static final QName serviceQName = new QName(null, "service");

  public static final QName federatedSearchResultQName = new QName(cswNamespaceUri, "FederatedSearchResult");

  public static final QName recordTypeQName = new QName(cswNamespaceUri, "RecordType");

  public static final QName federatedSearchResultTypeQName = new QName(cswNamespaceUri, "FederatedSearchResultType");

  public static final QName insertTypeQName = new QName(cswNamespaceUri, "InsertType");

  public static final QName recordQName = new QName(cswNamespaceUri, "Record");

  /**
   * Like beginQName, end is lower-case but sits in the CSW namespace.
   */
  public static final QName endQName = new QName(cswNamespaceUri, "end");

  /**
   * All members are static constants, so no instance is created, and the private constructor keeps
   * outside code from making one.
   */
  private CswQNames() {

  }

}
