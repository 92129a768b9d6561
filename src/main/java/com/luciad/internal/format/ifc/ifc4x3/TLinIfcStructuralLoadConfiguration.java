package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Load configuration. Values and locations are parallel lists, where values at index i goes with
 * locations at index i. Nothing checks that their lengths match.
 */
public class TLinIfcStructuralLoadConfiguration extends ALinIfcStructuralLoad {

  private List<ALinIfcStructuralLoadOrResult> values;
  /**
   * Each inner list holds the coordinates for one value entry.
   */
  private List<List<TLinIfcLengthMeasure>> locations;

  /**
   * Load or result values of the configuration.
   *
   * @return the value
   */
  public List<ALinIfcStructuralLoadOrResult> getValues() {
    return values;
  }

  public void setValues(List<ALinIfcStructuralLoadOrResult> aValues) {
    values = aValues;
  }

  /**
   * Locations of the load configurations associated with the values.
   *
   * @return the value
   */
  public List<List<TLinIfcLengthMeasure>> getLocations() {
    return locations;
  }

  public void setLocations(List<List<TLinIfcLengthMeasure>> aLocations) {
    locations = aLocations;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadConfiguration(this);
  }
}
