/*
 * Builds and holds one TLcdXMLSchemaElement descriptor per WFS 2.0 schema element, each pairing an
 * element identifier with the schema type that element carries. The static fields stay null until
 * the class's static initializer hands control to ElementInitializer.initialize(), which assigns
 * them one after another. Global elements get an identifier from newGlobalElementInstance with
 * just the element name. Elements declared inside a complex type get one from newInstance with the
 * owning type's name and a one-entry path holding the child name. Names and WFS types come from
 * TLinWFS20Constants, built-in XSD types from TLcdXMLBuiltInConstants, and two third constructor
 * arguments from TLinOGCFilterConstants.
 */
package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.ogc.filter20.xml.TLinOGCFilterConstants;

import javax.xml.namespace.QName;

/**
 * Every field is static, package-private and non-final, and the only writes here are in
 * ElementInitializer. Field names mirror the identifiers: a leading underscore marks a global
 * element built with newGlobalElementInstance, while Owner_child marks the child element declared
 * inside complex type Owner, built with newInstance.
 */
class Wfs20SchemaElements {

  static TLcdXMLSchemaElement _Transaction;
  static TLcdXMLSchemaElement _ValueList;
  /**
   * TypeName child of DescribeFeatureTypeType, typed xsd:QName. The same built-in type is used by
   * StoredQueryListItemType_ReturnFeatureType and FeatureTypeType_Name.
   */
  static TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName;
  static TLcdXMLSchemaElement _DropStoredQueryResponse;
  static TLcdXMLSchemaElement WFS_CapabilitiesType_WSDL;
  static TLcdXMLSchemaElement FeatureTypeType_NoCRS;
  static TLcdXMLSchemaElement _LockFeature;
  static TLcdXMLSchemaElement _DescribeStoredQueriesResponse;
  static TLcdXMLSchemaElement _CreateStoredQueryResponse;
  /**
   * Global truncatedResponse element, whose type constant reuses the underscore form of the field
   * name in TLinWFS20Constants.WFS.Type.
   */
  static TLcdXMLSchemaElement _truncatedResponse;
  static TLcdXMLSchemaElement _ListStoredQueriesResponse;
  static TLcdXMLSchemaElement _WFS_Capabilities;
  static TLcdXMLSchemaElement _Query;
  static TLcdXMLSchemaElement CreateStoredQueryType_StoredQueryDefinition;
  static TLcdXMLSchemaElement ActionResultsType_Feature;
  /**
   * Read by the _FeatureCollection assignment as its third constructor argument, so it has to be
   * assigned first.
   */
  static TLcdXMLSchemaElement _SimpleFeatureCollection;
  static TLcdXMLSchemaElement _FeatureCollection;
  /**
   * Passed as the third constructor argument for _Delete, _Native, _Update, _Insert and _Replace,
   * so it must be set before any of those five.
   */
  static TLcdXMLSchemaElement _AbstractTransactionAction;
  static TLcdXMLSchemaElement FeatureTypeType_MetadataURL;
  static TLcdXMLSchemaElement StoredQueryListItemType_ReturnFeatureType;
  static TLcdXMLSchemaElement _GetPropertyValue;
  static TLcdXMLSchemaElement TransactionResponseType_InsertResults;
  static TLcdXMLSchemaElement _additionalObjects;
  /**
   * Shares the child name Parameter with StoredQueryType_Parameter but is typed
   * ParameterExpressionType. Because the owner is part of the identifier, the two descriptors stay
   * apart.
   */
  static TLcdXMLSchemaElement StoredQueryDescriptionType_Parameter;
  static TLcdXMLSchemaElement _Delete;
  static TLcdXMLSchemaElement StoredQueryType_Parameter;
  static TLcdXMLSchemaElement ListStoredQueriesResponseType_StoredQuery;
  /**
   * One of four counters (inserted, updated, deleted, replaced) owned by TransactionSummaryType.
   * All four are typed xsd:nonNegativeInteger, which under XML Schema admits only whole numbers
   * from 0 upward.
   */
  static TLcdXMLSchemaElement TransactionSummaryType_totalReplaced;
  static TLcdXMLSchemaElement PropertyType_ValueReference;
  static TLcdXMLSchemaElement _Element;
  static TLcdXMLSchemaElement TransactionSummaryType_totalInserted;
  static TLcdXMLSchemaElement TransactionSummaryType_totalDeleted;
  static TLcdXMLSchemaElement FeatureTypeType_DefaultCRS;
  static TLcdXMLSchemaElement FeatureTypeType_OtherCRS;
  /**
   * Global Value element typed xsd:anyType. PropertyType_Value carries the same element name and
   * type but is local to PropertyType, so it is a separate descriptor.
   */
  static TLcdXMLSchemaElement _Value;
  static TLcdXMLSchemaElement _Native;
  static TLcdXMLSchemaElement TransactionSummaryType_totalUpdated;
  static TLcdXMLSchemaElement _Update;
  static TLcdXMLSchemaElement _boundedBy;
  static TLcdXMLSchemaElement _ValueCollection;
  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked;
  static TLcdXMLSchemaElement DescribeStoredQueriesResponseType_StoredQueryDescription;
  static TLcdXMLSchemaElement _Tuple;
  static TLcdXMLSchemaElement _ListStoredQueries;
  static TLcdXMLSchemaElement _PropertyName;
  static TLcdXMLSchemaElement StoredQueryDescriptionType_QueryExpressionText;
  static TLcdXMLSchemaElement _TransactionResponse;
  static TLcdXMLSchemaElement FeatureTypeType_OutputFormats;
  static TLcdXMLSchemaElement _CreateStoredQuery;
  static TLcdXMLSchemaElement _DropStoredQuery;
  static TLcdXMLSchemaElement OutputFormatListType_Format;
  static TLcdXMLSchemaElement TransactionResponseType_UpdateResults;
  static TLcdXMLSchemaElement FeatureTypeType_Name;
  static TLcdXMLSchemaElement _GetFeature;
  static TLcdXMLSchemaElement FeatureTypeListType_FeatureType;
  static TLcdXMLSchemaElement _GetFeatureWithLock;
  static TLcdXMLSchemaElement _FeatureTypeList;
  static TLcdXMLSchemaElement TransactionResponseType_TransactionSummary;
  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked;
  /**
   * Global StoredQuery typed StoredQueryType. ListStoredQueriesResponseType_StoredQuery reuses the
   * name inside a response type with StoredQueryListItemType, so the name alone does not pick the
   * type.
   */
  static TLcdXMLSchemaElement _StoredQuery;
  static TLcdXMLSchemaElement _Insert;
  static TLcdXMLSchemaElement _additionalValues;
  static TLcdXMLSchemaElement FeatureTypeType_ExtendedDescription;
  static TLcdXMLSchemaElement _DescribeFeatureType;
  static TLcdXMLSchemaElement _Replace;
  static TLcdXMLSchemaElement TransactionResponseType_ReplaceResults;
  static TLcdXMLSchemaElement _LockFeatureResponse;
  static TLcdXMLSchemaElement _Abstract;
  static TLcdXMLSchemaElement _DescribeStoredQueries;
  static TLcdXMLSchemaElement _Title;
  static TLcdXMLSchemaElement _Property;
  static TLcdXMLSchemaElement _GetCapabilities;
  static TLcdXMLSchemaElement _member;
  static TLcdXMLSchemaElement PropertyType_Value;
  /**
   * StoredQueryId child of DescribeStoredQueriesType, typed xsd:anyURI like the DefaultCRS and
   * OtherCRS children of FeatureTypeType.
   */
  static TLcdXMLSchemaElement DescribeStoredQueriesType_StoredQueryId;

