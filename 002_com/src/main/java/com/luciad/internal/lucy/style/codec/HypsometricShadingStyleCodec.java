/*
 * Converts a hypsometric shading style to string properties and back. encodeStyle writes the
 * unknown-value color, the color map, a shader type string and, for direction shaders, the
 * reference direction components; encodeInternal writes the azimuth and pitch derived from that
 * same direction. Decoding fills a builder made by createBuilder: decodeStyleInto reads the public
 * keys, and decodeInternalInto rebuilds the reference direction from the stored angles. Both use
 * the builder's current built style as the default for any missing key. shaderTypeName and
 * shaderForTypeName translate between shader classes and type strings, and shaders with no type
 * string are skipped.
 */
package com.luciad.internal.lucy.style.codec;

import com.luciad.internal.lucy.addons.tea.hypsometry.util.ColorModelReader;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.internal.samples.tea.lightspeed.hypsometry.AzimuthPitchConversions;
import com.luciad.lucy.addons.tea.hypsometry.lightspeed.TLcyLspHypsometryAddOn;
import com.luciad.lucy.map.binding.StyleLayerBinding;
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
import com.luciad.util.ColorMap;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.StyleContext;

import java.util.function.Predicate;

/**
 * Codec for {@link TLspHypsometricShadingStyle}.
 * <p/>
 * Besides the reference direction of the shader, the azimuth and pitch angles are stored as internal properties,
 * from which the reference direction is restored when the internal properties are decoded.
 */
public final class HypsometricShadingStyleCodec extends AbstractSymbolAdapter {

  /**
   * Unsupported shaders or type strings found while encoding or decoding are reported as warnings
   * here.
   */
  private static final com.luciad.util.logging.Logger LOGGER = com.luciad.util.logging.LoggerFactory.getLogger(TLcyLspHypsometryAddOn.class);

  // Values stored under the "shader.type" key
  private static final String SHADING_TYPE = "shading";
  private static final String ORIENTATION_ANGLE_TYPE = "orientationAngle";
  private static final String ORIENTATION_TYPE = "orientation";
  private static final String SLOPE_ANGLE_TYPE = "slopeAngle";
  /**
   * RIDGES_VALLEYS_TYPE covers only a crease shader whose type is RIDGE_AND_VALLEY; crease shaders
   * of any other type get no type string.
   */
  private static final String RIDGES_VALLEYS_TYPE = "ridgesValleys";

  /**
   * supports rejects any style whose shader fails this test, so a caller can limit which shaders
   * this codec handles.
   */
  private final Predicate<ALspHypsometricShader> shaderFilter;

  /**
   * Uses the "hypsometricShading." prefix and accepts styles with any shader.
   */
  public HypsometricShadingStyleCodec() {
    this("hypsometricShading.", shader -> true);
  }

  public HypsometricShadingStyleCodec(Predicate<ALspHypsometricShader> shaderFilter) {
    this("hypsometricShading.", shaderFilter);
  }

  /**
   * The prefix is handed to the base class; subclasses can supply their own prefix and shader
   * filter.
   */
  protected HypsometricShadingStyleCodec(String prefix, Predicate<ALspHypsometricShader> shaderFilter) {
    super(prefix);
    this.shaderFilter = shaderFilter;
  }

  @Override
  public final boolean supports(StyleLayerBinding aStyleBinding) {
    // The exact class must match, so subclasses of the shading style are rejected. The &&
    // short-circuits, so the cast on the third operand only runs after the class check has passed.
    return super.supports(aStyleBinding) &&
           TLspHypsometricShadingStyle.class.equals(aStyleBinding.getStyle().getValue().getClass()) &&
           shaderFilter.test(((TLspHypsometricShadingStyle) aStyleBinding.getStyle().getValue()).getShader());
  }

