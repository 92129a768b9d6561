/*
 * Defines the qualified XML names, as javax.xml.namespace.QName constants, for the elements, types
 * and attributes of a feature-service vocabulary. It covers capabilities, feature and
 * property-value requests, queries and stored queries, transactions with insert, update, replace
 * and delete actions, and locking. Element and type names use the namespace held in NAMESPACE,
 * while attribute names use the empty namespace, so one word can appear as two different
 * constants. Code comparing these with names read from a document should use QName.equals, which
 * compares the namespace URI and the local part and ignores any prefix.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import javax.xml.namespace.QName;

/**
 * Pure constant holder: it is final, has a private constructor and declares only static fields.
 * QName is immutable, so these shared instances can be handed to any caller without copying and
 * cannot be changed afterwards.
 */
public final class WfsSuperQNames {

  /**
   * Blocks instantiation, since nothing in this class has instance state.
   */
  private WfsSuperQNames() {}

  /**
   * This is the namespace URI that every namespaced constant below is built with. Each constructor
   * call repeats the same string literal instead of reading this field. Both are identical
   * compile-time strings, so comparing a QName's getNamespaceURI() with NAMESPACE matches all of
   * them. Changing the namespace therefore means changing this field and every repeated literal
   * together.
   */
  public static final String NAMESPACE = "http://www.opengis.net/wfs/super";
  /**
   * This is the first namespaced name. Its local part keeps the schema's exact casing, and QName
   * comparison is case-sensitive. A document element spelled valueCollectionType, for example,
   * would not equal this constant.
   */
  public static final QName VALUE_COLLECTION_TYPE = new QName("http://www.opengis.net/wfs/super", "ValueCollectionType");
  public static final QName NATIVE = new QName("http://www.opengis.net/wfs/super", "Native");
  /**
   * This is the first attribute name. The empty string is the no-namespace URI, so this equals
   * only an attribute named about that carries no namespace. An about attribute in NAMESPACE or in
   * any other namespace does not match.
   */
  public static final QName ABOUT = new QName("", "about");
  public static final QName METADATA_URL_TYPE = new QName("http://www.opengis.net/wfs/super", "MetadataURLType");
  public static final QName TYPE_NAME = new QName("http://www.opengis.net/wfs/super", "TypeName");
  public static final QName PROPERTY_TYPE = new QName("http://www.opengis.net/wfs/super", "PropertyType");
  public static final QName EXPIRY = new QName("", "expiry");
  public static final QName STATE = new QName("", "state");
  /**
   * This is the namespaced element Name. NAME_ATTRIBUTE further down is the unqualified attribute
   * name. The two are never equal, because both the namespace and the case of the first letter
   * differ.
   */
  public static final QName NAME = new QName("http://www.opengis.net/wfs/super", "Name");
  public static final QName OPERATIONS_TYPE = new QName("http://www.opengis.net/wfs/super", "OperationsType");
  public static final QName WFS_CAPABILITIES_TYPE = new QName("http://www.opengis.net/wfs/super", "WFS_CapabilitiesType");
  /**
   * The stored-query and response names come in pairs, such as CreateStoredQueryResponse and this
   * CreateStoredQueryResponseType. Both names of a pair are namespaced, and the trailing Type in
   * the local part is the only thing that separates them.
   */
  public static final QName CREATE_STORED_QUERY_RESPONSE_TYPE = new QName("http://www.opengis.net/wfs/super", "CreateStoredQueryResponseType");
  public static final QName VERSION = new QName("", "version");
  public static final QName METADATA_URL = new QName("http://www.opengis.net/wfs/super", "MetadataURL");
  /**
   * The local part starts with a lowercase letter, yet this is still a namespaced name. Only the
   * namespace argument decides whether a constant names an unqualified attribute or something in
   * NAMESPACE. The case of the first letter plays no part in that.
   */
  public static final QName NON_NEGATIVE_INTEGER_OR_UNKNOWN = new QName("http://www.opengis.net/wfs/super", "nonNegativeIntegerOrUnknown");
  public static final QName GET_FEATURE = new QName("http://www.opengis.net/wfs/super", "GetFeature");
  public static final QName BOUNDED_BY = new QName("http://www.opengis.net/wfs/super", "boundedBy");
  public static final QName STORED_QUERY_TYPE = new QName("http://www.opengis.net/wfs/super", "StoredQueryType");
  public static final QName SIMPLE_FEATURE_COLLECTION = new QName("http://www.opengis.net/wfs/super", "SimpleFeatureCollection");
  public static final QName STORED_QUERY_ID = new QName("http://www.opengis.net/wfs/super", "StoredQueryId");
  /**
   * This is the unqualified valueReference attribute. VALUE_REFERENCE_ELEMENT holds the namespaced
   * ValueReference element. Using the wrong one of the pair makes a lookup quietly find nothing
   * rather than throw.
   */
  public static final QName VALUE_REFERENCE = new QName("", "valueReference");
  public static final QName GET_CAPABILITIES = new QName("http://www.opengis.net/wfs/super", "GetCapabilities");
  public static final QName IS_PRIVATE = new QName("", "isPrivate");
  public static final QName TRAVERSE_XLINK_EXPIRY = new QName("", "traverseXlinkExpiry");
  public static final QName GET_PROPERTY_VALUE = new QName("http://www.opengis.net/wfs/super", "GetPropertyValue");
  public static final QName ADDITIONAL_OBJECTS = new QName("http://www.opengis.net/wfs/super", "additionalObjects");
  public static final QName OTHER_CRS = new QName("http://www.opengis.net/wfs/super", "OtherCRS");
  /**
   * StandardPresentationParameters, StandardInputParameters, StandardResponseParameters and
   * StandardResolveParameters are all namespaced names. Each is matched as a single name in
   * NAMESPACE and is unrelated to the individual unqualified attributes defined alongside them.
   */
  public static final QName STANDARD_PRESENTATION_PARAMETERS = new QName("http://www.opengis.net/wfs/super", "StandardPresentationParameters");
  public static final QName KEYWORDS = new QName("http://www.opengis.net/wfs/super", "Keywords");
  /**
   * resolvePath belongs to a group of unqualified attribute names along with resolve, resolveDepth
   * and resolveTimeout. The related names traverseXlinkDepth and traverseXlinkExpiry are also
   * unqualified.
   */
  public static final QName RESOLVE_PATH = new QName("", "resolvePath");
  public static final QName TRANSACTION_TYPE = new QName("http://www.opengis.net/wfs/super", "TransactionType");
  public static final QName ACTION = new QName("http://www.opengis.net/wfs/super", "Action");
  public static final QName ELEMENT = new QName("http://www.opengis.net/wfs/super", "Element");
  public static final QName EMPTY_TYPE = new QName("http://www.opengis.net/wfs/super", "EmptyType");
  public static final QName LIST_STORED_QUERIES_RESPONSE = new QName("http://www.opengis.net/wfs/super", "ListStoredQueriesResponse");
  public static final QName GML_OBJECT_TYPE = new QName("http://www.opengis.net/wfs/super", "GMLObjectType");
  public static final QName GML_OBJECT_TYPE_TYPE = new QName("http://www.opengis.net/wfs/super", "GMLObjectTypeType");
  public static final QName LIST_STORED_QUERIES_TYPE = new QName("http://www.opengis.net/wfs/super", "ListStoredQueriesType");
  public static final QName RESOLVE_TIMEOUT = new QName("", "resolveTimeout");
  public static final QName ABSTRACT_TRANSACTION_ACTION = new QName("http://www.opengis.net/wfs/super", "AbstractTransactionAction");
  public static final QName NUMBER_RETURNED = new QName("", "numberReturned");
  public static final QName SERVES_GML_OBJECT_TYPE_LIST = new QName("http://www.opengis.net/wfs/super", "ServesGMLObjectTypeList");
  public static final QName REPLACE = new QName("http://www.opengis.net/wfs/super", "Replace");
  public static final QName REPLACE_TYPE = new QName("http://www.opengis.net/wfs/super", "ReplaceType");
  public static final QName FEATURE_TYPE_TYPE = new QName("http://www.opengis.net/wfs/super", "FeatureTypeType");
  public static final QName TITLE = new QName("http://www.opengis.net/wfs/super", "Title");
  /**
   * PARTIAL, SUCCESS and FAILED are namespaced names with all-uppercase local parts. Each matches
   * only that exact spelling in NAMESPACE, so new QName(NAMESPACE, "Success") is not equal to
   * SUCCESS.
   */
  public static final QName PARTIAL = new QName("http://www.opengis.net/wfs/super", "PARTIAL");
  public static final QName CREATE_STORED_QUERY_RESPONSE = new QName("http://www.opengis.net/wfs/super", "CreateStoredQueryResponse");
  public static final QName UPDATE_TYPE = new QName("http://www.opengis.net/wfs/super", "UpdateType");
  public static final QName RESOLVE = new QName("", "resolve");
  public static final QName TUPLE_TYPE = new QName("http://www.opengis.net/wfs/super", "TupleType");
  public static final QName VENDOR_ID = new QName("", "vendorId");
  public static final QName LANGUAGE = new QName("", "language");
  /**
   * This is the namespaced counterpart of VALUE_REFERENCE. The _ELEMENT suffix keeps it apart from
   * VALUE_REFERENCE, which holds the attribute with the lowercase name.
   */
  public static final QName VALUE_REFERENCE_ELEMENT = new QName("http://www.opengis.net/wfs/super", "ValueReference");
  public static final QName DELETE = new QName("http://www.opengis.net/wfs/super", "Delete");
  public static final QName START_INDEX = new QName("", "startIndex");
  public static final QName DESCRIBE_STORED_QUERIES_RESPONSE = new QName("http://www.opengis.net/wfs/super", "DescribeStoredQueriesResponse");
  public static final QName QUERY = new QName("http://www.opengis.net/wfs/super", "Query");
  public static final QName VALUE_LIST_TYPE = new QName("http://www.opengis.net/wfs/super", "ValueListType");
  public static final QName FEATURE = new QName("http://www.opengis.net/wfs/super", "Feature");
  public static final QName INSERT = new QName("http://www.opengis.net/wfs/super", "Insert");
  public static final QName LIST_STORED_QUERIES_RESPONSE_TYPE = new QName("http://www.opengis.net/wfs/super", "ListStoredQueriesResponseType");
  public static final QName KEYWORDS_TYPE = new QName("http://www.opengis.net/wfs/super", "KeywordsType");
  public static final QName STANDARD_RESPONSE_PARAMETERS = new QName("http://www.opengis.net/wfs/super", "StandardResponseParameters");
  public static final QName COUNT = new QName("", "count");
  public static final QName OPERATION_TYPE = new QName("http://www.opengis.net/wfs/super", "OperationType");
  public static final QName NO_CRS = new QName("http://www.opengis.net/wfs/super", "NoCRS");
  public static final QName FEATURE_COLLECTION_TYPE = new QName("http://www.opengis.net/wfs/super", "FeatureCollectionType");
  public static final QName STATUS = new QName("http://www.opengis.net/wfs/super", "Status");
  public static final QName GET_FEATURE_WITH_LOCK = new QName("http://www.opengis.net/wfs/super", "GetFeatureWithLock");
  /**
   * This is the unqualified name attribute, while NAME holds the namespaced element. Every
   * constant ending in _ATTRIBUTE here, including TYPE_NAME_ATTRIBUTE, STATUS_ATTRIBUTE,
   * ACTION_ATTRIBUTE, LOCATOR_ATTRIBUTE, FORMAT_ATTRIBUTE, OUTPUT_FORMAT_ATTRIBUTE and
   * TYPE_ATTRIBUTE, uses the empty namespace.
   */
  public static final QName NAME_ATTRIBUTE = new QName("", "name");
  public static final QName LOCATOR_ATTRIBUTE = new QName("", "locator");
  public static final QName LOCK_FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "LockFeatureType");
  public static final QName NEXT = new QName("", "next");
  public static final QName INSERT_RESULTS = new QName("http://www.opengis.net/wfs/super", "InsertResults");
  public static final QName XPATH = new QName("http://www.opengis.net/wfs/super", "xpath");
  public static final QName LOCK_ACTION = new QName("", "lockAction");
  public static final QName DELETE_TYPE = new QName("http://www.opengis.net/wfs/super", "DeleteType");
  public static final QName CREATED_OR_MODIFIED_FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "CreatedOrModifiedFeatureType");
  public static final QName EXECUTION_STATUS_TYPE = new QName("http://www.opengis.net/wfs/super", "ExecutionStatusType");
  public static final QName FEATURES_NOT_LOCKED = new QName("http://www.opengis.net/wfs/super", "FeaturesNotLocked");
  public static final QName VALUE_LIST = new QName("http://www.opengis.net/wfs/super", "ValueList");
  public static final QName FEATURES_LOCKED = new QName("http://www.opengis.net/wfs/super", "FeaturesLocked");
  public static final QName WSDL = new QName("http://www.opengis.net/wfs/super", "WSDL");
  public static final QName OUTPUT_FORMATS = new QName("http://www.opengis.net/wfs/super", "OutputFormats");
  public static final QName PREVIOUS = new QName("", "previous");
  /**
   * totalReplaced lives in NAMESPACE, like totalInserted, totalUpdated and totalDeleted. A lookup
   * for the same word as an unqualified attribute therefore finds nothing. For example, new
   * QName("", "totalReplaced") is not equal to this constant, because its namespace URI is empty
   * instead of NAMESPACE.
   */
  public static final QName TOTAL_REPLACED = new QName("http://www.opengis.net/wfs/super", "totalReplaced");
  public static final QName PARAMETER = new QName("http://www.opengis.net/wfs/super", "Parameter");
  public static final QName STANDARD_INPUT_PARAMETERS = new QName("http://www.opengis.net/wfs/super", "StandardInputParameters");
  public static final QName TRUNCATED_RESPONSE = new QName("http://www.opengis.net/wfs/super", "truncatedResponse");
  public static final QName ENVELOPE_PROPERTY_TYPE = new QName("http://www.opengis.net/wfs/super", "EnvelopePropertyType");
  public static final QName PROPERTY_NAME = new QName("http://www.opengis.net/wfs/super", "PropertyName");
  public static final QName SRS_NAME = new QName("", "srsName");
  public static final QName SUCCESS = new QName("http://www.opengis.net/wfs/super", "SUCCESS");
  public static final QName POSITIVE_INTEGER_WITH_STAR = new QName("http://www.opengis.net/wfs/super", "positiveIntegerWithStar");
  public static final QName SERVICE = new QName("", "service");
  public static final QName EXTENDED_DESCRIPTION = new QName("http://www.opengis.net/wfs/super", "ExtendedDescription");
  public static final QName MEMBER_PROPERTY_TYPE = new QName("http://www.opengis.net/wfs/super", "MemberPropertyType");
  public static final QName SAFE_TO_IGNORE = new QName("", "safeToIgnore");
  public static final QName STORED_QUERY_LIST_ITEM_TYPE = new QName("http://www.opengis.net/wfs/super", "StoredQueryListItemType");
  public static final QName ALL_SOME_TYPE = new QName("http://www.opengis.net/wfs/super", "AllSomeType");
  public static final QName NUMBER_MATCHED = new QName("", "numberMatched");
  /**
   * This is the unqualified type attribute. TYPE, the namespaced Type, and TYPE_NAMES, the
   * unqualified typeNames, are separate names, so new QName("", "type") equals only this constant.
   */
  public static final QName TYPE_ATTRIBUTE = new QName("", "type");
  public static final QName FEATURE_VERSION = new QName("", "featureVersion");
  public static final QName GML_OBJECT_TYPE_LIST_TYPE = new QName("http://www.opengis.net/wfs/super", "GMLObjectTypeListType");
  public static final QName GET_FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "GetFeatureType");
  public static final QName ACTION_RESULTS_TYPE = new QName("http://www.opengis.net/wfs/super", "ActionResultsType");
  public static final QName STAR_STRING_TYPE = new QName("http://www.opengis.net/wfs/super", "StarStringType");
  public static final QName ACTION_TYPE = new QName("http://www.opengis.net/wfs/super", "ActionType");
  public static final QName TRANSACTION_RESULTS = new QName("http://www.opengis.net/wfs/super", "TransactionResults");
  public static final QName GET_CAPABILITIES_TYPE = new QName("http://www.opengis.net/wfs/super", "GetCapabilitiesType");
  public static final QName ACTION_ATTRIBUTE = new QName("", "action");
  public static final QName FEATURE_TYPE_LIST = new QName("http://www.opengis.net/wfs/super", "FeatureTypeList");
  public static final QName LOCK_FEATURE_RESPONSE_TYPE = new QName("http://www.opengis.net/wfs/super", "LockFeatureResponseType");
  /**
   * This is the unqualified id attribute. A QName built with the one-argument constructor, new
   * QName("id"), also equals it, because that constructor sets the namespace URI to the empty
   * string.
   */
  public static final QName ID = new QName("", "id");
  public static final QName STORED_QUERY_DESCRIPTION = new QName("http://www.opengis.net/wfs/super", "StoredQueryDescription");
  public static final QName ADDITIONAL_VALUES = new QName("http://www.opengis.net/wfs/super", "additionalValues");
  public static final QName RESULT_TYPE = new QName("", "resultType");
  public static final QName UPDATE = new QName("http://www.opengis.net/wfs/super", "Update");
  public static final QName TRANSACTION = new QName("http://www.opengis.net/wfs/super", "Transaction");
  public static final QName VALUE_COLLECTION = new QName("http://www.opengis.net/wfs/super", "ValueCollection");
  public static final QName VALUE = new QName("http://www.opengis.net/wfs/super", "Value");
  public static final QName OUTPUT_FORMAT_LIST_TYPE = new QName("http://www.opengis.net/wfs/super", "OutputFormatListType");
  public static final QName HANDLE = new QName("", "handle");
  public static final QName INPUT_FORMAT = new QName("", "inputFormat");
  public static final QName QUERY_TYPE = new QName("http://www.opengis.net/wfs/super", "QueryType");
  public static final QName RETURN_FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "ReturnFeatureType");
  public static final QName TRANSACTION_SUMMARY = new QName("http://www.opengis.net/wfs/super", "TransactionSummary");
  public static final QName LOCK_ID = new QName("", "lockId");
  public static final QName FEATURE_TYPE_LIST_TYPE = new QName("http://www.opengis.net/wfs/super", "FeatureTypeListType");
  public static final QName ELEMENT_TYPE = new QName("http://www.opengis.net/wfs/super", "ElementType");
  public static final QName TOTAL_INSERTED = new QName("http://www.opengis.net/wfs/super", "totalInserted");
  public static final QName GET_GML_OBJECT = new QName("http://www.opengis.net/wfs/super", "GetGmlObject");
  /**
   * This is the unqualified status attribute. STATUS is the namespaced Status element and
   * STATUS_TYPE the namespaced StatusType. Three constants thus share the stem and differ only by
   * namespace or by local part.
   */
  public static final QName STATUS_ATTRIBUTE = new QName("", "status");
  public static final QName DESCRIBE_FEATURE_TYPE_TYPE = new QName("http://www.opengis.net/wfs/super", "DescribeFeatureTypeType");
  public static final QName FORMAT = new QName("http://www.opengis.net/wfs/super", "Format");
  public static final QName CREATE_STORED_QUERY = new QName("http://www.opengis.net/wfs/super", "CreateStoredQuery");
  public static final QName TYPE_NAME_ATTRIBUTE = new QName("", "typeName");
  public static final QName INSERT_TYPE = new QName("http://www.opengis.net/wfs/super", "InsertType");
  public static final QName STATE_VALUE_TYPE = new QName("http://www.opengis.net/wfs/super", "StateValueType");
  public static final QName SUPPORTS_GML_OBJECT_TYPE_LIST = new QName("http://www.opengis.net/wfs/super", "SupportsGMLObjectTypeList");
  public static final QName FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "FeatureType");
  public static final QName RESOLVE_DEPTH = new QName("", "resolveDepth");
  public static final QName MESSAGE = new QName("http://www.opengis.net/wfs/super", "Message");
  public static final QName NATIVE_TYPE = new QName("http://www.opengis.net/wfs/super", "NativeType");
  public static final QName OPERATION = new QName("http://www.opengis.net/wfs/super", "Operation");
  public static final QName TOTAL_UPDATED = new QName("http://www.opengis.net/wfs/super", "totalUpdated");
  public static final QName TRANSACTION_SUMMARY_TYPE = new QName("http://www.opengis.net/wfs/super", "TransactionSummaryType");
  public static final QName FEATURE_COLLECTION = new QName("http://www.opengis.net/wfs/super", "FeatureCollection");
  public static final QName STATUS_TYPE = new QName("http://www.opengis.net/wfs/super", "StatusType");
  public static final QName UPDATE_ACTION_TYPE = new QName("http://www.opengis.net/wfs/super", "UpdateActionType");
  public static final QName STORED_QUERY_DESCRIPTION_TYPE = new QName("http://www.opengis.net/wfs/super", "StoredQueryDescriptionType");
  public static final QName QUERY_EXPRESSION_TEXT_TYPE = new QName("http://www.opengis.net/wfs/super", "QueryExpressionTextType");
  public static final QName TIME_STAMP = new QName("", "timeStamp");
  public static final QName TRAVERSE_XLINK_DEPTH = new QName("", "traverseXlinkDepth");
  /**
   * The local part contains an underscore, WFS_Capabilities, and a document must spell it exactly
   * that way to match. WFS_CAPABILITIES_TYPE uses the same spelling with Type appended.
   */
  public static final QName WFS_CAPABILITIES = new QName("http://www.opengis.net/wfs/super", "WFS_Capabilities");
  public static final QName RELEASE_ACTION = new QName("", "releaseAction");
  public static final QName GET_FEATURE_WITH_LOCK_TYPE = new QName("http://www.opengis.net/wfs/super", "GetFeatureWithLockType");
  public static final QName DESCRIBE_STORED_QUERIES_RESPONSE_TYPE = new QName("http://www.opengis.net/wfs/super", "DescribeStoredQueriesResponseType");
  public static final QName ALIASES = new QName("", "aliases");
  public static final QName LOCATOR = new QName("http://www.opengis.net/wfs/super", "Locator");
  public static final QName FAILED = new QName("http://www.opengis.net/wfs/super", "FAILED");
  public static final QName OPERATIONS = new QName("http://www.opengis.net/wfs/super", "Operations");
  public static final QName RETURN_FEATURE_TYPES_LIST_TYPE = new QName("http://www.opengis.net/wfs/super", "ReturnFeatureTypesListType");
  public static final QName DESCRIBE_FEATURE_TYPE = new QName("http://www.opengis.net/wfs/super", "DescribeFeatureType");
  public static final QName RESOLVE_VALUE_TYPE = new QName("http://www.opengis.net/wfs/super", "ResolveValueType");
  public static final QName EXTENDED_DESCRIPTION_TYPE = new QName("http://www.opengis.net/wfs/super", "ExtendedDescriptionType");
  public static final QName LOCK_FEATURE = new QName("http://www.opengis.net/wfs/super", "LockFeature");
  public static final QName GET_GML_OBJECT_TYPE = new QName("http://www.opengis.net/wfs/super", "GetGmlObjectType");
  /**
   * This is the unqualified outputFormat attribute. OUTPUT_FORMATS is the namespaced plural
   * OutputFormats, and OUTPUT_FORMAT_LIST_TYPE is the namespaced OutputFormatListType. The
   * singular and plural forms are therefore distinct names.
   */
  public static final QName OUTPUT_FORMAT_ATTRIBUTE = new QName("", "outputFormat");
  public static final QName TRANSACTION_RESPONSE_TYPE = new QName("http://www.opengis.net/wfs/super", "TransactionResponseType");
  public static final QName STORED_QUERY_DEFINITION = new QName("http://www.opengis.net/wfs/super", "StoredQueryDefinition");
  public static final QName DROP_STORED_QUERY_RESPONSE = new QName("http://www.opengis.net/wfs/super", "DropStoredQueryResponse");
  /**
   * This is the unqualified format attribute. It is distinct from FORMAT, the namespaced Format,
   * and from INPUT_FORMAT, which is the unqualified inputFormat.
   */
  public static final QName FORMAT_ATTRIBUTE = new QName("", "format");
  public static final QName BASE_REQUEST_TYPE = new QName("http://www.opengis.net/wfs/super", "BaseRequestType");
  public static final QName GET_PROPERTY_VALUE_TYPE = new QName("http://www.opengis.net/wfs/super", "GetPropertyValueType");
  public static final QName DESCRIBE_STORED_QUERIES_TYPE = new QName("http://www.opengis.net/wfs/super", "DescribeStoredQueriesType");
  public static final QName UPDATE_RESULTS = new QName("http://www.opengis.net/wfs/super", "UpdateResults");
  public static final QName ABSTRACT_TRANSACTION_ACTION_TYPE = new QName("http://www.opengis.net/wfs/super", "AbstractTransactionActionType");
  public static final QName STANDARD_RESOLVE_PARAMETERS = new QName("http://www.opengis.net/wfs/super", "StandardResolveParameters");
  public static final QName TRANSACTION_RESPONSE = new QName("http://www.opengis.net/wfs/super", "TransactionResponse");
  public static final QName RETURN_FEATURE_TYPES = new QName("", "returnFeatureTypes");
  public static final QName CODE = new QName("", "code");
  public static final QName CREATE_STORED_QUERY_TYPE = new QName("http://www.opengis.net/wfs/super", "CreateStoredQueryType");
  /**
   * This namespaced name has the lowercase local part member. An element named member in any other
   * namespace, or with no namespace, does not equal it. MEMBER_PROPERTY_TYPE is a separate
   * namespaced name.
   */
  public static final QName MEMBER = new QName("http://www.opengis.net/wfs/super", "member");
  public static final QName PROPERTY = new QName("http://www.opengis.net/wfs/super", "Property");
  public static final QName QUERY_EXPRESSION_TEXT = new QName("http://www.opengis.net/wfs/super", "QueryExpressionText");
  public static final QName STORED_QUERY = new QName("http://www.opengis.net/wfs/super", "StoredQuery");
  /**
   * This is the unqualified plural typeNames attribute. TYPE_NAME_ATTRIBUTE is the singular
   * typeName, so the two have to be matched separately.
   */
  public static final QName TYPE_NAMES = new QName("", "typeNames");
  public static final QName PARAMETER_EXPRESSION_TYPE = new QName("http://www.opengis.net/wfs/super", "ParameterExpressionType");
  public static final QName FEATURES_NOT_LOCKED_TYPE = new QName("http://www.opengis.net/wfs/super", "FeaturesNotLockedType");
  public static final QName DEFAULT_CRS = new QName("http://www.opengis.net/wfs/super", "DefaultCRS");
  public static final QName LIST_STORED_QUERIES = new QName("http://www.opengis.net/wfs/super", "ListStoredQueries");
  public static final QName TOTAL_DELETED = new QName("http://www.opengis.net/wfs/super", "totalDeleted");
  public static final QName FEATURES_LOCKED_TYPE = new QName("http://www.opengis.net/wfs/super", "FeaturesLockedType");
  public static final QName DROP_STORED_QUERY = new QName("http://www.opengis.net/wfs/super", "DropStoredQuery");
  public static final QName TYPE = new QName("http://www.opengis.net/wfs/super", "Type");
  /**
   * This is the unqualified updateSequence attribute. It has no namespace in common with UPDATE or
   * UPDATE_TYPE, which are both namespaced names.
   */
  public static final QName UPDATE_SEQUENCE = new QName("", "updateSequence");
  public static final QName SIMPLE_FEATURE_COLLECTION_TYPE = new QName("http://www.opengis.net/wfs/super", "SimpleFeatureCollectionType");
  public static final QName REPLACE_RESULTS = new QName("http://www.opengis.net/wfs/super", "ReplaceResults");
  public static final QName TRANSACTION_RESULTS_TYPE = new QName("http://www.opengis.net/wfs/super", "TransactionResultsType");
  public static final QName TUPLE = new QName("http://www.opengis.net/wfs/super", "Tuple");
  public static final QName LOCK_FEATURE_RESPONSE = new QName("http://www.opengis.net/wfs/super", "LockFeatureResponse");
  public static final QName DESCRIBE_STORED_QUERIES = new QName("http://www.opengis.net/wfs/super", "DescribeStoredQueries");
  public static final QName PARAMETER_TYPE = new QName("http://www.opengis.net/wfs/super", "ParameterType");
  public static final QName KEYWORD = new QName("http://www.opengis.net/wfs/super", "Keyword");
  public static final QName ABSTRACT = new QName("http://www.opengis.net/wfs/super", "Abstract");
  /**
   * This is the last constant, the namespaced ResultTypeType. It is a different name from
   * RESULT_TYPE, which is the unqualified resultType attribute. The doubled Type in the Java name
   * follows the local part as it stands.
   */
  public static final QName RESULT_TYPE_TYPE = new QName("http://www.opengis.net/wfs/super", "ResultTypeType");

}
