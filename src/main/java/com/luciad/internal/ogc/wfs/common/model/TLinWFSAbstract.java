package com.luciad.internal.ogc.wfs.common.model;

public class TLinWFSAbstract {

  private String value;
  private String lang;

  public String getValueObject() {
    return value;
  }

  public void setValueObject( String aValue ) {
    value = aValue;
  }

  /**
   * An unset language reads as "en"; the stored value stays null, so getLang can return "en" even
   * when nothing was set.
   */
  public String getLang() {
    String result = lang;
    if ( result == null ) {
      return "en";
    } else {
      return result;
    }
  }

  public void setLang( String aValue ) {
    lang = aValue;
  }

}
