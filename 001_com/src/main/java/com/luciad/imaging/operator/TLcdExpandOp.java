/*
 * Places the input image within a pixel region given by an origin and a size, through a native
 * kernel named expand. The operator support adapter reads the region from the parameters and
 * builds an output configuration whose width, height and geographic bounds come from that region.
 * It then passes the same four integers to the kernel. The kernel is resolved once per class and
 * shared by all instances.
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
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

import java.awt.Rectangle;

/**
 * <p>
 * Expands an input image based on a starting point (expandX, expandY) and a user specified
 * width and height (expandWidth, expandHeight).
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 *
 * @see ALcdImageOperator
 */
public class TLcdExpandOp extends ALcdImageOperator {

  /**
   * Any image plus four integer parameters for the region; the property handles below are found by
   * these names.
   */
  public static final TLcdDataType EXPAND_FILTER_TYPE = createTypeBuilder("com.luciad", "expand", TLcdDataObject.class)
                                                                                          .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                                          .addInputProperty("expandX", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .addInputProperty("expandY", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .addInputProperty("expandWidth", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .addInputProperty("expandHeight", TLcdCoreDataTypes.INTEGER_TYPE)
                                                                                          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = EXPAND_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty EXPAND_X = EXPAND_FILTER_TYPE.getDeclaredProperty("expandX");

  public static final TLcdDataProperty EXPAND_Y = EXPAND_FILTER_TYPE.getDeclaredProperty("expandY");

  public static final TLcdDataProperty EXPAND_WIDTH = EXPAND_FILTER_TYPE.getDeclaredProperty("expandWidth");

  public static final TLcdDataProperty EXPAND_HEIGHT = EXPAND_FILTER_TYPE.getDeclaredProperty("expandHeight");

  private static final ALinImageOperatorKernel expandKernel;

  static {
    // Resolved once at class load, before any instance is created.
    expandKernel = ALinImageOperatorKernel.createFromOpName("expand");
  }

  private ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(EXPAND_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      // Read as boxed Integers; a missing value stays null and fails with a NullPointerException
      // when it is unboxed for the Rectangle.
      Integer expandX = (Integer) aParameters.getValue(EXPAND_X);
      Integer expandY = (Integer) aParameters.getValue(EXPAND_Y);
      Integer expandWidth = (Integer) aParameters.getValue(EXPAND_WIDTH);
      Integer expandHeight = (Integer) aParameters.getValue(EXPAND_HEIGHT);
      // The output takes the size of the region, and geographic bounds derived from the region in
      // input pixel space, so the input keeps its place inside the larger output.
      Rectangle region = new Rectangle(expandX, expandY, expandWidth, expandHeight);
      // Only width, height and bounds change, and the rest of the input configuration carries
      // over. For example, a 100 by 100 input with region (-50, -50, 200, 200) yields a 200 by 200
      // output.
      ALcdBasicImage.Configuration config = aImage.getConfiguration().asBuilder()
                                                  .width(region.width)
                                                  .height(region.height)
                                                  .bounds(TLinImageOperatorUtil.getGeoBounds(aImage, region))
                                                  .build();
      // The kernel receives the region as four separate integers in x, y, width, height order, the
      // same order as the parameter type.
      return ALinBasicImageOperatorSupport.createOutputImage(TLcdExpandOp.this, expandKernel, config, aImage,
                                                             expandX, expandY, expandWidth, expandHeight);
    }
  };

  public TLcdExpandOp() {
    super(EXPAND_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    // Delegates to the support object, whose adapter above builds the expanded configuration and
    // output image.
    return operatorSupport.apply(this, aParameters);
  }
}
