package com.luciad.ogc.wcs.common.model;

/**
 * <p>Represents an interval value range in WCS.</p>
 *
 */
public class TLcdWCSInterval extends TLcdWCSValueRange {

  /**
   * The resolution is optional and starts null.
   */
  private TLcdWCSTypedLiteral resolution;

  public TLcdWCSTypedLiteral getRes() {
    return resolution;
  }

  public void setRes(TLcdWCSTypedLiteral aRes) {
    resolution = aRes;
  }
}
