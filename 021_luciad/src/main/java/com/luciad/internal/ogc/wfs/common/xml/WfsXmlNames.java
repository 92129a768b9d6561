package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.XmlName;

/**
 * The names of the WFS XML elements and attributes.
 */
public interface WfsXmlNames {

  /**
   * Element and type names in the WFS namespace.
   */
  XmlName getCapabilitiesTypeName = XmlName.create( "http://www.opengis.net/wfs", "GetCapabilitiesType" );

  XmlName featureTypeTypeName = XmlName.create( "http://www.opengis.net/wfs", "FeatureTypeType" );

  XmlName abstractName = XmlName.create( "http://www.opengis.net/wfs", "Abstract" );

  XmlName operationsTypeName = XmlName.create( "http://www.opengis.net/wfs", "OperationsType" );

  XmlName metadataUrlTypeName = XmlName.create( "http://www.opengis.net/wfs", "MetadataURLType" );

  XmlName postTypeName = XmlName.create( "http://www.opengis.net/wfs", "PostType" );

  XmlName updateName = XmlName.create( "http://www.opengis.net/wfs", "Update" );

  XmlName requestName = XmlName.create( "http://www.opengis.net/wfs", "Request" );

  XmlName dcpTypeTypeName = XmlName.create( "http://www.opengis.net/wfs", "DCPTypeType" );

  XmlName feesName = XmlName.create( "http://www.opengis.net/wfs", "Fees" );

  XmlName getName = XmlName.create( "http://www.opengis.net/wfs", "Get" );

  XmlName gml2Name = XmlName.create( "http://www.opengis.net/wfs", "GML2" );

  XmlName latLongBoundingBoxName = XmlName.create( "http://www.opengis.net/wfs", "LatLongBoundingBox" );

  XmlName featureTypeListName = XmlName.create( "http://www.opengis.net/wfs", "FeatureTypeList" );

  XmlName resultFormatTypeName = XmlName.create( "http://www.opengis.net/wfs", "ResultFormatType" );

  XmlName latLongBoundingBoxTypeName = XmlName.create( "http://www.opengis.net/wfs", "LatLongBoundingBoxType" );

  XmlName accessConstraintsName = XmlName.create( "http://www.opengis.net/wfs", "AccessConstraints" );

  XmlName lockName = XmlName.create( "http://www.opengis.net/wfs", "Lock" );

  XmlName featureTypeListTypeName = XmlName.create( "http://www.opengis.net/wfs", "FeatureTypeListType" );

  XmlName capabilityName = XmlName.create( "http://www.opengis.net/wfs", "Capability" );

  XmlName queryName = XmlName.create( "http://www.opengis.net/wfs", "Query" );

  XmlName resultFormatName = XmlName.create( "http://www.opengis.net/wfs", "ResultFormat" );

  XmlName postName = XmlName.create( "http://www.opengis.net/wfs", "Post" );

  XmlName schemaDescriptionLanguageName = XmlName.create( "http://www.opengis.net/wfs", "SchemaDescriptionLanguage" );

  XmlName getFeatureName = XmlName.create( "http://www.opengis.net/wfs", "GetFeature" );

  XmlName metadataUrlName = XmlName.create( "http://www.opengis.net/wfs", "MetadataURL" );

  XmlName emptyTypeName = XmlName.create( "http://www.opengis.net/wfs", "EmptyType" );

  XmlName insertName = XmlName.create( "http://www.opengis.net/wfs", "Insert" );

  XmlName wfsCapabilitiesTypeName = XmlName.create( "http://www.opengis.net/wfs", "WFS_CapabilitiesType" );

  XmlName xmlSchemaName = XmlName.create( "http://www.opengis.net/wfs", "XMLSCHEMA" );

  XmlName srsName = XmlName.create( "http://www.opengis.net/wfs", "SRS" );

  XmlName vendorSpecificCapabilitiesName = XmlName.create( "http://www.opengis.net/wfs", "VendorSpecificCapabilities" );

  XmlName describeFeatureTypeTypeName = XmlName.create( "http://www.opengis.net/wfs", "DescribeFeatureTypeType" );

  XmlName titleName = XmlName.create( "http://www.opengis.net/wfs", "Title" );

  XmlName describeFeatureTypeName = XmlName.create( "http://www.opengis.net/wfs", "DescribeFeatureType" );

  XmlName keywordsName = XmlName.create( "http://www.opengis.net/wfs", "Keywords" );

  XmlName capabilityTypeName = XmlName.create( "http://www.opengis.net/wfs", "CapabilityType" );

  XmlName dcpTypeName = XmlName.create( "http://www.opengis.net/wfs", "DCPType" );

  XmlName getCapabilitiesName = XmlName.create( "http://www.opengis.net/wfs", "GetCapabilities" );

  XmlName operationsName = XmlName.create( "http://www.opengis.net/wfs", "Operations" );

  XmlName nameElement = XmlName.create( "http://www.opengis.net/wfs", "Name" );

  XmlName lockFeatureTypeTypeName = XmlName.create( "http://www.opengis.net/wfs", "LockFeatureTypeType" );

  XmlName onlineResourceName = XmlName.create( "http://www.opengis.net/wfs", "OnlineResource" );

  XmlName getTypeName = XmlName.create( "http://www.opengis.net/wfs", "GetType" );

  XmlName getFeatureTypeTypeName = XmlName.create( "http://www.opengis.net/wfs", "GetFeatureTypeType" );

  XmlName httpTypeName = XmlName.create( "http://www.opengis.net/wfs", "HTTPType" );

  XmlName schemaDescriptionLanguageTypeName = XmlName.create( "http://www.opengis.net/wfs", "SchemaDescriptionLanguageType" );

  XmlName transactionName = XmlName.create( "http://www.opengis.net/wfs", "Transaction" );

  XmlName getFeatureWithLockName = XmlName.create( "http://www.opengis.net/wfs", "GetFeatureWithLock" );

  XmlName requestTypeName = XmlName.create( "http://www.opengis.net/wfs", "RequestType" );

  XmlName featureTypeName = XmlName.create( "http://www.opengis.net/wfs", "FeatureType" );

  XmlName lockFeatureName = XmlName.create( "http://www.opengis.net/wfs", "LockFeature" );

  XmlName serviceTypeName = XmlName.create( "http://www.opengis.net/wfs", "ServiceType" );

  XmlName transactionTypeName = XmlName.create( "http://www.opengis.net/wfs", "TransactionType" );

  XmlName httpName = XmlName.create( "http://www.opengis.net/wfs", "HTTP" );

  XmlName deleteName = XmlName.create( "http://www.opengis.net/wfs", "Delete" );

  XmlName serviceName = XmlName.create( "http://www.opengis.net/wfs", "Service" );

  XmlName wfsCapabilitiesName = XmlName.create( "http://www.opengis.net/wfs", "WFS_Capabilities" );

  /**
   * Attribute names, which have no namespace.
   */
  XmlName minxName = XmlName.create( null, "minx" );

  XmlName updateSequenceName = XmlName.create( null, "updateSequence" );

  XmlName minyName = XmlName.create( null, "miny" );

  XmlName onlineResourceAttrName = XmlName.create( null, "onlineResource" );

  XmlName maxxName = XmlName.create( null, "maxx" );

  XmlName maxyName = XmlName.create( null, "maxy" );

  XmlName versionName = XmlName.create( null, "version" );

  XmlName typeName = XmlName.create( null, "type" );

  XmlName formatName = XmlName.create( null, "format" );
}
