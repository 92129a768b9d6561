package com.luciad.internal.imaging.gpu;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.resources.opencl.CLHelper;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
import com.luciad.internal.view.opencl.binding.ILinCLImageFormat;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Provides  functionality to determine or compute a GPU type of, or for, a Java image and a bidirectional mapping between GPU types and
 * OpenGL and OpenCL types.
 */
public class GpuImageTypeRegistry {

  // Rows: 1 to 4 bands.
  // Columns: normalized unsigned, normalized signed, unnormalized unsigned, unnormalized signed.
  private static final int[][] internalFormats8 = new int[][]{
      // GL_R8, GL_R8_SNORM, GL_R8UI, GL_R8I
      {0x8229, 0x8F94, 0x8232, 0x8231},
      // GL_RG8, GL_RG8_SNORM, GL_RG8UI, GL_RG8I
      {0x822B, 0x8F95, 0x8238, 0x8237},
      // GL_RGB8, GL_RGB8_SNORM, GL_RGB8UI, GL_RGB8I
      {0x8051, 0x8F96, 0x8D7D, 0x8D8F},
      // GL_RGBA8, GL_RGBA8_SNORM, GL_RGBA8UI, GL_RGBA8I
      {0x8058, 0x8F97, 0x8D7C, 0x8D8E}
  };
  private static final int[][] internalFormats16 = new int[][]{
      // GL_R16, GL_R16_SNORM, GL_R16UI, GL_R16I
      {0x822A, 0x8F98, 0x8234, 0x8233},
      // GL_RG16, GL_RG16_SNORM, GL_RG16UI, GL_RG16I
      {0x822C, 0x8F99, 0x823A, 0x8239},
      // GL_RGB16, GL_RGB16_SNORM, GL_RGB16UI, GL_RGB16I
      {0x8054, 0x8F9A, 0x8D77, 0x8D89},
      // GL_RGBA16, GL_RGBA16_SNORM, GL_RGBA16UI, GL_RGBA16I
      {0x805B, 0x8F9B, 0x8D76, 0x8D88}
  };
  /**
   * -1 marks band type and normalization pairs with no 32-bit format. The normalized columns are
   * always -1 here.
   */
  private static final int[][] internalFormats32 = new int[][]{
      // GL_R32UI, GL_R32I
      {-1, -1, 0x8236, 0x8235},
      // GL_RG32UI, GL_RG32I
      {-1, -1, 0x823C, 0x823B},
      // GL_RGB32UI, GL_RGB32I
      {-1, -1, 0x8D71, 0x8D83},
      // GL_RGBA32UI, GL_RGBA32I
      {-1, -1, 0x8D70, 0x8D82}
  };
  /**
   * Indexed by band count minus one.
   */
  private static final int[] floatInternalFormats = new int[]{
      0x822E, // GL_R32F,
      0x8230, // GL_RG32F,
      0x8815, // GL_RGB32F,
      0x8814, // GL_RGBA32F
  };

  // --------------------------------------------------------------------------
  // Types
  // --------------------------------------------------------------------------

  /**
   * Registry of all supported/known GPU types.
   */
  static final HashMap<GpuImageBridge.GpuImageType, GpuImageBridge.GpuImageType> allImageTypes = new HashMap<>();

  /**
   * Registry of the OpenGL and OpenCL image types, indexed per GPU image type.
   * Map to list to allow multiple alternatives, for instance, one normalized and one not normalized.
   */
  private static final HashMap<GpuImageBridge.GpuImageType, ArrayList<GLImageType>> glTypesByImageType = new HashMap<>();
  private static final HashMap<GpuImageBridge.GpuImageType, ArrayList<CLImageType>> clTypesByImageType = new HashMap<>();

  // Grouped collections
  private static final ArrayList<GLImageType> baseRgbaGLTypes;
  private static final ArrayList<GLImageType> floatGLTypes;
  private static final ArrayList<GLImageType> rgGLTypes;
  private static final ArrayList<GLImageType> integerGLTypes;
  private static final ArrayList<GLImageType> snormGLTypes;

  private static final TLspOpenGLProfile profile30;
  private static final ArrayList<GLImageType> profile30GLTypes;
  private static final TLspOpenGLProfile profile32;
  private static final ArrayList<GLImageType> profile32GLTypes;

  private final SupportedGPUImageTypes supportedTypes;

  /**
   * Canonical descriptors that GL and CL can always share; empty without OpenCL.
   */
  private static final HashSet<GpuImageBridge.GpuImageType> alwaysSupportedCL;

  // --------------------------------------------------------------------------
  // Construction + initialization
  // --------------------------------------------------------------------------

