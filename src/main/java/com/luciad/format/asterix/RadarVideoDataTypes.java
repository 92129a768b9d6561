/*
 * Builds, once per class load, the data model for ASTERIX Category 240 radar video and exposes its
 * two types and the Summary property as static constants. createDataModel declares RadarVideoType,
 * derived from the shared radar video data type, with a string Summary and a nested
 * DataSourceIdentifier. It also declares DataSourceIdentifierType with two non-nullable integer
 * codes. The static block then records RadarVideoType on the model's ASTERIX annotation.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.asterix.DefaultDataObjectFactory;
import com.luciad.internal.format.asterix.datamodel.AsterixDataTypeAnnotation;
import com.luciad.realtime.radarvideo.TLcdRadarVideoDataTypes;

/**
 * This class holds the data model and data types of ASTERIX Category 240 radar video.
 */
class RadarVideoDataTypes {

  /**
   * Static fields initialize in textual order, so the model must be built here before the type and
   * property lookups below read it; moving this line down would leave dataModel null for them.
   */
  private static final TLcdDataModel dataModel = createDataModel();
  public static final TLcdDataType radarVideoType = dataModel.getDeclaredType( "RadarVideoType" );
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType( "DataSourceIdentifierType" );
  static final TLcdDataProperty summaryProperty = radarVideoType.getProperty( "Summary" );

  static {
    // Runs after the static fields above, so radarVideoType is already resolved when it is stored
    // on the annotation added in createDataModel.
    dataModel.getAnnotation( AsterixDataTypeAnnotation.class ).setDataType( radarVideoType );
  }

  private static TLcdDataModel createDataModel() {

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder( "http://www.luciad.com/datamodel/ASTERIX/Category240",
                                                             new DefaultDataObjectFactory() ).annotate( new AsterixDataTypeAnnotation() );

    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider( displayNameProvider );
    displayNameProvider.setDisplayName( builder, "Category 240" );


    TLcdDataTypeBuilder typeBuilder = builder
            .typeBuilder( "RadarVideoType" )
            .superType( TLcdRadarVideoDataTypes.RADAR_VIDEO_DATA_TYPE );
    displayNameProvider.setDisplayName( typeBuilder, "Summary" );
    typeBuilder.addProperty( "Summary", TLcdCoreDataTypes.STRING_TYPE );
    displayNameProvider.setDisplayName( typeBuilder, "Data Source Identifier" );
    // The property type is given by name; DataSourceIdentifierType is declared later on the same
    // builder.
    typeBuilder.addProperty( "DataSourceIdentifier", "DataSourceIdentifierType" );

    typeBuilder = builder
            .typeBuilder( "DataSourceIdentifierType" )
            .instanceClass( ILcdDataObject.class )
            .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE );
    displayNameProvider.setDisplayName( typeBuilder, "DataSourceIdentifierType" );

    // Both identifier codes are integers that may not be null.
    TLcdDataPropertyBuilder propertyBuilder = typeBuilder
            .addProperty( "SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE )
            .nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "System Area Code" );


    propertyBuilder = typeBuilder
            .addProperty( "SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE )
            .nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "System Identification Code" );

    // Types and properties become available only from the returned model, which is where the
    // static lookups above read them.
    return builder.createDataModel();
  }

  public static TLcdDataModel getDataModel() {
    return dataModel;
  }
}
