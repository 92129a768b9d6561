/*
 * Typed view over a WmtsDataTypes2.themeType data object, extending BaseDescription. It holds a
 * CodeType CRS and two lists: URIs, and sub-links of the same ResourceLink type, which lets links
 * nest into a tree. Only the CRS has a setter; both lists are read through unchecked casts.
 */
package com.luciad.internal.ogc.wmts.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.ogc.common.model.BaseDescription;
import com.luciad.ogc.common.model.CodeType;

import java.net.URI;
import java.util.List;

/**
 * Describes a link to a resource, with a CRS code, nested links and URIs.
 */
public class ResourceLink extends BaseDescription {

  /**
   * The three constants use indexes 0 to 2 of themeType's declared properties in order.
   */
  public static final TLcdDataProperty CRS = WmtsDataTypes2.themeType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SUB_LINKS = WmtsDataTypes2.themeType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty URIS = WmtsDataTypes2.themeType.getDeclaredProperties().get(2);

  public ResourceLink() {
    this(WmtsDataTypes2.themeType);
  }

  public ResourceLink(TLcdDataType aDataType) {
    super(aDataType);
  }

  public CodeType getCrs() {
    return (CodeType) getValue(CRS);
  }

  public void setCrs(CodeType aCrs) {
    setValue(CRS, aCrs);
  }

  @SuppressWarnings("unchecked")
  public List<ResourceLink> getSubLinks() {
    // Elements are cast to ResourceLink, so code that walks nested links recurses through this
    // same getter at each level.
    return (List<ResourceLink>) getValue(SUB_LINKS);
  }

  @SuppressWarnings("unchecked")
  public List<URI> getUris() {
    return (List<URI>) getValue(URIS);
  }
}
