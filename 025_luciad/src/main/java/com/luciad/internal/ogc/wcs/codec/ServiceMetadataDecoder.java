/*
 * Fills a ContactInformation target from its children. PHONE sets a Telephone, ADDRESS sets a
 * ContactAddress and ONLINE_RESOURCE sets an OnlineResource. Any other child name throws an
 * IllegalArgumentException naming SERVICE_METADATA_TYPE. No attributes are read, and a repeated
 * child replaces the earlier value.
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
import com.luciad.ogc.common.model.ContactAddress;
import com.luciad.ogc.common.model.ContactInformation;
import com.luciad.ogc.common.model.OnlineResource;
import com.luciad.ogc.common.model.Telephone;

/**
 * {@link AbstractDecoder Decoder} implementation to decode a WCS contact information object.
 */
@Deprecated
class ServiceMetadataDecoder extends AbstractDecoder {

  /**
   * Shared, stateless factory; its type name appears in the error message.
   */
  static final DecoderFactory factory = new ServiceMetadataDecoderFactory();

  public ServiceMetadataDecoder(DecoderContext aCoxContext, Tags aTags, DecodingHandler aHandler, TLcdXMLName aRootElement, TLcdXMLName[] aAcceptedElements) {
    super(aCoxContext, aTags, aHandler, aRootElement, aAcceptedElements);
  }

  public void handleChild(XmlParser aCoxParser, Object aResult, DecodingContext aParent) {
    ContactInformation cn = (ContactInformation) getTarget(aParent);
    TLcdXMLName name = aCoxParser.getElementName();

    if (ElementNames.PHONE.equals(name)) {
      cn.setPhone((Telephone) aResult);
    } else if (ElementNames.ADDRESS.equals(name)) {
      // The result is cast to ContactAddress, the type ContactAddressDecoder fills, so the decoder
      // producing this child must yield that type.
      cn.setAddress((ContactAddress) aResult);
    } else if (ElementNames.ONLINE_RESOURCE.equals(name)) {
      cn.setOnlineResource((OnlineResource) aResult);
    } else {
      // Unknown children halt decoding rather than being dropped.
      throw new IllegalArgumentException(
          "Error while decoding the type <"
              + factory.getTypeName() + "> : the element <" + name + "> is not expected");
    }
  }
}
