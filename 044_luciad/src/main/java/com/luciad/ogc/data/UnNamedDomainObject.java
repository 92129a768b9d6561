/*
 * Data object defaulting to the unnamed-domain type that maps seven declared properties by
 * position: a generic ILcdDataObject, a KeywordItem, four Section values and a list of Entry. The
 * six single values each have a getter that casts to the declared Java type and a setter that
 * accepts it, while the Entry list is read only. DataObjectListBase extends this class and adds a
 * name from the domain type.
 */
package com.luciad.ogc.data;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class UnNamedDomainObject extends TLcdDataObject {
  /**
   * Indexes 0 to 6 follow the unnamed-domain declaration order and are resolved at class
   * initialization; a subclass passing another type still uses these handles.
   */
  public static final TLcdDataProperty SUBJECT = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty DETAIL = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty PRIMARY = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty SECONDARY = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty TERTIARY = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty QUATERNARY = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty ITEMS = (TLcdDataProperty) OwsDataModel.unNamedDomainType.getDeclaredProperties().get(6);

  public UnNamedDomainObject() {
    this(OwsDataModel.unNamedDomainType);
  }

  public UnNamedDomainObject(TLcdDataType type) {
    super(type);
  }

  public ILcdDataObject getSubject() {
    return (ILcdDataObject) getValue(SUBJECT);
  }

  public void setSubject(ILcdDataObject aILcdDataObject) {
    setValue(SUBJECT, aILcdDataObject);
  }

  public KeywordItem getDetail() {
    return (KeywordItem) getValue(DETAIL);
  }

  public void setDetail(KeywordItem aKeywordItem) {
    setValue(DETAIL, aKeywordItem);
  }

  /**
   * PRIMARY to QUATERNARY all hold Section values and differ only by index 2 to 5, so swapping
   * handles would exchange sections without any cast error.
   */
  public Section getPrimary() {
    return (Section) getValue(PRIMARY);
  }

  public void setPrimary(Section aSection) {
    setValue(PRIMARY, aSection);
  }

  public Section getSecondary() {
    return (Section) getValue(SECONDARY);
  }

  public void setSecondary(Section aSection) {
    setValue(SECONDARY, aSection);
  }

  public Section getTertiary() {
    return (Section) getValue(TERTIARY);
  }

  public void setTertiary(Section aSection) {
    setValue(TERTIARY, aSection);
  }

  public Section getQuaternary() {
    return (Section) getValue(QUATERNARY);
  }

  public void setQuaternary(Section aSection) {
    setValue(QUATERNARY, aSection);
  }

  /**
   * Unchecked cast with a getter only.
   */
  public List<Entry> getItems() {
    return (List<Entry>) getValue(ITEMS);
  }
}
