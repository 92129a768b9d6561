/*
 * Builds three WFS 1.0.0 data models (transaction, capabilities and collection) once, in the
 * static initializer, from XSD resources bundled with the classes. Each model gets its own entity
 * resolver, which maps the gml, wfs and ogc namespaces to local schema files. Each model also gets
 * a fresh builder from createDataModelBuilder. That builder's composite type mapping resolves GML
 * 2, Filter 1.0 and a custom primitive xpath type. The static getters hand out these shared model
 * instances.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.gml2.model.TLcdGML2DataTypes;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedDecoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedEncoderLibrary;
import com.luciad.format.xml.bind.schema.ILcdXMLSchemaBasedMappingLibrary;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaTypeIdentifier;
import com.luciad.format.xml.bind.schema.dataobject.ILcdXMLSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLCompositeSchemaTypeMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaTypeMappingAnnotation;
import com.luciad.format.xml.util.TLcdXMLEntityResolver;
import com.luciad.format.xml.xpath.TLcdXMLXPathString;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.ALinXMLSchemaMappingAnnotationFactory;
import com.luciad.internal.ogc.filter.xml.TLinOGCFilter10DataTypes;

import javax.xml.namespace.QName;

/**
 * XML data types for OGC Web Feature Service 1.0.0.
 */
public class TLinWFS10DataTypes {

  /**
   * Assigned exactly once in the static block below, so every getter call returns the same model
   * instance.
   */
  private static final TLcdDataModel transactionDataModel;
  private static final TLcdDataModel capabilitiesDataModel;
  private static final TLcdDataModel collectionDataModel;

