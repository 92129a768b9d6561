package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.internal.ogc.util.binding.WrappedElementDecoder;

@Deprecated
class ElementDecoder extends WrappedElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ContentsDecoderFactory2();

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
  public ElementDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    TLcdXMLName name = aToken.getElementName();

    // A GENERIC_ELEMENT child value is handed to storeValue instead of a named setter.
    if (ElementNames.GENERIC_ELEMENT.equals(name)) {
      storeValue(aAttributes, aStack);
    } else {
      // Requires the factory's getElementNames to be non-null and non-empty; otherwise building
      // the message throws first.
      throw new IllegalArgumentException("Error while decoding the element <" + factory.getElementNames()[factory.getElementNames().length - 1] + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
