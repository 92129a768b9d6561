/*
 * Checks that a layer from the WMS client format's GXY layer factory paints a map served by an
 * HTTP server on the loopback address. The helper starts that server, decodes a WMS proxy model
 * from it, registers the earth add-on's painter provider as a service, and paints the layer into
 * an image until the centre pixel turns green or ten seconds pass. The server answers
 * GetCapabilities with a WMS 1.1.1 or 1.3.0 document and answers GetMap with a green PNG. It also
 * records the SRS or CRS parameter of each GetMap in a thread-safe list, so the tests can see
 * which reference system the painter used.
 */
package com.luciad.lucy.addons.wmsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.wms.client.model.TLcdWMSStyledNamedLayerWrapper;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/**
 * The WMS client add-on's layer factory, with the earth add-on's tiled painter as the default: the
 * layer it makes for a WMS on this machine paints the server's map into the view.
 */
class WmsFormatTest {

  @Test
  void layerOfTheFactoryPaintsTheServersMapWithTheDefaultTiledPainter() throws Exception {
    // A copy-on-write list because the server's handler adds to it on its own thread while the
    // test reads it.
    List<String> getMapSRS = new CopyOnWriteArrayList<>();
    // Uses the WMS 1.3.0 server, which returns the PNG for any CRS, together with the tiled
    // painter.
    BufferedImage image = paintLayerOfTheFactory(false, true, getMapSRS);
    // At least one GetMap must have reached the server; a green pixel alone would not prove that.
    assertTrue(getMapSRS.size() > 0);
    assertEquals(Color.GREEN.getRGB(), image.getRGB(100, 50));
  }

  /**
   * A WMS 1.1.1 server that lists its layer in EPSG:4326 only and refuses any other SRS: on a map in
   * the default equidistant-cylindrical projection, the tiled and the plain painter request the
   * layer in EPSG:4326 and paint it warped onto the map.
   */
  @Test
  void layerListedInLonLatOnlyIsRequestedInLonLatAndPaintedOnTheMap() throws Exception {
    // Runs the same check once with the tiled painter and once with the plain painter.
    for (boolean tiled : new boolean[]{true, false}) {
      List<String> getMapSRS = new CopyOnWriteArrayList<>();
      BufferedImage image = paintLayerOfTheFactory(true, tiled, getMapSRS);
      // Every GetMap has to use EPSG:4326, because the 1.1.1 server returns an exception instead
      // of an image for any other SRS. The message shows the painter type and the recorded SRS
      // values if the check fails.
      assertTrue(getMapSRS.size() > 0 && getMapSRS.stream().allMatch("EPSG:4326"::equals), tiled + " " + getMapSRS);
      assertEquals(Color.GREEN.getRGB(), image.getRGB(100, 50), "tiled " + tiled);
    }
  }

