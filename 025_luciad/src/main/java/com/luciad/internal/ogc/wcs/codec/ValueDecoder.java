package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.internal.ogc.util.binding.TextElementDecoder;
import com.luciad.ogc.wcs.coverage.InterpolationMethod;

@Deprecated
class ValueDecoder extends TextElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ValueDecoderFactory();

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
  public ValueDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  /**
   * Element text is turned into an InterpolationMethod by its label; how unknown labels are
   * handled depends on fromLabel.
   */
  protected Object parseText(String aTextValue) {
    return InterpolationMethod.fromLabel(aTextValue);
  }

}
