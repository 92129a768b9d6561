package com.luciad.internal.geosym;

/**
 * Holds the values that GeoSym rule evaluation reads from the settings. Every field is static, so
 * all instances share one set of values.
 */
public class TLinGeoSymSettings {
  /**
   * Static: a setter call on any instance changes what every other instance returns.
   */
  private static Float ssdcValue = new Float(50);
  private static Float msdcValue = new Float(100);
  private static Float msscValue = new Float(10);
  private static Integer isdmValue = new Integer(1);
  private static Integer idsmValue = new Integer(0);

  public Float getSSDCValue() {
    return ssdcValue;
  }

  public void setSSDCValue(Float aSSDCValue) {
    ssdcValue = aSSDCValue;
  }

  public Float getMSDCValue() {
    return msdcValue;
  }

  public void setMSDCValue(Float aMSDCValue) {
    msdcValue = aMSDCValue;
  }

  public Float getMSSCValue() {
    return msscValue;
  }

  public void setMSSCValue(Float aMSSCValue) {
    msscValue = aMSSCValue;
  }

  public Integer getISDMValue() {
    return isdmValue;
  }

  public void setISDMValue(Integer aISDMValue) {
    isdmValue = aISDMValue;
  }

  public Integer getIDSMValue() {
    return idsmValue;
  }

  public void setIDSMValue(Integer aIDSMValue) {
    idsmValue = aIDSMValue;
  }
}
