/*
 * Extends the generic light codec with the direction vector and, for AutomaticDirectionalLight
 * instances, the automatic-direction flag, all under the shared key prefix. The base light fields
 * are handled first through the superclass, then the direction, then the flag.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.TLcdGLDirectionalLight;

/**
 * <p/>
 * Codec for directional lights
 */
public class DirectionalLightCodec<T extends TLcdGLDirectionalLight> extends LightCodec {

  private static final String DIRECTION = "direction";
  private static final String AUTOMATIC_DIRECTION_KEY = "automaticDirection";

  public DirectionalLightCodec(String aPrefix) {
    super(aPrefix);
  }

  public void writeDirectionalLight(T aLight, ALcyProperties aPropertiesSFCT) {
    super.writeLight(aLight, aPropertiesSFCT);
    encodeDirection(aLight, aPropertiesSFCT);
    encodeAutomaticDirection(aLight, aPropertiesSFCT);
  }

  /**
   * Direction is applied before the flag: if the flag is true, setAutomaticDirection recomputes
   * the direction from the camera, so the stored vector gets replaced by the camera-derived one.
   */
  public void readDirectionalLight(T aLight, ALcyProperties aProperties) {
    super.readLight(aLight, aProperties);
    decodeDirection(aLight, aProperties);
    decodeAutomaticDirection(aLight, aProperties);
  }

  protected void encodeDirection(T aLight, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putFloatArray(getPrefix() + DIRECTION, aLight.getDirection());
  }

  protected void decodeDirection(T aLight, ALcyProperties aProperties) {
    aLight.setDirection(aProperties.getFloatArray(getPrefix() + DIRECTION, aLight.getDirection()));
  }

  protected void encodeAutomaticDirection(T aLight, ALcyProperties aPropertiesSFCT) {
    if (aLight instanceof AutomaticDirectionalLight) {
      AutomaticDirectionalLight light = (AutomaticDirectionalLight) aLight;
      aPropertiesSFCT.putBoolean(getPrefix() + AUTOMATIC_DIRECTION_KEY, light.isAutomaticDirection());
    }
  }

  /**
   * A missing key keeps the light's current setting; lights of other classes are left untouched,
   * just as encodeAutomaticDirection writes no key for them.
   */
  protected void decodeAutomaticDirection(T aLight, ALcyProperties aProperties) {
    if (aLight instanceof AutomaticDirectionalLight) {
      AutomaticDirectionalLight light = (AutomaticDirectionalLight) aLight;
      light.setAutomaticDirection(aProperties.getBoolean(getPrefix() + AUTOMATIC_DIRECTION_KEY, light.isAutomaticDirection()));
    }
  }

  /**
   * The unchecked cast erases to TLcdGLDirectionalLight, so passing any other light type fails
   * with a ClassCastException.
   */
  @Override
  public void readLight(ALcdGLLight light, ALcyProperties properties) {
    readDirectionalLight((T) light, properties);
  }

  @Override
  public void writeLight(ALcdGLLight light, ALcyProperties properties) {
    writeDirectionalLight((T) light, properties);
  }
}
