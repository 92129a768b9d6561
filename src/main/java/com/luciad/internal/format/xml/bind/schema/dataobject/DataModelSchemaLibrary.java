/*
 * Registers schema node factories for a data model, and for the models it depends on, in a
 * node-factory context so that XML nodes can be built for the model's types. createContext starts
 * from the built-in factories, and registerDataModel passes each dependency and then the model
 * itself to registerModel. registerModel chooses by identity between the core types (skipped), the
 * built-in XML types and annotated models. For an annotated model, configureContext configures the
 * mapping, registers the namespace and hooks a parser callback that walks every type of that
 * namespace. Each mapped class then gets a factory: simple types reuse their base type's factory,
 * while complex data-object types get a DataObjectNodeFactory built around a generated codec.
 */
package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDataTypes;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactory;
import com.luciad.internal.format.xml.bind.schema.ILinXMLSchemaNodeFactoryLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInSchemaNodeFactoryLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaParticleUtil;
import com.luciad.internal.format.xml.bind.schema.TLinXMLXSOMSchemaParser;
import com.luciad.internal.format.xml.model.ILinXMLNode;
import com.sun.xml.xsom.XSType;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Maps data models to schema nodes and node factories.
 */
public final class DataModelSchemaLibrary extends DataModelSchemaConfigurer<TLinXMLSchemaNodeFactoryContext<ILinXMLNode>> implements ILinXMLSchemaNodeFactoryLibrary<ILinXMLNode> {

  /**
   * Create a new context with the built-in schema node factories and register the given
   * data model in it.
   */
  public static TLinXMLSchemaNodeFactoryContext<ILinXMLNode> createContext(TLcdDataModel dataModel) {
    TLinXMLSchemaNodeFactoryContext<ILinXMLNode> result = TLinXMLSchemaNodeFactoryContext.newInstance(new TLinXMLBuiltInSchemaNodeFactoryLibrary());
    registerDataModel(result, dataModel);
    return result;
  }

  /**
   * Register a data model to the context, after first registering each of its dependencies.
   */
  public static void registerDataModel(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context, TLcdDataModel dataModel) {
    // Dependencies go in first because the recursion at registerTypeNodeFactory only registers
    // missing base types from this model's own namespace, so base types from other namespaces must
    // already be present.
    for (TLcdDataModel dep : dataModel.getDependencies()) {
      registerModel(context, dep);
    }
    registerModel(context, dataModel);
  }

  private static void registerModel(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context, TLcdDataModel dataModel) {
    // Compared by identity, so only the exact core and built-in model instances take the first two
    // branches; a model that matches neither branch and has no schema type mapping annotation
    // registers nothing.
    if (dataModel == TLcdCoreDataTypes.getDataModel()) {
      // nothing to register for the core data types
    } else if (dataModel == TLcdXMLBuiltInDataTypes.getDataModel()) {
      // The built-in XML types are configured by the built-in library itself rather than by a
      // DataModelSchemaLibrary instance.
      new TLinXMLBuiltInSchemaNodeFactoryLibrary().configureContext(context);
    } else if (dataModel.isAnnotationPresent(TLcdXMLSchemaTypeMappingAnnotation.class)) {
      // only data models with a schema type mapping annotation are registered
      new DataModelSchemaLibrary(dataModel).configureContext(context);
    }
  }

  private DataModelSchemaLibrary(TLcdDataModel dataModel) {
    super(dataModel);
  }

  @Override
  public void configureContext(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> aContext) {
    // The work is passed to the superclass's runIfNeeded together with this context;
    // getConfiguredModels below reports the context's data models to the superclass.
    runIfNeeded(aContext, (context, models) -> {
      // The mapping is configured with the data model before it is handed to configureParser; the
      // parser callback then registers a node factory for each type of the namespace.
      aContext.getMapping().configure(this.getDataModel());
      aContext.registerNamespaceURI(this.getNamespace());
      configureParser(aContext.getMapping(),
                      (Consumer<TLinXMLXSOMSchemaParser>) (xsom -> registerTypes(aContext, xsom)));
    });
  }

