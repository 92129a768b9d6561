/*
 * Typed view over a WmtsDataTypes2.styleType data object, extending BaseDescription. It holds a
 * Boolean visibility flag, a CodeType CRS and a list of DimensionSettings, the list reachable only
 * through its getter.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BaseDescription;
import com.luciad.ogc.common.model.CodeType;

import java.util.List;

/**
 * Data object holding a visibility flag, a CRS code and a list of dimension settings.
 */
public class ThemeDescriptor extends BaseDescription {

  /**
   * The three constants use indexes 0 to 2 of styleType's declared properties in order.
   */
  public static final TLcdDataProperty VISIBLE = WmtsDataTypes2.styleType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty CRS = WmtsDataTypes2.styleType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty DIMENSIONS = WmtsDataTypes2.styleType.getDeclaredProperties().get(2);

  public ThemeDescriptor() {
    this(WmtsDataTypes2.styleType);
  }

  public ThemeDescriptor(TLcdDataType aDataType) {
    super(aDataType);
  }

  public Boolean getVisible() {
    // This returns the boxed Boolean, so an unset flag comes back as null, and unboxing it in a
    // condition would throw NullPointerException.
    return (Boolean) getValue(VISIBLE);
  }

  public void setVisible(Boolean aVisible) {
    setValue(VISIBLE, aVisible);
  }

  public CodeType getCrs() {
    return (CodeType) getValue(CRS);
  }

  public void setCrs(CodeType aCrs) {
    setValue(CRS, aCrs);
  }

  @SuppressWarnings("unchecked")
  public List<DimensionSettings> getDimensions() {
    // The list is cast unchecked, so a wrong element type surfaces only when an element is used as
    // a DimensionSettings.
    return (List<DimensionSettings>) getValue(DIMENSIONS);
  }

}
