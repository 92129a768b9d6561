/*
 * Holds qualified names for the elements, types and attributes of WFS capabilities and request
 * XML. All element and type names are in the WFS namespace. The attribute names at the end have a
 * null namespace, so they stand for unqualified attributes. Each name comes from
 * TLcdXMLName.getInstance and is meant to be compared by equality, as the reader factories here do
 * with their GML name.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

/**
 * The names of the WFS XML elements and attributes.
 */
public interface WfsXmlNames {

  /**
   * Several local names end in "Type" and pair with an element name of the same stem, for example
   * FeatureTypeType with FeatureType, and CapabilityType with Capability.
   */
  TLcdXMLName getCapabilitiesTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetCapabilitiesType" );

  TLcdXMLName featureTypeTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureTypeType" );

  TLcdXMLName abstractName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Abstract" );

  TLcdXMLName operationsTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OperationsType" );

  TLcdXMLName metadataUrlTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "MetadataURLType" );

  TLcdXMLName postTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "PostType" );

  /**
   * Update, Insert, Delete, Lock and Query are element names. The same words with "Type" appended
   * do not all appear here.
   */
  TLcdXMLName updateName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Update" );

  TLcdXMLName requestName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Request" );

  TLcdXMLName dcpTypeTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DCPTypeType" );

  TLcdXMLName feesName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Fees" );

  /**
   * Despite its getter-like form, getName is a constant for the element "Get". getTypeName is
   * likewise a constant, for "GetType".
   */
  TLcdXMLName getName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Get" );

  /**
   * GML2 and XMLSCHEMA have all-capital local names. Comparison is case-sensitive, so they must
   * appear in the document exactly so.
   */
  TLcdXMLName gml2Name = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GML2" );

  /**
   * The element LatLongBoundingBox is paired with LatLongBoundingBoxType, while its minx, miny,
   * maxx and maxy names are declared further down with no namespace.
   */
  TLcdXMLName latLongBoundingBoxName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LatLongBoundingBox" );

  TLcdXMLName featureTypeListName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureTypeList" );

  TLcdXMLName resultFormatTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ResultFormatType" );

  TLcdXMLName latLongBoundingBoxTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LatLongBoundingBoxType" );

  TLcdXMLName accessConstraintsName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "AccessConstraints" );

  TLcdXMLName lockName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Lock" );

  TLcdXMLName featureTypeListTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureTypeListType" );

  TLcdXMLName capabilityName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Capability" );

  TLcdXMLName queryName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Query" );

  TLcdXMLName resultFormatName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ResultFormat" );

  TLcdXMLName postName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Post" );

  TLcdXMLName schemaDescriptionLanguageName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "SchemaDescriptionLanguage" );

  /**
   * GetFeature, GetFeatureWithLock, DescribeFeatureType, GetCapabilities, LockFeature and
   * Transaction are distinct element names, each of which also has a name with "Type" appended.
   */
  TLcdXMLName getFeatureName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeature" );

  TLcdXMLName metadataUrlName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "MetadataURL" );

  TLcdXMLName emptyTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "EmptyType" );

  TLcdXMLName insertName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Insert" );

  TLcdXMLName wfsCapabilitiesTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "WFS_CapabilitiesType" );

  TLcdXMLName xmlSchemaName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "XMLSCHEMA" );

  TLcdXMLName srsName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "SRS" );

  TLcdXMLName vendorSpecificCapabilitiesName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "VendorSpecificCapabilities" );

  TLcdXMLName describeFeatureTypeTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DescribeFeatureTypeType" );

  TLcdXMLName titleName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Title" );

  TLcdXMLName describeFeatureTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DescribeFeatureType" );

  TLcdXMLName keywordsName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Keywords" );

  TLcdXMLName capabilityTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "CapabilityType" );

  TLcdXMLName dcpTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "DCPType" );

  TLcdXMLName getCapabilitiesName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetCapabilities" );

  TLcdXMLName operationsName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Operations" );

  /**
   * This constant is called nameElement rather than following the nameName pattern, but it is the
   * WFS element "Name".
   */
  TLcdXMLName nameElement = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Name" );

  TLcdXMLName lockFeatureTypeTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockFeatureTypeType" );

  /**
   * OnlineResource here is an element in the WFS namespace. onlineResourceAttrName further down
   * differs both in its lowercase first letter and in having no namespace.
   */
  TLcdXMLName onlineResourceName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "OnlineResource" );

  TLcdXMLName getTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetType" );

  TLcdXMLName getFeatureTypeTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeatureTypeType" );

  TLcdXMLName httpTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "HTTPType" );

  TLcdXMLName schemaDescriptionLanguageTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "SchemaDescriptionLanguageType" );

  TLcdXMLName transactionName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Transaction" );

  TLcdXMLName getFeatureWithLockName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "GetFeatureWithLock" );

  TLcdXMLName requestTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "RequestType" );

  TLcdXMLName featureTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "FeatureType" );

  TLcdXMLName lockFeatureName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "LockFeature" );

  TLcdXMLName serviceTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "ServiceType" );

  TLcdXMLName transactionTypeName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "TransactionType" );

  TLcdXMLName httpName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "HTTP" );

  TLcdXMLName deleteName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Delete" );

  TLcdXMLName serviceName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "Service" );

  TLcdXMLName wfsCapabilitiesName = TLcdXMLName.getInstance( "http://www.opengis.net/wfs", "WFS_Capabilities" );

  /**
   * The attribute names below have a null namespace URI, so an attribute qualified with the WFS
   * namespace will not equal them.
   */
  TLcdXMLName minxName = TLcdXMLName.getInstance( null, "minx" );

  TLcdXMLName updateSequenceName = TLcdXMLName.getInstance( null, "updateSequence" );

  TLcdXMLName minyName = TLcdXMLName.getInstance( null, "miny" );

  TLcdXMLName onlineResourceAttrName = TLcdXMLName.getInstance( null, "onlineResource" );

  TLcdXMLName maxxName = TLcdXMLName.getInstance( null, "maxx" );

  TLcdXMLName maxyName = TLcdXMLName.getInstance( null, "maxy" );

  /**
   * version and updateSequence are attribute names like the bounds, with no namespace.
   */
  TLcdXMLName versionName = TLcdXMLName.getInstance( null, "version" );

  /**
   * typeName is the unqualified attribute "type". It is separate from the element names that end
   * in Type above.
   */
  TLcdXMLName typeName = TLcdXMLName.getInstance( null, "type" );

  TLcdXMLName formatName = TLcdXMLName.getInstance( null, "format" );
}