  private void registerTypes(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context, TLinXMLXSOMSchemaParser schemaParser) {
    // One codec builder, bound to this context's mapping, is shared by every type of the
    // namespace, including base types that are registered recursively.
    XmlCodecBuilder codecFactory = new XmlCodecBuilder(schemaParser, MappingBinding.ofContext(context));
    // Only types in this model's namespace are collected, so types from dependency namespaces are
    // left to their own registration.
    for (TLcdXMLSchemaTypeIdentifier typeId : schemaParser.collectAllTypes(getNamespace())) {
      registerType(context, codecFactory, typeId);
    }
  }

  private void registerType(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context, XmlCodecBuilder codecFactory, TLcdXMLSchemaTypeIdentifier typeId) {
    XSType type = codecFactory.getSchemaParser().getXSType(typeId);
    // A type with no mapped classes registers nothing, and a non-data-object class of a complex
    // type also gets no factory.
    for (Class<?> clazz : context.getMapping().getTypeObjectFactoryProvider().getTypeClasses(typeId)) {
      if (ILcdDataObject.class.isAssignableFrom(clazz)) {
        registerTypeNodeFactory(context, codecFactory, typeId, type, (Class<? extends ILcdDataObject>) clazz);
      } else if (type.isSimpleType()) {
        context.getSchemaNodeFactoryProvider().registerSchemaNodeFactory(typeId, clazz, new SimpleNodeFactory());
      }
    }
  }

  private <T extends ILcdDataObject> void registerTypeNodeFactory(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> context,
                                                                  XmlCodecBuilder codecFactory,
                                                                  TLcdXMLSchemaTypeIdentifier typeId,
                                                                  XSType type,
                                                                  Class<T> clazz) {
    TLcdXMLSchemaTypeIdentifier baseTypeId = TLinXMLXSOMSchemaParser.createBaseTypeIdentifier(typeId, type);
    ILinXMLSchemaNodeFactory<ILinXMLNode> schemaNodeFactory;
    // A simple type reuses the factory of its base type for the same class; if that factory is
    // missing and the base type is in this namespace, the base type is registered first and looked
    // up again. For example, if A restricts B in the same namespace and B is not yet registered,
    // registerType(B) runs before A's factory is stored.
    if (type.isSimpleType()) {
      schemaNodeFactory = context.getSchemaNodeFactoryProvider().getSchemaNodeFactory(baseTypeId, clazz);
      if (schemaNodeFactory == null && getNamespace().equals(baseTypeId.getTypeName().getNamespaceURI())) {
        registerType(context, codecFactory, baseTypeId);
        schemaNodeFactory = context.getSchemaNodeFactoryProvider().getSchemaNodeFactory(baseTypeId, clazz);
      }
    } else {
      // A complex type that derives directly from anyType, or derives by restriction, is given no
      // base type identifier in its node factory.
      if (TLinXMLSchemaParticleUtil.isAnyType(type.getBaseType())
          || TLinXMLSchemaParticleUtil.isRestrictionType(type)) {
        baseTypeId = null;
      }
      DataObjectTypeCodec codec = codecFactory.createTypeCodec(typeId, type);
      schemaNodeFactory = new DataObjectNodeFactory(clazz, codec, baseTypeId, context);
    }
    // The factory is stored under both the type identifier and the class, matching the key used
    // for the lookups above.
    context.getSchemaNodeFactoryProvider().registerSchemaNodeFactory(typeId, clazz, schemaNodeFactory);
  }

  @Override
  Collection<TLcdDataModel> getConfiguredModels(TLinXMLSchemaNodeFactoryContext<ILinXMLNode> instance) {
    return instance.getDataModels();
  }
}
