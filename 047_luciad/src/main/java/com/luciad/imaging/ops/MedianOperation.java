package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.internal.imaging.ImagingDataModels;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.derived.KernelGrowTransform;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.kernel.KernelProgram;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a median filter. The filter replaces each pixel in the
 * image with the median value of the elements in the defined kernel. The kernel
 * must have odd dimensions.
 */
public final class MedianOperation extends ImageOperator {

  /** The unique name of the median filter operator. */
  public static final String MEDIAN_NAME = "median";

  /** The input image. */
  public static final TLcdDataProperty INPUT_IMAGE;

  /** The horizontal size of the mask. */
  public static final TLcdDataProperty MASK_WIDTH;

  /** The vertical size of the mask. */
  public static final TLcdDataProperty MASK_HEIGHT;

  /** The data type of a median operation. */
  public static final TLcdDataType TYPE = createBuilder(
      "com.luciad", MEDIAN_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImagingDataModels.IMAGE_TYPE)
      .addProperty("maskWidth", TLcdCoreDataTypes.INTEGER_TYPE)
      .addProperty("maskHeight", TLcdCoreDataTypes.INTEGER_TYPE)
      .createDataType();

  static {
    INPUT_IMAGE = TYPE.getDeclaredProperty("inputImage");
    MASK_WIDTH = TYPE.getDeclaredProperty("maskWidth");
    MASK_HEIGHT = TYPE.getDeclaredProperty("maskHeight");
  }

  private static final Kernel KEY = Kernel.ofBuiltIn(MEDIAN_NAME);

  private final DataImageResolver adapter = new MedianOperationAdapter(this, TYPE, INPUT_IMAGE);

  /**
   * Masks with a larger area than this, or with more than four bands, use the generic built-in
   * kernel instead of a generated one.
   */
  static final int MAX_KERNEL_AREA = 25;

