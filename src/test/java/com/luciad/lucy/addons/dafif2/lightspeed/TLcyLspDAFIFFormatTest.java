/*
 * Decodes a one-row DAFIF NAV table with the plain DAFIF model decoder. It checks that
 * DAFIFFilters recognises the resulting NDB model as DAFIF data and rejects an unrelated model,
 * and that the model's element types are the DAFIF NDB types DAFIFFilters returns. It also checks
 * that the AIS Lightspeed styler gives the model's element an icon style.
 */
package com.luciad.lucy.addons.dafif2.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.format.dafif.TLcdDAFIFModelDecoder;
import com.luciad.internal.lucy.addons.dafif.DAFIFFilters;
import com.luciad.model.ILcdDataModelDescriptor;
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
 * The Lightspeed DAFIF add-on's job (its format is made only beside the DAFIF format add-on, whose
 * class begins behind the licence check): the DAFIF models of a NAV table that the test writes are
 * the models its format takes (and no other), their element type is the one its configuration can
 * hide, and its layers style the NDB as a navaid icon.
 */
class TLcyLspDAFIFFormatTest {

  /**
   * JUnit provides a fresh directory for the test and removes it afterwards.
   */
  @TempDir
  Path fRoot;

  @Test
  void dafifModelGetsItsLightspeedStyle() throws Exception {
    Files.writeString(fRoot.resolve("dafif.toc"), "DAFIF\n");
    Files.createDirectories(fRoot.resolve("NAV"));
    Files.writeString(fRoot.resolve("NAV/NAV.TXT"), "NAV_IDENT\tTYPE\tNAME\tICAO\tWGS_DLAT\tWGS_DLONG\nNIK\t7\tNICKY\tEB\t51.1639\t4.1847\n");
    // The decoder returns a model list whose first model is itself a list of navaid models; the
    // first of those holds the NDB row.
    TLcdModelList navaids = (TLcdModelList) ((TLcdModelList) new TLcdDAFIFModelDecoder().decode(fRoot.resolve("dafif.toc").toString())).getModel(0);
    ILcdModel ndbs = navaids.getModel(0);

    assertTrue(DAFIFFilters.isDafifModel(ndbs));
    // A model whose descriptor names another type, SHP here, is not taken as DAFIF.
    assertFalse(DAFIFFilters.isDafifModel(new TLcd2DBoundsIndexedModel(null, new TLcdModelDescriptor("other", "SHP", "other"))));
    // getDataTypes may return NDB types from several data models; only those whose data model name
    // ends in /dafif are kept, and that list must equal the model's element types in order.
    assertEquals(DAFIFFilters.getDataTypes(new String[]{"NDB"}).stream().filter(t -> t.getDataModel().getName().endsWith("/dafif")).toList(),
                 List.copyOf(((ILcdDataModelDescriptor) ndbs.getModelDescriptor()).getModelElementTypes()));

    List<Object> objects = Collections.list((java.util.Enumeration<Object>) ndbs.elements());
    List<ALspStyle> styles = new ArrayList<>();
    // The collector's submitImpl copies whatever styles the styler submits into the list; the
    // context argument is passed as null.
    new TLspAISStyler().style(objects, new ALspStyleCollector(objects) {
      @Override
      protected void submitImpl() {
        styles.addAll(getStyles());
      }
    }, null);
    // The first style submitted for the NDB element must be an icon style.
    assertInstanceOf(TLspIconStyle.class, styles.get(0));
  }
}
