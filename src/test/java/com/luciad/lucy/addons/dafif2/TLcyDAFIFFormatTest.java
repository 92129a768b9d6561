/*
 * Writes small tab-separated DAFIF tables under a temporary root beside a .toc file, decodes that
 * file with the format's first model decoder and checks the resulting model list, the models'
 * descriptors, their decoded elements, and the visibility and painters of the layers that the
 * format's styled GXY layer factory makes for them. Each test builds a fresh format from a new
 * Lucy environment, the add-on's long and short property prefixes and its own properties, so a key
 * set in one test never reaches the other. The first test uses a DAFIFT root and hides one data
 * type. The second uses a DAFIF root with runways, boundaries and terminal segments.
 */
package com.luciad.lucy.addons.dafif2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.model.aerodrome.TLcdFeaturedRunway;
import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.airspace.type.TLcdAirspaceClass;
import com.luciad.ais.model.airspace.type.TLcdAirspaceType;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.util.TLcdAltitudeReference;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFAerodromeModelDescriptor;
import com.luciad.format.dafif.model.aerodrome.TLcdDAFIFRunwayModelDescriptor;
import com.luciad.format.dafif.model.airspace.TLcdDAFIFAirspaceModelDescriptor;
import com.luciad.format.dafif.model.procedure.TLcdDAFIFProcedureTrajectoryModelDescriptor;
import com.luciad.format.dafift.model.TLcdDAFIFTDataTypes;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DAFIF format add-on's job: its format decodes the .toc root of DAFIF tables that the test
 * writes into a model a table (the navaids a model a kind), with the DAFIFT data types, and makes
 * their layers: that of a type listed as initially not loaded starts hidden. Beside the airports,
 * the runways, airspaces (a boundary of segments with its parameters) and procedures (legs) decode
 * into the models their descriptors name.
 */
class TLcyDAFIFFormatTest {

  /**
   * JUnit creates a fresh empty directory for each test and deletes it afterwards, so both tests
   * can write the same table names without clashing.
   */
  @TempDir
  Path fRoot;

  @Test
  void tocDecodesIntoLayers() throws Exception {
    Path toc = fRoot.resolve("dafift.toc");
    // The .toc holds only the edition name; this test writes DAFIFT and the second test writes
    // DAFIF.
    Files.writeString(toc, "DAFIFT\n");
    Files.createDirectories(fRoot.resolve("ARPT"));
    // Each table is a header row of column names followed by tab-separated rows; one airport row
    // and, below, one waypoint row are enough to produce one model each.
    Files.writeString(fRoot.resolve("ARPT/ARPT.TXT"), "ARPT_IDENT\tNAME\tICAO\tWGS_DLAT\tWGS_DLONG\nBE12345\tBRUSSELS NATL\tEBBR\t50.9014\t4.4844\n");
    Files.createDirectories(fRoot.resolve("WPT"));
    Files.writeString(fRoot.resolve("WPT/WPT.TXT"), "WPT_IDENT\tTYPE\tDESC\tICAO\tWGS_DLAT\tWGS_DLONG\nANDEX\tR\tANDEX\tEB\t51.0\t4.0\n");

    TLcyProperties properties = new TLcyProperties();
    // The key starts with the short prefix given to the format below; listing Waypoint here is
    // what makes the waypoint layer start hidden while the airport layer stays visible.
    properties.putStringArray("TLcyDAFIFFormatAddOn.initiallyNotLoadedDataTypes", new String[]{"Waypoint"});
    TLcyDAFIFFormat format = new TLcyDAFIFFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.dafif2.TLcyDAFIFFormatAddOn.",
                                                 "TLcyDAFIFFormatAddOn.", properties);
    // The .toc path itself is the source, and the first decoder must accept it before it decodes
    // it.
    assertTrue(format.createModelDecoders()[0].canDecodeSource(toc.toString()));
    TLcdModelList models = assertInstanceOf(TLcdModelList.class, format.createModelDecoders()[0].decode(toc.toString()));
    assertTrue(format.isModelOfFormat(models));
    // Two tables give two models, airports first and waypoints second, which the indexes below
    // rely on.
    assertEquals(2, models.getModelCount());
    ILcdModel airports = models.getModel(0);
    ILcdModel waypoints = models.getModel(1);
    // The waypoint model's data model must be the very DAFIFT instance, not an equal copy, hence
    // assertSame.
    assertSame(TLcdDAFIFTDataTypes.getDataModel(), ((ILcdDataModelDescriptor) waypoints.getModelDescriptor()).getDataModel());

