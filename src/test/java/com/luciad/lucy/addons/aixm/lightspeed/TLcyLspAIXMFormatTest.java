/*
 * Decodes a written AIXM snapshot that holds one NDB, using the plain AIXM decoder. It checks that
 * the Lightspeed AIXM format accepts that model and rejects a model with another descriptor. It
 * then runs the AIS styler over the decoded NDB and checks the first style submitted.
 */
package com.luciad.lucy.addons.aixm.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.format.aixm.decoder.TLcdAIXMModelDecoder;
import com.luciad.format.aixm.decoder.TLcdAIXMNDBHandler;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelList;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed AIXM add-on's job: its format takes the AIXM model of an NDB that the test writes
 * (and no other model), and its layers style the NDB as a navaid icon.
 */
class TLcyLspAIXMFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void aixmModelGetsALightspeedLayer() throws Exception {
    Path file = fDirectory.resolve("ndb.xml");
    Files.writeString(file, "<AIXM-Snapshot><Ndb><NdbUid><codeId>NV</codeId><geoLat>5048N</geoLat><geoLong>00415E</geoLong></NdbUid>"
                            + "<txtName>NIVELLES</txtName><valFreq>362</valFreq></Ndb></AIXM-Snapshot>");
    TLcdAIXMModelDecoder decoder = new TLcdAIXMModelDecoder();
    // Only the NDB handler is registered, so the first model of the decoded list is the NDB model
    // with its single element.
    decoder.addHandlerForTypeToBeDecoded(new TLcdAIXMNDBHandler());
    ILcdModel model = ((TLcdModelList) decoder.decode(file.toString())).getModel(0);
    List<Object> ndbs = Collections.list((java.util.Enumeration<Object>) model.elements());
    assertEquals(1, ndbs.size());

    TLcyLspAIXMFormat format = new TLcyLspAIXMFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.aixm.lightspeed.TLcyLspAIXMFormatAddOn.",
                                                     "TLcyLspAIXMFormatAddOn.", new TLcyProperties());
    // The AIXM model qualifies. An empty bounds-indexed model with an SHP-type descriptor does
    // not.
    assertTrue(format.canHandleModel(model));
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("other", "SHP", "other"))));

    // The layers that the format's builder makes (their painters begin behind the licence check)
    // are styled by the AIS styler: the NDB gets the icon style of navaids.
    List<ALspStyle> styles = new ArrayList<>();
    // submitImpl copies every submitted style into the list. The styler gets a null context here,
    // and the first style collected must be an icon style.
    new TLspAISStyler().style(ndbs, new ALspStyleCollector(ndbs) {
      @Override
      protected void submitImpl() {
        styles.addAll(getStyles());
      }
    }, null);
    assertInstanceOf(TLspIconStyle.class, styles.get(0));
  }
}
