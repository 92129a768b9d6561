package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;
import com.luciad.ogc.wcs.coverage.StringList;

/**
 * Decoder for {@link StringList} elements.
 */
@Deprecated
class TextDecoder extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new TextDecoderFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public TextDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * Only STRING_VALUE children are accepted. Each one is appended, so duplicates are kept in
   * document order.
   */
  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    StringList stringList = (StringList) getDecodedObject(aNode);
    TLcdXMLName elementName = aContext.getCurrentElementName();
    if (ElementNames.STRING_VALUE.equals(elementName)) {
      stringList.addValue((String) aObject);
    } else {
      // The message reports REQUEST_TYPE, because that is the type name this decoder's factory
      // returns.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
