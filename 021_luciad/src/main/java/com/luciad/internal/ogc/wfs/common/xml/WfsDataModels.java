/*
 * Builds three WFS data models once, when the class is initialized, and hands out the same
 * instances through static getters. Each model gets its own entity resolver that points the GML,
 * WFS and OGC namespaces at bundled schema resources. Each also gets its own schema binding from
 * createSchemaBinding, which combines a small model holding the primitive xpath type with the GML
 * 2 and filter models. The transaction model is assembled through a TLcdDataModelBuilder so the
 * filter model can be added as a dependency; the capabilities and collection models are created
 * directly from their schemas.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.internal.format.xml.a_2;

/**
 * Provides various customizations for all the models needed in the wfs-t.
 */public class WfsDataModels {

  /**
   * Each field is set exactly once in the static block below; because they are static final, an
   * exception there surfaces as ExceptionInInitializerError on first use of the class, and the
   * getters are never reached.
   */
  private static final TLcdDataModel wfsTransactionModel;
  private static final TLcdDataModel wfsCapabilitiesModel;
  private static final TLcdDataModel wfsCollectionModel;

  static {
    // ab.initialize() is called once, ahead of the three bGR() calls that supply the resolvers.
    ab.initialize();
    com.luciad.format.xml.c.a dtdResolver = ab.bGR();
    // Only the WFS and OGC entries differ between the three resolvers, e.g. WFS-transaction.xsd
    // with filter.xsd here versus WFS-capabilities.xsd with filterCapabilities.xsd for the
    // capabilities model.
    dtdResolver.aG("http://www.opengis.net/gml", a_2.Eb("net/opengis/gml/2.1.2.1/feature.xsd"));
    dtdResolver.aG("http://www.opengis.net/wfs", a_2.Eb("net/opengis/wfs/1.0.0/WFS-transaction.xsd"));
    dtdResolver.aG("http://www.opengis.net/ogc", a_2.Eb("net/opengis/filter/1.0.0/filter.xsd"));

       //First create the schema binding for it
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder schemaBinding = createSchemaBinding(dtdResolver);
    //Then create a data model from the transaction schema
    TLcdDataModelBuilder wfsTransactionDataModelBuilder = new TLcdDataModelBuilder("http://www.opengis.net/wfs/1.0");
    // getResource returns null when the schema is not on the class path, so toString() would throw
    // and abort class initialization.
    schemaBinding.buildDataModel(wfsTransactionDataModelBuilder, "http://www.opengis.net/wfs",
                                 WfsDataModels.class.getClassLoader().getResource("net/opengis/wfs/1.0.0/WFS-transaction.xsd").toString());
    //Add the filter data model as a dependency
    wfsTransactionDataModelBuilder.addDependency(com.luciad.internal.ogc.filter.c.D.ecT());
    //create the model
    wfsTransactionModel = wfsTransactionDataModelBuilder.createDataModel();

    // A fresh resolver and binding are built instead of reusing the transaction ones, because the
    // WFS and OGC namespaces must resolve to different schema files for this model.
    dtdResolver = ab.bGR();
    dtdResolver.aG("http://www.opengis.net/gml", a_2.Eb("net/opengis/gml/2.1.2.1/feature.xsd"));
    dtdResolver.aG("http://www.opengis.net/wfs", a_2.Eb("net/opengis/wfs/1.0.0/WFS-capabilities.xsd"));
    dtdResolver.aG("http://www.opengis.net/ogc", a_2.Eb("net/opengis/filter/1.0.0/filterCapabilities.xsd"));
    schemaBinding = createSchemaBinding(dtdResolver);
    // createDataModel builds the model in one step from the model name, target namespace and
    // schema location; no dependency is added here, unlike the transaction model.
    wfsCapabilitiesModel = schemaBinding.createDataModel("http://www.opengis.net/wfs/1.0", "http://www.opengis.net/wfs",
                                                         WfsDataModels.class.getClassLoader()
                                                                            .getResource(
                                                                                        "net/opengis/wfs/1.0.0/WFS-capabilities.xsd")
                                                                            .toString());

    // Same steps as the capabilities model, except that the WFS namespace resolves to
    // WFS-collection.xsd.
    dtdResolver = ab.bGR();
    dtdResolver.aG("http://www.opengis.net/gml", a_2.Eb("net/opengis/gml/2.1.2.1/feature.xsd"));
    dtdResolver.aG("http://www.opengis.net/wfs", a_2.Eb("net/opengis/wfs/1.0.0/WFS-collection.xsd"));
    dtdResolver.aG("http://www.opengis.net/ogc", a_2.Eb("net/opengis/filter/1.0.0/filterCapabilities.xsd"));
    schemaBinding = createSchemaBinding(dtdResolver);
    wfsCollectionModel = schemaBinding.createDataModel("http://www.opengis.net/wfs/1.0", "http://www.opengis.net/wfs",
                                                       WfsDataModels.class.getClassLoader()
                                                                          .getResource(
                                                                                      "net/opengis/wfs/1.0.0/WFS-collection.xsd")
                                                                          .toString());
  }

  /**
   * Returns the getCapabilities data model.
   *
   * @return a custom schema data model for the getCapabilities.
   */
  public static TLcdDataModel getCapabilitiesModel() {
    // Every caller gets the same shared instance built during class initialization.
    return wfsCapabilitiesModel;
  }

  /**
   * Returns the data model.
   *
   * @return a custom schema data model for the transactions.
   */
  public static TLcdDataModel getTransactionModel() {
    return wfsTransactionModel;
  }

  /**
   * Returns the data model.
   *
   * @return the model.
   */
  public static TLcdDataModel getCollectionModel() {
    return wfsCollectionModel;
  }

  /**
   * Creates a schema binding whose type mapping combines the GML 2 model, the filter model, a
   * local model declaring the xpath type, and a WfsTypeResolver over that local model; the
   * caller's entity resolver is attached to it.
   */
  private static com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder createSchemaBinding(com.luciad.format.xml.c.a aEntityResolver) {
       // Create a data model with the xpath type:
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.opengis.net/wfs-xpath");
    // xpath is declared primitive with instance class com.luciad.format.xml.e.f, so its values are
    // instances of that class instead of data objects with properties.
    builder.typeBuilder("xpath")
           .primitive(true)
           .instanceClass(com.luciad.format.xml.e.f.class);

    // Both annotation factories are applied before createDataModel, so the finished local model
    // carries the schema configuration and the annotation from WfsAnnotationFactory2.
    builder.annotateFromFactory(new WfsSchemaConfiguration("wfs", "http://schemas.opengis.net/wfs/1.0.0/WFS-transaction.xsd"));
    builder.annotateFromFactory(new WfsAnnotationFactory2());
    TLcdDataModel dataModel = builder.createDataModel();
    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLCompositeSchemaTypeMapping dataBuilder = new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLCompositeSchemaTypeMapping();

       // Use the GML 2 model
    dataBuilder.i(com.luciad.format.gml2.a.D.getDataModel());
    dataBuilder.i(com.luciad.internal.ogc.filter.c.D.ecT());
    dataBuilder.i(dataModel);
    // WfsTypeResolver receives the same local model, so its lookup of "xpath" finds the type
    // declared above.
    dataBuilder.a(new WfsTypeResolver(dataModel));

    com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder schemaBinding = new com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder(dataBuilder);

    // The resolver is set last; each model above passes its own, which is how the three bindings
    // read different schema files.
    schemaBinding.setEntityResolver(aEntityResolver);
    return schemaBinding;
  }
}
