/*
 * Picks readers for WFS response documents. A GML FeatureCollection is read with the reader for
 * the WFS feature collection name, exception documents go to one of two exception readers, and
 * every other element falls back to the GML reader factory. Each factory instance builds both
 * exception readers once: one from this factory and the context, the other from the factory
 * provider.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.gml3.reader.GmlReaderFactory;
import com.luciad.format.xml.ElementContext;
import com.luciad.format.xml.ElementReader;
import com.luciad.format.xml.SimpleElementContext;
import com.luciad.format.xml.XmlContext;
import com.luciad.format.xml.factory.FactoryProvider;
import com.luciad.internal.ogc.common.exception.xml.reader.ServiceExceptionReader;
import com.luciad.internal.ogc.ows.xml.ExceptionReportReader;

/**
 * Reader factory which supports WFS responses, including exception reports.
 */
public class WfsResponseReaderFactory extends GmlReaderFactory {

  private final ServiceExceptionReader serviceExceptionReader;
  private final ExceptionReportReader exceptionReportReader;

  public WfsResponseReaderFactory( XmlContext aContext, FactoryProvider aFactoryProvider ) {
    super( aContext, aFactoryProvider );
    serviceExceptionReader = new ServiceExceptionReader( this, aContext );
    exceptionReportReader = new ExceptionReportReader( aFactoryProvider );
  }

  @Override
  public ElementReader selectReader( ElementContext aReader ) {
    TLcdXMLName elementName = aReader.getElementName();
    //a generic FeatureCollection element is read as the WFS feature collection
    if ( TLcdXMLName.getInstance( "http://www.opengis.net/gml", "FeatureCollection" ).equals( elementName ) ) {
      SimpleElementContext options = new SimpleElementContext();
      options.setElementName( WfsXmlConstants.featureCollectionName );
      return super.selectReader( options );
    }
    // Exception elements are matched by local name only, so they are recognised in any namespace.
    // The report reader then chooses a reader from the full element context.
    if ( elementName.getLocalName().equals( "ExceptionReport" ) ) {
      return exceptionReportReader.getReader( aReader );
    }
    // ServiceExceptionReport and WFS_Exception share the same reader instance.
    if ( elementName.getLocalName().equals( "ServiceExceptionReport" ) ) {
      return serviceExceptionReader;
    }
    if ( elementName.getLocalName().equals( "WFS_Exception" ) ) {
      return serviceExceptionReader;
    }
    return super.selectReader( aReader );
  }
}
