/*
 * Wraps a capabilities record stored in the generic data-object model. Each accessor reads or
 * writes one property of TLinLTSDataTypes.CapabilitiesType through the inherited getValue and
 * setValue. Nested service metadata and operations metadata are held as child data objects.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSCapabilities extends TLcdDataObject {

  public TLinLTSCapabilities() {
    this( TLinLTSDataTypes.CapabilitiesType );
  }

  /**
   * Lets a derived data type be passed in. The property constants below still assume that type
   * carries the CapabilitiesType properties.
   */
  public TLinLTSCapabilities( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * Bound by position in the declared property list, so indices 0 to 3 must follow the order in
   * which CapabilitiesType declares its properties.
   */
  public static final TLcdDataProperty UPDATE_SEQUENCE_PROPERTY = TLinLTSDataTypes.CapabilitiesType.getDeclaredProperties().get( 0 );

  public long getUpdateSequence() {
    Long result = (Long) getValue( UPDATE_SEQUENCE_PROPERTY );
    // An unset sequence reads as 0, so callers cannot tell it apart from an explicit 0.
    if ( result == null ) {
      return 0;
    }
    return result;
  }

  public void setUpdateSequence( long aValue ) {
    setValue( UPDATE_SEQUENCE_PROPERTY, aValue );
  }

  public static final TLcdDataProperty VERSION_PROPERTY = TLinLTSDataTypes.CapabilitiesType.getDeclaredProperties().get( 1 );

  public String getVersion() {
    return (String) getValue( VERSION_PROPERTY );
  }

  public void setVersion( String aValue ) {
    setValue( VERSION_PROPERTY, aValue );
  }

  public static final TLcdDataProperty SERVICE_METADATA_PROPERTY = TLinLTSDataTypes.CapabilitiesType.getDeclaredProperties().get( 2 );

  public TLinLTSServiceMetadata getServiceMetadata() {
    return (TLinLTSServiceMetadata) getValue( SERVICE_METADATA_PROPERTY );
  }

  public void setServiceMetadata( TLinLTSServiceMetadata aValue ) {
    setValue( SERVICE_METADATA_PROPERTY, aValue );
  }

  public static final TLcdDataProperty OPERATIONS_METADATA_PROPERTY = TLinLTSDataTypes.CapabilitiesType.getDeclaredProperties().get( 3 );

  public TLinLTSOperationsMetadata getOperationsMetadata() {
    return (TLinLTSOperationsMetadata) getValue( OPERATIONS_METADATA_PROPERTY );
  }

  public void setOperationsMetadata( TLinLTSOperationsMetadata aValue ) {
    setValue( OPERATIONS_METADATA_PROPERTY, aValue );
  }
}
