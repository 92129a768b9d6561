package com.luciad.internal.imaging.conversion;

import com.luciad.internal.view.opencl.ClUtil;
import com.luciad.raster.Band;
import com.luciad.view.lightspeed.TLspOpenGLProfile;

import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Registry of the GPU image types and their OpenGL and OpenCL equivalents. Picks the closest image type that is
 * supported according to a given filter.
 */
public class ImageTypeRegistry {

  // OpenGL format constants
  private static final int GL_RED = 0x1903;
  private static final int GL_RG = 0x8227;
  private static final int GL_RGB = 0x1907;
  private static final int GL_RGBA = 0x1908;
  private static final int GL_RED_INTEGER = 0x8D94;
  private static final int GL_RG_INTEGER = 0x8228;
  private static final int GL_RGB_INTEGER = 0x8D98;
  private static final int GL_RGBA_INTEGER = 0x8D99;
  private static final int GL_BYTE = 0x1400;
  private static final int GL_UNSIGNED_BYTE = 0x1401;
  private static final int GL_SHORT = 0x1402;
  private static final int GL_UNSIGNED_SHORT = 0x1403;
  private static final int GL_INT = 0x1404;
  private static final int GL_UNSIGNED_INT = 0x1405;
  private static final int GL_FLOAT = 0x1406;
  private static final int GL_DOUBLE = 0x140A;
  private static final int GL_R8 = 0x8229;
  private static final int GL_RG8 = 0x822B;
  private static final int GL_RGB8 = 0x8051;
  private static final int GL_RGBA8 = 0x8058;
  private static final int GL_R8_SNORM = 0x8F94;
  private static final int GL_RG8_SNORM = 0x8F95;
  private static final int GL_RGB8_SNORM = 0x8F96;
  private static final int GL_RGBA8_SNORM = 0x8F97;
  private static final int GL_R8UI = 0x8232;
  private static final int GL_RG8UI = 0x8238;
  private static final int GL_RGB8UI = 0x8D7D;
  private static final int GL_RGBA8UI = 0x8D7C;
  private static final int GL_R8I = 0x8231;
  private static final int GL_RG8I = 0x8237;
  private static final int GL_RGB8I = 0x8D8F;
  private static final int GL_RGBA8I = 0x8D8E;
  private static final int GL_R16 = 0x822A;
  private static final int GL_RG16 = 0x822C;
  private static final int GL_RGB16 = 0x8054;
  private static final int GL_RGBA16 = 0x805B;
  private static final int GL_R16_SNORM = 0x8F98;
  private static final int GL_RG16_SNORM = 0x8F99;
  private static final int GL_RGB16_SNORM = 0x8F9A;
  private static final int GL_RGBA16_SNORM = 0x8F9B;
  private static final int GL_R16UI = 0x8234;
  private static final int GL_RG16UI = 0x823A;
  private static final int GL_RGB16UI = 0x8D77;
  private static final int GL_RGBA16UI = 0x8D76;
  private static final int GL_R16I = 0x8233;
  private static final int GL_RG16I = 0x8239;
  private static final int GL_RGB16I = 0x8D89;
  private static final int GL_RGBA16I = 0x8D88;
  private static final int GL_R32UI = 0x8236;
  private static final int GL_RG32UI = 0x823C;
  private static final int GL_RGB32UI = 0x8D71;
  private static final int GL_RGBA32UI = 0x8D70;
  private static final int GL_R32I = 0x8235;
  private static final int GL_RG32I = 0x823B;
  private static final int GL_RGB32I = 0x8D83;
  private static final int GL_RGBA32I = 0x8D82;
  private static final int GL_R32F = 0x822E;
  private static final int GL_RG32F = 0x8230;
  private static final int GL_RGB32F = 0x8815;
  private static final int GL_RGBA32F = 0x8814;

