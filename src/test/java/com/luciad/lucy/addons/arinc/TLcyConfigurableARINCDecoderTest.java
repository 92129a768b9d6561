/*
 * Writes a small ARINC 424 file of fixed-width records and decodes it with the add-on's
 * configurable decoder, after one handler per record kind is added to its inner decoder field. It
 * then checks the decoded models and the layers that the GXY and OpenGL layer factories build from
 * them. The handlers must be added before decodeWithOptions runs. The assertions read the models
 * at indexes 0 to 3, in the order the handlers were added. A second test feeds the same records
 * through an input stream factory instead of a file. A third writes a model list with the list
 * codec and reads it back.
 */
package com.luciad.lucy.addons.arinc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.model.airspace.TLcdFeaturedAirspace;
import com.luciad.ais.model.navaid.ILcdVOR;
import com.luciad.ais.model.procedure.TLcdProcedureTrajectory;
import com.luciad.ais.model.route.TLcdFeaturedATSRoute;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteAirwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHoldingHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRestrictiveAirspaceHandler;
import com.luciad.format.arinc.decoder.TLcdARINCVORHandler;
import com.luciad.format.arinc.model.TLcdARINCModelListDescriptor;
import com.luciad.format.arinc.model.navaid.TLcdARINCVORModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.ais.AirspacePainter;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ARINC add-on's job: the format's decoder decodes an ARINC 424 file that holds a VOR, a
 * waypoint, an airway between them, a holding at the VOR and a restricted area into one model a
 * record kind; the airway and the holding find their fixes in the navaid models that the decoder
 * prepares first, and the format's layer factories make an icon layer of the VORs (GXY) and layers
 * of the VORs and airspaces (OpenGL).
 */
class TLcyConfigurableARINCDecoderTest {

  /**
   * JUnit makes a fresh directory for each test and removes it afterwards; the first test writes
   * its ARINC file here.
   */
  @TempDir
  Path fDirectory;

