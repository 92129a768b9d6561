/*
 * Saves and restores the light list of an `ILcdGLView` as flat properties under a fixed prefix.
 * `encodeLights` writes a count, then one block per light keyed by its index: the light kind as a
 * string plus the attributes written by `GLLightProperties`. `decodeLights` replaces the view's
 * lights with those rebuilt from such blocks. It recreates each light from its stored kind and
 * `LightType`, then lets `GLLightProperties` fill in the attributes.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.addons.glmap.AutomaticDirectionalLight;
import com.luciad.internal.lucy.addons.glmap.GLLightProperties;
import com.luciad.internal.lucy.addons.glmap.LightCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.util.collections.ILcdList;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLDirectionalLight;
import com.luciad.view.opengl.TLcdGLPositionalLight;
import com.luciad.view.opengl.TLcdGLSpotLight;

/**
 * Light manager properties codec.
 */
class GLLightPropertiesCodec {

  private final String prefix;

  /**
   * Keys take the form prefix + `numberOfLights` and prefix + index + "." + attribute. With prefix
   * "glMap.mainGLView.GLLightManager." the mode of the third light is stored under
   * "glMap.mainGLView.GLLightManager.2.lightMode".
   */
  private static final String NUMBER_OF_LIGHTS = "numberOfLights";
  private static final String SEPARATOR = ".";
  private static final String LIGHT_MODE = "lightMode";
  private static final String DIRECTIONAL = "directional";
  private static final String SPOT = "spot";
  private static final String POSITIONAL = "positional";

  public GLLightPropertiesCodec(String aPrefix) {
    prefix = aPrefix;
  }

  public void encodeLights(ILcdGLView aView, ALcyProperties aProperties) {
    // A null view or properties object makes both `encode` and `decode` do nothing.
    if (aView == null || aProperties == null) {
      return;
    }
    ILcdList<ALcdGLLight> lights = aView.getLights();
    // The count is written first; `decodeLights` uses it as the loop bound, so blocks past this
    // index are never read.
    aProperties.putInt(prefix + NUMBER_OF_LIGHTS, lights.size());

    for (int i = 0; i < lights.size(); i++) {
      String lightPrefix = prefix + i + SEPARATOR;
      ALcdGLLight light = lights.get(i);

      // The mode of the light warrants some special treatment
      String mode = getLightMode(light);
      aProperties.putString(lightPrefix + LIGHT_MODE, mode);

      GLLightProperties.writeLight(light, lightPrefix, aProperties);
    }
  }

  public void decodeLights(ILcdGLView aView, ALcyProperties aProperties) {
    if (aView == null || aProperties == null) {
      return;
    }

    // When the count key is missing, the default -1 skips the loop.
    int count = aProperties.getInt(prefix + NUMBER_OF_LIGHTS, -1);
    // The clear runs before the count is checked. A properties set without light entries therefore
    // leaves the view with no lights at all.
    aView.getLights().clear();
    for (int i = 0; i < count; i++) {
      String lightPrefix = prefix + i + SEPARATOR;
      ALcdGLLight light = decodeLight(aView, lightPrefix, aProperties);
      // Blocks with a missing or unknown mode, or no readable type, are skipped, so fewer lights
      // than `count` may be restored.
      if (light != null) {
        aView.getLights().add(light);
      }
    }
  }

  private static String getLightMode(ALcdGLLight aGLLight) {
    // The spot check comes first, so an object matching more than one of these types is recorded
    // as spot.
    if (aGLLight instanceof TLcdGLSpotLight) {
      return SPOT;
    } else if (aGLLight instanceof TLcdGLPositionalLight) {
      return POSITIONAL;
    } else if (aGLLight instanceof TLcdGLDirectionalLight) {
      return DIRECTIONAL;
    } else {
      // `encodeLights` does not catch this, so encoding stops at this light; properties already
      // written for earlier lights stay in place.
      throw new IllegalArgumentException("Cannot determine the mode of light [" + aGLLight +
                                         "]");
    }
  }

  private static ALcdGLLight decodeLight(ILcdGLView aView, String aPrefix, ALcyProperties aProperties) {
    String mode = aProperties.getString(aPrefix + LIGHT_MODE, null);

    ALcdGLLight.LightType type = LightCodec.readLightType(aPrefix, aProperties);

    // Both the mode string and the `LightType` must be present; if either is missing, no light is
    // made for this index.
    if (mode == null || type == null) {
      return null;
    }

    ALcdGLLight light = null;

    if (SPOT.equals(mode)) {
      light = new TLcdGLSpotLight(type);
    } else if (POSITIONAL.equals(mode)) {
      light = new TLcdGLPositionalLight(type);
    } else if (DIRECTIONAL.equals(mode)) {
      //  A geocentric reference gets a directional light that is bound to the view
      if (aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        light = new AutomaticDirectionalLight(aView);
      } else {
        light = new TLcdGLDirectionalLight(type);
      }
    }

    if (light != null) {
      GLLightProperties.readLight(light, aPrefix, aProperties);
      return light;
    }

    // Reached only for a mode string other than spot, positional or directional.
    return null;
  }

}
