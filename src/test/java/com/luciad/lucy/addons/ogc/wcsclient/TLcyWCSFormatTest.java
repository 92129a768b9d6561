/*
 * Builds the WCS client format the way its add-on wires it and runs it against a local
 * WcsTestServer. The parts are an environment with the OWS transports registered, a model codec, a
 * server connector and a connection action factory built on that connector. The format's first
 * model decoder turns a "data=" URL into a TLcdWCSProxyModel. The test then inspects the proxy's
 * levels, fetches one tile and checks the GetCoverage query the server recorded. It also reads
 * heights from a second coverage, gives the model to the format's GXY layer factory, and
 * round-trips the model through the codec's byte stream.
 */
package com.luciad.lucy.addons.ogc.wcsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.ogc.wcsclient.WcsModelCodec;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.ogc.wcs.client.TLcdWCSClient;
import com.luciad.ogc.wcs.client.TLcdWCSProxy;
import com.luciad.ogc.wcs.client.TLcdWCSProxyModel;
import com.luciad.ogc.wcs.client.WcsTestServer;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

/**
 * The WCS client add-on's format, joined as the add-on joins it, against a WCS on this machine:
 * its decoder takes a coverage of the server's URL ("...data=coverage"), connects through the
 * add-on's server connector and makes a proxy model tiled to the coverage (asking for bilinear
 * interpolation, which the coverage offers) whose rasters give the values of the coverage (heights
 * of a coverage of heights), its layer factory shows the model, and the model
 * codec stores it in a workspace and restores it from the server. A URL for another service is
 * not tried.
 */
class TLcyWCSFormatTest {

  /**
   * JUnit creates a fresh directory for each test and deletes it afterwards; the WCS test server
   * is given this directory.
   */
  @TempDir
  Path fDirectory;

  @Test
  void decodesShowsAndRestoresACoverageOfTheServer() throws Exception {
    // Try-with-resources closes the server after the assertions, also when one of them fails.
    try (WcsTestServer server = new WcsTestServer(fDirectory)) {
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      // The transports go into the environment before the codec, connector and format are built
      // from it, so every later connection goes through them.
      OWSTransportRegistry.register(lucyEnv);
      WcsModelCodec codec = new WcsModelCodec("com.luciad.lucy.addons.ogc.wcsclient.TLcyWCSClientAddOn.modelCodec2", "TLcyWCSClientAddOn.model.", lucyEnv);
      WcsServerConnector connector = new WcsServerConnector(lucyEnv);
      ConnectionActionFactory<ILcdDataSource, TLcdWCSClient> connectionSupport = new ConnectionActionFactory<>(
          new ConnectionCustomizerPanelFactory<>(new WcsConnectionGui(), lucyEnv), connector, new WcsCustomizerContainerFactory(), "WCS", lucyEnv);
      TLcyWCSFormat format = new TLcyWCSFormat("com.luciad.lucy.addons.ogc.wcsclient.", "TLcyWCSClientAddOn.", lucyEnv,
                                               new TLcyStringProperties(), codec, connectionSupport);
      // createAll builds the format's parts; getModelDecoders and getGXYLayerFactory are used only
      // after this call.
      format.createAll();
      ILcdModelDecoder decoder = format.getModelDecoders()[0];

      // The connector refuses a URL that asks for another service, so a WMS address is never taken
      // for a WCS.
      assertFalse(connector.isValidUrl(server.getBase() + "?service=WMS"));
      assertTrue(decoder.canDecodeSource(server.getBase() + "data=relief"));
      ILcdModel model = decoder.decode(server.getBase() + "data=relief");
      assertEquals("Relief", model.getModelDescriptor().getDisplayName());
      TLcdWCSProxy proxy = ((TLcdWCSProxyModel) model).getWCSProxy();
      assertSame(TLcdWCSInterpolationMethod.BILINEAR, proxy.getInterpolationMethod());
      assertTrue(proxy.getRasterCount() > 1);
      // The last raster is the finest level: with a raster count of 3, finest is index 2. Its tile
      // column count must match the proxy's own count.
      int finest = proxy.getRasterCount() - 1;
      assertEquals(proxy.getTileColumnCount(), proxy.getRaster(finest).getTileColumnCount());
      proxy.getRaster(0).retrieveTile(0, 0);
      // retrieveTile made the most recent request, so the last recorded query is the GetCoverage
      // for that tile.
      String getCoverage = server.getQueries().get(server.getQueries().size() - 1);
      assertTrue(getCoverage.contains("REQUEST=GetCoverage") && getCoverage.contains("INTERPOLATION=bilinear"), getCoverage);

      // A coverage of heights gives its heights back, not colours.
      TLcdWCSProxy heights = ((TLcdWCSProxyModel) decoder.decode(server.getBase() + "data=heights")).getWCSProxy();
      ILcdRaster finestHeights = heights.getRaster(heights.getRasterCount() - 1);
      // Values are compared within 10 of the expected height, not exactly.
      assertEquals(425, finestHeights.retrieveValue(4.4, 50.25), 10);
      assertEquals(2090, finestHeights.retrieveValue(5.9, 51.9), 10);

      assertTrue(format.isModelOfFormat(model));
      assertSame(model, format.getGXYLayerFactory().createGXYLayer(model).getModel());

      ByteArrayOutputStream stored = new ByteArrayOutputStream();
      codec.encodeObject(null, model, null, stored);
      ByteArrayInputStream in = new ByteArrayInputStream(stored.toByteArray());
      // createObject and decodeObject read the same stream one after the other: the first part
      // creates the model, the second fills it in. Swapping the two calls or using separate
      // streams would break the restore.
      TLcdWCSProxyModel restored = (TLcdWCSProxyModel) codec.createObject(null, null, in);
      codec.decodeObject(null, restored, null, in);
      assertEquals("relief", ((com.luciad.ogc.wcs.client.TLcdWCSProxyModelDescriptor) restored.getModelDescriptor()).getCoverageName());
      assertEquals(proxy.getTileRowCount(), restored.getWCSProxy().getTileRowCount());
      assertEquals(proxy.getRasterCount(), restored.getWCSProxy().getRasterCount());
    }
  }
}
