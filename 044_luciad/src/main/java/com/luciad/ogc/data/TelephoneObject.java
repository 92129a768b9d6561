/*
 * Data object over OwsDataModel.telephoneType with two string lists, keywords and aliases, held
 * under its first and second declared properties.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TelephoneObject extends TLcdDataObject {

  public static final TLcdDataProperty keywords =
          OwsDataModel.telephoneType.getDeclaredProperties().get(0);

  public static final TLcdDataProperty aliases =
          OwsDataModel.telephoneType.getDeclaredProperties().get(1);

  public TelephoneObject() {
    this(OwsDataModel.telephoneType);
  }

  public TelephoneObject( TLcdDataType aType ) {
    super(aType);
  }

  /**
   * No setters exist; both getters return the stored value cast unchecked to a list of strings.
   */
  public List<String> getKeywords() {
    return (List<String>)getValue(keywords);
  }

  public List<String> getAliases() {
    return (List<String>)getValue(aliases);
  }
  
}
