/*
 * Builds the WFS 2.0 data model once, during class initialization, and exposes it through
 * getDataModel and one TLcdDataType constant per declared type. createDataModel starts a builder
 * for the WFS 2.0 namespace and initializes the WFS entity resolver factory. It then attaches
 * schema-pool, XML mapping and schema-type annotations and adds the XLink model as a dependency.
 * Next it declares each complex, simple and element type in its own block, and finally builds the
 * model with a resource-bundle display name provider. Types refer to one another by string name,
 * and to OWS 1.1 and Filter 2.0 types through those models' constants. The constants at the end
 * look each type up by name in the shared DATAMODEL, so they depend on that field being assigned
 * first.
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
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLAddToSchemaPoolAnnotation;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaChoiceAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaTypeMappingAnnotationFactory;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLSchemaUnionAnnotationFactory;
import com.luciad.internal.format.xml.schema.TLinXMLUtil;
import com.luciad.internal.ogc.filter.model.TLinOGCFilter20DataTypes;
import com.luciad.internal.ogc.ows.model.TLinOWS11DataTypes;
import com.luciad.internal.ogc.wfs.common.xml.TLinWFSEntityResolverFactory;
import com.luciad.internal.ogc.wfs.common.xml20.WFS20DecoderLibrary;
import com.luciad.internal.ogc.wfs.common.xml20.WFS20EncoderLibrary;
import com.luciad.internal.ogc.wfs.common.xml20.WFS20Mapping;
import com.luciad.internal.ogc.wfs.common.xml20.WfsSchemaTypes;

import java.util.List;

/**
 * Data types of the WFS 2.0 data model.
 */
public class TLinWFS20DataTypes {

  /**
   * Filled by createDataModel during class initialization and shared by getDataModel and by every
   * type constant at the end of the class. Java runs static initializers in text order, so this
   * field must stay above those constants. If it were moved below them, each getDeclaredType call
   * would run on a null DATAMODEL, throw a NullPointerException and fail class initialization.
   */
  private static final TLcdDataModel DATAMODEL = createDataModel();

  /**
   * Private, so code outside the class cannot create instances; the class serves only as a holder
   * of static members.
   */
  private TLinWFS20DataTypes() {
  }

  /**
   * Returns the single model built at class load, so every call yields the same instance and
   * callers never rebuild the types.
   */
  public static TLcdDataModel getDataModel() {
    return DATAMODEL;
  }

  /**
   * Creates the model and types.
   *
   * @return the model.
   */
  private static TLcdDataModel createDataModel() {
    // Every type declared below through builder.typeBuilder belongs to this builder's namespace.
    // None of them is usable until builder.createDataModel runs at the end of this method.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wfs/2.0");

    // Runs before any annotation or dependency is attached, so the WFS entity resolver setup
    // precedes the schema pool, XLink and mapping registrations that follow.
    TLinWFSEntityResolverFactory.initialize();
    builder.annotate(new TLinXMLAddToSchemaPoolAnnotation());

    builder.addDependency(TLcdXLinkDataTypes.getDataModel());

    // Anonymous factory that binds the model to the wfs prefix and the WFS 2.0 schema location. It
    // supplies the mapping, decoder and encoder libraries through the three methods below.
    builder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wfs", "http://schemas.opengis.net/wfs/2.0/wfs.xsd") {
      // Each call builds a fresh WFS20Mapping, because this factory keeps no instance to reuse.
      public ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new WFS20Mapping();
      }

