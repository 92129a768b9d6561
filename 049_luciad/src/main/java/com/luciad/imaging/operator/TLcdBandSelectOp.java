package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinImageKernelDefinition;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Applies an image filter operation that selects a number of bands (set in the parameter) and return a newly created image
 * containing those bands.<br>
 * The {@link ALcdBandSemantics semantics} are transferred to the new band positions.
 * <br>
 */
public final class TLcdBandSelectOp extends ALcdBasicImageOperator {

  public static final String NAME = "band_select";

  /**
   * The data type of the parameter of this operator.
   * This data type has two parameter properties which are:
   * <ul>
   * <li>the input image {@link #INPUT_IMAGE inputImage}
   * <li>the input bands {@link #INPUT_BANDS inputBands}
   * </ul>
   */
  public static final TLcdDataType BAND_SELECT_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("inputBands", TLcdCoreDataTypes.INTEGER_ARRAY_TYPE)
      .defaultValue(new int[]{0})
      .createDataType();

  /**
   * <p>The input image parameter for this {@link ALcdBasicImageOperator filter}.</p>
   *
   * <p>
   * Mandatory parameter. Default value: <code>null</code>
   * </p>
   */
  public static final TLcdDataProperty INPUT_IMAGE = BAND_SELECT_FILTER_TYPE.getDeclaredProperty("inputImage");
  /**
   * <p>The input bands parameter for this {@link ALcdBasicImageOperator filter}.</p>
   *
   * <p>
   * Default value: <code>{0}</code>
   * </p>
   */
  public static final TLcdDataProperty INPUT_BANDS = BAND_SELECT_FILTER_TYPE.getDeclaredProperty("inputBands");

  /**
   * One shared kernel, used for inputs with more than 4 bands, where bands are not packed into a
   * single float4.
   */
  private static final ALinImageOperatorKernel passthroughKernel = ALinImageOperatorKernel.createFromOpName(NAME);

  public TLcdBandSelectOp() {
    super(BAND_SELECT_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // The selected bands may be in any order and may repeat; each entry picks one input band for
    // the next output position.
    final int[] bands = (int[]) aParameters.getValue(INPUT_BANDS);
    // An empty selection would produce an image without bands, so it is rejected.
    if (bands.length == 0) {
      throw new IllegalArgumentException("At least one band needs to be selected");
    }
    final List<ALcdBandSemantics> inputSemantics = aInput.getConfiguration().getSemantics();
    final ArrayList<ALcdBandSemantics> subSetSemantics = new ArrayList<>(bands.length);
    for (int band : bands) {
      // Every index is checked against the input's band count before any kernel is built.
      if (band < 0 || band >= inputSemantics.size()) {
        throw new IllegalArgumentException(String.format("Can't select band %d, image has only %d bands.", band, inputSemantics.size()));
      }
      subSetSemantics.add(inputSemantics.get(band));
    }
    final ALcdBasicImage.Configuration config = aInput.getConfiguration().asBuilder().semantics(subSetSemantics).build();
    // With at most 4 input bands, every index fits in a float4 component, so a specialised kernel
    // can be compiled for it.
    if (inputSemantics.size() <= 4 && bands.length <= 4) {
      try {
        return createFilteredImage(this, getKernel(bands), config, aInput, bands);
      } catch (IOException e) {
        throw new IllegalArgumentException("Failed to compile kernel", e);
      }
    } else {
      // More than 4 input or selected bands: use the shared kernel instead of compiling one per band combination.
      return createFilteredImage(this, passthroughKernel, config, aInput, bands);
    }
  }

  private static final Map<Integer, ALinImageOperatorKernel> kernelCache = java.util.Collections.synchronizedMap(new HashMap<Integer, ALinImageOperatorKernel>());

  private static ALinImageOperatorKernel getKernel(int[] aBands) throws IOException {
    // Assume band indices less than 4 (2bits each)
    int id = 0;
    // Each index takes 2 bits at position i. For example, {2, 0, 1} gives 2 | 0<<2 | 1<<4 = 18.
    for (int i = 0; i < aBands.length; i++) {
      id |= aBands[i] << (i * 2);
    }
    // The band count is part of the key, so selections like {1} and {1, 0} get different kernels
    Integer key = id | aBands.length << 16;
    // The get and the put are separate calls, so concurrent callers may compile the same kernel
    // twice.
    ALinImageOperatorKernel kernel = kernelCache.get(key);
    if (kernel == null) {
      kernel = compileKernel(aBands);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }


  /**
   * The kernel name is NAME followed by the band digits, for example "band_select201", so each
   * distinct selection gets a distinct kernel name.
   */
  private static ALinImageOperatorKernel compileKernel(int[] aBands) throws IOException {
    final StringBuilder name = new StringBuilder();
    name.append(NAME);
    for (int band : aBands) {
      name.append(band);
    }
    final StringBuilder code = new StringBuilder()
        .append("kernel float4 ")
        .append(name)
        .append("(image2d_t image, int4 bands) {\n")
        .append("  float2 c = image_coord(image);\n")
        .append("  float4 in = sample_nearest_f(image, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");

    final char[] vc = new char[]{'x', 'y', 'z', 'w'};
    for (int i = 0; i < aBands.length; i++) {
      // Output channel i reads input channel aBands[i]; for {2, 0} this emits out.x=in.z and
      // out.y=in.x.
      code.append("  out.").append(vc[i]).append("=in.").append(vc[aBands[i]]).append(';').append('\n');
    }
    code.append("  return out;\n")
        .append("}");
    return TLinOperatorKernel.createFromSourceCode(name.toString(), code.toString(),
                                                   TLinImageKernelDefinition.DEFAULT_HEADERS, null, true);
  }

  /**
   * Selects a number of bands from the input image and returns a newly created image
   * containing those bands. The {@link ALcdBandSemantics} are transferred to the new band positions.
   *
   * @param aSource the input image
   * @param aBands  the bands to select
   *
   * @return the newly created image containing the selected bands
   */
  public static ALcdImage bandSelect(ALcdImage aSource, int[] aBands) {
    TLcdBandSelectOp op = new TLcdBandSelectOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(INPUT_BANDS, aBands);
    // The result is only an ALcdImage here, which is why no cast to a basic image is made.
    return op.apply(params);
  }
}
