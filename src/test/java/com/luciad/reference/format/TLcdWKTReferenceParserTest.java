/*
 * Parses WKT with TLcdWKTReferenceParser. A projected UTM zone 31N definition must become a grid
 * reference with a transverse Mercator projection and the listed parameters. A geographic
 * definition with an unknown datum and spheroid must fail with a ParseException.
 */
package com.luciad.reference.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ILcdGridReference;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class TLcdWKTReferenceParserTest {

  /**
   * The geographic system nested in the projected definition; its semi-major axis 6378137 is
   * checked on the parsed ellipsoid.
   */
  private static final String GEOGCS_WGS84 =
      "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],"
      + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";

  @Test
  void projectedWktGivesGridReferenceWithItsParameters() throws Exception {
    String wkt = "PROJCS[\"WGS 84 / UTM zone 31N\"," + GEOGCS_WGS84 + ",PROJECTION[\"Transverse_Mercator\"],"
                 + "PARAMETER[\"latitude_of_origin\",0],PARAMETER[\"central_meridian\",3],"
                 + "PARAMETER[\"scale_factor\",0.9996],PARAMETER[\"false_easting\",500000],"
                 + "PARAMETER[\"false_northing\",0],UNIT[\"metre\",1]]";

    // The casts expect a PROJCS to yield an ILcdGridReference and Transverse_Mercator to map to
    // TLcdTransverseMercator.
    ILcdGridReference reference = (ILcdGridReference) new TLcdWKTReferenceParser().parseModelReference(wkt);

    TLcdTransverseMercator projection = (TLcdTransverseMercator) reference.getProjection();
    assertEquals(3.0, projection.getCentralMeridian(), 1e-9);
    // Scale and false easting are read from the grid reference, while the central meridian comes
    // from the projection.
    assertEquals(0.9996, reference.getScale(), 1e-12);
    assertEquals(500000.0, reference.getFalseEasting(), 1e-9);
    assertEquals(6378137.0, reference.getGeodeticDatum().getEllipsoid().getA(), 1e-6);
  }

  @Test
  void unknownDatumIsAParseError() {
    String wkt = "GEOGCS[\"Nowhere\",DATUM[\"No_Such_Datum\",SPHEROID[\"No Such Spheroid\",1,0]],"
                 + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";

    assertThrows(ParseException.class, () -> new TLcdWKTReferenceParser().parseModelReference(wkt));
  }
}
