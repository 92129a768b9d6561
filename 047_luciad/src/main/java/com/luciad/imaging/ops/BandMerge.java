/*
 * Merges the bands of two images of equal size and bounds into one image of at most four bands:
 * the first image's bands, then the second's. operate hands the data object to a BandMergeBinding,
 * whose computeImage override calls back into mergeImages with the first image and the whole data
 * object. mergeImages validates the pair, builds the merged configuration and gets a kernel
 * generated from the two band counts. Kernels are kept in one static cache per count pair, shared
 * by every instance. merge fills a fresh data object and runs the operator.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.kernel.KernelProgram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This function takes two images and merges them together, so the resulting image contains all
 * the channels of both original images, in the same order.
 * <p>
 * The input images must have the same dimensions.
 *
 */
public final class BandMerge extends ImageOperator {

  public static final String bandMergeName = "band_merge";

  /**
   * inputImage is the property handed to the binding, so it arrives in mergeImages as aInput;
   * secondImage is read from the data object inside mergeImages.
   */
  public static final TLcdDataType bandMergeType = createBuilder("com.luciad", bandMergeName, TLcdDataObject.class)
      .addProperty("inputImage", BasicImage.defaultDataType)
      .addProperty("secondImage", BasicImage.defaultDataType)
      .createDataType();
  public static final TLcdDataProperty inputImage = bandMergeType.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty secondImage = bandMergeType.getDeclaredProperty("secondImage");
  private final DataImageResolver binding = new BandMergeBinding(this, bandMergeType, inputImage);

  /**
   * Keyed by the packed pair of band counts built in getKernel; the map is static and
   * synchronized, so every BandMerge instance and thread shares the compiled kernels.
   */
  private static final Map<Integer, Kernel> kernelCache = Collections.synchronizedMap(new HashMap<Integer, Kernel>());

  public BandMerge() {
    super(bandMergeType);
  }

  @Override
  public ImageBase operate(ILcdDataObject aInput) {
    return binding.resolve(this, aInput);
  }

  BasicImage mergeImages(BasicImage aInput, ILcdDataObject aSource) {
    final BasicImage inputImage1 = aInput;
    final BasicImage inputImage2;
    try {
      // A value that is not a BasicImage is reported as IllegalArgumentException; a null value
      // passes the cast and then fails in checkCompatible when its configuration is read.
      inputImage2 = (BasicImage) aSource.getValue(BandMerge.secondImage);
    } catch (ClassCastException e) {
      throw new IllegalArgumentException("Only basic images can be band merged", e);
    }
    checkCompatible(inputImage1, inputImage2);

    // Output order is first image then second: three bands [a0, a1, a2] plus one band [b0] gives
    // [a0, a1, a2, b0].
    List<BandSemantics> semantics = new ArrayList<BandSemantics>(inputImage1.configuration().getSemantics());
    semantics.addAll(inputImage2.configuration().getSemantics());

    // Width, height and every other setting come from the first image; checkCompatible has already
    // made the two images match in size and bounds.
    final ImageConfiguration2 config = inputImage1.configuration().toBuilder()
        .setSemantics(semantics)
        .build();
    try {
      return DataImageResolver.createOperationImage(
          this, getKernel(
              inputImage1.configuration().getSemantics().size(),
              inputImage2.configuration().getSemantics().size()
          ),
          config,
          inputImage1,
          inputImage2
      );
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to compile kernel", e);
    }
  }

  /**
   * The four-band limit matches the four lanes x, y, z, w of the float4 the kernel returns, and
   * compileKernel indexes its lane array with the summed counts, so it must run first.
   */
  private static void checkCompatible(BasicImage aInput1, BasicImage aInput2) throws IllegalArgumentException {
    if (aInput1.configuration().getWidth() != aInput2.configuration().getWidth() || aInput1.configuration().getHeight() != aInput2.configuration().getHeight()) {
      throw new IllegalArgumentException("Image dimensions do not match");
    }
    if (!aInput1.getBounds().equals(aInput2.getBounds())) {
      throw new IllegalArgumentException("Image bounds do not match");
    }
    if (aInput1.configuration().getSemantics().size() + aInput2.configuration().getSemantics().size() > 4) {
      throw new IllegalArgumentException("Images contain more than 4 bands in total");
    }
  }

  private static Kernel getKernel(int aInput1Size, int aInput2Size) throws IOException {
    // Counts are at most four after checkCompatible, so both fit in separate halves of the int:
    // counts 2 and 1 give 2 << 16 | 1 = 131073.
    Integer key = aInput1Size << 16 | aInput2Size;
    Kernel kernel = kernelCache.get(key);
    if (kernel == null) {
      kernel = compileKernel(aInput1Size, aInput2Size);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }

  private static Kernel compileKernel(int aInput1Size, int aInput2Size) throws IOException {
    // Counts 2 and 1 give the kernel name band_merge2plus1, one name per cached key.
    String name = bandMergeName + aInput1Size + "plus" + aInput2Size;
    StringBuilder kernelSource = new StringBuilder()
        .append("kernel float4 ").append(name).append("(image2d_t image1, image2d_t image2) {\n")
        .append("  float2 c = image_coord(image1);\n")
        .append("  float4 f1 = sample_nearest_f(image1, c);\n")
        .append("  float4 f2 = sample_nearest_f(image2, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");
    char[] bands = new char[]{'x', 'y', 'z', 'w'};
    // For counts 2 and 1 the loops write out.x=f1.x, out.y=f1.y and then out.z=f2.x, leaving out.w
    // at zero.
    for (int i = 0; i < aInput1Size; i++) {
      kernelSource.append("  out.").append(bands[i]).append("=f1.").append(bands[i]).append(';').append('\n');
    }
    for (int i = 0; i < aInput2Size; i++) {
      // The second image's lanes start right after the first image's, at index aInput1Size + i.
      kernelSource.append("  out.").append(bands[aInput1Size + i]).append("=f2.").append(bands[i]).append(';').append('\n');
    }
    kernelSource.append("  return out;\n")
        .append("}");
    return BuiltInKernel.fromSourceData(
        name,
        kernelSource.toString(),
        KernelProgram.IMAGE_SOURCES,
        null,
        true
    );
  }

  /**
   * Merges the bands of both input images to a new image.
   *
   * @param aFirstImage  The first image for the merge operation.
   * @param aSecondImage The second image for the merge operation.
   * @return The merged image
   */
  public static BasicImage merge(BasicImage aFirstImage, BasicImage aSecondImage) {
    // A new operator and data object are made on each call; the kernel cache is static, so repeat
    // calls with the same band counts reuse it.
    final BandMerge bm = new BandMerge();
    final ILcdDataObject input = bm.getDataType().newInstance();
    input.setValue(BandMerge.inputImage, aFirstImage);
    input.setValue(BandMerge.secondImage, aSecondImage);
    return (BasicImage) bm.operate(input);
  }

}
