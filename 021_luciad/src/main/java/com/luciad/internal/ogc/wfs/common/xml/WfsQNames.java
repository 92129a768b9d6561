package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.XmlQName;

/**
 * Qualified names in the unversioned WFS namespace, used to read and write WFS XML. Element and
 * type names are in that namespace, and attribute names are unqualified. XML names are
 * case-sensitive, so each local part must match the schema spelling exactly, including case,
 * underscores and hyphens.
 */
public class WfsQNames {
  /**
   * This is a compile-time constant, so it is inlined into the initializers below and into every
   * class that references it. Changing it means recompiling those classes too. WFS 2.0 uses a
   * separate namespace ending in "/2.0", which is registered elsewhere and not used here.
   */
  public static final String wfsNamespace = "http://www.opengis.net/wfs";

  public static final XmlQName feature = XmlQName.create(wfsNamespace, "Feature");

  /**
   * Names ending in "Type" are schema type names, not element names. For example, getFeatureType
   * ("GetFeatureType") is a different qualified name from getFeature ("GetFeature"), so one cannot
   * stand in for the other when matching.
   */
  public static final XmlQName getFeatureWithLockType = XmlQName.create(wfsNamespace, "GetFeatureWithLockType");

  public static final XmlQName servesGmlObjectTypeList = XmlQName.create(wfsNamespace, "ServesGMLObjectTypeList");

  public static final XmlQName baseRequestType = XmlQName.create(wfsNamespace, "BaseRequestType");

  public static final XmlQName transaction = XmlQName.create(wfsNamespace, "Transaction");

  public static final XmlQName format = XmlQName.create(wfsNamespace, "Format");

  public static final XmlQName featureType = XmlQName.create(wfsNamespace, "FeatureType");

  public static final XmlQName insertedFeatureType = XmlQName.create(wfsNamespace, "InsertedFeatureType");

  public static final XmlQName nativeType = XmlQName.create(wfsNamespace, "NativeType");

  public static final XmlQName getGmlObject = XmlQName.create(wfsNamespace, "GetGmlObject");

  public static final XmlQName operationsType = XmlQName.create(wfsNamespace, "OperationsType");

  /**
   * The local part is lowercase. The counters totalDeleted, totalUpdated and totalInserted are
   * spelled this way, unlike the capitalised element names around them.
   */
  public static final XmlQName totalDeleted = XmlQName.create(wfsNamespace, "totalDeleted");

  public static final XmlQName featuresLockedType = XmlQName.create(wfsNamespace, "FeaturesLockedType");

  public static final XmlQName lockId = XmlQName.create(wfsNamespace, "LockId");

  public static final XmlQName outputFormats = XmlQName.create(wfsNamespace, "OutputFormats");

  public static final XmlQName describeFeatureType = XmlQName.create(wfsNamespace, "DescribeFeatureType");

  public static final XmlQName updateElementType = XmlQName.create(wfsNamespace, "UpdateElementType");

  public static final XmlQName operations = XmlQName.create(wfsNamespace, "Operations");

  public static final XmlQName lockFeatureResponseType = XmlQName.create(wfsNamespace, "LockFeatureResponseType");

  public static final XmlQName totalUpdated = XmlQName.create(wfsNamespace, "totalUpdated");

  public static final XmlQName lockFeatureType = XmlQName.create(wfsNamespace, "LockFeatureType");

  public static final XmlQName featuresLocked = XmlQName.create(wfsNamespace, "FeaturesLocked");

  public static final XmlQName transactionResultsType = XmlQName.create(wfsNamespace, "TransactionResultsType");

  public static final XmlQName outputFormatListType = XmlQName.create(wfsNamespace, "OutputFormatListType");

  public static final XmlQName transactionResponseType = XmlQName.create(wfsNamespace, "TransactionResponseType");

  public static final XmlQName property = XmlQName.create(wfsNamespace, "Property");

  public static final XmlQName operationType = XmlQName.create(wfsNamespace, "OperationType");

  public static final XmlQName gmlObjectTypeType = XmlQName.create(wfsNamespace, "GMLObjectTypeType");

  public static final XmlQName transactionSummary = XmlQName.create(wfsNamespace, "TransactionSummary");

  public static final XmlQName delete = XmlQName.create(wfsNamespace, "Delete");

