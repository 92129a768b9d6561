package com.luciad.reference;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.ILcdVerticalDatum;
import com.luciad.geodesy.TLcdGeodeticDatumFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.Objects;
import java.util.Properties;

/**
 * <p>
 * An implementation of the <code>ILcdGeoidReference</code> interface.</p>
 */
public class TLcdGeoidReference implements ILcdModelReference, ILcdGeoidReference, Cloneable {

  private ILcdGeodeticDatum geodeticDatum;
  private ILcdVerticalDatum verticalDatum;

  /**
   * Constructor that creates an uninitialized TLcdGeoidReference instance.
   * The geodetic datum can be specified using loadProperties().
   */
  public TLcdGeoidReference() {
  }

  /**
   * Constructor that creates a TLcdGeoidReference instance.
   * @param aGeodeticDatum a geodetic datum
   * @param aVerticalDatum a vertical datum
   */
  public TLcdGeoidReference(ILcdGeodeticDatum aGeodeticDatum, ILcdVerticalDatum aVerticalDatum) {
    this.geodeticDatum = aGeodeticDatum;
    this.verticalDatum = aVerticalDatum;
  }

  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  public ILcdVerticalDatum getVerticalDatum() {
    return verticalDatum;
  }

  public int getCoordinateType() {
    return GEODETIC;
  }

  public ILcdPoint makeModelPoint() {
    return new TLcdLonLatHeightPoint();
  }

  /**
   * Only the geodetic datum is loaded; the vertical datum is left as it was.
   */
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    try {
      String new_prefix = aPrefix + "TLcdGeoidReference.geodeticDatum.";
      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(new_prefix, aProperties);
      geodeticDatum = geodetic_datum;
    } catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  public void writePropertiesSFCT(String aPrefix, Properties aPropertiesSFCT) throws IllegalArgumentException {
    String new_prefix = aPrefix + "TLcdGeoidReference.geodeticDatum.";
    // The vertical datum is not written, so a save and load does not restore it.
    TLcdGeodeticDatumFactory.writePropertiesSFCT(geodeticDatum, new_prefix, aPropertiesSFCT);
  }

  public int hashCode() {
    return Objects.hashCode(geodeticDatum) ^ Objects.hashCode(verticalDatum);
  }

  /**
   * Creates a clone of this TLcdGeoidReference
   * @return a clone of this TLcdGeoidReference.
   */
  public Object clone() {
    try {
      TLcdGeoidReference clone = (TLcdGeoidReference) super.clone();
      clone.geodeticDatum = (ILcdGeodeticDatum) this.geodeticDatum.clone();
      // The vertical datum is shared, not copied, between the clone and the original.
      clone.verticalDatum = this.verticalDatum;
      return clone;
    } catch (CloneNotSupportedException e) {
      // should never happen since this class implements Cloneable.
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }
    // ok to handle null as well
    if (aObject instanceof ILcdGeoidReference) {
      ILcdGeoidReference geoidReference = (ILcdGeoidReference) aObject;
      return
          Objects.equals(geoidReference.getGeodeticDatum(), getGeodeticDatum()) &&
              Objects.equals(geoidReference.getVerticalDatum(), getVerticalDatum());
    } else {
      return false;
    }

  }
}
