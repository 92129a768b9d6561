/*
 * Adds the light's position to the fields that LightCodec stores, under the key prefix plus
 * "position". Writing and reading each run the base fields first and then the position.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.TLcdGLPositionalLight;

public class PositionalLightCodec<T extends TLcdGLPositionalLight> extends LightCodec {
  private static final String POSITION = "position";

  public PositionalLightCodec(String aPrefix) {
    super(aPrefix);
  }

  public void writePositionalLight(T aLight, ALcyProperties aPropertiesSFCT) {
    // This must call super.writeLight, not writeLight. The override below calls back into
    // writePositionalLight, so a virtual call here would recurse without end.
    super.writeLight(aLight, aPropertiesSFCT);
    writePosition(aLight, aPropertiesSFCT);
  }

  public void readPositionalLight(T aLightSFCT, ALcyProperties aProperties) {
    super.readLight(aLightSFCT, aProperties);
    readPosition(aLightSFCT, aProperties);
  }

  protected void writePosition(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloatArray(getPrefix() + POSITION, aLight.getPosition());
  }

  protected void readPosition(T aLightSFCT, ALcyProperties aProperties) {
    // The light's current position is the default value, so a missing key leaves the light
    // unchanged.
    aLightSFCT.setPosition(aProperties.getFloatArray(getPrefix() + POSITION, aLightSFCT.getPosition()));
  }

  @Override
  public void readLight(ALcdGLLight light, ALcyProperties properties) {
    // These overrides send base-codec calls to the positional path. A light that is not a
    // TLcdGLPositionalLight fails the cast with a ClassCastException.
    readPositionalLight((T) (TLcdGLPositionalLight) light, properties);
  }

  @Override
  public void writeLight(ALcdGLLight light, ALcyProperties properties) {
    writePositionalLight((T) (TLcdGLPositionalLight) light, properties);
  }
}
