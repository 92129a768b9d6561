package com.luciad.lucy.addons.ogc.wcsclient.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.wcs.client.TLcdWCSDataSource;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelDescriptor;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModelFactory;
import com.luciad.ogc.wcs.client.WcsTestServer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The Lightspeed WCS client add-on's format (a raster format for models with a WCS proxy model
 * descriptor, as the add-on makes it): it takes the model of a coverage of a WCS on this machine,
 * and no other model, and shows it in a raster layer.
 */
class WcsRasterFormatTest {

  @TempDir
  Path fDirectory;

  @Test
  void showsTheModelOfACoverageInARasterLayer() throws Exception {
    try (WcsTestServer server = new WcsTestServer(fDirectory)) {
      ILcdModel model = new TLcdWCSProxyModelFactory().createProxyModel(TLcdWCSDataSource.newBuilder().uri(server.getBase()).coverageName("relief").build());
      TLcyLspRasterFormat format = new TLcyLspRasterFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.ogc.wcsclient.lightspeed.",
                                                           "TLcyLspWCSClientAddOn.", new TLcyStringProperties(),
                                                           aModel -> aModel.getModelDescriptor() instanceof TLcdWCSProxyModelDescriptor);
      format.createAll();

      assertTrue(format.canHandleModel(model));
      assertFalse(format.canHandleModel(new TLcdVectorModel()));
      List<ILspLayer> layers = new ArrayList<>(format.getLayerFactory().createLayers(model));
      assertEquals(1, layers.size());
      assertTrue(layers.get(0) instanceof TLspRasterLayer);
      assertSame(model, layers.get(0).getModel());
    }
  }
}
