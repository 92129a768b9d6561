/*
 * Gathers the identifiers of the WFS 1.1 XML vocabulary into one holder of static constants, split
 * into four groups by kind. The groups are qualified names in WFS.Name, schema element objects in
 * Elem, schema type objects plus a set of all types in Type, and permitted attribute string values
 * in Enum. No nested class keeps state beyond its final static fields, and none can be
 * instantiated. WFS.Name and Enum build every value from literals, while each field of Elem and
 * Type is copied from Wfs11SchemaElements or WFS11SchemaTypes. Reading any Elem or Type field
 * therefore first runs the static initialization of the class it copies from.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Outer holder whose only members are the namespace string and the four nested constant groups. It
 * is final and has a private constructor, so it can be neither subclassed nor instantiated, and
 * all access goes through static references such as TLinWFS11Constants.WFS.Name.GetFeature.
 * Referring to a nested group does not initialize the others, because Java initializes each nested
 * class separately on its first active use. For example, touching Enum never triggers the loading
 * of the schema element or type holders.
 */
final public class TLinWFS11Constants {

  /**
   * Private and empty so that no instance of the holder can be created from outside. Nothing in
   * the class reads instance state, so an instance would serve no purpose. Code inside this file
   * could still call it, but nothing shown does.
   */
  private TLinWFS11Constants() {
  }

  /**
   * String constant for the WFS namespace. Because it is a static final String set from a literal,
   * it is a compile-time constant, and Java copies its value into every class that references it.
   * Editing the literal therefore reaches dependent classes only after they are recompiled too.
   * The QName fields in WFS.Name repeat the literal instead of referring to this field, so
   * changing it here would not change them.
   */
  public final static String WFS_NS = "http://www.opengis.net/wfs";



  /**
   * Wrapper group whose only content is the nested Name class, giving names the access path
   * WFS.Name.X. It has no fields or methods of its own. The private constructor below keeps it
   * from being instantiated.
   */
  final public static class WFS {

    /**
     * Private and empty so that the wrapper cannot be instantiated. It only groups the nested Name
     * class.
     */
    private WFS() {
    }

    /**
     * Qualified names for the WFS 1.1 vocabulary, built directly as javax.xml.namespace.QName
     * values. Fields named in the form X_unqual are built with a null namespace, and QName stores
     * that as having no namespace. Since QName equality compares only namespace and local part,
     * ignoring any prefix, a QName read from a document matches a namespaced field whatever prefix
     * the document used. Such a QName never matches an X_unqual field unless it also has no
     * namespace. The field called Name sits inside this class of the same name, so WFS.Name.Name
     * is the QName for the Name element, not the class.
     */
    final public static class Name {

      /**
       * Private and empty so that the holder of QName constants is never instantiated. Every
       * member is a static final field set when the class is first initialized.
       */
      private Name() {
      }

      /**
       * Second namespace string with the same literal as the outer WFS_NS but declared as its own
       * field. Inside WFS.Name, the simple name WFS_NS resolves to this nearer declaration and
       * shadows the outer one. The outer constant must be written TLinWFS11Constants.WFS_NS. Like
       * the outer field, this one is a compile-time constant that is inlined into code that
       * references it.
       */
      public final static String WFS_NS = "http://www.opengis.net/wfs";

      /** {http://www.opengis.net/wfs}FeatureTypeType */
      final public static QName FeatureTypeType = new QName("http://www.opengis.net/wfs", "FeatureTypeType");
      
      /** {http://www.opengis.net/wfs}DescribeFeatureType */
      final public static QName DescribeFeatureType = new QName("http://www.opengis.net/wfs", "DescribeFeatureType");
      
      /** {http://www.opengis.net/wfs}Property */
      final public static QName Property = new QName("http://www.opengis.net/wfs", "Property");
      
      /** {}safeToIgnore */
      final public static QName safeToIgnore_unqual = new QName(null, "safeToIgnore");
      
      /** {}srsName */
      final public static QName srsName_unqual = new QName(null, "srsName");
      
      /** {http://www.opengis.net/wfs}Base_TypeNameListType */
      final public static QName Base_TypeNameListType = new QName("http://www.opengis.net/wfs", "Base_TypeNameListType");
      
      /** {http://www.opengis.net/wfs}GetFeatureWithLockType */
      final public static QName GetFeatureWithLockType = new QName("http://www.opengis.net/wfs", "GetFeatureWithLockType");
      
      /** {}type */
      final public static QName type_unqual = new QName(null, "type");
      
      /** {}maxFeatures */
      final public static QName maxFeatures_unqual = new QName(null, "maxFeatures");
      
      /** {http://www.opengis.net/wfs}PropertyName */
      final public static QName PropertyName = new QName("http://www.opengis.net/wfs", "PropertyName");
      
      /** {http://www.opengis.net/wfs}Title */
      final public static QName Title = new QName("http://www.opengis.net/wfs", "Title");
      
      /** {}expiry */
      final public static QName expiry_unqual = new QName(null, "expiry");
      
      /** {http://www.opengis.net/wfs}WFS_Capabilities */
      final public static QName WFS_Capabilities = new QName("http://www.opengis.net/wfs", "WFS_Capabilities");
      
      /** {http://www.opengis.net/wfs}DefaultSRS */
      final public static QName DefaultSRS = new QName("http://www.opengis.net/wfs", "DefaultSRS");
      
      /** {http://www.opengis.net/wfs}TransactionResults */
      final public static QName TransactionResults = new QName("http://www.opengis.net/wfs", "TransactionResults");
      
      /** {http://www.opengis.net/wfs}FeatureCollection */
      final public static QName FeatureCollection = new QName("http://www.opengis.net/wfs", "FeatureCollection");
      
      /** {}resultType */
      final public static QName resultType_unqual = new QName(null, "resultType");
      
