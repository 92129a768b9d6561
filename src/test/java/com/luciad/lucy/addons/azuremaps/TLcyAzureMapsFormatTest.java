package com.luciad.lucy.addons.azuremaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.view.gxy.TLcdEarthGXYRasterPainter;
import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.format.azuremaps.ui.LogoComponentFactory;
import com.luciad.format.azuremaps.ui.copyright.CopyrightComponentFactory;
import com.luciad.format.bingmaps.MapTileTestServer;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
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

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The Azure Maps add-on's format, against an Azure Maps Render service on this machine: its decoder
 * checks the subscription key with an attribution request, the tiles of the tile set are read with
 * the key and language of the data source, a labeled tile set is painted with the labeled quality,
 * and a GXY map with the layer shows the Azure Maps logo and the attribution of the area in view.
 */
class TLcyAzureMapsFormatTest {

  @Test
  void decodesATileSetOfTheServiceAndShowsItWithItsAttribution() throws Exception {
    // try-with-resources closes the server even when an assertion fails.
    try (MapTileTestServer server = new MapTileTestServer()) {
      // Requests for zoom 0 get the world attribution and all other zooms the regional one.
      server.answer("/map/attribution", request -> request.contains("zoom=0") ? "{\"copyrights\":[\"© World Roads\"]}" :
                                                   "{\"copyrights\":[\"© Regional Roads\"]}")
            .answer("/map/tile", request -> null);
      TLcyAzureMapsFormat format = new TLcyAzureMapsFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.azuremaps.",
                                                           "TLcyAzureMapsAddOn.", new TLcyStringProperties(), null, null);
      // createAll must run before the format is asked for its model decoders or its layer factory.
      format.createAll();
      // The base URL points the data source at the local server. The style, language and key are
      // what the request checks look for.
      TLcdAzureMapsDataSource source = TLcdAzureMapsDataSource.newBuilder().subscriptionKey("dummy-key").mapStyle(AzureMapsMapStyle.BASE_ROAD)
                                                              .language("nl-NL").serviceUrl(server.getBase()).build();
      assertTrue(format.getModelDecoders()[0].canDecodeSource(source));
      ILcdModel model = format.getModelDecoders()[0].decodeSource(source);
      // The decoder made this attribution request while decoding; it must carry the base road
      // tileset id and the subscription key.
      String check = server.getRequests().get(0);
      assertTrue(check.startsWith("/map/attribution?") && check.contains("tilesetId=microsoft.base.road") &&
                 check.contains("subscription-key=dummy-key"), check);

      ILcdEarthTileSet tileSet = (ILcdEarthTileSet) model.elements().nextElement();
      // Asks for tile (1, 1) at level 1 of the first coverage, in the coverage's native reference,
      // as a BufferedImage, with null as the last argument.
      tileSet.produceTile(tileSet.getTileSetCoverage(0), 1, 1, 0, tileSet.getTileSetCoverage(0).getNativeGeoReference(),
                          new TLcdEarthTileFormat(BufferedImage.class), null);
      String tile = server.getRequests().get(1);
      // The tile request must carry the zoom, the tile indexes and the data source's language.
      assertTrue(tile.startsWith("/map/tile?") && tile.contains("zoom=1&x=1&y=1") && tile.contains("language=nl-NL"), tile);

      ILcdGXYLayer layer = format.getGXYLayerFactory().createGXYLayer(model);
      assertEquals(0.3, ((TLcdEarthGXYRasterPainter) ((TLcdGXYLayer) layer).getGXYPainterProvider()).getQuality());

      // a map at zoom 2 around 15 E 50 N
      TLcdGXYViewJPanel view = new TLcdGXYViewJPanel(new TLcdTreeLayeredSupport(new TLcdGXYLayerTreeNode("Root")));
      view.setSize(256, 256);
      view.setXYWorldReference((ILcdXYWorldReference) model.getModelReference());
      // Scale in pixels per metre for zoom 2: the circumference 2π × 6378137 ≈ 40075017 m spans 4
      // × 256 = 1024 pixels, giving about 2.56e-5.
      view.setScale(1024 / (2 * Math.PI * 6378137.0), false);
      // The world origin is in Mercator metres: 15 × 111319.5 ≈ 1669792 east, and 6378137 × ln(tan
      // 70°) ≈ 6446276 north for 50 N.
      view.setWorldOrigin(new TLcdXYPoint(1669792, 6446276));
      // The view origin at the centre of the 256-pixel view puts that world point in the middle.
      view.setViewOrigin(new Point(128, 128));
      // Both components are made before the layer is added, so they must react to the layer being
      // added later.
      JComponent logo = new LogoComponentFactory(view).createComponent();
      JLabel copyright = (JLabel) new CopyrightComponentFactory(view).createComponent();
      view.getRootNode().addLayer(layer);
      assertTrue(logo.isVisible());
      // Polls up to 100 times at 100 ms, about ten seconds in all, until the label becomes
      // visible.
      for (int i = 0; i < 100 && !copyright.isVisible(); i++) {
        Thread.sleep(100);
      }
      assertTrue(copyright.isVisible());
      // The attribution shown comes from a request at zoom 2, the zoom of the view.
      assertTrue(server.getRequests().stream().anyMatch(request -> request.startsWith("/map/attribution?") && request.contains("zoom=2")));
    }
  }
}
