/*
 * Builds one schema-type object for each type in the WFS schemas, keeps each in its own static
 * field, and collects all of them in the public SchemaTypes set. The outer class's static block
 * first calls SchemaTypeInitializer.initialize, which creates the set and assigns every field, and
 * then adds each field to the set. Each object pairs an identifier with a second constructor
 * argument, which the anonymous entries mark as the super type; several entries pass another field
 * here, so a supertype must be assigned before any entry that uses it. The static fields and the
 * set are state shared by the nested and the outer class.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.ogc.filterSuper.xml.TLinOGCFilterConstants;
import com.luciad.internal.ogc.ows.xmlsuper.TLinOWSConstants;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Placeholders for the schema types of the schemas supported by the WFS technology.
 */
public class WfsSchemaTypes {

  // Creates the set and all schema type placeholders; the static block of the
  // outer class then adds them to the set.
  static class SchemaTypeInitializer {
    /**
     * Assigns the outer class's static fields directly, which a static nested class may do. Order
     * inside this method matters only where one field is passed to another's constructor: at that
     * moment the field is read as it stands, so if DescribeStoredQueriesType were built before
     * BaseRequestType it would receive null, the field's default, rather than the base type. Each
     * call makes a fresh empty set and fresh instances, but only the outer static block fills the
     * set, so a second call would leave SchemaTypes empty.
     */
    static void initialize() {
      // The set must exist before the static block's add calls run; those calls come only after
      // this method returns, so creating it here first is enough.
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();

      //wfs schema type placeholders

      //wfs global xml schema type
      AllSomeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.AllSomeType),
          null);
      //wfs xml schema type
      ReturnFeatureTypesListType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ReturnFeatureTypesListType),
          null);
      //wfs global xml schema type
      GetCapabilitiesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GetCapabilitiesType),
          TLinOWSConstants.OWS.Type.GetCapabilitiesType);
      //wfs global xml schema type
      MetadataURLType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.MetadataURLType),
          null);
      //wfs global xml schema type
      LockFeatureResponseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.LockFeatureResponseType),
          null);
      //wfs xml schema type
      WFS_CapabilitiesType_WSDL = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.WFS_CapabilitiesType,
              new QName[]{TLinWFSConstants.WFS.Name.WSDL},
              null),
          null);
      //wfs xml schema type
      MetadataURLType__type = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.MetadataURLType,
              null,
              TLinWFSConstants.WFS.Name.type_unqual),
          null);
      //wfs global xml schema type
      ValueListType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ValueListType),
          null);
      //wfs global xml schema type
      BaseRequestType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.BaseRequestType),
          null);
      //wfs global xml schema type
      DescribeStoredQueriesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueriesType),
          BaseRequestType);
      //wfs global xml schema type
      GMLObjectTypeListType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeListType),
          null);
      //wfs xml schema type
      nonNegativeIntegerOrUnknown_1 = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.nonNegativeIntegerOrUnknown,
              null, null, null, (byte) 1),
          null);
      //wfs xml schema type
      GetPropertyValueType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GetPropertyValueType),
          BaseRequestType);
      //wfs global xml schema type
      StoredQueryDescriptionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StoredQueryDescriptionType),
          null);
      //wfs anonymous xml schema type
      _DropStoredQuery = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.DropStoredQuery},
              null),
          /*super type*/ BaseRequestType);
      //wfs xml schema type
      ValueCollectionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ValueCollectionType),
          null);
      //wfs xml schema type
      ActionResultsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ActionResultsType),
          null);
      //wfs xml schema type
      GetFeatureType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GetFeatureType),
          BaseRequestType);
      //wfs global xml schema type
      OperationType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.OperationType),
          null);
      //wfs global xml schema type
      xpath = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.xpath),
          null);
      //wfs xml schema type
      PropertyType_ValueReference = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.PropertyType,
              new QName[]{TLinWFSConstants.WFS.Name.ValueReference},
              null),
          xpath);
      //wfs global xml schema type
      MemberPropertyType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.MemberPropertyType),
          null);
      //wfs xml schema type
      nonNegativeIntegerOrUnknown_0 = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.nonNegativeIntegerOrUnknown,
              null, null, null, (byte) 0),
          null);
      //wfs global xml schema type
      positiveIntegerWithStar = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.positiveIntegerWithStar),
          null);
      //wfs xml schema type
      StoredQueryListItemType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StoredQueryListItemType),
          null);
      //wfs global xml schema type
      ElementType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ElementType),
          null);
      //wfs global xml schema type
      FeatureTypeListType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.FeatureTypeListType),
          null);
      //wfs global xml schema type
      ListStoredQueriesResponseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ListStoredQueriesResponseType),
          null);
      //wfs global xml schema type
      DescribeStoredQueriesResponseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.DescribeStoredQueriesResponseType),
          null);
      //wfs xml schema type
      LockFeatureType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.LockFeatureType),
          BaseRequestType);
      //wfs global xml schema type
      AbstractTransactionActionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.AbstractTransactionActionType),
          null);
      //wfs global xml schema type
      UpdateType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.UpdateType),
          AbstractTransactionActionType);
      //wfs global xml schema type
      GetFeatureWithLockType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GetFeatureWithLockType),
          GetFeatureType);
      //wfs xml schema type
      WFS_CapabilitiesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.WFS_CapabilitiesType),
          TLinOWSConstants.OWS.Type.CapabilitiesBaseType);
      //wfs xml schema type
      UpdateActionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.UpdateActionType),
          null);
      //wfs global xml schema type
      SimpleFeatureCollectionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.SimpleFeatureCollectionType),
          null);
      //wfs global xml schema type
      ParameterExpressionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ParameterExpressionType),
          null);
      //wfs global xml schema type
      NativeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.NativeType),
          AbstractTransactionActionType);
      //wfs xml schema type
      StarStringType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StarStringType),
          null);
      //wfs xml schema type
      KeywordsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.KeywordsType),
          null);
      //wfs xml schema type
      ExtendedDescriptionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ExtendedDescriptionType),
          null);
      //wfs xml schema type
      _additionalValues = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.additionalValues},
              null),
          null);
      //wfs xml schema type
      FeatureCollectionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.FeatureCollectionType),
          SimpleFeatureCollectionType);
      //wfs xml schema type
      ActionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ActionType),
          null);
      //wfs xml schema type
      ParameterType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ParameterType),
          null);
      //wfs global xml schema type
      ExecutionStatusType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ExecutionStatusType),
          null);
      //wfs global xml schema type
      CreateStoredQueryResponseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.CreateStoredQueryResponseType),
          ExecutionStatusType);
      //wfs xml schema type
      nonNegativeIntegerOrUnknown = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.nonNegativeIntegerOrUnknown),
          null);
      //wfs global xml schema type
      EnvelopePropertyType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.EnvelopePropertyType),
          null);
      //wfs global xml schema type
      GetGmlObjectType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GetGmlObjectType),
          BaseRequestType);
      //wfs xml schema type
      StateValueType_0 = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.StateValueType,
              null, null, null, (byte) 0),
          null);
      //wfs xml schema type
      StateValueType_1 = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.StateValueType,
              null, null, null, (byte) 1),
          null);
      //wfs anonymous xml schema type
      _Title = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.Title},
              null),
          /*super type*/ TLcdXMLBuiltInConstants.XSD.Type.string);
      //wfs global xml schema type
      CreateStoredQueryType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.CreateStoredQueryType),
          BaseRequestType);
      //wfs anonymous xml schema type
      _Abstract = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.Abstract},
              null),
          /*super type*/ TLcdXMLBuiltInConstants.XSD.Type.string);
      //wfs global xml schema type
      TransactionType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.TransactionType),
          BaseRequestType);
      //wfs global xml schema type
      TransactionResponseType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.TransactionResponseType),
          null);
      //wfs global xml schema type
      OperationsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.OperationsType),
          null);
      //wfs anonymous xml schema type
      _truncatedResponse = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.truncatedResponse},
              null),
          null);
      //wfs anonymous xml schema type
      _PropertyName = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.PropertyName},
              null),
          TLcdXMLBuiltInConstants.XSD.Type.QName);
      //wfs global xml schema type
      EmptyType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.EmptyType),
          null);
      //wfs xml schema type
      StateValueType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StateValueType),
          null);
      //wfs global xml schema type
      ResultTypeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ResultTypeType),
          null);
      //wfs xml schema type
      TransactionResultsType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.TransactionResultsType),
          null);
      //wfs global xml schema type
      QueryType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.QueryType),
          TLinOGCFilterConstants.OGC.Type.AbstractAdhocQueryExpressionType);
      //wfs global xml schema type
      StoredQueryType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StoredQueryType),
          TLinOGCFilterConstants.OGC.Type.AbstractQueryExpressionType);
      //wfs global xml schema type
      DeleteType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.DeleteType),
          AbstractTransactionActionType);
      //wfs global xml schema type
      InsertType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.InsertType),
          AbstractTransactionActionType);
      //wfs global xml schema type
      ListStoredQueriesType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ListStoredQueriesType),
          BaseRequestType);
      //wfs xml schema type
      FeatureTypeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.FeatureTypeType),
          null);
      //wfs anonymous xml schema type
      _additionalObjects = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              null,
              new QName[]{TLinWFSConstants.WFS.Name.additionalObjects},
              null),
          null);
      //wfs xml schema type
      StatusType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.StatusType),
          null);
      //wfs global xml schema type
      FeaturesNotLockedType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.FeaturesNotLockedType),
          null);
      //wfs xml schema type
      FeatureTypeType_NoCRS = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFSConstants.WFS.Name.NoCRS},
              null),
          null);
      //wfs global xml schema type
      ResolveValueType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ResolveValueType),
          null);
      //wfs global xml schema type
      CreatedOrModifiedFeatureType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.CreatedOrModifiedFeatureType),
          null);
      //wfs global xml schema type
      ReplaceType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.ReplaceType),
          AbstractTransactionActionType);
      //wfs xml schema type
      MetadataURLType__format = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newInstance(
              TLinWFSConstants.WFS.Name.MetadataURLType,
              null,
              TLinWFSConstants.WFS.Name.format_unqual),
          null);
      //wfs global xml schema type
      QueryExpressionTextType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.QueryExpressionTextType),
          null);
      //wfs global xml schema type
      TupleType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.TupleType),
          null);
      //wfs xml schema type
      OutputFormatListType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.OutputFormatListType),
          null);
      //wfs global xml schema type
      DescribeFeatureTypeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.DescribeFeatureTypeType),
          BaseRequestType);
      //wfs global xml schema type
      FeaturesLockedType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.FeaturesLockedType),
          null);
      //wfs xml schema type
      PropertyType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.PropertyType),
          null);
      //wfs global xml schema type
      GMLObjectTypeType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.GMLObjectTypeType),
          null);
      //wfs global xml schema type
      TransactionSummaryType = new TLcdXMLSchemaType(
          TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(TLinWFSConstants.WFS.Name.TransactionSummaryType),
          null);
    }
  }

  /**
   * Filled once, in the outer static block, with each of the 86 schema-type fields. As a HashSet
   * it keeps no order, so iterating it does not follow the order of the add calls, and it holds
   * fewer than 86 entries only if the element type's equality treats two of them as equal.
   */
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;
  /**
   * Like most fields below, built from a global identifier with null as the second constructor
   * argument, so nothing else in this class needs to exist first.
   */
  static TLcdXMLSchemaType AllSomeType;
  static TLcdXMLSchemaType ReturnFeatureTypesListType;
  /**
   * Its second constructor argument comes from the OWS constants rather than from a field of this
   * class, so it takes whatever value that constant holds when initialize runs.
   */
  static TLcdXMLSchemaType GetCapabilitiesType;
  static TLcdXMLSchemaType MetadataURLType;
  static TLcdXMLSchemaType LockFeatureResponseType;
  /**
   * Built with newInstance from the WFS_CapabilitiesType name plus a one-element QName array
   * holding WSDL. Its identifier is therefore built differently from the one behind
   * WFS_CapabilitiesType, which uses only the name.
   */
  static TLcdXMLSchemaType WFS_CapabilitiesType_WSDL;
  /**
   * Shares the MetadataURLType name with the global entry but passes type_unqual as the third
   * identifier argument, so it is a separate object and is added to the set separately.
   */
  static TLcdXMLSchemaType MetadataURLType__type;
  static TLcdXMLSchemaType ValueListType;
  /**
   * Passed as the second constructor argument to ten entries: DescribeStoredQueriesType,
   * GetPropertyValueType, _DropStoredQuery, GetFeatureType, LockFeatureType, GetGmlObjectType,
   * CreateStoredQueryType, TransactionType, ListStoredQueriesType and DescribeFeatureTypeType. All
   * ten are created after it in initialize.
   */
  static TLcdXMLSchemaType BaseRequestType;
  static TLcdXMLSchemaType DescribeStoredQueriesType;
  static TLcdXMLSchemaType GMLObjectTypeListType;
  /**
   * Built with the five-argument newInstance, passing the name, three nulls and the byte 1. It
   * differs from nonNegativeIntegerOrUnknown_0 only in that trailing byte, and both are separate
   * from the global nonNegativeIntegerOrUnknown.
   */
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown_1;
  static TLcdXMLSchemaType GetPropertyValueType;
  static TLcdXMLSchemaType StoredQueryDescriptionType;
  /**
   * Its identifier has a null name and a one-element QName array holding DropStoredQuery, the same
   * form used by the other entries whose field names start with an underscore. Its second argument
   * is BaseRequestType, which is created earlier.
   */
  static TLcdXMLSchemaType _DropStoredQuery;
  static TLcdXMLSchemaType ValueCollectionType;
  static TLcdXMLSchemaType ActionResultsType;
  static TLcdXMLSchemaType GetFeatureType;
  static TLcdXMLSchemaType OperationType;
  /**
   * Must be assigned before PropertyType_ValueReference, which receives it as its second
   * constructor argument.
   */
  static TLcdXMLSchemaType xpath;
  /**
   * Uses the PropertyType name with a ValueReference QName array, and its supertype argument is
   * xpath. The global PropertyType is built near the end of initialize with null, so neither
   * depends on the other.
   */
  static TLcdXMLSchemaType PropertyType_ValueReference;
  static TLcdXMLSchemaType MemberPropertyType;
  /**
   * The byte-0 counterpart of nonNegativeIntegerOrUnknown_1. All three nonNegativeIntegerOrUnknown
   * fields are built with null as the second argument.
   */
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown_0;
  static TLcdXMLSchemaType positiveIntegerWithStar;
  static TLcdXMLSchemaType StoredQueryListItemType;
  static TLcdXMLSchemaType ElementType;
  static TLcdXMLSchemaType FeatureTypeListType;
  static TLcdXMLSchemaType ListStoredQueriesResponseType;
  static TLcdXMLSchemaType DescribeStoredQueriesResponseType;
  static TLcdXMLSchemaType LockFeatureType;
  /**
   * Passed as the second constructor argument to UpdateType, NativeType, DeleteType, InsertType
   * and ReplaceType, each created after it in initialize.
   */
  static TLcdXMLSchemaType AbstractTransactionActionType;
  /**
   * Built after AbstractTransactionActionType so that it receives the created object rather than
   * null.
   */
  static TLcdXMLSchemaType UpdateType;
  /**
   * Receives GetFeatureType, which itself receives BaseRequestType. This gives a two-step chain:
   * GetFeatureWithLockType to GetFeatureType to BaseRequestType. Moving it above GetFeatureType in
   * initialize would break the chain at its first step.
   */
  static TLcdXMLSchemaType GetFeatureWithLockType;
  /**
   * Its second argument is the OWS CapabilitiesBaseType constant, while WFS_CapabilitiesType_WSDL,
   * which is built from the same name, gets null.
   */
  static TLcdXMLSchemaType WFS_CapabilitiesType;
  static TLcdXMLSchemaType UpdateActionType;
  static TLcdXMLSchemaType SimpleFeatureCollectionType;
  static TLcdXMLSchemaType ParameterExpressionType;
  static TLcdXMLSchemaType NativeType;
  static TLcdXMLSchemaType StarStringType;
  static TLcdXMLSchemaType KeywordsType;
  static TLcdXMLSchemaType ExtendedDescriptionType;
  static TLcdXMLSchemaType _additionalValues;
  /**
   * Created after SimpleFeatureCollectionType, which it receives as its second constructor
   * argument.
   */
  static TLcdXMLSchemaType FeatureCollectionType;
  static TLcdXMLSchemaType ActionType;
  static TLcdXMLSchemaType ParameterType;
  static TLcdXMLSchemaType ExecutionStatusType;
  /**
   * Depends on ExecutionStatusType being assigned first, since that field is its second
   * constructor argument.
   */
  static TLcdXMLSchemaType CreateStoredQueryResponseType;
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown;
  static TLcdXMLSchemaType EnvelopePropertyType;
  static TLcdXMLSchemaType GetGmlObjectType;
  /**
   * StateValueType_0 and StateValueType_1 follow the same five-argument pattern as the
   * nonNegativeIntegerOrUnknown pair, differing only in the trailing byte.
   */
  static TLcdXMLSchemaType StateValueType_0;
  static TLcdXMLSchemaType StateValueType_1;
  /**
   * An anonymous entry whose second argument is the built-in XSD string type. _Abstract uses the
   * same type, and _PropertyName uses the built-in XSD QName type.
   */
  static TLcdXMLSchemaType _Title;
  static TLcdXMLSchemaType CreateStoredQueryType;
  static TLcdXMLSchemaType _Abstract;
  static TLcdXMLSchemaType TransactionType;
  static TLcdXMLSchemaType TransactionResponseType;
  static TLcdXMLSchemaType OperationsType;
  /**
   * Anonymous entries can also take null as the second argument, as here, _additionalValues and
   * _additionalObjects do.
   */
  static TLcdXMLSchemaType _truncatedResponse;
  static TLcdXMLSchemaType _PropertyName;
  static TLcdXMLSchemaType EmptyType;
  static TLcdXMLSchemaType StateValueType;
  static TLcdXMLSchemaType ResultTypeType;
  static TLcdXMLSchemaType TransactionResultsType;
  /**
   * Takes its second argument from the filter constants, which hold
   * AbstractAdhocQueryExpressionType. StoredQueryType instead takes AbstractQueryExpressionType
   * from the same class.
   */
  static TLcdXMLSchemaType QueryType;
  static TLcdXMLSchemaType StoredQueryType;
  static TLcdXMLSchemaType DeleteType;
  static TLcdXMLSchemaType InsertType;
  static TLcdXMLSchemaType ListStoredQueriesType;
  static TLcdXMLSchemaType FeatureTypeType;
  static TLcdXMLSchemaType _additionalObjects;
  static TLcdXMLSchemaType StatusType;
  static TLcdXMLSchemaType FeaturesNotLockedType;
  /**
   * Uses the FeatureTypeType name with a NoCRS QName array, giving an identifier separate from the
   * global FeatureTypeType.
   */
  static TLcdXMLSchemaType FeatureTypeType_NoCRS;
  static TLcdXMLSchemaType ResolveValueType;
  static TLcdXMLSchemaType CreatedOrModifiedFeatureType;
  static TLcdXMLSchemaType ReplaceType;
  /**
   * Like MetadataURLType__type, but its third identifier argument is format_unqual instead of
   * type_unqual.
   */
  static TLcdXMLSchemaType MetadataURLType__format;
  static TLcdXMLSchemaType QueryExpressionTextType;
  static TLcdXMLSchemaType TupleType;
  static TLcdXMLSchemaType OutputFormatListType;
  static TLcdXMLSchemaType DescribeFeatureTypeType;
  static TLcdXMLSchemaType FeaturesLockedType;
  /**
   * The global PropertyType. Its identifier uses only the name, while PropertyType_ValueReference
   * adds a ValueReference QName array.
   */
  static TLcdXMLSchemaType PropertyType;
  static TLcdXMLSchemaType GMLObjectTypeType;
  /**
   * The last field both assigned in initialize and added in the static block. Each field declared
   * from AllSomeType down to here is added exactly once, in the same order as declared.
   */
  static TLcdXMLSchemaType TransactionSummaryType;

  static {
    // Must come first: it creates SchemaTypes and assigns every field. Without it, the first add
    // below would throw a NullPointerException, because the set field is still null.
    SchemaTypeInitializer.initialize();
    // From here to the end there is one add per field, so a new schema-type field needs three
    // edits: a declaration, an assignment in initialize and an add here. Leaving out the add keeps
    // the field usable but leaves it out of SchemaTypes.
    SchemaTypes.add(AllSomeType);
    SchemaTypes.add(ReturnFeatureTypesListType);
    SchemaTypes.add(GetCapabilitiesType);
    SchemaTypes.add(MetadataURLType);
    SchemaTypes.add(LockFeatureResponseType);
    // Added separately from WFS_CapabilitiesType, since the two are distinct objects with
    // differently built identifiers.
    SchemaTypes.add(WFS_CapabilitiesType_WSDL);
    SchemaTypes.add(MetadataURLType__type);
    SchemaTypes.add(ValueListType);
    // The set holds this base entry alongside its ten subtypes; each is added on its own, and
    // nothing here adds subtypes by way of the base.
    SchemaTypes.add(BaseRequestType);
    SchemaTypes.add(DescribeStoredQueriesType);
    SchemaTypes.add(GMLObjectTypeListType);
    // The byte-1 and byte-0 variants and the global nonNegativeIntegerOrUnknown are three separate
    // adds, at this point and further down.
    SchemaTypes.add(nonNegativeIntegerOrUnknown_1);
    SchemaTypes.add(GetPropertyValueType);
    SchemaTypes.add(StoredQueryDescriptionType);
    SchemaTypes.add(_DropStoredQuery);
    SchemaTypes.add(ValueCollectionType);
    SchemaTypes.add(ActionResultsType);
    SchemaTypes.add(GetFeatureType);
    SchemaTypes.add(OperationType);
    SchemaTypes.add(xpath);
    SchemaTypes.add(PropertyType_ValueReference);
    SchemaTypes.add(MemberPropertyType);
    SchemaTypes.add(nonNegativeIntegerOrUnknown_0);
    SchemaTypes.add(positiveIntegerWithStar);
    SchemaTypes.add(StoredQueryListItemType);
    SchemaTypes.add(ElementType);
    SchemaTypes.add(FeatureTypeListType);
    SchemaTypes.add(ListStoredQueriesResponseType);
    SchemaTypes.add(DescribeStoredQueriesResponseType);
    SchemaTypes.add(LockFeatureType);
    // Added here; its five subtypes are added at their own positions and do not depend on this
    // add.
    SchemaTypes.add(AbstractTransactionActionType);
    SchemaTypes.add(UpdateType);
    SchemaTypes.add(GetFeatureWithLockType);
    SchemaTypes.add(WFS_CapabilitiesType);
    SchemaTypes.add(UpdateActionType);
    SchemaTypes.add(SimpleFeatureCollectionType);
    SchemaTypes.add(ParameterExpressionType);
    SchemaTypes.add(NativeType);
    SchemaTypes.add(StarStringType);
    SchemaTypes.add(KeywordsType);
    SchemaTypes.add(ExtendedDescriptionType);
    SchemaTypes.add(_additionalValues);
    SchemaTypes.add(FeatureCollectionType);
    SchemaTypes.add(ActionType);
    SchemaTypes.add(ParameterType);
    SchemaTypes.add(ExecutionStatusType);
    SchemaTypes.add(CreateStoredQueryResponseType);
    // The global nonNegativeIntegerOrUnknown, added after both of its byte variants; order does
    // not matter here because a HashSet has no order.
    SchemaTypes.add(nonNegativeIntegerOrUnknown);
    SchemaTypes.add(EnvelopePropertyType);
    SchemaTypes.add(GetGmlObjectType);
    SchemaTypes.add(StateValueType_0);
    SchemaTypes.add(StateValueType_1);
    // The anonymous entries that take built-in XSD types as their second argument are added like
    // any other field.
    SchemaTypes.add(_Title);
    SchemaTypes.add(CreateStoredQueryType);
    SchemaTypes.add(_Abstract);
    SchemaTypes.add(TransactionType);
    SchemaTypes.add(TransactionResponseType);
    SchemaTypes.add(OperationsType);
    SchemaTypes.add(_truncatedResponse);
    SchemaTypes.add(_PropertyName);
    SchemaTypes.add(EmptyType);
    // The global StateValueType, added after its byte-0 and byte-1 variants.
    SchemaTypes.add(StateValueType);
    SchemaTypes.add(ResultTypeType);
    SchemaTypes.add(TransactionResultsType);
    SchemaTypes.add(QueryType);
    SchemaTypes.add(StoredQueryType);
    SchemaTypes.add(DeleteType);
    SchemaTypes.add(InsertType);
    SchemaTypes.add(ListStoredQueriesType);
    SchemaTypes.add(FeatureTypeType);
    SchemaTypes.add(_additionalObjects);
    SchemaTypes.add(StatusType);
    SchemaTypes.add(FeaturesNotLockedType);
    // The NoCRS variant is added separately from the global FeatureTypeType, which is added a few
    // lines earlier.
    SchemaTypes.add(FeatureTypeType_NoCRS);
    SchemaTypes.add(ResolveValueType);
    SchemaTypes.add(CreatedOrModifiedFeatureType);
    SchemaTypes.add(ReplaceType);
    // With this add, both MetadataURLType variants and the global MetadataURLType are now in the
    // set.
    SchemaTypes.add(MetadataURLType__format);
    SchemaTypes.add(QueryExpressionTextType);
    SchemaTypes.add(TupleType);
    SchemaTypes.add(OutputFormatListType);
    SchemaTypes.add(DescribeFeatureTypeType);
    SchemaTypes.add(FeaturesLockedType);
    SchemaTypes.add(PropertyType);
    SchemaTypes.add(GMLObjectTypeType);
    // This is the final add. The set now holds every entry, up to 86, and it is not changed again
    // anywhere in this class.
    SchemaTypes.add(TransactionSummaryType);
  }
}
