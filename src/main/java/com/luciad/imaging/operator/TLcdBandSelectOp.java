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
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Operator which selects bands of an image, based on the given <code>inputBands</code> parameter.
 * For instance, <code>inputBands = {0}</code> will select the first band of the input image as the output.
 * </p>
 * <p>
 * Each specified band index must be a valid band index, which means that it is
 * between 0 and the band count of the input image minus 1.
 * </p>
 *
 * <p>The static <code>bandSelect</code> method can be used as a shortcut for applying this operator.</p>
 *
 * @see #bandSelect(ALcdImage, int[])
 */
public final class TLcdBandSelectOp extends ALcdImageOperator {

  public static final TLcdDataProperty INPUT_IMAGE;
  public static final TLcdDataProperty INPUT_BANDS;
  public static final TLcdDataType BAND_SELECT_FILTER_TYPE = createTypeBuilder("com.luciad", "band_select", TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("inputBands", TLcdCoreDataTypes.INTEGER_ARRAY_TYPE).defaultValue(new int[]{0})
      .createDataType();

  static {
    INPUT_IMAGE = BAND_SELECT_FILTER_TYPE.getDeclaredProperty("inputImage");
    INPUT_BANDS = BAND_SELECT_FILTER_TYPE.getDeclaredProperty("inputBands");
  }

  private static final ALinImageOperatorKernel genericKernel = ALinImageOperatorKernel.createFromOpName("band_select");

  private final ALinBasicImageOperatorSupport basicImageSupport = new ALinBasicImageOperatorSupport(BAND_SELECT_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return process(aImage, aParameters);
    }
  };

  public TLcdBandSelectOp() {
    super(BAND_SELECT_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return basicImageSupport.apply(this, aParameters);
  }

  /*package*/ ALcdBasicImage process(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // Read bands parameter and check for validity
    int[] bands = (int[]) aParameters.getValue(INPUT_BANDS);

    // An empty selection would produce an image without bands.
    if (bands.length == 0) {
      throw new IllegalArgumentException("At least one band needs to be selected");
    }

    // Check for validity of bands parameter against source image
    List<ALcdBandSemantics> inputSemantics = aInput.getConfiguration().getSemantics();
    ArrayList<ALcdBandSemantics> subSetSemantics = new ArrayList<ALcdBandSemantics>(bands.length);

    for (int band : bands) {
      // Every index must fall in [0, band count). For example, on a 3-band image, {3} is rejected.
      if (band < 0 || band >= inputSemantics.size()) {
        throw new IllegalArgumentException(String.format("Can't select band %d, image has only %d bands.", band, inputSemantics.size()));
      }
      subSetSemantics.add(inputSemantics.get(band));
    }

    // Create configuration based on the input configuration and the list of semantics above
    ALcdBasicImage.Configuration config = aInput.getConfiguration().asBuilder().semantics(subSetSemantics).build();
    try {
      // The specialized kernel indexes the 4 vector components by band number, so it is used only
      // when the input has at most 4 bands and at most 4 are selected. Otherwise the generic kernel
      // is used.
      return (inputSemantics.size() <= 4 && bands.length <= 4) ?
             ALinBasicImageOperatorSupport.createOutputImage(this, getKernel(bands), config, aInput, bands) :
             ALinBasicImageOperatorSupport.createOutputImage(this, genericKernel, config, aInput, bands);
    } catch (IOException e) {
      throw new IllegalArgumentException("Failed to compile kernel", e);
    }
  }

  private static final Map<Integer, ALinImageOperatorKernel> kernelCache = Collections.synchronizedMap(new HashMap<Integer, ALinImageOperatorKernel>());
  private static ALinImageOperatorKernel getKernel(int[] aBands) throws IOException {
    // The band count is part of the key, so that e.g. {0} and {0, 0} get different kernels
    int id = aBands.length;
    for (int i = 0; i < aBands.length; i++) {
      // The low 4 bits hold the length. Each index then takes 2 bits starting at bit 4. For
      // example, {2,1,0} gives 3 | 2<<4 | 1<<6 | 0<<8 = 99.
      id |= aBands[i] << (i * 2 + 4);
    }
    Integer key = id;
    ALinImageOperatorKernel kernel = kernelCache.get(key);
    if (kernel == null) {
      kernel = compileKernel(aBands);
      kernelCache.put(key, kernel);
    }
    return kernel;
  }

  private static ALinImageOperatorKernel compileKernel(int[] aBands) throws IOException {
    StringBuilder sb = new StringBuilder();
    // The kernel name encodes the selection. For example, {2,1,0} gives "band_select210".
    sb.append("band_select");
    for (int band : aBands) {
      sb.append(band);
    }
    String name = sb.toString();
    StringBuilder b = new StringBuilder()
        .append("kernel float4 ").append(name).append("(image2d_t image, int4 bands) {\n")
        .append("  float2 c = image_coord(image);\n")
        .append("  float4 in = sample_nearest_f(image, c);\n")
        .append("  float4 out = float4(0.0f, 0.0f, 0.0f, 0.0f);\n");
    char[] vc = new char[] {'x', 'y', 'z', 'w'};
    for (int i = 0; i < aBands.length; i++) {
      // Output component i reads input component bands[i]. Unselected output components stay 0.
      b.append("  out.").append(vc[i]).append("=in.").append(vc[aBands[i]]).append(';').append('\n');
    }
    b.append("  return out;\n")
     .append("}");

    return TLinOperatorKernel.createFromSourceCode(name, b.toString(), TLinImageKernelDefinition.DEFAULT_HEADERS, null, true);
  }

  /**
   * Creates a new image by selecting bands from the input image and creating a new image.
   * The following example shows the use of the bandSelect-method to create a new image with
   * reversed bands.
   *
   * <pre>
   *   ALcdBasicImage input = ...
   *   ALcdImage output = TLcdBandSelectOp.bandSelect(input, new int[]{2, 1, 0});
   * </pre>
   *
   * @param aSource The image to select a band from.
   * @param aBands A list of source image band indices.
   * @return a new image containing a selection of bands.
   */
  public static ALcdImage bandSelect(ALcdImage aSource, int[] aBands) {
    TLcdBandSelectOp op = new TLcdBandSelectOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();

    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(INPUT_BANDS, aBands);

    return op.apply(params);
  }
}
