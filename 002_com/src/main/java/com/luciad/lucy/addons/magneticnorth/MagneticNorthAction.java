/*
 * Map action that wraps a new MagneticNorthInteraction for one map component and passes it to the
 * base together with that map's main GXY view and the environment. It also tags itself with a
 * fixed action ID.
 */
package com.luciad.lucy.addons.magneticnorth;

class MagneticNorthAction extends com.luciad.lucy.map.a.i {

  /**
   * Translated once, when the class is initialized.
   */
  public static final String declinationName = com.luciad.lucy.util.language.TLcyLang.getString("Magnetic North Declination");

  public MagneticNorthAction(com.luciad.lucy.map.ILcyMapComponent aMapComponent, com.luciad.lucy.ILcyLucyEnv aEnv) {
    super(new MagneticNorthInteraction(aMapComponent, aEnv), aMapComponent.getMainGXYView(), aEnv);
    setName(declinationName);
    putValue(
        "LuciadMapActionID",
        "TLcyMagneticNorthAddOn.setMagneticNorthControllerActiveSettable");
  }
}
