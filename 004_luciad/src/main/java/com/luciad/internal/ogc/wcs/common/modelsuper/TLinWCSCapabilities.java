/*
 * Typed view over a capabilities data object. Each getter and setter reads or writes one declared
 * property of TLinWCSDataTypes.CapabilitiesType through the inherited getValue and setValue, and
 * the getters cast the result to the expected model class.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.TLcdOWSCapabilitiesBase;

/**
 * The WCS super class for properties common to all WCS service versions of the {@link TLinWCSCapabilities} element.
 */
public class TLinWCSCapabilities extends TLcdOWSCapabilitiesBase {

  /**
   * Properties are picked by position in the type's declared list, so index 0 must stay the
   * service metadata and index 1 the contents.
   */
  public static final TLcdDataProperty SERVICE_METADATA_PROPERTY = TLinWCSDataTypes.CapabilitiesType.getDeclaredProperties().get( 0 );
  public static final TLcdDataProperty CONTENTS_PROPERTY = TLinWCSDataTypes.CapabilitiesType.getDeclaredProperties().get( 1 );

  public TLinWCSCapabilities() {
    this( TLinWCSDataTypes.CapabilitiesType );
  }

  public TLinWCSCapabilities( TLcdDataType aType ) {
    super( aType );
  }

  public TLinWCSServiceMetadata getServiceMetadata() {
    return (TLinWCSServiceMetadata) getValue( SERVICE_METADATA_PROPERTY );
  }

  public void setServiceMetadata( TLinWCSServiceMetadata aValue ) {
    setValue( SERVICE_METADATA_PROPERTY, aValue );
  }

  public TLinWCSContents getContents() {
    return (TLinWCSContents) getValue( CONTENTS_PROPERTY );
  }

  public void setContents( TLinWCSContents aValue ) {
    setValue( CONTENTS_PROPERTY, aValue );
  }
}
