/*
 * Typed accessor over a replication area-of-interest record: five property handles are read by
 * position from its data type, and each getter or setter delegates to the inherited getValue or
 * setValue for one of them. The geo reference, shape, name and id can be replaced, while the
 * resource ID list is only exposed through its getter.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;

import java.util.List;

public class TLinLTSReplicationAreaOfInterest extends TLcdDataObject {

  /**
   * The index in the type's declared properties fixes which slot each handle addresses, so that
   * property list and these indices must change together.
   */
  public static final TLcdDataProperty GEO_REFERENCE_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty AREA_OF_INTEREST_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty NAME_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty ID_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestType.getDeclaredProperties().get( 3 );
  public static final TLcdDataProperty RESOURCE_I_DS_PROPERTY =
      TLinLTSDataTypes.ReplicationAreaOfInterestType.getDeclaredProperties().get( 4 );

  public TLinLTSReplicationAreaOfInterest() {
    this( TLinLTSDataTypes.ReplicationAreaOfInterestType );
  }

  public TLinLTSReplicationAreaOfInterest( TLcdDataType aType ) {
    super( aType );
  }

  public TLinLTSGeoReference getGeoReference() {
    return (TLinLTSGeoReference) getValue( GEO_REFERENCE_PROPERTY );
  }

  public void setGeoReference( TLinLTSGeoReference aValue ) {
    setValue( GEO_REFERENCE_PROPERTY, aValue );
  }

  public ILcdShape getAreaOfInterest() {
    // The shape and the geo reference sit in separate slots and are set independently; nothing
    // here ties one to the other.
    return (ILcdShape) getValue( AREA_OF_INTEREST_PROPERTY );
  }

  public void setAreaOfInterest( ILcdShape aValue ) {
    setValue( AREA_OF_INTEREST_PROPERTY, aValue );
  }

  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  public void setName( String aValue ) {
    setValue( NAME_PROPERTY, aValue );
  }

  public String getId() {
    return (String) getValue( ID_PROPERTY );
  }

  public void setId( String aValue ) {
    setValue( ID_PROPERTY, aValue );
  }

  public List<String> getResourceIDs() {
    // Unchecked generic cast: a list holding non-String elements fails only when an element is
    // read.
    return (List<String>) getValue( RESOURCE_I_DS_PROPERTY );
  }

}
