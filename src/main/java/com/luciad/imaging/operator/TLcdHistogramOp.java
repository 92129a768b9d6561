package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.util.TLinRatioUnit;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Operator that calculates the histogram of a given image into a user-specified number of bins.
 * The resulting image is a H x 1 array containing the histogram bin heights.
 * <p>Bins are geo-referenced on a virtual H x 1 XY-plane, with bin i covering for x in the interval [i, i+1).</p>
 * <p>The output image has one band per input band.</p>
 */
public final class TLcdHistogramOp extends ALcdBasicImageOperator {

  /**
   * Key that selects the matching kernel through createFromOpName.
   */
  public static final String NAME = "histogram";

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty BIN_COUNT;
  public static final TLcdDataType HISTOGRAM_FILTER_TYPE;

  private static final String binCountName = "binCount";

  static {
    HISTOGRAM_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
        .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
        .addInputProperty(binCountName, TLcdCoreDataTypes.INTEGER_TYPE)
        .createDataType();
    INPUT_IMAGE = HISTOGRAM_FILTER_TYPE.getDeclaredProperty("inputImage");
    BIN_COUNT = HISTOGRAM_FILTER_TYPE.getDeclaredProperty(binCountName);
  }

  private static final ALinImageOperatorKernel histogramKernel;

  static {
    histogramKernel = ALinImageOperatorKernel.createFromOpName(NAME);
  }

  public TLcdHistogramOp() {
    super(HISTOGRAM_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aPreviousStepImage, ILcdDataObject aParameters) {
    // Unboxing cast throws if the bin count is unset.
    int binCount = (int) aParameters.getValue(BIN_COUNT);
    List<ALcdBandSemantics> inputSemantics = aPreviousStepImage.getConfiguration().getSemantics();
    // One signed-int ratio band per input band, holding the counts for that band.
    List<ALcdBandSemantics> outputSemantics = new ArrayList<ALcdBandSemantics>(inputSemantics.size());
    for (int i = 0; i < inputSemantics.size(); i++) {
      outputSemantics.add(TLcdBandMeasurementSemanticsBuilder.newBuilder()
                              .unitOfMeasure(TLinRatioUnit.RATIO)
                              .dataType(ALcdBandSemantics.DataType.SIGNED_INT)
                              .build());
    }
    // Bin i covers x in [i, i+1) of a binCount by 1 plane. The tile size is set twice; the later
    // binCount by 1 values win, so the result is one tile.
    ALcdBasicImage.Configuration config = ALcdBasicImage.Configuration.newBuilder()
        .width(binCount)
        .height(1)
        .bounds(new TLcdXYBounds(0, 0, binCount, 1))
        .tileWidth(-1)
        .tileHeight(-1)
        .semantics(outputSemantics)
        .tileWidth(binCount)
        .tileHeight(1)
        .build();

    return createFilteredImage(this, histogramKernel,
                               config,
                               aPreviousStepImage,
                               binCount);
  }

  /**
   * Constructs a histogram of the given image in the specified number of bins.
   *
   * @param aSource the input image
   * @param aBinCount the number of bins.
   *
   * @return an image of size H x 1, and containing the histogram for the given image.
   */
  public static ALcdImage histogram(ALcdBasicImage aSource, int aBinCount) {
    TLcdHistogramOp f = new TLcdHistogramOp();
    ILcdDataObject params = f.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(BIN_COUNT, aBinCount);
    return f.apply(params);
  }

}
