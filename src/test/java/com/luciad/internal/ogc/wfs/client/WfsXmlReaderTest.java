/*
 * Small WFS XML documents are built from strings, turned into DOM by WfsXmlReader.parse, and read
 * with WfsXmlReader. The tests check capabilities fields and that exception reports come out as
 * thrown server exceptions. Every document goes through the reader's own parse method, so the same
 * DOM building is exercised in every test.
 */
package com.luciad.internal.ogc.wfs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.internal.ogc.wfs.common.TLinWFSCommonUtil;
import com.luciad.ogc.ows.model.TLcdOWSServerException;
import com.luciad.ogc.wfs.common.model.TLcdWFSCapabilities;
import com.luciad.ogc.wfs.common.model.TLcdWFSFeatureType;
import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;

/**
 * The WFS reader on the forms that the 1.1.0 test server does not use: WFS 1.0.0 capabilities (the
 * operations under Capability/Request with onlineResource addresses, SRS, LatLongBoundingBox and
 * comma separated keywords) and the exception reports of both generations.
 */
class WfsXmlReaderTest {

  @Test
  void readsWfs100Capabilities() throws Exception {
    // A WFS 1.0.0 document with the operations under Capability and Request. Their addresses are
    // in onlineResource attributes rather than in nested elements.
    TLcdWFSCapabilities capabilities = WfsXmlReader.readCapabilities(parse(
        "<WFS_Capabilities version=\"1.0.0\" xmlns=\"http://www.opengis.net/wfs\" xmlns:topp=\"http://www.openplans.org/topp\">"
        + "<Service><Name>WFS</Name><Title>Old WFS</Title></Service><Capability><Request><GetFeature><DCPType><HTTP>"
        + "<Get onlineResource=\"http://example.com/wfs?\"/><Post onlineResource=\"http://example.com/wfs\"/></HTTP></DCPType>"
        + "</GetFeature></Request></Capability><FeatureTypeList><FeatureType><Name>topp:states</Name><Title>States</Title>"
        + "<Keywords>states, boundaries</Keywords><SRS>EPSG:4326</SRS>"
        + "<LatLongBoundingBox minx=\"-120\" miny=\"20\" maxx=\"-70\" maxy=\"50\"/></FeatureType></FeatureTypeList></WFS_Capabilities>"));

    assertEquals("Old WFS", capabilities.getServiceIdentification().getTitle());
    // The GetFeature address is looked up per method. false gives the Get address with its
    // trailing question mark, and true gives the Post address, each taken exactly from
    // onlineResource.
    assertEquals("http://example.com/wfs?", TLinWFSCommonUtil.extractOperationURL(capabilities, "GetFeature", false));
    assertEquals("http://example.com/wfs", TLinWFSCommonUtil.extractOperationURL(capabilities, "GetFeature", true));
    TLcdWFSFeatureType states = capabilities.getFeatureTypeList().getFeatureType(0);
    // The prefixed name resolves against the namespace declared on the root element. It prints as
    // the namespace in braces followed by the local part, and the prefix is kept.
    assertEquals("{http://www.openplans.org/topp}states", states.getName().toString());
    assertEquals("topp", states.getName().getPrefix());
    assertEquals("EPSG:4326", states.getDefaultSRS());
    // The comma separated keyword text comes back as a single keyword holding the whole string.
    assertEquals("states, boundaries", states.getKeywords(0).toString());
    ILcdBounds bounds = states.getCombinedWGS84Bounds();
    assertEquals(-120, bounds.getLocation().getX());
    // The LatLongBoundingBox gives minx -120 as the location x, and a height of maxy 50 minus miny
    // 20, which is 30.
    assertEquals(30, bounds.getHeight());
  }

  @Test
  void exceptionReportsBecomeServerExceptions() throws Exception {
    // An OWS 1.1 ExceptionReport is thrown as a server exception. Its report text is the code,
    // then the locator in parentheses, a colon, and the exception text.
    TLcdOWSServerException ows = assertThrows(TLcdOWSServerException.class, () -> WfsXmlReader.readCapabilities(parse(
        "<ows:ExceptionReport xmlns:ows=\"http://www.opengis.net/ows/1.1\"><ows:Exception exceptionCode=\"InvalidParameterValue\" locator=\"typeName\">"
        + "<ows:ExceptionText>Unknown type</ows:ExceptionText></ows:Exception></ows:ExceptionReport>")));
    assertEquals("InvalidParameterValue (typeName): Unknown type", ows.getExceptionReport().toString());

    // A WFS 1.0 ServiceExceptionReport has no namespace and no locator, so its text is just the
    // code, a colon, and the message.
    TLcdOWSServerException wfs10 = assertThrows(TLcdOWSServerException.class, () -> WfsXmlReader.readCapabilities(parse(
        "<ServiceExceptionReport><ServiceException code=\"InvalidFormat\">Bad request</ServiceException></ServiceExceptionReport>")));
    assertEquals("InvalidFormat: Bad request", wfs10.getExceptionReport().toString());
  }

  /**
   * Encodes the XML as UTF-8 bytes and lets WfsXmlReader.parse build the DOM.
   */
  private static Document parse(String aXml) throws Exception {
    return WfsXmlReader.parse(new ByteArrayInputStream(aXml.getBytes(StandardCharsets.UTF_8)));
  }
}