  public static final XmlQName gmlObjectTypeListType = XmlQName.create(wfsNamespace, "GMLObjectTypeListType");

  public static final XmlQName update = XmlQName.create(wfsNamespace, "Update");

  public static final XmlQName featureTypeList = XmlQName.create(wfsNamespace, "FeatureTypeList");

  public static final XmlQName getGmlObjectType = XmlQName.create(wfsNamespace, "GetGmlObjectType");

  public static final XmlQName otherSrs = XmlQName.create(wfsNamespace, "OtherSRS");

  public static final XmlQName typeNameListType = XmlQName.create(wfsNamespace, "TypeNameListType");

  public static final XmlQName query = XmlQName.create(wfsNamespace, "Query");

  public static final XmlQName message = XmlQName.create(wfsNamespace, "Message");

  public static final XmlQName insertResultsType = XmlQName.create(wfsNamespace, "InsertResultsType");

  public static final XmlQName propertyName = XmlQName.create(wfsNamespace, "PropertyName");

  public static final XmlQName operation = XmlQName.create(wfsNamespace, "Operation");

  public static final XmlQName transactionSummaryType = XmlQName.create(wfsNamespace, "TransactionSummaryType");

  public static final XmlQName xlinkPropertyName = XmlQName.create(wfsNamespace, "XlinkPropertyName");

  public static final XmlQName deleteElementType = XmlQName.create(wfsNamespace, "DeleteElementType");

  /**
   * The underscore in "Base_TypeNameListType" is part of the schema name. It is dropped only from
   * the Java constant name.
   */
  public static final XmlQName baseTypeNameListType = XmlQName.create(wfsNamespace, "Base_TypeNameListType");

  public static final XmlQName value = XmlQName.create(wfsNamespace, "Value");

  public static final XmlQName insertResults = XmlQName.create(wfsNamespace, "InsertResults");

  public static final XmlQName getFeature = XmlQName.create(wfsNamespace, "GetFeature");

  public static final XmlQName defaultSrs = XmlQName.create(wfsNamespace, "DefaultSRS");

  public static final XmlQName lockType = XmlQName.create(wfsNamespace, "LockType");

  public static final XmlQName getCapabilities = XmlQName.create(wfsNamespace, "GetCapabilities");

  public static final XmlQName actionType = XmlQName.create(wfsNamespace, "ActionType");

  public static final XmlQName featuresNotLocked = XmlQName.create(wfsNamespace, "FeaturesNotLocked");

  public static final XmlQName insertElementType = XmlQName.create(wfsNamespace, "InsertElementType");

  public static final XmlQName featureCollection = XmlQName.create(wfsNamespace, "FeatureCollection");

  public static final XmlQName getFeatureType = XmlQName.create(wfsNamespace, "GetFeatureType");

  public static final XmlQName transactionResponse = XmlQName.create(wfsNamespace, "TransactionResponse");

  /**
   * The local part has a "WFS_" prefix that the constant name leaves out. The root element below
   * follows the same pattern.
   */
  public static final XmlQName capabilitiesType = XmlQName.create(wfsNamespace, "WFS_CapabilitiesType");

  public static final XmlQName title = XmlQName.create(wfsNamespace, "Title");

  public static final XmlQName typeName = XmlQName.create(wfsNamespace, "TypeName");

  public static final XmlQName name = XmlQName.create(wfsNamespace, "Name");

  public static final XmlQName noSrs = XmlQName.create(wfsNamespace, "NoSRS");

  public static final XmlQName getCapabilitiesType = XmlQName.create(wfsNamespace, "GetCapabilitiesType");

  public static final XmlQName featureTypeType = XmlQName.create(wfsNamespace, "FeatureTypeType");

  /**
   * Named abstractElement because "abstract" is a Java keyword. The local part is still
   * "Abstract".
   */
  public static final XmlQName abstractElement = XmlQName.create(wfsNamespace, "Abstract");

  public static final XmlQName queryType = XmlQName.create(wfsNamespace, "QueryType");

  public static final XmlQName lock = XmlQName.create(wfsNamespace, "Lock");

  public static final XmlQName featureTypeListType = XmlQName.create(wfsNamespace, "FeatureTypeListType");

  public static final XmlQName metadataUrl = XmlQName.create(wfsNamespace, "MetadataURL");