  @Override
  protected void encodeStyle(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aDestination, StyleLayerBinding aStyleBinding) {
    // The base class writes its own keys first; the keys below are added after them under the same
    // prefix.
    super.encodeStyle(aStyle, aKeyPrefix, aDestination, aStyleBinding);

    TLspHypsometricShadingStyle style = (TLspHypsometricShadingStyle) aStyle;
    aDestination.setColor(aKeyPrefix + getStyleName() + "unknownValueColor",
                          ((TLspHypsometricShadingStyle) aStyle).getUnknownValueColor());
    // The color map keys get their own "colorMap." sub-prefix, which keeps ColorMapCodec's keys
    // apart from the shader and color keys.
    ColorMapCodec.encode(style.getColorModel(), aKeyPrefix + getStyleName() + "colorMap.", aDestination);
    encodeShader(style.getShader(), aKeyPrefix, aDestination);
  }

  /**
   * A shader with no type string writes nothing, not even the type key, so decoding keeps whatever
   * shader the builder already holds. For example, a crease shader whose type is not
   * RIDGE_AND_VALLEY writes no shader keys.
   */
  private void encodeShader(ALspHypsometricShader aShader, String aKeyPrefix, TLcyStringProperties aDestination) {
    String type = shaderTypeName(aShader);
    if (type == null) {
      return;
    }
    aDestination.setString(aKeyPrefix + getStyleName() + "shader.type", type);

    // Only direction shaders store components: the 2D kind writes X and Y, the 3D kind also writes
    // Z. Any other shader stores just its type.
    if (aShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader shader = (ALspHypsometric2DDirectionShader) aShader;
      double refDirX = shader.getReferenceDirectionX();
      double refDirY = shader.getReferenceDirectionY();
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionX", refDirX);
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionY", refDirY);
    } else if (aShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader shader = (ALspHypsometric3DDirectionShader) aShader;
      double refDirX = shader.getReferenceDirectionX();
      double refDirY = shader.getReferenceDirectionY();
      double refDirZ = shader.getReferenceDirectionZ();
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionX", refDirX);
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionY", refDirY);
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionZ", refDirZ);
    }
  }

  @Override
  protected final void encodeInternal(ALspStyle aStyle, String aKeyPrefix, TLcyStringProperties aDestination, StyleLayerBinding aStyleBinding) {
    // The angles are written after the base class's internal keys, beside them under the same
    // prefix.
    super.encodeInternal(aStyle, aKeyPrefix, aDestination, aStyleBinding);

    encodeInternalAngles(((TLspHypsometricShadingStyle) aStyle).getShader(), aKeyPrefix, aDestination);
  }

  /**
   * Both angles come from the current reference direction. Azimuth is computed from X and Y only,
   * and pitch from Z alone; a 2D shader stores no pitch.
   */
  private void encodeInternalAngles(ALspHypsometricShader aShader, String aKeyPrefix, TLcyStringProperties aDestination) {
    if (aShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader shader = (ALspHypsometric2DDirectionShader) aShader;
      double refDirX = shader.getReferenceDirectionX();
      double refDirY = shader.getReferenceDirectionY();
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.azimuth.internal", AzimuthPitchConversions.toAzimuth(refDirX, refDirY));
    } else if (aShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader shader = (ALspHypsometric3DDirectionShader) aShader;
      double refDirX = shader.getReferenceDirectionX();
      double refDirY = shader.getReferenceDirectionY();
      double refDirZ = shader.getReferenceDirectionZ();
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.azimuth.internal", AzimuthPitchConversions.toAzimuth(refDirX, refDirY));
      aDestination.setDouble(aKeyPrefix + getStyleName() + "shader.pitch.internal", AzimuthPitchConversions.toPitch(refDirZ));
    }
  }

  protected final void decodeStyle(String aKeyPrefix, TLcyStringProperties aSource, TLspHypsometricShadingStyle.Builder aDestination, StyleLayerBinding aStyleBinding) {
    // The base class decodes first, so the snapshot built next already includes its values and
    // serves as the fallback for every key read below.
    super.decodeStyleInto(aKeyPrefix, aSource, aDestination, aStyleBinding);
    TLspHypsometricShadingStyle defaultStyle = aDestination.build();

    aDestination.unknownValueColor(aSource.getColor(aKeyPrefix + getStyleName() + "unknownValueColor", defaultStyle.getUnknownValueColor()));

    ColorMap colorMap = new ColorMap();
    try {
      // The color model is only replaced when ColorMapCodec reports that it decoded something.
      // Otherwise, or if an exception is caught, the builder keeps its current color model.
      if (ColorMapCodec.decode(colorMap, aKeyPrefix + getStyleName() + "colorMap.", aSource)) {
        aDestination.colorModel(ColorModelReader.createColorModel(colorMap));
      }
    } catch (IllegalArgumentException | NullPointerException e) {
      // Suppress the exception to avoid that the whole style fails to decode
    }
    decodeShader(aKeyPrefix, aSource, aDestination, aStyleBinding);
  }

