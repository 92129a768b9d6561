package com.luciad.internal.ogc.wcs.codec;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.DecodingStack;
import com.luciad.format.xml.XmlScope;
import com.luciad.format.xml.XmlToken;
import com.luciad.format.xml.binding.AbstractElementDecoder;
import com.luciad.format.xml.binding.BindingGraph;
import com.luciad.format.xml.binding.DecoderParent;
import com.luciad.internal.ogc.util.binding.DecoderFactory;
import com.luciad.internal.ogc.wcs.capabilities.CoverageEnvelopes;
import com.luciad.internal.ogc.wcs.capabilities.OperationsList;
import com.luciad.internal.ogc.wcs.capabilities.ServiceInfo;
import com.luciad.internal.ogc.wcs.capabilities.WcsCapabilities;
import com.luciad.ogc.wcs.coverage.InterpolationMethod;
import com.luciad.util.ValueMap;

/**
 * Decoder for WcsCapabilities type.
 */
@Deprecated
class ServiceDecoder extends AbstractElementDecoder {

  /**
   * Factory for this type
   */
  static final DecoderFactory factory = new ServiceDecoderFactory();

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
  public ServiceDecoder(DecoderParent aParent, XmlScope aScope, BindingGraph aBindings, TLcdXMLName aName, TLcdXMLName[] aAlternateNames) {
    super(aParent, aScope, aBindings, aName, aAlternateNames);
  }

  /**
   * The root attributes title and version are copied onto the WcsCapabilities on the stack.
   */
  protected void decodeAttributes(XmlToken aToken, ValueMap aAttributes, DecodingStack aStack) {
    WcsCapabilities parent = (WcsCapabilities) getCurrentObject(aStack);
    String title = (String) aAttributes.getValue(ElementNames.TITLE_ATTR);
    String version = (String) aAttributes.getValue(ElementNames.VERSION_ATTR);
    parent.setTitle(title);
    parent.setVersion(version);
  }

  public void decodeChild(XmlToken aToken, Object aAttributes, DecodingStack aStack) {
    // The stack object must be a WcsCapabilities.
    WcsCapabilities wcsCapabilities = (WcsCapabilities) getCurrentObject(aStack);
    TLcdXMLName name = aToken.getElementName();

    // Each of the five children fills one field, and a repeat overwrites it. An
    // INTERPOLATION_METHOD child is stored as contents, so its value must be an
    // InterpolationMethod.
    if (ElementNames.PROFILE_NAME.equals(name)) {
      wcsCapabilities.setProfile((String) aAttributes);
    } else if (ElementNames.SERVICE_INFO.equals(name)) {
      wcsCapabilities.setServiceInfo((ServiceInfo) aAttributes);
    } else if (ElementNames.OPERATIONS_LIST.equals(name)) {
      wcsCapabilities.setOperationsList((OperationsList) aAttributes);
    } else if (ElementNames.INTERPOLATION_METHOD.equals(name)) {
      wcsCapabilities.setContents((InterpolationMethod) aAttributes);
    } else if (ElementNames.ENVELOPES.equals(name)) {
      wcsCapabilities.setCoverageEnvelopes((CoverageEnvelopes) aAttributes);
    } else {
      // Uses the last element name because the type name is null; an empty array here would throw
      // an ArrayIndexOutOfBoundsException instead of this message.
      throw new IllegalArgumentException("Error while decoding the element <" + factory.getElementNames()[factory.getElementNames().length - 1] + "> : " + "the element <" + name + "> is not expected");
    }
  }

}
