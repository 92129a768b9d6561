/*
 * Holds one open POL entry: a geodesic polyline that also carries the name, type, unit, altitude
 * range and colour attributes read from a POL header line. The setters fill these fields, and the
 * altitude, unit and type setters also call clearCache. The same attributes can be read in three
 * ways: as indexed features, by data property through getValue, or by name through DataObjects.
 * getMinimumZ and getMaximumZ scale the stored altitudes by the factor that the unit letter
 * selects.
 */
package com.luciad.format.pol;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.dataobjects.DataObjects;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.geodesic.ShapeWrapper;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.PointList;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.DistanceUnit;

/**
 * Represents a default, unclosed POL file entry used by the POL model decoder.
 * A {@link PolShapeFactory} can create POL entries as well.
 * */
class DefaultPolEntry extends GeodesicPolyline3 implements MutablePolEntry, ShapeWrapper {
  /**
   * Starts as an empty string, so getName and toString return "" rather than null until setName is
   * called.
   */
  private String name = "";
  private String type;
  private double minAltitude;
  private double maxAltitude;
  private String unit;
  private int colorIndex;
  /**
   * Set from a header that ends with "(set color)"; the encoder writes that suffix back only when
   * this flag is true.
   */
  private boolean colorSet = false;

  /**
   * Creates a POL entry without vertices.
   */
  public DefaultPolEntry() {
  }

  /**
   * Creates a POL entry with the given vertices. The POL entry will not be closed.
   */
  public DefaultPolEntry( PointList aVertexList ) {
    super( aVertexList );
  }

  /**
   * Creates a POL entry with the given vertices and ellipsoid. The POL
   * entry will not be closed.
   *
   * @param aVertexList the vertices of the shape.
   * @param aEllipsoid  the ellipsoid for the shape.
   */
  public DefaultPolEntry( PointList aVertexList, Ellipsoid aEllipsoid ) {
    super( aVertexList, aEllipsoid );
  }

  //MutablePolEntry specific

  @Override
  public final void setName( String aName ) {
    name = aName;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final void setUnit( String aUnit ) {
    unit = aUnit;
    // The unit decides the factor that getMinimumZ and getMaximumZ apply, so changing it calls
    // clearCache as the altitude setters do.
    clearCache();
  }

  @Override
  public final String getUnit() {
    return (unit);
  }

  @Override
  public double getUnitFactor() {
    // Needs a non-null unit, because the unit field starts as null. "f" selects the feet factor
    // and "n" the nautical-mile factor; any other letter, including the "" that the decoder stores
    // for headers without altitudes, gives 1.
    if ( unit.equals( "f" ) ) {
      return (AltitudeUnit.FEET.convertToStandard( 1.0 ));
    } else if ( unit.equals( "n" ) ) {
      return (DistanceUnit.NAUTICAL_MILE.convertToStandard( 1.0 ));
    }
    return (1);
  }

  @Override
  public final void setMinAltitude( double aMinAlt ) {
    minAltitude = aMinAlt;
    clearCache();
  }

  @Override
  public final double getMinAltitude() {
    return (minAltitude);
  }

  @Override
  public final void setMaxAltitude( double aMaxAlt ) {
    maxAltitude = aMaxAlt;
    clearCache();
  }

  @Override
  public final double getMaxAltitude() {
    return (maxAltitude);
  }

  @Override
  public final void setType( String aType ) {
    type = aType;
    clearCache();
  }

  @Override
  public final String getType() {
    return (type);
  }

  @Override
  public final String getMinAltitudeLabel() {
    // Appends the raw unit letter to the number, so a minimum of 1500 with unit "f" gives the
    // label "1500.0f".
    return (Double.toString( getMinAltitude() ) + unit);
  }

  @Override
  public final String getMaxAltitudeLabel() {
    return (Double.toString( getMaxAltitude() ) + unit);
  }

  @Override
  public final void setColorIndex( int aColor ) {
    colorIndex = aColor;
  }

  @Override
  public final int getColorIndex() {
    return (colorIndex);
  }

  @Override
  public boolean isColorSet() {
    return colorSet;
  }

  @Override
  public void setColorSet( boolean aColorSet ) {
    this.colorSet = aColorSet;
  }

  // PolEntry specific --------

  @Override
  public final boolean isClosed() {
    return (false);
  }

  /**
   * Five features are reported, but getFeature only fills indices 0 to 3; index 4 and every other
   * index fall through to "".
   */
  @Override
  public final int getFeatureCount() {
    return (5);
  }

  @Override
  public final Object getFeature( int aIndex ) throws IndexOutOfBoundsException {
    // Indices 0 to 3 give the name, the type and the two altitude labels. The labels are returned
    // instead of the raw numbers, so callers get text with the unit attached.
    switch ( aIndex ) {
    case 0:
      return (getName());
    case 1:
      return (getType());
    case 2:
      return (getMinAltitudeLabel());
    case 3:
      return (getMaxAltitudeLabel());
    }
    return "";
  }

  /**
   * Does nothing, which matches canSetFeature always returning false.
   */
  @Override
  public final void setFeature( int aIndex, Object aValue ) throws IllegalArgumentException {
    // n/a -- read-only
  }

  @Override
  public final boolean canSetFeature( int aIndex ) {
    return (false);
  }

  @Override
  public final String toString() {
    return (getName());
  }

  @Override
  public Object getValue( String aPropertyName ) {
    return (DataObjects.getValueByName( this, aPropertyName ));
  }

  @Override
  public void setValue( TLcdDataProperty aProperty, Object aValue ) {
    DataObjects.checkProperty( this, aProperty );
    // Runs checkProperty first, so a property that does not belong to this type fails there; any
    // valid property still ends in UnsupportedOperationException.
    throw new UnsupportedOperationException( "Can't set features" );
  }

  @Override
  public void setValue( String aPropertyName, Object aValue ) {
    DataObjects.setValueByName( this, aPropertyName, aValue );
  }

  @Override
  public boolean hasValue( TLcdDataProperty aProperty ) {
    return DataObjects.hasValue( this, aProperty );
  }

  @Override
  public boolean hasValue( String aPropertyName ) {
    return DataObjects.hasValueByName( this, aPropertyName );
  }

  @Override
  public TLcdDataType getDataType() {
    return (PolDataTypes.ENTRY_TYPE);
  }

  @Override
  public Object getValue( TLcdDataProperty aProperty ) {
    DataObjects.checkProperty( this, aProperty );

    // The property names follow the same order as getFeature. "TrackCount" gives "", matching
    // feature index 4, and any other property that passes checkProperty gives null.
    if ( "Name".equals( aProperty.getName() ) ) {
      return getName();
    } else if ( "Type".equals( aProperty.getName() ) ) {
      return getType();
    } else if ( "MinAlt".equals( aProperty.getName() ) ) {
      return getMinAltitudeLabel();
    } else if ( "MaxAlt".equals( aProperty.getName() ) ) {
      return getMaxAltitudeLabel();
    } else if ( "TrackCount".equals( aProperty.getName() ) ) {
      return "";
    }
    return null;
  }

  @Override
  public ILcdShape getBaseShape() {
    // Returns the entry itself, because the polyline it extends is already the underlying shape.
    return this;
  }

  @Override
  public double getMinimumZ() {
    // A minimum altitude of 2 with unit "n" gives 2 times the nautical-mile factor; with an empty
    // unit the altitude is returned unchanged.
    return minAltitude * getUnitFactor();
  }

  @Override
  public double getMaximumZ() {
    return maxAltitude * getUnitFactor();
  }
}
