/*
 * Converts an image from the color model stored in its band semantics to the color model given in
 * the operation's parameter object. operate hands each request to a resolver, which calls back
 * into convertImage with the input image. convertImage picks a path from the kinds of the source
 * and target models, then chains lookup kernels, band selection, band merging and semantics
 * relabelling. Palette, gray and color-space lookup tables are built once per color model or model
 * pair and kept in the shared cache, with sizes taken from ImageSizes. convertTo runs the whole
 * sequence for one image and one target model.
 */
package com.luciad.imaging.ops;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.band.BandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.band.BandType;
import com.luciad.band.BasicImage;
import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.imaging.lookup.AlphaMode;
import com.luciad.imaging.lookup.ColorLookupTable;
import com.luciad.imaging.lookup.ComponentType;
import com.luciad.imaging.lookup.LookupTable;
import com.luciad.internal.imaging.cache.CacheProvider;
import com.luciad.internal.imaging.cache.ImageSizes;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.buffer.BufferUtil;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.MathUtil;
import com.luciad.util.Interpolation2;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class ColorConvertOperation
    extends ImageOperator {

  /**
   * The name of this operation.
   */
  public static final String COLOR_CONVERT_NAME = "color_convert";

  /**
   * The data type of this operation.
   */
  public static final TLcdDataType DATA_TYPE = createBuilder("com.luciad", COLOR_CONVERT_NAME, TLcdDataObject.class)
      .addProperty("inputImage",
         ImageBase.DATA_TYPE)
      .addJavaProperty("colorModel", "colorModel",
         ColorModel.class)
      .setDefaultValue(ColorModel.getRGBdefault())
      .createDataType();

  /**
   * Both properties are looked up in DATA_TYPE by the names declared above. They are used to read
   * and write the input image and the target model on parameter objects. The target model defaults
   * to the default ARGB model when no value is set.
   */
  public static final TLcdDataProperty INPUT_IMAGE_PROPERTY = DATA_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty COLOR_MODEL_PROPERTY = DATA_TYPE.getDeclaredProperty("colorModel");

  /**
   * Built-in kernels for palette or 1D lookups, for 3D color lookups, and for a constant-valued
   * image that supplies opaque alpha.
   */
  private static final Kernel INDEX_LOOKUP = BuiltInKernel.ofBuiltIn("index_lookup");

  private static final Kernel COLOR_LOOKUP = BuiltInKernel.ofBuiltIn("color_lookup");

  private static final Kernel CONSTANT_VALUE = BuiltInKernel.ofBuiltIn("constant_value");

  /**
   * Resolver that receives the input image and calls convertImage. operate delegates every request
   * to it.
   */
  private final DataImageResolver raster = new ColorConvertRaster(this, DATA_TYPE, INPUT_IMAGE_PROPERTY);

  public ColorConvertOperation() {
    super(DATA_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return raster.resolve(this, input);
  }

  /**
   * Chooses a path from the source model, which must be present in the band semantics, and the
   * target model. Example: an 8-bit palette image with an sRGB target that has no alpha is
   * expanded through the palette table to default ARGB. convertColors then keeps bands 0 to 2 and
   * relabels them.
   */
  BasicImage convertImage(BasicImage image, ILcdDataObject dataObject) {
    List<? extends BandSemantics> colorBands = image.configuration().getSemantics();
    ColorModel source = RasterSemantics.requireColorModel(colorBands);
    ColorModel target = (ColorModel) dataObject.getValue(COLOR_MODEL_PROPERTY);
    // Band semantics the output must end up with. Every path compares against these or applies
    // them.
    List<? extends BandSemantics> targetBands =
        BandSemanticsBuilder.create().setColorModel(target).createAllBands();

    boolean indexSrc = source instanceof IndexColorModel;
    boolean indexDst = target instanceof IndexColorModel;
    // For a palette source, a palette target only relabels the bands and keeps the index values.
    // An RGB target expands the palette first. Any other target reaches the exception at the end.
    if (indexSrc) {
      if (indexDst) {
        // special case: IndexColorModel to IndexColorModel
        return (BasicImage) SemanticsOp.applySemanticsArray(image, targetBands.toArray(new BandSemantics[targetBands.size()]));
      }

      // special case: IndexColorModel to RGB
      if (target.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // Table with one RGBA entry per palette index, cached by palette content.
        LookupTable indexLut = getIndexLookup(colorBands, (IndexColorModel) source);
        ColorModel rgbColorModel = ColorModel.getRGBdefault();
        // The output is 4-band default ARGB, so convertColors then adapts alpha, color space and
        // band semantics to the target.
        BasicImage indexedImage = applyIndexLookup(image, rgbColorModel, indexLut);
        return convertColors(
            indexedImage, indexedImage.configuration().getSemantics(),
            targetBands, rgbColorModel, target);
      }
    } else {
      if (indexDst) {
        // anything to IndexColorModel: no dedicated handling, falls through to the general case
      }

      // general case: any color model to any color model

      // check for special color spaces

      // 1. the identity conversion (same alpha and same color space)

      boolean sameAlpha = source.hasAlpha() == target.hasAlpha();
      boolean sameColorSpace = source.getColorSpace().equals(target.getColorSpace());
      // With the same alpha and the same color space, only band semantics such as bits per sample
      // differ, so relabelling is enough.
      if (sameAlpha && sameColorSpace) {
        return convertBands(image, colorBands, targetBands);
      }

      // 2. color model conversion from source with a (special) non-RGB color space (target-dependent)

      if (!source.hasAlpha() && source.getColorSpace().getNumComponents() == 1
          && source.getColorSpace().getType() == ColorSpace.TYPE_GRAY
          && target.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // Single-band gray without alpha: a 1D table maps each gray sample to ARGB, and
        // convertColors finishes the conversion to the RGB target.
        ColorModel rgbColorModel = ColorModel.getRGBdefault();
        BasicImage converted = convertWithModels(image, colorBands, source, rgbColorModel);
        return convertColors(
            converted, converted.configuration().getSemantics(),
            targetBands, rgbColorModel, target);
      }

      // Gray with alpha: only the gray band goes through the table, and convertToBands reattaches
      // the original alpha band.
      if (source.hasAlpha() && source.getColorSpace().getNumComponents() == 1
          && source.getColorSpace().getType() == ColorSpace.TYPE_GRAY
          && target.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        ColorModel rgbColorModel = ColorModel.getRGBdefault();
        BasicImage converted = convertToBands(image, rgbColorModel,
            BandSemanticsBuilder.create().setColorModel(rgbColorModel).createAllBands());
        return convertColors(
            converted, converted.configuration().getSemantics(),
            targetBands, rgbColorModel, target);
      }

      // 3. conversion between RGB color spaces (target-dependent)

      if (source.getColorSpace().getType() == ColorSpace.TYPE_RGB && target.getColorSpace().getType() == ColorSpace.TYPE_RGB) {
        // When both color spaces are RGB-type, alpha is adapted, and a 3D color table is applied
        // if the spaces differ.
        return convertColors(
            image, colorBands,
            targetBands, source, target);
      }
    }

    // Reached for a palette source with a non-RGB target, and for every combination not matched
    // above.
    throw new IllegalArgumentException("Unsupported color conversion: " + source + " -> " + target);
  }

  /**
   * Works toward the target in order: align alpha, apply a color-space table if the spaces differ,
   * align alpha again, then relabel. Equal semantics return the input unchanged. After each step
   * the source model is read back from the new semantics, so later checks see the current image.
   */
  private BasicImage convertColors(BasicImage image, List<? extends BandSemantics> colorBands, List<? extends BandSemantics> targetBands, ColorModel sourceColorModel, ColorModel targetColorModel) {
    if (colorBands.equals(targetBands)) {
      return image;
    }

    if (sourceColorModel.hasAlpha() && !targetColorModel.hasAlpha()) {
      // Keeps bands 0, 1 and 2, so the color components must come before alpha.
      image = (BasicImage) BandSelect.select(image, new int[]{0, 1, 2});
      colorBands = image.configuration().getSemantics();
      sourceColorModel = RasterSemantics.requireColorModel(colorBands);
    }

    if (!sourceColorModel.hasAlpha() && targetColorModel.hasAlpha()) {
      // Appends a constant opaque alpha band so the band layout matches a target that has alpha.
      image = addOpaqueAlpha(image);
      colorBands = image.configuration().getSemantics();
      sourceColorModel = RasterSemantics.requireColorModel(colorBands);
    }

    // color space conversion
    if (!sourceColorModel.getColorSpace().equals(targetColorModel.getColorSpace())) {
      // The lookup output takes the target's color model, so its alpha may differ again. The two
      // checks below realign it.
      image = applyColorLookup(image, colorBands, sourceColorModel, targetColorModel);
      colorBands = image.configuration().getSemantics();
      sourceColorModel = RasterSemantics.requireColorModel(colorBands);
    }

    if (sourceColorModel.hasAlpha() && !targetColorModel.hasAlpha()) {
      image = (BasicImage) BandSelect.select(image, new int[]{0, 1, 2});
      colorBands = image.configuration().getSemantics();
      sourceColorModel = RasterSemantics.requireColorModel(colorBands);
    }

    if (!sourceColorModel.hasAlpha() && targetColorModel.hasAlpha()) {
      image = addOpaqueAlpha(image);
      colorBands = image.configuration().getSemantics();
      sourceColorModel = RasterSemantics.requireColorModel(colorBands);
    }

    // any remaining differences (e.g., bytes per pixel) are handled with a semantics operator
    return convertBands(image, colorBands, targetBands);
  }

  /**
   * Builds one alpha band from a copy of the first band's semantics, clearing color space,
   * component index and no-data value. The constant kernel fills it with 1, and BandMerge appends
   * it after the existing bands.
   */
  private BasicImage addOpaqueAlpha(BasicImage image) {
    BandSemantics alpha = BandSemanticsBuilder.create()
        .copyFrom(image.configuration().getSemantics().get(0))
        .setBandType(BandType.ALPHA)
        .setColorSpace(null)
        .setComponentIndex(-1)
        .setNoDataValue(null)
        .build();
    return BandMerge.merge(image, DataImageResolver.createOperationImage(
        this, CONSTANT_VALUE,
        image.configuration().toBuilder().setSemantics(Collections.singletonList(alpha)).build(),
        new float[]{1, 1, 1, 1}));
  }

  /**
   * Relabels the bands to the target semantics only when they differ. generalizeNan runs first and
   * may spread no-data across the bands.
   */
  private BasicImage convertBands(BasicImage image, List<? extends BandSemantics> srcBands,
                                  List<? extends BandSemantics> targetBands) {
    if (!srcBands.equals(targetBands)) {
      image = (BasicImage) SemanticsOp.applySemanticsArray(generalizeNan(image), targetBands.toArray(new BandSemantics[targetBands.size()]));
    }
    return image;
  }

  /**
   * Returns true as soon as any band declares a no-data value. Returns false for an empty list.
   */
  private boolean hasNullableBand(List<? extends BandSemantics> colorBandSemantics) {
    for (BandSemantics colorBand : colorBandSemantics) {
      if (colorBand.noDataValue() != null) {
        return true;
      }
    }

    return false;
  }

  /**
   * Converts a single band from the source model to the target model through a cached 1D table.
   */
  private BasicImage convertWithModels(BasicImage image, List<? extends BandSemantics> bands,
                                       ColorModel source, ColorModel target) {
    LookupTable dataLut = getColorLookup(bands, source, target);
    return applyIndexLookup(image, target, dataLut);
  }

  /**
   * Used for gray-plus-alpha input, with band 0 as gray and band 1 as alpha. The gray band is
   * looked up to the target, which gives 4 bands for default ARGB. The first three are kept, the
   * original alpha is merged back as the fourth, and the result is relabelled with targetBands.
   */
  private BasicImage convertToBands(BasicImage image, ColorModel target,
                                    List<? extends BandSemantics> targetBands) {
    image = generalizeNan(image);

    BasicImage image0 = (BasicImage) BandSelect.select(image, new int[]{0});
    BasicImage image1 = (BasicImage) BandSelect.select(image, new int[]{1});

    List<? extends BandSemantics> baseSemantics = image0.configuration().getSemantics();

    BasicImage baseImage = convertWithModels(image0, baseSemantics, RasterSemantics.requireColorModel(baseSemantics), target);

    return (BasicImage) SemanticsOp.applySemanticsArray(
        BandMerge.merge(
            (BasicImage) BandSelect.select(baseImage, new int[]{0, 1, 2}),
            image1
        ),
        targetBands.toArray(new BandSemantics[targetBands.size()]));
  }

  /**
   * The cache is keyed by palette content, so equal palettes from different instances reuse one
   * table. On a miss, the table is built and stored with its computed size.
   */
  private LookupTable getIndexLookup(List<? extends BandSemantics> bands, IndexColorModel source) {
    IndexColorModelKey key = new IndexColorModelKey(source);
    LookupTable table = (LookupTable) CacheProvider.getSharedCache().get(key);
    if (table == null) {
      table = buildIndexLookup(bands, source);
      CacheProvider.getSharedCache().put(key, table, ImageSizes.lookupTableSize(table));
    }

    return table;
  }

  /**
   * Builds one RGBA entry for every possible value of the first band. For example, 8 significant
   * bits give 256 entries and 1024 bytes.
   */
  private LookupTable buildIndexLookup(List<? extends BandSemantics> bands, IndexColorModel source) {
    BandSemantics indexBand = bands.get(0);
    int indexSize = 1 << indexBand.significantBits();
    byte[] data = new byte[indexSize * 4];
    for (int i = 0; i < indexSize; ++i) {
      data[4 * i + 0] = (byte) source.getRed(i);
      data[4 * i + 1] = (byte) source.getGreen(i);
      data[4 * i + 2] = (byte) source.getBlue(i);
      data[4 * i + 3] = (byte) source.getAlpha(i);
    }

    return createLookup(data);
  }

  /**
   * Uses the shared cache keyed by the model pair. A new table is sized from the first band's data
   * type and significant bits.
   */
  private LookupTable getColorLookup(List<? extends BandSemantics> bands, ColorModel source, ColorModel target) {
    ColorModelPair key = new ColorModelPair(source, target);
    LookupTable table = (LookupTable) CacheProvider.getSharedCache().get(key);
    if (table == null) {
      BandSemantics indexBand = bands.get(0);
      table = buildColorLookup(source, target, indexBand.dataType(), indexBand.significantBits());
      CacheProvider.getSharedCache().put(key, table, ImageSizes.lookupTableSize(table));
    }

    return table;
  }

  /**
   * Samples the source model once per table entry and stores RGBA bytes. How an entry index
   * becomes a sample depends on the transfer type.
   */
  private LookupTable buildColorLookup(ColorModel source, ColorModel target, DataType dataType, int significantBits) {
    byte[] data;
    switch (source.getTransferType()) {
      case DataBuffer.TYPE_BYTE:
        // direct
        int byteIndexSize = 1 << significantBits;
        // Byte samples get one entry per raw value, for example 256 for 8 significant bits.
        data = new byte[byteIndexSize * 4];
        byte[] bytes = new byte[1];
        for (int i = 0; i < byteIndexSize; ++i) {
          bytes[0] = (byte) i;
          data[4 * i + 0] = (byte) source.getRed(bytes);
          data[4 * i + 1] = (byte) source.getGreen(bytes);
          data[4 * i + 2] = (byte) source.getBlue(bytes);
          data[4 * i + 3] = (byte) source.getAlpha(bytes);
        }
        break;

      case DataBuffer.TYPE_USHORT:
      case DataBuffer.TYPE_SHORT:
        // direct, force sign
        int shortIndexSize = (1 << significantBits);
        data = new byte[shortIndexSize * 4];
        short[] shorts = new short[1];
        // Signed data types keep only the low 15 bits of the index, while unsigned types keep all
        // 16.
        int mask = dataType.minValue().doubleValue() >= 0 ? 0xFFFF : 0x7FFF;
        for (int i = 0; i < shortIndexSize; ++i) {
          shorts[0] = (short) (i & mask);
          data[4 * i + 0] = (byte) source.getRed(shorts);
          data[4 * i + 1] = (byte) source.getGreen(shorts);
          data[4 * i + 2] = (byte) source.getBlue(shorts);
          data[4 * i + 3] = (byte) source.getAlpha(shorts);
        }
        break;

      case DataBuffer.TYPE_INT:
        // normalized
        long maxVal = (1L << significantBits) - 1;
        // Int samples get at most 2^16 entries spread over 0..maxVal. With 20 significant bits,
        // maxVal is 1048575, and entry 1 samples (int)(1/65536*1048575+0.5) = 16.
        int indexSize = 1 << Math.min(significantBits, 16);
        data = new byte[indexSize * 4];
        int[] ints = new int[1];
        for (int i = 0; i < indexSize; ++i) {
          ints[0] = (int) ((1.0 * i / indexSize * maxVal) + 0.5);
          data[4 * i + 0] = (byte) source.getRed(ints);
          data[4 * i + 1] = (byte) source.getGreen(ints);
          data[4 * i + 2] = (byte) source.getBlue(ints);
          data[4 * i + 3] = (byte) source.getAlpha(ints);
        }
        break;

      case DataBuffer.TYPE_FLOAT:
        // direct normalized 16 bits
        int floatIndexSize = 1 << 16;
        // Float samples get 65536 entries over 0..1, with entry i sampling i/65535.
        float maxSig = floatIndexSize - 1;
        data = new byte[floatIndexSize * 4];
        float[] floats = new float[1];
        for (int i = 0; i < floatIndexSize; ++i) {
          floats[0] = i / maxSig;
          data[4 * i + 0] = (byte) source.getRed(floats);
          data[4 * i + 1] = (byte) source.getGreen(floats);
          data[4 * i + 2] = (byte) source.getBlue(floats);
          data[4 * i + 3] = (byte) source.getAlpha(floats);
        }
        break;

      case DataBuffer.TYPE_DOUBLE:
        // direct normalized 16 bits
        int doubleIndexSize = 1 << 16;
        // Same layout as the float case, using double samples.
        double maxSigDouble = doubleIndexSize - 1;
        data = new byte[doubleIndexSize * 4];
        double[] doubles = new double[1];
        for (int i = 0; i < doubleIndexSize; ++i) {
          doubles[0] = i / maxSigDouble;
          data[4 * i + 0] = (byte) source.getRed(doubles);
          data[4 * i + 1] = (byte) source.getGreen(doubles);
          data[4 * i + 2] = (byte) source.getBlue(doubles);
          data[4 * i + 3] = (byte) source.getAlpha(doubles);
        }
        break;

      default:
        // Other transfer types have no table layout.
        throw new IllegalArgumentException("Unsupported color conversion: " + source + " -> " + target);
    }

    return createLookup(data);
  }

  /**
   * Applies a 3D color table, or returns the input when the pair maps within tolerance. The kernel
   * receives half-entry offsets, the largest index on each axis, and the alpha mode and
   * interpolation as ordinals.
   */
  private BasicImage applyColorLookup(BasicImage image,
                                      List<? extends BandSemantics> bands,
                                      ColorModel source, ColorModel target) {
    ColorLookupTable binding = getColorBinding(bands, source, target);
    // Compared by reference. buildColorBinding returns this shared instance and the cache stores
    // it, so later cache hits also match.
    if (binding == IDENTITY_BINDING) {
      return image;
    }

    LookupTable table = binding.getLookupTable();

    ImageConfiguration2 cfg = ImageUtils.imageWithColorModel(image, target);

    return DataImageResolver.createOperationImage(
        this, COLOR_LOOKUP, cfg,
        image, table,
        new float[]{0.5f, 0.5f, 0.5f},
        new float[]{(float) table.getDimension(0) - 1, (float) table.getDimension(1) - 1, (float) table.getDimension(2) - 1},
        binding.getAlphaMode().ordinal(),
        new float[]{0, 0, 0, 0},
        table.getInterpolation().ordinal());
  }

  /**
   * Cached per model pair. The cube size depends on the first band's significant bits.
   */
  private ColorLookupTable getColorBinding(List<? extends BandSemantics> bands, ColorModel source, ColorModel target) {
    ColorModelPair key = new ColorModelPair(source, target);
    ColorLookupTable table = (ColorLookupTable) CacheProvider.getSharedCache().get(key);
    if (table == null) {
      BandSemantics indexBand = bands.get(0);
      table = buildColorBinding(source, target, indexBand.significantBits());
      CacheProvider.getSharedCache().put(key, table, ImageSizes.colorLookupTableSize(table));
    }

    return table;
  }

  /**
   * Samples the source-to-target conversion on a cube through RGB, skipping toRGB or fromRGB on an
   * sRGB side. For example, 8 significant bits give 16 entries per axis and 16384 bytes, while
   * fewer bits give 2^bits per axis.
   */
  private ColorLookupTable buildColorBinding(ColorModel source, ColorModel target, int significantBits) {
    ColorSpace srcColorSpace = source.getColorSpace();
    ColorSpace dstColorSpace = target.getColorSpace();
    boolean isSrcSRGB = srcColorSpace.isCS_sRGB();
    boolean isDstSRGB = dstColorSpace.isCS_sRGB();

    int cubeSize = 1 << Math.min(significantBits, 4);
    // Half of one 8-bit step, (1/255)/2. If every output lies within this distance of its input,
    // the table is treated as an identity.
    double precision = 1 / 510.0;
    byte[] data = new byte[cubeSize * cubeSize * cubeSize * 4];
    float[] inCoord = new float[3];
    boolean noTransformRequired = true;
    for (int x = 0; x < cubeSize; ++x) {
      inCoord[0] = (float) x / (cubeSize - 1);
      for (int y = 0; y < cubeSize; ++y) {
        inCoord[1] = (float) y / (cubeSize - 1);
        for (int z = 0; z < cubeSize; ++z) {
          inCoord[2] = (float) z / (cubeSize - 1);

          // x varies fastest, then y, then z, with 4 bytes per entry.
          int index = 4 * (x + y * cubeSize + z * cubeSize * cubeSize);

          // do the conversion here

          float[] intermediate = isSrcSRGB ? inCoord : srcColorSpace.toRGB(inCoord);

          float[] outCoord = isDstSRGB ? intermediate : dstColorSpace.fromRGB(intermediate);

          // Maps 0..1 to 0..255 with rounding. For example, 1.0 becomes 255.5 and truncates to
          // 255. The alpha byte is always 255.
          data[index + 0] = (byte) (255 * outCoord[0] + 0.5f); // roundoff
          data[index + 1] = (byte) (255 * outCoord[1] + 0.5f);  // roundoff
          data[index + 2] = (byte) (255 * outCoord[2] + 0.5f);  // roundoff
          data[index + 3] = (byte) 255;

          noTransformRequired &= (Math.abs(outCoord[0] - inCoord[0]) <= precision && Math.abs(outCoord[1] - inCoord[1]) <= precision && Math.abs(outCoord[2] - inCoord[2]) <= precision);
        }
      }
    }

    if (noTransformRequired) {
      return IDENTITY_BINDING;
    }

    // Linear interpolation between cube entries fills in the colors between the sampled points.
    LookupTable lut = new LookupTable(new int[]{cubeSize, cubeSize, cubeSize}, 4, ComponentType.UNSIGNED_BYTE, Interpolation2.LINEAR, ByteBuffer.wrap(data));

    return new ColorLookupTable(lut, AlphaMode.KEEP);
  }

  /**
   * Identity marker. Its 2x2x2 no-op table is never applied, because applyColorLookup returns
   * early for it.
   */
  private static final ColorLookupTable IDENTITY_BINDING = ColorLookupTable.newBuilder()
      .setSize(2, 2, 2)
      .setTransform(new NoOpTransform())
      .setInterpolation(Interpolation2.LINEAR)
      .setAlphaMode(AlphaMode.KEEP)
      .build();

  /**
   * Wraps RGBA bytes as a 1D table with length / 4 entries and no interpolation. BufferUtil then
   * reshapes it to two dimensions.
   */
  private static LookupTable createLookup(byte[] data) {
    int indexSize = data.length / 4;
    return BufferUtil.toTwoDimensional(new LookupTable(new int[]{indexSize}, 4, ComponentType.UNSIGNED_BYTE, Interpolation2.NONE, ByteBuffer.wrap(data)));
  }

  /**
   * Runs the lookup kernel over the first band. The coefficient and bias are derived from the
   * band's normalized range against 0..1, and both table dimensions are passed to the kernel.
   */
  private BasicImage applyIndexLookup(BasicImage image, ColorModel dstColorModel, LookupTable table) {
    ImageConfiguration2 cfg = ImageUtils.imageWithColorModel(image, dstColorModel);
    BandSemantics indexBand = image.configuration().getSemantics().get(0);
    float coeff = (float) MathUtil.getScale(indexBand.normalizedMin().doubleValue(), indexBand.normalizedMax().doubleValue(), 0, 1);
    float bias = (float) MathUtil.getOffset(indexBand.normalizedMin().doubleValue(), 0, coeff);

    return DataImageResolver.createOperationImage(this, INDEX_LOOKUP, cfg,
        image, table,
        new int[]{table.getDimension(0), table.getDimension(1)},
        new float[]{coeff, bias},
        new float[]{0, 0, 0, 0},
        table.getInterpolation().ordinal());
  }

  /**
   * Skips the work for single-band images or when no band declares a no-data value. Otherwise it
   * runs the generalize_nan kernel with the configuration unchanged.
   */
  private BasicImage generalizeNan(BasicImage im) {
    List<? extends BandSemantics> colorBands = im.configuration().getSemantics();

    if (colorBands.size() <= 1 || !hasNullableBand(colorBands)) {
      //optimization - only if some bands can be marked as NaN
      return im;
    }

    return DataImageResolver.createOperationImage(this,
        BuiltInKernel.ofBuiltIn("generalize_nan"),
        im.configuration(),
        im);
  }

  /**
   * Creates a fresh operation and parameter object on each call and returns the converted image.
   */
  public static ImageBase convertTo(ImageBase im, ColorModel targetCM) {
    ColorConvertOperation op = new ColorConvertOperation();
    ILcdDataObject dataObject = op.getDataType().newInstance();
    dataObject.setValue(INPUT_IMAGE_PROPERTY, im);
    dataObject.setValue(COLOR_MODEL_PROPERTY, targetCM);
    return op.operate(dataObject);
  }
}
