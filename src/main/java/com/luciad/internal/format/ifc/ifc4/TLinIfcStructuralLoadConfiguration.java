package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public class TLinIfcStructuralLoadConfiguration extends ALinIfcStructuralLoad {

  private List<ALinIfcStructuralLoadOrResult> values;
  /**
   * Each inner list is one location. Nothing here keeps its size equal to the values list; both
   * setters store references as given.
   */
  private List<List<TLinIfcLengthMeasure>> locations;

  /**
   * Set of measured load or result values associated with this load configuration at the associated locations.
   */
  public List<ALinIfcStructuralLoadOrResult> getValues() {
    return values;
  }

  public void setValues(List<ALinIfcStructuralLoadOrResult> aValues) {
    values = aValues;
  }

  /**
   * Collection of locations for the Values.
   */
  public List<List<TLinIfcLengthMeasure>> getLocations() {
    return locations;
  }

  public void setLocations(List<List<TLinIfcLengthMeasure>> aLocations) {
    locations = aLocations;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralLoadConfiguration(this);
  }
}