  public static final XmlQName insert = XmlQName.create(wfsNamespace, "Insert");

  public static final XmlQName action = XmlQName.create(wfsNamespace, "Action");

  /**
   * Named nativeElement because "native" is a Java keyword. The local part is "Native", which
   * differs from nativeType ("NativeType").
   */
  public static final XmlQName nativeElement = XmlQName.create(wfsNamespace, "Native");

  public static final XmlQName identifierGenerationOptionType = XmlQName.create(wfsNamespace, "IdentifierGenerationOptionType");

  public static final XmlQName lockFeatureResponse = XmlQName.create(wfsNamespace, "LockFeatureResponse");

  public static final XmlQName allSomeType = XmlQName.create(wfsNamespace, "AllSomeType");

  public static final XmlQName gmlObjectType = XmlQName.create(wfsNamespace, "GMLObjectType");

  public static final XmlQName metadataUrlType = XmlQName.create(wfsNamespace, "MetadataURLType");

  public static final XmlQName totalInserted = XmlQName.create(wfsNamespace, "totalInserted");

  public static final XmlQName resultTypeType = XmlQName.create(wfsNamespace, "ResultTypeType");

  public static final XmlQName supportsGmlObjectTypeList = XmlQName.create(wfsNamespace, "SupportsGMLObjectTypeList");

  public static final XmlQName featureCollectionType = XmlQName.create(wfsNamespace, "FeatureCollectionType");

  public static final XmlQName describeFeatureTypeType = XmlQName.create(wfsNamespace, "DescribeFeatureTypeType");

  public static final XmlQName propertyType = XmlQName.create(wfsNamespace, "PropertyType");

  public static final XmlQName getFeatureWithLock = XmlQName.create(wfsNamespace, "GetFeatureWithLock");

  public static final XmlQName lockFeature = XmlQName.create(wfsNamespace, "LockFeature");

  public static final XmlQName featuresNotLockedType = XmlQName.create(wfsNamespace, "FeaturesNotLockedType");

  public static final XmlQName transactionType = XmlQName.create(wfsNamespace, "TransactionType");

  public static final XmlQName transactionResults = XmlQName.create(wfsNamespace, "TransactionResults");

  /**
   * The local part is "WFS_Capabilities", not "Capabilities", and capabilitiesType above is its
   * "WFS_CapabilitiesType" counterpart.
   */
  public static final XmlQName capabilities = XmlQName.create(wfsNamespace, "WFS_Capabilities");

  /**
   * From here on every name is created with a null namespace, because unqualified attributes have
   * none. Creating one of them with wfsNamespace instead would produce a different qualified name.
   */
  public static final XmlQName longdescAttribute = XmlQName.create(null, "longdesc");

  public static final XmlQName numberOfFeaturesAttribute = XmlQName.create(null, "numberOfFeatures");

  public static final XmlQName altAttribute = XmlQName.create(null, "alt");

  public static final XmlQName releaseActionAttribute = XmlQName.create(null, "releaseAction");

  public static final XmlQName srsNameAttribute = XmlQName.create(null, "srsName");

  public static final XmlQName outputFormatAttribute = XmlQName.create(null, "outputFormat");

  public static final XmlQName toAttribute = XmlQName.create(null, "to");

  public static final XmlQName beginAttribute = XmlQName.create(null, "begin");

  /**
   * This is the unqualified "name" attribute. It is a different qualified name from the name
   * element ("Name") in the WFS namespace above.
   */
  public static final XmlQName nameAttribute = XmlQName.create(null, "name");

  public static final XmlQName updateSequenceAttribute = XmlQName.create(null, "updateSequence");

  public static final XmlQName versionAttribute = XmlQName.create(null, "version");

  public static final XmlQName expiryAttribute = XmlQName.create(null, "expiry");

  public static final XmlQName typeAttribute = XmlQName.create(null, "type");

  public static final XmlQName endAttribute = XmlQName.create(null, "end");

  public static final XmlQName valuesAttribute = XmlQName.create(null, "values");

  public static final XmlQName repeatDurAttribute = XmlQName.create(null, "repeatDur");

  public static final XmlQName featureVersionAttribute = XmlQName.create(null, "featureVersion");

  public static final XmlQName attributeTypeAttribute = XmlQName.create(null, "attributeType");

  public static final XmlQName accumulateAttribute = XmlQName.create(null, "accumulate");

