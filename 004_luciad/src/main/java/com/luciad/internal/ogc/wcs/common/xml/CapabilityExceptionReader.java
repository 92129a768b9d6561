/*
 * Decodes a WCS capability exception: FACTORY builds the reader with the capability type and the
 * exception element name, and each finished child element is then passed to handleChild.
 * handleChild takes the exception object held as current in the document context and appends the
 * string value of each format child to it. Any other child stops decoding with an
 * IllegalArgumentException.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilityException;

@Deprecated
class CapabilityExceptionReader extends ALcdXMLTypedElementReader {
  /**
   * The element reader registry can use this factory to make the reader; createElementReader
   * passes its own getType and getElementNames results to the constructor, so the type and element
   * names are defined in one place.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new CapabilityExceptionReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.CAPABILITY_TYPE;
    }

    // Only the exception element nested in the capability type is read by this reader.
    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{WcsXmlNames.EXCEPTION_ELEMENT};
    }
  };

  public CapabilityExceptionReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * The child's name is read from the top of the name stack, and aObject is the value already
   * decoded for that child; for a format element it must be a String or the cast fails.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSCapabilityException capabilityException = (TLcdWCSCapabilityException) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.FORMAT_ELEMENT.equals(elementName)) {
      capabilityException.addFormat((String) aObject);
    } else {
      // The message names the type returned by FACTORY, the capability type, not the exception
      // element.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