  static {
    // Java runs this block once, when the class is first initialized, so every field below is
    // assigned before a normal read through this class. Before this call returns, each field is
    // still null.
    Wfs20SchemaElements.ElementInitializer.initialize();
  }

  /**
   * Holds only the assignment routine and keeps no state of its own. It writes straight into the
   * outer class's static fields.
   */
  static class ElementInitializer {
    /**
     * Assigns the outer fields in the same order as their declarations. The order matters where
     * one descriptor reads another field as its third constructor argument: that field must
     * already be assigned, or null is passed instead.
     */
    static void initialize() {
      // Global-element pattern: the identifier holds only the element name, the second argument is
      // the type constant, and null is passed as the third argument because this element names no
      // other element.
      _Transaction = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Transaction),
          TLinWFS20Constants.WFS.Type.TransactionType, null
      );
      _ValueList = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.ValueList),
          TLinWFS20Constants.WFS.Type.ValueListType, null
      );
      // Local-element pattern: newInstance gets the owner DescribeFeatureTypeType plus the path
      // {TypeName}. The identifier is keyed by owner and child name together rather than by the
      // child name alone.
      DescribeFeatureTypeType_TypeName = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.DescribeFeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.TypeName}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      // The response element's type is ExecutionStatusType rather than a type constant named after
      // the element.
      _DropStoredQueryResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.DropStoredQueryResponse),
          TLinWFS20Constants.WFS.Type.ExecutionStatusType, null
      );
      // The type constant takes the same Owner_child form as the field, WFS_CapabilitiesType_WSDL.
      // FeatureTypeType_NoCRS and PropertyType_ValueReference follow the same form.
      WFS_CapabilitiesType_WSDL = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.WFS_CapabilitiesType,
              new QName[]{TLinWFS20Constants.WFS.Name.WSDL}
          ),
          TLinWFS20Constants.WFS.Type.WFS_CapabilitiesType_WSDL,
          null
      );
      FeatureTypeType_NoCRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.NoCRS}
          ),
          TLinWFS20Constants.WFS.Type.FeatureTypeType_NoCRS,
          null
      );
      _LockFeature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.LockFeature),
          TLinWFS20Constants.WFS.Type.LockFeatureType, null
      );
      _DescribeStoredQueriesResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.DescribeStoredQueriesResponse),
          TLinWFS20Constants.WFS.Type.DescribeStoredQueriesResponseType, null
      );
      _CreateStoredQueryResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.CreateStoredQueryResponse),
          TLinWFS20Constants.WFS.Type.CreateStoredQueryResponseType, null
      );
      _truncatedResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.truncatedResponse),
          TLinWFS20Constants.WFS.Type._truncatedResponse, null
      );
      _ListStoredQueriesResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.ListStoredQueriesResponse),
          TLinWFS20Constants.WFS.Type.ListStoredQueriesResponseType, null
      );
      _WFS_Capabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.WFS_Capabilities),
          TLinWFS20Constants.WFS.Type.WFS_CapabilitiesType, null
      );
      // The third argument is a filter-namespace element, _AbstractAdhocQueryExpression. Reading
      // that static field initializes TLinOGCFilterConstants first if it has not been initialized
      // yet.
      _Query = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Query),
          TLinWFS20Constants.WFS.Type.QueryType,
          TLinOGCFilterConstants.OGC.Elem._AbstractAdhocQueryExpression
      );
      // Typed StoredQueryDescriptionType, the same type as
      // DescribeStoredQueriesResponseType_StoredQueryDescription. That type also owns the
      // Parameter and QueryExpressionText descriptors.
      CreateStoredQueryType_StoredQueryDefinition = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.CreateStoredQueryType,
              new QName[]{TLinWFS20Constants.WFS.Name.StoredQueryDefinition}
          ),
          TLinWFS20Constants.WFS.Type.StoredQueryDescriptionType,
          null
      );
      ActionResultsType_Feature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.ActionResultsType,
              new QName[]{TLinWFS20Constants.WFS.Name.Feature}
          ),
          TLinWFS20Constants.WFS.Type.CreatedOrModifiedFeatureType,
          null
      );
      // Assigned here so that the next assignment can read it. If these two steps were swapped,
      // _FeatureCollection would receive null as its third argument.
      _SimpleFeatureCollection = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.SimpleFeatureCollection),
          TLinWFS20Constants.WFS.Type.SimpleFeatureCollectionType, null
      );
      // The third argument is the _SimpleFeatureCollection descriptor built just above, not a
      // null.
      _FeatureCollection = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.FeatureCollection),
          TLinWFS20Constants.WFS.Type.FeatureCollectionType,
          _SimpleFeatureCollection
      );
      // Placed ahead of every action element that reads it. Moving it below _Delete, for example,
      // would hand null to _Delete's constructor.
      _AbstractTransactionAction = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.AbstractTransactionAction),
          TLinWFS20Constants.WFS.Type.AbstractTransactionActionType, null
      );
      FeatureTypeType_MetadataURL = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.MetadataURL}
          ),
          TLinWFS20Constants.WFS.Type.MetadataURLType,
          null
      );
      // ReturnFeatureType holds an xsd:QName. Its owner, StoredQueryListItemType, is the type of
      // ListStoredQueriesResponseType_StoredQuery.
      StoredQueryListItemType_ReturnFeatureType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.StoredQueryListItemType,
              new QName[]{TLinWFS20Constants.WFS.Name.ReturnFeatureType}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      _GetPropertyValue = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.GetPropertyValue),
          TLinWFS20Constants.WFS.Type.GetPropertyValueType, null
      );
      // InsertResults, UpdateResults and ReplaceResults of TransactionResponseType all use
      // ActionResultsType, and only their child names differ. ActionResultsType in turn owns the
      // Feature descriptor typed CreatedOrModifiedFeatureType.
      TransactionResponseType_InsertResults = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.InsertResults}
          ),
          TLinWFS20Constants.WFS.Type.ActionResultsType,
          null
      );
      _additionalObjects = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.additionalObjects),
          TLinWFS20Constants.WFS.Type._additionalObjects, null
      );
      // Parameter inside StoredQueryDescriptionType, typed ParameterExpressionType; compare
      // StoredQueryType_Parameter below.
      StoredQueryDescriptionType_Parameter = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.StoredQueryDescriptionType,
              new QName[]{TLinWFS20Constants.WFS.Name.Parameter}
          ),
          TLinWFS20Constants.WFS.Type.ParameterExpressionType,
          null
      );
      // First of five action elements that pass _AbstractTransactionAction as the third argument;
      // the others are _Native, _Update, _Insert and _Replace.
      _Delete = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Delete),
          TLinWFS20Constants.WFS.Type.DeleteType,
          _AbstractTransactionAction
      );
      // Same child name, Parameter, as StoredQueryDescriptionType_Parameter, but owned by
      // StoredQueryType and typed ParameterType.
      StoredQueryType_Parameter = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.StoredQueryType,
              new QName[]{TLinWFS20Constants.WFS.Name.Parameter}
          ),
          TLinWFS20Constants.WFS.Type.ParameterType,
          null
      );
      ListStoredQueriesResponseType_StoredQuery = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.ListStoredQueriesResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.StoredQuery}
          ),
          TLinWFS20Constants.WFS.Type.StoredQueryListItemType,
          null
      );
      // xsd:nonNegativeInteger admits 0, 1, 2 and so on; a value such as -1 is outside that type.
      // The other three totals of TransactionSummaryType use the same type.
      TransactionSummaryType_totalReplaced = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS20Constants.WFS.Name.totalReplaced}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // Unlike most local descriptors here, this one passes its type constant and the null on a
      // single line; the arguments mean the same.
      PropertyType_ValueReference = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.PropertyType,
              new QName[]{TLinWFS20Constants.WFS.Name.ValueReference}
          ),
          TLinWFS20Constants.WFS.Type.PropertyType_ValueReference, null
      );
      // Global Element typed ElementType, with no third-argument element.
      _Element = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Element),
          TLinWFS20Constants.WFS.Type.ElementType, null
      );
      TransactionSummaryType_totalInserted = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS20Constants.WFS.Name.totalInserted}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      TransactionSummaryType_totalDeleted = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS20Constants.WFS.Name.totalDeleted}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // DefaultCRS and OtherCRS of FeatureTypeType are both xsd:anyURI, so each holds a URI
      // string.
      FeatureTypeType_DefaultCRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.DefaultCRS}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );
      FeatureTypeType_OtherCRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.OtherCRS}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );
      // xsd:anyType places no constraint on content, so the schema does not restrict what this
      // element holds.
      _Value = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Value),
          TLcdXMLBuiltInConstants.XSD.Type.anyType, null
      );
      // Native is tied to _AbstractTransactionAction as well, which is already assigned at this
      // point.
      _Native = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Native),
          TLinWFS20Constants.WFS.Type.NativeType,
          _AbstractTransactionAction
      );
      TransactionSummaryType_totalUpdated = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS20Constants.WFS.Name.totalUpdated}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // Update also takes _AbstractTransactionAction as its third argument.
      _Update = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Update),
          TLinWFS20Constants.WFS.Type.UpdateType,
          _AbstractTransactionAction
      );
      // Global boundedBy, typed EnvelopePropertyType from the WFS type constants, with no
      // third-argument element.
      _boundedBy = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.boundedBy),
          TLinWFS20Constants.WFS.Type.EnvelopePropertyType,
          null
      );
      _ValueCollection = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.ValueCollection),
          TLinWFS20Constants.WFS.Type.ValueCollectionType, null
      );
      // FeaturesNotLocked and FeaturesLocked of LockFeatureResponseType have separate types:
      // FeaturesNotLockedType here and FeaturesLockedType further down.
      LockFeatureResponseType_FeaturesNotLocked = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.LockFeatureResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.FeaturesNotLocked}
          ),
          TLinWFS20Constants.WFS.Type.FeaturesNotLockedType,
          null
      );
      // Reuses StoredQueryDescriptionType, the type also given to
      // CreateStoredQueryType_StoredQueryDefinition.
      DescribeStoredQueriesResponseType_StoredQueryDescription = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.DescribeStoredQueriesResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.StoredQueryDescription}
          ),
          TLinWFS20Constants.WFS.Type.StoredQueryDescriptionType,
          null
      );
      _Tuple = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Tuple),
          TLinWFS20Constants.WFS.Type.TupleType, null
      );
      _ListStoredQueries = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.ListStoredQueries),
          TLinWFS20Constants.WFS.Type.ListStoredQueriesType, null
      );
      // The third argument comes from the filter constants, _AbstractProjectionClause. The type
      // constant uses the underscore form of the element name.
      _PropertyName = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.PropertyName),
          TLinWFS20Constants.WFS.Type._PropertyName,
          TLinOGCFilterConstants.OGC.Elem._AbstractProjectionClause
      );
      StoredQueryDescriptionType_QueryExpressionText = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.StoredQueryDescriptionType,
              new QName[]{TLinWFS20Constants.WFS.Name.QueryExpressionText}
          ),
          TLinWFS20Constants.WFS.Type.QueryExpressionTextType,
          null
      );
      _TransactionResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.TransactionResponse),
          TLinWFS20Constants.WFS.Type.TransactionResponseType,
          null
      );
      // Typed OutputFormatListType, the owner named in OutputFormatListType_Format below, whose
      // entries are plain xsd:string values.
      FeatureTypeType_OutputFormats = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.OutputFormats}
          ),
          TLinWFS20Constants.WFS.Type.OutputFormatListType,
          null
      );
      _CreateStoredQuery = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.CreateStoredQuery),
          TLinWFS20Constants.WFS.Type.CreateStoredQueryType, null
      );
      // The type constant is _DropStoredQuery rather than a DropStoredQueryType name.
      _DropStoredQuery = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.DropStoredQuery),
          TLinWFS20Constants.WFS.Type._DropStoredQuery, null
      );
      // Format is a plain xsd:string with no further typing.
      OutputFormatListType_Format = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.OutputFormatListType,
              new QName[]{TLinWFS20Constants.WFS.Name.Format}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      TransactionResponseType_UpdateResults = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.UpdateResults}
          ),
          TLinWFS20Constants.WFS.Type.ActionResultsType,
          null
      );
      FeatureTypeType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.Name}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      _GetFeature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.GetFeature),
          TLinWFS20Constants.WFS.Type.GetFeatureType, null
      );
      // Its type, FeatureTypeType, is the owner named in seven local descriptors: Name, NoCRS,
      // DefaultCRS, OtherCRS, MetadataURL, OutputFormats and ExtendedDescription.
      FeatureTypeListType_FeatureType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeListType,
              new QName[]{TLinWFS20Constants.WFS.Name.FeatureType}
          ),
          TLinWFS20Constants.WFS.Type.FeatureTypeType,
          null
      );
      _GetFeatureWithLock = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.GetFeatureWithLock),
          TLinWFS20Constants.WFS.Type.GetFeatureWithLockType, null
      );
      _FeatureTypeList = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.FeatureTypeList),
          TLinWFS20Constants.WFS.Type.FeatureTypeListType, null
      );
      // Typed TransactionSummaryType, the owner named in the four total counters.
      TransactionResponseType_TransactionSummary = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.TransactionSummary}
          ),
          TLinWFS20Constants.WFS.Type.TransactionSummaryType,
          null
      );
      LockFeatureResponseType_FeaturesLocked = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.LockFeatureResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.FeaturesLocked}
          ),
          TLinWFS20Constants.WFS.Type.FeaturesLockedType,
          null
      );
      // The third argument is the filter element _AbstractQueryExpression, a different one from
      // the _AbstractAdhocQueryExpression used by _Query.
      _StoredQuery = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.StoredQuery),
          TLinWFS20Constants.WFS.Type.StoredQueryType,
          TLinOGCFilterConstants.OGC.Elem._AbstractQueryExpression
      );
      // Insert also takes _AbstractTransactionAction as its third argument.
      _Insert = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Insert),
          TLinWFS20Constants.WFS.Type.InsertType,
          _AbstractTransactionAction
      );
      _additionalValues = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.additionalValues),
          TLinWFS20Constants.WFS.Type._additionalValues, null
      );
      FeatureTypeType_ExtendedDescription = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS20Constants.WFS.Name.ExtendedDescription}
          ),
          TLinWFS20Constants.WFS.Type.ExtendedDescriptionType,
          null
      );
      _DescribeFeatureType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.DescribeFeatureType),
          TLinWFS20Constants.WFS.Type.DescribeFeatureTypeType, null
      );
      // Replace is the last of the five action elements given _AbstractTransactionAction.
      _Replace = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Replace),
          TLinWFS20Constants.WFS.Type.ReplaceType,
          _AbstractTransactionAction
      );
      // Third result list of TransactionResponseType, again typed ActionResultsType.
      TransactionResponseType_ReplaceResults = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS20Constants.WFS.Name.ReplaceResults}
          ),
          TLinWFS20Constants.WFS.Type.ActionResultsType,
          null
      );
      _LockFeatureResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.LockFeatureResponse),
          TLinWFS20Constants.WFS.Type.LockFeatureResponseType, null
      );
      // _Abstract and _Title both use type constants in the underscore form of their element
      // names.
      _Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Abstract),
          TLinWFS20Constants.WFS.Type._Abstract, null
      );
      _DescribeStoredQueries = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.DescribeStoredQueries),
          TLinWFS20Constants.WFS.Type.DescribeStoredQueriesType, null
      );
      _Title = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Title),
          TLinWFS20Constants.WFS.Type._Title, null
      );
      _Property = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.Property),
          TLinWFS20Constants.WFS.Type.PropertyType, null
      );
      _GetCapabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.GetCapabilities),
          TLinWFS20Constants.WFS.Type.GetCapabilitiesType, null
      );
      // Global member, typed MemberPropertyType.
      _member = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(TLinWFS20Constants.WFS.Name.member),
          TLinWFS20Constants.WFS.Type.MemberPropertyType, null
      );
      // Local Value inside PropertyType, typed xsd:anyType like the global _Value. Its owner also
      // holds PropertyType_ValueReference.
      PropertyType_Value = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.PropertyType,
              new QName[]{TLinWFS20Constants.WFS.Name.Value}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyType,
          null
      );
      // Last assignment. Nothing reads this field during initialization, so its place in the order
      // does not matter.
      DescribeStoredQueriesType_StoredQueryId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS20Constants.WFS.Name.DescribeStoredQueriesType,
              new QName[]{TLinWFS20Constants.WFS.Name.StoredQueryId}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );
    }
  }
}
