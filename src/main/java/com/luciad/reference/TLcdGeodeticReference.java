/*
 * Describes geographic lon/lat/height coordinates on a geodetic datum, with the datum, name and
 * metadata kept by ALcdGeoReference. A reference built with a datum equal to a default
 * TLcdGeodeticDatum also gets EPSG 4326 metadata and a fixed name. loadProperties and
 * writePropertiesSFCT store the datum, name and metadata under the caller's prefix followed by
 * "TLcdGeodeticReference.". Equality needs both sides to be TLcdGeodeticReference and then
 * compares coordinate type and datum in the base class.
 */
package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.Properties;

/**
 * <p> An implementation of the ILcdGeodeticReference interface, using
 * geographic coordinates relative to a geodetic datum. </p>
 */
public class TLcdGeodeticReference extends ALcdGeoReference implements ILcdGeodeticReference, Cloneable {

  /**
   * Constructor that creates a 3D geodetic reference with a default TLcdGeodeticDatum.
   */
  public TLcdGeodeticReference() {
    this(new TLcdGeodeticDatum());
  }

  /**
   * Constructor that creates a 3D geodetic reference with the specified datum.
   * @param aGeodeticDatum the datum to use.
   */
  public TLcdGeodeticReference(ILcdGeodeticDatum aGeodeticDatum) {
    super(aGeodeticDatum);
    // Metadata for default geodetic reference
    if (new TLcdGeodeticDatum().equals(aGeodeticDatum)) {
        // Runs only when the datum equals a freshly built default datum; for any other datum the
        // name and metadata stay null, so getName falls back to the datum's own name.
        setModelReferenceMetadata(
                new TLcdModelReferenceMetadata("EPSG", "4326",
                        new TLcdAxisInformation[] {
                                new TLcdAxisInformation("Geodetic latitude", TLcdAxisInformation.Orientation.NORTH),
                                new TLcdAxisInformation("Geodetic longitude", TLcdAxisInformation.Orientation.EAST)
                        }));
        setName("WGS_1984");
    }
  }

  public int getCoordinateType() {
    return GEODETIC;
  }

  public ILcdPoint makeModelPoint() {
    return new TLcdLonLatHeightPoint();
  }

  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String new_prefix = aPrefix + "TLcdGeodeticReference.geodeticDatum.";
    // The datum is replaced first, so the getName() default on the next lines already reflects the
    // newly loaded datum.
    setGeodeticDatum(TLcdGeodeticDatumFactory.createGeodeticDatum(new_prefix, aProperties));
    String property = aPrefix + "TLcdGeodeticReference.name";
    // Without a stored name, the current getName() result, possibly the datum's name, is written
    // back as an explicit name.
    setName(aProperties.getProperty(property, getName()));
    TLcdModelReferenceMetadata metaData = new TLcdModelReferenceMetadata();
    try {
      metaData.loadProperties(aPrefix + "TLcdGeodeticReference.", aProperties);
      // Metadata with neither an authority name nor any axes is treated as absent; a load failure
      // on the line above also leaves null instead of propagating.
      if (metaData.getAuthorityName() == null && (metaData.getAxesInformation() == null || metaData.getAxesInformation().length == 0)) {
        metaData = null;
      }
    } catch (IllegalArgumentException ex) {
      metaData = null;
    }
    setModelReferenceMetadata(metaData);
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    try {
      String new_prefix = aPrefix + "TLcdGeodeticReference.";
      String property = new_prefix + "geodeticDatum.";
      TLcdGeodeticDatumFactory.writePropertiesSFCT(getGeodeticDatum(), property, aPropertiesSFCT);
      // The name is skipped when null, because Properties.put rejects null values.
      if (getName() != null) {
        property = new_prefix + "name";
        aPropertiesSFCT.put(property, getName());
      }
      TLcdModelReferenceMetadata metaData = getModelReferenceMetadata();
      if (metaData != null) {
        metaData.writePropertiesSFCT(new_prefix, aPropertiesSFCT);
      }
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot save properties from [" + this + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    if (aObject instanceof TLcdGeodeticReference) {
      return super.equals(aObject);
    }
    return false;
  }

  /**
   * Returns a string representation of this model reference.
   * @return The name of this model reference.
   */
  public String toString() {
    // Returns null only when no name is set and the datum is null.
    return getName();
  }

}
