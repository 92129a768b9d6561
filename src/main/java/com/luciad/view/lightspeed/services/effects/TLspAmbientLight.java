package com.luciad.view.lightspeed.services.effects;

import java.awt.Color;

/**
 * An ambient light that illuminates all objects equally. Shadows are normally not visible when there is only ambient
 * light in a scene.
 */
public class TLspAmbientLight extends ALspLight {

  public TLspAmbientLight() {
    // A dim uniform grey, a quarter of full intensity per channel, so scenes lit by ambient light
    // alone stay dark.
    super(new Color(64, 64, 64));
  }

  /**
   * Creates an ambient light of the given color.
   *
   * @param aColor the color of the light
   */
  public TLspAmbientLight(Color aColor) {
    super(aColor);
  }
}
