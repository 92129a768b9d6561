/*
 * Decodes a wcs:GetCapabilities element into a TLinWCSGetCapabilities request object. The nested
 * FACTORY creates the reader under that one element name and passes a null type name. initObject
 * copies the service, updateSequence and version attributes onto the object. handleChild accepts a
 * decoded child only when it is a section element, and any other child stops decoding with an
 * IllegalArgumentException. Neither method keeps the object in a field; each fetches the
 * in-progress object from the document context.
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
import com.luciad.internal.ogc.wcs.common.model.CapabilitiesSection;
import com.luciad.internal.ogc.wcs.common.model.TLinWCSGetCapabilities;
import com.luciad.util.ILcdAssocSet;

/**
 * {@code ILcdXMLElementReader} for the element {@code wcs:GetCapabilities}.
 */
@Deprecated
class GetCapabilitiesReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    // Passes this factory's own getType() and getElementNames() results to the constructor, so the
    // reader and its factory always describe the same element.
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new GetCapabilitiesReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                       getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // No schema type is given, so the reader is described only by the element names returned
      // below.
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // A new one-element array is built on every call. handleChild's error message reads its last
      // entry, and with length 1 that is index 0, the getCapabilities name.
      return new TLcdXMLName[]{WcsXmlNames.getCapabilities};
    }
  };

  /**
   * Forwards every argument to ALcdXMLTypedElementReader unchanged and keeps no state of its own.
   */
  public GetCapabilitiesReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                               ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                               ILcdXMLSchemaProvider aSchemaProvider,
                               TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Reads three attributes from aAssocSet, each keyed by a WcsXmlNames string, and stores each one
   * with its own setter. No default is put in place of an absent attribute; whatever the set
   * returns for it is stored as is.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack,
                            ILcdAssocSet aAssocSet,
                            ILcdXMLDocumentContext aDocumentContext) {
    // The cast throws ClassCastException if the context's current object is not a
    // TLinWCSGetCapabilities.
    TLinWCSGetCapabilities getCapabilitiesType = (TLinWCSGetCapabilities) getCurrentObject(aDocumentContext);

    String attributeName;

    // Get the service attribute
    attributeName = WcsXmlNames.serviceAttribute;
    // getValue returns Object, and this cast to String throws ClassCastException if the attribute
    // holds anything else.
    String service = (String) aAssocSet.getValue(attributeName);
    getCapabilitiesType.setService(service);

    // Get the updateSequence attribute
    attributeName = WcsXmlNames.updateSequence;
    String updateSequence = (String) aAssocSet.getValue(attributeName);
    getCapabilitiesType.setUpdateSequence(updateSequence);

    // Get the version attribute
    attributeName = WcsXmlNames.version;
    String version = (String) aAssocSet.getValue(attributeName);
    getCapabilitiesType.setVersion(version);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack,
                          Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLinWCSGetCapabilities getCapabilitiesType = (TLinWCSGetCapabilities) getCurrentObject(aDocumentContext);
    // The name on top of the stack is compared with child element names, so it picks the setter
    // for the child just decoded.
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.section.equals(elementName)) {
      // The child object must already be a CapabilitiesSection. setSection is called once for each
      // section child.
      getCapabilitiesType.setSection((CapabilitiesSection) aObject);
    } else {
      // Any child other than section ends decoding. The message names the parent through
      // FACTORY.getElementNames() because this reader has no type name.
      throw new IllegalArgumentException(
          "Error while decoding the element <" +
          FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] +
          "> : the element <" + elementName +
          "> is not expected");
    }
  }
}
