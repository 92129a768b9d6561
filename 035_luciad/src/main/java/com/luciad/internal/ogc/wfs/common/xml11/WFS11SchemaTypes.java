/*
 * Builds one TLcdXMLSchemaType object for each WFS 1.1 schema type named in TLinWFS11Constants and
 * gathers them in a public set. The static block first calls SchemaTypesInitializer.initialize,
 * which creates the set and assigns all 43 static fields. It then adds each of those fields to the
 * set. Each type pairs an identifier (a global type, or a type nested under a type's element or
 * attribute) with a super type, which is null, another field here such as BaseRequestType, or a
 * type from the XSD, OWS or GML 3.1 constants.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.internal.format.gml31.xml.TLinGML31Constants;
import com.luciad.internal.format.ows.xml.TLinOWSConstants;
import com.luciad.internal.ogc.wfs.common.xml11.TLinWFS11Constants.WFS;

import java.util.HashSet;

import javax.xml.namespace.QName;

public class WFS11SchemaTypes {
  /**
   * The one public member: a mutable set filled once by the static block, holding the same objects
   * as the package-private fields below.
   */
  public static HashSet<TLcdXMLSchemaType> SchemaTypes;
  /**
   * Package-private handles to the same objects that go into SchemaTypes; initialize assigns them
   * before any other class can read them, because the static block runs on first use of this
   * class.
   */
  static TLcdXMLSchemaType PropertyType;
  static TLcdXMLSchemaType GMLObjectTypeListType;
  static TLcdXMLSchemaType MetadataURLType__format;
  static TLcdXMLSchemaType FeatureTypeType_NoSRS;
  static TLcdXMLSchemaType BaseRequestType;
  static TLcdXMLSchemaType GetGmlObjectType;
  static TLcdXMLSchemaType GMLObjectTypeType;
  static TLcdXMLSchemaType DeleteElementType;
  static TLcdXMLSchemaType TransactionResponseType;
  static TLcdXMLSchemaType MetadataURLType__type;
  static TLcdXMLSchemaType ActionType;
  static TLcdXMLSchemaType LockType;
  static TLcdXMLSchemaType GetFeatureType;
  static TLcdXMLSchemaType DescribeFeatureTypeType;
  static TLcdXMLSchemaType _XlinkPropertyName;
  static TLcdXMLSchemaType MetadataURLType;
  static TLcdXMLSchemaType InsertElementType;
  static TLcdXMLSchemaType UpdateElementType;
  static TLcdXMLSchemaType GetFeatureWithLockType;
  static TLcdXMLSchemaType TransactionSummaryType;
  static TLcdXMLSchemaType NativeType;
  static TLcdXMLSchemaType InsertedFeatureType;
  static TLcdXMLSchemaType AllSomeType;
  static TLcdXMLSchemaType OperationsType;
  static TLcdXMLSchemaType GetCapabilitiesType;
  static TLcdXMLSchemaType IdentifierGenerationOptionType;
  static TLcdXMLSchemaType TypeNameListType;
  static TLcdXMLSchemaType TransactionType;
  static TLcdXMLSchemaType LockFeatureResponseType;
  static TLcdXMLSchemaType FeaturesLockedType;
  static TLcdXMLSchemaType Base_TypeNameListType;
  static TLcdXMLSchemaType FeatureTypeType;
  static TLcdXMLSchemaType FeatureTypeListType;
  static TLcdXMLSchemaType FeaturesNotLockedType;
  static TLcdXMLSchemaType InsertResultsType;
  static TLcdXMLSchemaType FeatureCollectionType;
  static TLcdXMLSchemaType ResultTypeType;
  static TLcdXMLSchemaType LockFeatureType;
  static TLcdXMLSchemaType OutputFormatListType;
  static TLcdXMLSchemaType WFS_CapabilitiesType;
  static TLcdXMLSchemaType OperationType;
  static TLcdXMLSchemaType QueryType;
  static TLcdXMLSchemaType TransactionResultsType;

  /**
   * Holds the construction step apart from the set-filling step; the static block of the outer
   * class is its only caller here.
   */
  static class SchemaTypesInitializer {
    static void initialize() {
      // The set must exist before the static block's add calls run; a second call to initialize
      // would replace it with a new empty set and rebuild every field.
      SchemaTypes = new HashSet<TLcdXMLSchemaType>();
      // A global type with no super type passed.
      PropertyType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.PropertyType), null);
      GMLObjectTypeListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GMLObjectTypeListType), null);
      // Local type of the unqualified format attribute on MetadataURLType: type name, then a null
      // element path, then the attribute name; the type is identified by name, so it doesn't
      // depend on the MetadataURLType field being assigned first.
      MetadataURLType__format = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WFS.Name.MetadataURLType, null, WFS.Name.format_unqual), null);
      // Anonymous type of the NoSRS element inside FeatureTypeType, given as a one-element path
      // with no attribute.
      FeatureTypeType_NoSRS = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WFS.Name.FeatureTypeType, new QName[]{WFS.Name.NoSRS}, null), null);
      // Must be assigned before the request types that pass it as their super type (GetGmlObject,
      // GetFeature, DescribeFeatureType, GetFeatureWithLock, Transaction, LockFeature); placed
      // after them, they would receive null instead.
      BaseRequestType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.BaseRequestType), null);
      GetGmlObjectType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GetGmlObjectType), BaseRequestType);
      GMLObjectTypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GMLObjectTypeType), null);
      DeleteElementType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.DeleteElementType), null);
      TransactionResponseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.TransactionResponseType), null);
      MetadataURLType__type = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(WFS.Name.MetadataURLType, null, WFS.Name.type_unqual), null);
      ActionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.ActionType), null);
      LockType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.LockType), null);
      GetFeatureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GetFeatureType), BaseRequestType);
      DescribeFeatureTypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.DescribeFeatureTypeType), BaseRequestType);
      // With a null type name, the path names a top-level element, so this is the anonymous type
      // of the XlinkPropertyName element, derived from the built-in XSD string type.
      _XlinkPropertyName = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newInstance(null, new QName[]{WFS.Name.XlinkPropertyName}, null), TLcdXMLBuiltInConstants.XSD.Type.string);
      // The global MetadataURLType itself also derives from XSD string; its two attribute types
      // above refer to it only by QName.
      MetadataURLType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.MetadataURLType), TLcdXMLBuiltInConstants.XSD.Type.string);
      InsertElementType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.InsertElementType), null);
      UpdateElementType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.UpdateElementType), null);
      GetFeatureWithLockType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GetFeatureWithLockType), BaseRequestType);
      TransactionSummaryType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.TransactionSummaryType), null);
      NativeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.NativeType), null);
      InsertedFeatureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.InsertedFeatureType), null);
      AllSomeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.AllSomeType), null);
      OperationsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.OperationsType), null);
      // The super type comes from the OWS constants, so referencing it loads that class and runs
      // its initialization first if it hasn't run yet.
      GetCapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.GetCapabilitiesType), TLinOWSConstants.OWS.Type.
          GetCapabilitiesType);
      IdentifierGenerationOptionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.IdentifierGenerationOptionType), null);
      // Assigned before TypeNameListType on the next statement, which uses it as super type; the
      // field declaration order, where this field comes later, has no effect, only the order of
      // assignment here counts.
      Base_TypeNameListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.Base_TypeNameListType), null);
      TypeNameListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(
          WFS.Name.TypeNameListType),
                                               Base_TypeNameListType
      );
      TransactionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.TransactionType), BaseRequestType);
      LockFeatureResponseType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.LockFeatureResponseType), null);
      FeaturesLockedType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.FeaturesLockedType), null);
      FeatureTypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.FeatureTypeType), null);
      FeatureTypeListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.FeatureTypeListType), null);
      FeaturesNotLockedType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.FeaturesNotLockedType), null);
      InsertResultsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.InsertResultsType), null);
      // Derives from the GML 3.1 abstract feature collection type, the only super type taken from
      // the GML constants.
      FeatureCollectionType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.FeatureCollectionType), TLinGML31Constants.
          GML31.Type.AbstractFeatureCollectionType);
      ResultTypeType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.ResultTypeType), null);
      LockFeatureType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.LockFeatureType), BaseRequestType);
      OutputFormatListType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.OutputFormatListType), null);
      // Capabilities root type, derived from the OWS capabilities base type, paired with the
      // OWS-derived GetCapabilitiesType above.
      WFS_CapabilitiesType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.WFS_CapabilitiesType), TLinOWSConstants.OWS.Type.
          CapabilitiesBaseType);
      OperationType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.OperationType), null);
      QueryType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.QueryType), null);
      TransactionResultsType = new TLcdXMLSchemaType(TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(WFS.Name.TransactionResultsType), null);
    }
  }

  static {
    // Runs before the adds because until initialize returns, SchemaTypes and every field are still
    // null; adding first would throw a NullPointerException on the null set.
    SchemaTypesInitializer.initialize();
    // One add per field, in field declaration order; a type built in initialize but left out of
    // this list would still be reachable through its field, yet absent from SchemaTypes.
    SchemaTypes.add(PropertyType);
    SchemaTypes.add(GMLObjectTypeListType);
    SchemaTypes.add(MetadataURLType__format);
    SchemaTypes.add(FeatureTypeType_NoSRS);
    SchemaTypes.add(BaseRequestType);
    SchemaTypes.add(GetGmlObjectType);
    SchemaTypes.add(GMLObjectTypeType);
    SchemaTypes.add(DeleteElementType);
    SchemaTypes.add(TransactionResponseType);
    SchemaTypes.add(MetadataURLType__type);
    SchemaTypes.add(ActionType);
    SchemaTypes.add(LockType);
    SchemaTypes.add(GetFeatureType);
    SchemaTypes.add(DescribeFeatureTypeType);
    SchemaTypes.add(_XlinkPropertyName);
    SchemaTypes.add(MetadataURLType);
    SchemaTypes.add(InsertElementType);
    SchemaTypes.add(UpdateElementType);
    SchemaTypes.add(GetFeatureWithLockType);
    SchemaTypes.add(TransactionSummaryType);
    SchemaTypes.add(NativeType);
    SchemaTypes.add(InsertedFeatureType);
    SchemaTypes.add(AllSomeType);
    SchemaTypes.add(OperationsType);
    SchemaTypes.add(GetCapabilitiesType);
    SchemaTypes.add(IdentifierGenerationOptionType);
    SchemaTypes.add(TypeNameListType);
    SchemaTypes.add(TransactionType);
    SchemaTypes.add(LockFeatureResponseType);
    SchemaTypes.add(FeaturesLockedType);
    SchemaTypes.add(Base_TypeNameListType);
    SchemaTypes.add(FeatureTypeType);
    SchemaTypes.add(FeatureTypeListType);
    SchemaTypes.add(FeaturesNotLockedType);
    SchemaTypes.add(InsertResultsType);
    SchemaTypes.add(FeatureCollectionType);
    SchemaTypes.add(ResultTypeType);
    SchemaTypes.add(LockFeatureType);
    SchemaTypes.add(OutputFormatListType);
    SchemaTypes.add(WFS_CapabilitiesType);
    SchemaTypes.add(OperationType);
    SchemaTypes.add(QueryType);
    // Last of the 43 adds; after this the set is never changed again by this class.
    SchemaTypes.add(TransactionResultsType);
  }
}
