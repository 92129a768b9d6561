package com.luciad.internal.imaging.wrfpixel;

import com.luciad.d.d;
import com.luciad.d.e;
import com.luciad.d.f;
import com.luciad.d.h;
import com.luciad.d.j;
import com.luciad.d.x;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.imaging.engine.jai.resample.ResampleImageFactory;
import com.luciad.internal.imaging.f.a_2;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.List;

/**
 * Image algorithm to remap the data of a Weather Research and Forecasting (WRF) model.
 * This model publishes data points on a staggered grid: instead of publishing data on an x,y grid with width W and height H, it publishes data on an
 * (x,y) grid with width (W-1) and height H and another grid with width W and height (H-1). This algorithm transforms it to just one (x,y) grid.
 */
public final class WrfPixelSampler extends com.luciad.d.a.a {

  private static final String TYPE_NAME = "wrf_pixel_resample";

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty SAMPLING_AXIS;
  public static final TLcdDataProperty BOUNDS;
  private static final com.luciad.internal.imaging.b.a OPERATION;
  private static final String RESOURCE_PATH = "com/luciad/imaging/wrf_pixel_resample.c";
  private static final String DESCRIPTION = "WRF pixel sampling";

  /**
   * Must stay above the static block, which reads it, because static initializers run in textual
   * order. The property names here must match the getDeclaredProperty lookups below.
   */
  private static final TLcdDataType DATA_TYPE =
      a(
          "com.luciad",
          TYPE_NAME,
          TLcdDataObject.class).c("inputImage", j.mAl).
          b("samplingaxis", "ELcdSamplingAxis", SamplingAxis.class).
          b("bounds", "imagebounds", ILcdBounds.class).
          createDataType();

  private final a_2 imageFactory;

  static {
    INPUT_IMAGE = DATA_TYPE.getDeclaredProperty("inputImage");
    SAMPLING_AXIS = DATA_TYPE.getDeclaredProperty("samplingaxis");
    BOUNDS = DATA_TYPE.getDeclaredProperty("bounds");
    // A failure to load RESOURCE_PATH aborts class initialization, so every later use of this
    // class fails.
    try {
      OPERATION = com.luciad.internal.imaging.b.a.a(TYPE_NAME, RESOURCE_PATH, null, new ResampleImageFactory());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public WrfPixelSampler() {
    super(DATA_TYPE);

    imageFactory = new WrfSamplerFactory(this, DATA_TYPE, INPUT_IMAGE);
  }

  @Override
  public j I(ILcdDataObject aDataObject) {
    return imageFactory.b(this, aDataObject);
  }

  protected f sample(f aSampleOf, ILcdDataObject aParameters) {
    validateInput(aSampleOf);
    h inputDescriptor = aSampleOf.brf();
    SamplingAxis samplingAxis = (SamplingAxis) aParameters.getValue(SAMPLING_AXIS);

    // Output shrinks by one along the sampled axis, matching AveragingOpImage: a 100x80 input
    // gives 99x80 for X_AXIS and 100x79 for Y_AXIS.
    int width = samplingAxis == SamplingAxis.X_AXIS ? inputDescriptor.getWidth() - 1 : inputDescriptor.getWidth();
    int height = samplingAxis == SamplingAxis.Y_AXIS ? inputDescriptor.getHeight() - 1 : inputDescriptor.getHeight();

    // Same configuration as the input, with the reduced size and the requested bounds
    ILcdBounds bounds = (ILcdBounds) aParameters.getValue(BOUNDS);
    h outputDescriptor = ((com.luciad.d.i) (Object) aSampleOf.brf().brj().
        sP(width).sQ(height).K(bounds)).c(x.mAB).brk();

    // The order matters because AveragingOpImage reads the axis from index 1.
    Object[] params = {aSampleOf, samplingAxis};
    return a_2.a(this, OPERATION, outputDescriptor, params);
  }

  /**
   * Throws IllegalArgumentException before any output is built unless there is exactly one band
   * with FLOAT data and a com.luciad.d.c semantic.
   */
  private static void validateInput(f aSampleOf) {
    List inputBands = aSampleOf.brf().XN();
    if (inputBands.size() != 1) {
      throw new IllegalArgumentException("The input image should have exactly one band for WRF pixel sampling");
    }

    d firstBand = (d) inputBands.get(0);
    if (firstBand.aGY() != e.mzW) {
      throw new IllegalArgumentException("The datatype of the input image should be ALcdBandSemantics.DataType.FLOAT for WRF pixel sampling");
    }

    if (!(firstBand instanceof com.luciad.d.c)) {
      throw new IllegalArgumentException("Semantic of the image should be an instance of ALcdBandMeasurementSemantics");
    }
  }

  public static f create(j aInput, SamplingAxis aSamplingAxis, ILcdBounds aOutputBounds) {
    WrfPixelSampler sampler = new WrfPixelSampler();
    ILcdDataObject params = sampler.brY().newInstance();
    params.setValue(INPUT_IMAGE, aInput);
    params.setValue(SAMPLING_AXIS, aSamplingAxis);
    params.setValue(BOUNDS, aOutputBounds);
    return (f) sampler.I(params);
  }
}
