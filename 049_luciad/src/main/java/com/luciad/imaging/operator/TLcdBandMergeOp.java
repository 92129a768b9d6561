package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Applies an image filter operation that merges two images into one new image by combining the bands from both (up to 4 total).<br>
 * <br>
 * Example: <br>
 * - Image 1 -> 3 bands (RGB, ...) <br>
 * - Image 2 -> 1 band (Alpha, Grayscale, ...) <br>
 * Result: one image with 4 bands (RGBA, ...)<br>
 * <br>
 * Example:<br>
 * - Image 1 -> 4 bands (RGBA, ...) <br>
 * - Image 2 -> 4 bands (RGBA, ...) <br>
 * This filter throws an {@link IllegalArgumentException} as the resulting image would have more than 4 bands.<br>
 * <br>
 * It is required to have images with the exact same width, height and bounds.
 * <br>
 */
public final class TLcdBandMergeOp extends ALcdBasicImageOperator {

  /**
   * Also used as the prefix of the generated kernel names, for example "band_merge3plus1".
   */
  public static final String NAME = "band_merge";

  /**
   * The data type of the parameter of this operator.
   * This data type has two parameter properties which are:
   * <ul>
   * <li>the input image {@link #INPUT_IMAGE inputImage}
   * <li>the second image {@link #SECOND_IMAGE secondImage}
   * </ul>
   */
  public static final TLcdDataType BAND_MERGE_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
          .createDataType();

  /**
   * <p>The input image 1 parameter.</p>
   *
   * <p>
   * Mandatory parameter. Default value: <code>null</code>
   * </p>
   */
  public static final TLcdDataProperty INPUT_IMAGE = BAND_MERGE_FILTER_TYPE.getDeclaredProperty("inputImage");
  /**
   * <p>The second input image. This image will be merged together with the first.</p>
   *
   * <p>
   * Mandatory parameter. Default value: <code>null</code>
   * </p>
   */
  public static final TLcdDataProperty SECOND_IMAGE = BAND_MERGE_FILTER_TYPE.getDeclaredProperty("secondImage");

  public TLcdBandMergeOp() {
    super(BAND_MERGE_FILTER_TYPE, INPUT_IMAGE);
  }

  /**
   * The second image must be a basic image of the same width, height and bounds as the input. The
   * two images together may carry at most 4 bands, because the kernel writes into a single float4.
   */
  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    final ALcdBasicImage inputImage = aInput;
    final ALcdBasicImage secondImage;
    try {
      // A non-basic value stored under SECOND_IMAGE is reported as an IllegalArgumentException
      // instead of a ClassCastException.
      secondImage = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (final ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be band merged", e);
    }
    validateImages(inputImage, secondImage);
    // The output semantics are the input's bands followed by the second image's bands; this order
    // matches the channel layout the kernel produces.
    List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(inputImage.getConfiguration().getSemantics());
    semantics.addAll(secondImage.getConfiguration().getSemantics());
    ALcdBasicImage.Configuration configuration = inputImage.getConfiguration().asBuilder().semantics(semantics).build();
    try {
      // Kernel compile failures are turned into an unchecked IllegalArgumentException.
      return createFilteredImage(this, getKernel(inputImage.getConfiguration().getSemantics().size(), secondImage.getConfiguration().getSemantics().size()), configuration, inputImage, secondImage);
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to compile kernel", e);
    }
  }

  /**
   * Checks run in this order: size, then bounds, then total band count. The first mismatch found
   * decides the message.
   */
  private static void validateImages(ALcdBasicImage aImage, ALcdBasicImage aSecondImage) throws IllegalArgumentException {
    if (aImage.getConfiguration().getWidth() != aSecondImage.getConfiguration().getWidth() || aImage.getConfiguration().getHeight() != aSecondImage.getConfiguration().getHeight()) {
      throw new IllegalArgumentException("Image dimensions do not match");
    } else if (!aImage.getBounds().equals(aSecondImage.getBounds())) {
      throw new IllegalArgumentException("Image bounds do not match");
    } else if (aImage.getConfiguration().getSemantics().size() + aSecondImage.getConfiguration().getSemantics().size() > 4) {
      throw new IllegalArgumentException("Images contain more than 4 bands in total");
    }
  }

  /**
   * Shared by all instances and all threads; it holds one compiled kernel per pair of band counts.
   */
  private static final Map<Integer, ALinImageOperatorKernel> kernelCache = java.util.Collections.synchronizedMap(new HashMap<Integer, ALinImageOperatorKernel>());

  private static ALinImageOperatorKernel getKernel(int aBandCount1, int aBandCount2) throws IOException {
    // The first count is packed into the high 16 bits and the second into the low 16 bits. For
    // example, 3 and 1 give 0x30001; a swapped pair gives a different key.
    Integer key = aBandCount1 << 16 | aBandCount2;
    ALinImageOperatorKernel kernel = kernelCache.get(key);
    // The get and the put are separate calls, so two threads may both compile the same kernel; the
    // later put then replaces the earlier entry.
    if (kernel == null) {
      kernel = compileKernel(aBandCount1, aBandCount2);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }

  private static ALinImageOperatorKernel compileKernel(int aBandCount1, int aBandCount2) throws IOException {
    String name = TLcdBandMergeOp.NAME + aBandCount1 + "plus" + aBandCount2;
    final StringBuilder code = new StringBuilder()
        .append("kernel float4 ")
        .append(name)
        .append("(image2d_t image1, image2d_t image2) {\n")
        .append("  float2 c = image_coord(image1);\n")
        .append("  float4 f1 = sample_nearest_f(image1, c);\n")
        .append("  float4 f2 = sample_nearest_f(image2, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");

    final char[] vc = new char[]{'x', 'y', 'z', 'w'};
    // Bands of the first image are copied to the leading channels.
    for (int i = 0; i < aBandCount1; i++) {
      code.append("  out.").append(vc[i]).append("=f1.").append(vc[i]).append(';').append('\n');
    }
    for (int i = 0; i < aBandCount2; i++) {
      // Bands of the second image follow directly after. For counts 3 and 1 this emits out.w=f2.x.
      // Because validateImages limits the total to 4, aBandCount1 + i stays within vc.
      code.append("  out.").append(vc[aBandCount1 + i]).append("=f2.").append(vc[i]).append(';').append('\n');
    }
    code.append("  return out;\n")
        .append("}");
    return TLinOperatorKernel.createFromSourceCode(name, code.toString(),
                                                   TLinImageKernelDefinition.DEFAULT_HEADERS,
                                                   null, true);
  }

  /**
   * Merges two images into one new image by combining the bands from both (up to 4 total).
   *
   * @param aInputImage  the input image
   * @param aSecondImage the second image
   *
   * @return a new merged image
   *
   * @see ALcdBasicImageOperator
   */
  public static ALcdBasicImage bandMerge(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    TLcdBandMergeOp op = new TLcdBandMergeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);
    return (ALcdBasicImage) op.apply(params);
  }
}
