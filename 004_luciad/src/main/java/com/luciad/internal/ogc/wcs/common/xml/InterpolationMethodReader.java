/*
 * Converts the text content of an interpolation-method typed element into a
 * TLcdWCSInterpolationMethod. The class extends TLinStringReader and overrides only handleContent,
 * so it inherits the string collection and adds just the step from text to value. Unlike the
 * request readers, FACTORY passes a type name with null element names.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.util.xml.TLinStringReader;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;

/**
 * {@code ILcdXMLElementReader} for the interpolation method type, read as a
 * {@code TLcdWCSInterpolationMethod}.
 */
@Deprecated
class InterpolationMethodReader extends TLinStringReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      // Passes the factory's type name and its null element array to the constructor.
      return new InterpolationMethodReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                           getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return WcsXmlNames.interpolationMethodType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      // No element names are given, so the reader is described only by the interpolation method
      // type above.
      return null;
    }
  };

  public InterpolationMethodReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                   ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                   ILcdXMLSchemaProvider aSchemaProvider,
                                   TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * The content string is passed to valueOf unchanged. What happens for text that names no method
   * is up to valueOf.
   */
  protected Object handleContent(String aString) {
    return TLcdWCSInterpolationMethod.valueOf(aString);
  }
}
