/*
 * Builds one data model when the class is initialized, from an XML schema on the classpath layered
 * over the SLD and S101 display-settings data models, and binds its symbolizer type to
 * S101Symbolizer. The static block fills both static fields, so they are ready before any outside
 * access. The mappings in this package read symbolizerType from here.
 */
package com.luciad.internal.format.s101.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s101.display.S101DisplaySettingsModel;
import com.luciad.format.s101.symbolizer.S101Symbolizer;
import com.luciad.format.xml.bind.schema.dataModel.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.dataModel.TLinXMLDataModelBuilderAccessor;
import com.luciad.internal.ogc.sld.xml.TLinSLDEntityResolvers;
import com.luciad.ogc.sld.model.TLcdSLDDataTypes;

public class S101SymbolizerDataModel {

  final static TLcdDataType symbolizerType;

  static final String namespace = "http://www.luciad.com/ecdis/s101-sld/super/1.0";
  /**
   * Resolved while the class initializes, so the schema must be on the classpath: getResource
   * returns null when it is absent, toString then throws, and the class fails to initialize.
   */
  private static final String schemaLocation = S101SymbolizerDataModel.class.getClassLoader().getResource("com/luciad/internal/format/s101/s101-sld-super.xsd").toString();

  private static final String typeName = "S101SymbolizerType";

  private static final TLcdDataModel dataModel;

  static {
    TLcdXMLDataModelBuilder builder = new TLcdXMLDataModelBuilder(TLcdSLDDataTypes.getDataModel(), S101DisplaySettingsModel.getDataModel());
    TLinXMLDataModelBuilderAccessor.getInstance().setAddToSchemaPool(builder, true);
    // The resolver is set before buildDataModel so that schema imports met while parsing go
    // through the SLD resolvers.
    builder.setEntityResolver(TLinSLDEntityResolvers.getEntityResolver());
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(namespace);
    builder.buildDataModel(dataModelBuilder, schemaLocation);
    // The instance class is registered before createDataModel so that the created type carries it.
    dataModelBuilder.<S101Symbolizer>typeBuilder(typeName)
                    .instanceClass(S101Symbolizer.class);
    dataModel = dataModelBuilder.createDataModel();
    // The type is taken from the finished model, not from the builder, so the mappings pair types
    // that belong to the same model.
    symbolizerType = dataModel.getDeclaredType(typeName);
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  private S101SymbolizerDataModel() {
  }
}
