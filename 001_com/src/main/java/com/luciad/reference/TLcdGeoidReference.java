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
 * A combination of a geodetic datum (defines the base reference surface for the coordinate system) and a vertical datum.
 * <p>
 * Coordinates are geodetic: longitude, latitude and height.
 */
public class TLcdGeoidReference implements ILcdModelReference, ILcdGeoidReference {

  /**
   * Both datums stay null until set; the vertical datum is never assigned here, so hashCode and
   * equals must tolerate null datums.
   */
  private ILcdGeodeticDatum geodeticDatum;
  private ILcdVerticalDatum verticalDatum;

  /**
   * Returns the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   * @return the <code>ILcdGeodeticDatum</code> on which this geographic reference system is based.
   **/
  @Override
  public ILcdGeodeticDatum getGeodeticDatum() {
    return geodeticDatum;
  }

  /**
   * Returns the <code>ILcdVerticalDatum</code> on which this geographic reference system is based.
   * @return the <code>ILcdVerticalDatum</code> on which this geographic reference system is based.
   **/
  @Override
  public ILcdVerticalDatum getVerticalDatum() {
    return verticalDatum;
  }

  /**
   * Returns the coordinate type for this geographic reference system.
   * Geodetic reference systems have coordinate type 1.
   * @return The coordinate type for geodetic references (1).
   **/
  @Override
  public int getCoordinateType() {
    return 1;
  }
  

  /**
   * Returns the default <code>ILcdPoint</code> for this geographic ILcdModelReference.
   * @return A new <code>ILcdPoint</code> having the same coordinate type as this geographic reference system.
   **/
  @Override
  public ILcdPoint makeModelPoint() {
  	return new TLcdLonLatHeightPoint();
  }

  /**
   * Loads the geodetic datum of this reference system from the given
   * <code>Properties</code> instance, using the prefix "TLcdGeoidReference.geodeticDatum.".
   *
   * @param aPrefix     The prefix for the TLcdGeoidReference properties. It must not be <code>null</code>.
   * @param aProperties The <code>Properties</code> instance from which to load the instance. It must not be <code>null</code>.
   * @throws IllegalArgumentException when <code>aProperties</code> could not be loaded properly.
   */
  @Override
  public void loadProperties(String aPrefix,
                             Properties aProperties) throws
                                                            IllegalArgumentException {

    try {
      String new_prefix = aPrefix + "TLcdGeoidReference.geodeticDatum.";
      ILcdGeodeticDatum geodetic_datum = TLcdGeodeticDatumFactory.createGeodeticDatum(new_prefix, aProperties);
      // The field is assigned only after creation succeeds, so a failed load keeps the previous
      // datum.
      geodeticDatum  = geodetic_datum;
    }
    catch (Exception ex) {
      throw new IllegalArgumentException("Cannot load properties from [" + aProperties + "] (" + ex.getMessage() + ")", ex);
    }
  }

  // Copying and equality.

  /**
   * Computes the hashcode of this object.
   * <p/>
   * The default implementation combines the hashcodes of the geodetic datum and the vertical datum.
   * 
   * @return The hashcode of this object
   * @see ILcdGeodeticDatum#hashCode()
   */
  @Override
  public int hashCode() {
    // XOR makes the hash symmetric, and it stays consistent with equals because both datums take
    // part in each.
    return Objects.hashCode(geodeticDatum) ^ Objects.hashCode(verticalDatum);
  }

  /**
   * Clones this model reference.
   * @return A new <code>TLcdGeoidReference</code> which is a clone of this one.
   */
  @Override
  public Object clone() {
    try {
      TLcdGeoidReference clone = (TLcdGeoidReference) super.clone();
      clone.geodeticDatum = (ILcdGeodeticDatum) geodeticDatum.clone();
      // The vertical datum is shared with the original rather than cloned.
      clone.verticalDatum = verticalDatum;
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object.", e);
    }
  }

  /**
   * Tests if this instance is equal to another instance.
   * <p/>
   * This object is equal to an <code>ILcdGeoidReference</code> with the same geodetic datum and vertical datum.
   *
   * @see ILcdGeodeticDatum#equals(Object)
   * @see ILcdVerticalDatum#equals(Object)
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    if (aObject instanceof ILcdGeoidReference) {
      ILcdGeoidReference geoidReference = (ILcdGeoidReference) aObject;
      // This accepts any ILcdGeoidReference implementation and calls equals on the other object's
      // datums; null datums are compared without throwing.
      return Objects.equals(geoidReference.getGeodeticDatum(), getGeodeticDatum())
             && Objects.equals(geoidReference.getVerticalDatum(), getVerticalDatum());
    }
    return false;
  }

}
