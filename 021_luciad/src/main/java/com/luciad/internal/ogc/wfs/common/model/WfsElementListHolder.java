/*
 * Data object for a DescribeStoredQueriesResponse that exposes the response's element list as a
 * typed list.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

/**
 * Model for the DescribeStoredQueriesResponse.
 */
public class WfsElementListHolder extends TLcdDataObject {
  /**
   * Always taken from the first declared property of describeStoredQueriesResponseType, whatever
   * type the constructor receives.
   */
  TLcdDataProperty elements = (TLcdDataProperty) SchemaTypes.describeStoredQueriesResponseType.getDeclaredProperties().get( 0 );

  public WfsElementListHolder() {
    this( SchemaTypes.describeStoredQueriesResponseType );
  }

  public WfsElementListHolder( TLcdDataType aTLcdDataType ) {
    super( aTLcdDataType );
  }

  /**
   * Unchecked cast of the stored value; the value is assumed to be a list of
   * FeatureTypeDescription.
   */
  public List<FeatureTypeDescription> getElements() {
    return (List<FeatureTypeDescription>) getValue( elements );
  }
}
