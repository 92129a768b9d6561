/*
 * A typed view of a WCS extension element whose content is a list of arbitrary objects.
 */
package com.luciad.internal.ogc.wcs.common.modelsuper;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinWCSExtension extends TLcdDataObject {

  /**
   * any is the only property ExtensionType declares, and its list holds objects of any type.
   */
  public static final TLcdDataProperty ANY_PROPERTY = TLinWCSDataTypes.ExtensionType.getDeclaredProperties().get( 0 );

  public TLinWCSExtension() {
    this( TLinWCSDataTypes.ExtensionType );
  }

  public TLinWCSExtension( TLcdDataType aType ) {
    super( aType );
  }

  @SuppressWarnings("unchecked")
  public List<Object> getAny() {
    return (List<Object>) getValue( ANY_PROPERTY );
  }

}
