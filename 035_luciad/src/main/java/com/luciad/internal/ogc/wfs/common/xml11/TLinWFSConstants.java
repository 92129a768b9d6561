/*
 * Gathers the WFS XML vocabulary into static constants grouped by kind: qualified names, schema
 * elements, schema types and enumeration literals. The holders nested in WFS do not depend on each
 * other. Name builds its QName objects itself. Elem and Type only re-export, field by field and
 * under the same names, the objects held in static fields of Elements and Types, so readers share
 * those objects rather than getting new ones. No level can be instantiated, and Java initializes
 * each holder lazily, on the first read of one of its non-constant fields.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Has only static members, and every level has a private constructor, so constants are always
 * reached by qualified name, such as TLinWFSConstants.WFS.Name.GetFeature.
 */
public final class TLinWFSConstants {

  /**
   * This is a compile-time String constant, so javac copies its text into every class that reads
   * it. Reading it never triggers initialization of this class, and a change to the URI reaches
   * those readers only after they are recompiled.
   */
  public static final String WFS_NS = "http://www.opengis.net/wfs";

  private TLinWFSConstants() {
  }

  /**
   * Declares no fields of its own and only groups the Name, Elem, Type and Enum holders, serving
   * as the qualifier in references like WFS.Elem._GetFeature.
   */
  public static final class WFS {

    private WFS() {
    }

    /**
     * Each QName here is built once, at class initialization, from a namespace URI and a local
     * part. QName equality compares the URI and the local part and ignores the prefix. So
     * wfs:GetFeature bound to the WFS URI equals GetFeature whatever its prefix. By contrast,
     * typeName_unqual and TypeName differ in both namespace and letter case and never compare
     * equal.
     */
    public static final class Name {
      /**
       * Inside Name, the simple name WFS_NS resolves to this field and not to the outer
       * TLinWFSConstants.WFS_NS, so every QName below takes its URI from here. The two fields hold
       * the same text; editing only one would make these QNames disagree with code that uses the
       * outer constant.
       */
      public static final String WFS_NS = "http://www.opengis.net/wfs";

