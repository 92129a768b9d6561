package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatumProperties;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdPolarStereographic;

import java.util.Properties;

/**
 * This model reference defines the UPS grid, which positions the
 * poles in the centre of the polar stereographic projections.
 *
 * <p>
 * Coordinates in this grid are indicated with Easting and
 * Northing values (EPSG codes 5041 and 5042).
 */
public class TLcdUPSGrid extends TLcdGridReference {

  /**
   * Creates a new UPS grid north-pole model reference.
   */
  public TLcdUPSGrid() {
    this(true);
  }

  /**
   * Creates a new UPS grid model reference indicating whether it
   * should be the north or south version of this reference.
   *
   * @param aNorthPole true if this model reference should be set
   *                   up for the north pole; false if it should
   *                   be for the south pole.
   */
  public TLcdUPSGrid(boolean aNorthPole) {
    // These calls go straight to the superclass and skip the checks in the overrides below. The
    // values match what those checks demand.
    super.setDatum(new TLcdGeodeticDatum());
    // pole 0 is the north pole, 1 the south pole
    super.setProjection(new TLcdPolarStereographic(aNorthPole ?
                                                       0 :
                                                       1));
    super.setFalseEasting(2000000.);
    super.setFalseNorthing(2000000.);
    super.setScale(0.994);
    super.setUnitOfMeasure(1.);
    super.setRotation(0.);

    // EPSG 5041 is the north grid and 5042 the south grid. setNorthPole does not update this
    // definition.
    setDefinition(
        new ReferenceMetadata(
            "EPSG",
            aNorthPole ? "5041" : "5042",
            new GridAxis[]{
                new GridAxis("Easting", AxisDirection.EAST),
                new GridAxis("Northing", AxisDirection.NORTH)
            })
    );
  }

  /**
   * Indicates whether this model reference is set up for the
   * north or south pole.
   *
   * @return true if this model reference is set up for the north
   * pole; false if it is set up for the south pole.
   */
  public boolean isNorthPole() {
    // Pole 0 is the north pole, as set in the constructor.
    return ((TLcdPolarStereographic) getProjection()).getPole() == 0;
  }

  /**
   * Sets the setting indicating whether this model reference is
   * set up for the north or south pole.
   *
   * @param aNorthPole true if this model reference should be set
   *                   up for the north pole; false if it should
   *                   be set up for the south pole.
   */
  public void setNorthPole(boolean aNorthPole) {
    TLcdPolarStereographic projection = (TLcdPolarStereographic) getProjection();

    projection.setPole(aNorthPole ?
                           0 :
                           1);
    // True scale is put at the chosen pole, either +90 or -90 degrees.
    projection.setTrueScaleLatitude(aNorthPole ? 90.0 : -90.0);

    // The projection is changed in place and then passed back through setProjection.
    setProjection(projection);
  }

  /**
   * Sets the false easting of this model reference. Note that you
   * can only set it to 2000000.0.
   *
   * @param aFalseEasting the false easting to be set.
   */
  @Override
  public void setFalseEasting(double aFalseEasting) {
    // An exact double comparison is used, so only exactly 2000000.0 passes. The same holds for the
    // other setters below.
    if (aFalseEasting != 2000000.) {
      throw new IllegalArgumentException("False easting " + aFalseEasting + " must be 2000000.0");
    }
    super.setFalseEasting(aFalseEasting);
  }

  /**
   * Sets the false northing of this model reference. Note that you
   * can only set it to 2000000.0.
   *
   * @param aFalseNorthing the false northing to be set.
   */
  @Override
  public void setFalseNorthing(double aFalseNorthing) {
    if (aFalseNorthing != 2000000.) {
      throw new IllegalArgumentException("False northing " + aFalseNorthing + " must be 2000000.0");
    }
    super.setFalseNorthing(aFalseNorthing);
  }

  /**
   * Sets the scale of this model reference. Note that you can only
   * set it to 0.994.
   *
   * @param aScale the scale to be set.
   */
  @Override
  public void setScale(double aScale) {
    // Only the literal 0.994 passes. Any computed value must round to that exact double.
    if (aScale != 0.994) {
      throw new IllegalArgumentException("Scale " + aScale + " must be 0.994");
    }
    super.setScale(aScale);
  }

