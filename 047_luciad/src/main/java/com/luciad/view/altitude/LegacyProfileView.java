package com.luciad.view.altitude;

/**
 * @deprecated This class has no function.
 */
@Deprecated
public class LegacyProfileView {
  /**
   * Both arguments are ignored, and the instance holds no state.
   */
  public LegacyProfileView(AltitudeModel aModel, AltitudeRangePanel aRangePanel) {

  }
}