      /** {}format */
      final public static QName format_unqual = new QName(null, "format");
      
      /** {http://www.opengis.net/wfs}InsertedFeatureType */
      final public static QName InsertedFeatureType = new QName("http://www.opengis.net/wfs", "InsertedFeatureType");
      
      /** {http://www.opengis.net/wfs}ServesGMLObjectTypeList */
      final public static QName ServesGMLObjectTypeList = new QName("http://www.opengis.net/wfs", "ServesGMLObjectTypeList");
      
      /** {http://www.opengis.net/wfs}LockFeature */
      final public static QName LockFeature = new QName("http://www.opengis.net/wfs", "LockFeature");
      
      /** {http://www.opengis.net/wfs}FeatureType */
      final public static QName FeatureType = new QName("http://www.opengis.net/wfs", "FeatureType");
      
      /** {http://www.opengis.net/wfs}GMLObjectTypeType */
      final public static QName GMLObjectTypeType = new QName("http://www.opengis.net/wfs", "GMLObjectTypeType");
      
      /** {http://www.opengis.net/wfs}InsertResultsType */
      final public static QName InsertResultsType = new QName("http://www.opengis.net/wfs", "InsertResultsType");
      
      /** {}handle */
      final public static QName handle_unqual = new QName(null, "handle");
      
      /** {http://www.opengis.net/wfs}TransactionSummaryType */
      final public static QName TransactionSummaryType = new QName("http://www.opengis.net/wfs", "TransactionSummaryType");
      
      /** {http://www.opengis.net/wfs}GMLObjectType */
      final public static QName GMLObjectType = new QName("http://www.opengis.net/wfs", "GMLObjectType");
      
      /** {}inputFormat */
      final public static QName inputFormat_unqual = new QName(null, "inputFormat");
      
      /** {}service */
      final public static QName service_unqual = new QName(null, "service");
      
      /** {}traverseXlinkExpiry */
      final public static QName traverseXlinkExpiry_unqual = new QName(null, "traverseXlinkExpiry");
      
      /** {http://www.opengis.net/wfs}totalUpdated */
      final public static QName totalUpdated = new QName("http://www.opengis.net/wfs", "totalUpdated");
      
      /** {http://www.opengis.net/wfs}Operation */
      final public static QName Operation = new QName("http://www.opengis.net/wfs", "Operation");
      
      /** {}version */
      final public static QName version_unqual = new QName(null, "version");
      
      /** {http://www.opengis.net/wfs}Native */
      final public static QName Native = new QName("http://www.opengis.net/wfs", "Native");
      
      /** {http://www.opengis.net/wfs}NativeType */
      final public static QName NativeType = new QName("http://www.opengis.net/wfs", "NativeType");
      
      /** {}lockId */
      final public static QName lockId_unqual = new QName(null, "lockId");
      
      /** {http://www.opengis.net/wfs}GetCapabilities */
      final public static QName GetCapabilities = new QName("http://www.opengis.net/wfs", "GetCapabilities");
      
      /** {http://www.opengis.net/wfs}DescribeFeatureTypeType */
      final public static QName DescribeFeatureTypeType = new QName("http://www.opengis.net/wfs", "DescribeFeatureTypeType");
      
      /** {http://www.opengis.net/wfs}Format */
      final public static QName Format = new QName("http://www.opengis.net/wfs", "Format");
      
      /** {http://www.opengis.net/wfs}SupportsGMLObjectTypeList */
      final public static QName SupportsGMLObjectTypeList = new QName("http://www.opengis.net/wfs", "SupportsGMLObjectTypeList");
      
      /** {http://www.opengis.net/wfs}GetGmlObject */
      final public static QName GetGmlObject = new QName("http://www.opengis.net/wfs", "GetGmlObject");
      
      /** {http://www.opengis.net/wfs}FeatureTypeListType */
      final public static QName FeatureTypeListType = new QName("http://www.opengis.net/wfs", "FeatureTypeListType");
      
      /** {http://www.opengis.net/wfs}totalInserted */
      final public static QName totalInserted = new QName("http://www.opengis.net/wfs", "totalInserted");
      
      /** {http://www.opengis.net/wfs}GetFeature */
      final public static QName GetFeature = new QName("http://www.opengis.net/wfs", "GetFeature");
      
      /** {}typeName */
      final public static QName typeName_unqual = new QName(null, "typeName");
      
      /** {http://www.opengis.net/wfs}UpdateElementType */
      final public static QName UpdateElementType = new QName("http://www.opengis.net/wfs", "UpdateElementType");
      
      /** {}traverseXlinkDepth */
      final public static QName traverseXlinkDepth_unqual = new QName(null, "traverseXlinkDepth");
      
      /** {http://www.opengis.net/wfs}Transaction */
      final public static QName Transaction = new QName("http://www.opengis.net/wfs", "Transaction");
      
      /** {http://www.opengis.net/wfs}QueryType */
      final public static QName QueryType = new QName("http://www.opengis.net/wfs", "QueryType");
      
      /** {http://www.opengis.net/wfs}MetadataURL */
      final public static QName MetadataURL = new QName("http://www.opengis.net/wfs", "MetadataURL");
      
      /** {http://www.opengis.net/wfs}TransactionSummary */
      final public static QName TransactionSummary = new QName("http://www.opengis.net/wfs", "TransactionSummary");
      
      /** {http://www.opengis.net/wfs}WFS_CapabilitiesType */
      final public static QName WFS_CapabilitiesType = new QName("http://www.opengis.net/wfs", "WFS_CapabilitiesType");
      
      /** {http://www.opengis.net/wfs}OutputFormatListType */
      final public static QName OutputFormatListType = new QName("http://www.opengis.net/wfs", "OutputFormatListType");
      
      /** {}numberOfFeatures */
      final public static QName numberOfFeatures_unqual = new QName(null, "numberOfFeatures");
      
