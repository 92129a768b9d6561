/*
 * Data object for one SENC layer. The layer's name doubles as the name of a data model in
 * SencDocumentReader, and getTypes returns the type definitions declared in that layer.
 */
package com.luciad.internal.format.senc.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class SencLayer extends TLcdDataObject {

  /**
   * Both properties are taken by position, so they depend on the declaration order of the
   * properties in SencTypes.LAYER.
   */
  public static final TLcdDataProperty NAME_PROPERTY = (TLcdDataProperty) SencTypes.LAYER.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TYPES_PROPERTY = (TLcdDataProperty) SencTypes.LAYER.getDeclaredProperties().get(1);

  public SencLayer(TLcdDataType type) {
    super(type);
  }

  public String getName() {
    return (String) getValue(NAME_PROPERTY);
  }

  public List<SencTypeDef> getTypes() {
    return (List<SencTypeDef>) getValue(TYPES_PROPERTY);
  }

}
