/*
 * Gathers WFS schema handles and names under one nested lookup, so callers write WFS.Elem.X,
 * WFS.Type.X, WFS.Name.X or WFS.Enum.X instead of reaching into the schema holder classes. Elem
 * and Type create no objects of their own. Each of their fields copies the reference held by the
 * same-named field of WfsSchemaElements or WfsSchemaTypes when that nested class is first
 * initialized. Name builds its own QName objects from a namespace string and a local name, while
 * Enum holds plain strings whose names begin with the name of a Type field. Each nested class
 * initializes on its own, so code that reads only Name or Enum runs none of the schema holder
 * code, and every class here has only a private constructor that nothing calls.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Contains constants for the namespace, qualified names, schema elements, schema types and enumeration values
 * of WFS document elements.
 */
public final class TLinWFSConstants {

  /**
   * Compile-time constant, so javac copies the literal into every class that reads it, and editing
   * it changes those callers only after they are recompiled. Name declares its own field with the
   * same literal, and the QNames in Name read that one, not this one. Changing this value alone
   * therefore leaves every QName in Name unchanged.
   */
  public static final String WFS_NS = "http://www.opengis.net/wfs/super";

  private TLinWFSConstants() {
  }

  /**
   * Groups four views of one schema: schema objects (Elem, Type), qualified names (Name) and
   * literal enumeration values (Enum). WFS has no static fields, so initializing it does nothing.
   * Each nested class is initialized separately, on first use of one of its non-constant fields.
   */
  public static final class WFS {
    /**
     * A private constructor of a nested class is still reachable from anywhere inside
     * TLinWFSConstants, but no code here calls it, so WFS is never instantiated.
     */
    private WFS() {
    }

