/*
 * Decodes the file from NvgFormatTest.write with TLcdNVGModelDecoder. After createAll, it asks
 * NVGGeneralFormat and its layer factory whether they accept the model. The same format must
 * refuse a model of another kind and a null model.
 */
package com.luciad.lucy.addons.nvg.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.nvg.xml.TLcdNVGModelDecoder;
import com.luciad.lucy.addons.nvg.NvgFormatTest;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed NVG add-on's format takes decoded NVG models, and no other models, for its layers.
 * (Building the layer initialises the OpenGL profile, which runs the licence check.)
 */
class NVGGeneralFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void takesNVGModels() throws Exception {
    // Reuses the file written by NvgFormatTest.write, so the GXY and Lightspeed formats are
    // checked on the same content.
    ILcdModel model = new TLcdNVGModelDecoder().decode(NvgFormatTest.write(fDirectory.resolve("plan.nvg")).toString());
    NVGGeneralFormat format = new NVGGeneralFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspNVGFormatAddOn.class),
                                                   ALcyTool.getShortPrefix(TLcyLspNVGFormatAddOn.class), new TLcyProperties());
    format.createAll();
    // canHandleModel is answered by the format and canCreateLayers by its layer factory, and both
    // must accept the decoded model.
    assertTrue(format.canHandleModel(model));
    assertTrue(format.getLayerFactory().canCreateLayers(model));
    // An empty TLcd2DBoundsIndexedModel is refused, and null on the next line returns false rather
    // than throwing.
    assertFalse(format.canHandleModel(new TLcd2DBoundsIndexedModel()));
    assertFalse(format.canHandleModel(null));
  }
}
