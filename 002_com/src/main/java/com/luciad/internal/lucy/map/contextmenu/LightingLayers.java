package com.luciad.internal.lucy.map.contextmenu;

/**
 * Groups together all effects that need to be managed when using lighting.
 */
public class LightingLayers {
  private final com.luciad.view.lightspeed.j.b.j environmentLayer;
  private final com.luciad.view.lightspeed.j.b.f lightLayer;
  private final com.luciad.view.lightspeed.j.b.d ambientLayer;

  /**
   * Package-private, so only classes in this package, such as LightingHelper, create instances. No
   * argument is checked for null.
   */
  LightingLayers(com.luciad.view.lightspeed.j.b.j aEnvironmentLayer, com.luciad.view.lightspeed.j.b.f aLightLayer,
                 com.luciad.view.lightspeed.j.b.d aAmbientLayer) {
    environmentLayer = aEnvironmentLayer;
    lightLayer = aLightLayer;
    ambientLayer = aAmbientLayer;
  }

  /**
   * The environment effect, created for the view.
   */
  public com.luciad.view.lightspeed.j.b.j getEnvironmentLayer() {
    return environmentLayer;
  }

  /**
   * The light effect
   */
  public com.luciad.view.lightspeed.j.b.f getLightLayer() {
    return lightLayer;
  }

  /**
   * The ambient light effect
   */
  public com.luciad.view.lightspeed.j.b.d getAmbientLayer() {
    return ambientLayer;
  }
}