  static {
    // Populate image types
    int[] byteSizes = new int[]{8, 16, 32};
    // Registration must finish before the grouped lists below are built. findGLImageTypeByFormat
    // searches glTypesByImageType and throws if a format is absent or registered twice, and a
    // throw here fails class initialization.
    for (int byteSize : byteSizes) {
      for (int numBands = 1; numBands <= 4; numBands++) {
        // The unnormalized call comes first, so each alternatives list holds the unnormalized
        // entry ahead of the normalized one. findGLImageType and findCLImageType return the first
        // supported entry. For 32 bits the normalized call finds no GL format (-1) and no CL
        // channel type (0), so only the unnormalized alternative is added.
        registerImageType(numBands, byteSize, GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER, false);
        registerImageType(numBands, byteSize, GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER, true);
      }
    }

    // Signed integers, unnormalized only
    byteSizes = new int[]{16};
    for (int byteSize : byteSizes) {
      for (int numBands = 1; numBands <= 4; numBands++) {
        registerImageType(numBands, byteSize, GpuImageBridge.GpuNumberType.SIGNED_INTEGER, false);
      }
    }

    // Floating point
    int[] byteSizes2 = new int[]{32};
    for (int byteSize : byteSizes2) {
      for (int numBands = 1; numBands <= 4; numBands++) {
        registerImageType(numBands, byteSize, GpuImageBridge.GpuNumberType.FLOATING_POINT, false);
      }
    }

    // Base RGBA formats.
    baseRgbaGLTypes = new ArrayList<>(Arrays.asList(
        findGLImageTypeByFormat(0x8058), // Internal format GL_RGBA8
        findGLImageTypeByFormat(0x805B) // Internal format GL_RGBA16
    ));
    floatGLTypes = new ArrayList<>(Arrays.asList(
        findGLImageTypeByFormat(0x8814), // Internal format GL_RGBA32F
        findGLImageTypeByFormat(0x8815) // Internal format GL_RGB32F
    ));
    rgGLTypes = new ArrayList<>(Arrays.asList(
        findGLImageTypeByFormat(0x8229), // Internal format GL_R8
        findGLImageTypeByFormat(0x822B), // Internal format GL_RG8
        findGLImageTypeByFormat(0x822A), // Internal format GL_R16
        findGLImageTypeByFormat(0x822C), // Internal format GL_RG16
        findGLImageTypeByFormat(0x822E), // Internal format GL_R32F
        findGLImageTypeByFormat(0x8230), // Internal format GL_RG32F
        findGLImageTypeByFormat(0x822E), // Internal format GL_R32F
        findGLImageTypeByFormat(0x8230), // Internal format GL_RG32F
        findGLImageTypeByFormat(0x8232), // Internal format GL_R8UI
        findGLImageTypeByFormat(0x8238), // Internal format GL_RG8UI
        findGLImageTypeByFormat(0x8233), // Internal format GL_R16I
        findGLImageTypeByFormat(0x8239), // Internal format GL_RG16I
        findGLImageTypeByFormat(0x8234), // Internal format GL_R16UI
        findGLImageTypeByFormat(0x823A), // Internal format GL_RG16UI
        findGLImageTypeByFormat(0x8236), // Internal format GL_R32UI
        findGLImageTypeByFormat(0x823C) // Internal format GL_RG32UI
    ));

    integerGLTypes = new ArrayList<>(Arrays.asList(
        findGLImageTypeByFormat(0x8D7C), // Internal format GL_RGBA8UI
        findGLImageTypeByFormat(0x8D88), // Internal format GL_RGBA16I
        findGLImageTypeByFormat(0x8D76), // Internal format GL_RGBA16UI
        findGLImageTypeByFormat(0x8D70) // Internal format GL_RGBA32UI
    ));
    // Empty: no snorm types are registered
    snormGLTypes = new ArrayList<>();

    // Profiles only serve for isCompatible checks against a drawable's version.
    profile30 = new TLspOpenGLProfile(null, 3, 0, null);
    profile30GLTypes = concatLists(baseRgbaGLTypes, floatGLTypes, rgGLTypes, integerGLTypes);
    profile32 = new TLspOpenGLProfile(null, 3, 2, null);
    profile32GLTypes = concatLists(profile30GLTypes, snormGLTypes);

    // Built only when OpenCL is available. Otherwise clTypesByImageType stays empty,
    // findCLImageTypeByOrderAndType would throw, and the failure would abort class initialization.
    alwaysSupportedCL = CLHelper.isAvailable() ?
                        new HashSet<>(Arrays.asList(
                            findGpuImageType(
                                findGLImageTypeByFormat(0x8058), // Internal format GL_RGBA8
                                findCLImageTypeByOrderAndType(0x10B5, 0x10D2) // Channel order CL_RGBA, channel type CL_UNORM_INT8
                            ),
                            findGpuImageType(
                                findGLImageTypeByFormat(0x805B), // Internal format GL_RGBA16
                                findCLImageTypeByOrderAndType(0x10B5, 0x10D3) // Channel order CL_RGBA, channel type CL_UNORM_INT16
                            ),
                            findGpuImageType(
                                findGLImageTypeByFormat(0x8814), // Internal format GL_RGBA32F
                                findCLImageTypeByOrderAndType(0x10B5, 0x10DE) // Channel order CL_RGBA, channel type CL_FLOAT
                            )
                        )) :
                        new HashSet<>();
  }

  /**
   * Builds a new list and leaves the inputs untouched; duplicates are kept, which is harmless once
   * added to a HashSet.
   */
  @SafeVarargs
  private static <T> ArrayList<T> concatLists(
      ArrayList<T>... aLists) {
    ArrayList<T> compositeList = new ArrayList<>();
    for (ArrayList<T> list : aLists) {
      compositeList.addAll(list);
    }
    return compositeList;
  }

  /**
   * Registers a new image type into all applicable registries.
   *
   * @param aNumBands   The number of bands.
   * @param aBandSize   The band sizes. All bands have the same size (in bits).
   * @param aBandType   The band type.
   * @param aNormalized Whether the resulting type needs to be normalized.
   */
  private static void registerImageType(int aNumBands, int aBandSize, GpuImageBridge.GpuNumberType aBandType, boolean aNormalized) {
    // All equal bandsizes
    int[] bandSizes = new int[aNumBands];
    Arrays.fill(bandSizes, aBandSize);
    GpuImageBridge.GpuImageType gpuImageType = new GpuImageBridge.GpuImageType(bandSizes, aBandType);

    // Always register GPU image type
    registerGpuType(gpuImageType);

    // Associate OpenGL and OpenCL image types
    addToListMap(glTypesByImageType, gpuImageType, createGLImageTypeFor(gpuImageType, aNormalized));
    if (CLHelper.isAvailable()) {
      addToListMap(clTypesByImageType, gpuImageType, createCLImageTypeFor(gpuImageType, aNormalized));
    }
  }

  private static <K, V> void addToListMap(HashMap<K, ArrayList<V>> aMap, K aKey, V aValue) {
    // Null values are dropped and no list is created, so a key without alternatives is absent and
    // getGLImageTypes or getCLImageTypes returns null for it.
    if (aValue == null) {
      return;
    }
    ArrayList<V> list = aMap.get(aKey);
    if (list == null) {
      // Memory optimization, preallocate most common size
      list = new ArrayList<V>(2);
      aMap.put(aKey, list);
    }
    list.add(aValue);
  }

  private static void registerGpuType(
      GpuImageBridge.GpuImageType aGPUImageType) {
    // Maps each descriptor to itself, so a lookup with an equal descriptor returns the registered
    // instance.
    allImageTypes.put(aGPUImageType, aGPUImageType);
  }

