/*
 * Decodes an XML element of the value enumeration base type by collecting its interval and
 * singleValue children into the current TLcdWCSValueEnumBase. The static FACTORY creates the
 * reader with this type name and a null element-name array. handleChild runs for each decoded
 * child. It adds intervals and single values through separate methods and rejects any other child
 * name with an exception, so mixed and repeated children are each handled one by one.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSInterval;
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnumBase;

/**
 * Reads the intervals and single values of a value enumeration base.
 */
@Deprecated
class ValueEnumBaseReader extends ALcdXMLTypedElementReader {
  /**
   * Factory binding each new reader to the value enumeration base type with no element names.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new ValueEnumBaseReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.valueEnumBaseType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public ValueEnumBaseReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                             ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                             ILcdXMLSchemaProvider aSchemaProvider,
                             TLcdXMLName aTypeName,
                             TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Each child is routed by the name on top of the name stack. For example, two interval children
   * followed by one singleValue child produce two addInterval calls and then one addSingleValue
   * call.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSValueEnumBase valueEnumBaseType = (TLcdWCSValueEnumBase) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();

    if (WcsXmlNames.interval.equals(elementName)) {
      // The child object must be a TLcdWCSInterval. Any other type fails the cast with
      // ClassCastException.
      valueEnumBaseType.addInterval((TLcdWCSInterval) aObject);
    } else if (WcsXmlNames.singleValue.equals(elementName)) {
      // Single values arrive as TLcdWCSTypedLiteral objects decoded by another reader.
      valueEnumBaseType.addSingleValue((TLcdWCSTypedLiteral) aObject);
    } else {
      // Unexpected child names abort decoding. The message reports the value enumeration base type
      // from FACTORY.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
