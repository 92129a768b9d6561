/*
 * Decodes the roads layer of a local WmtsTestServer into a GXY view and attaches the
 * GetFeatureInfo mouse listener to that view. A request at a view pixel runs in the background.
 * The test then polls until the listener has added a second layer, and checks that this layer's
 * model passes the add-on's filter with one object selected. It also checks that the server saw a
 * GetFeatureInfo query for the expected tile and pixel.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.getfeatureinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.addons.wmtsclient.featureinfo.GXYFeatureInfoMouseListener;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.WmtsTestServer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import org.junit.jupiter.api.Test;

import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * The WMTS GetFeatureInfo add-on's mouse listener on a GXY map with a layer of a WMTS on this
 * machine: a request for a view location asks the server about the pixel of the tile under it,
 * and shows the answer, a model of the add-on's format, in a layer above the WMTS layer.
 */
class GXYFeatureInfoTest {

  @Test
  void showsTheAnswerForTheTilePixelUnderTheLocation() throws Exception {
    try (WmtsTestServer server = new WmtsTestServer()) {
      ILcdModel model = new TLcdWMTSModelDecoder(new TLcdOWSHttpTransport())
          .decodeSource(TLcdWMTSDataSource.newBuilder().fromUriString(server.getBase()).setLayer("roads").build());
      TLcdGXYViewJPanel view = WmtsTestServer.createView(model);
      // The listener is given the view together with the view's own controller.
      GXYFeatureInfoMouseListener listener = new GXYFeatureInfoMouseListener(view, Collections.singletonList(view.getGXYController()));

      // The request is for the view pixel at (10, 10).
      listener.requestFeatureInfo(10, 10);
      // The answer layer appears later, so this loop polls at most 100 times, 100 ms apart (about
      // 10 seconds), and stops as soon as a second layer exists.
      for (int i = 0; i < 100 && view.layerCount() < 2; i++) {
        Thread.sleep(100);
        // An empty invokeAndWait returns only once the Swing thread has handled the events queued
        // before it, so a layer added there is visible to the next check.
        SwingUtilities.invokeAndWait(() -> { });
      }

      assertEquals(2, view.layerCount());
      ILcdModel answer = view.getLayer(1).getModel();
      assertTrue(new FeatureInfoModelFilter().accept(answer));
      // The answer layer holds exactly one selected object.
      assertEquals(1, view.getLayer(1).getSelectionCount());
      // 10 pixels from the view's corner, 118 pixels left of and above the world origin: tile
      // (0, 0) of level 1, pixel 137 (256 - 118 - 1) across and down.
      assertTrue(server.getQueries().stream().anyMatch(query -> query.contains("Request=GetFeatureInfo") && query.contains("I=137&J=137") &&
                                                                 query.contains("TileMatrix=1&TileRow=0&TileCol=0")), server.getQueries().toString());
    }
  }
}
