/*
 * Builds a fixed table of schema type descriptors for the WFS 2.0 XML types and exposes it as one
 * shared set. Each descriptor pairs an identifier (a global type name, or a path to an anonymous
 * type) with the type passed as its second constructor argument, either another descriptor from
 * this class or a type from the OWS, filter or XSD constant classes. Loading the class runs the
 * static block, which first calls the nested initializer to create the set and assign the type
 * fields, then adds those fields to the set. Inside the initializer, a type whose base is another
 * field here must be built after that base.
 */
package com.luciad.internal.ogc.wfs.common.xml20;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants.XSD;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.ogc.filter20.xml.TLinOGCFilterConstants.OGC;
import com.luciad.internal.ogc.ows.xml11.TLinOWSConstants.OWS;
import com.luciad.internal.ogc.wfs.common.xml20.TLinWFS20Constants.WFS;

import java.util.HashSet;

import javax.xml.namespace.QName;

/**
 * Holds no instances; all of its state is static and is filled once, when the class is
 * initialized.
 */
public class WfsSchemaTypes {

  /**
   * Stays null until the static block's initializer call creates it. As a HashSet it keeps no
   * insertion order, so callers cannot rely on the order of the add calls below when iterating.
   */
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;

  /**
   * Package-private fields, one per schema type. A leading underscore marks the anonymous type of
   * a global element, built with a null type name. A suffix such as _NoCRS, _WSDL or
   * _ValueReference marks an element nested in the named type. A trailing _0 or _1 marks an
   * indexed identifier under that type's name.
   */
  static TLcdXMLSchemaType EmptyType;
  static TLcdXMLSchemaType _Title;
  static TLcdXMLSchemaType UpdateActionType;
  static TLcdXMLSchemaType SimpleFeatureCollectionType;
  static TLcdXMLSchemaType FeatureTypeType_NoCRS;
  static TLcdXMLSchemaType _additionalValues;
  static TLcdXMLSchemaType LockFeatureResponseType;
  static TLcdXMLSchemaType BaseRequestType;
  static TLcdXMLSchemaType GetFeatureType;
  static TLcdXMLSchemaType GetFeatureWithLockType;
  static TLcdXMLSchemaType GetCapabilitiesType;
  static TLcdXMLSchemaType _DropStoredQuery;
  static TLcdXMLSchemaType AbstractTransactionActionType;
  static TLcdXMLSchemaType ReplaceType;
  static TLcdXMLSchemaType FeatureTypeType;
  static TLcdXMLSchemaType AllSomeType;
  static TLcdXMLSchemaType positiveIntegerWithStar;
  static TLcdXMLSchemaType ListStoredQueriesType;
  static TLcdXMLSchemaType EnvelopePropertyType;
  static TLcdXMLSchemaType StoredQueryDescriptionType;
  static TLcdXMLSchemaType xpath;
  static TLcdXMLSchemaType NativeType;
  static TLcdXMLSchemaType _PropertyName;
  static TLcdXMLSchemaType UpdateType;
  static TLcdXMLSchemaType DescribeStoredQueriesType;
  static TLcdXMLSchemaType CreatedOrModifiedFeatureType;
  static TLcdXMLSchemaType FeaturesNotLockedType;
  static TLcdXMLSchemaType ElementType;
  static TLcdXMLSchemaType QueryExpressionTextType;
  static TLcdXMLSchemaType _additionalObjects;
  static TLcdXMLSchemaType ParameterExpressionType;
  static TLcdXMLSchemaType GetPropertyValueType;
  static TLcdXMLSchemaType StateValueType;
  static TLcdXMLSchemaType ExecutionStatusType;
  static TLcdXMLSchemaType CreateStoredQueryResponseType;
  static TLcdXMLSchemaType DescribeFeatureTypeType;
  static TLcdXMLSchemaType InsertType;
  static TLcdXMLSchemaType TransactionType;
  static TLcdXMLSchemaType ListStoredQueriesResponseType;
  static TLcdXMLSchemaType WFS_CapabilitiesType;
  static TLcdXMLSchemaType TransactionSummaryType;
  static TLcdXMLSchemaType TransactionResponseType;
  static TLcdXMLSchemaType StoredQueryType;
  static TLcdXMLSchemaType FeaturesLockedType;
  static TLcdXMLSchemaType PropertyType;
  static TLcdXMLSchemaType TupleType;
  static TLcdXMLSchemaType FeatureCollectionType;
  static TLcdXMLSchemaType ReturnFeatureTypesListType;
  static TLcdXMLSchemaType OutputFormatListType;
  static TLcdXMLSchemaType WFS_CapabilitiesType_WSDL;
  static TLcdXMLSchemaType DeleteType;
  static TLcdXMLSchemaType FeatureTypeListType;
  static TLcdXMLSchemaType LockFeatureType;
  static TLcdXMLSchemaType PropertyType_ValueReference;
  static TLcdXMLSchemaType ValueCollectionType;
  static TLcdXMLSchemaType StoredQueryListItemType;
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown_0;
  static TLcdXMLSchemaType DescribeStoredQueriesResponseType;
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown_1;
  static TLcdXMLSchemaType MetadataURLType;
  static TLcdXMLSchemaType _Abstract;
  static TLcdXMLSchemaType MemberPropertyType;
  static TLcdXMLSchemaType CreateStoredQueryType;
  static TLcdXMLSchemaType ResolveValueType;
  static TLcdXMLSchemaType _truncatedResponse;
  static TLcdXMLSchemaType ValueListType;
  static TLcdXMLSchemaType StarStringType;
  static TLcdXMLSchemaType ExtendedDescriptionType;
  static TLcdXMLSchemaType ParameterType;
  static TLcdXMLSchemaType ResultTypeType;
  static TLcdXMLSchemaType nonNegativeIntegerOrUnknown;
  static TLcdXMLSchemaType StateValueType_0;
  static TLcdXMLSchemaType StateValueType_1;
  static TLcdXMLSchemaType ActionResultsType;
  static TLcdXMLSchemaType QueryType;

