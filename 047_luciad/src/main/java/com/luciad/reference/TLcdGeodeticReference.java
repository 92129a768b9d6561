package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumProperties;
import com.luciad.model.ReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodeticPoint;

import java.util.Properties;

/**
 * Defines a geodetic model reference.
 * The {@link ALcdGeoReference geodetic model reference}
 * is the (lat,lon) geographic coordinate system, using GeodeticPoint model points.
 * <p/>
 * The geodetic datum of the geographic reference determines the latitude and longitude parameters
 * of the reference.
 *
 * @see GeodeticDatum
 * @see TLcdGeocentricReference
 */
public class TLcdGeodeticReference extends ALcdGeoReference implements GeographicModelReference {

  /**
   * Creates a new geographic model reference based on a custom datum.
   *
   * @see CustomGeodeticDatum
   * @see CustomGeodeticDatum#CustomGeodeticDatum()
   */
  public TLcdGeodeticReference() {
    this( new TLcdGeodeticDatum() );
  }

  /**
   * Creates a new geographic model reference given a particular
   * datum which contains the underlying ellipsoid.
   *
   * @param aDatum datum of the model reference
   */
  public TLcdGeodeticReference( GeodeticDatum aDatum ) {
    super( aDatum );
    if ( new TLcdGeodeticDatum().equals( aDatum ) ) {
      // Only the default CustomGeodeticDatum is labelled EPSG 4326 with latitude before longitude;
      // other datums get no definition or name.
      setDefinition( new ReferenceMetadata(
              "EPSG",
              "4326",
              new Axis[] { new Axis( "Geodetic latitude", AxisDirection.NORTH ), new Axis( "Geodetic longitude", AxisDirection.EAST ) }
      ) );
      setName( "WGS_1984" );
    }
  }

  // Implementations for ILcdModelReference.

  @Override
  public int getModelType() {
    return 1;
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new GeodeticPoint();
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    GeodeticDatum geodeticDatum = GeodeticDatumProperties.loadDatum(
        aPrefix + TLcdGeodeticReference.class.getSimpleName() + ".geodeticDatum.",
        aProperties
    );
    setDatum( geodeticDatum );

    // If the name key is missing, the current name is kept; with none set, it falls back to the
    // name of the newly loaded datum.
    setName( aProperties.getProperty( aPrefix + TLcdGeodeticReference.class.getSimpleName() + ".name", getName() ) );

    ReferenceMetadata referenceData = new ReferenceMetadata();
    try {
      referenceData.loadProperties( aPrefix + TLcdGeodeticReference.class.getSimpleName() + ".", aProperties );
      if ( referenceData.getAuthorityName() == null
           && ( referenceData.getAxes() == null || referenceData.getAxes().length == 0 ) ) {
          referenceData = null;
      }
    }
    catch ( IllegalArgumentException e ) {
      // No reference data at all, ignore.
      referenceData = null;
    }
    setDefinition( referenceData );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      aPrefix = aPrefix + TLcdGeodeticReference.class.getSimpleName() + '.';
      String alcdGeodeticDatumPrefix = aPrefix + "geodeticDatum.";
      GeodeticDatumProperties.saveDatum( getGeodeticDatum(), alcdGeodeticDatumPrefix, aProperties );
      if ( getName() != null ) {
        aProperties.put( aPrefix + "name", getName() );
      }
      ReferenceMetadata refData = getReferenceData();
      if ( refData != null ) {
        // Metadata keys share the prefix used for "name" and "geodeticDatum.", matching
        // loadProperties.
        refData.writePropertiesSFCT( aPrefix, aProperties );
      }
    }
    catch ( Exception e ) {
      throw new IllegalArgumentException( "Cannot save properties from [" + this + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public boolean equals( Object aO ) {
    if ( aO == this ) {
      return true;
    }
    if ( aO instanceof TLcdGeodeticReference ) {
      return super.equals( aO );
    }
    else {
      return false;
    }
  }

  @Override
  public String toString() {
      ReferenceMetadata referenceData = getReferenceData();
      if ( referenceData != null ) {
          // getName may be null, which string concatenation renders as "null".
          return getName() + '[' + referenceData + ']';
      }
      else {
          return getName();
      }
  }

}
