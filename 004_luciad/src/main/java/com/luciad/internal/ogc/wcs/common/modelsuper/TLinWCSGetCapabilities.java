/*
 * A typed WCS GetCapabilities request built on the OWS GetCapabilities object, adding the
 * mandatory service value.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.ows.model.TLinOWSGetCapabilities;

public class TLinWCSGetCapabilities extends TLinOWSGetCapabilities {

  /**
   * service is the first property GetCapabilitiesType declares beyond those of its OWS base type.
   */
  public static final TLcdDataProperty SERVICE_PROPERTY = TLinWCSDataTypes.GetCapabilitiesType.getDeclaredProperties().get( 0 );

  public TLinWCSGetCapabilities() {
    this( TLinWCSDataTypes.GetCapabilitiesType );
  }

  public TLinWCSGetCapabilities( TLcdDataType aType ) {
    super( aType );
  }

  /**
   * The model types service as the OWS ServiceType, and this getter casts its value to String.
   */
  public String getService() {
    return (String) getValue( SERVICE_PROPERTY );
  }

  public void setService( String service ) {
    setValue( SERVICE_PROPERTY, service );
  }

}