  // OpenCL format constants
  // ChannelOrder
  private static final int CL_R = 0x10B0;
  private static final int CL_RG = 0x10B2;
  private static final int CL_RGBA = 0x10B5;
  // ChannelType
  private static final int CL_SNORM_INT8 = 0x10D0;
  private static final int CL_SNORM_INT16 = 0x10D1;
  private static final int CL_UNORM_INT8 = 0x10D2;
  private static final int CL_UNORM_INT16 = 0x10D3;
  private static final int CL_SIGNED_INT8 = 0x10D7;
  private static final int CL_SIGNED_INT16 = 0x10D8;
  private static final int CL_SIGNED_INT32 = 0x10D9;
  private static final int CL_UNSIGNED_INT8 = 0x10DA;
  private static final int CL_UNSIGNED_INT16 = 0x10DB;
  private static final int CL_UNSIGNED_INT32 = 0x10DC;
  private static final int CL_FLOAT = 0x10DE;

  // OpenGL internal formats indexed by [band count - 1][normalized unsigned, normalized signed, unsigned, signed]
  private static final int[][] eightBitFormats = new int[][]{
      {GL_R8, GL_R8_SNORM, GL_R8UI, GL_R8I}, // 1 band
      {GL_RG8, GL_RG8_SNORM, GL_RG8UI, GL_RG8I}, // 2 bands
      {GL_RGB8, GL_RGB8_SNORM, GL_RGB8UI, GL_RGB8I}, // 3 bands
      {GL_RGBA8, GL_RGBA8_SNORM, GL_RGBA8UI, GL_RGBA8I}, // 4 bands
  };
  private static final int[][] sixteenBitFormats = new int[][]{
      {GL_R16, GL_R16_SNORM, GL_R16UI, GL_R16I}, // 1 band
      {GL_RG16, GL_RG16_SNORM, GL_RG16UI, GL_RG16I}, // 2 bands
      {GL_RGB16, GL_RGB16_SNORM, GL_RGB16UI, GL_RGB16I}, // 3 bands
      {GL_RGBA16, GL_RGBA16_SNORM, GL_RGBA16UI, GL_RGBA16I} // 4 bands
  };
  /**
   * 32-bit integers have no normalized GL format, so the first two columns hold -1, which
   * makeGlImageType turns into no GL type.
   */
  private static final int[][] thirtyTwoBitFormats = new int[][]{
      {-1, -1, GL_R32UI, GL_R32I}, // 1 band
      {-1, -1, GL_RG32UI, GL_RG32I}, // 2 bands
      {-1, -1, GL_RGB32UI, GL_RGB32I}, // 3 bands
      {-1, -1, GL_RGBA32UI, GL_RGBA32I} // 4 bands
  };
  /**
   * Only 32-bit floats, indexed by band count - 1.
   */
  private static final int[] floatFormats = new int[]{
      GL_R32F,
      GL_RG32F,
      GL_RGB32F,
      GL_RGBA32F,
  };

  // Filled only during static initialization
  static final HashMap<ChannelFormat, ChannelFormat> allImageTypes = new HashMap<ChannelFormat, ChannelFormat>();
  /**
   * Each format keeps its GL forms in registration order, non-normalized before normalized, and
   * findGlImageTypeFor returns the first one the filter accepts. allImageTypes maps each format to
   * itself so a freshly built format can be swapped for its registered instance.
   */
  static final HashMap<ChannelFormat, ArrayList<GLImageType>> glImageTypesByType = new HashMap<ChannelFormat, ArrayList<GLImageType>>();
  /**
   * Stays empty when OpenCL is not available, because registerImageType only adds CL forms then.
   */
  private static final HashMap<ChannelFormat, ArrayList<ClImageType>> clImageTypesByType = new HashMap<ChannelFormat, ArrayList<ClImageType>>();

  static {
    // The maps above must be declared before this block: static initializers run in text order and
    // this block fills them. Registers unsigned 8, 16 and 32-bit formats with 1 to 4 bands, each
    // as plain and as normalized integer; both share one ChannelFormat key.
    final int[] bandCounts = new int[]{8, 16, 32};
    for (int bitSize : bandCounts) {
      for (int i = 1; i <= 4; i++) {
        registerImageType(i, bitSize, NumberType.UNSIGNED_INTEGER, false);
        registerImageType(i, bitSize, NumberType.UNSIGNED_INTEGER, true);
      }
    }
    // Signed formats are registered only at 16 bits and never normalized.
    final int[] signedBandCounts = new int[]{16};
    for (int bitSize : signedBandCounts) {
      for (int i = 1; i <= 4; i++) {
        registerImageType(i, bitSize, NumberType.SIGNED_INTEGER, false);
      }
    }
    // Floats only at 32 bits and never normalized.
    for (int i = 1; i <= 4; i++) {
      registerImageType(i, 32, NumberType.FLOATING_POINT, false);
    }
  }

