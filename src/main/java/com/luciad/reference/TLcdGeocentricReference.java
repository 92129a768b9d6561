package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.Properties;

/**
 * <p> An implementation of the ILcdGeocentricReference interface.
 * A unit of measure can be specified for the coordinates.</p>
 */
public class TLcdGeocentricReference extends ALcdGeoReference implements ILcdGeocentricReference, ILcdXYZWorldReference {

  private double unitOfMeasure = 1; // factor to convert from the unit of measure to meters

  /**
   * Constructor that creates a 3D geocentric reference with a default TLcdGeodeticDatum.
   */
  public TLcdGeocentricReference() {
    this(new TLcdGeodeticDatum());
  }

  /**
   * Constructor that creates a 3D geocentric reference with the specified datum.
   * @param aGeodeticDatum the datum to use.
   */
  public TLcdGeocentricReference(ILcdGeodeticDatum aGeodeticDatum) {
    super(aGeodeticDatum);
  }

  public int getCoordinateType() {
    return CARTESIAN;
  }

  public double getUnitOfMeasure() {
    return unitOfMeasure;
  }

  /**
   * Sets the units of measure of this model reference. All coordinates
   * are specified relative to this unit.
   * @param aUnitOfMeasure the units of measure, in metres
   */
  public void setUnitOfMeasure(double aUnitOfMeasure) {
    // Zero or negative units would make every coordinate collapse or flip sign, so they are
    // rejected.
    if (aUnitOfMeasure <= 0) {
      throw new IllegalArgumentException("Unit of measure must be strictly greater than 0");
    }
    unitOfMeasure = aUnitOfMeasure;
  }

  public ILcdPoint makeModelPoint() {
    return new TLcdXYZPoint();
  }

  /**
   * The unit of measure is neither read nor written, so it returns to 1 after a save and load.
   */
  public void loadProperties(String aPrefix, Properties properties) throws IllegalArgumentException {
    String prefix = aPrefix + "TLcdGeocentricReference.geodeticDatum.";
    setGeodeticDatum(TLcdGeodeticDatumFactory.createGeodeticDatum(prefix, properties));
    TLcdModelReferenceMetadata metaData = new TLcdModelReferenceMetadata();
    try {
      metaData.loadProperties(aPrefix + "TLcdGeocentricReference.", properties);
      // Metadata with neither an authority nor axes is treated as absent, so an empty object is
      // never stored.
      if (metaData.getAuthorityName() == null && (metaData.getAxesInformation() == null || metaData.getAxesInformation().length == 0)) {
        metaData = null;
      }
    } catch (IllegalArgumentException ex) {
      // Unreadable metadata is dropped instead of failing the whole load.
      metaData = null;
    }
    setModelReferenceMetadata(metaData);
  }

  public void writePropertiesSFCT(String aPrefix, Properties properties) throws IllegalArgumentException {
    try {
      String prefix = aPrefix + "TLcdGeocentricReference.geodeticDatum.";
      TLcdGeodeticDatumFactory.writePropertiesSFCT(getGeodeticDatum(), prefix, properties);
      TLcdModelReferenceMetadata metaData = getModelReferenceMetadata();
      if (metaData != null) {
        metaData.writePropertiesSFCT(aPrefix + "TLcdGeocentricReference.", properties);
      }
    } catch (IllegalArgumentException ex) {
      throw new IllegalArgumentException("Cannot save properties from [" + this + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public int hashCode() {
    // Same hash as the superclass; the unit is left out, which stays consistent with equals.
    return getGeodeticDatum().hashCode();
  }

  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    // Narrows the superclass check, so a geocentric reference never equals another
    // ALcdGeoReference subclass.
    if (aObject == null || (!(aObject instanceof TLcdGeocentricReference))) return false;
    TLcdGeocentricReference geocentricReference = (TLcdGeocentricReference) aObject;
    return
        super.equals(aObject) &&
            getUnitOfMeasure() == geocentricReference.getUnitOfMeasure();
  }
}
