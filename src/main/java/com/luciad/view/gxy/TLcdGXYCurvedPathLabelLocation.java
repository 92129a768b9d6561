package com.luciad.view.gxy;

import com.luciad.view.TLcdLabelLocation;

/**
 * This subclass of TLcdLabelLocation stores two extra variables:
 * the subPathIndex and a generic (double) label location value,
 * the so-called AWT path parameter of the position.
 *
 */
public class TLcdGXYCurvedPathLabelLocation extends TLcdLabelLocation {

  private int subPathIndex = 0;
  /**
   * -1 until set, so a location without a path position can be told apart from one at parameter 0.
   */
  private double awtPathParameter = -1;

  /**
   * Returns the sub path index.
   * @return the sub path index.
   */
  public int getSubPathIndex() {
    return subPathIndex;
  }

  /**
   * Sets the sub path index.
   * @param aSubPathIndex the sub path index.
   * @see #getSubPathIndex()
   */
  public void setSubPathIndex(int aSubPathIndex) {
    subPathIndex = aSubPathIndex;
  }

  /**
   * Returns the AWT path parameter of the label location
   * @return the AWT path parameter of the label location.
   */
  public double getAWTPathParameter() {
    return awtPathParameter;
  }

  /**
   * Sets the AWT path parameter of the label location.
   * @param aAWTPathParameter the AWT path parameter of the label location.
   * @see #getAWTPathParameter()
   */
  public void setAWTPathParameter(double aAWTPathParameter) {
    awtPathParameter = aAWTPathParameter;
  }

  @Override
  public void copyFrom(TLcdLabelLocation aSourceLabelLocation) {
    super.copyFrom(aSourceLabelLocation);
    // The base fields are copied before the type check, so a wrong source type throws after the
    // base state of this object has already changed.
    if (!(aSourceLabelLocation instanceof TLcdGXYCurvedPathLabelLocation)) {
      throw new IllegalArgumentException("aSourceLabelLocation should have the same type as this : " + aSourceLabelLocation);
    }
    TLcdGXYCurvedPathLabelLocation label_location = (TLcdGXYCurvedPathLabelLocation) aSourceLabelLocation;
    this.subPathIndex = label_location.getSubPathIndex();
    this.awtPathParameter = label_location.getAWTPathParameter();
  }

  @Override
  public String toString() {
    return super.toString() + "; fSubPathIndex [" + subPathIndex + "]; fAWTPathParameter [" + awtPathParameter + "]";
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone already copies these primitive fields; the two assignments below give the same
    // values again.
    TLcdGXYCurvedPathLabelLocation clone = (TLcdGXYCurvedPathLabelLocation) super.clone();
    clone.subPathIndex = subPathIndex;
    clone.awtPathParameter = awtPathParameter;
    return clone;
  }
}
