package com.luciad.format.xml;

import com.luciad.format.xml.schema.ILcdXMLSchemaLocationsMap;
import com.luciad.format.xml.schema.TLcdXMLSchemaLocationsMap;
import com.luciad.internal.format.xml.XMLDocumentContext;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Decodes an XML document into objects, element by element, with the element readers of an
 * element reader provider.
 * <p/>
 * The reader of the root element is given by the provider; the reader of any other element is
 * given by the reader of its parent. Each reader receives the start of its element, the content,
 * and the objects its child readers produced; the object the root reader produces at the end of
 * the document is the result. Elements for which no reader is given are skipped with their content.
 * <p/>
 * The document context holds the prefixes declared in the document, under the global key
 * <code>"PrefixMapping"</code>. The namespaces and locations of an <code>xsi:schemaLocation</code>
 * attribute are added to the schema locations map.
 */
public class TLcdXMLDecoder implements ILcdInputStreamFactoryCapable {

  private static final String SCHEMA_INSTANCE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  private ILcdInputStreamFactory inputStreamFactory = new ILcdInputStreamFactory() {
    @Override
    public InputStream createInputStream(String aSourceName) throws IOException {
      return toURI(aSourceName).toURL().openStream();
    }
  };
  private ILcdXMLElementReaderProvider elementReaderProvider;
  private ILcdXMLSchemaLocationsMap schemaLocationsMap = new TLcdXMLSchemaLocationsMap();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /** Sets the provider of the reader of the root element. */
  public void setElementReaderProvider(ILcdXMLElementReaderProvider aElementReaderProvider) {
    elementReaderProvider = aElementReaderProvider;
  }

  public ILcdXMLElementReaderProvider getElementReaderProvider() {
    return elementReaderProvider;
  }

  /** Sets the map to which the schema locations declared in decoded documents are added. */
  public void setSchemaLocationsMap(ILcdXMLSchemaLocationsMap aSchemaLocationsMap) {
    schemaLocationsMap = aSchemaLocationsMap;
  }

  public ILcdXMLSchemaLocationsMap getSchemaLocationsMap() {
    return schemaLocationsMap;
  }

  /**
   * Decodes the XML document with the given source name.
   *
   * @param aSourceName the source name, opened with the input stream factory.
   * @return the object produced by the reader of the root element.
   * @throws IOException when the document cannot be read or parsed, or when no reader is available
   *                     for its root element.
   */
  public Object decodeXML(String aSourceName) throws IOException {
    if (elementReaderProvider == null) {
      throw new IOException("No element reader provider set");
    }
    try (InputStream inputStream = inputStreamFactory.createInputStream(aSourceName)) {
      InputSource source = new InputSource(inputStream);
      source.setSystemId(aSourceName);
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DecodingHandler handler = new DecodingHandler();
      factory.newSAXParser().parse(source, handler);
      if (!handler.rootRead) {
        throw new IOException("No element reader available for the root element of " + aSourceName);
      }
      return handler.result;
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException("Could not decode " + aSourceName + ": " + e.getMessage(), e);
    }
  }

  private static URI toURI(String aSourceName) throws IOException {
    try {
      URI uri = new URI(aSourceName);
      if (uri.getScheme() != null && uri.getScheme().length() > 1) {
        return uri;
      }
    } catch (URISyntaxException e) {
      // not a URI: a file name
    }
    return new File(aSourceName).toURI();
  }

  /**
   * Hands the SAX events of one document on to the element readers.
   */
  private class DecodingHandler extends DefaultHandler {

    private final XMLDocumentContext context = new XMLDocumentContext();
    private final TLcdXMLPrefixMap prefixMap = new TLcdXMLPrefixMap();
    private final AttributesAssocSet attributes = new AttributesAssocSet();
    private final List<ILcdXMLElementReader> readers = new ArrayList<>();
    /** The depth inside an element without reader, 0 when no element is skipped. */
    private int skipDepth;
    private boolean rootRead;
    private Object result;

    DecodingHandler() {
      context.put("PrefixMapping", prefixMap, ILcdXMLDocumentContext.Scope.GLOBAL);
    }

    @Override
    public void startPrefixMapping(String aPrefix, String aURI) {
      prefixMap.addPrefix(aPrefix, aURI);
    }

    @Override
    public void startElement(String aURI, String aLocalName, String aQName, Attributes aAttributes) {
      if (skipDepth > 0) {
        skipDepth++;
        return;
      }
      addSchemaLocations(aAttributes.getValue(SCHEMA_INSTANCE_NAMESPACE, "schemaLocation"));
      ILcdXMLElementReader parent = readers.isEmpty() ? null : readers.get(readers.size() - 1);
      if (parent != null) {
        parent.content(context, null, 0, -1, context);
      }
      context.pushName(TLcdXMLName.getInstance(aURI, aLocalName));
      attributes.setAttributes(aAttributes);
      ILcdXMLElementReader reader = parent == null ? elementReaderProvider.getReaderForElement(context) :
                                    parent.getChildReader(context, attributes, context);
      if (reader == null) {
        context.popName();
        skipDepth = 1;
        return;
      }
      context.startElement();
      reader.startElement(context, attributes, null, context);
      readers.add(reader);
    }

    @Override
    public void characters(char[] aChars, int aStart, int aLength) {
      if (skipDepth == 0 && !readers.isEmpty()) {
        readers.get(readers.size() - 1).content(context, aChars, aStart, aLength, context);
      }
    }

    @Override
    public void endElement(String aURI, String aLocalName, String aQName) {
      if (skipDepth > 0) {
        skipDepth--;
        return;
      }
      ILcdXMLElementReader reader = readers.remove(readers.size() - 1);
      reader.content(context, null, 0, -1, context);
      Object object = reader.endElement(context, context);
      context.endElement();
      if (readers.isEmpty()) {
        result = object;
        rootRead = true;
      } else {
        readers.get(readers.size() - 1).endChildElement(context, reader, object, context);
      }
      context.popName();
    }

    /** Adds the namespace and location pairs of an xsi:schemaLocation value to the map. */
    private void addSchemaLocations(String aSchemaLocation) {
      if (aSchemaLocation == null || schemaLocationsMap == null) {
        return;
      }
      StringTokenizer tokenizer = new StringTokenizer(aSchemaLocation);
      while (tokenizer.countTokens() >= 2) {
        schemaLocationsMap.addSchemaLocation(tokenizer.nextToken(), tokenizer.nextToken());
      }
    }
  }
}
