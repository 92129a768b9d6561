package com.luciad.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumProperties;
import com.luciad.geodesy.Geoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.GeodeticPoint;

import java.util.Properties;

/**
 * Defines a geographic model reference as a (geodetic datum, geoid) pair.
 * <p/>
 * The model type of such a model reference is 1.
 */
public class TLcdGeoidReference
    implements ILcdModelReference, GeoidModelReference {

  private GeodeticDatum fDatum;
  private Geoid fGeoid;

  /**
   * Creates a new geoid reference.
   */
  public TLcdGeoidReference() {
  }


  /**
   * Creates a new geoid reference for the given datum/geoid pair.
   *
   * @param aDatum the GeodeticDatum, non-null.
   * @param aGeoid the Geoid, non-null.
   */
  public TLcdGeoidReference( GeodeticDatum aDatum, Geoid aGeoid ) {
    // Both values are stored as given without a null check; hashCode and clone need a non-null
    // datum.
    fDatum = aDatum;
    fGeoid = aGeoid;
  }

  @Override
  public GeodeticDatum getGeodeticDatum() {
    return fDatum;
  }

  // Implementations for ILcdModelReference.


  @Override
  public Geoid getGeoid() {
    return fGeoid;
  }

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
    try {
      // Only the datum is restored; the geoid is not stored in properties and keeps its current
      // value.
      fDatum = GeodeticDatumProperties.loadDatum(
          aPrefix + TLcdGeoidReference.class.getSimpleName() + ".geodeticDatum.",
          aProperties
      );
    }
    catch ( Exception e ) {
      throw new IllegalArgumentException( "Cannot load properties from [" + aProperties + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    String alcdGeodeticDatumPrefix = aPrefix + TLcdGeoidReference.class.getSimpleName() + ".geodeticDatum.";
    GeodeticDatumProperties.saveDatum( fDatum, alcdGeodeticDatumPrefix, aProperties );
  }

  @Override
  public int hashCode() {
    // A missing geoid, as after the no-argument constructor, contributes 0 to the hash.
    return fDatum.hashCode() ^ ( fGeoid == null ? 0 : fGeoid.hashCode() );
  }

  @Override
  public Object clone() {
    try {
      TLcdGeoidReference v = (TLcdGeoidReference) super.clone();
      v.fDatum = (GeodeticDatum) fDatum.clone();
      // The geoid is shared with the clone, while the datum is copied.
      v.fGeoid = fGeoid;
      return v;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( "Cloning is not supported for this object.", e );
    }
  }

  @Override
  public boolean equals( Object aO ) {
    if ( aO == this ) {
      return true;
    }
    // Any GeoidModelReference can be equal, and a null datum or geoid on the other side throws.
    if ( aO instanceof GeoidModelReference ) {
      GeoidModelReference other = (GeoidModelReference) aO;
      return other.getGeodeticDatum().equals( this.getGeodeticDatum() ) &&
             other.getGeoid().equals( this.getGeoid() );
    }
    else {
      return false;
    }
  }
}
