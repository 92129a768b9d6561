package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;

/**
 * <p>This class provides a skeletal implementation of
 * the <code>ILcdGeoReference</code> interface, to minimize the effort
 * required to implement this interface.</p>
 *
 * @see ILcdGeoReference
 */
public abstract class ALcdGeoReference implements ILcdExtendedModelReference, ILcdGeoReference, Cloneable {

  /**
   * Shared with clones only if the datum's clone() returns a copy; clone() below replaces it per
   * instance.
   */
  private ILcdGeodeticDatum geodeticDatum;
  private TLcdModelReferenceMetadata modelReferenceMetadata;

  private String fName;

  /**
   * The constructor.
   * @param aGeodeticDatum the geodetic datum.
   */
  protected ALcdGeoReference( ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticDatum = aGeodeticDatum;
  }

  public String getName() {
    if ( fName != null ) {
      return fName;
    }
    // The datum name stands in only for geographic coordinates; a cartesian reference with no
    // explicit name yields null.
    if ( geodeticDatum != null && getCoordinateType() == GEODETIC ) {
      return geodeticDatum.getName();
    }
    return null;
  }

  public void setName( String aName ) {
    fName = aName;
  }

  public TLcdModelReferenceMetadata getModelReferenceMetadata() {
    return modelReferenceMetadata;
  }

  public void setModelReferenceMetadata( TLcdModelReferenceMetadata aMetadata ) {
    modelReferenceMetadata = aMetadata;
  }

  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  /**
   * Sets the geodetic datum of this <code>ALcdGeoReference</code>.
   * @param aGeodeticDatum the geodetic datum to be set.
   */
  public void setGeodeticDatum( ILcdGeodeticDatum aGeodeticDatum ) {
    geodeticDatum = aGeodeticDatum;
  }

  /**
   * Clones this object. The ILcdGeodeticDatum is cloned, not just referenced.
   * @return A clone of this ALcdGeoReference
   */
  public Object clone() {
    try {
      ALcdGeoReference clone = (ALcdGeoReference) super.clone();
      // Throws NullPointerException when the datum is null, so a reference built with a null datum
      // cannot be cloned.
      clone.geodeticDatum = (ILcdGeodeticDatum) geodeticDatum.clone();
      clone.modelReferenceMetadata = modelReferenceMetadata == null ? null : (TLcdModelReferenceMetadata) modelReferenceMetadata.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      // Unreachable while this class implements Cloneable; InternalError marks it as a broken
      // class setup.
      throw new InternalError( "Clone not supported by "+getClass().getName() );
    }
  }

  // Implementation of java.lang.Object.

  public int hashCode() {
    // Uses only the datum, so references that differ just in coordinate type or subclass fields
    // share a hash; equals stays consistent with that.
    return geodeticDatum.hashCode();
  }

  public boolean equals( Object aObject ) {
    if (aObject == this ) { return true; }
    if ( aObject instanceof ALcdGeoReference) {
      ALcdGeoReference geodetic_ref =  (ALcdGeoReference) aObject;
      // Name and metadata are ignored, so two references with different names still compare equal.
      return getCoordinateType() == geodetic_ref.getCoordinateType() &&
          getGeodeticDatum().equals ( geodetic_ref.getGeodeticDatum() );
    } else {
      return false;
    }
  }

}
