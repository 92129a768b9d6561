package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.gml3.reader.TLcdGML3ElementReaderProvider;
import com.luciad.format.xml.ILcdXMLElementReader;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectFactoryProvider;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.xml.TLcdXMLNameStack;
import com.luciad.format.xml.schema.ILcdXMLSchemaProvider;
import com.luciad.internal.ogc.common.client.util.xml.TLinOGCServiceExceptionReportReader;
import com.luciad.internal.ogc.ows.xml.TLinOWSExceptionReportReaderProvider;

/**
 * GML 3 reader provider that also reads WFS feature collections and OGC/OWS exception reports.
 */
public class TLinWFSGMLElementReaderProvider extends TLcdGML3ElementReaderProvider {
  private TLinOGCServiceExceptionReportReader exceptionReportReader;
  private TLinOWSExceptionReportReaderProvider owsExceptionReaderProvider;

  public TLinWFSGMLElementReaderProvider(ILcdXMLObjectFactoryProvider aXMLObjectFactoryProvider, ILcdXMLSchemaProvider aSchemaProvider) {
    super(aXMLObjectFactoryProvider, aSchemaProvider);
    exceptionReportReader = new TLinOGCServiceExceptionReportReader(this, aXMLObjectFactoryProvider);
    owsExceptionReaderProvider = new TLinOWSExceptionReportReaderProvider(aSchemaProvider);
  }

  /**
   * Gets the element reader for a specific xml element and its namespace.
   * <p/>
   * A gml:FeatureCollection is read as a wfs:FeatureCollection, and exception reports
   * are read by the exception report readers.
   *
   * @param aNameStack a stack which contains all parents element names upto the current element.
   *                   The last element of the namestack is the current element.
   * @return the element reader.
   */
  @Override
  public ILcdXMLElementReader getReaderForElement(ILcdXMLNameStack aNameStack) {
    TLcdXMLName xmlName = aNameStack.peekName();
    if (TLcdXMLName.getInstance("http://www.opengis.net/gml", "FeatureCollection").equals(xmlName)) {
      // read the gml FeatureCollection as a wfs:FeatureCollection
      TLcdXMLNameStack nameStack = new TLcdXMLNameStack();
      // The substitute stack holds only wfs:FeatureCollection, so readers do not see the parent
      // elements.
      nameStack.pushName(WfsXmlNames.WFS_FEATURE_COLLECTION);
      return super.getReaderForElement(nameStack);
    } else if (xmlName.getLocalName().equals("ExceptionReport")) {
      // Matched by local name only, in any namespace; the original stack is passed on to the OWS
      // provider.
      return owsExceptionReaderProvider.getReaderForElement(aNameStack);
    } else if (xmlName.getLocalName().equals("ServiceExceptionReport")) {
      // ServiceExceptionReport and WFS_Exception share this single reader instance.
      return exceptionReportReader;
    } else if (xmlName.getLocalName().equals("WFS_Exception")) {
      return exceptionReportReader;
    }

    return super.getReaderForElement(aNameStack);
  }
}
