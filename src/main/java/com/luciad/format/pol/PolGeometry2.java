package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.ILcdExtrudedShape;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdDistanceUnit;

/**
 * Represents a geometry of a pol file.
 *
 */
class PolGeometry2 extends TLcdLonLatPolygon implements ILcdEditablePOLGeometry, ILcdExtrudedShape{
  
  // The name of the POL object.
  private String fName = "";
  // The type of the POL object.
  private String fType;
  // The minimum altitude of the POL object.
  private double minAltitude;
  // The maximum altitude of the POL object.
  private double maxAltitude;
  // The altitude unit
  private String altitudeUnit;
  // The index in the color table that specifies the color of the POL object.
  private int colorIndex;
  // If true the colorIndex has to be used instead of the color table of the loaded pol file.
  private boolean colorSet = false;

  /**
   * Creates a new PolGeometry without any points.
   */
  public PolGeometry2() {
  }

  /**
   * Creates a new PolGeometry with the supplied list of points.
   * @param a2DEditablePointList the points of this geometry conform the ILcdShape interface.
   */
  public PolGeometry2( ILcd2DEditablePointList a2DEditablePointList ) {
    super( a2DEditablePointList );
  }

  /**
   * Creates a new PolGeometry with the supplied list of points and ellipsoid.
   */
  public PolGeometry2( ILcd2DEditablePointList a2DEditablePointList, ILcdEllipsoid aEllipsoid ) {
    super( a2DEditablePointList, aEllipsoid );
  }

  /**
   * Sets the name of this geometry.
   * @param aName a string representing the name of this geometry.
   */
  public final void setName( String aName ) {
    fName = aName;
  }

  /**
   * Returns the name of this geometry.
   * @return a string representing the name of this geometry.
   */
  public final String getName() {
    return fName;
  }

  /**
   * Sets the altitude unit of this geometry
   * @param aAltitudeUnit a string representing the altitude unit of this pol object.
   */
  public final void setAltitudeUnit( String aAltitudeUnit ) {
    altitudeUnit = aAltitudeUnit;
    // Unit, altitude and type changes clear the superclass cache, while name and color index
    // changes do not.
    clearCache();
  }

  /**
   * Returns the altitude unit of this geometry.
   * @return a string representing the altitude unit of this pol object.
   */
  public final String getAltitudeUnit() {
    return altitudeUnit;
  }

  /**
   * The conversion factor that should be applied on altitude to obtain the SI representation of the unit.
   * @return the number of meters in one altitude unit.
   */
  public double unit2Meters() {
    // altitudeUnit must be set before Z values are asked for, or this throws a
    // NullPointerException. "f" means feet and "n" nautical miles, and any other unit counts as
    // meters. For example, with "f" a min altitude of 1000 gives 1000 * 0.3048 = 304.8 m.
    if ( altitudeUnit.equals( "f" )) {
      return TLcdAltitudeUnit.FEET.convertToStandard( 1 );
    }
    if ( altitudeUnit.equals( "n" )) {
      return TLcdDistanceUnit.NM_UNIT.convertToStandard( 1 );
    }
    return 1.0;
  }


  /**
   * Sets the minimum altitude of this geometry.
   * @param aMinAltitude the minimum altitude of this geometry.
   */
  public final void setMinAltitude( double aMinAltitude ) {
    minAltitude = aMinAltitude;
    clearCache();
  }

  /**
   * Returns the minimum altitude of this geometry
   * @return the minimum altitude of this geometry
   */
  public final double getMinAltitude() {
    return minAltitude;
  }

  /**
   * Sets the maximum altitude of this geometry.
   * @param aMaxAltitude the maximum altitude of this geometry.
   */
  public final void setMaxAltitude( double aMaxAltitude ) {
    maxAltitude = aMaxAltitude;
    clearCache();
  }

  /**
   * Returns the maximum altitude of this geometry
   * @return the maximum altitude of this geometry
   */
  public final double getMaxAltitude() {
    return maxAltitude;
  }

  /**
   * Sets the type of this geometry.
   * @param aType the type of this geometry.
   */
  public final void setType( String aType ) {
    fType = aType;
    clearCache();
  }

  /**
   * Returns the type of this geometry.
   * @return the type of this geometry.
   */
  public final String getType() {
    return fType;
  }

  /**
   * Returns the minimum altitude in string representation (inclusive unit).
   * @return a string containing the minimum altitude.
   */
  public final String getMinAltitudeAsString() {
    // The unit string is appended without a separator, so 1000 with "f" gives "1000.0f". An unset
    // unit appends "null".
    return Double.toString( getMinAltitude()) + altitudeUnit;
  }

