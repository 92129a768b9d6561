package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ReferenceMetadata;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * <i><b>English description: </b>Model reference for the Belgian Lambert 1972 coordinate reference system.</i>
 */
public final class TLcdLambert1972BelgiumGridReference extends TLcdGridReference implements ILcdModelReference, MeasureAccess {

  /**
   * Creates a new reference.
   * <p>
   * The name is set to "Belgian Lambert (1972)", the model reference definition is set
   * to authority EPSG, code 31300, with East and North axes, and the false easting, false northing, scale,
   * unit of measure and rotation are set to the following parameters:
   * </p>
   * <ul>
   * <li>falseEasting: 150000.01256</li>
   * <li>falseNorthing: 5400088.4378</li>
   * <li>scale: 1.0</li>
   * <li>unit of measure: 1.0</li>
   * <li>rotation: 0.0001420431363598774</li>
   * </ul>
   * <p>These values may be changed afterwards</p>
   */
  public TLcdLambert1972BelgiumGridReference() {
    // An origin latitude of 90 together with a false northing of about 5.4 million is the
    // configuration this system requires; changing only one of them shifts every northing.
    double fProjOriginLat = 90.0;
    double fProjOriginLon = 4.356939722222222;
    double fProjParallel1 = 49.833333333333336;
    double fProjParallel2 = 51.166666666666664;
    double fScale = 1.0;
    double fFalseEasting = 150000.01256;
    double fFalseNorthing = 5400088.4378;
    double fUnitOfMeasure = 1.0;
    double fRotation = 0.0001420431363598774;

    TLcdLambertConformal fConformalProjection = new TLcdLambertConformal(fProjParallel1, fProjParallel2, fProjOriginLon, fProjOriginLat);
    Ellipsoid fEllipsoid_WGS84 = new EllipsoidFactory().fromEpsgCode(22);  // WGS 1984

    TLcdGeodeticDatum fDatum_WGS84 = new TLcdGeodeticDatum(fEllipsoid_WGS84, "WGS-1984");
    // The Belgian datum is built on this ellipsoid and shifted relative to the WGS-1984 datum
    // above; the seven numbers that follow are shift, rotation and scale parameters.
    Ellipsoid fEllipsoid_Bessel = new EllipsoidFactory().fromEpsgCode(13);

    TLcdGeodeticDatum fDatum_Belgian1972 = new TLcdGeodeticDatum(
            -99.059,
            53.322,
            -112.486,
            2.0313693238489556e-06,
            -4.023953553209149e-06,
            9.138737888914753e-06,
            .999999,
            fEllipsoid_Bessel,
            fDatum_WGS84,
            "BELGIAN_DATUM_1972"
    );

    setDatum(fDatum_Belgian1972);
    setProjection(fConformalProjection);
    setFalseEasting(fFalseEasting);
    setFalseNorthing(fFalseNorthing);
    setScale(fScale);
    setUnitOfMeasure(fUnitOfMeasure);
    // The small non-zero rotation is part of the definition of this grid; dropping it rotates all
    // coordinates slightly.
    setRotation(fRotation);

    setName("Belgian Lambert (1972)");
    //Set the definition to EPSG:31300, with Easting and Northing axes
    setDefinition(new ReferenceMetadata(
            "EPSG", "31300",
            new Axis[]{
                    new Axis("Easting", AxisDirection.EAST),
                    new Axis("Northing", AxisDirection.NORTH)
            }
    ));
  }

  /**
   * Does nothing: the state of this reference is fixed.
   *
   * @param aPrefix     the prefix for properties.
   * @param aProperties the properties.
   * @throws IllegalArgumentException never thrown by this implementation.
   */
  @Override
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
  }

  /**
   * Does nothing: the state of this reference is fixed.
   *
   * @param aPrefix     the prefix for the parameter.
   * @param aProperties the properties list.
   * @throws IllegalArgumentException never thrown by this implementation.
   */
  @Override
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
  }

  // Interface Object

  @Override
  public String toString() {
    return getName();
  }
}