  /**
   * Requires the format to occur exactly once across all registered GL types; either violation
   * throws IllegalStateException.
   */
  private static GLImageType findGLImageTypeByFormat(int aInternalFormat) {
    GLImageType matchingType = null;
    for (Map.Entry<GpuImageBridge.GpuImageType, ArrayList<GLImageType>> entry : glTypesByImageType.entrySet()) {
      ArrayList<GLImageType> aList = entry.getValue();
      for (GLImageType glImageType : aList) {
        if (glImageType.getGLInternalFormat() == aInternalFormat) {
          if (matchingType != null) {
            throw new IllegalStateException("Found multiple GLImageType for " + aInternalFormat + ": " + matchingType + " and " + glImageType);
          }
          matchingType = glImageType;
        }
      }
    }
    if (matchingType == null) {
      throw new IllegalStateException("Could not find GLImageType for " + aInternalFormat);
    }
    return matchingType;
  }

  /**
   * Same uniqueness rule as findGLImageTypeByFormat, keyed on channel order and channel type
   * together.
   */
  private static CLImageType findCLImageTypeByOrderAndType(int aCLChannelOrder, int aCLChannelType) {
    CLImageType matchingType = null;
    for (Map.Entry<GpuImageBridge.GpuImageType, ArrayList<CLImageType>> entry : clTypesByImageType.entrySet()) {
      ArrayList<CLImageType> aList = entry.getValue();
      for (CLImageType clImageType : aList) {
        if ((clImageType.getCLImageFormat().getChannelOrder() == aCLChannelOrder) && (clImageType.getCLImageFormat().getChannelType() == aCLChannelType)) {
          if (matchingType != null) {
            throw new IllegalStateException("Found multiple CLImageType for " + aCLChannelOrder + "/" + aCLChannelType + ": " + matchingType + " and "
                                            + clImageType);
          }
          matchingType = clImageType;
        }
      }
    }
    if (matchingType == null) {
      throw new IllegalStateException("Could not find CLImageType for " + aCLChannelOrder + "/" + aCLChannelType);
    }
    return matchingType;
  }

  /**
   * Create a new instance of the image type registry.
   *
   * @param aSupportedGPUImageTypes The supported GPU types.
   */
  public GpuImageTypeRegistry(SupportedGPUImageTypes aSupportedGPUImageTypes) {
    // A registry always has a provider, since every support query goes through it.
    if (aSupportedGPUImageTypes == null) {
      throw new NullPointerException("SupportedGPUImageTypes");
    }
    this.supportedTypes = aSupportedGPUImageTypes;
  }

  /**
   * Returns the supported types represented by this instance.
   *
   * @return The supported types represented by this instance.
   */
  public SupportedGPUImageTypes getSupportedTypes() {
    return supportedTypes;
  }

  /**
   * Creates a GPU converter for a java image type.
   *
   * @param aSemantics The bands representing the image.
   * @param aSampleModel The sample model defining the image
   * @return The created converter.
   */
  public GpuImageBridge createGLImageType(List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel) {
    // Compute band types and sizes
    GpuImageBridge.GpuImageType gpuImageType = getGpuImageTypeForBands(aSemantics);
    return AbstractGpuConverter.create(aSemantics, aSampleModel, gpuImageType);
  }

  /**
   * Get the GPU image type for bands.
   *
   * @param aSemantics The image bands.
   * @return The gpuImageType.
   */
  public GpuImageBridge.GpuImageType getGpuImageTypeForBands(List<ALcdBandSemantics> aSemantics) {
    // The band list is turned into an example sample model so it goes through the same resolution
    // as a real image.
    return getSupportedTypeForSampleModel(TLinImageSemanticsUtil.getExampleSampleModel(aSemantics));
  }

  public GpuImageBridge.GpuImageType getSupportedTypeForSampleModel(SampleModel aSampleModel) {
    GpuImageBridge.GpuImageType sampleModelImageType = imageTypeOfSampleModel(aSampleModel);
    GpuImageBridge.GpuImageType gpuImageType = getSupportedType(sampleModelImageType);
    // Null here means no supported type can even approximate the request.
    if (gpuImageType == null) {
      throw new IllegalArgumentException("No supported GPU image type found for " + sampleModelImageType + " (supported=" + supportedTypes + ")");
    }
    return gpuImageType;
  }

  /**
   * Returns the type for the given image type. If not available, finds a super-type that can represent the
   * given type, or finally, finds the best match, if possible.
   *
   * @param aGPUImageType The image type.
   * @return The supported image type, or <code>null</code> if no sufficient match could be found.
   */
  public GpuImageBridge.GpuImageType getSupportedType(GpuImageBridge.GpuImageType aGPUImageType) {
    // Check if we have the exact type first
    GpuImageBridge.GpuImageType matchingType = allImageTypes.get(aGPUImageType);
    // An exact match is used only if the provider accepts it; otherwise the looser searches below
    // run.
    if (matchingType != null && supportedTypes.supports(this, matchingType)) {
      return matchingType;
    }

    // Find a GPU image that can represent the given type, choose the smallest that can represent the given type
    GpuImageBridge.GpuImageType bestMatch = null;
    // Second stage picks the smallest pixel size among supported types that can represent the
    // request. The comparison is strict, so among candidates of equal pixel size the first one met
    // in HashMap iteration order wins.
    for (GpuImageBridge.GpuImageType gpuImageType : allImageTypes.keySet()) {
      if (canRepresent(gpuImageType, aGPUImageType) && supportedTypes.supports(this, gpuImageType)) {
        if (bestMatch == null || bestMatch.getPixelSize() > gpuImageType.getPixelSize()) {
          bestMatch = gpuImageType;
        }
      }
    }

    // All else fails: find a best match, if any.
    if (bestMatch == null) {
      // Third stage minimizes computeTypeError. Infinity marks "cannot represent", so the strict
      // test against maxError skips those types entirely, and the result stays null if every type
      // is unrepresentable.
      double maxError = Double.POSITIVE_INFINITY;
      double bestMatchError = maxError;
      for (GpuImageBridge.GpuImageType gpuImageType : allImageTypes.keySet()) {
        if (!supportedTypes.supports(this, gpuImageType)) {
          continue;
        }
        double currError = computeTypeError(gpuImageType, aGPUImageType);
        if (currError < maxError) {
          // Equal errors are broken in favour of the smaller pixel size.
          if (currError < bestMatchError || (currError == bestMatchError && (bestMatch == null || gpuImageType.getPixelSize() < bestMatch.getPixelSize()))) {
            bestMatch = gpuImageType;
            bestMatchError = currError;
          }
        }
      }
    }

    return bestMatch;
  }

