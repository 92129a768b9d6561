package com.luciad.format.vpf;

import com.luciad.internal.geosym.TLinGeoSymSettings;

/**
 * Default GeoSym scaling settings on application level.
 *
 * This class allows the user to set default scaling attributes for symbolization.
 */
public class TLcdVPFGeoSymDefaults {

  /**
   * Shared with TLcdVPFGeoSymProvider.getInstance, which passes these settings to each provider it
   * creates; changes here are seen by all of them.
   */
  final static TLinGeoSymSettings settings = new TLinGeoSymSettings();

  /**
   * Returns the default SSDC value.
   *
   * @return the default SSDC value.
   */
  public static Float getSSDCValue() {
    return settings.getSSDCValue();
  }

  /**
   * Sets the default SSDC value.
   *
   * @param aSSDCValue the default {@code SSDC}.
   */
  public static void setSSDCValue(Float aSSDCValue) {
    settings.setSSDCValue(aSSDCValue);
  }

  /**
   * Returns the default MSDC value.
   *
   * @return the default MSDC value.
   */
  public static Float getMSDCValue() {
    return settings.getMSDCValue();
  }

  /**
   * Sets the default MSDC value.
   *
   * @param aMSDCValue the default {@code MSDC}.
   */
  public static void setMSDCValue(Float aMSDCValue) {
    settings.setMSDCValue(aMSDCValue);
  }

  /**
   * Returns the default MSSC value.
   *
   * @return the default MSSC value.
   */
  public static Float getMSSCValue() {
    return settings.getMSSCValue();
  }

  /**
   * Sets the default MSSC value.
   *
   * @param aMSSCValue the default {@code MSSC}.
   */
  public static void setMSSCValue(Float aMSSCValue) {
    settings.setMSSCValue(aMSSCValue);
  }

  /**
   * Returns the default ISDM value.
   *
   * @return the default ISDM value.
   */
  public static Integer getISDMValue() {
    return settings.getISDMValue();
  }

  /**
   * Sets the default ISDM value.
   *
   * @param aISDMValue the default {@code ISDM}.
   */
  public static void setISDMValue(Integer aISDMValue) {
    settings.setISDMValue(aISDMValue);
  }

  /**
   * Returns the default IDSM value.
   *
   * @return the default IDSM value.
   */
  public static Integer getIDSMValue() {
    return settings.getIDSMValue();
  }

  /**
   * Sets the default IDSM value.
   *
   * @param aIDSMValue the default {@code IDSM}.
   */
  public static void setIDSMValue(Integer aIDSMValue) {
    settings.setIDSMValue(aIDSMValue);
  }
}
