/*
 * Defines the qualified names used when reading and writing WFS XML. Element and type names are
 * built in the WFS namespace by fullyQualifiedName, and attribute names are built without a
 * namespace by noNamespaceQName. Each constant is created once, when the class initializes.
 * SimpleTypeBinding uses PROPERTY, NAME and VALUE to encode property lists.
 */
package com.luciad.internal.ogc.wfs.common.protocol;

import javax.xml.namespace.QName;

/**
 * Static constants for the element or attribute {@code QName}s of the WFS protocol.
 */
public final class WfsElementNames {

  /**
   * Private, since the class is only a holder of names.
   */
  private WfsElementNames() {
  }

  /**
   * The namespace of web feature service (WFS) elements.
   */
  public static final String WFS_NAMESPACE = WfsConstants.WFS_NAMESPACE;


  /**
   * WFS_NAMESPACE above is a compile-time constant taken from WfsConstants, so it is set before
   * any of these fields are built, and the order of the declarations below does not affect it. Its
   * value is compiled into this class, so a change to WfsConstants takes effect here only after
   * this class is recompiled.
   */
  public static final QName FEATURE_TYPE_TYPE = fullyQualifiedName("FeatureTypeType");
  /**
   * Attribute names carry no namespace, so they match only unprefixed attributes; the Insert
   * decoder also reads handle, inputFormat and idgen with an empty namespace.
   */
  public static final QName ATTR_SAFE_TO_IGNORE = noNamespaceQName("safeToIgnore");
  public static final QName BASE_TYPE_NAME_LIST_TYPE = fullyQualifiedName("Base_TypeNameListType");
  public static final QName GET_FEATURE_WITH_LOCK_TYPE = fullyQualifiedName("GetFeatureWithLockType");
  public static final QName ATTR_TYPE = noNamespaceQName("type");
  public static final QName ATTR_FEATURE_VERSION = noNamespaceQName("featureVersion");
  public static final QName TITLE = fullyQualifiedName("Title");
  public static final QName ATTR_MAX_FEATURES = noNamespaceQName("maxFeatures");
  public static final QName WFS_CAPABILITIES = fullyQualifiedName("WFS_Capabilities");
  public static final QName OTHER_SRS = fullyQualifiedName("OtherSRS");
  public static final QName FEATURE_COLLECTION = fullyQualifiedName("FeatureCollection");
  public static final QName ATTR_EXPIRY = noNamespaceQName("expiry");
  public static final QName ATTR_RESULT_TYPE = noNamespaceQName("resultType");
  public static final QName SERVES_GML_OBJECT_TYPE_LIST = fullyQualifiedName("ServesGMLObjectTypeList");
  public static final QName MESSAGE = fullyQualifiedName("Message");
  public static final QName TRANSACTION_TYPE = fullyQualifiedName("TransactionType");
  public static final QName ACTION = fullyQualifiedName("Action");
  public static final QName FEATURE_TYPE = fullyQualifiedName("FeatureType");
  public static final QName GML_OBJECT_TYPE_TYPE = fullyQualifiedName("GMLObjectTypeType");
  public static final QName INSERT_RESULTS_TYPE = fullyQualifiedName("InsertResultsType");
  /**
   * ATTR_HANDLE, ATTR_INPUT_FORMAT and ATTR_IDGEN name the three attributes that
   * ComplexTypeBinding copies into Insert data objects.
   */
  public static final QName ATTR_HANDLE = noNamespaceQName("handle");
  public static final QName TRANSACTION_SUMMARY_TYPE = fullyQualifiedName("TransactionSummaryType");
  public static final QName GML_OBJECT_TYPE = fullyQualifiedName("GMLObjectType");
  public static final QName ATTR_INPUT_FORMAT = noNamespaceQName("inputFormat");
  /**
   * Local parts are case-sensitive and must match the schema's spelling exactly; this one starts
   * in lowercase, as do totalInserted and totalDeleted.
   */
  public static final QName TOTAL_UPDATED = fullyQualifiedName("totalUpdated");
  public static final QName OPERATION = fullyQualifiedName("Operation");
  public static final QName ATTR_VERSION = noNamespaceQName("version");
  public static final QName NATIVE_TYPE = fullyQualifiedName("NativeType");
  public static final QName ATTR_LOCK_ID = noNamespaceQName("lockId");
  public static final QName GET_CAPABILITIES = fullyQualifiedName("GetCapabilities");
  public static final QName DESCRIBE_FEATURE_TYPE_TYPE = fullyQualifiedName("DescribeFeatureTypeType");
  public static final QName FORMAT = fullyQualifiedName("Format");
  public static final QName SUPPORTS_GML_OBJECT_TYPE_LIST = fullyQualifiedName("SupportsGMLObjectTypeList");
  public static final QName GET_GML_OBJECT = fullyQualifiedName("GetGmlObject");
  public static final QName INSERTED_FEATURE_TYPE = fullyQualifiedName("InsertedFeatureType");
  public static final QName FEATURE_TYPE_LIST_TYPE = fullyQualifiedName("FeatureTypeListType");
  public static final QName TOTAL_INSERTED = fullyQualifiedName("totalInserted");
  public static final QName GET_FEATURE = fullyQualifiedName("GetFeature");
  /**
   * ATTR_TYPE_NAME and ELEMENT_TYPE_NAME differ in namespace and in case (typeName versus
   * TypeName). QName.equals compares the namespace URI and the local part but not the prefix, so
   * it never treats these two as equal.
   */
  public static final QName ATTR_TYPE_NAME = noNamespaceQName("typeName");
  public static final QName UPDATE_ELEMENT_TYPE = fullyQualifiedName("UpdateElementType");
  public static final QName ATTR_TRAVERSE_XLINK_EXPIRY = noNamespaceQName("traverseXlinkExpiry");
  public static final QName TRANSACTION = fullyQualifiedName("Transaction");
  public static final QName TRANSACTION_SUMMARY = fullyQualifiedName("TransactionSummary");
  public static final QName QUERY_TYPE = fullyQualifiedName("QueryType");
  public static final QName METADATA_URL = fullyQualifiedName("MetadataURL");
  public static final QName WFS_CAPABILITIES_TYPE = fullyQualifiedName("WFS_CapabilitiesType");
  public static final QName OUTPUT_FORMAT_LIST_TYPE = fullyQualifiedName("OutputFormatListType");
  /**
   * VALUE and NAME are the child elements that SimpleTypeBinding writes inside each Property
   * element when it encodes a property list.
   */
  public static final QName VALUE = fullyQualifiedName("Value");
  public static final QName ACTION_TYPE = fullyQualifiedName("ActionType");
  public static final QName TRANSACTION_RESULTS = fullyQualifiedName("TransactionResults");
  public static final QName ELEMENT_TYPE_NAME = fullyQualifiedName("TypeName");
  public static final QName NAME = fullyQualifiedName("Name");
  public static final QName OPERATIONS_TYPE = fullyQualifiedName("OperationsType");
  public static final QName LOCK_TYPE = fullyQualifiedName("LockType");
  public static final QName UPDATE = fullyQualifiedName("Update");
  /**
   * PROPERTY_TYPE names the schema type, while PROPERTY further down names the element onto which
   * the encoder maps the property type.
   */
  public static final QName PROPERTY_TYPE = fullyQualifiedName("PropertyType");
  public static final QName FEATURE_TYPE_LIST = fullyQualifiedName("FeatureTypeList");
  public static final QName LOCK_FEATURE_RESPONSE_TYPE = fullyQualifiedName("LockFeatureResponseType");
  public static final QName GET_CAPABILITIES_TYPE = fullyQualifiedName("GetCapabilitiesType");
  public static final QName ALL_SOME_TYPE = fullyQualifiedName("AllSomeType");
  public static final QName ATTR_TIME_STAMP = noNamespaceQName("timeStamp");
  public static final QName ATTR_TRAVERSE_XLINK_DEPTH = noNamespaceQName("traverseXlinkDepth");
  public static final QName NATIVE = fullyQualifiedName("Native");
  public static final QName GML_OBJECT_TYPE_LIST_TYPE = fullyQualifiedName("GMLObjectTypeListType");
  public static final QName GET_FEATURE_TYPE = fullyQualifiedName("GetFeatureType");
  public static final QName ATTR_RELEASE_ACTION = noNamespaceQName("releaseAction");
  public static final QName METADATA_URL_TYPE = fullyQualifiedName("MetadataURLType");
  public static final QName RESULT_TYPE_TYPE = fullyQualifiedName("ResultTypeType");
  public static final QName ABSTRACT = fullyQualifiedName("Abstract");
  public static final QName PROPERTY_NAME = fullyQualifiedName("PropertyName");
  public static final QName LOCK_FEATURE_RESPONSE = fullyQualifiedName("LockFeatureResponse");
  public static final QName LOCK = fullyQualifiedName("Lock");
  public static final QName ATTR_VENDOR_ID = noNamespaceQName("vendorId");
  public static final QName TYPE_NAME_LIST_TYPE = fullyQualifiedName("TypeNameListType");
  public static final QName OUTPUT_FORMATS = fullyQualifiedName("OutputFormats");
  public static final QName TRANSACTION_RESULTS_TYPE = fullyQualifiedName("TransactionResultsType");
  public static final QName ATTR_OUTPUT_FORMAT = noNamespaceQName("outputFormat");
  public static final QName FEATURES_NOT_LOCKED_TYPE = fullyQualifiedName("FeaturesNotLockedType");
  public static final QName ATTR_IDGEN = noNamespaceQName("idgen");
  public static final QName FEATURES_NOT_LOCKED = fullyQualifiedName("FeaturesNotLocked");
  public static final QName ATTR_FORMAT = noNamespaceQName("format");
  public static final QName DELETE_ELEMENT_TYPE = fullyQualifiedName("DeleteElementType");
  public static final QName XLINK_PROPERTY_NAME = fullyQualifiedName("XlinkPropertyName");
  public static final QName FEATURES_LOCKED_TYPE = fullyQualifiedName("FeaturesLockedType");
  public static final QName TOTAL_DELETED = fullyQualifiedName("totalDeleted");
  public static final QName FEATURES_LOCKED = fullyQualifiedName("FeaturesLocked");
  public static final QName DEFAULT_SRS = fullyQualifiedName("DefaultSRS");
  public static final QName ATTR_NUMBER_OF_FEATURES = noNamespaceQName("numberOfFeatures");
  public static final QName TRANSACTION_RESPONSE = fullyQualifiedName("TransactionResponse");
  public static final QName INSERT_RESULTS = fullyQualifiedName("InsertResults");
  /**
   * The encoder maps the property type onto this element and registers the PropertyList marshaller
   * under it.
   */
  public static final QName PROPERTY = fullyQualifiedName("Property");
  public static final QName ATTR_LOCATOR = noNamespaceQName("locator");
  public static final QName INSERT_ELEMENT_TYPE = fullyQualifiedName("InsertElementType");
  public static final QName GET_FEATURE_WITH_LOCK = fullyQualifiedName("GetFeatureWithLock");
  public static final QName ATTR_CODE = noNamespaceQName("code");
  public static final QName FEATURE_COLLECTION_TYPE = fullyQualifiedName("FeatureCollectionType");
  public static final QName LOCK_FEATURE_TYPE = fullyQualifiedName("LockFeatureType");
  public static final QName ATTR_LOCK_ACTION = noNamespaceQName("lockAction");
  public static final QName NO_SRS = fullyQualifiedName("NoSRS");
  public static final QName LOCK_ID = fullyQualifiedName("LockId");
  public static final QName BASE_REQUEST_TYPE = fullyQualifiedName("BaseRequestType");
  public static final QName OPERATION_TYPE = fullyQualifiedName("OperationType");
  public static final QName LOCK_FEATURE = fullyQualifiedName("LockFeature");
  public static final QName QUERY = fullyQualifiedName("Query");
  public static final QName ATTR_UPDATE_SEQUENCE = noNamespaceQName("updateSequence");
  /**
   * DESCRIBE_FEATURE_TYPE and DESCRIBE_FEATURE_TYPE_TYPE have the local parts DescribeFeatureType
   * and DescribeFeatureTypeType. Several elements here have such a twin for their schema type, and
   * each pair forms two unequal QNames.
   */
  public static final QName DESCRIBE_FEATURE_TYPE = fullyQualifiedName("DescribeFeatureType");
  public static final QName DELETE = fullyQualifiedName("Delete");
  public static final QName TRANSACTION_RESPONSE_TYPE = fullyQualifiedName("TransactionResponseType");
  public static final QName IDENTIFIER_GENERATION_OPTION_TYPE = fullyQualifiedName("IdentifierGenerationOptionType");
  public static final QName FEATURE = fullyQualifiedName("Feature");
  /**
   * Its local part, Insert, is the name that the Insert unmarshaller in ComplexTypeBinding scans
   * for when it skips to the element's end.
   */
  public static final QName INSERT = fullyQualifiedName("Insert");
  public static final QName GET_GML_OBJECT_TYPE = fullyQualifiedName("GetGmlObjectType");
  public static final QName ATTR_SRS_NAME = noNamespaceQName("srsName");
  public static final QName ATTR_SERVICE = noNamespaceQName("service");
  /**
   * The declarations follow no order, but fields are initialized from top to bottom, so a new
   * constant that reads another QName field must come after that field.
   */
  public static final QName OPERATIONS = fullyQualifiedName("Operations");

  /**
   * Creates a new QName in the wfs namespace.
   *
   * @param localName the local name to use in the {@link QName}.
   * @return a created {@link QName} in the wfs namespace with the given local name.
   */
  private static QName fullyQualifiedName(String localName) {
    // Creates a new QName on each call, so two constants with the same local name are equal by
    // equals but are distinct objects; compare them with equals, not with ==.
    return new QName(WFS_NAMESPACE, localName);
  }

  /**
   * Creates a new QName with no namespace and the given local name.
   *
   * @param localName the local name to use in the {@link QName}.
   * @return a created {@link QName} with no namespace and the given local name.
   */
  private static QName noNamespaceQName(String localName) {
    // The one-argument QName constructor sets XMLConstants.NULL_NS_URI as the namespace and no
    // prefix, so the result equals any QName that has this local part and no namespace.
    return new QName(localName);
  }
}
