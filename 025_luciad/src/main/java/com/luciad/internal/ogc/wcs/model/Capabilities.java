/*
 * Typed view over a CapabilitiesType data object from the common capabilities base. Two static
 * handles pick properties by position from the type built in WcsDataTypes. Each getter casts the
 * value stored under its handle, and each setter stores the value under that handle.
 */
package com.luciad.internal.ogc.wcs.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.CapabilitiesBase;

/**
 * Java representation of the WCS CapabilitiesType.
 */
public class Capabilities
  extends CapabilitiesBase {

  /**
   * Indices 0 and 1 follow the order of the addProperty calls for ServiceMetadata and then
   * Contents on CapabilitiesType; reordering those calls would swap the handles.
   */
  public static final TLcdDataProperty serviceMetadataProperty = WcsDataTypes.capabilitiesType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty contentsProperty = WcsDataTypes.capabilitiesType.getDeclaredProperties().get( 1 );

  /**
   * Default constructor
   */
  public Capabilities() {
    this( WcsDataTypes.capabilitiesType );
  }

  /**
   * Constructor
   */
  public Capabilities( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The cast holds because WcsDataTypes binds ServiceMetadataType to SupportedFormats as its
   * instance class.
   */
  public SupportedFormats getServiceMetadata() {
    return (SupportedFormats) getValue( serviceMetadataProperty );
  }

  public void setServiceMetadata( SupportedFormats aServiceMetadata ) {
    setValue( serviceMetadataProperty, aServiceMetadata );
  }

  public Contents getContents() {
    return (Contents) getValue( contentsProperty );
  }

  public void setContents( Contents aContents ) {
    setValue( contentsProperty, aContents );
  }

}
