package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdPair;

import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a chain of multiple {@link ALcdImageOperator}s. Each operator in the chain
 * is applied on the result of the previous operator.
 *
 * @see ALcdImageOperator
 */
public abstract class ALcdImageOperatorChain {
  /**
   * Applies the chain of operators to an image.
   *
   * @param aImage the image input for the first operator
   *
   * @return the image output of the last operator in the chain
   */
  public abstract ALcdImage apply(ALcdImage aImage);

  /**
   * Creates a new builder to construct an instance of this class.
   *
   * @return a new builder to construct an instance of this class
   */
  public static Builder newBuilder() {
    // Each call returns a fresh builder, so builders never share their operator list.
    return new Builder();
  }

  /**
   * A builder for an <code>ALcdImageOperatorChain</code>
   */
  public static class Builder {
    /**
     * Holds the operators in the order they were added; each is paired with its own parameter
     * object, which is built in operator(). The chain applies them in this order.
     */
    private List<TLcdPair<ALcdImageOperator, ILcdDataObject>> operators = new ArrayList<TLcdPair<ALcdImageOperator, ILcdDataObject>>();

    /**
     * Private so that builders are only created through newBuilder().
     */
    private Builder() {}

    /**
     * Adds an operator to the chain.
     *
     * @param aOperator   the operator
     * @param aParameters the operator's parameters. Must not set the <code>inputImage</code> property,
     *                    if it is a basic image operator.
     *
     * @return the builder
     *
     * @throws IllegalArgumentException when the input image property is set, or when there is no unset image parameter to use as input
     */
    public Builder operator(ALcdImageOperator aOperator, ILcdDataObject aParameters) {
      // Only basic image operators are checked, and only when their parameter type declares an
      // "inputImage" property. The chain supplies that input, so a preset value would clash with
      // the previous operator's output. A null aParameters fails here with a NullPointerException
      // for basic operators, and at hasValue below for all others.
      if (aOperator instanceof ALcdBasicImageOperator &&
          aParameters.getDataType().getProperty("inputImage") != null &&
          aParameters.hasValue("inputImage")) {
        throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: the input image parameter should not be set" +
                                           "when adding the operator to a chain.");
      }

      // totalImages counts every image-typed property. unboundImages counts the image-typed
      // properties the caller left unset; one of these receives the image coming from the previous
      // step.
      int totalImages = 0;
      int unboundImages = 0;
      // Create a temp parameter instance with the data type of the operator that will be added
      ILcdDataObject params = aOperator.getParameterDataType().newInstance();
      TLcdDataType type = aOperator.getParameterDataType();
      // Copy the parameters from the parameter instance provided by the user into the created instance
      for (TLcdDataProperty prop : type.getProperties()) {
        // Both the general and the basic image types count as image inputs.
        final boolean isImage = TLinImagingDataModel.IMAGE_TYPE.equals(prop.getType()) ||
                                TLinImagingDataModel.BASIC_IMAGE_TYPE.equals(prop.getType());
        if (isImage) {
          totalImages++;
        }

        // Only properties of the operator's own parameter type are looked up on aParameters; any
        // other values set there are ignored.
        if (aParameters.hasValue(prop)) {
          params.setValue(prop, aParameters.getValue(prop));
        } else if (isImage) {
          unboundImages++;
        }
      }

      // An operator without any image parameter has nowhere to receive the previous result. It is
      // rejected here, when it is added, and not later when the chain is applied.
      if (totalImages == 0) {
        throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: operator must have at least one ALcdImage " +
                                           "parameter to be usable in an operator chain.");
      }
      // Every image parameter is already bound, so the previous result could not be passed in. For
      // example, a band merge with both inputImage and secondImage set ends up here, unless the
      // inputImage check above already threw.
      if (unboundImages == 0) {
        throw new IllegalArgumentException("Cannot append operator [" + aOperator.getClass().getName() + "] to chain: at least one ALcdImage parameter should be " +
                                           "unset for the operator to be usable in a chain.");
      }

