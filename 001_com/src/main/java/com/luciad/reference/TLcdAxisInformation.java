package com.luciad.reference;

import java.io.Serializable;
import java.util.Properties;

/**
 * Class representing a coordinate axis in a spatial reference.
 */
public class TLcdAxisInformation implements Serializable, Cloneable {
  /**
   * Enumeration type indicating the direction of the axis.
   */
  public enum Orientation {
    /**
     * North, e.g. geodetic latitude
     */
    NORTH,

    /**
     * South
     */
    SOUTH,

    /**
     * East, e.g. geodetic longitude
     */
    EAST,

    /**
     * West
     */
    WEST,

    /**
     * Up
     */
    UP,

    /**
     * Down
     */
    DOWN,

    /**
     * Any axis direction which is not one of the ones defined above.
     */
    OTHER
  }

  /**
   * The name of the axis.
   */
  private String name;

  /**
   * The direction of the axis.
   */
  private Orientation orientation;

  /**
   * Constructs a new <code>TLcdAxisInformation</code> from the properties available in the given <code>Properties</code> instance.
   * A missing name becomes "Undefined", a missing or unknown orientation becomes {@link Orientation#OTHER}.
   * @param aPrefix the prefix of all property names
   * @param properties the <code>Properties</code> instance from which to load the axis information
   */
  public TLcdAxisInformation( String aPrefix, Properties properties)
  {
    // A prefix "a." reads "a.axis.name" and "a.axis.orientation".
    String prefix = aPrefix + "axis.";
    name          = properties.getProperty(prefix + "name" , "Undefined");
    String s           = properties.getProperty(prefix+ "orientation");

    // Values must match the enum constant names exactly, including case, so "north" becomes OTHER.
    if (String.valueOf(Orientation.NORTH).equals(s)) orientation = Orientation.NORTH;
    else if (String.valueOf(Orientation.SOUTH).equals(s)) orientation = Orientation.SOUTH;
    else if (String.valueOf(Orientation.WEST).equals(s)) orientation = Orientation.WEST;
    else if (String.valueOf(Orientation.EAST).equals(s)) orientation = Orientation.EAST;
    else if (String.valueOf(Orientation.UP).equals(s)) orientation = Orientation.UP;
    else if (String.valueOf(Orientation.DOWN).equals(s)) orientation = Orientation.DOWN;
    else orientation = Orientation.OTHER;

  }

  /**
   * Constructs a new <code>TLcdAxisInformation</code> with the given axis name and orientation.
   * @param aAxisName the name of the axis
   * @param aOrientation the direction of the axis
   */
  public TLcdAxisInformation(String aAxisName, Orientation aOrientation) {
    this.name = aAxisName;
    this.orientation = aOrientation;
  }

  /**
   * Returns the direction of the axis.
   * @return the direction of the axis
   */
  public Orientation getOrientation() {
    return orientation;
  }

  @Override
  public int hashCode() {
    int result;
    result = (name != null ? name.hashCode() : 0);
    // Both name and orientation are hashed, since equals compares both.
    result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    //Check type
    if (!(obj instanceof TLcdAxisInformation)) return false;
    TLcdAxisInformation info = (TLcdAxisInformation)obj;
    //Check orientations
    if (orientation != info.orientation) return false;
    //Check names
    if (name != null) return name.equals(info.name);
    // Two axes that both have a null name are equal when their orientations match.
    return info.name == null;
  }

  @Override
  public Object clone() {
    try {
      // A shallow copy is enough because the name is a String and the orientation is an enum
      // constant.
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      //TLcdAxisInformation implements cloneable
      return this;
    }
  }
}
