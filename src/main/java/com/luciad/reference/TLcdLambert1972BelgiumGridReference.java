/*
 * Sets up one fixed grid reference for Belgium with these parts: a Lambert conformal projection, a
 * datum derived from a reference datum, grid offsets, a small rotation, a display name and EPSG
 * metadata with easting and northing axes. All values are fixed in the constructor, which takes no
 * parameters.
 */
package com.luciad.reference;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdDMA1987bEllipsoidFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * <code>TLcdLambert1972BelgiumGridReference</code> <p>
 *
 * This class represents a Lambert Belgian Grid reference, compliant with
 * EPSG:31300.
 */
public final class TLcdLambert1972BelgiumGridReference extends TLcdGridReference implements ILcdModelReference, ILcdGridReference {

  public TLcdLambert1972BelgiumGridReference() {

    // Passed to the projection as its origin latitude, together with the two parallels and the
    // origin longitude below.
    double origin_lat = 90.0;
    double origin_lon = 4.356939722;
    double first_parallel = 49.8333339;
    double second_parallel = 51.16666723333333;

    double scale = 1.0;
    double false_easting = 150000.01256;
    double false_northing = 5400088.4378;
    double uom = 1.0;
    double rotation = 1.420431363598774E-4;

    // The projection receives all four angles at construction instead of through setters.
    TLcdLambertConformal projection = new TLcdLambertConformal(first_parallel, second_parallel, origin_lon, origin_lat);

    ILcdEllipsoid wgs84_ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid(22);
    ILcdGeodeticDatum ref_datum = new TLcdGeodeticDatum(wgs84_ellipsoid, "WGS-1984");
    ILcdEllipsoid ellipsoid = new TLcdDMA1987bEllipsoidFactory().createEllipsoid(13);
    double rX = 2.0313693238489556E-6;
    double rY = -4.023953553209149E-6;
    double rZ = 9.138737888914753E-6;
    // The datum is defined relative to ref_datum through three offsets, the rotations rX, rY and
    // rZ, and the factor 0.999999, on the ellipsoid created just above.
    ILcdGeodeticDatum geodetic_datum = new TLcdGeodeticDatum(
        -99.059, 53.322, -112.486,
        rX, rY, rZ,
        0.999999,
        ellipsoid, ref_datum, "BELGIAN_DATUM_1972"
    );

    setGeodeticDatum(geodetic_datum);
    setProjection(projection);
    setFalseEasting(false_easting);
    setFalseNorthing(false_northing);
    setScale(scale);
    setUnitOfMeasure(uom);
    // This rotation is set on the grid, separately from the projection parameters.
    setRotation(rotation);
    setName("Belgian Lambert (1972)");

    // Records the reference as EPSG code 31300, with easting as the first axis and northing as the
    // second.
    setModelReferenceMetadata(new TLcdModelReferenceMetadata(
        "EPSG", "31300", new TLcdAxisInformation[]{
        new TLcdAxisInformation("Easting", TLcdAxisInformation.Orientation.EAST),
        new TLcdAxisInformation("Northing", TLcdAxisInformation.Orientation.NORTH)
    }));
  }

  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {

  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
  }

  /**
   * Returns the name set in the constructor, so TLcdGridReferenceEditor, which paints and shows
   * toString, displays "Belgian Lambert (1972)".
   */
  public String toString() {
    return getName();
  }
}
