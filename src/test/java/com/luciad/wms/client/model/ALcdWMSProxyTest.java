/*
 * Checks that the WMS proxy's image cache does not answer a request for one set of layers with the
 * image it cached for another. The capabilities are parsed from an inline document. The proxy's
 * openStream is overridden so that each request records its query and gets a 1x1 PNG, and no
 * request leaves the process. After two createImage calls with the same size, reference and bounds
 * but different layers, the number of recorded queries shows whether the second image came from
 * the server or from the cache.
 */
package com.luciad.wms.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/**
 * The WMS proxy's image cache: an image cached for some layers is not returned once other layers
 * are requested.
 */
class ALcdWMSProxyTest {

  /**
   * Minimal WMS 1.3.0 capabilities: a root layer in CRS:84 with two named children, roads and
   * rivers, which findWMSNamedLayer looks up by name.
   */
  private static final String CAPABILITIES =
      "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\">"
      + "<Service><Name>WMS</Name><Title>Local</Title></Service>"
      + "<Capability><Layer><Title>Root</Title><CRS>CRS:84</CRS>"
      + "<Layer><Name>roads</Name><Title>Roads</Title></Layer>"
      + "<Layer><Name>rivers</Name><Title>Rivers</Title></Layer>"
      + "</Layer></Capability></WMS_Capabilities>";

  @Test
  void cachedImageIsNotReturnedForOtherLayers() throws Exception {
    ALcdOGCWMSCapabilities capabilities = WMSCapabilitiesParser.parse(new ByteArrayInputStream(CAPABILITIES.getBytes(StandardCharsets.UTF_8)),
                                                                      URI.create("http://localhost/wms").toURL());
    List<String> requests = new ArrayList<>();
    // Every request the proxy opens goes through this method, so the recorded queries are the full
    // list of requests. The PNG is encoded again on each call, so each caller gets a fresh stream.
    ALcdWMSProxy proxy = new ALcdWMSProxy(capabilities) {
      @Override
      protected InputStream openStream(URL aRequestURL) throws IOException {
        requests.add(aRequestURL.getQuery());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
        return new ByteArrayInputStream(png.toByteArray());
      }
    };
    proxy.setCacheImage(true);
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdXYBounds bounds = new TLcdXYBounds(0, 0, 200000, 100000);

    proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("roads"), null));
    assertNotNull(proxy.createImage(40, 20, reference, bounds, null));
    proxy.clearStyledNamedLayers();
    proxy.addStyledNamedLayer(new TLcdWMSStyledNamedLayerWrapper(proxy.findWMSNamedLayer("rivers"), null));
    assertNotNull(proxy.createImage(40, 20, reference, bounds, null));

    // Two requests mean the rivers image was fetched rather than taken from the cache, and the
    // second query names the newly chosen layer.
    assertEquals(2, requests.size());
    assertTrue(requests.get(1).contains("LAYERS=rivers"), requests.get(1));
  }
}
