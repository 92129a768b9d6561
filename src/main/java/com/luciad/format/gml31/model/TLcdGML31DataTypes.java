/*
 * Builds the GML 3.1 data model on first request from the bundled GML 3.1.1 schema, on top of the
 * XLink data model, and returns that same model on every later call. The mapping, decoder and
 * encoder libraries all take their configuration from this one model, so whichever of them is used
 * first triggers the schema load.
 */
package com.luciad.format.gml31.model;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.format.xml.bind.xlink.model.TLcdXLinkDataTypes;
import com.luciad.internal.format.xml.TLinCachingEntityResolver;
import com.luciad.internal.format.xml.bind.schema.dataobject.TLinXMLDataModelBuilderAccessor;

/**
 * The data model of the GML 3.1 namespace, built from the GML 3.1.1 schema (the resource
 * net/opengis/gml/3.1.1/base/gml.xsd); it depends on the XLink data model, which the schema
 * imports. It is built into the schema pool, as XLink's model is, so that pooled models (the LTS
 * versions, through the OGC Filter schema) may build on it.
 */
public final class TLcdGML31DataTypes {

  public static final String NAMESPACE_URI = "http://www.opengis.net/gml";

  public static final String SCHEMA_RESOURCE = "net/opengis/gml/3.1.1/base/gml.xsd";

  /**
   * Null until the first getDataModel call. After that it always holds the built model. Reads and
   * writes happen only inside the synchronized getter, so concurrent first calls build it once.
   */
  private static TLcdDataModel sDataModel;

  private TLcdGML31DataTypes() {
  }

  public static synchronized TLcdDataModel getDataModel() {
    if (sDataModel == null) {
      TLcdXMLDataModelBuilder builder = new TLcdXMLDataModelBuilder(TLcdXLinkDataTypes.getDataModel());
      // The schema pool flag is set on the builder before createDataModel runs, because
      // createDataModel is the step that builds the model from the schema.
      TLinXMLDataModelBuilderAccessor.getAccessor().setAddToSchemaPool(builder, true);
      sDataModel = builder.createDataModel(NAMESPACE_URI, TLinCachingEntityResolver.getResourceAsURL(SCHEMA_RESOURCE));
    }
    return sDataModel;
  }
}
