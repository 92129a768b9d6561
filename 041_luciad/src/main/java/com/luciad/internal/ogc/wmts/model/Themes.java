/*
 * Exposes the theme list of a contents data object as a typed list, read through the first
 * declared property of the contents type that the no-argument constructor binds.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.ows.model.ContentsBase;

import java.util.List;

public class Themes extends ContentsBase {

  public static final TLcdDataProperty THEME_PROPERTY = WmtsDataTypes2.contentsType.getDeclaredProperties().get(0);

  public Themes() {
    this(WmtsDataTypes2.contentsType);
  }

  public Themes(TLcdDataType aDataType) {
    super(aDataType);
  }

  public List<TileMatrixSet> getTheme() {
    return (List<TileMatrixSet>) getValue(THEME_PROPERTY);
  }
}