  public static final XmlQName idAttribute = XmlQName.create(null, "id");

  public static final XmlQName traverseXlinkExpiryAttribute = XmlQName.create(null, "traverseXlinkExpiry");

  public static final XmlQName uomLabelsAttribute = XmlQName.create(null, "uomLabels");

  public static final XmlQName vendorIdAttribute = XmlQName.create(null, "vendorId");

  public static final XmlQName restartAttribute = XmlQName.create(null, "restart");

  public static final XmlQName lockIdAttribute = XmlQName.create(null, "lockId");

  /**
   * This is the unqualified "typeName" attribute, distinct from the typeName element ("TypeName")
   * above. The two differ in both namespace and case.
   */
  public static final XmlQName typeNameAttribute = XmlQName.create(null, "typeName");

  public static final XmlQName syncBehaviorDefaultAttribute = XmlQName.create(null, "syncBehaviorDefault");

  public static final XmlQName fillAttribute = XmlQName.create(null, "fill");

  public static final XmlQName classAttribute = XmlQName.create(null, "class");

  public static final XmlQName serviceAttribute = XmlQName.create(null, "service");

  public static final XmlQName safeToIgnoreAttribute = XmlQName.create(null, "safeToIgnore");

  public static final XmlQName minAttribute = XmlQName.create(null, "min");

  public static final XmlQName idgenAttribute = XmlQName.create(null, "idgen");

  public static final XmlQName restartDefaultAttribute = XmlQName.create(null, "restartDefault");

  public static final XmlQName maxFeaturesAttribute = XmlQName.create(null, "maxFeatures");

  public static final XmlQName codeSpaceAttribute = XmlQName.create(null, "codeSpace");

  public static final XmlQName locatorAttribute = XmlQName.create(null, "locator");

  public static final XmlQName formatAttribute = XmlQName.create(null, "format");

  public static final XmlQName axisLabelsAttribute = XmlQName.create(null, "axisLabels");

  public static final XmlQName attributeNameAttribute = XmlQName.create(null, "attributeName");

  public static final XmlQName byAttribute = XmlQName.create(null, "by");

  public static final XmlQName syncBehaviorAttribute = XmlQName.create(null, "syncBehavior");

  public static final XmlQName timeStampAttribute = XmlQName.create(null, "timeStamp");

  public static final XmlQName inputFormatAttribute = XmlQName.create(null, "inputFormat");

  public static final XmlQName codeAttribute = XmlQName.create(null, "code");

  public static final XmlQName additiveAttribute = XmlQName.create(null, "additive");

  public static final XmlQName durAttribute = XmlQName.create(null, "dur");

  public static final XmlQName maxAttribute = XmlQName.create(null, "max");

  public static final XmlQName lockActionAttribute = XmlQName.create(null, "lockAction");

  public static final XmlQName calcModeAttribute = XmlQName.create(null, "calcMode");

  public static final XmlQName fillDefaultAttribute = XmlQName.create(null, "fillDefault");

  /**
   * The hyphenated local part "skip-content" is not a valid Java identifier, hence the camel-case
   * constant name.
   */
  public static final XmlQName skipContentAttribute = XmlQName.create(null, "skip-content");

  public static final XmlQName syncToleranceDefaultAttribute = XmlQName.create(null, "syncToleranceDefault");

  public static final XmlQName fromAttribute = XmlQName.create(null, "from");

  public static final XmlQName uomAttribute = XmlQName.create(null, "uom");

  public static final XmlQName repeatAttribute = XmlQName.create(null, "repeat");

  public static final XmlQName traverseXlinkDepthAttribute = XmlQName.create(null, "traverseXlinkDepth");

  public static final XmlQName handleAttribute = XmlQName.create(null, "handle");

  public static final XmlQName languageAttribute = XmlQName.create(null, "language");

  public static final XmlQName syncToleranceAttribute = XmlQName.create(null, "syncTolerance");

  public static final XmlQName targetElementAttribute = XmlQName.create(null, "targetElement");

  public static final XmlQName repeatCountAttribute = XmlQName.create(null, "repeatCount");

  public static final XmlQName resultTypeAttribute = XmlQName.create(null, "resultType");

  public static final XmlQName srsDimensionAttribute = XmlQName.create(null, "srsDimension");
}
