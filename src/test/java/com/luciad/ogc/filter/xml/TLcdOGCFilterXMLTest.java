/*
 * Round trips a nested condition and a resource-id condition through string encoding and decoding,
 * comparing with equals. It reads a filter copied out of a larger document whose prefix is
 * declared outside the filter. It wires a schema-based XML encoder and decoder to the tile service
 * data model and round trips a query with an equality filter and a descending sort.
 */
package com.luciad.ogc.filter.xml;

import com.luciad.ogc.filter.model.TLcdOGCNotOperator;
import com.luciad.internal.util.ALinOGCFilterAccessor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedEncoder;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedMapping;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataObjectSchemaHandler;
import com.luciad.internal.fusion.core.model.TLinLTSDataTypes;
import com.luciad.internal.fusion.core.model.TLinLTSQuery;
import com.luciad.internal.fusion.core.xml.TLinLTSEntityResolverFactory;
import com.luciad.ogc.filter.model.ILcdOGCCondition;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilter;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCIsLikeOperator;
import com.luciad.ogc.filter.model.TLcdOGCIsNullOperator;
import com.luciad.ogc.filter.model.TLcdOGCLiteral;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.ogc.filter.model.TLcdOGCXPath;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * OGC filter XML: every condition type that the filter model holds is written and read back as
 * the same condition (property names keep their name space, the BBOX its reference); a Fusion tile
 * service query document carries its filter and sort-by.
 */
class TLcdOGCFilterXMLTest {

  @Test
  void conditionsSurviveWritingAndReading() throws IOException {
    // The name has a namespace URI, so the round trip must keep the namespace and not just the
    // local part.
    TLcdOGCPropertyName name = new TLcdOGCPropertyName(new QName("http://example.com/app", "name"));
    TLcdOGCIsLikeOperator like = new TLcdOGCIsLikeOperator(name, new TLcdOGCLiteral("Main*"), '*', '?', '!');
    // Turning match case off makes the round trip carry a non-default setting.
    like.setMatchCase(false);
    // This property name is an XPath with an empty namespace string, compared with the literal
    // string "4".
    TLcdOGCBinaryComparisonOperator lanes = new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.LESS_THAN_OR_EQUAL,
                                                                                new TLcdOGCPropertyName(new TLcdOGCXPath("lanes", "")), new TLcdOGCLiteral("4"));
    // The bounds start at (0, 40) and span 5 by 5, and the reference given with them must come
    // back from decoding.
    TLcdOGCBBoxOperator bbox = new TLcdOGCBBoxOperator(new TLcdOGCPropertyName(new TLcdOGCXPath("centerLine", "")),
                                                       new TLcdLonLatBounds(0, 40, 5, 5), new TLcdGeodeticReference());
    // Logical operators nested inside one another mean that both the encoder and the decoder must
    // handle nested elements.
    ILcdOGCCondition condition = ALinOGCFilterAccessor.and(ALinOGCFilterAccessor.or(like, lanes),
                                                          new TLcdOGCNotOperator(new TLcdOGCIsNullOperator(name)), bbox);
    // The nested condition and a resource-id condition with two ids each go through the same round
    // trip.
    for (ILcdOGCCondition written : new ILcdOGCCondition[]{condition, new TLcdOGCResourceId("roads.1", "roads.2")}) {
      String xml = TLcdOGCFilterEncoder.encodeToString(new TLcdOGCFilter(written));
      // The encoded XML is the failure message, so a mismatch shows the document that was written.
      assertEquals(written, TLcdOGCFilterDecoder.decodeFromString(xml).getCondition(), xml);
    }
  }

  @Test
  void propertyNamePrefixDeclaredOnAnAncestorIsRead() throws Exception {
    // The app prefix is declared on doc, outside Filter, which declares only the default
    // namespace.
    XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(
        "<doc xmlns:app=\"http://example.com/app\"><Filter xmlns=\"http://www.opengis.net/ogc\"><PropertyIsNull>"
        + "<PropertyName>app:name</PropertyName></PropertyIsNull></Filter></doc>"));
    // The first nextTag moves from the document start to doc and the second moves to Filter, where
    // the copy begins.
    reader.nextTag();
    reader.nextTag();
    // Decoding the copied element must still resolve app to the namespace declared on the
    // ancestor.
    TLcdOGCFilter filter = TLcdOGCFilterDecoder.decodeFromString(XMLStreamCopy.elementToString(reader));
    assertEquals(new TLcdOGCIsNullOperator(new TLcdOGCPropertyName(new QName("http://example.com/app", "name"))), filter.getCondition());
  }

  @Test
  void ltsQueryCarriesItsFilterAndSortBy() throws Exception {
    // The Fusion tile service's query document, as TLinLTSXMLCodec reads and writes it (without its
    // S-52 settings, which begin at the licence check).
    TLcdXMLSchemaBasedMapping mapping = new TLcdXMLSchemaBasedMapping();
    // Schema entities for the tile service documents are resolved through its own resolver.
    mapping.setDefaultEntityResolver(TLinLTSEntityResolverFactory.createEntityResolver());
    TLcdXMLSchemaBasedEncoder encoder = new TLcdXMLSchemaBasedEncoder(mapping);
    encoder.configure(TLinLTSDataTypes.getDataModel());
    TLcdXMLDataObjectSchemaHandler schemaHandler = new TLcdXMLDataObjectSchemaHandler();
    TLcdXMLSchemaBasedDecoder decoder = new TLcdXMLSchemaBasedDecoder(schemaHandler, mapping);
    decoder.configure(TLinLTSDataTypes.getDataModel());
    // The schema handler and the decoder each need the other, so the handler receives the decoder
    // only after the decoder is built from it.
    schemaHandler.setDecoder(decoder);

    // The property name lies in the tile service namespace, as a query in that document uses it.
    TLcdOGCPropertyName name = new TLcdOGCPropertyName(new TLcdOGCXPath("Name", "http://www.luciad.com/lts/1.1.1"));
    TLinLTSQuery.Query query = new TLinLTSQuery.Query();
    query.setFilter(new TLcdOGCFilter(TLcdOGCFilterFactory.eq(name, new TLcdOGCLiteral("roads"))));
    TLcdOGCSortBy sortBy = new TLcdOGCSortBy();
    sortBy.addSortProperty(new TLcdOGCSortProperty(name, TLcdOGCSortProperty.DESCENDING));
    query.setSortBy(sortBy);
    TLinLTSQuery request = new TLinLTSQuery();
    request.setQuery(query);
    ByteArrayOutputStream xml = new ByteArrayOutputStream();
    encoder.encode(request, xml);

    // The decoder gets a source name along with the bytes encoded above, and the result is cast to
    // the query type.
    TLinLTSQuery.Query read = ((TLinLTSQuery) decoder.decode("query.xml", new ByteArrayInputStream(xml.toByteArray()))).getQuery();
    // The encoded document is the failure message; the filter is compared through its condition.
    assertEquals(query.getFilter().getCondition(), read.getFilter().getCondition(), xml.toString());
    assertEquals(sortBy, read.getSortBy());
  }
}
