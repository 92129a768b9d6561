package com.luciad.reference;

import java.io.Serializable;
import java.util.Properties;

/**
 * Class describing the definition of an axis by its name and its orientation.
 * This definition is not related to any algebraic transformation. This means that two axes with the same name
 * and orientation are equal.
 */
public class GridAxis implements Serializable, Cloneable {

  private String name;
  private AxisDirection direction;

  private static final String NAME_KEY = "name";
  private static final String ORIENTATION_KEY = "orientation";


  /**
   * Reads "axis.name" and "axis.orientation" under the prefix. A missing name becomes "Undefined",
   * and a missing or unknown orientation becomes OTHER.
   */
  public GridAxis(String aPrefix, Properties aProperties) {
    aPrefix += "axis.";
    name = aProperties.getProperty(aPrefix + NAME_KEY, "Undefined");
    String dir = aProperties.getProperty(aPrefix + ORIENTATION_KEY);

    // Compared against the enum constant names that writePropertiesSFCT writes, such as "NORTH".
    if (String.valueOf(AxisDirection.NORTH).equals(dir)) {
      direction = AxisDirection.NORTH;
    } else if (String.valueOf(AxisDirection.SOUTH).equals(dir)) {
      direction = AxisDirection.SOUTH;
    } else if (String.valueOf(AxisDirection.WEST).equals(dir)) {
      direction = AxisDirection.WEST;
    } else if (String.valueOf(AxisDirection.EAST).equals(dir)) {
      direction = AxisDirection.EAST;
    } else if (String.valueOf(AxisDirection.UP).equals(dir)) {
      direction = AxisDirection.UP;
    } else if (String.valueOf(AxisDirection.DOWN).equals(dir)) {
      direction = AxisDirection.DOWN;
    } else {
      direction = AxisDirection.OTHER;
    }
  }

  public GridAxis(String aName, AxisDirection aDirection) {
    this.name = aName;
    this.direction = aDirection;
  }

  /**
   * Returns the axis name.
   *
   * @return the name of this axis
   */
  public String getAxisName() {
    return name;
  }

  /**
   * Returns the direction of this axis.
   *
   * @return the direction of this axis.
   */
  public AxisDirection getDirection() {
    return direction;
  }

  /**
   * Writes the properties of this axis in the given <code>Properties</code> object, without its class name. To load
   * the properties, the <code>GridAxis</code> constructor must be used, loading the properties from a <code>Properties</code> object.
   *
   * @param aPrefix     a string that is to appear at the beginning of each property.
   * @param aProperties the properties object to store the axis properties in.
   */
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
     // The "axis." prefix must match the one the properties constructor reads.
     aPrefix += "axis.";
    aProperties.setProperty(aPrefix + NAME_KEY, name);
    aProperties.setProperty(aPrefix + ORIENTATION_KEY, String.valueOf(direction));
  }

  @Override
  public int hashCode() {
    int result;
    result = (name != null ? name.hashCode() : 0);
    result = 31*result + (direction != null ? direction.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof GridAxis)){
      return false;
    }

    final GridAxis gridAxis = (GridAxis) obj;

    // Directions are compared by identity. Two null names count as equal, which agrees with
    // hashCode.
    if(direction != gridAxis.direction){
      return false;
    }
    if(name != null){
      return name.equals(gridAxis.name);
    }

    return (gridAxis.name == null);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so Object.clone does not throw; this fallback would return
      // the same instance.
      return this;
    }
  }
}
