package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWFSAbstract extends TLcdDataObject {

  public TLinWFSAbstract () {
    this ( com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.Abstract );
  }

  public TLinWFSAbstract ( TLcdDataType aType ) {
    super( aType );
  }
  /**
   * VALUE_PROPERTY is index 0 of all properties, inherited ones included; LANG_PROPERTY is index 0
   * of only the declared ones. Reordering the type's properties changes which value each accessor
   * reads.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.Abstract.getProperties().get( 0 );
  public static final TLcdDataProperty LANG_PROPERTY = (TLcdDataProperty) com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes.Abstract.getDeclaredProperties().get( 0 );

  public String getValueObject() {
    return (String) getValue( VALUE_PROPERTY );
  }

  public void setValueObject( String aValue ) {
    setValue( VALUE_PROPERTY, aValue );
  }

  /**
   * An unset language reads as "en"; the stored value stays null, so getLang can return "en" even
   * when nothing was set.
   */
  public String getLang() {
    String result = (String) getValue( LANG_PROPERTY );
    if ( result == null ) {
      return "en";
    } else {
      return result;
    }
  }

  public void setLang( String aValue ) {
    setValue( LANG_PROPERTY, aValue );
  }

}
