/*
 * Holds the qualified XML names of the WFS vocabulary as public static final constants, so code
 * that reads or writes WFS documents can compare and emit names without building them from strings
 * at each use. Every value is created by TLcdXMLName.getInstance while the class is initialized,
 * in textual order, and the references are then shared by all callers. The class has no methods,
 * no other state and no required call order. The first block holds element and schema type names
 * in wfsNamespace, and the block after capabilities holds unqualified attribute names. If any
 * initializer throws, class initialization fails, and every later use of the class fails with it.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;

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

  /**
   * A name is matched on both namespace URI and local part. An element spelled "Feature" in any
   * other namespace, or in no namespace, is not equal to this constant.
   */
  public static final TLcdXMLName feature = TLcdXMLName.getInstance(wfsNamespace, "Feature");

  /**
   * Names ending in "Type" are schema type names, not element names. For example, getFeatureType
   * ("GetFeatureType") is a different qualified name from getFeature ("GetFeature"), so one cannot
   * stand in for the other when matching.
   */
  public static final TLcdXMLName getFeatureWithLockType = TLcdXMLName.getInstance(wfsNamespace, "GetFeatureWithLockType");

  /**
   * "ServesGMLObjectTypeList" and "SupportsGMLObjectTypeList" (further down) share everything
   * after their first word, and both spell GML in upper case.
   */
  public static final TLcdXMLName servesGmlObjectTypeList = TLcdXMLName.getInstance(wfsNamespace, "ServesGMLObjectTypeList");

  /**
   * Per the convention stated above, this is a type name, so it never equals the local part of an
   * element read from a document.
   */
  public static final TLcdXMLName baseRequestType = TLcdXMLName.getInstance(wfsNamespace, "BaseRequestType");

  /**
   * The element is "Transaction", and transactionType below is "TransactionType". An incoming root
   * element is compared against the first, never the second.
   */
  public static final TLcdXMLName transaction = TLcdXMLName.getInstance(wfsNamespace, "Transaction");

  /**
   * The element "Format" here and formatAttribute ("format", no namespace) differ in both
   * namespace and the case of the first letter. Swapping them makes a lookup miss without an
   * error.
   */
  public static final TLcdXMLName format = TLcdXMLName.getInstance(wfsNamespace, "Format");

  /**
   * "FeatureType" has its own type counterpart, "FeatureTypeType", declared further down. The
   * "Type" suffix alone therefore cannot tell an element from a type. The local part must be
   * compared in full.
   */
  public static final TLcdXMLName featureType = TLcdXMLName.getInstance(wfsNamespace, "FeatureType");

  public static final TLcdXMLName insertedFeatureType = TLcdXMLName.getInstance(wfsNamespace, "InsertedFeatureType");

  public static final TLcdXMLName nativeType = TLcdXMLName.getInstance(wfsNamespace, "NativeType");

  /**
   * The local part spells "Gml" in mixed case, while "GMLObjectType" and "GMLObjectTypeType" use
   * upper case. Copying the casing from a neighbouring constant would yield a name that never
   * matches.
   */
  public static final TLcdXMLName getGmlObject = TLcdXMLName.getInstance(wfsNamespace, "GetGmlObject");

  /**
   * "OperationsType", "Operations", "OperationType" and "Operation" are four separate names that
   * differ only by a plural "s" and a "Type" suffix. Each lookup must use the exact one.
   */
  public static final TLcdXMLName operationsType = TLcdXMLName.getInstance(wfsNamespace, "OperationsType");

  /**
   * The local part is lowercase. The counters totalDeleted, totalUpdated and totalInserted are
   * spelled this way, unlike the capitalised element names around them.
   */
  public static final TLcdXMLName totalDeleted = TLcdXMLName.getInstance(wfsNamespace, "totalDeleted");

  /**
   * Pairs with featuresLocked ("FeaturesLocked") below. featuresNotLocked and
   * featuresNotLockedType follow the same element/type pattern.
   */
  public static final TLcdXMLName featuresLockedType = TLcdXMLName.getInstance(wfsNamespace, "FeaturesLockedType");

  /**
   * The element "LockId" in wfsNamespace and lockIdAttribute ("lockId", no namespace) are distinct
   * names. A lock identifier read from one place is not found by querying with the other.
   */
  public static final TLcdXMLName lockId = TLcdXMLName.getInstance(wfsNamespace, "LockId");

  /**
   * "OutputFormats" is plural. The unqualified attribute is singular "outputFormat", and the list
   * type is "OutputFormatListType". None of the three can replace another.
   */
  public static final TLcdXMLName outputFormats = TLcdXMLName.getInstance(wfsNamespace, "OutputFormats");

  /**
   * The local part "DescribeFeatureType" ends in "Type", yet it has a separate counterpart,
   * "DescribeFeatureTypeType", declared further down. This is a second case where the suffix does
   * not mark a type name.
   */
  public static final TLcdXMLName describeFeatureType = TLcdXMLName.getInstance(wfsNamespace, "DescribeFeatureType");

  public static final TLcdXMLName updateElementType = TLcdXMLName.getInstance(wfsNamespace, "UpdateElementType");

  public static final TLcdXMLName operations = TLcdXMLName.getInstance(wfsNamespace, "Operations");

  public static final TLcdXMLName lockFeatureResponseType = TLcdXMLName.getInstance(wfsNamespace, "LockFeatureResponseType");

  public static final TLcdXMLName totalUpdated = TLcdXMLName.getInstance(wfsNamespace, "totalUpdated");

  public static final TLcdXMLName lockFeatureType = TLcdXMLName.getInstance(wfsNamespace, "LockFeatureType");

  public static final TLcdXMLName featuresLocked = TLcdXMLName.getInstance(wfsNamespace, "FeaturesLocked");

  public static final TLcdXMLName transactionResultsType = TLcdXMLName.getInstance(wfsNamespace, "TransactionResultsType");

  public static final TLcdXMLName outputFormatListType = TLcdXMLName.getInstance(wfsNamespace, "OutputFormatListType");

  public static final TLcdXMLName transactionResponseType = TLcdXMLName.getInstance(wfsNamespace, "TransactionResponseType");

  /**
   * "Property" is matched with propertyType ("PropertyType") and with the child element names
   * propertyName and value declared below.
   */
  public static final TLcdXMLName property = TLcdXMLName.getInstance(wfsNamespace, "Property");

  public static final TLcdXMLName operationType = TLcdXMLName.getInstance(wfsNamespace, "OperationType");

  public static final TLcdXMLName gmlObjectTypeType = TLcdXMLName.getInstance(wfsNamespace, "GMLObjectTypeType");

  public static final TLcdXMLName transactionSummary = TLcdXMLName.getInstance(wfsNamespace, "TransactionSummary");

  /**
   * Delete, Update and Insert pair with type names ending in "ElementType" ("DeleteElementType"
   * and so on), not with "DeleteType". A counterpart built by appending "Type" would not exist
   * here.
   */
  public static final TLcdXMLName delete = TLcdXMLName.getInstance(wfsNamespace, "Delete");

  public static final TLcdXMLName gmlObjectTypeListType = TLcdXMLName.getInstance(wfsNamespace, "GMLObjectTypeListType");

  public static final TLcdXMLName update = TLcdXMLName.getInstance(wfsNamespace, "Update");

  public static final TLcdXMLName featureTypeList = TLcdXMLName.getInstance(wfsNamespace, "FeatureTypeList");

  public static final TLcdXMLName getGmlObjectType = TLcdXMLName.getInstance(wfsNamespace, "GetGmlObjectType");

  /**
   * "OtherSRS", "DefaultSRS" and "NoSRS" all spell SRS in upper case. The attribute
   * srsNameAttribute uses lower-case "srs", as in "srsName".
   */
  public static final TLcdXMLName otherSrs = TLcdXMLName.getInstance(wfsNamespace, "OtherSRS");

  public static final TLcdXMLName typeNameListType = TLcdXMLName.getInstance(wfsNamespace, "TypeNameListType");

  /**
   * The element is "Query" and its type is "QueryType". Both are in wfsNamespace, so only the
   * local part tells them apart.
   */
  public static final TLcdXMLName query = TLcdXMLName.getInstance(wfsNamespace, "Query");

  public static final TLcdXMLName message = TLcdXMLName.getInstance(wfsNamespace, "Message");

  public static final TLcdXMLName insertResultsType = TLcdXMLName.getInstance(wfsNamespace, "InsertResultsType");

  public static final TLcdXMLName propertyName = TLcdXMLName.getInstance(wfsNamespace, "PropertyName");

  public static final TLcdXMLName operation = TLcdXMLName.getInstance(wfsNamespace, "Operation");

  public static final TLcdXMLName transactionSummaryType = TLcdXMLName.getInstance(wfsNamespace, "TransactionSummaryType");

  /**
   * The local part spells "Xlink" with a lower-case "l". The attributes traverseXlinkDepth and
   * traverseXlinkExpiry use the same spelling.
   */
  public static final TLcdXMLName xlinkPropertyName = TLcdXMLName.getInstance(wfsNamespace, "XlinkPropertyName");

  public static final TLcdXMLName deleteElementType = TLcdXMLName.getInstance(wfsNamespace, "DeleteElementType");

  /**
   * The underscore in "Base_TypeNameListType" is part of the schema name. It is dropped only from
   * the Java constant name.
   */
  public static final TLcdXMLName baseTypeNameListType = TLcdXMLName.getInstance(wfsNamespace, "Base_TypeNameListType");

  /**
   * "Value" is an element in wfsNamespace. No unqualified "value" attribute is declared, though
   * valuesAttribute ("values") is, and it is plural.
   */
  public static final TLcdXMLName value = TLcdXMLName.getInstance(wfsNamespace, "Value");

  public static final TLcdXMLName insertResults = TLcdXMLName.getInstance(wfsNamespace, "InsertResults");

  public static final TLcdXMLName getFeature = TLcdXMLName.getInstance(wfsNamespace, "GetFeature");

  public static final TLcdXMLName defaultSrs = TLcdXMLName.getInstance(wfsNamespace, "DefaultSRS");

  public static final TLcdXMLName lockType = TLcdXMLName.getInstance(wfsNamespace, "LockType");

  public static final TLcdXMLName getCapabilities = TLcdXMLName.getInstance(wfsNamespace, "GetCapabilities");

  public static final TLcdXMLName actionType = TLcdXMLName.getInstance(wfsNamespace, "ActionType");

  public static final TLcdXMLName featuresNotLocked = TLcdXMLName.getInstance(wfsNamespace, "FeaturesNotLocked");

  public static final TLcdXMLName insertElementType = TLcdXMLName.getInstance(wfsNamespace, "InsertElementType");

  /**
   * "FeatureCollection" and "Feature" at the top are separate names. Its type counterpart is
   * "FeatureCollectionType".
   */
  public static final TLcdXMLName featureCollection = TLcdXMLName.getInstance(wfsNamespace, "FeatureCollection");

  public static final TLcdXMLName getFeatureType = TLcdXMLName.getInstance(wfsNamespace, "GetFeatureType");

  public static final TLcdXMLName transactionResponse = TLcdXMLName.getInstance(wfsNamespace, "TransactionResponse");

  /**
   * The local part has a "WFS_" prefix that the constant name leaves out. The root element below
   * follows the same pattern.
   */
  public static final TLcdXMLName capabilitiesType = TLcdXMLName.getInstance(wfsNamespace, "WFS_CapabilitiesType");

  public static final TLcdXMLName title = TLcdXMLName.getInstance(wfsNamespace, "Title");

  public static final TLcdXMLName typeName = TLcdXMLName.getInstance(wfsNamespace, "TypeName");

  public static final TLcdXMLName name = TLcdXMLName.getInstance(wfsNamespace, "Name");

  public static final TLcdXMLName noSrs = TLcdXMLName.getInstance(wfsNamespace, "NoSRS");

  public static final TLcdXMLName getCapabilitiesType = TLcdXMLName.getInstance(wfsNamespace, "GetCapabilitiesType");

  public static final TLcdXMLName featureTypeType = TLcdXMLName.getInstance(wfsNamespace, "FeatureTypeType");

  /**
   * Named abstractElement because "abstract" is a Java keyword. The local part is still
   * "Abstract".
   */
  public static final TLcdXMLName abstractElement = TLcdXMLName.getInstance(wfsNamespace, "Abstract");

  public static final TLcdXMLName queryType = TLcdXMLName.getInstance(wfsNamespace, "QueryType");

  public static final TLcdXMLName lock = TLcdXMLName.getInstance(wfsNamespace, "Lock");

  public static final TLcdXMLName featureTypeListType = TLcdXMLName.getInstance(wfsNamespace, "FeatureTypeListType");

  /**
   * The schema spells "URL" in upper case while the constant names use "Url". The local parts
   * "MetadataURL" and "MetadataURLType" must keep that spelling.
   */
  public static final TLcdXMLName metadataUrl = TLcdXMLName.getInstance(wfsNamespace, "MetadataURL");

  public static final TLcdXMLName insert = TLcdXMLName.getInstance(wfsNamespace, "Insert");

  public static final TLcdXMLName action = TLcdXMLName.getInstance(wfsNamespace, "Action");

  /**
   * Named nativeElement because "native" is a Java keyword. The local part is "Native", which
   * differs from nativeType ("NativeType").
   */
  public static final TLcdXMLName nativeElement = TLcdXMLName.getInstance(wfsNamespace, "Native");

  /**
   * The schema type name is long-form, while the attribute that carries such a value is declared
   * below as "idgen". The two share no spelling, so one cannot be derived from the other.
   */
  public static final TLcdXMLName identifierGenerationOptionType = TLcdXMLName.getInstance(wfsNamespace, "IdentifierGenerationOptionType");

  public static final TLcdXMLName lockFeatureResponse = TLcdXMLName.getInstance(wfsNamespace, "LockFeatureResponse");

  /**
   * "AllSomeType" is a type name only. No element named "AllSome" is declared.
   * releaseActionAttribute and lockActionAttribute are the unqualified attribute names declared
   * here that a value of this kind could appear on.
   */
  public static final TLcdXMLName allSomeType = TLcdXMLName.getInstance(wfsNamespace, "AllSomeType");

  public static final TLcdXMLName gmlObjectType = TLcdXMLName.getInstance(wfsNamespace, "GMLObjectType");

  public static final TLcdXMLName metadataUrlType = TLcdXMLName.getInstance(wfsNamespace, "MetadataURLType");

  public static final TLcdXMLName totalInserted = TLcdXMLName.getInstance(wfsNamespace, "totalInserted");

  /**
   * The double suffix is intended: the unqualified attribute is "resultType", and the type of its
   * value is "ResultTypeType" in wfsNamespace.
   */
  public static final TLcdXMLName resultTypeType = TLcdXMLName.getInstance(wfsNamespace, "ResultTypeType");

  public static final TLcdXMLName supportsGmlObjectTypeList = TLcdXMLName.getInstance(wfsNamespace, "SupportsGMLObjectTypeList");

  public static final TLcdXMLName featureCollectionType = TLcdXMLName.getInstance(wfsNamespace, "FeatureCollectionType");

  public static final TLcdXMLName describeFeatureTypeType = TLcdXMLName.getInstance(wfsNamespace, "DescribeFeatureTypeType");

  public static final TLcdXMLName propertyType = TLcdXMLName.getInstance(wfsNamespace, "PropertyType");

  public static final TLcdXMLName getFeatureWithLock = TLcdXMLName.getInstance(wfsNamespace, "GetFeatureWithLock");

  public static final TLcdXMLName lockFeature = TLcdXMLName.getInstance(wfsNamespace, "LockFeature");

  public static final TLcdXMLName featuresNotLockedType = TLcdXMLName.getInstance(wfsNamespace, "FeaturesNotLockedType");

  public static final TLcdXMLName transactionType = TLcdXMLName.getInstance(wfsNamespace, "TransactionType");

  public static final TLcdXMLName transactionResults = TLcdXMLName.getInstance(wfsNamespace, "TransactionResults");

  /**
   * The local part is "WFS_Capabilities", not "Capabilities", and capabilitiesType above is its
   * "WFS_CapabilitiesType" counterpart.
   */
  public static final TLcdXMLName capabilities = TLcdXMLName.getInstance(wfsNamespace, "WFS_Capabilities");

  /**
   * From here on every name is created with a null namespace, because unqualified attributes have
   * none. Creating one of them with wfsNamespace instead would produce a different qualified name.
   */
  public static final TLcdXMLName longdescAttribute = TLcdXMLName.getInstance(null, "longdesc");

  /**
   * Unqualified, lower camel case, "numberOfFeatures". A feature count read under this name is
   * independent of maxFeaturesAttribute ("maxFeatures"), declared further down.
   */
  public static final TLcdXMLName numberOfFeaturesAttribute = TLcdXMLName.getInstance(null, "numberOfFeatures");

  public static final TLcdXMLName altAttribute = TLcdXMLName.getInstance(null, "alt");

  public static final TLcdXMLName releaseActionAttribute = TLcdXMLName.getInstance(null, "releaseAction");

  /**
   * "srsName" is unqualified. It is not the same name as any SRS element above, which are
   * capitalised and namespaced.
   */
  public static final TLcdXMLName srsNameAttribute = TLcdXMLName.getInstance(null, "srsName");

  public static final TLcdXMLName outputFormatAttribute = TLcdXMLName.getInstance(null, "outputFormat");

  public static final TLcdXMLName toAttribute = TLcdXMLName.getInstance(null, "to");

  public static final TLcdXMLName beginAttribute = TLcdXMLName.getInstance(null, "begin");

  /**
   * This is the unqualified "name" attribute. It is a different qualified name from the name
   * element ("Name") in the WFS namespace above.
   */
  public static final TLcdXMLName nameAttribute = TLcdXMLName.getInstance(null, "name");

  public static final TLcdXMLName updateSequenceAttribute = TLcdXMLName.getInstance(null, "updateSequence");

  /**
   * "version" and serviceAttribute ("service") are plain unqualified names. They match only
   * attributes written without a prefix.
   */
  public static final TLcdXMLName versionAttribute = TLcdXMLName.getInstance(null, "version");

  public static final TLcdXMLName expiryAttribute = TLcdXMLName.getInstance(null, "expiry");

  public static final TLcdXMLName typeAttribute = TLcdXMLName.getInstance(null, "type");

  public static final TLcdXMLName endAttribute = TLcdXMLName.getInstance(null, "end");

  public static final TLcdXMLName valuesAttribute = TLcdXMLName.getInstance(null, "values");

  public static final TLcdXMLName repeatDurAttribute = TLcdXMLName.getInstance(null, "repeatDur");

  public static final TLcdXMLName featureVersionAttribute = TLcdXMLName.getInstance(null, "featureVersion");

  public static final TLcdXMLName attributeTypeAttribute = TLcdXMLName.getInstance(null, "attributeType");

  public static final TLcdXMLName accumulateAttribute = TLcdXMLName.getInstance(null, "accumulate");

  /**
   * Unqualified "id". An attribute written as xml:id belongs to the XML namespace, so it is a
   * different qualified name and does not match this constant.
   */
  public static final TLcdXMLName idAttribute = TLcdXMLName.getInstance(null, "id");

  public static final TLcdXMLName traverseXlinkExpiryAttribute = TLcdXMLName.getInstance(null, "traverseXlinkExpiry");

  public static final TLcdXMLName uomLabelsAttribute = TLcdXMLName.getInstance(null, "uomLabels");

  public static final TLcdXMLName vendorIdAttribute = TLcdXMLName.getInstance(null, "vendorId");

  public static final TLcdXMLName restartAttribute = TLcdXMLName.getInstance(null, "restart");

  /**
   * Lower camel case "lockId" with no namespace, in contrast to the lockId element "LockId" above.
   */
  public static final TLcdXMLName lockIdAttribute = TLcdXMLName.getInstance(null, "lockId");

  /**
   * This is the unqualified "typeName" attribute, distinct from the typeName element ("TypeName")
   * above. The two differ in both namespace and case.
   */
  public static final TLcdXMLName typeNameAttribute = TLcdXMLName.getInstance(null, "typeName");

  public static final TLcdXMLName syncBehaviorDefaultAttribute = TLcdXMLName.getInstance(null, "syncBehaviorDefault");

  public static final TLcdXMLName fillAttribute = TLcdXMLName.getInstance(null, "fill");

  /**
   * "class" is also a Java keyword. Here the "Attribute" suffix gives a legal identifier, so no
   * other renaming is needed, unlike abstractElement and nativeElement.
   */
  public static final TLcdXMLName classAttribute = TLcdXMLName.getInstance(null, "class");

  public static final TLcdXMLName serviceAttribute = TLcdXMLName.getInstance(null, "service");

  public static final TLcdXMLName safeToIgnoreAttribute = TLcdXMLName.getInstance(null, "safeToIgnore");

  /**
   * Paired with maxAttribute ("max") further down. Each is a separate, unqualified name.
   */
  public static final TLcdXMLName minAttribute = TLcdXMLName.getInstance(null, "min");

  public static final TLcdXMLName idgenAttribute = TLcdXMLName.getInstance(null, "idgen");

  public static final TLcdXMLName restartDefaultAttribute = TLcdXMLName.getInstance(null, "restartDefault");

  /**
   * "maxFeatures" is the unqualified attribute name. Its numeric value is read and checked
   * elsewhere, not here.
   */
  public static final TLcdXMLName maxFeaturesAttribute = TLcdXMLName.getInstance(null, "maxFeatures");

  public static final TLcdXMLName codeSpaceAttribute = TLcdXMLName.getInstance(null, "codeSpace");

  public static final TLcdXMLName locatorAttribute = TLcdXMLName.getInstance(null, "locator");

  public static final TLcdXMLName formatAttribute = TLcdXMLName.getInstance(null, "format");

  public static final TLcdXMLName axisLabelsAttribute = TLcdXMLName.getInstance(null, "axisLabels");

  public static final TLcdXMLName attributeNameAttribute = TLcdXMLName.getInstance(null, "attributeName");

  /**
   * "by" belongs to the unqualified trio declared here with fromAttribute ("from") and toAttribute
   * ("to"). Each is matched on its local part alone.
   */
  public static final TLcdXMLName byAttribute = TLcdXMLName.getInstance(null, "by");

  public static final TLcdXMLName syncBehaviorAttribute = TLcdXMLName.getInstance(null, "syncBehavior");

  public static final TLcdXMLName timeStampAttribute = TLcdXMLName.getInstance(null, "timeStamp");

  public static final TLcdXMLName inputFormatAttribute = TLcdXMLName.getInstance(null, "inputFormat");

  public static final TLcdXMLName codeAttribute = TLcdXMLName.getInstance(null, "code");

  /**
   * "additive" and accumulateAttribute ("accumulate") are distinct unqualified names, declared
   * apart from each other like most related pairs in this block.
   */
  public static final TLcdXMLName additiveAttribute = TLcdXMLName.getInstance(null, "additive");

  public static final TLcdXMLName durAttribute = TLcdXMLName.getInstance(null, "dur");

  public static final TLcdXMLName maxAttribute = TLcdXMLName.getInstance(null, "max");

  public static final TLcdXMLName lockActionAttribute = TLcdXMLName.getInstance(null, "lockAction");

  public static final TLcdXMLName calcModeAttribute = TLcdXMLName.getInstance(null, "calcMode");

  public static final TLcdXMLName fillDefaultAttribute = TLcdXMLName.getInstance(null, "fillDefault");

  /**
   * The hyphenated local part "skip-content" is not a valid Java identifier, hence the camel-case
   * constant name.
   */
  public static final TLcdXMLName skipContentAttribute = TLcdXMLName.getInstance(null, "skip-content");

  public static final TLcdXMLName syncToleranceDefaultAttribute = TLcdXMLName.getInstance(null, "syncToleranceDefault");

  /**
   * Unqualified "from". The declaration order in this block is not alphabetical or grouped, so
   * searching by local part is more dependable than scanning nearby lines.
   */
  public static final TLcdXMLName fromAttribute = TLcdXMLName.getInstance(null, "from");

  public static final TLcdXMLName uomAttribute = TLcdXMLName.getInstance(null, "uom");

  public static final TLcdXMLName repeatAttribute = TLcdXMLName.getInstance(null, "repeat");

  public static final TLcdXMLName traverseXlinkDepthAttribute = TLcdXMLName.getInstance(null, "traverseXlinkDepth");

  public static final TLcdXMLName handleAttribute = TLcdXMLName.getInstance(null, "handle");

  /**
   * Unqualified "language". An xml:lang attribute is in the XML namespace and has a different
   * local part, so it is not matched by this constant.
   */
  public static final TLcdXMLName languageAttribute = TLcdXMLName.getInstance(null, "language");

  public static final TLcdXMLName syncToleranceAttribute = TLcdXMLName.getInstance(null, "syncTolerance");

  public static final TLcdXMLName targetElementAttribute = TLcdXMLName.getInstance(null, "targetElement");

  public static final TLcdXMLName repeatCountAttribute = TLcdXMLName.getInstance(null, "repeatCount");

  /**
   * The attribute "resultType" carries a value described by the type name resultTypeType
   * ("ResultTypeType") declared above.
   */
  public static final TLcdXMLName resultTypeAttribute = TLcdXMLName.getInstance(null, "resultType");

  /**
   * Unqualified "srsDimension", spelled with lower-case "srs" like srsNameAttribute.
   */
  public static final TLcdXMLName srsDimensionAttribute = TLcdXMLName.getInstance(null, "srsDimension");
}
