/*
 * Builds an image that keeps only chosen bands of an input image, in the chosen order, possibly
 * repeating a band. operate passes the data object to a BandSelectBinding, whose computeImage
 * override calls selectBands with the image and the data object. selectBands validates the
 * indices, derives the output semantics and picks a kernel. For at most four bands it uses a
 * kernel generated for that exact selection, cached in a static map shared by all instances;
 * otherwise it uses the shared built-in kernel. select fills a fresh data object and runs the
 * operator.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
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
 * This function takes an image and picks particular bands from it, while discarding the rest.
 */
public final class BandSelect extends ImageOperator {

  public static final String bandSelectName = "band_select";

  /**
   * inputBands defaults to {0}, so leaving it unset selects only the first band.
   */
  public static final TLcdDataType bandSelectType = createBuilder("com.luciad", bandSelectName, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addProperty("inputBands", TLcdCoreDataTypes.INTEGER_ARRAY_TYPE).defaultValue(new int[]{0})
      .createDataType();
  public static final TLcdDataProperty inputImage = bandSelectType.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty inputBands = bandSelectType.getDeclaredProperty("inputBands");
  private final DataImageResolver binding = new BandSelectBinding(this, bandSelectType, inputImage);

  private static final Kernel fallbackKernel = Kernel.ofBuiltIn(bandSelectName);

  private static final Map<Integer, Kernel> kernelCache = Collections.synchronizedMap(new HashMap<Integer, Kernel>());

  public BandSelect() {
    super(bandSelectType);
  }

  @Override
  public ImageBase operate(ILcdDataObject aInput) {
    return binding.resolve(this, aInput);
  }

  BasicImage selectBands(BasicImage aInput, ILcdDataObject aSource) {
    int[] bands = (int[]) aSource.getValue(inputBands);
    // An empty selection is rejected before any semantics or kernel work.
    if (bands.length == 0) {
      throw new IllegalArgumentException("At least one band needs to be selected");
    }
    List<BandSemantics> inputSemantics = aInput.configuration().getSemantics();
    List<BandSemantics> semantics = new ArrayList<BandSemantics>(bands.length);
    // Each index must lie in [0, band count) and duplicates are allowed: a three-band image with
    // {2, 0} gives semantics [s2, s0], {0, 0} copies band 0 twice, and 3 throws.
    for (int band : bands) {
      if (band < 0 || band >= inputSemantics.size()) {
        throw new IllegalArgumentException(String.format("Can't select band %d, image has only %d bands.", band, inputSemantics.size()));
      }
      semantics.add(inputSemantics.get(band));
    }

    // Only the semantics change; size and the other settings come from the input configuration.
    final ImageConfiguration2 config = aInput.configuration().toBuilder()
        .setSemantics(semantics)
        .build();

    // Per-selection kernels read and write one float4 sample, so images with more than four bands,
    // or selections of more than four bands, use the shared built-in kernel, which takes the
    // indices as an argument.
    if (inputSemantics.size() <= 4 && bands.length <= 4) {
      try {
        return DataImageResolver.createOperationImage(this, getKernel(bands), config, aInput, bands);
      } catch (IOException e) {
        throw new IllegalArgumentException("Failed to compile kernel", e);
      }
    } else {
      return DataImageResolver.createOperationImage(this, fallbackKernel, config, aInput, bands);
    }
  }

  private static Kernel getKernel(int[] aBands) throws IOException {
    // Each index takes two bits at offset 2 * i; on this path the image has at most four bands and
    // at most four indices are given, so they fill bits 0 to 7. Example: {2, 0} gives 2 | 0 << 2 =
    // 2, then 2 | 2 << 16 = 131074.
    int commandsAsInt = 0;
    for (int i = 0; i < aBands.length; i++) {
      commandsAsInt |= aBands[i] << (2 * i);
    }
    // the band count keeps selections such as {1} and {1, 0} apart
    commandsAsInt |= aBands.length << 16;
    Integer key = commandsAsInt;
    Kernel kernel = kernelCache.get(key);
    if (kernel == null) {
      kernel = compileKernel(aBands);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }

  private static Kernel compileKernel(int[] aBands) throws IOException {
    StringBuilder nameBuilder = new StringBuilder();
    // Indices are appended as digits, so {2, 0} is named band_select20; on this path each index is
    // a single digit.
    nameBuilder.append(bandSelectName);
    for (int aBand : aBands) {
      nameBuilder.append(aBand);
    }
    String name = nameBuilder.toString();
    StringBuilder kernelSource = new StringBuilder()
        .append("kernel float4 ").append(name).append("(image2d_t image, int4 bands) {\n")
        .append("  float2 c = image_coord(image);\n")
        .append("  float4 in = sample_nearest_f(image, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");
    char[] bands = new char[]{'x', 'y', 'z', 'w'};
    for (int i = 0; i < aBands.length; i++) {
      // Output lane i copies input lane aBands[i]: {2, 0} writes out.x=in.z and out.y=in.x,
      // leaving z and w at zero.
      kernelSource.append("  out.").append(bands[i]).append("=in.").append(bands[aBands[i]]).append(';').append('\n');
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
   * Select the given bands from the input image.
   *
   * @param aInputImage The input image.
   * @param aBands      The band indices to select.
   * @return The resulting image.
   */
  public static ImageBase select(ImageBase aInputImage, int[] aBands) {
    // A new operator and data object are made per call; unlike BandMerge.merge the result is
    // returned as ImageBase without a cast.
    final BandSelect bs = new BandSelect();
    final ILcdDataObject input = bs.getDataType().newInstance();
    input.setValue(BandSelect.inputImage, aInputImage);
    input.setValue(BandSelect.inputBands, aBands);
    return bs.operate(input);
  }

}
