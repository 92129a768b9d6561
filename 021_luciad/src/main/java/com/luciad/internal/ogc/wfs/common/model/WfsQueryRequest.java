/*
 * Request data object for CreateStoredQuery. It adds a list of query descriptions to the common
 * WFS request fields, and the no-argument form is typed as createStoredQueryType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

/**
 * Model for a CreateStoredQuery request.
 */
public class WfsQueryRequest extends WfsRequestBase {
  /**
   * Always the first declared property of createStoredQueryType, whatever type the constructor
   * receives.
   */
  TLcdDataProperty queries = (TLcdDataProperty) SchemaTypes.createStoredQueryType.getDeclaredProperties()
                                                                                 .get( 0 );

  public WfsQueryRequest() {
    this( SchemaTypes.createStoredQueryType );
  }

  public WfsQueryRequest( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  /**
   * Unchecked cast; the stored value is assumed to be a list of FeatureTypeDescription.
   */
  public List<FeatureTypeDescription> getQueries() {
    return (List<FeatureTypeDescription>) getValue( queries );
  }
}
