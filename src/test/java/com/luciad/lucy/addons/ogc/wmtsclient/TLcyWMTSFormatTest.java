/*
 * Builds the WMTS client format with a WmtsConnection that shares its property object and short
 * prefix, and runs it against a local WmtsTestServer. The format's first decoder reads the roads
 * layer into a model whose first element is a multilevel image mosaic. The test fetches one tile
 * and checks the GetTile query the server recorded. A WMTSModelWorkspaceCodec built on that same
 * decoder then round-trips the model, and the restored model must carry an equal data source.
 */
package com.luciad.lucy.addons.ogc.wmtsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.ALcdMultilevelImageMosaic;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.wmts.WmtsConnection;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.ogc.wmts.client.WmtsTestServer;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The WMTS client add-on's format, against a WMTS on this machine: its decoder takes a layer of
 * the server's URL, reads the capabilities and the layer's tiles (the rows counted from the top,
 * as WMTS does), its layer factory shows the model, and its workspace codec restores the model
 * from the same data source.
 */
class TLcyWMTSFormatTest {

  @Test
  void decodesShowsAndRestoresALayerOfTheServer() throws Exception {
    try (WmtsTestServer server = new WmtsTestServer()) {
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      OWSTransportRegistry.register(lucyEnv);
      TLcyStringProperties properties = new TLcyStringProperties();
      // The same properties object goes to both the format and the connection, so both see one set
      // of settings.
      TLcyWMTSFormat format = new TLcyWMTSFormat(lucyEnv, "com.luciad.lucy.addons.ogc.wmtsclient.", "TLcyWMTSClientAddOn.", properties,
                                                 new WmtsConnection(lucyEnv, "TLcyWMTSClientAddOn.", properties, "wmts"), null);
      format.createAll();
      ILcdModelDecoder decoder = format.getModelDecoders()[0];

      // A source that names a layer can be decoded; the bare base URL below names none and is
      // refused.
      assertTrue(decoder.canDecodeSource(server.getBase() + "?Layer=roads"));
      assertFalse(decoder.canDecodeSource(server.getBase()));
      // Decoding uses the "data=" form of the layer parameter, not the "Layer=" form that was
      // probed just above.
      ILcdModel model = decoder.decode(server.getBase() + "?data=roads");
      assertEquals("Roads", model.getModelDescriptor().getDisplayName());

      // The model's first element is viewed as an image; for this layer it is a multilevel mosaic
      // with two levels.
      ALcdMultilevelImageMosaic image = (ALcdMultilevelImageMosaic) ALcdImage.fromDomainObject(model.elements().nextElement());
      assertEquals(2, image.getConfiguration().getNumberOfLevels());
      // getTile(1, 0) counts the row from the bottom, while the expected query counts from the
      // top. That is why column 1, row 0 on level 1 has to appear as TileCol=1 and TileRow=1 in
      // the query.
      assertNotNull(image.getLevel(1).getTile(1, 0));
      assertTrue(server.getQueries().stream().anyMatch(query -> query.contains("Request=GetTile") && query.contains("Layer=roads") &&
                                                                 query.contains("TileMatrix=1&TileRow=1&TileCol=1")), server.getQueries().toString());

      assertSame(model, format.getGXYLayerFactory().createGXYLayer(model).getModel());

      // The codec reuses the format's own decoder, so the restored model is decoded from the
      // stored data source in the same way.
      WMTSModelWorkspaceCodec codec = new WMTSModelWorkspaceCodec((TLcdWMTSModelDecoder) decoder, "TLcyWMTSClientAddOn.", "wmtsModel");
      ByteArrayOutputStream stored = new ByteArrayOutputStream();
      codec.encodeObject(null, model, null, stored);
      ILcdModel restored = (ILcdModel) codec.createObject(null, null, new ByteArrayInputStream(stored.toByteArray()));
      assertEquals(((TLcdWMTSModelDescriptor) model.getModelDescriptor()).getDataSource(),
                   ((TLcdWMTSModelDescriptor) restored.getModelDescriptor()).getDataSource());
    }
  }
}
