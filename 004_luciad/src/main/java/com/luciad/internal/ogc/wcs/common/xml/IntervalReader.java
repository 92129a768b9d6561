/*
 * Builds a TLcdWCSInterval from an element of the WCS interval type by storing its res child, and
 * stops decoding with an exception on any other child. FACTORY binds the reader to that type name
 * alone. The registry pairs the same key with an object factory for TLcdWCSInterval, which is the
 * object that handleChild later fetches and casts.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSInterval;
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;

/**
 * ILcdXMLElementReader for the IntervalType
 *
 * @deprecated
 */
@Deprecated
class IntervalReader extends ALcdXMLTypedElementReader {

  /**
   * Keyed by type only: getType names the interval type and getElementNames returns null.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new IntervalReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.intervalType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public IntervalReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Called for each decoded child element, with aObject holding that child's decoded value.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The cast holds only while the registry keeps TLcdWCSInterval registered under this factory's
    // type and element names.
    TLcdWCSInterval interval = (TLcdWCSInterval) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.res.equals(elementName)) {
      interval.setRes((TLcdWCSTypedLiteral) aObject);
    } else {
      // The message names the type rather than an element, because this factory has no element
      // names that could be indexed.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
