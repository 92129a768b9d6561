/*
 * Request data object for DescribeStoredQuery. It adds a list of schema location URIs to the
 * common WFS request fields, and the no-argument form is typed as describeStoredQueriesType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.net.URI;
import java.util.List;

/**
 * Model of the DescribeStoredQuery request.
 */
public class WfsSchemaRequest extends WfsRequestBase {
  /**
   * Always the first declared property of describeStoredQueriesType, whatever type the constructor
   * receives.
   */
  TLcdDataProperty schemaLocations = (TLcdDataProperty) SchemaTypes.describeStoredQueriesType.getDeclaredProperties().get( 0 );

  public WfsSchemaRequest() {
    this( SchemaTypes.describeStoredQueriesType );
  }

  public WfsSchemaRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  public List<URI> getSchemaLocations() {
    return (List<URI>) getValue( schemaLocations );
  }

}
