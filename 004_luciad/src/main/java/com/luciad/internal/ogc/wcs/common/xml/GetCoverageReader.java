/*
 * Decodes a wcs:GetCoverage element into a TLinWCSGetCoverage request. FACTORY creates the reader
 * under that element name with a null type name. initObject copies only the service and version
 * attributes; unlike GetCapabilitiesReader, it does not read updateSequence. handleChild sends
 * each decoded child, by element name, to one of five setters: source coverage, domain subset,
 * range subset, interpolation method and output. Any other child raises an
 * IllegalArgumentException. Both methods fetch the in-progress request from the document context.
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
import com.luciad.internal.ogc.wcs.common.model.DomainSubset;
import com.luciad.internal.ogc.wcs.common.model.GetCoverageOutput;
import com.luciad.internal.ogc.wcs.common.model.RangeSubset;
import com.luciad.internal.ogc.wcs.common.model.TLinWCSGetCoverage;
import com.luciad.ogc.wcs.common.model.TLcdWCSInterpolationMethod;
import com.luciad.util.ILcdAssocSet;

/**
 * {@code ILcdXMLElementReader} for the element {@code wcs:GetCoverage}.
 */
@Deprecated
class GetCoverageReader extends ALcdXMLTypedElementReader {

  /**
   * Factory.
   */
  static final ILinXMLElementReaderFactory FACTORY = new ILinXMLElementReaderFactory() {
    @Override
    public ILcdXMLElementReader createElementReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                                                    ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                                                    ILcdXMLSchemaProvider aSchemaProvider) {
      // Builds the reader from this factory's own type and element names, so the two never
      // disagree.
      return new GetCoverageReader(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider,
                                   getType(), getElementNames());
    }

    @Override
    public TLcdXMLName getType() {
      // A null type means the reader is described only by its element names.
      return null;
    }

    @Override
    public TLcdXMLName[] getElementNames() {
      return new TLcdXMLName[]{WcsXmlNames.getCoverage};
    }
  };

  public GetCoverageReader(ILcdXMLTypedElementReaderProvider aElementReaderProvider,
                           ILcdXMLObjectFactoryProvider aObjectFactoryProvider,
                           ILcdXMLSchemaProvider aSchemaProvider,
                           TLcdXMLName aTypeName, TLcdXMLName[] aElementNames) {
    super(aElementReaderProvider, aObjectFactoryProvider, aSchemaProvider, aTypeName, aElementNames);
  }

  /**
   * Each attribute is looked up by its WcsXmlNames key, cast to String and stored directly. No
   * default is put in place of an absent attribute.
   */
  protected void initObject(ILcdXMLNameStack aXMLNameStack,
                            ILcdAssocSet aAssocSet,
                            ILcdXMLDocumentContext aDocumentContext) {
    // Throws ClassCastException if the current object in the context is not a TLinWCSGetCoverage.
    TLinWCSGetCoverage getCoverageType = (TLinWCSGetCoverage) getCurrentObject(aDocumentContext);

    String attributeName;

    // Get the service attribute
    attributeName = WcsXmlNames.serviceAttribute;
    String service = (String) aAssocSet.getValue(attributeName);
    getCoverageType.setService(service);

    // Get the version attribute
    attributeName = WcsXmlNames.version;
    String version = (String) aAssocSet.getValue(attributeName);
    getCoverageType.setVersion(version);
  }

  public void handleChild(ILcdXMLNameStack aXMLNameStack,
                          Object aObject, ILcdXMLDocumentContext aDocumentContext) {
    TLinWCSGetCoverage getCoverageType = (TLinWCSGetCoverage) getCurrentObject(aDocumentContext);
    // The name on top of the stack identifies the child just decoded and selects the branch below.
    TLcdXMLName elementName = aXMLNameStack.peekName();
    if (WcsXmlNames.sourceCoverage.equals(elementName)) {
      // The source coverage child must arrive as a plain String rather than a model object, or
      // this cast fails.
      getCoverageType.setSourceCoverage((String) aObject);
    } else if (WcsXmlNames.domainSubset.equals(elementName)) {
      getCoverageType.setDomainSubset((DomainSubset) aObject);
    } else if (WcsXmlNames.rangeSubset.equals(elementName)) {
      getCoverageType.setRangeSubset((RangeSubset) aObject);
    } else if (WcsXmlNames.interpolationMethod.equals(elementName)) {
      // The cast matches the type that InterpolationMethodReader produces through
      // TLcdWCSInterpolationMethod.valueOf.
      getCoverageType.setInterpolationMethod((TLcdWCSInterpolationMethod) aObject);
    } else if (WcsXmlNames.output.equals(elementName)) {
      // The cast matches the GetCoverageOutput object that OutputReader fills.
      getCoverageType.setOutput((GetCoverageOutput) aObject);
    } else {
      // Unknown children abort decoding. The message indexes the last entry of the one-element
      // name array, index 0, the getCoverage name.
      throw new IllegalArgumentException(
          "Error while decoding the element <" +
          FACTORY.getElementNames()[FACTORY.getElementNames().length - 1] +
          "> : the element <" + elementName +
          "> is not expected");
    }
  }
}
