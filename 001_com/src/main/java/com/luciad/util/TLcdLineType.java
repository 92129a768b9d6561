package com.luciad.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Line types are used to specify how to draw a line between lon/lat points.
 */
public class TLcdLineType
    implements Serializable {

  /**
   * The greatcircle line type.
   */
  @SuppressWarnings("PublicStaticArrayField")
  public static final TLcdLineType GREATCIRCLE = new TLcdLineType("GreatCircle");
  /**
   * The rhumbline line type.
   */
  @SuppressWarnings("PublicStaticArrayField")
  public static final TLcdLineType RHUMBLINE = new TLcdLineType("Rhumbline");
  /**
   * The geodetic line type.
   */
  @SuppressWarnings("PublicStaticArrayField")
  public static final TLcdLineType GEODETIC = new TLcdLineType("Geodetic");
  /**
   * The cartesian line type.
   */
  @SuppressWarnings("PublicStaticArrayField")
  public static final TLcdLineType CARTESIAN = new TLcdLineType("Cartesian");
  
  private String fName = "GreatCircle";

  /**
   * The constructor is private, so only the four constants exist, and they are compared by
   * identity.
   */
  private TLcdLineType(String aName) {
    fName = aName;
  }

  private Object readResolve() throws ObjectStreamException {
    if (GREATCIRCLE.fName.equals(fName)) {
      return GREATCIRCLE;
    }
    if (RHUMBLINE.fName.equals(fName)) {
      return RHUMBLINE;
    }
    if (GEODETIC.fName.equals(fName)) {
      return GEODETIC;
    }
    if (CARTESIAN.fName.equals(fName)) {
      return CARTESIAN;
    }
    return this;
  }

  @Override
  public String toString() {
    return fName;
  }
}