  /**
   * Used internally to concatenate lists of image types
   */
  @SafeVarargs
  private static <T> ArrayList<T> concatenate(ArrayList<T>... lists) {
    ArrayList<T> result = new ArrayList<T>();
    for (ArrayList<T> list : lists) {
      result.addAll(list);
    }
    return result;
  }

  /**
   * The format is registered even when a GL or CL form is missing; null forms are dropped by
   * addToMultiMap, so e.g. three-band formats are keys of allImageTypes but get no CL entry.
   */
  private static void registerImageType(int numBands, int bitSize, NumberType type, boolean normalized) {
    int[] bandSizes = new int[numBands];
    Arrays.fill(bandSizes, bitSize);
    ChannelFormat gpuImageType = new ChannelFormat(bandSizes, type);
    registerType(gpuImageType);
    addToMultiMap(glImageTypesByType, gpuImageType, makeGlImageType(gpuImageType, normalized));
    if (ClUtil.isAvailable()) {
      addToMultiMap(clImageTypesByType, gpuImageType, makeClImageType(gpuImageType, normalized));
    }
  }

  /**
   * Adds a non-null value to the list of values stored under the given key.
   */
  private static <K, V> void addToMultiMap(HashMap<K, ArrayList<V>> multiMap, K key, V value) {
    if (value == null) {
      return;
    }
    ArrayList<V> values = multiMap.get(key);
    if (values == null) {
      values = new ArrayList<V>(2);
      multiMap.put(key, values);
    }
    values.add(value);
  }

  private static void registerType(ChannelFormat gpuImageType) {
    allImageTypes.put(gpuImageType, gpuImageType);
  }

  /**
   * Exactly one GL type over all formats must have this internal format; none or several throw.
   * This runs during class initialization, so a throw surfaces as ExceptionInInitializerError.
   */
  private static GLImageType lookupGlImageType(int internalFormat) {
    GLImageType result = null;
    for (Map.Entry<ChannelFormat, ArrayList<GLImageType>> entry : glImageTypesByType.entrySet()) {
      for (GLImageType val : entry.getValue()) {
        if (val.getGlInternalFormat() == internalFormat) {
          if (result != null) {
            throw new IllegalStateException("Found multiple GLImageType for " + internalFormat + ": " + result + " and " + val);
          } else {
            result = val;
          }
        }
      }
    }
    if (result == null) {
      throw new IllegalStateException("Could not find GLImageType for " + internalFormat);
    }
    return result;
  }

  /**
   * Same rule for a CL channel order and type; only usable when OpenCL is available, because the
   * CL map is empty otherwise.
   */
  private static ClImageType lookupClImageType(int order, int type) {
    ClImageType result = null;
    for (Map.Entry<ChannelFormat, ArrayList<ClImageType>> entry : clImageTypesByType.entrySet()) {
      for (ClImageType val : entry.getValue()) {
        if (val.getClFormat().getChannelOrder() == order && val.getClFormat().getChannelType() == type) {
          if (result != null) {
            throw new IllegalStateException("Found multiple CLImageType for " + order + "/" + type + ": " + result + " and " + val);
          } else {
            result = val;
          }
        }
      }
    }
    if (result == null) {
      throw new IllegalStateException("Could not find CLImageType for " + order + "/" + type);
    }
    return result;
  }

  private final ImageTypeFilter supportedTypes;

  /**
   * Create the imageTypeRegistry, limited to the given supported image types.
   */
  public ImageTypeRegistry(ImageTypeFilter supportedImageTypes) {
    // Rejected at once because every lookup consults the filter.
    if (supportedImageTypes == null) {
      throw new NullPointerException("SupportedGPUImageTypes");
    }
    this.supportedTypes = supportedImageTypes;
  }

