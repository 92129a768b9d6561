package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;

/**
 * The base class for geographic reference systems.
 * A geographic reference system relates a model to a particular 3D coordinate system for the Earth.
 */

public abstract class ALcdGeoReference implements ILcdExtendedModelReference,
                                              ILcdGeoReference {
  
  // A name for this reference system.
  private String fName;

  /**
   * Null only if a null datum is passed or set; clone, hashCode and equals dereference it without
   * a check.
   */
  private ILcdGeodeticDatum geodeticDatum;
  // Metadata about the axes that are used for the coordinates.
  private TLcdModelReferenceMetadata modelReferenceMetadata;
  
  
  /**
   * Constructs a new <code>ALcdGeoReference</code> with the given geodetic datum.
   * @param aGeodeticDatum a geodetic datum
   */
  protected ALcdGeoReference(ILcdGeodeticDatum aGeodeticDatum) {
    geodeticDatum = aGeodeticDatum;
  }

  /**
   * Returns a name for this reference system.
   * The name may be <code>null</code> if it is not known.
   * The default implementation returns the name set using the method
   * {@link #setName(String)} or, if the name has not been set and the coordinate type is geodetic,
   * the name of the geodetic datum.
   */
  public String getName() {
    if (fName != null) {
      return fName;
    }
    // Coordinate type 1 is geodetic.
    if (geodeticDatum != null && getCoordinateType() == 1) {
      return geodeticDatum.getName();
    }
    return null;
  }

  /**
   * Sets a name for this reference system.
   * @param aName A name for this reference system.
   **/
  public void setName(String aName) {
    fName = aName;
  }

  /**
   * Returns the metadata about this model reference.
   * @return The <code>TLcdModelReferenceMetadata</code> of this model reference, or <code>null</code>.
   */
  @Override
  public TLcdModelReferenceMetadata getModelReferenceMetadata() {
    return modelReferenceMetadata;
  }

  /**
   * Sets the metadata, such as the axes information, of this model reference.
   * @param aMetadata Metadata for this model reference.
   **/
  public void setModelReferenceMetadata(TLcdModelReferenceMetadata aMetadata) {
    modelReferenceMetadata = aMetadata;
  }


  /**
   * Returns the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   * @return the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   **/
  @Override
  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  /**
   * Sets the geodetic datum for this reference system.
   * @param aGeodeticDatum A geodetic datum.
   **/
  public void setGeodeticDatum(ILcdGeodeticDatum aGeodeticDatum) {
    geodeticDatum = aGeodeticDatum;
  }




  // Copying and equality.

  /**
   * Clones this model reference.
   * @return A new <code>ALcdGeoReference</code> which is a clone of this one.
   */
  @Override
  public Object clone() {
    try {
      ALcdGeoReference clone = (ALcdGeoReference) super.clone();
      // The datum is cloned as well, so changing the clone's datum leaves the original's datum
      // untouched.
      clone.geodeticDatum = (ILcdGeodeticDatum) geodeticDatum.clone();
      // Metadata may be null, so it is cloned only when present.
      clone.modelReferenceMetadata = modelReferenceMetadata == null ? null : (TLcdModelReferenceMetadata) modelReferenceMetadata.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported by " + getClass().getName());
    }
  }
  
  /**
   * Computes the hashcode of this object.
   * <p/>
   * The default implementation calculates the hashcode of the geodetic datum.
   * 
   * @return The hashcode of this object
   * @see ILcdGeodeticDatum#hashCode()
   */
  @Override
  public int hashCode() {
    // Only the datum is hashed, which stays consistent with equals because references that are
    // equal always have equal datums.
    return geodeticDatum.hashCode();
  }
  
  /**
   * Tests if this instance is equal to another instance.
   * <p/>
   * Two <code>ALcdGeoReference</code> objects are considered equal if they have the same coordinate type,
   * a geodetic datum that is equal and, if both have metadata with axes information, the same axis orientations.
   *
   * @see ILcdGeodeticDatum#equals(Object)
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    if (!(aObject instanceof ALcdGeoReference)) {
      return false;
    }
    
    ALcdGeoReference geoRef = (ALcdGeoReference) aObject;

    // This implementation checks if:
    // - types are the same
    // - geodetic datum match
    // - if both metadata are instantiated
    //   then also the axis orientations must be equal.

    if (this.getCoordinateType() != geoRef.getCoordinateType()) {
      return false;
    }

    if (!this.getGeodeticDatum().equals(geoRef.getGeodeticDatum())) {
      return false;
    }

    // Metadata is compared only when both sides have it; a reference without metadata equals one
    // with metadata if type and datum match.
    if (this.getModelReferenceMetadata() != null && geoRef.getModelReferenceMetadata() != null) {
      return metadataEquals(this.getModelReferenceMetadata(), geoRef.getModelReferenceMetadata());
    }
    else {
      return true;
    }
  }
  
  /**
   * Tests if two instances of TLcdModelReferenceMetadata have matching axes
   * @return true if the metadata are the same, false otherwise
   */
  private boolean metadataEquals(TLcdModelReferenceMetadata aMetadata1,
                                 TLcdModelReferenceMetadata aMetadata2) {
    // Unreachable from equals, which already checks for null before calling this.
    if (aMetadata2 == null) {
      return false;
    }
    
    TLcdAxisInformation[] axes1 = aMetadata1.getAxesInformation();
    TLcdAxisInformation[] axes2 = aMetadata2.getAxesInformation();
    
    // Missing axes on either side are treated as a match, just as missing metadata is.
    if (axes1 != null && axes2 != null) {
      return axesEqual(axes1, axes2);
    }
    else {
      return true;
    }
  }
  
  
  /**
   * Tests if two arrays of TLcdAxisInformation have the same length and orientations
   * @return true if the arrays are the same, false otherwise
   */
  private boolean axesEqual(TLcdAxisInformation [] aAxes1,
                            TLcdAxisInformation [] aAxes2) {
    if (aAxes2 == null) {
      return false;
    }
    
    if (aAxes1.length != aAxes2.length) {
      return false;
    }
    
    for (int i = 0; i < aAxes1.length; i++)
    {
      TLcdAxisInformation axis1 = aAxes1[i];
      TLcdAxisInformation axis2 = aAxes2[i];
      
      // Axis names are ignored, so axes named differently but with the same orientations, in the
      // same order, still match.
      if (axis1.getOrientation() != axis2.getOrientation()) {
        return false;
      }
    }
    
    return true;
  }

}
