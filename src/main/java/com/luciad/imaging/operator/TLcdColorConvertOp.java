package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.TLcdBandColorSemanticsBuilder;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.imaging.cache.TLinImageMemoryUtils;
import com.luciad.internal.imaging.cache.TLinSharedImageCache;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;
import com.luciad.internal.imaging.operator.util.LookupTables;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.ELcdInterpolationType;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * <p>
 * Converts the given input image to the given color model.
 * </p>
 * <p>
 * This filter only supports the conversions listed below:
 * <ul>
 * <li>IndexColorModel -> sRGB color model</li>
 * <li>IndexColorModel -> IndexColorModel (only the band semantics are replaced)</li>
 * <li>one-band non-IndexColorModel gray scale, with or without alpha -> sRGB color model</li>
 * <li>Add an alpha band (supported if input and output have the same color space)</li>
 * <li>non-IndexColorModel -> non-IndexColorModel (supported if input and output have the same color space and
 * both have or both lack alpha)</li>
 * </ul>
 * </p>
 * 
 * @see #NAME
 */
public final class TLcdColorConvertOp extends ALcdBasicImageOperator {

  /** Name of the filter. */
  public static final String NAME = "color_convert";

  /** The input image property. */
  public static final TLcdDataProperty INPUT_IMAGE;

  /** The color model property. */
  public static final TLcdDataProperty COLOR_MODEL;

  /** Data type for {@link TLcdColorConvertOp}. */
  public static final TLcdDataType COLOR_CONVERT_FILTER_TYPE = createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
      .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
      .addInputProperty("colorModel", "colorModel", ColorModel.class).defaultValue(ColorModel.getRGBdefault())
      .createDataType();

  static {
    // Runs after COLOR_CONVERT_FILTER_TYPE is built; the names must match those given to
    // addInputProperty.
    INPUT_IMAGE = COLOR_CONVERT_FILTER_TYPE.getDeclaredProperty("inputImage");
    COLOR_MODEL = COLOR_CONVERT_FILTER_TYPE.getDeclaredProperty("colorModel");
  }

  /**
   * Kernels are looked up once by name and shared by all instances.
   */
  private static final ALinImageOperatorKernel indexLookupKernel = TLinOperatorKernel.createFromOpName("index_lookup");
  private static final ALinImageOperatorKernel constantValueKernel = TLinOperatorKernel.createFromOpName("constant_value");