  /**
   * The type key falls back to the type of the builder's current shader. If the stored type
   * matches it, that shader is reused with all its other settings. A different type starts from a
   * freshly built shader with default settings. Example: the builder holds hill shading and the
   * source says "slopeAngle", which gives a new default slope angle shader.
   */
  private void decodeShader(String aKeyPrefix, TLcyStringProperties aSource, TLspHypsometricShadingStyle.Builder aDestination, StyleLayerBinding aStyleBinding) {
    ALspHypsometricShader defaultShader = aDestination.build().getShader();
    String type = aSource.getString(aKeyPrefix + getStyleName() + "shader.type", shaderTypeName(defaultShader));
    // This is null only when the key is absent and the builder's current shader has no type string
    // (a warning is logged); the shader is then left unchanged.
    if (type == null) {
      return;
    }

    ALspHypsometricShader shader;
    if (type.equals(shaderTypeName(defaultShader))) {
      shader = defaultShader;
    } else {
      shader = shaderForTypeName(type);
    }

    // Each direction component comes from its key, falling back to the matching component of the
    // chosen shader.
    if (shader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader defaultDirectionShader = (ALspHypsometric2DDirectionShader) shader;
      ALspHypsometric2DDirectionShader.Builder builder = defaultDirectionShader.asBuilder();
      builder.referenceDirection(
          aSource.getDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionX", defaultDirectionShader.getReferenceDirectionX()),
          aSource.getDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionY", defaultDirectionShader.getReferenceDirectionY())
      );
      aDestination.shader(builder.build());
    } else if (shader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader defaultDirectionShader = (ALspHypsometric3DDirectionShader) shader;
      ALspHypsometric3DDirectionShader.Builder builder = defaultDirectionShader.asBuilder();
      builder.referenceDirection(
          aSource.getDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionX", defaultDirectionShader.getReferenceDirectionX()),
          aSource.getDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionY", defaultDirectionShader.getReferenceDirectionY()),
          aSource.getDouble(aKeyPrefix + getStyleName() + "shader.referenceDirectionZ", defaultDirectionShader.getReferenceDirectionZ())
      );
      aDestination.shader(builder.build());
    } else if (shader != null) {
      aDestination.shader(shader);
    }
  }

  protected final void decodeInternal(String aKeyPrefix, TLcyStringProperties aSource, TLspHypsometricShadingStyle.Builder aDestination, StyleLayerBinding aStyleBinding) {
    // The base internal values are decoded before the angles are applied to the shader.
    super.decodeInternalInto(aKeyPrefix, aSource, aDestination, aStyleBinding);

    decodeInternalAzimuth(aKeyPrefix, aSource, aDestination, aStyleBinding);
  }

