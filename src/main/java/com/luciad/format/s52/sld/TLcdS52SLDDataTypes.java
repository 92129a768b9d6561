package com.luciad.format.s52.sld;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s52.TLcdS52DataTypes;
import com.luciad.ogc.sld.model.TLcdSEDataTypes;

/**
 * <p>Provides access to the S-52 SLD data model.</p>
 */
public class TLcdS52SLDDataTypes {

  /**
   * Assigned in the static block, after the data model has been built.
   */
  public static final TLcdDataType S52SymbolizerType;

  static final String S52SLD = "http://www.luciad.com/ecdis/s52-sld/1.0";

  private static final String symbolizerTypeName = "S52SymbolizerType";

  static final String displaySettingsKey = "displaySettings";

  private static final TLcdDataModel DATA_MODEL;

  static {
    // The S-52 symbolizer is an SE symbolizer that carries S-52 display settings. The SE and S-52
    // data models are dependencies, as the SE symbolizer model of the build is built in code.
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder( S52SLD );
    dataModelBuilder.addDependency( TLcdSEDataTypes.getDataModel() );
    dataModelBuilder.addDependency( TLcdS52DataTypes.getDataModel() );
    // Instances of S52SymbolizerType are created as TLcdS52SLDSymbolizer, so data objects of this
    // type can be cast to that class.
    dataModelBuilder.typeBuilder( symbolizerTypeName )
                    .superType( TLcdSEDataTypes.getDataModel().getDeclaredType( "SymbolizerType" ) )
                    .instanceClass( TLcdS52SLDSymbolizer.class )
                    .dataObjectFactory( aType -> new TLcdS52SLDSymbolizer( aType ) )
                    .addProperty( displaySettingsKey, TLcdS52DataTypes.getDataModel().getDeclaredType( "DisplaySettingsType" ) );

    DATA_MODEL = dataModelBuilder.createDataModel();

    // Must follow createDataModel(); TLcdS52SLDSymbolizer's no-arg constructor reads this field.
    S52SymbolizerType = DATA_MODEL.getDeclaredType( symbolizerTypeName );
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
