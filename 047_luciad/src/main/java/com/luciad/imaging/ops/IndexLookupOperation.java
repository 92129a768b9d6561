package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.internal.imaging.derived.buffer.ImageUtils;
import com.luciad.internal.imaging.engine.ScaleOffsetUtil;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.util.Interpolation2;
import com.luciad.util.ILcdInterval;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * This feature allows you to color-code a single-band raster by mapping each value of that raster to a color
 * in a {@link LookupTable}.
 *
 * Internally, this operation will normalize the raster values to the range [0, 1].
 *
 * @see #create(ImageBase, LookupTable)
 */
public final class IndexLookupOperation extends ImageOperator {

  /**
   * Four components, all zero. This is used when no NaN color is given, both by create and when
   * NAN_COLOR is unset.
   */
  static final double[] DEFAULT_NAN_COLOR = {0, 0, 0, 0};

  /** The unique name of the {@link IndexLookupOperation} operator. */
  public static final String INDEX_LOOKUP_NAME = "index_lookup";

  /** The input image. */
  public static final TLcdDataProperty INPUT_IMAGE;
  /** The lookup table. */
  public static final TLcdDataProperty LOOKUP_TABLE;
  /** The nan color */
  public static final TLcdDataProperty NAN_COLOR;

  /** The data type of an {@link IndexLookupOperation} operation. */
  public static final TLcdDataType TYPE = createBuilder("com.luciad", INDEX_LOOKUP_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addTypedProperty("lookupTable", "lookupTable", LookupTable.class)
      .addProperty("nanColor", TLcdCoreDataTypes.DOUBLE_ARRAY_TYPE)
      .createDataType();

  static {
    INPUT_IMAGE = TYPE.getDeclaredProperty("inputImage");
    LOOKUP_TABLE = TYPE.getDeclaredProperty("lookupTable");
    NAN_COLOR = TYPE.getDeclaredProperty("nanColor");
  }

  /**
   * Shared by all instances, because the lookup kernel is selected by name only.
   */
  private static final Kernel KEY = BuiltInKernel.ofBuiltIn(INDEX_LOOKUP_NAME);

  private final DataImageResolver adapter = new IndexLookupOperationAdapter(this, TYPE, INPUT_IMAGE);

  /**
   * Creates a new {@link IndexLookupOperation} operation.
   */
  public IndexLookupOperation() {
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
   * @param dataObject the filter specifications: the {@link #LOOKUP_TABLE} to use and optionally
   *                   the {@link #NAN_COLOR}.
   * @return The index lookup operator.
   */
  BasicImage computeLookup(BasicImage inputImage, ILcdDataObject dataObject) {
    LookupTable originalLookupTable = (LookupTable) dataObject.getValue(LOOKUP_TABLE);
    // The interval is read from the table as given, before conversion. A missing lookup table
    // throws NullPointerException here.
    ILcdInterval interval = originalLookupTable.getInterval();
    LookupTable lookupTable = BufferUtil.toTwoDimensional(originalLookupTable);

    List<BandSemantics> semanticsList = inputImage.configuration().getSemantics();
    // Only single-band rasters can be color-coded, because each sample is used as one index into
    // the table.
    if (semanticsList.size() != 1) {
      throw new IllegalArgumentException("Input image must have 1 band but got " + semanticsList.size());
    }

    // The output keeps the input geometry but uses the default RGB color model, because the table
    // yields colors.
    ImageConfiguration2 configuration = ImageUtils.imageWithColorModel(
        inputImage, ColorModel.getRGBdefault()
    );

    double minValue;
    double maxValue;
    boolean minMaxAreNormalized;

    // If there's an interval use this
    BandSemantics bandSemantics = inputImage.configuration().getSemantics().get(0);
    // The value range comes from the lookup table's interval first, then from explicit band
    // minimum and maximum values, and otherwise from the full range of the data type.
    // Normalization always follows the band semantics.
    if (interval != null) {
      minValue = interval.getMin();
      maxValue = interval.getMax();
      minMaxAreNormalized = bandSemantics.isNormalized();
    }

    // else use band semantics, if there are explicit min and max
    else {
      if (bandSemantics.minValue() == null || bandSemantics.maxValue() == null) {
        // Otherwise, assume full range of the data type
        DataType dataType = bandSemantics.dataType();
        minValue = ScaleOffsetUtil.getMinimumValue(dataType, bandSemantics.significantBits());
        maxValue = ScaleOffsetUtil.getMaximumValue(dataType, bandSemantics.significantBits());
        minMaxAreNormalized = bandSemantics.isNormalized();
      } else {
        minValue = bandSemantics.minValue().doubleValue();
        maxValue = bandSemantics.maxValue().doubleValue();
        minMaxAreNormalized = bandSemantics.isNormalized();
      }
    }

    double[][] scaleOffset = new double[2][1];
    DataType dataType = bandSemantics.dataType();
    boolean isRGBType = false;
    boolean isOutputInt16 = false;
    boolean isFloatingPoint = RasterSemantics.isFloatType(dataType);
    // The "pixel centered" mode applies only to integer data without interpolation, so each
    // integer value selects one table cell.
    boolean isPixelCentered = lookupTable.getInterpolation() == Interpolation2.NONE && !isFloatingPoint;
    double lowerBound, upperBound;
    lowerBound = 0.0; // 0 to 1.0 are the normalized bounds
    upperBound = 1.0;
    // The sample values are first scaled into their normalized range. That result is then scaled
    // from the value range into 0 to 1, and the two steps are composed into one scale and offset.
    if (!minMaxAreNormalized || isPixelCentered) {
      // Multiply pixel values with the appropriate scaling factor to obtain the values between 0.0 and 1.0
      double normalizedSampleMin = bandSemantics.normalizedMin().doubleValue();
      double normalizedSampleMax = bandSemantics.normalizedMax().doubleValue();
      double inputMin = ScaleOffsetUtil.getMinimumValue(dataType, bandSemantics.significantBits());
      double inputMax = ScaleOffsetUtil.getMaximumValue(dataType, bandSemantics.significantBits());
      double shiftedMin = inputMin;
      double shiftedMax = inputMax;

      // For pixel centered data, add a half pixel offset and scale up the max value
      if (isPixelCentered) {
        // A half-pixel shift puts integer samples at cell centres. Widening the range by one gives
        // the top value a full cell; for example, a range of 0 to 255 becomes 256 wide.
        shiftedMin += 0.5;
        shiftedMax += 0.5;
        maxValue += 1.0;
      }

      // Compute the scale and offset from the input to the normalized min/max
      // and add to scaleOffset array
      double[][] scaleOffsetIn = new double[2][1];
      ScaleOffsetUtil.setScaleOffset(scaleOffsetIn, 0, isRGBType, normalizedSampleMin, normalizedSampleMax, inputMin, inputMax);

      // Compute scale and offset from the value range to the lowerBound/upperBound
      ScaleOffsetUtil.setScaleOffsetPair(scaleOffset, 0, inputMin, inputMax, shiftedMin, shiftedMax, isRGBType, minValue, maxValue, lowerBound, upperBound,
                                    isOutputInt16
      );
      // Compute the final scale and offset to scale sample values to the lowerBound and upperBound and add to scaleOffset array
      ScaleOffsetUtil.setScaleAndOffset(
          scaleOffset, 0, scaleOffsetIn[0][0], scaleOffsetIn[1][0], scaleOffset[0][0], scaleOffset[1][0]
      );
    } else {
      // The values are normalized and not pixel centered,
      // so scale them directly to the lowerBound and upperBound and add to scaleOffset array
      ScaleOffsetUtil.setScaleOffset(scaleOffset, 0, isRGBType, minValue, maxValue, lowerBound, upperBound);
    }

    // A null NaN color falls back to the default. The array must have at least four entries;
    // entries past the fourth are ignored.
    double[] nanColorToUse = (double[]) dataObject.getValue(NAN_COLOR);
    if (nanColorToUse == null) {
      nanColorToUse = DEFAULT_NAN_COLOR;
    }

    float[] nanColor = new float[4];
    for (int i = 0; i < nanColor.length; i++) {
      nanColor[i] = (float) nanColorToUse[i];
    }

    // Create an operator image using the image descriptor and the color model
    return DataImageResolver.createOperationImage(this, KEY, configuration, inputImage,
                                // Settings for the operator
                                lookupTable, new int[]{lookupTable.getDimension(0), lookupTable.getDimension(1)},
                                new float[]{(float) scaleOffset[0][0], (float) scaleOffset[1][0]}, nanColor,
                                lookupTable.getInterpolation().ordinal()
    );
  }

  /**
   * Returns an {@link ImageBase} that has a lookup operation applied to it.
   *
   * @param inputImage   The input image.
   * @param lookupTable  the lookup table to use.
   *
   * @return the view on the image
   */
  public static ImageBase create(ImageBase inputImage, LookupTable lookupTable) {
    // Passes the shared default array into the data object.
    return createWithNanColor(inputImage, lookupTable, DEFAULT_NAN_COLOR);
  }

  /**
   * Returns an {@link ImageBase} that has a lookup operation applied to it.
   *
   * @param inputImage   The input image.
   * @param lookupTable  the lookup table to use.
   * @param nanColor     the four color components to use for NaN values.
   *
   * @return the view on the image
   */
  public static ImageBase createWithNanColor(ImageBase inputImage, LookupTable lookupTable,
                                             double[] nanColor) {
    IndexLookupOperation op = new IndexLookupOperation();

    ILcdDataObject dataObject = op.getDataType().newInstance();
    dataObject.setValue(INPUT_IMAGE, inputImage);
    dataObject.setValue(LOOKUP_TABLE, lookupTable);
    dataObject.setValue(NAN_COLOR, nanColor);

    return op.operate(dataObject);
  }
}
