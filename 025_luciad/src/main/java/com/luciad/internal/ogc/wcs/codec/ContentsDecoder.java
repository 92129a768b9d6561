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
import com.luciad.ogc.common.model.ItemList;

@Deprecated
class ContentsDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ContentsDecoderFactory();

  /**
   * Creates a new instance.
   *
   * @param aParent Parent decoder
   * @param aScope Graph describing the XML document.
   * @param aBindings Graph describing the bindings applicable for the document.
   * @param aName Name of the element represented by this decoder.
   * @param aAlternateNames An array of alternative names for the element
   */
  public ContentsDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The object on the stack must be an ItemList; each matching child is appended to it, never
    // replaced.
    ItemList element = (ItemList) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Only ITEM children are accepted. Duplicates are each added, so the list keeps document order
    // and repeats.
    if (ElementNames.ITEM.equals(name)) {
      element.addItem((Item) aAttributes);
    } else {
      // The message uses the factory's type name, which is non-null for this factory.
      throw new IllegalArgumentException("Error while decoding the type <" + factory.getTypeName() + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
