package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.operator.util.LookupTableUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinMath;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.util.ILcdColorFilter;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Operation to convert an image to another color model. The following conversions are supported:
 * </p>
 * <ul>
 * <li>index color model to index color model (only the semantics are replaced)</li>
 * <li>index color model to an RGB color model</li>
 * <li>between non-index color models with the same color space and alpha</li>
 * <li>grayscale, with or without alpha, to an RGB color model</li>
 * <li>between RGB color models</li>
 * </ul>
 * <p><em>Note</em>: When converting from a <code>ColorModel</code> containing alpha
 * information to a <code>ColorModel</code> without alpha, the alpha band is dropped.</p>
 * <p>Filter input:
 * <ul>
 * <li><b>inputImage</b>: Image in which to change the color model
 * <li><b>colorModel</b>: the targeted <code>ColorModel</code>
 * </ul>
 * </p>
 *
 * @see ALcdBasicImage
 * @see TLcdSemanticsOp
 */
public final class TLcdColorConvertOp extends ALcdImageOperator {

  /**
   * The data property "inputImage" that contains the image to color convert.
   */
  public static final TLcdDataProperty INPUT_IMAGE;
  /**
   * The data property "colorModel" that contains the {@code ColorModel} to which the image should be converted.
   */
  public static final TLcdDataProperty COLOR_MODEL;
  /**
   * The {@link TLcdDataType} with the parameter configuration of the "com.luciad.color_convert" operation.
   *
   * @see ALcdImageOperator#getParameterDataType()
   */
  public static final TLcdDataType COLOR_CONVERT_FILTER_TYPE =
          createTypeBuilder("com.luciad", "color_convert", TLcdDataObject.class).
                  addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE).
                  addInputProperty("colorModel", "colorModel", ColorModel.class).
                  defaultValue(ColorModel.getRGBdefault()).
                  createDataType();

  /**
   * The kernels are created once from their operator names and shared by all instances.
   */
  private static final ALinImageOperatorKernel indexLookupKernel;
  private static final ALinImageOperatorKernel colorLookupKernel;
  private static final ALinImageOperatorKernel constantValueKernel;
  /**
   * The support object wraps the parameters and calls convertImage for basic images.
   */
  private final ALinBasicImageOperatorSupport fBasicImageSupport = new ALinBasicImageOperatorSupport(COLOR_CONVERT_FILTER_TYPE, INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return TLcdColorConvertOp.this.convertImage(aImage, aParameters);
    }
  };
  static {
    INPUT_IMAGE = COLOR_CONVERT_FILTER_TYPE.getDeclaredProperty("inputImage");
    COLOR_MODEL = COLOR_CONVERT_FILTER_TYPE.getDeclaredProperty("colorModel");

    indexLookupKernel = TLinOperatorKernel.createFromOpName("index_lookup");
    colorLookupKernel = TLinOperatorKernel.createFromOpName("color_lookup");
    constantValueKernel = TLinOperatorKernel.createFromOpName("constant_value");
  }

  /**
   * This 2x2x2 table with a filter that does nothing and alpha KEEP is the shared identity that
   * createColorLookupTable returns when a lookup can be skipped.
   */
  private static final TLcdColorLookupTable identityColorLookupTable =
          TLcdColorLookupTable.newBuilder()
                  .size(2, 2, 2)
                  .filter(new ILcdColorFilter() {
                    @Override
                    public void apply(float[] aRGBAColorSFCT) {
                    }
                  })
                  .interpolation(ELcdInterpolationType.LINEAR)
                  .alphaMode(TLcdColorLookupTable.AlphaMode.KEEP)
                  .build();

  public TLcdColorConvertOp() {
    super(COLOR_CONVERT_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return fBasicImageSupport.apply(this, aParameters);
  }

  /*
  This is the main method of this operation, which contains the dispatch logic.

  It works as follows:
  1. determine the color model of the input image (fromCm)
  2. determine the requested color model (toCm)
  3. depending on whether these are index color models and on their color space types, a conversion is chosen
  4. unsupported combinations result in an IllegalArgumentException
   */
  ALcdBasicImage convertImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    ALcdBasicImage result;

    List<ALcdBandSemantics> fromSemantics = aInput.getConfiguration().getSemantics();
    ColorModel fromCm = TLinImageSemanticsUtil.getColorModel(fromSemantics);
    ColorModel toCm = (ColorModel) aParameters.getValue(COLOR_MODEL);

    List<ALcdBandSemantics> toSemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(toCm).buildSemantics();
    if (fromCm instanceof IndexColorModel) {
      // Conversion from an indexed or quantized image
      if (toCm instanceof IndexColorModel) {
        // Index-to-index conversion only relabels the bands: the pixel index values are left
        // untouched, and the new palette interprets them.
        result = (ALcdBasicImage) TLcdSemanticsOp.semantics(aInput, toSemantics.toArray(new ALcdBandSemantics[toSemantics.size()]));
      } else if (toCm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // Indexed to RGB conversion
        // First convert to RGB 8 bit, and then convert to the target color space
        IndexColorModel icm = (IndexColorModel) fromCm;
        TLcdLookupTable lut = getIndexLookupTable(fromSemantics, icm);
        // ColorModel.getRGBdefault() is 8-bit ARGB, so the intermediate image always has an alpha
        // band. Any later alpha removal is handled in convertColorSpaces.
        ColorModel intermediateCm = ColorModel.getRGBdefault();
        ALcdBasicImage intermediate = applyIndexLookupTable(aInput, intermediateCm, lut);
        result = convertColorSpaces(intermediate, intermediate.getConfiguration().getSemantics(),
                                    toSemantics, intermediateCm, toCm);
      } else {
        // can't translate to other color spaces
        throw new IllegalArgumentException("Unsupported color conversion: " + fromCm + " -> " + toCm);
      }
    } else {
      if (toCm instanceof IndexColorModel) {
        // Conversion to an indexed or quantized target image is not supported
        throw new IllegalArgumentException("Unsupported color conversion: " + fromCm + " -> " + toCm);
      }
      // Conversions from a non-index color model
      if (fromCm.hasAlpha() == toCm.hasAlpha() && fromCm.getColorSpace().equals(toCm.getColorSpace())) {
        // The color models have the same color space and alpha, so we only have to generalize nan
        result = applySemantics(aInput, fromSemantics, toSemantics);
      } else if (!fromCm.hasAlpha() && fromCm.getColorSpace().getNumComponents() == 1 &&
                 fromCm.getColorSpace().getType() == ColorSpace.TYPE_GRAY &&
                 toCm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // Individual grayscale to color conversion
        // use first a 8-bit RGB color model as intermediate
        ColorModel intermediateCm = ColorModel.getRGBdefault();
        ALcdBasicImage intermediate = convertWithLookupTable(aInput, fromSemantics, fromCm, intermediateCm);
        result = convertColorSpaces(intermediate, intermediate.getConfiguration().getSemantics(),
                                    toSemantics, intermediateCm, toCm);
      } else if (fromCm.hasAlpha() && fromCm.getColorSpace().getNumComponents() == 1 &&
                 fromCm.getColorSpace().getType() == ColorSpace.TYPE_GRAY &&
                 toCm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // Individual grayscale + alpha to RGBA conversion
        // use first an 8-bit intermediate RGB color model as intermediate for the index LUT
        ColorModel intermediateCm = ColorModel.getRGBdefault();
        ALcdBasicImage intermediate = convertGrayWithAlpha(aInput, intermediateCm,
            TLcdBandColorSemanticsBuilder.newBuilder().colorModel(intermediateCm).buildSemantics());
        result = convertColorSpaces(intermediate, intermediate.getConfiguration().getSemantics(),
                                    toSemantics, intermediateCm, toCm);
      } else if (fromCm.getColorSpace().getType() == ColorSpace.TYPE_RGB &&
                 toCm.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // No need to use an intermediate RGB color model. Might be color space conversions or alpha conversions.
        result = convertColorSpaces(aInput, fromSemantics, toSemantics, fromCm, toCm);
      } else {
        // cannot convert from this input color model
        throw new IllegalArgumentException("Unsupported color conversion: " + fromCm + " -> " + toCm);
      }
    }

    return result;
  }

  private ALcdBasicImage convertColorSpaces(ALcdBasicImage aImage, List<ALcdBandSemantics> aFromSemantics, List<ALcdBandSemantics> aToSemantics, ColorModel aFromCm, ColorModel aToCm) {
    // Adds or removes the alpha band as needed, converts the color space with a color lookup table
    // and finally applies the target semantics.

    if (aFromSemantics.equals(aToSemantics)) {
      return aImage;
    }

    // The alpha band is dropped before the color lookup so the lookup does not compute a band that
    // is discarded anyway. This assumes the color bands are the first three and alpha is the last.
    if (aFromCm.hasAlpha() && !aToCm.hasAlpha()) {
      // If the input has alpha, but the output does not have alpha, we don't use the alpha semantics anymore.
      // So we just remove the alpha band so it does not need to be calculated.
      aImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aImage, new int[]{0, 1, 2});
      // The semantics and color model are re-derived after each step because later checks and
      // applySemantics compare against the current image, not the original.
      aFromSemantics = aImage.getConfiguration().getSemantics();
      aFromCm = TLinImageSemanticsUtil.getColorModel(aFromSemantics);
    }

    if (!aFromCm.hasAlpha() && aToCm.hasAlpha()) {
      // need to add an alpha band with value 1.0
      aImage = addOpaqueAlphaBand(aImage);
      aFromSemantics = aImage.getConfiguration().getSemantics();
      aFromCm = TLinImageSemanticsUtil.getColorModel(aFromSemantics);
    }

    // The color lookup runs only when the color spaces differ. Without it, only the alpha bands
    // and the semantics change.
    if (!aFromCm.getColorSpace().equals(aToCm.getColorSpace())) {
      aImage = applyColorLookupTable(aImage, aFromSemantics, aFromCm, aToCm);
      aFromSemantics = aImage.getConfiguration().getSemantics();
      aFromCm = TLinImageSemanticsUtil.getColorModel(aFromSemantics);
    }

    // The alpha checks are repeated after the lookup so the final band layout matches aToCm
    // whatever layout applyColorLookupTable produced.
    if (aFromCm.hasAlpha() && !aToCm.hasAlpha()) {
      // Remove an alpha band that is still present after the color space conversion
      aImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aImage, new int[]{0, 1, 2});
      aFromSemantics = aImage.getConfiguration().getSemantics();
      aFromCm = TLinImageSemanticsUtil.getColorModel(aFromSemantics);
    }

    if (!aFromCm.hasAlpha() && aToCm.hasAlpha()) {
      // need to add an alpha band with value 1.0
      aImage = addOpaqueAlphaBand(aImage);
      aFromSemantics = aImage.getConfiguration().getSemantics();
      aFromCm = TLinImageSemanticsUtil.getColorModel(aFromSemantics);
    }

    // This always runs last, so the returned image carries exactly aToSemantics.
    aImage = applySemantics(aImage, aFromSemantics, aToSemantics);
    return aImage;
  }

  private ALcdBasicImage addOpaqueAlphaBand(ALcdBasicImage aImage) {
    // need to add an alpha band with value 1.0

    // First create a new alpha band image with constant value 1
    List<ALcdBandSemantics> toAlphaSemantics = Collections.singletonList(TLcdBandColorSemanticsBuilder.newBuilder().all(
        aImage.getConfiguration().getSemantics().get(0))
            .type(ALcdBandColorSemantics.Type.ALPHA)
            .colorSpace(null)
            .componentIndex(-1)
            .noDataValue(null)
            .buildSingleBandSemantic());
    // The constant_value kernel fills every pixel with 1.0, which means fully opaque.
    ALcdBasicImage alphaImage = ALinBasicImageOperatorSupport.createOutputImage(
        this,
        constantValueKernel,
        aImage.getConfiguration().asBuilder().semantics(toAlphaSemantics).build(),
        new Object[]{new float[]{1.0f, 1.0f, 1.0f, 1.0f}}
    );
    // Then band-merge the alpha band to the image.
    return TLcdBandMergeOp.bandMerge(aImage, alphaImage);
  }

  private ALcdBasicImage applySemantics(ALcdBasicImage aImage, List<ALcdBandSemantics> aFromSemantics, List<ALcdBandSemantics> aToSemantics) {
    // When the semantics are already equal, neither NaN generalization nor relabeling happens.
    if (!aFromSemantics.equals(aToSemantics)) {
      aImage = generalizeNaN(aImage);
      // The image must end up with the target semantics.
      aImage = (ALcdBasicImage) TLcdSemanticsOp.semantics(aImage,
                                                          aToSemantics.toArray(new ALcdBandSemantics[aToSemantics.size()]));
    }
    return aImage;
  }

  private boolean hasNoDataValue(List<ALcdBandSemantics> aSemantics) {
    for (ALcdBandSemantics band : aSemantics) {
      if (band.getNoDataValue() != null) {
        return true;
      }
    }
    return false;
  }

  private ALcdBasicImage convertWithLookupTable(ALcdBasicImage aInput, List<ALcdBandSemantics> aFromSemantics, ColorModel aFromCm, ColorModel aToCm) {
    TLcdLookupTable lut = getCachedLookupTable(aFromSemantics, aFromCm, aToCm);
    return applyIndexLookupTable(aInput, aToCm, lut);
  }

  private ALcdBasicImage convertGrayWithAlpha(ALcdBasicImage aInput, ColorModel aToCm, List<ALcdBandSemantics> aToSemantics) {
    // First generalize the no-data values
    aInput = generalizeNaN(aInput);
    // Convert the grayscale image to a color image
    // This converts the first band with a lut, and the second band is kept as-is
    ALcdBasicImage grayImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{0});
    ALcdBasicImage alphaImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{1});

    List<ALcdBandSemantics> graySemantics = grayImage.getConfiguration().getSemantics();
    ColorModel grayCm = TLinImageSemanticsUtil.getColorModel(graySemantics);
    // The lookup output uses aToCm, whose first three bands are color. Only those bands are kept,
    // and the source band 1 supplies alpha.
    ALcdBasicImage colorImage = convertWithLookupTable(grayImage, graySemantics, grayCm, aToCm);
    // Strip out the alpha band from the color image
    ALcdBasicImage rgba = TLcdBandMergeOp.bandMerge((ALcdBasicImage) TLcdBandSelectOp.bandSelect(colorImage, new int[]{0, 1, 2}),
                                                    alphaImage);

    // The merged bands are relabeled with the target semantics so the result reads as RGBA in the
    // requested model.
    return  (ALcdBasicImage) TLcdSemanticsOp.semantics(rgba,
                                                    aToSemantics.toArray(new ALcdBandSemantics[aToSemantics.size()]));
  }

  private TLcdLookupTable getIndexLookupTable(List<ALcdBandSemantics> aFromSemantics, IndexColorModel aIcm) {
    // The cache is shared process-wide, and keys compare by color model content through
    // TLinColorModelUtil.equals, so equal palettes reuse one table.
    Object key = new IndexColorModelKey(aIcm);
    TLcdLookupTable table = (TLcdLookupTable) TLinSharedImageCache.getInstance().get(key);
    if (table == null) {
      table = createIndexLookupTable(aFromSemantics, aIcm);
      // The entry is registered with its memory size so the shared cache can account for it.
      TLinSharedImageCache.getInstance().add(key, table, TLinImageMemoryUtils.getSize(table));
    }
    return table;
  }

  private TLcdLookupTable createIndexLookupTable(List<ALcdBandSemantics> aFromSemantics, IndexColorModel aIcm) {
    // The table has one RGBA entry per index value allowed by the band's significant bits. For
    // example, 8 bits give 256 entries read from the IndexColorModel.
    int tableSize = 1 << aFromSemantics.get(0).getNumSignificantBits();
    byte[] dataArr = new byte[tableSize * 4];
    for (int i = 0; i < tableSize; i++) {
      dataArr[4 * i + 0] = (byte) aIcm.getRed(i);
      dataArr[4 * i + 1] = (byte) aIcm.getGreen(i);
      dataArr[4 * i + 2] = (byte) aIcm.getBlue(i);
      dataArr[4 * i + 3] = (byte) aIcm.getAlpha(i);
    }
    TLcdLookupTable table = createLookupTableFromBytes(dataArr);
    return table;
  }

  private TLcdLookupTable getCachedLookupTable(List<ALcdBandSemantics> aFromSemantics, ColorModel aFromCm, ColorModel aToCm) {
    // The key covers both the source and target models, because the table depends on both of them.
    Object key = new ColorModelPairKey(aFromCm, aToCm);
    TLcdLookupTable table = (TLcdLookupTable) TLinSharedImageCache.getInstance().get(key);
    if (table == null) {
      ALcdBandSemantics bandSemantics = aFromSemantics.get(0);
      table = createLookupTable(aFromCm, aToCm, bandSemantics.getDataType(), bandSemantics.getNumSignificantBits());
      TLinSharedImageCache.getInstance().add(key, table, TLinImageMemoryUtils.getSize(table));
    }
    return table;
  }

  private TLcdLookupTable createLookupTable(ColorModel aFromCm, ColorModel aToCm, ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    byte[] dataArr;
    switch (aFromCm.getTransferType()) {
    case DataBuffer.TYPE_BYTE: {
      // There is one entry per possible sample value. For example, 8 significant bits give 256
      // entries and 1024 bytes.
      int tableSize = 1 << aNumSignificantBits;
      dataArr = new byte[tableSize * 4];
      byte[] pixel = new byte[1];
      for (int i = 0; i < tableSize; i++) {
        pixel[0] = (byte) i;
        dataArr[4 * i + 0] = (byte) aFromCm.getRed(pixel);
        dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
        dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
        dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
      }
      break;
    }
    case DataBuffer.TYPE_SHORT:
    case DataBuffer.TYPE_USHORT: {
      int tableSize = 1 << aNumSignificantBits;
      dataArr = new byte[tableSize * 4];
      short[] pixel = new short[1];

      // For signed data types the sample values are masked so they stay non-negative.
      int mask = aDataType.getMinValue().doubleValue() >= 0 ? 0xFFFF : 0x7FFF;
      for (int i = 0; i < tableSize; i++) {
        pixel[0] = (short) (i & mask);
        dataArr[4 * i + 0] = (byte) aFromCm.getRed(pixel);
        dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
        dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
        dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
      }
      break;
    }
    case DataBuffer.TYPE_INT: {
      int sampleSize = aNumSignificantBits;
      long maxValue = (1L << sampleSize) - 1;
      // 1 << min(bits, 16) keeps the table at 65536 entries or fewer even for 32-bit samples.
      int tableSize = 1 << Math.min(sampleSize, 16);
      dataArr = new byte[tableSize * 4];

      int[] pixel = new int[1];
      for (int i = 0; i < tableSize; i++) {
        // Spread the table entries over the full sample range
        pixel[0] = (int) ((double)i / tableSize * maxValue + 0.5d);
        dataArr[4 * i + 0] = (byte) aFromCm.getRed(pixel);
        dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
        dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
        dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
      }
      break;
    }
    case DataBuffer.TYPE_FLOAT: {
      // Floating-point samples are sampled at 65536 evenly spaced points, where i / 65535 covers
      // 0.0 to 1.0 inclusive.
      int tableSize = 1 << 16;
      float maxValue = tableSize - 1;
      dataArr = new byte[tableSize * 4];
      float[] pixel = new float[1];
      for (int i = 0; i < tableSize; i++) {
        pixel[0] = (float) i / maxValue;
        dataArr[4 * i + 0] = (byte) aFromCm.getRed(pixel);
        dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
        dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
        dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
      }
      break;
    }
    case DataBuffer.TYPE_DOUBLE: {
      int tableSize = 1 << 16;
      double maxValue = tableSize - 1;
      dataArr = new byte[tableSize * 4];
      double[] pixel = new double[1];
      for (int i = 0; i < tableSize; i++) {
        pixel[0] = (double) i / maxValue;
        dataArr[4 * i + 0] = (byte) aFromCm.getRed(pixel);
        dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
        dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
        dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
      }
      break;
    }
    default:
      // Transfer types other than byte, short, ushort, int, float and double cannot be tabulated
      // and are rejected like any other unsupported conversion.
      throw new IllegalArgumentException("Unsupported color conversion: " + aFromCm + " -> " + aToCm);
    }
    return createLookupTableFromBytes(dataArr);
  }

  private ALcdBasicImage applyColorLookupTable(ALcdBasicImage aInput, List<ALcdBandSemantics> aFromSemantics, ColorModel aFromCm, ColorModel aToCm) {
    TLcdColorLookupTable colorLut = getCachedColorLookupTable(aFromSemantics, aFromCm, aToCm);

    // The reference comparison works only because createColorLookupTable returns the shared
    // identity instance, and the cache then stores that same instance.
    if (colorLut == identityColorLookupTable) {
      // There is no need to apply a color lookup table!
      return aInput;
    }

    TLcdLookupTable lut = colorLut.getLookupTable();

    // The output configuration is derived from the input with aToCm's color model.
    ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createImageConfig(aInput, aToCm);

    return ALinBasicImageOperatorSupport.createOutputImage(this,
                                                           colorLookupKernel,
                                                           outCfg,
                                                           aInput,
                                                           lut,
                                                           new float[]{0.5f, 0.5f, 0.5f},
                                                           new float[]{lut.getSize(0) - 1f, lut.getSize(1) - 1f, lut.getSize(2) - 1f},
                                                           colorLut.getAlphaMode().ordinal(),
                                                           new float[]{0f, 0f, 0f, 0f},
                                                           lut.getInterpolation().ordinal()
    );
  }

  private TLcdColorLookupTable getCachedColorLookupTable(List<ALcdBandSemantics> aFromSemantics, ColorModel aFromCm, ColorModel aToCm) {
    Object key = new ColorModelPairKey(aFromCm, aToCm);
    TLcdColorLookupTable table = (TLcdColorLookupTable) TLinSharedImageCache.getInstance().get(key);
    if (table == null) {
      ALcdBandSemantics bandSemantics = aFromSemantics.get(0);
      table = createColorLookupTable(aFromCm, aToCm, bandSemantics.getNumSignificantBits());
      TLinSharedImageCache.getInstance().add(key, table, TLinImageMemoryUtils.getSize(table));
    }
    return table;
  }

  private TLcdColorLookupTable createColorLookupTable(ColorModel aFromCm, ColorModel aToCm, int aNumSignificantBits) {
    ColorSpace fromCs = aFromCm.getColorSpace();
    ColorSpace toCs = aToCm.getColorSpace();

    boolean fromCsIsSRGB = fromCs.isCS_sRGB();
    boolean toCsIsSRGB = toCs.isCS_sRGB();

    // Each axis is capped at 16 entries so the 3D table stays small. For example, 8 significant
    // bits give 16 entries per axis, so 16*16*16*4 = 16384 bytes, while 1 bit gives 2 entries per
    // axis holding only the corner values 0 and 1.
    int tableSize = 1 << Math.min(aNumSignificantBits, 4);
    double eps = 0.5 / 255;
    byte[] dataArr = new byte[tableSize * tableSize * tableSize * 4];

    float[] fromNorm = new float[3];
    boolean noop = true;

    for (int r = 0; r < tableSize; r++) {
      fromNorm[0] = (float) r / (tableSize - 1);

      for (int g = 0; g < tableSize; g++) {
        fromNorm[1] = (float) g / (tableSize - 1);

        for (int b = 0; b < tableSize; b++) {
          fromNorm[2] = (float) b / (tableSize - 1);

          // The red index varies fastest, then green, then blue, with 4 bytes per entry. For
          // example, with tableSize 16, (r=1, g=2, b=3) lands at 4 * (1 + 32 + 768) = 3204.
          int idx = 4 * (r + g * tableSize + b * tableSize * tableSize);

          float[] rgb = fromCsIsSRGB ? fromNorm : fromCs.toRGB(fromNorm);
          float[] toNorm = toCsIsSRGB ? rgb : toCs.fromRGB(rgb);

          // This scales the normalized component to 0..255 with round-to-nearest, so 0.5 becomes
          // 128.
          dataArr[idx + 0] = (byte) (255 * toNorm[0] + 0.5f);
          dataArr[idx + 1] = (byte) (255 * toNorm[1] + 0.5f);
          dataArr[idx + 2] = (byte) (255 * toNorm[2] + 0.5f);
          // -1 is the byte 0xFF, an opaque alpha entry. The table is built with AlphaMode.KEEP.
          dataArr[idx + 3] = -1;

          noop &= (Math.abs(toNorm[0] - fromNorm[0]) <= eps && Math.abs(toNorm[1] - fromNorm[1]) <= eps && Math.abs(toNorm[2] - fromNorm[2]) <= eps);
        }
      }
    }
    // The identityColorLookupTable instance is returned itself rather than a copy, so callers can
    // detect it by reference.
    if (noop) {
      // We can optimize this by skipping the color lut requirement
      return identityColorLookupTable;
    }

    TLcdLookupTable lut = new TLcdLookupTable(new int[]{tableSize, tableSize, tableSize},
                                              4,
                                              TLcdLookupTable.ComponentType.UNSIGNED_BYTE,
                                              ELcdInterpolationType.LINEAR,
                                              ByteBuffer.wrap(dataArr));

    return new TLcdColorLookupTable(lut, TLcdColorLookupTable.AlphaMode.KEEP);
  }

  private static TLcdLookupTable createLookupTableFromBytes(byte[] aTableBytes) {
    // Every entry holds 4 bytes in R, G, B, A order, so the entry count is the byte length divided
    // by 4.
    int tableSize = aTableBytes.length / 4;

    return LookupTableUtil.optimize(
        new TLcdLookupTable(new int[]{tableSize},
                            4,
                            TLcdLookupTable.ComponentType.UNSIGNED_BYTE,
                            ELcdInterpolationType.NONE,
                            ByteBuffer.wrap(aTableBytes))
    );
  }

  private ALcdBasicImage applyIndexLookupTable(ALcdBasicImage aInputImage, ColorModel aTargetCm, TLcdLookupTable aLut) {
    // Apply an index lookup table to convert an image to another color model

    ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createImageConfig(aInputImage, aTargetCm);

    // Calculate the scale and offset to get from the normalized range to the [0,1] range
    ALcdBandSemantics bandSemantics = aInputImage.getConfiguration().getSemantics().get(0);
    // This is the scale and offset that map the band's normalized range onto [0,1] for the index
    // lookup kernel.
    float normalizeTo01Scale = (float) TLinMath.getScale(bandSemantics.getNormalizedRangeMinValue().doubleValue(),
                                                         bandSemantics.getNormalizedRangeMaxValue().doubleValue(),
                                                         0,
                                                         1);
    float normalizeTo01Offset = (float) TLinMath.getOffset(bandSemantics.getNormalizedRangeMinValue().doubleValue(),
                                                           0,
                                                           normalizeTo01Scale);


    return ALinBasicImageOperatorSupport.createOutputImage(this,
                                                           indexLookupKernel,
                                                           outCfg,
                                                           aInputImage,
                                                           aLut,
                                                           new int[]{aLut.getSize(0), aLut.getSize(1)},
                                                           new float[]{normalizeTo01Scale, normalizeTo01Offset},
                                                           new float[]{0f, 0f, 0f, 0f},
                                                           aLut.getInterpolation().ordinal()
    );
  }

  private ALcdBasicImage generalizeNaN(ALcdBasicImage aImage) {
    List<ALcdBandSemantics> semantics = aImage.getConfiguration().getSemantics();
    // Generalization is needed only for multi-band images where at least one band declares a
    // no-data value. Single-band images and images with no no-data value pass through unchanged.
    if (semantics.size() > 1 && hasNoDataValue(semantics)) {
      aImage = ALinBasicImageOperatorSupport.createOutputImage(this,
                                                               TLinOperatorKernel.createFromOpName("generalize_nan"),
                                                               aImage.getConfiguration(),
                                                               aImage);
    }
    return aImage;
  }

  /**
   * Converts the color model of the given aSource image to the given <code>ColorModel</code>.
   * For the supported conversions please see the {@link TLcdColorConvertOp class description}.
   *
   * @param aSource     the image containing the source pixel information. Cannot be <code>null</code>
   * @param aColorModel the {@code ColorModel} to which the image should be converted. Cannot be <code>null</code>
   * @return an image with the data of the source image converted to the given color model
   */
  public static ALcdImage colorConvert(ALcdImage aSource, ColorModel aColorModel) {
    // A new operator is created on each call. Lookup tables are still reused across calls through
    // the shared cache.
    TLcdColorConvertOp op = new TLcdColorConvertOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(COLOR_MODEL, aColorModel);
    return op.apply(params);
  }

  /**
   * This cache key treats two IndexColorModels as equal when TLinColorModelUtil.equals does.
   * hashCode comes from IndexColorModel itself.
   */
  private static class IndexColorModelKey {
    private final IndexColorModel indexColorModel;

    public IndexColorModelKey(IndexColorModel aIcm) {
      indexColorModel = aIcm;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof IndexColorModelKey)) return false;

      IndexColorModelKey that = (IndexColorModelKey) o;

      return TLinColorModelUtil.equals(indexColorModel, that.indexColorModel);
    }

    @Override
    public int hashCode() {
      return indexColorModel.hashCode();
    }

    @Override
    public String toString() {
      return indexColorModel.toString();
    }
  }

  /**
   * This cache key compares a source and target ColorModel pair by content. The hash combines both
   * models with the usual 31 multiplier.
   */
  private static class ColorModelPairKey {
    private final ColorModel fromColorModel;
    private final ColorModel toColorModel;

    public ColorModelPairKey(ColorModel aFromCm, ColorModel aToCm) {
      fromColorModel = aFromCm;
      toColorModel = aToCm;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ColorModelPairKey)) return false;

      ColorModelPairKey that = (ColorModelPairKey) o;

      return TLinColorModelUtil.equals(fromColorModel, that.fromColorModel)
          && TLinColorModelUtil.equals(toColorModel, that.toColorModel);
    }

    @Override
    public int hashCode() {
      int result = fromColorModel.hashCode();
      result = 31 * result + toColorModel.hashCode();
      return result;
    }
  }
}
