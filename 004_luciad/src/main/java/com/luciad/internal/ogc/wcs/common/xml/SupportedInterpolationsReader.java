/*
 * Decodes the supported interpolations list of WCS into a TLcdWCSSupportedInterpolations.
 * initObject reads the default attribute and converts it to an interpolation method. handleChild
 * then adds each interpolation method child, already decoded to a TLcdWCSInterpolationMethod, to
 * the same object from the document context. A child with any other name raises an
 * IllegalArgumentException that names the supported interpolations type.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.ogc.wcs.common.model.TLcdWCSSupportedInterpolations;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class SupportedInterpolationsReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new SupportedInterpolationsReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.SUPPORTED_INTERPOLATIONS_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // The constructor receives null, so this reader has only its type and no element names.
      return null;
    }
  };

  public SupportedInterpolationsReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSSupportedInterpolations supportedInterpolationsType = (TLcdWCSSupportedInterpolations) getCurrentObject(aDocumentContext);
    // The raw attribute string goes straight into TLcdWCSInterpolationMethod.valueOf on the next
    // line, so the stored default is whatever method that call maps the string to.
    String aDefault = (String) aAssocSet.getValue(WcsXmlNames.DEFAULT_ATTRIBUTE);
    supportedInterpolationsType.setDefault(TLcdWCSInterpolationMethod.valueOf(aDefault));
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSSupportedInterpolations supportedInterpolationsType = (TLcdWCSSupportedInterpolations) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.INTERPOLATION_METHOD_ELEMENT.equals(elementName)) {
      // addInterpolationMethod is called once for each interpolation method child, in document
      // order. The cast requires the child value to be a decoded TLcdWCSInterpolationMethod, not a
      // string.
      supportedInterpolationsType.addInterpolationMethod((TLcdWCSInterpolationMethod) aObject);
    } else {
      throw new IllegalArgumentException("Error while decoding the type <" + FACTORY.getType() + "> : the element <" + elementName + "> is not expected");
    }
  }
}
