package com.luciad.lucy.addons.wmsclient.ecdis;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.s52.sld.TLcdS52SLDSymbolizer;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * The WMS ECDIS add-on styles the chart layers of an ECDIS WMS, those whose capabilities carry the
 * keyword S52-SLD, with an S-52 symbolizer holding the S-52 display settings of the program; other
 * layers keep the server's styles. The WMS runs on this machine.
 */
class EcdisWMSSLDStyleProviderTest {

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

      assertTrue(provider.supports(root, proxy));
      assertTrue(provider.supports(chart, proxy));
      assertFalse(provider.supports(roads, proxy));
      assertNull(provider.createStyle(roads, proxy));

      TLcdSLDUserStyle style = provider.createStyle(chart, proxy);
      assertTrue(style.isDefault());
      TLcdS52SLDSymbolizer symbolizer = (TLcdS52SLDSymbolizer) style.getFeatureTypeStyle(0).getRule(0).getSymbolizer().get(0);
      assertSame(DisplaySettingsProvider.getOrCreateDisplaySettings(lucyEnv), symbolizer.getDisplaySettings());
    } finally {
      server.stop(0);
    }
  }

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
