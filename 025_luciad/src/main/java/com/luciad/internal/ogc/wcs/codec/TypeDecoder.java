package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;
import com.luciad.ogc.wcs.coverage.NamedValue;
import com.luciad.util.ValueMap;

/**
 * Decoder for {@link NamedValue} elements.
 */
@Deprecated
class TypeDecoder extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new TypeDecoderFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public TypeDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * Decodes the type attribute to set the NamedValue's type.
   */
  protected void decodeAttributes(DecodingContext aContext, ValueMap aAttributes, ElementNode aNode) {
    // Decode the attributes
    NamedValue namedValue = (NamedValue) getDecodedObject(aNode);
    // If the type attribute is absent, this value may be null, and null is then stored as the
    // type.
    String name = (String) aAttributes.getValue(ElementNames.TYPE_ATTRIBUTE);
    namedValue.setType(name);
  }

  /**
   * Returning true lets element text reach addText, which is where the value is set.
   */
  public boolean acceptsText(ElementNode aNode) {
    return true;
  }

  /**
   * Decodes a text string to set the NamedValue's value.
   */
  public void addText(DecodingContext aContext, String aString, ElementNode aNode) {
    // Each text callback overwrites the value, so if text arrives in several pieces only the last
    // piece is kept.
    NamedValue namedValue = (NamedValue) getDecodedObject(aNode);
    namedValue.setValue(aString);
  }
}