    /**
     * Each field reads the field of the same name in WfsSchemaElements when Elem is initialized,
     * which first forces WfsSchemaElements to initialize if it has not yet done so. The reference
     * is captured once, and later reads of an Elem field never go back to WfsSchemaElements.
     * Adding a constant means adding a line with the matching source name; a misspelled source
     * name fails to compile rather than yielding null.
     */
    public static final class Elem {
      public static final TLcdXMLSchemaElement PropertyType_Value = WfsSchemaElements.PropertyType_Value;
      public static final TLcdXMLSchemaElement _Query = WfsSchemaElements._Query;
      public static final TLcdXMLSchemaElement _WFS_Capabilities = WfsSchemaElements._WFS_Capabilities;
      public static final TLcdXMLSchemaElement FeatureTypeType_OtherCRS = WfsSchemaElements.FeatureTypeType_OtherCRS;
      public static final TLcdXMLSchemaElement TransactionResponseType_TransactionResults = WfsSchemaElements.TransactionResponseType_TransactionResults;
      public static final TLcdXMLSchemaElement _CreateStoredQueryResponse = WfsSchemaElements._CreateStoredQueryResponse;
      public static final TLcdXMLSchemaElement _SimpleFeatureCollection = WfsSchemaElements._SimpleFeatureCollection;
      public static final TLcdXMLSchemaElement _FeatureCollection = WfsSchemaElements._FeatureCollection;
      /**
       * Distinct from _Abstract further down, which reads a different source field. Names that
       * share a suffix are not interchangeable, so pick the field whose full name matches the
       * source field you need.
       */
      public static final TLcdXMLSchemaElement GMLObjectTypeType_Abstract = WfsSchemaElements.GMLObjectTypeType_Abstract;
      public static final TLcdXMLSchemaElement _DropStoredQuery = WfsSchemaElements._DropStoredQuery;
      public static final TLcdXMLSchemaElement _GetGmlObject = WfsSchemaElements._GetGmlObject;
      public static final TLcdXMLSchemaElement TransactionResponseType_Status = WfsSchemaElements.TransactionResponseType_Status;
      public static final TLcdXMLSchemaElement _CreateStoredQuery = WfsSchemaElements._CreateStoredQuery;
      public static final TLcdXMLSchemaElement TransactionSummaryType_totalInserted = WfsSchemaElements.TransactionSummaryType_totalInserted;
      public static final TLcdXMLSchemaElement StoredQueryDescriptionType_Parameter = WfsSchemaElements.StoredQueryDescriptionType_Parameter;
      public static final TLcdXMLSchemaElement _Property = WfsSchemaElements._Property;
      public static final TLcdXMLSchemaElement GMLObjectTypeListType_GMLObjectType = WfsSchemaElements.GMLObjectTypeListType_GMLObjectType;
      public static final TLcdXMLSchemaElement _StoredQuery = WfsSchemaElements._StoredQuery;
      public static final TLcdXMLSchemaElement _GetPropertyValue = WfsSchemaElements._GetPropertyValue;
      /**
       * _FAILED, _SUCCESS and _PARTIAL here are schema element objects. Their names appear again
       * as the QNames FAILED, SUCCESS and PARTIAL in Name, which are separate objects built there
       * and share no reference with these.
       */
      public static final TLcdXMLSchemaElement _FAILED = WfsSchemaElements._FAILED;
      public static final TLcdXMLSchemaElement _Tuple = WfsSchemaElements._Tuple;
      public static final TLcdXMLSchemaElement TransactionResponseType_ReplaceResults = WfsSchemaElements.TransactionResponseType_ReplaceResults;
      public static final TLcdXMLSchemaElement WFS_CapabilitiesType_WSDL = WfsSchemaElements.WFS_CapabilitiesType_WSDL;
      public static final TLcdXMLSchemaElement _Operation = WfsSchemaElements._Operation;
      public static final TLcdXMLSchemaElement _SupportsGMLObjectTypeList = WfsSchemaElements._SupportsGMLObjectTypeList;
      public static final TLcdXMLSchemaElement _Keywords = WfsSchemaElements._Keywords;
      public static final TLcdXMLSchemaElement DescribeStoredQueriesType_StoredQueryId = WfsSchemaElements.DescribeStoredQueriesType_StoredQueryId;
      public static final TLcdXMLSchemaElement PropertyType_ValueReference = WfsSchemaElements.PropertyType_ValueReference;
      public static final TLcdXMLSchemaElement _Value = WfsSchemaElements._Value;
      public static final TLcdXMLSchemaElement ActionType_Message = WfsSchemaElements.ActionType_Message;
      public static final TLcdXMLSchemaElement _AbstractTransactionAction = WfsSchemaElements._AbstractTransactionAction;
      public static final TLcdXMLSchemaElement _Replace = WfsSchemaElements._Replace;
      public static final TLcdXMLSchemaElement _PropertyName = WfsSchemaElements._PropertyName;
      public static final TLcdXMLSchemaElement FeatureTypeType_ExtendedDescription = WfsSchemaElements.FeatureTypeType_ExtendedDescription;
      public static final TLcdXMLSchemaElement GMLObjectTypeType_Name = WfsSchemaElements.GMLObjectTypeType_Name;
      public static final TLcdXMLSchemaElement FeatureTypeType_DefaultCRS = WfsSchemaElements.FeatureTypeType_DefaultCRS;
      public static final TLcdXMLSchemaElement KeywordsType_Keyword = WfsSchemaElements.KeywordsType_Keyword;
      public static final TLcdXMLSchemaElement StoredQueryListItemType_ReturnFeatureType = WfsSchemaElements.StoredQueryListItemType_ReturnFeatureType;
      public static final TLcdXMLSchemaElement TransactionResponseType_InsertResults = WfsSchemaElements.TransactionResponseType_InsertResults;
      public static final TLcdXMLSchemaElement FeatureTypeType_NoCRS = WfsSchemaElements.FeatureTypeType_NoCRS;
      public static final TLcdXMLSchemaElement _ValueCollection = WfsSchemaElements._ValueCollection;
      /**
       * Type declares a field with this same name that reads WfsSchemaTypes instead, so the two
       * have different declared classes. The same holds for WFS_CapabilitiesType_WSDL,
       * PropertyType_ValueReference, _DropStoredQuery, _PropertyName, _Title, _Abstract,
       * _additionalObjects, _additionalValues and FeatureTypeType_NoCRS.
       */
      public static final TLcdXMLSchemaElement _truncatedResponse = WfsSchemaElements._truncatedResponse;
      public static final TLcdXMLSchemaElement TransactionSummaryType_totalReplaced = WfsSchemaElements.TransactionSummaryType_totalReplaced;
      public static final TLcdXMLSchemaElement _DropStoredQueryResponse = WfsSchemaElements._DropStoredQueryResponse;
      public static final TLcdXMLSchemaElement _Element = WfsSchemaElements._Element;
      public static final TLcdXMLSchemaElement TransactionResponseType_Message = WfsSchemaElements.TransactionResponseType_Message;
      public static final TLcdXMLSchemaElement _ListStoredQueries = WfsSchemaElements._ListStoredQueries;
      public static final TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked = WfsSchemaElements.LockFeatureResponseType_FeaturesLocked;
      public static final TLcdXMLSchemaElement GMLObjectTypeType_Title = WfsSchemaElements.GMLObjectTypeType_Title;
      public static final TLcdXMLSchemaElement GMLObjectTypeType_OutputFormats = WfsSchemaElements.GMLObjectTypeType_OutputFormats;
      public static final TLcdXMLSchemaElement TransactionResponseType_UpdateResults = WfsSchemaElements.TransactionResponseType_UpdateResults;
      public static final TLcdXMLSchemaElement FeatureTypeListType_Operations = WfsSchemaElements.FeatureTypeListType_Operations;
      public static final TLcdXMLSchemaElement TransactionResponseType_TransactionSummary = WfsSchemaElements.TransactionResponseType_TransactionSummary;
      public static final TLcdXMLSchemaElement FeatureTypeType_MetadataURL = WfsSchemaElements.FeatureTypeType_MetadataURL;
      public static final TLcdXMLSchemaElement _GetCapabilities = WfsSchemaElements._GetCapabilities;
      public static final TLcdXMLSchemaElement OutputFormatListType_Format = WfsSchemaElements.OutputFormatListType_Format;
      public static final TLcdXMLSchemaElement CreateStoredQueryType_StoredQueryDefinition = WfsSchemaElements.CreateStoredQueryType_StoredQueryDefinition;
      public static final TLcdXMLSchemaElement TransactionResultsType_Action = WfsSchemaElements.TransactionResultsType_Action;
      public static final TLcdXMLSchemaElement _DescribeFeatureType = WfsSchemaElements._DescribeFeatureType;
      public static final TLcdXMLSchemaElement ActionResultsType_Feature = WfsSchemaElements.ActionResultsType_Feature;
      public static final TLcdXMLSchemaElement _LockFeatureResponse = WfsSchemaElements._LockFeatureResponse;
      public static final TLcdXMLSchemaElement _GetFeature = WfsSchemaElements._GetFeature;
      /**
       * Lower-case element alias; its qualified name is Name.member, without the underscore. Code
       * that finds an element by QName and then needs the schema object has to map between these
       * two spellings itself.
       */
      public static final TLcdXMLSchemaElement _member = WfsSchemaElements._member;
      public static final TLcdXMLSchemaElement StoredQueryType_Parameter = WfsSchemaElements.StoredQueryType_Parameter;
      public static final TLcdXMLSchemaElement DescribeStoredQueriesResponseType_StoredQueryDescription = WfsSchemaElements.DescribeStoredQueriesResponseType_StoredQueryDescription;
      public static final TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked = WfsSchemaElements.LockFeatureResponseType_FeaturesNotLocked;
      public static final TLcdXMLSchemaElement _ServesGMLObjectTypeList = WfsSchemaElements._ServesGMLObjectTypeList;
      public static final TLcdXMLSchemaElement TransactionResponseType_Locator = WfsSchemaElements.TransactionResponseType_Locator;
      public static final TLcdXMLSchemaElement _Title = WfsSchemaElements._Title;
      public static final TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName = WfsSchemaElements.DescribeFeatureTypeType_TypeName;
      public static final TLcdXMLSchemaElement _GetFeatureWithLock = WfsSchemaElements._GetFeatureWithLock;
      public static final TLcdXMLSchemaElement _additionalObjects = WfsSchemaElements._additionalObjects;
      public static final TLcdXMLSchemaElement _DescribeStoredQueriesResponse = WfsSchemaElements._DescribeStoredQueriesResponse;
      public static final TLcdXMLSchemaElement FeatureTypeType_Operations = WfsSchemaElements.FeatureTypeType_Operations;
      public static final TLcdXMLSchemaElement _LockFeature = WfsSchemaElements._LockFeature;
      public static final TLcdXMLSchemaElement FeatureTypeType_OutputFormats = WfsSchemaElements.FeatureTypeType_OutputFormats;
      public static final TLcdXMLSchemaElement _Abstract = WfsSchemaElements._Abstract;
      public static final TLcdXMLSchemaElement FeatureTypeType_Name = WfsSchemaElements.FeatureTypeType_Name;
      public static final TLcdXMLSchemaElement _TransactionResponse = WfsSchemaElements._TransactionResponse;
      public static final TLcdXMLSchemaElement ListStoredQueriesResponseType_StoredQuery = WfsSchemaElements.ListStoredQueriesResponseType_StoredQuery;
      public static final TLcdXMLSchemaElement _boundedBy = WfsSchemaElements._boundedBy;
      public static final TLcdXMLSchemaElement _Native = WfsSchemaElements._Native;
      public static final TLcdXMLSchemaElement KeywordsType_Type = WfsSchemaElements.KeywordsType_Type;
      public static final TLcdXMLSchemaElement _FeatureTypeList = WfsSchemaElements._FeatureTypeList;
      public static final TLcdXMLSchemaElement TransactionSummaryType_totalUpdated = WfsSchemaElements.TransactionSummaryType_totalUpdated;
      public static final TLcdXMLSchemaElement _SUCCESS = WfsSchemaElements._SUCCESS;
      public static final TLcdXMLSchemaElement _DescribeStoredQueries = WfsSchemaElements._DescribeStoredQueries;
      public static final TLcdXMLSchemaElement _PARTIAL = WfsSchemaElements._PARTIAL;
      public static final TLcdXMLSchemaElement _Transaction = WfsSchemaElements._Transaction;
      public static final TLcdXMLSchemaElement _ListStoredQueriesResponse = WfsSchemaElements._ListStoredQueriesResponse;
      public static final TLcdXMLSchemaElement TransactionSummaryType_totalDeleted = WfsSchemaElements.TransactionSummaryType_totalDeleted;
      public static final TLcdXMLSchemaElement FeatureTypeListType_FeatureType = WfsSchemaElements.FeatureTypeListType_FeatureType;
      public static final TLcdXMLSchemaElement StoredQueryDescriptionType_QueryExpressionText = WfsSchemaElements.StoredQueryDescriptionType_QueryExpressionText;
      public static final TLcdXMLSchemaElement _ValueList = WfsSchemaElements._ValueList;
      public static final TLcdXMLSchemaElement _Insert = WfsSchemaElements._Insert;
      public static final TLcdXMLSchemaElement _Delete = WfsSchemaElements._Delete;
      public static final TLcdXMLSchemaElement _Update = WfsSchemaElements._Update;
      /**
       * The same name also exists as Type._additionalValues, and as Name.additionalValues without
       * the underscore. The three are distinct fields of three different classes, reached only
       * through these qualified forms.
       */
      public static final TLcdXMLSchemaElement _additionalValues = WfsSchemaElements._additionalValues;

