/*
 * Builds a TLcdOWSKeywords from a keywords element: each keyword child is appended and a type
 * child sets the code type, while any other child stops decoding with an exception. Unlike
 * IntervalReader, FACTORY binds this reader by element name with a null type. The registry
 * registers TLcdOWSKeywords under that same pair, and handleChild casts the current object to it.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.base.ILcdGML3Code;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;

/**
 * ILcdXMLElementReader for the keywords.
 *
 * @deprecated
 */
@Deprecated
class KeywordsReader extends ALcdXMLTypedElementReader {

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new KeywordsReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    // A null type means this reader is found only through the element name returned below.
    public TLcdXMLName getType() {
      return null;
    }

    // Returns a new one-element array on every call.
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{WcsXmlNames.keywords};
    }
  };

  public KeywordsReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdOWSKeywords keywords = (TLcdOWSKeywords) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // Keyword children accumulate in document order, so a keywords element with three keyword
    // children leads to three addKeyword calls.
    if (WcsXmlNames.keyword.equals(elementName)) {
      keywords.addKeyword((String) aObject);
    } else if (WcsXmlNames.type.equals(elementName)) {
      keywords.setType((ILcdGML3Code) aObject);
    } else {
      // The element array has length 1, so the index is 0 and the message names the keywords
      // element as the one being decoded.
      throw new IllegalArgumentException("Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : the element <" + elementName + "> is not expected");
    }
  }
}
