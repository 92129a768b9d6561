package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SuperWFSDataTypes;

/**
 * <p>Data object for a title: a text value with a language, which defaults to "en".</p>
 */
public class TLinWFSTitle extends TLcdDataObject {

  /**
   * The value comes from getProperties(), which includes inherited properties, so index 0 is the
   * first property of a supertype; lang is the first property Title itself declares.
   */
  public static final TLcdDataProperty VALUE_PROPERTY = SuperWFSDataTypes.Title.getProperties().get(0); // NOSONAR
  public static final TLcdDataProperty LANG_PROPERTY = SuperWFSDataTypes.Title.getDeclaredProperties().get(0); // NOSONAR

  public TLinWFSTitle() {
    this(SuperWFSDataTypes.Title);
  }

  public TLinWFSTitle(TLcdDataType aType) {
    super(aType);
  }

  public String getValueObject() {
    return (String) getValue(VALUE_PROPERTY);
  }

  public void setValueObject(String aValue) {
    setValue(VALUE_PROPERTY, aValue);
  }

  public String getLang() {
    String result = (String) getValue(LANG_PROPERTY);
    // An unset lang, including one cleared with setLang(null), reads as "en".
    if (result == null) {
      result = "en";
    }
    return result;
  }

  public void setLang(String aValue) {
    setValue(LANG_PROPERTY, aValue);
  }

}
