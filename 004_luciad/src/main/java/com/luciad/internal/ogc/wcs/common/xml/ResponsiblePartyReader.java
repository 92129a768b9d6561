/*
 * Decodes a responsible-party XML type into a TLcdOWSResponsibleParty. For each child element, the
 * decoded value is routed to a setter chosen by the child's element name. The base typed reader
 * calls handleChild once per child with a value that is already decoded, and getCurrentObject
 * returns the party being built, so this class only maps names to setters. FACTORY registers the
 * reader under the responsible-party schema type and passes null as the element names.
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
import com.luciad.ogc.ows.model.TLcdOWSContact;
import com.luciad.ogc.ows.model.TLcdOWSResponsibleParty;

@Deprecated
class ResponsiblePartyReader extends ALcdXMLTypedElementReader {

  public ResponsiblePartyReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // All children of one responsible-party element fetch the same object through the document
    // context, so each setter call fills in the same model.
    TLcdOWSResponsibleParty responsiblePartyType = (TLcdOWSResponsibleParty) getCurrentObject(aDocumentContext);
    // The name on top of the stack is taken as the name of the child just decoded. For example, an
    // individual-name child selects the first branch and its text is cast to String.
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.individualName.equals(elementName)) {
      responsiblePartyType.setIndividualName((String) aObject);
    } else if (WcsXmlNames.organisationName.equals(elementName)) {
      responsiblePartyType.setOrganisationName((String) aObject);
    } else if (WcsXmlNames.organisationName.equals(elementName)) {
      responsiblePartyType.setOrganisationName((String) aObject);
    } else if (WcsXmlNames.positionName.equals(elementName)) {
      responsiblePartyType.setPositionName((String) aObject);
    } else if (WcsXmlNames.contactInfo.equals(elementName)) {
      // Contact info arrives as an object that is already decoded; any value that is not a
      // TLcdOWSContact throws ClassCastException here.
      responsiblePartyType.setContactInfo((TLcdOWSContact) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      // Readers built here get the factory's type and its null element names.
      return new ResponsiblePartyReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.responsiblePartyType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}
