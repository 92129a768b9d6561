/*
 * Abstract data object defaulting to the description type that exposes three list properties by
 * position: two lists of language strings and one list of KeywordsObject values. Only getters
 * exist, so the lists are read as stored.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

abstract class ElementLists extends TLcdDataObject {
  /**
   * Positions 0, 1 and 2 follow the description type's declaration order and are fixed at class
   * load.
   */
  public static final TLcdDataProperty FIRST_LIST = (TLcdDataProperty) OwsDataModel.descriptionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SECOND_LIST = (TLcdDataProperty) OwsDataModel.descriptionType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty THIRD_LIST = (TLcdDataProperty) OwsDataModel.descriptionType.getDeclaredProperties().get(2);

  public ElementLists() {
    this(OwsDataModel.descriptionType);
  }

  public ElementLists(TLcdDataType aTLcdDataType) {
    super(aTLcdDataType);
  }

  public List<LanguageStringObject> getFirstList() {
    return (List<LanguageStringObject>) getValue(FIRST_LIST);
  }

  public List<LanguageStringObject> getSecondList() {
    return (List<LanguageStringObject>) getValue(SECOND_LIST);
  }

  public List<KeywordsObject> getThirdList() {
    return (List<KeywordsObject>) getValue(THIRD_LIST);
  }
}
