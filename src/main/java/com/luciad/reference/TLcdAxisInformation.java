package com.luciad.reference;

import java.io.Serializable;
import java.util.Properties;

/**
 * <p>Utility class used to read axes information
 * from a TLcdModelReferenceMetadata.</p>
 * <p>Use a list of TLcdAxisInformation instances in TLcdModelReferenceMetadata
 * to configure the names and orientations for the different axes of the model.</p>
 *
 * @see com.luciad.model.TLcdModelReferenceMetadata
 *
 */
public class TLcdAxisInformation implements Serializable, Cloneable {

  /**
   * An enum that enumerates the different kinds of orientations supported by TLcdAxisInformation.
   *
   */
  public enum Orientation {
    NORTH,
    SOUTH,
    EAST,
    WEST,
    UP,
    DOWN,
    OTHER
  }

  /**
   * the name of the axis.
   */
  private String axisName;

  /**
   * the orientation of the axis.
   */
  private Orientation orientation;

  private static final String NAME = "name";
  private static final String ORIENTATION = "orientation";

  /**
   * Creates a new TLcdAxisInformation from the properties in aProperties.<br/>
   * The prefix will be appended before reading the properties.
   *
   * @param aPrefix prefix of the properties
   * @param aProperties source of the properties
   */
  public TLcdAxisInformation(String aPrefix, Properties aProperties) {
    // The prefix is extended before reading, so keys look like "<prefix>axis.name" and
    // "<prefix>axis.orientation".
    aPrefix += "axis.";

    // A missing name becomes "Undefined", never null, when read from properties.
    axisName = aProperties.getProperty(aPrefix + NAME, "Undefined");
    String orientation = aProperties.getProperty(aPrefix + ORIENTATION);
    // Matches are case-sensitive against the enum names; a missing, misspelled or lowercase value
    // falls through to OTHER.
    if (String.valueOf(Orientation.NORTH).equals(orientation)) {
      this.orientation = Orientation.NORTH;
    } else if (String.valueOf(Orientation.SOUTH).equals(orientation)) {
      this.orientation = Orientation.SOUTH;
    } else if (String.valueOf(Orientation.WEST).equals(orientation)) {
      this.orientation = Orientation.WEST;
    } else if (String.valueOf(Orientation.EAST).equals(orientation)) {
      this.orientation = Orientation.EAST;
    } else if (String.valueOf(Orientation.UP).equals(orientation)) {
      this.orientation = Orientation.UP;
    } else if (String.valueOf(Orientation.DOWN).equals(orientation)) {
      this.orientation = Orientation.DOWN;
    } else {
      this.orientation = Orientation.OTHER;
    }
  }

  /**
   * Creates a new TLcdAxisInformation.
   * @param aAxisName the name of the axis.
   * @param aOrientation the orientation of the axis; this must be one of the pre-defined constants EAST, WEST, NORTH, SOUTH, UP, DOWN or OTHER
   */
  public TLcdAxisInformation(String aAxisName, Orientation aOrientation) {
    this.axisName = aAxisName;
    this.orientation = aOrientation;
  }

  /**
   * Returns the name of the axis. This name should describe the contents of the values for this axis.<br/>
   * Some examples: <ul>
   *  <li>"Geodetic longitude"</li>
   *  <li>"Easting"</li>
   *  <li>"Altitude"</li>
   * </ul>
   *
   * @return the name of the axis.
   */
  public String getAxisName() {
    return axisName;
  }

  /**
   * Returns the orientation of the axis.
   * The orientation describes the position of this axis' 0 relatively to the origin of the system of axes.
   * The value will be one of the pre-defined constants EAST, WEST, NORTH, SOUTH, UP, DOWN or OTHER
   *
   * @return the orientation of the axis.
   */
  public Orientation getOrientation() {
    return orientation;
  }

  /**
   * @throws IllegalArgumentException If one of the properties is not valid.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    // Uses the same "axis." suffix as the reading constructor, so written properties read back to
    // an equal object.
    aPrefix += "axis.";
    aPropertiesSFCT.setProperty(aPrefix + NAME, axisName);
    // A null orientation is written as "null", which reads back as OTHER rather than null.
    aPropertiesSFCT.setProperty(aPrefix + ORIENTATION, String.valueOf(orientation));
  }

  /**
   * Calculates a reasonable hashcode for this axis information.
   * The hashcode is calculated using the axis name and orientation.
   *
   * @return the hash code.
   */
  public int hashCode() {
   // Mixes the same fields as equals, with null treated as 0, so equal objects hash alike.
   int result = (axisName != null ? axisName.hashCode() : 0);
   result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
   return result;
 }

  /**
   * Indicates whether this axis information equals an other object.
   * This is true of the name and orientation of both axes are the same.
   *
   * @param obj the reference object with which to compare.
   *
   * @return True or false
   *
   * @see #hashCode()
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof TLcdAxisInformation)) {
      return false;
    }
    TLcdAxisInformation info = (TLcdAxisInformation) obj;
    // Enum constants are singletons, so reference comparison is enough here.
    if (orientation != info.orientation){
      return false;
    }
    if (axisName != null) {
      return axisName.equals(info.axisName);
    }
    return info.axisName == null;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      // Unreachable while the class implements Cloneable; the fields are a String and an enum, so
      // a shallow copy suffices.
      return this;
    }
  }
}