      /**
       * A QName is not a compile-time constant, so the first read of any field in Name runs the
       * class initializer and creates every object in this holder at once.
       */
      public static final QName Native = new QName(WFS_NS, "Native");
      /**
       * The fields ending in _unqual, and only those, are built with a null namespace, which QName
       * treats as no namespace. Such a name matches only an unqualified name with the same local
       * part. It never equals a WFS_NS constant even when the local parts agree apart from case,
       * as lockId_unqual and LockId show.
       */
      public static final QName handle_unqual = new QName(null, "handle");
      public static final QName NativeType = new QName(WFS_NS, "NativeType");
      public static final QName WFS_Capabilities = new QName(WFS_NS, "WFS_Capabilities");
      public static final QName ActionType = new QName(WFS_NS, "ActionType");
      public static final QName safeToIgnore_unqual = new QName(null, "safeToIgnore");
      public static final QName QueryType = new QName(WFS_NS, "QueryType");
      public static final QName TransactionResultsType = new QName(WFS_NS, "TransactionResultsType");
      public static final QName LockFeatureResponse = new QName(WFS_NS, "LockFeatureResponse");
      public static final QName LockFeatureResponseType = new QName(WFS_NS, "LockFeatureResponseType");
      public static final QName GetFeature = new QName(WFS_NS, "GetFeature");
      public static final QName InsertElementType = new QName(WFS_NS, "InsertElementType");
      public static final QName inputFormat_unqual = new QName(null, "inputFormat");
      public static final QName maxFeatures_unqual = new QName(null, "maxFeatures");
      public static final QName WFS_CapabilitiesType = new QName(WFS_NS, "WFS_CapabilitiesType");
      public static final QName BaseRequestType = new QName(WFS_NS, "BaseRequestType");
      public static final QName GMLObjectType = new QName(WFS_NS, "GMLObjectType");
      public static final QName OutputFormatListType = new QName(WFS_NS, "OutputFormatListType");
      public static final QName LockId = new QName(WFS_NS, "LockId");
      public static final QName AllSomeType = new QName(WFS_NS, "AllSomeType");
      public static final QName Feature = new QName(WFS_NS, "Feature");
      public static final QName FeatureType = new QName(WFS_NS, "FeatureType");
      public static final QName FeatureTypeType = new QName(WFS_NS, "FeatureTypeType");
      public static final QName Property = new QName(WFS_NS, "Property");
      public static final QName featureVersion_unqual = new QName(null, "featureVersion");
      public static final QName PropertyType = new QName(WFS_NS, "PropertyType");
      public static final QName SupportsGMLObjectTypeList = new QName(WFS_NS, "SupportsGMLObjectTypeList");
      public static final QName Format = new QName(WFS_NS, "Format");
      public static final QName Insert = new QName(WFS_NS, "Insert");
      public static final QName Abstract = new QName(WFS_NS, "Abstract");
      public static final QName DescribeFeatureType = new QName(WFS_NS, "DescribeFeatureType");
      public static final QName OperationType = new QName(WFS_NS, "OperationType");
      public static final QName OutputFormats = new QName(WFS_NS, "OutputFormats");
      public static final QName TransactionSummary = new QName(WFS_NS, "TransactionSummary");
      public static final QName MetadataURL = new QName(WFS_NS, "MetadataURL");
      public static final QName OtherSRS = new QName(WFS_NS, "OtherSRS");
      public static final QName FeatureTypeList = new QName(WFS_NS, "FeatureTypeList");
      public static final QName expiry_unqual = new QName(null, "expiry");
      public static final QName GetFeatureWithLock = new QName(WFS_NS, "GetFeatureWithLock");
      public static final QName version_unqual = new QName(null, "version");
      public static final QName Title = new QName(WFS_NS, "Title");
      public static final QName LockFeature = new QName(WFS_NS, "LockFeature");
      public static final QName TransactionSummaryType = new QName(WFS_NS, "TransactionSummaryType");
      public static final QName Base_TypeNameListType = new QName(WFS_NS, "Base_TypeNameListType");
      public static final QName Message = new QName(WFS_NS, "Message");
      public static final QName LockType = new QName(WFS_NS, "LockType");
      public static final QName lockId_unqual = new QName(null, "lockId");
      public static final QName outputFormat_unqual = new QName(null, "outputFormat");
      public static final QName Action = new QName(WFS_NS, "Action");
      public static final QName lockAction_unqual = new QName(null, "lockAction");
      public static final QName typeName_unqual = new QName(null, "typeName");
      public static final QName traverseXlinkDepth_unqual = new QName(null, "traverseXlinkDepth");
      public static final QName UpdateElementType = new QName(WFS_NS, "UpdateElementType");
      public static final QName FeatureTypeListType = new QName(WFS_NS, "FeatureTypeListType");
      public static final QName TransactionType = new QName(WFS_NS, "TransactionType");
      public static final QName FeatureCollectionType = new QName(WFS_NS, "FeatureCollectionType");
      public static final QName LockFeatureType = new QName(WFS_NS, "LockFeatureType");
      public static final QName traverseXlinkExpiry_unqual = new QName(null, "traverseXlinkExpiry");
      public static final QName GMLObjectTypeListType = new QName(WFS_NS, "GMLObjectTypeListType");
      public static final QName type_unqual = new QName(null, "type");
      public static final QName FeaturesLocked = new QName(WFS_NS, "FeaturesLocked");
      public static final QName PropertyName = new QName(WFS_NS, "PropertyName");
      public static final QName updateSequence_unqual = new QName(null, "updateSequence");
      public static final QName TransactionResponse = new QName(WFS_NS, "TransactionResponse");
      public static final QName MetadataURLType = new QName(WFS_NS, "MetadataURLType");
      public static final QName IdentifierGenerationOptionType = new QName(WFS_NS, "IdentifierGenerationOptionType");
      public static final QName Value = new QName(WFS_NS, "Value");
      public static final QName GetFeatureWithLockType = new QName(WFS_NS, "GetFeatureWithLockType");
      public static final QName locator_unqual = new QName(null, "locator");
      public static final QName TypeNameListType = new QName(WFS_NS, "TypeNameListType");
      public static final QName Delete = new QName(WFS_NS, "Delete");
      /**
       * Unlike the _unqual fields, lower-case names such as totalUpdated, totalInserted and
       * totalDeleted carry the WFS namespace. The suffix, not the case of the first letter, tells
       * which constants are namespace-qualified.
       */
      public static final QName totalUpdated = new QName(WFS_NS, "totalUpdated");
      public static final QName InsertResults = new QName(WFS_NS, "InsertResults");
      public static final QName code_unqual = new QName(null, "code");
      public static final QName format_unqual = new QName(null, "format");
      public static final QName ResultTypeType = new QName(WFS_NS, "ResultTypeType");
      public static final QName GMLObjectTypeType = new QName(WFS_NS, "GMLObjectTypeType");
      public static final QName DeleteElementType = new QName(WFS_NS, "DeleteElementType");
      public static final QName resultType_unqual = new QName(null, "resultType");
      public static final QName FeatureCollection = new QName(WFS_NS, "FeatureCollection");
      public static final QName Operation = new QName(WFS_NS, "Operation");
      public static final QName ServesGMLObjectTypeList = new QName(WFS_NS, "ServesGMLObjectTypeList");
      public static final QName DefaultSRS = new QName(WFS_NS, "DefaultSRS");
      public static final QName srsName_unqual = new QName(null, "srsName");
      public static final QName InsertedFeatureType = new QName(WFS_NS, "InsertedFeatureType");
      public static final QName timeStamp_unqual = new QName(null, "timeStamp");
      public static final QName GetFeatureType = new QName(WFS_NS, "GetFeatureType");
      public static final QName GetGmlObject = new QName(WFS_NS, "GetGmlObject");
      public static final QName GetCapabilitiesType = new QName(WFS_NS, "GetCapabilitiesType");
      public static final QName InsertResultsType = new QName(WFS_NS, "InsertResultsType");
      public static final QName FeaturesNotLockedType = new QName(WFS_NS, "FeaturesNotLockedType");
      public static final QName numberOfFeatures_unqual = new QName(null, "numberOfFeatures");
      /**
       * A field may share the simple name of its enclosing class. Code outside writes
       * WFS.Name.Name for it, and inside this class a bare Name used as an expression means this
       * field, because Java prefers a variable over a type there.
       */
      public static final QName Name = new QName(WFS_NS, "Name");
      public static final QName GetCapabilities = new QName(WFS_NS, "GetCapabilities");
      public static final QName DescribeFeatureTypeType = new QName(WFS_NS, "DescribeFeatureTypeType");
      public static final QName Transaction = new QName(WFS_NS, "Transaction");
      public static final QName TransactionResults = new QName(WFS_NS, "TransactionResults");
      public static final QName FeaturesNotLocked = new QName(WFS_NS, "FeaturesNotLocked");
      public static final QName TransactionResponseType = new QName(WFS_NS, "TransactionResponseType");
      public static final QName GetGmlObjectType = new QName(WFS_NS, "GetGmlObjectType");
      public static final QName XlinkPropertyName = new QName(WFS_NS, "XlinkPropertyName");
      public static final QName OperationsType = new QName(WFS_NS, "OperationsType");
      public static final QName vendorId_unqual = new QName(null, "vendorId");
      public static final QName Lock = new QName(WFS_NS, "Lock");
      public static final QName NoSRS = new QName(WFS_NS, "NoSRS");
      public static final QName totalInserted = new QName(WFS_NS, "totalInserted");
      public static final QName TypeName = new QName(WFS_NS, "TypeName");
      public static final QName Query = new QName(WFS_NS, "Query");
      public static final QName Update = new QName(WFS_NS, "Update");
      public static final QName service_unqual = new QName(null, "service");
      public static final QName idgen_unqual = new QName(null, "idgen");
      public static final QName Operations = new QName(WFS_NS, "Operations");
      public static final QName totalDeleted = new QName(WFS_NS, "totalDeleted");
      public static final QName releaseAction_unqual = new QName(null, "releaseAction");
      public static final QName FeaturesLockedType = new QName(WFS_NS, "FeaturesLockedType");