      /** {http://www.opengis.net/wfs}Value */
      final public static QName Value = new QName("http://www.opengis.net/wfs", "Value");
      
      /** {http://www.opengis.net/wfs}ActionType */
      final public static QName ActionType = new QName("http://www.opengis.net/wfs", "ActionType");
      
      /** {http://www.opengis.net/wfs}TypeName */
      final public static QName TypeName = new QName("http://www.opengis.net/wfs", "TypeName");
      
      /** {}featureVersion */
      final public static QName featureVersion_unqual = new QName(null, "featureVersion");
      
      /** {http://www.opengis.net/wfs}Name */
      final public static QName Name = new QName("http://www.opengis.net/wfs", "Name");
      
      /** {http://www.opengis.net/wfs}OperationsType */
      final public static QName OperationsType = new QName("http://www.opengis.net/wfs", "OperationsType");
      
      /** {http://www.opengis.net/wfs}LockType */
      final public static QName LockType = new QName("http://www.opengis.net/wfs", "LockType");
      
      /** {http://www.opengis.net/wfs}Update */
      final public static QName Update = new QName("http://www.opengis.net/wfs", "Update");
      
      /** {http://www.opengis.net/wfs}PropertyType */
      final public static QName PropertyType = new QName("http://www.opengis.net/wfs", "PropertyType");
      
      /** {http://www.opengis.net/wfs}FeatureTypeList */
      final public static QName FeatureTypeList = new QName("http://www.opengis.net/wfs", "FeatureTypeList");
      
      /** {http://www.opengis.net/wfs}LockFeatureResponseType */
      final public static QName LockFeatureResponseType = new QName("http://www.opengis.net/wfs", "LockFeatureResponseType");
      
      /** {http://www.opengis.net/wfs}GetCapabilitiesType */
      final public static QName GetCapabilitiesType = new QName("http://www.opengis.net/wfs", "GetCapabilitiesType");
      
      /** {http://www.opengis.net/wfs}AllSomeType */
      final public static QName AllSomeType = new QName("http://www.opengis.net/wfs", "AllSomeType");
      
      /** {}timeStamp */
      final public static QName timeStamp_unqual = new QName(null, "timeStamp");
      
      /** {http://www.opengis.net/wfs}GMLObjectTypeListType */
      final public static QName GMLObjectTypeListType = new QName("http://www.opengis.net/wfs", "GMLObjectTypeListType");
      
      /** {http://www.opengis.net/wfs}GetFeatureType */
      final public static QName GetFeatureType = new QName("http://www.opengis.net/wfs", "GetFeatureType");
      
      /** {}releaseAction */
      final public static QName releaseAction_unqual = new QName(null, "releaseAction");
      
      /** {http://www.opengis.net/wfs}MetadataURLType */
      final public static QName MetadataURLType = new QName("http://www.opengis.net/wfs", "MetadataURLType");
      
      /** {http://www.opengis.net/wfs}ResultTypeType */
      final public static QName ResultTypeType = new QName("http://www.opengis.net/wfs", "ResultTypeType");
      
      /** {http://www.opengis.net/wfs}Abstract */
      final public static QName Abstract = new QName("http://www.opengis.net/wfs", "Abstract");
      
      /** {http://www.opengis.net/wfs}LockFeatureType */
      final public static QName LockFeatureType = new QName("http://www.opengis.net/wfs", "LockFeatureType");
      
      /** {http://www.opengis.net/wfs}NoSRS */
      final public static QName NoSRS = new QName("http://www.opengis.net/wfs", "NoSRS");
      
      /** {http://www.opengis.net/wfs}XlinkPropertyName */
      final public static QName XlinkPropertyName = new QName("http://www.opengis.net/wfs", "XlinkPropertyName");
      
      /** {http://www.opengis.net/wfs}LockFeatureResponse */
      final public static QName LockFeatureResponse = new QName("http://www.opengis.net/wfs", "LockFeatureResponse");
      
      /** {http://www.opengis.net/wfs}Lock */
      final public static QName Lock = new QName("http://www.opengis.net/wfs", "Lock");
      
      /** {}vendorId */
      final public static QName vendorId_unqual = new QName(null, "vendorId");
      
      /** {http://www.opengis.net/wfs}Feature */
      final public static QName Feature = new QName("http://www.opengis.net/wfs", "Feature");
      
      /** {http://www.opengis.net/wfs}TypeNameListType */
      final public static QName TypeNameListType = new QName("http://www.opengis.net/wfs", "TypeNameListType");
      
      /** {http://www.opengis.net/wfs}Message */
      final public static QName Message = new QName("http://www.opengis.net/wfs", "Message");
      
      /** {http://www.opengis.net/wfs}TransactionType */
      final public static QName TransactionType = new QName("http://www.opengis.net/wfs", "TransactionType");
      
      /** {}outputFormat */
      final public static QName outputFormat_unqual = new QName(null, "outputFormat");
      
      /** {http://www.opengis.net/wfs}OutputFormats */
      final public static QName OutputFormats = new QName("http://www.opengis.net/wfs", "OutputFormats");
      
      /** {http://www.opengis.net/wfs}TransactionResultsType */
      final public static QName TransactionResultsType = new QName("http://www.opengis.net/wfs", "TransactionResultsType");
      
      /** {http://www.opengis.net/wfs}FeaturesNotLockedType */
      final public static QName FeaturesNotLockedType = new QName("http://www.opengis.net/wfs", "FeaturesNotLockedType");
      
      /** {http://www.opengis.net/wfs}FeaturesNotLocked */
      final public static QName FeaturesNotLocked = new QName("http://www.opengis.net/wfs", "FeaturesNotLocked");
      
      /** {http://www.opengis.net/wfs}OtherSRS */
      final public static QName OtherSRS = new QName("http://www.opengis.net/wfs", "OtherSRS");
      
