/*
 * Combines two basic images pixel by pixel, using an operation from Operation that defaults to
 * ADD. A parameter type with two non-nullable basic-image properties and an operation property is
 * built once as a static field. The static block then fetches the property handles from it. The
 * public apply hands the parameters to a support object bound to INPUT_IMAGE. Its override
 * receives the first image as an ALcdBasicImage and passes everything to the shared kernel.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

public final class TLcdBinaryOp extends ALcdImageOperator {

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty SECOND_IMAGE;
  public static final TLcdDataProperty OPERATION;
  public enum Operation {
    ADD, SUBTRACT, MULTIPLY, DIVIDE, MIN, MAX
  }

  public static final TLcdDataType BINARY_FILTER_TYPE = createTypeBuilder("com.luciad", "binary", TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .addInputProperty("operation", "operation", Operation.class).defaultValue(Operation.ADD)
      .createDataType();

  static {
    // Static initializers run in textual order, so BINARY_FILTER_TYPE already exists when these
    // handles are looked up.
    INPUT_IMAGE = BINARY_FILTER_TYPE.getDeclaredProperty("inputImage");
    SECOND_IMAGE = BINARY_FILTER_TYPE.getDeclaredProperty("secondImage");
    OPERATION = BINARY_FILTER_TYPE.getDeclaredProperty("operation");
  }

  /**
   * Loaded once by op name and shared by every TLcdBinaryOp instance, whatever operation is
   * chosen.
   */
  private static final ALinImageOperatorKernel genericKernel = ALinImageOperatorKernel.createFromOpName("binary");
  private ALinBasicImageOperatorSupport basicImageSupport = new ALinBasicImageOperatorSupport(BINARY_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // The second image and the operation follow the first image as extra kernel arguments.
      return ALinBasicImageOperatorSupport.createOutputImage(TLcdBinaryOp.this, genericKernel, aImage.getConfiguration(), aImage,
                                                             aParameters.getValue(SECOND_IMAGE), aParameters.getValue(OPERATION));
    }
  };

  public TLcdBinaryOp() {
    super(BINARY_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // The operation value is not inspected here; it reaches the kernel only as an argument.
    return basicImageSupport.apply(this, aParameters);
  }
}
