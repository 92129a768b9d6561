/*
 * Checks which models the Lightspeed OSGB format accepts. A model that TLcdOSGBModelDecoder
 * decodes from the one-tile set OsgbTestFiles writes into the temporary directory is taken, while
 * a vector model with the "OBJ" type name is refused. Only canHandleModel is exercised, so no
 * layer is built.
 */
package com.luciad.lucy.addons.osgb.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.tiled3d.osgb.OsgbTestFiles;
import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The OSGB Lightspeed add-on's format takes the models of the OSGB decoder, and no others, for its tile
 * layers (which TLsp3DTileLayerBuilder makes behind the licence check).
 */
class OSGBLspFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void takesDecodedOsgbModelsOnly() throws Exception {
    ILcdModel model = new TLcdOSGBModelDecoder().decode(OsgbTestFiles.writeTriangleTileSet(fDirectory).toString());
    OSGBLspFormat format = new OSGBLspFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspOSGBFormatAddOn.class),
                                             ALcyTool.getShortPrefix(TLcyLspOSGBFormatAddOn.class), new TLcyProperties());
    assertTrue(format.canHandleModel(model));
    // The descriptor gives source "city.obj", type name "OBJ" and display name "city".
    assertFalse(format.canHandleModel(new TLcdVectorModel(null, new TLcdModelDescriptor("city.obj", "OBJ", "city"))));
  }
}
