/*
 * Builds one data model named "com.luciad.imaging" in the static initializer and exposes its types
 * as constants. The image and basic_image types are abstract primitives bound to ALcdImage and
 * ALcdBasicImage, and operator is declared without options. The constants are looked up by name
 * after the model is created, so those names must match the builder calls.
 */
package com.luciad.internal.imaging;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;

/**
 * This class hosts the data model and the data types for images, basic images and operators.
 */
public class TLinImagingDataModel {

  public static final TLcdDataModel DATA_MODEL;
  public static final TLcdDataType OPERATOR_TYPE;

  public static final TLcdDataType IMAGE_TYPE;
  public static final TLcdDataType BASIC_IMAGE_TYPE;

  static {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("com.luciad.imaging");

    TLcdDataTypeBuilder image = modelBuilder.typeBuilder("image");
    image.abstractType(true).instanceClass(ALcdImage.class).primitive(true);
    TLcdDataTypeBuilder basicImage = modelBuilder.typeBuilder("basic_image");
    basicImage.abstractType(true).instanceClass(ALcdBasicImage.class).primitive(true);
    // The operator type takes default settings; declaring it here is enough for getDeclaredType to
    // find it.
    modelBuilder.typeBuilder("operator");
    DATA_MODEL = modelBuilder.createDataModel();
    OPERATOR_TYPE = DATA_MODEL.getDeclaredType("operator");
    IMAGE_TYPE = DATA_MODEL.getDeclaredType("image");
    BASIC_IMAGE_TYPE = DATA_MODEL.getDeclaredType("basic_image");
  }

  /**
   * Private, so the class is only a holder for the static constants.
   */
  private TLinImagingDataModel() {
  }

}
