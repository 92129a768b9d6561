package com.luciad.util;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents the type of a line. A line can either be a Rhumb line, a Geodetic line, a Greatcircle, or a Cartesian line. These types can be used when
 * performing certain action on a line.
 */
public class TLcdLineType implements Serializable {
  /**
   * LineType that represents a greatcircle
   */
  public static final TLcdLineType GREATCIRCLE = new TLcdLineType("GreatCircle");

  /**
   * LineType that represents a rhumbline
   */
  public static final TLcdLineType RHUMBLINE = new TLcdLineType("Rhumbline");

  /**
   * LineType that represents a geodetic line
   */
  public static final TLcdLineType GEODETIC = new TLcdLineType("Geodetic");

  /**
   * LineType that represents a cartesian line
   */
  public static final TLcdLineType CARTESIAN = new TLcdLineType("Cartesian");

  private String fName = "GreatCircle";

  private TLcdLineType(String aName) {
    fName = aName;
  }

  @Override
  public String toString() {
    return fName;
  }

  private Object readResolve() throws ObjectStreamException {
    if (fName.equals(GREATCIRCLE.toString())) {
      return GREATCIRCLE;
    } else if (fName.equals(RHUMBLINE.toString())) {
      return RHUMBLINE;
    } else if (fName.equals(GEODETIC.toString())) {
      return GEODETIC;
    } else if (fName.equals(CARTESIAN.toString())) {
      return CARTESIAN;
    } else {
      throw new ObjectStreamException() {
        @Override
        public String toString() {
          return "No unique TLcdLineType object found: " + super.toString();
        }
      };
    }
  }
}
