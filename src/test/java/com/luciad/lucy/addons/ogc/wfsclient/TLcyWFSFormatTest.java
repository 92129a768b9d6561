/*
 * Builds the WFS client format as its add-on does and runs it against a local WfsTestServer. The
 * format's decoder takes a source naming the roads feature type and yields a TLcdWFSProxyModel
 * with two features. The model then gets a bounds filter through WfsModels, which makes the server
 * answer a new GetFeature query with a BBOX and leaves one feature. Finally the model codec
 * round-trips the filtered model, and the object codec round-trips one feature against the
 * restored model. The ids helper reads the models' contents as an ordered list of GML ids.
 */
package com.luciad.lucy.addons.ogc.wfsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.gml3.model.base.ILcdGML3AbstractGML;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModelCodec;
import com.luciad.internal.lucy.addons.ogc.wfsclient.WfsModels;
import com.luciad.internal.lucy.io.OWSTransportRegistry;
import com.luciad.internal.lucy.util.connection.ConnectionActionFactory;
import com.luciad.internal.lucy.util.connection.gui.ConnectionCustomizerPanelFactory;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.wfs.client.TLcdWFSClient;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.ogc.wfs.client.WfsTestServer;
import com.luciad.reference.format.TLcdOGCModelReferenceParser;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The WFS client add-on's format, against a WFS on this machine: its decoder reads the roads
 * feature type of the server (capabilities, schema, features), its layer factory shows the model,
 * a bounding box filter asks the server again with a BBOX, and the workspace codecs restore the
 * model with its filter and a feature by its id.
 */
class TLcyWFSFormatTest {

  @Test
  void decodesFiltersShowsAndRestoresAFeatureTypeOfTheServer() throws Exception {
    // Try-with-resources closes the server after the assertions, also when one of them fails.
    try (WfsTestServer server = new WfsTestServer()) {
      LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
      OWSTransportRegistry.register(lucyEnv);
      // The model reference add-on's part: the parser of the feature type's SRS.
      lucyEnv.addService(new TLcdOGCModelReferenceParser());
      // The codec's UID and class prefixes come from the format's own constants, so codec and
      // format use the same keys.
      WfsModelCodec modelCodec = new WfsModelCodec(TLcyWFSFormat.UID_PREFIX + "modelCodec.", TLcyWFSFormat.CLASS_PREFIX + "model.", lucyEnv);
      ConnectionActionFactory<ILcdDataSource, TLcdWFSClient> connectionSupport =
          new ConnectionActionFactory<>(new ConnectionCustomizerPanelFactory<>(new WfsConnectionGui(), lucyEnv), new WfsConnectionHandler(lucyEnv),
                                        new WfsCustomizerContainerFactory(), "WFS", lucyEnv);
      TLcyWFSFormat format = new TLcyWFSFormat(lucyEnv, TLcyWFSFormat.PACKAGE_PREFIX, TLcyWFSFormat.CLASS_PREFIX, new TLcyStringProperties(),
                                               modelCodec, connectionSupport);
      format.createAll();
      ILcdModelDecoder decoder = format.getModelDecoders()[0];

      // The feature type is given as a qualified name, with the namespace in braces before the
      // local name "roads"; the bare base URL names no feature type and is refused below.
      String source = server.getBase() + "?data={" + WfsTestServer.NAMESPACE + "}roads";
      assertTrue(decoder.canDecodeSource(source));
      assertFalse(decoder.canDecodeSource(server.getBase()));
      TLcdWFSProxyModel model = (TLcdWFSProxyModel) decoder.decode(source);
      assertEquals("Roads", model.getModelDescriptor().getDisplayName());
      assertEquals("centerLine", model.getGeometryPropertyName().getLocalPart());
      // The list compares ids in the order the model enumerates them, so both their order and
      // their count must match.
      assertEquals(List.of("roads.1", "roads.2"), ids(model));
      assertSame(model, format.getGXYLayerFactory().createGXYLayer(model).getModel());

      // The bounds are x, y, width and height: (0, 40, 5, 5) reaches to 0+5 = 5 and 40+5 = 45.
      // That is why the query must carry BBOX=0.0,40.0,5.0,45.0.
      WfsModels.applyBoundsFilter(new TLcdLonLatBounds(0, 40, 5, 5), model, ILcdModel.NO_EVENT);
      // After the filter, the server's answer leaves only the first road in the model.
      assertEquals(List.of("roads.1"), ids(model));
      assertTrue(server.getQueries().stream().anyMatch(query -> query.contains("REQUEST=GetFeature") && query.contains("TYPENAME=app:roads")
                                                               && query.contains("BBOX=0.0,40.0,5.0,45.0,EPSG:4326")), server.getQueries().toString());

      ByteArrayOutputStream stored = new ByteArrayOutputStream();
      modelCodec.encodeObject(null, model, null, stored);
      // createObject alone gives back the model, with its filter and the filtered features,
      // without a separate decodeObject step.
      TLcdWFSProxyModel restored = (TLcdWFSProxyModel) modelCodec.createObject(null, null, new ByteArrayInputStream(stored.toByteArray()));
      assertEquals(List.of("roads.1"), ids(restored));
      // The restored filter's condition is the bounding box operator, and its width of 5 matches
      // the bounds applied above.
      assertEquals(5, ((TLcdOGCBBoxOperator) restored.getFilter().getCondition()).getBounds().getWidth());

      WfsModelObjectCodec objectCodec = new WfsModelObjectCodec();
      ByteArrayOutputStream storedObject = new ByteArrayOutputStream();
      // After filtering, the first element is the only one left: roads.1.
      Object road = model.elements().nextElement();
      objectCodec.encodeObject(null, road, model, storedObject);
      // The restored model is passed as context, so the stored feature is found again by its id in
      // that model.
      Object restoredRoad = objectCodec.createObject(null, restored, new ByteArrayInputStream(storedObject.toByteArray()));
      assertEquals("roads.1", ((ILcdGML3AbstractGML) restoredRoad).getId());
    }
  }

  /**
   * Collects the id of every element in enumeration order. An element that is not an
   * ILcdGML3AbstractGML makes the cast fail.
   */
  private static List<String> ids(ILcdModel aModel) {
    List<String> ids = new ArrayList<>();
    for (Object element : Collections.list(aModel.elements())) {
      ids.add(((ILcdGML3AbstractGML) element).getId());
    }
    return ids;
  }
}