  public ImageTypeFilter getSupportedTypes() {
    return supportedTypes;
  }

  /**
   * Create a RasterBridge for data that looks like raster with the given parameters
   */
  public RasterBridge createImage(List<Band> bands, SampleModel sampleModel) {
    ChannelFormat imageType = getImageTypeFor(bands);
    return RasterBridgeFactory.create(bands, sampleModel, imageType);
  }

  /**
   * Get the input image type, taking the supported types into account
   *
   * @param bands the bands describing the image
   * @return the closest image type supported by this imageTypeRegistry
   * @throws IllegalArgumentException if none is found
   */
  public ChannelFormat getImageTypeFor(List<Band> bands) {
    // The sample model is built from the bands only to read their sample sizes and data type.
    return getSupportedType(com.luciad.internal.imaging.sampling.SampleModelFactory.createSampleModel(bands));
  }

  /**
   * Get the input image type, taking the supported types into account
   *
   * @param sampleModel model that determines sample size of image
   * @return the closest image type supported by this imageTypeRegistry
   * @throws IllegalArgumentException if none is found
   */
  public ChannelFormat getSupportedType(SampleModel sampleModel) {
    ChannelFormat imageType = imageTypeOf(sampleModel);
    ChannelFormat supportedType = getClosestSupportedType(imageType);
    // Unlike getClosestSupportedType, this fails instead of returning null.
    if (supportedType == null) {
      throw new IllegalArgumentException("No supported GPU image type found for " + imageType +
                                         " (supported=" + supportedTypes + ")");
    }
    return supportedType;
  }

  /**
   * Get the most useful image type supported by this ImageTypeRegistry, based on the given preferred image type.
   *
   * @param imageType the ChannelFormat of the data to transfer to the GPU
   * @return the closest image type supported by this imageTypeRegistry. Returns null if none is found
   */
  public ChannelFormat getClosestSupportedType(ChannelFormat imageType) {
    // Check if the input image type is supported. If not, find the next best supported type: the smallest supported
    // type that is large enough to contain the given image type. If none are large enough, find the next best
    // supported type that can be transformed to the given image type.
    ChannelFormat bestSupportedType = allImageTypes.get(imageType);
    // An exact match wins only if the filter accepts it; the filter is asked with the registered
    // instance.
    if (bestSupportedType != null && supportedTypes.supportsType(this, bestSupportedType)) {
      return bestSupportedType;
    }
    bestSupportedType = null;
    // Among covering types the smallest pixel size wins, e.g. for unsigned 3 x 8 input without
    // support for it, 4 x 8 (32 bits) beats 3 x 16 (48 bits). On a tie the first one seen stays,
    // and HashMap iteration order decides which that is.
    for (ChannelFormat supportedType : allImageTypes.keySet()) {
      if (covers(supportedType, imageType) && supportedTypes.supportsType(this, supportedType)) {
        if (bestSupportedType == null || bestSupportedType.getPixelSize() > supportedType.getPixelSize()) {
          bestSupportedType = supportedType;
        }
      }
    }
    // Only reached when nothing supported covers the input, so some precision is lost. A type with
    // infinite cost is never picked, so null results when every supported type costs infinity.
    if (bestSupportedType == null) {
      // Find the supported type that requires the least amount "work" to convert to the given image type;
      // on equal cost the smaller pixel size wins
      double bestCost = Double.POSITIVE_INFINITY;
      double equalBestCost = Double.POSITIVE_INFINITY;
      for (ChannelFormat supportedType : allImageTypes.keySet()) {
        if (supportedTypes.supportsType(this, supportedType)) {
          double cost = conversionCost(supportedType, imageType);
          if (cost < bestCost && (cost < equalBestCost
                                  || cost == equalBestCost && (bestSupportedType == null || supportedType.getPixelSize() < bestSupportedType.getPixelSize()))) {
            bestSupportedType = supportedType;
            equalBestCost = cost;
          }
        }
      }
    }
    return bestSupportedType;
  }

