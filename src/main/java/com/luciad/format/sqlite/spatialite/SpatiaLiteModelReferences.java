/*
 * Derives a model reference for a SpatiaLite model descriptor, trying its SRID as an EPSG code
 * first and falling back to parsing the descriptor's getDbFile string as WKT. When the result is a
 * geo reference, it writes the geodetic flag and ellipsoid back into the descriptor. Any other
 * descriptor type yields null.
 */
package com.luciad.format.sqlite.spatialite;

import com.luciad.model.ILcdModelReference;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.text.ParseException;

class SpatiaLiteModelReferences {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdDatabaseModelDecoder.class.getName());

  public static ILcdModelReference resolve(ILcdDatabaseModelDescriptor aDatabase) {
    ILcdModelReference mref = null;
    if (aDatabase instanceof TLcdSpatiaLiteModelDescriptor) {
      TLcdSpatiaLiteModelDescriptor sldb = (TLcdSpatiaLiteModelDescriptor) aDatabase;

      // First try EPSG model reference
      try {
        // SRIDs of zero or below are skipped, so mref stays null and the WKT path is tried; for
        // example, SRID 4326 becomes the code "EPSG:4326".
        int epsg = sldb.getSrid();
        if (epsg > 0) {
          mref = new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + epsg);
        }
      } catch (ParseException ipe) {
        sLogger.warn("Could not parse EPSG model" +
                      " reference" +
                      " (" +
                      ipe.getMessage() +
                      ")");
      }

      // Parse failures are only logged, so a failed EPSG lookup also falls through to this WKT
      // attempt.
      if (mref == null) {
        try {
          String wkt = sldb.getDbFile();
          if (wkt != null) {

            mref = new TLcdWKTReferenceParser().parseModelReference(wkt);
          }
        } catch (ParseException ipe) {
          sLogger.warn("Could not parse WKT model" +
                        " reference" +
                        " (" +
                        ipe.getMessage() +
                        ")");
        }
      }

      if (mref instanceof ILcdGeoReference) {
        ILcdGeoReference geodeticReference = (ILcdGeoReference) mref;
        // The flag becomes true only for geodetic coordinates and false for any other geo
        // reference; the ellipsoid comes from the reference's datum.
        sldb.setMetaDataChecked(geodeticReference.getCoordinateType() == ILcdGeoReference.GEODETIC);

        sldb.setEllipsoid(geodeticReference.getGeodeticDatum().getEllipsoid());
      }
    }
    return mref;
  }
}
