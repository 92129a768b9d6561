package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;
import com.luciad.ogc.common.model.Operation;
import com.luciad.ogc.wcs.coverage.CoverageRequest;
import com.luciad.ogc.wcs.coverage.StringList;
import com.luciad.util.ValueMap;

import java.util.Vector;

/**
 * Decoder for {@link CoverageRequest} elements.
 */
@Deprecated
class OfferingDecoder extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new OfferingDecoderFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public OfferingDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * Decodes attributes.
   */
  protected void decodeAttributes(DecodingContext aContext, ValueMap aAttributes, ElementNode aNode) {
    // Decode the attributes
    CoverageRequest request = (CoverageRequest) getDecodedObject(aNode);
    // Identifier and version are read from attributes. Either is stored as null if its attribute
    // is missing.
    request.setIdentifier((String) aAttributes.getValue(ElementNames.IDENTIFIER_ATTRIBUTE));
    request.setVersion((String) aAttributes.getValue(ElementNames.VERSION_ATTRIBUTE));
  }

  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    CoverageRequest request = (CoverageRequest) getDecodedObject(aNode);
    TLcdXMLName elementName = aContext.getCurrentElementName();

    // The OPERATIONS child arrives as a Vector built by VectorCollector. Each element must be an
    // Operation, or the cast fails.
    if (ElementNames.OPERATIONS.equals(elementName)) {
      Vector vector = (Vector) aObject;
      // Operations are added in the order they were collected.
      for (int i = 0; i < vector.size(); i++) {
        request.addOperation((Operation) vector.elementAt(i));
      }
    } else if (ElementNames.STRING_LIST.equals(elementName)) {
      request.setStringList((StringList) aObject);
    } else if (ElementNames.EXTENSION.equals(elementName)) {
      // The extension is stored without any type check.
      request.setExtension(aObject);
    } else {
      // Any child other than OPERATIONS, STRING_LIST or EXTENSION aborts decoding.
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
