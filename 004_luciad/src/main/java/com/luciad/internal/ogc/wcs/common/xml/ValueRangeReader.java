/*
 * Decodes an XML element of the value range type into the current TLcdWCSValueRange. initObject
 * reads four attributes: atomic becomes a Boolean, closure is converted through
 * TLcdWCSClosure.valueOf, and semantic and type stay strings. handleChild then stores the min and
 * max children, each a TLcdWCSTypedLiteral. The static FACTORY creates the reader with this type
 * name and a null element-name array, and any child other than min or max raises an exception.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSClosure;
import com.luciad.ogc.wcs.common.model.TLcdWCSTypedLiteral;
import com.luciad.ogc.wcs.common.model.TLcdWCSValueRange;
import com.luciad.util.ILcdAssocSet;

/**
 * Reads the attributes and the min and max values of a value range.
 */
@Deprecated
class ValueRangeReader extends ALcdXMLTypedElementReader {
  /**
   * Factory binding each new reader to the value range type. It passes a null element-name array
   * to the constructor.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new ValueRangeReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.valueRangeType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public ValueRangeReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                          ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                          ILcdXMLSchemaProvider aSchemaProvider,
                          TLcdXMLName aTypeName,
                          TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Fills the attribute-based fields before any children are handled. Unlike the other attributes,
   * atomic and closure are converted from text instead of being stored as raw strings.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSValueRange valueRangeType = (TLcdWCSValueRange) getCurrentObject(aDocumentContext);
    String atomic = (String) aAssocSet.getValue(WcsXmlNames.atomic);
    // toBoolean maps null to null, so setAtomic receives null rather than false when the attribute
    // value is null.
    valueRangeType.setAtomic(toBoolean(atomic));
    String closure = (String) aAssocSet.getValue(WcsXmlNames.closure);
    // The closure text is handed directly to TLcdWCSClosure.valueOf, so that method determines
    // what happens for unknown or null text.
    valueRangeType.setClosure(TLcdWCSClosure.valueOf(closure));
    String semantic = (String) aAssocSet.getValue(WcsXmlNames.semantic);
    valueRangeType.setSemantic(semantic);
    String type = (String) aAssocSet.getValue(WcsXmlNames.typeAttribute);
    valueRangeType.setType(type);
  }

  /**
   * Three-way mapping: "true" or "1" gives TRUE, any other non-null text such as "0" or "yes"
   * gives FALSE, and null gives null. The comparison is case-sensitive, so "True" yields FALSE.
   */
  private static Boolean toBoolean(String value) {
    return value != null ? "true".equals(value) || "1".equals(value) ? Boolean.TRUE : Boolean.FALSE : null;
  }

  /**
   * Routes the min and max children by name. Each one calls its setter once per occurrence and
   * requires a TLcdWCSTypedLiteral.
   */
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSValueRange valueRangeType = (TLcdWCSValueRange) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.min.equals(elementName)) {
      valueRangeType.setMin((TLcdWCSTypedLiteral) aObject);
    } else if (WcsXmlNames.max.equals(elementName)) {
      valueRangeType.setMax((TLcdWCSTypedLiteral) aObject);
    } else {
      // Any child other than min or max aborts decoding. The message names the value range type
      // from FACTORY.
      throw new IllegalArgumentException(
          "Error while decoding the type <" + FACTORY.getType() +
          "> : the element <" + elementName + "> is not expected");
    }
  }
}
