package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.NodeHandler;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.XMLName;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

/**
 * Factory to build {@link DescribeCoverageDecoder}.
 */
class DescribeCoverageDecoderFactory implements NodeHandlerProvider {

  @Override
  public NodeHandler createHandler(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory) {
    // Creates a DescribeCoverageDecoder under REQUEST_TYPE.
    return new DescribeCoverageDecoder(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, getTypeName(), getDependencies());
  }

  @Override
  public XMLName getTypeName() {
    return ElementNames.REQUEST_TYPE;
  }

  @Override
  public XMLName[] getDependencies() {
    // The dependency array lists OPERATIONS first, then DESCRIBE_COVERAGE.
    return new XMLName[]{ElementNames.OPERATIONS, ElementNames.DESCRIBE_COVERAGE};
  }

}
