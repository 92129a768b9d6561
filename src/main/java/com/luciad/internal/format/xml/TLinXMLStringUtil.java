package com.luciad.internal.format.xml;

import com.luciad.internal.io.TLinIOUtil;
import com.sun.xml.xsom.impl.util.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;

/**
 * XML string utilities.
 *
 */
public class TLinXMLStringUtil {
  /**
   * The table is cleared only once it already holds more than 1000 entries, so it peaks at 1001
   * entries and then drops to one.
   */
  private static final int maxInternSize = 1000;

  private Map<String, String> internTable = new HashMap<>();

  /**
   * A null system id returns null. Only ids starting with "wsjar" are escaped; all others come
   * back unchanged.
   */
  public static String escapeDisallowedCharacters(String systemId) {
    if (systemId == null) {
      return null;
    }
    else if (systemId.startsWith("wsjar")) {
      //wsjar system ids get their disallowed characters escaped
      return Uri.escapeDisallowedChars(systemId);
    }

    return systemId;
  }

  /**
   * Percent-encodes only these five characters. Because '%' is encoded too, an existing escape is
   * encoded again: "a%20b" becomes "a%2520b". A null location throws NullPointerException.
   */
  public static String encodeSchemaLocation(String aLocation) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < aLocation.length(); i++) {
      char c = aLocation.charAt(i);
      switch (c) {
        case '&':
          builder.append("%26");
          break;
        case '"':
          builder.append("%22");
          break;
        case ' ':
          builder.append("%20");
          break;
        case '\'':
          builder.append("%27");
          break;
        case '%':
          builder.append("%25");
          break;
        default:
          builder.append(c);
          break;
      }
    }
    return builder.toString();
  }

  /**
   * Example: "/data/out/roads.gml" gives "roads.xsd" when relative and "/data/out/roads.xsd" when
   * absolute. A null destination gives ".xsd".
   */
  public static String createSchemaLocation(String aDataDestination, boolean aRelative) {
    if (aDataDestination == null) {
      aDataDestination = "";
    }
    // The +1 skips the separator itself, and turns the -1 from a missing separator into 0.
    int min_index = Math.max(aDataDestination.lastIndexOf('/'), aDataDestination.lastIndexOf(File.separatorChar)) + 1;
    min_index = min_index == -1 ? 0 : min_index;
    int max_index = aDataDestination.lastIndexOf('.');
    max_index = max_index == -1 ? aDataDestination.length() : max_index;


    if (aRelative) {
      return aDataDestination.substring(min_index, max_index) + ".xsd";
    } else {
      return aDataDestination.substring(0, max_index) + ".xsd";
    }
  }

  /**
   * The reader must be on the start tag to copy. On return it sits on the matching end tag.
   */
  public static String decodeElementAsString(XMLStreamReader aReader) throws XMLStreamException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    XMLStreamWriter writer = TLinXMLStreamUtil.newXMLOutputFactory().createXMLStreamWriter(os);
    copyElement(aReader, writer);
    writer.close();
    return new String(os.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * This method will parse a xml string and encode it as an element. Currently we do not
   * encode the character entities correctly.
   *
   * @param aObject the string containing the element
   * @param aWriter the resulting element
   * @return always true
   * @throws XMLStreamException
   */
  @SuppressWarnings("UnusedDeclaration")
  public static boolean encodeStringAsElement(String aObject, XMLStreamWriter aWriter) throws XMLStreamException {
    String obj = aObject;
    InputStream is = new ByteArrayInputStream(obj.getBytes(StandardCharsets.UTF_8));
    XMLInputFactory xmlInputFactory = TLinXMLStreamUtil.newXMLInputFactory();
    XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(is);
    copyElement(reader, aWriter);
    return true;
  }

  /**
   * Only start tags, end tags and character events are written; any other event is read past
   * without output.
   */
  private static void copyElement(XMLStreamReader aReader, XMLStreamWriter writer) throws XMLStreamException {
    int depth = 0;

    for (; ; ) {
      switch (aReader.getEventType()) {
        case XMLStreamConstants.START_ELEMENT:
          // Prefixes are bound on the writer first, so writeStartElement(uri, localName) can look
          // up the prefix for the element's namespace.
          for (int i = 0; i < aReader.getNamespaceCount(); i++) {
            writer.setPrefix(aReader.getNamespacePrefix(i),
                             aReader.getNamespaceURI(i));
          }
          if (aReader.getPrefix() != null && !aReader.getPrefix().isEmpty()) {
            writer.writeStartElement(aReader.getNamespaceURI(),
                                     aReader.getLocalName());

          } else {
            writer.writeStartElement(aReader.getLocalName());
          }
          // Namespace declarations can only be written after the start tag is open, hence this
          // second loop.
          for (int i = 0; i < aReader.getNamespaceCount(); i++) {
            writer.writeNamespace(aReader.getNamespacePrefix(i),
                                  aReader.getNamespaceURI(i));
          }

          ++depth;
          for (int i = 0; i < aReader.getAttributeCount(); i++) {
            if (aReader.getAttributeNamespace(i) == null ||
                aReader.getAttributeNamespace(i).length() == 0) {
              writer.writeAttribute(aReader.getAttributeLocalName(i), aReader.getAttributeValue(i));
            } else {
              writer.writeAttribute(aReader.getAttributeNamespace(i),
                                    aReader.getAttributeLocalName(i),
                                    aReader.getAttributeValue(i)
              );
            }
          }
          break;
        case XMLStreamConstants.END_ELEMENT:
          --depth;
          writer.writeEndElement();

          // Depth 0 means this end tag closes the element the copy started on. The reader is left
          // on it, not advanced.
          if (depth == 0) {
            return;
          }
          break;
        case XMLStreamConstants.CHARACTERS:
          writer.writeCharacters(aReader.getText());
          break;
      }
      aReader.next();
    }
  }

  /**
   * Resolves aSystemId against aBaseURI. Example: base "jar:file:/lib/a.jar!/s/main.xsd" with
   * "types.xsd" gives "jar:file:/lib/a.jar!/s/types.xsd".
   */
  public static String createAbsoluteSystemId(String aBaseURI, String aSystemId) {

    URI systemURI = toUri(aSystemId);
    URI baseURI = toUri(aBaseURI);

    //special handling for jar: URLs.
    if ("jar".equals(baseURI.getScheme()) && !systemURI.isAbsolute()) {
      // Find the file part after '!'
      int index = aBaseURI.indexOf('!');
      // A jar: URI is opaque, and java.net.URI.resolve returns the given URI unchanged for an
      // opaque base. So only the part after '!' is resolved, and the prefix is put back in front.
      if (index > 0) {
        String end = aBaseURI.substring(index + 1);
        return aBaseURI.substring(0, index + 1) + toUri(end).resolve(systemURI);
      }
    }

    String result;
    try {
      //note: URI.resolve() can throw IllegalArgumentException
      result = baseURI.resolve(aSystemId).toString();
    } catch (IllegalArgumentException e) {
      //The problem is caused by illegal cars in the baseURI or aSystemId.
      //Try to get the absolute path directly.
      //Do nothing when there are illegal chars.
      try {
        // The file fallback returns a plain absolute path, not a URI. It does so only when both
        // the base file and the sibling file exist.
        if (!TLinIOUtil.containsIllegalPathCharacters(aBaseURI) &&
            !TLinIOUtil.containsIllegalPathCharacters(aSystemId)) {
          File f = new File(aBaseURI);
          if (f.exists()) {
            File child = new File(f.getParent(), aSystemId);
            if (child.exists()) {
              return child.getAbsolutePath();
            }
          }
        }
      } catch (Exception e1) {
        //do nothing
      }

      //well, take the fallback
      result = baseURI.resolve(systemURI).toString();
    }

    //avoid relative paths
    if (!systemURI.isAbsolute() &&
        "file".equals(baseURI.getScheme()) &&
        baseURI.getPath().startsWith("//")
    ) {
      //important: create a correct file URI, with at least THREE slashes
      result = "file:/" + result.substring(5);
    }
    return result;
  }

  /**
   * Returns the local name of the first start tag, without prefix or namespace, or null if the
   * stream holds no element. The stream is not closed here.
   */
  public static String readRootElement(InputStream aInputStream) throws XMLStreamException {
    XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
    // only the root element name is needed: do not process DTDs or external entities
    xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    XMLEventReader reader = xmlInputFactory.createXMLEventReader(aInputStream);
    while (reader.hasNext()) {
      XMLEvent nextEvent = reader.nextEvent();
      if (nextEvent.isStartElement()) {
        return nextEvent.asStartElement().getName().getLocalPart();
      }
    }
    return null;
  }

  /**
   * A string that is not a valid URI, such as one with a space or a backslash, becomes a file:
   * URI. Relative paths are made absolute against the working directory.
   */
  private static URI toUri(String aSystemId) {
    try {
      return new URI(aSystemId);
    } catch (URISyntaxException e) {
      //so the system ID cannot be resolved as a normal URL, let's try assuming that
      //it points to a file.
      return new File(aSystemId).toURI();
    }
  }

  /**
   * Interns strings in a local table, which is cleared when it grows
   * beyond its maximum size.
   * @param aString   the string to intern.
   */
  public synchronized String intern(String aString) {
    // Returns the first stored instance equal to aString. After a clear, an equal string may come
    // back as a different instance than before.
    String internedString = internTable.get(aString);
    if (internedString == null) {
      internedString = aString;
      if (internTable.size() > maxInternSize) {
        internTable.clear();
      }

      internTable.put(internedString, internedString);
    }

    return internedString;
  }
}
