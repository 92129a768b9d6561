/*
 * Reads the version attribute from the root element of an XML service document. extractVersion
 * sets up a TLcdXMLDecoder whose input stream factory always returns the caller's stream, and
 * whose reader provider hands out a local reader that turns an element into its version attribute
 * value. The value the decoder returns for the document is cast to String and returned, or null if
 * the root element has no such attribute.
 */
package com.luciad.internal.fusion.client;

import com.luciad.format.xml.ALcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLElementReaderProvider;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLDecoder;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.ILcdAssocSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class TLinServiceParser {

  /**
   * Extracts the LTS version supported by this service. The version is found
   * on the root element.
   */
  public String extractVersion(final InputStream aInputStream) throws IOException {
    // Local reader: the object it creates for an element is that element's version value.
    class VersionReader extends ALcdXMLElementReader {
      public VersionReader(ILcdXMLElementReaderProvider aILcdXMLElementReaderProvider, ILcdXMLObjectFactoryProvider aILcdXMLObjectFactoryProvider) {
        super(aILcdXMLElementReaderProvider, aILcdXMLObjectFactoryProvider);
      }

      @Override
      protected Object createObject(ILcdXMLNameStack aElementStack, ILcdAssocSet aAttributes, ILcdXMLDocumentContext aContext) {
        String version = null;
        Enumeration e = aAttributes.keys();
        while (e.hasMoreElements()) {
          TLcdXMLName XMLName = (TLcdXMLName) e.nextElement();
          if ("version".equals(XMLName.getLocalName())) {
            version = (String) aAttributes.getValue(XMLName);
            break;
          }
        }
        return version;
      }

      @Override
      public ILcdXMLElementReader getChildReader(ILcdXMLNameStack aNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
        // No reader is offered for child elements, so nothing below the root is handed to a
        // reader.
        return null;
      }
    }

    TLcdXMLDecoder xmlDecoder = new TLcdXMLDecoder();
    // The factory ignores its source string and always returns aInputStream, so the name passed to
    // decodeXML below does not pick the input.
    xmlDecoder.setInputStreamFactory(new ILcdInputStreamFactory() {
      @Override
      public InputStream createInputStream(String aSource) throws IOException {
        return aInputStream;
      }
    });

    // The element reader provider
    ILcdXMLElementReaderProvider elementReaderProvider = new ILcdXMLElementReaderProvider() {
      @Override
      public ILcdXMLElementReader getReaderForElement(ILcdXMLNameStack aNameStack) {
        // A new reader with null providers is created for each request; the reader uses neither
        // provider itself.
        return new VersionReader(null, null);
      }
    };

    xmlDecoder.setElementReaderProvider(elementReaderProvider);
    return (String) xmlDecoder.decodeXML("xml");
  }

}
