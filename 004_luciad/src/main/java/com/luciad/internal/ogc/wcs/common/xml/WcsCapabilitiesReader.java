/*
 * Decodes the root element of a WCS capabilities document into a TLcdWCSCapabilities. initObject
 * copies the updateSequence and version attributes from the element's attribute set onto the
 * capabilities object obtained from the document context. handleChild then passes each decoded
 * section (service, capability and content metadata) to the matching setter. Any unknown child
 * element raises an IllegalArgumentException, so decoding stops at the first unexpected section.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilities;
import com.luciad.ogc.wcs.common.model.TLcdWCSContentMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.ogc.wcs.common.model.TLcdWCSService;
import com.luciad.util.ILcdAssocSet;

/**
 * Reader for WCS capabilities documents.
 *
 */
/**
 * @deprecated implementation detail, not intended to be used outside of this module
 */
@Deprecated
class WcsCapabilitiesReader
    extends ALcdXMLTypedElementReader {
  /**
   * Factory that binds the reader to wcsCapabilitiesType; unlike the operation readers, it
   * supplies no element names.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new WcsCapabilitiesReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                       getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.wcsCapabilitiesType;
    }

    public TLcdXMLName[] getElementNames() {
      // This null goes unchanged into the superclass constructor as the element name list.
      return null;
    }
  };

  public WcsCapabilitiesReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                               ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                               ILcdXMLSchemaProvider aSchemaProvider,
                               TLcdXMLName aTypeName,
                               TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }


  protected void initObject(ILcdXMLNameStack aXMLNameStack,
                            ILcdAssocSet aAssocSet,
                            ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSCapabilities capabilities = (TLcdWCSCapabilities) getCurrentObject(aDocumentContext);

    // The attribute value is looked up by its XML name, cast to String and stored without any
    // check.
    String updateSequence = (String) aAssocSet.getValue(WcsXmlNames.updateSequence);
    capabilities.setUpdateSequence(updateSequence);

    // The version is handled the same way as updateSequence, by a cast and then a direct store.
    String version = (String) aAssocSet.getValue(WcsXmlNames.version);
    capabilities.setVersion(version);

  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The current object must be a TLcdWCSCapabilities; any other type fails on this cast.
    TLcdWCSCapabilities capabilities = (TLcdWCSCapabilities) getCurrentObject(aDocumentContext);

    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Each recognised section goes to one setter, whereas the operation readers append to a
    // collection.
    if (WcsXmlNames.serviceElement.equals(elementName)) {
      capabilities.setService((TLcdWCSService) aObject);
    } else if (WcsXmlNames.capability.equals(elementName)) {
      // The capability element is stored as TLcdWCSOperationsMetadata, so its child reader must
      // produce that type or this cast fails.
      capabilities.setCapability((TLcdWCSOperationsMetadata) aObject);
    } else if (WcsXmlNames.contentMetadata.equals(elementName)) {
      // The content metadata object is cast to TLcdWCSContentMetadata before it is stored.
      capabilities.setContentMetadata((TLcdWCSContentMetadata) aObject);
    } else {
      // The message names the capabilities type and the offending element, for example "the
      // element <X> is not expected".
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
