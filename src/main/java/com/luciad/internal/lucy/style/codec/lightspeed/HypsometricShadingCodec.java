/*
 * Serializes a hypsometric shading style to string properties and rebuilds it from them, inside a
 * customizable-style-context codec framework supplied by the superclass. Public encoding stores
 * the unknown-value color, the color map and the shader's type name plus raw reference direction.
 * Private encoding stores the same direction as azimuth and optional pitch angles. The decode
 * methods read the current style from the builder as defaults, so any missing key keeps the
 * builder's value. The shader type names in the constants are the only link between encoding and
 * decoding: shaderTypeName maps a shader to a name and createShader maps the name back to a
 * default shader.
 */
package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed.HypsometryStyleUtil;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.internal.samples.tea.lightspeed.hypsometry.HypsometryAngleUtil;
import com.luciad.lucy.addons.tea.hypsometry.lightspeed.TLcyLspHypsometryAddOn;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometric2DDirectionShader;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometric3DDirectionShader;
import com.luciad.tea.lightspeed.hypsometry.ALspHypsometricShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricCreaseShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricHillShadingShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationAngleShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricOrientationShader;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricShadingStyle;
import com.luciad.tea.lightspeed.hypsometry.TLspHypsometricSlopeAngleShader;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.awt.image.IndexColorModel;
import java.util.function.Predicate;

/**
 * Codec of a {@code TLspHypsometricShadingStyle}.
 */
public final class HypsometricShadingCodec extends AbstractCustomizableStyleContextCodec {

  /**
   * The logger is named after the hypsometry add-on class, not this codec, so warnings about
   * unsupported shaders appear under the add-on's logger.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspHypsometryAddOn.class);

  /**
   * Persisted shader type names; shaderTypeName and createShader must stay in step, or stored
   * properties will no longer map back to the same shader class.
   */
  private static final String SHADING_TYPE = "shading";
  private static final String ORIENTATION_ANGLE_TYPE = "orientationAngle";
  private static final String ORIENTATION_TYPE = "orientation";
  private static final String SLOPE_ANGLE_TYPE = "slopeAngle";
  private static final String RIDGES_VALLEYS_TYPE = "ridgesValleys";

  /**
   * Applied in supports to the shader of the style, so a codec instance can be limited to a subset
   * of shader kinds.
   */
  private final Predicate<ALspHypsometricShader> shaderFilter;

  /**
   * Uses the default prefix with a filter that accepts every shader.
   */
  public HypsometricShadingCodec() {
    this("hypsometricShading.", sShader -> true);
  }

  /**
   * Creates a new {@link HypsometricShadingCodec} with a given predicate to filter the shaders which are encoded or decoded by this codec.
   *
   * @param aShaderFilter A predicate to filter the shaders which are encoded or decoded by this codec.
   */
  public HypsometricShadingCodec(Predicate<ALspHypsometricShader> aShaderFilter) {
    this("hypsometricShading.", aShaderFilter);
  }

  /**
   * Creates a new {@link HypsometricShadingCodec} with a given prefix and shader filter. A filter can be used to limit which
   * shaders this codec should encode or decode.
   *
   * @param aPrefixCodec  The prefix for encoding and decoding properties.
   * @param aShaderFilter A predicate to filter the shaders which are encoded or decoded by this codec.
   */
  protected HypsometricShadingCodec(String aPrefixCodec,
                                    Predicate<ALspHypsometricShader> aShaderFilter) {
    super(aPrefixCodec);
    shaderFilter = aShaderFilter;
  }

  /**
   * A style is accepted only if the superclass accepts the context, its class is exactly
   * TLspHypsometricShadingStyle (a subclass is rejected by the equals check), and the shader
   * filter passes its shader.
   */
  @Override
  public final boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    if (!super.supports(aCustomizableStyleContext)) {
      return false;
    }

    Object lCurrentStyle = aCustomizableStyleContext.getStyle().getStyle();
    if (!TLspHypsometricShadingStyle.class.equals(lCurrentStyle.getClass())) {
      return false;
    }

