/*
 * Holds one name constant for each WFS schema element, schema type, status value and attribute
 * used by this code, each built by TLcdXMLName.getInstance from a namespace URI and a local name.
 * Elements, types and status values share the WFS namespace URI, while every constant from
 * MAX_FEATURES_ATTRIBUTE onward passes a null namespace. Fields declared in an interface are
 * implicitly public, static and final, so all of them are created together when the interface is
 * first initialized and stay fixed after that. Where the schema pairs an element with its type,
 * the constants come in pairs such as GET_FEATURE and GET_FEATURE_TYPE.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Qualified names of the elements and attributes of the WFS schema.
 */
public interface WfsQNames2 {

  /**
   * The namespace string is written out in full in every WFS-namespace constant, so changing it
   * means editing each of those lines.
   */
  public static final TLcdXMLName GET_CAPABILITIES_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetCapabilitiesType");
  public static final TLcdXMLName VALUE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Value");
  /**
   * In LockFeatureType, "Type" means schema type, so this names the type of the LOCK_FEATURE
   * element and not a feature type.
   */
  public static final TLcdXMLName LOCK_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockFeatureType");
  public static final TLcdXMLName QUERY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "QueryType");
  /**
   * FeaturesLocked has its own type constant, FEATURES_LOCKED_TYPE, and its negative counterpart
   * is FEATURES_NOT_LOCKED.
   */
  public static final TLcdXMLName FEATURES_LOCKED = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesLocked");
  public static final TLcdXMLName INSERT_RESULT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertResult");
  public static final TLcdXMLName LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Lock");
  /**
   * GET_FEATURE_WITH_LOCK_TYPE and GET_FEATURE_TYPE are separate names, even though both local
   * names begin with GetFeature.
   */
  public static final TLcdXMLName GET_FEATURE_WITH_LOCK_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureWithLockType");
  public static final TLcdXMLName GET_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeature");
  public static final TLcdXMLName INSERT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Insert");
  /**
   * TransactionResult and WFS_TransactionResponse are different names. In XML, a qualified name
   * matches another only when both the namespace and the local name are the same.
   */
  public static final TLcdXMLName TRANSACTION_RESULT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionResult");
  public static final TLcdXMLName LOCK_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockType");
  public static final TLcdXMLName TRANSACTION_RESULT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionResultType");
  /**
   * Local names keep the exact case and underscores of the schema, such as
   * "WFS_TransactionResponseType". XML local names are case sensitive.
   */
  public static final TLcdXMLName WFS_TRANSACTION_RESPONSE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_TransactionResponseType");
  public static final TLcdXMLName NATIVE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Native");
  /**
   * Status pairs with STATUS_TYPE. The values it may hold are the SUCCESS_VALUE, FAILED_VALUE and
   * PARTIAL_VALUE constants.
   */
  public static final TLcdXMLName STATUS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Status");
  public static final TLcdXMLName GET_CAPABILITIES = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetCapabilities");
  /**
   * The status names use upper-case local names ("PARTIAL", "SUCCESS", "FAILED"). The _VALUE
   * suffix exists only in the constant names, not in the XML names.
   */
  public static final TLcdXMLName PARTIAL_VALUE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "PARTIAL");
  public static final TLcdXMLName PROPERTY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Property");
  /**
   * WFS_LockFeatureResponse pairs with WFS_LOCK_FEATURE_RESPONSE_TYPE in the same way that
   * WFS_TransactionResponse pairs with WFS_TRANSACTION_RESPONSE_TYPE.
   */
  public static final TLcdXMLName WFS_LOCK_FEATURE_RESPONSE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_LockFeatureResponse");
  public static final TLcdXMLName WFS_TRANSACTION_RESPONSE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_TransactionResponse");
  public static final TLcdXMLName SUCCESS_VALUE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "SUCCESS");
  public static final TLcdXMLName FEATURES_NOT_LOCKED = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesNotLocked");
  public static final TLcdXMLName TRANSACTION = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Transaction");
  /**
   * AllSomeType exists here only as a type name. No constant in this interface uses the local name
   * without its Type suffix.
   */
  public static final TLcdXMLName ALL_SOME_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "AllSomeType");
  /**
   * InsertElementType, UpdateElementType and DeleteElementType have "Element" inside their local
   * names. They therefore do not follow the plain element-plus-Type pattern, so INSERT_TYPE would
   * be a wrong guess for this constant.
   */
  public static final TLcdXMLName INSERT_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertElementType");
  public static final TLcdXMLName FEATURE_COLLECTION = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureCollection");
  public static final TLcdXMLName DELETE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Delete");
  /**
   * NativeType pairs with the NATIVE element constant.
   */
  public static final TLcdXMLName NATIVE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "NativeType");
  public static final TLcdXMLName GET_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureType");
  public static final TLcdXMLName WFS_LOCK_FEATURE_RESPONSE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "WFS_LockFeatureResponseType");
  public static final TLcdXMLName INSERT_RESULT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "InsertResultType");
  public static final TLcdXMLName FEATURES_LOCKED_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesLockedType");
  /**
   * This is the element "LockId" in the WFS namespace. It differs from LOCK_ID_ATTRIBUTE, which is
   * "lockId" with no namespace.
   */
  public static final TLcdXMLName LOCK_ID_ELEMENT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockId");
  public static final TLcdXMLName UPDATE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Update");
  /**
   * STATUS_TYPE is a type name. Code that expects the Status element itself needs STATUS.
   */
  public static final TLcdXMLName STATUS_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "StatusType");
  public static final TLcdXMLName QUERY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Query");
  public static final TLcdXMLName MESSAGE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Message");
  public static final TLcdXMLName FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureCollectionType");
  /**
   * EmptyType is a type name with no matching element constant in this interface.
   */
  public static final TLcdXMLName EMPTY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "EmptyType");
  public static final TLcdXMLName LOCATOR = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Locator");
  public static final TLcdXMLName DESCRIBE_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DescribeFeatureTypeType");
  /**
   * This is the element "DescribeFeatureType"; its schema type is DESCRIBE_FEATURE_TYPE_TYPE.
   * Elsewhere a _TYPE suffix also marks the type, as in GET_FEATURE versus GET_FEATURE_TYPE.
   */
  public static final TLcdXMLName DESCRIBE_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DescribeFeatureType");
  /**
   * UPDATE_ELEMENT_TYPE pairs with UPDATE, and DELETE_ELEMENT_TYPE further down pairs with DELETE.
   */
  public static final TLcdXMLName UPDATE_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "UpdateElementType");
  public static final TLcdXMLName FAILED_VALUE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FAILED");
  /**
   * This is the element "TypeName"; the attribute "typeName" is TYPE_NAME_ATTRIBUTE.
   */
  public static final TLcdXMLName TYPE_NAME = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TypeName");
  /**
   * NAME is "Name" in the WFS namespace. It is a different name from any unqualified "name"
   * attribute, which would need a null namespace like the attribute constants below.
   */
  public static final TLcdXMLName NAME = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Name");
  /**
   * PropertyType pairs with the PROPERTY element constant.
   */
  public static final TLcdXMLName PROPERTY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "PropertyType");
  public static final TLcdXMLName GET_FEATURE_WITH_LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeatureWithLock");
  public static final TLcdXMLName LOCK_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockFeature");
  public static final TLcdXMLName TRANSACTION_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "TransactionType");
  /**
   * FEATURES_NOT_LOCKED_TYPE pairs with FEATURES_NOT_LOCKED, just as FEATURES_LOCKED_TYPE pairs
   * with FEATURES_LOCKED.
   */
  public static final TLcdXMLName FEATURES_NOT_LOCKED_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeaturesNotLockedType");
  public static final TLcdXMLName DELETE_ELEMENT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DeleteElementType");
  /**
   * From here on the attribute names have a null namespace, because unqualified XML attributes
   * carry none. Giving them the WFS namespace would turn them into different names.
   */
  public static final TLcdXMLName MAX_FEATURES_ATTRIBUTE = TLcdXMLName.getInstance(null, "maxFeatures");
  public static final TLcdXMLName LOCK_ACTION_ATTRIBUTE = TLcdXMLName.getInstance(null, "lockAction");
  public static final TLcdXMLName FEATURE_VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "featureVersion");
  /**
   * "fid" is lower case. A WFS-namespace name with the same letters would not match an unqualified
   * fid attribute.
   */
  public static final TLcdXMLName FID_ATTRIBUTE = TLcdXMLName.getInstance(null, "fid");
  /**
   * vendorId keeps its camel case exactly. A lookup with "vendorid" or "VendorId" would be a
   * different local name.
   */
  public static final TLcdXMLName VENDOR_ID_ATTRIBUTE = TLcdXMLName.getInstance(null, "vendorId");
  public static final TLcdXMLName RELEASE_ACTION_ATTRIBUTE = TLcdXMLName.getInstance(null, "releaseAction");
  public static final TLcdXMLName LOCK_ID_ATTRIBUTE = TLcdXMLName.getInstance(null, "lockId");
  public static final TLcdXMLName TYPE_NAME_ATTRIBUTE = TLcdXMLName.getInstance(null, "typeName");
  /**
   * outputFormat keeps its camel case exactly, like every attribute constant in this block.
   */
  public static final TLcdXMLName OUTPUT_FORMAT_ATTRIBUTE = TLcdXMLName.getInstance(null, "outputFormat");
  public static final TLcdXMLName HANDLE_ATTRIBUTE = TLcdXMLName.getInstance(null, "handle");
  /**
   * SERVICE_ATTRIBUTE and VERSION_ATTRIBUTE name attributes only. There is no element constant for
   * "service" or "version" in the WFS namespace here.
   */
  public static final TLcdXMLName SERVICE_ATTRIBUTE = TLcdXMLName.getInstance(null, "service");
  public static final TLcdXMLName SAFE_TO_IGNORE_ATTRIBUTE = TLcdXMLName.getInstance(null, "safeToIgnore");
  public static final TLcdXMLName VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "version");
  /**
   * The order of constants in this interface has no effect on how they are looked up. Keeping new
   * attribute names after MAX_FEATURES_ATTRIBUTE keeps the null-namespace block together, and each
   * new one must also pass null as its namespace.
   */
  public static final TLcdXMLName EXPIRY_ATTRIBUTE = TLcdXMLName.getInstance(null, "expiry");
}
