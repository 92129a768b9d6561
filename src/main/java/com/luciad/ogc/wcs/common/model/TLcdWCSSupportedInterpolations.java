/*
 * Stores a default interpolation method and an ordered list of allowed methods, both drawn from
 * the shared TLcdWCSInterpolationMethod constants. The default is a separate field, so setting it
 * does not add it to the list, and nothing checks that it is one of the listed methods.
 */
package com.luciad.ogc.wcs.common.model;

import java.util.Vector;

/**
 * Represents a WCS supportedInterpolations element.
 *
 */
public class TLcdWCSSupportedInterpolations {

  private TLcdWCSInterpolationMethod defaultInterpolation;

  public TLcdWCSInterpolationMethod getDefault() {
    return defaultInterpolation;
  }

  public void setDefault(TLcdWCSInterpolationMethod aDefault) {
    defaultInterpolation = aDefault;
  }

  private Vector/*TLcdWCSInterpolationMethod*/ interpolationMethods = new Vector();

  public void addInterpolationMethod(TLcdWCSInterpolationMethod aInterpolationMethod) {
    interpolationMethods.addElement(aInterpolationMethod);
  }

  public int getInterpolationMethodCount() {
    return interpolationMethods.size();
  }

  /**
   * Later methods shift down one index; an index outside 0 to getInterpolationMethodCount()-1
   * throws ArrayIndexOutOfBoundsException.
   */
  public void removeInterpolationMethod(int aIndex) {
    interpolationMethods.removeElementAt(aIndex);
  }

  public TLcdWCSInterpolationMethod getInterpolationMethod(int aIndex) {
    return (TLcdWCSInterpolationMethod) interpolationMethods.elementAt(aIndex);
  }
}
