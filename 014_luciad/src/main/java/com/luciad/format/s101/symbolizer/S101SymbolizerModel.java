/*
 * Builds the data model for the S-101 symbolizer once, when the class loads. It reads the bundled
 * s101-sld.xsd into a builder for its own namespace, with S101DisplaySettingsModel's data model
 * among the models the schema refers to. It then binds S101SymbolizerType to S101Symbolizer
 * instances and exposes the built model and that type as static values. All of this runs in the
 * static initializer, so symbolizerType is set before any S101Symbolizer no-arg constructor can
 * read it.
 */
package com.luciad.format.s101.symbolizer;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s101.display.S101DisplaySettingsModel;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.a.i;
import com.luciad.internal.ogc.i.b.g;
import com.luciad.internal.ogc.sld.e.B;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;

public class S101SymbolizerModel {

  public static final TLcdDataType symbolizerType;

  static final String namespace = "http://www.luciad.com/ecdis/s101-sld/1.0";

  /**
   * Looked up through the class loader during class initialization; if the resource is absent,
   * getResource returns null, toString throws, and the class fails to initialize.
   */
  private static final String schemaUrl = S101SymbolizerModel.class.getClassLoader().getResource("com/luciad/format/s101/s101-sld.xsd").toString();

  private static final String typeName = "S101SymbolizerType";

  // Properties
  static final String displaySettingsProperty = "displaySettings";

  private static final TLcdDataModel dataModel;

  static {
    // Set up schema with the referenced data models
    c schema = new c(new TLcdDataModel[]{com.luciad.internal.ogc.i.a.a.getDataModel(), S101DisplaySettingsModel.getDataModel()});

    // Add the schema to the schema pool.
    i.cHN().setAddToSchemaPool(schema, true);

    schema.setEntityResolver(B.bGR());

    // Build data model from schema
    TLcdDataModelBuilder b = new TLcdDataModelBuilder(namespace);
    // Runs only after the schema pool and entity resolver settings above are in place, so the
    // schema is read with them.
    schema.buildDataModel(b, schemaUrl);

    // Register object factories
    b.typeBuilder(typeName).instanceClass(ALcdSLDSymbolizer.class).dataObjectFactory(type -> new S101Symbolizer());

    dataModel = b.createDataModel();
    // Looked up only after createDataModel, from the built model.
    symbolizerType = dataModel.getDeclaredType(typeName);

    dataModel.addAnnotation(new g(com.luciad.internal.format.s101.sld.b.bti()));
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private S101SymbolizerModel() {
  }
}
