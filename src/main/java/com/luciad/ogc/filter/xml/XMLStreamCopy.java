package com.luciad.ogc.filter.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Moves one XML element between a StAX stream and its XML text, so that the OGC filter and SLD
 * codecs, which work on XML text, can read and write their elements inside a document that a
 * schema-based decoder or encoder handles.
 */
public final class XMLStreamCopy {

  private XMLStreamCopy() {
  }

  /**
   * Returns the XML text of the element the reader is on (a start tag), with the name space
   * declarations it needs. The reader is left on the end tag of that element.
   *
   * @param aReader a reader positioned on a start tag.
   * @return the text of the element.
   */
  public static String elementToString(XMLStreamReader aReader) throws XMLStreamException {
    StringWriter text = new StringWriter();
    XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
    outputFactory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, Boolean.TRUE);
    XMLStreamWriter writer = outputFactory.createXMLStreamWriter(text);
    int depth = 0;
    boolean startTagOpen = false;
    do {
      switch (aReader.getEventType()) {
        case XMLStreamConstants.START_ELEMENT:
          depth++;
          writer.writeStartElement(nonNull(aReader.getPrefix()), aReader.getLocalName(), nonNull(aReader.getNamespaceURI()));
          for (int i = 0; i < aReader.getNamespaceCount(); i++) {
            String prefix = aReader.getNamespacePrefix(i);
            if (prefix == null || prefix.isEmpty()) {
              writer.writeDefaultNamespace(aReader.getNamespaceURI(i));
            } else {
              writer.writeNamespace(prefix, aReader.getNamespaceURI(i));
            }
          }
          for (int i = 0; i < aReader.getAttributeCount(); i++) {
            writer.writeAttribute(nonNull(aReader.getAttributePrefix(i)), nonNull(aReader.getAttributeNamespace(i)),
                                  aReader.getAttributeLocalName(i), aReader.getAttributeValue(i));
          }
          startTagOpen = true;
          break;
        case XMLStreamConstants.END_ELEMENT:
          depth--;
          writer.writeEndElement();
          startTagOpen = false;
          break;
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.SPACE:
        case XMLStreamConstants.CDATA:
          if (startTagOpen) {
            declareTextPrefixes(aReader, writer);
          }
          writer.writeCharacters(aReader.getText());
          startTagOpen = false;
          break;
        default:
          break;
      }
      if (depth > 0) {
        aReader.next();
      }
    } while (depth > 0);
    writer.flush();
    writer.close();
    return text.toString();
  }

  /**
   * Writes the root element of the given XML text, with its content, to the writer.
   *
   * @param aXML    the XML text.
   * @param aWriter the writer.
   */
  public static void writeElement(String aXML, XMLStreamWriter aWriter) throws XMLStreamException {
    XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(aXML));
    try {
      while (reader.hasNext()) {
        int event = reader.next();
        switch (event) {
          case XMLStreamConstants.START_ELEMENT:
            String prefix = nonNull(reader.getPrefix());
            aWriter.writeStartElement(prefix, reader.getLocalName(), nonNull(reader.getNamespaceURI()));
            for (int i = 0; i < reader.getNamespaceCount(); i++) {
              String namespacePrefix = reader.getNamespacePrefix(i);
              if (namespacePrefix == null || namespacePrefix.isEmpty()) {
                aWriter.writeDefaultNamespace(reader.getNamespaceURI(i));
              } else {
                // A repairing writer declares only the prefixes of element and attribute names, or
                // those bound by setPrefix; the filter's property names use prefixes in their text.
                aWriter.setPrefix(namespacePrefix, reader.getNamespaceURI(i));
                aWriter.writeNamespace(namespacePrefix, reader.getNamespaceURI(i));
              }
            }
            for (int i = 0; i < reader.getAttributeCount(); i++) {
              String attributeNamespace = nonNull(reader.getAttributeNamespace(i));
              if (attributeNamespace.isEmpty()) {
                aWriter.writeAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
              } else {
                aWriter.writeAttribute(nonNull(reader.getAttributePrefix(i)), attributeNamespace,
                                       reader.getAttributeLocalName(i), reader.getAttributeValue(i));
              }
            }
            break;
          case XMLStreamConstants.END_ELEMENT:
            aWriter.writeEndElement();
            break;
          case XMLStreamConstants.CHARACTERS:
          case XMLStreamConstants.CDATA:
            if (!reader.isWhiteSpace()) {
              aWriter.writeCharacters(reader.getText());
            }
            break;
          default:
            break;
        }
      }
    } finally {
      reader.close();
    }
  }

  private static final Pattern TEXT_PREFIX = Pattern.compile("([A-Za-z_][\\w.\\-]*):(?=[A-Za-z_])");

  private static void declareTextPrefixes(XMLStreamReader aReader, XMLStreamWriter aWriter) throws XMLStreamException {
    Matcher matcher = TEXT_PREFIX.matcher(aReader.getText());
    while (matcher.find()) {
      String prefix = matcher.group(1);
      String uri = aReader.getNamespaceURI(prefix);
      if (uri != null && !uri.isEmpty() && !prefix.startsWith(XMLConstants.XML_NS_PREFIX)
          && !uri.equals(aWriter.getNamespaceContext().getNamespaceURI(prefix))) {
        aWriter.writeNamespace(prefix, uri);
      }
    }
  }

  private static String nonNull(String aText) {
    return aText == null ? XMLConstants.NULL_NS_URI : aText;
  }
}
