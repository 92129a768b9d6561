/*
 * Builds a data model once, when the class is initialized, from the bundled S-52 SLD XML schema,
 * layered on the OGC base and display-settings data models. It then exposes the resulting
 * symbolizer type and the model. The symbolizer type creates S52Symbolizer objects through
 * S52SymbolizerFactory, and the model carries a mapping annotation from S52SldSupport.
 */
package com.luciad.format.s52.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.DisplaySettingsSupport;
import com.luciad.format.xml.bind.schema.builder.SchemaDataModelBuilder;
import com.luciad.internal.format.s52.sld.S52SldSupport;
import com.luciad.internal.format.xml.bind.schema.pool.SchemaPoolSettings;
import com.luciad.internal.ogc.binding.annotation.DataModelMappingAnnotation;
import com.luciad.internal.ogc.binding.model.OgcBaseDataModel;
import com.luciad.internal.ogc.sld.xml.SldEntityResolverFactory;
import com.luciad.ogc.sld.model.SldSymbolizer;

/**
 * This class is a data model describing an S52 Symbolizer.
 */
public class S52SymbolizerModel {

  public static final TLcdDataType symbolizerType;
  static final String namespaceUri = "http://www.luciad.com/ecdis/s52-sld/1.0";
  /**
   * getResource returns null when the XSD is not on the classpath, so class initialization then
   * fails with a NullPointerException.
   */
  private static final String schemaLocation = S52SymbolizerModel.class.getClassLoader().getResource(
      "com/luciad/format/s52/s52-sld.xsd").toString();
  private static final String S52_SYMBOLIZER_TYPE_NAME = "S52SymbolizerType";
  static final String DISPLAY_SETTINGS_KEY = "displaySettings";
  private static final TLcdDataModel dataModel;

  static {
    SchemaDataModelBuilder schema = new SchemaDataModelBuilder(
        new TLcdDataModel[]{
            OgcBaseDataModel.getDataModel(),
            DisplaySettingsSupport.getDataModel()});
    // Flags this schema builder so that its schema is added to the shared schema pool.
    SchemaPoolSettings.getInstance().setAddToSchemaPool(
        schema, true
    );
    schema.setEntityResolver(SldEntityResolverFactory.getEntityResolver());

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(namespaceUri);
    schema.buildDataModel(builder, schemaLocation);
    builder.typeBuilder(S52_SYMBOLIZER_TYPE_NAME).instanceClass(SldSymbolizer.class).dataObjectFactory(new S52SymbolizerFactory());

    dataModel = builder.createDataModel();
    // Read only after createDataModel, because the declared type exists only in the created model;
    // the S52Symbolizer no-argument constructor depends on this field.
    symbolizerType = dataModel.getDeclaredType(S52_SYMBOLIZER_TYPE_NAME);
    dataModel.addAnnotation(new DataModelMappingAnnotation(S52SldSupport.createDataModelMapping()));
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Private so that the class is used only through its static members.
   */
  private S52SymbolizerModel() {
  }
}