  /**
   * Reports if type {@code have} covers type {@code want}: {@code have} has at least as many bands as {@code want},
   * and each band of {@code want} fits in the corresponding band of {@code have}.
   */
  private static boolean covers(ChannelFormat have, ChannelFormat want) {
    // Extra bands in have are ignored, e.g. a four-band 8-bit type covers a three-band 8-bit
    // input.
    if (have.getBandCount() < want.getBandCount()) {
      return false;
    }
    for (int w = 0; w < want.getBandCount(); w++) {
      final boolean covers = coversBand(have.getBandSizes()[w],
                                        have.getBandType(),
                                        want.getBandSizes()[w],
                                        want.getBandType());
      if (!covers) {
        return false;
      }
    }
    return true;
  }

  private static boolean coversBand(int haveBandSize, NumberType haveBandType,
                                    int wantBandSize, NumberType wantBandType) {
    if (wantBandType == haveBandType) {
      return haveBandSize >= wantBandSize;
    } else if (haveBandType == NumberType.FLOATING_POINT) {
      return haveBandSize >= 32 && wantBandSize <= 24;
    } else if (haveBandType == NumberType.SIGNED_INTEGER && wantBandType == NumberType.UNSIGNED_INTEGER) {
      return haveBandSize > wantBandSize;
    } else {
      return false;
    }
  }

  /**
   * Estimate the amount of work needed to transform an image of type {@code have} into an image of type {@code want}.
   * Returns {@link Double#POSITIVE_INFINITY} if impossible, {@code 0} if directly possible, else the highest
   * cost over all bands.
   */
  private double conversionCost(ChannelFormat have,
                                ChannelFormat want) {
    // Fewer bands than wanted cannot be converted at all.
    if (have.getBandCount() < want.getBandCount()) {
      return Double.POSITIVE_INFINITY;
    }
    double haveBandCost = 0;
    for (int w = 0; w < want.getBandCount(); w++) {
      // The worst band decides, e.g. band costs 0, 0.125 and 0 give 0.125.
      haveBandCost = Math.max(haveBandCost, bandConversionCost(have.getBandSizes()[w], have.getBandType(),
                                                               want.getBandSizes()[w], want.getBandType()));
    }
    return haveBandCost;
  }

  /**
   * Returns a heuristic measure of the cost of storing a band of type {@code want} in a band of type {@code have}:
   * <ul>
   * <li>0 if {@code have} covers {@code want}</li>
   * <li>floating point in floating point: 1 / bits available</li>
   * <li>other data in floating point: 1 / (0.75 * bits available)</li>
   * <li>floating point in integral: {@link Double#POSITIVE_INFINITY}</li>
   * <li>unsigned data, or signed data in signed storage: 1 / bits available</li>
   * <li>signed data in unsigned storage: {@link Double#POSITIVE_INFINITY}</li>
   * </ul>
   */
  private double bandConversionCost(int haveBits, NumberType haveType,
                                    int wantBits, NumberType wantType) {
    if (coversBand(haveBits, haveType, wantBits, wantType)) {
      return 0.0f;
    }
    if (wantType == NumberType.FLOATING_POINT) {
      if (haveType == NumberType.FLOATING_POINT) {
        // Fewer bits cost more, e.g. 64-bit float data in 32-bit float storage costs 1/32.
        return 1.0 / haveBits;
      } else {
        return Double.POSITIVE_INFINITY;
      }
    } else if (haveType == NumberType.FLOATING_POINT) { // loss of 25% "best case"
      // Signed 32-bit data in a 32-bit float costs 1 / (32 * 0.75) = 1/24, less than 1/16 in
      // signed 16-bit storage.
      return 1.0 / (haveBits * .75);
    } else if (wantType == NumberType.UNSIGNED_INTEGER || haveType == NumberType.SIGNED_INTEGER) {
      // Unsigned data in any integer storage, or signed in signed, e.g. unsigned 16-bit data in
      // unsigned 8-bit storage costs 1/8.
      return 1.0 / haveBits;
    } else { // unsigned storage cannot hold the sign
      return Double.POSITIVE_INFINITY;
    }
  }

