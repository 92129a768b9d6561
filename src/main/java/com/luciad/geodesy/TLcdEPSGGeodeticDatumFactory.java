package com.luciad.geodesy;

import com.luciad.internal.reference.format.EpsgDatumCache;
import com.luciad.internal.reference.format.TLinEPSGReferenceParser;

import java.text.ParseException;
import java.util.Properties;

/**
 * The EPSG datum factory returns geodetic datums conform with the datum definitions of
 * the EPSG geodetic parameter dataset.
 * <p>
 * To select a geodetic datum define a property:
 * <p>
 * <pre>
 *   TLcdEPSGGeodeticDatumFactory.geodeticDatumName=&lt;the datum name&gt;
 * </pre>
 */
public class TLcdEPSGGeodeticDatumFactory implements ILcdGeodeticDatumFactory {

  /**
   * Each factory instance has its own parser, used only when the cache lookup fails.
   */
  private TLinEPSGReferenceParser parser = new TLinEPSGReferenceParser();

  /**
   * Creates a geodetic datum defined by the supplied properties.
   */
  @Override
  public ILcdGeodeticDatum createGeodeticDatum(String aPrefix, Properties aProperties) throws IllegalArgumentException {

    String datum_name = "TLcdEPSGGeodeticDatumFactory.geodeticDatumName";
    // The prefix is prepended with no separator. For example, prefix "datum." reads
    // "datum.TLcdEPSGGeodeticDatumFactory.geodeticDatumName".
    String requested_datum = aProperties.getProperty(aPrefix + datum_name);

    if (requested_datum == null)
    {
      throw new IllegalArgumentException("Property " + datum_name + " not specified");
    }

    EpsgDatumCache epsgDatumCache = EpsgDatumCache.getInstance();

    // The cache is tried first, and an IllegalArgumentException from it falls back to the parser.
    // A null parse result and a ParseException both become IllegalArgumentException, so callers
    // only ever see that type.
    try {
      return epsgDatumCache.getDatum(requested_datum);
    } catch (IllegalArgumentException ex) {
      // Try internal parsing
      try {
        ILcdGeodeticDatum datum = parser.parseGeodeticDatum(requested_datum);
        if (datum == null) {
          throw new IllegalArgumentException("Geodetic datum [" + requested_datum + "] not supported");
        }
        return datum;
      } catch (ParseException e) {
        throw new IllegalArgumentException("Geodetic datum [" + requested_datum + "] not supported");
      }
    }
  }
}