  /** A 132-column record with the given texts from the given (1-based) columns. */
  private static String record(Object... aColumnsAndTexts) {
    // The record is filled with blanks, so every column the caller does not set reads as a space,
    // as a fixed-width record needs.
    char[] record = new char[132];
    Arrays.fill(record, ' ');
    // Arguments come in pairs of column and text. With an odd count, the last i + 1 falls outside
    // the array and throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < aColumnsAndTexts.length; i += 2) {
      String text = (String) aColumnsAndTexts[i + 1];
      // Column 1 maps to index 0. A text that runs past column 132 makes getChars throw an
      // IndexOutOfBoundsException; it is never cut short.
      text.getChars(0, text.length(), record, (Integer) aColumnsAndTexts[i] - 1);
    }
    return new String(record);
  }

  @Test
  void fileDecodesIntoModelsWhoseReferencesResolve() throws Exception {
    Path file = fDirectory.resolve("navdata.txt");
    // Files.write puts each record on its own line, so the decoder sees nine records of 132
    // characters.
    Files.write(file, List.of(
        // VHF navaid: VOR/DME BUB at N50 54' E004 32'
        record(1, "SEURD", 14, "BUB ", 20, "EB", 22, "1", 23, "11430", 28, "VDHW ", 33, "N50540000", 42, "E004320000", 94, "BRUSSELS"),
        // enroute waypoint ANDEX at N51 E004
        record(1, "SEURE", 6, "A", 7, "ENRT", 14, "ANDEX", 20, "EB", 22, "1", 27, "W  ", 33, "N51000000", 42, "E004000000", 99, "ANDEX"),
        // airway UL607: ANDEX then BUB
        record(1, "SEURE", 6, "R", 14, "UL607", 26, "0010", 30, "ANDEX", 35, "EB", 37, "EA", 39, "0", 46, "J"),
        record(1, "SEURE", 6, "R", 14, "UL607", 26, "0020", 30, "BUB  ", 35, "EB", 37, "D ", 39, "0", 46, "J"),
        // holding at BUB, inbound course 090, right turns, 5 NM legs
        record(1, "SEURE", 6, "P", 7, "EURO", 11, "EB", 28, "BUB  ", 33, "EB", 35, "D ", 39, "0", 40, "0900", 44, "R", 45, "050", 50, "05000", 99, "BUB HOLD"),
        // restricted area EBR01: a square between 50.5 and 50.6 N, 4.1 and 4.2 E, GND to 5000 ft
        record(1, "SEURU", 6, "R", 7, "EB", 9, "R", 10, "EBR01     ", 21, "0010", 25, "1", 31, "G ", 33, "N50300000", 42, "E004060000", 82, "GND  ", 87, "M", 88, "05000", 93, "M", 94, "TEST AREA"),
        record(1, "SEURU", 6, "R", 7, "EB", 9, "R", 10, "EBR01     ", 21, "0020", 25, "1", 31, "G ", 33, "N50300000", 42, "E004120000"),
        record(1, "SEURU", 6, "R", 7, "EB", 9, "R", 10, "EBR01     ", 21, "0030", 25, "1", 31, "G ", 33, "N50360000", 42, "E004120000"),
        record(1, "SEURU", 6, "R", 7, "EB", 9, "R", 10, "EBR01     ", 21, "0040", 25, "1", 31, "GE", 33, "N50360000", 42, "E004060000")));

    // The decoder and both formats below share this one environment instance.
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyConfigurableARINCDecoder decoder = new TLcyConfigurableARINCDecoder(lucyEnv, new AirportHandlerMemory());
    // The source is checked by its path before any handler is added to the decoder.
    assertTrue(decoder.canDecodeSource(file.toString()));
    // The handler order (VOR, airway, holding, restrictive airspace) is the order of the model
    // indexes the assertions read below.
    decoder.decoder.addHandlerForTypeToBeDecoded(new TLcdARINCVORHandler());
    decoder.decoder.addHandlerForTypeToBeDecoded(new TLcdARINCEnrouteAirwayHandler());
    decoder.decoder.addHandlerForTypeToBeDecoded(new TLcdARINCHoldingHandler());
    decoder.decoder.addHandlerForTypeToBeDecoded(new TLcdARINCRestrictiveAirspaceHandler());
    // The result must be a model list with the ARINC list descriptor, holding one model for each
    // of the four handlers.
    TLcdModelList models = assertInstanceOf(TLcdModelList.class, decoder.decodeWithOptions(file.toString(), false));
    assertInstanceOf(TLcdARINCModelListDescriptor.class, models.getModelDescriptor());
    assertEquals(4, models.getModelCount());

    ILcdModel vors = models.getModel(0);
    assertInstanceOf(TLcdARINCVORModelDescriptor.class, vors.getModelDescriptor());
    ILcdVOR vor = (ILcdVOR) vors.elements().nextElement();
    // E004 32' gives 4 + 32/60 ≈ 4.5333 degrees of longitude, and N50 54' gives 50 + 54/60 = 50.9
    // degrees of latitude.
    assertEquals(4 + 32 / 60.0, vor.getX(), 1e-9);
    assertEquals(50.9, vor.getY(), 1e-9);
    // Feature 3 holds the frequency: the 11430 in column 23 is compared with 114.30, so the last
    // two digits are decimals.
    assertEquals(114.30, (Double) ((ILcdFeatured) vor).getFeature(3), 1e-9);

    // Model 1 holds the route. Its two records, with sequence numbers 0010 and 0020, give one
    // segment from ANDEX to BUB.
    TLcdFeaturedATSRoute airway = (TLcdFeaturedATSRoute) models.getModel(1).elements().nextElement();
    assertEquals("UL607", airway.getFeature(0));
    assertEquals(1, airway.getSegmentCount());
    // The begin point is ANDEX, whose record places it at N51, so its latitude is 51.0.
    assertEquals(51.0, airway.getSegment(0).getBeginPoint().getY(), 1e-9);
    // The fixes come from the navaid models the decoder prepares itself, so they are other instances.
    assertInstanceOf(ILcdVOR.class, airway.getSegment(0).getEndPoint());
    // Only the longitude is compared, because the end point matches vor in position but is not the
    // same object.
    assertEquals(vor.getX(), airway.getSegment(0).getEndPoint().getX(), 1e-9);

    // The holding flies a racetrack west of the VOR: the 5 NM outbound leg and a turn reach past 4.3 E.
    TLcdProcedureTrajectory holding = (TLcdProcedureTrajectory) models.getModel(2).elements().nextElement();
    assertEquals("BUB", holding.getFeature(0));
    // The racetrack is built up of many points. More than 20 shows that the turns were drawn, not
    // just the fix.
    assertTrue(holding.getPointCount() > 20);
    // The VOR lies near 4.533 E. A bounds minimum below 4.45 means the pattern reaches at least
    // about 0.08 degrees west of it.
    assertTrue(holding.getBounds().getLocation().getX() < 4.45, "holding reaches west: " + holding.getBounds());

    TLcdFeaturedAirspace area = (TLcdFeaturedAirspace) models.getModel(3).elements().nextElement();
    assertEquals("EBR01", area.getFeature(0));
    // The four boundary records give four points; the first corner is not repeated as a fifth
    // point.
    assertEquals(4, area.getPointCount());
    // GND as the lower limit gives 0.
    assertEquals(0, area.getLowerLimit(), 1e-9);
    // The 5000 ft upper limit is compared in metres: 5000 × 0.3048 = 1524.
    assertEquals(5000 * 0.3048, area.getUpperLimit(), 1e-6);

    // The GXY format is built with the add-on's own UID prefix and prefix constants and empty
    // properties.
    TLcyARINCFormat format = new TLcyARINCFormat(lucyEnv, TLcyARINCAddOn.UID_PREFIX, TLcyARINCAddOn.PREFIX, new TLcyProperties());
    TLcdGXYLayer layer = assertInstanceOf(TLcdGXYLayer.class, format.getLayerFactory().createGXYLayer(vors));
    // The VOR layer paints with an icon painter and also has a label painter provider.
    assertInstanceOf(TLcdGXYIconPainter.class, layer.getGXYPainterProvider());
    assertNotNull(layer.getGXYLabelPainterProvider());

    // The OpenGL format's layer factory (on the OpenGL stand-in) makes a layer for the airspaces and the VORs.
    ILcdGLLayerFactory glLayerFactory = new ArincFormat(lucyEnv, null, new TLcyProperties()).createGLLayerFactory();
    // Both calls pass null as the second argument. The airspace model at index 3 gets an
    // AirspacePainter, and the VOR model gets a painter as well.
    assertInstanceOf(AirspacePainter.class, glLayerFactory.createLayer(models.getModel(3), null).getPainter());
    assertNotNull(glLayerFactory.createLayer(vors, null).getPainter());
  }

  @Test
  void referencedModelsAreReadThroughTheDecodersStreamFactory() throws Exception {
    // Only the VOR, waypoint and airway records, joined by newlines; there are no holding or
    // airspace records here.
    String navdata = String.join("\n",
        record(1, "SEURD", 14, "BUB ", 20, "EB", 22, "1", 23, "11430", 28, "VDHW ", 33, "N50540000", 42, "E004320000", 94, "BRUSSELS"),
        record(1, "SEURE", 6, "A", 7, "ENRT", 14, "ANDEX", 20, "EB", 22, "1", 27, "W  ", 33, "N51000000", 42, "E004000000", 99, "ANDEX"),
        record(1, "SEURE", 6, "R", 14, "UL607", 26, "0010", 30, "ANDEX", 35, "EB", 37, "EA", 39, "0", 46, "J"),
        record(1, "SEURE", 6, "R", 14, "UL607", 26, "0020", 30, "BUB  ", 35, "EB", 37, "D ", 39, "0", 46, "J"));

    // No file exists under the source name. Decoding can work only if every read of the source,
    // including the reads for the fixes the airway needs, goes through the factory set next.
    TLcyConfigurableARINCDecoder decoder = new TLcyConfigurableARINCDecoder(new LucyEnvImpl(null, null), new AirportHandlerMemory());
    // The source exists only for this stream factory, not as a file.
    decoder.setInputStreamFactory(aSource -> new ByteArrayInputStream(navdata.getBytes(StandardCharsets.ISO_8859_1)));
    // Only the airway handler is added. The VOR and waypoint records still give the airway its
    // fixes.
    decoder.decoder.addHandlerForTypeToBeDecoded(new TLcdARINCEnrouteAirwayHandler());
    // The factory lambda makes a new ByteArrayInputStream on every call, so the source can be read
    // more than once. ISO-8859-1 keeps one byte per character, so the columns stay aligned.
    ILcdModel airways = decoder.decodeWithOptions("memory:navdata", false);

    TLcdFeaturedATSRoute airway = (TLcdFeaturedATSRoute) airways.elements().nextElement();
    assertEquals(1, airway.getSegmentCount());
    // ANDEX, read from the streamed waypoint record, gives the begin latitude 51.
    assertEquals(51.0, airway.getSegment(0).getBeginPoint().getY(), 1e-9);
  }

  @Test
  void listOfArincModelsWithAPlainDescriptorIsSavedBySource() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // This workspace codec accepts no source or destination and returns null streams. The list
    // codec below therefore works only on the streams the test hands it directly.
    ALcyWorkspaceCodec workspaceCodec = new ALcyWorkspaceCodec(lucyEnv, lucyEnv.getWorkspaceManager()) {
      @Override
      public boolean canDecodeWorkspace(String aSourceName) {
        return false;
      }

      @Override
      public boolean canEncodeWorkspace(String aDestinationName) {
        return false;
      }

      @Override
      protected OutputStream retrieveOutputStream(String aStreamUID) {
        return null;
      }

      @Override
      protected InputStream retrieveInputStream(String aStreamUID) {
        return null;
      }
    };
    // The list has a plain TLcdModelDescriptor, not the ARINC list descriptor the decoder makes,
    // and canEncodeObject must still accept it.
    TLcdModelList list = new TLcdModelList(new TLcdModelDescriptor("navdata.txt", "ARINC", "navdata"));
    list.addModel(new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdModelDescriptor("navdata.txt", "ARINC", "VOR")));
    ArincModelListCodec codec = new ArincModelListCodec("arincList");
    assertTrue(codec.canEncodeObject(workspaceCodec, list, null));

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The list is encoded into memory and then recreated by createObject from those bytes.
    codec.encodeObject(workspaceCodec, list, null, out);
    TLcdModelList restored = (TLcdModelList) codec.createObject(workspaceCodec, null, new ByteArrayInputStream(out.toByteArray()));
    // The restored list is matched by its source name, the file its data came from.
    assertEquals("navdata.txt", restored.getModelDescriptor().getSourceName());
  }
}
