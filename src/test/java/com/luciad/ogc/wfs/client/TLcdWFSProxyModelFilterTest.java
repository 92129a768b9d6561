/*
 * Builds a WFS proxy model on the local WfsTestServer and lists the gml:id of its features, first
 * without and then with an equality filter on the road name. It then decodes the FILTER parameter
 * of the last recorded request and compares it with the condition that was set. Because the server
 * selects features by the literal it finds in the filter, the ids show whether the filter reached
 * it.
 */
package com.luciad.ogc.wfs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.gml3.model.base.ILcdGML3AbstractGML;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.xml.TLcdOGCFilterDecoder;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.xml.namespace.QName;

/**
 * A WFS proxy model whose filter is a comparison asks the service again with a GetFeature request
 * that carries the filter as OGC filter XML; the service on this machine answers with the road the
 * filter names, and the filter it received reads back as the model's condition.
 */
class TLcdWFSProxyModelFilterTest {

  @Test
  void getFeatureCarriesTheFilterXML() throws Exception {
    try (WfsTestServer server = new WfsTestServer()) {
      // The feature type is named in {namespace}local form, matching app:roads in the
      // capabilities.
      TLcdWFSProxyModel model = TLcdWFSProxyModel.Builder.newBuilder()
                                                         .dataSource(TLcdWFSDataSource.newBuilder().uri(server.getBase())
                                                                                      .featureTypeName("{" + WfsTestServer.NAMESPACE + "}roads").build())
                                                         .build();
      // Without a filter the server returns both roads, in document order.
      assertEquals(List.of("roads.1", "roads.2"), ids(model));

      TLcdOGCBinaryComparisonOperator condition = TLcdOGCFilterFactory.eq(new TLcdOGCPropertyName(new QName(WfsTestServer.NAMESPACE, "name")),
                                                                          new TLcdOGCLiteral("Harbour Road"));
      // Setting the filter makes the model ask the service again; NO_EVENT only suppresses change
      // notification.
      model.setFilter(new TLcdOGCFilter(condition), ILcdModel.NO_EVENT);
      assertEquals(List.of("roads.2"), ids(model));
      String query = server.getQueries().get(server.getQueries().size() - 1);
      // The server stores queries already URL-decoded, so the value after FILTER= is plain XML;
      // orElseThrow fails the test if the request carried no filter.
      String filter = Arrays.stream(query.split("&")).filter(parameter -> parameter.startsWith("FILTER=")).findFirst().orElseThrow();
      // Equal conditions show that the encoded filter decodes back to the same property name and
      // literal.
      assertEquals(condition, TLcdOGCFilterDecoder.decodeFromString(filter.substring("FILTER=".length())).getCondition(), query);
    }
  }

  private static List<String> ids(ILcdModel aModel) {
    List<String> ids = new ArrayList<>();
    // The list follows the model's enumeration order, which the comparisons above rely on.
    for (Object element : Collections.list(aModel.elements())) {
      // Each element is cast to the GML type to read its gml:id.
      ids.add(((ILcdGML3AbstractGML) element).getId());
    }
    return ids;
  }
}
