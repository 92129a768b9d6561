/*
 * Checks that the logo component of the Bing Maps OpenGL add-on follows the presence and
 * visibility of a Bing Maps layer on a TLcdGLViewCanvas. The server answers metadata whose brand
 * logo points back at itself. The decoded model is wrapped in a terrain tile set layer. The
 * component is created before that layer joins the view, so its visibility has to react to later
 * layer changes rather than to the state at creation.
 */
package com.luciad.lucy.addons.bingmaps.opengl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.bingmaps.MapTileTestServer;
import com.luciad.format.bingmaps.TLcdBingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.TLcdBingMapsModelDecoder;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.bingmaps.BingMapsLogoComponent;
import com.luciad.internal.lucy.earth.terrain.SimpleTerrainDummyLayer;
import com.luciad.internal.lucy.earth.terrain.TerrainDummyLayer;
import com.luciad.view.opengl.TLcdGLViewCanvas;
import org.junit.jupiter.api.Test;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * The Bing Maps OpenGL add-on's logo on a 3D view: the Bing Maps logo (read from the brand logo
 * that the imagery metadata names) shows while the view drapes a visible Bing Maps layer on its
 * terrain. (Its copyright notices need the tile bounds in the pseudo-Mercator grid, a bounds
 * transformation that projects the poles and so reaches the licence check.)
 */
class BingMapsOpenGLLogoTest {

  @Test
  void showsTheLogoWhileABingMapsLayerIsVisible() throws Exception {
    try (MapTileTestServer server = new MapTileTestServer()) {
      // Minimal metadata for decoding: a logo URL, a tile template and an empty provider list.
      server.answer("/REST/v1/Imagery/Metadata", request ->
          "{\"brandLogoUri\":\"" + server.getBase() + "/logo.png\",\"statusCode\":200,\"resourceSets\":[{\"resources\":[{" +
          "\"imageUrl\":\"" + server.getBase() + "/tiles/{quadkey}\",\"imageWidth\":256,\"zoomMin\":1,\"zoomMax\":5,\"imageryProviders\":[]}]}]}")
            .answer("/logo.png", request -> null);
      // A TYPE_TILESET SimpleTerrainDummyLayer is the kind of layer the view drapes on its
      // terrain. It is kept so its visibility can be switched below.
      SimpleTerrainDummyLayer bingLayer = new SimpleTerrainDummyLayer(
          new TLcdBingMapsModelDecoder().decodeSource(new TLcdBingMapsDataSourceBuilder("dummy-key").serviceUrl(server.getBase() + "/REST/v1").build()),
          TerrainDummyLayer.TYPE_TILESET, "bing", new LucyEnvImpl(null, null));
      TLcdGLViewCanvas view = new TLcdGLViewCanvas(400, 400, null, null);

      Component logo = new BingMapsLogoComponent<>(view).getComponent();
      // The logo starts hidden, because the view holds no Bing Maps layer yet.
      assertFalse(logo.isVisible());
      view.getRootNode().addLayer(bingLayer);
      assertTrue(logo.isVisible());
      // The icon comes from the brand logo the server answers.
      assertNotNull(((JLabel) logo).getIcon());
      // Hiding the layer, without removing it, is enough to hide the logo again.
      bingLayer.setVisible(false);
      assertFalse(logo.isVisible());
    }
  }
}