  /**
   * Whether the given type able to represent the given other type.
   *
   * @param aSuperType The super type.
   * @param aType      The type to check.
   * @return Whether the given type able to represent the given other type.
   */
  private static boolean canRepresent(GpuImageBridge.GpuImageType aSuperType, GpuImageBridge.GpuImageType aType) {
    if (aSuperType.getNumBands() < aType.getNumBands()) {
      return false;
    }
    for (int i = 0; i < aType.getNumBands(); i++) {
      if (!canRepresentBand(aSuperType.getBandSizes()[i], aSuperType.getBandType(), aType.getBandSizes()[i], aType.getBandType())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Whether the given band is able to represent the other band.
   *
   * @param aSuperTypeBits The super-band's bit size.
   * @param aSuperType     The super-band's bit type.
   * @param aBits          The band's bit size.
   * @param aType          The band's bit type.
   * @return Whether the given band is able to represent the other band.
   */
  private static boolean canRepresentBand(int aSuperTypeBits, GpuImageBridge.GpuNumberType aSuperType, int aBits, GpuImageBridge.GpuNumberType aType) {
    if (aType == aSuperType) {
      return aSuperTypeBits >= aBits;
    }
    // Integers up to 24 bits are exact in a 32-bit float, whose significand has 24 bits counting
    // the implicit one. For example a float32 band accepts int16 but not uint32.
    if (aSuperType == GpuImageBridge.GpuNumberType.FLOATING_POINT) {
      // Assume floating point can represent all non-floating perfectly, except for 32bit ints (float has 23 bits of significance)
      return aSuperTypeBits >= 32 && aBits <= 24;
    } else if (aSuperType == GpuImageBridge.GpuNumberType.SIGNED_INTEGER && aType == GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER) {
      // A signed type needs more bits than an unsigned type to hold all its values
      return aSuperTypeBits > aBits;
    }
    return false;
  }

  /**
   * Computes the error of representing the second type with the first. This assumes that a preference is to stay within Integer space if possible.
   *
   * @param aTargetType The target super-type.
   * @param aType       The type to check.
   * @return The error, or +Inf if it cannot be represented at all.
   */
  private double computeTypeError(GpuImageBridge.GpuImageType aTargetType, GpuImageBridge.GpuImageType aType) {
    if (aTargetType.getNumBands() < aType.getNumBands()) {
      return Double.POSITIVE_INFINITY;
    }
    double err = 0.0;
    for (int i = 0; i < aType.getNumBands(); i++) {
      // The worst band decides the type error. Extra bands in the target add nothing.
      err = Math.max(err, computeBandError(aTargetType.getBandSizes()[i], aTargetType.getBandType(), aType.getBandSizes()[i], aType.getBandType()));
    }
    return err;
  }

  /**
   * Computes the error of any band.
   *
   * @param aTargetBits     The target band size.
   * @param aTargetBandType The target band type.
   * @param aBits           The source band size.
   * @param aBandType       The source band type.
   * @return The error between the bands.
   */
  private double computeBandError(int aTargetBits, GpuImageBridge.GpuNumberType aTargetBandType, int aBits, GpuImageBridge.GpuNumberType aBandType) {
    // Worked numbers: 1.0 / target bits for float into float and for integer into integer. For a
    // float target holding an integer source it is 1 / (bits * 0.75). A uint32 request scores
    // 0.0417 on float32 against 0.0625 on uint16, so float32 is chosen over the narrower integer.
    if (canRepresentBand(aTargetBits, aTargetBandType, aBits, aBandType)) {
      return 0;
    }

    // Floating point sources can only be represented by floating point targets
    if (aBandType == GpuImageBridge.GpuNumberType.FLOATING_POINT) {
      if (aTargetBandType == GpuImageBridge.GpuNumberType.FLOATING_POINT) {
        // The approximation error of the float, down to a small approximation
        return (1.0 / aTargetBits);
      }
      return Double.POSITIVE_INFINITY;
    }

    // In general, we prefer float as the target type for non-integers, as this tends to limit saturation
    if (aTargetBandType == GpuImageBridge.GpuNumberType.FLOATING_POINT) {
      // Dividing by bits * 0.75 makes a float target score better than an equally sized integer
      // target, but never as good as 0, which a representable type scores.
      return (1.0 / (aTargetBits * 0.75));
    }

    // Both types are integer (signed or unsigned), mark as less preferred than a full match
    if (aBandType == GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER || aTargetBandType == GpuImageBridge.GpuNumberType.SIGNED_INTEGER) {
      // A smaller size mismatch is better, due to saturation
      return (1.0 / aTargetBits);
    }

    // Only a signed source into an unsigned target reaches here, and such a target can never hold
    // negative values.
    return Double.POSITIVE_INFINITY;
  }

  /**
   * The image type matching the given sample model.
   *
   * @param aSampleModel The sample model.
   * @return The gpuImageType.
   */
  private static GpuImageBridge.GpuImageType imageTypeOfSampleModel(SampleModel aSampleModel) {
    int[] sampleSize = aSampleModel.getSampleSize();
    GpuImageBridge.GpuImageType sampleModelImageType;
    // Bits per band come from the packing masks. A 5-6-5 packed model gives band sizes {5, 6, 5},
    // which matches no registered type exactly, so it resolves through canRepresent to an 8-bit
    // unsigned type with at least three bands.
    if (aSampleModel instanceof SinglePixelPackedSampleModel) {
      // Packed model, for simplicity just handle it as unsigned INT
      sampleModelImageType = new GpuImageBridge.GpuImageType(
          sampleSize,
          GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER
      );
    } else {
      GpuImageBridge.GpuNumberType bandType = GpuImageBridge.GpuNumberType.fromDataBufferType(aSampleModel.getDataType());
      sampleModelImageType = new GpuImageBridge.GpuImageType(
          sampleSize,
          bandType
      );
    }
    return sampleModelImageType;
  }

  /**
   * Same list-order rule as findGLImageType, applied to the CL alternatives.
   */
  public CLImageType findCLImageType(GpuImageBridge.GpuImageType aImageType) {
    ArrayList<CLImageType> types = getCLImageTypes(aImageType);
    for (int i = 0; i < types.size(); i++) {
      CLImageType type = types.get(i);
      if (supportedTypes.supports(this, type)) {
        return type;
      }
    }
    // Not found
    return null;
  }

  /**
   * Returns the first supported alternative in list order, which puts unnormalized before
   * normalized where both exist. Returns null when none is supported.
   */
  public GLImageType findGLImageType(GpuImageBridge.GpuImageType aImageType) {
    ArrayList<GLImageType> types = getGLImageTypes(aImageType);
    for (int i = 0; i < types.size(); i++) {
      GLImageType type = types.get(i);
      if (supportedTypes.supports(this, type)) {
        return type;
      }
    }
    // Not found
    return null;
  }

  /**
   * Get the possible OpenGL image types for a GPU image type.
   *
   * @param aGPUImageType The GPU image type.
   * @return The GL image types, ordered by preference.
   */
  public static ArrayList<GLImageType> getGLImageTypes(GpuImageBridge.GpuImageType aGPUImageType) {
    // Returns the registry's own list, not a copy, or null for a descriptor without GL
    // alternatives.
    return glTypesByImageType.get(aGPUImageType);
  }

  /**
   * Get the possible OpenCL image types for a GPU image type.
   *
   * @param aGPUImageType The GPU image type.
   * @return The CL image types, ordered by preference.
   */
  public static ArrayList<CLImageType> getCLImageTypes(GpuImageBridge.GpuImageType aGPUImageType) {
    return clTypesByImageType.get(aGPUImageType);
  }

  /**
   * Creates the OpenGL image type for a GPU image type.
   *
   * @param aImageType  The GPU image type.
   * @param aNormalized Whether the output is normalized.
   * @return The GL image type, or <code>null</code> if there is none.
   */
  static GLImageType createGLImageTypeFor(GpuImageBridge.GpuImageType aImageType, boolean aNormalized) {
    if (!aImageType.hasUniformBandSizes()) {
      return null;
    }
    int bandSize = aImageType.getBandSizes()[0];
    int glInternalFormat = toGLInternalFormat(aImageType.getNumBands(), aImageType.getBandType(), bandSize, aNormalized);
    // Unnormalized integer internal formats need the *_INTEGER pixel formats for upload.
    // Normalized integers and floats use the plain ones.
    int glPixelFormat = toGLPixelFormat(aImageType.getNumBands(), !aNormalized && aImageType.getBandType().isInteger());
    int glPixelType = toGLPixelType(bandSize, aImageType.getBandType());
    // Any -1 means the combination has no GL type; the null return makes addToListMap skip it.
    if (glInternalFormat == -1 || glPixelFormat == -1 || glPixelType == -1) {
      return null;
    }
    return new GLImageType(glInternalFormat, glPixelFormat, glPixelType, aNormalized, aImageType);
  }

  /**
   * Returns the internal format.
   *
   * @param aNumBands   The number of bands (1-4 supported).
   * @param aNumberType  The type of the pixel.
   * @param aPrecision  The bit size per band (8, 16 or 32 supported).
   * @param aNormalized Whether the image type should be normalized.
   * @return The internal format for the given image
   */
  static int toGLInternalFormat(int aNumBands, GpuImageBridge.GpuNumberType aNumberType, int aPrecision, boolean aNormalized) {
    int format = -1;
    if (aNumberType == GpuImageBridge.GpuNumberType.FLOATING_POINT) {
      // Only unnormalized 32-bit floats have a format. Every other float request returns -1.
      if (aPrecision == 32 && !aNormalized && aNumBands >= 1 && aNumBands <= 4) {
        format = floatInternalFormats[aNumBands - 1];
      }
    } else if (aNumBands >= 1 && aNumBands <= 4) {
      // Deal with int types.
      int idx = (aNormalized ? 0 : 2) + ((aNumberType == GpuImageBridge.GpuNumberType.UNSIGNED_INTEGER) ? 0 : 1);
      // Column index: normalized unsigned 0, normalized signed 1, unnormalized unsigned 2,
      // unnormalized signed 3, matching the table columns.
      switch (aPrecision) {
        case 8:
          format = internalFormats8[aNumBands - 1][idx];
          break;
        case 16:
          format = internalFormats16[aNumBands - 1][idx];
          break;
        case 32:
          format = internalFormats32[aNumBands - 1][idx];
          break;
        default:
          // Not supported
      }
    }
    return format;
  }

  /**
   * Converts the pixel format to the proper gl pixel format.
   * Unnormalized integer types use the integer pixel formats.
   *
   * @param aNumBands            The number of bands (1-4 supported).
   * @param aUnNormalizedInteger Whether the integer type is unnormalized
   * @return The pixel format.
   */
  static int toGLPixelFormat(int aNumBands, boolean aUnNormalizedInteger) {
    if (aUnNormalizedInteger) {
      switch (aNumBands) {
        case 1:
          return 0x8D94; // Pixel format GL_RED_INTEGER
        case 2:
          return 0x8228; // Pixel format GL_RG_INTEGER
        case 3:
          return 0x8D98; // Pixel format GL_RGB_INTEGER
        case 4:
          return 0x8D99; // Pixel format GL_RGBA_INTEGER
      }
    } else {
      switch (aNumBands) {
        case 1:
          return 0x1903; // Pixel format GL_RED
        case 2:
          return 0x8227; // Pixel format GL_RG
        case 3:
          return 0x1907; // Pixel format GL_RGB
        case 4:
          return 0x1908; // Pixel format GL_RGBA
      }
    }
    return -1;
  }

  /**
   * Converts the pixel size and type to a gl pixel type.
   *
   * @param aBandSize The pixel size, in bits.
   * @param aBandType The pixel type.
   * @return The pixel type.
   */
  static int toGLPixelType(int aBandSize, GpuImageBridge.GpuNumberType aBandType) {
    if (aBandSize == 8) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          return 0x1401;  // GL_UNSIGNED_BYTE
        case SIGNED_INTEGER:
          return 0x1400; // GL_BYTE
      }
    } else if (aBandSize == 16) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          return 0x1403;  // GL_UNSIGNED_SHORT
        case SIGNED_INTEGER:
          return 0x1402; // GL_SHORT
      }
    } else if (aBandSize == 32) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          return 0x1405;  // GL_UNSIGNED_INT
        case SIGNED_INTEGER:
          return 0x1404; // GL_INT
        case FLOATING_POINT:
          return 0x1406; // GL_FLOAT
      }
    } else if (aBandSize == 64) {
      switch (aBandType) {
        case FLOATING_POINT:
          return 0x140A; // GL_DOUBLE
      }
    }
    return -1;
  }

  /**
   * Creates the OpenCL image type for a GPU image type.
   *
   * @param aGPUImageType The GPU image type.
   * @param aNormalized   Whether the output is normalized.
   * @return The CL image type, or <code>null</code> if there is none.
   */
  static CLImageType createCLImageTypeFor(GpuImageBridge.GpuImageType aGPUImageType, boolean aNormalized) {
    if (!aGPUImageType.hasUniformBandSizes()) {
      return null;
    }
    int bandSize = aGPUImageType.getBandSizes()[0];
    ILinCLImageFormat clImageFormat = createCLImageFormat(aGPUImageType.getNumBands(), bandSize, aGPUImageType.getBandType(), aNormalized);
    if (clImageFormat == null) {
      return null;
    }
    return new CLImageType(clImageFormat, aNormalized, aGPUImageType);
  }

  /**
   * Creates the CL image format for the given bands.
   *
   * @param aNumBands   The number of bands.
   * @param aBandSize   The pixel size, in bits.
   * @param aBandType   The pixel type.
   * @param aNormalized Whether the value is normalized.
   * @return The CL image format type for the given bands.
   */
  static ILinCLImageFormat createCLImageFormat(int aNumBands, int aBandSize, GpuImageBridge.GpuNumberType aBandType, boolean aNormalized) {
    int order = toCLChannelOrder(aNumBands);
    int type = toCLChannelType(aBandSize, aBandType, aNormalized);
    // 0 is the "no match" value for both channel order and type. Three bands and every normalized
    // 32-bit type end up here.
    if (order == 0 || type == 0) {
      return null;
    }
    return CLHelper.getBinding().createImageFormat(order, type);
  }

  /**
   * Converts the number of bands into a CL channel order constant.
   *
   * @param aNumBands The number of bands.
   * @return The CL channel order value.
   */
  static int toCLChannelOrder(int aNumBands) {
    // No three-band order, so three-band GPU types never get a CL type and are never supported by
    // SupportedGPUImageTypesCL.
    switch (aNumBands) {
      case 1:
        return 0x10B0; // CL_R
      case 2:
        return 0x10B2; // CL_RG
      case 4:
        return 0x10B5; // CL_RGBA
      default:
        return 0;
    }
  }

  /**
   * Converts the pixel size and type to a CL channel type.
   *
   * @param aBandSize   The pixel size, in bits.
   * @param aBandType   The pixel type.
   * @param aNormalized Whether the value is normalized.
   * @return The channel type.
   */
  static int toCLChannelType(int aBandSize, GpuImageBridge.GpuNumberType aBandType, boolean aNormalized) {
    if (aBandSize == 8) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          return aNormalized ?
                 0x10D2 : // CL_UNORM_INT8
                 0x10DA; // CL_UNSIGNED_INT8
        case SIGNED_INTEGER:
          return aNormalized ?
                 0x10D0 : // CL_SNORM_INT8
                 0x10D7; // CL_SIGNED_INT8
      }
    } else if (aBandSize == 16) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          return aNormalized ?
                 0x10D3 : // CL_UNORM_INT16
                 0x10DB; // CL_UNSIGNED_INT16
        case SIGNED_INTEGER:
          return aNormalized ?
                 0x10D1 : // CL_SNORM_INT16
                 0x10D8; // CL_SIGNED_INT16
      }
    } else if (aBandSize == 32) {
      switch (aBandType) {
        case UNSIGNED_INTEGER:
          // There seems to be no normalized format for 32bit types in CL
          return aNormalized ?
                 0 : // Unused
                 0x10DC; // CL_UNSIGNED_INT32
        case SIGNED_INTEGER:
          return aNormalized ?
                 0 : // Unused
                 0x10D9; // CL_SIGNED_INT32
        case FLOATING_POINT:
          return aNormalized ?
                 0 : // Unused
                 0x10DE; // CL_FLOAT
      }
    }
    return 0;
  }

  /**
   * GL image types.
   */
  public static class GLImageType {
    private final int glInternalFormat;
    private final int glPixelFormat;
    private final int glPixelType;
    private final boolean normalized;
    private final GpuImageBridge.GpuImageType gpuImageType;

    public GLImageType(int aGLInternalFormat, int aGLPixelFormat, int aGLPixelType, boolean aNormalized, GpuImageBridge.GpuImageType aGPUImageType) {
      glInternalFormat = aGLInternalFormat;
      glPixelFormat = aGLPixelFormat;
      glPixelType = aGLPixelType;
      normalized = aNormalized;
      gpuImageType = aGPUImageType;
    }

    public int getGLInternalFormat() {
      return glInternalFormat;
    }

    public int getGLPixelFormat() {
      return glPixelFormat;
    }

    public int getGLPixelType() {
      return glPixelType;
    }

    public boolean isNormalized() {
      return normalized;
    }

    public GpuImageBridge.GpuImageType getGpuImageType() {
      return gpuImageType;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof GLImageType)) return false;

      GLImageType that = (GLImageType) o;

      if (glInternalFormat != that.glInternalFormat) return false;
      if (glPixelFormat != that.glPixelFormat) return false;
      if (glPixelType != that.glPixelType) return false;
      if (normalized != that.normalized) return false;
      if (!gpuImageType.equals(that.gpuImageType)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = glInternalFormat;
      result = 31 * result + glPixelFormat;
      result = 31 * result + glPixelType;
      result = 31 * result + (normalized ? 1 : 0);
      result = 31 * result + gpuImageType.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "GLImageType{" +
             "GLInternalFormat=" + glInternalFormat +
             ", GLPixelFormat=" + glPixelFormat +
             ", GLPixelType=" + glPixelType +
             ", Normalized=" + normalized +
             '}';
    }
  }

  /**
   * CL image types.
   */
  public static class CLImageType {
    private final ILinCLImageFormat clImageFormat;
    private final boolean normalized;
    private final GpuImageBridge.GpuImageType gpuImageType;

    public CLImageType(ILinCLImageFormat aCLImageFormat, boolean aNormalized, GpuImageBridge.GpuImageType aGPUImageType) {
      clImageFormat = aCLImageFormat;
      normalized = aNormalized;
      gpuImageType = aGPUImageType;
    }

    public ILinCLImageFormat getCLImageFormat() {
      return clImageFormat;
    }

    public boolean isNormalized() {
      return normalized;
    }

    public GpuImageBridge.GpuImageType getGpuImageType() {
      return gpuImageType;
    }

    public double getMinValue() {
      // Reads band 0 only; every CLImageType has uniform band sizes because createCLImageTypeFor
      // rejects others.
      ALcdBandSemantics.DataType dataType = GpuImageBridge.GpuNumberType.toDataType(gpuImageType.getBandType(), gpuImageType.getBandSizes()[0]);
      if (normalized) {
        switch (dataType) {
          case SIGNED_BYTE:
            // Normalized signed data is symmetric. The lowest value maps to -1.0 just like -127,
            // so -127 and -32767 are used instead of the type minimum.
            return -127.0;
          case SIGNED_SHORT:
            return -32767.0;
          default:
            return dataType.getMinValue().doubleValue();
        }
      } else {
        return dataType.getMinValue().doubleValue();
      }
    }

    public double getMaxValue() {
      ALcdBandSemantics.DataType dataType = GpuImageBridge.GpuNumberType.toDataType(gpuImageType.getBandType(), gpuImageType.getBandSizes()[0]);
      return dataType.getMaxValue().doubleValue();
    }

    public double getMinNormalizedValue() {
      ALcdBandSemantics.DataType dataType = GpuImageBridge.GpuNumberType.toDataType(gpuImageType.getBandType(), gpuImageType.getBandSizes()[0]);
      if (normalized) {
        // Normalized ranges are -1..1 for signed and 0..1 for unsigned. Unnormalized ones fall
        // back to the raw data type range.
        return dataType.isSigned() ? -1 : 0;
      } else {
        return dataType.getMinValue().doubleValue();
      }
    }

    public double getMaxNormalizedValue() {
      if (normalized) {
        return 1;
      } else {
        ALcdBandSemantics.DataType dataType = GpuImageBridge.GpuNumberType.toDataType(gpuImageType.getBandType(), gpuImageType.getBandSizes()[0]);
        return dataType.getMaxValue().doubleValue();
      }
    }

    @Override
    public String toString() {
      return "CLImageType{" +
             clImageFormat.getChannelOrder() + " " + clImageFormat.getChannelType() +
             '}';
    }
  }

  /**
   * OpenCL implementation of the supported GPU types, optionally restricted to a given list of CL image formats.
   */
  public static class SupportedGPUImageTypesCL implements SupportedGPUImageTypes {

    private final boolean acceptNormalized;
    private final boolean acceptUnNormalized;
    private final HashSet<ILinCLImageFormat> supportedFormats;

    public SupportedGPUImageTypesCL(boolean aAcceptNormalized, boolean aAcceptUnNormalized, List<ILinCLImageFormat> aFormats) {
      acceptNormalized = aAcceptNormalized;
      acceptUnNormalized = aAcceptUnNormalized;
      if (aFormats != null) {
        supportedFormats = new HashSet<>(aFormats);
      } else {
        supportedFormats = null;
      }
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GpuImageBridge.GpuImageType aGPUImageType) {
      ArrayList<CLImageType> clImageTypes = getCLImageTypes(aGPUImageType);
      if ((clImageTypes == null) || clImageTypes.isEmpty()) {
        return false;
      }
      for (int i = 0; i < clImageTypes.size(); i++) {
        if (supports(aProvider, clImageTypes.get(i))) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, CLImageType aType) {
      // A null format set means every CL format is accepted.
      if (supportedFormats != null && !supportedFormats.contains(aType.getCLImageFormat())) {
        return false;
      }

      // Float types pass regardless of the normalization flags; those flags only filter integer
      // types.
      if (!aType.getGpuImageType().getBandType().isInteger()) {
        return true;
      }
      if (aType.isNormalized() && acceptNormalized) {
        return true;
      }
      if (!(aType.isNormalized()) && acceptUnNormalized) {
        return true;
      }
      return false;
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GLImageType aType) {
      // A CL-only provider never accepts GL types, so findGLImageType returns null with it.
      return false;
    }

    @Override
    public String toString() {
      return "SupportedGPUImageTypesCL{" +
             "AcceptNormalized=" + acceptNormalized +
             ", AcceptUnNormalized=" + acceptUnNormalized +
             ", SupportedFormats=" + (supportedFormats != null ? supportedFormats.toString() : "<any>") +
             '}';
    }
  }

  /**
   * OpenGL implementation of the supported GPU types. The supported formats are derived from the OpenGL profile and
   * extensions available on the given drawable.
   */
  public static class SupportedGPUImageTypesGL implements SupportedGPUImageTypes {

    private final boolean acceptNormalized;
    private final boolean acceptUnNormalized;
    private final HashSet<GLImageType> supportedFormats;

    public SupportedGPUImageTypesGL(boolean aAcceptNormalized, boolean aAcceptUnNormalized, ILcdGLDrawable aGLDrawable) {
      acceptNormalized = aAcceptNormalized;
      acceptUnNormalized = aAcceptUnNormalized;
      // A null drawable leaves supportedFormats null, meaning no restriction by format.
      if (aGLDrawable != null) {
        supportedFormats = new HashSet<>();
        aGLDrawable.invokeAndWait(aDrawable -> {
          // Rgba always supported
          supportedFormats.addAll(baseRgbaGLTypes);
          // Groups accumulate: a newer profile adds its own list, and each extension independently
          // adds its group for older contexts.
          if (profile30.isCompatible(aDrawable)) {
            supportedFormats.addAll(profile30GLTypes);
          }
          if (profile32.isCompatible(aDrawable)) {
            // profile32GLTypes already contains everything in profile30GLTypes.
            supportedFormats.addAll(profile32GLTypes);
          }
          if (GLConfigurationRules.isExtensionAvailable(aDrawable, "GL_ARB_texture_float")) {
            supportedFormats.addAll(floatGLTypes);
          }
          if (GLConfigurationRules.isExtensionAvailable(aDrawable, "GL_ARB_texture_rg")) {
            supportedFormats.addAll(rgGLTypes);
          }
          if (GLConfigurationRules.isExtensionAvailable(aDrawable, "GL_EXT_texture_integer")) {
            supportedFormats.addAll(integerGLTypes);
          }
          if (GLConfigurationRules.isExtensionAvailable(aDrawable, "GL_EXT_texture_snorm")) {
            supportedFormats.addAll(snormGLTypes);
          }
          return false;
        });
      } else {
        supportedFormats = null;
      }
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GpuImageBridge.GpuImageType aGPUImageType) {
      ArrayList<GLImageType> glImageTypes = getGLImageTypes(aGPUImageType);
      if ((glImageTypes == null) || glImageTypes.isEmpty()) {
        return false;
      }
      for (int i = 0; i < glImageTypes.size(); i++) {
        if (supports(aProvider, glImageTypes.get(i))) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, CLImageType aType) {
      return false;
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GLImageType aType) {
      // Membership uses GLImageType.equals, which compares formats, pixel type, normalization and
      // GPU descriptor rather than identity.
      if (supportedFormats != null && !supportedFormats.contains(aType)) {
        return false;
      }

      if (!aType.getGpuImageType().getBandType().isInteger()) {
        return true;
      }
      if (aType.isNormalized() && acceptNormalized) {
        return true;
      }
      if (!aType.isNormalized() && acceptUnNormalized) {
        return true;
      }
      return false;
    }

    @Override
    public String toString() {
      return "SupportedGPUImageTypesCL{" +
             "AcceptNormalized=" + acceptNormalized +
             ", AcceptUnNormalized=" + acceptUnNormalized +
             ", SupportedFormats=" + (supportedFormats != null ? supportedFormats.toString() : "<any>") +
             '}';
    }
  }

  private static GpuImageBridge.GpuImageType findGpuImageType(GLImageType aGlImageType, CLImageType aClImageType) {
    GpuImageBridge.GpuImageType gpuImageType = null;
    for (GpuImageBridge.GpuImageType type : allImageTypes.keySet()) {
      ArrayList<GLImageType> glImageTypes = glTypesByImageType.get(type);
      ArrayList<CLImageType> clImageTypes = clTypesByImageType.get(type);

      // The && order matters: three-band types have no CL list (a null lookup result), and the GL
      // test runs first. Their GL lists never hold an RGBA type, so the CL list is never
      // dereferenced for them.
      if (glImageTypes.contains(aGlImageType) && clImageTypes.contains(aClImageType)) {
        if ((gpuImageType != null) && (!gpuImageType.equals(type))) {
          throw new IllegalStateException("Found multiple GPU image types for " + aGlImageType + " / " + aClImageType + ": " + gpuImageType + " and " + type);
        }
        gpuImageType = type;
      }
    }
    if (gpuImageType == null) {
      throw new IllegalStateException("Could not find GPU image type for " + aGlImageType + " / " + aClImageType);
    }
    return gpuImageType;
  }

  /**
   * CL-GL supported type tracking, relying on the types from two other type providers, restricted to the types
   * that can be shared between GL and CL for the vendor of the CL context.
   */
  public static class SupportedGPUTypesGLCL implements SupportedGPUImageTypes {

    private final SupportedGPUImageTypes glSupportedTypes;
    private final SupportedGPUImageTypes clSupportedTypes;
    private final HashSet<GpuImageBridge.GpuImageType> allowedTypes;

    public SupportedGPUTypesGLCL(TLinCLContext aCLContext, SupportedGPUImageTypesGL aSupportedGPUImageTypesGL, SupportedGPUImageTypes aSupportedGPUImageTypesCL) {

      glSupportedTypes = aSupportedGPUImageTypesGL;
      clSupportedTypes = aSupportedGPUImageTypesCL;

      // Seeded with the RGBA types known to be shareable between GL and CL; the set is empty when
      // OpenCL is unavailable.
      allowedTypes = new HashSet<>(alwaysSupportedCL);

      // Without a CL context every registered GPU type is allowed.
      if (aCLContext == null) {
        allowedTypes.addAll(allImageTypes.keySet());
      } else {
        TLinVendorUtil.Vendor vendor = TLinVendorUtil.getVendor(aCLContext.getGLDrawable());

        switch (vendor) {
          case NVIDIA:
            // All types, except for signed 16 bit.
            for (GpuImageBridge.GpuImageType gpuImageType : glTypesByImageType.keySet()) {
              if ((gpuImageType.getBandType() == GpuImageBridge.GpuNumberType.SIGNED_INTEGER) && gpuImageType.getBandSizes()[0] == 16) {
                continue;
              }
              allowedTypes.add(gpuImageType);
            }
            break;
          case AMD:
          case INTEL:
          // Other vendors get only the seeded RGBA8, RGBA16 and RGBA32F types.
          default:
            break;
        }
        allowedTypes.addAll(alwaysSupportedCL);
      }
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GpuImageBridge.GpuImageType aGPUImageType) {
      // A GPU type needs to be allowed for the vendor and supported on both the GL and the CL
      // side.
      return allowedTypes.contains(aGPUImageType) && glSupportedTypes.supports(aProvider, aGPUImageType) && clSupportedTypes.supports(aProvider, aGPUImageType);
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, CLImageType aType) {
      // GL and CL type checks bypass allowedTypes and only ask the respective provider.
      return clSupportedTypes.supports(aProvider, aType);
    }

    @Override
    public boolean supports(GpuImageTypeRegistry aProvider, GLImageType aType) {
      return glSupportedTypes.supports(aProvider, aType);
    }

    @Override
    public String toString() {
      return "SupportedGPUTypesGLCL{" +
             "CL-GL=" + allowedTypes +
             "GL=" + glSupportedTypes +
             ", CL=" + clSupportedTypes +
             '}';
    }
  }

  /**
   * Base interface for all GPU type tracking mechanisms. Provides a hook for fine-tuning the types a certain context supports.
   */
  public interface SupportedGPUImageTypes {

    /**
     * Returns whether the given type is supported.
     *
     * @param aProvider     The registry asking for support.
     * @param aGPUImageType The GPU image type to check.
     * @return Whether it is supported.
     */
    boolean supports(GpuImageTypeRegistry aProvider, GpuImageBridge.GpuImageType aGPUImageType);

    boolean supports(GpuImageTypeRegistry aProvider, CLImageType aType);

    boolean supports(GpuImageTypeRegistry aProvider, GLImageType aType);

  }
}