  static {
    // Must run before any add call, because it is what creates the set. Without it SchemaTypes
    // stays null, the first add throws NullPointerException, and class initialization fails.
    SchemaTypeInitializer.initialize();
    // The add order does not affect the result, since HashSet keeps no order. A field that the
    // initializer leaves unassigned would be added as null, which HashSet accepts, so such an
    // omission shows up only when the set is read.
    SchemaTypes.add( EmptyType );
    SchemaTypes.add( _Title );
    SchemaTypes.add( UpdateActionType );
    SchemaTypes.add( SimpleFeatureCollectionType );
    SchemaTypes.add( FeatureTypeType_NoCRS );
    SchemaTypes.add( _additionalValues );
    SchemaTypes.add( LockFeatureResponseType );
    SchemaTypes.add( BaseRequestType );
    SchemaTypes.add( GetFeatureType );
    SchemaTypes.add( GetFeatureWithLockType );
    SchemaTypes.add( GetCapabilitiesType );
    SchemaTypes.add( _DropStoredQuery );
    SchemaTypes.add( AbstractTransactionActionType );
    SchemaTypes.add( ReplaceType );
    SchemaTypes.add( FeatureTypeType );
    SchemaTypes.add( AllSomeType );
    SchemaTypes.add( positiveIntegerWithStar );
    SchemaTypes.add( ListStoredQueriesType );
    SchemaTypes.add( EnvelopePropertyType );
    SchemaTypes.add( StoredQueryDescriptionType );
    SchemaTypes.add( xpath );
    SchemaTypes.add( NativeType );
    SchemaTypes.add( _PropertyName );
    SchemaTypes.add( UpdateType );
    SchemaTypes.add( DescribeStoredQueriesType );
    SchemaTypes.add( CreatedOrModifiedFeatureType );
    SchemaTypes.add( FeaturesNotLockedType );
    SchemaTypes.add( ElementType );
    SchemaTypes.add( QueryExpressionTextType );
    SchemaTypes.add( _additionalObjects );
    SchemaTypes.add( ParameterExpressionType );
    SchemaTypes.add( GetPropertyValueType );
    SchemaTypes.add( StateValueType );
    SchemaTypes.add( ExecutionStatusType );
    SchemaTypes.add( CreateStoredQueryResponseType );
    SchemaTypes.add( DescribeFeatureTypeType );
    SchemaTypes.add( InsertType );
    SchemaTypes.add( TransactionType );
    SchemaTypes.add( ListStoredQueriesResponseType );
    SchemaTypes.add( WFS_CapabilitiesType );
    SchemaTypes.add( TransactionSummaryType );
    SchemaTypes.add( TransactionResponseType );
    SchemaTypes.add( StoredQueryType );
    SchemaTypes.add( FeaturesLockedType );
    SchemaTypes.add( PropertyType );
    SchemaTypes.add( TupleType );
    SchemaTypes.add( FeatureCollectionType );
    SchemaTypes.add( ReturnFeatureTypesListType );
    SchemaTypes.add( OutputFormatListType );
    SchemaTypes.add( WFS_CapabilitiesType_WSDL );
    SchemaTypes.add( DeleteType );
    SchemaTypes.add( FeatureTypeListType );
    SchemaTypes.add( LockFeatureType );
    SchemaTypes.add( PropertyType_ValueReference );
    SchemaTypes.add( ValueCollectionType );
    SchemaTypes.add( StoredQueryListItemType );
    SchemaTypes.add( nonNegativeIntegerOrUnknown_0 );
    SchemaTypes.add( DescribeStoredQueriesResponseType );
    SchemaTypes.add( nonNegativeIntegerOrUnknown_1 );
    SchemaTypes.add( MetadataURLType );
    SchemaTypes.add( _Abstract );
    SchemaTypes.add( MemberPropertyType );
    SchemaTypes.add( CreateStoredQueryType );
    SchemaTypes.add( ResolveValueType );
    SchemaTypes.add( _truncatedResponse );
    SchemaTypes.add( ValueListType );
    SchemaTypes.add( StarStringType );
    SchemaTypes.add( ExtendedDescriptionType );
    SchemaTypes.add( ParameterType );
    SchemaTypes.add( ResultTypeType );
    SchemaTypes.add( nonNegativeIntegerOrUnknown );
    SchemaTypes.add( StateValueType_0 );
    SchemaTypes.add( StateValueType_1 );
    SchemaTypes.add( ActionResultsType );
    SchemaTypes.add( QueryType );
  }

