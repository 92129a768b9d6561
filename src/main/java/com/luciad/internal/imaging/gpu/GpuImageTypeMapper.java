/*
 * Maps the band layout of an AWT sample model (bit count per band and number type) to a GPU image
 * type, and to the OpenGL texture formats and OpenCL image formats that can hold it. At class
 * load, a static registry is filled with each GPU image type it supports, each with at most two GL
 * and two CL variants (unnormalized first, then normalized). The static format lists and the
 * interop set are then looked up from that registry, so the textual order of the static fields
 * matters. An instance wraps a SupportedGpuImageTypes policy (GL only, CL only, or the GL/CL
 * combination). It answers a query by trying, in turn, an exact registered match, then the
 * smallest supported type that covers the input, then the supported type with the lowest estimated
 * precision loss.
 */
package com.luciad.internal.imaging.gpu;

import com.jogamp.common.os.Platform;
import com.jogamp.opencl.CLImageFormat;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBandSemantics.DataType;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuImageType;
import com.luciad.internal.imaging.gpu.GpuImageBridge.GpuNumberType;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.internal.view.lightspeed.resources.opencl.TLinCLContext;
import com.luciad.internal.view.lightspeed.util.TLinVendorUtil;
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

public class GpuImageTypeMapper {
  /**
   * Immutable pairing of three OpenGL enum codes for one texture layout (internal format, client
   * pixel format, client pixel type) with the normalization flag and the GPU image type it was
   * built for. Equality covers all five fields, so an instance built anywhere matches the
   * registered one in HashSet and list lookups.
   */
  public static class GlImageType {
    private final int internalFormat;
    private final int pixelFormat;
    private final int pixelType;
    /**
     * True when integer samples are read as normalized values. Float variants built by this mapper
     * are always unnormalized, because getGlInternalFormat has no normalized float format.
     */
    private final boolean normalized;
    private final GpuImageType gpuImageType;

    public GlImageType( int aGLInternalFormat, int aGLPixelFormat, int aGLPixelType, boolean aNormalized, GpuImageType aGPUImageType ) {
      internalFormat = aGLInternalFormat;
      pixelFormat = aGLPixelFormat;
      pixelType = aGLPixelType;
      normalized = aNormalized;
      gpuImageType = aGPUImageType;
    }

    public int getInternalFormat() {
      return internalFormat;
    }

    public int getPixelFormat() {
      return pixelFormat;
    }

    public int getPixelType() {
      return pixelType;
    }

    public boolean isNormalized() {
      return normalized;
    }

    public GpuImageType getGpuImageType() {
      return gpuImageType;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) return true;
      if ( !( o instanceof GlImageType ) ) return false;

      GlImageType that = (GlImageType) o;

      if ( internalFormat != that.internalFormat ) return false;
      if ( pixelFormat != that.pixelFormat ) return false;
      if ( pixelType != that.pixelType ) return false;
      if ( normalized != that.normalized ) return false;
      if ( !gpuImageType.equals( that.gpuImageType ) ) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = internalFormat;
      result = 31 * result + pixelFormat;
      result = 31 * result + pixelType;
      result = 31 * result + ( normalized ? 1 : 0 );
      result = 31 * result + gpuImageType.hashCode();
      return result;
    }

