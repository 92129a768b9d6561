package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.ogc.common.model.ItemReference;
import com.luciad.ogc.common.model.XLinkAttributes;

/**
 * Decoder for the ItemReference type.
 */
@Deprecated
class ServiceIdentificationDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ServiceIdentificationDecoderFactory();

  /**
   * Creates a new instance.
   *
   * @param aParent Parent decoder
   * @param aScope Graph describing the XML document.
   * @param aBindings Graph describing the bindings applicable for the document.
   * @param aName Name of the element represented by this decoder.
   * @param aAlternateNames An array of alternative names for the element
   * represented by this decoder.
   */
  public ServiceIdentificationDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The stack object must be an ItemReference, which is passed as the XLinkAttributes copy
    // target, so ItemReference must be assignable to XLinkAttributes.
    ItemReference item = (ItemReference) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // A META_ITEM child does not become a field. Its XLink attributes are copied onto this
    // reference instead, and a later META_ITEM overwrites them field by field.
    if (ElementNames.META_ITEM.equals(name)) {
      IdentificationDecoder.copyIdentification((XLinkAttributes) aAttributes, item);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
