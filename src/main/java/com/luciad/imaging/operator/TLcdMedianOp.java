package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.TLinImagingDataModel;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.KernelRoiFunction;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Operator that applies a median filter to an image.</p>
 * <p/>
 * <p> The median filter performs a nonlinear smoothing. The new pixel value equals the median value within the sample window. The dimensions for this
 * filter should be odd numbers (e.g. 3x3), else an IllegalArgumentException is thrown.</p>
 *
 * <p> Using a median filter the operator blurs the picture, but stresses the edges somehow. </p>
 * <p> Optimizations are done to speed-up smaller windows (at most 25 pixels, e.g. 5x5) but its cost still grows quickly with the size of
 * the window. </p>
 *
 * <p>Expected Parameters :</p>
 * <ul>
 * <li>{@link #INPUT_IMAGE}: The input image </li>
 * <li>{@link #MASK_WIDTH}: The width of the mask window </li>
 * <li>{@link #MASK_HEIGHT}: The height of the mask window </li>
 * </ul>
 */
public final class TLcdMedianOp
    extends ALcdImageOperator {

  /**
   * Mask sizes are Integer properties; a missing value fails on unboxing in checkOddDimensions.
   */
  public static final TLcdDataType MEDIAN_FILTER_TYPE = createTypeBuilder(
      "com.luciad",
      "median",
      TLcdDataObject.class
  )
      .addInputProperty("inputImage", TLinImagingDataModel.IMAGE_TYPE)
      .addInputProperty("maskWidth", TLcdCoreDataTypes.INTEGER_TYPE)
      .addInputProperty("maskHeight", TLcdCoreDataTypes.INTEGER_TYPE)
      .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = MEDIAN_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty MASK_WIDTH = MEDIAN_FILTER_TYPE.getDeclaredProperty("maskWidth");
  public static final TLcdDataProperty MASK_HEIGHT = MEDIAN_FILTER_TYPE.getDeclaredProperty("maskHeight");

  // Algorithm operator instances
  private static final ALinImageOperatorKernel genericMedianKernel;
  private final ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(
      MEDIAN_FILTER_TYPE,
      INPUT_IMAGE
  ) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return applyMedian(aImage,
                         aParameters);
    }
  };

  /**
   * Synchronized because the operator can run on several threads. Two threads missing the same key
   * may both compile a kernel; the last put wins and both results work.
   */
  private static final Map<Integer, ALinImageOperatorKernel> kernelCache = Collections.synchronizedMap(new HashMap<Integer, ALinImageOperatorKernel>());

  static {
    genericMedianKernel = ALinImageOperatorKernel.createFromOpName("median");
  }

  /**
   * Creates a new instance.
   */
  public TLcdMedianOp() {
    super(MEDIAN_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return this.operatorSupport.apply(this,
                                      aParameters);
  }

  /**
   * Band count chooses the kernel, so images with different band counts get separately generated
   * kernels.
   */
  ALcdBasicImage applyMedian(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    Integer maskWidth = (Integer) aParameters.getValue(MASK_WIDTH);
    Integer maskHeight = (Integer) aParameters.getValue(MASK_HEIGHT);
    checkOddDimensions(maskWidth,
                       maskHeight);

    try {
      return ALinBasicImageOperatorSupport.createOutputImage(
          this,
          getMedianKernel(
              maskWidth,
              maskHeight,
              aInput.getConfiguration()
                    .getSemantics()
                    .size()
          ),
          aInput.getConfiguration(),
          aInput /* input images */,
          maskWidth,
          maskHeight
      );
    } catch (IOException e) {
      // Kernel compilation failure is reported as an argument error since it depends on the
      // requested mask size.
      throw new IllegalArgumentException("Failed to compile kernel",
                                         e);
    }
  }

  /**
   * Masks of up to 25 pixels with at most 4 bands get a generated, unrolled kernel; anything
   * larger falls back to the generic median kernel.
   */
  private static ALinImageOperatorKernel getMedianKernel(int aMaskWidth, int aMaskHeight, int aNumBands) throws IOException {
    if (aMaskWidth * aMaskHeight <= OPTIMIZED_KERNEL_LIMIT && aNumBands <= 4) {
      // Key packs width in bits 10 and up, height in bits 2 to 9 and band count in bits 0 to 1.
      // Band count 4 spills into bit 2 and overlaps the height bits. For example, width 3, height
      // 3, 1 band gives 3<<10 | 3<<2 | 1 = 3085.
      Integer key = (aMaskWidth & 0x00FF) << 10 | (aMaskHeight & 0x00FF) << 2 | aNumBands;
      ALinImageOperatorKernel kernel = kernelCache.get(key);
      if (kernel == null) {
        kernel = createMedianKernel(
            aMaskWidth,
            aMaskHeight,
            aNumBands
        );
        kernelCache.put(
            key,
            kernel
        );
      }
      return kernel;
    }
    return genericMedianKernel;
  }

  // limit the size (width x height) for which optimized median kernels will be created
  private static final int OPTIMIZED_KERNEL_LIMIT = 25;

  /**
   * Generates kernel source that reads the whole window, returns NaN if any sample is NaN, and
   * otherwise runs a fixed compare-exchange network to find the median.
   */
  private static ALinImageOperatorKernel createMedianKernel(int aMaskWidth, int aMaskHeight, int aNumBands) throws IOException {
    String name = "median" + aMaskWidth + "x" + aMaskHeight + "b" + aNumBands;
    final int numValues = aMaskWidth * aMaskHeight;

    String type = "float" + (aNumBands == 1 ? "" : aNumBands);
    // Narrows the four-component sample to the band count; four bands keep the full float4.
    String float4ToTypeSelector = (aNumBands == 1) ? ".x" :
                                  (aNumBands == 2) ? ".xy" :
                                  (aNumBands == 3) ? ".xyz" :
                                  "";

    StringBuilder sb = new StringBuilder();
    sb.append("kernel float4 ").append(name).append("(image2d_t in, int maskWidth, int maskHeight) {\n");
    sb.append("  float2 sampler_coord = image_coord(in);\n");

    sb.append("  \n");

    sb.append("  // Read values\n");
    sb.append("  ").append(type).append(" values[").append(numValues).append("];\n");
    // Integer division centres the window, so a 5-wide mask reads offsets -2 through 2.
    sb.append("  int offX = ").append(-aMaskWidth / 2).append(";\n");
    sb.append("  int offY = ").append(-aMaskHeight / 2).append(";\n");
    sb.append("  bool no_data = false;\n");
    sb.append("  for (int j = 0; j < ").append(aMaskHeight).append("; j++) {\n");
    sb.append("    for (int i = 0; i < ").append(aMaskWidth).append("; i++) {\n");
    sb.append("      ").append(type).append(" s = sample_nearest_f(in, sampler_coord + float2(i + offX, j + offY))").append(float4ToTypeSelector).append(";\n");
    sb.append("      values[i + j * ").append(aMaskWidth).append("] = s;\n");
    sb.append("      no_data |= ").append(aNumBands == 1 ? "isnan(s)" : "any(isnan(s))").append(";\n");
    sb.append("    }\n");
    sb.append("  }\n");

    sb.append("  \n");
    sb.append("  if (no_data) {\n");
    sb.append("    return (float4)NAN;\n");
    sb.append("  }\n");
    sb.append("  \n");

    // COMPUTE MEDIAN
    sb.append("  // Compute median using forgetful selection algorithm\n");
    sb.append("  ").append(type).append(" temp;\n");
    CompareSink compareSink = new CompareSink() {
      @Override
      public void emit(int aIdx1, int aIdx2) {
        // Each compare-exchange leaves the smaller value at the first index and the larger at the
        // second. The network works on whole vectors, so each band gets its own median.
        sb.append(String.format(
            "  temp = values[%1$d]; values[%1$d] = min(values[%1$d], values[%2$d]); values[%2$d] = max(temp, values[%2$d]);\n",
            aIdx1, aIdx2
        ));
      }
    };

    // Generating the comparisons at build time removes any data-dependent branching from the
    // kernel.
    int idx = selectMedianIndex(compareSink, numValues);

    // Return median value
    if (aNumBands == 1) {
      // Output is always float4; unused components are padded with zero.
      sb.append("  return float4(values[").append(idx).append("], 0.0f, 0.0f, 0.0f);\n");
    } else if (aNumBands == 4) {
      sb.append("  return values[").append(idx).append("];\n");
    } else {
      sb.append("  ").append(type).append(" result = values[").append(idx).append("];\n");
      sb.append("  return float4(");
      char[] vc = new char[]{'x', 'y', 'z', 'w'};
      for (int i = 0; i < 4; i++) {
        if (i < aNumBands) {
          sb.append("result.").append(vc[i]);
        } else {
          sb.append("0.0f");
        }
        if (i != 3) {
          sb.append(", ");
        }
      }
      sb.append(");\n");
    }
    sb.append("}");
    return TLinOperatorKernel.createFromSourceCode(name,
                                                   sb.toString(),
                                                   TLinImageKernelDefinition.DEFAULT_HEADERS,
                                                   new KernelRoiFunction(),
                                                   true);
  }

  /**
   * Emits a compare-exchange sequence through the sink and returns the index that holds the median
   * afterwards. A length of 9 (a 3x3 mask) uses a hand-tuned network; other lengths must be odd.
   */
  static int selectMedianIndex(CompareSink aValues, int aLength) {
    if (aLength == 9) {
      applyPairs(aValues,
                 new int[]{0, 3}, new int[]{1, 4}, new int[]{2, 5}, // First sort all column triplets
                 new int[]{0, 1}, new int[]{0, 2}, // First sort all columns so pixels increase top to bottom (three exchanges)
                 new int[]{4, 5}, new int[]{3, 5} // The median must lie in 4, 5
      );

      applyPairs(aValues,
                 new int[]{1, 2}, new int[]{3, 4}, // Then sort all column triplets
                 new int[]{1, 3}, new int[]{1, 6}, new int[]{4, 6}, // median must lie in 2,3,4 or in 2,4,6
                 new int[]{2, 6} // now median lies in 2, 3, 4 or is a fixed element 6
      );

      applyPairs(aValues,
                 new int[]{2, 3}, new int[]{4, 7}, // Then sort within triplets to a group group 3,4,7 and a group 2,5,6
                 new int[]{2, 4}, // Median must lie in 3, 4, 5
                 new int[]{3, 7} // Median is in 3 or is 7 or is 5
      );

      applyPairs(aValues,
                 new int[]{4, 8}, // And in the triple
                 new int[]{3, 8} // one suffices either 4 or 8 are out
      );

      applyPairs(aValues,
                 new int[]{3, 4} // So now having thrown two values out either 3 or 4 remains
      );

      return 4;
    }

    // forgetful selection algorithm
    assert (aLength % 2 == 1);
    int end = aLength;
    int start = 0;
    // Each round drops the current minimum at start and maximum at end-1, shrinking the candidate
    // range by two until one centre element is left. For length 5 this is rounds over [0,5) then
    // [1,4), giving index 2.
    while (end - start > 2) {
      forgetfulSelect(start,
                      end,
                      aValues);
      start++;
      end--;
    }

    // The median is now the center index
    return aLength / 2;
  }

  private static void applyPairs(CompareSink aValues, int[]... aPairs) {
    for (int[] pair : aPairs) {
      aValues.emit(pair[0],
                   pair[1]);
    }
  }

  /**
   * Moves the minimum of [start, end) to start and the maximum to end-1, so both can be dropped
   * from the candidates.
   */
  private static void forgetfulSelect(int aStart, int aEnd, CompareSink aArray) {
    int count = aEnd - aStart;
    // compare pairwise the lower half with the upper half
    for (int i = 0; i < count / 2; i++) {
      compareExchange(aStart + i,
                      aStart + count / 2 + i,
                      aArray);
    }

    // for an odd count, also compare the first element with the last one
    if (count % 2 != 0) {
      compareExchange(aStart,
                      aEnd - 1,
                      aArray);
    }

    // the lower half now contains the smallest elements so that the minimum is upfront
    selectMinimum(aStart,
                  aStart + count / 2,
                  aArray);
    // the upper half contains the highest element so that the maximum is throw out
    selectMaximum(aStart + count / 2,
                  aEnd,
                  aArray);
  }

  /**
   * Selects the minimum in <code>[aStart, aEnd[</code> and puts it at
   * position <code>aStart</code>.
   * <p>
   * This method is guaranteed to modify only indices in <code>[aStart, aEnd[</code>.
   * </p>
   */
  private static void selectMinimum(int aStart, int aEnd, CompareSink aArray) {
    // put the minimum at aStart
    for (int i = aStart + 1; i < aEnd; i++) {
      compareExchange(aStart,
                      i,
                      aArray);
    }
  }

  /**
   * Finds the maximum for [aStart, aEnd[ and puts it at aEnd - 1.
   */
  private static void selectMaximum(int aStart, int aEnd, CompareSink aArray) {
    // put the maximum at aEnd - 1
    for (int i = aStart; i < aEnd - 1; i++) {
      compareExchange(i,
                      aEnd - 1,
                      aArray);
    }
  }

  private static void compareExchange(int aIdx1, int aIdx2, CompareSink aArray) {
    aArray.emit(aIdx1,
                aIdx2);
  }

  private static void checkOddDimensions(int aMaskWidth, int aMaskHeight) {
    if (!areDimensionsOdd(aMaskWidth,
                          aMaskHeight)) {
      throw new IllegalArgumentException("Dimensions for TLcdMedianOp filter should be odd numbers - {" + aMaskWidth + "," + aMaskHeight + "}");
    }
  }

  /**
   * Zero and negative even values fail this check as well, since only the remainder is tested.
   */
  private static boolean areDimensionsOdd(int aWidth, int aHeight) {
    return ((aWidth % 2) != 0) && ((aHeight % 2) != 0);
  }

  /**
   * Receives each compare-exchange as an index pair, so the same selection logic can emit kernel
   * code or drive other consumers.
   */
  interface CompareSink {
    void emit(int aFirst, int aSecond);
  }

}