    @Override
    public String toString() {
      // The GPU image type is left out of this text, and the three GL codes print as raw integers.
      return "GLImageType{" +
             "GLInternalFormat=" + internalFormat +
             ", GLPixelFormat=" + pixelFormat +
             ", GLPixelType=" + pixelType +
             ", Normalized=" + normalized +
             '}';
    }
  }

  /**
   * Pairs a JOGL OpenCL image format with the normalization flag and GPU image type. The range
   * getters read only the first band's size, which holds for every band because createClImageType
   * builds instances only for types whose bands all share one size. No equals override is present,
   * so comparisons are by identity.
   */
  public static class ClImageType {
    private final CLImageFormat clImageFormat;
    private final boolean normalized;
    private final GpuImageType gpuImageType;

    public ClImageType( CLImageFormat aCLImageFormat, boolean aNormalized, GpuImageType aGPUImageType ) {
      clImageFormat = aCLImageFormat;
      normalized = aNormalized;
      gpuImageType = aGPUImageType;
    }

    public CLImageFormat getClImageFormat() {
      return clImageFormat;
    }

    public boolean isNormalized() {
      return normalized;
    }

    public GpuImageType getGpuImageType() {
      return gpuImageType;
    }

    /**
     * Raw sample value that maps to the lowest usable value. For normalized signed 8- and 16-bit
     * channels it returns the symmetric limits -127 and -32767 instead of the data type's own
     * minimum; all other cases use the data type minimum.
     */
    public double getMinValue() {
      DataType dataType = GpuNumberType.toDataType( gpuImageType.getBandType(), gpuImageType.getBandSizes()[0] );
      if ( normalized ) {
        switch ( dataType ) {
        // for normalized signed values, OpenCL uses -1..1 excluding -1
        case SIGNED_BYTE:
          return -127.0;
        case SIGNED_SHORT:
          return -32767.0;
        default:
          return dataType.getMinValue().doubleValue();
        }
      }
      return dataType.getMinValue().doubleValue();
    }

    /**
     * Unlike the minimum, the maximum does not depend on normalization: it is always the raw data
     * type maximum.
     */
    public double getMaxValue() {
      DataType dataType = GpuNumberType.toDataType( gpuImageType.getBandType(), gpuImageType.getBandSizes()[0] );
      return dataType.getMaxValue().doubleValue();
    }

    /**
     * Lowest value a kernel reads. For normalized channels this is -1 for signed types and 0 for
     * unsigned ones; otherwise it is the raw minimum. For example, unsigned 8-bit normalized gives
     * 0, while signed 16-bit unnormalized gives the 16-bit signed minimum.
     */
    public double getNormalizedMinValue() {
      DataType dataType = GpuNumberType.toDataType( gpuImageType.getBandType(), gpuImageType.getBandSizes()[0] );
      if ( normalized ) {
        return dataType.isSigned() ? -1 : 0;
      }
      return dataType.getMinValue().doubleValue();
    }

    /**
     * Normalized channels top out at 1. Unnormalized integer and float channels report their raw
     * type maximum, so callers can scale values without knowing the channel kind.
     */
    public double getNormalizedMaxValue() {
      if ( normalized ) {
        return 1;
      }
      DataType dataType = GpuNumberType.toDataType( gpuImageType.getBandType(), gpuImageType.getBandSizes()[0] );
      return dataType.getMaxValue().doubleValue();
    }

    @Override
    public String toString() {
      return "CLImageType{" +
             clImageFormat.getImageChannelOrder() + " " + clImageFormat.getImageChannelDataType() +
             '}';
    }
  }

  /**
   * Policy deciding which GPU image types, and which concrete GL or CL variants of them, the
   * mapper may use. The mapper passes itself in on each call.
   */
  public interface SupportedGpuImageTypes {
    boolean supports( GpuImageTypeMapper aProvider, GpuImageType aGPUImageType );

    boolean supports( GpuImageTypeMapper aProvider, ClImageType aType );

    boolean supports( GpuImageTypeMapper aProvider, GlImageType aType );
  }

  /**
   * Accepts OpenCL variants by format and normalization, and rejects every GL variant. A GPU type
   * counts as supported when at least one of its registered CL variants is accepted.
   */
  public static class ClSupportedTypes implements SupportedGpuImageTypes {
    /**
     * The two normalization flags apply only to integer band types; variants with a non-integer
     * band type ignore them.
     */
    private final boolean acceptNormalized;
    private final boolean acceptUnNormalized;
    /**
     * Formats the caller allows. A null set accepts any format; a non-null set is checked before
     * the normalization rules.
     */
    private final HashSet<CLImageFormat> supportedFormats;

    public ClSupportedTypes( boolean aAcceptNormalized, boolean aAcceptUnNormalized, CLImageFormat[] aFormats ) {
      acceptNormalized = aAcceptNormalized;
      acceptUnNormalized = aAcceptUnNormalized;
      if ( aFormats != null ) {
        supportedFormats = new HashSet<>( Arrays.asList( aFormats ) );
      }
      else {
        supportedFormats = null;
      }
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GpuImageType aGPUImageType ) {
      // The list is null for GPU types without a CL variant, such as 3-band types, because
      // getClChannelOrder has no order for three bands.
      ArrayList<ClImageType> clImageTypes = getClImageTypes( aGPUImageType );
      if ( clImageTypes == null || clImageTypes.isEmpty() ) {
        return false;
      }
      for ( int i = 0; i < clImageTypes.size(); i++ ) {
        if ( supports( aProvider, clImageTypes.get( i ) ) ) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, ClImageType aType ) {
      if ( supportedFormats != null && !supportedFormats.contains( aType.getClImageFormat() ) ) {
        return false;
      }
      // non-integer band types are accepted regardless of normalization
      if ( !aType.getGpuImageType().getBandType().isInteger() ) {
        return true;
      }
      // An integer variant passes when its own normalization flag is accepted. With both flags
      // false, only non-integer variants can pass.
      if ( aType.isNormalized() && acceptNormalized ) {
        return true;
      }
      if ( !aType.isNormalized() && acceptUnNormalized ) {
        return true;
      }
      return false;
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GlImageType aType ) {
      return false;
    }

    @Override
    public String toString() {
      //noinspection StringBufferReplaceableByString
      StringBuilder sb = new StringBuilder();
      sb.append( "SupportedGPUImageTypesCL{" );
      sb.append( "AcceptNormalized=" ).append( acceptNormalized );
      sb.append( ", AcceptUnNormalized=" ).append( acceptUnNormalized );
      sb.append( ", SupportedFormats=" ).append( supportedFormats != null ? supportedFormats.toString() : "<any>" );
      sb.append( '}' );
      return sb.toString();
    }
  }

  /**
   * Builds the set of usable GL variants from the drawable's GL version and extensions. Each step
   * only adds, so a variant reachable through several checks is stored once. A null drawable
   * leaves the set null, which accepts every GL variant. CL variants are always rejected.
   */
  public static class GlSupportedTypes implements SupportedGpuImageTypes {
    private final boolean acceptNormalized;
    private final boolean acceptUnNormalized;
    private final HashSet<GlImageType> supportedTypes;

    public GlSupportedTypes( boolean aAcceptNormalized, boolean aAcceptUnNormalized, ILcdGLDrawable aGLDrawable ) {
      acceptNormalized = aAcceptNormalized;
      acceptUnNormalized = aAcceptUnNormalized;
      if ( aGLDrawable != null ) {
        supportedTypes = new HashSet<>();
        // RGBA 8-bit and 16-bit normalized are assumed on any non-null drawable, before any
        // version or extension check.
        supportedTypes.addAll( rgbaGlTypes );
        // 3.0
        if ( gl30Profile.isCompatible( aGLDrawable ) ) {
          // coreGlTypes already joins the RGBA, float, red/green and integer lists, so a 3.0
          // context gets all of them even if the extension checks below fail.
          supportedTypes.addAll( coreGlTypes );
        }
        // 3.2
        if ( gl32Profile.isCompatible( aGLDrawable ) ) {
          // extendedGlTypes holds the core list plus the snorm list.
          supportedTypes.addAll( extendedGlTypes );
        }
        // floating point
        if ( GLConfigurationRules.isExtensionAvailable( aGLDrawable, "GL_ARB_texture_float" ) ) {
          supportedTypes.addAll( floatGlTypes );
        }
        // red and red/green textures
        if ( GLConfigurationRules.isExtensionAvailable( aGLDrawable, "GL_ARB_texture_rg" ) ) {
          supportedTypes.addAll( rgGlTypes );
        }
        // unnormalized signed / unsigned integers 
        if ( GLConfigurationRules.isExtensionAvailable( aGLDrawable, "GL_EXT_texture_integer" ) ) {
          supportedTypes.addAll( integerGlTypes );
        }
        if ( GLConfigurationRules.isExtensionAvailable( aGLDrawable, "GL_EXT_texture_snorm" ) ) {
          supportedTypes.addAll( snormGlTypes );
        }
      }
      else {
        supportedTypes = null;
      }
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GpuImageType aGPUImageType ) {
      // The list is null when the GPU type has no GL variant in the registry; such a type is
      // reported as unsupported.
      ArrayList<GlImageType> glImageTypes = getGlImageTypes( aGPUImageType );
      if ( glImageTypes == null || glImageTypes.isEmpty() ) {
        return false;
      }
      for ( int i = 0; i < glImageTypes.size(); i++ ) {
        if ( supports( aProvider, glImageTypes.get( i ) ) ) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, ClImageType aType ) {
      return false;
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GlImageType aType ) {
      // Membership uses GlImageType.equals, so all five fields, including the normalization flag,
      // must match a listed variant.
      if ( supportedTypes != null && !supportedTypes.contains( aType ) ) {
        return false;
      }
      // non-integer band types are accepted regardless of normalization
      if ( !aType.getGpuImageType().getBandType().isInteger() ) {
        return true;
      }
      if ( aType.isNormalized() && acceptNormalized ) {
        return true;
      }
      if ( !aType.isNormalized() && acceptUnNormalized ) {
        return true;
      }
      return false;
    }

    @Override
    public String toString() {
      //noinspection StringBufferReplaceableByString
      StringBuilder sb = new StringBuilder();
      sb.append( "SupportedGPUImageTypesCL{" );
      sb.append( "AcceptNormalized=" ).append( acceptNormalized );
      sb.append( ", AcceptUnNormalized=" ).append( acceptUnNormalized );
      sb.append( ", SupportedFormats=" ).append( supportedTypes != null ? supportedTypes.toString() : "<any>" );
      sb.append( '}' );
      return sb.toString();
    }
  }

  /**
   * Returns the single registered GPU type whose GL list contains the given GL variant and whose
   * CL list contains the given CL variant; it throws when none or more than one qualify. It reads
   * the static registry, so it only works after the static block has run. ClImageType has no
   * equals override, so the CL side matches only the registered instance that findClImageType
   * hands back.
   */
  private static GpuImageType findGpuImageType( GlImageType aGlImageType, ClImageType aClImageType ) {
    GpuImageType gpuImageType = null;
    for ( GpuImageType type : gpuImageTypes.keySet() ) {
      ArrayList<GlImageType> glImageTypes = glImageTypesByGpuType.get( type );
      ArrayList<ClImageType> clImageTypes = clImageTypesByGpuType.get( type );
      if ( glImageTypes.contains( aGlImageType ) && clImageTypes.contains( aClImageType ) ) {
        // Registry keys are distinct, so any second match means the variants are ambiguous, and an
        // exception is raised instead of picking one.
        if ( gpuImageType != null && !gpuImageType.equals( type ) ) {
          throw new IllegalStateException( "Found multiple GPU image types for " + aGlImageType + " / " + aClImageType + ": " + gpuImageType + " and " + type );
        }
        gpuImageType = type;
      }
    }
    if ( gpuImageType == null ) {
      throw new IllegalStateException( "Could not find GPU image type for " + aGlImageType + " / " + aClImageType );
    }
    return gpuImageType;
  }

  /**
   * Supports a GPU type only when it is allowed for GL/CL sharing on this device and both the GL
   * and the CL policies accept it. Variant-level checks are passed to the matching side alone.
   */
  public static class GlClSupportedTypes implements SupportedGpuImageTypes {
    private final SupportedGpuImageTypes glSupportedTypes;
    private final SupportedGpuImageTypes clSupportedTypes;
    /**
     * GPU types allowed for GL/CL interop. The set always contains the three interop types.
     */
    private final HashSet<GpuImageType> allowedTypes;

    public GlClSupportedTypes( TLinCLContext aCLContext, GlSupportedTypes aSupportedGPUImageTypesGL, SupportedGpuImageTypes aSupportedGPUImageTypesCL ) {
      glSupportedTypes = aSupportedGPUImageTypesGL;
      clSupportedTypes = aSupportedGPUImageTypesCL;
      // Starts from RGBA normalized 8-bit, RGBA normalized 16-bit and RGBA 32-bit float, the types
      // shared by both registries.
      allowedTypes = new HashSet<>( interopGpuTypes );
      // Without a CL context, every registered GPU type is allowed, and the GL and CL policies
      // make the whole decision.
      if ( aCLContext == null ) {
        allowedTypes.addAll( gpuImageTypes.keySet() );
      }
      else {
        // The vendor is read from the GL drawable that backs the CL context.
        TLinVendorUtil.Vendor vendor = TLinVendorUtil.getVendor( aCLContext.getGLDrawable() );
        // Only NVIDIA widens the set, adding every type that has a GL variant except signed
        // 16-bit. AMD, Intel and any other vendor all end with just the three interop types.
        switch ( vendor ) {
        case NVIDIA:
          // add all types except for 16bit signed
          for ( GpuImageType gpuImageType : glImageTypesByGpuType.keySet() ) {
            if ( gpuImageType.getBandType() == GpuNumberType.SIGNED_INTEGER &&
                 gpuImageType.getBandSizes()[0] == 16 ) {
              continue;
            }
            allowedTypes.add( gpuImageType );
          }
          break;
        case AMD:
        case INTEL:
          break;
        default:
          // don't allow anything else
          return;
        }
        allowedTypes.addAll( interopGpuTypes );
      }
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GpuImageType aGPUImageType ) {
      // The cheap set lookup runs first. With ClSupportedTypes as the CL side, a 3-band type never
      // passes here because it has no CL variant.
      return allowedTypes.contains( aGPUImageType ) &&
             glSupportedTypes.supports( aProvider, aGPUImageType ) &&
             clSupportedTypes.supports( aProvider, aGPUImageType );
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, ClImageType aType ) {
      return clSupportedTypes.supports( aProvider, aType );
    }

    @Override
    public boolean supports( GpuImageTypeMapper aProvider, GlImageType aType ) {
      return glSupportedTypes.supports( aProvider, aType );
    }

    @Override
    public String toString() {
      //noinspection StringBufferReplaceableByString
      StringBuilder sb = new StringBuilder();
      sb.append( "SupportedGPUTypesGLCL{" );
      sb.append( "CL-GL=" ).append( allowedTypes );
      sb.append( "GL=" ).append( glSupportedTypes );
      sb.append( ", CL=" ).append( clSupportedTypes );
      sb.append( '}' );
      return sb.toString();
    }
  }

  /**
   * OpenGL internal formats.
   * <p>
   * The lookup is indexed by the number of channels (1-4) and <code>[8, 16, 32]</code>.
   * Integer formats are <code>[UNORM, SNORM, UNSIGNED, SIGNED]</code> while float 
   * formats are <code>[FLOAT]</code>.
   */
  private static final int[][] formats8Bit = {
      // 8 bit
      { 33321, 36756, 33330, 33329 }, // GL_R8, GL_R8_SNORM, GL_R8UI, GL_R8I
      { 33323, 36757, 33336, 33335 }, // GL_RG8, GL_RG8_SNORM, GL_RG8UI, GL_RG8I
      { 32849, 36758, 36221, 36239 }, // GL_RGB8, GL_RGB8_SNORM, GL_RGB8UI, GL_RGB8I
      { 32856, 36759, 36220, 36238 }, // GL_RGBA8, GL_RGBA8_SNORM, GL_RGBA8UI, GL_RGBA8I
  };
  /**
   * Same layout as formats8Bit: the row is the band count minus one, and the column is (normalized
   * ? 0 : 2) + (unsigned ? 0 : 1), as computed in getGlInternalFormat.
   */
  private static final int[][] formats16Bit = {
      // 16 bit
      { 33322, 36760, 33332, 33331 }, // GL_R16, GL_R16_SNORM, GL_R16UI, GL_R16I
      { 33324, 36761, 33338, 33337 }, // GL_RG16, GL_RG16_SNORM, GL_RG16UI, GL_RG16I
      { 32852, 36762, 36215, 36233 }, // GL_RGB16, GL_RGB16_SNORM, GL_RGB16UI, GL_RGB16I
      { 32859, 36763, 36214, 36232 }, // GL_RGBA16, GL_RGBA16_SNORM, GL_RGBA16UI, GL_RGBA16I
  };
  /**
   * At 32 bits the normalized columns hold -1. getGlInternalFormat returns that value unchanged,
   * and createGlImageType then builds no variant.
   */
  private static final int[][] formats32Bit = {
      // 32 bit
      { -1, -1, 33334, 33333 }, // GL_R32UI, GL_R32I
      { -1, -1, 33340, 33339 }, // GL_RG32UI, GL_RG32I
      { -1, -1, 36209, 36227 }, // GL_RGB32UI, GL_RGB32I
      { -1, -1, 36208, 36226 }, // GL_RGBA32UI, GL_RGBA32I
  };
  /**
   * Indexed by band count minus one only, because floats have a single unnormalized column.
   */
  private static final int[] floatFormats = {
      // 32 bit floats: GL_R32F, GL_RG32F, GL_RGB32F, GL_RGBA32F
      33326, 33328, 34837, 34836
  };

  /**
   * Every registered GPU type, mapped to itself, so an equal instance from a caller can be
   * exchanged for a registered one.
   */
  final static HashMap<GpuImageType, GpuImageType> gpuImageTypes = new HashMap<>();
  /**
   * GL variants per GPU type, in registration order (unnormalized before normalized). A key exists
   * only once at least one variant could be built for it.
   */
  private final static HashMap<GpuImageType, ArrayList<GlImageType>> glImageTypesByGpuType = new HashMap<>();
  /**
   * CL variants per GPU type, with the same order and presence rule as the GL map. 3-band types
   * have no key here.
   */
  private final static HashMap<GpuImageType, ArrayList<ClImageType>> clImageTypesByGpuType = new HashMap<>();

  static {
    Platform.getArchName();
    // Registers 1- to 4-band unsigned types at 8, 16 and 32 bits, first unnormalized and then
    // normalized. The normalized 32-bit call adds no variant, because neither GL nor CL has a
    // normalized 32-bit integer format.
    int[] rgbaSizes = new int[] { 8, 16, 32 };
    for ( int bits : rgbaSizes ) {
      for ( int c = 1; c <= 4; c++ ) {
        registerImageTypes( c, bits, GpuNumberType.UNSIGNED_INTEGER, false );
        registerImageTypes( c, bits, GpuNumberType.UNSIGNED_INTEGER, true );
      }
    }
    // Signed types are registered at 16 bits only, and only unnormalized.
    int[] rgba16Sizes = new int[] { 16 };
    for ( int bits : rgba16Sizes ) {
      for ( int c = 1; c <= 4; c++ ) {
        // test also signed
        registerImageTypes( c, bits, GpuNumberType.SIGNED_INTEGER, false );
      }
    }
    // Float types are registered at 32 bits only, unnormalized.
    for ( int c = 1; c <= 4; c++ ) {
      registerImageTypes( c, 32, GpuNumberType.FLOATING_POINT, false );
    }
  }

  /**
   * These lists call findGlImageType on the registry, so they must stay after the static block.
   * Java runs static initializers in text order, and a list placed earlier would search empty maps
   * and throw. This list holds RGBA 8-bit and 16-bit normalized.
   */
  private static final ArrayList<GlImageType> rgbaGlTypes = new ArrayList<>( Arrays.asList(
      findGlImageType( formats8Bit[3][0] ),
      findGlImageType( formats16Bit[3][0] )
  ) );
  /**
   * RGBA and RGB 32-bit float.
   */
  private static final ArrayList<GlImageType> floatGlTypes = new ArrayList<>( Arrays.asList(
      findGlImageType( floatFormats[3] ),
      findGlImageType( floatFormats[2] )
  ) );
  /**
   * One- and two-band variants: 8- and 16-bit normalized unsigned, 32-bit float, unsigned integer
   * at 8, 16 and 32 bits, and 16-bit signed integer. The two float entries appear twice; the
   * HashSet they are later added to keeps one copy of each.
   */
  private static final ArrayList<GlImageType> rgGlTypes = new ArrayList<>( Arrays.asList(
      findGlImageType( formats8Bit[0][0] ),
      findGlImageType( formats8Bit[1][0] ),
      findGlImageType( formats16Bit[0][0] ),
      findGlImageType( formats16Bit[1][0] ),
      findGlImageType( floatFormats[0] ),
      findGlImageType( floatFormats[1] ),
      findGlImageType( floatFormats[0] ),
      findGlImageType( floatFormats[1] ),
      findGlImageType( formats8Bit[0][2] ),
      findGlImageType( formats8Bit[1][2] ),
      findGlImageType( formats16Bit[0][3] ),
      findGlImageType( formats16Bit[1][3] ),
      findGlImageType( formats16Bit[0][2] ),
      findGlImageType( formats16Bit[1][2] ),
      findGlImageType( formats32Bit[0][2] ),
      findGlImageType( formats32Bit[1][2] )
  ) );
  /**
   * Four-band unnormalized integer variants: RGBA8UI, RGBA16I, RGBA16UI and RGBA32UI.
   */
  private static final ArrayList<GlImageType> integerGlTypes = new ArrayList<>( Arrays.asList(
      findGlImageType( formats8Bit[3][2] ),
      findGlImageType( formats16Bit[3][3] ),
      findGlImageType( formats16Bit[3][2] ),
      findGlImageType( formats32Bit[3][2] )
  ) );
  private static final ArrayList<GlImageType> snormGlTypes = new ArrayList<>( Arrays.asList(
  ) );
  // These OpenGL profiles indicate the general availability of certain formats.
  private static final TLspOpenGLProfile gl30Profile = new TLspOpenGLProfile( null, 3, 0, null );
  /**
   * Built at class initialization from the lists above, so those lists must be declared first;
   * otherwise concat would receive null and fail inside addAll.
   */
  private static final ArrayList<GlImageType> coreGlTypes = concat( rgbaGlTypes, floatGlTypes, rgGlTypes, integerGlTypes );
  private static final TLspOpenGLProfile gl32Profile = new TLspOpenGLProfile( null, 3, 2, null );
  private static final ArrayList<GlImageType> extendedGlTypes = concat( coreGlTypes, snormGlTypes );

  @SafeVarargs
  private static <T> ArrayList<T> concat( ArrayList<T>... aLists ) {
    ArrayList<T> compositeList = new ArrayList<>();
    for ( ArrayList<T> list : aLists ) {
      compositeList.addAll( list );
    }
    return compositeList;
  }

  /**
   * Builds a GPU type of aNumBands equal bands and files its GL and CL variants. For example, (3,
   * 16, UNSIGNED_INTEGER, true) gives bands [16, 16, 16] with the GL variant GL_RGB16 / GL_RGB /
   * GL_UNSIGNED_SHORT, but no CL variant, because three bands have no CL channel order.
   */
  private static void registerImageTypes( int aNumBands, int aBandSize, GpuNumberType aBandType, boolean aNormalized ) {
    int[] bandSizes = new int[aNumBands];
    Arrays.fill( bandSizes, aBandSize );
    GpuImageType gpuImageType = new GpuImageType( bandSizes, aBandType );
    registerGpuType( gpuImageType );
    addToMap( glImageTypesByGpuType, gpuImageType, createGlImageType( gpuImageType, aNormalized ) );
    addToMap( clImageTypesByGpuType, gpuImageType, createClImageType( gpuImageType, aNormalized ) );
  }

  /**
   * A null value returns before the key is touched, so a key appears only with a real value. Lists
   * start with capacity 2, since each type gets at most an unnormalized and a normalized variant.
   */
  private static <K, V> void addToMap( HashMap<K, ArrayList<V>> aMap, K aKey, V aValue ) {
    if ( aValue == null ) {
      return;
    }
    ArrayList<V> list = aMap.get( aKey );
    if ( list == null ) {
      list = new ArrayList<>( 2 );
      aMap.put( aKey, list );
    }
    list.add( aValue );
  }

  private static void registerGpuType( GpuImageType aGPUImageType ) {
    gpuImageTypes.put( aGPUImageType, aGPUImageType );
  }

  /**
   * Scans every registered GL variant for the internal format and requires exactly one match.
   * Because callers are static initializers, throwing on zero or several matches makes a wrong
   * table index fail class initialization instead of yielding a wrong type.
   */
  private static GlImageType findGlImageType( int aInternalFormat ) {
    GlImageType matchingType = null;
    for ( Map.Entry<GpuImageType, ArrayList<GlImageType>> entry : glImageTypesByGpuType.entrySet() ) {
      for ( GlImageType glImageType : entry.getValue() ) {
        if ( glImageType.getInternalFormat() == aInternalFormat ) {
          if ( matchingType != null ) {
            throw new IllegalStateException( "Found multiple GLImageType for " + aInternalFormat + ": " + matchingType + " and " + glImageType );
          }
          matchingType = glImageType;
        }
      }
    }
    if ( matchingType == null ) {
      throw new IllegalStateException( "Could not find GLImageType for " + aInternalFormat );
    }
    return matchingType;
  }

  /**
   * Same rule as findGlImageType, matching on both channel order and channel data type.
   */
  private static ClImageType findClImageType( CLImageFormat.ChannelOrder aCLChannelOrder, CLImageFormat.ChannelType aCLChannelType ) {
    ClImageType matchingType = null;
    for ( Map.Entry<GpuImageType, ArrayList<ClImageType>> entry : clImageTypesByGpuType.entrySet() ) {
      for ( ClImageType clImageType : entry.getValue() ) {
        if ( clImageType.getClImageFormat().getImageChannelOrder() == aCLChannelOrder &&
             clImageType.getClImageFormat().getImageChannelDataType() == aCLChannelType ) {
          if ( matchingType != null ) {
            throw new IllegalStateException( "Found multiple CLImageType for " + aCLChannelOrder + "/" + aCLChannelType + ": " + matchingType + " and " + clImageType );
          }
          matchingType = clImageType;
        }
      }
    }
    if ( matchingType == null ) {
      throw new IllegalStateException( "Could not find CLImageType for " + aCLChannelOrder + "/" + aCLChannelType );
    }
    return matchingType;
  }


  // instance

  private final SupportedGpuImageTypes supportedTypes;

  /**
   * A policy is required, because every lookup below calls it.
   */
  public GpuImageTypeMapper( SupportedGpuImageTypes aSupportedGPUImageTypes ) {
    if ( aSupportedGPUImageTypes == null ) {
      throw new NullPointerException( "SupportedGPUImageTypes" );
    }
    supportedTypes = aSupportedGPUImageTypes;
  }

  public SupportedGpuImageTypes getSupportedTypes() {
    return supportedTypes;
  }

  /**
   * Resolves the GPU type for the bands, then passes the semantics, the sample model and that type
   * to AbstractGpuConverter.create, whose result is returned.
   */
  public GpuImageBridge getGpuImageTypeForBands( List<ALcdBandSemantics> aSemantics, SampleModel aSampleModel ) {
    GpuImageType gpuImageType = getGpuImageTypeForBands( aSemantics );
    return AbstractGpuConverter.create( aSemantics, aSampleModel, gpuImageType );
  }

  /**
   * The type comes from an example sample model built from the semantics, not from an actual
   * image.
   */
  public GpuImageType getGpuImageTypeForBands( List<ALcdBandSemantics> aSemantics ) {
    return getGpuImageTypeForSampleModel( TLinImageSemanticsUtil.getExampleSampleModel( aSemantics ) );
  }

  /**
   * Unlike findSupportedType, this throws IllegalArgumentException instead of returning null, and
   * names the policy in the message.
   */
  public GpuImageType getGpuImageTypeForSampleModel( SampleModel aSampleModel ) {
    GpuImageType sampleModelImageType = toGpuImageType( aSampleModel );
    GpuImageType gpuImageType = findSupportedType( sampleModelImageType );
    if ( gpuImageType == null ) {
      throw new IllegalArgumentException( "No supported GPU image type found for " + sampleModelImageType + " (supported=" + supportedTypes + ")" );
    }
    return gpuImageType;
  }

  /**
   * Three passes, each used only when the earlier one found nothing. First, the registered type
   * equal to the input, if the policy supports it. Second, the supported type that covers every
   * input band with the smallest pixel size. Third, the supported type with the lowest finite
   * computeError result, with ties going to the smaller pixel size. Returns null if all passes
   * fail. Iteration is over a HashMap key set, so among equal candidates the hash order picks the
   * winner.
   */
  public GpuImageType findSupportedType( GpuImageType aGPUImageType ) {
    // see if we have an exact match
    GpuImageType matchingType = gpuImageTypes.get( aGPUImageType );
    if ( matchingType != null && supportedTypes.supports( this, matchingType ) ) {
      return matchingType;
    }
    // see if there's a bigger type that covers ours
    GpuImageType bestMatch = null;
    // Example: a 3-band unsigned 8-bit input under a CL-only policy fails the exact match for lack
    // of a CL variant. The 4-band unsigned 8-bit type covers it, as does the larger 4-band signed
    // 16-bit type, and the smaller pixel size wins.
    for ( GpuImageType gpuImageType : gpuImageTypes.keySet() ) {
      if ( !covers( gpuImageType, aGPUImageType ) ) {
        continue;
      }
      if ( !supportedTypes.supports( this, gpuImageType ) ) {
        continue;
      }
      // get the smallest
      if ( bestMatch == null || bestMatch.getPixelSize() > gpuImageType.getPixelSize() ) {
        bestMatch = gpuImageType;
      }
    }
    // see if there's a type that we can promote to our type
    if ( bestMatch == null ) {
      // Because maxError stays infinite, types with infinite error, such as those with fewer bands
      // or float input into integers, are never chosen.
      double maxError = Double.POSITIVE_INFINITY;
      double bestMatchError = maxError;
      // get the smallest type that keeps the error lowest
      for ( GpuImageType gpuImageType : gpuImageTypes.keySet() ) {
        if ( !supportedTypes.supports( this, gpuImageType ) ) {
          continue;
        }
        // compute error
        double currError = computeError( gpuImageType, aGPUImageType );
        if ( currError < maxError && ( currError < bestMatchError || ( currError == bestMatchError && ( bestMatch == null || gpuImageType.getPixelSize() < bestMatch.getPixelSize() ) ) ) ) {
          bestMatch = gpuImageType;
          bestMatchError = currError;
        }
      }
    }
    return bestMatch;
  }

  /**
   * Bands are compared by position, and extra bands in the super type are ignored. Example: 4-band
   * 32-bit float covers 3-band unsigned 16-bit, because each float band has 32 bits and each input
   * band has at most 24.
   */
  private static boolean covers( GpuImageType aSuperType, GpuImageType aType ) {
    if ( aSuperType.getNumBands() < aType.getNumBands() ) {
      return false;
    }
    for ( int i = 0; i < aType.getNumBands(); i++ ) {
      if ( !bandCovers( aSuperType.getBandSizes()[i], aSuperType.getBandType(), aType.getBandSizes()[i], aType.getBandType() ) ) {
        return false;
      }
    }
    return true;
  }

  /**
   * Examples: signed 16-bit covers unsigned 8-bit (16 > 8) but not unsigned 16-bit; an unsigned
   * type never covers a signed one; a float input is covered only by a float type with at least as
   * many bits. The 24-bit limit matches the significand of a 32-bit float.
   */
  private static boolean bandCovers( int aSuperTypeBits, GpuNumberType aSuperType, int aBits, GpuNumberType aType ) {
    // basically: suppertype covers subtype if they have the same type and have same or more bits,
    // or is floating point and has 32bit and the other has <=24bits, or is signed and has more bits
    // than the unsigned.
    if ( aType == aSuperType ) {
      return aSuperTypeBits >= aBits;
    }
    else if ( aSuperType == GpuNumberType.FLOATING_POINT ) {
      return aSuperTypeBits >= 32 &&
             aBits <= 24;
    }
    else if ( aSuperType == GpuNumberType.SIGNED_INTEGER &&
              aType == GpuNumberType.UNSIGNED_INTEGER ) {
      return aSuperTypeBits > aBits;
    }
    return false;
  }

  /**
   * The worst band decides the error. The result is infinity when the target has fewer bands, and
   * bands are paired by position as in covers.
   */
  private double computeError( GpuImageType aTargetType, GpuImageType aType ) {
    if ( aTargetType.getNumBands() < aType.getNumBands() ) {
      return Double.POSITIVE_INFINITY;
    }
    double err = 0;
    for ( int i = 0; i < aType.getNumBands(); i++ ) {
      err = Math.max( err, computeBandError( aTargetType.getBandSizes()[i], aTargetType.getBandType(), aType.getBandSizes()[i], aType.getBandType() ) );
    }
    return err;
  }

  /**
   * Lower is better, and the error shrinks as the target gets more bits. A covered band gives 0. A
   * float input gives 1/targetBits for a float target and infinity otherwise. An uncovered integer
   * into a float gives 1/(0.75 × targetBits), e.g. 1/24 ≈ 0.042 for 32-bit float. An unsigned
   * input or a signed target gives 1/targetBits, e.g. unsigned 32 into unsigned 16 gives 0.0625. A
   * signed input into an unsigned target gives infinity.
   */
  private double computeBandError( int aTargetBits, GpuNumberType aTargetBandType, int aBits, GpuNumberType aBandType ) {
    if ( bandCovers( aTargetBits, aTargetBandType, aBits, aBandType ) ) {
      return 0;
    }
    else if ( aBandType == GpuNumberType.FLOATING_POINT ) {
      if ( aTargetBandType == GpuNumberType.FLOATING_POINT ) {
        return 1.0 / aTargetBits;
      }
    }
    else if ( aTargetBandType == GpuNumberType.FLOATING_POINT ) {
      // the mantissa bits convert to the floating point
      return 1.0 / ( aTargetBits * 0.75 );
    }
    else if ( aBandType == GpuNumberType.UNSIGNED_INTEGER ||
              aTargetBandType == GpuNumberType.SIGNED_INTEGER ) {
      return 1.0 / aTargetBits;
    }
    return Double.POSITIVE_INFINITY;
  }

  /**
   * A SinglePixelPackedSampleModel packs all bands into one integer element, so its per-band bit
   * counts are taken as unsigned whatever the buffer type. For example, sample sizes [8, 8, 8, 8]
   * give a 4-band unsigned 8-bit type. Other models take the number type from the DataBuffer type
   * code.
   */
  private static GpuImageType toGpuImageType( SampleModel aSampleModel ) {
    GpuImageType sampleModelImageType;
    int[] sampleSize = aSampleModel.getSampleSize();
    if ( aSampleModel instanceof SinglePixelPackedSampleModel ) {
      sampleModelImageType = new GpuImageType( sampleSize, GpuNumberType.UNSIGNED_INTEGER );
    }
    else {
      GpuNumberType bandType = GpuNumberType.fromDataBufferType( aSampleModel.getDataType() );
      sampleModelImageType = new GpuImageType( sampleSize, bandType );
    }
    return sampleModelImageType;
  }

  /**
   * Returns the first CL variant the policy accepts, in registration order, so unnormalized wins
   * over normalized when both are accepted. Returns null when the policy accepts none.
   */
  public ClImageType getClImageType( GpuImageType aImageType ) {
    ArrayList<ClImageType> types = getClImageTypes( aImageType );
    for ( int i = 0; i < types.size(); i++ ) {
      ClImageType type = types.get( i );
      if ( supportedTypes.supports( this, type ) ) {
        return type;
      }
    }
    return null;
  }

  /**
   * Same rule as getClImageType, applied to the GL variants.
   */
  public GlImageType getGlImageType( GpuImageType aImageType ) {
    ArrayList<GlImageType> types = getGlImageTypes( aImageType );
    for ( int i = 0; i < types.size(); i++ ) {
      GlImageType type = types.get( i );
      if ( supportedTypes.supports( this, type ) ) {
        return type;
      }
    }
    return null;
  }

  /**
   * Returns the registry's own list rather than a copy, or null when the type has no GL variant.
   */
  public static ArrayList<GlImageType> getGlImageTypes( GpuImageType aGPUImageType ) {
    return glImageTypesByGpuType.get( aGPUImageType );
  }

  public static ArrayList<ClImageType> getClImageTypes( GpuImageType aGPUImageType ) {
    return clImageTypesByGpuType.get( aGPUImageType );
  }

  // creation of GL/CL image types

  static GlImageType createGlImageType( GpuImageType aImageType, boolean aNormalized ) {
    // Mixed band sizes get no variant. The *_INTEGER pixel format is chosen only for unnormalized
    // integer bands. Example: 2-band unsigned 8-bit unnormalized gives GL_RG8UI, GL_RG_INTEGER and
    // GL_UNSIGNED_BYTE. Any -1 from the three lookups yields null.
    if ( !aImageType.hasUniformBandSizes() ) {
      return null;
    }
    int bandSize = aImageType.getBandSizes()[0];
    int glInternalFormat = getGlInternalFormat( aImageType.getNumBands(), aImageType.getBandType(), bandSize, aNormalized );
    int glPixelFormat = getGlPixelFormat( aImageType.getNumBands(), !aNormalized && aImageType.getBandType().isInteger() );
    int glPixelType = getGlPixelType( bandSize, aImageType.getBandType() );
    if ( glInternalFormat == -1 || glPixelFormat == -1 || glPixelType == -1 ) {
      return null;
    }
    return new GlImageType( glInternalFormat, glPixelFormat, glPixelType, aNormalized, aImageType );
  }

  /**
   * Any non-float, non-unsigned type is treated as signed, giving column 1 when normalized and
   * column 3 when not. Float works only at 32 bits unnormalized. Other precisions, or band counts
   * outside 1–4, return -1. Example: 4 bands, unsigned, 16 bits, normalized selects
   * formats16Bit[3][0], GL_RGBA16.
   */
  static int getGlInternalFormat( int aNumBands, GpuNumberType aNumberType, int aPrecision, boolean aNormalized ) {
    int format = -1;
    if ( aNumberType == GpuNumberType.FLOATING_POINT ) {
      if ( aPrecision == 32 && !aNormalized && aNumBands >= 1 && aNumBands <= 4 ) {
        format = floatFormats[aNumBands - 1];
      }
    }
    else {
      if ( aNumBands >= 1 && aNumBands <= 4 ) {
        int idx = ( aNormalized ? 0 : 2 ) + ( aNumberType == GpuNumberType.UNSIGNED_INTEGER ? 0 : 1 );
        switch ( aPrecision ) {
        case 8:
          format = formats8Bit[aNumBands - 1][idx];
          break;
        case 16:
          format = formats16Bit[aNumBands - 1][idx];
          break;
        case 32:
          format = formats32Bit[aNumBands - 1][idx];
          break;
        }
      }
    }
    return format;
  }

  /**
   * Returns -1 for band counts outside 1–4. The *_INTEGER formats are what OpenGL requires when
   * uploading to unnormalized integer textures.
   */
  static int getGlPixelFormat( int aNumBands, boolean aUnNormalizedInteger ) {
    if ( aUnNormalizedInteger ) {
      switch ( aNumBands ) {
      case 1:
        return 36244; // GL_RED_INTEGER
      case 2:
        return 33320; // GL_RG_INTEGER
      case 3:
        return 36248; // GL_RGB_INTEGER
      case 4:
        return 36249; // GL_RGBA_INTEGER
      }
    }
    else {
      switch ( aNumBands ) {
      case 1:
        return 6403; // GL_RED
      case 2:
        return 33319; // GL_RG
      case 3:
        return 6407; // GL_RGB
      case 4:
        return 6408; // GL_RGBA
      }
    }
    return -1;
  }

  /**
   * Returns -1 for combinations not listed, such as 8-bit float or 64-bit integers.
   * createGlImageType still yields null for 64-bit float, because getGlInternalFormat has no
   * format for it.
   */
  static int getGlPixelType( int aBandSize, GpuNumberType aBandType ) {
    if ( aBandSize == 8 ) {
      // 8
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return 5121; // GL_UNSIGNED_BYTE
      case SIGNED_INTEGER:
        return 5120; // GL_BYTE
      }
    }
    else if ( aBandSize == 16 ) {
      // 16
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return 5123; // GL_UNSIGNED_SHORT
      case SIGNED_INTEGER:
        return 5122; // GL_SHORT
      }
    }
    else if ( aBandSize == 32 ) {
      // 32
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return 5125; // GL_UNSIGNED_INT
      case SIGNED_INTEGER:
        return 5124; // GL_INT
      case FLOATING_POINT:
        return 5126; // GL_FLOAT
      }
    }
    else if ( aBandSize == 64 ) {
      // 64
      switch ( aBandType ) {
      case FLOATING_POINT:
        return 5130; // GL_DOUBLE
      }
    }
    return -1;
  }

  /**
   * Returns null for mixed band sizes, or when no CL format exists for the band count, size and
   * type.
   */
  static ClImageType createClImageType( GpuImageType aGPUImageType, boolean aNormalized ) {
    if ( !aGPUImageType.hasUniformBandSizes() ) {
      return null;
    }
    int bandSize = aGPUImageType.getBandSizes()[0];
    CLImageFormat clImageFormat = createClImageFormat( aGPUImageType.getNumBands(), bandSize, aGPUImageType.getBandType(), aNormalized );
    if ( clImageFormat == null ) {
      return null;
    }
    return new ClImageType( clImageFormat, aNormalized, aGPUImageType );
  }

  /**
   * Returns null when either the channel order or the channel type is missing.
   */
  static CLImageFormat createClImageFormat( int aNumBands, int aBandSize, GpuNumberType aBandType, boolean aNormalized ) {
    CLImageFormat.ChannelOrder order = getClChannelOrder( aNumBands );
    CLImageFormat.ChannelType type = getClChannelType( aBandSize, aBandType, aNormalized );
    if ( order == null || type == null ) {
      return null;
    }
    return new CLImageFormat( order, type );
  }

  /**
   * Only 1, 2 and 4 bands map to an order. Three bands and any other count give null, so those GPU
   * types have no CL variant.
   */
  static CLImageFormat.ChannelOrder getClChannelOrder( int aNumBands ) {
    switch ( aNumBands ) {
    case 1:
      return CLImageFormat.ChannelOrder.R;
    case 2:
      return CLImageFormat.ChannelOrder.RG;
    case 4:
      return CLImageFormat.ChannelOrder.RGBA;
    }
    return null;
  }

  /**
   * Normalized channel types exist here only at 8 and 16 bits. 32-bit integer and float channels
   * are unnormalized only, and float at any other size returns null.
   */
  static CLImageFormat.ChannelType getClChannelType( int aBandSize, GpuNumberType aBandType, boolean aNormalized ) {
    if ( aBandSize == 8 ) {
      // 8
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return aNormalized ? CLImageFormat.ChannelType.UNORM_INT8 : CLImageFormat.ChannelType.UNSIGNED_INT8;
      case SIGNED_INTEGER:
        return aNormalized ? CLImageFormat.ChannelType.SNORM_INT8 : CLImageFormat.ChannelType.SIGNED_INT8;
      }
    }
    else if ( aBandSize == 16 ) {
      // 16
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return aNormalized ? CLImageFormat.ChannelType.UNORM_INT16 : CLImageFormat.ChannelType.UNSIGNED_INT16;
      case SIGNED_INTEGER:
        return aNormalized ? CLImageFormat.ChannelType.SNORM_INT16 : CLImageFormat.ChannelType.SIGNED_INT16;
      }
    }
    else if ( aBandSize == 32 ) {
      // 32
      switch ( aBandType ) {
      case UNSIGNED_INTEGER:
        return aNormalized ? null : CLImageFormat.ChannelType.UNSIGNED_INT32;
      case SIGNED_INTEGER:
        return aNormalized ? null : CLImageFormat.ChannelType.SIGNED_INT32;
      case FLOATING_POINT:
        return aNormalized ? null : CLImageFormat.ChannelType.FLOAT;
      }
    }
    return null;
  }

  /**
   * The three GPU types shared by GL and CL: RGBA normalized 8-bit, RGBA normalized 16-bit and
   * RGBA 32-bit float. Each is resolved through both registries, so a table mismatch fails class
   * initialization. It must come after the registry is filled; GlClSupportedTypes reads it only
   * when constructed, which happens after this class is initialized.
   */
  private static final HashSet<GpuImageType> interopGpuTypes = new HashSet<>( Arrays.asList(
      findGpuImageType( findGlImageType( formats8Bit[3][0] ), findClImageType( CLImageFormat.ChannelOrder.RGBA, CLImageFormat.ChannelType.UNORM_INT8 ) ),
      findGpuImageType( findGlImageType( formats16Bit[3][0] ), findClImageType( CLImageFormat.ChannelOrder.RGBA, CLImageFormat.ChannelType.UNORM_INT16 ) ),
      findGpuImageType( findGlImageType( floatFormats[3] ), findClImageType( CLImageFormat.ChannelOrder.RGBA, CLImageFormat.ChannelType.FLOAT ) )
  ) );
}
