package com.luciad.reference;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ReferenceMetadata;

/**
 * Defines an abstract base class for geographic model references, such as
 * {@link TLcdGeodeticReference geodetic} and {@link TLcdGeocentricReference geocentric} model references.
 * <p>
 * A geographic model reference is defined on a {@link GeodeticDatum geodetic datum}.
 * <p>
 * Each geographic model reference has an optional name.
 */
public abstract class ALcdGeoReference implements ILcdExtendedModelReference, GeodeticModelReference {

  private GeodeticDatum fDatum;
  private ReferenceMetadata fDefinition;
  private String fName;

  /**
   * Creates a new abstract geographic reference, based on the given datum.
   * @param aGeodeticDatum the datum. It is used as is, without cloning.
   */
  protected ALcdGeoReference( GeodeticDatum aGeodeticDatum ) {
    fDatum = aGeodeticDatum;
  }

  /**
   * Returns the name of this model reference.
   * A name corresponds to the human-readable representation of this reference.
   * If no name was set and the model type is 1, the name of the datum is returned.
   * @return the name of this model reference.
   */
  public String getName() {
    // The datum name is the fallback only for model type 1, so a geocentric reference (type 0)
    // with no name set returns null.
    return (fName != null) ?
           fName :
           ( fDatum != null && getModelType() == 1 ? fDatum.getName() : null );
  }

  /**
   * Sets the name of this model reference.
   * A name corresponds to the human-readable representation of this reference.
   * @param aName the name of this model reference.
   */
  public void setName( String aName ) {
    fName = aName;
  }

  /**
   * Returns the reference metadata that defines this model reference, if any.
   * This typically corresponds to a definition by a specific authority.
   * @return the reference metadata that defines this model reference, or null.
   */
  @Override
  public ReferenceMetadata getReferenceData() {
    return fDefinition;
  }

  /**
   * Sets the reference metadata that defines this model reference, if any.
   * This typically corresponds to a definition by a specific authority.
   * @param aDefinition the reference metadata that defines this model reference, or null.
   */
  public void setDefinition( ReferenceMetadata aDefinition ) {
    fDefinition = aDefinition;
  }

  @Override
  public GeodeticDatum getGeodeticDatum() {
    return fDatum;
  }

  /**
   * Sets the datum that underlies this reference.
   * @param aDatum the new datum for this reference. The datum is not cloned.
   */
  public void setDatum( GeodeticDatum aDatum ) {
    fDatum = aDatum;
  }

  @Override
  public Object clone() {
    try {
      ALcdGeoReference v = (ALcdGeoReference) super.clone();
      // The datum is deep-copied but a null datum fails here with a NullPointerException, so clone
      // requires a datum to be set.
      v.fDatum = (GeodeticDatum) fDatum.clone();
      v.fDefinition = fDefinition == null ? null : (ReferenceMetadata) fDefinition.clone();
      return v;
    }
    catch ( CloneNotSupportedException e ) {
      throw new InternalError( "Clone not supported by " + getClass().getName() );
    }
  }

  @Override
  public int hashCode() {
    // Hashes on the datum alone, which stays consistent with equals because equal references
    // always have equal datums.
    return fDatum.hashCode();
  }

  @Override
  public boolean equals( Object aO ) {
    if ( aO == this ) {
      return true;
    }
    if ( !( aO instanceof ALcdGeoReference ) ) {
      return false;
    }

    ALcdGeoReference geodeticModelReference = (ALcdGeoReference) aO;
    // Geodetic and geocentric references on the same datum must not compare equal, so the model
    // type is checked before the datum.
    if ( this.getModelType() != geodeticModelReference.getModelType() ) {
      return false;
    }

    // Missing reference data on either side is treated as a match, so only two defined references
    // can differ by their axes.
    return this.getGeodeticDatum().equals( geodeticModelReference.getGeodeticDatum() ) &&
           ( this.getReferenceData() == null ||
             geodeticModelReference.getReferenceData() == null ||
             haveSameAxes( this.getReferenceData(), geodeticModelReference.getReferenceData() ) );
  }

  /**
   * Axes are compared only when both metadata objects list them; if either array is null the
   * references count as matching.
   */
  private boolean haveSameAxes( ReferenceMetadata aReferenceMetaData1, ReferenceMetadata aReferenceMetaData2 ) {
    if ( aReferenceMetaData2 == null ) {
      return false;
    }

    Axis[] axes1 = aReferenceMetaData1.getAxes();
    Axis[] axes2 = aReferenceMetaData2.getAxes();

    if ( axes1 != null && axes2 != null ) {
      return haveSameAxisArrays( axes1, axes2 );
    }
    else {
      return true;
    }
  }

  private boolean haveSameAxisArrays( Axis[] aAxisArray1, Axis[] aAxisArray2 ) {
    if ( aAxisArray2 == null ) {
      return false;
    }
    if ( aAxisArray1.length != aAxisArray2.length ) {
      return false;
    }
    for ( int i = 0; i < aAxisArray1.length; i++ ) {
      Axis axis1 = aAxisArray1[i];
      Axis axis2 = aAxisArray2[i];
      // Only axis directions are compared, in order, so axes with different names but the same
      // directions are equal.
      if ( axis1.getDirection() != axis2.getDirection() ) {
        return false;
      }
    }
    return true;
  }

}
