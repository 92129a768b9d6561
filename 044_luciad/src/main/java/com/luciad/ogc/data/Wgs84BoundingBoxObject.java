package com.luciad.ogc.data;

/**
 * Lat/Lon bounding box information.
 */
public class Wgs84BoundingBoxObject extends BaseRecord  {

  /**
   * Every instance carries this CRS and dimension. The overridden setters below accept only these
   * values or null.
   */
  static final String SRS_NAME = "urn:ogc:def:crs:OGC:2:84";
  static final Integer SRS_DIMENSION = 2;

  /**
   * Constructs a new instance.
   */
  public Wgs84BoundingBoxObject() {
    // The super setters are called here because the overrides below only validate and never store.
    // Calling them would leave both values unset.
    super.setSrsName(SRS_NAME);
    super.setSrsDimension(SRS_DIMENSION);
  }

  /**
   * Constructs a new instance.
   *
   * @param aLowerCorner The position of the corner of the bounding box with the lowest coordinate values.
   * @param aUpperCorner The position of the corner of the bounding box with the highest coordinate values.
   */
  public Wgs84BoundingBoxObject( PositionObject aLowerCorner, PositionObject aUpperCorner ) {
    this();
    setLowerCorner(aLowerCorner);
    setUpperCorner(aUpperCorner);
  }

  /**
   * {@inheritDoc} This particular setter is ignored, it can only be set to urn:ogc:def:crs:OGC:2:84.
   */
  @Override
  public void setSrsName( String aValue ) {
    // Null passes silently and changes nothing. Any other value than SRS_NAME throws.
    if (!(SRS_NAME.equals(aValue)) && aValue != null) {
      throw new IllegalArgumentException("The CRS must be " + SRS_NAME + ".");
    }
  }

  /**
   * {@inheritDoc} This particular setter is ignored, it can only be set to 2.
   */
  @Override
  public void setSrsDimension( Integer aValue ) {
    // Either 2 or null passes without storing anything; every other value throws.
    if (!(SRS_DIMENSION.equals(aValue)) && aValue != null) {
      throw new IllegalArgumentException("The dimensions must be " + SRS_DIMENSION + ".");
    }

  }

  @Override
  public void setLowerCorner( PositionObject aValue ) {
    // A corner that is not a PositionType2DObject fails this cast with ClassCastException, even if
    // it holds two coordinates. Null passes.
    super.setLowerCorner((PositionType2DObject)aValue);
  }

  @Override
  public void setUpperCorner( PositionObject aValue ) {
    super.setUpperCorner((PositionType2DObject)aValue);
  }

  /**
   * Converts the values of this bounding box to a <code>com.luciad.shape.Bounds</code>.
   *
   * @return Either the converted values of this bounding box to a <code>com.luciad.shape.Bounds</code> or null if the
   *         conversion could not be performed.
   */
  public com.luciad.shape.ILcdBounds toRectangle() {
    PositionObject lCorner = getLowerCorner();
    PositionObject uCorner = getUpperCorner();
    // A missing corner, or one without exactly two coordinates, gives null instead of an
    // exception.
    if (lCorner == null ||
        uCorner == null ||
        lCorner.getCoordinateCount() != 2 ||
        uCorner.getCoordinateCount() != 2) {
      return null;
    }
    double minX = lCorner.getCoordinate(0);
    double minY = lCorner.getCoordinate(1);
    double maxX = uCorner.getCoordinate(0);
    double maxY = uCorner.getCoordinate(1);
    // A NaN in any ordinate gives null instead of bounds with a NaN extent.
    if (Double.isNaN(minX) || Double.isNaN(minY) || Double.isNaN(maxX) || Double.isNaN(maxY)) {
      return null;
    }
    else {
      // The bounds take an origin and a size. Corners (2, 40) and (5, 45) give LonLatBounds(2, 40,
      // 3, 5).
      return new com.luciad.shape.shape2D.LonLatBounds(minX, minY, maxX - minX, maxY - minY);
    }

  }

}
