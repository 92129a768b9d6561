package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.derived.buffer.ImageUtils;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.awt.Rectangle;

/**
 * The expand operation enlarges an image to a given region that contains the image.
 */
public class ExpandOperation extends ImageOperator {

  /** The unique name of the expand operator. */
  public static final String EXPAND_NAME = "expand";

  /** The input image. */
  public static final TLcdDataProperty INPUT_IMAGE;
  /** The expand region: the x-coordinate of the top-left corner. */
  public static final TLcdDataProperty EXPAND_X;
  /** The expand region: the y-coordinate of the top-left corner. */
  public static final TLcdDataProperty EXPAND_Y;
  /** The expand region: the width of the region. */
  public static final TLcdDataProperty EXPAND_WIDTH;
  /** The expand region: the height of the region. */
  public static final TLcdDataProperty EXPAND_HEIGHT;

  /** The data type of an expand operation. */
  public static final TLcdDataType TYPE = createBuilder("com.luciad", EXPAND_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addProperty("expandX", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("expandY", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("expandWidth", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("expandHeight", TLcdCoreDataTypes.INTEGER_TYPE).createDataType();

  static {
    INPUT_IMAGE = TYPE.getDeclaredProperty("inputImage");
    EXPAND_X = TYPE.getDeclaredProperty("expandX");
    EXPAND_Y = TYPE.getDeclaredProperty("expandY");
    EXPAND_WIDTH = TYPE.getDeclaredProperty("expandWidth");
    EXPAND_HEIGHT = TYPE.getDeclaredProperty("expandHeight");
  }

  /**
   * Built once per class and shared by every instance, because the kernel depends only on the
   * operator name.
   */
  private static final Kernel KEY = Kernel.ofBuiltIn(EXPAND_NAME);

  /**
   * Each operation owns its own resolver, which is bound to this instance so that resolving calls
   * back into expandImage.
   */
  private final DataImageResolver adapter = new ExpandOperationAdapter(this, TYPE, INPUT_IMAGE);

  /**
   * Creates a new expand operation.
   */
  public ExpandOperation() {
    super(TYPE);
  }

  /**
   * The resolver extracts INPUT_IMAGE and passes it to expandImage through ExpandOperationAdapter.
   */
  @Override
  public ImageBase operate(ILcdDataObject dataObject) {
    return adapter.resolve(this, dataObject);
  }

  /**
   * Builds the operator that implements this operation.
   * @param inputImage The input image.
   * @param dataObject The input data.
   * @return The random access image operator.
   */
  BasicImage expandImage(BasicImage inputImage, ILcdDataObject dataObject) {
    Integer expandX = (Integer) dataObject.getValue(EXPAND_X);
    Integer expandY = (Integer) dataObject.getValue(EXPAND_Y);
    Integer expandWidth = (Integer) dataObject.getValue(EXPAND_WIDTH);
    Integer expandHeight = (Integer) dataObject.getValue(EXPAND_HEIGHT);
    // Unboxing into the Rectangle constructor throws NullPointerException if any of the four
    // expand values was never set on the data object.
    Rectangle expandedImageSize = new Rectangle(expandX, expandY, expandWidth, expandHeight);

    // The error message places the input image at offset 0,0. The region is therefore given in the
    // input image's pixel coordinates and has to enclose it.
    if (!ImageUtils.coversImage(expandedImageSize, inputImage)) {
      throw new IllegalArgumentException(
          String.format(
              "Expand region must be larger than the image (expand region=%dx%d+%d+%d, image=%dx%d+%d+%d)",
              expandWidth, expandHeight, expandX, expandY,
              inputImage.configuration().getWidth(), inputImage.configuration().getHeight(), 0, 0
          )
      );
    }

    // Only the size and the bounds change; every other setting, such as semantics and color model,
    // is copied from the input configuration.
    ILcd2DEditableBounds expandImageBounds = ImageUtils.createShapeFromRect(inputImage, expandedImageSize);
    ImageConfiguration2 options = inputImage.configuration().toBuilder()
                                            .setWidth(expandedImageSize.width)
                                            .setHeight(expandedImageSize.height)
                                            .setBounds(expandImageBounds).build();

    // The four region values are passed as operator settings after the input image, in x, y,
    // width, height order. Keep this order in step with the built-in expand kernel.
    return DataImageResolver.createOperationImage(this, KEY, options, inputImage,
                                expandX, expandY, expandWidth, expandHeight
    );
  }

  /**
   * Expands an image to a given region.
   * @param inputImage The input image.
   * @param expandX The x-coordinate of the top-left corner of the region to expand the image to.
   * @param expandY The y-coordinate of the top-left corner of the region to expand the image to.
   * @param expandWidth The width of the region to expand the image to.
   * @param expandHeight The height of the region to expand the image to.
   * @return The expanded image.
   */
  public static ImageBase create(ImageBase inputImage, int expandX, int expandY, int expandWidth, int expandHeight) {
    // A fresh operation is made per call. Any IllegalArgumentException from expandImage propagates
    // to the caller of create.
    ExpandOperation shear = new ExpandOperation();

    ILcdDataObject dataObject = shear.getDataType().newInstance();
    dataObject.setValue(INPUT_IMAGE, inputImage);
    dataObject.setValue(EXPAND_X, expandX);
    dataObject.setValue(EXPAND_Y, expandY);
    dataObject.setValue(EXPAND_WIDTH, expandWidth);
    dataObject.setValue(EXPAND_HEIGHT, expandHeight);

    return shear.operate(dataObject);
  }
}
