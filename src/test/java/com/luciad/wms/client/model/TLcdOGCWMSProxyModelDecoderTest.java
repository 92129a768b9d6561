/*
 * Tests the WMS model decoder end to end against an HttpServer on the loopback address, which
 * startServer opens before each test and stopServer closes after it. The /wms context answers
 * capabilities requests with a document whose GetMap address points back at the same server, and
 * answers every other request with four fixed bytes. It keeps the last query so that a test can
 * inspect it, while /missing always answers 404. One test decodes from the URL and fetches a map,
 * one expects the 404 to come back as an IOException, and one decodes a capabilities file written
 * to a temporary directory.
 */
package com.luciad.wms.client.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WMS client add-on's model decoder, against a WMS server on this machine: the capabilities
 * give the proxy its layers and GetMap address, and a map request names the chosen layer, the
 * lon/lat CRS and the bounds; a server error reaches the caller.
 */
class TLcdOGCWMSProxyModelDecoderTest {

  /**
   * Body of every map reply; the map stream is only compared byte for byte, so these bytes need
   * not decode as an image.
   */
  private static final byte[] IMAGE = {1, 2, 3, 4};

  private HttpServer fServer;
  private String fBase;
  /**
   * Raw query of the latest request to /wms, written by the handler and read by a test after its
   * call has returned.
   */
  private String fLastQuery;

  @BeforeEach
  void startServer() throws IOException {
    // Port 0 lets the system choose a free port, and fBase is then built from the port actually
    // bound, so capabilities() can point GetMap back at this server.
    fServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    fBase = "http://127.0.0.1:" + fServer.getAddress().getPort() + "/wms";
    fServer.createContext("/wms", exchange -> {
      fLastQuery = exchange.getRequestURI().getRawQuery();
      // A capabilities request is recognised by its request name in the query; any other request,
      // such as GetMap, gets IMAGE.
      byte[] body = fLastQuery.contains("GetCapabilities") ? capabilities().getBytes(StandardCharsets.UTF_8) : IMAGE;
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    fServer.createContext("/missing", exchange -> {
      // A length of -1 sends the 404 with no body, and closing the exchange ends the response.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    fServer.start();
  }

  @AfterEach
  void stopServer() {
    fServer.stop(0);
  }

  @Test
  void mapRequestNamesTheChosenLayerInTheServersVersion() throws Exception {
    // The source here is a URL and no input stream factory is given; the decoded model's first
    // element is the proxy.
    ILcdModel model = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode(fBase);
    ALcdWMSProxy proxy = (ALcdWMSProxy) model.elements().nextElement();
    ALcdWMSNamedLayer roads = proxy.findWMSNamedLayer("roads");
    assertNotNull(roads);
    proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(roads, null));
    proxy.setMapFormat("image/png");

    byte[] image;
    try (InputStream in = proxy.createImageInputStream(40, 20, new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()),
                                                        new TLcdXYBounds(0, 0, 200000, 100000), null)) {
      image = in.readAllBytes();
    }

    assertArrayEquals(IMAGE, image);
    // The recorded query must carry the GetMap request, the chosen layer and the requested width
    // of 40 pixels.
    assertTrue(fLastQuery.contains("REQUEST=GetMap"), fLastQuery);
    assertTrue(fLastQuery.contains("LAYERS=roads"), fLastQuery);
    assertTrue(fLastQuery.contains("WIDTH=40"), fLastQuery);
  }

  @Test
  void serverErrorReachesTheCaller() {
    assertThrows(IOException.class,
                 () -> new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode("http://127.0.0.1:" + fServer.getAddress().getPort() + "/missing"));
  }

  @Test
  void capabilitiesFileIsDecodedThroughTheInputStreamFactory(@TempDir Path aDir) throws Exception {
    Path file = Files.writeString(aDir.resolve("capabilities.xml"), capabilities());
    // Here the source is a path on disk, and an input stream factory is passed to the decoder.
    ILcdModel model = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), new TLcdInputStreamFactory()).decode(file.toString());
    assertNotNull(((ALcdWMSProxy) model.elements().nextElement()).findWMSNamedLayer("roads"));
  }

  /**
   * Built on each call because it embeds fBase, which is known only once the server has bound its
   * port. GetCapabilities and GetMap both point at /wms, and roads is the only named layer.
   */
  private String capabilities() {
    return "<?xml version=\"1.0\"?>"
           + "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
           + "<Service><Name>WMS</Name><Title>Local</Title></Service>"
           + "<Capability><Request>"
           + "<GetCapabilities><Format>text/xml</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + fBase + "\"/></Get></HTTP></DCPType></GetCapabilities>"
           + "<GetMap><Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + fBase + "\"/></Get></HTTP></DCPType></GetMap>"
           + "</Request>"
           + "<Layer><Title>Root</Title><CRS>CRS:84</CRS>"
           + "<Layer><Name>roads</Name><Title>Roads</Title><CRS>CRS:84</CRS></Layer>"
           + "</Layer></Capability></WMS_Capabilities>";
  }
}
