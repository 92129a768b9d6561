/*
 * Merges the bands of two basic images into one image, with the first image's bands followed by
 * the second's. Both images must match in pixel size and bounds, and the two band counts together
 * must not exceed 4. process checks this and joins the two semantics lists into a configuration
 * copied from the first image. It then runs a kernel that getKernel generates from source for each
 * pair of band counts and keeps in a static cache. bandMerge is a static shortcut that fills in a
 * fresh parameter object.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operator which merges two images into a single one. The number of bands in
 * the result image must not exceed 4.
 *
 * @see #bandMerge(ALcdBasicImage, ALcdBasicImage)
 */
public final class TLcdBandMergeOp extends ALcdImageOperator {

  /**
   * Both handles are assigned in the static block, after BAND_MERGE_FILTER_TYPE has been created.
   */
  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty SECOND_IMAGE;
  /**
   * Both image properties are non-nullable and have no default, so a caller must set both.
   */
  public static final TLcdDataType BAND_MERGE_FILTER_TYPE = createTypeBuilder("com.luciad", "band_merge", TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .addInputProperty("secondImage", ALcdBasicImage.BASIC_IMAGE_DATA_TYPE)
      .createDataType();

  static {
    INPUT_IMAGE = BAND_MERGE_FILTER_TYPE.getDeclaredProperty("inputImage");
    SECOND_IMAGE = BAND_MERGE_FILTER_TYPE.getDeclaredProperty("secondImage");
  }

  /**
   * The override receives the first image as an ALcdBasicImage and forwards it to process together
   * with the full parameter object.
   */
  private final ALinBasicImageOperatorSupport basicImageSupport = new ALinBasicImageOperatorSupport(BAND_MERGE_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return process(aImage, aParameters);
    }
  };

  public TLcdBandMergeOp() {
    super(BAND_MERGE_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return basicImageSupport.apply(this, aParameters);
  }

  /*package*/ ALcdBasicImage process(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBasicImage inputImage = aInput;
    ALcdBasicImage secondImage;
    try {
      // A second image that is not a basic image fails the cast here and is reported as an
      // IllegalArgumentException instead.
      secondImage = (ALcdBasicImage) aParameters.getValue(SECOND_IMAGE);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be band merged", e);
    }

    // This must run before getKernel, because the total-band check keeps compileKernel's component
    // indices within the four components.
    checkCompatible(inputImage, secondImage);

    // Generate a list for the semantics
    List<ALcdBandSemantics> semantics = new ArrayList<ALcdBandSemantics>(inputImage.getConfiguration().getSemantics());
    // The order, first image then second, must match the order in which the generated kernel fills
    // the output components.
    semantics.addAll(secondImage.getConfiguration().getSemantics());

    // Create configuration based on the input configuration and the list of semantics above
    ALcdBasicImage.Configuration configuration = inputImage.getConfiguration().asBuilder().semantics(semantics).build();

    try {
      // The images are passed as image1 and image2, in the same order as the generated kernel's
      // parameters.
      return ALinBasicImageOperatorSupport.createOutputImage(
          this,
          getKernel(inputImage.getConfiguration().getSemantics().size(), secondImage.getConfiguration().getSemantics().size()),
          configuration,
          inputImage,
          secondImage
      );
    } catch (IOException e) {
      // An IOException raised while compiling the generated source is rethrown unchecked, so
      // callers of apply see an IllegalArgumentException.
      throw new IllegalArgumentException("Failed to compile kernel", e);
    }
  }

  private static void checkCompatible(ALcdBasicImage aImage, ALcdBasicImage aSecondImage) throws IllegalArgumentException {
    // Width and height are compared first, and the bounds are checked separately below.
    if (aImage.getConfiguration().getWidth() != aSecondImage.getConfiguration().getWidth() || aImage.getConfiguration().getHeight() != aSecondImage.getConfiguration().getHeight()) {
      throw new IllegalArgumentException("Image dimensions do not match");
    }
    if (!aImage.getBounds().equals(aSecondImage.getBounds())) {
      throw new IllegalArgumentException("Image bounds do not match");
    }
    // For example, a 3-band image and a 2-band image give 5 bands and are rejected.
    if (aImage.getConfiguration().getSemantics().size() + aSecondImage.getConfiguration().getSemantics().size() > 4) {
      throw new IllegalArgumentException("Images contain more than 4 bands in total");
    }
  }

  /**
   * Shared by all instances and synchronized per call. On a simultaneous miss, two threads may
   * compile the same key, and the later put replaces the earlier one.
   */
  private static final Map<Integer, ALinImageOperatorKernel> kernelCache = Collections.synchronizedMap(new HashMap<Integer, ALinImageOperatorKernel>());
  private static ALinImageOperatorKernel getKernel(int aBandCount1, int aBandCount2) throws IOException {
    // Shift binds tighter than |, so the first count sits above bit 16. For example, counts 3 and
    // 1 give (3 << 16) | 1 = 196609.
    Integer key = aBandCount1 << 16 | aBandCount2;
    ALinImageOperatorKernel kernel = kernelCache.get(key);
    if (kernel == null) {
      kernel = compileKernel(aBandCount1, aBandCount2);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }

  private static ALinImageOperatorKernel compileKernel(int aBandCount1, int aBandCount2) throws IOException {
    // For example, counts 3 and 1 give the kernel name band_merge3plus1.
    String name = "band_merge" + aBandCount1 + "plus" + aBandCount2;
    StringBuilder b = new StringBuilder()
        .append("kernel float4 ").append(name).append("(image2d_t image1, image2d_t image2) {\n")
        .append("  float2 c = image_coord(image1);\n")
        .append("  float4 f1 = sample_nearest_f(image1, c);\n")
        .append("  float4 f2 = sample_nearest_f(image2, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");
    // Bands 0 to 3 map to the vector components x, y, z and w.
    char[] vc = new char[] {'x', 'y', 'z', 'w'};
    for (int i = 0; i < aBandCount1; i++) {
      b.append("  out.").append(vc[i]).append("=f1.").append(vc[i]).append(';').append('\n');
    }
    for (int i = 0; i < aBandCount2; i++) {
      // The second image's bands continue after the first image's. With counts 3 and 1, this
      // writes out.w = f2.x.
      b.append("  out.").append(vc[aBandCount1 + i]).append("=f2.").append(vc[i]).append(';').append('\n');
    }
    // Components that no band fills stay 0.
    b.append("  return out;\n")
     .append("}");

    return TLinOperatorKernel.createFromSourceCode(name, b.toString(), TLinImageKernelDefinition.DEFAULT_HEADERS, null, true);
  }

  /**
   * <p>
   * Creates a new image by merging the band values of the two given images.
   * The resulting image contains all bands from <code>aInputImage</code> and <code>aSecondImage</code>, in that order.
   * </p>
   * <p>
   * The images must have the same dimensions and bounds, and their total band count must not exceed 4.
   * </p>
   * @param aInputImage    An {@link ALcdBasicImage}
   * @param aSecondImage   An {@link ALcdBasicImage}
   * @return  An {@link ALcdBasicImage} containing the merged band values of <code>aInputImage</code> and <code>aSecondImage</code>
   */
  public static ALcdBasicImage bandMerge(ALcdBasicImage aInputImage, ALcdBasicImage aSecondImage) {
    // Each call creates a new operator and a parameter object from its data type.
    TLcdBandMergeOp op = new TLcdBandMergeOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();

    params.setValue(INPUT_IMAGE, aInputImage);
    params.setValue(SECOND_IMAGE, aSecondImage);

    return (ALcdBasicImage) op.apply(params);
  }
}
