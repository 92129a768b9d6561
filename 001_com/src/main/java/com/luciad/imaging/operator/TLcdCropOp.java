/*
 * Declares the parameter type of a crop operator on basic images, with an integer origin and size
 * for the region. It resolves the native kernel named crop once per class. Calls to apply are
 * delegated to an operator support field.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

/**
 * <p>
 * Crops an input of {@link com.luciad.imaging.ALcdBasicImage} to a user specified rectangular region,
 * given by cropX, cropY, cropWidth and cropHeight.
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 * <h3>Restrictions</h3>
 * <p>The input of this operator needs to be {@link com.luciad.imaging.ALcdBasicImage basic}.</p>
 *
 * @see ALcdImageOperator
 */
public class TLcdCropOp extends ALcdImageOperator {

  /**
   * Unlike the operators that accept any image, this one types its input property as a basic
   * image. cropX, cropY, cropWidth and cropHeight are plain integers with no range declared in the
   * type.
   */
  public static final TLcdDataType CROP_FILTER_TYPE = createTypeBuilder("com.luciad", "crop", TLcdDataObject.class)
                                                                                        .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
                                                                                        .addInputProperty("cropX", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                        .addInputProperty("cropY", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                        .addInputProperty("cropWidth", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                        .addInputProperty("cropHeight", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                        .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = CROP_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty CROP_X = CROP_FILTER_TYPE.getDeclaredProperty("cropX");

  public static final TLcdDataProperty CROP_Y = CROP_FILTER_TYPE.getDeclaredProperty("cropY");

  public static final TLcdDataProperty CROP_WIDTH = CROP_FILTER_TYPE.getDeclaredProperty("cropWidth");

  public static final TLcdDataProperty CROP_HEIGHT = CROP_FILTER_TYPE.getDeclaredProperty("cropHeight");

  private static final ALinImageOperatorKernel cropKernel;

  static {
    // Looked up once when the class loads and shared by every instance.
    cropKernel = ALinImageOperatorKernel.createFromOpName("crop");
  }

  /**
   * Instance field through which apply dispatches; it is not final.
   */
  private ALinBasicImageOperatorSupport operatorSupport;

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // Returns whatever the support object produces for this operator and these parameters.
    return operatorSupport.apply(this, aParameters);
  }
}
