package com.luciad.format.sqlite.spatialite;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.r;

import java.text.ParseException;

class SpatiaLiteModelReferences {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(com.luciad.format.database.h.class.getName());

  public static ILcdModelReference resolve(com.luciad.format.database.f aDatabase) {
    ILcdModelReference mref = null;
    if (aDatabase instanceof SpatiaLiteDatabase) {
      SpatiaLiteDatabase sldb = (SpatiaLiteDatabase) aDatabase;

      // First try EPSG model reference
      try {
        // The SRID is tried as an EPSG code first. Only if that gives no reference is the value
        // from getDbFile parsed as WKT.
        int epsg = sldb.getSrid();
        if (epsg > 0) {
          mref = new com.luciad.reference.format.h().iu(Integer.toString(epsg));
        }
      } catch (ParseException ipe) {
        sLogger.warn("Could not parse EPSG model" +
                      " reference" +
                      " (" +
                      ipe.getMessage() +
                      ")");
      }

      if (mref == null) {
        try {
          String wkt = sldb.getDbFile();
          if (wkt != null) {

            mref = new r().iu(wkt);
          }
        } catch (ParseException ipe) {
          sLogger.warn("Could not parse WKT model" +
                        " reference" +
                        " (" +
                        ipe.getMessage() +
                        ")");
        }
      }

      if (mref instanceof com.luciad.reference.a) {
        com.luciad.reference.a geodeticReference = (com.luciad.reference.a) mref;
        // These settings feed the reader's converter, so they must be set before a
        // SpatiaLiteReader is built for this database.
        sldb.setMetaDataChecked(geodeticReference.bQa() == 1);

        sldb.setEllipsoid(geodeticReference.emi().getEllipsoid());
      }
    }
    return mref;
  }
}