      // Like the mapping method, this returns a new decoder library on every call.
      public ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
        return new WFS20DecoderLibrary();
      }

      // Returns a new encoder library on every call; this factory holds no state.
      public ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
        return new WFS20EncoderLibrary();
      }
    });

    // Second annotation source. It maps schema types under the same namespace as the builder,
    // using the wfs.xsd resource located through TLinCachingEntityResolver and the type ids listed
    // in WfsSchemaTypes.SchemaTypes.
    builder.annotateFromFactory(new TLinXMLSchemaTypeMappingAnnotationFactory(
            "http://www.opengis.net/wfs/2.0", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/2.0.0/wfs.xsd"), TLinXMLUtil.getSchemaTypeIds(WfsSchemaTypes.SchemaTypes)
    ));


    //"EmptyType" schema complexType
    {
      // Declares a type with no properties. Each block keeps its own typeBuilder local inside
      // braces, so the next block can reuse the same variable name.
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("EmptyType").
                                   instanceClass(ILcdDataObject.class);
    }

    //"_Title" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Element with simple content. Its supertype is the data-object wrapper of STRING_TYPE, so
      // an instance holds the string value plus the lang attribute added next. _Abstract is built
      // the same way, and the Title and Abstract lists of several types below use these two.
      typeBuilder = builder.typeBuilder("_Title").
              superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
      typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
    }

    //"UpdateActionType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Pattern used for most string simple types in this method. It declares a STRING_TYPE
      // restriction with String instances, then calls createDataObjectTypeForPrimitiveType so the
      // builder also gets a data-object type for it. UpdateActionType types the action attribute
      // of PropertyType_ValueReference.
      typeBuilder = builder.typeBuilder("UpdateActionType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"SimpleFeatureCollectionType" schema complexType
    {
        TLcdDataTypeBuilder typeBuilder;
        // Base of FeatureCollectionType, which extends it by name. boundedBy holds one envelope
        // wrapper, and member is a list, so a collection with three features carries three
        // MemberPropertyType entries.
        typeBuilder = builder.typeBuilder("SimpleFeatureCollectionType").
                                            instanceClass(ILcdDataObject.class);

        typeBuilder.addProperty("boundedBy", "EnvelopePropertyType");
        typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"FeatureTypeType_NoCRS" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Declares no properties and is used only as the type of FeatureTypeType.NoCRS.
      typeBuilder = builder.typeBuilder("FeatureTypeType_NoCRS").
                                   instanceClass(ILcdDataObject.class);
    }

    //"_additionalValues" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Wrapper whose single property holds one of two alternatives, chosen through the choice
      // annotation built in the next steps.
      typeBuilder = builder.typeBuilder("_additionalValues").
                            instanceClass(ILcdDataObject.class);

        // Each choice names an element and the builder of its type. Calling builder.typeBuilder by
        // name here refers to ValueCollectionType, which is declared further down, and to
        // SimpleFeatureCollectionType, which is declared above.
        TLinXMLSchemaChoiceAnnotationFactory choice = new TLinXMLSchemaChoiceAnnotationFactory();
        choice.addChoice("ValueCollection",
                         false,
                         builder.typeBuilder("ValueCollectionType"));
        choice.addChoice("SimpleFeatureCollection",
                         false,
                         builder.typeBuilder("SimpleFeatureCollectionType"));
        // The property is typed DATA_OBJECT_TYPE so that either alternative fits, and its name
        // joins the two alternative names. It is required, so an instance carries one of the two
        // collections.
        typeBuilder.addProperty("ValueCollection_SimpleFeatureCollection",
                                TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                .nullable(false)
                .annotateFromFactory(choice);
    }

    //"LockFeatureResponseType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // lockId is an optional string. FeaturesLocked and FeaturesNotLocked each hold one optional
      // wrapper around a required ResourceId list, so a response may carry either wrapper, both or
      // neither.
      typeBuilder = builder.typeBuilder("LockFeatureResponseType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("FeaturesLocked", "FeaturesLockedType");
      typeBuilder.addProperty("FeaturesNotLocked", "FeaturesNotLockedType");
    }

    //"GetFeatureWithLockType" schema complexType
    {
        TLcdDataTypeBuilder typeBuilder;
        // Extends GetFeatureType by name. It therefore inherits count, outputFormat, the resolve
        // options, paging, the query list and, through GetFeatureType, the BaseRequestType fields.
        // It then adds the same expiry and lockAction pair that LockFeatureType declares.
        typeBuilder = builder.typeBuilder("GetFeatureWithLockType")
                .superType("GetFeatureType")
                .instanceClass(ILcdDataObject.class);

        typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
        typeBuilder.addProperty("lockAction", "AllSomeType");
    }
    //"GetCapabilitiesType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Builds on the OWS 1.1 GetCapabilitiesType instead of BaseRequestType, so it gets no handle
      // or version from this model. service is added here and is required.
      typeBuilder = builder.typeBuilder("GetCapabilitiesType").
                                   superType(TLinOWS11DataTypes.GetCapabilitiesType).
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("service",
                              TLinOWS11DataTypes.ServiceType)
              .nullable(false);
    }
    //"_DropStoredQuery" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Request element that carries only the required id of the stored query to drop, plus
      // handle, service and version inherited from BaseRequestType.
      typeBuilder = builder.typeBuilder("_DropStoredQuery").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("id",
                              TLcdXMLBuiltInDataTypes.anyURI)
              .nullable(false);
    }

    //"ReplaceType" schema complextype
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("ReplaceType").
                                   superType("AbstractTransactionActionType").
                                   instanceClass(ILcdDataObject.class);
      // inputFormat and srsName are the same optional strings that InsertType and UpdateType
      // declare.
      typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);

      // any holds one required OBJECT_TYPE value, unlike InsertType, where any is a list.
      typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
              .nullable(false);

      // The Filter from the Filter 2.0 model is required here, as in DeleteType, while UpdateType
      // leaves its Filter optional.
      typeBuilder.addProperty("Filter", TLinOGCFilter20DataTypes.FilterType)
              .nullable(false);
    }

    //"FeatureTypeType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Only Name is required. Title, Abstract, Keywords, OtherCRS, WGS84BoundingBox and
      // MetadataURL are lists, while DefaultCRS, NoCRS, OutputFormats and ExtendedDescription each
      // hold at most one value.
      typeBuilder = builder.typeBuilder("FeatureTypeType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("Name",
                              TLcdXMLBuiltInDataTypes.QName)
              .nullable(false);

      typeBuilder.addProperty("Title",
                              "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Abstract",
                              "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Keywords",
                              TLinOWS11DataTypes.KeywordsType).collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("DefaultCRS",
                              TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("OtherCRS",
                              TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("NoCRS",
                              "FeatureTypeType_NoCRS");

      typeBuilder.addProperty("OutputFormats",
                              "OutputFormatListType");

      typeBuilder.addProperty("WGS84BoundingBox",
                              TLinOWS11DataTypes.WGS84BoundingBoxType).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("MetadataURL",
                              "MetadataURLType").collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("ExtendedDescription",
                              "ExtendedDescriptionType");
    }

    //"AllSomeType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Same string simple-type pattern as UpdateActionType. It types lockAction on
      // GetFeatureWithLockType and LockFeatureType, and releaseAction on TransactionType.
      typeBuilder = builder.typeBuilder("AllSomeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"positiveIntegerWithStar" simple type
    {
        TLcdDataTypeBuilder typeBuilder;
        // Union simple type declared with an OBJECT_TYPE supertype and an Object instance class,
        // because a value may be a Long from LONG_TYPE, such as 3, or a String from
        // StarStringType. It types resolveDepth on _PropertyName, GetPropertyValueType and
        // GetFeatureType.
        typeBuilder = builder.typeBuilder("positiveIntegerWithStar")
                .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                .instanceClass(Object.class);
        TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

        // Members are added in this order: LONG_TYPE first, then StarStringType, which is
        // referenced by name and declared further down. The factory is attached to the type only
        // after both members are registered.
        TLinXMLSchemaUnionAnnotationFactory anUnion = new TLinXMLSchemaUnionAnnotationFactory();
        anUnion.addMember(TLcdCoreDataTypes.LONG_TYPE);
        anUnion.addMember(builder.typeBuilder("StarStringType"));
        typeBuilder.annotateFromFactory(anUnion);
    }

    //"ListStoredQueriesType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Request with no properties of its own; handle, service and version all come from
      // BaseRequestType.
      typeBuilder = builder.typeBuilder("ListStoredQueriesType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
    }

    //"EnvelopePropertyType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Wraps a single required any value typed OBJECT_TYPE, which leaves the envelope's concrete
      // class open. It types boundedBy on SimpleFeatureCollectionType.
      typeBuilder = builder.typeBuilder("EnvelopePropertyType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE)
              .nullable(false);
    }

    //"StoredQueryDescriptionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Full description of a stored query. It is the StoredQueryDefinition of
      // CreateStoredQueryType and the list element of DescribeStoredQueriesResponseType. Only id
      // and the QueryExpressionText list are marked required.
      typeBuilder = builder.typeBuilder("StoredQueryDescriptionType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("id",
                              TLcdXMLBuiltInDataTypes.anyURI)
              .nullable(false);

      typeBuilder.addProperty("Title",
                              "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Abstract",
                              "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Metadata",
                              TLinOWS11DataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Parameter",
                              "ParameterExpressionType").collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("QueryExpressionText",
                              "QueryExpressionTextType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"AbstractTransactionActionType" abstract type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Abstract base of InsertType, UpdateType, ReplaceType, DeleteType and NativeType.
      // TransactionType's AbstractTransactionAction list is typed with it, so one transaction can
      // mix these subtypes, each with the optional handle declared here.
      typeBuilder = builder.typeBuilder("AbstractTransactionActionType").
                                   abstractType(true).
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
    }

    //"xpath" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // String simple type whose data-object type is also created here.
      // PropertyType_ValueReference extends the name xpathDataObjectType, which no typeBuilder
      // call in this method declares directly. The createDataObjectTypeForPrimitiveType call below
      // is the only step in this method that derives a type from xpath.
      typeBuilder = builder.typeBuilder("xpath").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"NativeType" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // safeToIgnore and vendorId are required. content holds a list of OBJECT_TYPE values with no
      // further typing.
      typeBuilder = builder.typeBuilder("NativeType").
                                   superType("AbstractTransactionActionType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("safeToIgnore", TLcdCoreDataTypes.BOOLEAN_TYPE)
              .nullable(false);
      typeBuilder.addProperty("vendorId", TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);

      typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"_PropertyName" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // The value is a QName held in the data-object wrapper of QName. It carries the same four
      // resolve attributes that GetPropertyValueType declares: resolve, resolveDepth, resolvePath
      // and resolveTimeout.
      typeBuilder = builder.typeBuilder("_PropertyName").
              superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdXMLBuiltInDataTypes.QName));

      typeBuilder.addProperty("resolve", "ResolveValueType");
      typeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar");
      typeBuilder.addProperty("resolvePath", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE);
    }
    //"UpdateType" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // typeName and the Property list are required. Unlike ReplaceType and DeleteType, Filter is
      // nullable, so an update may omit it.
      typeBuilder = builder.typeBuilder("UpdateType").
                                   superType("AbstractTransactionActionType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("typeName",
                              TLcdXMLBuiltInDataTypes.QName)
              .nullable(false);

      // Property is a list, so one update action can change several values, each one a
      // PropertyType entry.
      typeBuilder.addProperty("Property",
                              "PropertyType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);

      typeBuilder.addProperty("Filter", TLinOGCFilter20DataTypes.FilterType);
    }

    //"DescribeStoredQueriesType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // StoredQueryId is a list of anyURI values and is not marked required.
      typeBuilder = builder.typeBuilder("DescribeStoredQueriesType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("StoredQueryId",
                              TLcdXMLBuiltInDataTypes.anyURI).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"CreatedOrModifiedFeatureType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Entry of ActionResultsType: an optional handle and a required list of ResourceIds from the
      // Filter 2.0 model.
      typeBuilder = builder.typeBuilder("CreatedOrModifiedFeatureType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);

      typeBuilder.addProperty("ResourceId",
                              TLinOGCFilter20DataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"FeaturesNotLockedType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Same shape as FeaturesLockedType: a required ResourceId list, referenced from
      // LockFeatureResponseType.FeaturesNotLocked.
      typeBuilder = builder.typeBuilder("FeaturesNotLockedType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("ResourceId",
                              TLinOGCFilter20DataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"ElementType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Entry in ExtendedDescriptionType's Element list. name, type, Metadata and ValueList are
      // all required.
      typeBuilder = builder.typeBuilder("ElementType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);
      typeBuilder.addProperty("type",
                              TLcdXMLBuiltInDataTypes.QName)
              .nullable(false);

      typeBuilder.addProperty("Metadata",
                              TLinOWS11DataTypes.MetadataType)
              .nullable(false);

      typeBuilder.addProperty("ValueList",
                              "ValueListType")
              .nullable(false);
    }

    //"QueryExpressionTextType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // language and returnFeatureTypes are required, isPrivate is optional, and content holds a
      // list of OBJECT_TYPE values.
      typeBuilder = builder.typeBuilder("QueryExpressionTextType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("isPrivate",
                              TLcdCoreDataTypes.BOOLEAN_TYPE);
      typeBuilder.addProperty("language",
                              TLcdXMLBuiltInDataTypes.anyURI)
              .nullable(false);
      // returnFeatureTypes uses ReturnFeatureTypesListType, whose instances are java.util.List
      // objects.
      typeBuilder.addProperty("returnFeatureTypes",
                              "ReturnFeatureTypesListType")
              .nullable(false);

      typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"_additionalObjects" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Same two-way choice as _additionalValues. It types
      // FeatureCollectionType.additionalObjects, while _additionalValues types
      // ValueCollectionType.additionalValues.
      typeBuilder = builder.typeBuilder("_additionalObjects").
                                   instanceClass(ILcdDataObject.class);

      TLinXMLSchemaChoiceAnnotationFactory choice = new TLinXMLSchemaChoiceAnnotationFactory();
      choice.addChoice("ValueCollection",
                       false,
                       builder.typeBuilder("ValueCollectionType"));
      choice.addChoice("SimpleFeatureCollection",
                       false,
                       builder.typeBuilder("SimpleFeatureCollectionType"));


      typeBuilder.addProperty("ValueCollection_SimpleFeatureCollection",
                              TLcdCoreDataTypes.DATA_OBJECT_TYPE)
              .nullable(false)
              .annotateFromFactory(choice);
    }

    //"ParameterExpressionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Declares a stored query parameter. name and type are required; Title, Abstract and
      // Metadata are optional lists.
      typeBuilder = builder.typeBuilder("ParameterExpressionType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("name", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

      typeBuilder.addProperty("type",
                              TLcdXMLBuiltInDataTypes.QName)
              .nullable(false);

      typeBuilder.addProperty("Title",
                              "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);
      typeBuilder.addProperty("Abstract",
                              "_Abstract").collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("Metadata",
                              TLinOWS11DataTypes.MetadataType).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"GetPropertyValueType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Unlike GetFeatureType, it takes one required AbstractQueryExpression instead of a list,
      // and it requires valueReference. The remaining paging, format and resolve settings are
      // optional.
      typeBuilder = builder.typeBuilder("GetPropertyValueType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("outputFormat",     TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("resolve",          "ResolveValueType");
      typeBuilder.addProperty("resolveDepth",     "positiveIntegerWithStar");
      typeBuilder.addProperty("resolvePath",      TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("resolveTimeout",   TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("resultType",       "ResultTypeType");
      typeBuilder.addProperty("startIndex",       TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("valueReference",   TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);

      typeBuilder.addProperty("AbstractQueryExpression",
                              TLinOGCFilter20DataTypes.AbstractQueryExpressionType)
              .nullable(false);
    }

    //"StateValueType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Union of StateValueType_0 and StateValueType_1. Both members are String types, so the
      // instance class is String even though the supertype is OBJECT_TYPE. It types
      // MemberPropertyType.state.
      typeBuilder = builder.typeBuilder("StateValueType").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

      TLinXMLSchemaUnionAnnotationFactory anUnion = new TLinXMLSchemaUnionAnnotationFactory();
      anUnion.addMember(builder.typeBuilder("StateValueType_0"));
      anUnion.addMember(builder.typeBuilder("StateValueType_1"));
      typeBuilder.annotateFromFactory(anUnion);
    }

    //"CreateStoredQueryResponseType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Adds nothing to ExecutionStatusType, so this response carries only the optional status
      // string.
      typeBuilder = builder.typeBuilder("CreateStoredQueryResponseType").
                                   superType("ExecutionStatusType").
                                   instanceClass(ILcdDataObject.class);
    }

    //"DescribeFeatureTypeType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // TypeName is a list of QNames, so one request can name several feature types. outputFormat
      // is a single optional string.
      typeBuilder = builder.typeBuilder("DescribeFeatureTypeType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("TypeName",
                              TLcdXMLBuiltInDataTypes.QName).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"InsertType" schema complextype
    {
      TLcdDataTypeBuilder typeBuilder;
      // any is a required list, so one insert action can carry several objects, for example three
      // features, where ReplaceType holds exactly one.
      typeBuilder = builder.typeBuilder("InsertType").
                                   superType("AbstractTransactionActionType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("inputFormat", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);

      typeBuilder.addProperty("any", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"TransactionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Holds a list of actions typed by the abstract AbstractTransactionActionType, which keeps
      // them in order, plus optional lockId, releaseAction and srsName.
      typeBuilder = builder.typeBuilder("TransactionType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("releaseAction", "AllSomeType");
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);

      typeBuilder.addProperty("AbstractTransactionAction",
                              "AbstractTransactionActionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"ListStoredQueriesResponseType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Holds a list of StoredQueryListItemType entries.
      typeBuilder = builder.typeBuilder("ListStoredQueriesResponseType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("StoredQuery",
                              "StoredQueryListItemType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"WFS_CapabilitiesType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Extends the OWS 1.1 CapabilitiesBaseType and adds three optional parts: the WSDL link
      // wrapper, the feature type list and the Filter 2.0 capabilities.
      typeBuilder = builder.typeBuilder("WFS_CapabilitiesType").
                                   superType(TLinOWS11DataTypes.CapabilitiesBaseType).
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("WSDL",
                              "WFS_CapabilitiesType_WSDL");

      typeBuilder.addProperty("FeatureTypeList",
                              "FeatureTypeListType");

      typeBuilder.addProperty("Filter_Capabilities",
                              TLinOGCFilter20DataTypes.Filter_Capabilities);
    }

    //"TransactionSummaryType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("TransactionSummaryType").
                                   instanceClass(ILcdDataObject.class);
      // Four optional LONG_TYPE counters. TransactionResponseType requires one instance of this
      // type.
      typeBuilder.addProperty("totalInserted", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("totalUpdated", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("totalReplaced", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("totalDeleted", TLcdCoreDataTypes.LONG_TYPE);

    }

    //"TransactionResponseType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("TransactionResponseType").
                                   instanceClass(ILcdDataObject.class);
      // version and TransactionSummary are required. InsertResults, UpdateResults and
      // ReplaceResults share ActionResultsType and may each be absent; the type declares no
      // property for delete results.
      typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);
      typeBuilder.addProperty("TransactionSummary",
                              "TransactionSummaryType")
              .nullable(false);

      typeBuilder.addProperty("InsertResults",
                              "ActionResultsType");

      typeBuilder.addProperty("UpdateResults",
                              "ActionResultsType");

      typeBuilder.addProperty("ReplaceResults",
                              "ActionResultsType");
    }

    //"StoredQueryType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Extends the Filter 2.0 AbstractQueryExpressionType, so it fits properties typed with that
      // type, such as the query lists of GetFeatureType and LockFeatureType. id is required, and
      // Parameter lists ParameterType values.
      typeBuilder = builder.typeBuilder("StoredQueryType").
                                   superType(TLinOGCFilter20DataTypes.AbstractQueryExpressionType).
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("id",
                              TLcdXMLBuiltInDataTypes.anyURI)
              .nullable(false);
      typeBuilder.addProperty("Parameter",
                              "ParameterType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"FeaturesLockedType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Required ResourceId list, referenced from LockFeatureResponseType.FeaturesLocked.
      typeBuilder = builder.typeBuilder("FeaturesLockedType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("ResourceId",
                              TLinOGCFilter20DataTypes.ResourceIdType).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"PropertyType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // One entry of UpdateType's Property list. ValueReference is required and carries the path
      // value with an optional action. Value is an OBJECT_TYPE that may be absent.
      typeBuilder = builder.typeBuilder("PropertyType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("ValueReference",
                              "PropertyType_ValueReference")
              .nullable(false);

      typeBuilder.addProperty("Value", TLcdCoreDataTypes.OBJECT_TYPE);
    }

    //"TupleType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // A required list of MemberPropertyType, the same member wrapper that
      // SimpleFeatureCollectionType and ValueCollectionType use.
      typeBuilder = builder.typeBuilder("TupleType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("member", "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"FeatureCollectionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Adds result metadata to SimpleFeatureCollectionType. numberMatched, numberReturned and
      // timeStamp are required; next and previous are optional anyURI values; additionalObjects
      // and truncatedResponse are optional wrappers.
      typeBuilder = builder.typeBuilder("FeatureCollectionType").
                                   superType("SimpleFeatureCollectionType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("next",
                              TLcdXMLBuiltInDataTypes.anyURI);

      // numberMatched uses the nonNegativeIntegerOrUnknown union, so its value may be a Long such
      // as 42 or a String from nonNegativeIntegerOrUnknown_0. numberReturned is a plain LONG_TYPE.
      typeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown")
              .nullable(false);
      typeBuilder.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE)
              .nullable(false);

      typeBuilder.addProperty("previous",
                              TLcdXMLBuiltInDataTypes.anyURI);

      typeBuilder.addProperty("timeStamp",
                              TLcdXMLBuiltInDataTypes.DateTime)
              .nullable(false);

      typeBuilder.addProperty("additionalObjects",
                              "_additionalObjects");

      typeBuilder.addProperty("truncatedResponse",
                              "_truncatedResponse");

    }

    //"ExecutionStatusType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Base of CreateStoredQueryResponseType, with a single optional status string.
      typeBuilder = builder.typeBuilder("ExecutionStatusType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("status", TLcdCoreDataTypes.STRING_TYPE);
    }

    //"ReturnFeatureTypesListType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Simple type whose values are java.util.List instances under an OBJECT_TYPE supertype. Its
      // data-object type is created the same way as for the string simple types. It types
      // QueryExpressionTextType.returnFeatureTypes.
      typeBuilder = builder.typeBuilder("ReturnFeatureTypesListType").
                                   superType(TLcdCoreDataTypes.OBJECT_TYPE).
                                   instanceClass(List.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"OutputFormatListType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Required list of format strings, so one FeatureTypeType can list several output formats
      // through its OutputFormats property.
      typeBuilder = builder.typeBuilder("OutputFormatListType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("Format", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"BaseRequestType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Abstract base extended by GetFeatureType, GetPropertyValueType, LockFeatureType,
      // TransactionType, DescribeFeatureTypeType, ListStoredQueriesType,
      // DescribeStoredQueriesType, CreateStoredQueryType and _DropStoredQuery. In all of them
      // service and version are required and handle is optional.
      typeBuilder = builder.typeBuilder("BaseRequestType").
                                   abstractType(true).
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("handle", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("service", TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);
      typeBuilder.addProperty("version", TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);
    }

    //"WFS_CapabilitiesType_WSDL" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // linkInfo holds an OBJECT_TYPE value. linkedObject is marked as not contained, so its
      // target is referenced rather than held by this wrapper. MetadataURLType and
      // MemberPropertyType declare the same pair.
      typeBuilder = builder.typeBuilder("WFS_CapabilitiesType_WSDL").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
              .contained(false);
    }

    //"DeleteType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("DeleteType").
                                   superType("AbstractTransactionActionType").
                                   instanceClass(ILcdDataObject.class);
      // typeName and Filter are both required, so this model declares no delete action without a
      // filter.
      typeBuilder.addProperty("typeName",
                              TLcdXMLBuiltInDataTypes.QName)
              .nullable(false);

      typeBuilder.addProperty("Filter", TLinOGCFilter20DataTypes.FilterType)
              .nullable(false);
    }

    //"FeatureTypeListType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // FeatureType is a required list of FeatureTypeType entries;
      // WFS_CapabilitiesType.FeatureTypeList holds one instance of this type.
      typeBuilder = builder.typeBuilder("FeatureTypeListType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("FeatureType", "FeatureTypeType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"LockFeatureType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Takes a required list of query expressions, as GetFeatureType does, plus optional expiry,
      // lockAction and lockId.
      typeBuilder = builder.typeBuilder("LockFeatureType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("expiry", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("lockAction", "AllSomeType");

      typeBuilder.addProperty("lockId", TLcdCoreDataTypes.STRING_TYPE);

      typeBuilder.addProperty("AbstractQueryExpression",
                              TLinOGCFilter20DataTypes.AbstractQueryExpressionType).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"PropertyType_ValueReference" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Extends the data-object form of xpath, so the value is the path string, and adds an
      // optional action attribute typed UpdateActionType.
      typeBuilder = builder.typeBuilder("PropertyType_ValueReference").
              superType("xpathDataObjectType");
      typeBuilder.addProperty("action", "UpdateActionType");
    }

    //"ValueCollectionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Has the same next, previous, numberMatched, numberReturned and timeStamp fields as
      // FeatureCollectionType, but does not extend SimpleFeatureCollectionType, so it has no
      // boundedBy. member is an optional list, and additionalValues holds the choice wrapper.
      typeBuilder = builder.typeBuilder("ValueCollectionType").
                                   instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("next",
                              TLcdXMLBuiltInDataTypes.anyURI);

      typeBuilder.addProperty("numberMatched", "nonNegativeIntegerOrUnknown")
              .nullable(false);
      typeBuilder.addProperty("numberReturned", TLcdCoreDataTypes.LONG_TYPE)
              .nullable(false);

      typeBuilder.addProperty("previous",
                              TLcdXMLBuiltInDataTypes.anyURI);

      typeBuilder.addProperty("timeStamp",
                              TLcdXMLBuiltInDataTypes.DateTime)
              .nullable(false);
      typeBuilder.addProperty("member",
                              "MemberPropertyType").collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("additionalValues",
                              "_additionalValues");
      typeBuilder.addProperty("truncatedResponse",
                              "_truncatedResponse");
    }

    //"StoredQueryListItemType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // id and the ReturnFeatureType list are required; Title is an optional list.
      typeBuilder = builder.typeBuilder("StoredQueryListItemType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("id",
                              TLcdXMLBuiltInDataTypes.anyURI)
              .nullable(false);

      typeBuilder.addProperty("Title",
                              "_Title").collectionType(TLcdDataProperty.CollectionType.LIST);

      typeBuilder.addProperty("ReturnFeatureType",
                              TLcdXMLBuiltInDataTypes.QName).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"nonNegativeIntegerOrUnknown_0" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Union member only: unlike most string simple types here, it gets no
      // createDataObjectTypeForPrimitiveType call. It supplies the String alternative of
      // nonNegativeIntegerOrUnknown.
      typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_0").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    }

    //"DescribeStoredQueriesResponseType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("DescribeStoredQueriesResponseType").
                                   instanceClass(ILcdDataObject.class);
      // StoredQueryDescription is an optional list, one entry for each described query.
      typeBuilder.addProperty("StoredQueryDescription",
                              "StoredQueryDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"nonNegativeIntegerOrUnknown_1" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Supplies the Long alternative of nonNegativeIntegerOrUnknown, with Long instances under a
      // LONG_TYPE supertype. Like the _0 member, it gets no data-object type.
      typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown_1").superType(TLcdCoreDataTypes.LONG_TYPE).instanceClass(Long.class);
    }

    //"MetadataURLType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Same linkInfo and linkedObject pair as WFS_CapabilitiesType_WSDL, plus an optional about
      // string.
      typeBuilder = builder.typeBuilder("MetadataURLType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
              .contained(false);
      typeBuilder.addProperty("about",
                              TLcdCoreDataTypes.STRING_TYPE);
    }

    //"_Abstract" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Built like _Title: the data-object wrapper of STRING_TYPE with a lang attribute, used for
      // the Abstract lists.
      typeBuilder = builder.typeBuilder("_Abstract").
              superType(TLcdXMLDataModelBuilder.getDataObjectTypeForPrimitiveType(TLcdCoreDataTypes.STRING_TYPE));
      typeBuilder.addProperty("lang", TLcdCoreDataTypes.STRING_TYPE);
    }

    //"MemberPropertyType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Member wrapper used by SimpleFeatureCollectionType, ValueCollectionType and TupleType. It
      // can reference an object through linkInfo and linkedObject, hold inline values in the
      // content list, and record a state of StateValueType.
      typeBuilder = builder.typeBuilder("MemberPropertyType").
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("linkInfo", TLcdCoreDataTypes.OBJECT_TYPE);
      typeBuilder.addProperty("linkedObject", TLcdCoreDataTypes.OBJECT_TYPE)
              .contained(false);
      typeBuilder.addProperty("state", "StateValueType");

      typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"CreateStoredQueryType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("CreateStoredQueryType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      // StoredQueryDefinition reuses StoredQueryDescriptionType, so a created query is described
      // with the same fields that DescribeStoredQueriesResponseType lists.
      typeBuilder.addProperty("StoredQueryDefinition",
                              "StoredQueryDescriptionType").collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"ResolveValueType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // String simple type for the resolve attribute on _PropertyName, GetPropertyValueType and
      // GetFeatureType.
      typeBuilder = builder.typeBuilder("ResolveValueType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"_truncatedResponse" schema element
    {
      TLcdDataTypeBuilder typeBuilder;
      // Holds one required ExceptionReport from the OWS 1.1 model. FeatureCollectionType and
      // ValueCollectionType each reference this wrapper as truncatedResponse.
      typeBuilder = builder.typeBuilder("_truncatedResponse").
            instanceClass(ILcdDataObject.class);

      typeBuilder.addProperty("ExceptionReport",
                              TLinOWS11DataTypes.ExceptionReport)
              .nullable(false);
    }

    //"ValueListType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("ValueListType").
                                   instanceClass(ILcdDataObject.class);

      // Required list of OBJECT_TYPE values; ElementType.ValueList requires one instance.
      typeBuilder.addProperty("Value",
                              TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"StarStringType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // String member of the positiveIntegerWithStar union. Unlike the _0 and _1 union members, it
      // also gets a data-object type.
      typeBuilder = builder.typeBuilder("StarStringType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"ExtendedDescriptionType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("ExtendedDescriptionType").
                                   instanceClass(ILcdDataObject.class);

      // Required list of ElementType entries; FeatureTypeType.ExtendedDescription holds one
      // optional instance.
      typeBuilder.addProperty("Element",
                              "ElementType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"ParameterType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("ParameterType").
                                   instanceClass(ILcdDataObject.class);
      // Parameter supplied to a StoredQueryType: a required name plus a content list of
      // OBJECT_TYPE values.
      typeBuilder.addProperty("name",
                              TLcdCoreDataTypes.STRING_TYPE)
              .nullable(false);
      typeBuilder.addProperty("content", TLcdCoreDataTypes.OBJECT_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    }

    //"ResultTypeType" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // String simple type for resultType on GetPropertyValueType and GetFeatureType.
      typeBuilder = builder.typeBuilder("ResultTypeType").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);
    }

    //"nonNegativeIntegerOrUnknown" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Declared with OBJECT_TYPE and an Object instance class because its members differ.
      // nonNegativeIntegerOrUnknown_0 gives Strings and nonNegativeIntegerOrUnknown_1 gives Longs,
      // so a numberMatched of 250 fits as a Long while the String alternative still fits the same
      // property.
      typeBuilder = builder.typeBuilder("nonNegativeIntegerOrUnknown").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Object.class);
      TLcdXMLDataModelBuilder.createDataObjectTypeForPrimitiveType(builder, typeBuilder);

      TLinXMLSchemaUnionAnnotationFactory anUnion = new TLinXMLSchemaUnionAnnotationFactory();
      // The String member is added before the Long member; both are referenced by name and
      // declared earlier in this method.
      anUnion.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_0"));
      anUnion.addMember(builder.typeBuilder("nonNegativeIntegerOrUnknown_1"));
      typeBuilder.annotateFromFactory(anUnion);
    }

    //"StateValueType_0" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // String member of StateValueType. Like the other union members, it gets no data-object
      // type.
      typeBuilder = builder.typeBuilder("StateValueType_0").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    }

    //"StateValueType_1" simple type
    {
      TLcdDataTypeBuilder typeBuilder;
      // Second String member of StateValueType, declared the same way as StateValueType_0.
      typeBuilder = builder.typeBuilder("StateValueType_1").superType(TLcdCoreDataTypes.STRING_TYPE).instanceClass(String.class);
    }

    //"ActionResultsType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("ActionResultsType").
                                   instanceClass(ILcdDataObject.class);

      // Required list of CreatedOrModifiedFeatureType, shared by InsertResults, UpdateResults and
      // ReplaceResults on TransactionResponseType.
      typeBuilder.addProperty("Feature",
                              "CreatedOrModifiedFeatureType").collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);
    }

    //"GetFeatureType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      typeBuilder = builder.typeBuilder("GetFeatureType").
                                   superType("BaseRequestType").
                                   instanceClass(ILcdDataObject.class);
      // count, startIndex, resultType, outputFormat and the resolve settings are optional. The
      // AbstractQueryExpression list below is required, so a request always carries a query list.
      typeBuilder.addProperty("count", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("outputFormat", TLcdCoreDataTypes.STRING_TYPE);

      typeBuilder.addProperty("resolve", "ResolveValueType");
      typeBuilder.addProperty("resolveDepth", "positiveIntegerWithStar");
      typeBuilder.addProperty("resolveTimeout", TLcdCoreDataTypes.LONG_TYPE);
      typeBuilder.addProperty("resultType", "ResultTypeType");
      typeBuilder.addProperty("startIndex", TLcdCoreDataTypes.LONG_TYPE);

      typeBuilder.addProperty("AbstractQueryExpression",
                              TLinOGCFilter20DataTypes.AbstractQueryExpressionType).collectionType(TLcdDataProperty.CollectionType.LIST)
              .nullable(false);

    }

    //"QueryType" schema complexType
    {
      TLcdDataTypeBuilder typeBuilder;
      // Built on the Filter 2.0 AbstractAdhocQueryExpressionType, adding optional featureVersion
      // and srsName.
      typeBuilder = builder.typeBuilder("QueryType").
                                   superType(TLinOGCFilter20DataTypes.AbstractAdhocQueryExpressionType).
                                   instanceClass(ILcdDataObject.class);
      typeBuilder.addProperty("featureVersion", TLcdCoreDataTypes.STRING_TYPE);
      typeBuilder.addProperty("srsName", TLcdCoreDataTypes.STRING_TYPE);
    }

    // Display names come from a resource bundle whose base name is this class's package path and
    // name. The provider is attached just before the model is built.
    TLcdResourceBundleDataModelDisplayNameProvider resourceBundleDataModelDisplayNameProvider = new TLcdResourceBundleDataModelDisplayNameProvider("com/luciad/internal/ogc/wfs/common/model/TLinWFS20DataTypes");
    builder.displayNameProvider(resourceBundleDataModelDisplayNameProvider);

    // Finalizes the builder. The returned model is what DATAMODEL stores and what the
    // getDeclaredType lookups below read.
    return builder.createDataModel();
  }

  /**
   * Each constant fetches one declared type by its name. A name with a leading underscore loses it
   * in the field name, so _Title becomes Title and _DropStoredQuery becomes DropStoredQuery. All
   * of these lookups rely on DATAMODEL already being set.
   */
  public static final TLcdDataType EmptyType = DATAMODEL.getDeclaredType("EmptyType");
  public static final TLcdDataType Title = DATAMODEL.getDeclaredType("_Title");
  public static final TLcdDataType UpdateActionType = DATAMODEL.getDeclaredType("UpdateActionType");
  public static final TLcdDataType SimpleFeatureCollectionType = DATAMODEL.getDeclaredType("SimpleFeatureCollectionType");
  public static final TLcdDataType FeatureTypeType_NoCRS = DATAMODEL.getDeclaredType("FeatureTypeType_NoCRS");
  public static final TLcdDataType additionalValues = DATAMODEL.getDeclaredType("_additionalValues");
  public static final TLcdDataType LockFeatureResponseType = DATAMODEL.getDeclaredType("LockFeatureResponseType");
  public static final TLcdDataType GetFeatureWithLockType = DATAMODEL.getDeclaredType("GetFeatureWithLockType");
  public static final TLcdDataType GetCapabilitiesType = DATAMODEL.getDeclaredType("GetCapabilitiesType");
  public static final TLcdDataType DropStoredQuery = DATAMODEL.getDeclaredType("_DropStoredQuery");
  public static final TLcdDataType ReplaceType = DATAMODEL.getDeclaredType("ReplaceType");
  public static final TLcdDataType FeatureTypeType = DATAMODEL.getDeclaredType("FeatureTypeType");
  public static final TLcdDataType AllSomeType = DATAMODEL.getDeclaredType("AllSomeType");
  public static final TLcdDataType positiveIntegerWithStar = DATAMODEL.getDeclaredType("positiveIntegerWithStar");
  public static final TLcdDataType ListStoredQueriesType = DATAMODEL.getDeclaredType("ListStoredQueriesType");
  public static final TLcdDataType EnvelopePropertyType = DATAMODEL.getDeclaredType("EnvelopePropertyType");
  public static final TLcdDataType StoredQueryDescriptionType = DATAMODEL.getDeclaredType("StoredQueryDescriptionType");
  public static final TLcdDataType AbstractTransactionActionType = DATAMODEL.getDeclaredType("AbstractTransactionActionType");
  public static final TLcdDataType xpath = DATAMODEL.getDeclaredType("xpath");
  public static final TLcdDataType NativeType = DATAMODEL.getDeclaredType("NativeType");
  public static final TLcdDataType PropertyName = DATAMODEL.getDeclaredType("_PropertyName");
  public static final TLcdDataType UpdateType = DATAMODEL.getDeclaredType("UpdateType");
  public static final TLcdDataType DescribeStoredQueriesType = DATAMODEL.getDeclaredType("DescribeStoredQueriesType");
  public static final TLcdDataType CreatedOrModifiedFeatureType = DATAMODEL.getDeclaredType("CreatedOrModifiedFeatureType");
  public static final TLcdDataType FeaturesNotLockedType = DATAMODEL.getDeclaredType("FeaturesNotLockedType");
  public static final TLcdDataType ElementType = DATAMODEL.getDeclaredType("ElementType");
  public static final TLcdDataType QueryExpressionTextType = DATAMODEL.getDeclaredType("QueryExpressionTextType");
  public static final TLcdDataType additionalObjects = DATAMODEL.getDeclaredType("_additionalObjects");
  public static final TLcdDataType ParameterExpressionType = DATAMODEL.getDeclaredType("ParameterExpressionType");
  public static final TLcdDataType GetPropertyValueType = DATAMODEL.getDeclaredType("GetPropertyValueType");
  public static final TLcdDataType StateValueType = DATAMODEL.getDeclaredType("StateValueType");
  public static final TLcdDataType CreateStoredQueryResponseType = DATAMODEL.getDeclaredType("CreateStoredQueryResponseType");
  public static final TLcdDataType DescribeFeatureTypeType = DATAMODEL.getDeclaredType("DescribeFeatureTypeType");
  public static final TLcdDataType InsertType = DATAMODEL.getDeclaredType("InsertType");
  public static final TLcdDataType TransactionType = DATAMODEL.getDeclaredType("TransactionType");
  public static final TLcdDataType ListStoredQueriesResponseType = DATAMODEL.getDeclaredType("ListStoredQueriesResponseType");
  public static final TLcdDataType WFS_CapabilitiesType = DATAMODEL.getDeclaredType("WFS_CapabilitiesType");
  public static final TLcdDataType TransactionSummaryType = DATAMODEL.getDeclaredType("TransactionSummaryType");
  public static final TLcdDataType TransactionResponseType = DATAMODEL.getDeclaredType("TransactionResponseType");
  public static final TLcdDataType StoredQueryType = DATAMODEL.getDeclaredType("StoredQueryType");
  public static final TLcdDataType FeaturesLockedType = DATAMODEL.getDeclaredType("FeaturesLockedType");
  public static final TLcdDataType PropertyType = DATAMODEL.getDeclaredType("PropertyType");
  public static final TLcdDataType TupleType = DATAMODEL.getDeclaredType("TupleType");
  public static final TLcdDataType FeatureCollectionType = DATAMODEL.getDeclaredType("FeatureCollectionType");
  public static final TLcdDataType ExecutionStatusType = DATAMODEL.getDeclaredType("ExecutionStatusType");
  public static final TLcdDataType ReturnFeatureTypesListType = DATAMODEL.getDeclaredType("ReturnFeatureTypesListType");
  public static final TLcdDataType OutputFormatListType = DATAMODEL.getDeclaredType("OutputFormatListType");
  public static final TLcdDataType BaseRequestType = DATAMODEL.getDeclaredType("BaseRequestType");
  public static final TLcdDataType WFS_CapabilitiesType_WSDL = DATAMODEL.getDeclaredType("WFS_CapabilitiesType_WSDL");
  public static final TLcdDataType DeleteType = DATAMODEL.getDeclaredType("DeleteType");
  public static final TLcdDataType FeatureTypeListType = DATAMODEL.getDeclaredType("FeatureTypeListType");
  public static final TLcdDataType LockFeatureType = DATAMODEL.getDeclaredType("LockFeatureType");
  public static final TLcdDataType PropertyType_ValueReference = DATAMODEL.getDeclaredType("PropertyType_ValueReference");
  public static final TLcdDataType ValueCollectionType = DATAMODEL.getDeclaredType("ValueCollectionType");
  public static final TLcdDataType StoredQueryListItemType = DATAMODEL.getDeclaredType("StoredQueryListItemType");
  /**
   * The union member types are exposed alongside their unions nonNegativeIntegerOrUnknown and
   * StateValueType, so callers can check which alternative a value uses.
   */
  public static final TLcdDataType nonNegativeIntegerOrUnknown_0 = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown_0");
  public static final TLcdDataType DescribeStoredQueriesResponseType = DATAMODEL.getDeclaredType("DescribeStoredQueriesResponseType");
  public static final TLcdDataType nonNegativeIntegerOrUnknown_1 = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown_1");
  public static final TLcdDataType MetadataURLType = DATAMODEL.getDeclaredType("MetadataURLType");
  public static final TLcdDataType Abstract = DATAMODEL.getDeclaredType("_Abstract");
  public static final TLcdDataType MemberPropertyType = DATAMODEL.getDeclaredType("MemberPropertyType");
  public static final TLcdDataType CreateStoredQueryType = DATAMODEL.getDeclaredType("CreateStoredQueryType");
  public static final TLcdDataType ResolveValueType = DATAMODEL.getDeclaredType("ResolveValueType");
  public static final TLcdDataType truncatedResponse = DATAMODEL.getDeclaredType("_truncatedResponse");
  public static final TLcdDataType ValueListType = DATAMODEL.getDeclaredType("ValueListType");
  public static final TLcdDataType StarStringType = DATAMODEL.getDeclaredType("StarStringType");
  public static final TLcdDataType ExtendedDescriptionType = DATAMODEL.getDeclaredType("ExtendedDescriptionType");
  public static final TLcdDataType ParameterType = DATAMODEL.getDeclaredType("ParameterType");
  public static final TLcdDataType ResultTypeType = DATAMODEL.getDeclaredType("ResultTypeType");
  public static final TLcdDataType nonNegativeIntegerOrUnknown = DATAMODEL.getDeclaredType("nonNegativeIntegerOrUnknown");
  public static final TLcdDataType StateValueType_0 = DATAMODEL.getDeclaredType("StateValueType_0");
  public static final TLcdDataType StateValueType_1 = DATAMODEL.getDeclaredType("StateValueType_1");
  public static final TLcdDataType ActionResultsType = DATAMODEL.getDeclaredType("ActionResultsType");
  public static final TLcdDataType GetFeatureType = DATAMODEL.getDeclaredType("GetFeatureType");
  public static final TLcdDataType QueryType = DATAMODEL.getDeclaredType("QueryType");

}
