/*
 * Builds a French Lambert grid reference from a zone number and a carto flag. Each constructor
 * ends in initialize, which picks the parameters of one zone, adds a millions offset to the false
 * northing in carto mode, and writes them into the existing Lambert conformal projection and grid
 * fields. loadProperties can replace the zone and flag and then reruns initialize. The name is
 * computed from the same two fields on every call.
 */
package com.luciad.reference;

import com.luciad.geodesy.TLcdJPLGeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdLambertConformal;

import java.util.Properties;

/**
 * Grid reference for the French Lambert zones, optionally in their "carto" variant.
 */
public final class TLcdLambertFrenchGridReference
    extends TLcdGridReference
    implements ILcdModelReference, ILcdGridReference {

  /**
   * Holds the caller's zone as given; zone 0 stays 0 here even though initialize treats it like
   * zone 2.
   */
  private int zoneId;
  private boolean carto;

  /**
   * Creates a new TLcdLambertFrenchGridReference object.
   */
  public TLcdLambertFrenchGridReference() {
    // Zone 0 selects the extended zone, and carto defaults to true.
    this( 0 );
  }

  public TLcdLambertFrenchGridReference( int aZoneID ) {
    this( aZoneID, true );
  }

  /**
   * Creates a new TLcdLambertFrenchGridReference object with a given zone ID.
   */
  public TLcdLambertFrenchGridReference( int aZoneID, boolean aCarto ) {
    zoneId = aZoneID;
    carto = aCarto;
    TLcdJPLGeodeticDatumFactory geodetic_datum_factory = new TLcdJPLGeodeticDatumFactory();
    setGeodeticDatum( geodetic_datum_factory.createGeodeticDatum( 1193 ) );
    // initialize casts the projection to TLcdLambertConformal and changes it in place, so the
    // projection must be set to one before initialize runs.
    setProjection( new TLcdLambertConformal() );
    initialize();
  }

  private void initialize() {
    double origin_lat, origin_lon, false_easting, false_northing, first_parallel, second_parallel;

    // A local copy, so zone 0 can be remapped to 2 for the carto offset without changing zoneId,
    // which getName reads.
    int zone_id = zoneId;
    switch ( zone_id ) {
      case 0: // "Etendu (carto)"
      case 2: // "France II (carto)"
        // default is 'etendu'
        origin_lat = 46.8;
        origin_lon = 2.337229166666667;
        first_parallel = 45.898918888888886;
        second_parallel = 47.696014444444444;
        false_easting = 600000.0;
        false_northing = 200000.0;
        // For zone 0 in carto mode the false northing becomes 200000 + 2 * 1000000 = 2200000.
        zone_id = 2;
        break;
      case 1: // "France I (carto)"
        origin_lat = 49.5;
        origin_lon = 2.337229166666667;
        first_parallel = 48.59852277777778;
        second_parallel = 50.39591166666666;
        false_easting = 600000.0;
        false_northing = 200000.0;
        break;
      case 3: // "France III (carto)"
        origin_lat = 44.1;
        origin_lon = 2.337229166666667;
        first_parallel = 43.19929138888889;
        second_parallel = 44.99609388888889;
        false_easting = 600000.0;
        false_northing = 200000.0;
        break;
      case 4: // "France IV (carto)"
        origin_lat = 42.165;
        origin_lon = 2.337229166666667;
        first_parallel = 41.56038777777778;
        second_parallel = 42.76766333333333;
        // Zone 4 uses its own false offsets instead of the 600000 and 200000 shared by zones 1 to
        // 3.
        false_easting = 234.358;
        false_northing = 185861.369;
        break;
      default:
        // From a constructor this exception reaches the caller unchanged; from loadProperties it
        // is wrapped.
        throw new IllegalArgumentException( "Zone [" + zoneId + "] is invalid for Lambert French Grid reference" );
    }

    if ( carto ) {
      // Zone 4 in carto mode gives 185861.369 + 4000000 = 4185861.369; the int product stays small
      // because only zones 1 to 4 reach this line.
      false_northing += zone_id * 1000000;
    }

    ( (TLcdLambertConformal) getProjection() ).setFirstParallel( first_parallel );
    ( (TLcdLambertConformal) getProjection() ).setSecondParallel( second_parallel );
    ( (TLcdLambertConformal) getProjection() ).setOriginLon( origin_lon );
    ( (TLcdLambertConformal) getProjection() ).setOriginLat( origin_lat );
    setFalseEasting( false_easting );
    setFalseNorthing( false_northing );
    // Scale, unit and rotation are reset on every call, so values set directly on the object are
    // lost after a reload.
    setScale( 1.0 );
    setUnitOfMeasure( 1.0 );
    setRotation( 0.0 );
  }

  @Override
  public void loadProperties( String aPrefix,
                              Properties aProperties )
      throws IllegalArgumentException {
    try {
      // Thrown explicitly so the catch below wraps it with a readable message.
      if ( aPrefix == null ) {
        throw new NullPointerException( "Prefix is null" );
      }

      if ( aProperties == null ) {
        throw new NullPointerException( "Properties is null" );
      }

      String new_prefix = aPrefix + "TLcdLambertFrenchGridReference.";
      String zone_string = aProperties.getProperty( new_prefix + "zone" );

      if ( zone_string != null ) {
        // A missing key keeps the current zone; a non-numeric value throws NumberFormatException,
        // which is wrapped below.
        zoneId = Integer.valueOf( zone_string.trim() );
      }

      String carto_string = aProperties.getProperty( new_prefix + "carto" );

      if ( carto_string != null ) {
        // Boolean.valueOf yields true only for "true", ignoring case; any other text turns carto
        // off.
        carto = Boolean.valueOf( carto_string.trim() );
      }

      // Recomputes the projection and offsets from the possibly updated zone and flag.
      initialize();
    }
    catch ( Exception ex ) {
      throw new IllegalArgumentException( "Cannot load properties for TLcdLambertFrenchGridReference from [" + aProperties + "] (" + ex.getMessage() + ")", ex );
    }
  }

  @Override
  public String getName() {
    // Ignores any name passed to setName, and any zone outside 1 to 4, including 0, reports the
    // extended-zone name.
    if ( carto ) {
      switch ( zoneId ) {
        case 1:
          return "French Lambert, Nord (Lambert I Carto)";
        case 2:
          return "French Lambert, Centre (Lambert II Carto)";
        case 3:
          return "French Lambert, Sud (Lambert III Carto)";
        case 4:
          return "French Lambert, Corse (Lambert IV Carto)";
        default:
          return "French Lambert (Etendu Carto)";
      }
    }
    else {
      switch ( zoneId ) {
        case 1:
          return "French Lambert I";
        case 2:
          return "French Lambert II";
        case 3:
          return "French Lambert III";
        case 4:
          return "French Lambert IV";
        default:
          return "French Lambert (Etendu)";
      }

    }
  }
}
