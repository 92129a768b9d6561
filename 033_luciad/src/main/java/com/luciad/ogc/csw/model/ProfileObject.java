/*
 * Capabilities data object that stores one ServiceInformation value through DataObjectBase.
 */
package com.luciad.ogc.csw.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.service.model.DataObjectBase;
import com.luciad.ogc.shared.model.service.ServiceInformation;

/**
 * Generic type object holding service information.
 */
public class ProfileObject extends DataObjectBase {

  /**
   * Declared property 0 of capabilitiesType.
   */
  public static final TLcdDataProperty infoProperty = CswDataTypes.capabilitiesType.getDeclaredProperties().get( 0 );

  public ProfileObject() {
    this( CswDataTypes.capabilitiesType );
  }

  public ProfileObject( TLcdDataType aDataType ) {
    super( aDataType );
  }

  public ServiceInformation getInfo() {
    // Returns null while unset; any other stored type fails the cast.
    return (ServiceInformation) getValue( infoProperty );
  }

  public void setInfo( ServiceInformation aValue ) {
    setValue( infoProperty, aValue );
  }
}
