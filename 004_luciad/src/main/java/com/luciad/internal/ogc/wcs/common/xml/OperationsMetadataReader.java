/*
 * Decodes the operations metadata block of WCS capabilities into a TLcdWCSOperationsMetadata.
 * initObject copies the update sequence and version attributes onto the object being built.
 * handleChild then adds each decoded child to it: a Vector of OWS operations, a capability
 * exception, or an opaque extended capabilities value. Both methods fetch the same object from the
 * document context, so they fill in one shared result. A child with any other name raises an
 * IllegalArgumentException.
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
import com.luciad.ogc.ows.model.TLcdOWSOperation;
import com.luciad.ogc.wcs.common.model.TLcdWCSCapabilityException;
import com.luciad.ogc.wcs.common.model.TLcdWCSOperationsMetadata;
import com.luciad.util.ILcdAssocSet;

import java.util.Vector;

@Deprecated
class OperationsMetadataReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new OperationsMetadataReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.CAPABILITY_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // The constructor receives null, so this reader has no element names of its own, unlike the
      // exception reader that shares the same type.
      return null;
    }
  };

  public OperationsMetadataReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSOperationsMetadata WCSOperationsMetadataType = (TLcdWCSOperationsMetadata) getCurrentObject(aDocumentContext);
    // Both attribute values are cast to String and passed to their setters without checks, so the
    // object receives them exactly as the attribute set holds them.
    String updateSequence = (String) aAssocSet.getValue(WcsXmlNames.UPDATE_SEQUENCE_ATTRIBUTE);
    WCSOperationsMetadataType.setUpdateSequence(updateSequence);
    String version = (String) aAssocSet.getValue(WcsXmlNames.VERSION_ATTRIBUTE);
    WCSOperationsMetadataType.setVersion(version);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSOperationsMetadata WCSOperationsMetadataType = (TLcdWCSOperationsMetadata) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.OPERATIONS_ELEMENT.equals(elementName)) {
      // The operations child arrives as a Vector, and its entries are added in index order: an
      // empty Vector adds nothing, and a Vector of three operations leads to three addOperation
      // calls.
      Vector operations = (Vector) aObject;
      for (int i = 0; i < operations.size(); i++) {
        TLcdOWSOperation owsOperation = (TLcdOWSOperation) operations.elementAt(i);
        WCSOperationsMetadataType.addOperation(owsOperation);
      }
    } else if (WcsXmlNames.EXCEPTION_ELEMENT.equals(elementName)) {
      // The decoded exception object is handed over as it is, with no copy made here.
      WCSOperationsMetadataType.setException((TLcdWCSCapabilityException) aObject);
    } else if (WcsXmlNames.EXTENDED_CAPABILITIES_ELEMENT.equals(elementName)) {
      // Extended capabilities are kept as the untyped object produced for that child, without a
      // cast.
      WCSOperationsMetadataType.setExtendedCapabilities(aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
