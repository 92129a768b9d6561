/*
 * Base for WFS query expressions on QueryType that adds a feature version and an SRS name to the
 * ad hoc query expression it extends.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.filter.model.TLinOGCAbstractAdhocQueryExpression;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.net.URI;

abstract class TLinWFSQuery2 extends TLinOGCAbstractAdhocQueryExpression {

  /**
   * Resolved by position in QueryType's declared properties: 0 is featureVersion, 1 is srsName.
   */
  TLcdDataProperty featureVersionProperty = SuperWFSDataTypes.QueryType.getDeclaredProperties().get( 0 );
  TLcdDataProperty srsNameProperty = SuperWFSDataTypes.QueryType.getDeclaredProperties().get( 1 );

  public TLinWFSQuery2() {
    this( SuperWFSDataTypes.QueryType );
  }

  public TLinWFSQuery2( TLcdDataType aType ) {
    super( aType );
  }

  public String getFeatureVersion() {
    return (String) getValue( featureVersionProperty );
  }

  public void setFeatureVersion( String aValue ) {
    setValue( featureVersionProperty, aValue );
  }

  /**
   * The stored value is cast to URI, so any other stored type fails here with a
   * ClassCastException.
   */
  public URI getSrsName() {
    return (URI) getValue( srsNameProperty );
  }

  public void setSrsName( URI aValue ) {
    setValue( srsNameProperty, aValue );
  }
}
