/*
 * Builds the WFS 1.1 XML data model once, when the class loads, and exposes it and its types as
 * static constants. createDataModel runs during static initialisation. It attaches schema-mapping
 * annotations, registers the XLink model as a dependency, declares each complex and simple type
 * with its properties, sets a resource-bundle display-name provider and creates the model. The
 * constants at the end then look up each declared type by name in that finished model, so they
 * rely on DATAMODEL being assigned first. Types refer to one another either through constants or
 * by their declared name as a string, and several names are used before the block that declares
 * them.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.datamodel.TLcdResourceBundleDataModelDisplayNameProvider;
import com.luciad.format.gml31.model.TLcdGML31AbstractFeatureCollection;
import com.luciad.format.gml31.model.TLcdGML31DataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.ows.xml.TLinOWS10DataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSEntityResolverFactory;
import com.luciad.internal.ogc.wfs.common.xml11.WFS11DataObjectDecoderLibrary;
import com.luciad.internal.ogc.wfs.common.xml11.WFS11DataObjectEncoderLibrary;
import com.luciad.internal.ogc.wfs.common.xml11.WFS11DataObjectMappingLibrary;
import com.luciad.internal.ogc.wfs.common.xml11.WFS11SchemaTypes;
import com.luciad.ogc.filter.model.TLcdOGCFilterDataTypes;

import java.util.List;

/**
 * Holds only static state: every member is static and the constructor is private, so callers reach
 * the model through getDataModel or the type constants.
 */
public class TLinWFS11DataTypes {

  /**
   * Java runs static initialisers in textual order, so this runs before the type constants at the
   * end of the class, which all read it. Moving any of those constants above this line would make
   * it read a null DATAMODEL and throw a NullPointerException during class initialisation.
   */
  private static final TLcdDataModel DATAMODEL = createDataModel();

  private TLinWFS11DataTypes() {
  }

