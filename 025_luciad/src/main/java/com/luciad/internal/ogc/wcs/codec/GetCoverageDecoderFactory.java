/*
 * Supplies the GetCoverageDecoder, which names its Operation "GetCoverage" and adds endpoint
 * children to it. The decoder gets REQUEST_TYPE and the dependencies OPERATIONS and GET_COVERAGE,
 * matching a child name that VectorCollector adds to its Vector.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.NodeHandler;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

/**
 * Factory to build {@link GetCoverageDecoder}.
 */
class GetCoverageDecoderFactory implements NodeHandlerProvider {

  @Override
  public NodeHandler createHandler(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory) {
    return new GetCoverageDecoder(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, getTypeName(), getDependencies());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // The decoder's error for an unexpected child reports this name, since it reads its static
    // factory's getTypeName.
    return ElementNames.REQUEST_TYPE;
  }

  @Override
  public TLcdXMLName[] getDependencies() {
    // Second entry is what sets this factory apart from the other two operation factories.
    return new TLcdXMLName[]{ElementNames.OPERATIONS, ElementNames.GET_COVERAGE};
  }

}