      /** {http://www.opengis.net/wfs}DeleteElementType */
      final public static QName DeleteElementType = new QName("http://www.opengis.net/wfs", "DeleteElementType");
      
      /** {http://www.opengis.net/wfs}FeaturesLockedType */
      final public static QName FeaturesLockedType = new QName("http://www.opengis.net/wfs", "FeaturesLockedType");
      
      /** {http://www.opengis.net/wfs}totalDeleted */
      final public static QName totalDeleted = new QName("http://www.opengis.net/wfs", "totalDeleted");
      
      /** {http://www.opengis.net/wfs}FeaturesLocked */
      final public static QName FeaturesLocked = new QName("http://www.opengis.net/wfs", "FeaturesLocked");
      
      /** {http://www.opengis.net/wfs}OperationType */
      final public static QName OperationType = new QName("http://www.opengis.net/wfs", "OperationType");
      
      /** {http://www.opengis.net/wfs}FeatureCollectionType */
      final public static QName FeatureCollectionType = new QName("http://www.opengis.net/wfs", "FeatureCollectionType");
      
      /** {}lockAction */
      final public static QName lockAction_unqual = new QName(null, "lockAction");
      
      /** {http://www.opengis.net/wfs}LockId */
      final public static QName LockId = new QName("http://www.opengis.net/wfs", "LockId");
      
      /** {http://www.opengis.net/wfs}BaseRequestType */
      final public static QName BaseRequestType = new QName("http://www.opengis.net/wfs", "BaseRequestType");
      
      /** {http://www.opengis.net/wfs}Query */
      final public static QName Query = new QName("http://www.opengis.net/wfs", "Query");
      
      /** {}updateSequence */
      final public static QName updateSequence_unqual = new QName(null, "updateSequence");
      
      /** {http://www.opengis.net/wfs}Delete */
      final public static QName Delete = new QName("http://www.opengis.net/wfs", "Delete");
      
      /** {http://www.opengis.net/wfs}TransactionResponseType */
      final public static QName TransactionResponseType = new QName("http://www.opengis.net/wfs", "TransactionResponseType");
      
      /** {http://www.opengis.net/wfs}IdentifierGenerationOptionType */
      final public static QName IdentifierGenerationOptionType = new QName("http://www.opengis.net/wfs", "IdentifierGenerationOptionType");
      
      /** {http://www.opengis.net/wfs}GetFeatureWithLock */
      final public static QName GetFeatureWithLock = new QName("http://www.opengis.net/wfs", "GetFeatureWithLock");
      
      /** {}code */
      final public static QName code_unqual = new QName(null, "code");
      
      /** {http://www.opengis.net/wfs}Insert */
      final public static QName Insert = new QName("http://www.opengis.net/wfs", "Insert");
      
      /** {}idgen */
      final public static QName idgen_unqual = new QName(null, "idgen");
      
      /** {http://www.opengis.net/wfs}InsertElementType */
      final public static QName InsertElementType = new QName("http://www.opengis.net/wfs", "InsertElementType");
      
      /** {http://www.opengis.net/wfs}InsertResults */
      final public static QName InsertResults = new QName("http://www.opengis.net/wfs", "InsertResults");
      
      /** {}locator */
      final public static QName locator_unqual = new QName(null, "locator");
      
      /** {http://www.opengis.net/wfs}TransactionResponse */
      final public static QName TransactionResponse = new QName("http://www.opengis.net/wfs", "TransactionResponse");
      
      /** {http://www.opengis.net/wfs}GetGmlObjectType */
      final public static QName GetGmlObjectType = new QName("http://www.opengis.net/wfs", "GetGmlObjectType");
      
      /** {http://www.opengis.net/wfs}Action */
      final public static QName Action = new QName("http://www.opengis.net/wfs", "Action");
      
      /** {http://www.opengis.net/wfs}Operations */
      final public static QName Operations = new QName("http://www.opengis.net/wfs", "Operations");
      
  }



  /**
   * Schema element descriptors for WFS 1.1. Each field points to the same TLcdXMLSchemaElement
   * object as the matching field of Wfs11SchemaElements, because assigning a reference does not
   * copy the object. Each value is read once, when Elem is first initialized, so Elem keeps
   * whatever Wfs11SchemaElements holds at that moment. Going by the doc comments, a leading
   * underscore marks a field whose comment names a single element, such as _Query. A field of the
   * form Owner_child names an owning type followed by a child element, as in FeatureTypeType_Name.
   */
  final public static class Elem {

    /**
     * Private and empty so that the element descriptor holder is never instantiated. Its fields
     * are static and final.
     */
    private Elem() {
    }

      /** <http://www.opengis.net/wfs>XlinkPropertyName */
      final public static TLcdXMLSchemaElement _XlinkPropertyName = Wfs11SchemaElements._XlinkPropertyName;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  Name */
      final public static TLcdXMLSchemaElement FeatureTypeType_Name = Wfs11SchemaElements.FeatureTypeType_Name;
      
      /** <http://www.opengis.net/wfs>Query */
      final public static TLcdXMLSchemaElement _Query = Wfs11SchemaElements._Query;
      
      /** <http://www.opengis.net/wfs>TransactionSummaryType  totalDeleted */
      final public static TLcdXMLSchemaElement TransactionSummaryType_totalDeleted = Wfs11SchemaElements.TransactionSummaryType_totalDeleted;
      
      /** <http://www.opengis.net/wfs>InsertResultsType  Feature */
      final public static TLcdXMLSchemaElement InsertResultsType_Feature = Wfs11SchemaElements.InsertResultsType_Feature;
      
      /** <http://www.opengis.net/wfs>LockFeatureResponse */
      final public static TLcdXMLSchemaElement _LockFeatureResponse = Wfs11SchemaElements._LockFeatureResponse;
      
