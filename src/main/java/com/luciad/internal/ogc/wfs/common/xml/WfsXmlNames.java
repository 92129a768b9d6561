package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Declared as an interface only to hold constants; it has no methods, so a class can implement it
 * to use the short field names.
 */
public interface WfsXmlNames {
  /**
   * Entries are not sorted, and an element and its type are declared apart, for example QUERY_TYPE
   * here and WFS_QUERY further down, so search by local name rather than by position.
   */
  TLcdXMLName WFS_GET_CAPABILITIES_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetCapabilitiesType");
  TLcdXMLName WFS_VALUE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Value");
  TLcdXMLName WFS_LOCK_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockFeatureType");
  TLcdXMLName WFS_QUERY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "QueryType");

  TLcdXMLName WFS_FEATURES_LOCKED = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesLocked");
  TLcdXMLName INSERT_RESULT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertResult");
  TLcdXMLName WFS_LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Lock");
  TLcdXMLName WFS_GET_FEATURE_WITH_LOCK_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureWithLockType");
  TLcdXMLName WFS_GET_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeature");
  TLcdXMLName WFS_INSERT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Insert");
  TLcdXMLName TRANSACTION_RESULT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionResult");
  TLcdXMLName WFS_LOCK_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockType");
  TLcdXMLName TRANSACTION_RESULT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionResultType");
  /**
   * The field name drops the WFS_ that the local name WFS_TransactionResponseType keeps, as do
   * LOCK_FEATURE_RESPONSE, TRANSACTION_RESPONSE and LOCK_FEATURE_RESPONSE_TYPE.
   */
  TLcdXMLName TRANSACTION_RESPONSE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_TransactionResponseType");
  TLcdXMLName WFS_NATIVE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Native");
  TLcdXMLName STATUS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Status");
  TLcdXMLName WFS_GET_CAPABILITIES = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetCapabilities");
  /**
   * The status values PARTIAL, SUCCESS and FAILED are held as qualified names in the wfs
   * namespace, just like the element and type names around them.
   */
  TLcdXMLName PARTIAL_STATUS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "PARTIAL");
  TLcdXMLName WFS_PROPERTY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Property");
  TLcdXMLName LOCK_FEATURE_RESPONSE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_LockFeatureResponse");
  TLcdXMLName TRANSACTION_RESPONSE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_TransactionResponse");
  TLcdXMLName SUCCESS_STATUS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "SUCCESS");
  TLcdXMLName WFS_FEATURES_NOT_LOCKED = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesNotLocked");
  TLcdXMLName WFS_TRANSACTION = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Transaction");
  /**
   * AllSomeType and EmptyType are the only type names here with no matching element constant.
   */
  TLcdXMLName WFS_ALL_SOME_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "AllSomeType");
  /**
   * Insert, Update and Delete take type names with an Element infix, InsertElementType,
   * UpdateElementType and DeleteElementType, rather than the bare name plus Type.
   */
  TLcdXMLName WFS_INSERT_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertElementType");
  TLcdXMLName WFS_FEATURE_COLLECTION = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureCollection");
  TLcdXMLName WFS_DELETE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Delete");
  TLcdXMLName WFS_NATIVE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "NativeType");
  TLcdXMLName WFS_GET_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureType");
  TLcdXMLName LOCK_FEATURE_RESPONSE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_LockFeatureResponseType");
  TLcdXMLName INSERT_RESULT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertResultType");
  TLcdXMLName WFS_FEATURES_LOCKED_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesLockedType");
  /**
   * LockId is a namespaced element name, whereas LOCK_ID_ATTRIBUTE is the unqualified lockId
   * attribute; they differ in namespace and case, so one cannot match where the other is expected.
   */
  TLcdXMLName WFS_LOCK_ID = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockId");
  TLcdXMLName WFS_UPDATE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Update");
  TLcdXMLName STATUS_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "StatusType");
  TLcdXMLName WFS_QUERY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Query");
  TLcdXMLName WFS_MESSAGE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Message");
  TLcdXMLName WFS_FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureCollectionType");
  TLcdXMLName EMPTY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "EmptyType");
  TLcdXMLName LOCATOR = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Locator");
  /**
   * The doubled Type is real: DescribeFeatureTypeType is the type of the DescribeFeatureType
   * element below.
   */
  TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DescribeFeatureTypeType");
  TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DescribeFeatureType");
  TLcdXMLName WFS_UPDATE_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "UpdateElementType");
  TLcdXMLName FAILED_STATUS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FAILED");
  /**
   * TypeName is an element name in the wfs namespace, separate from TYPE_NAME_ATTRIBUTE, the
   * unqualified typeName attribute.
   */
  TLcdXMLName WFS_TYPE_NAME = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TypeName");
  TLcdXMLName WFS_NAME = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Name");
  /**
   * PropertyType pairs with the Property element held in WFS_PROPERTY.
   */
  TLcdXMLName WFS_PROPERTY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "PropertyType");
  TLcdXMLName WFS_GET_FEATURE_WITH_LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureWithLock");
  TLcdXMLName WFS_LOCK_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockFeature");
  TLcdXMLName WFS_TRANSACTION_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionType");
  TLcdXMLName WFS_FEATURES_NOT_LOCKED_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesNotLockedType");
  TLcdXMLName WFS_DELETE_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DeleteElementType");

  /**
   * Attribute names start here; a null namespace URI gives names in no namespace, which is where
   * unprefixed XML attributes belong.
   */
  TLcdXMLName MAX_FEATURES_ATTRIBUTE = TLcdXMLName.getInstance(null, "maxFeatures");
  TLcdXMLName LOCK_ACTION_ATTRIBUTE = TLcdXMLName.getInstance(null, "lockAction");
  TLcdXMLName FEATURE_VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "featureVersion");
  TLcdXMLName FID_ATTRIBUTE = TLcdXMLName.getInstance(null, "fid");
  TLcdXMLName VENDOR_ID_ATTRIBUTE = TLcdXMLName.getInstance(null, "vendorId");
  /**
   * XML names are case-sensitive, so releaseAction and lockAction match only attributes spelled
   * exactly this way.
   */
  TLcdXMLName RELEASE_ACTION_ATTRIBUTE = TLcdXMLName.getInstance(null, "releaseAction");
  TLcdXMLName LOCK_ID_ATTRIBUTE = TLcdXMLName.getInstance(null, "lockId");
  TLcdXMLName TYPE_NAME_ATTRIBUTE = TLcdXMLName.getInstance(null, "typeName");
  TLcdXMLName OUTPUT_FORMAT_ATTRIBUTE = TLcdXMLName.getInstance(null, "outputFormat");
  TLcdXMLName HANDLE_ATTRIBUTE = TLcdXMLName.getInstance(null, "handle");
  TLcdXMLName SERVICE_ATTRIBUTE = TLcdXMLName.getInstance(null, "service");
  /**
   * safeToIgnore, like every name in this block, has no namespace, so it matches only an
   * unprefixed attribute with that local name.
   */
  TLcdXMLName SAFE_TO_IGNORE_ATTRIBUTE = TLcdXMLName.getInstance(null, "safeToIgnore");
  TLcdXMLName VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "version");
  /**
   * New names belong in the block for their namespace: elements and types above with the wfs URI,
   * unqualified attributes here with null.
   */
  TLcdXMLName EXPIRY_ATTRIBUTE = TLcdXMLName.getInstance(null, "expiry");
}
