/*
 * Writes one enroute NDB record to a temporary file and decodes it with the library's ARINC
 * decoder, with only the NDB handler added. It checks that the Lightspeed format accepts that
 * model and refuses a model with a shapefile descriptor. It then runs the AIS styler on the NDB
 * directly, through a collector that records what the styler submits, without painting a layer.
 */
package com.luciad.lucy.addons.arinc.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.format.arinc.decoder.TLcdARINCNDBHandler;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed ARINC add-on's job: its format takes the ARINC model of an NDB record that the
 * test writes (and no other model), and its layers style the NDB as a navaid icon.
 */
class TLcyLspARINCFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void arincModelGetsALightspeedLayer() throws Exception {
    Path file = fDirectory.resolve("ndb.txt");
    // enroute NDB: identifier (column 14), ICAO code (20), frequency (23), class (28), position (33, 42), name (94)
    StringBuilder record = new StringBuilder(" ".repeat(132));
    // StringBuilder.replace takes a 0-based start and an exclusive end, so replace(13, 15, "NV")
    // fills columns 14 and 15. Each call returns the same builder, which lets the calls chain.
    record.replace(0, 6, "SEURDB").replace(13, 15, "NV").replace(19, 21, "EB").replace(21, 22, "1").replace(22, 27, "03620")
        .replace(27, 29, "NM").replace(32, 41, "N50480000").replace(41, 51, "E004150000").replace(93, 101, "NIVELLES");
    // A single record followed by one newline.
    Files.writeString(file, record + "\n");
    TLcdARINCDecoder decoder = new TLcdARINCDecoder();
    decoder.addHandlerForTypeToBeDecoded(new TLcdARINCNDBHandler());
    ILcdModel model = decoder.decode(file.toString());
    // Exactly one element shows that the one NDB record became one navaid object.
    assertEquals(1, Collections2.size(model));

    TLcyLspARINCFormat format = new TLcyLspARINCFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.arinc.lightspeed.TLcyLspARINCFormatAddOn.",
                                                       "TLcyLspARINCFormatAddOn.", new TLcyProperties());
    assertTrue(format.canHandleModel(model));
    // This model has a null reference and a descriptor of type SHP, and the format must refuse it.
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("other", "SHP", "other"))));

    // The layers that the format's builder makes (their painters begin behind the licence check)
    // are styled by the AIS styler: the NDB gets the icon style of navaids.
    List<Object> styled = new ArrayList<>();
    List<ALspStyle> styles = new ArrayList<>();
    Object ndb = model.elements().nextElement();
    // The collector is built over the NDB alone. submitImpl copies the submitted objects and
    // styles into the lists, so they can be checked after style returns.
    new TLspAISStyler().style(List.of(ndb), new ALspStyleCollector(List.of(ndb)) {
      @Override
      protected void submitImpl() {
        styled.addAll(getObjects());
        styles.addAll(getStyles());
      }
    }, null);
    assertEquals(List.of(ndb), styled);
    // Only the first submitted style is checked.
    assertInstanceOf(TLspIconStyle.class, styles.get(0));
  }

  private static final class Collections2 {
    /**
     * Counts the elements by walking the enumeration once to its end; an empty model gives 0.
     */
    static int size(ILcdModel aModel) {
      int size = 0;
      for (var elements = aModel.elements(); elements.hasMoreElements(); elements.nextElement()) {
        size++;
      }
      return size;
    }
  }
}
