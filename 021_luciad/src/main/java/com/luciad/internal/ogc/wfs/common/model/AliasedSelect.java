/*
 * Typed view over a data object of SchemaTypes.nativeType, or of a type the caller passes in,
 * exposing a distinct flag, an alias string and an extras list. Each getter reads through getValue
 * and casts the result. Each setter writes through setValue, so the values live in the inherited
 * data-object storage.
 */
package com.luciad.internal.ogc.wfs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.ogc.wfs.common.xml.SchemaTypes;

/**
 * <p>Internal use only.</p>
 */
public class AliasedSelect extends BaseIdentifiedObject {
  /**
   * Property handles are taken by position from nativeType's declared properties, and they come
   * from that type even when the constructor receives a different one.
   */
  TLcdDataProperty distinct = SchemaTypes.nativeType.getDeclaredProperties().get(0);
  TLcdDataProperty alias = SchemaTypes.nativeType.getDeclaredProperties().get(1);
  TLcdDataProperty extras = SchemaTypes.nativeType.getDeclaredProperties().get(2);

  public AliasedSelect() {
    this(SchemaTypes.nativeType);
  }

  public AliasedSelect(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * An unset flag reads as false instead of failing when null is unboxed.
   */
  public boolean isDistinct() {
    Boolean value = (Boolean) getValue(distinct);
    if (value == null) {
      return false;
    }
    return value;
  }

  public void setDistinct(boolean distinct) {
    setValue(this.distinct, distinct);
  }

  public String getAlias() {
    return (String) getValue(alias);
  }

  public void setAlias(String alias) {
    setValue(this.alias, alias);
  }

  public java.util.List<Object> getExtras() {
    return (java.util.List<Object>) getValue(extras);
  }

}
