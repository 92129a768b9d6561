/*
 * Request data object for DescribeFeatureType. It adds a result type string and a list of property
 * QNames to the common WFS request fields, and the no-argument form is typed as
 * describeFeatureTypeType.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Request for the DescribeFeatureType operation.
 */
public class WfsResultRequest extends WfsRequestBase {
  /**
   * Index 0 of describeFeatureTypeType is the result type and index 1 is the property name list.
   * Both are used even when the constructor gets another type.
   */
  TLcdDataProperty resultType = (TLcdDataProperty) SchemaTypes.describeFeatureTypeType.getDeclaredProperties()
                                                                                      .get( 0 );
  TLcdDataProperty propertyNames = (TLcdDataProperty) SchemaTypes.describeFeatureTypeType.getDeclaredProperties()
                                                                                        .get( 1 );

  public WfsResultRequest() {
    this( SchemaTypes.describeFeatureTypeType );
  }

  public WfsResultRequest( TLcdDataType type ) {
    super( type );
  }

  public String getResultType() {
    return (String) getValue( resultType );
  }

  public void setResultType( String result ) {
    setValue( resultType, result );
  }

  /**
   * Unchecked cast; the stored value is assumed to be a list of QName.
   */
  public List<QName> getPropertyNames() {
    return (List<QName>) getValue( propertyNames );
  }

}
