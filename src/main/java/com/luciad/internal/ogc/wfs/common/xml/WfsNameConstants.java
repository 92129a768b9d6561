/*
 * Declares XML name constants, each pairing one namespace URI with one local name. Every constant
 * in the first group uses the WFS namespace URI. The second group uses a null namespace for
 * unqualified attribute names. As interface fields they are implicitly public, static and final,
 * so they cannot be reassigned. Any class implementing the interface can use them by simple name.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * {@link TLcdXMLName} constants for WFS namespace.
 */
public interface WfsNameConstants {
  /**
   * Each constant repeats the same namespace URI literal, so moving to another namespace means
   * editing every line. XML names are case-sensitive, so each local part must match the document's
   * spelling exactly.
   */
  public final static TLcdXMLName WFS_GET_CAPABILITIES_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                      "GetCapabilitiesType");
  /**
   * A constant is named WFS_ plus its local name in upper snake case, and a trailing Type becomes
   * _TYPE. So FeatureTypeType gives WFS_FEATURE_TYPE_TYPE, and FeatureType, declared further down,
   * gives WFS_FEATURE_TYPE.
   */
  public final static TLcdXMLName WFS_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureTypeType");
  public final static TLcdXMLName WFS_ABSTRACT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Abstract");
  public final static TLcdXMLName WFS_OPERATIONS_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "OperationsType");
  public final static TLcdXMLName WFS_METADATA_URL_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "MetadataURLType");
  public final static TLcdXMLName WFS_POST_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "PostType");
  public final static TLcdXMLName WFS_UPDATE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Update");
  public final static TLcdXMLName WFS_REQUEST = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Request");
  /**
   * DCPTypeType ends in Type twice, so its constant differs from WFS_DCP_TYPE, further down, only
   * by one more _TYPE. A leading run of capitals, as in DCP, stays one word.
   */
  public final static TLcdXMLName WFS_DCP_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DCPTypeType");
  public final static TLcdXMLName WFS_FEES = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Fees");
  public final static TLcdXMLName WFS_GET = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Get");
  /**
   * Letters followed by digits stay one word: GML2 gives WFS_GML2.
   */
  public final static TLcdXMLName WFS_GML2 = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GML2");
  /**
   * Each capital that starts a new word becomes an underscore boundary: LatLongBoundingBox gives
   * WFS_LAT_LONG_BOUNDING_BOX, and its Type form on the line below adds _TYPE.
   */
  public final static TLcdXMLName WFS_LAT_LONG_BOUNDING_BOX = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                      "LatLongBoundingBox");
  public final static TLcdXMLName WFS_FEATURE_TYPE_LIST = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureTypeList");
  public final static TLcdXMLName WFS_RESULT_FORMAT_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "ResultFormatType");
  public final static TLcdXMLName WFS_LAT_LONG_BOUNDING_BOX_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                            "LatLongBoundingBoxType");
  public final static TLcdXMLName WFS_ACCESS_CONSTRAINTS = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                     "AccessConstraints");
  public final static TLcdXMLName WFS_LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Lock");
  /**
   * FeatureTypeList and FeatureTypeListType follow the same pairing as FeatureType and
   * FeatureTypeType.
   */
  public final static TLcdXMLName WFS_FEATURE_TYPE_LIST_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                         "FeatureTypeListType");
  public final static TLcdXMLName WFS_CAPABILITY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Capability");
  public final static TLcdXMLName WFS_QUERY = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Query");
  public final static TLcdXMLName WFS_RESULT_FORMAT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "ResultFormat");
  public final static TLcdXMLName WFS_POST = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Post");
  public final static TLcdXMLName WFS_SCHEMA_DESCRIPTION_LANGUAGE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                              "SchemaDescriptionLanguage");
  public final static TLcdXMLName WFS_GET_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetFeature");
  public final static TLcdXMLName WFS_METADATA_URL = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "MetadataURL");
  /**
   * EmptyType has no constant without the suffix in this interface, unlike most other Type names
   * here.
   */
  public final static TLcdXMLName WFS_EMPTY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "EmptyType");
  public final static TLcdXMLName WFS_INSERT = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Insert");
  /**
   * The local part already contains an underscore. Together with the word boundary before
   * Capabilities, that gives the double underscore in WFS_WFS__CAPABILITIES_TYPE, and code must
   * use this exact spelling.
   */
  public final static TLcdXMLName WFS_WFS__CAPABILITIES_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                          "WFS_CapabilitiesType");
  /**
   * XMLSCHEMA is all capitals in the local name, so the constant keeps it as a single word.
   */
  public final static TLcdXMLName WFS_XMLSCHEMA = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "XMLSCHEMA");
  public final static TLcdXMLName WFS_SRS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "SRS");
  public final static TLcdXMLName WFS_VENDOR_SPECIFIC_CAPABILITIES = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                                 "VendorSpecificCapabilities");
  public final static TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                               "DescribeFeatureTypeType");
  public final static TLcdXMLName WFS_TITLE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Title");
  public final static TLcdXMLName WFS_DESCRIBE_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                        "DescribeFeatureType");
  public final static TLcdXMLName WFS_KEYWORDS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Keywords");
  public final static TLcdXMLName WFS_CAPABILITY_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "CapabilityType");
  /**
   * DCPType is the suffix-free sibling of DCPTypeType above. Its own trailing Type becomes _TYPE,
   * like any other.
   */
  public final static TLcdXMLName WFS_DCP_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "DCPType");
  public final static TLcdXMLName WFS_GET_CAPABILITIES = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                   "GetCapabilities");
  public final static TLcdXMLName WFS_OPERATIONS = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Operations");
  public final static TLcdXMLName WFS_NAME = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Name");
  public final static TLcdXMLName WFS_LOCK_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                            "LockFeatureTypeType");
  public final static TLcdXMLName WFS_ONLINE_RESOURCE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "OnlineResource");
  public final static TLcdXMLName WFS_GET_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "GetType");
  public final static TLcdXMLName WFS_GET_FEATURE_TYPE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                         "GetFeatureTypeType");
  public final static TLcdXMLName WFS_HTTP_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "HTTPType");
  public final static TLcdXMLName WFS_SCHEMA_DESCRIPTION_LANGUAGE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                                     "SchemaDescriptionLanguageType");
  public final static TLcdXMLName WFS_TRANSACTION = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Transaction");
  public final static TLcdXMLName WFS_GET_FEATURE_WITH_LOCK = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                          "GetFeatureWithLock");
  public final static TLcdXMLName WFS_REQUEST_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "RequestType");
  /**
   * WFS_FEATURE_TYPE is a namespaced name, while the unmarshaller's FEATURE_TYPE is a context key
   * string; swapping one for the other would not compile where a TLcdXMLName or String is
   * expected.
   */
  public final static TLcdXMLName WFS_FEATURE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "FeatureType");
  public final static TLcdXMLName WFS_LOCK_FEATURE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "LockFeature");
  public final static TLcdXMLName WFS_SERVICE_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "ServiceType");
  public final static TLcdXMLName WFS_TRANSACTION_TYPE = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                    "TransactionType");
  public final static TLcdXMLName WFS_HTTP = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "HTTP");
  public final static TLcdXMLName WFS_DELETE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Delete");
  public final static TLcdXMLName WFS_SERVICE = TLcdXMLName.getInstance("http://www.opengis.net/wfs", "Service");
  /**
   * WFS_Capabilities uses the same double-underscore spelling as its Type form above.
   */
  public final static TLcdXMLName WFS_WFS__CAPABILITIES = TLcdXMLName.getInstance("http://www.opengis.net/wfs",
                                                                                      "WFS_Capabilities");

  // Attribute names without a namespace.
  public static final TLcdXMLName MINX_ATTRIBUTE = TLcdXMLName.getInstance(null, "minx");
  /**
   * Unlike the WFS group, these constant names drop the WFS_ prefix and end in _ATTRIBUTE, with
   * the local name in upper snake case: updateSequence gives UPDATE_SEQUENCE_ATTRIBUTE.
   */
  public static final TLcdXMLName UPDATE_SEQUENCE_ATTRIBUTE = TLcdXMLName.getInstance(null, "updateSequence");
  public static final TLcdXMLName MINY_ATTRIBUTE = TLcdXMLName.getInstance(null, "miny");
  public static final TLcdXMLName ONLINE_RESOURCE_ATTRIBUTE = TLcdXMLName.getInstance(null, "onlineResource");
  /**
   * maxx and maxy, like minx and miny above, are single lowercase words, so their constants add no
   * inner underscore.
   */
  public static final TLcdXMLName MAXX_ATTRIBUTE = TLcdXMLName.getInstance(null, "maxx");
  public static final TLcdXMLName MAXY_ATTRIBUTE = TLcdXMLName.getInstance(null, "maxy");
  public static final TLcdXMLName VERSION_ATTRIBUTE = TLcdXMLName.getInstance(null, "version");
  /**
   * TYPE_ATTRIBUTE names the unqualified attribute type. Because its namespace is null, it is a
   * different name from any WFS element.
   */
  public static final TLcdXMLName TYPE_ATTRIBUTE = TLcdXMLName.getInstance(null, "type");
  public static final TLcdXMLName FORMAT_ATTRIBUTE = TLcdXMLName.getInstance(null, "format");

}