      private Name() {
      }
    }

    /**
     * Each field reads the Elements field with exactly the same name, so Elem and Elements stay in
     * one-to-one correspondence. Reading any field of Elem initializes Elem, which reads every
     * listed Elements field and so forces Elements to be initialized first.
     */
    public static final class Elem {

      /**
       * Holds a reference to the same element object as Elements.ActionType_Message, so an
       * identity comparison gives the same result through either name. The value is read once,
       * when Elem is initialized, and is not looked up again afterwards.
       */
      public static final TLcdXMLSchemaElement ActionType_Message = Elements.ActionType_Message;

      public static final TLcdXMLSchemaElement TransactionResponseType_TransactionSummary = Elements.TransactionResponseType_TransactionSummary;

      public static final TLcdXMLSchemaElement _GetGmlObject = Elements._GetGmlObject;

      public static final TLcdXMLSchemaElement GMLObjectTypeType_Abstract = Elements.GMLObjectTypeType_Abstract;

      public static final TLcdXMLSchemaElement FeatureTypeType_Operations = Elements.FeatureTypeType_Operations;

      public static final TLcdXMLSchemaElement InsertResultsType_Feature = Elements.InsertResultsType_Feature;

      public static final TLcdXMLSchemaElement OperationsType_Operation = Elements.OperationsType_Operation;