  /**
   * Returns the single model built during class initialisation, so every call returns the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }

  /**
   * Called once, from the DATAMODEL initialiser. Type blocks are not in dependency order: a
   * property or supertype may name a type, for example BaseRequestType, whose block comes later.
   * Each such string must match a declared name exactly.
   */
  private static TLcdDataModel createDataModel() {
    // The same namespace string is passed to the schema type-mapping factory below, so the
    // declared types and the schema mapping share one namespace.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wfs");

    // Runs before any annotation is attached and before the local schema resource is looked up
    // further down.
    TLinWFSEntityResolverFactory.initialize();

    // Annotates the whole model, not a single type, with the add-to-schema-pool annotation.
    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());
    // Registers the XLink data model as a dependency of this model.
    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Anonymous mapping-annotation factory bound to the prefix wfs and the public WFS 1.1.0 schema
    // location. Each of its three methods creates a new WFS 1.1 library instance on every call, so
    // no library object is shared between calls.
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wfs", "http://schemas.opengis.net/wfs/1.1.0/wfs.xsd") {
      @Override
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new WFS11DataObjectMappingLibrary();
      }

      @Override
      public ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
        return new WFS11DataObjectDecoderLibrary();
      }

      @Override
      public ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
        return new WFS11DataObjectEncoderLibrary();
      }
    });

    // Adds schema type mappings from the copy of wfs.xsd found as a classpath resource through the
    // caching entity resolver, limited to the type ids that WFS11SchemaTypes lists. The cast gives
    // the argument the builder's data-model annotation factory type.
    builder.annotateFromFactory((TLcdDataModelBuilder.DataModelAnnotationFactory) new TLinXMLSchemaTypeMappingAnnotationFactory(
            "http://www.opengis.net/wfs",
            TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/1.1.0/wfs.xsd"),
            TLinXMLUtil.getSchemaTypeIds(WFS11SchemaTypes.SchemaTypes)));

    {
      // PropertyType gets its whole definition from the shared WFS helper instead of from
      // properties added here; QueryType near the end is built the same way.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("PropertyType");
      TLinWFSDataTypes.defineXPathStringType(typeBuilder);
    }

    {
      // A list of GMLObjectTypeType entries, whose block comes further down. nullable(false) makes
      // the list itself required.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GMLObjectTypeListType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("GMLObjectType", "GMLObjectTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    // A string subtype with String instances, used below as the type of MetadataURLType's format
    // property.
    builder.typeBuilder("MetadataURLType__format").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    // Declared without any properties; FeatureTypeType's NoSRS property has this type.
    builder.typeBuilder("FeatureTypeType_NoSRS").instanceClass(ILcdDataObject.class);

    {
      // Inherits handle, service and version from the abstract BaseRequestType declared near the
      // end. The GetFeature, GetFeatureWithLock, DescribeFeatureType, Transaction and LockFeature
      // types also extend it.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetGmlObjectType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      // Unlike in GetFeatureType and GetFeatureWithLockType, traverseXlinkDepth is required here,
      // and so is GmlObjectId.
      typeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      // The expiry is stored as a long, while the depth above stays a string.
      typeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("GmlObjectId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    }

    {
      // Name is a required qualified name and Title is optional here. Keywords reuses the OWS 1.0
      // keywords type as a list, and OutputFormats points at OutputFormatListType, declared later.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GMLObjectTypeType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Name", TLcdXMLBuiltInDataTypes.QName).nullable(false);
      typeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("Keywords", TLinOWS10DataTypes.KeywordsType).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("OutputFormats", "OutputFormatListType");
    }

    {
      // A delete needs both a target type name and a filter; only handle may be left out.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DeleteElementType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.QName).nullable(false);
      typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType).nullable(false);
    }

    {
      // TransactionSummary is required, while TransactionResults and InsertResults may be absent.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TransactionResponseType").instanceClass(ILcdDataObject.class);
      // The response version is required as well.
      typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      typeBuilder.addProperty("TransactionSummary", "TransactionSummaryType").nullable(false);
      typeBuilder.addProperty("TransactionResults", "TransactionResultsType");
      typeBuilder.addProperty("InsertResults", "InsertResultsType");
    }

    // Counterpart of MetadataURLType__format, used for MetadataURLType's type property.
    builder.typeBuilder("MetadataURLType__type").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);

    {
      // locator is the only required property of an action; code and Message may be absent.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ActionType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("code", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("locator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      typeBuilder.addProperty("Message", TLcdCoreDataTypes.STRING_TYPE);
    }

    {
      // Same properties as DeleteElementType, but here Filter is optional.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("LockType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.QName).nullable(false);
      typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType);
    }

    {
      // Query is a required list of QueryType entries. maxFeatures and traverseXlinkExpiry are
      // longs, while traverseXlinkDepth stays an optional string.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetFeatureType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("resultType", "ResultTypeType");
      typeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("Query", "QueryType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // TypeName is a list of qualified names and is not marked non-nullable, so it may be left
      // out.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("DescribeFeatureTypeType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("TypeName", TLcdXMLBuiltInDataTypes.QName).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {
      // Extends the data-object type that the XML model builder supplies for STRING_TYPE and adds
      // two traversal properties. The constant for this type is named XlinkPropertyName, without
      // the leading underscore.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("_XlinkPropertyName").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
      typeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      typeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
    }

    {
      // Uses the same string data-object base as _XlinkPropertyName. Both added properties are
      // required and are typed by the two string subtypes declared above.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("MetadataURLType").superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
      typeBuilder.addProperty("format", "MetadataURLType__format").nullable(false);
      typeBuilder.addProperty("type", "MetadataURLType__type").nullable(false);
    }

    {
      // any is a required list of OBJECT_TYPE values, so inserted content is not bound to a WFS
      // type here. idgen uses the string type IdentifierGenerationOptionType.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("InsertElementType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("idgen", "IdentifierGenerationOptionType");
      typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Property is a required list of PropertyType entries, while Filter may be absent, unlike in
      // DeleteElementType.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("UpdateElementType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("typeName", TLcdXMLBuiltInDataTypes.QName).nullable(false);
      typeBuilder.addProperty("Property", "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
      typeBuilder.addProperty("Filter", TLcdOGCFilterDataTypes.FilterType);
    }

    {
      // Same properties as GetFeatureType, plus the expiry long.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetFeatureWithLockType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("maxFeatures", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("resultType", "ResultTypeType");
      typeBuilder.addProperty("traverseXlinkDepth", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("traverseXlinkExpiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("Query", "QueryType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // All three totals are optional longs.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TransactionSummaryType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);
    }

    {
      // Both properties are required; safeToIgnore is a boolean.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("NativeType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
      typeBuilder.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    }

    {
      // FeatureId is a required list of strings; handle is optional.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("InsertedFeatureType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // A string-valued type with String instances. The helper call then registers a data-object
      // type for it in the same builder. IdentifierGenerationOptionType, ResultTypeType,
      // OperationType and both type-name list types follow the same two steps.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("AllSomeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // Operation is a required list of OperationType strings.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("OperationsType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Operation", "OperationType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Extends the OWS 1.0 GetCapabilities type and adds service, typed with the OWS service
      // type.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("GetCapabilitiesType").superType(TLinOWS10DataTypes.GetCapabilitiesType).instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("service", TLinOWS10DataTypes.ServiceType);
    }

    {
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("IdentifierGenerationOptionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // A List-valued type built on Base_TypeNameListType, which is declared further down and
      // extends OBJECT_TYPE.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TypeNameListType").superType("Base_TypeNameListType").instanceClass(List.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // releaseAction uses AllSomeType, which LockFeatureType's lockAction also uses.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TransactionType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("releaseAction", "AllSomeType");
      typeBuilder.addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE);
      {
        // Each of the four element names is paired with the type builder registered under the
        // matching type name, so a single list property can hold insert, update, delete and native
        // entries mixed together.
        TLinXMLSchemaChoiceAnnotationFactory annotationFactory = new TLinXMLSchemaChoiceAnnotationFactory();
        annotationFactory.addChoice("Insert", true, builder.typeBuilder("InsertElementType"));
        annotationFactory.addChoice("Update", true, builder.typeBuilder("UpdateElementType"));
        annotationFactory.addChoice("Delete", true, builder.typeBuilder("DeleteElementType"));
        annotationFactory.addChoice("Native", true, builder.typeBuilder("NativeType"));
        // Typed as a generic data object and made a list. The concrete type of each element is
        // described by the choice annotation attached here.
        typeBuilder.addProperty("Insert_Update_Delete_Native", TLcdCoreDataTypes.DATA_OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).annotateFromFactory(annotationFactory);
      }
    }

    {
      // LockId is required; FeaturesLocked and FeaturesNotLocked may be absent.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("LockFeatureResponseType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("LockId", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      typeBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
      typeBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");
    }

    {
      // Same shape as FeaturesNotLockedType further down: a required list of FeatureId strings.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("FeaturesLockedType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Base of the type-name list pair, with an OBJECT_TYPE supertype and List instances.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("Base_TypeNameListType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(List.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // Name and Title are both required here, whereas GMLObjectTypeType leaves Title optional.
      // DefaultSRS, the OtherSRS list and NoSRS are all optional, and WGS84BoundingBox and
      // MetadataURL are lists.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("FeatureTypeType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Name", TLcdXMLBuiltInDataTypes.QName).nullable(false);
      typeBuilder.addProperty("Title", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
      typeBuilder.addProperty("Abstract", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("Keywords", TLinOWS10DataTypes.KeywordsType).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("DefaultSRS", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("OtherSRS", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("NoSRS", "FeatureTypeType_NoSRS");
      typeBuilder.addProperty("Operations", "OperationsType");
      typeBuilder.addProperty("OutputFormats", "OutputFormatListType");
      typeBuilder.addProperty("WGS84BoundingBox", TLinOWS10DataTypes.WGS84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("MetadataURL", "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    {
      // FeatureType is a required list; Operations is optional.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("FeatureTypeListType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Operations", "OperationsType");
      typeBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("FeaturesNotLockedType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("FeatureId", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Feature is a required list of InsertedFeatureType entries.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("InsertResultsType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Feature", "InsertedFeatureType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Unlike the other complex types here, its instances are GML 3.1 abstract feature
      // collections rather than plain ILcdDataObject, and it extends the GML 3.1 abstract feature
      // collection type. It adds optional lockId, numberOfFeatures and timeStamp.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("FeatureCollectionType").superType(TLcdGML31DataTypes.AbstractFeatureCollectionType).instanceClass(TLcdGML31AbstractFeatureCollection.class);
      typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("numberOfFeatures", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("timeStamp", TLcdXMLBuiltInDataTypes.DateTime);
    }

    {
      // Type of the resultType property in both GetFeatureType and GetFeatureWithLockType.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ResultTypeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // Lock is a required list of LockType entries; expiry and lockAction are optional.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("LockFeatureType").superType("BaseRequestType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("lockAction", "AllSomeType");
      typeBuilder.addProperty("Lock", "LockType").collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Format is a required list of strings. GMLObjectTypeType and FeatureTypeType both refer to
      // this type.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("OutputFormatListType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST).nullable(false);
    }

    {
      // Extends the OWS 1.0 capabilities base type. Both GML object type lists use the same list
      // type, and Filter_Capabilities is the only required property added.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("WFS_CapabilitiesType").superType(TLinOWS10DataTypes.CapabilitiesBaseType).instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("FeatureTypeList", "FeatureTypeListType");
      typeBuilder.addProperty("ServesGMLObjectTypeList", "GMLObjectTypeListType");
      typeBuilder.addProperty("SupportsGMLObjectTypeList", "GMLObjectTypeListType");
      typeBuilder.addProperty("Filter_Capabilities", TLcdOGCFilterDataTypes.Filter_Capabilities).nullable(false);
    }

    {
      // Abstract, so it only serves as the supertype of the request types above; handle, service
      // and version are all optional.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("BaseRequestType").abstractType(true).instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("service", TLinOWS10DataTypes.ServiceType);
      typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE);
    }

    {
      // String type used for the elements of OperationsType's list.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("OperationType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    {
      // Like PropertyType, QueryType is defined entirely by the shared WFS helper.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("QueryType");
      TLinWFSDataTypes.defineQueryType(typeBuilder);
    }

    {
      // Action is a list of ActionType entries and is not marked non-nullable, so it may be
      // absent.
      TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("TransactionResultsType").instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Action", "ActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    // Labels for the types and properties are looked up in the resource bundle at this path.
    builder.displayNameProvider(new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/model/TLinWFS11DataTypes"));

    // Creates the model from everything declared above; the constants below read it only after
    // this has returned and DATAMODEL has been assigned.
    return builder.createDataModel();
  }

  /**
   * Each constant looks up a declared type by its exact name in the finished model. It runs after
   * DATAMODEL is assigned because static fields initialise in textual order. A name that differs
   * from the string given to typeBuilder would not find its type.
   */
  public static final TLcdDataType NativeType = DATAMODEL.getDeclaredType("NativeType");

  public static final TLcdDataType TypeNameListType = DATAMODEL.getDeclaredType("TypeNameListType");
  public static final TLcdDataType LockFeatureType = DATAMODEL.getDeclaredType("LockFeatureType");
  public static final TLcdDataType UpdateElementType = DATAMODEL.getDeclaredType("UpdateElementType");
  public static final TLcdDataType TransactionType = DATAMODEL.getDeclaredType("TransactionType");
  public static final TLcdDataType TransactionResultsType = DATAMODEL.getDeclaredType("TransactionResultsType");

  public static final TLcdDataType MetadataURLType__type = DATAMODEL.getDeclaredType("MetadataURLType__type");
  public static final TLcdDataType ActionType = DATAMODEL.getDeclaredType("ActionType");
  public static final TLcdDataType OperationsType = DATAMODEL.getDeclaredType("OperationsType");
  public static final TLcdDataType IdentifierGenerationOptionType = DATAMODEL.getDeclaredType("IdentifierGenerationOptionType");
  public static final TLcdDataType MetadataURLType = DATAMODEL.getDeclaredType("MetadataURLType");
  public static final TLcdDataType LockFeatureResponseType = DATAMODEL.getDeclaredType("LockFeatureResponseType");
  public static final TLcdDataType MetadataURLType__format = DATAMODEL.getDeclaredType("MetadataURLType__format");
  public static final TLcdDataType DescribeFeatureTypeType = DATAMODEL.getDeclaredType("DescribeFeatureTypeType");
  public static final TLcdDataType Base_TypeNameListType = DATAMODEL.getDeclaredType("Base_TypeNameListType");
  public static final TLcdDataType AllSomeType = DATAMODEL.getDeclaredType("AllSomeType");
  public static final TLcdDataType FeatureCollectionType = DATAMODEL.getDeclaredType("FeatureCollectionType");
  public static final TLcdDataType GMLObjectTypeListType = DATAMODEL.getDeclaredType("GMLObjectTypeListType");
  public static final TLcdDataType PropertyType = DATAMODEL.getDeclaredType("PropertyType");
  public static final TLcdDataType ResultTypeType = DATAMODEL.getDeclaredType("ResultTypeType");
  public static final TLcdDataType OutputFormatListType = DATAMODEL.getDeclaredType("OutputFormatListType");
  public static final TLcdDataType FeatureTypeType_NoSRS = DATAMODEL.getDeclaredType("FeatureTypeType_NoSRS");
  public static final TLcdDataType FeatureTypeListType = DATAMODEL.getDeclaredType("FeatureTypeListType");
  public static final TLcdDataType DeleteElementType = DATAMODEL.getDeclaredType("DeleteElementType");
  public static final TLcdDataType TransactionResponseType = DATAMODEL.getDeclaredType("TransactionResponseType");
  public static final TLcdDataType InsertedFeatureType = DATAMODEL.getDeclaredType("InsertedFeatureType");
  public static final TLcdDataType FeaturesLockedType = DATAMODEL.getDeclaredType("FeaturesLockedType");
  public static final TLcdDataType FeatureTypeType = DATAMODEL.getDeclaredType("FeatureTypeType");
  public static final TLcdDataType GetFeatureWithLockType = DATAMODEL.getDeclaredType("GetFeatureWithLockType");
  public static final TLcdDataType InsertResultsType = DATAMODEL.getDeclaredType("InsertResultsType");
  public static final TLcdDataType OperationType = DATAMODEL.getDeclaredType("OperationType");
  public static final TLcdDataType GetFeatureType = DATAMODEL.getDeclaredType("GetFeatureType");
  public static final TLcdDataType LockType = DATAMODEL.getDeclaredType("LockType");
  /**
   * The only constant whose field name differs from its type's name: it looks up
   * _XlinkPropertyName.
   */
  public static final TLcdDataType XlinkPropertyName = DATAMODEL.getDeclaredType("_XlinkPropertyName");
  public static final TLcdDataType GetGmlObjectType = DATAMODEL.getDeclaredType("GetGmlObjectType");
  public static final TLcdDataType InsertElementType = DATAMODEL.getDeclaredType("InsertElementType");
  public static final TLcdDataType WFS_CapabilitiesType = DATAMODEL.getDeclaredType("WFS_CapabilitiesType");
  public static final TLcdDataType GMLObjectTypeType = DATAMODEL.getDeclaredType("GMLObjectTypeType");
  public static final TLcdDataType TransactionSummaryType = DATAMODEL.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType GetCapabilitiesType = DATAMODEL.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType BaseRequestType = DATAMODEL.getDeclaredType("BaseRequestType");
  public static final TLcdDataType QueryType = DATAMODEL.getDeclaredType("QueryType");
  public static final TLcdDataType FeaturesNotLockedType = DATAMODEL.getDeclaredType("FeaturesNotLockedType");

}