  /**
   * Writes the outer class's static fields. It is first reached from the outer static block, at
   * which point those fields still hold their default null values.
   */
  static class SchemaTypeInitializer {
    static void initialize() {
      // A fresh set is allocated on every call, so a second call to initialize would replace the
      // set the static block filled with a new empty one.
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();
      // A named global type with a null second argument, so no base is recorded for it. Most
      // entries below follow this same pattern.
      EmptyType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.EmptyType ), null );
      // newInstance with a null type name and a one-element QName array identifies the anonymous
      // type declared on a global element. Here that is the Title element, based on the built-in
      // XSD string type.
      _Title = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.Title}, null ), XSD.Type.string );
      UpdateActionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.UpdateActionType ), null );
      SimpleFeatureCollectionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.SimpleFeatureCollectionType ), null );
      // The first argument names the enclosing global type and the array names the element inside
      // it. The identifier uses only names, so it does not need the FeatureTypeType field, which
      // is assigned further down.
      FeatureTypeType_NoCRS = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.FeatureTypeType, new QName[]{WFS.Name.NoCRS}, null ), null );
      _additionalValues = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.additionalValues}, null ), null );
      LockFeatureResponseType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.LockFeatureResponseType ), null );
      BaseRequestType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.BaseRequestType ), null );
      // Receives the BaseRequestType field, which must already be assigned. If these two
      // statements swapped places, null would be passed here, and null is accepted, as the
      // EmptyType line shows. The base link would then be lost without any error.
      GetFeatureType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.GetFeatureType ), BaseRequestType );
      // Completes a two-level chain: this type builds on GetFeatureType, which builds on
      // BaseRequestType. These three statements must keep their relative order.
      GetFeatureWithLockType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.GetFeatureWithLockType ), GetFeatureType );
      // The base comes from the OWS constants. Reading OWS.Type initializes that class first if it
      // has not been initialized yet.
      GetCapabilitiesType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.GetCapabilitiesType ), OWS.Type.GetCapabilitiesType );
      // The anonymous type of the DropStoredQuery element, which, unlike the other element types
      // here, builds on a descriptor from this class.
      _DropStoredQuery = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.DropStoredQuery}, null ), BaseRequestType );
      // Shared base for ReplaceType, NativeType, UpdateType, InsertType and DeleteType. Each of
      // those is assigned after this line, as required.
      AbstractTransactionActionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.AbstractTransactionActionType ), null );
      ReplaceType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ReplaceType ), AbstractTransactionActionType );
      FeatureTypeType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.FeatureTypeType ), null );
      AllSomeType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.AllSomeType ), null );
      positiveIntegerWithStar = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.positiveIntegerWithStar ), null );
      ListStoredQueriesType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ListStoredQueriesType ), BaseRequestType );
      EnvelopePropertyType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.EnvelopePropertyType ), null );
      StoredQueryDescriptionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.StoredQueryDescriptionType ), null );
      xpath = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.xpath ), null );
      NativeType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.NativeType ), AbstractTransactionActionType );
      // An element's anonymous type based on the built-in XSD QName type rather than on a WFS
      // type.
      _PropertyName = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.PropertyName}, null ), XSD.Type.QName );
      UpdateType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.UpdateType ), AbstractTransactionActionType );
      DescribeStoredQueriesType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.DescribeStoredQueriesType ), BaseRequestType );
      CreatedOrModifiedFeatureType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.CreatedOrModifiedFeatureType ), null );
      FeaturesNotLockedType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.FeaturesNotLockedType ), null );
      ElementType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ElementType ), null );
      QueryExpressionTextType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.QueryExpressionTextType ), null );
      _additionalObjects = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.additionalObjects}, null ), null );
      ParameterExpressionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ParameterExpressionType ), null );
      GetPropertyValueType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.GetPropertyValueType ), BaseRequestType );
      StateValueType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.StateValueType ), null );
      ExecutionStatusType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ExecutionStatusType ), null );
      // Builds on ExecutionStatusType, which is assigned on the line just above.
      CreateStoredQueryResponseType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.CreateStoredQueryResponseType ), ExecutionStatusType );
      DescribeFeatureTypeType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.DescribeFeatureTypeType ), BaseRequestType );
      InsertType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.InsertType ), AbstractTransactionActionType );
      TransactionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.TransactionType ), BaseRequestType );
      ListStoredQueriesResponseType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ListStoredQueriesResponseType ), null );
      // The base is taken from the OWS constants. The nested WSDL element type further down refers
      // to this type only by name, so it does not depend on this field.
      WFS_CapabilitiesType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.WFS_CapabilitiesType ), OWS.Type.CapabilitiesBaseType );
      TransactionSummaryType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.TransactionSummaryType ), null );
      TransactionResponseType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.TransactionResponseType ), null );
      // Based on a query expression type from the filter constants. QueryType at the end of the
      // initializer uses a different base from the same constants.
      StoredQueryType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.StoredQueryType ), OGC.Type.AbstractQueryExpressionType );
      FeaturesLockedType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.FeaturesLockedType ), null );
      PropertyType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.PropertyType ), null );
      TupleType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.TupleType ), null );
      // Builds on SimpleFeatureCollectionType, which is assigned near the top of the initializer.
      FeatureCollectionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.FeatureCollectionType ), SimpleFeatureCollectionType );
      ReturnFeatureTypesListType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ReturnFeatureTypesListType ), null );
      OutputFormatListType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.OutputFormatListType ), null );
      // Identifies the WSDL element nested in WFS_CapabilitiesType. It records no base of its own.
      WFS_CapabilitiesType_WSDL = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.WFS_CapabilitiesType, new QName[]{WFS.Name.WSDL}, null ), null );
      DeleteType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.DeleteType ), AbstractTransactionActionType );
      FeatureTypeListType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.FeatureTypeListType ), null );
      LockFeatureType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.LockFeatureType ), BaseRequestType );
      // The ValueReference element nested in PropertyType, based on the xpath descriptor. That
      // descriptor is assigned earlier, so a non-null base is passed.
      PropertyType_ValueReference = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.PropertyType, new QName[]{WFS.Name.ValueReference}, null ), xpath );
      ValueCollectionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ValueCollectionType ), null );
      StoredQueryListItemType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.StoredQueryListItemType ), null );
      // The five-argument newInstance leaves the middle arguments null and adds a trailing index.
      // The 0 here and the 1 two statements down give two distinct identifiers under the same
      // global name.
      nonNegativeIntegerOrUnknown_0 = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.nonNegativeIntegerOrUnknown, null, null, null, 0 ), null );
      DescribeStoredQueriesResponseType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.DescribeStoredQueriesResponseType ), null );
      nonNegativeIntegerOrUnknown_1 = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.nonNegativeIntegerOrUnknown, null, null, null, 1 ), null );
      MetadataURLType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.MetadataURLType ), null );
      _Abstract = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.Abstract}, null ), XSD.Type.string );
      MemberPropertyType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.MemberPropertyType ), null );
      CreateStoredQueryType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.CreateStoredQueryType ), BaseRequestType );
      ResolveValueType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ResolveValueType ), null );
      _truncatedResponse = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( null, new QName[]{WFS.Name.truncatedResponse}, null ), null );
      ValueListType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ValueListType ), null );
      StarStringType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.StarStringType ), null );
      ExtendedDescriptionType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ExtendedDescriptionType ), null );
      ParameterType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ParameterType ), null );
      ResultTypeType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ResultTypeType ), null );
      // The plain global identifier for the same name as the indexed _0 and _1 entries. It is a
      // separate descriptor, and all three are added to the set.
      nonNegativeIntegerOrUnknown = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.nonNegativeIntegerOrUnknown ), null );
      // Same indexed pattern as nonNegativeIntegerOrUnknown_0, applied to StateValueType. Indices
      // 0 and 1 sit alongside the global StateValueType descriptor assigned earlier.
      StateValueType_0 = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.StateValueType, null, null, null, 0 ), null );
      StateValueType_1 = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newInstance( WFS.Name.StateValueType, null, null, null, 1 ), null );
      ActionResultsType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.ActionResultsType ), null );
      // The last assignment, and no other field here depends on it. A new entry can follow it if
      // its base is assigned before it, and it also needs a matching field and add call in the
      // outer class.
      QueryType = new TLcdXMLSchemaType( TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance( WFS.Name.QueryType ), OGC.Type.AbstractAdhocQueryExpressionType );
    }
  }
}