      public static final TLcdXMLSchemaElement GMLObjectTypeListType_GMLObjectType = Elements.GMLObjectTypeListType_GMLObjectType;

      public static final TLcdXMLSchemaElement _LockFeatureResponse = Elements._LockFeatureResponse;

      public static final TLcdXMLSchemaElement _Query = Elements._Query;

      public static final TLcdXMLSchemaElement _Update = Elements._Update;

      public static final TLcdXMLSchemaElement TransactionResultsType_Action = Elements.TransactionResultsType_Action;

      public static final TLcdXMLSchemaElement _GetFeatureWithLock = Elements._GetFeatureWithLock;

      public static final TLcdXMLSchemaElement OutputFormatListType_Format = Elements.OutputFormatListType_Format;

      public static final TLcdXMLSchemaElement PropertyType_Value = Elements.PropertyType_Value;

      public static final TLcdXMLSchemaElement FeatureTypeType_Title = Elements.FeatureTypeType_Title;

      public static final TLcdXMLSchemaElement _WFS_Capabilities = Elements._WFS_Capabilities;

      public static final TLcdXMLSchemaElement GMLObjectTypeType_Title = Elements.GMLObjectTypeType_Title;

      public static final TLcdXMLSchemaElement PropertyType_Name = Elements.PropertyType_Name;

      public static final TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked = Elements.LockFeatureResponseType_FeaturesLocked;

      public static final TLcdXMLSchemaElement FeatureTypeType_OutputFormats = Elements.FeatureTypeType_OutputFormats;

      public static final TLcdXMLSchemaElement _SupportsGMLObjectTypeList = Elements._SupportsGMLObjectTypeList;

      public static final TLcdXMLSchemaElement FeatureTypeType_OtherSRS = Elements.FeatureTypeType_OtherSRS;

      public static final TLcdXMLSchemaElement _GetCapabilities = Elements._GetCapabilities;

      public static final TLcdXMLSchemaElement TransactionSummaryType_totalDeleted = Elements.TransactionSummaryType_totalDeleted;

      public static final TLcdXMLSchemaElement _PropertyName = Elements._PropertyName;

      public static final TLcdXMLSchemaElement _LockFeature = Elements._LockFeature;

      public static final TLcdXMLSchemaElement _Delete = Elements._Delete;

      public static final TLcdXMLSchemaElement _FeatureCollection = Elements._FeatureCollection;

      public static final TLcdXMLSchemaElement _ServesGMLObjectTypeList = Elements._ServesGMLObjectTypeList;

      public static final TLcdXMLSchemaElement _FeatureTypeList = Elements._FeatureTypeList;

      public static final TLcdXMLSchemaElement _XlinkPropertyName = Elements._XlinkPropertyName;

      public static final TLcdXMLSchemaElement FeatureTypeListType_FeatureType = Elements.FeatureTypeListType_FeatureType;

      public static final TLcdXMLSchemaElement GMLObjectTypeType_Name = Elements.GMLObjectTypeType_Name;

      public static final TLcdXMLSchemaElement FeatureTypeType_Name = Elements.FeatureTypeType_Name;

      public static final TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName = Elements.DescribeFeatureTypeType_TypeName;

      public static final TLcdXMLSchemaElement GMLObjectTypeType_OutputFormats = Elements.GMLObjectTypeType_OutputFormats;

      public static final TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked = Elements.LockFeatureResponseType_FeaturesNotLocked;

      public static final TLcdXMLSchemaElement _DescribeFeatureType = Elements._DescribeFeatureType;

      public static final TLcdXMLSchemaElement FeatureTypeType_DefaultSRS = Elements.FeatureTypeType_DefaultSRS;

      public static final TLcdXMLSchemaElement LockFeatureType_Lock = Elements.LockFeatureType_Lock;

      public static final TLcdXMLSchemaElement _Transaction = Elements._Transaction;

      public static final TLcdXMLSchemaElement _GetFeature = Elements._GetFeature;

      public static final TLcdXMLSchemaElement FeatureTypeType_NoSRS = Elements.FeatureTypeType_NoSRS;

