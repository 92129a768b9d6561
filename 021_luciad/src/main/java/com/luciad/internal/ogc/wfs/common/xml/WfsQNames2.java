package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.XmlQName;

/**
 * Qualified names of the elements and attributes of the WFS schema.
 */
public interface WfsQNames2 {

  public static final XmlQName GET_CAPABILITIES_TYPE = XmlQName.create("http://www.opengis.net/wfs", "GetCapabilitiesType");
  public static final XmlQName VALUE = XmlQName.create("http://www.opengis.net/wfs", "Value");
  public static final XmlQName LOCK_FEATURE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "LockFeatureType");
  public static final XmlQName QUERY_TYPE = XmlQName.create("http://www.opengis.net/wfs", "QueryType");
  public static final XmlQName FEATURES_LOCKED = XmlQName.create("http://www.opengis.net/wfs", "FeaturesLocked");
  public static final XmlQName INSERT_RESULT = XmlQName.create("http://www.opengis.net/wfs", "InsertResult");
  public static final XmlQName LOCK = XmlQName.create("http://www.opengis.net/wfs", "Lock");
  public static final XmlQName GET_FEATURE_WITH_LOCK_TYPE = XmlQName.create("http://www.opengis.net/wfs", "GetFeatureWithLockType");
  public static final XmlQName GET_FEATURE = XmlQName.create("http://www.opengis.net/wfs", "GetFeature");
  public static final XmlQName INSERT = XmlQName.create("http://www.opengis.net/wfs", "Insert");
  public static final XmlQName TRANSACTION_RESULT = XmlQName.create("http://www.opengis.net/wfs", "TransactionResult");
  public static final XmlQName LOCK_TYPE = XmlQName.create("http://www.opengis.net/wfs", "LockType");
  public static final XmlQName TRANSACTION_RESULT_TYPE = XmlQName.create("http://www.opengis.net/wfs", "TransactionResultType");
  /**
   * Local names keep the exact case and underscores of the schema, such as
   * "WFS_TransactionResponseType". XML local names are case sensitive.
   */
  public static final XmlQName WFS_TRANSACTION_RESPONSE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "WFS_TransactionResponseType");
  public static final XmlQName NATIVE = XmlQName.create("http://www.opengis.net/wfs", "Native");
  public static final XmlQName STATUS = XmlQName.create("http://www.opengis.net/wfs", "Status");
  public static final XmlQName GET_CAPABILITIES = XmlQName.create("http://www.opengis.net/wfs", "GetCapabilities");
  /**
   * The status names use upper-case local names ("PARTIAL", "SUCCESS", "FAILED"). The _VALUE
   * suffix exists only in the constant names, not in the XML names.
   */
  public static final XmlQName PARTIAL_VALUE = XmlQName.create("http://www.opengis.net/wfs", "PARTIAL");
  public static final XmlQName PROPERTY = XmlQName.create("http://www.opengis.net/wfs", "Property");
  public static final XmlQName WFS_LOCK_FEATURE_RESPONSE = XmlQName.create("http://www.opengis.net/wfs", "WFS_LockFeatureResponse");
  public static final XmlQName WFS_TRANSACTION_RESPONSE = XmlQName.create("http://www.opengis.net/wfs", "WFS_TransactionResponse");
  public static final XmlQName SUCCESS_VALUE = XmlQName.create("http://www.opengis.net/wfs", "SUCCESS");
  public static final XmlQName FEATURES_NOT_LOCKED = XmlQName.create("http://www.opengis.net/wfs", "FeaturesNotLocked");
  public static final XmlQName TRANSACTION = XmlQName.create("http://www.opengis.net/wfs", "Transaction");
  public static final XmlQName ALL_SOME_TYPE = XmlQName.create("http://www.opengis.net/wfs", "AllSomeType");
  public static final XmlQName INSERT_ELEMENT_TYPE = XmlQName.create("http://www.opengis.net/wfs", "InsertElementType");
  public static final XmlQName FEATURE_COLLECTION = XmlQName.create("http://www.opengis.net/wfs", "FeatureCollection");
  public static final XmlQName DELETE = XmlQName.create("http://www.opengis.net/wfs", "Delete");
  public static final XmlQName NATIVE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "NativeType");
  public static final XmlQName GET_FEATURE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "GetFeatureType");
  public static final XmlQName WFS_LOCK_FEATURE_RESPONSE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "WFS_LockFeatureResponseType");
  public static final XmlQName INSERT_RESULT_TYPE = XmlQName.create("http://www.opengis.net/wfs", "InsertResultType");
  public static final XmlQName FEATURES_LOCKED_TYPE = XmlQName.create("http://www.opengis.net/wfs", "FeaturesLockedType");
  /**
   * This is the element "LockId" in the WFS namespace. It differs from LOCK_ID_ATTRIBUTE, which is
   * "lockId" with no namespace.
   */
  public static final XmlQName LOCK_ID_ELEMENT = XmlQName.create("http://www.opengis.net/wfs", "LockId");
  public static final XmlQName UPDATE = XmlQName.create("http://www.opengis.net/wfs", "Update");
  public static final XmlQName STATUS_TYPE = XmlQName.create("http://www.opengis.net/wfs", "StatusType");
  public static final XmlQName QUERY = XmlQName.create("http://www.opengis.net/wfs", "Query");
  public static final XmlQName MESSAGE = XmlQName.create("http://www.opengis.net/wfs", "Message");
  public static final XmlQName FEATURE_COLLECTION_TYPE = XmlQName.create("http://www.opengis.net/wfs", "FeatureCollectionType");
  public static final XmlQName EMPTY_TYPE = XmlQName.create("http://www.opengis.net/wfs", "EmptyType");
  public static final XmlQName LOCATOR = XmlQName.create("http://www.opengis.net/wfs", "Locator");
  public static final XmlQName DESCRIBE_FEATURE_TYPE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "DescribeFeatureTypeType");
  /**
   * This is the element "DescribeFeatureType"; its schema type is DESCRIBE_FEATURE_TYPE_TYPE.
   * Elsewhere a _TYPE suffix also marks the type, as in GET_FEATURE versus GET_FEATURE_TYPE.
   */
  public static final XmlQName DESCRIBE_FEATURE_TYPE = XmlQName.create("http://www.opengis.net/wfs", "DescribeFeatureType");
  public static final XmlQName UPDATE_ELEMENT_TYPE = XmlQName.create("http://www.opengis.net/wfs", "UpdateElementType");
  public static final XmlQName FAILED_VALUE = XmlQName.create("http://www.opengis.net/wfs", "FAILED");
  /**
   * This is the element "TypeName"; the attribute "typeName" is TYPE_NAME_ATTRIBUTE.
   */
  public static final XmlQName TYPE_NAME = XmlQName.create("http://www.opengis.net/wfs", "TypeName");
  public static final XmlQName NAME = XmlQName.create("http://www.opengis.net/wfs", "Name");
  public static final XmlQName PROPERTY_TYPE = XmlQName.create("http://www.opengis.net/wfs", "PropertyType");
  public static final XmlQName GET_FEATURE_WITH_LOCK = XmlQName.create("http://www.opengis.net/wfs", "GetFeatureWithLock");
  public static final XmlQName LOCK_FEATURE = XmlQName.create("http://www.opengis.net/wfs", "LockFeature");
  public static final XmlQName TRANSACTION_TYPE = XmlQName.create("http://www.opengis.net/wfs", "TransactionType");
  public static final XmlQName FEATURES_NOT_LOCKED_TYPE = XmlQName.create("http://www.opengis.net/wfs", "FeaturesNotLockedType");
  public static final XmlQName DELETE_ELEMENT_TYPE = XmlQName.create("http://www.opengis.net/wfs", "DeleteElementType");
  /**
   * From here on the attribute names have a null namespace, because unqualified XML attributes
   * carry none. Giving them the WFS namespace would turn them into different names.
   */
  public static final XmlQName MAX_FEATURES_ATTRIBUTE = XmlQName.create(null, "maxFeatures");
  public static final XmlQName LOCK_ACTION_ATTRIBUTE = XmlQName.create(null, "lockAction");
  public static final XmlQName FEATURE_VERSION_ATTRIBUTE = XmlQName.create(null, "featureVersion");
  public static final XmlQName FID_ATTRIBUTE = XmlQName.create(null, "fid");
  public static final XmlQName VENDOR_ID_ATTRIBUTE = XmlQName.create(null, "vendorId");
  public static final XmlQName RELEASE_ACTION_ATTRIBUTE = XmlQName.create(null, "releaseAction");
  public static final XmlQName LOCK_ID_ATTRIBUTE = XmlQName.create(null, "lockId");
  public static final XmlQName TYPE_NAME_ATTRIBUTE = XmlQName.create(null, "typeName");
  public static final XmlQName OUTPUT_FORMAT_ATTRIBUTE = XmlQName.create(null, "outputFormat");
  public static final XmlQName HANDLE_ATTRIBUTE = XmlQName.create(null, "handle");
  public static final XmlQName SERVICE_ATTRIBUTE = XmlQName.create(null, "service");
  public static final XmlQName SAFE_TO_IGNORE_ATTRIBUTE = XmlQName.create(null, "safeToIgnore");
  public static final XmlQName VERSION_ATTRIBUTE = XmlQName.create(null, "version");
  public static final XmlQName EXPIRY_ATTRIBUTE = XmlQName.create(null, "expiry");
}
