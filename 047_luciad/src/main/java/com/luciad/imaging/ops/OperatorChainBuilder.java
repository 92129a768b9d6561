/*
 * Collects operators, each paired with a copy of its parameter values, into an ordered list that
 * build turns into a SequentialOperatorChain. appendOperator is the single entry point: it
 * requires at least one image parameter and at least one of them left unset, since unset image
 * parameters are where the chain later feeds in the previous result. Each other method creates one
 * specific operator, sets its non-image values and any extra image, and appends it through
 * appendOperator, so it shares those checks and returns the builder for call chaining.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.imaging.lookup.ColorLookupTableBase;
import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.KeyValuePair;

import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.List;

public class OperatorChainBuilder {
  /**
   * Entries in append order; each value holds only the parameter values that were set at append
   * time.
   */
  private List<KeyValuePair<ImageOperator, ILcdDataObject>> operators;

  OperatorChainBuilder() {
    operators = new ArrayList<KeyValuePair<ImageOperator, ILcdDataObject>>();
  }

  /**
   * <p>Adds an operation to the chain.</p>
   *
   * <p>The operator must have at least one image parameter, and at least one of its image parameters must be
   * left unset in {@code params}; unset image parameters receive the output of the previous operator.
   * The {@code inputImage} parameter must not be set.</p>
   *
   * @param operator the operator to add.
   * @param params   the parameters of the operator.
   * @return the builder itself.
   * @throws IllegalArgumentException if the input image parameter is set, if the operator has no image parameter,
   *                                  or if all of its image parameters are set.
   */
  public OperatorChainBuilder appendOperator(ImageOperator operator, ILcdDataObject params) {
    // A set inputImage value is refused because the chain supplies input images itself; the check
    // applies only when the params type declares that property.
    if (operator instanceof ImageOperator) {
      if (params.getDataType().getProperty("inputImage") != null &&
          params.hasValue("inputImage")) {
        throw new IllegalArgumentException("Cannot append operator [" + operator.getClass()
                .getName() + "] to chain: the input image parameter should not be set" +
                                           "when adding the operator to a chain.");
      }
    }
    int imageProperties = 0;
    int imageOutputs = 0;

    // Copy the given values and count the image parameters, and the ones left unset
    ILcdDataObject chainParams = operator.getDataType().newInstance();
    // Iterates the properties of the operator's data type and copies each set value from params
    // into a fresh instance of that type.
    for (TLcdDataProperty property : operator.getDataType().getProperties()) {
      // Image parameters are recognised by exact equality with the image or basic image type, not
      // by assignability, so a property of a subtype is counted as a plain value.
      boolean isImageProperty = ImagingDataModels.IMAGE_TYPE.equals(property.getType())
                                || ImagingDataModels.BASIC_IMAGE_TYPE.equals(property.getType());
      if (isImageProperty) {
        ++imageProperties;
      }
      // Example: an operator with two image properties and one of them set gives imageProperties 2
      // and imageOutputs 1 and is accepted; with both set, imageOutputs stays 0 and the check
      // below throws.
      if (params.hasValue(property)) {
        chainParams.setValue(property, params.getValue(property));
      } else if (isImageProperty) {
        ++imageOutputs;
      }
    }

    if (imageProperties == 0) {
      throw new IllegalArgumentException("Cannot append operator [" + operator.getClass().getName()
                                         + "] to chain: operator must have at least one ALcdImage parameter to be usable in an operator chain.");
    }
    if (imageOutputs == 0) {
      throw new IllegalArgumentException("Cannot append operator [" + operator.getClass().getName()
                                         + "] to chain: at least one ALcdImage parameter should be unset for the operator to be usable in a chain.");
    }

    // The stored copy is a separate object, so setting values on params after this call does not
    // change the chain.
    operators.add(new KeyValuePair<ImageOperator, ILcdDataObject>(operator, chainParams));
    return this;
  }

  /**
   * Appends a BandMerge with only its second image set; its unset image parameter receives the
   * running result.
   */
  public OperatorChainBuilder source(BasicImage image) {
    BandMerge merge = new BandMerge();
    ILcdDataObject params = merge.getDataType().newInstance();
    params.setValue(BandMerge.secondImage, image);
    return appendOperator(merge, params);
  }

  /**
   * Appends a BandSelect with the given band indices; the image to select from comes from the
   * chain.
   */
  public OperatorChainBuilder select(int[] indices) {
    BandSelect select = new BandSelect();
    ILcdDataObject params = select.getDataType().newInstance();
    params.setValue(BandSelect.inputBands, indices);
    return appendOperator(select, params);
  }

  /**
   * Appends a BinaryImageOp that combines the running result with input using operation; the six
   * methods below each fix operation to one BinaryOperator constant.
   */
  public OperatorChainBuilder arithmetic(BasicImage input, BinaryOperator operation) {
    BinaryImageOp op = new BinaryImageOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(BinaryImageOp.secondImage, input);
    params.setValue(BinaryImageOp.operation, operation);
    return appendOperator(op, params);
  }

  public OperatorChainBuilder add(BasicImage input) {
    return arithmetic(input, BinaryOperator.ADD);
  }

  public OperatorChainBuilder subtract(BasicImage input) {
    return arithmetic(input, BinaryOperator.SUBTRACT);
  }

  public OperatorChainBuilder multiply(BasicImage input) {
    return arithmetic(input, BinaryOperator.MULTIPLY);
  }

  public OperatorChainBuilder divide(BasicImage input) {
    return arithmetic(input, BinaryOperator.DIVIDE);
  }

  public OperatorChainBuilder min(BasicImage input) {
    return arithmetic(input, BinaryOperator.MIN);
  }

  public OperatorChainBuilder max(BasicImage input) {
    return arithmetic(input, BinaryOperator.MAX);
  }

  /**
   * Appends a ColorConvertOperation carrying the given color model.
   */
  public OperatorChainBuilder colorModel(ColorModel colorModel) {
    ColorConvertOperation op = new ColorConvertOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(ColorConvertOperation.COLOR_MODEL_PROPERTY, colorModel);
    return appendOperator(op, params);
  }

  /**
   * Appends a ColorLookupOperation carrying the given color lookup table.
   */
  public OperatorChainBuilder colorLookup(ColorLookupTableBase colorLookupTable) {
    ColorLookupOperation op = new ColorLookupOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(ColorLookupOperation.LOOKUP_TABLE, colorLookupTable);
    return appendOperator(op, params);
  }

  /**
   * Appends a CompositeOperation with input as its second image.
   */
  public OperatorChainBuilder invert(BasicImage input) {
    CompositeOperation op = new CompositeOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(CompositeOperation.SECOND_IMAGE, input);
    return appendOperator(op, params);
  }

  /**
   * Appends a ConvolveOperation; the kernel array, width and height are stored as given, without
   * being checked against each other here.
   */
  public OperatorChainBuilder convolve(double[] kernel, int kernelWidth, int kernelHeight) {
    ConvolveOperation op = new ConvolveOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(ConvolveOperation.KERNEL, kernel);
    params.setValue(ConvolveOperation.KERNEL_WIDTH, kernelWidth);
    params.setValue(ConvolveOperation.KERNEL_HEIGHT, kernelHeight);
    return appendOperator(op, params);
  }

  /**
   * Appends a MedianOperation with the given mask width and height.
   */
  public OperatorChainBuilder resize(int maskWidth, int maskHeight) {
    MedianOperation op = new MedianOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(MedianOperation.MASK_WIDTH, maskWidth);
    params.setValue(MedianOperation.MASK_HEIGHT, maskHeight);
    return appendOperator(op, params);
  }

  /**
   * Appends a CropOperation with the crop rectangle's x, y, width and height.
   */
  public OperatorChainBuilder crop(int cropX, int cropY, int cropWidth, int cropHeight) {
    CropOperation op = new CropOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(CropOperation.CROP_X, cropX);
    params.setValue(CropOperation.CROP_Y, cropY);
    params.setValue(CropOperation.CROP_WIDTH, cropWidth);
    params.setValue(CropOperation.CROP_HEIGHT, cropHeight);
    return appendOperator(op, params);
  }

  /**
   * Appends a CurvesOperation with the control point arrays and interpolation mode.
   */
  public OperatorChainBuilder curves(ILcdPoint[][] controlPoints, InterpolationMode curveType) {
    CurvesOperation op = new CurvesOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(CurvesOperation.CONTROL_POINTS, controlPoints);
    params.setValue(CurvesOperation.CURVE_TYPE, curveType);
    return appendOperator(op, params);
  }

  /**
   * Appends an ExpandOperation with the four expansion amounts in the order x, y, width, height.
   */
  public OperatorChainBuilder pad(int expandX, int expandY, int expandW, int expandH) {
    ExpandOperation op = new ExpandOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(ExpandOperation.EXPAND_X, expandX);
    params.setValue(ExpandOperation.EXPAND_Y, expandY);
    params.setValue(ExpandOperation.EXPAND_WIDTH, expandW);
    params.setValue(ExpandOperation.EXPAND_HEIGHT, expandH);
    return appendOperator(op, params);
  }

  /**
   * Appends a HistogramOperation with nbBins as its bin count.
   */
  public OperatorChainBuilder threshold(int nbBins) {
    HistogramOperation op = new HistogramOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(HistogramOperation.BIN_COUNT, nbBins);
    return appendOperator(op, params);
  }

  /**
   * Uses IndexLookupOperation's default NaN color.
   */
  public OperatorChainBuilder lookup(LookupTable lookupTable) {
    return lookup(lookupTable, IndexLookupOperation.DEFAULT_NAN_COLOR);
  }

  public OperatorChainBuilder lookup(LookupTable lookupTable, double[] nanColor) {
    IndexLookupOperation op = new IndexLookupOperation();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(IndexLookupOperation.LOOKUP_TABLE, lookupTable);
    params.setValue(IndexLookupOperation.NAN_COLOR, nanColor);
    return appendOperator(op, params);
  }

  /**
   * Appends a PixelRescaleOp with the given scales and offsets.
   */
  public OperatorChainBuilder rescale(double[] scales, double[] offsets) {
    PixelRescaleOp op = new PixelRescaleOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(PixelRescaleOp.scalesProperty, scales);
    params.setValue(PixelRescaleOp.offsetsProperty, offsets);
    return appendOperator(op, params);
  }

  /**
   * Appends a PixelReplaceOp; threshold is stored as its tolerance property.
   */
  public OperatorChainBuilder replace(double[] sourceValues, double[] destinationValues, double threshold) {
    PixelReplaceOp op = new PixelReplaceOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(PixelReplaceOp.sourceValueProperty, sourceValues);
    params.setValue(PixelReplaceOp.destinationValueProperty, destinationValues);
    params.setValue(PixelReplaceOp.toleranceProperty, threshold);
    return appendOperator(op, params);
  }

  /**
   * Appends a PixelTransformOp; coefficients are stored as its matrix property.
   */
  public OperatorChainBuilder filterSeparable(double[] coefficients, double[] offsets) {
    PixelTransformOp op = new PixelTransformOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(PixelTransformOp.matrixProperty, coefficients);
    params.setValue(PixelTransformOp.offsetsProperty, offsets);
    return appendOperator(op, params);
  }

  /**
   * Appends a ResizeOp with separate x and y scale factors.
   */
  public OperatorChainBuilder scale(double xFactor, double yFactor) {
    ResizeOp op = new ResizeOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(ResizeOp.scaleXProperty, xFactor);
    params.setValue(ResizeOp.scaleYProperty, yFactor);
    return appendOperator(op, params);
  }

  /**
   * Passes null for both z ranges.
   */
  public OperatorChainBuilder semantics(BandSemantics[] semantics) {
    return semantics(semantics, null, null);
  }

  /**
   * sourceZMins is stored as the offsets property and sourceZMaxs as the scales property of the
   * SemanticsOp.
   */
  public OperatorChainBuilder semantics(BandSemantics[] semantics, double[] sourceZMins, double[] sourceZMaxs) {
    SemanticsOp op = new SemanticsOp();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(SemanticsOp.bandSemanticsProperty, semantics);
    params.setValue(SemanticsOp.offsetsProperty, sourceZMins);
    params.setValue(SemanticsOp.scalesProperty, sourceZMaxs);
    return appendOperator(op, params);
  }

  public OperatorChainBuilder mosaic(List<BandSemantics> bands) {
    return mosaic(bands, null, null);
  }

  /**
   * Converts the list to an array in list order and delegates to semantics.
   */
  public OperatorChainBuilder mosaic(List<BandSemantics> bands, double[] sourceZMins, double[] sourceZMaxs) {
    return semantics(bands.toArray(new BandSemantics[bands.size()]), sourceZMins, sourceZMaxs);
  }

  /**
   * Appends a SwipeOperator with secondInput as its second image and its input image left unset;
   * the distance range is checked only when the chain runs, in SwipeOperator.swipe.
   */
  public OperatorChainBuilder swipe(BasicImage secondInput, int swipeDistance) {
    SwipeOperator op = new SwipeOperator();
    ILcdDataObject params = op.getDataType().newInstance();
    params.setValue(SwipeOperator.SECOND_IMAGE, secondInput);
    params.setValue(SwipeOperator.SWIPE_DISTANCE, swipeDistance);
    return appendOperator(op, params);
  }

  /**
   * The chain takes its own copy of the list, so later appends on this builder do not change
   * chains already built.
   */
  public ImageOperatorChain build() {
    return new SequentialOperatorChain(operators);
  }
}
