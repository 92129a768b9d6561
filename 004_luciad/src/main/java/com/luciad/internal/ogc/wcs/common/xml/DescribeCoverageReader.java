/*
 * Decodes a DescribeCoverage element into a TLinWCSDescribeCoverage: initObject copies the service
 * and version attributes onto the new object, and handleChild appends the string of each coverage
 * child. The factory binds the reader to the describeCoverage element name and returns null for
 * the type name, the reverse of the type-bound readers beside it. Any child other than a coverage
 * element stops decoding with an IllegalArgumentException.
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
import com.luciad.internal.ogc.wcs.common.model.TLinWCSDescribeCoverage;
import com.luciad.util.ILcdAssocSet;

/**
 * {@link ILcdXMLElementReader} that reads objects from {@link TLinWCSDescribeCoverage} type.
 */
@Deprecated
class DescribeCoverageReader extends ALcdXMLTypedElementReader {
  /**
   * Because getType returns null here, this reader is identified only by its element-name array,
   * and the error message in handleChild takes its name from that array rather than from the type.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new DescribeCoverageReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{
          WcsXmlNames.describeCoverage
      };
    }
  };

  public DescribeCoverageReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider, ILcdXMLObjectFactoryProvider aObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider, TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  @Override
  protected void initObject(ILcdXMLNameStack aXMLNameStack, ILcdAssocSet aAssocSet, ILcdXMLDocumentContext aDocumentContext) {
    TLinWCSDescribeCoverage describeCoverage = (TLinWCSDescribeCoverage) getCurrentObject(aDocumentContext);

    // Each attribute value is cast to String; if getValue yields null the setter receives null,
    // and a value of another class throws ClassCastException.
    String service = (String) aAssocSet.getValue(WcsXmlNames.serviceAttribute);
    describeCoverage.setService(service);

    String version = (String) aAssocSet.getValue(WcsXmlNames.version);
    describeCoverage.setVersion(version);
  }

  @Override
  public void handleChild(ILcdXMLNameStack aXMLNameStack, Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLinWCSDescribeCoverage describeCoverage = (TLinWCSDescribeCoverage) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();

    // Only the coverage name is accepted; each matching child results in one addCoverage call with
    // the child's decoded String.
    if (WcsXmlNames.coverage.equals(elementName)) {
      describeCoverage.addCoverage((String) aObject);
    } else {
      // getElementNames builds a new one-element array on every call, so length - 1 is 0 and the
      // message names describeCoverage; the type cannot be used because getType returns null.
      throw new IllegalArgumentException("Error while decoding the element <" + FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] + "> : the element <" +
                                         elementName + "> is not expected");
    }
  }
}
