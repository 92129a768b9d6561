/*
 * A geodesic polyline that also carries POL attributes: name, type, an altitude range with its
 * unit code, and an optional explicit color index. It exposes these as five read-only features and
 * as a data object of PolDataTypes.GEOMETRY_TYPE. Altitudes are stored in the entry's unit.
 * getMinimumZ and getMaximumZ multiply them by the unit's scale. setUnit, setType and the altitude
 * setters call clearCache; setName and the color setters do not. Writes through setFeature or
 * setValue with a property do not store anything.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.DistanceUnit;
import com.luciad.util.LengthUnit;

/**
 * Implementation of a Pol Shape.
 */
class PolShape extends GeodesicPolyline2
        implements MutablePolEntry, ShapeWrapper {

  /**
   * name starts empty, so getName and toString give text before setName is called. type and unit
   * start null.
   */
  private String name = "";
  private String type;
  private double minAltitude;
  private double maxAltitude;
  private String unit;
  private int colorIndex;
  private boolean colorIndexExplicit = false;

  public PolShape() {
  }

  public PolShape(MutablePointSequence2D aPoints) {
    super(aPoints);
  }

  public PolShape(MutablePointSequence2D aPoints, Ellipsoid aEllipsoid) {
    super(aPoints, aEllipsoid);
  }

  @Override
  public final void setName(String aName) {
    name = aName;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final void setUnit(String aUnit) {
    unit = aUnit;
    clearCache();
  }

  @Override
  public final String getUnit() {
    return unit;
  }

  @Override
  public double getAltitudeScale() {
    // The unit must be set first, since a null unit makes equals throw. "f" scales by feet, "n" by
    // nautical miles, and any other code by 1.0. For example, min altitude 10 with unit "n" gives
    // getMinimumZ equal to ten nautical miles in standard units.
    if (unit.equals("f")) {
      return LengthUnit.FEET.toStandardUnit(1.0);
    } else if (unit.equals("n")) {
      return DistanceUnit.NAUTICAL_MILE.toStandardUnit(1.0);
    }
    return 1.0;
  }

  @Override
  public final void setMinAltitude(double aMinAltitude) {
    minAltitude = aMinAltitude;
    clearCache();
  }

  @Override
  public final double getMinAltitude() {
    return minAltitude;
  }

  @Override
  public final void setMaxAltitude(double aMaxAltitude) {
    maxAltitude = aMaxAltitude;
    clearCache();
  }

  @Override
  public final double getMaxAltitude() {
    return maxAltitude;
  }

  @Override
  public final void setType(String aType) {
    type = aType;
    clearCache();
  }

  @Override
  public final String getType() {
    return type;
  }

  @Override
  public final String getMinAltitudeText() {
    // The text is the raw double followed by the unit code. For example, 1500 with unit "f" gives
    // "1500.0f".
    return Double.toString(getMinAltitude()) + unit;
  }

  @Override
  public final String getMaxAltitudeText() {
    return Double.toString(getMaxAltitude()) + unit;
  }

  @Override
  public final void setColorIndex(int aColorIndex) {
    colorIndex = aColorIndex;
  }

  @Override
  public final int getColorIndex() {
    return colorIndex;
  }

  @Override
  public boolean isColorSet() {
    return colorIndexExplicit;
  }

  @Override
  public void setColorSet(boolean aIsColorSet) {
    colorIndexExplicit = aIsColorSet;
  }

  @Override
  public final boolean isClosed() {
    // Every PolShape reports itself closed, so PolPainter always paints these in mode 0.
    return true;
  }

  @Override
  public final int getFeatureCount() {
    return 5;
  }

  @Override
  public final Object getFeature(int aIndex)
          throws IndexOutOfBoundsException  {

    // Index 4 (TrackCount), and any other index outside 0–3 including negatives, returns "" rather
    // than throwing.
    switch (aIndex) {
    case 0:
      return getName();
    case 1:
      return getType();
    case 2:
      return getMinAltitudeText();
    case 3:
      return getMaxAltitudeText();
    default:
      return "";
    }
  }

  @Override
  public final void setFeature(int aIndex, Object aValue)
          throws IllegalArgumentException {
  }

  @Override
  public final boolean canSetFeature(int aIndex) {
    return false;
  }

  @Override
  public final String toString() {
    return getName();
  }

  // implementation of ILcdDataObject interface

  @Override
  public Object getValue(String aPropertyName) {
    return DataObjects.getValueByName(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // The property is checked first, so an unknown property fails in that check. A valid one then
    // always raises UnsupportedOperationException.
    DataObjects.checkProperty(this, aProperty);
    throw new UnsupportedOperationException("Can't set features");
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    DataObjects.setValueByName(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return DataObjects.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return DataObjects.hasValueByName(this, aPropertyName);
  }

  @Override
  public TLcdDataType getDataType() {
    return PolDataTypes.GEOMETRY_TYPE;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    DataObjects.checkProperty(this, aProperty);
    // Names are compared with exact case, as declared in PolDataTypes. Altitudes come back as text
    // with the unit, TrackCount as "", and any other property that passes the check as null.
    if ("Name".equals(aProperty.getName())) {
      return getName();
    } else if ("Type".equals(aProperty.getName())) {
      return getType();
    } else if ("MinAlt".equals(aProperty.getName())) {
      return getMinAltitudeText();
    } else if ("MaxAlt".equals(aProperty.getName())) {
      return getMaxAltitudeText();
    } else if ("TrackCount".equals(aProperty.getName())) {
      return "";
    } else {
      return null;
    }
  }

  // The shape wraps itself.

  @Override
  public ILcdShape getBaseShape() {
    return this;
  }

  // Altitudes scaled by the factor of the altitude unit.

  @Override
  public double getMinimumZ() {
    return getMinAltitude() * getAltitudeScale();
  }

  @Override
  public double getMaximumZ() {
    return getMaxAltitude() * getAltitudeScale();
  }
}
