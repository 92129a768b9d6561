/*
 * Holds one POL line feature: an open lon-lat polyline that carries a name, a type, a minimum and
 * maximum altitude with an optional unit code, and a colour index. It presents itself as an
 * extruded shape whose base is itself and whose Z range is the two altitudes converted to meters
 * through unit2Meters. The legacy feature index API and the data-property API return the same
 * values, with altitudes as number-plus-unit strings. Setters of the unit, altitudes and type
 * clear the polyline's cache, so derived bounds are recomputed.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;

class PolGeometry
    extends TLcdLonLatPolyline
    implements ILcdEditablePOLGeometry, ILcdExtrudedShape {

  /*
  The POL files often do not contain units. However, when they do contain
  units such a unit applies to the MIN and MAX altitude
   */
  private String altitudeUnit;

  /**
   * Raw values in the file's unit; they are only scaled to meters when read through getMinimumZ
   * and getMaximumZ.
   */
  private double minAltitude;
  private double maxAltitude;
  private String fType;
  private int colorIndex;

  private String fName = "";

  /**
   * Tracks whether a colour was given explicitly; setColorIndex does not change it, so callers set
   * both.
   */
  private boolean colorSet = false;

  public PolGeometry() {
    super();
  }

  public PolGeometry(ILcd2DEditablePointList aPointList) {
    super(aPointList);
  }

  public PolGeometry(ILcd2DEditablePointList aPointList, ILcdEllipsoid aEllipsoid) {
    super(aPointList, aEllipsoid);
  }

  public final void setName(String aName) {
    this.fName = aName;
  }

  public final String getName() {
    return fName;
  }

  public final void setAltitudeUnit(String aAltitudeUnit) {
    altitudeUnit = aAltitudeUnit;

    clearCache(); // The rectangle has probably changed
  }

  public final String getAltitudeUnit() {
    return altitudeUnit;
  }

  /**
   * Returns meters per one unit: "f" is feet, "n" is nautical miles, and any other code counts as
   * meters. It calls equals on altitudeUnit, so the unit must be set first.
   */
  public double unit2Meters() {
    if (altitudeUnit.equals("f")) {
      return TLcdAltitudeUnit.FEET.convertToStandard(1.0);
    } else if (altitudeUnit.equals("n")) {
      return TLcdDistanceUnit.NM_UNIT.convertToStandard(1.0);
    } else {
      return 1.0;
    }
  }

  public final void setMinAltitude(double aMinAltitude) {
    this.minAltitude = aMinAltitude;

    clearCache(); // The rectangle has probably changed
  }

  public final double getMinAltitude() {
    return minAltitude;
  }

  public final void setMaxAltitude(double aMaxAltitude) {
    this.maxAltitude = aMaxAltitude;

    clearCache(); // The rectangle has probably changed
  }

  public final double getMaxAltitude() {
    return maxAltitude;
  }

  public final void setType(String aType) {
    this.fType = aType;

    clearCache(); // The rectangle has probably changed
  }

  public final String getType() {
    return fType;
  }

  public final String getMinAltitudeAsString() {
    // Appends the unit code directly, so 1500.0 with unit "f" reads "1500.0f".
    return Double.toString(getMinAltitude()) + altitudeUnit;
  }

  public final String getMaxAltitudeAsString() {
    return Double.toString(getMaxAltitude()) + altitudeUnit;
  }

  public final void setColorIndex(int aColorIndex) {
    this.colorIndex = aColorIndex;
  }

  public final int getColorIndex() {
    return colorIndex;
  }

  public boolean isSetColor() {
    return colorSet;
  }

  public void setSetColor(boolean aSetColor) {
    colorSet = aSetColor;
  }

  // From com.luciad.shape.ILcdShape

  public final boolean isClosed() {
    return false;
  }

  // From com.luciad.shape.ILcdFeatured

  public final int getFeatureCount() {
    return 5;
  }

  public final Object getFeature(int aIndex) throws IndexOutOfBoundsException {

    String result;
    // Indices 0 to 3 map to name, type, min and max altitude, in the same order as the data
    // properties.
    switch (aIndex) {
      case 0:
        result = getName();
        break;
      case 1:
        result = getType();
        break;
      case 2:
        result = getMinAltitudeAsString();
        break;
      case 3:
        result = getMaxAltitudeAsString();
        break;
      default:
        // Index 4, which getFeatureCount still counts, and any out-of-range index yield an empty
        // string rather than an exception.
        result = "";
    }

    return result;
  }

  public final void setFeature(int aIndex, Object amValue)
      throws IllegalArgumentException {

  }

  public final boolean canSetFeature(int aIndex) {
    return false;
  }

  public final String toString() {
    return getName();
  }

  @Override
  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Validation runs first, so an unknown property fails there; a valid one still always ends in
    // UnsupportedOperationException.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    throw new UnsupportedOperationException("Can't set features");
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  @Override
  public TLcdDataType getDataType() {
    return TLcdPOLDataTypes.PolGeometryType;
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Matches on the property's name string, so the names here must stay in step with
    // TLcdPOLDataTypes.
    TLinDataObjectHelper.validateProperty(this, aProperty);
    if ("Name".equals(aProperty.getName())) {
      return getName();
    }
    if ("Type".equals(aProperty.getName())) {
      return getType();
    }
    if ("MinAlt".equals(aProperty.getName())) {
      return getMinAltitudeAsString();
    }
    if ("MaxAlt".equals(aProperty.getName())) {
      return getMaxAltitudeAsString();
    }
    // TrackCount has no backing field and always reads as an empty string; a valid but unmatched
    // name gives null.
    if ("TrackCount".equals(aProperty.getName())) {
      return "";
    }
    return null;
  }

  @Override
  public ILcdShape getBaseShape() {
    // The polyline is its own base, so the extrusion spans exactly its points between the two Z
    // values.
    return this;
  }

  @Override
  public double getMinimumZ() {
    // Example: minimum 1000 with unit "f" gives 1000 times the meters in one foot.
    return minAltitude * unit2Meters();
  }

  @Override
  public double getMaximumZ() {
    return maxAltitude * unit2Meters();
  }
}
