package com.luciad.internal.format.xml;

import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import javax.xml.namespace.QName;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * A collection of utility methods for reading from and writing to an {@link XMLStreamReader} and
 * {@link XMLStreamWriter}, respectively.
 */
public class TLinXMLStreamUtil {

  /**
   * Leaves the reader on the first event that is not whitespace, a comment or a processing
   * instruction; it may not advance at all.
   */
  public static void skipSpacesAndComments(XMLStreamReader aReader) throws XMLStreamException {
    int event_type = aReader.getEventType();
    while (event_type == XMLStreamConstants.CHARACTERS && aReader.isWhiteSpace() ||
           event_type == XMLStreamConstants.CDATA && aReader.isWhiteSpace() ||
           event_type == XMLStreamConstants.SPACE ||
           event_type == XMLStreamConstants.PROCESSING_INSTRUCTION ||
           event_type == XMLStreamConstants.COMMENT) {
      event_type = aReader.next();
    }
  }

  /**
   * Stops on the first event that is neither text, comment nor processing instruction; returns an
   * empty string, never null, when no text was seen.
   */
  public static String readText(XMLStreamReader aReader) throws XMLStreamException {
    // Collects character data, skipping comments and processing instructions.
    StringBuilder builder = null;
    loop:
    while (true) {
      switch (aReader.getEventType()) {
        case XMLStreamConstants.CHARACTERS:
        case XMLStreamConstants.CDATA:
          if (builder == null) {
            builder = new StringBuilder();
          }
          builder.append(aReader.getText());
          break;
        case XMLStreamConstants.PROCESSING_INSTRUCTION:
        case XMLStreamConstants.COMMENT:
          break;
        default:
          break loop;
      }
      aReader.next();
    }
    return builder != null ? builder.toString() : "";
  }

  public static void readMixed(
      XMLStreamReader aReader,
      Consumer<QName> aElementHandler,
      Consumer<String> aTextHandler,
      boolean aPreserveWhiteSpace
  ) throws XMLStreamException {
    // Adjacent text events are joined and handed over as one string just before the next element
    // or the end.
    StringBuilder text = null;
    try {
      loop:
      while (true) {
        switch (aReader.getEventType()) {
          case XMLStreamConstants.START_ELEMENT: {
            if (text != null) {
              aTextHandler.accept(text.toString());
              text = null;
            }
            // The handler is expected to consume the element; the loop then calls next on whatever
            // event it left the reader at.
            aElementHandler.accept(aReader.getName());
            break;
          }
          case XMLStreamConstants.END_ELEMENT: {
            if (text != null) {
              aTextHandler.accept(text.toString());
              text = null;
            }
            // Stops on the enclosing end element, leaving the reader there.
            break loop;
          }
          case XMLStreamConstants.CDATA:
          case XMLStreamConstants.CHARACTERS: {
            // Whitespace-only text is dropped unless preservation is requested.
            if (aPreserveWhiteSpace || !aReader.isWhiteSpace()) {
              if (text == null) {
                text = new StringBuilder();
              }
              text.append(aReader.getText());
              break;
            }
            break;
          }
          case XMLStreamConstants.PROCESSING_INSTRUCTION:
          case XMLStreamConstants.START_DOCUMENT:
          case XMLStreamConstants.END_DOCUMENT:
          case XMLStreamConstants.ENTITY_REFERENCE:
          case XMLStreamConstants.ATTRIBUTE:
          case XMLStreamConstants.DTD:
            break;
        }
        aReader.next();
      }
    } catch (IllegalStateException aException) {
      // Some readers wrap stream errors in IllegalStateException; the original error is rethrown.
      if (aException.getCause() instanceof XMLStreamException) {
        throw (XMLStreamException) aException.getCause();
      }
      throw aException;
    }
  }