  private static ChannelFormat imageTypeOf(SampleModel sampleModel) {
    int[] bandSizes = sampleModel.getSampleSize();
    NumberType bandType;
    // Packed samples are bit fields inside one data element, so they are read as unsigned; the
    // data type describes the whole element, not a sample.
    if (sampleModel instanceof SinglePixelPackedSampleModel) {
      // The samples in the various bands are packed together in a single pixel.
      bandType = NumberType.UNSIGNED_INTEGER;
    } else {
      bandType = NumberType.fromIndex(sampleModel.getDataType());
    }
    return new ChannelFormat(bandSizes, bandType);
  }

  /**
   * Returns the first CL form, in registration order, that the filter accepts, or null. The format
   * needs registered CL forms: without OpenCL or with three bands the lookup gives null and the
   * loop throws NullPointerException.
   */
  public ClImageType findClImageTypeFor(ChannelFormat type) {
    ArrayList<ClImageType> clImageTypes = clImageTypesOf(type);
    for (int i = 0; i < clImageTypes.size(); ++i) {
      ClImageType clImageType = clImageTypes.get(i);
      if (supportedTypes.supportsClType(this, clImageType)) {
        return clImageType;
      }
    }
    return null;
  }

  /**
   * Same for GL; the format must be a registered one, e.g. as returned by getClosestSupportedType.
   */
  public GLImageType findGlImageTypeFor(ChannelFormat type) {
    ArrayList<GLImageType> glImageTypes = glImageTypesOf(type);
    for (int i = 0; i < glImageTypes.size(); ++i) {
      GLImageType glImageType = glImageTypes.get(i);
      if (supportedTypes.supportsGlType(this, glImageType)) {
        return glImageType;
      }
    }
    return null;
  }

  /**
   * Returns the shared list itself, or null for an unregistered format.
   */
  public static ArrayList<GLImageType> glImageTypesOf(ChannelFormat type) {
    return glImageTypesByType.get(type);
  }

  public static ArrayList<ClImageType> clImageTypesOf(ChannelFormat type) {
    return clImageTypesByType.get(type);
  }

  /**
   * Only uniform formats get a GL form. Null results when any of the three GL values is -1, e.g.
   * for normalized 32-bit integers or five bands.
   */
  static GLImageType makeGlImageType(ChannelFormat imageType, boolean normalized) {
    if (!imageType.hasUniformBands()) {
      return null; // not supported by GL
    }
    int bitSize = imageType.getBandSizes()[0];
    int glInternalFormat = glInternalFormat(imageType.getBandCount(), imageType.getBandType(), bitSize, normalized);
    // Non-normalized integers use the *_INTEGER base formats so GL reads them as integers; floats
    // and normalized integers use the plain ones.
    int glBaseFormat = glBaseFormat(imageType.getBandCount(), !normalized && imageType.getBandType().isIntegral());
    int glPixelType = glPixelType(bitSize, imageType.getBandType());
    if (glInternalFormat == -1 || glBaseFormat == -1 || glPixelType == -1) {
      return null;
    }
    return new GLImageType(glInternalFormat, glBaseFormat, glPixelType, normalized, imageType);
  }

  static int glInternalFormat(int numBands, NumberType type, int bitSize, boolean normalized) {
    int format = -1;
    if (type == NumberType.FLOATING_POINT) {
      if (bitSize == 32 && !normalized && numBands >= 1 && numBands <= 4) {
        format = floatFormats[numBands - 1];
      }
    } else {
      if (numBands >= 1 && numBands <= 4) { // we don't support e.g. 5 bands
        // Columns 0 and 1 are normalized, 2 and 3 plain; signed adds 1. E.g. 2 bands, signed
        // 16-bit, not normalized: row 1, column 3, GL_RG16I.
        int typeNr = (normalized ? 0 : 2) +
                     (type == NumberType.UNSIGNED_INTEGER ? 0 : 1);
        switch (bitSize) {
          case 8:
            format = eightBitFormats[numBands - 1][typeNr];
            break;
          case 16:
            format = sixteenBitFormats[numBands - 1][typeNr];
            break;
          case 32:
            format = thirtyTwoBitFormats[numBands - 1][typeNr];
            break;
          // Other bit sizes, such as 24, keep -1.
          default:
        }
      }
    }
    return format;
  }

