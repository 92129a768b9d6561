/*
 * Converts the text content of elements of the WCS capabilities section type into
 * CapabilitiesSection values. It reuses the string handling of TLinStringReader and overrides only
 * the final conversion step. FACTORY registers it by type name and gives no element names.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.util.xml.TLinStringReader;
import com.luciad.internal.ogc.wcs.common.model.CapabilitiesSection;

/**
 * Reads CapabilitiesSection values from the text content of XML elements. This class is not public API.
 */
@Deprecated
class TypedLiteralReader2 extends TLinStringReader {

  /**
   * Builds readers bound to the capabilities section type, with a null element-name array.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
      return new TypedLiteralReader2(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.capabilitiesSectionType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public TypedLiteralReader2(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Maps the element's text to a section through CapabilitiesSection.forName; what an unknown name
   * yields depends on forName.
   */
  @Override
  protected Object handleContent(String aString) {
    return CapabilitiesSection.forName(aString);
  }

}
