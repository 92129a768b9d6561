package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.internal.ogc.wcs.capabilities.CapabilityPath;
import com.luciad.internal.ogc.wcs.capabilities.ServiceProvider;
import com.luciad.util.ValueMap;

/**
 * Decoder for the ServiceProvider type.
 */
@Deprecated
class ProfileCapabilitiesDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ProfileCapabilitiesDecoderFactory();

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
  public ProfileCapabilitiesDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  /**
   * Title, summary and version are all taken from attributes; the summary comes from SUMMARY_ATTR.
   */
  protected void decodeAttributes(XmlToken aToken, ValueMap aAttributes, DecodingStack aStack) {
    // The stack object must be a ServiceProvider.
    ServiceProvider parent = (ServiceProvider) getCurrentObject(aStack);
    String title = (String) aAttributes.getValue(ElementNames.TITLE_ATTR);
    String description = (String) aAttributes.getValue(ElementNames.SUMMARY_ATTR);
    String version = (String) aAttributes.getValue(ElementNames.VERSION_ATTR);
    parent.setTitle(title);
    parent.setSummary(description);
    parent.setVersion(version);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    ServiceProvider serviceProvider = (ServiceProvider) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Only SECTION_PATH is accepted, and a repeat overwrites the earlier value.
    if (ElementNames.SECTION_PATH.equals(name)) {
      serviceProvider.setSectionPath((CapabilityPath) aAttributes);
    } else {
      // Uses the last element name because the type name is null, so getElementNames must stay
      // non-empty.
      throw new IllegalArgumentException("Error while decoding the element <" + factory.getElementNames()[factory.getElementNames().length - 1] + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
