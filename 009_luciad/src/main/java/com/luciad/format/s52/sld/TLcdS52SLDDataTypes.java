package com.luciad.format.s52.sld;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.ILcdDataObjectFactory;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.TLcdS52DataTypes;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.s52.sld.TLinS52SLDUtil;
import com.luciad.internal.ogc.se.model11.TLinSE11DataTypes;
import com.luciad.internal.ogc.se.xml11.TLinSLDDataModelMappingAnnotation;
import com.luciad.internal.ogc.sld.xml.TLinSLDEntityResolverFactory;
import com.luciad.ogc.sld.model.ALcdSLDSymbolizer;

import org.xml.sax.ext.EntityResolver2;

/**
 * <p>Provides access to the S-52 SLD data model.</p>
 */
public class TLcdS52SLDDataTypes {

  /**
   * Assigned in the static block, after the data model has been built from the schema.
   */
  public static final TLcdDataType S52SymbolizerType;

  static final String S52SLD = "http://www.luciad.com/ecdis/s52-sld/1.0";

  /**
   * Resolved at class load; if the schema resource is absent, getResource returns null and class
   * initialization fails.
   */
  private static final String SCHEMA_LOCATION =
      TLcdS52SLDDataTypes.class.getClassLoader().getResource( "com/luciad/format/s52/s52-sld.xsd" ).toString();

  private static final String symbolizerTypeName = "S52SymbolizerType";

  static final String displaySettingsKey = "displaySettings";

  private static final TLcdDataModel DATA_MODEL;

  static {
    // The SE 1.1 and S-52 data models are dependencies, so the schema's referenced types resolve
    // against them.
    TLcdXMLDataModelBuilder xmlDataModelBuilder = new TLcdXMLDataModelBuilder( new TLcdDataModel[]{
        TLinSE11DataTypes.getDataModel(),
        TLcdS52DataTypes.getDataModel(),
    } );

    EntityResolver2 entityResolver = TLinSLDEntityResolverFactory.createEntityResolver();
    xmlDataModelBuilder.setEntityResolver( entityResolver );
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder( S52SLD );
    xmlDataModelBuilder.buildDataModel( dataModelBuilder, SCHEMA_LOCATION );
    // Instances of S52SymbolizerType are created as TLcdS52SLDSymbolizer, so data objects of this
    // type can be cast to that class.
    dataModelBuilder.typeBuilder( symbolizerTypeName ).instanceClass( ALcdSLDSymbolizer.class ).dataObjectFactory(
        new ILcdDataObjectFactory() {
          public ILcdDataObject newInstance( TLcdDataType aType ) {
            return new TLcdS52SLDSymbolizer();
          }
        }
    );

    DATA_MODEL = dataModelBuilder.createDataModel();

    // Must follow createDataModel(); TLcdS52SLDSymbolizer's no-arg constructor reads this field.
    S52SymbolizerType = DATA_MODEL.getDeclaredType( symbolizerTypeName );

    // Annotation is added after creation and carries the SLD mapping for this model.
    DATA_MODEL.addAnnotation( new TLinSLDDataModelMappingAnnotation( TLinS52SLDUtil.createSLDMapping() ) );
  }

  /**
   * Returns the S-52 SLD data model.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  private TLcdS52SLDDataTypes() {
  }
}
