/*
 * Reads the crs and format children of a GetCoverage output typed element into a
 * GetCoverageOutput. FACTORY describes the reader by type name with null element names. No
 * attributes are read. handleChild tells the two children apart by element name, stores each as an
 * ILcdGML3Code, and rejects any other child with an IllegalArgumentException. GetCoverageReader
 * casts its output child to this same GetCoverageOutput type.
 */
package com.luciad.internal.ogc.wcs.common.xml;

import com.luciad.format.gml3.model.base.ILcdGML3Code;
import com.luciad.format.xml.ILcdXMLDocumentContext;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.schema.ALcdXMLTypedElementReader;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.format.xml.schema.ILcdXMLTypedElementReaderProvider;
import com.luciad.internal.ogc.util.xml.ILinXMLElementReaderFactory;
import com.luciad.internal.ogc.wcs.common.model.GetCoverageOutput;

/**
 * {@code ILcdXMLElementReader} for the output type of a GetCoverage request, which
 * reads the {@code crs} and {@code format} child elements.
 */
@Deprecated
class OutputReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      return new OutputReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                              getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // The type name identifies this reader; getElementNames returns null for it.
      return WcsXmlNames.outputType;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return null;
    }
  };

  public OutputReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                      ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                      ILcdXMLSchemaProvider aSchemaProvider,
                      TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack,
                          Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    // Throws ClassCastException if the context's current object is not a GetCoverageOutput.
    GetCoverageOutput outputType = (GetCoverageOutput) getCurrentObject(aDocumentContext);
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.crs.equals(elementName)) {
      // Both children arrive as ILcdGML3Code, so only the element name decides which setter
      // receives them.
      outputType.setCrs((ILcdGML3Code) aObject);
    } else if (WcsXmlNames.format.equals(elementName)) {
      outputType.setFormat((ILcdGML3Code) aObject);
    } else {
      // The message uses FACTORY.getType() because the element name array is null for this reader
      // and cannot be indexed.
      throw new IllegalArgumentException(
          "Error while decoding the type <" +
          FACTORY.getType() +
          "> : the element <" + elementName +
          "> is not expected");
    }
  }
}
