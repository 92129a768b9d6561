/*
 * Builds, once, the "com.luciad.imaging" data model: abstract primitive types bound to ImageBase
 * and BasicImage, plus an operator type. These are exposed as constants.
 */
package com.luciad.internal.imaging;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;

public class ImagingDataModels {

  public static final TLcdDataModel MODEL;

  public static final TLcdDataType OPERATOR_TYPE;
  public static final TLcdDataType IMAGE_TYPE;
  public static final TLcdDataType BASIC_IMAGE_TYPE;

  static {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("com.luciad.imaging");
    modelBuilder.typeBuilder("image").abstractType(true).instanceClass(ImageBase.class).primitive(true);
    modelBuilder.typeBuilder("basic_image").abstractType(true).instanceClass(BasicImage.class).primitive(true);
    modelBuilder.typeBuilder("operator");
    MODEL = modelBuilder.createDataModel();

    // Types are fetched by the names declared above, so a rename has to change both places.
    OPERATOR_TYPE = MODEL.getDeclaredType("operator");
    IMAGE_TYPE = MODEL.getDeclaredType("image");
    BASIC_IMAGE_TYPE = MODEL.getDeclaredType("basic_image");
  }

  /**
   * It is not meant to be instantiated.
   */
  private ImagingDataModels() {
  }
}
