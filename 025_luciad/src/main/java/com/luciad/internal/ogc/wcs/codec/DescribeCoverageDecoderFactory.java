/*
 * Supplies the DescribeCoverageDecoder, which names its Operation "DescribeCoverage" and collects
 * OPERATION_ENDPOINT children as endpoints. The decoder is tied to REQUEST_TYPE with the names
 * OPERATIONS and DESCRIBE_COVERAGE, and DESCRIBE_COVERAGE is one of the child names
 * VectorCollector adds to its Vector.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.NodeHandler;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

/**
 * Factory to build {@link DescribeCoverageDecoder}.
 */
class DescribeCoverageDecoderFactory implements NodeHandlerProvider {

  @Override
  public NodeHandler createHandler(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory) {
    return new DescribeCoverageDecoder(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, getTypeName(), getDependencies());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // Same type name as the other factories that use REQUEST_TYPE, so the decoder's "not expected"
    // error reports REQUEST_TYPE.
    return ElementNames.REQUEST_TYPE;
  }

  @Override
  public TLcdXMLName[] getDependencies() {
    // A fresh array on every call; among the three operation factories only the second entry
    // differs.
    return new TLcdXMLName[]{ElementNames.OPERATIONS, ElementNames.DESCRIBE_COVERAGE};
  }

}
