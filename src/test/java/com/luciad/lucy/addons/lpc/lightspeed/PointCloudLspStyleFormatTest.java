/*
 * Decodes a store built by PointCloudStoreDecodingTest.writeLasStore and builds
 * PointCloudLspStyleFormat with the prefixes of the Lightspeed point cloud add-on and empty
 * properties. The format must handle the decoded model and refuse a plain vector model whose
 * descriptor names the OBJ type.
 */
package com.luciad.lucy.addons.lpc.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.lucy.addons.lpc.PointCloudStoreDecodingTest;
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
 * The point cloud Lightspeed add-on's style format takes the models of the point cloud decoder
 * ("LuciadPC"), and no others, for its tile layers (which TLsp3DTileLayerBuilder makes behind the
 * licence check).
 */
class PointCloudLspStyleFormatTest {

  /**
   * A new temporary directory for the test, handed to writeLasStore.
   */
  @TempDir
  Path fDirectory;

  @Test
  void takesDecodedPointCloudStoresOnly() throws Exception {
    Path store = PointCloudStoreDecodingTest.writeLasStore(fDirectory);
    ILcdModel model = new TLcdPointCloudModelDecoder().decode(store.resolve("tilestore.lpc").toString());
    try {
      PointCloudLspStyleFormat format = new PointCloudLspStyleFormat(LspRasterFormats.lucyEnv(),
                                                                     ALcyTool.getLongPrefix(TLcyLspPointCloudFormatAddOn.class),
                                                                     ALcyTool.getShortPrefix(TLcyLspPointCloudFormatAddOn.class),
                                                                     new TLcyProperties());
      assertTrue(format.canHandleModel(model));
      // The refused model is a plain vector model with an "OBJ" type name and no point cloud data
      // behind it.
      assertFalse(format.canHandleModel(new TLcdVectorModel(null, new TLcdModelDescriptor("city.obj", "OBJ", "city"))));
    } finally {
      // Disposing in finally releases the decoded store even when an assertion fails.
      model.dispose();
    }
  }
}
