/*
 * Builds a data model once, at class initialisation, from the bundled s52-sld-super schema on top
 * of the SLD and display-settings data models, and binds the S52SymbolizerType type to the
 * S52Symbolizer class. The static block runs after SCHEMA_URL is set because Java initialises
 * static members in textual order; if the schema resource is missing, toString on the null URL
 * throws and class initialisation fails.
 */
package com.luciad.internal.format.s52.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.DisplaySettingsSupport;
import com.luciad.format.s52.sld.S52Symbolizer;
import com.luciad.format.xml.bind.schema.datamodel.XmlSchemaDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.datamodel.SchemaPoolSupport;
import com.luciad.internal.ogc.sld.xml.SldEntityResolverFactory;
import com.luciad.ogc.sld.model.SldDataModel;

public class S52SldDataModel {

  // internal schema target namespace
  public static final String NAMESPACE = "http://www.luciad.com/ecdis/s52-sld/super/1.0";
  //internal schema location
  private static final String SCHEMA_URL =
      S52SldDataModel.class.getClassLoader().getResource("com/luciad/internal/format/s52/s52-sld-super.xsd").toString();
  //the symbolizer type name
  private static final String TYPE_NAME = "S52SymbolizerType";
  //the data model
  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType SYMBOLIZER_TYPE;

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  static {
    // The SLD and display-settings models are passed as dependencies so that the schema's
    // references to their types can be resolved.
    XmlSchemaDataModelBuilder superModel = new XmlSchemaDataModelBuilder(new TLcdDataModel[]{SldDataModel.getDataModel(), DisplaySettingsSupport.getDataModel()});
    SchemaPoolSupport.getInstance().setAddToSchemaPool(superModel, true);
    superModel.setEntityResolver(SldEntityResolverFactory.getEntityResolver());
    TLcdDataModelBuilder dmb = new TLcdDataModelBuilder(NAMESPACE);
    superModel.buildDataModel(dmb, SCHEMA_URL);
    // Instances of this type are created as S52Symbolizer objects.
    dmb.typeBuilder(TYPE_NAME)
       .instanceClass(S52Symbolizer.class);
    DATA_MODEL = dmb.createDataModel();
    // The type is looked up only after createDataModel, so SYMBOLIZER_TYPE belongs to the finished
    // model that getDataModel returns.
    SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType(TYPE_NAME);
  }

  private S52SldDataModel() {
  }
}
