/*
 * Decodes the roads layer of a local WmtsTestServer into a GXY view and builds a tile request for
 * a view pixel. It sends a GetFeatureInfo request through the client of the model's first element
 * and decodes the answer stream into a model named "Roads Info". The Lightspeed WMTS
 * GetFeatureInfo format, given LspFeatureInfoModelFilter, must accept that answer, refuse the WMTS
 * model, and have a layer factory that can make layers for the answer.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.ogc.featureinfo.common.FeatureInfoDecoder;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.ows.model.TLcdOWSHttpTransport;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSDataSource;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.ogc.wmts.client.WmtsTestServer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import org.junit.jupiter.api.Test;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * The Lightspeed WMTS GetFeatureInfo add-on's format: the answer of a WMTS on this machine to a
 * GetFeatureInfo request of its layer's client (decoded as the mouse listeners do) is a model of
 * the format, for which its layer factory makes shape layers; the WMTS model itself is not. The
 * request is located in a GXY view: Lightspeed views need OpenGL.
 */
class TLcyLspWMTSGetFeatureInfoFormatTest {

  @Test
  void showsTheAnswerOfTheWmtsLayersClient() throws Exception {
    try (WmtsTestServer server = new WmtsTestServer()) {
      ILcdModel model = new TLcdWMTSModelDecoder(new TLcdOWSHttpTransport())
          .decodeSource(TLcdWMTSDataSource.newBuilder().fromUriString(server.getBase()).setLayer("roads").build());
      TLcdGXYViewJPanel view = WmtsTestServer.createView(model);
      // The request is located at view pixel (10, 10) on the view's first layer, the WMTS layer.
      TileRequest request = TileRequest.createForGxy(view, (ILcdGXYLayer) view.getLayer(0), 10, 10);
      ILcdModel answer;
      // The model's first element provides the WMTS client. Its answer stream is buffered and
      // closed by the try block once it has been decoded.
      try (InputStream in = new BufferedInputStream(((ClientProvider) model.elements().nextElement()).getClient().getFeatureInfo(request))) {
        // The decoded answer model is given the name "Roads Info".
        answer = FeatureInfoDecoder.decodeFeatureInfo(in, "Roads Info");
      }

      TLcyLspWMTSGetFeatureInfoFormat format = new TLcyLspWMTSGetFeatureInfoFormat(
          new LucyEnvImpl(null, null), "com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo.",
          "TLcyLspWMTSClientGetFeatureInfoAddOn.", new TLcyStringProperties(), new LspFeatureInfoModelFilter());
      format.createAll();

      assertTrue(format.canHandleModel(answer));
      // The source WMTS model itself is refused, so only answer models reach this format.
      assertFalse(format.canHandleModel(model));
      assertTrue(format.getLayerFactory().canCreateLayers(answer));
    }
  }
}
