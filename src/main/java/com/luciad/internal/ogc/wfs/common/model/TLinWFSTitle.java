package com.luciad.internal.ogc.wfs.common.model;

/**
 * <p>Data object for a title: a text value with a language, which defaults to "en".</p>
 */
public class TLinWFSTitle {

  private String value;
  private String lang;

  public String getValueObject() {
    return value;
  }

  public void setValueObject(String aValue) {
    value = aValue;
  }

  public String getLang() {
    String result = lang;
    // An unset lang, including one cleared with setLang(null), reads as "en".
    if (result == null) {
      result = "en";
    }
    return result;
  }

  public void setLang(String aValue) {
    lang = aValue;
  }

}