  /**
   * Creates a new instance.
   */
  public TLcdColorConvertOp() {
    super(COLOR_CONVERT_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    List<ALcdBandSemantics> fromSemantics = aInput.getConfiguration().getSemantics();
    ColorModel fromCm = TLinImageSemanticsUtil.getColorModel(fromSemantics);
    ColorModel toCm = (ColorModel) aParameters.getValue(COLOR_MODEL);
    List<ALcdBandSemantics> toSemantics = TLcdBandColorSemanticsBuilder.newBuilder().colorModel(toCm).buildSemantics();

    // Branches are tried in order and each returns; any combination not matched falls through to
    // the exception at the end.
    if (fromCm instanceof IndexColorModel) {
      if (!(toCm instanceof IndexColorModel) && toCm.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB))) {

        //map each index to its RGBA palette entry
        IndexColorModel icm = (IndexColorModel) fromCm;
        // The palette is turned into an RGBA table indexed by pixel value, so the conversion runs
        // as a single lookup pass.
        TLcdLookupTable lut = getIndexedLookupTable(fromSemantics, icm);
        return applyLookupTable(aInput, toCm, lut);
      } else if (toCm instanceof IndexColorModel) {
        //indexed to indexed: only the semantics change
        return (ALcdBasicImage) TLcdSemanticsOp.semantics(
            aInput,
            toSemantics.toArray(new ALcdBandSemantics[toSemantics.size()])
        );
      }
    } else if (!(toCm instanceof IndexColorModel)) {
      //from a non-indexed color model and to a non-indexed color model
      if (!fromCm.hasAlpha() && fromCm.getColorSpace().getNumComponents() == 1 &&
          fromCm.getColorSpace().getType() == ColorSpace.TYPE_GRAY &&
          toCm.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB))) {
        TLcdLookupTable lut = getColorLookupTable(fromSemantics, fromCm, toCm);
        return applyLookupTable(aInput, toCm, lut);
      } else if (fromCm.hasAlpha() &&
                 fromCm.getColorSpace().getNumComponents() == 1 &&
                 fromCm.getColorSpace().getType() == ColorSpace.TYPE_GRAY &&
                 toCm.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_sRGB))) {
        // Gray scale image with alpha to RGB color model:
        // the gray band goes through the lookup table, the alpha band is kept as is
        aInput = generalizeNaN(aInput);
        // Band 0 is the gray value and band 1 the alpha; only the gray band goes through the
        // lookup table, so the original alpha survives unchanged instead of being replaced by the
        // table's alpha.
        ALcdBasicImage grayImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{0});
        ALcdBasicImage alphaImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(aInput, new int[]{1});
        // Semantics and color model are recomputed for the single gray band so that the table is
        // keyed and sized for that band rather than for the two-band input.
        fromSemantics =  grayImage.getConfiguration().getSemantics();
        fromCm = TLinImageSemanticsUtil.getColorModel(fromSemantics);

        //convert the gray band to the target color model, RGB or RGBA (apply lookup table)
        TLcdLookupTable lut = getColorLookupTable(fromSemantics, fromCm, toCm);
        ALcdBasicImage colorImage = applyLookupTable(grayImage, toCm, lut);

        //now keep the three color bands (this cuts out the alpha band, if the target has one)
        colorImage = (ALcdBasicImage) TLcdBandSelectOp.bandSelect(colorImage, new int[]{0, 1, 2});

        //add the original alpha band, if the target has alpha
        ALcdBasicImage rgba = toCm.hasAlpha() ? TLcdBandMergeOp.bandMerge(colorImage, alphaImage) : colorImage;
        // The merged bands carry the semantics of the individual parts; this restores the
        // requested output semantics for the result.
        return (ALcdBasicImage) TLcdSemanticsOp.semantics(rgba, toSemantics.toArray(new ALcdBandSemantics[toSemantics.size()]));
      } else if (!fromCm.hasAlpha() && toCm.hasAlpha() && fromCm.getColorSpace().equals(toCm.getColorSpace())) {
        //add alpha array, set all alpha values to 1.0f
        // split output semantics in both color and alpha channel semantics
        final List<ALcdBandSemantics> toColorSemantics = toSemantics.subList(0, toSemantics.size() - 1);
        // The last entry of toSemantics is taken to be the alpha band, which holds when the target
        // color model has alpha, as checked above.
        final List<ALcdBandSemantics> toAlphaSemantics = toSemantics.subList(toSemantics.size() - 1, toSemantics.size());

        // generate a new image with uniform value 1.0f for all components
        ALcdBasicImage alphaImage = createFilteredImage(
            this,
            constantValueKernel,
            aInput.getConfiguration().asBuilder().semantics(toAlphaSemantics).build(),
            new Object[]{new float[]{1.0f, 1.0f, 1.0f, 1.0f}}
        );

        // convert the input image to have the output colorModel of the non-alpha channels, if needed
        ALcdBasicImage colorImage = aInput;
        // Semantics are only replaced when they differ, which skips an extra operator in the
        // chain.
        if (!colorImage.getConfiguration().getSemantics().equals(toColorSemantics)) {
          colorImage = (ALcdBasicImage) TLcdSemanticsOp.semantics(aInput, toColorSemantics.toArray(new ALcdBandSemantics[toColorSemantics.size()]));
        }
        // The alpha image is built from constant 1.0 values, so every pixel is fully opaque.
        return generalizeNaN(TLcdBandMergeOp.bandMerge(colorImage, alphaImage));
      } else if (fromCm.hasAlpha() == toCm.hasAlpha() && fromCm.getColorSpace().equals(toCm.getColorSpace())) {
        // Same color space and same alpha presence: the samples stay as they are and only their
        // interpretation changes.
        return (ALcdBasicImage) TLcdSemanticsOp.semantics(
            aInput,
            toSemantics.toArray(new ALcdBandSemantics[toSemantics.size()])
        );
      }
    }

    throw new IllegalArgumentException("Unsupported color conversion: " + fromCm + " -> " + toCm);
  }

  /**
   * Returns the lookup table from source to target color model. For source color model being
   * an IndexColorModel, the lookup table converts from indexed color to RGB colors.
   *
   * @param aFromSemantics The semantics of the source image, needed for calculating the lut size.
   * @param aIcm The source index color model
   *
   * @return the lookup table
   */
  private TLcdLookupTable getIndexedLookupTable(List<ALcdBandSemantics> aFromSemantics, IndexColorModel aIcm) {
    // Tables are cached by palette content through TLinColorModelUtil.equals, so equal palettes
    // held in different IndexColorModel instances share one table.
    Object key = new IndexColorModelKey(aIcm);
    TLcdLookupTable table = (TLcdLookupTable) TLinSharedImageCache.getInstance().get(key);
    if (table == null) {
      table = buildIndexedLookupTable(aFromSemantics, aIcm);
      TLinSharedImageCache.getInstance().add(key, table, TLinImageMemoryUtils.getSize(table));
    }
    return table;
  }

  private TLcdLookupTable buildIndexedLookupTable(List<ALcdBandSemantics> aFromSemantics, IndexColorModel aIcm) {
    // One entry per possible index; for example, 8 significant bits give 256 entries and a
    // 1024-byte table. Indices beyond the palette size are still read from the IndexColorModel.
    int tableSize = 1 << aFromSemantics.get(0).getNumSignificantBits();
    byte[] dataArr = new byte[tableSize * 4];
    for (int i = 0; i < tableSize; i++) {
      dataArr[4*i  ] = (byte) aIcm.getRed(i);
      dataArr[4*i+1] = (byte) aIcm.getGreen(i);
      dataArr[4*i+2] = (byte) aIcm.getBlue(i);
      dataArr[4*i+3] = (byte) aIcm.getAlpha(i);
    }

    TLcdLookupTable table = createLookupTable(dataArr);
    return table;
  }

  /**
   * Returns the lookup table from source to target color model. For a one-band
   * non-IndexColorModel source, the table maps each gray value to RGBA.
   *
   * @param aFromSemantics The semantics of the source image
   * @param aFromCm The source color model
   * @param aToCm The target color model
   *
   * @return the lookup table
   */
  private TLcdLookupTable getColorLookupTable(List<ALcdBandSemantics> aFromSemantics, ColorModel aFromCm, ColorModel aToCm) {
    // The key includes the target model, so one source model converted to two targets gets two
    // cache entries.
    Object key = new ColorModelPairKey(aFromCm, aToCm);
    TLcdLookupTable table = (TLcdLookupTable) TLinSharedImageCache.getInstance().get(key);
    if (table == null) {
      ALcdBandSemantics bandSemantics = aFromSemantics.get(0);
      table = buildColorLookupTable(aFromCm, aToCm, bandSemantics.getDataType(), bandSemantics.getNumSignificantBits());
      TLinSharedImageCache.getInstance().add(key, table, TLinImageMemoryUtils.getSize(table));
    }
    return table;
  }

  private TLcdLookupTable buildColorLookupTable(ColorModel aFromCm, ColorModel aToCm, ALcdBandSemantics.DataType aDataType, int aNumSignificantBits) {
    byte[] dataArr;
    switch (aFromCm.getTransferType()) {
      case DataBuffer.TYPE_BYTE: {
        int tableSize = 1 << aNumSignificantBits;
        dataArr = new byte[tableSize * 4];
        byte[] pixel = new byte[1];
        for (int i = 0; i < tableSize; i++) {
          pixel[0] = (byte) i;
          dataArr[4 * i    ] = (byte) aFromCm.getRed(pixel);
          dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
          dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
          dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
        }
      } break;
      case DataBuffer.TYPE_SHORT:
      case DataBuffer.TYPE_USHORT: {
        int tableSize = 1 << aNumSignificantBits;
        dataArr = new byte[tableSize * 4];
        short[] pixel = new short[1];
        // An unsigned data type (minimum >= 0) keeps all 16 bits; a signed one keeps only the low
        // 15, so the short stays non-negative.
        int mask = aDataType.getMinValue().doubleValue() >= 0 ? 0xffff : 0x7fff;
        for (int i = 0; i < tableSize; i++) {
          pixel[0] = (short) (i & mask);
          dataArr[4 * i    ] = (byte) aFromCm.getRed(pixel);
          dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
          dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
          dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
        }
      } break;
      case DataBuffer.TYPE_INT: {
        int sampleSize = aNumSignificantBits;
        long maxValue = (1L << sampleSize) - 1L;
        //limit the table size to 2^16
        int tableSize = 1 << Math.min(sampleSize, 16);
        dataArr = new byte[tableSize * 4];
        int[] pixel = new int[1];
        for (int i = 0; i < tableSize; i++) {
          //spread the table entries over the sample range
          pixel[0] = (int) ((double) i / (double) tableSize * maxValue + 0.5d);
          dataArr[4 * i    ] = (byte) aFromCm.getRed(pixel);
          dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
          dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
          dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
        }
      } break;
      case DataBuffer.TYPE_FLOAT: {
        //map every integer index to a float value by dividing by the maximum index; the table has 2^16 entries
        int tableSize = Short.MAX_VALUE - Short.MIN_VALUE + 1;
        float maxValue = tableSize - 1;
        dataArr = new byte[tableSize * 4];
        float[] pixel = new float[1];
        for (int i = 0; i < tableSize; i++) {
          pixel[0] = (float) i / maxValue;
          dataArr[4 * i    ] = (byte) aFromCm.getRed(pixel);
          dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
          dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
          dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
        }
      } break;
      case DataBuffer.TYPE_DOUBLE: {
        //map every integer index to a double value by dividing by the maximum index; the table has 2^16 entries
        int tableSize = Short.MAX_VALUE - Short.MIN_VALUE + 1;
        double maxValue = tableSize - 1;
        dataArr = new byte[tableSize * 4];
        double[] pixel = new double[1];
        for (int i = 0; i < tableSize; i++) {
          pixel[0] = (double) i / maxValue;
          dataArr[4 * i    ] = (byte) aFromCm.getRed(pixel);
          dataArr[4 * i + 1] = (byte) aFromCm.getGreen(pixel);
          dataArr[4 * i + 2] = (byte) aFromCm.getBlue(pixel);
          dataArr[4 * i + 3] = (byte) aFromCm.getAlpha(pixel);
        }
      } break;
      default:
        throw new IllegalArgumentException("Unsupported color conversion: " + aFromCm + " -> " + aToCm);
    }

    return createLookupTable(dataArr);
  }

  /**
   * The flat table holds four unsigned bytes (RGBA) per entry, so its length divided by 4 gives
   * the entry count; reshapeTo2D then rearranges the table into the two dimensions the
   * index_lookup kernel takes.
   */
  private static TLcdLookupTable createLookupTable(byte[] aTableBytes) {
    int tableSize = aTableBytes.length / 4;
    return LookupTables.reshapeTo2D(
        new TLcdLookupTable(
            new int[]{tableSize},
            4,
            TLcdLookupTable.ComponentType.UNSIGNED_BYTE,
            ELcdInterpolationType.NONE,
            ByteBuffer.wrap(aTableBytes)
        ));
  }

  /**
   * Returns a new image by applying a lookup table to the input image. The first input band is normalized
   * to the range [0, 1] and then used to sample the lut, to convert the input data to the output values.
   *
   * @param aInputImage The input image
   * @param aTargetCm The target color model
   * @param aLut The lookup table
   *
   * @return the result of applying the filter lookup table
   */
  private ALcdBasicImage applyLookupTable(ALcdBasicImage aInputImage, ColorModel aTargetCm, TLcdLookupTable aLut) {
    ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createImageConfig(aInputImage, aTargetCm);

    ALcdBandSemantics bandSemantics = aInputImage.getConfiguration().getSemantics().get(0);
    // Maps the band's normalized range onto [0, 1] so that any sample can address the table; the
    // offset is derived from the range minimum and this scale.
    float normalizeTo01Scale = (float) TLinImagingEngineUtils.getScale(
        bandSemantics.getNormalizedRangeMinValue().doubleValue(),
        bandSemantics.getNormalizedRangeMaxValue().doubleValue(),
        0.0,
        1.0);
    float normalizeTo01Offset = (float) TLinImagingEngineUtils.getOffset(
        bandSemantics.getNormalizedRangeMinValue().doubleValue(),
        0.0,
        normalizeTo01Scale);

    // The lookup kernel takes the table's two dimensions, the scale and offset, an all-zero RGBA
    // value and the interpolation as an ordinal, in this order.
    return createFilteredImage(
        this,
        indexLookupKernel,
        outCfg,
        aInputImage,
        aLut,
        new int[]{aLut.getSize(0), aLut.getSize(1)},
        new float[]{normalizeTo01Scale, normalizeTo01Offset},
        new float[]{0f, 0f, 0f, 0f},
        aLut.getInterpolation().ordinal());
  }

  private ALcdBasicImage generalizeNaN(ALcdBasicImage aImage) {
    // The kernel is looked up by name on every call, unlike the shared static kernels.
    return createFilteredImage(this, TLinOperatorKernel.createFromOpName("generalize_nan"), aImage.getConfiguration(), aImage);
  }

  /**
   * Converts the given input image to the given color model.
   * @param aSource the input image
   * @param aColorModel the color model to convert to
   * @return the converted output image
   */
  public static ALcdImage colorConvert(ALcdImage aSource, ColorModel aColorModel) {
    TLcdColorConvertOp op = new TLcdColorConvertOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(COLOR_MODEL, aColorModel);
    return op.apply(params);
  }

  private static class IndexColorModelKey {
    private final IndexColorModel colorModel;

    public IndexColorModelKey(IndexColorModel aIcm) {
      this.colorModel = aIcm;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof IndexColorModelKey)) {
        return false;
      }

      IndexColorModelKey that = (IndexColorModelKey) o;

      return TLinColorModelUtil.equals(colorModel, that.colorModel);
    }

    @Override
    public int hashCode() {
      // The hash comes from the IndexColorModel itself while equality uses
      // TLinColorModelUtil.equals; cache lookups rely on models that compare equal there also
      // having equal hash codes.
      return colorModel.hashCode();
    }

    @Override
    public String toString() {
      return colorModel.toString();
    }
  }

  private static class ColorModelPairKey {
    private final ColorModel fromColorModel;
    private final ColorModel toColorModel;

    public ColorModelPairKey(ColorModel aFromCm, ColorModel aToCm) {
      this.fromColorModel = aFromCm;
      this.toColorModel = aToCm;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof ColorModelPairKey)) {
        return false;
      }

      ColorModelPairKey that = (ColorModelPairKey) o;

      return TLinColorModelUtil.equals(fromColorModel, that.fromColorModel) &&
             TLinColorModelUtil.equals(toColorModel, that.toColorModel);
    }

    @Override
    public int hashCode() {
      // Combines both hash codes in field order, the same order equals compares them in.
      int result = fromColorModel.hashCode();
      result = 31 * result + toColorModel.hashCode();
      return result;
    }
  }
}
