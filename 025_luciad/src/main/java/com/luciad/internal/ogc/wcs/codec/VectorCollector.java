package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.ElementNode;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.AbstractNodeHandler;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

import java.util.Vector;

/**
 * Collects the decoded operation elements into a {@link Vector}.
 */
@Deprecated
class VectorCollector extends AbstractNodeHandler {

  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new VectorCollectorFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public VectorCollector(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * All three operation kinds are appended unchanged to the same Vector. Order follows the
   * document, and OfferingDecoder consumes it in that order.
   */
  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    // The decoded object for this node must be a Vector, or the cast fails.
    Vector vector = (Vector) getDecodedObject(aNode);
    TLcdXMLName elementName = aContext.getCurrentElementName();
    if (ElementNames.GET_CAPABILITIES.equals(elementName)) {
      vector.addElement(aObject);
    } else if (ElementNames.DESCRIBE_COVERAGE.equals(elementName)) {
      vector.addElement(aObject);
    } else if (ElementNames.GET_COVERAGE.equals(elementName)) {
      vector.addElement(aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
