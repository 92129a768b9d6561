/*
 * Abstract data object bound by default to the keywords type, exposing a list of language strings
 * and a code-name value from its first two declared properties.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class AttributedRecord extends TLcdDataObject {
  /**
   * Both handles come from the keywords type, so they refer to its properties whatever type a
   * subclass passes to the constructor.
   */
  public static final TLcdDataProperty ATTRIBUTES = (TLcdDataProperty) OwsDataModel.keywordsType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty GEOMETRY = (TLcdDataProperty) OwsDataModel.keywordsType.getDeclaredProperties().get(1);

  public AttributedRecord() {
    this(OwsDataModel.keywordsType);
  }

  public AttributedRecord(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public List<LanguageStringObject> getAttributes() {
    return (List<LanguageStringObject>) getValue(ATTRIBUTES);
  }

  public CodeName getGeometry() {
    return (CodeName) getValue(GEOMETRY);
  }

  public void setGeometry(CodeName value) {
    setValue(GEOMETRY, value);
  }
}
