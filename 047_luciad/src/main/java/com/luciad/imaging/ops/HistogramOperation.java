package com.luciad.imaging.ops;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BandBuilder;
import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.util.RatioUnit;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes a histogram of the pixel values of an image, using a given number of bins.
 *
 * @see #create(BasicImage, int)
 */
public final class HistogramOperation extends ImageOperator {

  /** The unique name of the histogram operator. */
  public static final String HISTOGRAM_NAME = "histogram";

  /** The input image. */
  public static final TLcdDataProperty INPUT_IMAGE;

  /** The number of bins */
  public static final TLcdDataProperty BIN_COUNT;

  /**
   * The name is kept in one constant because it is used both to declare and to look up the
   * property, and the two must match.
   */
  private static final String BIN_COUNT_NAME = "binCount";

  /** The data type of a histogram operation. */
  public static final TLcdDataType TYPE = createBuilder("com.luciad", HISTOGRAM_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addProperty(BIN_COUNT_NAME, TLcdCoreDataTypes.INTEGER_TYPE)
      .createDataType();

  static {
    INPUT_IMAGE = TYPE.getDeclaredProperty("inputImage");
    BIN_COUNT = TYPE.getDeclaredProperty(BIN_COUNT_NAME);
  }

  private static final Kernel KEY = Kernel.ofBuiltIn(HISTOGRAM_NAME);

  /**
   * The resolver is bound to this instance, so resolving calls back into computeHistogram.
   */
  private final DataImageResolver adapter = new HistogramOperationAdapter(this, TYPE, INPUT_IMAGE);

  /**
   * Creates a new histogram operation.
   */
  public HistogramOperation() {
    super(TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject dataObject) {
    return adapter.resolve(this, dataObject);
  }

  /**
   * Builds the operator that implements this operation.
   *
   * @param inputImage The input image.
   * @param dataObject The input data.
   * @return The histogram operator.
   */
  BasicImage computeHistogram(BasicImage inputImage, ILcdDataObject dataObject) {
    // The cast unboxes the stored Integer, so an unset bin count throws NullPointerException here.
    int binCount = (int) dataObject.getValue(BIN_COUNT);

    // The output has one band per input band, and each band holds signed integer counts.
    int bandCount = inputImage.configuration().getSemantics().size();

    List<BandSemantics> bandTypes = new ArrayList<>(bandCount);
    for (int i = 0; i < bandCount; i++) {
      bandTypes.add(
          BandBuilder.create().setUnitOfMeasure(RatioUnit.RATIO).setDataType(DataType.SIGNED_INT).build()
      );
    }

    // The output is a fresh binCount by 1 image rather than a copy of the input configuration, so
    // the input bounds are not inherited. For example, 256 bins give a 256 by 1 image. The final
    // tile size equals the image size, so the whole histogram is one tile.
    ImageConfiguration2 options = ImageConfiguration2.builder()
                                              .setWidth(binCount)
                                              .setHeight(1)
                                              .setBounds(new TLcdXYBounds(0, 0, binCount, 1))
                                              .setTileWidth(-1)
                                              .setTileHeight(-1)
                                              .setSemantics(bandTypes)
                                              .setTileWidth(binCount)
                                              .setTileHeight(1)
                                              .build();

    // Only the bin count is passed to the kernel; everything else comes from the input image.
    return DataImageResolver.createOperationImage(this, KEY, options, inputImage,
                                // Settings for the operator
                                binCount
    );
  }

  /**
   * Builds a histogram.
   *
   * @param inputImage The input image.
   * @param binCount The number of bins for the histogram.
   * @return The image operator that implements this operation.
   */
  public static ImageBase create(BasicImage inputImage, int binCount) {
    HistogramOperation op = new HistogramOperation();

    ILcdDataObject dataObject = op.getDataType().newInstance();
    dataObject.setValue(INPUT_IMAGE, inputImage);
    dataObject.setValue(BIN_COUNT, binCount);

    return op.operate(dataObject);
  }
}
