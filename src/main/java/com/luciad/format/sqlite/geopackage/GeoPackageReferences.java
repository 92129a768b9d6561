/*
 * Turns a gpkg_spatial_ref_sys row into a reference in a fixed order. srs_id 0 gives a geodetic
 * reference, and an EPSG organization is tried by its code. Anything else, or an EPSG code the
 * parser does not know, is read from the WKT definition. checkSrsId rejects srs_id -1 as a
 * separate step.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;

import java.io.IOException;
import java.text.ParseException;

/**
 * Turns the rows of the gpkg_spatial_ref_sys table into references.
 */
final class GeoPackageReferences {

  private GeoPackageReferences() {
  }

  /**
   * Rejects the undefined Cartesian reference system (srs_id -1), of which no reference can be
   * made.
   */
  static void checkSrsId(int aSrsId) throws IOException {
    if (aSrsId == -1) {
      throw new IOException("The undefined cartesian spatial reference system (srs_id -1) is not supported");
    }
  }

  /**
   * The undefined geographic reference system (srs_id 0) is WGS 84; EPSG systems come from their
   * code, all others from their WKT definition.
   */
  static ILcdGeoReference createReference(String aOrganization, String aOrganizationCode, String aDefinition, int aSrsId) throws IOException {
    if (aSrsId == 0) {
      return new TLcdGeodeticReference();
    }
    // The organization is compared case-insensitively, so rows written as epsg or Epsg are also
    // read by their code.
    if ("EPSG".equalsIgnoreCase(aOrganization)) {
      try {
        return (ILcdGeoReference) new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + aOrganizationCode);
      } catch (ParseException e) {
        // not a known EPSG code: the definition is tried
      }
    }
    try {
      return (ILcdGeoReference) new TLcdWKTReferenceParser().parseModelReference(aDefinition);
    } catch (ParseException e) {
      // The message names the srs_id, so the failing row can be found in the table.
      throw new IOException("Cannot parse spatial reference system " + aSrsId + ": " + e.getMessage(), e);
    }
  }
}
