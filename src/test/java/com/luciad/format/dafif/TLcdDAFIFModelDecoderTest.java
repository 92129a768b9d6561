/*
 * Builds a minimal DAFIF root, a table of contents plus SUAS geometry and parameter tables, with
 * two sectors of one airspace in different ICAO regions. It lists the regions, decodes only one,
 * and checks which parameters, shape and altitude limits that one sector received.
 */
package com.luciad.format.dafif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the DAFIF tables read with a parameter table: each sector of a special use airspace
 * takes the parameters of its own SUAS_IDENT and SECTOR (its ICAO region among them, by which it is
 * chosen), a circle boundary, and unlimited and above-ground limits.
 */
class TLcdDAFIFModelDecoderTest {

  @TempDir
  Path fRoot;

  @Test
  void sectorsTakeTheirOwnParameters() throws Exception {
    Files.writeString(fRoot.resolve("dafif.toc"), "DAFIF\n");
    Files.createDirectories(fRoot.resolve("SUAS"));
    // Both sectors share SUAS_IDENT X1 and are told apart only by SECTOR. Each is a single circle
    // segment around its own centre, with radius 5.
    Files.writeString(fRoot.resolve("SUAS/SUAS.TXT"), """
        SUAS_IDENT\tSECTOR\tSEG_NBR\tSHAP\tWGS_DLAT0\tWGS_DLONG0\tRADIUS1
        X1\tA\t1\tC\t50.0\t4.0\t5
        X1\tB\t1\tC\t48.0\t2.0\t5
        """);
    // The parameter rows are in the opposite order to the geometry rows (B before A). So sector A
    // must be matched by identifier and sector, not by row position.
    Files.writeString(fRoot.resolve("SUAS/SUAS_PAR.TXT"), """
        SUAS_IDENT\tSECTOR\tTYPE\tNAME\tICAO\tUPPER_ALT\tLOWER_ALT
        X1\tB\tD\tDANGER B\tLF\tFL100\tGND
        X1\tA\tR\tRESTRICTED A\tEB\tUNLTD\t3000AGL
        """);
    String root = fRoot.resolve("dafif.toc").toString();
    TLcdDAFIFModelDecoder decoder = new TLcdDAFIFModelDecoder();
    // The regions come back as EB, LF although the parameter table lists LF first, so the list is
    // ordered and not taken in file order.
    assertEquals(List.of("EB", "LF"), decoder.getICAORegions(root, TLcdDAFIFModelDecoder.SPECIAL_USE_AIRSPACE));

    // Asking for region EB alone keeps only sector A, whose parameter row carries ICAO EB; sector
    // B (LF) is dropped.
    ILcdModel model = decoder.decodeType(root, TLcdDAFIFModelDecoder.SPECIAL_USE_AIRSPACE, List.of("EB"), null);
    List<?> airspaces = Collections.list(model.elements());
    assertEquals(1, airspaces.size());
    TLcdFeaturedAirspace airspace = (TLcdFeaturedAirspace) airspaces.get(0);
    assertEquals("X1 A", airspace.getFeature(0));
    assertEquals(TLcdAirspaceType.RESTRICTED, airspace.getFeature(3));
    // The circle is turned into a ring of 36 points.
    assertEquals(36, airspace.getPointCount());
    // A radius of 5 is read in nautical miles, 5 × 1852 = 9260 m, measured geodesically from the
    // centre at 4E, 50N to one ring point.
    assertEquals(5 * 1852, TLcdEllipsoid.DEFAULT.geodesicDistance(new TLcdLonLatPoint(4.0, 50.0), airspace.getPoint(7)), 1e-3);
    assertEquals(3000f, airspace.getFeature(5));
    assertEquals(TLcdAltitudeReference.HEI, airspace.getFeature(7));
    // 3000AGL becomes 3000 feet above ground: the number 3000 with reference HEI, and 3000 ×
    // 0.3048 = 914.4 m as the lower limit.
    assertEquals(3000 * 0.3048, airspace.getLowerLimit(), 1e-9);
    assertEquals(Float.POSITIVE_INFINITY, airspace.getFeature(8));
    // UNLTD is stored as a positive infinite feature, while the numeric upper limit is NaN.
    assertTrue(Double.isNaN(airspace.getUpperLimit()));
  }
}
