/*
 * Decodes a typed literal, a string value with a type attribute, into a TLcdWCSTypedLiteral.
 * initObject stores the type attribute. Because canHandleContent returns true, the element's text
 * is passed to content, which stores it as the literal's value. There is no handleChild here, so
 * child elements are left to the base class. Both methods reach the same object through the
 * document context.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;
import com.luciad.util.ILcdAssocSet;

@Deprecated
class TypedLiteralReader extends ALcdXMLTypedElementReader {
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new TypedLiteralReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.TYPED_LITERAL_TYPE;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // The constructor receives null, so this reader has only the typed literal type and no
      // element names.
      return null;
    }
  };

  public TypedLiteralReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSTypedLiteral typedLiteralType = (TLcdWCSTypedLiteral) getCurrentObject(aDocumentContext);
    String type = (String) aAssocSet.getValue(WcsXmlNames.TYPE_ATTRIBUTE);
    typedLiteralType.setType(type);
  }

  /**
   * Returning true for every context makes each typed literal accept text content, which content
   * needs in order to receive the value.
   */
  public boolean canHandleContent(ILcdXMLDocumentContext aDocumentContext) {
    return true;
  }

  /**
   * aString is passed to setValue as it is, without parsing against the declared type, so the type
   * and the value stay two separate strings on the literal.
   */
  public void content(ILcdXMLNameStack aNameStack, String aString, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSTypedLiteral typedLiteralType = (TLcdWCSTypedLiteral) getCurrentObject(aDocumentContext);
    typedLiteralType.setValue(aString);
  }
}