  public static void assertEndElement(QName aName, XMLStreamReader aReader) throws XMLStreamException {
    // Both the event type and the full qualified name must match.
    if (aReader.getEventType() != XMLStreamConstants.END_ELEMENT ||
        !aName.equals(aReader.getName())) {
      String currentState;
      if (aReader.getEventType() == XMLStreamConstants.START_ELEMENT ||
          aReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
        currentState = "<";
        if (aReader.getEventType() == XMLStreamConstants.END_ELEMENT) {
          currentState += "/";
        }
        currentState += qualifiedName(aReader.getName()) + ">";
      } else {
        currentState = "event type " + aReader.getEventType();
      }
      throw new XMLStreamException("Unexpected XML content at " + aReader.getLocation() +
                                   ". Was expecting </" + qualifiedName(aName) + "> but got " + currentState);
    }
  }

  /**
   * On return the reader is on the matching child's start tag, or on the parent's end tag if none
   * matches.
   */
  public static void skipToChildElement(QName aName, XMLStreamReader aReader) throws XMLStreamException {
    if (aReader.getEventType() != XMLStreamConstants.START_ELEMENT) {
      throw new XMLStreamException("Stream needs to be positioned at start of the parent element");
    }
    nextTag(aReader);
    //go through all children and see where the element is declared
    while (aReader.getEventType() != XMLStreamConstants.END_ELEMENT) {
      // Matching compares namespace and local name only.
      if (aName.equals(aReader.getName())) {
        break;
      }
      skipElement(aReader);
    }
  }

  /**
   * Expects the reader on a start tag; ends on its matching end tag, counting nested elements of
   * the same name.
   */
  public static void skipElement(XMLStreamReader aReader) throws XMLStreamException {
    QName startTag = aReader.getName();
    int count = 1;
    skipSpacesAndComments(aReader);
    while (count != 0) {
      aReader.next();
      skipSpacesAndComments(aReader);
      // Text events carry no name, so they are skipped before the name is read.
      if (!aReader.isCharacters()) {
        if (aReader.getName().equals(startTag) && aReader.isEndElement()) {
          count -= 1;
        } else if (aReader.getName().equals(startTag) && aReader.isStartElement()) {
          count += 1;
        }
      }
    }
  }

  private static String qualifiedName(QName aName) {
    return (aName.getPrefix() == null || aName.getPrefix().length() == 0) ?
           aName.getLocalPart() :
           aName.getPrefix() + ":" + aName.getLocalPart();
  }

  /**
   * Creates an output factory, looked up through the class loader of {@link TLcdXMLSchemaBasedDecoder}.
   *
   * @return an output factory.
   */
  public static XMLOutputFactory newXMLOutputFactory() {
    try {
      // Tried first with the decoder's class loader; the default lookup is used if that fails.
      return XMLOutputFactory.newFactory(XMLOutputFactory.class.getName(), TLcdXMLSchemaBasedDecoder.class.getClassLoader());
    } catch (FactoryConfigurationError e) {
      //fall back to the default factory
      return XMLOutputFactory.newInstance();
    }
  }

