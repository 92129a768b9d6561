/*
 * Saves a GL light's settings into Lucy properties and loads them back, choosing a codec by the
 * light's runtime class. Every key is the given prefix followed directly by a field name, with no
 * separator added, so prefix "sun." gives keys such as "sun.position". toProperties can also
 * register a listener, so that any later change to the returned properties is copied back into the
 * light.
 */
package com.luciad.internal.lucy.addons.glmap;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.TLcdGLDirectionalLight;
import com.luciad.view.opengl.TLcdGLPositionalLight;
import com.luciad.view.opengl.TLcdGLSpotLight;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GLLightProperties {

  /**
   * Returns a new string-backed property set filled from the light. When aSyncedProperties is
   * true, the light stays tied to it through the listener added by registerSync.
   */
  public static ALcyProperties toProperties(ALcdGLLight aLight, String aPrefix, boolean aSyncedProperties) {
    ALcyProperties properties = new TLcyStringProperties();
    writeLight(aLight, aPrefix, properties);
    if (aSyncedProperties) {
      registerSync(properties, aLight, aPrefix);
    }
    return properties;
  }

  private static void registerSync(final ALcyProperties aPropertiesSFCT, final ALcdGLLight aLight, final String aPrefix) {
    aPropertiesSFCT.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Each change event reloads the entire light from the properties, not only the key that
        // changed.
        readLight(aLight, aPrefix, aPropertiesSFCT);
      }
    });
  }

  public static void writeLight(ALcdGLLight aLight, String aPrefix, ALcyProperties aPropertiesSFCT) {
    SpotLightCodec<TLcdGLSpotLight> spotLightCodec = new SpotLightCodec<>(aPrefix);
    PositionalLightCodec<TLcdGLPositionalLight> positionalLightCodec = new PositionalLightCodec<>(aPrefix);
    DirectionalLightCodec<TLcdGLDirectionalLight> directionalLightCodec = new DirectionalLightCodec<>(aPrefix);
    LightCodec<ALcdGLLight> generalLightCodec = new LightCodec<>(aPrefix);

    // The spot light test must come before the positional test, because a spot light is also a
    // positional light. In the other order, spot lights would lose their direction, cutoff and
    // exponent.
    if (aLight instanceof TLcdGLSpotLight) {
      spotLightCodec.writeSpotLight((TLcdGLSpotLight) aLight, aPropertiesSFCT);
    } else if (aLight instanceof TLcdGLPositionalLight) {
      positionalLightCodec.writePositionalLight((TLcdGLPositionalLight) aLight, aPropertiesSFCT);
    } else if (aLight instanceof TLcdGLDirectionalLight) {
      directionalLightCodec.writeDirectionalLight((TLcdGLDirectionalLight) aLight, aPropertiesSFCT);
    } else {
      // Any light that none of the tests above match only gets the fields handled by the base
      // LightCodec.
      generalLightCodec.writeLight(aLight, aPropertiesSFCT);
    }
  }

  public static void readLight(ALcdGLLight aLightSFCT, String aPrefix, ALcyProperties aProperties) {
    SpotLightCodec<TLcdGLSpotLight> spotLightCodec = new SpotLightCodec<>(aPrefix);
    PositionalLightCodec<TLcdGLPositionalLight> positionalLightCodec = new PositionalLightCodec<>(aPrefix);
    DirectionalLightCodec<TLcdGLDirectionalLight> directionalLightCodec = new DirectionalLightCodec<>(aPrefix);
    LightCodec<ALcdGLLight> generalLightCodec = new LightCodec<>(aPrefix);

    if (aLightSFCT instanceof TLcdGLSpotLight) {
      // This uses the same dispatch order as writeLight, so a light is read with the same codec
      // that wrote it.
      spotLightCodec.readSpotLight((TLcdGLSpotLight) aLightSFCT, aProperties);
    } else if (aLightSFCT instanceof TLcdGLPositionalLight) {
      positionalLightCodec.readPositionalLight((TLcdGLPositionalLight) aLightSFCT, aProperties);
    } else if (aLightSFCT instanceof TLcdGLDirectionalLight) {
      directionalLightCodec.readDirectionalLight((TLcdGLDirectionalLight) aLightSFCT, aProperties);
    } else {
      generalLightCodec.readLight(aLightSFCT, aProperties);
    }
  }
}
