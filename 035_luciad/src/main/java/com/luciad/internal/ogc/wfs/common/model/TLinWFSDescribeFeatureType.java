/*
 * Describe feature type request that adds an output format string and a list of qualified feature
 * type names to the base request's handle, service and version.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

import javax.xml.namespace.QName;

public class TLinWFSDescribeFeatureType extends TLinWFSBaseRequest {

  public TLinWFSDescribeFeatureType () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeFeatureTypeType );
  }

  public TLinWFSDescribeFeatureType ( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Both properties are fetched by position, 0 and 1, from the describe feature type type's
   * declared properties, so that order must hold.
   */
  TLcdDataProperty OUTPUT_FORMAT_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeFeatureTypeType.getDeclaredProperties().get( 0 );
  TLcdDataProperty TYPE_NAME_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.DescribeFeatureTypeType.getDeclaredProperties().get( 1 );

  public String getOutputFormat() {
    return (String) getValue( OUTPUT_FORMAT_PROPERTY );
  }

  public void setOutputFormat( String aValue ) {
    setValue( OUTPUT_FORMAT_PROPERTY, aValue );
  }

  /**
   * Names are added through the returned list because there is no setter. The generic cast to a
   * list of QName is unchecked.
   */
  public List<QName> getTypeName() {
    return (List<QName>) getValue( TYPE_NAME_PROPERTY );
  }

}