  /**
   * Paints a layer of the add-on's layer factory for a WMS on this machine, on a 200x100 view in
   * the equidistant-cylindrical projection centred on the layer (lon 3..7, lat 50..54), and records the SRS/CRS of
   * each GetMap. The WMS 1.1.1 server lists the layer in EPSG:4326 only and refuses GetMaps in any
   * other SRS; the WMS 1.3.0 server lists it in CRS:84 and the map's projection.
   */
  private static BufferedImage paintLayerOfTheFactory(boolean aVersion111, boolean aTiled, List<String> aGetMapSRS) throws Exception {
    // Renders the green 256x256 PNG once; every accepted GetMap gets these same bytes.
    BufferedImage map = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    Graphics2D mapGraphics = map.createGraphics();
    mapGraphics.setColor(Color.GREEN);
    mapGraphics.fillRect(0, 0, 256, 256);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(map, "png", png);
    // Port 0 makes the system pick a free port, and the base URL is built from the port that was
    // actually bound.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    server.createContext("/wms", exchange -> {
      // Takes the request as a GetCapabilities only when the raw query contains that word; every
      // other request counts as a GetMap.
      boolean capabilities = exchange.getRequestURI().getRawQuery().contains("GetCapabilities");
      // Matches either SRS= (WMS 1.1.1) or CRS= (WMS 1.3.0) in the decoded query. For example,
      // "...&SRS=EPSG:4326&BBOX=..." gives "EPSG:4326".
      Matcher srs = Pattern.compile("(?:SRS|CRS)=([^&]*)").matcher(exchange.getRequestURI().getQuery());
      // A GetMap without either parameter is recorded as null, which fails the EPSG:4326 check in
      // the second test.
      String getMapSRS = !capabilities && srs.find() ? srs.group(1) : null;
      if (!capabilities) {
        aGetMapSRS.add(getMapSRS);
      }
      // Chooses the reply in this order: the capabilities document; the PNG when the server is
      // 1.3.0 or the SRS is EPSG:4326; otherwise an InvalidSRS service exception. The exception is
      // still sent with status 200, so the client has to notice it from the body.
      byte[] body = capabilities ? capabilities(base, aVersion111).getBytes(StandardCharsets.UTF_8) :
                    !aVersion111 || "EPSG:4326".equals(getMapSRS) ? png.toByteArray() :
                    "<ServiceExceptionReport><ServiceException code=\"InvalidSRS\"/></ServiceExceptionReport>".getBytes(StandardCharsets.UTF_8);
      // Sends the exact body length, so the client reads the response to its end.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      // Decodes the server's capabilities into a model whose only element is the WMS proxy.
      ILcdModel model = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode(base);
      ALcdWMSProxy proxy = (ALcdWMSProxy) model.elements().nextElement();
      // The proxy is given the "roads" named layer to request; without it the GetMap would ask for
      // no layer.
      proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("roads"), null));
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      // The provider is a private nested class of the earth add-on, so it is created through
      // reflection with its boolean tiled flag and registered as a service. The format's layer
      // factory then uses it as its painter provider.
      Constructor<?> tiled = Class.forName("com.luciad.lucy.addons.wmsclient.earth.TLcyWMSEarthClientAddOn$TiledWMSPainterProvider").getDeclaredConstructor(boolean.class);
      tiled.setAccessible(true);
      lucyEnv.addService(tiled.newInstance(aTiled));
      ILcdGXYLayer layer = new WmsFormat("wms.", "wms.", new TLcyStringProperties(), null, null, new WmsPainterProvider(), lucyEnv)
          .createGXYLayerFactory().createGXYLayer(model);

      TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
      view.setSize(200, 100);
      // Sets an equidistant-cylindrical grid reference on the default datum, which is the map
      // projection the capabilities are tested against.
      view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()), false);
      // The world origin is placed at 5 and 52 times one factor, and the next line fixes it at
      // view pixel (100, 50). The centre of the layer's box therefore lands on the pixel the tests
      // sample.
      view.setWorldOrigin(new TLcdXYPoint(5 * 111319.49, 52 * 111319.49), false);
      view.setViewOrigin(new Point(100, 50), false);
      view.setScale(1e-3, false);
      BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
      // The painter may fetch its images in the background, so a single paint can leave the pixel
      // empty. The loop repaints every 50 ms until the pixel is green or ten seconds have passed,
      // and the test's own assertion then reports a timeout.
      long end = System.currentTimeMillis() + 10000;
      while (image.getRGB(100, 50) != Color.GREEN.getRGB() && System.currentTimeMillis() < end) {
        Graphics2D graphics = image.createGraphics();
        layer.paint(graphics, ILcdGXYLayer.ALL | ILcdGXYLayer.BODIES, view);
        graphics.dispose();
        Thread.sleep(50);
      }
      return image;
    } finally {
      // Stops the server even when decoding or painting throws, so no port stays bound after the
      // test.
      server.stop(0);
    }
  }

  /**
   * Builds the capabilities document for the chosen version. Both GetCapabilities and GetMap point
   * back to the base URL and offer PNG. The root layer holds the reference systems and the box
   * 3..7 by 50..54, and its "roads" child inherits them, as WMS capabilities inherit from parent
   * layers.
   */
  private static String capabilities(String aBase, boolean aVersion111) {
    String get = "<Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + aBase + "\"/></Get></HTTP></DCPType>";
    return "<?xml version=\"1.0\"?>"
           + (aVersion111 ? "<WMT_MS_Capabilities version=\"1.1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">" :
              "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">")
           + "<Service><Name>WMS</Name><Title>Local</Title></Service>"
           + "<Capability><Request><GetCapabilities>" + get + "</GetCapabilities><GetMap>" + get + "</GetMap></Request>"
           + (aVersion111 ? "<Layer><Title>Root</Title><SRS>EPSG:4326</SRS><LatLonBoundingBox minx=\"3\" miny=\"50\" maxx=\"7\" maxy=\"54\"/>" :
              "<Layer><Title>Root</Title><CRS>CRS:84</CRS><CRS>AUTO2:42004</CRS>"
           + "<EX_GeographicBoundingBox><westBoundLongitude>3</westBoundLongitude><eastBoundLongitude>7</eastBoundLongitude>"
           + "<southBoundLatitude>50</southBoundLatitude><northBoundLatitude>54</northBoundLatitude></EX_GeographicBoundingBox>")
           + "<Layer><Name>roads</Name><Title>Roads</Title></Layer>"
           + "</Layer></Capability>" + (aVersion111 ? "</WMT_MS_Capabilities>" : "</WMS_Capabilities>");
  }
}
