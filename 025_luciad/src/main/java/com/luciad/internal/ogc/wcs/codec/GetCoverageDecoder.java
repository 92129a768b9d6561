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
import com.luciad.ogc.common.model.OperationEndpoint;
import com.luciad.util.ValueMap;

/**
 * Decoder for GetCoverage operation elements.
 */
@Deprecated
class GetCoverageDecoder extends AbstractNodeHandler {
  /** Node Factory. */
  static final NodeHandlerProvider FACTORY = new GetCoverageDecoderFactory();

  /**
   * Constructor.
   *
   * @param aXMLDecoder      the associated {@link XMLDecoder}.
   * @param aXMLEncoder      the associated {@link XMLEncoder}.
   * @param aNodeHandlerFactory the associated {@link NodeHandlerFactory}.
   * @param aElementName        the name of the type associated to this type.
   * @param aDependencySet   other types this type depends on.
   */
  public GetCoverageDecoder(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory, TLcdXMLName aElementName, TLcdXMLName[] aDependencySet) {
    super(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, aElementName, aDependencySet);
  }

  /**
   * The operation name is fixed to GetCoverage rather than read from any attribute.
   */
  protected void decodeAttributes(DecodingContext aContext, ValueMap aAttributes, ElementNode aNode) {
    Operation request = (Operation) getDecodedObject(aNode);
    request.setName("GetCoverage");
  }

  /**
   * Only OPERATION_ENDPOINT children are accepted. Any other child aborts decoding.
   */
  public void addChild(DecodingContext aContext, Object aObject, ElementNode aNode) {
    Operation request = (Operation) getDecodedObject(aNode);
    TLcdXMLName elementName = aContext.getCurrentElementName();
    if (ElementNames.OPERATION_ENDPOINT.equals(elementName)) {
      request.addEndpoint((OperationEndpoint) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
