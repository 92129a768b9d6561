/*
 * Extends the positional codec with the spot light's direction, cutoff and exponent. Each field is
 * stored under the prefix plus its constant name. Writing goes through base fields, then position,
 * then direction, cutoff and exponent, and reading follows the same order. Every inherited entry
 * point is overridden, so a spot codec always handles the full set of spot fields.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.TLcdGLPositionalLight;
import com.luciad.view.opengl.TLcdGLSpotLight;

public class SpotLightCodec<T extends TLcdGLSpotLight> extends PositionalLightCodec {
  private static final String DIRECTION = "direction";
  private static final String SPOT_CUTOFF = "spotCutoff";
  private static final String SPOT_EXPONENT = "spotExponent";

  /**
   * This constructor is package-private, so only classes in this package can create the codec.
   */
  SpotLightCodec(String aPrefix) {
    super(aPrefix);
  }

  public void writeSpotLight(T aLight, ALcyProperties aPropertiesSFCT) {
    // This calls the super method directly, because the override of writePositionalLight below
    // would loop back into writeSpotLight.
    super.writePositionalLight(aLight, aPropertiesSFCT);
    writeDirection(aLight, aPropertiesSFCT);
    writeSpotCutoff(aLight, aPropertiesSFCT);
    writeSpotExponent(aLight, aPropertiesSFCT);
  }

  public void readSpotLight(T aLightSFCT, ALcyProperties aProperties) {
    super.readPositionalLight(aLightSFCT, aProperties);
    readDirection(aLightSFCT, aProperties);
    readSpotCutoff(aLightSFCT, aProperties);
    readSpotExponent(aLightSFCT, aProperties);
  }

  protected void writeDirection(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloatArray(getPrefix() + DIRECTION, aLight.getDirection());
  }

  protected void readDirection(T aLightSFCT, ALcyProperties aProperties) {
    // Every read in this class uses the light's current value as the default, so an absent key
    // keeps that field as it is.
    aLightSFCT.setDirection(aProperties.getFloatArray(getPrefix() + DIRECTION, aLightSFCT.getDirection()));
  }

  protected void writeSpotCutoff(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(getPrefix() + SPOT_CUTOFF, aLight.getSpotCutoff());
  }

  protected void readSpotCutoff(T aLightSFCT, ALcyProperties aProperties) {
    aLightSFCT.setSpotCutoff(aProperties.getFloat(getPrefix() + SPOT_CUTOFF, aLightSFCT.getSpotCutoff()));
  }

  protected void writeSpotExponent(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloat(getPrefix() + SPOT_EXPONENT, aLight.getSpotExponent());
  }

  protected void readSpotExponent(T aLightSFCT, ALcyProperties aProperties) {
    aLightSFCT.setSpotExponent(aProperties.getFloat(getPrefix() + SPOT_EXPONENT, aLightSFCT.getSpotExponent()));
  }

  /**
   * This override and the ones below send every inherited entry point to the spot path. Passing a
   * light that is not a TLcdGLSpotLight throws a ClassCastException.
   */
  @Override
  public void readPositionalLight(TLcdGLPositionalLight light, ALcyProperties properties) {
    readSpotLight((T) (TLcdGLSpotLight) light, properties);
  }

  @Override
  public void writePositionalLight(TLcdGLPositionalLight light, ALcyProperties properties) {
    writeSpotLight((T) (TLcdGLSpotLight) light, properties);
  }

  @Override
  public void readLight(ALcdGLLight light, ALcyProperties properties) {
    readSpotLight((T) (TLcdGLSpotLight) light, properties);
  }

  @Override
  public void writeLight(ALcdGLLight light, ALcyProperties properties) {
    writeSpotLight((T) (TLcdGLSpotLight) light, properties);
  }
}