      private Elem() {
      }
    }

    /**
     * Works like Elem, but reads WfsSchemaTypes. On first access to any field here, Type is
     * initialized, every field below reads its same-named source field in declaration order, and
     * those references are kept. A static import of both Elem.* and Type.* makes the names shared
     * with Elem ambiguous and fails to compile, so such code writes Elem.X or Type.X.
     */
    public static final class Type {
      /**
       * Unlike the other fields, this one holds a mutable HashSet, and final only fixes which set
       * the field refers to. This field and WfsSchemaTypes.SchemaTypes refer to the same set
       * object, so an add or remove through either name is seen through both, and by every other
       * reader. Iteration order is not defined, since HashSet keeps none.
       */
      public static final HashSet<TLcdXMLSchemaType> SchemaTypes = WfsSchemaTypes.SchemaTypes;
      public static final TLcdXMLSchemaType AllSomeType = WfsSchemaTypes.AllSomeType;
      public static final TLcdXMLSchemaType ReturnFeatureTypesListType = WfsSchemaTypes.ReturnFeatureTypesListType;
      public static final TLcdXMLSchemaType GetCapabilitiesType = WfsSchemaTypes.GetCapabilitiesType;
      public static final TLcdXMLSchemaType MetadataURLType = WfsSchemaTypes.MetadataURLType;
      public static final TLcdXMLSchemaType LockFeatureResponseType = WfsSchemaTypes.LockFeatureResponseType;
      public static final TLcdXMLSchemaType WFS_CapabilitiesType_WSDL = WfsSchemaTypes.WFS_CapabilitiesType_WSDL;
      public static final TLcdXMLSchemaType MetadataURLType__type = WfsSchemaTypes.MetadataURLType__type;
      public static final TLcdXMLSchemaType ValueListType = WfsSchemaTypes.ValueListType;
      public static final TLcdXMLSchemaType BaseRequestType = WfsSchemaTypes.BaseRequestType;
      public static final TLcdXMLSchemaType DescribeStoredQueriesType = WfsSchemaTypes.DescribeStoredQueriesType;
      public static final TLcdXMLSchemaType GMLObjectTypeListType = WfsSchemaTypes.GMLObjectTypeListType;
      /**
       * nonNegativeIntegerOrUnknown, nonNegativeIntegerOrUnknown_0 and
       * nonNegativeIntegerOrUnknown_1 are three constants read from three separate source fields.
       * Only the _0 name groups an entry in Enum, the literal unknown; the other two have no Enum
       * values here.
       */
      public static final TLcdXMLSchemaType nonNegativeIntegerOrUnknown_1 = WfsSchemaTypes.nonNegativeIntegerOrUnknown_1;
      public static final TLcdXMLSchemaType GetPropertyValueType = WfsSchemaTypes.GetPropertyValueType;
      public static final TLcdXMLSchemaType StoredQueryDescriptionType = WfsSchemaTypes.StoredQueryDescriptionType;
      public static final TLcdXMLSchemaType _DropStoredQuery = WfsSchemaTypes._DropStoredQuery;
      public static final TLcdXMLSchemaType ValueCollectionType = WfsSchemaTypes.ValueCollectionType;
      public static final TLcdXMLSchemaType ActionResultsType = WfsSchemaTypes.ActionResultsType;
      public static final TLcdXMLSchemaType GetFeatureType = WfsSchemaTypes.GetFeatureType;
      public static final TLcdXMLSchemaType OperationType = WfsSchemaTypes.OperationType;
      /**
       * Name also has an xpath QName in WFS_NS. This field is the schema type object and that one
       * is only a qualified name; the two are tied together by spelling alone, so a rename must be
       * made in both places.
       */
      public static final TLcdXMLSchemaType xpath = WfsSchemaTypes.xpath;
      public static final TLcdXMLSchemaType PropertyType_ValueReference = WfsSchemaTypes.PropertyType_ValueReference;
      public static final TLcdXMLSchemaType MemberPropertyType = WfsSchemaTypes.MemberPropertyType;
      public static final TLcdXMLSchemaType nonNegativeIntegerOrUnknown_0 = WfsSchemaTypes.nonNegativeIntegerOrUnknown_0;
      public static final TLcdXMLSchemaType positiveIntegerWithStar = WfsSchemaTypes.positiveIntegerWithStar;
      public static final TLcdXMLSchemaType StoredQueryListItemType = WfsSchemaTypes.StoredQueryListItemType;
      public static final TLcdXMLSchemaType ElementType = WfsSchemaTypes.ElementType;
      public static final TLcdXMLSchemaType FeatureTypeListType = WfsSchemaTypes.FeatureTypeListType;
      public static final TLcdXMLSchemaType ListStoredQueriesResponseType = WfsSchemaTypes.ListStoredQueriesResponseType;
      public static final TLcdXMLSchemaType DescribeStoredQueriesResponseType = WfsSchemaTypes.DescribeStoredQueriesResponseType;
      public static final TLcdXMLSchemaType LockFeatureType = WfsSchemaTypes.LockFeatureType;
      public static final TLcdXMLSchemaType AbstractTransactionActionType = WfsSchemaTypes.AbstractTransactionActionType;
      public static final TLcdXMLSchemaType UpdateType = WfsSchemaTypes.UpdateType;
      public static final TLcdXMLSchemaType GetFeatureWithLockType = WfsSchemaTypes.GetFeatureWithLockType;
      public static final TLcdXMLSchemaType WFS_CapabilitiesType = WfsSchemaTypes.WFS_CapabilitiesType;
      public static final TLcdXMLSchemaType UpdateActionType = WfsSchemaTypes.UpdateActionType;
      public static final TLcdXMLSchemaType SimpleFeatureCollectionType = WfsSchemaTypes.SimpleFeatureCollectionType;
      public static final TLcdXMLSchemaType ParameterExpressionType = WfsSchemaTypes.ParameterExpressionType;
      public static final TLcdXMLSchemaType NativeType = WfsSchemaTypes.NativeType;
      /**
       * The only Enum entry grouped under this name is StarStringType_STAR, the one-character
       * string *.
       */
      public static final TLcdXMLSchemaType StarStringType = WfsSchemaTypes.StarStringType;
      public static final TLcdXMLSchemaType KeywordsType = WfsSchemaTypes.KeywordsType;
      public static final TLcdXMLSchemaType ExtendedDescriptionType = WfsSchemaTypes.ExtendedDescriptionType;
      public static final TLcdXMLSchemaType _additionalValues = WfsSchemaTypes._additionalValues;
      public static final TLcdXMLSchemaType FeatureCollectionType = WfsSchemaTypes.FeatureCollectionType;
      public static final TLcdXMLSchemaType ActionType = WfsSchemaTypes.ActionType;
      public static final TLcdXMLSchemaType ParameterType = WfsSchemaTypes.ParameterType;
      public static final TLcdXMLSchemaType ExecutionStatusType = WfsSchemaTypes.ExecutionStatusType;
      public static final TLcdXMLSchemaType CreateStoredQueryResponseType = WfsSchemaTypes.CreateStoredQueryResponseType;
      public static final TLcdXMLSchemaType nonNegativeIntegerOrUnknown = WfsSchemaTypes.nonNegativeIntegerOrUnknown;
      public static final TLcdXMLSchemaType EnvelopePropertyType = WfsSchemaTypes.EnvelopePropertyType;
      public static final TLcdXMLSchemaType GetGmlObjectType = WfsSchemaTypes.GetGmlObjectType;
      /**
       * Enum lists valid, superseded, retired and future under the StateValueType_0 name only.
       * StateValueType and StateValueType_1 have no Enum entries here.
       */
      public static final TLcdXMLSchemaType StateValueType_0 = WfsSchemaTypes.StateValueType_0;
      public static final TLcdXMLSchemaType StateValueType_1 = WfsSchemaTypes.StateValueType_1;
      public static final TLcdXMLSchemaType _Title = WfsSchemaTypes._Title;
      public static final TLcdXMLSchemaType CreateStoredQueryType = WfsSchemaTypes.CreateStoredQueryType;
      public static final TLcdXMLSchemaType _Abstract = WfsSchemaTypes._Abstract;
      public static final TLcdXMLSchemaType TransactionType = WfsSchemaTypes.TransactionType;
      public static final TLcdXMLSchemaType TransactionResponseType = WfsSchemaTypes.TransactionResponseType;
      public static final TLcdXMLSchemaType OperationsType = WfsSchemaTypes.OperationsType;
      public static final TLcdXMLSchemaType _truncatedResponse = WfsSchemaTypes._truncatedResponse;
      public static final TLcdXMLSchemaType _PropertyName = WfsSchemaTypes._PropertyName;
      public static final TLcdXMLSchemaType EmptyType = WfsSchemaTypes.EmptyType;
      public static final TLcdXMLSchemaType StateValueType = WfsSchemaTypes.StateValueType;
      /**
       * Enum groups two lower-case values under this name, results and hits.
       */
      public static final TLcdXMLSchemaType ResultTypeType = WfsSchemaTypes.ResultTypeType;
      public static final TLcdXMLSchemaType TransactionResultsType = WfsSchemaTypes.TransactionResultsType;
      public static final TLcdXMLSchemaType QueryType = WfsSchemaTypes.QueryType;
      public static final TLcdXMLSchemaType StoredQueryType = WfsSchemaTypes.StoredQueryType;
      public static final TLcdXMLSchemaType DeleteType = WfsSchemaTypes.DeleteType;
      public static final TLcdXMLSchemaType InsertType = WfsSchemaTypes.InsertType;
      public static final TLcdXMLSchemaType ListStoredQueriesType = WfsSchemaTypes.ListStoredQueriesType;
      public static final TLcdXMLSchemaType FeatureTypeType = WfsSchemaTypes.FeatureTypeType;
      public static final TLcdXMLSchemaType _additionalObjects = WfsSchemaTypes._additionalObjects;
      public static final TLcdXMLSchemaType StatusType = WfsSchemaTypes.StatusType;
      public static final TLcdXMLSchemaType FeaturesNotLockedType = WfsSchemaTypes.FeaturesNotLockedType;
      public static final TLcdXMLSchemaType FeatureTypeType_NoCRS = WfsSchemaTypes.FeatureTypeType_NoCRS;
      /**
       * Enum groups four lower-case values under this name: local, remote, all and none.
       */
      public static final TLcdXMLSchemaType ResolveValueType = WfsSchemaTypes.ResolveValueType;
      public static final TLcdXMLSchemaType CreatedOrModifiedFeatureType = WfsSchemaTypes.CreatedOrModifiedFeatureType;
      public static final TLcdXMLSchemaType ReplaceType = WfsSchemaTypes.ReplaceType;
      /**
       * Enum groups four MIME type strings under this name, from text/xml to text/plain.
       */
      public static final TLcdXMLSchemaType MetadataURLType__format = WfsSchemaTypes.MetadataURLType__format;
      public static final TLcdXMLSchemaType QueryExpressionTextType = WfsSchemaTypes.QueryExpressionTextType;
      public static final TLcdXMLSchemaType TupleType = WfsSchemaTypes.TupleType;
      public static final TLcdXMLSchemaType OutputFormatListType = WfsSchemaTypes.OutputFormatListType;
      public static final TLcdXMLSchemaType DescribeFeatureTypeType = WfsSchemaTypes.DescribeFeatureTypeType;
      public static final TLcdXMLSchemaType FeaturesLockedType = WfsSchemaTypes.FeaturesLockedType;
      public static final TLcdXMLSchemaType PropertyType = WfsSchemaTypes.PropertyType;
      public static final TLcdXMLSchemaType GMLObjectTypeType = WfsSchemaTypes.GMLObjectTypeType;
      public static final TLcdXMLSchemaType TransactionSummaryType = WfsSchemaTypes.TransactionSummaryType;