      // Validated and copied parameters are appended; a call that throws above adds nothing.
      operators.add(new TLcdPair<ALcdImageOperator, ILcdDataObject>(aOperator, params));
      return this;
    }

    /**
     * Adds a {@link TLcdBandMergeOp band merge operator} to the chain.
     *
     * @param aSecondImage the second input image to merge with the image coming from the previous filter in the chain
     *
     * @return the builder
     */
    public Builder bandMerge(ALcdBasicImage aSecondImage) {
      // The convenience methods below all follow the same pattern: they set every parameter except
      // the chained input image, then go through operator() so the same validation applies.
      TLcdBandMergeOp op = new TLcdBandMergeOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      // SECOND_IMAGE is bound, which leaves INPUT_IMAGE as the single unbound image that the chain
      // fills.
      params.setValue(TLcdBandMergeOp.SECOND_IMAGE, aSecondImage);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdBandSelectOp band select operator} to the chain.
     *
     * @param aBands the bands to select
     *
     * @return the builder
     */
    public Builder bandSelect(int[] aBands) {
      TLcdBandSelectOp op = new TLcdBandSelectOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdBandSelectOp.INPUT_BANDS, aBands);
      operator(op, params);
      return this;
    }

    /**
     * Applies a binary operation of the coming image from the previous operator in the chain and another provided image.
     *
     * @param aImage2 the second image of the operation
     * @param aOperation the operation to apply
     *
     * @return the builder
     */
    public Builder binaryOp(ALcdBasicImage aImage2, TLcdBinaryOp.Operation aOperation) {
      TLcdBinaryOp op = new TLcdBinaryOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdBinaryOp.SECOND_IMAGE, aImage2);
      params.setValue(TLcdBinaryOp.OPERATION, aOperation);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#ADD binary add} operator to the chain.
     *
     * @param aImage2 the image to add to the image coming from the previous operator
     *
     * @return the builder
     */
    public Builder add(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.ADD);
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#SUBTRACT binary subtract} operator to the chain.
     *
     * @param aImage2 the image to subtract from the image coming from the previous operator
     *
     * @return the builder
     */
    public Builder subtract(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.SUBTRACT);
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#MULTIPLY binary multiply} operator to the chain.
     *
     * @param aImage2 the image to multiply with the image coming from the previous operator
     *
     * @return the builder
     */
    public Builder multiply(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.MULTIPLY);
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#DIVIDE binary divide} operator to the chain.
     *
     * @param aImage2 the image to divide the image coming from the previous operator with
     *
     * @return the builder
     */
    public Builder divide(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.DIVIDE);
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#MIN binary minimum} operator to the chain.
     *
     * @param aImage2 the image to compare
     *
     * @return the builder
     */
    public Builder min(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.MIN);
    }

    /**
     * Adds a {@link TLcdBinaryOp.Operation#MAX binary maximum} operator to the chain.
     *
     * @param aImage2 the image to compare
     *
     * @return the builder
     */
    public Builder max(ALcdBasicImage aImage2) {
      return binaryOp(aImage2, TLcdBinaryOp.Operation.MAX);
    }

    /**
     * Adds a {@link TLcdColorConvertOp color convert filter} to the chain.
     *
     * @param aColorModel the target color model
     *
     * @return the builder
     */
    public Builder colorConvert(ColorModel aColorModel) {
      TLcdColorConvertOp op = new TLcdColorConvertOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdColorConvertOp.COLOR_MODEL, aColorModel);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdColorLookupOp color lookup filter} to the chain.
     *
     * @param aTable the lookup table
     *
     * @return the builder
     */
    public Builder colorLookup(ALcdColorLookupTable aTable) {
      TLcdColorLookupOp op = new TLcdColorLookupOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdColorLookupOp.LOOKUP_TABLE, aTable);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdCompositeOp composite filter} with the given aSecondImage as the second image to the chain
     *
     * @param aSecondImage the second image of the two the composite filter is applied to
     *
     * @return the builder
     */
    public Builder composite(ALcdBasicImage aSecondImage) {
      TLcdCompositeOp op = new TLcdCompositeOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdCompositeOp.SECOND_IMAGE, aSecondImage);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdConvolveOp convolve filter} to the chain
     *
     * @param aKernel       the convolution matrix
     * @param aKernelWidth  the convolution matrix width
     * @param aKernelHeight the convolution matrix height
     *
     * @return the builder
     */
    public Builder convolve(double[] aKernel, int aKernelWidth, int aKernelHeight) {
      TLcdConvolveOp op = new TLcdConvolveOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdConvolveOp.KERNEL, aKernel);
      params.setValue(TLcdConvolveOp.KERNEL_WIDTH, aKernelWidth);
      params.setValue(TLcdConvolveOp.KERNEL_HEIGHT, aKernelHeight);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdCropOp crop filter} to the chain
     *
     * @param aCropX      the offset of the left side of the crop area
     * @param aCropY      the offset at the top of the crop area
     * @param aCropWidth  the width of the crop area
     * @param aCropHeight the height of the crop area
     *
     * @return the builder
     */
    public Builder crop(int aCropX, int aCropY, int aCropWidth, int aCropHeight) {
      TLcdCropOp op = new TLcdCropOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdCropOp.CROP_X, aCropX);
      params.setValue(TLcdCropOp.CROP_Y, aCropY);
      params.setValue(TLcdCropOp.CROP_WIDTH, aCropWidth);
      params.setValue(TLcdCropOp.CROP_HEIGHT, aCropHeight);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdCurvesOp curves filter} to the chain
     *
     * @param aCurves    the control points of the curves
     * @param aCurveType the curve type
     *
     * @return the builder
     */
    public Builder curves(ILcdPoint[][] aCurves, TLcdCurvesOp.CurveType aCurveType) {
      TLcdCurvesOp op = new TLcdCurvesOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdCurvesOp.CONTROL_POINTS, aCurves);
      params.setValue(TLcdCurvesOp.CURVE_TYPE, aCurveType);
      operator(op, params);
      return this;
    }

    /**
     * Adds an {@link TLcdExpandOp expand filter} to the chain
     *
     * @param aExpandX      the left side of the expand area
     * @param aExpandY      the top of the expand area
     * @param aExpandWidth  the width of the expand area
     * @param aExpandHeight the height of the expand area
     *
     * @return the builder
     */
    public Builder expand(int aExpandX, int aExpandY, int aExpandWidth, int aExpandHeight) {
      TLcdExpandOp op = new TLcdExpandOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdExpandOp.EXPAND_X, aExpandX);
      params.setValue(TLcdExpandOp.EXPAND_Y, aExpandY);
      params.setValue(TLcdExpandOp.EXPAND_WIDTH, aExpandWidth);
      params.setValue(TLcdExpandOp.EXPAND_HEIGHT, aExpandHeight);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdHistogramOp histogram filter} to the chain
     *
     * @param aBinCount the number of bins in the histogram
     *
     * @return the builder
     */
    public Builder histogram(int aBinCount) {
      TLcdHistogramOp op = new TLcdHistogramOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdHistogramOp.BIN_COUNT, aBinCount);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdIndexLookupOp index lookup filter} to the chain.
     *
     * @param aLUT the lookup table
     *
     * @return the builder
     */
    public Builder indexLookup(TLcdLookupTable aLUT) {
      // Uses the operator's default NaN color.
      return indexLookup(aLUT, TLcdIndexLookupOp.defaultNanColor);
    }

    /**
     * Adds a {@link TLcdIndexLookupOp index lookup filter} to the chain with the given NaN color
     *
     * @param aLUT         the lookup table
     * @param aNaNColor the color used for NaN values
     *
     * @return the builder
     */
    public Builder indexLookup(TLcdLookupTable aLUT, double[] aNaNColor) {
      TLcdIndexLookupOp op = new TLcdIndexLookupOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdIndexLookupOp.LOOKUP_TABLE, aLUT);
      params.setValue(TLcdIndexLookupOp.NAN_COLOR, aNaNColor);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdPixelRescaleOp pixel rescale filter} to the chain.
     *
     * @param aScales  the values the image data will be scaled with
     * @param aOffsets the values the image data will be offset by
     *
     * @return the builder
     */
    public Builder pixelRescale(double[] aScales, double[] aOffsets) {
      TLcdPixelRescaleOp op = new TLcdPixelRescaleOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdPixelRescaleOp.SCALES, aScales);
      params.setValue(TLcdPixelRescaleOp.OFFSETS, aOffsets);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdPixelTransformOp pixel transform filter} to the chain.
     *
     * @param aMatrix  the flattened matrix specifying the linear transformation
     * @param aOffsets the offsets applied by the transformation
     *
     * @return the builder
     */
    public Builder pixelTransform(double[] aMatrix, double[] aOffsets) {
      TLcdPixelTransformOp op = new TLcdPixelTransformOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdPixelTransformOp.MATRIX, aMatrix);
      params.setValue(TLcdPixelTransformOp.OFFSETS, aOffsets);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdResizeOp resize filter} to the chain
     *
     * @param aScaleX the scale factor in width direction for resizing the image
     * @param aScaleY the scale factor in height direction for resizing the image
     *
     * @return the builder
     */
    public Builder resize(double aScaleX, double aScaleY) {
      TLcdResizeOp op = new TLcdResizeOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdResizeOp.SCALE_X, aScaleX);
      params.setValue(TLcdResizeOp.SCALE_Y, aScaleY);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdSemanticsOp semantics filter} to the chain.
     *
     * @param aBandSemantics an array of {@link ALcdBandSemantics semantics} to assign to the output image
     *
     * @return the builder
     */
    public Builder semantics(ALcdBandSemantics[] aBandSemantics) {
      // Null scales and offsets are passed on as parameter values.
      return semantics(aBandSemantics, null, null);
    }

    /**
     * Adds a {@link TLcdSemanticsOp semantics filter} to the chain.
     *
     * @param aBandSemantics an array of {@link ALcdBandSemantics semantics} to assign to the output image
     * @param aScales        the factor by which bands should be multiplied, can be <code>null</code>
     * @param aOffsets       the offset that should be added to each band after scaling, can be <code>null</code>
     *
     * @return the builder
     */
    public Builder semantics(ALcdBandSemantics[] aBandSemantics, double[] aScales, double[] aOffsets) {
      TLcdSemanticsOp op = new TLcdSemanticsOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdSemanticsOp.BAND_SEMANTICS, aBandSemantics);
      // Null values are allowed for the offsets and scales, as documented above.
      params.setValue(TLcdSemanticsOp.OFFSETS, aOffsets);
      params.setValue(TLcdSemanticsOp.SCALES, aScales);
      operator(op, params);
      return this;
    }

    /**
     * Adds a {@link TLcdSemanticsOp semantics filter} to the chain.
     *
     * @param aBandSemantics a list of {@link ALcdBandSemantics semantics} to assign to the output image
     *
     * @return the builder
     */
    public Builder semantics(List<ALcdBandSemantics> aBandSemantics) {
      return semantics(aBandSemantics, null, null);
    }

    /**
     * Adds a {@link TLcdSemanticsOp semantics filter} to the chain.
     *
     * @param aBandSemantics a list of {@link ALcdBandSemantics semantics} to assign to the output image
     * @param aScales        the factor by which bands should be multiplied, can be <code>null</code>
     * @param aOffsets       the offset that should be added to each band after scaling, can be <code>null</code>
     *
     * @return the builder
     */
    public Builder semantics(List<ALcdBandSemantics> aBandSemantics, double[] aScales, double[] aOffsets) {
      // Converts the list to an array and delegates; a null list throws a NullPointerException
      // here.
      return semantics(aBandSemantics.toArray(new ALcdBandSemantics[aBandSemantics.size()]), aScales, aOffsets);
    }

    /**
     * Adds a {@link TLcdSwipeOp swipe operator} to the chain.
     *
     * @param aSecondImage the second image
     * @param aSwipeX the swipe distance
     *
     * @return the builder
     */
    public Builder swipe(ALcdBasicImage aSecondImage, int aSwipeX) {
      TLcdSwipeOp op = new TLcdSwipeOp();
      ILcdDataObject params = op.getParameterDataType().newInstance();
      params.setValue(TLcdSwipeOp.SECOND_IMAGE, aSecondImage);
      params.setValue(TLcdSwipeOp.SWIPE_DISTANCE, aSwipeX);
      operator(op, params);
      return this;
    }

    /**
     * Creates the {@link ALcdImageOperatorChain} instance from the provided operator chain description.
     *
     * @return an instance of the <code>ALcdImageOperatorChain</code>
     */
    public ALcdImageOperatorChain build() {
      // Builds the chain from the builder's current list of operators.
      return new OperatorChainImpl(operators);
    }
  }
}