  /**
   * Creates an input factory, looked up through the class loader of {@link TLcdXMLSchemaBasedDecoder}.
   *
   * @return an input factory.
   */
  public static XMLInputFactory newXMLInputFactory() {
    try {
      // External entities and DTDs are off in both branches, so documents with a DTD are rejected.
      XMLInputFactory factory = XMLInputFactory.newFactory(XMLInputFactory.class.getName(), TLcdXMLSchemaBasedDecoder.class.getClassLoader());
      //external entities are not supported
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      //internal DTDs are not supported
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);

      return factory;
    } catch (FactoryConfigurationError e) {
      //fall back to the default factory, with the same restrictions
      XMLInputFactory factory = XMLInputFactory.newInstance();
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      return factory;
    }
  }

  /**
   * Close errors are swallowed so the writer can be used in try-with-resources.
   */
  public static Closeable makeCloseable(XMLStreamWriter aWriter) {
    return () -> {
      try {
        aWriter.close();
      } catch (XMLStreamException e) {
        //Ignore: nothing to be done here
      }
    };
  }

  public static Closeable makeCloseable(XMLStreamReader aReader) {
    return () -> {
      try {
        aReader.close();
      } catch (XMLStreamException e) {
        //Ignore: nothing to be done here
      }
    };
  }

  /**
   * Scans past an unknown element.
   * <p/>
   * Precondition: The reader is positioned on the opening tag of the element to scan.
   * Postcondition: The reader is positioned on the next tag *after* the closing tag of the element to scan.
   */
  public static void scanUnknownElement(XMLStreamReader aReader) throws XMLStreamException {
    // Ends past the end tag, on the next start or end tag; throws if non-whitespace content lies
    // between.
    scanUnknownTillClosingTag(aReader);
    aReader.nextTag();
  }

  /**
   * Scans the reader until the closing tag of the current node is reached
   * <p/>
   * Precondition: The reader is positioned on the opening tag of the element until which to scan.
   * Postcondition: The reader is positioned on the closing tag of the element until which to scan.
   */
  public static void scanUnknownTillClosingTag(XMLStreamReader aReader) throws XMLStreamException {
    // Starts at 1 for the current open tag; e.g. one nested child goes 2 then back to 1, and the
    // own end tag brings it to 0.
    int depth = 1;
    while (depth != 0) {
      int next = aReader.next();
      if (next == XMLStreamConstants.START_ELEMENT) {
        depth += 1;
      } else if (next == XMLStreamConstants.END_ELEMENT) {
        depth -= 1;
      }
    }
  }

  public static int nextTag(XMLStreamReader aParser) throws XMLStreamException {

    int eventType = aParser.next();

    // Unlike the reader's own nextTag, non-whitespace text is skipped too instead of raising an
    // error.
    while ((eventType == XMLStreamConstants.CHARACTERS && aParser.isWhiteSpace()) // space
           || (eventType == XMLStreamConstants.CDATA && aParser.isWhiteSpace())
           || (eventType == XMLStreamConstants.SPACE)
           || (eventType == XMLStreamConstants.PROCESSING_INSTRUCTION)
           || (eventType == XMLStreamConstants.COMMENT)
           ||
           // any other character data is skipped as well
           eventType == XMLStreamConstants.CHARACTERS) {
      eventType = aParser.next();
    }

    // Anything else, such as end of document, is reported with its event name and location.
    if (eventType != XMLStreamConstants.START_ELEMENT && eventType != XMLStreamConstants.END_ELEMENT) {
      throw new XMLStreamException("found: " + eventTypeName(eventType)
                                   + ", expected " + eventTypeName(XMLStreamConstants.START_ELEMENT)
                                   + " or " + eventTypeName(XMLStreamConstants.END_ELEMENT), aParser.getLocation());
    }

    return eventType;
  }

  private static String eventTypeName(int eventType) {
    switch (eventType) {
      // Values match the XMLStreamConstants event codes; unknown codes are printed as numbers.
      case (1):
        return "START_ELEMENT";
      case (2):
        return "END_ELEMENT";
      case (3):
        return "PROCESSING_INSTRUCTION";
      case (4):
        return "CHARACTERS";
      case (5):
        return "COMMENT";
      case (6):
        return "SPACE";
      case (7):
        return "START_DOCUMENT";
      case (8):
        return "END_DOCUMENT";
      case (9):
        return "ENTITY_REFERENCE";
      case (10):
        return "ATTRIBUTE";
      case (11):
        return "DTD";
      case (12):
        return "CDATA";
      default:
        return "UNKNOWN_EVENT_TYPE, " + String.valueOf(eventType);
    }
  }

  /**
   * Creates an input stream for the system id of the given source, using the given factory.
   *
   * @param aSourcePath A Source object.
   * @param aFactory the factory that creates the input stream.
   * @return An InputStream object.
   * @throws IOException when the input stream cannot be created.
   */
  public static InputStream createInputStream(Source aSourcePath, ILcdInputStreamFactory aFactory) throws IOException {
    // Only the system id is used; any stream or reader held by the source is ignored.
    return aFactory.createInputStream(aSourcePath.getSystemId());
  }

  /**
   * Returns the InputStream decorated by the given Source object if the source is a StreamSource.
   *
   * @param aSourcePath the Source object from which the InputStream is requested.
   * @return The InputStream of the StreamSource if it is a StreamSource, null otherwise.
   */
  public static InputStream getInputStream(Source aSourcePath) {
    // Other source types yield null, so callers need another way to open them.
    if (aSourcePath instanceof StreamSource) {
      return ((StreamSource) aSourcePath).getInputStream();
    } else {
      return null;
    }
  }
}
