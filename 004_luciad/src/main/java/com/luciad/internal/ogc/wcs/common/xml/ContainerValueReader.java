/*
 * Decodes the rangeSet container element by keeping the object of its rangeSetElement child as the
 * container's value. It builds on TLinObjectContainerReader, whose setValue stores that object.
 * Unlike the typed readers, its FACTORY gives no type name and lists the single element name
 * rangeSet. Any child name other than rangeSetElement raises an exception.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.util.xml.TLinObjectContainerReader;

/**
 * Reads a container element and stores the object of its single allowed child element as its value.
 */
@Deprecated
class ContainerValueReader extends TLinObjectContainerReader {
  /**
   * Factory keyed by element name instead of type. getType() returns null, and getElementNames()
   * returns a fresh one-entry array holding rangeSet.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new ContainerValueReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{WcsXmlNames.rangeSet};
    }
  };

  public ContainerValueReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                              ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                              ILcdXMLSchemaProvider aSchemaProvider,
                              TLcdXMLName aTypeName,
                              TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Only the rangeSetElement child is accepted. Its decoded object is passed to setValue without a
   * cast, so any object type is kept as is.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.rangeSetElement.equals(elementName)) {
      setValue(aObject, aDocumentContext);
    } else {
      // Builds the message from the last entry of FACTORY.getElementNames(). The array has length
      // 1, so index 1 - 1 = 0 gives rangeSet, the container being decoded. A new array is built
      // each time the method is called.
      throw new IllegalArgumentException(
          "Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
