/*
 * A DmedModel whose label defaults to "Shaded DMED" and whose construction turns elevation
 * coloring off.
 */
package com.luciad.format.raster;

class ShadedDmedLayer
    extends DmedModel {

  private final static String DEFAULT_LABEL = "Shaded DMED";

  public ShadedDmedLayer(String aFileRef, String aName) {
    this(aFileRef, aName, DEFAULT_LABEL);
  }

  public ShadedDmedLayer(String aFileRef, String aName, String aLabel) {
    super(aFileRef, aName, aLabel);
    setElevationColoring(false);
  }

}
