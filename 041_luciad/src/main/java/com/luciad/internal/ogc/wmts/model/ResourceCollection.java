/*
 * Typed view over a WmtsDataTypes2.themesType data object whose single list property holds
 * ResourceLink entries. The list is read through getValue with an unchecked cast, and there is no
 * setter.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * A collection of ResourceLink instances.
 */
public class ResourceCollection extends TLcdDataObject {

  /**
   * This is the only declared property of themesType, at index 0.
   */
  public static final TLcdDataProperty RESOURCE_LINKS = WmtsDataTypes2.themesType.getDeclaredProperties().get(0);

  public ResourceCollection() {
    this(WmtsDataTypes2.themesType);
  }

  public ResourceCollection(TLcdDataType aDataType) {
    super(aDataType);
  }

  @SuppressWarnings("unchecked")
  public List<ResourceLink> getResourceLinks() {
    return (List<ResourceLink>) getValue(RESOURCE_LINKS);
  }
}
