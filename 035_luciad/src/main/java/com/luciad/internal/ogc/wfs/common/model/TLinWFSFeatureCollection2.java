/*
 * Base for WFS feature collections built on SimpleFeatureCollectionType (or a type passed in),
 * giving typed access to its bounding envelope and its member list.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

import java.util.List;

abstract class TLinWFSFeatureCollection2 extends TLcdDataObject {

  /**
   * Taken by position from the declared properties, so index 0 must stay boundedBy and index 1
   * member.
   */
  TLcdDataProperty BOUNDED_BY_PROPERTY = SuperWFSDataTypes.SimpleFeatureCollectionType.getDeclaredProperties().get( 0 );
  TLcdDataProperty MEMBER_PROPERTY = SuperWFSDataTypes.SimpleFeatureCollectionType.getDeclaredProperties().get( 1 );

  public TLinWFSFeatureCollection2() {
    this( SuperWFSDataTypes.SimpleFeatureCollectionType );
  }

  public TLinWFSFeatureCollection2( TLcdDataType aType ) {
    super( aType );
  }


  public TLinWFSEnvelopeProperty getBoundedBy() {
    return (TLinWFSEnvelopeProperty) getValue( BOUNDED_BY_PROPERTY );
  }

  public void setBoundedBy( TLinWFSEnvelopeProperty aValue ) {
    setValue( BOUNDED_BY_PROPERTY, aValue );
  }

  /**
   * Unchecked cast of the stored value; elements are assumed to be TLinWFSMemberProperty.
   */
  public List<TLinWFSMemberProperty> getMember() {
    //noinspection unchecked
    return (List<TLinWFSMemberProperty>) getValue( MEMBER_PROPERTY );
  }
}