  static {
    // Runs before any createEntityResolver call in this block, so the resolvers are created after
    // the factory has been set up.
    TLinWFSEntityResolverFactory.initialize();

    // transaction data model
    final TLcdXMLEntityResolver entityResolver = TLinWFSEntityResolverFactory.createEntityResolver();
    // Namespace registrations let schema imports of gml, wfs and ogc resolve to the bundled files
    // rather than to remote locations.
    entityResolver.registerEntity("http://www.opengis.net/gml", TLinCachingEntityResolver.getResourceAsURL("net/opengis/gml/2.1.2.1/feature.xsd").toString());
    entityResolver.registerEntity("http://www.opengis.net/wfs", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/1.0.0/WFS-transaction.xsd"));
    entityResolver.registerEntity("http://www.opengis.net/ogc", TLinCachingEntityResolver.getResourceAsURL("net/opengis/filter/1.0.0/filter.xsd"));
    // Each model gets its own builder, because the resolver is fixed on the builder in
    // createDataModelBuilder.
    TLcdXMLDataModelBuilder builder = createDataModelBuilder(entityResolver);
    // The transaction types are built into an explicit TLcdDataModelBuilder instead of calling
    // createDataModel, so that a dependency can be added before the model is created.
    TLcdDataModelBuilder types = new TLcdDataModelBuilder("http://www.opengis.net/wfs/1.0");
    builder.buildDataModel(types,
                           "http://www.opengis.net/wfs",
                           TLinWFS10DataTypes.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-transaction.xsd").toString());
    // Only the transaction model declares a dependency on the Filter 1.0 direct-mapping model; the
    // capabilities and collection models are created without it.
    types.addDependency(TLinOGCFilter10DataTypes.getDataModelWithDirectMapping());
    transactionDataModel = types.createDataModel();

    // capabilities data model
    final TLcdXMLEntityResolver entityResolver1 = TLinWFSEntityResolverFactory.createEntityResolver();
    entityResolver1.registerEntity("http://www.opengis.net/gml", TLinCachingEntityResolver.getResourceAsURL("net/opengis/gml/2.1.2.1/feature.xsd").toString());
    entityResolver1.registerEntity("http://www.opengis.net/wfs", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/1.0.0/WFS-capabilities.xsd"));
    // Here the ogc namespace resolves to filterCapabilities.xsd rather than filter.xsd, unlike the
    // transaction resolver.
    entityResolver1.registerEntity("http://www.opengis.net/ogc", TLinCachingEntityResolver.getResourceAsURL("net/opengis/filter/1.0.0/filterCapabilities.xsd"));
    TLcdXMLDataModelBuilder builder2 = createDataModelBuilder(entityResolver1);
    // createDataModel builds and creates the model in one call, since no dependency is added for
    // capabilities.
    capabilitiesDataModel = builder2.createDataModel("http://www.opengis.net/wfs/1.0",
                                                     "http://www.opengis.net/wfs",
                                                     TLinWFS10DataTypes.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-capabilities.xsd").toString());

    // collection data model
    final TLcdXMLEntityResolver entityResolver2 = TLinWFSEntityResolverFactory.createEntityResolver();
    entityResolver2.registerEntity("http://www.opengis.net/gml", TLinCachingEntityResolver.getResourceAsURL("net/opengis/gml/2.1.2.1/feature.xsd").toString());
    entityResolver2.registerEntity("http://www.opengis.net/wfs", TLinCachingEntityResolver.getResourceAsURL("net/opengis/wfs/1.0.0/WFS-collection.xsd"));
    // The collection resolver uses filterCapabilities.xsd for ogc, the same choice as the
    // capabilities resolver.
    entityResolver2.registerEntity("http://www.opengis.net/ogc", TLinCachingEntityResolver.getResourceAsURL("net/opengis/filter/1.0.0/filterCapabilities.xsd"));

    TLcdXMLDataModelBuilder builder3 = createDataModelBuilder(entityResolver2);
    collectionDataModel = builder3.createDataModel("http://www.opengis.net/wfs/1.0",
                                                   "http://www.opengis.net/wfs",
                                                   TLinWFS10DataTypes.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-collection.xsd").toString());

  }

  /**
   * Returns the capabilities data model.
   *
   * @return The capabilities data model.
   */
  public static TLcdDataModel getCapabilitiesDataModel() {
    return capabilitiesDataModel;
  }

  /**
   * Returns the transaction data model.
   *
   * @return The transaction data model.
   */
  public static TLcdDataModel getTransactionDataModel() {
    return transactionDataModel;
  }

  /**
   * Returns the collection data model.
   *
   * @return The collection data model.
   */
  public static TLcdDataModel getCollectionDataModel() {
    return collectionDataModel;
  }

  /**
   * Returns a builder whose type mapping covers GML 2, Filter 1.0, a custom model declaring the
   * xpath type, and a fallback mapping; aEntityResolver decides where schema imports are loaded
   * from.
   */
  private static TLcdXMLDataModelBuilder createDataModelBuilder(TLcdXMLEntityResolver aEntityResolver) {
    // The custom model uses its own namespace, separate from the wfs schema namespace that its
    // annotations below refer to.
    TLcdDataModelBuilder customTypeBuilder = new TLcdDataModelBuilder("http://www.opengis.net/wfs-xpath");

    // define xpath datatype
    customTypeBuilder.typeBuilder("xpath")
                     .primitive(true)
                     .instanceClass(TLcdXMLXPathString.class);

    // Attaches schema-mapping support to the custom model: the WFS 1.0 decoder and encoder
    // libraries, plus a mapping library for the xpath datatype.
    customTypeBuilder.annotateFromFactory(new ALinXMLSchemaMappingAnnotationFactory("wfs", "http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd") {

      protected ILcdXMLSchemaBasedMappingLibrary createMappingLibrary() {
        return new ILcdXMLSchemaBasedMappingLibrary() {
          public void configureMapping(TLcdXMLSchemaBasedMapping aMapping) {
            // Registers an object factory for the global wfs:xpath schema type, so decoding that
            // type yields TLcdXMLXPathString values.
            aMapping.getTypeObjectFactoryProvider().registerDatatypeObjectFactory(
                TLcdXMLSchemaTypeIdentifier.newGlobalTypeInstance(new QName("http://www.opengis.net/wfs", "xpath")),
                TLcdXMLXPathString.class, null);
          }
        };
      }

      protected ILcdXMLSchemaBasedDecoderLibrary createDecoderLibrary() {
        return new com.luciad.internal.ogc.wfs.common.xml10.WFS10DecoderLibrary();
      }

      protected ILcdXMLSchemaBasedEncoderLibrary createEncoderLibrary() {
        return new com.luciad.internal.ogc.wfs.common.xml10.WFS10EncoderLibrary();
      }
    });
    // Annotates the custom model with a type mapping that links the schema xpath type to the
    // declared xpath type of whichever model the annotation is created for.
    customTypeBuilder.annotateFromFactory(new TLcdDataModelBuilder.DataModelAnnotationFactory<TLcdXMLSchemaTypeMappingAnnotation>() {
      public TLcdXMLSchemaTypeMappingAnnotation createAnnotation(final TLcdDataModel aDataModel) {
        ILcdXMLSchemaTypeMapping typeMapping = new ILcdXMLSchemaTypeMapping() {
          public TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
            // Only the local name is compared, so any global type named xpath matches, whatever
            // its namespace; everything else yields null.
            if (aTypeId.isGlobal() && aTypeId.getTypeName().getLocalPart().equals("xpath")) {
              return aDataModel.getDeclaredType("xpath");
            }
            return null;
          }
        };
        return new TLcdXMLSchemaTypeMappingAnnotation(typeMapping, "http://www.opengis.net/wfs", null);
      }
    });
    final TLcdDataModel customDataModel = customTypeBuilder.createDataModel();
    // Combines the GML 2 model, the Filter 1.0 model, the custom model and a fallback mapping into
    // the one type mapping the XML builder uses.
    TLcdXMLCompositeSchemaTypeMapping typeMapping = new TLcdXMLCompositeSchemaTypeMapping();
    typeMapping.add(TLcdGML2DataTypes.getDataModel());
    typeMapping.add(TLinOGCFilter10DataTypes.getDataModelWithDirectMapping());
    typeMapping.add(customDataModel);
    // Fallback mapping: a global FeatureIdType maps to the core string type, so feature ids are
    // held as plain strings; a global xpath maps to the custom type; any other identifier yields
    // null.
    typeMapping.add(new ILcdXMLSchemaTypeMapping() {
      public TLcdDataType getType(TLcdXMLSchemaTypeIdentifier aTypeId) {
        if (aTypeId.isGlobal() && aTypeId.getTypeName().getLocalPart().equals("FeatureIdType")) {
          return TLcdCoreDataTypes.STRING_TYPE;
        } else if (aTypeId.isGlobal() && aTypeId.getTypeName().getLocalPart().equals("xpath")) {
          return customDataModel.getDeclaredType("xpath");
        } else {
          return null;
        }
      }
    });
    TLcdXMLDataModelBuilder builder = new TLcdXMLDataModelBuilder(typeMapping);
    // Setting the resolver makes schema imports during buildDataModel and createDataModel go
    // through the namespaces registered by the caller.
    builder.setEntityResolver(aEntityResolver);
    return builder;
  }

}
