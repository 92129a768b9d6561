/*
 * Property access for a metadata entry, using five properties of gmlObjectTypeType taken by index;
 * WfsMetadata extends it. Unlike a feature type, title and abstract are single strings stored
 * directly rather than localized lists, so getTitle and setTitle need no first-element handling.
 * Keywords are edited through the returned list by WfsMetadata's indexed helpers.
 */
package com.luciad.ogc.wfs.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;
import com.luciad.ogc.common.model.Keyword;

import java.util.List;

import javax.xml.namespace.QName;

abstract class WfsServiceIdentificationBase extends TLcdDataObject {
  /**
   * The property order of gmlObjectTypeType fixes these indices, and changing either side alone
   * rebinds the accessors to the wrong properties.
   */
  TLcdDataProperty nameProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeType.getDeclaredProperties().get(0);
  TLcdDataProperty titleProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeType.getDeclaredProperties().get(1);
  TLcdDataProperty abstractProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeType.getDeclaredProperties().get(2);
  TLcdDataProperty keywordsProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeType.getDeclaredProperties().get(3);
  TLcdDataProperty timesProperty = (TLcdDataProperty) SchemaTypes.gmlObjectTypeType.getDeclaredProperties().get(4);

  public WfsServiceIdentificationBase() {
    this(SchemaTypes.gmlObjectTypeType);
  }

  public WfsServiceIdentificationBase(TLcdDataType type) {
    super(type);
  }

  public QName getName() {
    return (QName) getValue(nameProperty);
  }

  public void setName(QName name) {
    setValue(nameProperty, name);
  }

  public String getTitle() {
    return (String) getValue(titleProperty);
  }

  public void setTitle(String title) {
    setValue(titleProperty, title);
  }

  public String getAbstract() {
    return (String) getValue(abstractProperty);
  }

  public void setAbstract(String abstr) {
    setValue(abstractProperty, abstr);
  }

  public List<Keyword> getKeywords() {
    return (List<Keyword>) getValue(keywordsProperty);
  }

  /**
   * Time values are a WfsStringValues list object, set or replaced as a whole.
   */
  public WfsStringValues getTimeValues() {
    return (WfsStringValues) getValue(timesProperty);
  }

  public void setTimeValues(WfsStringValues timeValues) {
    setValue(timesProperty, timeValues);
  }
}
