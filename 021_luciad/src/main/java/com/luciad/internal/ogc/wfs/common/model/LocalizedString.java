/*
 * Text with an optional language tag, stored under two shared properties of the title type that
 * are resolved once at class load.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

public class LocalizedString extends TLcdDataObject {

  public static final TLcdDataProperty TEXT_PROPERTY;
  public static final TLcdDataProperty LANGUAGE_PROPERTY;

  static {
    // Text is the first of all the title type's properties, inherited ones included, while
    // language is the first property the title type itself declares.
    TEXT_PROPERTY = SchemaTypes.TITLE_TYPE.getProperties().get(0);
    LANGUAGE_PROPERTY = SchemaTypes.TITLE_TYPE.getDeclaredProperties().get(0);
  }


  public LocalizedString() {
    this(SchemaTypes.TITLE_TYPE);
  }

  public LocalizedString(TLcdDataType aDataType) {
    super(aDataType);
  }


  public String getText(){
    return ((String) getValue(TEXT_PROPERTY));
  }

  public void setText(String aText){
    setValue(TEXT_PROPERTY, aText);
  }


  public String getLanguage(){
    String ret = ((String) getValue(LANGUAGE_PROPERTY));
    // An unset language reads as en, and setLanguage with null also makes this return en.
    if (ret == null) return "en";
    return ret;
  }

  public void setLanguage(String aLanguage){
    setValue(LANGUAGE_PROPERTY, aLanguage);
  }

}