  static int glBaseFormat(int numBands, boolean signedOrUnsigned) {
    if (signedOrUnsigned) {
      switch (numBands) {
        case 1:
          return GL_RED_INTEGER;
        case 2:
          return GL_RG_INTEGER;
        case 3:
          return GL_RGB_INTEGER;
        case 4:
          return GL_RGBA_INTEGER;
        default:
          return -1;
      }
    } else { //floats and regular normalized integers
      switch (numBands) {
        case 1:
          return GL_RED;
        case 2:
          return GL_RG;
        case 3:
          return GL_RGB;
        case 4:
          return GL_RGBA;
        default:
          return -1;
      }
    }
  }

  /**
   * -1 for combinations without a GL pixel type, such as 8-bit floats.
   */
  static int glPixelType(int bitSize, NumberType type) {
    if (bitSize == 8) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return GL_UNSIGNED_BYTE;
        case SIGNED_INTEGER:
          return GL_BYTE;
      }
    } else if (bitSize == 16) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return GL_UNSIGNED_SHORT;
        case SIGNED_INTEGER:
          return GL_SHORT;
      }
    } else if (bitSize == 32) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return GL_UNSIGNED_INT;
        case SIGNED_INTEGER:
          return GL_INT;
        case FLOATING_POINT:
          return GL_FLOAT;
      }
    } else if (bitSize == 64) {
      switch (type) {
        case FLOATING_POINT:
          return GL_DOUBLE;
      }
    }
    return -1;
  }

  /**
   * Band 0's size stands for all bands because they are uniform.
   */
  static ClImageType makeClImageType(ChannelFormat imageType, boolean normalized) {
    if (!imageType.hasUniformBands()) {
      return null; // not supported by CL
    }
    int bitSize = imageType.getBandSizes()[0];
    com.luciad.internal.view.compute.format.ClImageFormat clImageFormat = makeClFormat(imageType.getBandCount(), bitSize, imageType.getBandType(), normalized);
    if (clImageFormat == null) {
      return null;
    }
    return new ClImageType(clImageFormat, normalized, imageType);
  }

  static com.luciad.internal.view.compute.format.ClImageFormat makeClFormat(int numBands, int bitSize, NumberType type, boolean normalized) {
    // CL constants are non-zero, so 0 marks no format.
    int order = clChannelOrder(numBands);
    int dataType = clChannelType(bitSize, type, normalized);
    if (order == 0 || dataType == 0) {
      return null;
    }
    return ClUtil.getLibrary().createImageFormat(order, dataType);
  }

  /**
   * There is no three-band order, so three-band formats get no CL form.
   */
  static int clChannelOrder(int numBands) {
    switch (numBands) {
      case 1:
        return CL_R;
      case 2:
        return CL_RG;
      case 4:
        return CL_RGBA;
      default:
        return 0;
    }
  }

  /**
   * Normalized 32-bit integers and floats have no CL type here and give 0.
   */
  static int clChannelType(int bitSize, NumberType type, boolean normalized) {
    if (bitSize == 8) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return normalized ? CL_UNORM_INT8 : CL_UNSIGNED_INT8;
        case SIGNED_INTEGER:
          return normalized ? CL_SNORM_INT8 : CL_SIGNED_INT8;
      }
    } else if (bitSize == 16) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return normalized ? CL_UNORM_INT16 : CL_UNSIGNED_INT16;
        case SIGNED_INTEGER:
          return normalized ? CL_SNORM_INT16 : CL_SIGNED_INT16;
      }
    } else if (bitSize == 32) {
      switch (type) {
        case UNSIGNED_INTEGER:
          return normalized ? 0 : CL_UNSIGNED_INT32;
        case SIGNED_INTEGER:
          return normalized ? 0 : CL_SIGNED_INT32;
        case FLOATING_POINT:
          return normalized ? 0 : CL_FLOAT;
      }
    }
    return 0; // not supported
  }

  static final TLspOpenGLProfile clUnsignedFlags = new TLspOpenGLProfile(null, 3, 0, null);
  static final TLspOpenGLProfile clSignedFlags = new TLspOpenGLProfile(null, 3, 2, null);

  /**
   * Declared after the registering static block on purpose: static fields initialize in text order
   * and these lookups need the GL map filled. Every internal format listed must be registered
   * exactly once.
   */
  static final ArrayList<GLImageType> packedGlTypes = new ArrayList<GLImageType>(Arrays.asList(
      lookupGlImageType(GL_RGBA8), lookupGlImageType(GL_RGBA16)));
  static final ArrayList<GLImageType> floatGlTypes = new ArrayList<GLImageType>(Arrays.asList(
      lookupGlImageType(GL_RGBA32F), lookupGlImageType(GL_RGB32F)));
  static final ArrayList<GLImageType> unsignedGlTypes = new ArrayList<GLImageType>(Arrays.asList(
      lookupGlImageType(GL_R8), lookupGlImageType(GL_RG8), lookupGlImageType(GL_R16), lookupGlImageType(GL_RG16),
      lookupGlImageType(GL_R32F), lookupGlImageType(GL_RG32F), lookupGlImageType(GL_R32F), lookupGlImageType(GL_RG32F),
      lookupGlImageType(GL_R8UI), lookupGlImageType(GL_RG8UI), lookupGlImageType(GL_R16I), lookupGlImageType(GL_RG16I),
      lookupGlImageType(GL_R16UI), lookupGlImageType(GL_RG16UI), lookupGlImageType(GL_R32UI), lookupGlImageType(GL_RG32UI)));
  static final ArrayList<GLImageType> signedGlTypes = new ArrayList<GLImageType>(Arrays.asList(
      lookupGlImageType(GL_RGBA8UI), lookupGlImageType(GL_RGBA16I), lookupGlImageType(GL_RGBA16UI), lookupGlImageType(GL_RGBA32UI)));
  static final ArrayList<GLImageType> noGlTypes = new ArrayList<GLImageType>(Arrays.<GLImageType>asList());

  /**
   * The parts are copied into a new list, so later changes to them are not reflected.
   */
  static final ArrayList<GLImageType> allGlTypes = concatenate(packedGlTypes, floatGlTypes, unsignedGlTypes, signedGlTypes);
  static final ArrayList<GLImageType> allGlTypesWithNone = concatenate(allGlTypes, noGlTypes);

  // Image types that have both an OpenGL and an OpenCL form; empty when OpenCL is not available
  static final HashSet<ChannelFormat> interopTypes;

  static {
    // lookupClImageType throws when OpenCL is unavailable, so it is only called here.
    if (ClUtil.isAvailable()) {
      interopTypes = new HashSet<ChannelFormat>(Arrays.asList(
          findGpuImageType(lookupGlImageType(GL_RGBA8), lookupClImageType(CL_RGBA, CL_UNORM_INT8)),
          findGpuImageType(lookupGlImageType(GL_RGBA16), lookupClImageType(CL_RGBA, CL_UNORM_INT16)),
          findGpuImageType(lookupGlImageType(GL_RGBA32F), lookupClImageType(CL_RGBA, CL_FLOAT))
      ));
    } else {
      interopTypes = new HashSet<ChannelFormat>();
    }
  }

  /**
   * Finds the one format whose GL and CL lists hold both forms; none or several throw.
   */
  private static ChannelFormat findGpuImageType(GLImageType glImageType, ClImageType clImageType) {
    ChannelFormat result = null;
    for (ChannelFormat imageType : allImageTypes.keySet()) {
      ArrayList<GLImageType> gl = glImageTypesByType.get(imageType);
      ArrayList<ClImageType> cl = clImageTypesByType.get(imageType);
      // cl is null for three-band formats; the && never reads it there because those formats never
      // hold the four-band GL forms passed in.
      if (gl.contains(glImageType) && cl.contains(clImageType)) {
        if (result != null && !result.equals(imageType)) {
          throw new IllegalStateException("Found multiple GPU image types for " + glImageType + " / " + clImageType + ": "
                                          + result + " and " + imageType);
        }
        result = imageType;
      }
    }
    if (result == null) {
      throw new IllegalStateException("Could not find GPU image type for " + glImageType + " / " + clImageType);
    }
    return result;
  }

}
