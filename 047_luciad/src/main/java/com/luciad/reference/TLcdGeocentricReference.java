package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.geodesy.GeodeticDatumProperties;
import com.luciad.model.ReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.view.ModelPointFactory;

import java.util.Properties;

/**
 * Defines a geo-centric model reference.
 * The {@link ALcdGeoReference geocentric model reference}
 * is the Cartesian geo-centric (X,Y,Z) coordinate system, using Point3D model points.
 * <p/>
 * The geodetic datum of the geo-centric reference determines what ellipsoid is used.
 *
 * @see CustomGeodeticDatum
 */
public class TLcdGeocentricReference
    extends ALcdGeoReference
    implements GeocentricModelReference, ModelPointFactory {

  private double fUnitOfMeasure = 1.0;

  /**
   * Creates a new geo-centric model reference based on a custom datum.
   *
   * @see CustomGeodeticDatum
   * @see CustomGeodeticDatum#CustomGeodeticDatum()
   */
  public TLcdGeocentricReference() {
    this( new TLcdGeodeticDatum() );
  }

  /**
   * Creates a new geo-centric model reference based on a datum. The created model reference has 1.0
   * as {@link #getUnitOfMeasure() unit of measure}.
   *
   * @param aGeodeticDatum the {@link GeodeticDatum datum} of the model reference
   */
  public TLcdGeocentricReference( GeodeticDatum aGeodeticDatum ) {
    super( aGeodeticDatum );
    // The EPSG 4978 definition is attached only when the datum equals a default
    // CustomGeodeticDatum; other datums get no definition.
    if ( new TLcdGeodeticDatum().equals( aGeodeticDatum ) ) {
      ReferenceMetadata referenceData = new ReferenceMetadata();
      referenceData.setAuthorityName( "EPSG" );
      referenceData.setAuthorityCode( "4978" );
      referenceData.setAxes( new Axis[] {
                                 new Axis( "Geocentric X", AxisDirection.OTHER ),
                                 new Axis( "Geocentric Y", AxisDirection.OTHER ),
                                 new Axis( "Geocentric Z", AxisDirection.OTHER )
                             }
      );
      setDefinition( referenceData );
    }
  }

  // Implementations for ILcdModelReference.

  @Override
  public int getModelType() {
    return 0;
  }

  @Override
  public double getUnitOfMeasure() {
    return fUnitOfMeasure;
  }

  /**
   * Sets the unit of measure for this model reference.
   * @param aUnitOfMeasure the unit of measure
   */
  public void setUnitOfMeasure( double aUnitOfMeasure ) {
    // Zero and negative units are rejected, so getUnitOfMeasure always stays strictly positive.
    if ( aUnitOfMeasure <= 0 ) {
      throw new IllegalArgumentException( "Unit of measure must be strictly greater than 0" );
    }
    fUnitOfMeasure = aUnitOfMeasure;
  }

  @Override
  public ILcdPoint makeModelPoint() {
    return new Point3D();
  }

  @Override
  public void loadProperties( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    GeodeticDatum geodeticDatum = GeodeticDatumProperties.loadDatum(
            aPrefix + TLcdGeocentricReference.class.getSimpleName() + ".geodeticDatum.",
            aProperties
    );
    setDatum( geodeticDatum );

    ReferenceMetadata referenceData = new ReferenceMetadata();
    try {
      referenceData.loadProperties( aPrefix + TLcdGeocentricReference.class.getSimpleName() + ".", aProperties );
      // Metadata with neither an authority name nor axes counts as absent, so the definition is
      // cleared rather than left empty.
      if ( referenceData.getAuthorityName() == null
           && ( referenceData.getAxes() == null || referenceData.getAxes().length == 0 ) ) {
        referenceData = null;
      }
    }
    catch ( IllegalArgumentException e ) {
      // No reference data at all, ignore.
      referenceData = null;
    }
    // The existing definition is always replaced, possibly with null.
    setDefinition( referenceData );
  }

  @Override
  public void writePropertiesSFCT( String aPrefix, Properties aProperties ) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + TLcdGeocentricReference.class.getSimpleName() + ".geodeticDatum.";
      GeodeticDatumProperties.saveDatum( getGeodeticDatum(), prefix, aProperties );
      ReferenceMetadata refData = getReferenceData();
      if ( refData != null ) {
        refData.writePropertiesSFCT( aPrefix + TLcdGeocentricReference.class.getSimpleName() + ".", aProperties );
      }
    }
    catch ( IllegalArgumentException e ) {
      throw new IllegalArgumentException( "Cannot save properties from [" + this + "] (" + e.getMessage() + ")", e );
    }
  }

  @Override
  public int hashCode() {
    // The unit of measure is left out of the hash, which is valid because equal objects still
    // share a datum.
    return this.getGeodeticDatum().hashCode();
  }

  @Override
  public boolean equals( Object aO ) {
    if ( aO == this ) {
      return true;
    }
    if ( aO == null || !( aO instanceof TLcdGeocentricReference ) ) {
      return false;
    }
    else {
      TLcdGeocentricReference ref = (TLcdGeocentricReference) aO;
      // super.equals also checks model type, datum and axes; only the unit of measure is checked
      // here.
      return super.equals( aO ) && getUnitOfMeasure() == ref.getUnitOfMeasure();
    }
  }
}
