/*
 * Builds, once during class initialization, a data model named com.luciad.imaging. It declares
 * image and basic_image types, both abstract and primitive and bound to ALcdImage and
 * ALcdBasicImage, plus a plain operator type.
 */
package com.luciad.internal.imaging;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;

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

    modelBuilder.typeBuilder("operator");
    DATA_MODEL = modelBuilder.createDataModel();

    // The types are looked up by name in the finished model, so the public constants are the
    // model's declared types rather than the builders.
    OPERATOR_TYPE = DATA_MODEL.getDeclaredType("operator");
    IMAGE_TYPE = DATA_MODEL.getDeclaredType("image");
    BASIC_IMAGE_TYPE = DATA_MODEL.getDeclaredType("basic_image");
   }

}
