/*
 * Decodes a geometry property into a CoverageEnvelopes object. decodeElement receives a decoded
 * child element and stores it as either the spatial envelope or the time envelope, depending on
 * the child's element name. Any other child name stops decoding with an IllegalArgumentException,
 * and the factory field supplies the type name quoted in that message.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.gml3.model.geometry.GmlEnvelope;
import com.luciad.format.xml.XmlBinding;
import com.luciad.format.xml.XmlElementInfo;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.ComplexTypeDecoder;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;
import com.luciad.internal.ogc.wcs.capabilities.CoverageEnvelopes;

@Deprecated
class GeometryPropertyDecoder extends ComplexTypeDecoder {

  /**
   * Inside decodeElement, factory resolves to this static field, not to the constructor's
   * XmlDecoderFactory parameter.
   */
  static final TypeDecoderFactory factory = new GeometryPropertyDecoderFactory();

  public GeometryPropertyDecoder(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent, TLcdXMLName elementName, TLcdXMLName[] readerElementNames) {
    super(factory, rootElement, parent, elementName, readerElementNames);
  }

  @Override
  public void decodeElement(XmlElementInfo elementMetaData, Object element, XmlBinding xmlBinding) {
    // The binding's current object must be a CoverageEnvelopes, and both accepted children are
    // cast to GmlEnvelope, so an object of another type throws ClassCastException.
    CoverageEnvelopes coverageEnvelopes = (CoverageEnvelopes) getDecodedObject(xmlBinding);

    TLcdXMLName elementName = elementMetaData.getName();
    if (ElementNames.ENVELOPE.equals(elementName)) {
      coverageEnvelopes.setEnvelope((GmlEnvelope) element);
    } else if (ElementNames.TIME_ENVELOPE.equals(elementName)) {
      coverageEnvelopes.setTimeEnvelope((GmlEnvelope) element);
    } else {
      // For an unexpected child X, the message reads "Error while decoding the type <geometry
      // property type name> : the element <X> is not expected".
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