      public static final TLcdXMLSchemaElement _Property = Elements._Property;

      public static final TLcdXMLSchemaElement TransactionResponseType_TransactionResults = Elements.TransactionResponseType_TransactionResults;

      public static final TLcdXMLSchemaElement _TransactionResponse = Elements._TransactionResponse;

      public static final TLcdXMLSchemaElement FeatureTypeListType_Operations = Elements.FeatureTypeListType_Operations;

      public static final TLcdXMLSchemaElement TransactionSummaryType_totalInserted = Elements.TransactionSummaryType_totalInserted;

      public static final TLcdXMLSchemaElement FeatureTypeType_MetadataURL = Elements.FeatureTypeType_MetadataURL;

      public static final TLcdXMLSchemaElement _Native = Elements._Native;

      public static final TLcdXMLSchemaElement TransactionResponseType_InsertResults = Elements.TransactionResponseType_InsertResults;

      public static final TLcdXMLSchemaElement FeatureTypeType_Abstract = Elements.FeatureTypeType_Abstract;

      public static final TLcdXMLSchemaElement TransactionSummaryType_totalUpdated = Elements.TransactionSummaryType_totalUpdated;

      public static final TLcdXMLSchemaElement _LockId = Elements._LockId;

      public static final TLcdXMLSchemaElement _Insert = Elements._Insert;

      private Elem() {
      }
    }

    /**
     * Follows the same pattern as Elem, but for schema types. Each field reads the Types field of
     * the same name when Type is first initialized, and the set of all types is exposed alongside
     * the single types.
     */
    public static final class Type {

      /**
       * The field is final, but the HashSet it names is the same object as Types.SchemaTypes, so
       * additions or removals made through either name are visible through both. Membership checks
       * rely on the equals and hashCode of TLcdXMLSchemaType.
       */
      public static final HashSet<TLcdXMLSchemaType> SchemaTypes = Types.SchemaTypes;

      public static final TLcdXMLSchemaType FeaturesNotLockedType = Types.FeaturesNotLockedType;

      public static final TLcdXMLSchemaType TransactionResultsType = Types.TransactionResultsType;

      public static final TLcdXMLSchemaType BaseRequestType = Types.BaseRequestType;

      public static final TLcdXMLSchemaType TransactionType = Types.TransactionType;

      public static final TLcdXMLSchemaType MetadataURLType = Types.MetadataURLType;

      public static final TLcdXMLSchemaType FeaturesLockedType = Types.FeaturesLockedType;

      public static final TLcdXMLSchemaType TransactionResponseType = Types.TransactionResponseType;

      public static final TLcdXMLSchemaType AllSomeType = Types.AllSomeType;

      /**
       * These two entries have no Name or Elem counterpart. The Enum constants prefixed
       * MetadataURLType__type_ and MetadataURLType__format_ carry the same names as these entries.
       */
      public static final TLcdXMLSchemaType MetadataURLType__type = Types.MetadataURLType__type;

      public static final TLcdXMLSchemaType MetadataURLType__format = Types.MetadataURLType__format;

      public static final TLcdXMLSchemaType TypeNameListType = Types.TypeNameListType;

      public static final TLcdXMLSchemaType InsertElementType = Types.InsertElementType;

      public static final TLcdXMLSchemaType FeatureTypeType_NoSRS = Types.FeatureTypeType_NoSRS;

      public static final TLcdXMLSchemaType OperationsType = Types.OperationsType;

      public static final TLcdXMLSchemaType LockFeatureResponseType = Types.LockFeatureResponseType;

      public static final TLcdXMLSchemaType GetCapabilitiesType = Types.GetCapabilitiesType;

      public static final TLcdXMLSchemaType GMLObjectTypeListType = Types.GMLObjectTypeListType;

      public static final TLcdXMLSchemaType TransactionSummaryType = Types.TransactionSummaryType;

      public static final TLcdXMLSchemaType InsertedFeatureType = Types.InsertedFeatureType;

      public static final TLcdXMLSchemaType GetGmlObjectType = Types.GetGmlObjectType;

      public static final TLcdXMLSchemaType GetFeatureType = Types.GetFeatureType;

      public static final TLcdXMLSchemaType FeatureTypeType = Types.FeatureTypeType;

      public static final TLcdXMLSchemaType OutputFormatListType = Types.OutputFormatListType;

      public static final TLcdXMLSchemaType FeatureTypeListType = Types.FeatureTypeListType;

