/*
 * Fills a TLcdOWSContact from the child elements of any element of the WCS contact type. FACTORY
 * registers the reader by type name only. handleChild routes the phone, address and onlineResource
 * children to the matching setter; each arrives already decoded into its model object. Any other
 * child raises an IllegalArgumentException whose message names the contact type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.ows.model.TLcdOWSAddress;
import com.luciad.ogc.ows.model.TLcdOWSContact;
import com.luciad.ogc.ows.model.TLcdOWSOnlineResource;
import com.luciad.ogc.ows.model.TLcdOWSTelephone;

/**
 * Reads TLcdOWSContact objects from XML. This class is not public API.
 */
@Deprecated
class OWSContactReader extends ALcdXMLTypedElementReader {

  /**
   * Null element names mean the reader is found through the contact type name alone.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new OWSContactReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.contactType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public OWSContactReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The contact object being built is taken from the document context; the cast fails with a
    // ClassCastException if another object is current.
    TLcdOWSContact contactType = (TLcdOWSContact) getCurrentObject(aDocumentContext);

    //get element name
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Each branch casts aObject to the model class of that child; for example, a phone child must
    // already be a TLcdOWSTelephone.
    if (WcsXmlNames.phone.equals(elementName)) {
      contactType.setPhone((TLcdOWSTelephone) aObject);
    } else if (WcsXmlNames.address.equals(elementName)) {
      contactType.setAddress((TLcdOWSAddress) aObject);
    } else if (WcsXmlNames.onlineResource.equals(elementName)) {
      contactType.setOnlineResource((TLcdOWSOnlineResource) aObject);
    } else {
      // Reached for every child name other than phone, address and onlineResource, which ends
      // decoding of the contact.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : " +
          "the element <" + elementName + "> is not expected");
    }
  }

}
