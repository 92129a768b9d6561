/*
 * Holds a fixed set of qualified XML names as public static final TLcdXMLName values, each built
 * by TLcdXMLName.getInstance from a namespace URI and a local name when the class is initialized.
 * Code that reads or writes documents can then compare against these shared constants instead of
 * spelling out namespace and local name at each use. The first block pairs the namespace URI also
 * held in WFS_NS with local names, and the second block, starting at LONGDESC_ATTRIBUTE, passes a
 * null namespace instead. The class has no methods and no mutable state, so callers need no setup
 * and no call order.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * Class to store the XML element and attribute names used in WFS.
 */
@SuppressWarnings("unused")
public class ILinWFSConstants11 {

  /**
   * Plain string form of the namespace URI. The TLcdXMLName constants below repeat the same
   * literal rather than reading this field, so editing WFS_NS alone would leave every qualified
   * name on the old URI; a change of namespace has to be made in each getInstance call as well.
   */
  public static final String WFS_NS = "http://www.opengis.net/wfs";
  /**
   * Constant names follow the local name split at each capital and upper-cased, so
   * "GetFeatureWithLock" becomes WFS_GET_FEATURE_WITH_LOCK. The leading WFS_ marks the namespace
   * and is not part of the local name.
   */
  public static final TLcdXMLName WFS_FEATURE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Feature" );
  /**
   * Many local names ending in Type sit beside the same stem without it, here
   * GetFeatureWithLockType next to GetFeatureWithLock further down. Each constant holds only its
   * exact local name, so picking the Type variant where the plain one is meant gives a different
   * XML name.
   */
  public static final TLcdXMLName WFS_GET_FEATURE_WITH_LOCK_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeatureWithLockType" );
  public static final TLcdXMLName WFS_SERVES_GML_OBJECT_TYPE_LIST = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ServesGMLObjectTypeList" );
  /**
   * BaseRequestType has no plain counterpart in this class; only the Type form is declared.
   */
  public static final TLcdXMLName WFS_BASE_REQUEST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "BaseRequestType" );
  public static final TLcdXMLName WFS_TRANSACTION = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Transaction" );
  public static final TLcdXMLName WFS_FORMAT = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Format" );
  /**
   * The naming overlaps here: WFS_FEATURE_TYPE holds the local name "FeatureType" itself, while
   * the Type form of that name, "FeatureTypeType", is WFS_FEATURE_TYPE_TYPE further down.
   */
  public static final TLcdXMLName WFS_FEATURE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureType" );
  public static final TLcdXMLName WFS_INSERTED_FEATURE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "InsertedFeatureType" );
  public static final TLcdXMLName WFS_NATIVE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "NativeType" );
  /**
   * The local name spells Gml in mixed case, unlike the GML run in GMLObjectType; both become GML
   * in the constant names, so the Java name does not show which spelling the string uses.
   */
  public static final TLcdXMLName WFS_GET_GML_OBJECT = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetGmlObject" );
  public static final TLcdXMLName WFS_OPERATIONS_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OperationsType" );
  /**
   * XML names are case-sensitive, and this local name starts lower-case: WFS_TOTAL_DELETED holds
   * "totalDeleted", not "TotalDeleted". WFS_TOTAL_UPDATED and WFS_TOTAL_INSERTED follow the same
   * pattern and, despite the lower-case start, are in the WFS namespace rather than the
   * null-namespace block.
   */
  public static final TLcdXMLName WFS_TOTAL_DELETED = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "totalDeleted" );
  /**
   * Long declarations are wrapped after the namespace argument; the wrap does not change the
   * value, which is still this namespace paired with the second string.
   */
  public static final TLcdXMLName WFS_FEATURES_LOCKED_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                      "FeaturesLockedType" );
  /**
   * Element name "LockId" in the WFS namespace. The attribute "lockId" with no namespace is the
   * separate constant LOCK_ID_ATTRIBUTE; the two differ in both namespace and case.
   */
  public static final TLcdXMLName WFS_LOCK_ID = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockId" );
  public static final TLcdXMLName WFS_OUTPUT_FORMATS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OutputFormats" );
  /**
   * As with FeatureType, WFS_DESCRIBE_FEATURE_TYPE holds "DescribeFeatureType" itself, and its
   * Type form "DescribeFeatureTypeType" is WFS_DESCRIBE_FEATURE_TYPE_TYPE.
   */
  public static final TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DescribeFeatureType" );
  public static final TLcdXMLName WFS_UPDATE_ELEMENT_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "UpdateElementType" );
  public static final TLcdXMLName WFS_OPERATIONS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Operations" );
  public static final TLcdXMLName WFS_LOCK_FEATURE_RESPONSE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                             "LockFeatureResponseType" );
  public static final TLcdXMLName WFS_TOTAL_UPDATED = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "totalUpdated" );
  public static final TLcdXMLName WFS_LOCK_FEATURE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockFeatureType" );
  public static final TLcdXMLName WFS_FEATURES_LOCKED = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeaturesLocked" );
  public static final TLcdXMLName WFS_TRANSACTION_RESULTS_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                            "TransactionResultsType" );
  public static final TLcdXMLName WFS_OUTPUT_FORMAT_LIST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                           "OutputFormatListType" );
  public static final TLcdXMLName WFS_TRANSACTION_RESPONSE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                             "TransactionResponseType" );
  public static final TLcdXMLName WFS_PROPERTY = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Property" );
  public static final TLcdXMLName WFS_OPERATION_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OperationType" );
  /**
   * The suffix appears twice: the stem is "GMLObjectType", held in WFS_GML_OBJECT_TYPE, and this
   * is its Type form. The capital run GML is kept as one word in the constant, giving GML_OBJECT
   * rather than G_M_L_OBJECT.
   */
  public static final TLcdXMLName WFS_GML_OBJECT_TYPE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GMLObjectTypeType" );
  public static final TLcdXMLName WFS_TRANSACTION_SUMMARY = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TransactionSummary" );
  public static final TLcdXMLName WFS_DELETE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Delete" );
  public static final TLcdXMLName WFS_GML_OBJECT_TYPE_LIST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                             "GMLObjectTypeListType" );
  public static final TLcdXMLName WFS_UPDATE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Update" );
  public static final TLcdXMLName WFS_FEATURE_TYPE_LIST = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureTypeList" );
  public static final TLcdXMLName WFS_GET_GML_OBJECT_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetGmlObjectType" );
  /**
   * One of three sibling names alongside DefaultSRS and NoSRS; the trailing SRS run stays one word
   * in each constant name.
   */
  public static final TLcdXMLName WFS_OTHER_SRS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OtherSRS" );
  public static final TLcdXMLName WFS_TYPE_NAME_LIST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TypeNameListType" );
  public static final TLcdXMLName WFS_QUERY = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Query" );
  public static final TLcdXMLName WFS_MESSAGE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Message" );
  public static final TLcdXMLName WFS_INSERT_RESULTS_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "InsertResultsType" );
  public static final TLcdXMLName WFS_PROPERTY_NAME = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "PropertyName" );
  public static final TLcdXMLName WFS_OPERATION = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Operation" );
  public static final TLcdXMLName WFS_TRANSACTION_SUMMARY_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                             "TransactionSummaryType" );
  public static final TLcdXMLName WFS_XLINK_PROPERTY_NAME = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "XlinkPropertyName" );
  public static final TLcdXMLName WFS_DELETE_ELEMENT_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DeleteElementType" );
  /**
   * An underscore inside the local name shows up as a doubled underscore in the constant:
   * "Base_TypeNameListType" gives BASE, then __ for the underscore, then _TYPE, hence the three
   * underscores in a row.
   */
  public static final TLcdXMLName WFS_BASE___TYPE_NAME_LIST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                              "Base_TypeNameListType" );
  public static final TLcdXMLName WFS_VALUE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Value" );
  public static final TLcdXMLName WFS_INSERT_RESULTS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "InsertResults" );
  public static final TLcdXMLName WFS_GET_FEATURE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeature" );
  public static final TLcdXMLName WFS_DEFAULT_SRS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DefaultSRS" );
  public static final TLcdXMLName WFS_LOCK_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockType" );
  public static final TLcdXMLName WFS_GET_CAPABILITIES = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetCapabilities" );
  public static final TLcdXMLName WFS_ACTION_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ActionType" );
  public static final TLcdXMLName WFS_FEATURES_NOT_LOCKED = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeaturesNotLocked" );
  public static final TLcdXMLName WFS_INSERT_ELEMENT_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "InsertElementType" );
  public static final TLcdXMLName WFS_FEATURE_COLLECTION = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureCollection" );
  /**
   * Despite reading like a feature-type constant, WFS_GET_FEATURE_TYPE holds "GetFeatureType", the
   * Type form of "GetFeature" in WFS_GET_FEATURE.
   */
  public static final TLcdXMLName WFS_GET_FEATURE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeatureType" );
  public static final TLcdXMLName WFS_TRANSACTION_RESPONSE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TransactionResponse" );
  /**
   * Same underscore rule: "WFS_CapabilitiesType" yields WFS_WFS__CAPABILITIES_TYPE, where the
   * first WFS_ is the namespace prefix and WFS__ comes from the local name.
   */
  public static final TLcdXMLName WFS_WFS__CAPABILITIES_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "WFS_CapabilitiesType" );
  public static final TLcdXMLName WFS_TITLE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Title" );
  public static final TLcdXMLName WFS_TYPE_NAME = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TypeName" );
  /**
   * Element "Name" in the WFS namespace, distinct from NAME_ATTRIBUTE, which holds "name" with no
   * namespace.
   */
  public static final TLcdXMLName WFS_NAME = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Name" );
  public static final TLcdXMLName WFS_NO_SRS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "NoSRS" );
  public static final TLcdXMLName WFS_GET_CAPABILITIES_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                        "GetCapabilitiesType" );
  public static final TLcdXMLName WFS_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureTypeType" );
  public static final TLcdXMLName WFS_ABSTRACT = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Abstract" );
  public static final TLcdXMLName WFS_QUERY_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "QueryType" );
  public static final TLcdXMLName WFS_LOCK = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Lock" );
  public static final TLcdXMLName WFS_FEATURE_TYPE_LIST_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                          "FeatureTypeListType" );
  public static final TLcdXMLName WFS_METADATA_URL = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "MetadataURL" );
  public static final TLcdXMLName WFS_INSERT = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Insert" );
  public static final TLcdXMLName WFS_ACTION = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Action" );
  public static final TLcdXMLName WFS_NATIVE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Native" );
  public static final TLcdXMLName WFS_IDENTIFIER_GENERATION_OPTION_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                                    "IdentifierGenerationOptionType" );
  public static final TLcdXMLName WFS_LOCK_FEATURE_RESPONSE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                         "LockFeatureResponse" );
  public static final TLcdXMLName WFS_ALL_SOME_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "AllSomeType" );
  public static final TLcdXMLName WFS_GML_OBJECT_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GMLObjectType" );
  public static final TLcdXMLName WFS_METADATA_URL_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "MetadataURLType" );
  public static final TLcdXMLName WFS_TOTAL_INSERTED = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "totalInserted" );
  public static final TLcdXMLName WFS_RESULT_TYPE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ResultTypeType" );
  public static final TLcdXMLName WFS_SUPPORTS_GML_OBJECT_TYPE_LIST = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                                 "SupportsGMLObjectTypeList" );
  public static final TLcdXMLName WFS_FEATURE_COLLECTION_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                           "FeatureCollectionType" );
  public static final TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                                 "DescribeFeatureTypeType" );
  public static final TLcdXMLName WFS_PROPERTY_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "PropertyType" );
  public static final TLcdXMLName WFS_GET_FEATURE_WITH_LOCK = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                         "GetFeatureWithLock" );
  public static final TLcdXMLName WFS_LOCK_FEATURE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockFeature" );
  public static final TLcdXMLName WFS_FEATURES_NOT_LOCKED_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                            "FeaturesNotLockedType" );
  public static final TLcdXMLName WFS_TRANSACTION_TYPE = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TransactionType" );
  public static final TLcdXMLName WFS_TRANSACTION_RESULTS = TLcdXMLName.getInstance( "http://www.opengis.net/wfs",
                                                                                       "TransactionResults" );
  /**
   * Last namespaced entry; its local name again carries an underscore, so "WFS_Capabilities" maps
   * to WFS_WFS__CAPABILITIES.
   */
  public static final TLcdXMLName WFS_WFS__CAPABILITIES = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "WFS_Capabilities" );

  /**
   * From here on each name is built with a null namespace URI, so each constant stands for an
   * unqualified name, the form an attribute has when written without a prefix. Constant names take
   * the local name in upper snake case plus an _ATTRIBUTE suffix in place of the WFS_ prefix.
   */
  public static final TLcdXMLName LONGDESC_ATTRIBUTE = TLcdXMLName.getInstance( null, "longdesc" );
  public static final TLcdXMLName NUMBER_OF_FEATURES_ATTRIBUTE = TLcdXMLName.getInstance( null, "numberOfFeatures" );
  public static final TLcdXMLName ALT_ATTRIBUTE = TLcdXMLName.getInstance( null, "alt" );
  public static final TLcdXMLName RELEASE_ACTION_ATTRIBUTE = TLcdXMLName.getInstance( null, "releaseAction" );
  /**
   * An srsName attribute written with a prefix bound to some namespace is a different qualified
   * name from this unqualified one.
   */
  public static final TLcdXMLName SRS_NAME_ATTRIBUTE = TLcdXMLName.getInstance( null, "srsName" );
  public static final TLcdXMLName OUTPUT_FORMAT_ATTRIBUTE = TLcdXMLName.getInstance( null, "outputFormat" );
  public static final TLcdXMLName TO_ATTRIBUTE = TLcdXMLName.getInstance( null, "to" );
  public static final TLcdXMLName BEGIN_ATTRIBUTE = TLcdXMLName.getInstance( null, "begin" );
  /**
   * Lower-case "name"; the element "Name" is WFS_NAME.
   */
  public static final TLcdXMLName NAME_ATTRIBUTE = TLcdXMLName.getInstance( null, "name" );
  public static final TLcdXMLName UPDATE_SEQUENCE_ATTRIBUTE = TLcdXMLName.getInstance( null, "updateSequence" );
  public static final TLcdXMLName VERSION_ATTRIBUTE = TLcdXMLName.getInstance( null, "version" );
  public static final TLcdXMLName EXPIRY_ATTRIBUTE = TLcdXMLName.getInstance( null, "expiry" );
  public static final TLcdXMLName TYPE_ATTRIBUTE = TLcdXMLName.getInstance( null, "type" );
  public static final TLcdXMLName END_ATTRIBUTE = TLcdXMLName.getInstance( null, "end" );
  public static final TLcdXMLName VALUES_ATTRIBUTE = TLcdXMLName.getInstance( null, "values" );
  /**
   * "repeatDur" splits to REPEAT_DUR; REPEAT_ATTRIBUTE and REPEAT_COUNT_ATTRIBUTE are the separate
   * names "repeat" and "repeatCount".
   */
  public static final TLcdXMLName REPEAT_DUR_ATTRIBUTE = TLcdXMLName.getInstance( null, "repeatDur" );
  public static final TLcdXMLName FEATURE_VERSION_ATTRIBUTE = TLcdXMLName.getInstance( null, "featureVersion" );
  /**
   * "attributeType" and, below, "attributeName" contain the word attribute themselves, so their
   * constants read ATTRIBUTE_TYPE_ATTRIBUTE and ATTRIBUTE_NAME_ATTRIBUTE: the first ATTRIBUTE
   * comes from the local name, the last is the suffix.
   */
  public static final TLcdXMLName ATTRIBUTE_TYPE_ATTRIBUTE = TLcdXMLName.getInstance( null, "attributeType" );
  public static final TLcdXMLName ACCUMULATE_ATTRIBUTE = TLcdXMLName.getInstance( null, "accumulate" );
  /**
   * Plain "id" with no namespace; an id attribute placed in some namespace is a different
   * qualified name and would need its own constant.
   */
  public static final TLcdXMLName ID_ATTRIBUTE = TLcdXMLName.getInstance( null, "id" );
  public static final TLcdXMLName TRAVERSE_XLINK_EXPIRY_ATTRIBUTE = TLcdXMLName.getInstance( null, "traverseXlinkExpiry" );
  public static final TLcdXMLName UOM_LABELS_ATTRIBUTE = TLcdXMLName.getInstance( null, "uomLabels" );
  public static final TLcdXMLName VENDOR_ID_ATTRIBUTE = TLcdXMLName.getInstance( null, "vendorId" );
  public static final TLcdXMLName RESTART_ATTRIBUTE = TLcdXMLName.getInstance( null, "restart" );
  /**
   * Differs from WFS_LOCK_ID only by the case of its first letter and by having no namespace.
   */
  public static final TLcdXMLName LOCK_ID_ATTRIBUTE = TLcdXMLName.getInstance( null, "lockId" );
  /**
   * Attribute "typeName", distinct from the namespaced element "TypeName" held in WFS_TYPE_NAME.
   */
  public static final TLcdXMLName TYPE_NAME_ATTRIBUTE = TLcdXMLName.getInstance( null, "typeName" );
  /**
   * Several names come in pairs with a Default form, such as syncBehavior and syncBehaviorDefault,
   * fill and fillDefault, restart and restartDefault, syncTolerance and syncToleranceDefault; each
   * spelling is its own constant.
   */
  public static final TLcdXMLName SYNC_BEHAVIOR_DEFAULT_ATTRIBUTE = TLcdXMLName.getInstance( null, "syncBehaviorDefault" );
  public static final TLcdXMLName FILL_ATTRIBUTE = TLcdXMLName.getInstance( null, "fill" );
  public static final TLcdXMLName CLASS_ATTRIBUTE = TLcdXMLName.getInstance( null, "class" );
  public static final TLcdXMLName SERVICE_ATTRIBUTE = TLcdXMLName.getInstance( null, "service" );
  public static final TLcdXMLName SAFE_TO_IGNORE_ATTRIBUTE = TLcdXMLName.getInstance( null, "safeToIgnore" );
  public static final TLcdXMLName MIN_ATTRIBUTE = TLcdXMLName.getInstance( null, "min" );
  public static final TLcdXMLName IDGEN_ATTRIBUTE = TLcdXMLName.getInstance( null, "idgen" );
  public static final TLcdXMLName RESTART_DEFAULT_ATTRIBUTE = TLcdXMLName.getInstance( null, "restartDefault" );
  /**
   * "maxFeatures" splits at the capital F into MAX_FEATURES; MAX_ATTRIBUTE is the separate name
   * "max".
   */
  public static final TLcdXMLName MAX_FEATURES_ATTRIBUTE = TLcdXMLName.getInstance( null, "maxFeatures" );
  public static final TLcdXMLName CODE_SPACE_ATTRIBUTE = TLcdXMLName.getInstance( null, "codeSpace" );
  public static final TLcdXMLName LOCATOR_ATTRIBUTE = TLcdXMLName.getInstance( null, "locator" );
  public static final TLcdXMLName FORMAT_ATTRIBUTE = TLcdXMLName.getInstance( null, "format" );
  public static final TLcdXMLName AXIS_LABELS_ATTRIBUTE = TLcdXMLName.getInstance( null, "axisLabels" );
  public static final TLcdXMLName ATTRIBUTE_NAME_ATTRIBUTE = TLcdXMLName.getInstance( null, "attributeName" );
  public static final TLcdXMLName BY_ATTRIBUTE = TLcdXMLName.getInstance( null, "by" );
  public static final TLcdXMLName SYNC_BEHAVIOR_ATTRIBUTE = TLcdXMLName.getInstance( null, "syncBehavior" );
  public static final TLcdXMLName TIME_STAMP_ATTRIBUTE = TLcdXMLName.getInstance( null, "timeStamp" );
  public static final TLcdXMLName INPUT_FORMAT_ATTRIBUTE = TLcdXMLName.getInstance( null, "inputFormat" );
  public static final TLcdXMLName CODE_ATTRIBUTE = TLcdXMLName.getInstance( null, "code" );
  public static final TLcdXMLName ADDITIVE_ATTRIBUTE = TLcdXMLName.getInstance( null, "additive" );
  public static final TLcdXMLName DUR_ATTRIBUTE = TLcdXMLName.getInstance( null, "dur" );
  public static final TLcdXMLName MAX_ATTRIBUTE = TLcdXMLName.getInstance( null, "max" );
  public static final TLcdXMLName LOCK_ACTION_ATTRIBUTE = TLcdXMLName.getInstance( null, "lockAction" );
  public static final TLcdXMLName CALC_MODE_ATTRIBUTE = TLcdXMLName.getInstance( null, "calcMode" );
  public static final TLcdXMLName FILL_DEFAULT_ATTRIBUTE = TLcdXMLName.getInstance( null, "fillDefault" );
  /**
   * A hyphen in the local name also becomes a doubled underscore, so "skip-content" gives
   * SKIP__CONTENT_ATTRIBUTE; the string keeps the hyphen.
   */
  public static final TLcdXMLName SKIP__CONTENT_ATTRIBUTE = TLcdXMLName.getInstance( null, "skip-content" );
  public static final TLcdXMLName SYNC_TOLERANCE_DEFAULT_ATTRIBUTE = TLcdXMLName.getInstance( null, "syncToleranceDefault" );
  public static final TLcdXMLName FROM_ATTRIBUTE = TLcdXMLName.getInstance( null, "from" );
  public static final TLcdXMLName UOM_ATTRIBUTE = TLcdXMLName.getInstance( null, "uom" );
  public static final TLcdXMLName REPEAT_ATTRIBUTE = TLcdXMLName.getInstance( null, "repeat" );
  /**
   * "Xlink" is treated as one word, giving XLINK rather than X_LINK;
   * TRAVERSE_XLINK_EXPIRY_ATTRIBUTE and WFS_XLINK_PROPERTY_NAME follow the same split.
   */
  public static final TLcdXMLName TRAVERSE_XLINK_DEPTH_ATTRIBUTE = TLcdXMLName.getInstance( null, "traverseXlinkDepth" );
  public static final TLcdXMLName HANDLE_ATTRIBUTE = TLcdXMLName.getInstance( null, "handle" );
  public static final TLcdXMLName LANGUAGE_ATTRIBUTE = TLcdXMLName.getInstance( null, "language" );
  public static final TLcdXMLName SYNC_TOLERANCE_ATTRIBUTE = TLcdXMLName.getInstance( null, "syncTolerance" );
  public static final TLcdXMLName TARGET_ELEMENT_ATTRIBUTE = TLcdXMLName.getInstance( null, "targetElement" );
  public static final TLcdXMLName REPEAT_COUNT_ATTRIBUTE = TLcdXMLName.getInstance( null, "repeatCount" );
  /**
   * Attribute "resultType"; WFS_RESULT_TYPE_TYPE holds the namespaced "ResultTypeType" and is not
   * a substitute for this unqualified name.
   */
  public static final TLcdXMLName RESULT_TYPE_ATTRIBUTE = TLcdXMLName.getInstance( null, "resultType" );
  /**
   * The attribute block is in no sorted order, so search it for the local name before adding a
   * constant, or two fields may end up naming the same attribute.
   */
  public static final TLcdXMLName SRS_DIMENSION_ATTRIBUTE = TLcdXMLName.getInstance( null, "srsDimension" );
}
