/*
 * Creates ServiceIdentificationDecoder3 instances for the service-identification type name. Both
 * the type name and the reader element names come from this factory's own getters, so the decoder
 * and its factory stay consistent.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlElementDecoder;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;

class ServiceIdentificationDecoderFactory3 implements TypeDecoderFactory {

  @Override
  public XmlElementDecoder createDecoder(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent) {
    return new ServiceIdentificationDecoder3(factory, rootElement, parent, getTypeName(), getElementNames());
  }

  @Override
  public TLcdXMLName getTypeName() {
    return ElementNames.SERVICE_IDENTIFICATION;
  }

  @Override
  public TLcdXMLName[] getElementNames() {
    // Returns null, which createDecoder hands unchanged to the decoder as its reader element
    // names.
    return null;
  }
}