    assertTrue(format.createStyledGXYLayerFactory().createGXYLayer(airports).isVisible());
    // The layer factory reads the initially-not-loaded list: Waypoint is listed, so this layer is
    // not visible.
    assertFalse(format.createStyledGXYLayerFactory().createGXYLayer(waypoints).isVisible());
  }

  @Test
  void airspaceRunwayAndProcedureDecodeBesideTheAirports() throws Exception {
    Path toc = fRoot.resolve("dafif.toc");
    // This root is the DAFIF edition, and the format gets empty properties, so no layer starts
    // hidden.
    Files.writeString(toc, "DAFIF\n");
    Files.createDirectories(fRoot.resolve("ARPT"));
    Files.writeString(fRoot.resolve("ARPT/ARPT.TXT"), "ARPT_IDENT\tNAME\tICAO\tWGS_DLAT\tWGS_DLONG\nBE12345\tBRUSSELS NATL\tEBBR\t50.9014\t4.4844\n");
    // RWY.TXT sits in the airport directory and refers to its airport by ARPT_IDENT; its high end
    // is 25R and its low end is 07L, and RWY_WIDTH is in feet, as the width check below shows.
    Files.writeString(fRoot.resolve("ARPT/RWY.TXT"), """
        ARPT_IDENT\tHIGH_IDENT\tLOW_IDENT\tLENGTH\tRWY_WIDTH\tSURFACE\tHE_WGS_DLAT\tHE_WGS_DLONG\tHE_ELEV\tLE_WGS_DLAT\tLE_WGS_DLONG\tLE_ELEV
        BE12345\t25R\t07L\t11936\t148\tASP\t50.8893\t4.5091\t184\t50.9049\t4.4589\t175
        """);
    // The east half of a circle of 15 NM: a straight segment north, a clockwise arc back (given first).
    Files.createDirectories(fRoot.resolve("BDRY"));
    // Segment 2 carries a centre (WGS_DLAT0/WGS_DLONG0) and a RADIUS1 of 15; segment 1 leaves
    // those columns empty. Writing segment 2 first checks that the boundary is ordered by SEG_NBR
    // and not by row order.
    Files.writeString(fRoot.resolve("BDRY/BDRY.TXT"), """
        BDRY_IDENT\tSEG_NBR\tSHAP\tWGS_DLAT1\tWGS_DLONG1\tWGS_DLAT2\tWGS_DLONG2\tWGS_DLAT0\tWGS_DLONG0\tRADIUS1
        EB01\t2\tR\t51.0\t4.5\t50.5\t4.5\t50.75\t4.5\t15
        EB01\t1\tG\t50.5\t4.5\t51.0\t4.5\t\t\t
        """);
    // The parameters join the boundary on BDRY_IDENT; the test expects TYPE 7 to become a CTR, GND
    // a lower limit of 0 ft above the surface, and FL045 an upper limit of flight level 45.
    Files.writeString(fRoot.resolve("BDRY/BDRY_PAR.TXT"), """
        BDRY_IDENT\tTYPE\tNAME\tICAO\tCON_AGCY\tCLASS\tUPPER_ALT\tLOWER_ALT
        EB01\t7\tBRUSSELS CTR\tEB\tBRUSSELS APP\tC\tFL045\tGND
        """);
    Files.createDirectories(fRoot.resolve("TRM"));
    // Two legs of procedure I25R at the same airport are given with SEQ_NBR 020 before 010, so the
    // trajectory checks below show that legs are ordered by sequence number.
    Files.writeString(fRoot.resolve("TRM/TRM_SEG.TXT"), """
        ARPT_IDENT\tPROC\tTRM_IDENT\tSEQ_NBR\tFIX_IDENT\tTRACK_CD\tALT_DESC\tALT1\tWGS_DLAT\tWGS_DLONG
        BE12345\t3\tI25R\t020\tBUB\tTF\t+\t2000\t50.9042\t4.5392
        BE12345\t3\tI25R\t010\tNIK\tIF\t@\t3000\t51.1639\t4.1847
        """);

    TLcyDAFIFFormat format = new TLcyDAFIFFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.dafif2.TLcyDAFIFFormatAddOn.",
                                                 "TLcyDAFIFFormatAddOn.", new TLcyProperties());
    TLcdModelList models = (TLcdModelList) format.createModelDecoders()[0].decode(toc.toString());
    // Four tables give four models, in the order airports, runways, airspaces, procedures, which
    // the descriptor checks pin down.
    assertEquals(4, models.getModelCount());
    assertInstanceOf(TLcdDAFIFAerodromeModelDescriptor.class, models.getModel(0).getModelDescriptor());
    assertInstanceOf(TLcdDAFIFRunwayModelDescriptor.class, models.getModel(1).getModelDescriptor());
    assertInstanceOf(TLcdDAFIFAirspaceModelDescriptor.class, models.getModel(2).getModelDescriptor());
    assertInstanceOf(TLcdDAFIFProcedureTrajectoryModelDescriptor.class, models.getModel(3).getModelDescriptor());
    // With no initially-not-loaded types configured, every layer the factory makes is visible.
    for (int i = 0; i < models.getModelCount(); i++) {
      assertTrue(format.createStyledGXYLayerFactory().createGXYLayer(models.getModel(i)).isVisible());
    }

    TLcdFeaturedRunway runway = (TLcdFeaturedRunway) models.getModel(1).elements().nextElement();
    // A runway holds its two ends as its points.
    assertEquals(2, runway.getPointCount());
    // RWY_WIDTH is converted from feet to metres: 148 × 0.3048 = 45.1104 m.
    assertEquals(148 * 0.3048, runway.getWidth(), 1e-9);
    // Feature 2 of the runway is the low end's identifier.
    assertEquals("07L", runway.getFeature(2));

    TLcdFeaturedAirspace airspace = (TLcdFeaturedAirspace) models.getModel(2).elements().nextElement();
    // The airspace layer paints its boundary as a closed polygon.
    assertEquals(TLcdGXYPointListPainter.POLYGON,
                 ((TLcdGXYPointListPainter) ((TLcdGXYLayer) format.createStyledGXYLayerFactory().createGXYLayer(models.getModel(2))).getGXYPainterProvider()).getMode());
    // Point 0 is the start of segment 1 at latitude 50.5, so segment 1 comes first despite its row
    // order.
    assertEquals(50.5, airspace.getPoint(0).getY(), 1e-9);
    ILcdPoint centre = new TLcdLonLatPoint(4.5, 50.75);
    // Points from index 2 on belong to the arc, so each must lie 15 NM = 15 × 1852 = 27780 m from
    // the centre, within 1 m.
    for (int i = 2; i < airspace.getPointCount(); i++) {
      assertEquals(15 * 1852, TLcdEllipsoid.DEFAULT.geodesicDistance(centre, airspace.getPoint(i)), 1);
    }
    // Halfway along the arc, the boundary is at its eastern extreme; at latitude 50.75 a 15 NM
    // radius reaches about 0.39° east of 4.5, so a longitude above 4.8 shows that the arc bulges
    // east rather than west.
    assertTrue(airspace.getPoint(airspace.getPointCount() / 2 + 1).getX() > 4.8);
    // The features come in a fixed order: identifier, name, ICAO, type, class, lower limit (0,
    // feet, HEI), upper limit (45, flight level, STD), and the controlling agency last.
    assertEquals(List.of("EB01", "BRUSSELS CTR", "EB", TLcdAirspaceType.CTR, TLcdAirspaceClass.C, 0f, TLcdAltitudeUnit.FEET, TLcdAltitudeReference.HEI,
                         45f, TLcdAltitudeUnit.FLIGHT_LEVEL, TLcdAltitudeReference.STD, "BRUSSELS APP"), List.of(airspace.getFeatures()));
    // The upper limit is in metres: FL045 is 4500 ft, and 4500 × 0.3048 = 45 × 30.48 = 1371.6.
    assertEquals(45 * 30.48, airspace.getUpperLimit(), 1e-9);

    TLcdProcedureTrajectory procedure = (TLcdProcedureTrajectory) models.getModel(3).elements().nextElement();
    // DAFIFFilters must recognise this model as one that holds procedure types.
    assertTrue(DAFIFFilters.hasProcedureTypes(models.getModel(3)));
    // The first three features are the procedure identifier, the airport identifier and the
    // procedure kind; the test expects PROC 3 to give IAP.
    assertEquals(List.of("I25R", "BE12345", "IAP"), Arrays.asList(procedure.getFeatures()).subList(0, 3));
    // Each terminal segment row becomes one leg.
    assertEquals(2, procedure.getProcedure().getLegCount());
    // The trajectory starts at NIK (SEQ_NBR 010) and ends at BUB (020), although the rows were
    // written the other way round.
    assertEquals(51.1639, procedure.getPoint(0).getY(), 1e-9);
    assertEquals(50.9042, procedure.getPoint(procedure.getPointCount() - 1).getY(), 1e-9);
  }
}
