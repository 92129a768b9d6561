package com.luciad.internal.geometry2.graph;

import com.luciad.internal.geometry2.ELinGeometryRegion;

/**
 * Holds the topological locations of a graph component, indexed by
 * <code>TLinPosition</code>: on, and for areas also left and right.
 */
public class TLinLabel {

  /**
   * Indexed by TLinPosition. Length 1 holds only ON, for points and lines. Length 3 holds ON, LEFT
   * and RIGHT, for areas. Entries may be null.
   */
  ELinGeometryRegion[] locations;

  /**
   * Range constructor: initializes the label based on the given <code>TLinPosition</code> range.
   *
   * @param aNumberOfLocations the range of the label.
   */
  public TLinLabel(int aNumberOfLocations) {
    // All entries start as null, so isNone is true until ON is set.
    locations = new ELinGeometryRegion[aNumberOfLocations];
  }

  public TLinLabel(ELinGeometryRegion aLocationOn) {
    locations = new ELinGeometryRegion[]{aLocationOn};
  }

  public TLinLabel(ELinGeometryRegion aLocationOn, ELinGeometryRegion aLocationLeft, ELinGeometryRegion aLocationRight) {
    locations = new ELinGeometryRegion[]{aLocationOn, aLocationLeft, aLocationRight};
  }

  /**
   * Copy constructor.
   *
   * @param aLabel the label to copy.
   */
  public TLinLabel(TLinLabel aLabel) {
    // A new array, so later changes to this label leave the source label unchanged.
    locations = new ELinGeometryRegion[aLabel.locations.length];
    for (int i = 0; i < locations.length; i++) {
      locations[i] = aLabel.locations[i];
    }
  }

  /**
   * Sets the {@link ELinGeometryRegion topological location}
   * of the label with respect to the <code>TLinPosition.ON</code> position. For lines, this
   * means the line itself.
   *
   * @param aLocationOn the location of the <code>TLinPosition.ON</code> position.
   */
  public void set(ELinGeometryRegion aLocationOn) {
    locations[0] = aLocationOn;
  }

  /**
   * Sets the {@link ELinGeometryRegion topological location}
   * of the label with respect to the given <code>TLinPosition</code> position.
   *
   * @param aPosition the <code>TLinPosition</code> position.
   * @param aLocation the location to set.
   */
  public void set(int aPosition, ELinGeometryRegion aLocation) {
    // aPosition must be below the label length. On a one-location label, LEFT or RIGHT throws
    // ArrayIndexOutOfBoundsException.
    locations[aPosition] = aLocation;
  }

  /**
   * Sets the {@link ELinGeometryRegion topological location}
   * of the label with respect to all positions in this label.
   *
   * @param aLocation the location to set.
   */
  public void setAll(ELinGeometryRegion aLocation) {
    for (int i = 0; i < locations.length; i++) {
      locations[i] = aLocation;
    }
  }

  /**
   * Gets the location of the specified position.
   *
   * @param aPosition the <code>TLinPosition</code> position.
   * @return the location.
   */
  public ELinGeometryRegion get(int aPosition) {
    return locations[aPosition];
  }

  /**
   * Decided only by length, so a range-constructed label of 3 counts as an area too.
   */
  public boolean isArea() {
    return locations.length == 3;
  }

  /**
   * Looks only at ON. LEFT and RIGHT may still be set.
   */
  public boolean isNone() {
    return locations[0] == null;
  }

  /**
   * Geometrically inverts the label: reverses the left and right position locations (when applicable).
   */
  public void flip() {
    // A label with no more than one location has no sides to swap.
    if (locations.length <= 1) return;
    ELinGeometryRegion tmpLocation = locations[1];
    locations[1] = locations[2];
    locations[2] = tmpLocation;
  }
}
