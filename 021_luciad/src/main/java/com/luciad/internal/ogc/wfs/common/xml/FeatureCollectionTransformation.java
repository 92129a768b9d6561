/*
 * Converts between service metadata feature collections and GML2 feature collections by copying
 * every element, in enumeration order, into a fresh instance of the other type, then carrying the
 * boundedBy value across as is. Both directions add elements with the same second argument, so a
 * round trip keeps the element order.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.transformation.ALcdObjectTransformation;
import com.luciad.format.gml2.model.Gml2FeatureCollection;
import com.luciad.internal.ogc.wfs.common.model.ServiceMetadata;

import java.util.Enumeration;
import java.util.Map;

class FeatureCollectionTransformation extends ALcdObjectTransformation {

  /**
   * Type of the GML2 collection that transform instantiates; invert always builds the schema's
   * feature collection type instead.
   */
  final TLcdDataType dataType;

  FeatureCollectionTransformation( TLcdDataType aDataType ) {
    dataType = aDataType;
  }

  @Override
  protected Object invert( Object source, Map<Object, Object> context ) {
    Gml2FeatureCollection featureCollection = (Gml2FeatureCollection) source;
    ServiceMetadata serviceMetadata = (ServiceMetadata) SchemaTypes.featureCollectionType.newInstance();

    for ( Enumeration e = featureCollection.elements(); e.hasMoreElements(); ) {
      serviceMetadata.addElement( e.nextElement(), 2 );
    }
    serviceMetadata.setValue( "boundedBy", featureCollection.getValue( "boundedBy" ) );
    return serviceMetadata;
  }

  @Override
  public Object transform( Object source, Map<Object, Object> transformationHints ) {
    ServiceMetadata serviceMetadata = (ServiceMetadata) source;
    Gml2FeatureCollection featureCollection = (Gml2FeatureCollection) dataType.newInstance();

    for ( Enumeration e = serviceMetadata.elements(); e.hasMoreElements(); ) {
      featureCollection.addElement( e.nextElement(), 2 );
    }
    featureCollection.setValue( "boundedBy", serviceMetadata.getValue( "boundedBy" ) );
    return featureCollection;
  }

}
