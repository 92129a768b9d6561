package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.internal.ogc.wcs.capabilities.ServiceIdentification;
import com.luciad.util.ValueMap;

/**
 * Decoder for the ServiceIdentification type.
 */
@Deprecated
class CapabilitiesDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new CapabilitiesDecoderFactory();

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
  public CapabilitiesDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  /**
   * Title and version are read from attributes and set unconditionally, so an absent attribute is
   * stored as whatever getValue returns for it.
   */
  protected void decodeAttributes(XmlToken aToken, ValueMap aAttributes, DecodingStack aStack) {
    // The stack object must be a ServiceIdentification.
    ServiceIdentification serviceIdentification = (ServiceIdentification) getCurrentObject(aStack);
    String title = (String) aAttributes.getValue(ElementNames.TITLE_ATTR);
    String version = (String) aAttributes.getValue(ElementNames.VERSION_ATTR);
    serviceIdentification.setTitle(title);
    serviceIdentification.setVersion(version);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    ServiceIdentification serviceIdentification = (ServiceIdentification) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Each KEYWORD child is added, so repeats accumulate; the child value must be a String.
    if (ElementNames.KEYWORD.equals(name)) {
      serviceIdentification.addKeyword((String) aAttributes);
    } else {
      // The message takes the last element name, because this factory's type name is null; the
      // element name array must stay non-empty or this line throws instead.
      throw new IllegalArgumentException("Error while decoding the element <" + factory.getElementNames()[factory.getElementNames().length - 1] + "> : " + "the element <" + name + "> is not expected");
    }
  }
}
