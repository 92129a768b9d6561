/*
 * Describes the WFS 1.1 schema elements as static fields. Each field pairs an element identifier
 * with the XML type of its content. Loading the class runs the static block, which calls
 * Initializer.initialize(); that method assigns every field in the order the fields are declared.
 * Global elements are identified by their element name alone. Local elements are identified by the
 * name of their enclosing complex type plus a one-step element path. WFS type names come from
 * TLinWFS11Constants, XML Schema built-in types from TLcdXMLBuiltInConstants, and one GML 3.1
 * element name from TLinGML31Constants.
 */
package com.luciad.internal.ogc.wfs.common.xml11;

import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElement;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaElementIdentifier;
import com.luciad.internal.format.gml31.xml.TLinGML31Constants;

import javax.xml.namespace.QName;

/**
 * Schema element definitions of the WFS 1.1 schema: global elements and local elements of complex types.
 */
class Wfs11SchemaElements {

  static {
    // Java runs static blocks and field initializers in textual order, and this block comes before
    // the field declarations. Those declarations have no initializer expression, so the values
    // assigned here survive. Adding "= null" or any other initializer to one of those declarations
    // would run after this call and overwrite the element built here.
    Initializer.initialize();
  }

  /**
   * Keeps the construction code apart from the field list. As a nested class it writes the
   * enclosing class's static fields directly. It runs while the outer class is still being
   * initialized by the static block above.
   */
  static class Initializer {
    /**
     * Builds one TLcdXMLSchemaElement per field. None of the entries reads another of these
     * fields. A new element needs both a field declaration below and an assignment here; otherwise
     * the field stays null.
     */
    static void initialize() {
      // A global element is identified by newGlobalElementInstance with just its element name. Its
      // second argument is the content type, here the WFS type constant with the same local name.
      _XlinkPropertyName = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.XlinkPropertyName
          ),
          TLinWFS11Constants.WFS.Type._XlinkPropertyName,
          null
      );
      // A local element is identified by newInstance with the enclosing complex type and a QName
      // array holding one child element name. The type has to be part of the key because a child
      // name can repeat. For example, Name appears here under FeatureTypeType typed xsd:QName, and
      // under PropertyType typed xsd:string.
      FeatureTypeType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Name}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      // Query is a global element whose content uses QueryType, in the same name-plus-type pattern
      // as the other request elements such as GetFeature and LockFeature.
      _Query = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Query
          ),
          TLinWFS11Constants.WFS.Type.QueryType,
          null
      );
      // The three transaction totals (totalDeleted here, totalUpdated and totalInserted further
      // down) all sit under TransactionSummaryType and are all typed xsd:nonNegativeInteger.
      TransactionSummaryType_totalDeleted = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS11Constants.WFS.Name.totalDeleted}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // The Feature child of InsertResultsType is typed InsertedFeatureType, not a plain string or
      // QName, so its content is a complex type defined by the WFS constants.
      InsertResultsType_Feature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.InsertResultsType,
              new QName[]{TLinWFS11Constants.WFS.Name.Feature}
          ),
          TLinWFS11Constants.WFS.Type.InsertedFeatureType,
          null
      );
      _LockFeatureResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.LockFeatureResponse
          ),
          TLinWFS11Constants.WFS.Type.LockFeatureResponseType,
          null
      );
      _Property = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Property
          ),
          TLinWFS11Constants.WFS.Type.PropertyType,
          null
      );
      // The GMLObjectType child is typed GMLObjectTypeType. That type's own children (Name,
      // Abstract, Title, OutputFormats) are defined as separate entries further down, so these
      // entries chain into a nested structure.
      GMLObjectTypeListType_GMLObjectType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.GMLObjectTypeListType,
              new QName[]{TLinWFS11Constants.WFS.Name.GMLObjectType}
          ),
          TLinWFS11Constants.WFS.Type.GMLObjectTypeType,
          null
      );
      LockFeatureType_Lock = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.LockFeatureType,
              new QName[]{TLinWFS11Constants.WFS.Name.Lock}
          ),
          TLinWFS11Constants.WFS.Type.LockType,
          null
      );
      // TransactionResponseType gets three child entries in this method: TransactionSummary here,
      // and InsertResults and TransactionResults further down, each with its own WFS type.
      TransactionResponseType_TransactionSummary = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS11Constants.WFS.Name.TransactionSummary}
          ),
          TLinWFS11Constants.WFS.Type.TransactionSummaryType,
          null
      );
      _Delete = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Delete
          ),
          TLinWFS11Constants.WFS.Type.DeleteElementType,
          null
      );
      _DescribeFeatureType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.DescribeFeatureType
          ),
          TLinWFS11Constants.WFS.Type.DescribeFeatureTypeType,
          null
      );
      // TypeName under DescribeFeatureTypeType is typed xsd:QName, so its text content is a
      // qualified name, like FeatureTypeType's Name.
      DescribeFeatureTypeType_TypeName = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.DescribeFeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.TypeName}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      // FeaturesNotLocked and FeaturesLocked are both children of LockFeatureResponseType but have
      // separate content types.
      LockFeatureResponseType_FeaturesNotLocked = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.LockFeatureResponseType,
              new QName[]{TLinWFS11Constants.WFS.Name.FeaturesNotLocked}
          ),
          TLinWFS11Constants.WFS.Type.FeaturesNotLockedType,
          null
      );
      _Insert = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Insert
          ),
          TLinWFS11Constants.WFS.Type.InsertElementType,
          null
      );
      // GMLObjectTypeType's Name is typed xsd:QName like FeatureTypeType's Name. Only
      // PropertyType's Name differs, using xsd:string.
      GMLObjectTypeType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.GMLObjectTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Name}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.QName,
          null
      );
      _GetGmlObject = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.GetGmlObject
          ),
          TLinWFS11Constants.WFS.Type.GetGmlObjectType,
          null
      );
      _WFS_Capabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.WFS_Capabilities
          ),
          TLinWFS11Constants.WFS.Type.WFS_CapabilitiesType,
          null
      );
      // Format is typed xsd:string. OutputFormatListType is itself the content type of the
      // OutputFormats children of both GMLObjectTypeType and FeatureTypeType.
      OutputFormatListType_Format = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.OutputFormatListType,
              new QName[]{TLinWFS11Constants.WFS.Name.Format}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      // Operations is defined twice, under FeatureTypeType here and under FeatureTypeListType
      // further down. Both are typed OperationsType, whose single Operation child is also defined
      // in this method.
      FeatureTypeType_Operations = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Operations}
          ),
          TLinWFS11Constants.WFS.Type.OperationsType,
          null
      );
      TransactionSummaryType_totalUpdated = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS11Constants.WFS.Name.totalUpdated}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // Abstract is typed xsd:string here and in FeatureTypeType's Abstract; they are still
      // distinct entries because their enclosing types differ.
      GMLObjectTypeType_Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.GMLObjectTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Abstract}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      _TransactionResponse = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.TransactionResponse
          ),
          TLinWFS11Constants.WFS.Type.TransactionResponseType,
          null
      );
      // OtherSRS and DefaultSRS, both under FeatureTypeType, are typed xsd:anyURI, so their
      // content is a URI rather than a name.
      FeatureTypeType_OtherSRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.OtherSRS}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );
      _Transaction = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Transaction
          ),
          TLinWFS11Constants.WFS.Type.TransactionType,
          null
      );
      // LockId is a global element with simple xsd:string content, unlike most global elements
      // here, which use a WFS complex type.
      _LockId = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.LockId
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      FeatureTypeType_Abstract = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Abstract}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      // This entry and FeatureTypeType_OutputFormats share the child name and content type and
      // differ only in the enclosing type in their identifiers.
      GMLObjectTypeType_OutputFormats = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.GMLObjectTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.OutputFormats}
          ),
          TLinWFS11Constants.WFS.Type.OutputFormatListType,
          null
      );
      FeatureTypeType_OutputFormats = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.OutputFormats}
          ),
          TLinWFS11Constants.WFS.Type.OutputFormatListType,
          null
      );
      _Native = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Native
          ),
          TLinWFS11Constants.WFS.Type.NativeType,
          null
      );
      _GetCapabilities = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.GetCapabilities
          ),
          TLinWFS11Constants.WFS.Type.GetCapabilitiesType,
          null
      );
      // FeatureType under FeatureTypeListType is typed FeatureTypeType, which links the list to
      // all the FeatureTypeType_* child entries.
      FeatureTypeListType_FeatureType = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeListType,
              new QName[]{TLinWFS11Constants.WFS.Name.FeatureType}
          ),
          TLinWFS11Constants.WFS.Type.FeatureTypeType,
          null
      );
      // NoSRS takes its content type from a WFS type constant named FeatureTypeType_NoSRS, which
      // is distinct from the NoSRS element name used in the identifier.
      FeatureTypeType_NoSRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.NoSRS}
          ),
          TLinWFS11Constants.WFS.Type.FeatureTypeType_NoSRS,
          null
      );
      _FeatureTypeList = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.FeatureTypeList
          ),
          TLinWFS11Constants.WFS.Type.FeatureTypeListType,
          null
      );
      // SupportsGMLObjectTypeList and ServesGMLObjectTypeList are different global elements that
      // share GMLObjectTypeListType as their content type.
      _SupportsGMLObjectTypeList = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.SupportsGMLObjectTypeList
          ),
          TLinWFS11Constants.WFS.Type.GMLObjectTypeListType,
          null
      );
      // Message is a string child of ActionType; ActionType is the content type of the Action
      // child of TransactionResultsType set further down.
      ActionType_Message = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.ActionType,
              new QName[]{TLinWFS11Constants.WFS.Name.Message}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      LockFeatureResponseType_FeaturesLocked = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.LockFeatureResponseType,
              new QName[]{TLinWFS11Constants.WFS.Name.FeaturesLocked}
          ),
          TLinWFS11Constants.WFS.Type.FeaturesLockedType,
          null
      );
      // Action under TransactionResultsType is typed ActionType, so its Message child comes from
      // the ActionType_Message entry above.
      TransactionResultsType_Action = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionResultsType,
              new QName[]{TLinWFS11Constants.WFS.Name.Action}
          ),
          TLinWFS11Constants.WFS.Type.ActionType,
          null
      );
      // This is the only entry whose third constructor argument is not null. It passes the GML 3.1
      // __FeatureCollection element name, while every other entry passes null there.
      _FeatureCollection = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.FeatureCollection
          ),
          TLinWFS11Constants.WFS.Type.FeatureCollectionType,
          TLinGML31Constants.GML31.Elem.__FeatureCollection
      );
      _GetFeatureWithLock = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.GetFeatureWithLock
          ),
          TLinWFS11Constants.WFS.Type.GetFeatureWithLockType,
          null
      );
      _GetFeature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.GetFeature
          ),
          TLinWFS11Constants.WFS.Type.GetFeatureType,
          null
      );
      // PropertyType's Name uses xsd:string, while the other two Name children use xsd:QName.
      // Changing either type affects only the matching enclosing type.
      PropertyType_Name = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.PropertyType,
              new QName[]{TLinWFS11Constants.WFS.Name.Name}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      // InsertResults is the second of TransactionResponseType's three child entries and is typed
      // InsertResultsType, whose Feature child is defined above.
      TransactionResponseType_InsertResults = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS11Constants.WFS.Name.InsertResults}
          ),
          TLinWFS11Constants.WFS.Type.InsertResultsType,
          null
      );
      _Update = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.Update
          ),
          TLinWFS11Constants.WFS.Type.UpdateElementType,
          null
      );
      FeatureTypeListType_Operations = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeListType,
              new QName[]{TLinWFS11Constants.WFS.Name.Operations}
          ),
          TLinWFS11Constants.WFS.Type.OperationsType,
          null
      );
      TransactionResponseType_TransactionResults = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionResponseType,
              new QName[]{TLinWFS11Constants.WFS.Name.TransactionResults}
          ),
          TLinWFS11Constants.WFS.Type.TransactionResultsType,
          null
      );
      // Value under PropertyType is typed xsd:anyType, so this entry places no type constraint on
      // the property's content.
      PropertyType_Value = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.PropertyType,
              new QName[]{TLinWFS11Constants.WFS.Name.Value}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyType,
          null
      );
      _ServesGMLObjectTypeList = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.ServesGMLObjectTypeList
          ),
          TLinWFS11Constants.WFS.Type.GMLObjectTypeListType,
          null
      );
      _LockFeature = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.LockFeature
          ),
          TLinWFS11Constants.WFS.Type.LockFeatureType,
          null
      );
      TransactionSummaryType_totalInserted = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.TransactionSummaryType,
              new QName[]{TLinWFS11Constants.WFS.Name.totalInserted}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.nonNegativeInteger,
          null
      );
      // Operation is the only child entry defined for OperationsType, so both Operations entries
      // resolve to it.
      OperationsType_Operation = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.OperationsType,
              new QName[]{TLinWFS11Constants.WFS.Name.Operation}
          ),
          TLinWFS11Constants.WFS.Type.OperationType,
          null
      );
      GMLObjectTypeType_Title = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.GMLObjectTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Title}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      FeatureTypeType_DefaultSRS = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.DefaultSRS}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.anyURI,
          null
      );
      FeatureTypeType_MetadataURL = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(

              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.MetadataURL}
          ),
          TLinWFS11Constants.WFS.Type.MetadataURLType,
          null
      );
      // PropertyName is a global xsd:string element, separate from XlinkPropertyName, which has
      // its own WFS content type.
      _PropertyName = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newGlobalElementInstance(
              TLinWFS11Constants.WFS.Name.PropertyName
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
      // Last assignment in the method; the field list below follows the same order as these
      // assignments.
      FeatureTypeType_Title = new TLcdXMLSchemaElement(
          TLcdXMLSchemaElementIdentifier.newInstance(
              TLinWFS11Constants.WFS.Name.FeatureTypeType,
              new QName[]{TLinWFS11Constants.WFS.Name.Title}
          ),
          TLcdXMLBuiltInConstants.XSD.Type.string,
          null
      );
    }
  }


  /**
   * Names with a leading underscore hold global elements, each built with
   * newGlobalElementInstance. Names of the form Type_child hold local elements built with
   * newInstance. Each field is package-private and non-final, and is assigned only in
   * Initializer.initialize().
   */
  static TLcdXMLSchemaElement _XlinkPropertyName;

  /**
   * Holds the Name child of FeatureTypeType, keyed by that type so it does not clash with the
   * other Name entries.
   */
  static TLcdXMLSchemaElement FeatureTypeType_Name;

  static TLcdXMLSchemaElement _Query;

  static TLcdXMLSchemaElement TransactionSummaryType_totalDeleted;

  static TLcdXMLSchemaElement InsertResultsType_Feature;

  static TLcdXMLSchemaElement _LockFeatureResponse;

  static TLcdXMLSchemaElement _Property;

  static TLcdXMLSchemaElement GMLObjectTypeListType_GMLObjectType;

  static TLcdXMLSchemaElement LockFeatureType_Lock;

  static TLcdXMLSchemaElement TransactionResponseType_TransactionSummary;

  static TLcdXMLSchemaElement _Delete;

  static TLcdXMLSchemaElement _DescribeFeatureType;

  static TLcdXMLSchemaElement DescribeFeatureTypeType_TypeName;

  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesNotLocked;

  static TLcdXMLSchemaElement _Insert;

  static TLcdXMLSchemaElement GMLObjectTypeType_Name;

  static TLcdXMLSchemaElement _GetGmlObject;

  /**
   * Holds the WFS_Capabilities global element, typed WFS_CapabilitiesType.
   */
  static TLcdXMLSchemaElement _WFS_Capabilities;

  static TLcdXMLSchemaElement OutputFormatListType_Format;

  static TLcdXMLSchemaElement FeatureTypeType_Operations;

  static TLcdXMLSchemaElement TransactionSummaryType_totalUpdated;

  static TLcdXMLSchemaElement GMLObjectTypeType_Abstract;

  static TLcdXMLSchemaElement _TransactionResponse;

  static TLcdXMLSchemaElement FeatureTypeType_OtherSRS;

  static TLcdXMLSchemaElement _Transaction;

  static TLcdXMLSchemaElement _LockId;

  static TLcdXMLSchemaElement FeatureTypeType_Abstract;

  static TLcdXMLSchemaElement GMLObjectTypeType_OutputFormats;

  static TLcdXMLSchemaElement FeatureTypeType_OutputFormats;

  static TLcdXMLSchemaElement _Native;

  static TLcdXMLSchemaElement _GetCapabilities;

  static TLcdXMLSchemaElement FeatureTypeListType_FeatureType;

  static TLcdXMLSchemaElement FeatureTypeType_NoSRS;

  static TLcdXMLSchemaElement _FeatureTypeList;

  static TLcdXMLSchemaElement _SupportsGMLObjectTypeList;

  static TLcdXMLSchemaElement ActionType_Message;

  static TLcdXMLSchemaElement LockFeatureResponseType_FeaturesLocked;

  static TLcdXMLSchemaElement TransactionResultsType_Action;

  /**
   * Holds the only descriptor that carries a GML 3.1 element name as its third constructor
   * argument.
   */
  static TLcdXMLSchemaElement _FeatureCollection;

  static TLcdXMLSchemaElement _GetFeatureWithLock;

  static TLcdXMLSchemaElement _GetFeature;

  static TLcdXMLSchemaElement PropertyType_Name;

  static TLcdXMLSchemaElement TransactionResponseType_InsertResults;

  static TLcdXMLSchemaElement _Update;

  static TLcdXMLSchemaElement FeatureTypeListType_Operations;

  static TLcdXMLSchemaElement TransactionResponseType_TransactionResults;

  static TLcdXMLSchemaElement PropertyType_Value;

  /**
   * Shares its content type with _SupportsGMLObjectTypeList; the two differ only by element name.
   */
  static TLcdXMLSchemaElement _ServesGMLObjectTypeList;

  static TLcdXMLSchemaElement _LockFeature;

  static TLcdXMLSchemaElement TransactionSummaryType_totalInserted;

  static TLcdXMLSchemaElement OperationsType_Operation;

  static TLcdXMLSchemaElement GMLObjectTypeType_Title;

  static TLcdXMLSchemaElement FeatureTypeType_DefaultSRS;

  static TLcdXMLSchemaElement FeatureTypeType_MetadataURL;

  static TLcdXMLSchemaElement _PropertyName;

  /**
   * Last field; it is assigned by the last statement in Initializer.initialize().
   */
  static TLcdXMLSchemaElement FeatureTypeType_Title;

}
