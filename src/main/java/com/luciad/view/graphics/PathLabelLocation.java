package com.luciad.view.graphics;

import com.luciad.view.TLcdLabelLocation;

/**
 * Label location that can also place a label on a curved sub path. A path parameter of -1 marks a
 * plain, non-curved label.
 */
public class PathLabelLocation extends TLcdLabelLocation {
  private int fSubPathIndex = 0;
  private double fAWTPathParameter = -1;

  public PathLabelLocation() {
  }

  /**
   * Returns the index of the sub path in which this label's anchor point is.
   */
  public int getSubPathIndex() {
    return fSubPathIndex;
  }

  /**
   * Sets the index of the sub path in which this label's anchor point is.
   */
  public void setSubPathIndex(int aSubPathIndex) {
    fSubPathIndex = aSubPathIndex;
  }

  /**
   * Returns a value between 0 and 1 indicating where this label's anchor point is on the label's
   * sub path, or -1 if it is a regular, non-curved text label.
   */
  public double getAwtPathParameter() {
    return fAWTPathParameter;
  }

  /**
   * Sets the path parameter.
   */
  public void setAwtPathParameter(double aAWTPathParameter) {
    fAWTPathParameter = aAWTPathParameter;
  }

  @Override
  public void copyFrom(TLcdLabelLocation aSourceLabelLocation) {
    // The base fields are copied before the type check. A source of the wrong type throws after
    // this location has already been partly overwritten.
    super.copyFrom(aSourceLabelLocation);
    if (!(aSourceLabelLocation instanceof PathLabelLocation)) {
      throw new IllegalArgumentException("aSourceLabelLocation should have the same type as this : " + aSourceLabelLocation);
    }
    PathLabelLocation pathLabelLocation = (PathLabelLocation) aSourceLabelLocation;
    fSubPathIndex = pathLabelLocation.getSubPathIndex();
    fAWTPathParameter = pathLabelLocation.getAwtPathParameter();
  }

  @Override
  public String toString() {
    return super.toString() + "; fSubPathIndex [" + fSubPathIndex + "]; fAWTPathParameter [" +
           fAWTPathParameter + "]";
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The fields are primitives, so copying them is enough for an independent clone.
    PathLabelLocation result = (PathLabelLocation) super.clone();
    result.fSubPathIndex = fSubPathIndex;
    result.fAWTPathParameter = fAWTPathParameter;
    return result;
  }

}
