/*
 * Supplies the VectorCollector, which appends each GET_CAPABILITIES, DESCRIBE_COVERAGE or
 * GET_COVERAGE child to a Vector. OfferingDecoder then copies that Vector's elements, in order,
 * into its CoverageRequest as operations.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.NodeHandler;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

/**
 * Factory to build {@link VectorCollector}.
 */
class VectorCollectorFactory implements NodeHandlerProvider {

  @Override
  public NodeHandler createHandler(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory) {
    return new VectorCollector(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, getTypeName(), getDependencies());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.REQUEST_TYPE;
  }

  @Override
  public TLcdXMLName[] getDependencies() {
    // OPERATIONS is also the first dependency of each of the three operation decoder factories.
    return new TLcdXMLName[]{ElementNames.OPERATIONS};
  }

}