  /**
   * This works on whatever shader the builder holds when it runs and replaces that shader's
   * reference direction with one rebuilt from the angles. If an angle key is absent, its default
   * is computed from the current direction, so that shader's own angles are converted back.
   */
  private void decodeInternalAzimuth(String aKeyPrefix, TLcyStringProperties aSource, TLspHypsometricShadingStyle.Builder aDestination, StyleLayerBinding aStyleBinding) {
    ALspHypsometricShader defaultShader = aDestination.build().getShader();
    if (defaultShader instanceof ALspHypsometric2DDirectionShader) {
      ALspHypsometric2DDirectionShader defaultDirectionShader = (ALspHypsometric2DDirectionShader) defaultShader;
      double azimuth = aSource.getDouble(aKeyPrefix + getStyleName() + "shader.azimuth.internal",
                                         AzimuthPitchConversions.toAzimuth(defaultDirectionShader.getReferenceDirectionX(),
                                                                           defaultDirectionShader.getReferenceDirectionY()));
      // toDirection2D returns the X component at index 0 and the Y component at index 1.
      double[] direction = AzimuthPitchConversions.toDirection2D(azimuth);
      aDestination.shader(((ALspHypsometric2DDirectionShader) defaultShader).asBuilder().referenceDirection(direction[0], direction[1]).build());
    } else if (defaultShader instanceof ALspHypsometric3DDirectionShader) {
      ALspHypsometric3DDirectionShader defaultDirectionShader = (ALspHypsometric3DDirectionShader) defaultShader;
      double azimuth = aSource.getDouble(aKeyPrefix + getStyleName() + "shader.azimuth.internal",
                                         AzimuthPitchConversions.toAzimuth(defaultDirectionShader.getReferenceDirectionX(),
                                                                           defaultDirectionShader.getReferenceDirectionY()));
      double pitch = aSource.getDouble(aKeyPrefix + getStyleName() + "shader.pitch.internal",
                                       AzimuthPitchConversions.toPitch(defaultDirectionShader.getReferenceDirectionZ()));
      // The 3D direction is built from both angles and read as X, Y and Z at indices 0 to 2.
      double[] direction = AzimuthPitchConversions.toDirection3D(azimuth, pitch);
      aDestination.shader(((ALspHypsometric3DDirectionShader) defaultShader).asBuilder().referenceDirection(direction[0], direction[1], direction[2]).build());
    }
  }

  /**
   * The default builder starts with a hill shading shader. When the source has no shader keys,
   * decoding keeps hill shading.
   */
  protected TLspHypsometricShadingStyle.Builder createDefaultBuilder() {
    return TLspHypsometricShadingStyle.newBuilder().shader(TLspHypsometricHillShadingShader.newBuilder().build());
  }

  /**
   * Maps a shader to the string stored under "shader.type". Unrecognized shaders, including crease
   * shaders of other types, log a warning and return null, and callers then skip them.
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
    } else if (aShader instanceof TLspHypsometricCreaseShader && ((TLspHypsometricCreaseShader) aShader).getType() == TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY) {
      return RIDGES_VALLEYS_TYPE;
    } else {
      LOGGER.warn("ALspHypsometricShader [" + aShader + "] is not supported");
      return null;
    }
  }

  /**
   * This reverses shaderTypeName, and each case returns a new shader with builder defaults. The
   * one caller checks for null before calling, so aType is never null here.
   */
  private static ALspHypsometricShader shaderForTypeName(String aType) {
    switch (aType) {
    case SHADING_TYPE: return TLspHypsometricHillShadingShader.newBuilder().build();
    case ORIENTATION_ANGLE_TYPE: return TLspHypsometricOrientationAngleShader.newBuilder().build();
    case ORIENTATION_TYPE: return TLspHypsometricOrientationShader.newBuilder().build();
    case SLOPE_ANGLE_TYPE: return TLspHypsometricSlopeAngleShader.newBuilder().build();
    case RIDGES_VALLEYS_TYPE: return TLspHypsometricCreaseShader.newBuilder().type(TLspHypsometricCreaseShader.Type.RIDGE_AND_VALLEY).build();
    default:
      LOGGER.warn("There is no support for ALspHypsometricShader [" + aType + "]");
      return null;
    }
  }

  @Override
  protected StyleContext createBuilder() {
    // The decode hooks below cast to the shading style builder, which holds because the builder
    // comes from here.
    return createDefaultBuilder();
  }

  @Override
  protected void decodeInternalInto(String aKeyPrefix, TLcyStringProperties aSource, StyleContext aDestination, StyleLayerBinding aStyleBinding) {
    // This adapts the generic base hook to the typed internal decode.
    decodeInternal(aKeyPrefix, aSource, (TLspHypsometricShadingStyle.Builder) aDestination, aStyleBinding);
  }

  @Override
  protected void decodeStyleInto(String aKeyPrefix, TLcyStringProperties aSource, StyleContext aDestination, StyleLayerBinding aStyleBinding) {
    // This adapts the generic base hook to the typed style decode.
    decodeStyle(aKeyPrefix, aSource, (TLspHypsometricShadingStyle.Builder) aDestination, aStyleBinding);
  }
}
