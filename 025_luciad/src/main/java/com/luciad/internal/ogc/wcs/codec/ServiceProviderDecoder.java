/*
 * Fills a ServiceDescriptor target. The identifier and version attributes are set on it, and each
 * MEMBER child is added as a ServiceDetail. Any other child name throws an
 * IllegalArgumentException. Because its factory has a null type name, the message names the
 * element instead, taking the last entry of the factory's element-name array.
 */
package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingContext;
import com.luciad.format.xml.Tags;
import com.luciad.format.xml.XmlParser;
import com.luciad.format.xml.decoding.AbstractDecoder;
import com.luciad.format.xml.decoding.DecoderContext;
import com.luciad.format.xml.decoding.DecodingHandler;
import com.luciad.internal.ogc.util.decoder.DecoderFactory;
import com.luciad.ogc.wcs.coverage.ServiceDescriptor;
import com.luciad.ogc.wcs.coverage.ServiceDetail;
import com.luciad.util.AttributeMap;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS ServiceProvider element.
 */
@Deprecated
class ServiceProviderDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory; its element-name array supplies the name used in the error message.
   */
  static final DecoderFactory factory = new ServiceProviderDecoderFactory();

  public ServiceProviderDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  /**
   * Both lookups overwrite the target's fields, whether or not the attribute is present.
   */
  protected void decodeAttributes(XmlParser aCoxParser, AttributeMap aAttributes, DecodingContext aParent) {
    ServiceDescriptor m = (ServiceDescriptor) getTarget(aParent);

    m.setIdentifier((String) aAttributes.getValue(ElementNames.IDENTIFIER));
    m.setVersion((String) aAttributes.getValue(ElementNames.VERSION));
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    ServiceDescriptor m = (ServiceDescriptor) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();
    if (ElementNames.MEMBER.equals(name)) {
      // addMember appends, so repeated members accumulate in call order.
      m.addMember((ServiceDetail) aResult);
    } else {
      // The factory's array has one entry, so length - 1 is 0 and the message names
      // ElementNames.SERVICE_PROVIDER.
      throw new IllegalArgumentException(
          "Error while decoding the element <"
              + factory.getElementNames()[factory.getElementNames().length - 1] + "> : the element <" + name + "> is not expected");
    }

  }
}
