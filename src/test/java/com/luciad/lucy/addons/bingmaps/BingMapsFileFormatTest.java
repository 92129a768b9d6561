package com.luciad.lucy.addons.bingmaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.MapTileTestServer;
import com.luciad.format.bingmaps.TLcdBingMapsCopyrightHolder;
import com.luciad.format.bingmaps.TLcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.gxy.TLcdBingMapsGXYCopyrightProvider;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.TLcyConnectionCustomizerContainerFactory;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.TLcdTreeLayeredSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerTreeNode;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import org.junit.jupiter.api.Test;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Bing Maps add-on's format, against a Bing Maps service on this machine: its decoder reads the
 * imagery metadata of a map style with the key and culture of the data source, its tiles come from
 * the metadata's tile URL (rows counted from the north, as quad keys do), its layer paints a labeled
 * style with the labeled quality, and the copyright of a GXY view names the imagery providers whose
 * coverage areas and zoom levels the view shows.
 */
class BingMapsFileFormatTest {

  /**
   * The equatorial circumference of the WGS 84 ellipsoid in metres. A scale of n / WORLD pixels
   * per metre shows the whole world n pixels wide, so 512 / WORLD is zoom 1 (two tiles of 256) and
   * 2048 / WORLD is zoom 3.
   */
  private static final double WORLD = 2 * Math.PI * 6378137.0;

