/*
 * Fills a Metadata target. Attributes set its identifier, version and label, and a group of xlink
 * values: from, to, actuate, role, lang, title and type. Each SERVICE_GROUP child is added as a
 * node, and any other child name throws an IllegalArgumentException. Because its factory has a
 * null type name, the error message names the element instead, taking the last entry of the
 * factory's element-name array.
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
import com.luciad.internal.ogc.xml.names.CommonAttributes;
import com.luciad.internal.ogc.xml.names.XLinkAttributes;
import com.luciad.ogc.wcs.coverage.Metadata;
import com.luciad.ogc.wcs.coverage.ServiceGroup;
import com.luciad.util.AttributeMap;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS Metadata object.
 */
@Deprecated
class ServiceIdentificationDecoder2 extends AbstractDecoder {

  /**
   * Shared, stateless factory; its element-name array supplies the name used in the error message.
   */
  static final DecoderFactory factory = new ServiceIdentificationDecoderFactory2();

  public ServiceIdentificationDecoder2(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  protected void decodeAttributes(XmlParser aCoxParser, AttributeMap aAttributes, DecodingContext aParent) {
    Metadata m = (Metadata) getTarget(aParent);

    // Identifier and version use ElementNames keys; label uses CommonAttributes and the rest use
    // XLinkAttributes. Each lookup overwrites the matching field, absent or not.
    m.setIdentifier((String) aAttributes.getValue(ElementNames.IDENTIFIER));
    m.setVersion((String) aAttributes.getValue(ElementNames.VERSION));
    m.setLabel((String) aAttributes.getValue(CommonAttributes.LABEL));
    m.setFrom((String) aAttributes.getValue(XLinkAttributes.FROM));
    m.setTo((String) aAttributes.getValue(XLinkAttributes.TO));
    m.setActuate((String) aAttributes.getValue(XLinkAttributes.ACTUATE));
    m.setRole((String) aAttributes.getValue(XLinkAttributes.ROLE));
    m.setLang((String) aAttributes.getValue(XLinkAttributes.LANG));
    m.setTitle((String) aAttributes.getValue(XLinkAttributes.TITLE));
    m.setType((String) aAttributes.getValue(XLinkAttributes.TYPE));
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    Metadata m = (Metadata) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();
    if (ElementNames.SERVICE_GROUP.equals(name)) {
      // addNode appends, so every service group child is kept in call order.
      m.addNode((ServiceGroup) aResult);
    } else {
      // The factory's array has one entry, so length - 1 is 0 and the message names
      // ElementNames.SERVICE_IDENTIFICATION. getElementNames is called twice here, building two
      // arrays.
      throw new IllegalArgumentException(
          "Error while decoding the element <"
              + factory.getElementNames()[factory.getElementNames().length - 1] + "> : the element <" + name + "> is not expected");
    }

  }
}
