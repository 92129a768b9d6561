/*
 * Reads and writes the common ALcdGLLight settings (colours, attenuation factors, enabled state
 * and light type) as prefixed entries in an ALcyProperties. writeLight and readLight run per-field
 * encode and decode hooks in a fixed order, and subclasses such as DirectionalLightCodec override
 * or extend them. Decoding falls back to the light's current value when a key is absent. Light
 * types are stored as one of two fixed strings, and any other type or text raises
 * IllegalArgumentException.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ALcdGLLight;

/**
 * <p/>
 * Codec for lights
 */
public class LightCodec<T extends ALcdGLLight> {

  /**
   * Prepended to every key; distinct prefixes keep the entries of different lights apart within
   * one property set.
   */
  private final String prefix;

  private static final String AMBIENT_COLOR = "ambientColor";
  private static final String CONSTANT_ATTENUATION = "constantAttenuation";
  private static final String DIFFUSE_COLOR = "diffuseColor";
  private static final String ENABLED = "enabled";
  private static final String LINEAR_ATTENUATION = "linearAttenuation";
  private static final String QUADRATIC_ATTENUATION = "quadraticAttenuation";
  private static final String SPECULAR_COLOR = "specularColor";
  private static final String LIGHT_TYPE = "lightType";
  private static final String STATIONARY_VALUE = "stationary";
  private static final String VIEWPOINT_VALUE = "viewPoint";

  /**
   * Needs no light instance, unlike decodeLightType; returns null when the key is absent and
   * throws IllegalArgumentException for any text other than "stationary" or "viewPoint".
   */
  public static ALcdGLLight.LightType readLightType(String aPrefix, ALcyProperties aProperties) {
    String lightTypeString = aProperties.getString(aPrefix + LIGHT_TYPE, null);
    return lightTypeString != null ? lightTypeFromName(lightTypeString) : null;
  }

  public LightCodec(String aPrefix) {
    prefix = aPrefix;
  }

  /**
   * Light type is written last; if the light's type is neither STATIONARY nor VIEWPOINT,
   * lightTypeName throws after the other seven entries are already in the set.
   */
  public void writeLight(T aLight, ALcyProperties aPropertiesSFCT) {
    encodeAmbientColor(aLight, aPropertiesSFCT);
    encodeConstantAttenuation(aLight, aPropertiesSFCT);
    encodeDiffuseColor(aLight, aPropertiesSFCT);
    encodeEnabled(aLight, aPropertiesSFCT);
    encodeLinearAttenuation(aLight, aPropertiesSFCT);
    encodeQuadraticAttenuation(aLight, aPropertiesSFCT);
    encodeSpecularColor(aLight, aPropertiesSFCT);
    encodeLightType(aLight, aPropertiesSFCT);

  }

  /**
   * Light type is decoded last, so an unrecognised stored type throws only after the other seven
   * fields have been applied to the light.
   */
  public void readLight(T aLight, ALcyProperties aProperties) {
    decodeAmbientColor(aLight, aProperties);
    decodeConstantAttenuation(aLight, aProperties);
    decodeDiffuseColor(aLight, aProperties);
    decodeEnabled(aLight, aProperties);
    decodeLinearAttenuation(aLight, aProperties);
    decodeQuadraticAttenuation(aLight, aProperties);
    decodeSpecularColor(aLight, aProperties);
    decodeLightType(aLight, aProperties);
  }

  protected void encodeLightType(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putString(prefix + LIGHT_TYPE, lightTypeName(aLight.getLightType()));
  }

  /**
   * The fallback is the current type's name, so an absent key keeps the same type; since that name
   * is computed eagerly, a light whose current type is neither known one throws even when the key
   * is present.
   */
  protected void decodeLightType(T aLight, ALcyProperties aProperties) {
    aLight.setLightType(lightTypeFromName(aProperties.getString(prefix + LIGHT_TYPE, lightTypeName(aLight.getLightType()))));
  }

  protected void encodeAmbientColor(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putColor(prefix + AMBIENT_COLOR, aLight.getAmbientColor());
  }

  protected void decodeAmbientColor(T aLight, ALcyProperties aProperties) {
    aLight.setAmbientColor(aProperties.getColor(prefix + AMBIENT_COLOR, aLight.getAmbientColor()));
  }

  protected void encodeConstantAttenuation(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + CONSTANT_ATTENUATION, aLight.getConstantAttenuation());
  }

  protected void decodeConstantAttenuation(T aLight, ALcyProperties aProperties) {
    aLight.setConstantAttenuation(aProperties.getFloat(prefix + CONSTANT_ATTENUATION, aLight.getConstantAttenuation()));
  }

  protected void encodeDiffuseColor(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putColor(prefix + DIFFUSE_COLOR, aLight.getDiffuseColor());
  }

  protected void decodeDiffuseColor(T aLight, ALcyProperties aProperties) {
    aLight.setDiffuseColor(aProperties.getColor(prefix + DIFFUSE_COLOR, aLight.getDiffuseColor()));
  }

  protected void encodeEnabled(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putBoolean(prefix + ENABLED, aLight.getEnabled());
  }

  protected void decodeEnabled(T aLight, ALcyProperties aProperties) {
    aLight.setEnabled(aProperties.getBoolean(prefix + ENABLED, aLight.getEnabled()));
  }

  protected void encodeLinearAttenuation(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + LINEAR_ATTENUATION, aLight.getLinearAttenuation());
  }

  protected void decodeLinearAttenuation(T aLight, ALcyProperties aProperties) {
    aLight.setLinearAttenuation(aProperties.getFloat(prefix + LINEAR_ATTENUATION, aLight.getLinearAttenuation()));
  }

  protected void encodeQuadraticAttenuation(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(prefix + QUADRATIC_ATTENUATION, aLight.getQuadraticAttenuation());
  }

  protected void decodeQuadraticAttenuation(T aLight, ALcyProperties aProperties) {
    aLight.setQuadraticAttenuation(aProperties.getFloat(prefix + QUADRATIC_ATTENUATION, aLight.getQuadraticAttenuation()));
  }

  protected void encodeSpecularColor(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putColor(prefix + SPECULAR_COLOR, aLight.getSpecularColor());
  }

  protected void decodeSpecularColor(T aLight, ALcyProperties aProperties) {
    aLight.setSpecularColor(aProperties.getColor(prefix + SPECULAR_COLOR, aLight.getSpecularColor()));
  }

  public String getPrefix() {
    return prefix;
  }

  /**
   * Matches only the two known constants by identity; the returned texts are stored, so renaming
   * them breaks reading data already written.
   */
  private static String lightTypeName(ALcdGLLight.LightType aLightType) {
    if (aLightType == ALcdGLLight.LightType.STATIONARY) {
      return STATIONARY_VALUE;
    } else if (aLightType == ALcdGLLight.LightType.VIEWPOINT) {
      return VIEWPOINT_VALUE;
    } else {
      throw new IllegalArgumentException("Unknown light type [" + aLightType + "]");
    }
  }

  /**
   * Comparison is exact and case sensitive: "Stationary" is rejected with IllegalArgumentException
   * just like any unknown text.
   */
  private static ALcdGLLight.LightType lightTypeFromName(String aLightTypeRepresentation) {
    if (STATIONARY_VALUE.equals(aLightTypeRepresentation)) {
      return ALcdGLLight.LightType.STATIONARY;
    } else if (VIEWPOINT_VALUE.equals(aLightTypeRepresentation)) {
      return ALcdGLLight.LightType.VIEWPOINT;
    } else {
      throw new IllegalArgumentException("Unknown light type representation [" + aLightTypeRepresentation + "]");
    }
  }
}