  @Test
  void decodesAMapStyleOfTheServiceAndShowsItWithItsCopyright() throws Exception {
    try (MapTileTestServer server = new MapTileTestServer()) {
      // The tile and logo paths answer null. The tile check below expects such a tile to be filled
      // with MapTileTestServer.TILE_COLOR, and the descriptor check expects a non-null logo.
      server.answer("/REST/v1/Imagery/Metadata", request -> metadata(server.getBase()))
            .answer("/tiles", request -> null)
            .answer("/logo.png", request -> null);
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      BingMapsFileFormat format = new BingMapsFileFormat(
          lucyEnv, "com.luciad.lucy.addons.bingmaps.", "TLcyBingMapsAddOn.", new TLcyStringProperties(),
          new ConnectionActionFactory<>(null, null, new TLcyConnectionCustomizerContainerFactory<>(), "BingMaps", lucyEnv), null, null);
      format.createAll();
      // The first model decoder of the format is the one under test; it is read only after
      // createAll.
      ILcdModelDecoder decoder = format.getModelDecoders()[0];

      TLcdBingMapsDataSource source = new TLcdBingMapsDataSourceBuilder("dummy-key").mapStyle(ELcdBingMapsMapStyle.ROAD)
                                                                                    .culture("nl-BE").serviceUrl(server.getBase() + "/REST/v1").build();
      assertTrue(decoder.canDecodeSource(source));
      ILcdModel model = decoder.decodeSource(source);
      // The first logged request is the metadata call. The ROAD style becomes the RoadOnDemand
      // path, and the builder's key and culture travel as query parameters.
      String metadataRequest = server.getRequests().get(0);
      assertTrue(metadataRequest.startsWith("/REST/v1/Imagery/Metadata/RoadOnDemand?") && metadataRequest.contains("key=dummy-key") &&
                 metadataRequest.contains("culture=nl-BE"), metadataRequest);
      TLcdBingMapsModelDescriptor descriptor = (TLcdBingMapsModelDescriptor) model.getModelDescriptor();
      assertSame(source, descriptor.getDataSource());
      assertNotNull(descriptor.getLogo());

      // level 0 is zoom 1: its south-west tile is quad key 2
      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) model.elements().nextElement();
      // Coverage 0 is read in its own native reference and asked for as a BufferedImage, so its
      // pixels can be compared with the server's tile colour.
      ALcdEarthTile tile = tileSet.produceTile(tileSet.getTileSetCoverage(0), 0, 0, 0, tileSet.getTileSetCoverage(0).getNativeGeoReference(),
                                               new TLcdEarthTileFormat(BufferedImage.class), null);
      assertEquals(MapTileTestServer.TILE_COLOR.getRGB(), ((BufferedImage) tile.getData()).getRGB(10, 10));
      // The log holds the filled-in template. The tile set's row 0 is counted from the south, so
      // at zoom 1 it is quad key row 1; column 0 adds 0 and row 1 adds 2, giving key 2. The
      // culture nl-BE goes into c.
      assertTrue(server.getRequests().contains("/tiles/2.png?c=nl-BE"), server.getRequests().toString());

      ILcdGXYLayer layer = format.getGXYLayerFactory().createGXYLayer(model);
      assertSame(model, layer.getModel());
      // The layer's painter provider is a TLcdEarthGXYRasterPainter, and for the ROAD style its
      // quality is 0.3.
      assertEquals(0.3, ((TLcdEarthGXYRasterPainter) ((TLcdGXYLayer) layer).getGXYPainterProvider()).getQuality());

      // a layer tree view, as the maps are; zoom 1, the world between 90 W and 90 E
      TLcdGXYViewJPanel view = new TLcdGXYViewJPanel(new TLcdTreeLayeredSupport(new TLcdGXYLayerTreeNode("Root")));
      view.setSize(256, 256);
      view.setXYWorldReference((ILcdXYWorldReference) model.getModelReference());
      view.getRootNode().addLayer(layer);
      // At 256 by 256 pixels and 512 / WORLD, the view spans 256 / 512 of 360 degrees, which is
      // 180. World origin (0, 0) is put at pixel (128, 128), the centre, so the view runs from 90
      // W to 90 E.
      view.setScale(512 / WORLD, false);
      view.setWorldOrigin(new TLcdXYPoint(0, 0));
      view.setViewOrigin(new Point(128, 128));
      BlockingQueue<List<TLcdBingMapsCopyrightHolder>> copyrights = new LinkedBlockingQueue<>();
      new TLcdBingMapsGXYCopyrightProvider(view, copyrights::add);
      // At zoom 1 the view's longitudes -90 to 90 overlap the Europe box (-10 to 40) and the
      // America box (-130 to -60), both valid from zoom 1. The Detail box is valid at zoom 3 only.
      // The notices keep the order of the metadata.
      assertEquals(List.of("© Europe Maps", "© America Maps"), notices(copyrights));

      // zoom 3, around 15 E 50 N
      view.setScale(2048 / WORLD, false);
      // At 2048 / WORLD the 256-pixel view is an eighth of the world, 45 degrees wide. 1669792 m
      // east is 15 degrees (1669792 / WORLD × 360), so the view runs from about 7.5 W to 37.5 E,
      // outside the America box.
      view.setWorldOrigin(new TLcdXYPoint(1669792, 6446276));
      List<String> notices = notices(copyrights);
      // Setting the scale and then the origin may each yield a list, so lists without the zoom 3
      // provider are skipped. Each poll still fails the test after 10 seconds without a new list.
      while (!notices.contains("© Detail Maps")) {
        notices = notices(copyrights);
      }
      assertEquals(List.of("© Europe Maps", "© Detail Maps"), notices);
    }
  }

  private static List<String> notices(BlockingQueue<List<TLcdBingMapsCopyrightHolder>> aCopyrights) throws InterruptedException {
    // Waits up to 10 seconds for the next list. A null from poll means none came, and the
    // assertion then fails with a message instead of a NullPointerException on the next line.
    List<TLcdBingMapsCopyrightHolder> holders = aCopyrights.poll(10, TimeUnit.SECONDS);
    assertNotNull(holders, "no copyright");
    return holders.stream().map(TLcdBingMapsCopyrightHolder::getCopyrightNotice).toList();
  }

  private static String metadata(String aBase) {
    return "{\"brandLogoUri\":\"" + aBase + "/logo.png\",\"statusCode\":200,\"statusDescription\":\"OK\",\"resourceSets\":[{\"resources\":[{" +
           "\"imageUrl\":\"" + aBase + "/tiles/{quadkey}.png?c={culture}\",\"imageUrlSubdomains\":[\"t0\"],\"imageWidth\":256," +
           "\"zoomMin\":1,\"zoomMax\":3,\"imageryProviders\":[" +
           "{\"attribution\":\"© Europe Maps\",\"coverageAreas\":[{\"bbox\":[35,-10,70,40],\"zoomMin\":1,\"zoomMax\":3}]}," +
           "{\"attribution\":\"© Detail Maps\",\"coverageAreas\":[{\"bbox\":[35,-10,70,40],\"zoomMin\":3,\"zoomMax\":3}]}," +
           "{\"attribution\":\"© America Maps\",\"coverageAreas\":[{\"bbox\":[10,-130,60,-60],\"zoomMin\":1,\"zoomMax\":3}]}]}]}]}";
  }
}
