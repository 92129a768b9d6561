package com.luciad.lucy.addons.magneticnorth;

class MagneticNorthAction extends com.luciad.lucy.map.a.i {

  /**
   * Display name resolved through the language lookup, so it is localized.
   */
  public static final String declinationName = com.luciad.lucy.util.language.a.we("Magnetic North Declination");

  public MagneticNorthAction(com.luciad.lucy.map.l aMapComponent, com.luciad.lucy.d aEnv) {
    super(new MagneticNorthInteraction(aMapComponent, aEnv), aMapComponent.fJB(), aEnv);
    setName(declinationName);
    putValue(
        "LuciadMapActionID",
        "TLcyMagneticNorthAddOn.setMagneticNorthControllerActiveSettable");
  }
}
