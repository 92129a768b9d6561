/*
 * Mutable wrapper around one TLcdOGCPropertyName. The constructor and the setter store the
 * reference as given, with no null check.
 */
package com.luciad.ogc.sld.model;

import com.luciad.ogc.filter.model.TLcdOGCPropertyName;

/**
 * The Geometry element of a symbolizer: the property of a feature that holds the geometry to draw.
 * A symbolizer without one draws the feature's default geometry.
 */
public class TLcdSLDGeometry {

  private TLcdOGCPropertyName fPropertyName;

  /**
   * Creates a geometry element referring to the given property.
   *
   * @param aPropertyName the property that holds the geometry.
   */
  public TLcdSLDGeometry(TLcdOGCPropertyName aPropertyName) {
    fPropertyName = aPropertyName;
  }

  public TLcdOGCPropertyName getPropertyName() {
    return fPropertyName;
  }

  public void setPropertyName(TLcdOGCPropertyName aPropertyName) {
    fPropertyName = aPropertyName;
  }
}