    ALspHypsometricShader lShader = ((TLspHypsometricShadingStyle) aCustomizableStyleContext.getStyle().getStyle()).getShader();
    return shaderFilter.test(lShader);
  }

  /**
   * Keys are built as aPrefix followed by getPrefix() and a fixed name; the decode methods must
   * use the same composition to find the values again.
   */
  @Override
  protected void encodeStyle(ALspStyle aStyle, String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodeStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);
    TLspHypsometricShadingStyle lStyle = (TLspHypsometricShadingStyle) aStyle;

    aProperties.putColor(aPrefix + getPrefix() + "unknownValueColor", ((TLspHypsometricShadingStyle) aStyle).getUnknownValueColor());

    IndexColorModel lColorModel = lStyle.getColorModel();
    ColorMapCodec.encodeColorModel(lColorModel, aPrefix + getPrefix() + "colorMap.", aProperties);

    ALspHypsometricShader lShader = lStyle.getShader();
    encodeShader(lShader, aPrefix, aProperties);
  }

  /**
   * A shader whose type has no name (unsupported kind, or null) writes no shader keys at all. 2D
   * direction shaders store X and Y, 3D direction shaders also store Z, and other supported
   * shaders store only the type.
   */
  private void encodeShader(ALspHypsometricShader aShader, String aPrefix, TLcyStringProperties aProperties) {
    String lShaderType = shaderTypeName(aShader);
    if (lShaderType == null) {
      return;
    }

    aProperties.putString(aPrefix + getPrefix() + "shader." + "type", lShaderType);

    if (aShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader lShader = (ALspHypsometric2DDirectionShader) aShader;
      double lRefDirX = lShader.getReferenceDirectionX();
      double lRefDirY = lShader.getReferenceDirectionY();
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionX", lRefDirX);
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionY", lRefDirY);
    } else if (aShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader lShader = (ALspHypsometric3DDirectionShader) aShader;
      double lRefDirX = lShader.getReferenceDirectionX();
      double lRefDirY = lShader.getReferenceDirectionY();
      double lRefDirZ = lShader.getReferenceDirectionZ();
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionX", lRefDirX);
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionY", lRefDirY);
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionZ", lRefDirZ);
    }
  }

  /**
   * Writes the shader direction a second time, converted to angles under keys ending in
   * ".internal", after the superclass's private data.
   */
  @Override
  protected final void encodePrivateStyle(ALspStyle aStyle,
                                          String aPrefix,
                                          TLcyStringProperties aProperties,
                                          TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.encodePrivateStyle(aStyle, aPrefix, aProperties, aCustomizableStyleContext);

    TLspHypsometricShadingStyle lStyle = (TLspHypsometricShadingStyle) aStyle;
    ALspHypsometricShader lShader = lStyle.getShader();
    encodeShaderAngles(lShader, aPrefix, aProperties);
  }

  /**
   * For a 2D direction shader only the azimuth from X and Y is written; a 3D direction shader adds
   * a pitch derived from Z alone.
   */
  private void encodeShaderAngles(ALspHypsometricShader aShader, String aPrefix, TLcyStringProperties aProperties) {
    if (aShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader lShader = (ALspHypsometric2DDirectionShader) aShader;
      double lRefDirX = lShader.getReferenceDirectionX();
      double lRefDirY = lShader.getReferenceDirectionY();
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "azimuth.internal", HypsometryAngleUtil.toAzimuth(lRefDirX, lRefDirY));
    } else if (aShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader lShader = (ALspHypsometric3DDirectionShader) aShader;
      double lRefDirX = lShader.getReferenceDirectionX();
      double lRefDirY = lShader.getReferenceDirectionY();
      double lRefDirZ = lShader.getReferenceDirectionZ();
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "azimuth.internal", HypsometryAngleUtil.toAzimuth(lRefDirX, lRefDirY));
      aProperties.putDouble(aPrefix + getPrefix() + "shader." + "pitch.internal", HypsometryAngleUtil.toPitch(lRefDirZ));
    }
  }

  /**
   * Building the builder once gives the current values, which serve as defaults for every key, so
   * a property set without a key leaves that part of the style unchanged.
   */
  protected final void decodeStyle(String aPrefix,
                                   TLcyStringProperties aProperties,
                                   TLspHypsometricShadingStyle.Builder aStyleBuilder,
                                   TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodeStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
    TLspHypsometricShadingStyle lStyle = aStyleBuilder.build();

    // Falls back to the builder's current unknown-value color when the key is absent.
    aStyleBuilder.unknownValueColor(aProperties.getColor(aPrefix + getPrefix() + "unknownValueColor", lStyle.getUnknownValueColor()));

    //decode colorMap: part of the style
    TLcdColorMap lColorMap = new TLcdColorMap();
    // Color map decoding failures from IllegalArgumentException or NullPointerException are
    // swallowed, and a false result from decodeColorMap also skips the update; in both cases the
    // builder keeps its existing color model.
    try {
      if (ColorMapCodec.decodeColorMap(lColorMap, aPrefix + getPrefix() + "colorMap.", aProperties)) {
        aStyleBuilder.colorModel(HypsometryStyleUtil.createColorModel(lColorMap));
      }
    } catch (IllegalArgumentException | NullPointerException ignore) {
    }

    decodeAngles(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
  }

  /**
   * Decodes the shader type and raw reference direction written by encodeShader, starting from the
   * shader already in the builder.
   */
  private void decodeAngles(String aPrefix,
                            TLcyStringProperties aProperties,
                            TLspHypsometricShadingStyle.Builder aStyleBuilder,
                            TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    TLspHypsometricShadingStyle lStyle = aStyleBuilder.build();
    ALspHypsometricShader lShader = lStyle.getShader();
    // The default is the current shader's own type name, so a missing key means the shader kind is
    // kept.
    String lShaderType = aProperties.getString(aPrefix + getPrefix() + "shader." + "type", shaderTypeName(lShader));

    // Null occurs only when no type is stored and the builder's shader is unsupported; the
    // builder's shader is then left untouched.
    if (lShaderType == null) {
      return;
    }

    // A different stored type replaces the shader with a freshly built default of that type,
    // discarding the old shader's settings; the direction keys below are then applied on top of
    // that default.
    if (!lShaderType.equals(shaderTypeName(lShader))) {
      lShader = createShader(lShaderType);
    }

    // Each direction component falls back to the shader's current value, so a partial set of keys
    // changes only the components present.
    if (lShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader lTmp = (ALspHypsometric2DDirectionShader) lShader;
      ALspHypsometric2DDirectionShader.Builder<?> lShaderBuilder = lTmp.asBuilder();

      double lRefDirX = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionX", lTmp.getReferenceDirectionX());
      double lRefDirY = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionY", lTmp.getReferenceDirectionY());
      lShaderBuilder.referenceDirection(lRefDirX, lRefDirY);

      aStyleBuilder.shader(lShaderBuilder.build());
    } else if (lShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader lTmp = (ALspHypsometric3DDirectionShader) lShader;
      ALspHypsometric3DDirectionShader.Builder<?> lShaderBuilder = lTmp.asBuilder();

      double lRefDirX = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionX", lTmp.getReferenceDirectionX());
      double lRefDirY = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionY", lTmp.getReferenceDirectionY());
      double lRefDirZ = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "referenceDirectionZ", lTmp.getReferenceDirectionZ());
      lShaderBuilder.referenceDirection(lRefDirX, lRefDirY, lRefDirZ);

      aStyleBuilder.shader(lShaderBuilder.build());
    } else if (lShader != null) {
      aStyleBuilder.shader(lShader);
    }
  }

  /**
   * Runs the superclass's private decoding first, then overrides the shader direction from the
   * stored angles.
   */
  protected final void decodePrivateShadingStyle(String aPrefix,
                                                 TLcyStringProperties aProperties,
                                                 TLspHypsometricShadingStyle.Builder aStyleBuilder,
                                                 TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    super.decodePrivateStyle(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
    decodeShaderAngles(aPrefix, aProperties, aStyleBuilder, aCustomizableStyleContext);
  }

  /**
   * Works on whatever shader is currently in the builder, so when decodeStyle has run before it,
   * the angles refine the direction that method decoded.
   */
  private void decodeShaderAngles(String aPrefix,
                                  TLcyStringProperties aProperties,
                                  TLspHypsometricShadingStyle.Builder aStyleBuilder,
                                  TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    TLspHypsometricShadingStyle lStyle = aStyleBuilder.build();
    ALspHypsometricShader lShader = lStyle.getShader();
    if (lShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader lTmp = (ALspHypsometric2DDirectionShader) lShader;

      // Without a stored azimuth, the default is the azimuth of the current direction, which is
      // converted back to a direction below rather than kept as the original components.
      double lAzimuth = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "azimuth.internal",
                                              HypsometryAngleUtil.toAzimuth(lTmp.getReferenceDirectionX(),
                                                                            lTmp.getReferenceDirectionY()));
      // The 2D direction is rebuilt from the azimuth alone and replaces both X and Y.
      double[] lRefDir = HypsometryAngleUtil.toReferenceDirection2D(lAzimuth);
      aStyleBuilder.shader(lTmp.asBuilder()
                               .referenceDirection(lRefDir[0], lRefDir[1])
                               .build());
    } else if (lShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader lTmp = (ALspHypsometric3DDirectionShader) lShader;

      double lAzimuth = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "azimuth.internal",
                                              HypsometryAngleUtil.toAzimuth(lTmp.getReferenceDirectionX(),
                                                                            lTmp.getReferenceDirectionY()));
      // Pitch defaults to the value derived from the current Z component, and both angles together
      // give all three components.
      double lPitch = aProperties.getDouble(aPrefix + getPrefix() + "shader." + "pitch.internal",
                                            HypsometryAngleUtil.toPitch(lTmp.getReferenceDirectionZ()));

      double[] lRefDirs = HypsometryAngleUtil.toReferenceDirection3D(lAzimuth, lPitch);
      aStyleBuilder.shader(lTmp.asBuilder()
                               .referenceDirection(lRefDirs[0], lRefDirs[1], lRefDirs[2])
                               .build());
    }
  }

  /**
   * The starting point for decoding: a shading style with a default hill shading shader, so
   * decodeAngles has a supported shader whose type name serves as the fallback.
   */
  protected TLspHypsometricShadingStyle.Builder createDefaultBuilder() {
    return TLspHypsometricShadingStyle.newBuilder()
                                      .shader(TLspHypsometricHillShadingShader.newBuilder()
                                                                              .build());
  }

  /**
   * A crease shader is named only when its type is RIDGE_AND_VALLEY; any other crease type, an
   * unrecognized shader, or null logs a warning and returns null, which callers treat as "write or
   * change nothing".
   */
  private static String shaderTypeName(ALspHypsometricShader aShader) {
    if (aShader instanceof TLspHypsometricHillShadingShader) {
      return SHADING_TYPE;
    } else if (aShader instanceof TLspHypsometricOrientationAngleShader) {
      return ORIENTATION_ANGLE_TYPE;
    } else if (aShader instanceof TLspHypsometricOrientationShader) {
      return ORIENTATION_TYPE;
    } else if (aShader instanceof TLspHypsometricSlopeAngleShader) {
      return SLOPE_ANGLE_TYPE;
    } else if (aShader instanceof TLspHypsometricCreaseShader &&
               ((TLspHypsometricCreaseShader) aShader).getType() == TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY) {
      return RIDGES_VALLEYS_TYPE;
    } else {
      LOGGER.warn("ALspHypsometricShader [" + aShader + "] is not supported");
      return null;
    }
  }

  /**
   * Callers pass only non-null names, because decodeAngles returns early on null. An unknown name,
   * for example one stored by a newer codec, logs a warning and returns null.
   */
  private static ALspHypsometricShader createShader(String aShaderType) {
    switch (aShaderType) {
      case SHADING_TYPE:
        return TLspHypsometricHillShadingShader.newBuilder().build();
      case ORIENTATION_ANGLE_TYPE:
        return TLspHypsometricOrientationAngleShader.newBuilder().build();
      case ORIENTATION_TYPE:
        return TLspHypsometricOrientationShader.newBuilder().build();
      case SLOPE_ANGLE_TYPE:
        return TLspHypsometricSlopeAngleShader.newBuilder().build();
      case RIDGES_VALLEYS_TYPE:
        return TLspHypsometricCreaseShader.newBuilder()
                                          .type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY)
                                          .build();
      default:
        LOGGER.warn("There is no support for ALspHypsometricShader [" + aShaderType + "]");
        return null;
    }
  }

  /**
   * The decode overrides below cast the builder to TLspHypsometricShadingStyle.Builder, which
   * holds when the builder comes from this method.
   */
  @Override
  protected ALspStyle.Builder createStyleBuilder() {
    return createDefaultBuilder();
  }

  /**
   * Bridges the superclass's generic hook to the typed method, which also decodes the azimuth and
   * pitch angles.
   */
  @Override
  protected void decodePrivateStyle(String s, TLcyStringProperties properties, ALspStyle.Builder builder, TLcyLspCustomizableStyleContext context) {
    decodePrivateShadingStyle(s, properties, (TLspHypsometricShadingStyle.Builder) builder, context);
  }

  /**
   * Bridges the generic hook to the typed overload, which handles the color, color map and shader
   * decoding.
   */
  @Override
  protected void decodeStyle(String s, TLcyStringProperties properties, ALspStyle.Builder builder, TLcyLspCustomizableStyleContext context) {
    decodeStyle(s, properties, (TLspHypsometricShadingStyle.Builder) builder, context);
  }
}