      /** <http://www.opengis.net/wfs>Property */
      final public static TLcdXMLSchemaElement _Property = Wfs11SchemaElements._Property;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeListType  GMLObjectType */
      final public static TLcdXMLSchemaElement GMLObjectTypeListType_GMLObjectType = Wfs11SchemaElements.GMLObjectTypeListType_GMLObjectType;
      
      /** <http://www.opengis.net/wfs>LockFeatureType  Lock */
      final public static TLcdXMLSchemaElement LockFeatureType_Lock = Wfs11SchemaElements.LockFeatureType_Lock;
      
      /** <http://www.opengis.net/wfs>TransactionResponseType  TransactionSummary */
      final public static TLcdXMLSchemaElement TransactionResponseType_TransactionSummary = Wfs11SchemaElements.TransactionResponseType_TransactionSummary;
      
      /** <http://www.opengis.net/wfs>Delete */
      final public static TLcdXMLSchemaElement _Delete = Wfs11SchemaElements._Delete;
      
      /** <http://www.opengis.net/wfs>DescribeFeatureType */
      final public static TLcdXMLSchemaElement _DescribeFeatureType = Wfs11SchemaElements._DescribeFeatureType;
      
      /** <http://www.opengis.net/wfs>DescribeFeatureTypeType  TypeName */
      final public static TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName = Wfs11SchemaElements.DescribeFeatureTypeType_TypeName;
      
      /** <http://www.opengis.net/wfs>LockFeatureResponseType  FeaturesNotLocked */
      final public static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked = Wfs11SchemaElements.LockFeatureResponseType_FeaturesNotLocked;
      
      /** <http://www.opengis.net/wfs>Insert */
      final public static TLcdXMLSchemaElement _Insert = Wfs11SchemaElements._Insert;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeType  Name */
      final public static TLcdXMLSchemaElement GMLObjectTypeType_Name = Wfs11SchemaElements.GMLObjectTypeType_Name;
      
      /** <http://www.opengis.net/wfs>GetGmlObject */
      final public static TLcdXMLSchemaElement _GetGmlObject = Wfs11SchemaElements._GetGmlObject;
      
      /** <http://www.opengis.net/wfs>WFS_Capabilities */
      final public static TLcdXMLSchemaElement _WFS_Capabilities = Wfs11SchemaElements._WFS_Capabilities;
      
      /** <http://www.opengis.net/wfs>OutputFormatListType  Format */
      final public static TLcdXMLSchemaElement OutputFormatListType_Format = Wfs11SchemaElements.OutputFormatListType_Format;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  Operations */
      final public static TLcdXMLSchemaElement FeatureTypeType_Operations = Wfs11SchemaElements.FeatureTypeType_Operations;
      
      /** <http://www.opengis.net/wfs>TransactionSummaryType  totalUpdated */
      final public static TLcdXMLSchemaElement TransactionSummaryType_totalUpdated = Wfs11SchemaElements.TransactionSummaryType_totalUpdated;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeType  Abstract */
      final public static TLcdXMLSchemaElement GMLObjectTypeType_Abstract = Wfs11SchemaElements.GMLObjectTypeType_Abstract;
      
      /** <http://www.opengis.net/wfs>TransactionResponse */
      final public static TLcdXMLSchemaElement _TransactionResponse = Wfs11SchemaElements._TransactionResponse;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  OtherSRS */
      final public static TLcdXMLSchemaElement FeatureTypeType_OtherSRS = Wfs11SchemaElements.FeatureTypeType_OtherSRS;
      
      /** <http://www.opengis.net/wfs>Transaction */
      final public static TLcdXMLSchemaElement _Transaction = Wfs11SchemaElements._Transaction;
      
      /** <http://www.opengis.net/wfs>LockId */
      final public static TLcdXMLSchemaElement _LockId = Wfs11SchemaElements._LockId;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  Abstract */
      final public static TLcdXMLSchemaElement FeatureTypeType_Abstract = Wfs11SchemaElements.FeatureTypeType_Abstract;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeType  OutputFormats */
      final public static TLcdXMLSchemaElement GMLObjectTypeType_OutputFormats = Wfs11SchemaElements.GMLObjectTypeType_OutputFormats;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  OutputFormats */
      final public static TLcdXMLSchemaElement FeatureTypeType_OutputFormats = Wfs11SchemaElements.FeatureTypeType_OutputFormats;
      
      /** <http://www.opengis.net/wfs>Native */
      final public static TLcdXMLSchemaElement _Native = Wfs11SchemaElements._Native;
      
      /** <http://www.opengis.net/wfs>GetCapabilities */
      final public static TLcdXMLSchemaElement _GetCapabilities = Wfs11SchemaElements._GetCapabilities;
      
      /** <http://www.opengis.net/wfs>FeatureTypeListType  FeatureType */
      final public static TLcdXMLSchemaElement FeatureTypeListType_FeatureType = Wfs11SchemaElements.FeatureTypeListType_FeatureType;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  NoSRS */
      final public static TLcdXMLSchemaElement FeatureTypeType_NoSRS = Wfs11SchemaElements.FeatureTypeType_NoSRS;
      
      /** <http://www.opengis.net/wfs>FeatureTypeList */
      final public static TLcdXMLSchemaElement _FeatureTypeList = Wfs11SchemaElements._FeatureTypeList;
      
      /** <http://www.opengis.net/wfs>SupportsGMLObjectTypeList */
      final public static TLcdXMLSchemaElement _SupportsGMLObjectTypeList = Wfs11SchemaElements._SupportsGMLObjectTypeList;
      
      /** <http://www.opengis.net/wfs>ActionType  Message */
      final public static TLcdXMLSchemaElement ActionType_Message = Wfs11SchemaElements.ActionType_Message;
      
