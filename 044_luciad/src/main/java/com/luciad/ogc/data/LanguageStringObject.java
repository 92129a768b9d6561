/*
 * Data object for a text with an optional code space, stored under two properties of
 * OwsDataModel.languageStringType.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class LanguageStringObject extends TLcdDataObject {

  /**
   * Taken from all properties of the type, inherited ones included, whereas codeSpace is the first
   * property the type itself declares, so the two index-0 lookups read different lists.
   */
  public static final TLcdDataProperty text =
          OwsDataModel.languageStringType.getProperties().get(0);

  public static final TLcdDataProperty codeSpace =
          OwsDataModel.languageStringType.getDeclaredProperties().get(0);

  public LanguageStringObject() {
    this(OwsDataModel.languageStringType);
  }

  public LanguageStringObject( TLcdDataType aType ) {
    super(aType);
  }

  public String getText() {
    return (String)getValue(text);
  }

  public void setText( String aValue ) {
    setValue(text, aValue);
  }

  public String getCodeSpace() {
    return (String)getValue(codeSpace);
  }

  public void setCodeSpace( String aValue ) {
    setValue(codeSpace, aValue);
  }
}
