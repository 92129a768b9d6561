/*
 * Checks how the ECDIS WMS add-on styles chart layers, against a WMS 1.3.0 server on the loopback
 * address. The first test asks the style provider directly which layers it supports and what style
 * it creates. The second test goes the way the connection dialog does: it registers the provider
 * as a service and builds the WMS client's connection handler through reflection. It then turns
 * the chart dataset into a data source and decodes that source into a proxy. That proxy's GetMap
 * requests are captured by the server and compared before and after the color scheme of the shared
 * display settings is switched.
 */
package com.luciad.lucy.addons.wmsclient.ecdis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.sld.TLcdS52SLDSymbolizer;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.addons.wmsclient.WMSProxyCustomizerContainer;
import com.luciad.internal.lucy.util.connection.gui.ServiceConnectionHandler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The WMS ECDIS add-on styles the chart layers of an ECDIS WMS, those whose capabilities carry the
 * keyword S52-SLD, with an S-52 symbolizer holding the S-52 display settings of the program; other
 * layers keep the server's styles. A chart layer chosen in the WMS connection dialog is requested
 * with that style as SLD body, which follows the display settings. The WMS runs on this machine.
 */
class EcdisWMSSLDStyleProviderTest {

  /**
   * The server here answers every request with the capabilities document, because no GetMap is
   * made.
   */
  @Test
  void chartLayersOfTheServerGetTheS52DisplaySettings() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    byte[] capabilities = capabilities(base).getBytes(StandardCharsets.UTF_8);
    server.createContext("/wms", exchange -> {
      exchange.sendResponseHeaders(200, capabilities.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(capabilities);
      }
    });
    server.start();
    try {
      ALcdWMSProxy proxy = (ALcdWMSProxy) new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode(base).elements().nextElement();
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      EcdisWMSSLDStyleProvider provider = new EcdisWMSSLDStyleProvider(lucyEnv);
      ALcdWMSNamedLayer root = proxy.getWMSRootNamedLayer(0);
      ALcdWMSNamedLayer chart = proxy.findWMSNamedLayer("US5TEST1");
      ALcdWMSNamedLayer roads = proxy.findWMSNamedLayer("roads");

      // The root layer is supported as well as the chart layer it contains, while "roads", which
      // lacks the S52-SLD keyword, is not.
      assertTrue(provider.supports(root, proxy));
      assertTrue(provider.supports(chart, proxy));
      assertFalse(provider.supports(roads, proxy));
      // For an unsupported layer the provider creates no style and returns null.
      assertNull(provider.createStyle(roads, proxy));

      TLcdSLDUserStyle style = provider.createStyle(chart, proxy);
      assertTrue(style.isDefault());
      // Takes the symbolizer of the first rule of the first feature type style, which must be an
      // S-52 SLD symbolizer.
      TLcdS52SLDSymbolizer symbolizer = (TLcdS52SLDSymbolizer) style.getFeatureTypeStyle(0).getRule(0).getSymbolizer().get(0);
      // The symbolizer holds the same display settings instance that the environment shares, not a
      // copy. Later changes to those settings therefore reach the style.
      assertSame(DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv), symbolizer.getDisplaySettings());
    } finally {
      server.stop(0);
    }
  }

  @Test
  void chartLayerChosenInTheDialogIsRequestedWithTheS52StyleOfTheDisplaySettings() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    byte[] capabilities = capabilities(base).getBytes(StandardCharsets.UTF_8);
    // A one-element array so the handler lambda can store the latest GetMap query for the test
    // thread to read.
    String[] lastGetMap = new String[1];
    server.createContext("/wms", exchange -> {
      // Decodes the query so that the SLD body can be checked as plain XML text.
      String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
      // GetCapabilities gets the document; any other request gets three dummy bytes, because only
      // the request text is checked.
      byte[] body = query.contains("GetCapabilities") ? capabilities : new byte[]{1, 2, 3};
      if (!query.contains("GetCapabilities")) {
        lastGetMap[0] = query;
      }
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      // The provider is registered as a service so that the connection handler, which is built
      // from this environment, can find it.
      lucyEnv.addService(new EcdisWMSSLDStyleProvider(lucyEnv));
      TLcdOGCWMSProxyModelDecoder decoder = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null);
      // The connection dialog's proxy and the WMS client add-on's connection handler.
      WMSProxyCustomizerContainer container = new WMSProxyCustomizerContainer(null, (ALcdWMSProxy) decoder.decode(base).elements().nextElement());
      // The handler class is not public, so it is constructed through reflection from properties,
      // the WMS client add-on's prefix and the environment.
      Constructor<?> constructor = Class.forName("com.luciad.lucy.addons.wmsclient.WmsConnectionHandler2").getDeclaredConstructor(ALcyProperties.class, String.class, ILcyLucyEnv.class);
      constructor.setAccessible(true);
      @SuppressWarnings("unchecked")
      ServiceConnectionHandler<ALcdWMSProxy, ILcdDataSource, WMSProxyCustomizerContainer> handler =
          (ServiceConnectionHandler<ALcdWMSProxy, ILcdDataSource, WMSProxyCustomizerContainer>) constructor.newInstance(new TLcyStringProperties(), "TLcyWMSClientAddOn.", lucyEnv);
      // Picks the dataset for the chart layer by its identifier; orElseThrow fails the test if the
      // handler does not list it.
      ServiceConnectionHandler.Dataset chart = handler.getDatasets(container).stream().filter(dataset -> "US5TEST1".equals(dataset.getIdentifier())).findFirst().orElseThrow();
      List<ILcdDataSource> dataSources = handler.getDataSources(List.of(chart), handler.getServiceInfo(container), container);
      // Decodes the data source the handler produced; the resulting proxy carries the chart layer
      // together with the style the provider created for it.
      ALcdWMSProxy proxy = (ALcdWMSProxy) decoder.decodeSource(dataSources.get(0)).elements().nextElement();

      // The first request uses the settings as the environment first creates them, which the check
      // below shows as the day scheme.
      String dayRequest = getMap(proxy, lastGetMap);
      assertTrue(dayRequest.contains("LAYERS=US5TEST1"), dayRequest);
      assertTrue(dayRequest.contains("SLD_BODY=<StyledLayerDescriptor version=\"1.0.0\" xmlns=\"http://www.opengis.net/sld\"><NamedLayer><Name>US5TEST1</Name><UserStyle><IsDefault>true</IsDefault>"), dayRequest);
      assertTrue(dayRequest.contains("<S52Symbolizer xmlns=\"http://www.luciad.com/ecdis/s52-sld/1.0\">"), dayRequest);
      assertTrue(dayRequest.contains(">day</colorScheme>"), dayRequest);

      // Switches the shared settings to night colors without touching the proxy, so the next
      // request must take the new scheme from the settings.
      DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv).setColorType(ILcdS52Symbology.NIGHT_COLORS);
      String nightRequest = getMap(proxy, lastGetMap);
      assertTrue(nightRequest.contains(">night</colorScheme>"), nightRequest);
      // Apart from the scheme, the night request must be identical to the day request, so the
      // settings change affects nothing else in the GetMap.
      assertEquals(dayRequest.replace(">day<", ">night<"), nightRequest);
    } finally {
      server.stop(0);
    }
  }

  /**
   * Asks the proxy for a 40x20 image of a 200000 by 100000 box in an equidistant-cylindrical
   * reference, and reads the stream to its end so the request completes. It then returns the query
   * the server recorded last.
   */
  private static String getMap(ALcdWMSProxy aProxy, String[] aLastGetMap) throws Exception {
    try (InputStream in = aProxy.createImageInputStream(40, 20, new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()),
                                                         new TLcdXYBounds(0, 0, 200000, 100000), null)) {
      in.readAllBytes();
    }
    return aLastGetMap[0];
  }

  /**
   * Builds a WMS 1.3.0 capabilities document whose root layer lists CRS:84 and has two children.
   * The chart layer US5TEST1 has the ENC and S52-SLD keywords; the "roads" layer has no keywords.
   */
  private static String capabilities(String aBase) {
    return "<?xml version=\"1.0\"?>"
           + "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
           + "<Service><Name>WMS</Name><Title>ECDIS</Title></Service>"
           + "<Capability><Request>"
           + "<GetCapabilities><Format>text/xml</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + aBase + "\"/></Get></HTTP></DCPType></GetCapabilities>"
           + "<GetMap><Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + aBase + "\"/></Get></HTTP></DCPType></GetMap>"
           + "</Request>"
           + "<Layer><Title>Root</Title><CRS>CRS:84</CRS>"
           + "<Layer><Name>US5TEST1</Name><Title>Chart</Title><KeywordList><Keyword>ENC</Keyword><Keyword>S52-SLD</Keyword></KeywordList></Layer>"
           + "<Layer><Name>roads</Name><Title>Roads</Title></Layer>"
           + "</Layer></Capability></WMS_Capabilities>";
  }
}