      /** <http://www.opengis.net/wfs>LockFeatureResponseType  FeaturesLocked */
      final public static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked = Wfs11SchemaElements.LockFeatureResponseType_FeaturesLocked;
      
      /** <http://www.opengis.net/wfs>TransactionResultsType  Action */
      final public static TLcdXMLSchemaElement TransactionResultsType_Action = Wfs11SchemaElements.TransactionResultsType_Action;
      
      /** <http://www.opengis.net/wfs>FeatureCollection */
      final public static TLcdXMLSchemaElement _FeatureCollection = Wfs11SchemaElements._FeatureCollection;
      
      /** <http://www.opengis.net/wfs>GetFeatureWithLock */
      final public static TLcdXMLSchemaElement _GetFeatureWithLock = Wfs11SchemaElements._GetFeatureWithLock;
      
      /** <http://www.opengis.net/wfs>GetFeature */
      final public static TLcdXMLSchemaElement _GetFeature = Wfs11SchemaElements._GetFeature;
      
      /** <http://www.opengis.net/wfs>PropertyType  Name */
      final public static TLcdXMLSchemaElement PropertyType_Name = Wfs11SchemaElements.PropertyType_Name;
      
      /** <http://www.opengis.net/wfs>TransactionResponseType  InsertResults */
      final public static TLcdXMLSchemaElement TransactionResponseType_InsertResults = Wfs11SchemaElements.TransactionResponseType_InsertResults;
      
      /** <http://www.opengis.net/wfs>Update */
      final public static TLcdXMLSchemaElement _Update = Wfs11SchemaElements._Update;
      
      /** <http://www.opengis.net/wfs>FeatureTypeListType  Operations */
      final public static TLcdXMLSchemaElement FeatureTypeListType_Operations = Wfs11SchemaElements.FeatureTypeListType_Operations;
      
      /** <http://www.opengis.net/wfs>TransactionResponseType  TransactionResults */
      final public static TLcdXMLSchemaElement TransactionResponseType_TransactionResults = Wfs11SchemaElements.TransactionResponseType_TransactionResults;
      
      /** <http://www.opengis.net/wfs>PropertyType  Value */
      final public static TLcdXMLSchemaElement PropertyType_Value = Wfs11SchemaElements.PropertyType_Value;
      
      /** <http://www.opengis.net/wfs>ServesGMLObjectTypeList */
      final public static TLcdXMLSchemaElement _ServesGMLObjectTypeList = Wfs11SchemaElements._ServesGMLObjectTypeList;
      
      /** <http://www.opengis.net/wfs>LockFeature */
      final public static TLcdXMLSchemaElement _LockFeature = Wfs11SchemaElements._LockFeature;
      
      /** <http://www.opengis.net/wfs>TransactionSummaryType  totalInserted */
      final public static TLcdXMLSchemaElement TransactionSummaryType_totalInserted = Wfs11SchemaElements.TransactionSummaryType_totalInserted;
      
      /** <http://www.opengis.net/wfs>OperationsType  Operation */
      final public static TLcdXMLSchemaElement OperationsType_Operation = Wfs11SchemaElements.OperationsType_Operation;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeType  Title */
      final public static TLcdXMLSchemaElement GMLObjectTypeType_Title = Wfs11SchemaElements.GMLObjectTypeType_Title;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  DefaultSRS */
      final public static TLcdXMLSchemaElement FeatureTypeType_DefaultSRS = Wfs11SchemaElements.FeatureTypeType_DefaultSRS;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  MetadataURL */
      final public static TLcdXMLSchemaElement FeatureTypeType_MetadataURL = Wfs11SchemaElements.FeatureTypeType_MetadataURL;
      
      /** <http://www.opengis.net/wfs>PropertyName */
      final public static TLcdXMLSchemaElement _PropertyName = Wfs11SchemaElements._PropertyName;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType  Title */
      final public static TLcdXMLSchemaElement FeatureTypeType_Title = Wfs11SchemaElements.FeatureTypeType_Title;
      
  }



  /**
   * Schema type descriptors for WFS 1.1, each set from the matching field of WFS11SchemaTypes when
   * Type is first initialized. The fields refer to the very same TLcdXMLSchemaType objects, so
   * comparing with == against a type obtained through WFS11SchemaTypes gives true for the same
   * entry. Field names follow the source fields, including the MetadataURLType__format,
   * MetadataURLType__type and FeatureTypeType_NoSRS variants, whose doc comments name only their
   * containing type.
   */
  final public static class Type {

    /**
     * Private and empty so that the type descriptor holder cannot be instantiated. Access goes
     * through its static fields.
     */
    private Type() {
    }

      /**
       * Refers to the same HashSet object as WFS11SchemaTypes.SchemaTypes, not to a copy. The
       * final modifier fixes only the reference, not the contents. Adding or removing elements
       * through either field is therefore visible through the other, and the set is shared with
       * every caller reading it. HashSet lookups rely on the equals and hashCode of
       * TLcdXMLSchemaType. Iteration order follows the hash layout, not the declaration order of
       * the fields below.
       */
      public final static HashSet<TLcdXMLSchemaType> SchemaTypes = WFS11SchemaTypes.SchemaTypes;

      /** <http://www.opengis.net/wfs>PropertyType */
      public final static TLcdXMLSchemaType PropertyType = WFS11SchemaTypes.PropertyType;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeListType */
      public final static TLcdXMLSchemaType GMLObjectTypeListType = WFS11SchemaTypes.GMLObjectTypeListType;
      
      /** <http://www.opengis.net/wfs>MetadataURLType */
      public final static TLcdXMLSchemaType MetadataURLType__format = WFS11SchemaTypes.MetadataURLType__format;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType */
      public final static TLcdXMLSchemaType FeatureTypeType_NoSRS = WFS11SchemaTypes.FeatureTypeType_NoSRS;
      
