package com.luciad.internal.ogc.ows2;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.io.ILcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Struct equivalent containing the root name and version attribute.
 */
public class RootElementInfo {
  private String version;
  private TLcdXMLName rootName;

  public RootElementInfo(TLcdXMLName aRootName, String aVersion) {
    rootName = aRootName;
    version = aVersion;
  }

  public TLcdXMLName getRootName() {
    return rootName;
  }

  public String getVersion() {
    return version;
  }

  /**
   * Reads the root element name and version attribute of the document at the given path.
   */
  public static RootElementInfo readRootElementInfo(ILcdInputStreamFactory aStreamFactory, String aPath) throws IOException {
    InputStream inputStream = null;

    // The stream is opened outside the try, so a failure to open it leaves nothing to close.
    inputStream = aStreamFactory.createInputStream(aPath);
    try {
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // DTDs and external entities are not needed to read the root element
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      XMLStreamReader reader = Objects.requireNonNull(
          inputFactory.createXMLStreamReader(inputStream));
      // Skips prolog events such as the declaration, comments and processing instructions,
      // stopping at the first start tag, which is the root.
      while (reader.getEventType() != XMLStreamReader.START_ELEMENT) {
        reader.next();
      }
      // Only the root start tag is read, and the rest of the document is never parsed. The version
      // is null when the unqualified attribute is absent.
      RootElementInfo info = new RootElementInfo(
          TLcdXMLName.getInstance(reader.getName()),
          reader.getAttributeValue(null, "version")
      );
      reader.close();
      inputStream.close();
      return info;
    } catch (XMLStreamException e) {
      inputStream.close();
      IOException ioException = new IOException(e.getMessage());
      ioException.initCause(e);
      throw ioException;
    }
  }
}
