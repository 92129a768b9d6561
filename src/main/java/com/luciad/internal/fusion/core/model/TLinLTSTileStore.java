/*
 * Typed wrapper over a generic data object holding a store's id, name, abstract text, keyword list
 * and update sequence number. Each getter casts whatever getValue returns for the matching
 * property constant.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSTileStore extends TLcdDataObject {

  /**
   * Indices 0 to 4 follow the declared property order of the store type.
   */
  public static final TLcdDataProperty ID_PROPERTY = TLinLTSDataTypes.TileStoreType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty NAME_PROPERTY = TLinLTSDataTypes.TileStoreType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty ABSTRACT_PROPERTY = TLinLTSDataTypes.TileStoreType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty KEYWORD_PROPERTY = TLinLTSDataTypes.TileStoreType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty UPDATE_SEQUENCE_PROPERTY = TLinLTSDataTypes.TileStoreType.getDeclaredProperties().get(4);

  public TLinLTSTileStore() {
    this(TLinLTSDataTypes.TileStoreType);
  }

  public TLinLTSTileStore(TLcdDataType aType) {
    super(aType);
  }

  public String getId() {
    return (String) getValue(ID_PROPERTY);
  }

  public void setId(String aValue) {
    setValue(ID_PROPERTY, aValue);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public void setName(String aValue) {
    setValue(NAME_PROPERTY, aValue);
  }

  public String getAbstract() {
    return (String) getValue(ABSTRACT_PROPERTY);
  }

  public void setAbstract(String aValue) {
    setValue(ABSTRACT_PROPERTY, aValue);
  }

  /**
   * Only a getter is defined for keywords. The cast to a String list is unchecked, so a list with
   * other element types fails only when an element is read as a String.
   */
  public List<String> getKeyword() {
    return (List<String>) getValue(KEYWORD_PROPERTY);
  }

  /**
   * An unset sequence reads as 0, the same as an explicitly stored 0.
   */
  public long getUpdateSequence() {
    Long result = (Long) getValue(UPDATE_SEQUENCE_PROPERTY);
    if (result == null) {
      return 0L;
    } else {
      return result;
    }
  }

  public void setUpdateSequence(long aValue) {
    setValue(UPDATE_SEQUENCE_PROPERTY, aValue);
  }

}
