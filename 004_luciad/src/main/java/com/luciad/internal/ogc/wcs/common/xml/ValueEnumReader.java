/*
 * Decodes the attributes of an XML element of the value enumeration type into the current
 * TLcdWCSValueEnum. initObject copies the semantic and type attributes as plain strings. The
 * static FACTORY creates the reader with this type name and a null element-name array. The reader
 * defines no child handling of its own.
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
import com.luciad.ogc.wcs.common.model.TLcdWCSValueEnum;
import com.luciad.util.ILcdAssocSet;

/**
 * Reads the semantic and type attributes of a value enumeration.
 */
@Deprecated
class ValueEnumReader extends ALcdXMLTypedElementReader {
  /**
   * Factory that creates the reader with the value enumeration type name and no element names.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new ValueEnumReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.valueEnumType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public ValueEnumReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                         ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                         ILcdXMLSchemaProvider aSchemaProvider,
                         TLcdXMLName aTypeName,
                         TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Reads two attributes from the element's attribute set and passes each one to its setter
   * unchanged. The type attribute is looked up under WcsXmlNames.typeAttribute, not under a type
   * element name.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLcdWCSValueEnum valueEnumType = (TLcdWCSValueEnum) getCurrentObject(aDocumentContext);
    String semantic = (String) aAssocSet.getValue(WcsXmlNames.semantic);
    valueEnumType.setSemantic(semantic);
    String type = (String) aAssocSet.getValue(WcsXmlNames.typeAttribute);
    valueEnumType.setType(type);
  }
}
