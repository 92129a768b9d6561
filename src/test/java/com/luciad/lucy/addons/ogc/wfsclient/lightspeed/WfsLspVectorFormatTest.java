/*
 * Builds a WFS proxy model directly with the builder for the roads feature type of a local
 * WfsTestServer. It then checks a generic Lightspeed vector format, given the WFS add-on's
 * prefixes and a descriptor test as its model filter. The format must accept that model, refuse a
 * plain vector model, and report that its layer factory can make layers for it. Layers are not
 * actually created here.
 */
package com.luciad.lucy.addons.ogc.wfsclient.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.ogc.wfs.client.TLcdWFSDataSource;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModelDescriptor;
import com.luciad.ogc.wfs.client.WfsTestServer;
import org.junit.jupiter.api.Test;

/**
 * The Lightspeed WFS client add-on's format (a vector format with the add-on's prefixes that takes
 * the models whose descriptor is a WFS proxy model descriptor): it takes a model of a feature type
 * of a WFS on this machine, and no other model, and its layer factory takes it.
 */
class WfsLspVectorFormatTest {

  @Test
  void takesTheModelOfAWfsFeatureType() throws Exception {
    try (WfsTestServer server = new WfsTestServer()) {
      // Building the model contacts the server for the feature type named in the data source,
      // including its namespace.
      TLcdWFSProxyModel model = TLcdWFSProxyModel.Builder.newBuilder()
                                                         .dataSource(TLcdWFSDataSource.newBuilder().uri(server.getBase())
                                                                                      .featureTypeName("{" + WfsTestServer.NAMESPACE + "}roads").build())
                                                         .build();
      // Two features confirm that the server answered before the format is consulted.
      assertEquals(2, model.size());
      // The environment comes from LspRasterFormats.lucyEnv(), and both prefixes are derived from
      // the add-on class, as the add-on itself would supply them.
      TLcyLspVectorFormat format = new TLcyLspVectorFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyLspWFSClientAddOn.class),
                                                           ALcyTool.getShortPrefix(TLcyLspWFSClientAddOn.class), new TLcyStringProperties(),
                                                           (ILcdModel aModel) -> aModel.getModelDescriptor() instanceof TLcdWFSProxyModelDescriptor);
      // createAll must run before canHandleModel and getLayerFactory are used.
      format.createAll();

      assertTrue(format.canHandleModel(model));
      assertFalse(format.canHandleModel(new TLcdVectorModel()));
      // The layers that the format's layer factory makes paint with Lightspeed painters, which begin
      // behind the licence check (TLspOpenGLProfile).
      assertTrue(format.getLayerFactory().canCreateLayers(model));
    }
  }
}