      /** <http://www.opengis.net/wfs>BaseRequestType */
      public final static TLcdXMLSchemaType BaseRequestType = WFS11SchemaTypes.BaseRequestType;
      
      /** <http://www.opengis.net/wfs>GetGmlObjectType */
      public final static TLcdXMLSchemaType GetGmlObjectType = WFS11SchemaTypes.GetGmlObjectType;
      
      /** <http://www.opengis.net/wfs>GMLObjectTypeType */
      public final static TLcdXMLSchemaType GMLObjectTypeType = WFS11SchemaTypes.GMLObjectTypeType;
      
      /** <http://www.opengis.net/wfs>DeleteElementType */
      public final static TLcdXMLSchemaType DeleteElementType = WFS11SchemaTypes.DeleteElementType;
      
      /** <http://www.opengis.net/wfs>TransactionResponseType */
      public final static TLcdXMLSchemaType TransactionResponseType = WFS11SchemaTypes.TransactionResponseType;
      
      /** <http://www.opengis.net/wfs>MetadataURLType */
      public final static TLcdXMLSchemaType MetadataURLType__type = WFS11SchemaTypes.MetadataURLType__type;
      
      /** <http://www.opengis.net/wfs>ActionType */
      public final static TLcdXMLSchemaType ActionType = WFS11SchemaTypes.ActionType;
      
      /** <http://www.opengis.net/wfs>LockType */
      public final static TLcdXMLSchemaType LockType = WFS11SchemaTypes.LockType;
      
      /** <http://www.opengis.net/wfs>GetFeatureType */
      public final static TLcdXMLSchemaType GetFeatureType = WFS11SchemaTypes.GetFeatureType;
      
      /** <http://www.opengis.net/wfs>DescribeFeatureTypeType */
      public final static TLcdXMLSchemaType DescribeFeatureTypeType = WFS11SchemaTypes.DescribeFeatureTypeType;
      
      /** <http://www.opengis.net/wfs>XlinkPropertyName */
      public final static TLcdXMLSchemaType _XlinkPropertyName = WFS11SchemaTypes._XlinkPropertyName;
      
      /** <http://www.opengis.net/wfs>MetadataURLType */
      public final static TLcdXMLSchemaType MetadataURLType = WFS11SchemaTypes.MetadataURLType;
      
      /** <http://www.opengis.net/wfs>InsertElementType */
      public final static TLcdXMLSchemaType InsertElementType = WFS11SchemaTypes.InsertElementType;
      
      /** <http://www.opengis.net/wfs>UpdateElementType */
      public final static TLcdXMLSchemaType UpdateElementType = WFS11SchemaTypes.UpdateElementType;
      
      /** <http://www.opengis.net/wfs>GetFeatureWithLockType */
      public final static TLcdXMLSchemaType GetFeatureWithLockType = WFS11SchemaTypes.GetFeatureWithLockType;
      
      /** <http://www.opengis.net/wfs>TransactionSummaryType */
      public final static TLcdXMLSchemaType TransactionSummaryType = WFS11SchemaTypes.TransactionSummaryType;
      
      /** <http://www.opengis.net/wfs>NativeType */
      public final static TLcdXMLSchemaType NativeType = WFS11SchemaTypes.NativeType;
      
      /** <http://www.opengis.net/wfs>InsertedFeatureType */
      public final static TLcdXMLSchemaType InsertedFeatureType = WFS11SchemaTypes.InsertedFeatureType;
      
      /** <http://www.opengis.net/wfs>AllSomeType */
      public final static TLcdXMLSchemaType AllSomeType = WFS11SchemaTypes.AllSomeType;
      
      /** <http://www.opengis.net/wfs>OperationsType */
      public final static TLcdXMLSchemaType OperationsType = WFS11SchemaTypes.OperationsType;
      
      /** <http://www.opengis.net/wfs>GetCapabilitiesType */
      public final static TLcdXMLSchemaType GetCapabilitiesType = WFS11SchemaTypes.GetCapabilitiesType;
      
      /** <http://www.opengis.net/wfs>IdentifierGenerationOptionType */
      public final static TLcdXMLSchemaType IdentifierGenerationOptionType = WFS11SchemaTypes.IdentifierGenerationOptionType;
      
      /** <http://www.opengis.net/wfs>TypeNameListType */
      public final static TLcdXMLSchemaType TypeNameListType = WFS11SchemaTypes.TypeNameListType;
      
      /** <http://www.opengis.net/wfs>TransactionType */
      public final static TLcdXMLSchemaType TransactionType = WFS11SchemaTypes.TransactionType;
      
      /** <http://www.opengis.net/wfs>LockFeatureResponseType */
      public final static TLcdXMLSchemaType LockFeatureResponseType = WFS11SchemaTypes.LockFeatureResponseType;
      
      /** <http://www.opengis.net/wfs>FeaturesLockedType */
      public final static TLcdXMLSchemaType FeaturesLockedType = WFS11SchemaTypes.FeaturesLockedType;
      
      /** <http://www.opengis.net/wfs>Base_TypeNameListType */
      public final static TLcdXMLSchemaType Base_TypeNameListType = WFS11SchemaTypes.Base_TypeNameListType;
      
      /** <http://www.opengis.net/wfs>FeatureTypeType */
      public final static TLcdXMLSchemaType FeatureTypeType = WFS11SchemaTypes.FeatureTypeType;
      
      /** <http://www.opengis.net/wfs>FeatureTypeListType */
      public final static TLcdXMLSchemaType FeatureTypeListType = WFS11SchemaTypes.FeatureTypeListType;
      
      /** <http://www.opengis.net/wfs>FeaturesNotLockedType */
      public final static TLcdXMLSchemaType FeaturesNotLockedType = WFS11SchemaTypes.FeaturesNotLockedType;
      