      public static final TLcdXMLSchemaType WFS_CapabilitiesType = Types.WFS_CapabilitiesType;

      public static final TLcdXMLSchemaType FeatureCollectionType = Types.FeatureCollectionType;

      public static final TLcdXMLSchemaType LockType = Types.LockType;

      public static final TLcdXMLSchemaType ActionType = Types.ActionType;

      public static final TLcdXMLSchemaType DescribeFeatureTypeType = Types.DescribeFeatureTypeType;

      public static final TLcdXMLSchemaType UpdateElementType = Types.UpdateElementType;

      public static final TLcdXMLSchemaType NativeType = Types.NativeType;

      public static final TLcdXMLSchemaType QueryType = Types.QueryType;

      public static final TLcdXMLSchemaType DeleteElementType = Types.DeleteElementType;

      public static final TLcdXMLSchemaType GMLObjectTypeType = Types.GMLObjectTypeType;

      public static final TLcdXMLSchemaType Base_TypeNameListType = Types.Base_TypeNameListType;

      public static final TLcdXMLSchemaType OperationType = Types.OperationType;

      public static final TLcdXMLSchemaType InsertResultsType = Types.InsertResultsType;

      public static final TLcdXMLSchemaType LockFeatureType = Types.LockFeatureType;

      public static final TLcdXMLSchemaType PropertyType = Types.PropertyType;

      public static final TLcdXMLSchemaType _XlinkPropertyName = Types._XlinkPropertyName;

      public static final TLcdXMLSchemaType IdentifierGenerationOptionType = Types.IdentifierGenerationOptionType;

      public static final TLcdXMLSchemaType ResultTypeType = Types.ResultTypeType;

      public static final TLcdXMLSchemaType GetFeatureWithLockType = Types.GetFeatureWithLockType;

      private Type() {
      }
    }

    /**
     * Holds enumeration literals as compile-time String constants, so their text is inlined into
     * callers and reading one never initializes this class. Within the body of WFS, the simple
     * name Enum refers to this class, shadowing java.lang.Enum there.
     */
    public static final class Enum {

      /**
       * Matching with String.equals is exact and case-sensitive: "ALL" equals AllSomeType_ALL, but
       * "all" or "All" matches neither ALL nor SOME.
       */
      public static final String AllSomeType_ALL = "ALL";

      public static final String AllSomeType_SOME = "SOME";

      public static final String MetadataURLType__type_TC211 = "TC211";

      public static final String MetadataURLType__type_FGDC = "FGDC";

      /**
       * These values are String literals made of digits, not numbers, so a parsed value must be
       * compared as text: the string "19115" equals this constant, while the int 19115 never does.
       */
      public static final String MetadataURLType__type_19115 = "19115";

      public static final String MetadataURLType__type_19139 = "19139";

      /**
       * An identifier cannot contain '/', so the field names spell it as SLASH, while the values
       * keep the slash itself; "text/xml", not "text_SLASH_xml", is the text that matches.
       */
      public static final String MetadataURLType__format_text_SLASH_xml = "text/xml";

      public static final String MetadataURLType__format_text_SLASH_html = "text/html";

      public static final String MetadataURLType__format_text_SLASH_sgml = "text/sgml";

      public static final String MetadataURLType__format_text_SLASH_plain = "text/plain";

      /**
       * These literals equal the local parts of the Name constants Insert, Update, Delete, Query,
       * Lock and GetGmlObject. Because they are plain strings, comparing one with a QName goes
       * through the QName's getLocalPart(), and the capital first letter must match.
       */
      public static final String OperationType_Insert = "Insert";

      public static final String OperationType_Update = "Update";

      public static final String OperationType_Delete = "Delete";

      public static final String OperationType_Query = "Query";

      public static final String OperationType_Lock = "Lock";

      public static final String OperationType_GetGmlObject = "GetGmlObject";

      public static final String IdentifierGenerationOptionType_UseExisting = "UseExisting";

      public static final String IdentifierGenerationOptionType_ReplaceDuplicate = "ReplaceDuplicate";

      public static final String IdentifierGenerationOptionType_GenerateNew = "GenerateNew";

      /**
       * Unlike the upper-case AllSomeType literals, the ResultTypeType values are lower-case, so
       * "hits" matches ResultTypeType_hits while "HITS" matches nothing here.
       */
      public static final String ResultTypeType_results = "results";

      public static final String ResultTypeType_hits = "hits";

      private Enum() {
      }
    }
  }
}
