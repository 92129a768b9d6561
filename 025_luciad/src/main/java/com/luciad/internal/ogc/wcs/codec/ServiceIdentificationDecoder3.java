/*
 * Fills a ServiceIdentification from the XLink attributes on its element. decodeAttributes takes
 * the object under construction from the binding and copies href, show, actuate, role, arcrole and
 * title onto it, with one setter per attribute. Child elements are left to the inherited
 * ComplexTypeDecoder behavior, and decoders are created through the shared factory field.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlBinding;
import com.luciad.format.xml.XmlElementInfo;
import com.luciad.format.xml.XmlRootContext;
import com.luciad.format.xml.decoder.ComplexTypeDecoder;
import com.luciad.format.xml.decoder.DecoderProvider;
import com.luciad.format.xml.decoder.XmlDecoderFactory;
import com.luciad.internal.ogc.ows.xlink.XLinkAttributes;
import com.luciad.internal.ogc.util.decoder.TypeDecoderFactory;
import com.luciad.ogc.common.model.ServiceIdentification;
import com.luciad.util.ValueMap;

@Deprecated
class ServiceIdentificationDecoder3 extends ComplexTypeDecoder {

  /**
   * Shared factory; within the constructor, the factory parameter is a different XmlDecoderFactory
   * argument that hides this field.
   */
  static final TypeDecoderFactory factory = new ServiceIdentificationDecoderFactory3();

  public ServiceIdentificationDecoder3(XmlDecoderFactory factory, XmlRootContext rootElement, DecoderProvider parent, TLcdXMLName elementName, TLcdXMLName[] readerElementNames) {
    super(factory, rootElement, parent, elementName, readerElementNames);
  }

  @Override
  protected void decodeAttributes(XmlElementInfo element, ValueMap value, XmlBinding xmlBinding) {

    // The cast throws ClassCastException unless the binding's current object is a
    // ServiceIdentification.
    ServiceIdentification serviceIdentification = (ServiceIdentification) getDecodedObject(xmlBinding);
    // Each attribute value is cast to String, and any null the map returns passes through as null
    // to the matching setter.
    serviceIdentification.setHref((String) value.getValue(XLinkAttributes.HREF));
    serviceIdentification.setShow((String) value.getValue(XLinkAttributes.SHOW));
    serviceIdentification.setActuate((String) value.getValue(XLinkAttributes.ACTUATE));
    serviceIdentification.setRole((String) value.getValue(XLinkAttributes.ROLE));
    serviceIdentification.setArcRole((String) value.getValue(XLinkAttributes.ARCROLE));
    serviceIdentification.setTitle((String) value.getValue(XLinkAttributes.TITLE));
    String type = (String) value.getValue(XLinkAttributes.TYPE);
  }
}
