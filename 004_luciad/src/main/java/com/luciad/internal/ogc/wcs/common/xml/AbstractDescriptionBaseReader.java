/*
 * Decodes an XML element of the WCS abstract description base type by adding its metadata link
 * children to the current TLcdWCSAbstractDescriptionBase. The static FACTORY builds the reader and
 * passes it this type name and a null element-name array. handleChild then runs for each decoded
 * child, adds every metadataLink object to the current object, and rejects any other child name
 * with an exception.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSAbstractDescriptionBase;
import com.luciad.ogc.wcs.common.model.TLcdWCSMetadataLink;

/**
 * Reads the metadata links of an abstract description base.
 */
@Deprecated
class AbstractDescriptionBaseReader extends ALcdXMLTypedElementReader {
  /**
   * Shared factory. createElementReader feeds its own getType() and getElementNames() results into
   * the constructor, so each reader it creates is bound to the abstract description base type and
   * gets no element names.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new AbstractDescriptionBaseReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.abstractDescriptionBaseType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public AbstractDescriptionBaseReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                       ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                       ILcdXMLSchemaProvider aSchemaProvider,
                                       TLcdXMLName aTypeName,
                                       TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Receives the object already decoded for one child element and takes that child's name from the
   * top of the name stack. Each metadataLink child leads to one addMetadataLink call, so three
   * links in the XML give three calls. The cast throws ClassCastException if the child object is
   * not a TLcdWCSMetadataLink.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSAbstractDescriptionBase abstractDescriptionBaseType = (TLcdWCSAbstractDescriptionBase) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.metadataLink.equals(elementName)) {
      abstractDescriptionBaseType.addMetadataLink((TLcdWCSMetadataLink) aObject);
    } else {
      // Any other child name aborts decoding. The message takes the type name from FACTORY, so it
      // reports the schema type this reader handles.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
