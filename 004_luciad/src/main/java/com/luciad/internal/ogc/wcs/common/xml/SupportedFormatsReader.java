/*
 * Decodes a supported-formats XML type into a TLcdWCSSupportedFormats. initObject copies the
 * nativeFormat attribute, and handleChild adds the code list of each formats child. Both methods
 * fetch the same model through getCurrentObject, so the attribute and the format lists land on one
 * object. A child with any other name aborts decoding with an IllegalArgumentException. FACTORY
 * registers the reader under the supported-formats schema type.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedFormats;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class SupportedFormatsReader extends ALcdXMLTypedElementReader {

  public SupportedFormatsReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    // This is the object the base reader created for the element; handleChild later fetches the
    // same one through the same document context.
    TLcdWCSSupportedFormats supportedFormatsType = (TLcdWCSSupportedFormats) getCurrentObject(aDocumentContext);

    // The attribute is read by its qualified name and cast to String, and the value is set without
    // a check.
    String nativeFormat = (String) aAssocSet.getValue(WcsXmlNames.nativeFormat);
    supportedFormatsType.setNativeFormat(nativeFormat);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSSupportedFormats supportedFormatsType = (TLcdWCSSupportedFormats) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    // Only formats children are accepted. Each one is added, so two formats elements give two code
    // lists in document order.
    if (WcsXmlNames.formats.equals(elementName)) {
      supportedFormatsType.addFormats((ILcdGML3CodeList) aObject);
    } else {
      // Error
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + ">" + " : the element <" + elementName + ">" + " is not expected");
    }
  }

  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {

    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new SupportedFormatsReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    public TLcdXMLName getType() {
      return WcsXmlNames.supportedFormatsType;
    }

    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

}
