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
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/**
 * The WMS client add-on's layer factory, with the earth add-on's tiled painter as the default: the
 * layer it makes for a WMS on this machine paints the server's map into the view.
 */
class WmsFormatTest {

  @Test
  void layerOfTheFactoryPaintsTheServersMapWithTheDefaultTiledPainter() throws Exception {
    BufferedImage map = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    Graphics2D mapGraphics = map.createGraphics();
    mapGraphics.setColor(Color.GREEN);
    mapGraphics.fillRect(0, 0, 256, 256);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(map, "png", png);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    AtomicInteger getMaps = new AtomicInteger();
    server.createContext("/wms", exchange -> {
      boolean capabilities = exchange.getRequestURI().getRawQuery().contains("GetCapabilities");
      byte[] body = capabilities ? capabilities(base).getBytes(StandardCharsets.UTF_8) : png.toByteArray();
      if (!capabilities) {
        getMaps.incrementAndGet();
      }
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    try {
      ILcdModel model = new TLcdOGCWMSProxyModelDecoder(new TLcdOWSHttpTransport(), null).decode(base);
      ALcdWMSProxy proxy = (ALcdWMSProxy) model.elements().nextElement();
      proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("roads"), null));
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      Constructor<?> tiled = Class.forName("com.luciad.lucy.addons.wmsclient.earth.TLcyWMSEarthClientAddOn$TiledWMSPainterProvider").getDeclaredConstructor(boolean.class);
      tiled.setAccessible(true);
      lucyEnv.addService(tiled.newInstance(true));
      ILcdGXYLayer layer = new WmsFormat("wms.", "wms.", new TLcyStringProperties(), null, null, new WmsPainterProvider(), lucyEnv)
          .createGXYLayerFactory().createGXYLayer(model);

      TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
      view.setSize(200, 100);
      view.setXYWorldReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()), false);
      view.setWorldOrigin(new TLcdXYPoint(0, 0), false);
      view.setViewOrigin(new Point(100, 50), false);
      view.setScale(1e-4, false);
      BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
      long end = System.currentTimeMillis() + 10000;
      while (image.getRGB(100, 50) != Color.GREEN.getRGB() && System.currentTimeMillis() < end) {
        Graphics2D graphics = image.createGraphics();
        layer.paint(graphics, ILcdGXYLayer.ALL | ILcdGXYLayer.BODIES, view);
        graphics.dispose();
        Thread.sleep(50);
      }
      assertTrue(getMaps.get() > 0);
      assertEquals(Color.GREEN.getRGB(), image.getRGB(100, 50));
    } finally {
      server.stop(0);
    }
  }

  private static String capabilities(String aBase) {
    String get = "<Format>image/png</Format><DCPType><HTTP><Get><OnlineResource xlink:href=\"" + aBase + "\"/></Get></HTTP></DCPType>";
    return "<?xml version=\"1.0\"?>"
           + "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
           + "<Service><Name>WMS</Name><Title>Local</Title></Service>"
           + "<Capability><Request><GetCapabilities>" + get + "</GetCapabilities><GetMap>" + get + "</GetMap></Request>"
           + "<Layer><Title>Root</Title><CRS>CRS:84</CRS>"
           + "<EX_GeographicBoundingBox><westBoundLongitude>-20</westBoundLongitude><eastBoundLongitude>20</eastBoundLongitude>"
           + "<southBoundLatitude>-10</southBoundLatitude><northBoundLatitude>10</northBoundLatitude></EX_GeographicBoundingBox>"
           + "<Layer><Name>roads</Name><Title>Roads</Title></Layer>"
           + "</Layer></Capability></WMS_Capabilities>";
  }
}
