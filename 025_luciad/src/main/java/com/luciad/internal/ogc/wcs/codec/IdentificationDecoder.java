package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.ogc.common.model.Item;
import com.luciad.ogc.common.model.ItemReference;
import com.luciad.ogc.common.model.XLinkAttributes;

/**
 * Decoder for the Item type.
 */
@Deprecated
class IdentificationDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new IdentificationDecoderFactory();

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
  public IdentificationDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The stack object must be an Item, even though the variable name suggests otherwise.
    Item contentStyleType = (Item) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // FIRST_ITEM and SECOND_ITEM each fill one slot, and a repeat of either overwrites the earlier
    // value.
    if (ElementNames.FIRST_ITEM.equals(name)) {
      contentStyleType.setFirstItem((ItemReference) aAttributes);
    } else if (ElementNames.SECOND_ITEM.equals(name)) {
      contentStyleType.setSecondItem((ItemReference) aAttributes);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

  /**
   * Copies the six XLink fields one by one onto the target. A null source leaves the target
   * untouched, while a null target with a non-null source throws a NullPointerException.
   */
  static void copyIdentification(XLinkAttributes aSourceIdentification, XLinkAttributes aTargetIdentification) {
    if (aSourceIdentification != null) {
      aTargetIdentification.setActuate(aSourceIdentification.getActuate());
      aTargetIdentification.setArcrole(aSourceIdentification.getArcrole());
      aTargetIdentification.setHref(aSourceIdentification.getHref());
      aTargetIdentification.setRole(aSourceIdentification.getRole());
      aTargetIdentification.setShow(aSourceIdentification.getShow());
      aTargetIdentification.setTitle(aSourceIdentification.getTitle());
    }
  }

}
