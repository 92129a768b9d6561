/*
 * Builds the data model that types NetCdfDataObject, once, in a static initializer: a NetCDFType
 * with time and verticalPosition interval properties and an image property, plus two primitive
 * types backed by ALcdImage and TLcdDimensionInterval. After the model is created, the types and
 * properties are looked up by name and exposed as constants, which callers use to set and read
 * values.
 */
package com.luciad.format.netcdf;

import com.luciad.multidimensional.TLcdDimensionInterval;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdImage;
import com.luciad.util.TLcdHasGeometryAnnotation;

public final class NetCdfDataTypes {

  private static final TLcdDataModel DATA_MODEL;

  public static final TLcdDataType NET_CDF_TYPE;
  public static final TLcdDataType IMAGE_TYPE;
  public static final TLcdDataType INTERVAL_TYPE;

  public static final TLcdDataProperty IMAGE_PROPERTY;
  public static final TLcdDataProperty TIME_PROPERTY;
  public static final TLcdDataProperty VERTICAL_POSITION_PROPERTY;

  private static final String NET_CDF_TYPE_NAME = "NetCDFType";
  private static final String IMAGE_TYPE_NAME = "ImageType";
  private static final String INTERVAL_TYPE_NAME = "IntervalType";

  /**
   * Package-visible so classes in this package can refer to the properties by name.
   */
  static final String TIME_PROPERTY_NAME = "time";
  static final String VERTICAL_POSITION_PROPERTY_NAME = "verticalPosition";
  static final String IMAGE_PROPERTY_NAME = "image";

  static {

    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("NetCDF");

    // The value types are marked primitive and bound to an instance class. The properties below
    // refer to these builders, since no types exist until createDataModel.
    TLcdDataTypeBuilder IMAGE_TYPE_BUILDER = builder.typeBuilder(IMAGE_TYPE_NAME)
                                                    .instanceClass(ALcdImage.class)
                                                    .primitive(true);
    TLcdDataTypeBuilder INTERVAL_TYPE_BUILDER = builder.typeBuilder(INTERVAL_TYPE_NAME)
                                                       .instanceClass(TLcdDimensionInterval.class)
                                                       .primitive(true);
    TLcdDataTypeBuilder NET_CDF_TYPE_BUILDER = builder.typeBuilder(NET_CDF_TYPE_NAME);
    NET_CDF_TYPE_BUILDER.addProperty(TIME_PROPERTY_NAME, INTERVAL_TYPE_BUILDER);
    NET_CDF_TYPE_BUILDER.addProperty(VERTICAL_POSITION_PROPERTY_NAME, INTERVAL_TYPE_BUILDER);
    NET_CDF_TYPE_BUILDER.addProperty(IMAGE_PROPERTY_NAME, IMAGE_TYPE_BUILDER);


    // Types can only be fetched after this call, so every lookup and constant assignment follows
    // it.
    DATA_MODEL = builder.createDataModel();

    NET_CDF_TYPE = DATA_MODEL.getDeclaredType(NET_CDF_TYPE_NAME);
    // Marks the image property as the geometry of NetCDF objects.
    NET_CDF_TYPE.addAnnotation(new TLcdHasGeometryAnnotation(NET_CDF_TYPE.getProperty(IMAGE_PROPERTY_NAME)));
    IMAGE_TYPE = DATA_MODEL.getDeclaredType(IMAGE_TYPE_NAME);
    INTERVAL_TYPE = DATA_MODEL.getDeclaredType(INTERVAL_TYPE_NAME);

    IMAGE_PROPERTY = NET_CDF_TYPE.getProperty(IMAGE_PROPERTY_NAME);
    TIME_PROPERTY = NET_CDF_TYPE.getProperty(TIME_PROPERTY_NAME);
    VERTICAL_POSITION_PROPERTY = NET_CDF_TYPE.getProperty(VERTICAL_POSITION_PROPERTY_NAME);
  }


  /**
   * Private constructor to avoid instantiation
   */
  private NetCdfDataTypes() {
  }

  /**
   * Returns the single model built in the static block.
   */
  public static TLcdDataModel getDataModel(){
    return DATA_MODEL;
  }

}
