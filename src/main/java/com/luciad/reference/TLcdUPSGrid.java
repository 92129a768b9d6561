package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdPolarStereographic;

import java.util.Properties;

/**
 * Grid reference system that implements the Universal Polar Stereographic projection.
 */
public class TLcdUPSGrid extends TLcdGridReference {

  /**
   * Creates a TLcdUPSGrid grid for the north pole.
   */
  public TLcdUPSGrid() {
    this(true);
  }

  /**
   * Creates a TLcdUPSGrid grid for the north or south pole.
   *
   * @param aNorthPole whether the north or south pole should be used
   */
  public TLcdUPSGrid(boolean aNorthPole) {
    // The base setters are called directly because the overrides below accept only these same
    // default values.
    super.setGeodeticDatum(new TLcdGeodeticDatum());
    // Pole 0 is the north pole, 1 the south pole.
    super.setProjection(new TLcdPolarStereographic(aNorthPole ? 0 : 1));
    super.setFalseEasting(2000000.0);
    super.setFalseNorthing(2000000.0);
    super.setScale(0.994);
    super.setUnitOfMeasure(1.0);
    super.setRotation(0.0);

    // The EPSG code depends on the pole chosen at construction.
    setPoleMetadata(aNorthPole);
  }

  /**
   * @return <code>true</code> if this grid's projection is at the north pole,
   *         <code>false</code> if it is at the south pole.
   */
  public boolean isNorthPole() {
    // Assumes the projection is still a TLcdPolarStereographic; any other projection causes a
    // ClassCastException.
    TLcdPolarStereographic projection = (TLcdPolarStereographic) getProjection();
    return projection.getPole() == 0;
  }

  /**
   * Sets whether this grid's projection is at the north pole or at the south pole.
   *
   * @param aNorthPole if <code>true</code>, this grid's projection is set to the north pole,
   *                   if <code>false</code>, the projection is set to the south pole.
   */
  public void setNorthPole(boolean aNorthPole) {
    TLcdPolarStereographic projection = (TLcdPolarStereographic) getProjection();
    // The projection is changed in place and then passed back through setProjection.
    projection.setPole(aNorthPole ? 0 : 1);
    setProjection(projection);
    setPoleMetadata(aNorthPole);
  }

  private void setPoleMetadata(boolean aNorthPole) {
    setModelReferenceMetadata(new TLcdModelReferenceMetadata("EPSG", aNorthPole ? "5041" : "5042",
                                                             new TLcdAxisInformation[]{
                                                                 new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
                                                                 new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
                                                             }));
  }

  /**
   * Sets the false Easting coordinate to the given value.
   * In this grid, the only accepted new value is the default false Easting value.
   *
   * @param aFalseEasting the new false Easting
   */
  @Override
  public void setFalseEasting(double aFalseEasting) {
    // These setters exist so external code cannot move the grid away from the fixed UPS
    // parameters; the only accepted value is the one already set.
    if (aFalseEasting != 2000000.0) {
      throw new IllegalArgumentException("False easting " + aFalseEasting + " must be " + 2000000.0);
    }
    super.setFalseEasting(aFalseEasting);
  }

  /**
   * Sets the false Northing coordinate to the given value.
   * In this grid, the only accepted new value is the default false Northing value.
   *
   * @param aFalseNorthing the new false Northing
   */
  @Override
  public void setFalseNorthing(double aFalseNorthing) {
    if (aFalseNorthing != 2000000.0) {
      throw new IllegalArgumentException("False northing " + aFalseNorthing + " must be " + 2000000.0);
    }
    super.setFalseNorthing(aFalseNorthing);
  }

  /**
   * Scale factor.
   * In this grid, the only accepted new value is the default scale factor.
   *
   * @param aScale new scale factor
   */
  @Override
  public void setScale(double aScale) {
    if (aScale != 0.994) {
      throw new IllegalArgumentException("Scale " + aScale + " must be " + 0.994);
    }
    super.setScale(aScale);
  }

  /**
   * Unit of measure.
   * In this grid, the only accepted new value is the default unit of measure.
   *
   * @param aUnitOfMeasure in meters
   */
  @Override
  public void setUnitOfMeasure(double aUnitOfMeasure) {
    if (aUnitOfMeasure != 1.0) {
      throw new IllegalArgumentException("Unit of measure " + aUnitOfMeasure + " must be " + 1.0);
    }
    super.setUnitOfMeasure(aUnitOfMeasure);
  }

  /**
   * Rotation value corresponding to the angle between the X-axis of the grid and the
   * parallel through the grid's origin.
   * In this grid, the only accepted new value is the default rotation.
   *
   * @param aRotation rotation in radians.
   */
  @Override
  public void setRotation(double aRotation) {
    if (aRotation != 0.0) {
      throw new IllegalArgumentException("Rotation " + aRotation + " must be " + 0.0);
    }
    super.setRotation(aRotation);
  }

  /**
   * Loads the pole and the geodetic datum from the given properties.
   *
   * @param aPrefix     - the class identifier, or the empty prefix.
   * @param aProperties - the desired set of properties.
   * @throws IllegalArgumentException if the properties cannot be loaded
   */
  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperties)
      throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdUPSGrid.";

      // Get the north pole from the properties.
      String north_pole_property_name = prefix + "northPole";
      String north_pole_str = aProperties.getProperty(north_pole_property_name);
      // A missing northPole property means north, the same default as the no-argument constructor.
      setNorthPole(north_pole_str == null || Boolean.parseBoolean(north_pole_str));

      // Get the geodetic datum from the properties.
      String geodetic_datum_prefix = prefix + "geodeticDatum.";
      String geodetic_datum_factory_property_name = (geodetic_datum_prefix +
                                                     "ILcdGeodeticDatumFactory.class");
      String geodetic_datum_factory_property_value = aProperties.getProperty(geodetic_datum_factory_property_name);
      // Without a factory class entry the datum is reset to the default TLcdGeodeticDatum instead
      // of keeping the current one.
      if (geodetic_datum_factory_property_value != null) {
        ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(geodetic_datum_prefix,
                                                                                        aProperties);
        setGeodeticDatum(geodetic_datum);
      } else {
        setGeodeticDatum(new TLcdGeodeticDatum());
      }
    } catch (Exception e) {
      // Any failure, including a null prefix or properties object, is reported as
      // IllegalArgumentException.
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e);
    }
  }

  @Override
  public String getName() {
    // The name is always derived from the pole and datum; there is no stored name.
    return "UPS " + (isNorthPole() ? "North pole" : "South pole") + " (" + getGeodeticDatum().getName() + ")";
  }
}
