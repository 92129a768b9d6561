package com.luciad.ogc.filter.xml;

import com.luciad.ogc.filter.model.TLcdOGCFilter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Decodes an OGC filter from OGC filter XML. The filter model of this product holds no concrete
 * condition types, so the filters it reads are those without a condition: an {@code ogc:Filter}
 * element without child elements, as {@link TLcdOGCFilterEncoder} writes it. A filter with a
 * condition is refused with an IOException that names the condition's element.
 */
public final class TLcdOGCFilterDecoder {

  private TLcdOGCFilterDecoder() {
  }

  /**
   * Decodes an OGC filter XML document.
   *
   * @param aFilter the XML text
   * @return the decoded filter
   * @throws IOException when the text is no OGC filter, or holds a condition that cannot be read
   */
  public static TLcdOGCFilter decodeFromString(String aFilter) throws IOException {
    Element root = parse(aFilter).getDocumentElement();
    if (!"Filter".equals(root.getLocalName()) || !TLcdOGCFilterEncoder.OGC_NAMESPACE.equals(root.getNamespaceURI())) {
      throw new IOException("Not an OGC filter: root element [" + root.getTagName() + "]");
    }
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        throw new IOException("Cannot decode OGC condition [" + ((Element) child).getTagName() + "]: no OGC filter XML decoding is known for it");
      }
    }
    return new TLcdOGCFilter(null);
  }

  private static org.w3c.dom.Document parse(String aText) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(aText)));
    } catch (ParserConfigurationException | SAXException e) {
      throw new IOException("Cannot parse OGC filter [" + aText + "]", e);
    }
  }
}