      private Type() {
      }
    }

    /**
     * Unlike Elem and Type, Name builds its own QName objects rather than reading another class,
     * so using it does not initialize WfsSchemaElements or WfsSchemaTypes. Every field whose name
     * ends in _unqual uses a null namespace, and every other field uses WFS_NS. QName equality
     * compares only the namespace URI and the local part, ignoring any prefix. A QName read from a
     * document with whatever prefix therefore equals the matching constant here.
     */
    public static final class Name {
      /**
       * Same literal as the outer WFS_NS, but a separate field. Inside Name the simple name WFS_NS
       * means this one, because the nearer declaration hides the outer field. Being a constant,
       * its literal is inlined into each QName constructor call below. If it were ever turned into
       * a computed value, it would have to stay above the QNames that read it.
       */
      public static final String WFS_NS = "http://www.opengis.net/wfs/super";
      /**
       * Each QName here is created once, during Name's initialization. A QName cannot be changed
       * after construction, so every caller shares these objects with a fixed namespace and local
       * part.
       */
      public static final QName ValueCollectionType = new QName(WFS_NS, "ValueCollectionType");
      public static final QName Native = new QName(WFS_NS, "Native");
      /**
       * A null namespace yields a QName in no namespace, the form used for unprefixed attribute
       * names. Such a QName never equals a WFS_NS QName. For example, status_unqual (status, no
       * namespace) and Status (Status, WFS_NS) differ both in namespace and in letter case.
       */
      public static final QName about_unqual = new QName(null, "about");
      public static final QName MetadataURLType = new QName(WFS_NS, "MetadataURLType");
      public static final QName TypeName = new QName(WFS_NS, "TypeName");
      public static final QName PropertyType = new QName(WFS_NS, "PropertyType");
      public static final QName state_unqual = new QName(null, "state");
      public static final QName expiry_unqual = new QName(null, "expiry");
      /**
       * A field may share its class's name. WFS.Name.Name is this QName with local part Name,
       * while WFS.Name is the class that holds it.
       */
      public static final QName Name = new QName(WFS_NS, "Name");
      public static final QName OperationsType = new QName(WFS_NS, "OperationsType");
      public static final QName WFS_CapabilitiesType = new QName(WFS_NS, "WFS_CapabilitiesType");
      public static final QName CreateStoredQueryResponseType = new QName(WFS_NS, "CreateStoredQueryResponseType");
      public static final QName version_unqual = new QName(null, "version");
      public static final QName MetadataURL = new QName(WFS_NS, "MetadataURL");
      public static final QName nonNegativeIntegerOrUnknown = new QName(WFS_NS, "nonNegativeIntegerOrUnknown");
      public static final QName GetFeature = new QName(WFS_NS, "GetFeature");
      public static final QName boundedBy = new QName(WFS_NS, "boundedBy");
      public static final QName StoredQueryType = new QName(WFS_NS, "StoredQueryType");
      public static final QName SimpleFeatureCollection = new QName(WFS_NS, "SimpleFeatureCollection");
      public static final QName StoredQueryId = new QName(WFS_NS, "StoredQueryId");
      public static final QName valueReference_unqual = new QName(null, "valueReference");
      public static final QName GetCapabilities = new QName(WFS_NS, "GetCapabilities");
      public static final QName isPrivate_unqual = new QName(null, "isPrivate");
      public static final QName traverseXlinkExpiry_unqual = new QName(null, "traverseXlinkExpiry");
      public static final QName GetPropertyValue = new QName(WFS_NS, "GetPropertyValue");
      public static final QName additionalObjects = new QName(WFS_NS, "additionalObjects");
      public static final QName OtherCRS = new QName(WFS_NS, "OtherCRS");
      public static final QName StandardPresentationParameters = new QName(WFS_NS, "StandardPresentationParameters");
      public static final QName Keywords = new QName(WFS_NS, "Keywords");
      public static final QName resolvePath_unqual = new QName(null, "resolvePath");
      public static final QName TransactionType = new QName(WFS_NS, "TransactionType");
      public static final QName Action = new QName(WFS_NS, "Action");
      public static final QName Element = new QName(WFS_NS, "Element");
      public static final QName EmptyType = new QName(WFS_NS, "EmptyType");
      public static final QName ListStoredQueriesResponse = new QName(WFS_NS, "ListStoredQueriesResponse");
      public static final QName GMLObjectType = new QName(WFS_NS, "GMLObjectType");
      public static final QName GMLObjectTypeType = new QName(WFS_NS, "GMLObjectTypeType");
      public static final QName ListStoredQueriesType = new QName(WFS_NS, "ListStoredQueriesType");
      public static final QName resolveTimeout_unqual = new QName(null, "resolveTimeout");
      public static final QName AbstractTransactionAction = new QName(WFS_NS, "AbstractTransactionAction");
      public static final QName numberReturned_unqual = new QName(null, "numberReturned");
      public static final QName ServesGMLObjectTypeList = new QName(WFS_NS, "ServesGMLObjectTypeList");
      public static final QName Replace = new QName(WFS_NS, "Replace");
      public static final QName ReplaceType = new QName(WFS_NS, "ReplaceType");
      public static final QName FeatureTypeType = new QName(WFS_NS, "FeatureTypeType");
      public static final QName Title = new QName(WFS_NS, "Title");
      /**
       * PARTIAL, SUCCESS and FAILED have upper-case local parts and sit in WFS_NS. Local parts
       * compare case-sensitively, so an element written as Success or success matches none of
       * them.
       */
      public static final QName PARTIAL = new QName(WFS_NS, "PARTIAL");
      public static final QName CreateStoredQueryResponse = new QName(WFS_NS, "CreateStoredQueryResponse");
      public static final QName UpdateType = new QName(WFS_NS, "UpdateType");
      public static final QName resolve_unqual = new QName(null, "resolve");
      public static final QName TupleType = new QName(WFS_NS, "TupleType");
      public static final QName vendorId_unqual = new QName(null, "vendorId");
      public static final QName language_unqual = new QName(null, "language");
      public static final QName ValueReference = new QName(WFS_NS, "ValueReference");
      public static final QName Delete = new QName(WFS_NS, "Delete");
      public static final QName startIndex_unqual = new QName(null, "startIndex");
      public static final QName DescribeStoredQueriesResponse = new QName(WFS_NS, "DescribeStoredQueriesResponse");
      public static final QName Query = new QName(WFS_NS, "Query");
      public static final QName ValueListType = new QName(WFS_NS, "ValueListType");
      public static final QName Feature = new QName(WFS_NS, "Feature");
      public static final QName Insert = new QName(WFS_NS, "Insert");
      public static final QName ListStoredQueriesResponseType = new QName(WFS_NS, "ListStoredQueriesResponseType");
      public static final QName KeywordsType = new QName(WFS_NS, "KeywordsType");
      public static final QName StandardResponseParameters = new QName(WFS_NS, "StandardResponseParameters");
      public static final QName count_unqual = new QName(null, "count");
      public static final QName OperationType = new QName(WFS_NS, "OperationType");
      public static final QName NoCRS = new QName(WFS_NS, "NoCRS");
      public static final QName FeatureCollectionType = new QName(WFS_NS, "FeatureCollectionType");
      public static final QName Status = new QName(WFS_NS, "Status");
      public static final QName GetFeatureWithLock = new QName(WFS_NS, "GetFeatureWithLock");
      public static final QName name_unqual = new QName(null, "name");
      public static final QName locator_unqual = new QName(null, "locator");
      public static final QName LockFeatureType = new QName(WFS_NS, "LockFeatureType");
      public static final QName next_unqual = new QName(null, "next");
      public static final QName InsertResults = new QName(WFS_NS, "InsertResults");
      public static final QName xpath = new QName(WFS_NS, "xpath");
      public static final QName lockAction_unqual = new QName(null, "lockAction");
      public static final QName DeleteType = new QName(WFS_NS, "DeleteType");
      public static final QName CreatedOrModifiedFeatureType = new QName(WFS_NS, "CreatedOrModifiedFeatureType");
      public static final QName ExecutionStatusType = new QName(WFS_NS, "ExecutionStatusType");
      public static final QName FeaturesNotLocked = new QName(WFS_NS, "FeaturesNotLocked");
      public static final QName ValueList = new QName(WFS_NS, "ValueList");
      public static final QName FeaturesLocked = new QName(WFS_NS, "FeaturesLocked");
      public static final QName WSDL = new QName(WFS_NS, "WSDL");
      public static final QName OutputFormats = new QName(WFS_NS, "OutputFormats");
      public static final QName previous_unqual = new QName(null, "previous");
      public static final QName Parameter = new QName(WFS_NS, "Parameter");
      /**
       * totalInserted, totalUpdated, totalDeleted and totalReplaced are element names in WFS_NS
       * that begin with a lower-case letter. The schema objects for these elements live in Elem
       * under the longer TransactionSummaryType_total names.
       */
      public static final QName totalReplaced = new QName(WFS_NS, "totalReplaced");
      public static final QName StandardInputParameters = new QName(WFS_NS, "StandardInputParameters");
      public static final QName truncatedResponse = new QName(WFS_NS, "truncatedResponse");
      public static final QName EnvelopePropertyType = new QName(WFS_NS, "EnvelopePropertyType");
      public static final QName PropertyName = new QName(WFS_NS, "PropertyName");
      public static final QName srsName_unqual = new QName(null, "srsName");
      public static final QName SUCCESS = new QName(WFS_NS, "SUCCESS");
      public static final QName positiveIntegerWithStar = new QName(WFS_NS, "positiveIntegerWithStar");
      public static final QName service_unqual = new QName(null, "service");
      public static final QName ExtendedDescription = new QName(WFS_NS, "ExtendedDescription");
      public static final QName MemberPropertyType = new QName(WFS_NS, "MemberPropertyType");
      public static final QName safeToIgnore_unqual = new QName(null, "safeToIgnore");
      public static final QName StoredQueryListItemType = new QName(WFS_NS, "StoredQueryListItemType");
      public static final QName AllSomeType = new QName(WFS_NS, "AllSomeType");
      public static final QName numberMatched_unqual = new QName(null, "numberMatched");
      public static final QName type_unqual = new QName(null, "type");
      public static final QName featureVersion_unqual = new QName(null, "featureVersion");
      public static final QName GMLObjectTypeListType = new QName(WFS_NS, "GMLObjectTypeListType");
      public static final QName GetFeatureType = new QName(WFS_NS, "GetFeatureType");
      public static final QName ActionResultsType = new QName(WFS_NS, "ActionResultsType");
      public static final QName StarStringType = new QName(WFS_NS, "StarStringType");
      public static final QName ActionType = new QName(WFS_NS, "ActionType");
      public static final QName TransactionResults = new QName(WFS_NS, "TransactionResults");
      public static final QName GetCapabilitiesType = new QName(WFS_NS, "GetCapabilitiesType");
      public static final QName action_unqual = new QName(null, "action");
      public static final QName FeatureTypeList = new QName(WFS_NS, "FeatureTypeList");
      public static final QName LockFeatureResponseType = new QName(WFS_NS, "LockFeatureResponseType");
      public static final QName id_unqual = new QName(null, "id");
      public static final QName StoredQueryDescription = new QName(WFS_NS, "StoredQueryDescription");
      public static final QName additionalValues = new QName(WFS_NS, "additionalValues");
      public static final QName resultType_unqual = new QName(null, "resultType");
      public static final QName Update = new QName(WFS_NS, "Update");
      public static final QName Transaction = new QName(WFS_NS, "Transaction");
      public static final QName ValueCollection = new QName(WFS_NS, "ValueCollection");
      public static final QName Value = new QName(WFS_NS, "Value");
      public static final QName OutputFormatListType = new QName(WFS_NS, "OutputFormatListType");
      public static final QName handle_unqual = new QName(null, "handle");
      public static final QName inputFormat_unqual = new QName(null, "inputFormat");
      public static final QName QueryType = new QName(WFS_NS, "QueryType");
      public static final QName ReturnFeatureType = new QName(WFS_NS, "ReturnFeatureType");
      public static final QName TransactionSummary = new QName(WFS_NS, "TransactionSummary");
      public static final QName lockId_unqual = new QName(null, "lockId");
      public static final QName FeatureTypeListType = new QName(WFS_NS, "FeatureTypeListType");
      public static final QName ElementType = new QName(WFS_NS, "ElementType");
      public static final QName totalInserted = new QName(WFS_NS, "totalInserted");
      public static final QName GetGmlObject = new QName(WFS_NS, "GetGmlObject");
      public static final QName status_unqual = new QName(null, "status");
      public static final QName DescribeFeatureTypeType = new QName(WFS_NS, "DescribeFeatureTypeType");
      public static final QName Format = new QName(WFS_NS, "Format");
      public static final QName CreateStoredQuery = new QName(WFS_NS, "CreateStoredQuery");
      public static final QName typeName_unqual = new QName(null, "typeName");
      public static final QName InsertType = new QName(WFS_NS, "InsertType");
      public static final QName StateValueType = new QName(WFS_NS, "StateValueType");
      public static final QName SupportsGMLObjectTypeList = new QName(WFS_NS, "SupportsGMLObjectTypeList");
      public static final QName FeatureType = new QName(WFS_NS, "FeatureType");
      public static final QName resolveDepth_unqual = new QName(null, "resolveDepth");
      public static final QName Message = new QName(WFS_NS, "Message");
      public static final QName NativeType = new QName(WFS_NS, "NativeType");
      public static final QName Operation = new QName(WFS_NS, "Operation");
      public static final QName totalUpdated = new QName(WFS_NS, "totalUpdated");
      public static final QName TransactionSummaryType = new QName(WFS_NS, "TransactionSummaryType");
      public static final QName FeatureCollection = new QName(WFS_NS, "FeatureCollection");
      public static final QName StatusType = new QName(WFS_NS, "StatusType");
      public static final QName UpdateActionType = new QName(WFS_NS, "UpdateActionType");
      public static final QName StoredQueryDescriptionType = new QName(WFS_NS, "StoredQueryDescriptionType");
      public static final QName QueryExpressionTextType = new QName(WFS_NS, "QueryExpressionTextType");
      public static final QName timeStamp_unqual = new QName(null, "timeStamp");
      public static final QName traverseXlinkDepth_unqual = new QName(null, "traverseXlinkDepth");
      /**
       * The underscore is part of the local part itself, so this QName matches only an element
       * named exactly WFS_Capabilities in WFS_NS. Its schema object is Elem._WFS_Capabilities.
       */
      public static final QName WFS_Capabilities = new QName(WFS_NS, "WFS_Capabilities");
      public static final QName releaseAction_unqual = new QName(null, "releaseAction");
      public static final QName GetFeatureWithLockType = new QName(WFS_NS, "GetFeatureWithLockType");
      public static final QName DescribeStoredQueriesResponseType = new QName(WFS_NS, "DescribeStoredQueriesResponseType");
      /**
       * Locator in WFS_NS and locator_unqual in no namespace differ both in namespace and in the
       * case of the first letter. Lookups must use the exact constant for the node being matched.
       */
      public static final QName Locator = new QName(WFS_NS, "Locator");
      public static final QName aliases_unqual = new QName(null, "aliases");
      public static final QName FAILED = new QName(WFS_NS, "FAILED");
      public static final QName Operations = new QName(WFS_NS, "Operations");
      public static final QName ReturnFeatureTypesListType = new QName(WFS_NS, "ReturnFeatureTypesListType");
      public static final QName DescribeFeatureType = new QName(WFS_NS, "DescribeFeatureType");
      public static final QName ResolveValueType = new QName(WFS_NS, "ResolveValueType");
      public static final QName ExtendedDescriptionType = new QName(WFS_NS, "ExtendedDescriptionType");
      public static final QName LockFeature = new QName(WFS_NS, "LockFeature");
      public static final QName GetGmlObjectType = new QName(WFS_NS, "GetGmlObjectType");
      public static final QName outputFormat_unqual = new QName(null, "outputFormat");
      public static final QName TransactionResponseType = new QName(WFS_NS, "TransactionResponseType");
      public static final QName StoredQueryDefinition = new QName(WFS_NS, "StoredQueryDefinition");
      public static final QName DropStoredQueryResponse = new QName(WFS_NS, "DropStoredQueryResponse");
      public static final QName format_unqual = new QName(null, "format");
      public static final QName BaseRequestType = new QName(WFS_NS, "BaseRequestType");
      public static final QName GetPropertyValueType = new QName(WFS_NS, "GetPropertyValueType");
      public static final QName DescribeStoredQueriesType = new QName(WFS_NS, "DescribeStoredQueriesType");
      public static final QName UpdateResults = new QName(WFS_NS, "UpdateResults");
      public static final QName AbstractTransactionActionType = new QName(WFS_NS, "AbstractTransactionActionType");
      public static final QName StandardResolveParameters = new QName(WFS_NS, "StandardResolveParameters");
      public static final QName TransactionResponse = new QName(WFS_NS, "TransactionResponse");
      public static final QName returnFeatureTypes_unqual = new QName(null, "returnFeatureTypes");
      public static final QName code_unqual = new QName(null, "code");
      public static final QName CreateStoredQueryType = new QName(WFS_NS, "CreateStoredQueryType");
      public static final QName member = new QName(WFS_NS, "member");
      public static final QName Property = new QName(WFS_NS, "Property");
      public static final QName QueryExpressionText = new QName(WFS_NS, "QueryExpressionText");
      public static final QName StoredQuery = new QName(WFS_NS, "StoredQuery");
      public static final QName typeNames_unqual = new QName(null, "typeNames");
      public static final QName ParameterExpressionType = new QName(WFS_NS, "ParameterExpressionType");
      public static final QName FeaturesNotLockedType = new QName(WFS_NS, "FeaturesNotLockedType");
      public static final QName DefaultCRS = new QName(WFS_NS, "DefaultCRS");
      public static final QName ListStoredQueries = new QName(WFS_NS, "ListStoredQueries");
      public static final QName totalDeleted = new QName(WFS_NS, "totalDeleted");
      public static final QName FeaturesLockedType = new QName(WFS_NS, "FeaturesLockedType");
      public static final QName DropStoredQuery = new QName(WFS_NS, "DropStoredQuery");
      /**
       * This field is a QName with local part Type. In an expression inside Name, Java prefers a
       * variable over a type of the same simple name, so the sibling class must be written
       * WFS.Type there; a bare Type.X would resolve against this QName and fail to compile.
       */
      public static final QName Type = new QName(WFS_NS, "Type");
      public static final QName updateSequence_unqual = new QName(null, "updateSequence");
      public static final QName SimpleFeatureCollectionType = new QName(WFS_NS, "SimpleFeatureCollectionType");
      public static final QName ReplaceResults = new QName(WFS_NS, "ReplaceResults");
      public static final QName TransactionResultsType = new QName(WFS_NS, "TransactionResultsType");
      public static final QName Tuple = new QName(WFS_NS, "Tuple");
      public static final QName LockFeatureResponse = new QName(WFS_NS, "LockFeatureResponse");
      public static final QName DescribeStoredQueries = new QName(WFS_NS, "DescribeStoredQueries");
      public static final QName ParameterType = new QName(WFS_NS, "ParameterType");
      public static final QName Keyword = new QName(WFS_NS, "Keyword");
      public static final QName Abstract = new QName(WFS_NS, "Abstract");
      public static final QName ResultTypeType = new QName(WFS_NS, "ResultTypeType");