      /** <http://www.opengis.net/wfs>InsertResultsType */
      public final static TLcdXMLSchemaType InsertResultsType = WFS11SchemaTypes.InsertResultsType;
      
      /** <http://www.opengis.net/wfs>FeatureCollectionType */
      public final static TLcdXMLSchemaType FeatureCollectionType = WFS11SchemaTypes.FeatureCollectionType;
      
      /** <http://www.opengis.net/wfs>ResultTypeType */
      public final static TLcdXMLSchemaType ResultTypeType = WFS11SchemaTypes.ResultTypeType;
      
      /** <http://www.opengis.net/wfs>LockFeatureType */
      public final static TLcdXMLSchemaType LockFeatureType = WFS11SchemaTypes.LockFeatureType;
      
      /** <http://www.opengis.net/wfs>OutputFormatListType */
      public final static TLcdXMLSchemaType OutputFormatListType = WFS11SchemaTypes.OutputFormatListType;
      
      /** <http://www.opengis.net/wfs>WFS_CapabilitiesType */
      public final static TLcdXMLSchemaType WFS_CapabilitiesType = WFS11SchemaTypes.WFS_CapabilitiesType;
      
      /** <http://www.opengis.net/wfs>OperationType */
      public final static TLcdXMLSchemaType OperationType = WFS11SchemaTypes.OperationType;
      
      /** <http://www.opengis.net/wfs>QueryType */
      public final static TLcdXMLSchemaType QueryType = WFS11SchemaTypes.QueryType;
      
      /** <http://www.opengis.net/wfs>TransactionResultsType */
      public final static TLcdXMLSchemaType TransactionResultsType = WFS11SchemaTypes.TransactionResultsType;
      
  }




  /**
   * Suppresses an inspection named JavaDoc for the class below; javac ignores suppression tokens
   * it does not recognize, so this only affects tools that know the name. The nested class is
   * called Enum, so inside TLinWFS11Constants the simple name Enum means this class and
   * java.lang.Enum must be written fully qualified. Its members are plain Strings, not a Java
   * enum, so nothing restricts a variable to these values. A value read from a document matches
   * only under an exact, case-sensitive comparison. For example,
   * "Hits".equals(ResultTypeType_HITS) is false, while "hits".equals(ResultTypeType_HITS) is true.
   */
  @SuppressWarnings("JavaDoc")
  final public static class Enum {

    /**
     * Private and empty so that the holder of allowed string values is never instantiated. The
     * String fields below are compile-time constants, so users compiled against them carry their
     * own copies of the literals. After an edit here, those users must be recompiled to see the
     * new value.
     */
    private Enum() {
    }



      /** <http://www.opengis.net/wfs>MetadataURLType  TEXT_SLASH_XML */

      public final static String MetadataURLType__format_TEXT__SLASH__XML = "text/xml";



      /** <http://www.opengis.net/wfs>MetadataURLType  TEXT_SLASH_HTML */

      public final static String MetadataURLType__format_TEXT__SLASH__HTML = "text/html";



      /** <http://www.opengis.net/wfs>MetadataURLType  TEXT_SLASH_SGML */

      public final static String MetadataURLType__format_TEXT__SLASH__SGML = "text/sgml";



      /** <http://www.opengis.net/wfs>MetadataURLType  TEXT_SLASH_PLAIN */

      public final static String MetadataURLType__format_TEXT__SLASH__PLAIN = "text/plain";



      /** <http://www.opengis.net/wfs>MetadataURLType  TC211 */

      public final static String MetadataURLType__type_TC211 = "TC211";



      /** <http://www.opengis.net/wfs>MetadataURLType  FGDC */

      public final static String MetadataURLType__type_FGDC = "FGDC";



      /** <http://www.opengis.net/wfs>MetadataURLType  _19115 */

      public final static String MetadataURLType__type__19115 = "19115";



      /** <http://www.opengis.net/wfs>MetadataURLType  _19139 */

      public final static String MetadataURLType__type__19139 = "19139";



      /** <http://www.opengis.net/wfs>AllSomeType  ALL */

      public final static String AllSomeType_ALL = "ALL";



      /** <http://www.opengis.net/wfs>AllSomeType  SOME */

      public final static String AllSomeType_SOME = "SOME";



      /** <http://www.opengis.net/wfs>IdentifierGenerationOptionType  UseExisting */

      public final static String IdentifierGenerationOptionType_USE_EXISTING = "UseExisting";



      /** <http://www.opengis.net/wfs>IdentifierGenerationOptionType  ReplaceDuplicate */

      public final static String IdentifierGenerationOptionType_REPLACE_DUPLICATE = "ReplaceDuplicate";



      /** <http://www.opengis.net/wfs>IdentifierGenerationOptionType  GenerateNew */

      public final static String IdentifierGenerationOptionType_GENERATE_NEW = "GenerateNew";



      /** <http://www.opengis.net/wfs>ResultTypeType  results */

      public final static String ResultTypeType_RESULTS = "results";



      /** <http://www.opengis.net/wfs>ResultTypeType  hits */

      public final static String ResultTypeType_HITS = "hits";



      /** <http://www.opengis.net/wfs>OperationType  Insert */

      public final static String OperationType_INSERT = "Insert";



      /** <http://www.opengis.net/wfs>OperationType  Update */

      public final static String OperationType_UPDATE = "Update";



      /** <http://www.opengis.net/wfs>OperationType  Delete */

      public final static String OperationType_DELETE = "Delete";



      /** <http://www.opengis.net/wfs>OperationType  Query */

      public final static String OperationType_QUERY = "Query";



      /** <http://www.opengis.net/wfs>OperationType  Lock */

      public final static String OperationType_LOCK = "Lock";



      /** <http://www.opengis.net/wfs>OperationType  GetGmlObject */

      public final static String OperationType_GET_GML_OBJECT = "GetGmlObject";



  }



}
}
