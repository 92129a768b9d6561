/*
 * Typed accessor for service metadata: the id, name and abstract strings each have a getter and a
 * setter, while the keyword list has only a getter. All four slots are located by their index in
 * the service metadata type's declared properties.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSServiceMetadata extends TLcdDataObject {

  /**
   * These indices must match the declared property order of the type, or each constant silently
   * addresses a different slot.
   */
  public static final TLcdDataProperty ID_PROPERTY =
      TLinLTSDataTypes.ServiceMetadataType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty NAME_PROPERTY =
      TLinLTSDataTypes.ServiceMetadataType.getDeclaredProperties().get( 1 );
  public static final TLcdDataProperty ABSTRACT_PROPERTY =
      TLinLTSDataTypes.ServiceMetadataType.getDeclaredProperties().get( 2 );
  public static final TLcdDataProperty KEYWORD_PROPERTY =
      TLinLTSDataTypes.ServiceMetadataType.getDeclaredProperties().get( 3 );

  public TLinLTSServiceMetadata() {
    this( TLinLTSDataTypes.ServiceMetadataType );
  }

  public TLinLTSServiceMetadata( TLcdDataType aType ) {
    super( aType );
  }

  public String getId() {
    return (String) getValue( ID_PROPERTY );
  }

  public void setId( String aValue ) {
    setValue( ID_PROPERTY, aValue );
  }

  public String getName() {
    return (String) getValue( NAME_PROPERTY );
  }

  public void setName( String aValue ) {
    setValue( NAME_PROPERTY, aValue );
  }

  public String getAbstract() {
    return (String) getValue( ABSTRACT_PROPERTY );
  }

  public void setAbstract( String aValue ) {
    setValue( ABSTRACT_PROPERTY, aValue );
  }

  public List<String> getKeyword() {
    // Unchecked cast: non-String elements are not caught here, only when they are read.
    return (List<String>) getValue( KEYWORD_PROPERTY );
  }

}