      private Name() {
      }
    }

    /**
     * Declaring a class named Enum means that, inside WFS and its members, the simple name Enum
     * refers to this class and not java.lang.Enum, so code there that needs the platform class
     * writes java.lang.Enum. Every field is a compile-time constant String. A read is replaced by
     * the literal at compile time, never initializes this class, and picks up a changed value only
     * when the reading class is recompiled. Each field name is a Type field name followed by an
     * underscore and a label.
     */
    public static final class Enum {
      /**
       * Values are matched case-sensitively by String.equals. ALL here and all under
       * ResolveValueType are different strings, so each value must be compared against the
       * constant grouped under its own type.
       */
      public static final String AllSomeType_ALL = "ALL";
      public static final String AllSomeType_SOME = "SOME";
      /**
       * Two of the four metadata type values start with digits. A Java identifier cannot start
       * with a digit, so those two are reached through names with an extra underscore before the
       * digits, while the string itself holds only the digits, for example 19115.
       */
      public static final String MetadataURLType__type_TC211 = "TC211";
      public static final String MetadataURLType__type_FGDC = "FGDC";
      public static final String MetadataURLType__type__19115 = "19115";
      public static final String MetadataURLType__type__19139 = "19139";
      /**
       * The only value grouped under nonNegativeIntegerOrUnknown_0. It is a word, not a number,
       * and passing it to Integer.parseInt throws NumberFormatException.
       */
      public static final String nonNegativeIntegerOrUnknown_0_UNKNOWN = "unknown";
      /**
       * The values are mixed case: insertBefore and insertAfter keep a capital letter inside the
       * word. A lower-case insertbefore equals neither constant.
       */
      public static final String UpdateActionType_REPLACE = "replace";
      public static final String UpdateActionType_INSERT_BEFORE = "insertBefore";
      public static final String UpdateActionType_INSERT_AFTER = "insertAfter";
      public static final String UpdateActionType_REMOVE = "remove";
      /**
       * A one-character String, not a char. Comparing it with equals against the char '*' boxed as
       * a Character returns false, so callers compare it with another String.
       */
      public static final String StarStringType_STAR = "*";
      /**
       * Only the _0 variant of StateValueType has values here. A check against these four strings
       * covers only that form, and a value outside them, such as VALID in upper case, matches
       * none.
       */
      public static final String StateValueType_0_VALID = "valid";
      public static final String StateValueType_0_SUPERSEDED = "superseded";
      public static final String StateValueType_0_RETIRED = "retired";
      public static final String StateValueType_0_FUTURE = "future";
      /**
       * Both values are lower case. A value such as RESULTS matches neither constant under equals,
       * only under equalsIgnoreCase.
       */
      public static final String ResultTypeType_RESULTS = "results";
      public static final String ResultTypeType_HITS = "hits";
      /**
       * The literal all appears here in lower case, while AllSomeType_ALL holds ALL in upper case.
       * The two strings are unequal, and none here has no counterpart in AllSomeType.
       */
      public static final String ResolveValueType_LOCAL = "local";
      public static final String ResolveValueType_REMOTE = "remote";
      public static final String ResolveValueType_ALL = "all";
      public static final String ResolveValueType_NONE = "none";
      /**
       * Each name spells the slash of its value as __SLASH__, so text/xml is reached through
       * MetadataURLType__format_TEXT__SLASH__XML. Matching with equals is exact, so a value that
       * carries parameters, such as text/xml; charset=UTF-8, matches none of these four.
       */
      public static final String MetadataURLType__format_TEXT__SLASH__XML = "text/xml";
      public static final String MetadataURLType__format_TEXT__SLASH__HTML = "text/html";
      public static final String MetadataURLType__format_TEXT__SLASH__SGML = "text/sgml";
      public static final String MetadataURLType__format_TEXT__SLASH__PLAIN = "text/plain";

      private Enum() {
      }
    }
  }

}