  /**
   * Sets the unit of measure of this model reference. Note that
   * you can only set it to 1.0.
   *
   * @param aUOM the unit of measure to be set.
   */
  @Override
  public void setUnitOfMeasure(double aUOM) {
    if (aUOM != 1.) {
      throw new IllegalArgumentException("Unit of measure " + aUOM + " must be 1.0");
    }
    else {
      super.setUnitOfMeasure(aUOM);
    }
  }

  /**
   * Sets the rotation of this model reference. Note that you
   * can only set it to 0.0.
   *
   * @param aRotation the rotation to be set.
   */
  @Override
  public void setRotation(double aRotation) {
    if (aRotation != 0.) {
      throw new IllegalArgumentException("Rotation " + aRotation + " must be 0.0");
    }
    else {
      super.setRotation(aRotation);
    }
  }

  /**
   * This method configures this model reference with the
   * properties found in <code>aProperties</code>.
   *
   * @param aPrefix     the prefix for the property keys which
   *                    will be used when searching for the
   *                    properties
   * @param aProperties a <code>Properties</code> containing the
   *                    property values.
   * @throws IllegalArgumentException if the properties cannot be loaded, or
   *                                  <code>aProperties</code> is <code>null</code>.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {

      String prefix = aPrefix + TLcdUPSGrid.class.getSimpleName() + '.';
      String last;

      //parse northPole properties
      last = aProperties.getProperty(prefix + "northPole");
      // A missing key means north pole. This matches writePropertiesSFCT, which writes the key
      // only for the south pole.
      setNorthPole(last == null || Boolean.parseBoolean(last));

      //parse geodeticDatum properties
      prefix = prefix + "geodeticDatum.";
      // The datum is loaded only when its factory key is present. Otherwise the default
      // CustomGeodeticDatum is used, which matches the writer omitting a default datum.
      last = aProperties.getProperty(prefix + "ILcdGeodeticDatumFactory.class");
      if (last != null) {
        setDatum(GeodeticDatumProperties.load(prefix, aProperties));
      } else {
        setDatum(new TLcdGeodeticDatum());
      }

      // Parse reference metadata properties
      ReferenceMetadata refMetaData = new ReferenceMetadata();
      try {
        refMetaData.loadProperties(aPrefix + TLcdUPSGrid.class.getSimpleName() + '.', aProperties);
        // Metadata with neither an authority nor any axes counts as absent.
        if (refMetaData.getAuthorityName() == null && (refMetaData.getAxes() == null || refMetaData.getAxes().length == 0)) {
          refMetaData = null;
        }
      } catch (IllegalArgumentException e) {
        refMetaData = null;
      }
      setDefinition(refMetaData);

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" +
                                             e.getMessage() + ")",
                                         e);
    }
  }

  /**
   * This method writes the parameter string of this model reference
   * into <code>aProperties</code> using SFCT format.
   *
   * @param aPrefix     the prefix for the property keys that
   *                    will be used when writing all the
   *                    properties.
   * @param aProperties a <code>Properties</code> where the
   *                    properties must be stored.
   * @throws IllegalArgumentException if the properties cannot be written, or
   *                                  <code>aProperties</code> is <code>null</code>.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {

      String prefix = aPrefix + TLcdUPSGrid.class.getSimpleName() + '.';

      // This branch always writes "false", because a north-pole grid leaves the key out.
      if (!isNorthPole()) {
        //northPole property only written when it is south pole, otherwise the default is used
        aProperties.put(prefix + "northPole", isNorthPole() + "");
      }

      TLcdGeodeticDatum cgd = new TLcdGeodeticDatum();
      // A datum equal to a freshly built CustomGeodeticDatum is not written. loadProperties
      // restores it when the factory key is missing.
      if (!cgd.equals(getGeodeticDatum())) {
        //geodetic datum properties are only written in case it is not the default one
        GeodeticDatumProperties.save(getGeodeticDatum(), prefix + "geodeticDatum.", aProperties);
      }

      // save metadata
      ReferenceMetadata md = getDefinition();
      if (md != null) {
        md.writePropertiesSFCT(prefix, aProperties);
      }

    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot save properties from [" + this + "] (" +
                                             e.getMessage() + ")",
                                         e);
    }
  }

  @Override
  public String getName() {
    // For example, "UPS South pole (" followed by the datum name and ")".
    return "UPS " + (isNorthPole() ? "North pole" : "South pole") + " (" + getGeodeticDatum().getName() + ")";
  }
}
