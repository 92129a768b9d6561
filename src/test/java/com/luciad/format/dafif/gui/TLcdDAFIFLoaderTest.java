/*
 * Writes a DAFIF root with an airport table and a navaid table, then drives the add-on's loader
 * the way its panel would. It picks types, continents and navaid subtypes and loads the selection,
 * recording each loader event. Calling the load again with a narrower selection unloads models
 * that are no longer chosen. Finally the add-on's layer factory turns the loaded airport model
 * into a layer.
 */
package com.luciad.format.dafif.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.ais.model.TLcdAISDataObjectFactory;
import com.luciad.ais.model.aerodrome.ILcdAerodrome;
import com.luciad.ais.model.navaid.ILcdVOR;
import com.luciad.internal.lucy.addons.dafif.TLcyDAFIFFormatUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DAFIF add-on's job: its loader panel loads, for the types and ICAO regions chosen, a model a
 * type and region from the DAFIF tables of a root that the test writes (airports and navaids in
 * regions EB and LF), tells its listeners (the add-on's layer manager) of each model loaded and
 * unloaded, and the add-on's layer factory makes an icon layer of them.
 */
class TLcdDAFIFLoaderTest {

  @TempDir
  Path fRoot;

  @Test
  void chosenTypesAndRegionsLoadAndUnload() throws Exception {
    Files.writeString(fRoot.resolve("dafift.toc"), "DAFIFT\n");
    Files.createDirectories(fRoot.resolve("ARPT"));
    Files.writeString(fRoot.resolve("ARPT/ARPT.TXT"), """
        ARPT_IDENT\tNAME\tICAO\tWGS_DLAT\tWGS_DLONG\tELEV
        BE12345\tBRUSSELS NATL\tEBBR\t50.9014\t4.4844\t184
        FR12345\tPARIS CHARLES DE GAULLE\tLFPG\t49.0097\t2.5478\t392
        """);
    Files.createDirectories(fRoot.resolve("NAV"));
    Files.writeString(fRoot.resolve("NAV/NAV.TXT"), """
        NAV_IDENT\tTYPE\tNAME\tICAO\tFREQ\tWGS_DLAT\tWGS_DLONG
        BUB\t4\tBRUSSELS\tEB\t114600\t50.9042\t4.5392
        NIK\t5\tNICKY\tEB\t303\t51.1639\t4.1847
        """);
    // A root path that does not exist is rejected by the constructor with an
    // IllegalArgumentException, before any listener or selection is set.
    assertThrows(IllegalArgumentException.class,
                 () -> new TLcdDAFIFLoader(fRoot.resolve("none.toc").toString(), null, new TLcdAISDataObjectFactory(), false, aKey -> aKey));

    TLcdDAFIFLoader loader = new TLcdDAFIFLoader(fRoot.resolve("dafift.toc").toString(), null, new TLcdAISDataObjectFactory(), true, aKey -> aKey);
    List<TLcdDAFIFLoaderEvent> events = new ArrayList<>();
    loader.addDAFIFLoaderListener(events::add);
    // The regions of the airport table come from the first two letters of its ICAO codes, EBBR and
    // LFPG giving EB and LF.
    assertEquals(List.of("EB", "LF"), loader.getDAFIFTypeLoader(0).getAvailableICAORegions());

    // Airports of continent E, VORs (not NDBs) of region EB.
    loader.setSelectedTypes(new String[]{"Airport", "Navaid"});
    // Choosing continent E selects region EB but not LF, which does not start with E. So Paris is
    // not loaded.
    loader.getDAFIFRegionChooser().setSelectedContinents(new String[]{"E"});
    // Only the VOR subtype is kept for navaids, so of BUB and NIK just one navaid ends up in the
    // model.
    loader.setSelectedSubTypes("Navaid", new String[]{"VOR"});
    loader.loadSelection();
    // Two events: one airport model and one navaid model, both for region EB.
    assertEquals(2, events.size());
    assertEquals("Airport", events.get(0).getType());
    assertEquals("EB", events.get(0).getICAORegion());
    ILcdModel airports = events.get(0).getModel();
    ILcdAerodrome airport = (ILcdAerodrome) airports.elements().nextElement();
    // Feature 0 of the aerodrome is its ARPT_IDENT.
    assertEquals("BE12345", ((ILcdFeatured) airport).getFeature(0));
    assertEquals(50.9014, airport.getY(), 1e-9);
    // ELEV is in feet and becomes metres: 184 × 0.3048 = 56.0832.
    assertEquals(184 * 0.3048, airport.getZ(), 1e-6);
    // The navaid event carries a model list with one sub-model, holding only the chosen subtype,
    // whose element is a VOR.
    TLcdModelList navaids = assertInstanceOf(TLcdModelList.class, events.get(1).getModel());
    assertEquals(1, navaids.getModelCount());
    assertInstanceOf(ILcdVOR.class, navaids.getModel(0).elements().nextElement());

    // Only the airports stay chosen: the navaids of EB are unloaded.
    loader.setSelectedTypes(new String[]{"Airport"});
    loader.loadSelection();
    // Only one event is added. The navaids are removed, and the airport model, still chosen, is
    // neither reloaded nor reported again.
    assertEquals(3, events.size());
    assertEquals(TLcdDAFIFLoaderEvent.MODEL_REMOVED, events.get(2).getID());
    assertEquals(navaids, events.get(2).getModel());
    // Type loader 0 (airports) still holds its one model after the second load.
    assertEquals(1, loader.getDAFIFTypeLoader(0).getCurrentModels().length);

    // The factory is given a property prefix and empty properties, and the resulting layer paints
    // the airports with an icon painter.
    TLcdGXYLayer layer = (TLcdGXYLayer) TLcyDAFIFFormatUtil.createLayerFactory("TLcyDAFIFAddOn.", new TLcyProperties(), true).createGXYLayer(airports);
    assertInstanceOf(TLcdGXYIconPainter.class, layer.getGXYPainterProvider());
  }
}
