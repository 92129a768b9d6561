/*
 * Decodes the WCS service description into a TLcdWCSService. initObject copies the updateSequence
 * and version attributes onto the model. handleChild then maps each decoded child, selected by
 * element name, to an add or set call. Keywords and access constraints go through add methods, so
 * repeated children each reach the model. The responsible party and fees go through setters. Both
 * methods use getCurrentObject with the same document context, so attributes and children fill one
 * object. An unrecognised child aborts decoding.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.base.ILcdGML3CodeList;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;
import com.luciad.ogc.ows.model.TLcdOWSResponsibleParty;
import com.luciad.ogc.wcs.common.model.TLcdWCSService;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class WcsServiceReader extends ALcdXMLTypedElementReader {

  public WcsServiceReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    // This is the object the base reader created for this service element; handleChild fetches the
    // same one.
    TLcdWCSService serviceType = (TLcdWCSService) getCurrentObject(aDocumentContext);

    // Both attributes are read by qualified name, cast to String and set without a check.
    String updateSequence = (String) aAssocSet.getValue(WcsXmlNames.updateSequence);
    serviceType.setUpdateSequence(updateSequence);
    String version = (String) aAssocSet.getValue(WcsXmlNames.version);
    serviceType.setVersion(version);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // Populate the <wcs:Service> type
    TLcdWCSService serviceType = (TLcdWCSService) getCurrentObject(aDocumentContext);
    // The name on top of the stack is taken as the name of the child whose decoded value is
    // aObject.
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.keywords.equals(elementName)) {
      // Each keywords child is added, so several keyword groups are each passed on in document
      // order.
      serviceType.addKeywords((TLcdOWSKeywords) aObject);
    } else if (WcsXmlNames.responsibleParty.equals(elementName)) {
      // The value is expected to be a TLcdOWSResponsibleParty, the type that
      // ResponsiblePartyReader fills in; a second such child calls the setter again.
      serviceType.setResponsibleParty((TLcdOWSResponsibleParty) aObject);
    } else if (WcsXmlNames.fees.equals(elementName)) {
      // Fees and access constraints are both decoded as GML code lists, but fees go through a
      // setter and access constraints through an add method.
      serviceType.setFees((ILcdGML3CodeList) aObject);
    } else if (WcsXmlNames.accessConstraints.equals(elementName)) {
      serviceType.addAccessConstraints((ILcdGML3CodeList) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      // The reader is built with the service type and null element names from this factory.
      return new WcsServiceReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.serviceType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}
