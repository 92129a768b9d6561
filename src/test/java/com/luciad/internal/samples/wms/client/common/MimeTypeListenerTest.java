/*
 * Runs a small HTTP server on the loopback address that answers GetCapabilities queries with a
 * fixed capabilities document and every other query with a fixed HTML answer, keeping the last
 * such query. The test decodes a WMS proxy model from that server, adds two named layers, sets up
 * the GetFeatureInfo listener's mime types from properties as the add-on does, and asks for
 * feature info at a pixel. It then waits for the callback and checks both the query the server
 * received and the response object the listener built and kept. The server is started before and
 * stopped after each test, so every test gets its own port.
 */
package com.luciad.internal.samples.wms.client.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.wmsclient.MimeTypeConfigLoader;
import com.luciad.internal.lucy.addons.wmsclient.getfeatureinfo.GetFeatureInfoGxyController;
import com.luciad.internal.samples.wms.common.PlaybackPanel;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoContext;
import com.luciad.wms.client.model.TLcdWMSGetFeatureInfoParameters;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The GetFeatureInfo add-on's listener, configured as the add-on configures it, against a WMS server
 * on this machine: the request asks the preferred info format the server supports for the clicked
 * pixel and the queryable layer, and the answer becomes a response object in the listener's model.
 */
class MimeTypeListenerTest {

  /**
   * The exact bytes the server answers; the response content is compared with them byte for byte.
   */
  private static final byte[] ANSWER = "<html><body>A12</body></html>".getBytes(StandardCharsets.UTF_8);

  private HttpServer server;
  private String base;
  /**
   * Written on the server's thread and read only after the listener's callback has completed.
   */
  private String lastQuery;

  @BeforeEach
  void startServer() throws IOException {
    // Port 0 lets the system pick a free port; backlog 0 leaves the queue length to the system
    // default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // Built from the port actually bound, and also written into the capabilities as the address of
    // every operation, so all requests come back to this server.
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    server.createContext("/wms", exchange -> {
      String query = exchange.getRequestURI().getRawQuery();
      byte[] body;
      if (query.contains("GetCapabilities")) {
        body = capabilities().getBytes(StandardCharsets.UTF_8);
      } else {
        // Only non-capabilities queries are kept, so lastQuery is the GetFeatureInfo request.
        lastQuery = query;
        body = ANSWER;
        // The content type tells the listener the answer's format, which the test reads back as
        // text/html.
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
      }
      // The body length is known, so the response is sent with a fixed length.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
  }

  @AfterEach
  void stopServer() {
    // Delay 0: the server stops at once.
    server.stop(0);
  }

  @Test
  void requestAsksThePreferredFormatAndKeepsTheAnswer() throws Exception {
    // Decoding fetches the capabilities from the server; the model's first element is the WMS
    // proxy.
    ILcdModel wmsModel = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode(base);
    ALcdWMSProxy proxy = (ALcdWMSProxy) wmsModel.elements().nextElement();
    // Both layers are added, but only roads is queryable in the capabilities.
    proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("roads"), null));
    proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("relief"), null));
    proxy.setMapFormat("image/png");
    TLcdGXYLayer layer = new TLcdGXYLayer(wmsModel, "Local WMS");

    // As TLcyWMSClientGetFeatureInfoAddOn.createGXYListener configures it from the add-on's .cfg.
    GetFeatureInfoGxyController listener = new GetFeatureInfoGxyController(null, List.of());
    TLcyProperties config = new TLcyProperties();
    // Preference order: application/json is not offered by the server, which offers text/plain and
    // text/html, so text/html is the first preferred format it supports.
    config.putString("TLcyWMSClientGetFeatureInfoAddOn.mimeTypes", "application/json,text/html,text/plain");
    MimeTypeConfigLoader.loadMimeTypes(listener, config, "TLcyWMSClientGetFeatureInfoAddOn.");

    CompletableFuture<List<ILcdDataObject>> answered = new CompletableFuture<>();
    // A 200 by 100 pixel map over bounds of 200000 by 100000 in a grid reference, clicked at pixel
    // 50, 25; the callback completes the future with the responses.
    listener.requestFeatureInfo(List.of(layer),
                                new TLcdWMSGetFeatureInfoContext(200, 100, new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()), new TLcdXYBounds(0, 0, 200000, 100000), null),
                                new TLcdWMSGetFeatureInfoParameters(50, 25, 10),
                                new TLcdLonLatPoint(0.9, 0.45), answered::complete);
    // Waits at most 20 seconds; a timeout throws and fails the test.
    List<ILcdDataObject> responses = answered.get(20, TimeUnit.SECONDS);

    assertTrue(lastQuery.contains("REQUEST=GetFeatureInfo"), lastQuery);
    assertTrue(lastQuery.contains("INFO_FORMAT=text%2Fhtml"), lastQuery);
    // Only roads appears, and the following ampersand shows no other layer is in that parameter.
    assertTrue(lastQuery.contains("QUERY_LAYERS=roads&"), lastQuery);
    assertTrue(lastQuery.contains("I=50&J=25"), lastQuery);
    assertEquals(1, responses.size());
    ILcdDataObject response = responses.get(0);
    // The response carries the layer's label, the chosen format and the answer's raw bytes.
    assertEquals("Local WMS", response.getValue(PlaybackPanel.NAME_PROPERTY));
    assertEquals("text/html", response.getValue(PlaybackPanel.CONTENT_FORMAT_PROPERTY));
    assertArrayEquals(ANSWER, (byte[]) response.getValue(PlaybackPanel.CONTENT_PROPERTY));
    // The same response is also the first element of the listener's response model.
    assertEquals(response, listener.getResponseModel().elements().nextElement());
  }

  /**
   * A WMS 1.3.0 document whose three operations all point at base; GetFeatureInfo offers
   * text/plain and text/html, and the root layer has two named children in CRS:84, of which only
   * roads is queryable.
   */
  private String capabilities() {
    return "<?xml version=\"1.0\"?>"
           + "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
           + "<Service><Name>WMS</Name><Title>Local</Title></Service>"
           + "<Capability><Request>"
           + "<GetCapabilities><Format>text/xml</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + base + "\"/></Get></HTTP></DCPType></GetCapabilities>"
           + "<GetMap><Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + base + "\"/></Get></HTTP></DCPType></GetMap>"
           + "<GetFeatureInfo><Format>text/plain</Format><Format>text/html</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + base + "\"/></Get></HTTP></DCPType></GetFeatureInfo>"
           + "</Request>"
           + "<Layer><Title>Root</Title><CRS>CRS:84</CRS>"
           + "<Layer queryable=\"1\"><Name>roads</Name><Title>Roads</Title><CRS>CRS:84</CRS></Layer>"
           + "<Layer><Name>relief</Name><Title>Relief</Title><CRS>CRS:84</CRS></Layer>"
           + "</Layer></Capability></WMS_Capabilities>";
  }
}
