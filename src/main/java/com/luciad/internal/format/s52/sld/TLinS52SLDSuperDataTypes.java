package com.luciad.internal.format.s52.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.TLcdS52DataTypes;
import com.luciad.format.s52.sld.TLcdS52SLDSymbolizer;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.ogc.sld.xml.TLinSLDEntityResolverFactory;
import com.luciad.ogc.sld.model.TLcdSEDataTypes;

import org.xml.sax.ext.EntityResolver2;

/**
 * Provides the data model of the S52 SLD super schema.
 */
public class TLinS52SLDSuperDataTypes {

  public static final String S52SLD = "http://www.luciad.com/ecdis/s52-sld/super/1.0";
  /**
   * The schema has to be on the class path: getResource returns null otherwise, and the toString
   * call then fails class initialization.
   */
  private static final String SCHEMA_LOCATION = TLinS52SLDSuperDataTypes.class.getClassLoader().getResource("com/luciad/internal/format/s52/s52-sld-super.xsd").toString();
  private static final String SYMBOLIZER_TYPE_NAME = "S52SymbolizerType";
  private static final TLcdDataModel DATA_MODEL;
  public static final TLcdDataType S52_SYMBOLIZER_TYPE;

  static {
    // Create the XML data model builder on top of the SE and S52 data models.
    TLcdXMLDataModelBuilder xmlDataModelBuilder = new TLcdXMLDataModelBuilder(new TLcdDataModel[]{
        TLcdSEDataTypes.getDataModel(),
        TLcdS52DataTypes.getDataModel()
    });

    // Resolve schema entities through the SLD entity resolver.
    EntityResolver2 entityResolver = TLinSLDEntityResolverFactory.createEntityResolver();
    // Set before buildDataModel so that references inside the schema are resolved through this
    // resolver while the schema is read.
    xmlDataModelBuilder.setEntityResolver(entityResolver);

    // Create the data model
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder(S52SLD);
    xmlDataModelBuilder.buildDataModel(dataModelBuilder, SCHEMA_LOCATION);

    // Runs after the schema has declared the type and before createDataModel, so the created model
    // binds S52SymbolizerType to TLcdS52SLDSymbolizer.
    dataModelBuilder.typeBuilder(SYMBOLIZER_TYPE_NAME).instanceClass(TLcdS52SLDSymbolizer.class);


    // DATA_MODEL is assigned before S52_SYMBOLIZER_TYPE because the type is looked up in it.
    DATA_MODEL = dataModelBuilder.createDataModel();

    // Initialize the data types
    S52_SYMBOLIZER_TYPE = DATA_MODEL.getDeclaredType(SYMBOLIZER_TYPE_NAME);
  }

  // Disallow construction
  private TLinS52SLDSuperDataTypes() {
  }

  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

}
