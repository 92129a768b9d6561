/*
 * Picks the element factory for an element in an XML document: a GML FeatureCollection element
 * gets the factory registered for the WFS feature collection name, and every other element goes to
 * the GML selector unchanged.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.format.gml3.factory.GmlElementFactorySelector;
import com.luciad.format.xml.ElementContext;
import com.luciad.format.xml.ElementFactory;
import com.luciad.format.xml.SimpleElementContext;
import com.luciad.format.xml.factory.FactoryProvider;

/**
 * Element factory selector which supports WFS responses.
 */
public class WfsElementTypeFactory extends GmlElementFactorySelector {

  public WfsElementTypeFactory( FactoryProvider aFactoryProvider ) {
    super( aFactoryProvider );
  }

  @Override
  public ElementFactory selectElementFactory( ElementContext aReader ) {
    TLcdXMLName elementName = aReader.getElementName();
    //a generic FeatureCollection element is handled as the WFS feature collection
    if ( TLcdXMLName.getInstance( "http://www.opengis.net/gml", "FeatureCollection" ).equals( elementName ) ) {
      // A new context carrying only the substituted name goes to the parent, so its lookup sees
      // WfsXmlConstants.featureCollectionName instead of the GML name.
      SimpleElementContext options = new SimpleElementContext();
      options.setElementName( WfsXmlConstants.featureCollectionName );
      return super.selectElementFactory( options );
    }
    return super.selectElementFactory( aReader );
  }
}
