/*
 * Starts a local WCS in a temporary directory and connects a WCS client and a proxy model to it.
 * In one test it checks the capabilities, the model's reference and bounds, the pixels of a
 * retrieved tile and the GetCoverage query that produced them. The server records every query, so
 * after a step that makes a request the test inspects the last one. The same client then meets the
 * server's exception report and a version it refuses.
 */
package com.luciad.ogc.wcs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.ows.model.TLcdOWSUnsupportedVersionException;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.nio.file.Path;

/**
 * The WCS client against a WCS on this machine: it reads the capabilities and the description of a
 * coverage into a proxy model in the coverage's reference and bounds, whose tiles are GetCoverage
 * requests decoded from GeoTIFF (a new tile structure drops what painters cached of the old one);
 * the service's exception report and a version it does not read are refused.
 */
class TLcdWCSClientTest {

  /**
   * JUnit supplies a fresh directory per test, and the server writes each GeoTIFF it serves into
   * it.
   */
  @TempDir
  Path fDirectory;

  @Test
  void proxyModelShowsTheCoverageOfTheService() throws Exception {
    try (WcsTestServer server = new WcsTestServer(fDirectory)) {
      // A null version leaves the choice to the client; the server answers with version 1.0.0.
      TLcdWCSClient client = TLcdWCSClient.createWCSClient(URI.create(server.getBase()), new TLcdOWSHttpTransport(), null);
      assertEquals("Relief service", client.getCachedCapabilities().getService().getLabel());
      assertEquals("relief", client.getCachedCapabilities().getContentMetadata().getCoverageOfferingBrief(0).getName());

      TLcdWCSProxyModel model = new TLcdWCSProxyModelFactory().createProxyModel(
          TLcdWCSDataSource.newBuilder().uri(server.getBase()).coverageName("relief").build());
      assertEquals("Relief", model.getModelDescriptor().getDisplayName());
      assertTrue(model.getModelReference() instanceof ILcdGeodeticReference);
      ILcdBounds bounds = model.getBounds();
      // The bounds follow the envelope 4 50 to 6 52 of the description, giving location (4, 50)
      // and width 2.
      assertEquals(4, bounds.getLocation().getX(), 1e-9);
      assertEquals(50, bounds.getLocation().getY(), 1e-9);
      assertEquals(2, bounds.getWidth(), 1e-9);

      TLcdWCSProxy proxy = model.getWCSProxy();
      // An 8 by 4 pixel tile makes single pixels easy to check, since the server colors each
      // column by its center longitude.
      proxy.setTilePixelWidth(8);
      proxy.setTilePixelHeight(4);
      ILcdRaster raster = proxy.getRaster(0);
      ILcdTile tile = raster.retrieveTile(0, 0);
      BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
      image.getGraphics().drawImage(tile.createImage(), 0, 0, null);
      // With the tile spanning lon 4 to 6 as the BBOX below asserts, column 1 has its center at 4
      // + 1.5 * 2 / 8 = 4.375, west of 5 and red; column 6 is centered at 5.625 and is blue.
      assertEquals(Color.RED.getRGB(), image.getRGB(1, 1));
      assertEquals(Color.BLUE.getRGB(), image.getRGB(6, 1));
      // The last recorded query is the GetCoverage behind the tile; the server records it raw, so
      // the colon and comma stay as %3A and %2C.
      String getCoverage = server.getQueries().get(server.getQueries().size() - 1);
      assertTrue(getCoverage.contains("REQUEST=GetCoverage") && getCoverage.contains("CRS=EPSG%3A4326")
                 && getCoverage.contains("BBOX=4.0%2C50.0%2C6.0%2C52.0") && getCoverage.contains("FORMAT=GeoTIFF"), getCoverage);

      // A new tile structure drops the images that painters made of the old one.
      proxy.insertIntoCache(proxy, image);
      // The proxy itself is the cache key here, so the null read shows that entry was dropped.
      proxy.setRasterCount(2);
      assertNull(proxy.getCachedObject(proxy));

      // The server answers a request naming an unknown coverage with a CoverageNotDefined report,
      // which reaches the caller as this exception's report.
      TLcdOWSServerException refused = assertThrows(TLcdOWSServerException.class, () -> client.getCoverageOffering("nothing"));
      assertTrue(refused.getExceptionReport().toString().contains("CoverageNotDefined"), refused.getExceptionReport().toString());
      // Asking for 2.0.1 from a service that answers 1.0.0 is refused when the client is created.
      assertThrows(TLcdOWSUnsupportedVersionException.class,
                   () -> TLcdWCSClient.createWCSClient(URI.create(server.getBase()), new TLcdOWSHttpTransport(), "2.0.1"));
    }
  }
}
