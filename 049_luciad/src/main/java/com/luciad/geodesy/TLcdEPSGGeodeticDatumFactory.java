package com.luciad.geodesy;

import com.luciad.internal.reference.format.EpsgDatabase;
import com.luciad.internal.reference.format.TLinEPSGReferenceParser;

import java.text.ParseException;
import java.util.Properties;

/**
 * A geodetic datum factory that creates geodetic datums from the value of the property
 * <code>TLcdEPSGGeodeticDatumFactory.geodeticDatumName</code>. The value is first looked up
 * in the EPSG database; if that fails, it is parsed as a datum description.
 *
 * @see ILcdGeodeticDatum
 * @see TLcdGeodeticDatum
 */
public class TLcdEPSGGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

  private static final String EPSG_DATUM_FILE = "epsg/epsg_datum.txt";
  
  /**
   * The caller's prefix is joined directly to this key with no separator. For example, prefix "a."
   * looks up "a.TLcdEPSGGeodeticDatumFactory.geodeticDatumName".
   */
  private static final String PROPERTY = "TLcdEPSGGeodeticDatumFactory.geodeticDatumName";

  private TLinEPSGReferenceParser parser = new TLinEPSGReferenceParser();

  /**
   * Creates a geodetic datum parameter object using an aProperties set.
   *
   * @param aPrefix prefix indicating which set of properties to use while creating this object.
   * @param aProperties properties from which object parameters will be extracted.
   * @return ILcdGeodeticDatum the datum created.
   * @throws IllegalArgumentException Exception thrown when the property is missing or the datum is not supported.
   */
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    // Read the requested datum name.
    String requested_datum = aProperties.getProperty(aPrefix + PROPERTY);
    // With no value there is nothing to look up or parse, so this fails before the database is
    // touched.
    if (requested_datum == null) {
      throw new IllegalArgumentException("Property "+PROPERTY+" not specified");
    }
    EpsgDatabase epsgDatabase = EpsgDatabase.getInstance();
    // The database is tried first. An IllegalArgumentException from it only means "not a known
    // entry" and leads to parsing the same string instead.
    try {
      // Try to look up the datum in the EPSG database
      return epsgDatabase.getGeodeticDatum(requested_datum);
    }
    catch (IllegalArgumentException ignored) {}

    // Try to parse the description.
    try {
      ILcdGeodeticDatum datum = parser.parseGeodeticDatum(requested_datum);
      // A null result and a parse failure are reported the same way, so callers only ever see
      // IllegalArgumentException.
      if (datum == null) {
        throw new IllegalArgumentException("Geodetic datum not supported");
      } else {
        return datum;
      }
    }
    catch (ParseException pe) {
      throw new IllegalArgumentException("Geodetic datum not supported");
    }
  }
}
