/*
 * Wraps a WmtsDataTypes2.layerType data object and exposes six of its list-valued properties as
 * typed getters. Each getter reads the value through the inherited getValue, using a property
 * constant resolved once, at class initialisation, by its position in the type's declared
 * properties, and then casts it unchecked. No setters are declared here.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BaseContents;

import java.util.List;

/**
 * Data object holding the themes, formats, supported CRS, tile matrix sets, info formats and resource URLs.
 */
public class ContentsDescriptor extends BaseContents {

  /**
   * Each constant is picked by its index in the declared properties, so these indexes must follow
   * layerType's declaration order; reordering that type's properties would silently rebind every
   * getter below.
   */
  public static final TLcdDataProperty THEMES = WmtsDataTypes2.layerType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty FORMATS = WmtsDataTypes2.layerType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty SUPPORTED_CRS = WmtsDataTypes2.layerType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty TILE_MATRIX_SETS = WmtsDataTypes2.layerType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty INFO_FORMATS = WmtsDataTypes2.layerType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty RESOURCE_URLS = WmtsDataTypes2.layerType.getDeclaredProperties().get(5);

  public ContentsDescriptor() {
    this(WmtsDataTypes2.layerType);
  }

  public ContentsDescriptor(TLcdDataType aDataType) {
    super(aDataType);
  }

  @SuppressWarnings("unchecked")
  public List<ThemeDescriptor> getThemes() {
    // The cast is unchecked because of erasure: a list holding other element types comes back
    // without error and fails only when an element is used as a ThemeDescriptor.
    return (List<ThemeDescriptor>) getValue(THEMES);
  }

  @SuppressWarnings("unchecked")
  public List<String> getFormats() {
    return (List<String>) getValue(FORMATS);
  }

  @SuppressWarnings("unchecked")
  public List<String> getSupportedCrs() {
    return (List<String>) getValue(SUPPORTED_CRS);
  }

  @SuppressWarnings("unchecked")
  public List<Dimension> getTileMatrixSets() {
    return (List<Dimension>) getValue(TILE_MATRIX_SETS);
  }

  @SuppressWarnings("unchecked")
  public List<OperationMetadata> getInfoFormats() {
    return (List<OperationMetadata>) getValue(INFO_FORMATS);
  }

  @SuppressWarnings("unchecked")
  public List<TileResource> getResourceUrls() {
    return (List<TileResource>) getValue(RESOURCE_URLS);
  }
}
