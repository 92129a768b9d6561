/*
 * Reads the metadataType attribute of a metadata link typed element into a TLcdWCSMetadataLink.
 * FACTORY describes the reader by type name with null element names. Only initObject is
 * overridden. It fetches the in-progress link from the document context and sets its metadata
 * type, and children are left to the behaviour inherited from ALcdXMLTypedElementReader.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSMetadataLink;
import com.luciad.util.ILcdAssocSet;

/**
 * {@code ILcdXMLElementReader} for the metadata link type, which reads the
 * {@code metadataType} attribute.
 */
@Deprecated
class MetadataLinkReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      // Builds the reader from the factory's own type name and its null element array.
      return new MetadataLinkReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                    getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // The reader is described by this type; no element names are given.
      return WcsXmlNames.metadataLinkType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public MetadataLinkReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                            ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                            ILcdXMLSchemaProvider aSchemaProvider,
                            TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Runs one attribute lookup and stores the result, with no default for an absent attribute.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack,
                            ILcdAssocSet aAssocSet,
                            ILcdXMLDocumentContext aDocumentContext) {
    // Throws ClassCastException if the context's current object is not a TLcdWCSMetadataLink.
    TLcdWCSMetadataLink metadataLinkType = (TLcdWCSMetadataLink) getCurrentObject(aDocumentContext);

    String attributeName;

    // Get the metadataType attribute
    attributeName = WcsXmlNames.metadataType;
    // The value is keyed by the WcsXmlNames.metadataType string and cast to String, which throws
    // ClassCastException if the attribute holds another type.
    String metadataType = (String) aAssocSet.getValue(attributeName);
    metadataLinkType.setMetadataType(metadataType);
  }

}
