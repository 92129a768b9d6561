/*
 * Decodes an OWS telephone entry into a TLcdOWSTelephone. handleChild reads the name of the child
 * just decoded from the name stack. It then appends that child's string value to either the voice
 * collection or the facsimile collection of the object held in the document context. Each repeated
 * voice or facsimile element adds one entry, in document order. Any other child raises an
 * IllegalArgumentException that names the telephone type.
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
import com.luciad.ogc.ows.model.TLcdOWSTelephone;

@Deprecated
class OwsTelephoneReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new OwsTelephoneReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.TELEPHONE_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // The constructor receives null, so this reader is made with only the telephone type and no
      // element names.
      return null;
    }
  };

  public OwsTelephoneReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // The collections returned by getVoice and getFacsimile are changed in place, so they must
    // exist and accept additions by the time children are handled.
    TLcdOWSTelephone telephoneType = (TLcdOWSTelephone) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.VOICE_ELEMENT.equals(elementName)) {
      (telephoneType.getVoice()).add((String) aObject);
    } else if (WcsXmlNames.FACSIMILE_ELEMENT.equals(elementName)) {
      (telephoneType.getFacsimile()).add((String) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
