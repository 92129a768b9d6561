/*
 * Decodes the axisDescription wrapper element by handing the value of its expected child straight
 * on through the setValue mechanism of TLinObjectContainerReader, rather than filling a model
 * object of its own. The registry lists this FACTORY among its reader factories but, unlike
 * IntervalReader and KeywordsReader, registers no object factory for it. Any child other than the
 * expected one aborts decoding.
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
 * ILcdXMLElementReader for a container element that passes the value of its child element on.
 *
 * @deprecated
 */
@Deprecated
class ValueContainerReader extends TLinObjectContainerReader {

  /**
   * Bound by the wrapper element name, with getType returning null.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new ValueContainerReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return null;
    }

    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{WcsXmlNames.axisDescription};
    }
  };

  /**
   * Receives its keys from FACTORY, so the reader answers to the axisDescription element.
   */
  public ValueContainerReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Uses the generic mechanism to pass the value of the expected child element to the parent;
   * any other child element is rejected.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // The child is matched against axisDescriptionElement, which is a different name from the
    // wrapper name axisDescription held by FACTORY.
    if (WcsXmlNames.axisDescriptionElement.equals(elementName)) {
      setValue(aObject, aDocumentContext);
    } else {
      // getElementNames returns a single name, so the index is 0 and the message names the
      // wrapper, not the rejected child, as the element being decoded.
      throw new IllegalArgumentException("Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : the element <" + elementName + "> is not expected");
    }
  }
}