  /**
   * Returns the maximum altitude in string representation (inclusive unit).
   * @return a string containing the maximum altitude.
   */
  public final String getMaxAltitudeAsString() {
    return Double.toString( getMaxAltitude() ) + altitudeUnit;
  }

  /**
   * Sets the custom index in the color table for this object.
   * @param aColorIndex the custom index in the color table for this object.
   */
  public final void setColorIndex( int aColorIndex ) {
    colorIndex = aColorIndex;
  }

  /**
   * Returns the custom index in the color table for this object.
   * @return the custom index in the color table for this object.
   */
  public final int getColorIndex() {
    return colorIndex;
  }

  /**
   * If true the colorIndex has to be used instead of the color table of the loaded pol file.
   * @return whether the custom color index is set.
   */
  public boolean isSetColor() {
    return colorSet;
  }

  /**
   * When true, the painter uses getColorIndex instead of looking up the type's default color.
   */
  public void setSetColor( boolean aSetColor ) {
    colorSet = aSetColor;
  }

  /**
   * Returns true since this geometry is always a polygon.
   * @return true.
   */
  public final boolean isClosed() {
    // Because this is always true, the painter always uses the closed-geometry mode for this
    // class.
    return true;
  }

  /**
   * Returns the number of name-value pairs this geometry has. The five
   * name fields are:
   * <ul>
   *   <li>Name</li>
   *   <li>Type</li>
   *   <li>MinAlt</li>
   *   <li>MaxAlt</li>
   *   <li>TrackCount</li>
   * </ul>
   * @return 5.
   */
  public final int getFeatureCount() {
    // Index 4 (TrackCount) has no value of its own: getFeature returns "" for it, the same as for
    // any out-of-range index.
    return 5;
  }

  /**
   * Returns the objects that corresponds with the name-field represented by the supplied index.
   * @param aIndex the index of the name-field for which the object should be returned.
   * @return the objects that corresponds with the name-field represented by the supplied index,
   *         or an empty string for any other index.
   */
  public final Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    // Nothing is thrown here; every index outside 0-3 yields an empty string.
    switch ( aIndex ) {
      case 0:
        return getName();
      case 1:
        return getType();
      case 2:
        return getMinAltitudeAsString();
      case 3:
        return getMaxAltitudeAsString();
    }
    return "";
  }

  /**
   * Does nothing since none of the features are editable.
   */
  public final void setFeature( int aIndex, Object aFeature ) throws IllegalArgumentException {
  }

  /**
   * Returns if the feature at <code>aIndex</code> can be set.
   * @param aIndex the index of the name-field.
   * @return false because none of the features are editable.
   */
  public final boolean canSetFeature( int aIndex ) {
    return false;
  }

  /**
   * Returns the name of this geometry.
   * @return the name of this geometry.
   */
  public final String toString() {
    // This returns "" until a name is set, and null if setName(null) was called.
    return getName();
  }

  public Object getValue( String aPropertyName ) {
    return TLinDataObjectHelper.getValue( this, aPropertyName );
  }

  /**
   * Once a property passes validation, it is always rejected, so values cannot be written through
   * this overload.
   */
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    throw new UnsupportedOperationException( "Can't set features" );
  }

  public void setValue( String aPropertyName, Object aValue ) {
    TLinDataObjectHelper.setValue( this, aPropertyName, aValue );
  }

  public boolean hasValue( TLcdDataProperty aProperty ) {
    return TLinDataObjectHelper.hasValue( this, aProperty );
  }

  public boolean hasValue( String aPropertyName ) {
    return TLinDataObjectHelper.hasValue( this, aPropertyName );
  }

  public TLcdDataType getDataType() {
    return TLcdPOLDataTypes.PolGeometryType;
  }

  public Object getValue( TLcdDataProperty aProperty ) {
    TLinDataObjectHelper.validateProperty( this, aProperty );
    // These names follow the feature order of getFeature. TrackCount gives "", and unknown names
    // give null here rather than the "" that getFeature returns.
    if ("Name".equals( aProperty.getName() )) {
      return getName();
    }
    if ("Type".equals( aProperty.getName() )) {
      return getType();
    }
    if ("MinAlt".equals( aProperty.getName() )) {
      return getMinAltitudeAsString();
    }
    if ("MaxAlt".equals( aProperty.getName() )) {
      return getMaxAltitudeAsString();
    }
    if ("TrackCount".equals( aProperty.getName() )) {
      return "";
    }
    return null;
  }

  /**
   * The polygon is its own base shape; the extrusion comes from getMinimumZ and getMaximumZ.
   */
  public ILcdShape getBaseShape() {
    return this;
  }

  public double getMinimumZ() {
    // Altitudes are stored in their file unit, and Z values are returned in meters.
    return minAltitude * unit2Meters();
  }

  public double getMaximumZ() {
    return maxAltitude * unit2Meters();
  }
}
