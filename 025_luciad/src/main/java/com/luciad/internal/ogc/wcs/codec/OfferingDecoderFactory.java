/*
 * Supplies the OfferingDecoder, which fills a CoverageRequest from identifier and version
 * attributes and from OPERATIONS, STRING_LIST and EXTENSION children. The OPERATIONS child is cast
 * to the Vector that VectorCollector fills, and STRING_LIST to the StringList that TextDecoder
 * fills.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;

import com.luciad.format.xml.NodeHandler;
import com.luciad.format.xml.XMLEncoder;
import com.luciad.format.xml.decoding.NodeHandlerFactory;
import com.luciad.format.xml.decoding.XMLDecoder;
import com.luciad.internal.ogc.util.xml.NodeHandlerProvider;

/**
 * Factory to build {@link OfferingDecoder}.
 */
class OfferingDecoderFactory implements NodeHandlerProvider {

  @Override
  public NodeHandler createHandler(XMLDecoder aXMLDecoder, XMLEncoder aXMLEncoder, NodeHandlerFactory aNodeHandlerFactory) {
    return new OfferingDecoder(aXMLDecoder, aXMLEncoder, aNodeHandlerFactory, getTypeName(), getDependencies());
  }

  @Override
  public TLcdXMLName getTypeName() {
    // Also the name shown in OfferingDecoder's "not expected" error, which is built from this
    // factory's getTypeName.
    return ElementNames.REQUEST_TYPE;
  }

  @Override
  public TLcdXMLName[] getDependencies() {
    // No dependency names, unlike the operation factories that share REQUEST_TYPE.
    return null;
  }

}
