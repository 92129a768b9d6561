/*
 * Creates GeometryPropertyDecoder instances bound to the geometry-property type name. The
 * decoder's static field holds one instance, and its getTypeName also feeds the decoder's error
 * message.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementDecoder;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;

class GeometryPropertyDecoderFactory implements TypeDecoderFactory {

  @Override
  public XmlElementDecoder createDecoder(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent) {
    return new GeometryPropertyDecoder(factory, rootElement, parent, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.GEOMETRY_PROPERTY;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Returns null, which is passed unchanged to the decoder's constructor as its reader element
    // names.
    return null;
  }
}