  /**
   * Creates a new median filter operation.
   */
  public MedianOperation() {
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
   * @return The random access image operator.
   */
  BasicImage computeMedian(BasicImage inputImage, ILcdDataObject dataObject) {
    Integer maskWidth = (Integer) dataObject.getValue(MASK_WIDTH);
    Integer maskHeight = (Integer) dataObject.getValue(MASK_HEIGHT);

    // The check is repeated here because operate can be called with a data object that create
    // never validated.
    checkDimensions(maskWidth, maskHeight);

    try {
      // The mask size is passed even to the generated kernels, because their signature declares
      // maskWidth and maskHeight.
      return DataImageResolver.createOperationImage(
          this, getKernel(maskWidth, maskHeight,
                          inputImage.configuration().getSemantics().size()
          ),
          inputImage.configuration(),
          inputImage,
          // Settings for the kernel operation
          maskWidth, maskHeight
      );
    } catch (IOException ex) {
      // Kernel compilation failures surface as IllegalArgumentException.
      throw new IllegalArgumentException("Failed to compile kernel", ex);
    }

  }

  private static Kernel getKernel(int maskWidth, int maskHeight, int bandCount) throws IOException {
    // For example, a 5x5 mask (area 25) or a 7x3 mask gets a generated kernel, while a 7x5 mask
    // (area 35) falls back to KEY.
    if (maskWidth * maskHeight > MAX_KERNEL_AREA || bandCount > 4) {
      return KEY;
    }

    // The width goes from bit 10 upwards, the height into bits 2 to 9, and the band count into the
    // low bits. For example, 3x3 with one band gives 3072 + 12 + 1 = 3085.
    Integer key = (maskWidth & 0xff) << 10 | (maskHeight & 0xff) << 2 | bandCount;
    // The cache is static and shared across all instances. Generated kernels are compiled once per
    // key.
    Kernel kernel = KERNEL_CACHE.get(key);
    if (kernel == null) {
      kernel = buildKernelSource(maskWidth, maskHeight, bandCount);
      KERNEL_CACHE.put(key, kernel);
    }
    return kernel;
  }

  private static Kernel buildKernelSource(int maskWidth, int maskHeight, int bandCount) throws IOException {
    // The name encodes the size and the band count, for example median3x3b1.
    String name = MEDIAN_NAME + maskWidth + "x" + maskHeight + "b" + bandCount;

    int maskSize = maskWidth * maskHeight;
    // One band uses a scalar float. Two or three bands keep only the used channels through a
    // swizzle, and four bands use the whole float4.
    String floatN = "float" + (bandCount == 1 ? "" : bandCount);
    String component = bandCount == 1
                       ? ".x"
                       : bandCount == 2
                         ? ".xy"
                         : bandCount == 3
                           ? ".xyz"
                           : "";

    // Samples a neighbourhood centred on the pixel, with offsets from -width/2 to +width/2. A NaN
    // in any band of any neighbour makes the whole output pixel NaN.
    StringBuilder builder = new StringBuilder()
        .append("kernel float4 ").append(name).append("(image2d_t in, int maskWidth, int maskHeight) {\n")
        .append("  float2 sampler_coord = image_coord(in);\n")
        .append("  \n")
        .append("  // Read values\n")
        .append("  ").append(floatN).append(" values[").append(maskSize).append("];\n")
        .append("  int offX = ").append(-maskWidth / 2).append(";\n")
        .append("  int offY = ").append(-maskHeight / 2).append(";\n")
        .append("  bool no_data = false;\n")
        .append("  for (int j = 0; j < ").append(maskHeight).append("; j++) {\n")
        .append("    for (int i = 0; i < ").append(maskWidth).append("; i++) {\n")
        .append("      ").append(floatN).append(" s = sample_nearest_f(in, sampler_coord + float2(i + offX, j + offY))").append(component).append(";\n")
        .append("      values[i + j * ").append(maskWidth).append("] = s;\n")
        .append("      no_data |= ").append(bandCount == 1 ? "isnan(s)" : "any(isnan(s))").append(";\n")
        .append("    }\n")
        .append("  }\n")
        .append("  \n")
        .append("  if (no_data) {\n")
        .append("    return (float4)NAN;\n")
        .append("  }\n")
        .append("  \n");

    // The median is computed with the forgetful selection algorithm, using component wise min/max
    builder.append("  // Compute median using forgetful selection algorithm\n");
    builder.append("  ").append(floatN).append(" temp;\n");
    // Emits compare-exchange steps that work in place on values and returns the index that ends up
    // holding the median.
    int median = selectMedianIndex(new KernelSourceWriter(builder), maskSize);

    // Return the median
    if (bandCount == 1) {
      builder.append("  return float4(values[").append(median).append("], 0.0f, 0.0f, 0.0f);\n");
    } else if (bandCount == 4) {
      builder.append("  return values[").append(median).append("];\n");
    } else {
      // Two or three bands are padded with zeros to fill the float4 result.
      builder
          .append("  ").append(floatN).append(" result = values[").append(median).append("];\n")
          .append("  return float4(");
      char[] c = new char[]{'x', 'y', 'z', 'w'};
      for (int i = 0; i < 4; i++) {
        if (i < bandCount) {
          builder.append("result.").append(c[i]);
        } else {
          builder.append("0.0f");
        }
        if (i != 3) {
          builder.append(", ");
        }
      }
      builder.append(");\n");
    }

    builder.append("}");

    // The generated source is compiled into a named kernel.
    return BuiltInKernel.fromSourceData(name, builder.toString(), KernelProgram.IMAGE_SOURCES, new KernelGrowTransform(), true);
  }

  // Emits the compare-exchange steps that move the median of the values to the returned index,
  // with a dedicated path for masks of 9 values.
  static int selectMedianIndex(ComparisonSink sink, int size) {
    // Sorting network for 9 values, followed by the determination of the median
    if (size == 9) {
      addComparators(
          sink,
          new int[]{0, 3}, new int[]{1, 4}, new int[]{2, 5}, new int[]{0, 1}, new int[]{0, 2}, new int[]{4, 5}, new int[]{3, 5}
      );

      addComparators(
          sink,
          new int[]{1, 2}, new int[]{3, 4}, new int[]{1, 3}, new int[]{1, 6}, new int[]{4, 6}, new int[]{2, 6}
      );

      addComparators(
          sink,
          new int[]{2, 3}, new int[]{4, 7}, new int[]{2, 4}, new int[]{3, 7}
      );

      addComparators(
          sink,
          new int[]{4, 8}, new int[]{3, 8}, new int[]{3, 4}
      );

      // value[4] now contains the median
      return 4;
    } else {
      // The mask is odd in both dimensions, so its area is always odd here.
      assert size % 2 == 1;
      int median, end;
      int start;
      // Each pass moves the smallest value of the range to start and the largest to end - 1, then
      // drops both. For example, size 25 runs 12 passes and returns index 12; size 1 runs none and
      // returns 0.
      for (start = 0, end = size, median = size / 2; end - start > 2; start++, end--) {
        addSelectionPass(start, end, sink);
      }
      return median;
    }
  }

  private static void addComparators(ComparisonSink sink, int[]... array) {
    for (int[] pair : array) {
      sink.compareExchange(pair[0], pair[1]);
    }
  }

  /**
   * After this pass, the range minimum is at start and the maximum is at end - 1.
   */
  private static void addSelectionPass(int start, int end, ComparisonSink writer) {
    int count = end - start;
    // Add comparators between first and second half
    for (int i = 0; i < count / 2; i++) {
      // The smaller of each pair lands in the first half, so the minimum is in the first half and
      // the maximum in the second.
      addComparator(start + i, start + count / 2 + i, writer);
    }

    // Eliminate middle element in case we have odd number of elements
    if (count % 2 != 0) {
      // The unpaired last element is compared with start. If it was the minimum, it moves to
      // start; if it was the maximum, it stays at end - 1.
      addComparator(start, end - 1, writer);
    }

    // Compare the first element of each half with the rest of that half
    addRowComparators(start, start + count / 2, writer);
    addColumnComparators(start + count / 2, end, writer);
  }

  private static void addRowComparators(int start, int end, ComparisonSink writer) {
    for (int c = start + 1; c < end; c++) {
      addComparator(start, c, writer);
    }
  }

  private static void addColumnComparators(int start, int end, ComparisonSink writer) {
    for (int r = start; r < end - 1; r++) {
      addComparator(r, end - 1, writer);
    }
  }

  private static void addComparator(int smaller, int larger, ComparisonSink writer) {
    writer.compareExchange(smaller, larger);
  }

  private static final Map<Integer, Kernel> KERNEL_CACHE = Collections.synchronizedMap(new HashMap<>());

  /**
   * Builds a median filter.
   *
   * @param inputImage The input image.
   * @param maskWidth The horizontal size of the mask, it must be odd.
   * @param maskHeight The vertical size of the mask, it must also be odd.
   * @return The image operator that implements this operation.
   */
  public static ImageBase create(ImageBase inputImage,
                                 int maskWidth,
                                 int maskHeight) {
    checkDimensions(maskWidth, maskHeight);
    MedianOperation op = new MedianOperation();

    ILcdDataObject dataObject = op.getDataType().newInstance();
    dataObject.setValue(INPUT_IMAGE, inputImage);
    dataObject.setValue(MASK_WIDTH, maskWidth);
    dataObject.setValue(MASK_HEIGHT, maskHeight);

    return op.operate(dataObject);
  }

  /**
   * Only parity is checked. Even sizes have no centre pixel.
   */
  private static void checkDimensions(int maskWidth, int maskHeight) {
    if (!areDimensionsOdd(maskWidth, maskHeight)) {
      throw new IllegalArgumentException(
          "Dimensions for TLcdMedianOp filter should be odd numbers - " +
              "{" + maskWidth + "," + maskHeight + "}"
      );
    }
  }

  private static boolean areDimensionsOdd(int maskWidth, int maskHeight) {
    return (maskWidth % 2) != 0 && (maskHeight % 2) != 0;
  }
}
