/*
 * Builds a model reference for an SQL Server descriptor by trying three sources in turn and
 * stopping at the first that parses: the descriptor's EPSG code, its WKT text, and finally its
 * SRID read as an EPSG code. Parse failures are only logged, so the result is null when no source
 * works or the descriptor is not an MSSQLModelDescriptor. A geodetic result also sets the
 * descriptor's ellipsoid and marks it as taken from the reference.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.text.ParseException;

class MSSQLModelReferenceHelper {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class.getName());

  public static ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor aSpatialModelDescriptor) {
    ILcdModelReference reference = null;

    if (aSpatialModelDescriptor instanceof MSSQLModelDescriptor) {
      MSSQLModelDescriptor descriptor = (MSSQLModelDescriptor) aSpatialModelDescriptor;

      // first try the EPSG code
      if (descriptor.getEPSGReference() != -1) {
        TLcdEPSGReferenceParser epsg_model_reference_parser = new TLcdEPSGReferenceParser();
        try {
          reference = epsg_model_reference_parser.parseModelReference(Integer.toString(descriptor.getEPSGReference()));
        } catch (ParseException e) {
          sLogger.warn("Could not parse EPSG model reference: " + e.getMessage());
        }
      }

      // when EPSG code not available, try WKT
      if (reference == null && descriptor.getWKTReference() != null) {
        TLcdWKTReferenceParser reference_parser = new TLcdWKTReferenceParser();
        try {
          reference = reference_parser.parseModelReference(descriptor.getWKTReference());
        } catch (ParseException e) {
          sLogger.warn("Could not parse WKT model reference: " + e.getMessage());
        }
      }

      // in case both EPSG code and WKT are not available, try SRID as a last resort
      if (reference == null) {
        TLcdEPSGReferenceParser epsg_model_reference_parser = new TLcdEPSGReferenceParser();
        try {
          reference = epsg_model_reference_parser.parseModelReference(Integer.toString(descriptor.getSRID()));
        } catch (ParseException e) {
          sLogger.info("Could not parse SRID " + aSpatialModelDescriptor.getSRID() + " as EPSG model reference: " + e.getMessage());
        }
      }

      // Only geodetic references carry a datum, so only then is the descriptor's ellipsoid
      // replaced.
      if (reference != null && reference instanceof ILcdGeodeticReference) {
        aSpatialModelDescriptor.setEllipsoid(((ILcdGeodeticReference) reference).getGeodeticDatum().getEllipsoid());
        descriptor.setEllipsoidFromReference(true);
      }
    }
    return reference;
  }

}
